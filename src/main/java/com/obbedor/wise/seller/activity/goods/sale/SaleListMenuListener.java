/*
 * Menu button handler that clears focus from the search field and hides the soft keyboard, then
 * opens the sliding menu.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SaleListMenuListener implements View.OnClickListener {

	final SaleListActivity saleListActivity;
	
	SaleListMenuListener(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	@Override
	public void onClick(View v) {
		// Focus is cleared and the keyboard hidden first, so the keyboard is not left over the
		// opened menu.
		saleListActivity.et_key.clearFocus();
		((InputMethodManager) saleListActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				saleListActivity.et_key.getWindowToken(), 0);
		saleListActivity.slidingMenu.showMenu();
	}
}
