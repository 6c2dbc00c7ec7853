/*
 * Dialog button handler that finishes the owning sale return add activity, whichever button is
 * pressed.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaleReturnCloseListener implements android.content.DialogInterface.OnClickListener {
	final SaleReturnAddActivity activity;
	SaleReturnCloseListener(SaleReturnAddActivity a){
		activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
