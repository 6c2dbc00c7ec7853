package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * Hands the click to IOInAddActivity.finishBaseActivity; it holds no state, so one instance serves.
 */
class SobLockAlertListener implements DialogInterface.OnClickListener {
    static final SobLockAlertListener INSTANCE = new SobLockAlertListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IOInAddActivity.finishBaseActivity(dialog, which);
    }
}
