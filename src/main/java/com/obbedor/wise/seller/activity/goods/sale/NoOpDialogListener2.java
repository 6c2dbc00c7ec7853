/*
 * Dialog button handler with an empty onClick, so pressing its button leaves the multi-warehouse
 * sale screen and its data untouched.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

/** No-op listener for dialogs. */
class NoOpDialogListener2 implements DialogInterface.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;

	NoOpDialogListener2(SaleAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// no-op
	}
}
