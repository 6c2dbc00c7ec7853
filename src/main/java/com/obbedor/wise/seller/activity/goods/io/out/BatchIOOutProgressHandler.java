/*
 * Applies batch export progress to the activity's bar and, at 100, dismisses the shared progress
 * dialog and calls query.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.os.Handler;
import android.os.Message;

class BatchIOOutProgressHandler extends Handler
{
    final BatchIOOutActivity activity;

    public void handleMessage(Message msg)
    {
        // Only message code 273 is handled and every other code is ignored.
        if (msg.what != 273)
        {
            return;
        }
        else
        {
            activity.batchProgress = activity.batchProgressTarget;
            // The bar only moves forward, so a target below its current value leaves it unchanged.
            if (activity.progressBar.getProgress() < activity.batchProgress)
            {
                activity.progressBar.setProgress(activity.batchProgress);
            }
            if (activity.batchProgress == 100)
            {
                BatchIOOutActivity.progressDialog.dismiss();
                activity.query();
            }
            
            return;
        }
    }

    BatchIOOutProgressHandler(BatchIOOutActivity batchioactivity)
    {
        super();
        activity = batchioactivity;
    }
}
