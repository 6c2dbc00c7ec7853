/*
 * Click listener that sends the clicked view to the warehouse save screen's edit handler; the
 * screen is fixed at construction.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to WarehouseSaveActivity.onEditClick.
 */
class WarehouseSaveEditClickListener implements View.OnClickListener {
    final WarehouseSaveActivity activity;

    WarehouseSaveEditClickListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onEditClick(v);
    }
}
