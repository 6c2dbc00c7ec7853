/*
 * Passes a button click to clearFilters on the returned-purchase list activity and keeps no state
 * of its own.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/** Click listener for ReturnedPurchaseListActivity. */
class ClearFiltersClickListener implements View.OnClickListener {
    final ReturnedPurchaseListActivity activity;
    ClearFiltersClickListener(ReturnedPurchaseListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        activity.clearFilters();
    }
}
