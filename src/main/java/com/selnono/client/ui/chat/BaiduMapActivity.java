package com.selnono.client.ui.chat;

import android.os.Bundle;

import com.selnono.client.ui.BaseActivity;

/**
 * Adds no behaviour of its own; creation is left entirely to BaseActivity.
 */
public class BaiduMapActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
