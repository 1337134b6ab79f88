/*
 * Shows the registration-finished screen and, when its enter button is pressed, opens MainActivity
 * and closes itself so Back does not return here.
 */
package com.selnono.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.selnono.client.MainActivity;
import com.selnono.client.R;

public class RegisterSuccess extends Activity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_finish);
		Button eb = (Button)findViewById(R.id.btnregister_enter);
		eb.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View clk) {
				
				Intent it = new Intent(RegisterSuccess.this,MainActivity.class);
				// The home category and no-animation flag are set before the intent starts, and
				// finish() then takes this screen off the back stack.
				it.addCategory(Intent.CATEGORY_HOME);
				it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(it);
				RegisterSuccess.this.finish();
				
			}			
		});
	}
}
