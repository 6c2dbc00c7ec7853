/*
 * Dialog button handler that passes the dialog and the pressed-button index unchanged to
 * IOInAddActivity.finishWithResult. It holds only the activity reference.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * Hands the click to IOInAddActivity.finishWithResult.
 */
class PrintCancelListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;

    PrintCancelListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult(dialog, which);
    }
}
