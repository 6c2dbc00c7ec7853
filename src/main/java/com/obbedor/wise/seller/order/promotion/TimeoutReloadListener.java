package com.obbedor.wise.seller.order.promotion;

import android.content.DialogInterface;

/** The time-out dialog's 确定: loads the notice list again. */
class TimeoutReloadListener implements DialogInterface.OnClickListener {
    final NoticeOrderListActivity activity;

    TimeoutReloadListener(NoticeOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reLoad();
    }
}
