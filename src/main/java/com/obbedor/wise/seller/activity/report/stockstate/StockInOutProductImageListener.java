/*
 * Click handler that asks the statistics activity to show the product image found at its
 * productImageUrl field.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.view.View;

class StockInOutProductImageListener implements android.view.View.OnClickListener{
    final StockInOutStatisticsActivity activity;

    StockInOutProductImageListener(StockInOutStatisticsActivity statisticsActivity)
    {
        activity = statisticsActivity;
    }

    @Override
    public void onClick(View view)
    {
        // The URL is read again on each click, so it always follows the activity's current value.
        activity.showProductImage(activity.productImageUrl);
    }
}
