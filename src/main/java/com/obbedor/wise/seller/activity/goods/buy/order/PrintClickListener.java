/*
 * Opens the print preview screen for the detail's order data on click, passing the data as a
 * string with the detail class name and type code "10".
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PrintClickListener implements View.OnClickListener {
    final PurchasedOrderDetail detail;

    PrintClickListener(PurchasedOrderDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // Until order data is loaded, the click is ignored and nothing opens.
        if (detail.orderData != null) {
            Intent intent = new Intent(detail, PrintPreviewActivity.class);
            intent.putExtra("classType", PurchasedOrderDetail.class.getName());
            intent.putExtra("PrintData", detail.orderData.toString());
            intent.putExtra("Type", "10");
            detail.startActivity(intent);
        }
    }
}
