/*
 * Dialog button handler whose click takes no action; it only keeps the single-warehouse activity
 * reference.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class NoOpDialogListener3 implements DialogInterface.OnClickListener {
	final SaleReturnAddActivity activity;

	NoOpDialogListener3(SaleReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
