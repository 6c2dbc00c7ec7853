/*
 * Passes a click to reLoad on the returned-purchase list activity. No search key or filter is
 * changed first.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/** Reload listener for ReturnedPurchaseListActivity. */
class ReLoadClickListener implements View.OnClickListener {
    final ReturnedPurchaseListActivity activity;
    ReLoadClickListener(ReturnedPurchaseListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        activity.reLoad();
    }
}
