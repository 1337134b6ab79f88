package com.selnono.client;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.easemob.util.NetUtils;
import com.selnono.client.utils.AppUtils;

/**
 * 连接状态Handler
 *
 */
final class ConnectionStatusHandler extends Handler {
    private MainActivity mainActivity;

	ConnectionStatusHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

	@Override
    public final void handleMessage(Message message) {
		// Code 1 hides the error bar, 2 shows it, and 4 shows it with retry text. Each case checks
		// chatFragment and errorItem first, since the fragment may not exist yet.
		switch (message.what) {
		case 1:
			if(mainActivity.chatFragment != null && mainActivity.chatFragment.errorItem != null){
				mainActivity.chatFragment.errorItem.setVisibility(View.GONE);	
			}
			
			break;
		case 2:
			if(this.mainActivity.chatFragment != null && this.mainActivity.chatFragment.errorItem != null){
				this.mainActivity.chatFragment.errorItem.setVisibility(View.VISIBLE);
				//当前网络不可用，请检查网络设置
				if(NetUtils.hasNetwork(this.mainActivity)){
					this.mainActivity.chatFragment.errorText.setText("连接不到聊天服务器");	
				}else{
					this.mainActivity.chatFragment.errorText.setText("当前网络不可用，请检查网络设置");
				}
				
			}
			break;
			
		case 4 :
			if(mainActivity.chatFragment != null && mainActivity.chatFragment.errorItem != null){
				mainActivity.chatFragment.errorItem.setVisibility(View.VISIBLE);
				//当前网络不可用，请检查网络设置
				if(AppUtils.isNetworkAvailable(mainActivity)){
					mainActivity.chatFragment.errorText.setText("连接不到聊天服务器,正在重试");	
				}else{
					mainActivity.chatFragment.errorText.setText("当前网络不可用，请检查网络设置");
				}
				
			}
			break;
		// Other codes are ignored.
		default:
			
		}
	}
	
}
