/*
 * Dialog button handler for leaving the single-warehouse return screen. It clears the activity's
 * saleId and the shared BaseActivity.allSnMap, finishes the activity, and then sets the static
 * flag BaseListActivity.isRunReloadOnce to true.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final SaleReturnAddActivity activity;

	ExitConfirmListener(SaleReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.saleId = "";
		BaseActivity.allSnMap = null;
		activity.finish();
		BaseListActivity.isRunReloadOnce  = true;
	}
}
