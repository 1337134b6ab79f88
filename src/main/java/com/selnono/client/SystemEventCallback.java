package com.selnono.client;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.ui.chat.AlertDialog;
import com.selnono.client.utils.AppUtils;

final class SystemEventCallback extends RequestCallBack<String> {
    private MainActivity mainActivity;

    SystemEventCallback(MainActivity mainActivity){

        this.mainActivity = mainActivity;
    }

    @Override
    public final void onFailure(HttpException error, String msg) {

    }
    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        String fromJson = AppUtils.decodeResponse(responseInfo.result);
        BaseError parseObject = JSON.parseObject(fromJson,BaseError.class);
        // A response needs at least three characters to be parsed, so "{}" (two characters) is
        // skipped.
        if(parseObject.getErrcode() == 0 && parseObject.getResponse().length() >= 3){
            JSONObject parseObject1 = JSON.parseObject(parseObject.getResponse());
            // Only event_type 3 opens the update dialog. Any other event type is only logged.
            if(parseObject1.getInteger("event_type") == 3){
                JSONObject parseObject2 = JSONObject.parseObject(parseObject1.getString("param"));
                String msgStr = parseObject2.getString("description");
                //need_update 为 1 时强制更新
                if(parseObject2.getIntValue("need_update") != 1){
                    //提示版本升级
                    Intent intent = new Intent(mainActivity,
                            AlertDialog.class);
                    intent.putExtra("cancel", true);
                    intent.putExtra("titleIsCancel", false);
                    intent.putExtra("msg", msgStr);
                    intent.putExtra("title", "发现新版本");
                    intent.putExtra("OK", "立即更新");
                    intent.putExtra("CANCEL", "下次再说");
                    // Both branches use request code 11, so the result handler cannot tell a
                    // forced update from an optional one by the code alone.
                    mainActivity.startActivityForResult(intent, 11);
                }else{
                    //提示版本升级
                    Intent intent = new Intent(mainActivity,
                            AlertDialog.class);
                    intent.putExtra("cancel", false);
                    intent.putExtra("titleIsCancel", false);
                    intent.putExtra("msg",msgStr);
                    intent.putExtra("title", "发现新版本");
                    intent.putExtra("OK", "立即更新");
                    intent.putExtra("need_update", false);
                    mainActivity.startActivityForResult(intent, 11);
                }
            }
            // This log runs for every successful response of three or more characters, whatever
            // its event type.
            AppUtils.log("systemevent ", parseObject.getResponse());
        }

    }
}
