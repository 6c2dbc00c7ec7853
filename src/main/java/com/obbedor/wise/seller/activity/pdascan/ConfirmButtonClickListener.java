/*
 * Sends every click on the bound view to the PdaScanActivity held since construction, passing the
 * view through untouched.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;

/**
 * Hands the click to PdaScanActivity.onDoneClick.
 */
class ConfirmButtonClickListener implements View.OnClickListener {
    final PdaScanActivity activity;

    ConfirmButtonClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onDoneClick(v);
    }
}
