/*
 * Applies the sex dialog's result when the confirm button is pressed, storing the sex code on the
 * user detail and showing the chosen row's text.
 */
package com.selnono.client.ui.userinfo;

import android.content.DialogInterface;
import android.widget.TextView;

class SexConfirmListener implements DialogInterface.OnClickListener {
    final SexClickListener parent;
    private final TextView sexView;
    private final String[] items;
    private final int selectIndex;

    SexConfirmListener(SexClickListener parent, TextView sexView,
            String[] items, int selectIndex) {
        this.parent = parent;
        this.sexView = sexView;
        this.items = items;
        this.selectIndex = selectIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A non-negative value means a row was tapped in this dialog; otherwise the preselected
        // row is used. Row 0 stores 1 and row 1 stores 0. For example, with stored sex 0 and no
        // tap, selectIndex is 1, so sex stays 0 and the text becomes items[1].
        if (parent.host.mSingleChoiceID >= 0) {
            parent.host.userDetail.setSex(parent.host.mSingleChoiceID == 0 ? 1
                    : 0);
            sexView.setText(items[parent.host.mSingleChoiceID]);
        } else {
            parent.host.userDetail.setSex(selectIndex == 0 ? 1 : 0);
            sexView.setText(items[selectIndex]);
        }
    }
}
