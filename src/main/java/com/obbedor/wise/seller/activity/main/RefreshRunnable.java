/*
 * Calls the activity's refreshSyncState when run on the UI thread, reaching the activity through
 * the posting task's field.
 */
package com.obbedor.wise.seller.activity.main;

class RefreshRunnable implements Runnable {
    final RefreshTimerTask task;

    RefreshRunnable(RefreshTimerTask task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        task.activity.refreshSyncState();
    }
}
