/*
 * Dialog click handler that finishes the new-count activity it holds, whatever dialog or button
 * index the click reports.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener{
   	final InventoryCountsNewActivity activity;
   	ExitDialogListener(InventoryCountsNewActivity paramInventoryCountsNewActivity)
   	{
   		activity = paramInventoryCountsNewActivity;
   	}
	
	public void onClick(DialogInterface d, int w)
	{
		activity.finish();
	}
}
