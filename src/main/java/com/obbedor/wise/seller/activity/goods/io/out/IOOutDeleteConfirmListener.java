/*
 * Dialog-side partner of IOOutDeleteClickListener on the same IOOutProductEditActivity. It passes
 * the dialog and the button index to onDeleteConfirm.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

/**
 * Hands the click to IOOutProductEditActivity.onDeleteConfirm.
 */
class IOOutDeleteConfirmListener implements DialogInterface.OnClickListener {
    final IOOutProductEditActivity activity;

    IOOutDeleteConfirmListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDeleteConfirm(dialog, which);
    }
}
