/*
 * View click handler that hands every click to TransferProductEditActivity.validateAndSave, doing
 * no checks of its own.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

// TransferProductEditActivity: click -> commitEdit
class ProductEditCommitListener implements View.OnClickListener {
    final TransferProductEditActivity activity;

    ProductEditCommitListener(TransferProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.validateAndSave();
    }
}
