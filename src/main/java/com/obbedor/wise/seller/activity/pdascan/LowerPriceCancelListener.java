/*
 * Passes a dialog button press, with the dialog and the pressed button index, to PdaScanActivity;
 * the listener keeps only the activity set in its constructor.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.content.DialogInterface;

/**
 * Hands the click to PdaScanActivity.focusPriceField.
 */
class LowerPriceCancelListener implements DialogInterface.OnClickListener {
    final PdaScanActivity activity;

    LowerPriceCancelListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.focusPriceField(dialog, which);
    }
}
