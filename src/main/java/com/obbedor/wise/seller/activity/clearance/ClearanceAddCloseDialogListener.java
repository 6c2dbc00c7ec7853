/*
 * Dialog button handler that closes the add screen by finishing its activity, whichever button
 * index it is given.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;

class ClearanceAddCloseDialogListener implements DialogInterface.OnClickListener {
    private final ClearanceAddActivity activity;

    ClearanceAddCloseDialogListener(ClearanceAddActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
