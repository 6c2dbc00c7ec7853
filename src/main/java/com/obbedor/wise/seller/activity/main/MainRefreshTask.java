/*
 * A timer task that hands each tick to the UI thread as a SysStatusRefresher, so view updates
 * never run on the timer's thread.
 */
package com.obbedor.wise.seller.activity.main;

import java.util.TimerTask;

class MainRefreshTask extends TimerTask {
    final MainActivity activity;

    MainRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new SysStatusRefresher(this));
    }
}
