/*
 * Runs on the UI thread and calls onSettingResult through the task's activity.
 */
package com.obbedor.wise.seller.activity.print;

class TipsTimerRunnable implements Runnable {
   final TipsTimerTask task;

   TipsTimerRunnable(TipsTimerTask tipsTimerTask) {
      super();
      this.task = tipsTimerTask;
   }

   public void run() {
      this.task.activity.onSettingResult();
   }
}
