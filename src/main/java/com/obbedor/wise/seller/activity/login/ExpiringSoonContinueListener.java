/*
 * Continue-button handler for the expiring-soon dialog: pressing it sends the login activity on to
 * its main page through goMainPage.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.DialogInterface;

class ExpiringSoonContinueListener implements DialogInterface.OnClickListener {
    final ExpiringSoonDialogTask task;

    ExpiringSoonContinueListener(ExpiringSoonDialogTask expiringSoonDialogTask) {
        this.task = expiringSoonDialogTask;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Continuing skips startMainActivity and goes straight to goMainPage.
        this.task.activity.goMainPage();
    }
}
