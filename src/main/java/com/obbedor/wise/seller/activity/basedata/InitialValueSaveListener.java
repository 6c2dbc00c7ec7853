/*
 * Click handler that delegates to the initial-value screen's collectAndSave, so all gathering and
 * saving of values happens in that activity.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class InitialValueSaveListener implements View.OnClickListener {
    final InputInitialValueActivity activity;

    InitialValueSaveListener(InputInitialValueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.collectAndSave();
    }
}
