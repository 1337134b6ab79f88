package com.selnono.client.ui.chat;

import android.view.View;

import com.selnono.client.R;

class ChatActivity$5 implements View.OnClickListener {
    final ChatActivity this$0;

    ChatActivity$5(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        // On click the input bar turns active, and the more, emoticon and button panels close. The
        // normal emoticon icon shows again.
        this$0.edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
        this$0.more.setVisibility(View.GONE);
        this$0.iv_emoticons_normal.setVisibility(View.VISIBLE);
        this$0.iv_emoticons_checked.setVisibility(View.INVISIBLE);
        this$0.expressionContainer.setVisibility(View.GONE);
        this$0.btnContainer.setVisibility(View.GONE);
    }
}
