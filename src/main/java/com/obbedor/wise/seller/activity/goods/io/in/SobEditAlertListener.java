/*
 * Dialog button handler that passes the dialog and the pressed-button index unchanged to
 * IOInAddActivity.closeActivity. It holds only that activity.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * Hands the click to IOInAddActivity.closeActivity.
 */
class SobEditAlertListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;

    SobEditAlertListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.closeActivity(dialog, which);
    }
}
