/*
 * Posted to the UI thread by PollingTimerTask each time that task fires; every run creates and
 * executes a new ConnectionChecker.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import com.obbedor.app.core.startup.ConnectionChecker;

class ConnectionCheckRunnable implements Runnable {
    final PollingTimerTask owner;

    ConnectionCheckRunnable(PollingTimerTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        //异步操作
        new ConnectionChecker().execute("");
    }
}
