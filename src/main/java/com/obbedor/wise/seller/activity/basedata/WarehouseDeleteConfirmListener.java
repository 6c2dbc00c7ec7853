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
            // Deletes whichever warehouse selectedId holds at click time. A JSON failure is only
            // logged.
            activity.service.deleteWarehouse(activity.selectedId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
