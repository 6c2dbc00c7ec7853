/*
 * Reloads the inventory query list when the attached view is tapped, leaving the search key and
 * the filters as they are.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class InventoryQueryReloadClickListener implements View.OnClickListener {
    InventoryQueryReloadClickListener(InventoryQueryListActivity activity1) {
        activity = activity1;
    }

    public void onClick(View arg0) {
        activity.reLoad();
    }

    final InventoryQueryListActivity activity;
}
