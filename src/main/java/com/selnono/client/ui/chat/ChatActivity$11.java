package com.selnono.client.ui.chat;

import android.view.MotionEvent;
import android.view.View;

class ChatActivity$11 implements View.OnTouchListener {
    final ChatActivity this$0;

    ChatActivity$11(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Closes the keyboard and all bottom panels. Returning false still lets the touched view
        // handle the event.
        this$0.hideKeyboard();
        this$0.more.setVisibility(8);
        this$0.iv_emoticons_normal.setVisibility(0);
        this$0.iv_emoticons_checked.setVisibility(4);
        this$0.expressionContainer.setVisibility(8);
        this$0.btnContainer.setVisibility(8);
        return false;
    }
}
