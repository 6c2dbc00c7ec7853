/*
 * Click handler that dismisses the dialog it was built with, whatever view inside that dialog was
 * tapped.
 */
package com.obbedor.app.core.activity;

import android.app.Dialog;
import android.view.View;

class DismissDialogOnClickListener implements android.view.View.OnClickListener {

    final BaseActivity activity;
    final Dialog dialog;

    DismissDialogOnClickListener(BaseActivity baseActivity, Dialog dialog1) {
        activity = baseActivity;
        dialog = dialog1;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
