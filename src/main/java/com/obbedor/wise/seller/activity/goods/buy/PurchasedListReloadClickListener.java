package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/**
 * Reload click listener for PurchasedListActivity.
 *
 * Reloads the purchase list.
 */
class PurchasedListReloadClickListener implements View.OnClickListener {

    final PurchasedListActivity activity;

    PurchasedListReloadClickListener(PurchasedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This reloads with whatever state the activity currently holds. The clicked view is
        // ignored.
        activity.reLoad();
    }
}
