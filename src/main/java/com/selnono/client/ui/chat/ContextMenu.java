/*
 * Runs as a menu that returns a result. onCreate keeps the row position from the intent so that
 * close can send it back unchanged, and each button method only picks the code. The caller
 * compares the returned code with the RESULT_CODE constants and reads position from the data
 * intent.
 */
package com.selnono.client.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.selnono.client.R;

/**
 * Long-press menu of a chat row (extras position, type): copy (text only), delete, forward.
 * The choice returns as the result code with the position.
 */
public class ContextMenu extends Activity {

	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;

	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.context_menu);
		position = getIntent().getIntExtra("position", -1);
		int type = getIntent().getIntExtra("type", -1);
		// A missing type reads as -1, which matches no ordinal, so copy is hidden in that case
		// too.
		if (type != EMMessage.Type.TXT.ordinal()) {
			findViewById(R.id.menu_copy).setVisibility(View.GONE);
		}
	}

	void close(int code) {
		setResult(code, new Intent().putExtra("position", position));
		finish();
	}

	public void copy(View v) {
		close(RESULT_CODE_COPY);
	}

	public void delete(View v) {
		close(RESULT_CODE_DELETE);
	}

	public void forward(View v) {
		close(RESULT_CODE_FORWARD);
	}
}
