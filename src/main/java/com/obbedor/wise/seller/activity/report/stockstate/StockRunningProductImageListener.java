/*
 * Click handler that shows one product image on the stock running screen. The URL is fixed when
 * the listener is built.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.view.View;

class StockRunningProductImageListener implements android.view.View.OnClickListener
{

    final StockRunningActivity activity;
    final String imageUrl;

    StockRunningProductImageListener(StockRunningActivity runningActivity, String s)
    {
        activity = runningActivity;
        imageUrl = s;
    }

    @Override
    public void onClick(View view)
    {
        // The URL captured at construction is used here, so later changes on the activity do not
        // affect this listener.
        activity.showProductImage(imageUrl);
    }
}
