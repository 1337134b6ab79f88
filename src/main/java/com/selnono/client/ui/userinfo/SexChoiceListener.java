/*
 * Records the row tapped in the sex dialog on the activity, where SexConfirmListener reads it when
 * the confirm button is pressed.
 */
package com.selnono.client.ui.userinfo;

import android.content.DialogInterface;

class SexChoiceListener implements DialogInterface.OnClickListener {
    final SexClickListener parent;

    SexChoiceListener(SexClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.host.mSingleChoiceID = which;

    }
}
