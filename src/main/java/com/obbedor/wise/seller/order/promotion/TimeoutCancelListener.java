package com.obbedor.wise.seller.order.promotion;

import android.content.DialogInterface;

/** The time-out dialog's 取消: does nothing beyond letting the dialog close. */
class TimeoutCancelListener implements DialogInterface.OnClickListener {
    static final TimeoutCancelListener INSTANCE = new TimeoutCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
