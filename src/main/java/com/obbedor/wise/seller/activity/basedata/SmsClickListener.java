/*
 * Click listener that sends the clicked view to the warehouse save screen's SMS handler, held from
 * construction.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to WarehouseSaveActivity.onSmsClick.
 */
class SmsClickListener implements View.OnClickListener {
    final WarehouseSaveActivity activity;

    SmsClickListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSmsClick(v);
    }
}
