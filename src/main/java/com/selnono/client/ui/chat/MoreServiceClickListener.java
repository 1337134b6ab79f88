/*
 * Opens the extra-services screen for the current doctor, choosing the screen by the doctor's
 * status. Both branches set the same two extras, PERSON and HEIGHT, so either screen receives the
 * doctor and the bottom bar's height.
 */
package com.selnono.client.ui.chat;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selnono.client.ui.chat.dialog.AddMoreDocService;
import com.selnono.client.ui.chat.dialog.AddMoreService;

// 添加更多
class MoreServiceClickListener implements View.OnClickListener {
    final ChatActivity activity;

    MoreServiceClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Status 0 opens AddMoreService and any other status opens AddMoreDocService. Both get the
        // doctor as JSON and the bottom bar height as a decimal string.
        if (activity.mdperson.status == 0) {
            // The measured height is 0 if the bar has not been laid out yet.
            int height = activity.bar_bottom.getMeasuredHeight();
            intent = new Intent(activity, AddMoreService.class);
            // The doctor goes as a JSON string, so the receiving screen must parse it back into
            // the same fields.
            intent.putExtra("PERSON", JSON.toJSONString(activity.mdperson.docPerson));
            // HEIGHT is a String extra, not an int, so the receiver must read it with
            // getStringExtra.
            intent.putExtra("HEIGHT", String.valueOf(height));
            activity.startActivity(intent);
        } else {
            int height = activity.bar_bottom.getMeasuredHeight();
            intent = new Intent(activity, AddMoreDocService.class);
            intent.putExtra("PERSON", JSON.toJSONString(activity.mdperson.docPerson));
            intent.putExtra("HEIGHT", String.valueOf(height));
            activity.startActivity(intent);
        }
    }
}
