package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PrintPreviewDialogListener implements DialogInterface.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;

	PrintPreviewDialogListener(SaleReturnAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Opens the print preview for busiId with Type "2" and IsMultiWarehouse "1", so
		// busiId must be set before this dialog is shown.
		Intent printIt = new Intent(activity, PrintPreviewActivity.class);
		printIt.putExtra("classType", SaleReturnDetailActivity.class.getName());
		printIt.putExtra("BusiId", activity.busiId);
		printIt.putExtra("Type", "2");
		printIt.putExtra("IsMultiWarehouse", "1");
		activity.startActivity(printIt);
		// The form is finished after the preview starts, so going back skips it.
		activity.finish();
	}
}
