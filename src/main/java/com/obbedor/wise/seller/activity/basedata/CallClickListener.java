/*
 * Click listener that sends the clicked view to the warehouse save screen; the screen reference is
 * set once, so every click reaches the same screen.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to WarehouseSaveActivity.onCallClick.
 */
class CallClickListener implements View.OnClickListener {
    final WarehouseSaveActivity activity;

    CallClickListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCallClick(v);
    }
}
