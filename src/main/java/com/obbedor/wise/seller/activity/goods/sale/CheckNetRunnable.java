/*
 * Starts a new CheckNetTask, passing an empty string, each time run is invoked, so no task
 * instance is reused between runs.
 */
package com.obbedor.wise.seller.activity.goods.sale;

class CheckNetRunnable implements Runnable {
    final CheckNetTimerTask loadTask;

    CheckNetRunnable(CheckNetTimerTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        new com.obbedor.app.core.task.CheckNetTask().execute("");
    }
}
