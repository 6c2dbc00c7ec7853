/*
 * Timer task that runs on the timer's background thread and hands each tick to the UI thread as a
 * ConnectionCheckRunnable.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import java.util.TimerTask;

class PollingTimerTask extends TimerTask {
    final SaleAddForMultiWarehouseActivity activity;

    PollingTimerTask(SaleAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ConnectionCheckRunnable(this));
    }
}
