/*
 * Cancel button handler for the dialog that MerchandiseDeleteConfirmListener shows when state is
 * 3; its onClick is empty, so the click does nothing of its own.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

class MerchandiseCancelListener implements DialogInterface.OnClickListener {
    final MerchandiseDeleteConfirmListener parent;

    MerchandiseCancelListener(MerchandiseDeleteConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
