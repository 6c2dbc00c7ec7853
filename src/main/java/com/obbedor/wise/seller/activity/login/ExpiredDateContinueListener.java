package com.obbedor.wise.seller.activity.login;

import android.content.DialogInterface;

class ExpiredDateContinueListener implements DialogInterface.OnClickListener {
    final ExpiredDateDialogTask task;

    ExpiredDateContinueListener(ExpiredDateDialogTask expiredDateDialogTask) {
        this.task = expiredDateDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Continuing goes straight to startMainActivity, with no re-click of the login button.
        this.task.activity.startMainActivity();
    }
}
