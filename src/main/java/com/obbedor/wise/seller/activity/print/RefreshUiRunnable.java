/*
 * Runs on the UI thread and calls readIntentExtras through the task's activity.
 */
package com.obbedor.wise.seller.activity.print;

class RefreshUiRunnable implements Runnable {
   final RefreshTimerTask task;

   RefreshUiRunnable(RefreshTimerTask refreshTimerTask) {
      super();
      this.task = refreshTimerTask;
   }

   public void run() {
      this.task.activity.readIntentExtras();
   }
}
