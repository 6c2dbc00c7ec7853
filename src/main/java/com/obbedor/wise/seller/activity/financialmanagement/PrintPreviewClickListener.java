/*
 * Opens print preview with the loaded detail JSON as PrintData, always with Type "8" whatever
 * isPay holds.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PrintPreviewClickListener implements android.view.View.OnClickListener {
    final ReceiveAddActivity activity;

    PrintPreviewClickListener(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Does nothing until detailJson is set, so a tap before the detail has loaded is ignored.
        if (this.activity.detailJson != null) {
            Intent intent = new Intent(this.activity, PrintPreviewActivity.class);
            intent.putExtra("classType", ReceiveAddActivity.class.getName());
            intent.putExtra("PrintData", this.activity.detailJson.toString());
            intent.putExtra("IsPay", this.activity.isPay);
            intent.putExtra("Type", "8");
            this.activity.startActivity(intent);
        }
    }
}
