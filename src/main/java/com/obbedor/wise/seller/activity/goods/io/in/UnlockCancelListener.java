/*
 * Cancel-side dialog handler for IOInAddActivity. It forwards the dialog and the button index to
 * closeActivityOnCancel and adds no logic.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * Hands the click to IOInAddActivity.closeActivityOnCancel.
 */
class UnlockCancelListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;

    UnlockCancelListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.closeActivityOnCancel(dialog, which);
    }
}
