/*
 * Timer task for the detail screen. On each timer tick it hands a connection-check runnable to the
 * activity's UI thread instead of running it on the timer thread.
 */
package com.obbedor.wise.seller.activity.clearance;

import java.util.TimerTask;

class ClearanceDetailRefreshTask extends TimerTask {
    private final ClearanceDetailActivity activity;

    ClearanceDetailRefreshTask(ClearanceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ClearanceDetailRefreshRunnable(this));
    }
}
