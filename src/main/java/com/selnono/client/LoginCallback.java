package com.selnono.client;

import com.easemob.EMCallBack;

final class LoginCallback implements EMCallBack {
    MainActivity mainActivity;

    LoginCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onSuccess() {
        // 设置easemob用户
        MDApplication.getInstance().setUsername(AppConfig.currentUser.mobile);
        MDApplication.getInstance().setPassword(AppConfig.currentUser.passwd);
        mainActivity.registerMessageListeners();
    }

    @Override
    public final void onProgress(int progress, String status) {
    }

    @Override
    public final void onError(int errCode, String message) {
        // Errors are passed to LoginErrorRunnable on a new thread. Progress updates are ignored.
        new Thread(new LoginErrorRunnable(this)).start();
    }
}
