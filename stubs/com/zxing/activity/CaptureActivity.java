// Stand-in for the QR demo's camera scanner CaptureActivity (com.zxing.activity): the camera is a device, so
// the scanned text is typed; "确定" returns it as String extra "result" with RESULT_OK.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selnono.client.R;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		final EditText text = (EditText) findViewById(R.id.capture_text);
		findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns typed text, unlike the real scanner, which decodes camera frames.
				setResult(RESULT_OK, new Intent().putExtra("result", text.getText().toString()));
				finish();
			}
		});
	}
}
