/*
 * Dialog button listener that closes the dialog it belongs to when the button is pressed and does
 * nothing else.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    DismissDialogListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }
}
