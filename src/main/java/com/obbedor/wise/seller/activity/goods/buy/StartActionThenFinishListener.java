/*
 * Dialog button handler that opens the inventory counts list through an implicit action and then
 * closes the purchase screen.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class StartActionThenFinishListener implements DialogInterface.OnClickListener {

	final PurchasedAddActivity activity;

	StartActionThenFinishListener(PurchasedAddActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent it = new Intent();
		it.setAction(ActivityClassNames.inventoryCountsListActivity);
		// The start call comes before finish, while the purchase screen is still running and
		// serves as the launch context.
		activity.startActivity(it);
		activity.finish();
	}
}
