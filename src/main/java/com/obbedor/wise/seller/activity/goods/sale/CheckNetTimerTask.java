/*
 * Timer task that moves work from the Timer thread onto the activity's UI thread by posting a
 * CheckNetRunnable built from this task.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import java.util.TimerTask;

class CheckNetTimerTask extends TimerTask {
    final ContinuePayActivity activity;

    CheckNetTimerTask(ContinuePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new CheckNetRunnable(this));
    }
}
