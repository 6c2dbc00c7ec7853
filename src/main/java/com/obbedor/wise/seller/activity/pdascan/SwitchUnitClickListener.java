/*
 * Forwards each click, with its view, to the PdaScanActivity set in the constructor; all handling
 * happens in the activity.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;

/**
 * Hands the click to PdaScanActivity.switchUnit.
 */
class SwitchUnitClickListener implements View.OnClickListener {
    final PdaScanActivity activity;

    SwitchUnitClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchUnit(v);
    }
}
