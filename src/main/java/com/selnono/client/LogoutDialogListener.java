package com.selnono.client;

import android.content.DialogInterface;
import android.content.Intent;

import com.selnono.client.ui.LoginActivity;

final class LogoutDialogListener implements DialogInterface.OnClickListener {
    private MainActivity mainActivity;

    LogoutDialogListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the activity finishes, so it does not stay attached to a
        // closing window. MDApplication.logout() has already run in showConflictDialog.
        dialog.dismiss();
        this.mainActivity.finish();
        this.mainActivity.startActivity(new Intent(this.mainActivity, LoginActivity.class));
    }
	
}
