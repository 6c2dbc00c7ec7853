/*
 * Empties the keyword box of the inventory product query screen; it neither resets searchKeyword
 * nor starts a query itself.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class QueryInventoryProductClearClickListener implements android.view.View.OnClickListener {

    public void onClick(View v) {
        activity.et_key.setText("");
    }

    QueryInventoryProductClearClickListener(QueryInventoryProductActivity activity) {
        this.activity = activity;
    }

    final QueryInventoryProductActivity activity;
}
