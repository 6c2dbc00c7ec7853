/*
 * Opens print preview with the loaded detail JSON as PrintData, always with Type "7"; otherwise it
 * matches PrintPreviewClickListener.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PrintReceiptClickListener implements android.view.View.OnClickListener {
    final ReceiveAddActivity activity;

    PrintReceiptClickListener(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // A null detailJson makes the tap a no-op. The JSON is sent as its string form, not as a
        // BusiId.
        if (this.activity.detailJson != null) {
            Intent intent = new Intent(this.activity, PrintPreviewActivity.class);
            intent.putExtra("classType", ReceiveAddActivity.class.getName());
            intent.putExtra("PrintData", this.activity.detailJson.toString());
            intent.putExtra("IsPay", this.activity.isPay);
            intent.putExtra("Type", "7");
            this.activity.startActivity(intent);
        }
    }
}
