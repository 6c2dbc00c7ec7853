/*
 * Dialog click handler with an empty onClick, so a press runs no code of its own; the activity
 * reference is only stored.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener{
	final InventoryCountsNewActivity activity;

	NoOpDialogListener(InventoryCountsNewActivity paramInventoryCountsNewActivity)
	{
		activity = paramInventoryCountsNewActivity;
	}
	
	public void onClick(DialogInterface d, int w) {
	}
}
