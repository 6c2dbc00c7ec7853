/*
 * Turns a dialog button press into a call on PdaScanActivity, passing the dialog and pressed
 * button index unchanged; the activity reference is set once in the constructor.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.content.DialogInterface;

/**
 * Hands the click to PdaScanActivity.focusCountField.
 */
class FocusCountDialogListener implements DialogInterface.OnClickListener {
    final PdaScanActivity activity;

    FocusCountDialogListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.focusCountField(dialog, which);
    }
}
