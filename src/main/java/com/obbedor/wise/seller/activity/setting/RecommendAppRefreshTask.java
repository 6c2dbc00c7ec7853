/*
 * Timer task that, on each tick, posts a RecommendAppRefreshRunnable to the UI thread, because
 * views must be updated there rather than on the timer's thread.
 */
package com.obbedor.wise.seller.activity.setting;

import java.util.TimerTask;

class RecommendAppRefreshTask extends TimerTask {
   final RecommendAppActivity activity;

   RecommendAppRefreshTask(RecommendAppActivity recommendappactivity)
   {
      super();
      activity = recommendappactivity;
   }

   public void run()
   {
       activity.runOnUiThread(new RecommendAppRefreshRunnable(this));
   }
}
