/*
 * Dialog click handler that moves input focus to the price field inside the continue-scan dialog.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.content.DialogInterface;

import com.obbedor.wise.seller.R;

class FocusPriceDialogListener implements DialogInterface.OnClickListener {
    final PdaScanActivity activity;

    FocusPriceDialogListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // requestFocusFromTouch lets the field take focus even in touch mode; requestFocus then
        // follows as a second request.
        activity.continueScanDialog.findViewById(R.id.price).requestFocusFromTouch();
        activity.continueScanDialog.findViewById(R.id.price).requestFocus();
    }
}
