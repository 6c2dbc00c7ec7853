package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

/**
 * Opens the activity's settings when the action button is tapped.
 */
class MerchandiseInventoryActionClickListener implements View.OnClickListener {
    MerchandiseInventoryActionClickListener(MerchandiseInventorySelectListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.openSettings();
    }

    final MerchandiseInventorySelectListActivity activity;
}
