/*
 * Dialog button handler with two modes chosen at construction. It either sets the shared
 * BaseActivity.canNext flag or dismisses the dialog.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;

class ProceedOrDismissDialogListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;
    final boolean proceed;

    ProceedOrDismissDialogListener(BaseActivity baseact, boolean flag) {
        activity = baseact;
        proceed = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // In proceed mode the dialog is not dismissed here, so canNext is the only effect of the
        // click.
        if (proceed) {
            BaseActivity.canNext = true;
        } else {
            dialog.dismiss();
        }
    }
}
