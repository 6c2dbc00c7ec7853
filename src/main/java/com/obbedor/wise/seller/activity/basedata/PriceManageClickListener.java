package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * PriceManageActivity: 点击后调用 openPriceManage。
 */
class PriceManageClickListener implements View.OnClickListener {

    /**
     * Forwards a click to saveService.
     */
    private final PriceManageActivity activity;

    PriceManageClickListener(PriceManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveService();
    }
}
