/*
 * View click handler that delegates to the owning activity's exitOrConfirm method, whichever view
 * was clicked.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SaleReturnExitOrConfirmListener implements android.view.View.OnClickListener {
	final SaleReturnAddActivity activity;
	SaleReturnExitOrConfirmListener(SaleReturnAddActivity a){
		activity = a;
	}
	@Override
	public void onClick(View v) {
		activity.exitOrConfirm();
	}
}
