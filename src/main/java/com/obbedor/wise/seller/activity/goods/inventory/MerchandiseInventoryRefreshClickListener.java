package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

/**
 * Confirms the current selection when tapped.
 */
class MerchandiseInventoryRefreshClickListener implements View.OnClickListener {
    MerchandiseInventoryRefreshClickListener(MerchandiseInventorySelectListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.confirmSelection();
    }

    final MerchandiseInventorySelectListActivity activity;
}
