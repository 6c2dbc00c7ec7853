/*
 * Focus-change listener for the package edit screen whose callback is empty, so focus changes set
 * off no recalculation here.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SaleProductPackageFocusListener implements View.OnFocusChangeListener {

	final SaleProductPackageEditActivity activity;
	
	SaleProductPackageFocusListener(SaleProductPackageEditActivity a) {
		activity = a;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
}
