/*
 * Click handler that calls saveWarehouse on the warehouse save screen, the same call
 * WarehouseSaveButtonClickListener makes.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class WarehouseSubmitClickListener implements View.OnClickListener {
    final WarehouseSaveActivity activity;

    WarehouseSubmitClickListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.saveWarehouse();
    }
}
