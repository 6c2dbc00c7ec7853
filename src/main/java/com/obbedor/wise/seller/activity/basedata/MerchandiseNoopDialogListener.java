/*
 * Dialog listener whose onClick is empty, so a button given this listener triggers nothing in the
 * merchandise list activity.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

class MerchandiseNoopDialogListener implements DialogInterface.OnClickListener {
    final MerchandiseListActivity activity;

    MerchandiseNoopDialogListener(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
