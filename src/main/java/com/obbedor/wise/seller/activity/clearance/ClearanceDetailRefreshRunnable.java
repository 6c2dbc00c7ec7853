/*
 * Starts a fresh connection check each time it runs, passing an empty argument. The detail refresh
 * task posts it to the UI thread.
 */
package com.obbedor.wise.seller.activity.clearance;

import com.obbedor.app.core.startup.ConnectionChecker;

class ClearanceDetailRefreshRunnable implements Runnable {
    private final ClearanceDetailRefreshTask task;

    ClearanceDetailRefreshRunnable(ClearanceDetailRefreshTask task) { this.task = task; }

    @Override
    public void run() {
        new ConnectionChecker().execute("");
    }
}
