/*
 * Listener for the sex dialog's cancel-labelled button; it does nothing, so the dialog closes with
 * no selection applied.
 */
package com.selnono.client.ui.userinfo;

import android.content.DialogInterface;

class SexCancelListener implements DialogInterface.OnClickListener {
    final SexClickListener parent;

    SexCancelListener(SexClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
