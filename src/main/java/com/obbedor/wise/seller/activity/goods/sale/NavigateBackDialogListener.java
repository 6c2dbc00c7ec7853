package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.AppConstants;

class NavigateBackDialogListener implements DialogInterface.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;

	NavigateBackDialogListener(SaleReturnAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent it = new Intent();
		// An activity must handle ACTION_NAVIGATE_BACK, or startActivity throws
		// ActivityNotFoundException before finish is reached.
		it.setAction(AppConstants.ACTION_NAVIGATE_BACK);
		activity.startActivity(it);
		activity.finish();
	}
}
