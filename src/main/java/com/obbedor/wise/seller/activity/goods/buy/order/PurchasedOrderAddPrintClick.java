/*
 * Dialog button listener that opens the print preview screen for the business id given at
 * construction.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PurchasedOrderAddPrintClick implements DialogInterface.OnClickListener {
    final PurchasedOrderAdd orderAdd;
    final String busiId;

    PurchasedOrderAddPrintClick(PurchasedOrderAdd paramPurchasedOrderAdd, String paramString) {
        orderAdd = paramPurchasedOrderAdd;
        busiId = paramString;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        Intent localIntent = new Intent(orderAdd,
                PrintPreviewActivity.class);
        localIntent.putExtra("BusiId", busiId);
        // The preview screen receives the class name of PurchasedOrderDetail as classType and the
        // fixed string "10" as Type, along with BusiId.
        localIntent.putExtra("classType", PurchasedOrderDetail.class.getName());
        localIntent.putExtra("Type", "10");
        orderAdd.startActivity(localIntent);
    }
}
