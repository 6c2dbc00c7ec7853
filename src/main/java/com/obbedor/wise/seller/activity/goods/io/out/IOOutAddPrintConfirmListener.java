/*
 * Dialog button listener that opens print preview for the bill held in the activity's ioId and
 * then finishes the add activity.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class IOOutAddPrintConfirmListener implements DialogInterface.OnClickListener {
    final IOOutAddActivity activity;

    IOOutAddPrintConfirmListener(IOOutAddActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this.activity, PrintPreviewActivity.class);
        intent.putExtra("classType", IOOutDetailActivity.class.getName());
        intent.putExtra("IsIO", true);
        // The bill is identified by BusiId, while the detail screen's print button sends the whole
        // bill as PrintData.
        intent.putExtra("BusiId", this.activity.ioId);
        intent.putExtra("Type", "6");
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
