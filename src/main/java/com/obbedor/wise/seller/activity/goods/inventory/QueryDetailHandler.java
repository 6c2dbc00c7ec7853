/*
 * Handler for the query detail screen: a SENSOR_SHAKE message runs the activity's sharkAction
 * unless BaseActivity.IsOpenHelpPage is set, checked when the message is handled; other codes get
 * only the base Handler handling.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class QueryDetailHandler extends Handler
{
    final InventoryQueryDetailActivity activity;

    QueryDetailHandler(InventoryQueryDetailActivity paramInventoryQueryDetailActivity)
    {
        activity = paramInventoryQueryDetailActivity;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(msg.what)
        {
        case BaseActivity.SENSOR_SHAKE:
            if(!BaseActivity.IsOpenHelpPage)
                activity.sharkAction();
            break;
        }
    }
}
