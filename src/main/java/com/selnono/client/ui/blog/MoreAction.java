/*
 * Small menu for a blog item, opened with the item's "ID" extra. Report passes that ID on to
 * BlogWebview_Report and closes, while share returns RESULT_OK with a SHARE flag to the caller. A
 * touch that no button consumes closes the menu.
 */
package com.selnono.client.ui.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

public class MoreAction extends BaseActivity {
	String web_id;
	View.OnClickListener itemclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.webview_blog_report:
				Intent intent = new Intent(MoreAction.this,
						BlogWebview_Report.class);
				Bundle bundle = new Bundle();
				bundle.putString("ID", web_id);
				intent.putExtras(bundle);
				// Set before finish, so the caller gets RESULT_OK with no data when this menu
				// closes.
				setResult(RESULT_OK);
				startActivity(intent);
				finish();
				
				break;

			case R.id.webview_blog_share:
				Intent i = new Intent();
				i.putExtra("SHARE", true);
				setResult(RESULT_OK, i);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_topview);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			web_id = extras.getString("ID");
			findViewById(R.id.webview_blog_report).setOnClickListener(itemclick);
			findViewById(R.id.webview_blog_share).setOnClickListener(itemclick);
		}
	}

	/**
	 * Only touches not consumed by a child view reach here, so taps outside the buttons dismiss
	 * the menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
