package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import org.json.JSONException;

/**
 * Click listener on the "快速解锁" button of the confirm dialog shown by
 * PurchasedDetailEditClickListener.
 *
 * Asks buyService to unlock the warehouse.
 */
class PurchasedDetailUnlockClickListener implements DialogInterface.OnClickListener {

    final PurchasedDetailEditClickListener owner;

    PurchasedDetailUnlockClickListener(PurchasedDetailEditClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        try {
            // This uses the warehouse id and name held by the detail activity. A JSONException is
            // only printed, and no message is shown.
            owner.activity.business.updateWarehouseLockState(owner.activity.wareHouseId, owner.activity.warehouseName, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
