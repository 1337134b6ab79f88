/*
 * Shows one person record, passed in as JSON under the "doc" extra, with two ways out: an
 * underlined link to the health record preview and a button to the check result entry screen. Both
 * handlers turn the same DocPerson back into JSON for the next screen, then finish this activity
 * so it does not stay on the back stack.
 */
package com.selnono.client.ui.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.R;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.ui.BaseActivity;

/**
 * 发送检查结果
 */
public class SendCheckMsg extends BaseActivity{

	DocPerson docperson;
	private ProgressDialog progDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_sendmsg);
		progDialog = new ProgressDialog(this);
		
		Bundle bundle = getIntent().getExtras();
		// The "doc" extra must be present, because the extras and the string are used with no null
		// check.
		docperson = JSON.parseObject(bundle.getString("doc"), DocPerson.class);
		
		final TextView tv_chose_news=(TextView) findViewById(R.id.tv_chose_news);
		// setFlags replaces the paint's existing flags instead of adding to them, so only the
		// underline flag is left set.
		tv_chose_news.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		Button button = (Button) findViewById(R.id.btntalk_ask);
		
		// 查看健康档案
		tv_chose_news.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SendCheckMsg.this, ClientHealthPerview.class);
				intent.putExtra("TYPE", 1);
				intent.putExtra("doc", JSON.toJSONString(docperson));
				startActivity(intent);
				// Finishing after startActivity means pressing back from the preview skips this
				// screen.
				finish();
			}
		});
		
		//检查结果信息录入
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SendCheckMsg.this, ClientHealthEdit.class);
				intent.putExtra("doc", JSON.toJSONString(docperson));
				intent.putExtra("ACTIONTYPE", 1);
				startActivity(intent);
				finish();
			}
		});
		
		
		
	}
	
	
}
