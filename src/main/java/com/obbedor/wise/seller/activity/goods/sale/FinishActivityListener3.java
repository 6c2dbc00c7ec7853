/*
 * Dialog button handler that finishes the single-warehouse return activity it holds, for any
 * button pressed.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class FinishActivityListener3 implements DialogInterface.OnClickListener {
	final SaleReturnAddActivity activity;

	FinishActivityListener3(SaleReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
