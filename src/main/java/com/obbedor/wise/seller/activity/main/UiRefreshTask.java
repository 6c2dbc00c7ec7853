/*
 * Timer task that fires on the Timer's background thread and posts a new RefreshStatusRunnable to
 * CustomMainActivity's UI thread on each run.
 */
package com.obbedor.wise.seller.activity.main;

import java.util.TimerTask;

class UiRefreshTask extends TimerTask {
    final CustomMainActivity activity;

    UiRefreshTask(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RefreshStatusRunnable(this));
    }
}
