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
        activity.more.setVisibility(8);
        activity.iv_emoticons_normal.setVisibility(0);
        activity.iv_emoticons_checked.setVisibility(4);
        activity.expressionContainer.setVisibility(8);
        activity.btnContainer.setVisibility(8);
        return false;
    }
}
