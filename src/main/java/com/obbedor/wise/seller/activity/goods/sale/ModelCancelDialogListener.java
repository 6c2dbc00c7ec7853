/*
 * Dialog button handler for the model selection activity; its onClick body is empty, so clicking
 * this button runs no code of its own.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class ModelCancelDialogListener implements DialogInterface.OnClickListener {
    final MerchandiseModelSelectListActivity activity;

    ModelCancelDialogListener(MerchandiseModelSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
