/*
 * Dialog button handler for the purchased-goods selection list that takes no action on click; the
 * owner reference it holds is never read.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class SelectListEmptyDialogListener implements DialogInterface.OnClickListener {
    final MerchandisePurchasedSelectListActivity owner;

    SelectListEmptyDialogListener(MerchandisePurchasedSelectListActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
