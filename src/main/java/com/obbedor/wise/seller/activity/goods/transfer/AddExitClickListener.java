/*
 * View click handler that forwards every click to TransferAddActivity.confirmExit with the
 * argument false, without looking at the clicked view.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

// TransferAddActivity: click -> callSubmitBill(false)
class AddExitClickListener implements View.OnClickListener {
    final TransferAddActivity activity;

    AddExitClickListener(TransferAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmExit(false);
    }
}
