/*
 * Handler for the sale list that acts only on SENSOR_SHAKE messages. It calls sharkAction unless a
 * help page is open, and ignores every other message code.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class SaleListHandler extends Handler {
	final SaleListActivity saleListActivity;
	
	SaleListHandler(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case BaseActivity.SENSOR_SHAKE:
			if (!BaseActivity.IsOpenHelpPage) {
				saleListActivity.sharkAction();
			}
			break;
		default:
			break;
		}
	}
}
