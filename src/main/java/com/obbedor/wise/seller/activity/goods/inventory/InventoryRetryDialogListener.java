package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

import org.json.JSONException;

/**
 * Retry for a failed count start, reusing the activity's current warehouse and class ids.
 */
class InventoryRetryDialogListener implements android.content.DialogInterface.OnClickListener {
    InventoryRetryDialogListener(CountsStartListener countsstartlistener) {
        owner = countsstartlistener;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            // The ids are read when retry is clicked, so any changes since the failure are used.
            owner.activity.inventoryBusiness.startCount(owner.activity.countWarehouseId, owner.activity.countClassId, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final CountsStartListener owner;
}
