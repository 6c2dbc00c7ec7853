/*
 * Starts a new CheckNetTask with an empty argument on each run; SaleAddTimerTask posts this
 * runnable to the UI thread.
 */
package com.obbedor.wise.seller.activity.goods.sale;

class SaleAddTimerRunnable implements Runnable {
    final SaleAddTimerTask timerTask;

    SaleAddTimerRunnable(SaleAddTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        new com.obbedor.app.core.task.CheckNetTask().execute("");
    }
}
