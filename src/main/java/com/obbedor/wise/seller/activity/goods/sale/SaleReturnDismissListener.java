/*
 * Dialog button handler that only dismisses the dialog, leaving the sale return add activity open
 * and its data unchanged.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaleReturnDismissListener implements android.content.DialogInterface.OnClickListener {
	final SaleReturnAddActivity activity;
	SaleReturnDismissListener(SaleReturnAddActivity a){
		activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
