/*
 * Handles messages for PassForgetActivity on its looper. Code 110 redraws the countdown button
 * from waittime, code 2 logs the network thread's reply, and code 0 shows a connection-failure
 * toast.
 */
package com.selnono.client.ui.userinfo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnono.client.R;
import com.selnono.client.utils.AppUtils;

class  PassForgetHandler extends Handler{

    final PassForgetActivity activity;

    PassForgetHandler(PassForgetActivity passForgetActivity,Looper looper)
    {
        super(looper);
        activity = passForgetActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Read on every message, including countdown ticks, so activity.netComThread must already
        // be set.
        String str=activity.netComThread.getRetnString();
        if(message.what == 2){
            AppUtils.log("", str);
        }else if(message.what == 110){
            // At 1 or below, the button is restored as enabled, labelled and blue. Otherwise, for
            // example at 42, it shows "42重新获取" on gray.
            if (activity.waittime <= 1) {
                activity.btngetrc.setEnabled(true);
                activity.btngetrc.setText("获取验证码");
                activity.btngetrc.setBackgroundColor(activity.getResources().getColor(R.color.login_top_blue));
            }else{
                activity.btngetrc.setText(Integer.toString(activity.waittime)+"重新获取");
                activity.btngetrc.setBackgroundColor(Color.GRAY);
            }
        }else if(message.what == 0){
            AppUtils.showToast(activity, "请求服务器失败 请检查网络连接");
        }
    }
}
