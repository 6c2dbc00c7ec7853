/*
 * A dialog handler that sets the warehouse lock state to false for the detail activity's
 * warehouseId and warehouseName. It does this through a new SaleAndStorageApi bound to that
 * activity.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

import com.obbedor.wise.seller.request.SaleAndStorageApi;

import org.json.JSONException;

class NotOutUnlockListener implements DialogInterface.OnClickListener {
    final IONotOutDetailActivity activity;

    NotOutUnlockListener(IONotOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            SaleAndStorageApi api = new SaleAndStorageApi(this.activity);
            // A JSONException from this call is only printed, so in that case the user sees no
            // result from the click.
            api.updateWarehouseLockState(this.activity.warehouseId, this.activity.warehouseName, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
