/*
 * Dialog button handler with an empty onClick; its button runs no code here beyond the dialog's
 * own handling.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

class SelectListNoOpListener implements DialogInterface.OnClickListener {
    final MerchandiseTransferSelectListActivity activity;

    SelectListNoOpListener(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
