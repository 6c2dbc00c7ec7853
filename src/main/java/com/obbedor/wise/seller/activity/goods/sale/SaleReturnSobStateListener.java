/*
 * Dialog button handler that asks the sale return add activity to run querySOBState again,
 * whichever button is pressed.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaleReturnSobStateListener implements android.content.DialogInterface.OnClickListener {
	final SaleReturnAddActivity activity;
	SaleReturnSobStateListener(SaleReturnAddActivity a){
		activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.querySOBState();
	}
}
