/*
 * Dialog click handler that finishes the new inventory count activity it was built with; the
 * dialog and the button index are ignored.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener{
	final InventoryCountsNewActivity activity;
	CancelExitListener(InventoryCountsNewActivity paramInventoryCountsNewActivity)
	{
		activity = paramInventoryCountsNewActivity;
	}
   	
	public void onClick(DialogInterface d, int w)
	{
		activity.finish();
	}
}
