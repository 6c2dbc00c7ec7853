/*
 * Dialog button handler that opens PrintPreviewActivity for the transfer whose id is in
 * activity.tranId, then finishes TransferAddActivity.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

// TransferAddActivity: print click -> PrintPreviewActivity
class AddPrintListener implements DialogInterface.OnClickListener {
    final TransferAddActivity activity;

    AddPrintListener(TransferAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent subIntent = new Intent(activity, PrintPreviewActivity.class);
        // The preview gets the detail screen's class name rather than this screen's, the bill id
        // under BusiId and a fixed Type code.
        subIntent.putExtra("classType", TransferDetailActivity.class.getName());
        subIntent.putExtra("BusiId", activity.tranId);
        subIntent.putExtra("Type", "12");
        activity.startActivity(subIntent);

        activity.finish();
    }
}
