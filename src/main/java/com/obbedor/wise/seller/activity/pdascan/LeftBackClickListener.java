/*
 * Routes every click, with its view, to the PdaScanActivity captured at construction; the listener
 * does nothing else.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;

/**
 * Hands the click to PdaScanActivity.onCancelClick.
 */
class LeftBackClickListener implements View.OnClickListener {
    final PdaScanActivity activity;

    LeftBackClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCancelClick(v);
    }
}
