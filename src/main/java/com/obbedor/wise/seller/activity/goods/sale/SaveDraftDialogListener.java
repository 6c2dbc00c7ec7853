package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaveDraftDialogListener implements DialogInterface.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;

	SaveDraftDialogListener(SaleAddForMultiWarehouseActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Passes false to backReload. The dialog and button index are ignored.
		activity.backReload(false);
	}
}
