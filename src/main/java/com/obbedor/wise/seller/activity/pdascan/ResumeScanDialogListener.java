/*
 * Dialog click handler that calls PdaScanActivity.applyScanCount, whichever button was pressed.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.content.DialogInterface;

class ResumeScanDialogListener implements DialogInterface.OnClickListener {
    final PdaScanActivity activity;

    ResumeScanDialogListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.applyScanCount();
    }
}
