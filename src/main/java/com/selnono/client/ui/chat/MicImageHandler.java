/*
 * Updates the microphone level image from messages posted to it, using msg.what as the image
 * index.
 */
package com.selnono.client.ui.chat;

import android.os.Handler;
import android.os.Message;

class MicImageHandler extends Handler {
    final ChatActivity activity;

    /**
     * Uses the default Handler constructor, so messages run on the looper of the thread that
     * creates it.
     */
    MicImageHandler(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what indexes micImages directly; a value outside the array throws.
        activity.micImage.setImageDrawable(activity.micImages[msg.what]);
    }
}
