/*
 * Click handler that forwards straight to saveService on the unit save screen, with no checks of
 * its own.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class UnitSaveButtonListener implements View.OnClickListener {
    final UnitSaveActivity activity;

    UnitSaveButtonListener(UnitSaveActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.saveService();
    }
}
