/*
 * Click handler that dismisses the dialog passed to its constructor, for use as a close button on
 * that dialog.
 */
package com.obbedor.app.core.activity;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements android.view.View.OnClickListener {

    final BaseActivity activity;
    final Dialog dialog;

    CloseDialogListener(BaseActivity baseActivity, Dialog dialog1) {
        activity = baseActivity;
        dialog = dialog1;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
