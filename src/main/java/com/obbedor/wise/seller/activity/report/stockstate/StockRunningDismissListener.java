/*
 * Dialog button handler tied to the stock running screen. Its click callback does no work of its
 * own.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.content.DialogInterface;

class StockRunningDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final StockRunningActivity activity;

    StockRunningDismissListener(StockRunningActivity runningActivity)
    {
        this.activity = runningActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
    }
}
