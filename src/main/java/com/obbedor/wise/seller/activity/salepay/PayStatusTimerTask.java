/*
 * TimerTask whose run executes on the Timer's background thread and only posts a PayCheckRunnable
 * to the UI thread, where the check can show dialogs.
 */
package com.obbedor.wise.seller.activity.salepay;

import java.util.TimerTask;

/**
 * 定时任务：在主线程中执行网络检测.
 */
class PayStatusTimerTask extends TimerTask {

    final SalePayCodeActivity activity;

    PayStatusTimerTask(SalePayCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new PayCheckRunnable(this));
    }
}
