package com.selnono.client;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.utils.AppUtils;

final class UserStatusCallback extends RequestCallBack<String> {
        private MainActivity mainActivity;

        UserStatusCallback(MainActivity mainActivity){
            super();
            this.mainActivity = mainActivity;
        }

        @Override
        public final void onFailure(HttpException error, String msg) {

        }

        @Override
        public final void onSuccess(ResponseInfo<String> responseInfo) {

            String fromJson = AppUtils.decodeResponse(responseInfo.result);

            BaseError parseObject = JSON.parseObject(fromJson,BaseError.class);
            // Any non-zero errcode sends the user back to the login page.
            if(parseObject.getErrcode() != 0){
                //读取状态出错
                //返回到登陆页面
                mainActivity.logoutToLogin();

            }else{
                // The status flag is reset to 0 after any successful status read.
                if(MDApplication.getInstance().getFirstServer() != 0){
                    MDApplication.getInstance().setFirstServer(0);
                }
                //刷新user信息
                AppConfig.currentUser = JSON.parseObject(parseObject.getResponse(),ClientPerson.class);
                // When use_status is 1, the user is logged out and the activity finishes.
                // AppConfig is not updated further and no system events are reported.
                if(AppConfig.currentUser.use_status == 1){
                    //被禁用,退出登录
                    AppUtils.showToast(mainActivity, "当前用户已被禁用");

                    MDApplication.getInstance().logout();
                    mainActivity.finish();
                    return;
                }else{
                    //更新MDApp用户信息
                    AppConfig.userId = AppConfig.currentUser.user_id;
                    AppConfig.token = AppConfig.currentUser.token;
                    AppConfig.userLogo = AppConfig.currentUser.logo;

                    MDApplication.getInstance().setToken(AppConfig.token);
                    MDApplication.getInstance().setUid(AppConfig.userId);

                    MDApplication.getInstance().setPerson(parseObject.getResponse());
                    //组织sys事件
                    mainActivity.reportSysEvent();
                    AppUtils.log("userstatus ", "getsuccess");
                }
            }
        }
    }
