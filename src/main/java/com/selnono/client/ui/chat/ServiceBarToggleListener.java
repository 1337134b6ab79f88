/*
 * Toggles the chat bottom area between its normal bar and the service bar on each tap. ACTIONCHAT
 * records which side is showing, 1 for the normal bar and 2 for the service bar, and the button
 * background changes with it. The doctor's status picks the normal bar: rl_bottom_chat for status
 * 0 and rl_bottom_service_no otherwise.
 */
package com.selnono.client.ui.chat;

import android.view.View;

import com.selnono.client.R;

class ServiceBarToggleListener implements View.OnClickListener {
    final ChatActivity activity;

    ServiceBarToggleListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With status 0, a tap swaps between rl_bottom_chat and rl_bottom_service.
        if (activity.mdperson.status == 0) {
            // ACTIONCHAT flips between 1 and 2; any other value makes a tap do nothing.
            if (activity.ACTIONCHAT == 1) {
                // ACTIONCHAT is also read by NewMessageBroadcastReceiver when it decides whether
                // to show rl_bottom_chat.
                activity.ACTIONCHAT = 2;
                activity.btnset_mode_total.setBackgroundResource(R.drawable.chatting_mode_setting);
                activity.rl_bottom_chat.setVisibility(View.GONE);
                activity.rl_bottom_service.setVisibility(View.VISIBLE);
            } else if (activity.ACTIONCHAT == 2) {
                activity.ACTIONCHAT = 1;
                activity.btnset_mode_total.setBackgroundResource(R.drawable.chatting_mode_chat);
                activity.rl_bottom_service.setVisibility(View.GONE);
                activity.rl_bottom_chat.setVisibility(View.VISIBLE);
            }
        } else {
            // With a non-zero status, rl_bottom_service_no takes the place of rl_bottom_chat in
            // the swap.
            if (activity.ACTIONCHAT == 1) {
                activity.ACTIONCHAT = 2;
                activity.btnset_mode_total.setBackgroundResource(R.drawable.chatting_mode_setting);
                activity.rl_bottom_service_no.setVisibility(View.GONE);
                activity.rl_bottom_service.setVisibility(View.VISIBLE);
            } else if (activity.ACTIONCHAT == 2) {
                activity.ACTIONCHAT = 1;
                activity.btnset_mode_total.setBackgroundResource(R.drawable.chatting_mode_chat);
                activity.rl_bottom_service.setVisibility(View.GONE);
                activity.rl_bottom_service_no.setVisibility(View.VISIBLE);
            }
        }
    }
}
