/*
 * Opens the product-class picker: on click it builds an Intent carrying the activity's current
 * productClassId and a ClassType value, then starts it for a result.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ClassSelectClickListener implements View.OnClickListener{
	final SaleReportListActivity activity;

	ClassSelectClickListener(SaleReportListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		// The activity's field is read at click time, so the picker receives the class chosen most
		// recently.
		it.putExtra("ClassId", activity.productClassId);
		it.putExtra("ClassType",ActivityClassNames.merchandiseListActivity);
		it.setAction(ActivityClassNames.productClassListActivity);
		// The picker's result comes back to this activity tagged with request code 1.
		activity.startActivityForResult(it, 1);
	}
}
