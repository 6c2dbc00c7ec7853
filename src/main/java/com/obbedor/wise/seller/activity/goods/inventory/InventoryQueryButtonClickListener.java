/*
 * Forwards a tap on the attached view to the inventory query screen's resetFilters; the listener
 * holds only the activity and keeps no state of its own.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class InventoryQueryButtonClickListener implements View.OnClickListener {
    InventoryQueryButtonClickListener(InventoryQueryListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.resetFilters();
    }

    final InventoryQueryListActivity activity;
}
