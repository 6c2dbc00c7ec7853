/*
 * Click handler that opens the activity's slidingMenu, which must already be set when the click
 * arrives.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class SlidingMenuListener implements View.OnClickListener{
	final IONotInDetailActivity activity;
	SlidingMenuListener(IONotInDetailActivity act) {
		activity=act;
	}
	@Override
	public void onClick(View v) {
		activity.slidingMenu.showMenu();
	}
}
