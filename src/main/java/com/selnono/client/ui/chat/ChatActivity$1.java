package com.selnono.client.ui.chat;

import android.os.Handler;
import android.os.Message;

class ChatActivity$1 extends Handler {
    final ChatActivity this$0;

    ChatActivity$1(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what indexes micImages directly; a value outside the array throws.
        this$0.micImage.setImageDrawable(this$0.micImages[msg.what]);
    }
}
