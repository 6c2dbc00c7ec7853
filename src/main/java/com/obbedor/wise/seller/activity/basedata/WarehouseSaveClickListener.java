/*
 * Click listener that sends the clicked view to the warehouse save screen's save handler; the
 * screen is fixed at construction.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to WarehouseSaveActivity.onSaveButtonClick.
 */
class WarehouseSaveClickListener implements View.OnClickListener {
    final WarehouseSaveActivity activity;

    WarehouseSaveClickListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSaveButtonClick(v);
    }
}
