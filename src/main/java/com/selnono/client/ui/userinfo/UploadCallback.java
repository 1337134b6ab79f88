/*
 * Counts the replies to the logo uploads started by StepComplete.PostImage. Once every started
 * upload has answered, it either reports failure or, when all succeeded, records the logo MD5 in
 * relate_file and sends the profile through PostMsg.
 */
package com.selnono.client.ui.userinfo;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selnono.client.AppConfig;
import com.selnono.client.utils.AppUtils;

class UploadCallback extends RequestCallBack<String> {
    final StepComplete host;

    UploadCallback(StepComplete host) {
        this.host = host;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        AppUtils.log("stepone", "onFailure");

        // The toast fires only on the last reply, so one message is shown per round whatever order
        // the replies arrive in.
        host.ERRORCOUNT++;
        if (host.ERRORCOUNT + host.SUCCESSFILECOUNT == host.UPLOADFILECOUNT) {
            host.progDialog.dismiss();
            AppUtils.showToast(host,"提交失败 请检查网络连接");
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        host.SUCCESSFILECOUNT++;
        AppUtils.log("stepone", "onSuccess" + responseInfo);

        // With two uploads, success then failure leaves the toast to onFailure (1+1==2); failure
        // then success shows it here; two successes reach the branch below on the second reply.
        if (host.ERRORCOUNT > 0
                && host.ERRORCOUNT + host.SUCCESSFILECOUNT == host.UPLOADFILECOUNT) {
            host.progDialog.dismiss();
            AppUtils.showToast(host, "提交失败 请检查网络连接");

        } else if (host.UPLOADFILECOUNT == host.SUCCESSFILECOUNT) {
            if (host.logomd5 != null)
                host.relateFileJson.setHeader_icon(new String[] {host.logomd5});
            host.userDetail.setRelate_file(JSON.toJSONString(host.relateFileJson));
            // The user logo URL is built from the same MD5 sent with both uploads.
            AppConfig.userLogo = AppUtils.getImageUrl(
                    host.logomd5, 1);
            host.PostMsg();

        }
    }
}
