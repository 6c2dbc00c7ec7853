/*
 * Carries a warehouse choice into a dialog button: the constructor captures the activity, a view,
 * and the warehouse id and name, and onClick passes them, with the dialog and pressed button, to
 * the activity.
 */
package com.obbedor.wise.seller.order.setting.onlinestore;

import android.content.DialogInterface;
import android.view.View;

/**
 * Hands the click to SelectWarehouseActivity.confirmEnableMultiWarehouse.
 */
class EnableMultiWarehouseListener implements DialogInterface.OnClickListener {
    final SelectWarehouseActivity activity;
    final View view;
    final String warehouseId;
    final String warehouseName;

    /**
     * All four values are final, so a press always acts on the warehouse captured when the
     * listener was built.
     */
    EnableMultiWarehouseListener(SelectWarehouseActivity activity, View view, String warehouseId, String warehouseName) {
        this.activity = activity;
        this.view = view;
        this.warehouseId = warehouseId;
        this.warehouseName = warehouseName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.confirmEnableMultiWarehouse(view, warehouseId, warehouseName, dialog, which);
    }
}
