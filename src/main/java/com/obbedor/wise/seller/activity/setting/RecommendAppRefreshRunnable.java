/*
 * Runnable run on the UI thread that advances the recommend screen's banner by calling
 * setNowSelect on the task's activity.
 */
package com.obbedor.wise.seller.activity.setting;

class RecommendAppRefreshRunnable implements Runnable {
   final RecommendAppRefreshTask task;

   RecommendAppRefreshRunnable(RecommendAppRefreshTask task)
   {
      super();
      this.task = task;
   }

   public void run()
   {
       task.activity.bannerView.setNowSelect();
   }
}
