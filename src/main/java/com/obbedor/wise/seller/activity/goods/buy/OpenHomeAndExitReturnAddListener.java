/*
 * Dialog button handler that starts the screen registered under inventoryCountsListActivity and
 * then finishes the return-adding activity.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class OpenHomeAndExitReturnAddListener implements DialogInterface.OnClickListener {

	final PurchasedReturnAddActivity activity;

	OpenHomeAndExitReturnAddListener(PurchasedReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int arg1) {

		Intent it = new Intent();
		it.setAction(ActivityClassNames.inventoryCountsListActivity);
		// The new screen is launched while the activity is still alive and is finished only
		// afterwards.
		activity.startActivity(it);
		activity.finish();
	}
}
