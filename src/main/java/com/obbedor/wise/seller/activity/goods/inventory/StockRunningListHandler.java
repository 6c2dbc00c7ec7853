/*
 * Handler for StockRunningListActivity that acts only on BaseActivity.SENSOR_SHAKE, calling
 * sharkAction while BaseActivity.IsOpenHelpPage is false; other message codes are ignored.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class StockRunningListHandler extends Handler{
	final StockRunningListActivity activity;
	StockRunningListHandler(StockRunningListActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		switch(msg.what)
		{
			case BaseActivity.SENSOR_SHAKE:
				if(!BaseActivity.IsOpenHelpPage)
				{
					activity.sharkAction();
				}
				break;
		}
	}
}
