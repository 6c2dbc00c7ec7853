/*
 * Print button on the clearance detail screen that opens the print preview with the whole loaded
 * record.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class ClearanceDetailPrintClickListener implements View.OnClickListener {
    private final ClearanceDetailActivity activity;

    ClearanceDetailPrintClickListener(ClearanceDetailActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // Nothing happens until writeOffData is loaded. The record travels as its JSON text under
        // PrintData, not as an id, together with Type "11".
        if(activity.writeOffData != null){
            Intent intent = new Intent(activity, PrintPreviewActivity.class);
            intent.putExtra("classType", ClearanceDetailActivity.class.getName());
            intent.putExtra("PrintData",activity.writeOffData.toString());
            intent.putExtra("Type","11");
            activity.startActivity(intent);
        }
    }
}
