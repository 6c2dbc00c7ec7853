/*
 * Dialog button listener with an empty handler; any effect of the press comes from the dialog
 * itself.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    NoOpDialogListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
