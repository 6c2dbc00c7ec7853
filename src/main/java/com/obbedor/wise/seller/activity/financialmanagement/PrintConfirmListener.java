/*
 * When a dialog is confirmed, opens print preview for the bill just saved and closes the receive
 * form.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PrintConfirmListener implements android.content.DialogInterface.OnClickListener {
    final ReceiveAddActivity activity;

    PrintConfirmListener(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this.activity, PrintPreviewActivity.class);
        intent.putExtra("classType", ReceiveAddActivity.class.getName());
        intent.putExtra("BusiId", this.activity.savedBusiId);
        // Type "8" is sent for a payment and "7" for a receipt, and IsPay is passed as well.
        if (this.activity.isPay) {
            intent.putExtra("Type", "8");
        } else {
            intent.putExtra("Type", "7");
        }
        intent.putExtra("IsPay", this.activity.isPay);
        this.activity.startActivity(intent);
        // finish runs right after startActivity, so going back from the preview does not return to
        // this form.
        this.activity.finish();
    }
}
