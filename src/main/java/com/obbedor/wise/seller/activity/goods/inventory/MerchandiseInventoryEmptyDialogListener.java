/*
 * Dialog button listener for the merchandise select list whose callback body is empty, so the
 * button runs no code of its own.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class MerchandiseInventoryEmptyDialogListener implements android.content.DialogInterface.OnClickListener {
    MerchandiseInventoryEmptyDialogListener(MerchandiseInventorySelectListActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

    final MerchandiseInventorySelectListActivity activity;
}
