/*
 * A timer task that calls onSettingResult on PrintImmediatelyActivity from the UI thread.
 */
package com.obbedor.wise.seller.activity.print;

import java.util.TimerTask;

class TipsTimerTask extends TimerTask {
   final PrintImmediatelyActivity activity;

   TipsTimerTask(PrintImmediatelyActivity printImmediatelyActivity) {
      super();
      this.activity = printImmediatelyActivity;
   }

   public void run() {
      // Timer tasks run on the Timer's own background thread, so the UI work is posted with
      // runOnUiThread.
      this.activity.runOnUiThread(new TipsTimerRunnable(this));
   }
}
