/*
 * Print button handler for the purchase detail screen that sends the loaded buyData, serialized
 * with toString(), as PrintData rather than sending a record id.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

/**
 * Print click listener for PurchasedDetailActivity.
 *
 * Starts PrintPreviewActivity with the already-loaded buyInfo as PrintData.
 */
class PurchasedDetailPrintClickListener implements View.OnClickListener {

    final PurchasedDetailActivity activity;

    PurchasedDetailPrintClickListener(PurchasedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While buyData is null the tap does nothing: no intent is built and no screen opens.
        if (activity.buyData != null) {
            Intent intent = new Intent(activity, PrintPreviewActivity.class);
            intent.putExtra("classType", PurchasedDetailActivity.class.getName());
            intent.putExtra("PrintData", activity.buyData.toString());
            // Type "3" matches the value sent by the purchase editor's print handler.
            intent.putExtra("Type", "3");
            activity.startActivity(intent);
        }
    }
}
