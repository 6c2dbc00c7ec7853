/*
 * Dialog button handler that does nothing, so pressing the button only closes the dialog; the
 * stored activity is never read.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

class UnitNoopDialogListener implements DialogInterface.OnClickListener {
    final UnitListActivity activity;

    UnitNoopDialogListener(UnitListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
    }
}
