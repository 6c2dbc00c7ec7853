package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

/** Saves when saveFlag is set, otherwise clears the sale items and finishes. */
class SaveOrExitDialogListener implements DialogInterface.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;
	final boolean saveFlag;

	SaveOrExitDialogListener(SaleAddForMultiWarehouseActivity activity, boolean saveFlag) {
		this.activity = activity;
		this.saveFlag = saveFlag;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (saveFlag)
			activity.backToSaleList();
		else {
			// listData and allSnMap are static and outlive this screen, so they are reset
			// before finishing.
			SaleAddForMultiWarehouseActivity.listData.clear();
			BaseActivity.allSnMap = null;
			activity.finish();
		}
	}
}
