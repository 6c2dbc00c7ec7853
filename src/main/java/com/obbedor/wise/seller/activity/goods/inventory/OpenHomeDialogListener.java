/*
 * Dialog click handler that starts the inventory count list screen through an intent action, then
 * finishes the new-count activity.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class OpenHomeDialogListener implements DialogInterface.OnClickListener{
	final InventoryCountsNewActivity activity;
	OpenHomeDialogListener(InventoryCountsNewActivity paramInventoryCountsNewActivity)
	{
		activity = paramInventoryCountsNewActivity;
	}
	
	public void onClick(DialogInterface d, int w) {
		Intent intent = new Intent();
		intent.setAction(ActivityClassNames.inventoryCountsListActivity);
		activity.startActivity(intent);
		// Finishing after the start removes the new-count screen, so Back does not return to it.
		activity.finish();
	}
}
