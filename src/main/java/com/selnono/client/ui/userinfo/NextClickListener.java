/*
 * Checks the first registration step when the next button is pressed. The name must be non-empty
 * and pass the Chinese-name check, then sex and birthday must be filled, and each failure gives
 * its own toast. On success it draws an avatar from the name, saves it to both logo paths on the
 * host and starts the upload that leads to the profile being sent.
 */
package com.selnono.client.ui.userinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnono.client.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

class NextClickListener implements View.OnClickListener {
    final StepComplete host;
    private final EditText nameEdit;
    private final TextView sexView;

    NextClickListener(StepComplete host, EditText nameEdit, TextView sexView) {
        this.host = host;
        this.nameEdit = nameEdit;
        this.sexView = sexView;
    }

    @Override
    public void onClick(View v) {
        String username = nameEdit.getText().toString();
        if (!AppUtils.isEmpty(username)) {
            if (AppUtils.isChineseName(username)) {
                // The name is stored before sex and birthday are checked, so it stays set even
                // when a later check stops the flow; createBitmap relies on this name being
                // non-empty.
                host.userDetail.setReal_name(username);
                if (AppUtils.isEmpty(sexView.getText().toString())) {
                    AppUtils.showToast(host, "请输入您的性别");
                } else if (host.userDetail.getBirthday() == 0) {
                    AppUtils.showToast(host, "请输入您的出生日期");
                } else {
                    MobclickAgent.onEvent(host, "RegisterStep1");
                    // An avatar drawn from the name is uploaded first; UploadCallback then
                    // sends the profile with its relate_file.
                    host.bitmaplogo = host.createBitmap();
                    AppUtils.saveBitmap(host.bitmaplogo, host.USER_LOGO_PATH);
                    AppUtils.saveBitmap(host.bitmaplogo, host.USER_LOGO_PATH_ORGAIN);
                    host.PostImage();
                }
            } else {
                AppUtils.showToast(host, "请正确输入中文名");
            }
        } else {
            AppUtils.showToast(host, "姓名不能为空");
        }
    }
}
