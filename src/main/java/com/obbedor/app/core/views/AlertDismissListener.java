package com.obbedor.app.core.views;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener{
    final BusiContinueScanProductDialog dialog;

    AlertDismissListener(BusiContinueScanProductDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.onAlertDismissed(dialogInterface, which);
    }
}
