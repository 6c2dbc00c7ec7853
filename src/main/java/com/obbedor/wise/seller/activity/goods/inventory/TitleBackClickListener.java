/*
 * Stores the InventorySNManageActivity from its constructor and forwards every clicked view to
 * confirmCount. It does nothing else.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

/**
 * Hands the click to InventorySNManageActivity.confirmCount.
 */
class TitleBackClickListener implements View.OnClickListener {
    final InventorySNManageActivity activity;

    TitleBackClickListener(InventorySNManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmCount(v);
    }
}
