package com.selnono.client;

import android.view.View;

/**
 * 刷新未读消息数
 *
 */
final class UnreadBadgeUpdater implements Runnable {
    private MainActivity mainActivity;

    UnreadBadgeUpdater(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        // A zero or negative count hides the badge with INVISIBLE, so it still keeps its space in
        // the layout.
        int count = MainActivity.getUnreadMsgCount();
        if (count > 0) {
            this.mainActivity.unreadAddressView.setText(String.valueOf(count));
            this.mainActivity.unreadAddressView.setVisibility(View.VISIBLE);
        } else {
            this.mainActivity.unreadAddressView.setVisibility(View.INVISIBLE);
        }
    }
	
}
