/*
 * Resets the chat bottom area when the text input is tapped. The input bar switches to its active
 * look, and the panels that would share the space with the keyboard are hidden.
 */
package com.selnono.client.ui.chat;

import android.view.View;

import com.selnono.client.R;

class InputClickListener implements View.OnClickListener {
    final ChatActivity activity;

    InputClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // On click the input bar turns active, and the more, emoticon and button panels close. The
        // normal emoticon icon shows again.
        activity.edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
        activity.more.setVisibility(View.GONE);
        activity.iv_emoticons_normal.setVisibility(View.VISIBLE);
        // The checked icon becomes INVISIBLE rather than GONE, so it keeps its layout space.
        activity.iv_emoticons_checked.setVisibility(View.INVISIBLE);
        activity.expressionContainer.setVisibility(View.GONE);
        activity.btnContainer.setVisibility(View.GONE);
    }
}
