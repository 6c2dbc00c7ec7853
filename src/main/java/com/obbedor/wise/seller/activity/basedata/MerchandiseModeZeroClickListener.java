/*
 * Sets actionType to 0 and saves. Unlike the mode 1 and 2 handlers, it neither dismisses the title
 * bar popup nor sets autoBillNo.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * MerchandiseSaveActivity: 以保存方式 0 保存商品。
 */
class MerchandiseModeZeroClickListener implements View.OnClickListener {

    private final MerchandiseSaveActivity activity;

    MerchandiseModeZeroClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.actionType = 0;
        activity.saveMerchandise();
    }
}
