/*
 * Dialog handler that asks the detail screen's buy order business object to remove the order with
 * the detail's buyId, whichever button was pressed.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

import org.json.JSONException;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final PurchasedOrderDetail detail;

    ConfirmDeleteListener(PurchasedOrderDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            detail.buyOrderBusiness.removeBuyOrder(detail.buyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
