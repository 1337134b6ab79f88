package com.selnono.client.ui.chat;

import android.view.View;

import com.selnono.client.R;

class ChatActivity$4 implements View.OnFocusChangeListener {
    final ChatActivity this$0;

    ChatActivity$4(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The input bar background follows focus: the active drawable when focused, the normal one
        // otherwise.
        if (hasFocus) {
            this$0.edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
        } else {
            this$0.edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);
        }

    }
}
