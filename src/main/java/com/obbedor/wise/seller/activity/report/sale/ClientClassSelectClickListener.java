/*
 * Starts the contacts class selection screen by intent action rather than by explicit class,
 * sending the sale report list's current clientClassId and an ActionType of 111.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ClientClassSelectClickListener implements View.OnClickListener{
	/**
	 * The activity's clientClassId is read at click time, so the ClassId extra carries the value
	 * current when pressed.
	 */
	final SaleReportListActivity activity;

	ClientClassSelectClickListener(SaleReportListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		it.setAction(ActivityClassNames.contactsClassSelectActivity);
		it.putExtra("ClassId",activity.clientClassId);
		it.putExtra("ActionType", 111);
		// The request code 111 matches ActionType, so onActivityResult receives the result under
		// 111.
		activity.startActivityForResult(it, 111);
	}
}
