/*
 * Click handler that opens the sliding menu held by the stock state activity.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.view.View;

class StockStateMenuListener implements android.view.View.OnClickListener
{

    final StockStateActivity activity;

    StockStateMenuListener(StockStateActivity stockStateActivity)
    {
        activity = stockStateActivity;
    }

    @Override
    public void onClick(View view)
    {
        // This runs on every click, so slidingMenu must be set before the first click arrives.
        activity.slidingMenu.showMenu();
    }
}
