/*
 * Bridges a dialog button to the outbound detail screen, forwarding both the dialog and the
 * pressed button's index, so the activity receives the same arguments the dialog supplied.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

/**
 * Hands the click to IOOutDetailActivity.writeBackOutOrder.
 */
class WriteBackConfirmListener implements DialogInterface.OnClickListener {
    final IOOutDetailActivity activity;

    WriteBackConfirmListener(IOOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.writeBackOutOrder(dialog, which);
    }
}
