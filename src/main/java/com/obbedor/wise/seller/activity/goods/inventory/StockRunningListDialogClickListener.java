/*
 * Dialog button listener for StockRunningListActivity with an empty onClick body, so that button
 * runs no activity code.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class StockRunningListDialogClickListener implements DialogInterface.OnClickListener{
	final StockRunningListActivity activity;
	StockRunningListDialogClickListener(StockRunningListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
