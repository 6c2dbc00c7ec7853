/*
 * Dialog button handler that ends the add screen: any click finishes the activity, whatever button
 * index arrives.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;

class ClearanceAddFinishDialogListener implements DialogInterface.OnClickListener {
    private final ClearanceAddActivity activity;

    ClearanceAddFinishDialogListener(ClearanceAddActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
