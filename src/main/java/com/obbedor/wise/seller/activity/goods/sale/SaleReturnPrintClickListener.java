/*
 * Opens print preview for a saved sale return, then closes the return add screen. The extras name
 * SaleReturnDetailActivity as the class type and carry the saved return id as BusiId.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class SaleReturnPrintClickListener implements android.content.DialogInterface.OnClickListener {
	final SaleReturnAddActivity activity;
	SaleReturnPrintClickListener(SaleReturnAddActivity a){
		activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent printIntent = new Intent(activity,PrintPreviewActivity.class);
		printIntent.putExtra("classType", SaleReturnDetailActivity.class.getName());
		// savedReturnId must already be set by the time this dialog is shown.
		printIntent.putExtra("BusiId", activity.savedReturnId);
		// Type and IsMultiWarehouse are fixed strings. This handler always sends IsMultiWarehouse
		// as "0", whichever activity state applies.
		printIntent.putExtra("Type", "2");
		printIntent.putExtra("IsMultiWarehouse", "0");
		activity.startActivity(printIntent);
		activity.finish();
	}
}
