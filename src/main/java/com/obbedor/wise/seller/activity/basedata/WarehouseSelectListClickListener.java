/*
 * Click listener that hands any tap to the warehouse select list's returnResult, so that activity
 * decides what result goes back.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class WarehouseSelectListClickListener implements View.OnClickListener {

    final WarehouseSelectListActivity activity;

    WarehouseSelectListClickListener(WarehouseSelectListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.returnResult();
    }
}
