package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * Hands the click to IOInAddActivity.ignoreDialog; it holds no state, so one instance serves.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
    static final ExitCancelListener INSTANCE = new ExitCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IOInAddActivity.ignoreDialog(dialog, which);
    }
}
