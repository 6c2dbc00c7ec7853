/*
 * Handles the unlock button of the dialog opened by SobStateClickListener2. It asks
 * saleStorageBusiness to set the bill's warehouse lock state to false, passing the warehouse id
 * and name.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import org.json.JSONException;

class UnlockWarehouseDialogListener implements DialogInterface.OnClickListener {
    final SobStateClickListener2 outer;

    UnlockWarehouseDialogListener(SobStateClickListener2 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            outer.activity.saleStorageBusiness.updateWarehouseLockState(outer.activity.warehouseId, outer.activity.warehouseName, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
