/*
 * Dialog button listener that passes the dialog and the pressed button's index unchanged to the
 * warehouse save screen's onDeleteConfirmedAlt, which decides what each button does.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

/**
 * Hands the click to WarehouseSaveActivity.onDeleteConfirmedAlt.
 */
class DeleteOnlineListener implements DialogInterface.OnClickListener {
    final WarehouseSaveActivity activity;

    DeleteOnlineListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDeleteConfirmedAlt(dialog, which);
    }
}
