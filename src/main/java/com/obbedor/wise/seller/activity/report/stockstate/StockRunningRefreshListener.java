/*
 * Dialog button handler that retries loading on the stock running screen. It shows the pull-down
 * list again, hides the no-data view and then refreshes.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.content.DialogInterface;
import android.view.View;

class StockRunningRefreshListener
    implements android.content.DialogInterface.OnClickListener
{

    final StockRunningActivity activity;

    StockRunningRefreshListener(StockRunningActivity runningActivity)
    {
        this.activity = runningActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        // The views are switched before onRefresh is called, so the list is visible again before
        // the refresh starts.
        this.activity.mPullDownView.setVisibility(View.VISIBLE);
        this.activity.llNoDataRoot.setVisibility(View.GONE);
        this.activity.onRefresh();
    }
}
