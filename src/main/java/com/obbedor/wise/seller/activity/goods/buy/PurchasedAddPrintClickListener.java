/*
 * Dialog button handler that hands the saved purchase to the print preview and then closes the
 * editor.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

/**
 * Dialog click listener for PurchasedAddActivity.
 *
 * Starts PrintPreviewActivity with the saved buy record id, then finishes the
 * editor.
 */
class PurchasedAddPrintClickListener implements DialogInterface.OnClickListener {

    final PurchasedAddActivity activity;

    PurchasedAddPrintClickListener(PurchasedAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent(activity, PrintPreviewActivity.class);
        // The class name of PurchasedDetailActivity, not of this editor, is sent as classType,
        // together with the record id as BusiId and Type "3".
        intent.putExtra("classType", PurchasedDetailActivity.class.getName());
        intent.putExtra("BusiId",activity.buyId);
        intent.putExtra("Type", "3");
        activity.startActivity(intent);
        // finish() runs right after startActivity, so the editor leaves the back stack and going
        // back from the preview does not return to it.
        activity.finish();
    }
}
