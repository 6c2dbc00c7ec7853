/*
 * Bridges a dialog button to PdaScanActivity: on each press the dialog and button index go through
 * unchanged, and no state beyond the activity reference is kept.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.content.DialogInterface;

/**
 * Hands the click to PdaScanActivity.onConfirmDialogClick.
 */
class LowerPriceConfirmListener implements DialogInterface.OnClickListener {
    final PdaScanActivity activity;

    LowerPriceConfirmListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onConfirmDialogClick(dialog, which);
    }
}
