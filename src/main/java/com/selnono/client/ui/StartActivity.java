/*
 * Splash screen that shows a full-screen start image and records the screen size into AppConfig.
 * It prepares the storage directories when an SD card is present, then after a 1.2 second delay
 * opens WelcomeActivity on first login or LoginActivity otherwise. The start bitmap is kept in a
 * field so onDestroy can recycle it.
 */
package com.selnono.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.utils.AppUtils;

import java.io.File;

public class StartActivity extends Activity {
	private ImageView bgImageView;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags are set before setContentView, because a title feature cannot
		// be requested once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow()
		.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_ui);
		bgImageView = (ImageView) findViewById(R.id.ic_lanuncher);
		bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.start_back)).getBitmap();
		if(!bitmap.isRecycled()){ 
            bgImageView.setImageBitmap(bitmap);
        }
		AppConfig.screenWidth = getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		AppConfig.screenHeight = getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AppUtils.hasSdCard()) {
		} else {
			// mkdir creates only the last path element, so each directory's parent must already
			// exist for these calls to succeed.
			File file = new File(AppConfig.baseDir);
			if (!file.exists()){
				file.mkdir();
			}
			if (!new File(AppConfig.tempDir).exists()){
				new File(AppConfig.tempDir).mkdir();
			}
		}
		// This runs on every resume; 1200 ms means the splash stays about 1.2 seconds before
		// splashhandler redirects and finishes this activity.
		new Handler().postDelayed(new splashhandler(), 1200);
	}
	
	class splashhandler implements Runnable {
		public void run() {
			Intent Myintent;
			if(MDApplication.getInstance().isFirstLogin()){
				Myintent = new Intent(StartActivity.this, WelcomeActivity.class);
			}else{
				Myintent = new Intent(StartActivity.this, LoginActivity.class);
			}
			
			StartActivity.this.startActivity(Myintent);
			StartActivity.this.finish();
		}
	}
}
