/*
 * Dialog button handler holding an IOOutDetailActivity. It passes the dialog and the
 * pressed-button index unchanged to onDialogFinish.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

/**
 * Hands the click to IOOutDetailActivity.onDialogFinish.
 */
class DialogFinishListener implements DialogInterface.OnClickListener {
    final IOOutDetailActivity activity;

    DialogFinishListener(IOOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogFinish(dialog, which);
    }
}
