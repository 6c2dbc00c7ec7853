/*
 * Dialog button listener that passes the dialog and the pressed button's index unchanged to the
 * warehouse save screen, which decides what each button does.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

/**
 * Hands the click to WarehouseSaveActivity.onCompatibleModeConfirm.
 */
class CompatibleModeListener implements DialogInterface.OnClickListener {
    final WarehouseSaveActivity activity;

    CompatibleModeListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onCompatibleModeConfirm(dialog, which);
    }
}
