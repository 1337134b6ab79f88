/*
 * Fills a dialog-themed layout from intent extras and keeps the layout's own text whenever an
 * extra is missing. The choice is reported only through the activity result. The need_update extra
 * sets closable, which governs both touch outside and Back.
 */
package com.selnono.client.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnono.client.R;

/**
 * Confirm dialog (dialog theme). Extras: title, msg, cancel (show the cancel button), titleIsCancel
 * (hide the title), OK / CANCEL (button texts), need_update (false: only OK closes it).
 * OK returns RESULT_OK; cancel, Back or a touch outside return nothing.
 */
public class AlertDialog extends Activity {
	boolean closable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		Intent it = getIntent();
		TextView title = (TextView) findViewById(R.id.alert_title);
		if (it.getStringExtra("title") != null)
			title.setText(it.getStringExtra("title"));
		if (it.getBooleanExtra("titleIsCancel", false))
			title.setVisibility(View.GONE);
		((TextView) findViewById(R.id.alert_message)).setText(it.getStringExtra("msg"));
		Button ok = (Button) findViewById(R.id.alert_ok);
		Button cancel = (Button) findViewById(R.id.alert_cancel);
		if (it.getStringExtra("OK") != null)
			ok.setText(it.getStringExtra("OK"));
		if (it.getStringExtra("CANCEL") != null)
			cancel.setText(it.getStringExtra("CANCEL"));
		cancel.setVisibility(it.getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
		// Defaults to true, so a caller that omits need_update gets a dialog that Back and a touch
		// outside both close.
		closable = it.getBooleanExtra("need_update", true);
		setFinishOnTouchOutside(closable);
	}

	public void ok(View v) {
		// Only this path sets RESULT_OK; the cancel button and Back leave the default cancelled
		// result.
		setResult(RESULT_OK);
		finish();
	}

	public void cancel(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		if (closable)
			super.onBackPressed();
	}
}
