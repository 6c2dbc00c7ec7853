/*
 * Dialog button handler for SNSelectListActivity whose onClick ignores the dialog and the button
 * index, and takes no action at all.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    private final SNSelectListActivity activity;

    NoOpDialogClickListener(SNSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
