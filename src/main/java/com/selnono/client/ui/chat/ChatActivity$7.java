package com.selnono.client.ui.chat;

import android.view.KeyEvent;
import android.widget.TextView;

class ChatActivity$7 implements TextView.OnEditorActionListener {
    final ChatActivity this$0;

    ChatActivity$7(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 4 is EditorInfo.IME_ACTION_SEND. Returning true consumes the action.
        if (actionId == 4) {
            String s = this$0.mEditTextContent.getText().toString();
            this$0.sendText(s);
            return true;
        }
        return false;
    }
}
