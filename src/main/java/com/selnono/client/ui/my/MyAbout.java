/*
 * Shows the about screen with the version text taken from AppConfig.appVersion.
 */
package com.selnono.client.ui.my;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

/**
 * 关于: shows the app version.
 */
public class MyAbout extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_about);
		((TextView) findViewById(R.id.my_about_version)).setText("版本 " + AppConfig.appVersion);
	}
}
