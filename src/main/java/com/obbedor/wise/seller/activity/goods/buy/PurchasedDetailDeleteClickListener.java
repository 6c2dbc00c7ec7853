/*
 * Dialog button handler on the purchase detail screen that passes the screen's buyId to
 * business.writeBackBuy.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import org.json.JSONException;

/**
 * Confirm-dialog click listener for PurchasedDetailActivity.
 *
 * Calls buyService.deleteBuy(buyId) for the current purchase bill.
 */
class PurchasedDetailDeleteClickListener implements DialogInterface.OnClickListener {

    final PurchasedDetailActivity activity;

    PurchasedDetailDeleteClickListener(PurchasedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        try {
            activity.business.writeBackBuy(activity.buyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
