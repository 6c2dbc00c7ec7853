/*
 * Dialog click handler whose flag, fixed when it is built, picks the action: true calls
 * goToInventoryList, while false clears the shared static listData and finishes the new-count
 * activity.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class SaveConfirmListener2 implements DialogInterface.OnClickListener{
	final InventoryCountsNewActivity activity;
	final boolean navigate;

	SaveConfirmListener2(InventoryCountsNewActivity paramInventoryCountsNewActivity,
			boolean paramBoolean)
	{
		activity = paramInventoryCountsNewActivity;
		navigate = paramBoolean;
	}
   	
	public void onClick(DialogInterface d, int w)
	{
		if(navigate){
			activity.goToInventoryList(); 
		}else{
		    InventoryCountsNewActivity.listData.clear();
		    activity.finish();
		}
	}
   }
