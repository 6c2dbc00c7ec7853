/*
 * Opens the activity named by commonHasHeadSelectActivity with ActionType "1", the dialog's
 * current warehouseId and the multi-warehouse flag, and waits for its result under request code
 * 80.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

//点击仓库选择
class WarehouseClickListener implements View.OnClickListener{
	boolean isMultiWarehouse;
	ProductScanDialog dialog;
	WarehouseClickListener(ProductScanDialog productScanDialog,boolean isMultiWarehouse){
		dialog=productScanDialog;
		this.isMultiWarehouse = isMultiWarehouse;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(ActivityClassNames.commonHasHeadSelectActivity);
		intent.putExtra("ActionType", "1");
		intent.putExtra("SelectedId", dialog.warehouseId);
		intent.putExtra("IsMultiWarehouse", isMultiWarehouse);
		
		((Activity)ProductScanDialog.context).startActivityForResult(intent, 80);
	}
	
}
