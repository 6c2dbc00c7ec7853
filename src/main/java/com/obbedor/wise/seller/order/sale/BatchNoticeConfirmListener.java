/*
 * Forwards each dialog button press, passing the dialog and the pressed button unchanged, to the
 * OrderOnlineSaleListActivity captured when the listener was built.
 */
package com.obbedor.wise.seller.order.sale;

import android.content.DialogInterface;

/**
 * Hands the click to OrderOnlineSaleListActivity.onBatchNoticeConfirm.
 */
class BatchNoticeConfirmListener implements DialogInterface.OnClickListener {
    final OrderOnlineSaleListActivity activity;

    BatchNoticeConfirmListener(OrderOnlineSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onBatchNoticeConfirm(dialog, which);
    }
}
