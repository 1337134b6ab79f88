package com.selnono.client;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selnono.client.net.bean.MessageCenter;
import com.selnono.client.net.bean.SyncMesgCenter;
import com.selnono.client.utils.AppUtils;

/**
 * The begin time is fixed when the callback is built and is never changed.
 */
final class SyncMessageCallback extends RequestCallBack<String> {
    private final long beginTime;
    private MainActivity mainActivity;

	SyncMessageCallback(MainActivity mainActivity, long beginTime){
		this.mainActivity = mainActivity;
		this.beginTime = beginTime;
	}

	/**
	 * Failures are ignored, so no retry is started from here.
	 */
	@Override
    public final void onFailure(HttpException error, String msg) {
	
	}

	@Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
		String  fromJson = AppUtils.decodeResponse(responseInfo.result);
		
		SyncMesgCenter parseObject = JSON.parseObject(fromJson,SyncMesgCenter.class);
		if(parseObject.getErrcode() == 0){
			int con = 0;
			if(parseObject.getResponse().size() > 0){
				for( MessageCenter center : parseObject.getResponse()){
					
				 con = con + mainActivity.handleMessageCenter(center);	
				}
				// The result of each handleMessageCenter call is added into con. The new messages
				// are announced only when con is positive and beginTime is above 10.
				if(con > 0){
					if(beginTime > 10)	mainActivity.notifyNewInviteMessage(null);
				}
				
			}
		
		}
		
	}
	
}
