/*
 * Dialog button handler that opens the inventory counts list screen through an implicit intent
 * action, then finishes the sale return add activity.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class SaleReturnInventoryCountsListener implements android.content.DialogInterface.OnClickListener {
	final SaleReturnAddActivity activity;
	SaleReturnInventoryCountsListener(SaleReturnAddActivity a){
		activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent mIntent = new Intent();
		mIntent.setAction(ActivityClassNames.inventoryCountsListActivity);
		activity.startActivity(mIntent);
		// Finishing after startActivity leaves the counts list on top, with the return screen
		// removed from the back stack.
		activity.finish();
		return;
	}
}
