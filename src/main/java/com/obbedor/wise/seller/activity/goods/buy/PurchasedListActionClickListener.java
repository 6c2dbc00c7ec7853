package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/**
 * Click listener for PurchasedListActivity that clears the active filters.
 */
class PurchasedListActionClickListener implements View.OnClickListener {

    final PurchasedListActivity activity;

    PurchasedListActionClickListener(PurchasedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All filter clearing is left to the activity, and the clicked view is ignored.
        activity.clearFilterFields();
    }
}
