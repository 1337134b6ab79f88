package com.selnono.client.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.util.LatLng;
import com.selnono.client.ui.chat.BaiduMapActivity;

/**
 * 显示地图消息
 */
class MessageAdapter$MapClickListener implements View.OnClickListener {

	final MessageAdapter adapter;
	LatLng location;
	String address;

	public MessageAdapter$MapClickListener(MessageAdapter adapter, LatLng loc,
			String address) {
		this.adapter = adapter;
		location = loc;
		this.address = address;
	}

	@Override
	public void onClick(View v) {
		// The intent is built from the adapter's context but started through adapter.activity.
		Intent intent = new Intent(adapter.context, BaiduMapActivity.class);
		// Latitude and longitude go as separate extras. A null location throws here.
		intent.putExtra("latitude", location.latitude);
		intent.putExtra("longitude", location.longitude);
		intent.putExtra("address", address);
		adapter.activity.startActivity(intent);
	}

}
