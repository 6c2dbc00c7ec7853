/*
 * Dialog button listener for StockWarningActivity whose onClick is empty, so that button triggers
 * nothing here.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class StockWarningDialogCancelListener implements DialogInterface.OnClickListener{
	final StockWarningActivity activity;
	StockWarningDialogCancelListener(StockWarningActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
