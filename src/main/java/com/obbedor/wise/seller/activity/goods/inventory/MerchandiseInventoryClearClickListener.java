/*
 * Clears the keyword search on the merchandise select list. It empties the box, sets the static
 * SearchKey to an empty string and then reloads, so reLoad sees no key.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class MerchandiseInventoryClearClickListener implements View.OnClickListener {
    MerchandiseInventoryClearClickListener(MerchandiseInventorySelectListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.et_key.setText("");
        MerchandiseInventorySelectListActivity.SearchKey = "";
        activity.reLoad();
    }

    final MerchandiseInventorySelectListActivity activity;
}
