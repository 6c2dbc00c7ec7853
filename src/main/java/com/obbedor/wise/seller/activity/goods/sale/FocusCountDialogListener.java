/*
 * Dialog button handler that moves focus to the count field inside the continue-scan dialog.
 * requestFocusFromTouch comes first so the field can take focus in touch mode, then requestFocus.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.wise.seller.R;

class FocusCountDialogListener implements android.content.DialogInterface.OnClickListener {
    FocusCountDialogListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.continueScanDialog.findViewById(R.id.count).requestFocusFromTouch();
        activity.continueScanDialog.findViewById(R.id.count).requestFocus();
    }
}
