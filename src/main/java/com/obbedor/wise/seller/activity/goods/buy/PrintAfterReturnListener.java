/*
 * Dialog button handler used after a return bill is saved: it opens PrintPreviewActivity for that
 * bill with print type "4" and then closes the add screen.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PrintAfterReturnListener implements DialogInterface.OnClickListener {
    final PurchasedReturnAddActivity owner;

    PrintAfterReturnListener(PurchasedReturnAddActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(owner, PrintPreviewActivity.class);
        intent.putExtra("classType", PurchasedReturnDetailActivity.class.getName());
        // The bill is passed by its saved id as BusiId, whereas the detail screen's print button
        // passes the full bill text as PrintData.
        intent.putExtra("BusiId", owner.savedBillId);
        intent.putExtra("Type", "4");
        owner.startActivity(intent);
        // finish() follows startActivity, so the preview is launched before this screen leaves the
        // stack.
        owner.finish();
    }
}
