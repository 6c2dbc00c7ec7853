/*
 * Dialog button handler that finishes the multi-warehouse sale screen without cancelling its timer
 * or clearing its list data.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class QuitActivityDialogListener implements DialogInterface.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;

	QuitActivityDialogListener(SaleAddForMultiWarehouseActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
