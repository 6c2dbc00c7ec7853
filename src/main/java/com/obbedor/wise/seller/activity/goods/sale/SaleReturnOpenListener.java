package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * Click that routes to handleBackPressed on the return screen.
 */
class SaleReturnOpenListener implements android.view.View.OnClickListener {
	final SaleReturnAddActivity activity;
	SaleReturnOpenListener(SaleReturnAddActivity a){
		activity = a;
	}
	@Override
	public void onClick(View v) {
		activity.exitOrConfirm();
	}
}
