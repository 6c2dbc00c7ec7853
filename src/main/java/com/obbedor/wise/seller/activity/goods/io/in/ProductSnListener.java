/*
 * Opens a serial-number screen for the product in IOInProductEditActivity, choosing the screen by
 * business type. Type 4 with isSaleReturn, and type 7, both open the selection list; they differ
 * only in which detail id they pass. Every other type opens the add-serial-number screen. The
 * shared static snList is sent as text when present, followed by the common product and warehouse
 * extras.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.FormatUtil;

class ProductSnListener implements View.OnClickListener{
	final IOInProductEditActivity activity;
	ProductSnListener(IOInProductEditActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only busiType values 4 and 7 reach the list screen; any other value falls through to the
		// add screen.
		if(4 == FormatUtil.parseIntSafe(activity.busiType) &&
				activity.isSaleReturn){
			intent.setAction(ActivityClassNames.snSelectListActivity);
			// Key casing differs by target: the list screen gets "classType" and "SNList", while
			// the add screen gets "ClassType" and "SnList".
			intent.putExtra("classType","IOInEdit");
			intent.putExtra("BusiDetailId", activity.busiDetailId);
			if(IOInProductEditActivity.snList != null){
				intent.putExtra("SNList", IOInProductEditActivity.snList.toString());
			}
		}else if(7 == FormatUtil.parseIntSafe(activity.busiType)){
			intent.setAction(ActivityClassNames.snSelectListActivity);
			intent.putExtra("classType","IOInEdit");
			intent.putExtra("BusiDetailId", activity.relateHasDetailIOId);
			if(IOInProductEditActivity.snList != null){
				intent.putExtra("SNList", IOInProductEditActivity.snList.toString());
			}
		}else{
			intent.setAction(ActivityClassNames.addSNAction);
			intent.putExtra("ClassType","IOInEdit");
			if(IOInProductEditActivity.snList != null){
				intent.putExtra("SnList", IOInProductEditActivity.snList.toString());
			}
		}
		intent.putExtra("BusiType",activity.busiType);
		intent.putExtra("ProductId", activity.productId);
		intent.putExtra("WarehouseId", activity.warehouseId);
		intent.putExtra("BranchName", activity.branchName);
		intent.putExtra("WarehouseName", activity.warehouseName);
		// The count travels as a string extra.
		intent.putExtra("IONCount", ""+activity.pendingCount);
		intent.putExtra("Position", activity.position);
		
		// The screen is launched from BaseActivity.baseContext, not from the activity field.
		BaseActivity.baseContext.startActivity(intent);
	}
	
}
