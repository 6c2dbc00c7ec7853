/*
 * Reaches the activity through the PayCheckRunnable that raised the network alert; pressing the
 * button calls goBack after that runnable has already cancelled the timer.
 */
package com.obbedor.wise.seller.activity.salepay;

import android.content.DialogInterface;

/** 网络异常提示对话框按钮：调用外层 goBack. */
class NetworkErrorDialogListener implements DialogInterface.OnClickListener {

    final PayCheckRunnable payCheck;

    NetworkErrorDialogListener(PayCheckRunnable payCheck) {
        this.payCheck = payCheck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        payCheck.timerTask.activity.goBack();
    }
}
