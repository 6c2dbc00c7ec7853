/*
 * Clears the product search by emptying the key field and resetting the static SearchKey, then
 * calls reLoad so the list is fetched again without a key.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/** Clear search listener for MerchandisePurchasedSelectListActivity. */
class ClearProductSearchClickListener implements View.OnClickListener {
    final MerchandisePurchasedSelectListActivity activity;
    ClearProductSearchClickListener(MerchandisePurchasedSelectListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        activity.et_key.setText("");
        MerchandisePurchasedSelectListActivity.SearchKey = "";
        activity.reLoad();
    }
}
