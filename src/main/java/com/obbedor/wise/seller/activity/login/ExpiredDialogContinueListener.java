package com.obbedor.wise.seller.activity.login;

import android.content.DialogInterface;

import com.obbedor.wise.seller.R;

class ExpiredDialogContinueListener implements DialogInterface.OnClickListener {
    final ExpiredDialogTask task;

    ExpiredDialogContinueListener(ExpiredDialogTask expiredDialogTask) {
        this.task = expiredDialogTask;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // performClick runs the login handler synchronously, so it sees AsDue still set;
        // the flag is cleared only afterwards.
        this.task.activity.findViewById(R.id.btn_login).performClick();
        this.task.activity.AsDue = false;
    }
}
