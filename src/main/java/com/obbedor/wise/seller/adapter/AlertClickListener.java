package com.obbedor.wise.seller.adapter;

import android.content.DialogInterface;

/**
 * Hands the click to PdaScanAdapter.resetAlertFlag.
 */
class AlertClickListener implements DialogInterface.OnClickListener {
    final PdaScanAdapter activity;

    AlertClickListener(PdaScanAdapter activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.resetAlertFlag(dialog, which);
    }
}
