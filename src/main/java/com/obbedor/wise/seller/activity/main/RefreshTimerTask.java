/*
 * A Timer runs this task on its own background thread, so run only posts a RefreshRunnable with
 * runOnUiThread, and the sync-state refresh happens where views may be touched.
 */
package com.obbedor.wise.seller.activity.main;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask
{
    final MainWithFragmentsActivity activity;

    RefreshTimerTask(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        activity.runOnUiThread(new RefreshRunnable(this));
    }
}
