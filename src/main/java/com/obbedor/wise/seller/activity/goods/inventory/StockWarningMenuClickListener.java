/*
 * Click listener that opens the stock warning screen's sliding menu through showMenu.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class StockWarningMenuClickListener implements android.view.View.OnClickListener{
	final StockWarningActivity activity;
	StockWarningMenuClickListener(StockWarningActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.slidingMenu.showMenu();
	}
}
