/*
 * Forwards each click on the bound view, with the view itself, to the PdaScanActivity supplied
 * when the listener was created.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;

/**
 * Hands the click to PdaScanActivity.onContinueScanClick.
 */
class ContinueScanClickListener implements View.OnClickListener {
    final PdaScanActivity activity;

    ContinueScanClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onContinueScanClick(v);
    }
}
