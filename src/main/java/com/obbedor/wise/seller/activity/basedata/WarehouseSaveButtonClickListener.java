/*
 * Click handler that calls saveWarehouse on the warehouse save screen with no checks of its own;
 * WarehouseSubmitClickListener makes the same call.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class WarehouseSaveButtonClickListener implements View.OnClickListener {
    final WarehouseSaveActivity activity;

    WarehouseSaveButtonClickListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.saveWarehouse();
    }
}
