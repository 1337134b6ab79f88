/*
 * Watches the chat input text and swaps the trailing button between more and send on every change,
 * so send shows only when there is text to send. It writes visibility straight into btnMore and
 * buttonSend on the activity.
 */
package com.selnono.client.ui.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {
    final ChatActivity activity;

    InputTextWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text counts as empty, e.g. "  " trims to "". In that case the more
        // button stays and send stays hidden.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            activity.btnMore.setVisibility(View.GONE);
            activity.buttonSend.setVisibility(View.VISIBLE);
        } else {
            activity.btnMore.setVisibility(View.VISIBLE);
            activity.buttonSend.setVisibility(View.GONE);
        }
    }

    /**
     * Only onTextChanged matters; the other callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
