/*
 * A dismissible menu for a doctor in an outpatient context, offering a thanks letter, the asksfang
 * entry and an after-visit evaluation. The doctor arrives as JSON under "PERSON", and "HEIGHT"
 * sets the bottom padding. Each tap launches its screen with the doctor's id or JSON, sets
 * RESULT_OK and closes the menu.
 */
package com.selnono.client.ui.chat.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.R;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.chat.ShowSaqWebView;
import com.selnono.client.ui.contact.SendCheckMsg;
import com.selnono.client.ui.my.MyThanksLetter;

public class AddMoreOutClient extends BaseActivity {

	private String docString;
	private String height;
	DocPerson docperson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_outclient);
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			docString = extras.getString("PERSON");
			height = extras.getString("HEIGHT");
			// STATUS defaults to 0 when absent, which hides the asksfang row and its divider so it
			// can never be tapped.
			int status = extras.getInt("STATUS");
			if (docString != null) {
				docperson = JSON.parseObject(docString, DocPerson.class);
				if (docperson != null) {
					RelativeLayout btnheight = (RelativeLayout) findViewById(R.id.service_outclient_height);
					btnheight.setPadding(0, 0, 0,
							Integer.parseInt(height));
					findViewById(R.id.service_outclient_thanks)
							.setOnClickListener(itemclick);
					TextView asksfang = (TextView) findViewById(R.id.service_outclient_asksfang);
					if(status==0) {
						View line = findViewById(R.id.my_list_line2);
						asksfang.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
					} else {
						asksfang.setOnClickListener( itemclick);
					}		
					findViewById(R.id.service_outclient_after_evaluate)
							.setOnClickListener(itemclick);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	View.OnClickListener itemclick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent addto = null;
			switch (v.getId()) {
			case R.id.service_outclient_asksfang: {
				addto = new Intent(AddMoreOutClient.this, SendCheckMsg.class);
				addto.putExtra("doc", JSON.toJSONString(docperson));
			}
				break;	
			case R.id.service_outclient_after_evaluate: {
				addto = new Intent(AddMoreOutClient.this, ShowSaqWebView.class);
				addto.putExtra("TITLE", "诊后测评");
				// ShowSaqWebView puts this DOCID into its encrypted auth payload.
				addto.putExtra("DOCID", docperson.user_id);
			}
				break;
			case R.id.service_outclient_thanks: {
				addto = new Intent(AddMoreOutClient.this,
						MyThanksLetter.class);
				addto.putExtra("DOCID", docperson.user_id);
			}
				break;
			default:
				break;
			}
			// RESULT_OK is set only when a screen was launched, so an unmatched id just closes the
			// menu.
			if (addto != null) {
				startActivity(addto);
				setResult(RESULT_OK);
			}
			finish();
		}
	};
}
