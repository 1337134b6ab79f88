/*
 * Keeps the chat input bar's background in step with the focus of the view it listens to, writing
 * straight into the activity's edittext_layout.
 */
package com.selnono.client.ui.chat;

import android.view.View;

import com.selnono.client.R;

class InputFocusListener implements View.OnFocusChangeListener {
    /**
     * The activity whose views this listener changes; set once and never replaced.
     */
    final ChatActivity activity;

    InputFocusListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The input bar background follows focus: the active drawable when focused, the normal one
        // otherwise.
        if (hasFocus) {
            activity.edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
        } else {
            activity.edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);
        }

    }
}
