/*
 * Dialog confirm listener that removes the warehouse whose id is in the activity's warehouseId
 * field, through its saleAndStorageBusiness object, whichever button index arrives.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import org.json.JSONException;

class WarehouseSaveConfirmListener implements DialogInterface.OnClickListener {

    final WarehouseSaveActivity activity;

    WarehouseSaveConfirmListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        try {
            activity.saleAndStorageBusiness.removeWareHouseById(activity.warehouseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
