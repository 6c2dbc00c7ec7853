/*
 * Thin view-click adapter that binds a UnitSelectActivity to its OK action and keeps no state or
 * checks of its own.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class UnitSelectOkClickListener implements View.OnClickListener {
    final UnitSelectActivity activity;

    UnitSelectOkClickListener(UnitSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * OK button. All the work happens in confirmAndSave.
     */
    @Override public void onClick(View v) {
        activity.confirmAndSave();
    }
}
