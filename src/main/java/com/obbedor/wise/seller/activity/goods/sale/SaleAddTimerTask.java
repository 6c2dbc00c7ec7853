/*
 * A TimerTask whose run moves from the timer's thread to the activity's UI thread before starting
 * the network check.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import java.util.TimerTask;

class SaleAddTimerTask extends TimerTask {
    final SaleAddActivity activity;

    SaleAddTimerTask(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new SaleAddTimerRunnable(this));
    }
}
