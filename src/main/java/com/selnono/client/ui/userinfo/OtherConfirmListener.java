/*
 * Handles the confirm tap of StepOtherActivity. An empty entry gives a toast and keeps the screen
 * open; otherwise the typed text goes back to the caller as the "data" extra with RESULT_OK, and
 * the activity closes.
 */
package com.selnono.client.ui.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selnono.client.utils.AppUtils;

class OtherConfirmListener implements View.OnClickListener {
        final StepOtherActivity host;
        private final EditText enterEdit;

        OtherConfirmListener(StepOtherActivity host, EditText ev) {
            this.host = host;
            this.enterEdit = ev;
        }

        @Override
        public void onClick(View v) {
            String username = enterEdit.getText().toString();
            if (AppUtils.isEmpty(username)) {
                AppUtils.showToast(host, "内容不能为空");
            } else {
                Intent intent = new Intent();
                intent.putExtra("data", username);
                // The result must be set before finish() for the calling activity to receive it.
                host.setResult(Activity.RESULT_OK, intent);
                host.finish();
            }
        }
    }
