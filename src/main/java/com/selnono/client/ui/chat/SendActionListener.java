package com.selnono.client.ui.chat;

import android.view.KeyEvent;
import android.widget.TextView;

class SendActionListener implements TextView.OnEditorActionListener {
    final ChatActivity activity;

    SendActionListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 4 is EditorInfo.IME_ACTION_SEND. Returning true consumes the action.
        if (actionId == 4) {
            String s = activity.mEditTextContent.getText().toString();
            activity.sendText(s);
            return true;
        }
        return false;
    }
}
