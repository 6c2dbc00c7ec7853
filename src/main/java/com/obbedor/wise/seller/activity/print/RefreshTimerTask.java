/*
 * A timer task that calls readIntentExtras on PrintImmediatelyActivity from the UI thread.
 */
package com.obbedor.wise.seller.activity.print;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
   final PrintImmediatelyActivity activity;

   RefreshTimerTask(PrintImmediatelyActivity printImmediatelyActivity) {
      super();
      this.activity = printImmediatelyActivity;
   }

   public void run() {
      // Timer tasks run on the Timer's own background thread, so the UI work is posted with
      // runOnUiThread.
      this.activity.runOnUiThread(new RefreshUiRunnable(this));
   }
}
