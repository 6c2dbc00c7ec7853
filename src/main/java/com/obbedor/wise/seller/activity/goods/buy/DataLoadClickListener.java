package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/** Click listener for ReturnedPurchaseListActivity. */
class DataLoadClickListener implements View.OnClickListener {
    final ReturnedPurchaseListActivity activity;
    DataLoadClickListener(ReturnedPurchaseListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        // Delegates to clearSearchFields and does nothing else.
        activity.clearFilters();
    }
}
