/*
 * Dialog button handler that closes the receive-add screen by finishing its activity, whichever
 * button index is passed in.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

class ReceiveAddExitListener implements DialogInterface.OnClickListener {
    final ReceiveAddActivity activity;

    ReceiveAddExitListener(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
