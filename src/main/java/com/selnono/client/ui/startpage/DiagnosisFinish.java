/*
 * Displays the text passed in the content extra in a single TextView; Diagnosis fills that extra
 * with the title of the quiz's final node.
 */
package com.selnono.client.ui.startpage;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

public class DiagnosisFinish extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diagnosis_finish);
		Bundle bdl = getIntent().getExtras();
		String Object_content = bdl.getString("content");
		
		TextView viewc=(TextView) findViewById(R.id.diagnosis_view);
		viewc.setText(Object_content);
	}
}
