/*
 * Save-button handler that, like the confirm button, only calls
 * IONotInDetailActivity.checkAndSubmit.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class NotInSaveListener implements View.OnClickListener{
	final IONotInDetailActivity activity;
	NotInSaveListener(IONotInDetailActivity act) {
		activity=act;
	}
	
	@Override
	public void onClick(View v) {
		activity.checkAndSubmit();
	}
	
}
