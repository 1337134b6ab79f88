/*
 * Builds and shows the single-choice sex dialog when the sex row is tapped. It preselects the row
 * matching the stored sex and wires up the choice, cancel and confirm listeners.
 */
package com.selnono.client.ui.userinfo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class SexClickListener implements View.OnClickListener {
    final StepComplete host;
    private final TextView sexView;

    SexClickListener(StepComplete host, TextView sexView) {
        this.host = host;
        this.sexView = sexView;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        // Reset on every opening, so a tap from an earlier dialog is not taken as this dialog's
        // choice.
        host.mSingleChoiceID = -1;
        int defselID = -1;

        // Sex 0 maps to row 1 and any other value maps to row 0, the inverse of what
        // SexConfirmListener stores.
        if (host.userDetail.getSex() == 0) {
            defselID = 1;
        } else {
            defselID = 0;
        }
        final String[] items = {"男", "女"};
        builder.setTitle("选择性别");
        builder.setSingleChoiceItems(items, defselID, new SexChoiceListener(
                this));
        builder.setPositiveButton("取消", new SexCancelListener(this));
        final int selectIndex = defselID;
        // The confirm listener sits on the negative button and gets the preselected row as its
        // fallback.
        builder.setNegativeButton("确定",
                new SexConfirmListener(this, sexView, items, selectIndex));
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
