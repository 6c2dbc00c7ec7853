/*
 * Print button handler on the purchase-return detail screen. Once the bill data is loaded, it
 * opens PrintPreviewActivity with the bill passed as text and print type "4".
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PrintDetailClickListener implements View.OnClickListener {
    final PurchasedReturnDetailActivity owner;

    PrintDetailClickListener(PurchasedReturnDetailActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        // While billData is still null the click does nothing and shows no message.
        if (owner.billData != null) {
            Intent intent = new Intent(owner, PrintPreviewActivity.class);
            intent.putExtra("classType", PurchasedReturnDetailActivity.class.getName());
            intent.putExtra("PrintData", owner.billData.toString());
            intent.putExtra("Type", "4");
            owner.startActivity(intent);
        }
    }
}
