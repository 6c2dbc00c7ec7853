/*
 * Click listener for the unit select screen's back control; each click calls the screen's
 * handleBack, and the clicked view is not used.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class UnitSelectBackClickListener implements View.OnClickListener {
    final UnitSelectActivity activity;

    UnitSelectBackClickListener(UnitSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks for confirmation through handleBack. Nothing reloads here.
     */
    @Override public void onClick(View v) {
        activity.handleBack();
    }
}
