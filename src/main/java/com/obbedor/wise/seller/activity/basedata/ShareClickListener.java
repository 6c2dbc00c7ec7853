/*
 * Click listener that sends the clicked view to the warehouse save screen's share handler; the
 * screen is fixed at construction.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to WarehouseSaveActivity.onShareClick.
 */
class ShareClickListener implements View.OnClickListener {
    final WarehouseSaveActivity activity;

    ShareClickListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onShareClick(v);
    }
}
