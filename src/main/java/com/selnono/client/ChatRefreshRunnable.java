package com.selnono.client;

import com.selnono.client.ui.fragment.ChatFragment;

final class ChatRefreshRunnable implements Runnable {
    ChatRefreshRunnable(MainActivity mainActivity) {
    }

    @Override
    public final void run() {
        // Nothing is refreshed while no ChatFragment instance is registered.
        if (ChatFragment.activityInstance != null) {
            ChatFragment.activityInstance.refresh();
        }
    }
}
