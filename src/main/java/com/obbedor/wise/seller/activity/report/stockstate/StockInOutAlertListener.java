/*
 * Click handler that opens an alert on the stock in/out statistics screen, built from the
 * activity's availableStockTip and stockCheckTip plus two literal strings.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.view.View;

class StockInOutAlertListener
    implements android.view.View.OnClickListener
{

    final StockInOutStatisticsActivity activity;

    StockInOutAlertListener(StockInOutStatisticsActivity statisticsActivity)
    {
        this.activity = statisticsActivity;
    }

    @Override
    public void onClick(View view)
    {
        // Both tips are read when the click happens, not when the listener is built, so later
        // changes to the activity's fields show up.
        this.activity.alert(this.activity.availableStockTip, this.activity.stockCheckTip, "\u63D0\u793A", "\u77E5\u9053\u4E86", null, 1);
    }
}
