/*
 * A dismissible menu for a doctor offering the blog, an after-visit evaluation and a thanks
 * letter. The doctor arrives as JSON under "PERSON", and "HEIGHT" sets the bottom padding. A tap
 * launches the chosen screen with the doctor's user_id as DOCID, sets RESULT_OK and closes the
 * menu.
 */
package com.selnono.client.ui.chat.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.selnono.client.R;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.blog.MyBlog;
import com.selnono.client.ui.chat.ShowSaqWebView;
import com.selnono.client.ui.my.MyThanksLetter;

public class AddMoreService extends BaseActivity {

	private String docString;
	private String height;
	DocPerson docperson;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_more);
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			docString = extras.getString("PERSON");
			height = extras.getString("HEIGHT");
			if (docString != null) {
				docperson = JSON.parseObject(docString, DocPerson.class);
				if (docperson != null) {
					RelativeLayout btnheight = (RelativeLayout) findViewById(R.id.docservice_outmore_list_height);
					btnheight.setPadding(0, 0, 0,
							Integer.parseInt(height));
					findViewById(R.id.service_outmore_thanks)
							.setOnClickListener(itemclick);
					findViewById(R.id.service_outmore_after_evaluate)
							.setOnClickListener(itemclick);
					
					findViewById(R.id.docservice_outmore_blog)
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
			case R.id.docservice_outmore_blog: {
				// 返回博客界面
				addto = new Intent(AddMoreService.this,
						MyBlog.class);
				addto.putExtra("DOCID", docperson.user_id);
			}
				break;
			case R.id.service_outmore_after_evaluate: {
				addto = new Intent(AddMoreService.this, ShowSaqWebView.class);
				addto.putExtra("TITLE", "诊后测评");
				addto.putExtra("DOCID", docperson.user_id);
			}
				break;
			case R.id.service_outmore_thanks: {
				addto = new Intent(AddMoreService.this,
						MyThanksLetter.class);
				addto.putExtra("DOCID", docperson.user_id);
			}
				break;
			default:
				break;
			}
			// Only a launched screen sets RESULT_OK, and an unmatched id still closes the menu.
			if (addto != null) {
				startActivity(addto);
				setResult(RESULT_OK);
			}
			finish();
		}
	};
}
