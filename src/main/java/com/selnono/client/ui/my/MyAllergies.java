/*
 * One text-entry screen serves two fields, picked by the int extra "actiontype". It sets the title
 * and hint and prefills only the allergies text. On confirm it rejects empty input with a toast,
 * or writes the text into AppConfig.currentUser and finishes with RESULT_OK. The result carries no
 * Intent data, so the caller has to read the new value from AppConfig.currentUser.
 */
package com.selnono.client.ui.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

public class MyAllergies extends BaseActivity {

	// 0: allergies, 1: detailed address
	int action_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_specialty);
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a missing extra opens the allergies
		// variant.
		action_type = bundle.getInt("actiontype");
		
		TextView textView2 = (TextView) findViewById(R.id.reg_step_tip);
		if(action_type == 0)
			textView2.setText("\u8fc7\u654f\u53f2");
		else if(action_type == 1)
			textView2.setText("\u8be6\u7ec6\u5730\u5740");
		
		TextView ok = (TextView) findViewById(R.id.my_specok);

		final EditText editText = (EditText) findViewById(R.id.my_specialty);
		
		if(action_type == 0){
			String strText = bundle.getString("allergies");
			if(!AppUtils.isEmpty(strText)){
				editText.setText(strText);
				// The cursor moves to the end only for texts shorter than 80 characters: a
				// 50-character text gets the cursor at 50, while a 120-character text keeps the
				// default position.
				if(strText.length() < 80)
					editText.setSelection(strText.length());
			}
			editText.setHint("\u8bf7\u8f93\u5165\u60a8\u5bf9\u4ec0\u4e48\u8fc7\u654f");
		}else if(action_type == 1){
			editText.setHint("\u8bf7\u8f93\u5165\u60a8\u7684\u8be6\u7ec6\u5730\u5740");
		}
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String strText = editText.getText().toString();
				if (AppUtils.isEmpty(strText)) {
					if(action_type == 0)
						AppUtils.showToast(MyAllergies.this, "\u8bf7\u8f93\u5165\u60a8\u5bf9\u4ec0\u4e48\u8fc7\u654f");
					else
						AppUtils.showToast(MyAllergies.this, "\u8bf7\u8f93\u5165\u60a8\u7684\u8be6\u7ec6\u5730\u5740");
					return;
				} else {
					if(action_type == 0)
						AppConfig.currentUser.allergies = strText;
					else if(action_type == 1)
						AppConfig.currentUser.street = strText;
					// Also reached when action_type is neither 0 nor 1; in that case nothing is
					// stored, but RESULT_OK is still sent.
					setResult(RESULT_OK);
					MyAllergies.this.finish();
				}

			}
		});

	}

}
