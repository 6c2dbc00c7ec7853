/*
 * Confirm-button handler on the detail screen that asks saleBusiness to write back the current
 * purchase return, identified by its billId.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import org.json.JSONException;

class ReturnWriteBackConfirmListener implements DialogInterface.OnClickListener {
    final PurchasedReturnDetailActivity owner;

    ReturnWriteBackConfirmListener(PurchasedReturnDetailActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            owner.saleBusiness.WriteBackBuyReturn(owner.billId);
        } catch (JSONException e) {
            // A JSONException is only printed, and the user gets no message.
            e.printStackTrace();
        }
    }
}
