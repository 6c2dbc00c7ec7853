package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/** Confirm listener for MerchandisePurchasedSelectListActivity. */
class MenuClickListener implements View.OnClickListener {
    final MerchandisePurchasedSelectListActivity activity;
    MenuClickListener(MerchandisePurchasedSelectListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        // Confirms the current product selection.
        activity.confirmSelection();
    }
}
