/*
 * Dialog button handler with an empty body, so the button does nothing itself and any closing is
 * left to the dialog.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;

class IgnoreDialogListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    IgnoreDialogListener(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
