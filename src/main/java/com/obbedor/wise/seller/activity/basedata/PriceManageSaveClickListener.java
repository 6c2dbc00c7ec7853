/*
 * Click listener that runs the price manage screen's saveService on every click. The clicked view
 * is not passed on, and no check is made before the call.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * PriceManageActivity: 点击后调用 openPriceManage。
 */
class PriceManageSaveClickListener implements View.OnClickListener {

    /**
     * Forwards a click to saveService.
     */
    private final PriceManageActivity activity;

    PriceManageSaveClickListener(PriceManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveService();
    }
}
