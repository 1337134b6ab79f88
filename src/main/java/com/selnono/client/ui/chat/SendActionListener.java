/*
 * Sends the input text when the keyboard's send action fires, handing the whole text of
 * mEditTextContent to activity.sendText.
 */
package com.selnono.client.ui.chat;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendActionListener implements TextView.OnEditorActionListener {
    final ChatActivity activity;

    SendActionListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String s = activity.mEditTextContent.getText().toString();
            activity.sendText(s);
            return true;
        }
        // Any other editor action, such as done or next, is left to the default handling.
        return false;
    }
}
