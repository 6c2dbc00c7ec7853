/*
 * After a clearance is saved, opens the print preview for it and closes the add screen.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class ClearanceAddPrintDialogListener implements DialogInterface.OnClickListener {
    private final ClearanceAddActivity activity;

    ClearanceAddPrintDialogListener(ClearanceAddActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The preview gets the detail class name, savedWoId under BusiId and Type "11". finish
        // runs after startActivity, so back does not return to the add screen.
        Intent intent = new Intent(activity, PrintPreviewActivity.class);
        intent.putExtra("classType", ClearanceDetailActivity.class.getName());
        intent.putExtra("BusiId",activity.savedWoId);
        intent.putExtra("Type","11");
        activity.startActivity(intent);
        activity.finish();
    }
}
