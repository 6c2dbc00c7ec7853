/*
 * Click listener that opens the SN list screen with Type 2 and the product activity's takId, built
 * the same way as the Type 1 and Type 3 listeners.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;

class InventoryCountsDetailProductTypeTwoClickListener implements View.OnClickListener{
	final InventoryCountsDetailProductActivity activity;
	InventoryCountsDetailProductTypeTwoClickListener(InventoryCountsDetailProductActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		
		  Intent i1 = new Intent();
		  i1.putExtra("Type", 2);
		  i1.putExtra("TakId", activity.takId);
		  i1.setAction(ActivityClassNames.inventoryCountsDetailSNListActivity);
		  // The launch goes through the static BaseActivity.baseAct, not the product activity held
		  // here, so it uses whichever activity that field holds at click time.
		  BaseActivity.baseAct.startActivity(i1);
		
	}

}
