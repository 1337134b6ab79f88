package com.selnono.client.ui.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ChatActivity$6 implements TextWatcher {
    final ChatActivity this$0;

    ChatActivity$6(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text counts as empty, e.g. "  " trims to "". In that case the more
        // button stays and send stays hidden.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            this$0.btnMore.setVisibility(View.GONE);
            this$0.buttonSend.setVisibility(View.VISIBLE);
        } else {
            this$0.btnMore.setVisibility(View.VISIBLE);
            this$0.buttonSend.setVisibility(View.GONE);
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
