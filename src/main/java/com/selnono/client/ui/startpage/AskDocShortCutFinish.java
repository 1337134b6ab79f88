/*
 * Shows the layout displayed after a successful submission from AskDocShortCut, with no title bar
 * and no other behavior.
 */
package com.selnono.client.ui.startpage;

import android.os.Bundle;
import android.view.Window;

import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

public class AskDocShortCutFinish extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_short_cut_finish);
	}
}
