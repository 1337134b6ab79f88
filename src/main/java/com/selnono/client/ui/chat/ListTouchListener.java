/*
 * Clears the chat's bottom input area whenever the message list is touched, so touching the
 * history dismisses the keyboard and all panels.
 */
package com.selnono.client.ui.chat;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    ListTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Closes the keyboard and all bottom panels. Returning false still lets the touched view
        // handle the event.
        activity.hideKeyboard();
        activity.more.setVisibility(View.GONE);
        // Resets the emoticon toggle to its normal icon, to match the closed emoticon panel.
        activity.iv_emoticons_normal.setVisibility(View.VISIBLE);
        activity.iv_emoticons_checked.setVisibility(View.INVISIBLE);
        activity.expressionContainer.setVisibility(View.GONE);
        activity.btnContainer.setVisibility(View.GONE);
        return false;
    }
}
