/*
 * Click handler that passes the warehouse save to the activity's saveWarehouse method and keeps no
 * state of its own.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class BranchWarehouseSaveClickListener implements View.OnClickListener {
    final BranchWarehouseSaveActivity activity;

    BranchWarehouseSaveClickListener(BranchWarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveWarehouse();
    }
}
