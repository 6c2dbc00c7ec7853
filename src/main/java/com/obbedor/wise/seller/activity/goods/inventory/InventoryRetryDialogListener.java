/*
 * Dialog click listener that asks the activity's saleAndStorageBusiness to set the warehouse lock
 * state to true. It reaches the activity through the CountsStartListener that created it.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

import org.json.JSONException;

/**
 * Quick lock of the count's warehouse, reusing the activity's current warehouse id and name.
 */
class InventoryRetryDialogListener implements android.content.DialogInterface.OnClickListener {
    InventoryRetryDialogListener(CountsStartListener countsstartlistener) {
        owner = countsstartlistener;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            owner.activity.saleAndStorageBusiness.updateWarehouseLockState(owner.activity.warehouseId, owner.activity.warehouseName, true);
        } catch (JSONException e) {
            // A JSONException from the lock call is only printed and is not rethrown, so the
            // dialog click ends quietly.
            e.printStackTrace();
        }
    }

    final CountsStartListener owner;
}
