/*
 * Clears the owning dialog's alertShown flag when the user confirms an alert, so
 * ProductScanDialog's plus and minus buttons can raise their next alert.
 */
package com.obbedor.app.core.views;

import android.content.DialogInterface;

class AlertConfirmListener implements DialogInterface.OnClickListener {

    final ProductScanDialog dialog;

    AlertConfirmListener(ProductScanDialog scanDialog) {
        dialog = scanDialog;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.alertShown = false;
    }
}
