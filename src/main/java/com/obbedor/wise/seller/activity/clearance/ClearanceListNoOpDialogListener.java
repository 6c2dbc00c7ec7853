/*
 * Dialog button handler for the clearance list that does nothing when clicked, whatever button
 * index it receives.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;

class ClearanceListNoOpDialogListener implements DialogInterface.OnClickListener {
    final ClearanceListActivity activity;

    ClearanceListNoOpDialogListener(ClearanceListActivity a) { activity = a; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}
