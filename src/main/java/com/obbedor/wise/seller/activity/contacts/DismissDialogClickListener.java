/*
 * Click handler that dismisses the Dialog given at construction, whichever view the click came
 * from.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final ContactsClassSelectActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(ContactsClassSelectActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
