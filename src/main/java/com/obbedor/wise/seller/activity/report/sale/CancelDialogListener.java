/*
 * Holds a SaleReportListActivity reference for a dialog button whose click handler takes no
 * action.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
	final SaleReportListActivity activity;

	CancelDialogListener(SaleReportListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
