/*
 * Small chooser opened with a doctor id and a report id. Tapping the picture or the edit text
 * opens ClientHealthEdit in create mode (EDIT false) with both ids, and the two differ only in
 * TAKEPIC, 1 or 2. Each choice, including cancel, then closes the chooser.
 */
package com.selnono.client.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

// 选择是否编辑病历提示框
public class ClientHealth_pic extends BaseActivity
{

	private ImageView img_takepic;
	private TextView cancel;
	private TextView health_edit;
	int doc_id;
	int report_id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_health_takepic);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Missing extras leave both ids at 0, and they are passed on unchanged.
			doc_id = extras.getInt("DOCID", 0);
			report_id = extras.getInt("RPID", 0);
		}
		img_takepic = (ImageView) this.findViewById(R.id.client_health_img);
		cancel = (TextView) this.findViewById(R.id.hh_takepic_cancel);
		health_edit = (TextView) this.findViewById(R.id.goto_health_edit);
		img_takepic.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent mainlogin = new Intent(ClientHealth_pic.this, ClientHealthEdit.class);
				// 点图片用于添加健康档案，TAKEPIC为1
				mainlogin.putExtra("EDIT", false);
				mainlogin.putExtra("TAKEPIC", 1);
				mainlogin.putExtra("RPID", report_id);
				mainlogin.putExtra("DOCID", doc_id);
				// Started without expecting a result, and the chooser then finishes, so going back
				// from the edit screen does not return here.
				startActivity(mainlogin);
				// 关闭选择提示框
				ClientHealth_pic.this.finish();
			}
		});
		cancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				ClientHealth_pic.this.finish();
			}
		});
		health_edit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent mainlogin = new Intent(ClientHealth_pic.this, ClientHealthEdit.class);
				// 去编辑病历，TAKEPIC为2
				mainlogin.putExtra("EDIT", false);
				// The value 2 is the only difference from the picture tap, which sends 1.
				mainlogin.putExtra("TAKEPIC", 2);
				mainlogin.putExtra("RPID", report_id);
				mainlogin.putExtra("DOCID", doc_id);
				startActivity(mainlogin);
				// 关闭选择提示框
				ClientHealth_pic.this.finish();
			}
		});

	}
}
