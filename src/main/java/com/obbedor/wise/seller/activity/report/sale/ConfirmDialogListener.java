/*
 * On the dialog's confirm button, shows the pull-down list for the active tab and hides that tab's
 * no-data panel, then asks the activity to refresh. tabType "0" selects the first tab's views; any
 * other value selects the second.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.DialogInterface;
import android.view.View;

class ConfirmDialogListener implements DialogInterface.OnClickListener{
	final SaleReportListActivity activity;

	ConfirmDialogListener(SaleReportListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//刷新界面
		if("0".equals(activity.tabType)){
			activity.mPullDownView_one.setVisibility(View.VISIBLE);
			activity.llNoDataRoot_one.setVisibility(View.GONE);
		}
		else {
			activity.mPullDownView_two.setVisibility(View.VISIBLE);
			activity.llNoDataRoot_two.setVisibility(View.GONE);
		}

		// The refresh runs for both tabs, after the visibility change.
		activity.onRefresh();
	}
}
