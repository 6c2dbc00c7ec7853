package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

/**
 * Opens the add-product screen when the action button is tapped.
 */
class MerchandiseInventoryActionClickListener implements View.OnClickListener {
    MerchandiseInventoryActionClickListener(MerchandiseInventorySelectListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.openAddMerchandise();
    }

    final MerchandiseInventorySelectListActivity activity;
}
