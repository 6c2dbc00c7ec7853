/*
 * dispatchMessage is overridden without calling super. Every message, whatever its what, triggers
 * queryPendingBillStates, and handleMessage and posted callbacks never run.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.os.Handler;
import android.os.Message;

class SaleListMessageHandler extends Handler {
	final SaleListActivity saleListActivity;
	SaleListMessageHandler(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		saleListActivity.queryPendingBillStates();
	}
	
}
