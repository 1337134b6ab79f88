package com.selnono.client.ui.chat;

import android.view.View;

import com.selnono.client.R;

class ChatActivity$8 implements View.OnClickListener {
    final ChatActivity this$0;

    ChatActivity$8(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        // With status 0, a tap swaps between rl_bottom_chat and rl_bottom_service.
        if (this$0.mdperson.status == 0) {
            // ACTIONCHAT flips between 1 and 2; any other value makes a tap do nothing.
            if (this$0.ACTIONCHAT == 1) {
                this$0.ACTIONCHAT = 2;
                this$0.btnset_mode_total.setBackgroundResource(R.drawable.chatting_mode_setting);
                this$0.rl_bottom_chat.setVisibility(View.GONE);
                this$0.rl_bottom_service.setVisibility(View.VISIBLE);
            } else if (this$0.ACTIONCHAT == 2) {
                this$0.ACTIONCHAT = 1;
                this$0.btnset_mode_total.setBackgroundResource(R.drawable.chatting_mode_chat);
                this$0.rl_bottom_service.setVisibility(View.GONE);
                this$0.rl_bottom_chat.setVisibility(View.VISIBLE);
            }
        } else {
            // With a non-zero status, rl_bottom_service_no takes the place of rl_bottom_chat in
            // the swap.
            if (this$0.ACTIONCHAT == 1) {
                this$0.ACTIONCHAT = 2;
                this$0.btnset_mode_total.setBackgroundResource(R.drawable.chatting_mode_setting);
                this$0.rl_bottom_service_no.setVisibility(View.GONE);
                this$0.rl_bottom_service.setVisibility(View.VISIBLE);
            } else if (this$0.ACTIONCHAT == 2) {
                this$0.ACTIONCHAT = 1;
                this$0.btnset_mode_total.setBackgroundResource(R.drawable.chatting_mode_chat);
                this$0.rl_bottom_service.setVisibility(View.GONE);
                this$0.rl_bottom_service_no.setVisibility(View.VISIBLE);
            }
        }
    }
}
