package com.selnono.client;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selnono.client.net.bean.DownGroupBack;
import com.selnono.client.net.bean.GroupSyncBean;
import com.selnono.client.ui.LoginActivity;
import com.selnono.client.utils.AppUtils;

final class GroupSyncCallback extends RequestCallBack<String> {
    private MainActivity mainActivity;

    GroupSyncCallback(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onFailure(HttpException error, String msg) {

    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        String fromJson = AppUtils.decodeResponse(responseInfo.result);
        DownGroupBack parseObject = JSON.parseObject(fromJson,DownGroupBack.class);
        // Errcode 40014 logs the user out and opens login before this activity finishes.
        if(parseObject.getErrcode() == 40014){
            MDApplication.getInstance().logout();
            mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
            mainActivity.finish();

        }else{
            // Other error codes and an empty list leave everything unchanged.
            if(parseObject.getErrcode() == 0 && parseObject.getResponse().size() > 0){
                AppUtils.log("group sync", "getsize " + parseObject.getResponse().size());
                for( GroupSyncBean mesg : parseObject.getResponse()){
                    mainActivity.handleGroupSync(mesg);
                }
                // The groupsChanged flag is set only after every group has been handled. The chat list
                // is refreshed only while tab 1 is showing.
                AppConfig.groupsChanged = true;
                if(mainActivity.currentTab == 1)
                    mainActivity.chatFragment.refresh();
            }
        }
    }
}
