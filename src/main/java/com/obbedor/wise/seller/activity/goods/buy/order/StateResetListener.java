/*
 * Dialog handler that submits audit state "0" through the detail screen, whichever dialog button
 * was pressed.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

class StateResetListener implements DialogInterface.OnClickListener {
    final PurchasedOrderDetail detail;

    StateResetListener(PurchasedOrderDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        detail.submitAuditState("0");
    }
}
