/*
 * Click handler that asks the info detail activity to run returnInventoryInfo; the clicked view is
 * ignored.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class InfoDetailClickListener implements View.OnClickListener{
	final InventoryInfoDetailActivity activity;
	InfoDetailClickListener(InventoryInfoDetailActivity paramInventoryInfoDetailActivity)
	{
		activity = paramInventoryInfoDetailActivity;
	}
	
	  public void onClick(View v) {
		  activity.returnInventoryInfo();
	  }
}
