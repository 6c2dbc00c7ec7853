/*
 * Clears the keyword search on the inventory query screen. It empties the input box, resets the
 * static SearchKey shared by the class to an empty string, and then reloads, so reLoad reads the
 * cleared key.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class InventoryQueryClearClickListener implements View.OnClickListener {
    InventoryQueryClearClickListener(InventoryQueryListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.et_key.setText("");
        InventoryQueryListActivity.SearchKey = "";
        activity.reLoad();
    }

    final InventoryQueryListActivity activity;
}
