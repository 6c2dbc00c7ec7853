/*
 * Dialog handler whose exitToPrevious flag is fixed when it is built. A button press sends that
 * flag, the dialog and the button index to onExitConfirmed, so the choice is made by whoever
 * creates the listener, not at click time.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * Hands the click to IOInAddActivity.onExitConfirmed.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;
    final boolean exitToPrevious;

    ExitConfirmListener(IOInAddActivity activity, boolean exitToPrevious) {
        this.activity = activity;
        this.exitToPrevious = exitToPrevious;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onExitConfirmed(exitToPrevious, dialog, which);
    }
}
