/*
 * Only empties the returned-purchase search field. It resets no search key and calls no reload
 * itself.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/** Clear search listener for ReturnedPurchaseListActivity. */
class ClearSearchClickListener implements View.OnClickListener {
    final ReturnedPurchaseListActivity activity;
    ClearSearchClickListener(ReturnedPurchaseListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        activity.et_key.setText("");
    }
}
