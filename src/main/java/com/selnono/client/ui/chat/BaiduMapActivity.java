package com.selnono.client.ui.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

/**
 * Shows the place it is given (extras latitude, longitude, address); no map SDK is in the project.
 */
public class BaiduMapActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		((TextView) findViewById(R.id.map_address)).setText(getIntent().getStringExtra("address"));
		((TextView) findViewById(R.id.map_position)).setText(getIntent().getDoubleExtra("latitude", 0) + ", "
				+ getIntent().getDoubleExtra("longitude", 0));
	}

}
