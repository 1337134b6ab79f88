/*
 * Receives replies from the network threads that StepComplete starts and moves registration on. A
 * message with what 5 is parsed as a BaseError, and success starts a login request with the stored
 * mobile and password on a new thread bound to the same handler. A message with what 1 is parsed
 * as the login result: success saves the new session in AppConfig and MDApplication and opens
 * MainActivity, while any failure returns to the login screen.
 */
package com.selnono.client.ui.userinfo;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.selnono.client.MDApplication;
import com.selnono.client.MainActivity;
import com.selnono.client.AppConfig;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.AppJsonParse;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.user.UserLoginBack;
import com.selnono.client.utils.AppUtils;

import java.io.File;

class StepCompleteHandler extends Handler {
    final StepComplete host;

    StepCompleteHandler(StepComplete host, Looper looper) {
        super(looper);
        this.host = host;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleMessage(Message msg) {
        // The reply is read from host.netComThread, so that field must still point at the thread
        // that produced this message; case 5 replaces it only after this read.
        String josnstr = host.netComThread.getRetnString();
        if (msg.what == 5) {
            BaseError errmsg = JSON.parseObject(josnstr, BaseError.class);
            if (errmsg.getErrcode() == 0) {
                MDApplication.getInstance().setUsername(
                        AppConfig.currentUser.mobile);
                MDApplication.getInstance().setFirstServer(0);
                // The login thread reports to this same handler through host.handler.
                host.netComThread = new AppJsonNetComThread(host.handler);
                host.netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_LOGIN);
                ContentValues values = new ContentValues();
                values.put("name", AppConfig.currentUser.mobile);
                values.put("pwd", AppConfig.currentUser.passwd);
                values.put("firstlogin", 0);
                host.netComThread.setContentValues(values);
                host.netComThread.start();
                AppUtils.log("reg", "msg success");
            } else {
                // On a non-zero errcode only a toast is shown.
                AppUtils.showToast(host, "提交失败,请重试");


            }
        } else if (msg.what == 1) {
            host.progDialog.dismiss();
            UserLoginBack loginBack = AppJsonParse
                    .parseLoginBackJson(josnstr);

            if (loginBack == null) {// 登录认证失败
                host.goLoginPage();
            } else if (loginBack.getErrcode() != 0) {

                host.goLoginPage();
            } else {// 登录成功

                // The login response string is parsed into the current user and also stored whole
                // in MDApplication.
                AppConfig.currentUser = JSON.parseObject(
                        loginBack.getResponse(), ClientPerson.class);
                AppConfig.userId = AppConfig.currentUser.user_id;
                AppConfig.token = AppConfig.currentUser.token;
                MDApplication.getInstance().setToken(AppConfig.token);
                MDApplication.getInstance().setUid(AppConfig.userId);
                MDApplication.getInstance().setPerson(loginBack.getResponse());
                AppConfig.userLogo = AppConfig.currentUser.logo;
                // The per-user directory follows the new user id, so it is created if missing
                // before later file paths use it.
                File tmpf = new File(AppConfig.baseDir + AppConfig.userId);
                if (!tmpf.exists()) {
                    tmpf.mkdir();
                }

                Intent intent = new Intent(host, MainActivity.class);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                host.startActivity(intent);
                host.finish();

            }
        } else if (msg.what == 0) {
            host.progDialog.dismiss();
            // A command index of 0 goes back to the login screen; any other index shows only a
            // toast.
            if (host.netComThread.getCmdIndex() == 0) {
                host.goLoginPage();
            } else {
            AppUtils.showToast(host, "操作失败,请重试");
            }

        } else {
            // Any other message only closes the progress dialog.
            host.progDialog.dismiss();
        }
    }
}
