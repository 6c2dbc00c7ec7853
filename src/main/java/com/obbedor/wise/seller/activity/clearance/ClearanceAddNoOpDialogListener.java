/*
 * Dialog button handler for the add screen whose click does nothing, leaving the dialog's own
 * behavior as the only effect.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;

class ClearanceAddNoOpDialogListener implements DialogInterface.OnClickListener {
    private final ClearanceAddActivity activity;

    ClearanceAddNoOpDialogListener(ClearanceAddActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}
