/*
 * Shows a single text-entry screen whose heading and hint are built from the "title" extra of the
 * starting intent; OtherConfirmListener returns the entered text to the caller.
 */
package com.selnono.client.ui.userinfo;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

/**
 * 其他选择界面
 */
public class StepOtherActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.my_other_ui);
		// The starting intent must carry extras holding a "title" string, which is read for both
		// the heading and the hint.
		Bundle bundle = this.getIntent().getExtras();
		TextView tv = (TextView) findViewById(R.id.other_title_text);
		TextView tvok = (TextView) findViewById(R.id.other_specok);
		EditText ev = (EditText) findViewById(R.id.other_name);
		tv.setText("其他" + bundle.getString("title"));
		ev.setHint("请输入" + bundle.getString("title") + "名称");

		tvok.setOnClickListener(new OtherConfirmListener(this,ev));
	}
}
