/*
 * Timer task that, on each run, has the batch activity's outBusiness query the batch outbound
 * state.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import java.util.TimerTask;

import org.json.JSONException;

class BatchIOOutRefreshTask extends TimerTask {
    final BatchIOOutActivity activity;

    BatchIOOutRefreshTask(BatchIOOutActivity batchIOOutActivity) {
        this.activity = batchIOOutActivity;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        try {
            this.activity.outBusiness.iOOutBatchState();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
