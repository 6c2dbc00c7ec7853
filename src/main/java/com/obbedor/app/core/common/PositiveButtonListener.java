/*
 * Click handler for a dialog's positive button: it passes BUTTON_POSITIVE to an optional
 * DialogInterface listener and then dismisses the dialog.
 */
package com.obbedor.app.core.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

final class PositiveButtonListener implements View.OnClickListener {
    final DialogInterface.OnClickListener listener;
    final Dialog dialog;
    PositiveButtonListener(DialogInterface.OnClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        // Dismissal happens after the callback, and also when no listener was given.
        dialog.dismiss();
    }
}
