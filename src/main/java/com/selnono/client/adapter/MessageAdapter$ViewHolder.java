package com.selnono.client.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds one chat row's child views. Any field a row type doesn't assign stays null.
 */
public class MessageAdapter$ViewHolder {
	ImageView iv;
	TextView tv;
	ProgressBar pb;
	ImageView staus_iv;
	ImageView head_iv;
	ImageView iv_read_status;
	// 显示已读回执状态
	TextView tv_ack;

	TextView timeLength;
	TextView size;
	LinearLayout container_status_btn;
	LinearLayout ll_container;
	// 显示userid
	TextView tv_userId;
	ImageView playBtn;
	TextView tv_file_name;
	TextView tv_file_size;
	TextView tv_file_download_state;
}
