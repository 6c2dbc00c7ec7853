/*
 * Launches the same product-class picker as ClassSelectClickListener, with the same extras and
 * request code 1. It reaches the activity through the activity field of the MyOnPageChangeListener
 * it holds.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ClassSelectPanelClickListener implements View.OnClickListener{
	final SaleReportListActivity.MyOnPageChangeListener panel;

	ClassSelectPanelClickListener(SaleReportListActivity.MyOnPageChangeListener panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		// productClassId is read when the click happens, not when the listener is built, so later
		// class changes are sent.
		it.putExtra("ClassId",panel.activity.productClassId);
		it.putExtra("ClassType",ActivityClassNames.merchandiseListActivity);
		it.setAction(ActivityClassNames.productClassListActivity);
		panel.activity.startActivityForResult(it, 1);
	}
}
