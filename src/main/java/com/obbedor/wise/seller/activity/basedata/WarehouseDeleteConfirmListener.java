package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import org.json.JSONException;

class WarehouseDeleteConfirmListener implements DialogInterface.OnClickListener {
    final WarehouseListActivity activity;

    WarehouseDeleteConfirmListener(WarehouseListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        try {
            // Deletes whichever warehouse warehouse_id holds at click time. A JSON failure is only
            // logged.
            activity.business.removeWareHouseById(activity.warehouse_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
