/*
 * Dialog button that opens print preview for the saved purchase order. It passes the detail class
 * name, the activity's buyId and type "10", then finishes the entry activity.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PrintPreviewClickListener implements DialogInterface.OnClickListener {
    final PurchasedOrderAdd activity;

    PrintPreviewClickListener(PurchasedOrderAdd a) { this.activity = a; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, PrintPreviewActivity.class);
        intent.putExtra("classType", PurchasedOrderDetail.class.getName());
        intent.putExtra("BusiId", activity.buyId);
        intent.putExtra("Type", "10");
        activity.startActivity(intent);
        // Finishing after startActivity closes the entry screen while the preview opens.
        activity.finish();
    }
}
