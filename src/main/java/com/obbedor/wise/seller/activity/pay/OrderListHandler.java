/*
 * Handler for OrderListActivity that acts only on message code 10, opening the help page through
 * sharkAction unless BaseActivity says it is already open, so repeated signals don't open it
 * twice.
 */
package com.obbedor.wise.seller.activity.pay;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class OrderListHandler extends Handler{
	OrderListHandler(OrderListActivity orderListActivity){
		this.orderListActivity = orderListActivity;
	}
	
	final OrderListActivity orderListActivity;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		int nowMsg = msg.what;
		switch(nowMsg){
		case 10:
            //监测到摇一摇，调转使用说明页面
			if(!BaseActivity.IsOpenHelpPage)
				orderListActivity.sharkAction();
			break;
		}
	}
}
