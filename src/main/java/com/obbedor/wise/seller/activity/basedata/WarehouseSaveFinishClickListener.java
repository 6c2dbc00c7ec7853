/*
 * Click listener that sends the clicked view to the warehouse save screen's finish handler; the
 * screen is fixed at construction.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to WarehouseSaveActivity.onFinishClick.
 */
class WarehouseSaveFinishClickListener implements View.OnClickListener {
    final WarehouseSaveActivity activity;

    WarehouseSaveFinishClickListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onFinishClick(v);
    }
}
