package com.obbedor.wise.seller.activity.goods.inventory;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class StockWarningHandler extends Handler{
	final StockWarningActivity activity;
	StockWarningHandler(StockWarningActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		switch(msg.what)
		{
			// Message 10 (a shake) opens the help page. It is skipped while the static flag shows any help
			// page open.
			case BaseActivity.SENSOR_SHAKE:
				if(!BaseActivity.IsOpenHelpPage)
				{
					activity.sharkAction();
				}
				break;
		}
	}
}
