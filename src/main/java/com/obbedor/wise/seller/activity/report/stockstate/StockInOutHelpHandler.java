/*
 * Handler for the statistics screen that reacts to shake messages by calling the activity's
 * sharkAction, unless the help page is open.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class StockInOutHelpHandler extends Handler
{

    final StockInOutStatisticsActivity activity;

    StockInOutHelpHandler(StockInOutStatisticsActivity statisticsActivity)
    {
        super();
        this.activity = statisticsActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
            case BaseActivity.SENSOR_SHAKE:
                // The static IsOpenHelpPage flag blocks the action while help is showing. Messages
                // with any other what code match no case and are ignored.
                if(!BaseActivity.IsOpenHelpPage)
                    this.activity.sharkAction();

                break;
        }
    }
}
