/*
 * Button handler for the warehouse-locked dialog raised by EditLockClickListener: it asks the
 * detail activity's saleBusiness to update the lock state of that bill's warehouse, passing false.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import org.json.JSONException;

class EditRetryDialogListener implements DialogInterface.OnClickListener {
    final EditLockClickListener outer;

    EditRetryDialogListener(EditLockClickListener editLock) {
        outer = editLock;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            outer.owner.saleBusiness.updateWarehouseLockState(outer.owner.warehouseId, outer.owner.warehouseName, false);
        } catch (JSONException e) {
            // A JSONException is only printed; no message reaches the user.
            e.printStackTrace();
        }
    }
}
