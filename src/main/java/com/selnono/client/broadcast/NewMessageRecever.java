/*
 * Reacts to each received broadcast only by logging its action under the label "message
 * broadcase"; nothing is stored or forwarded.
 */
package com.selnono.client.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnono.client.utils.AppUtils;

public class NewMessageRecever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
            AppUtils.log("message broadcase",intent.getAction());
    }
}
