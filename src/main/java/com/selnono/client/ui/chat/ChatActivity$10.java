package com.selnono.client.ui.chat;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selnono.client.ui.chat.dialog.AddMoreDocService;
import com.selnono.client.ui.chat.dialog.AddMoreService;

// 添加更多
class ChatActivity$10 implements View.OnClickListener {
    final ChatActivity this$0;

    ChatActivity$10(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Status 0 opens AddMoreService and any other status opens AddMoreDocService. Both get the
        // doctor as JSON and the bottom bar height as a decimal string.
        if (this$0.mdperson.status == 0) {
            // The measured height is 0 if the bar has not been laid out yet.
            int height = this$0.bar_bottom.getMeasuredHeight();
            intent = new Intent(this$0, AddMoreService.class);
            intent.putExtra("PERSON", JSON.toJSONString(this$0.mdperson.docPerson));
            intent.putExtra("HEIGHT", new StringBuilder(String.valueOf(height)).toString());
            this$0.startActivity(intent);
        } else {
            int height = this$0.bar_bottom.getMeasuredHeight();
            intent = new Intent(this$0, AddMoreDocService.class);
            intent.putExtra("PERSON", JSON.toJSONString(this$0.mdperson.docPerson));
            intent.putExtra("HEIGHT", new StringBuilder(String.valueOf(height)).toString());
            this$0.startActivity(intent);
        }
    }
}
