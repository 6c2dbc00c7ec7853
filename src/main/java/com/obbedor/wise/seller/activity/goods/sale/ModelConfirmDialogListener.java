package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

/**
 * Dialog confirm button. All confirm logic is in the activity's finishWithResult().
 */
class ModelConfirmDialogListener implements DialogInterface.OnClickListener {
    final MerchandiseModelSelectListActivity activity;

    ModelConfirmDialogListener(MerchandiseModelSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult();
    }
}
