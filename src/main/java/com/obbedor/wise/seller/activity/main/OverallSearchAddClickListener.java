/*
 * Opens the bill-type selection screen with request code 1 and passes the current busiTypeId as
 * extra "Id"; the result returns to this activity's onActivityResult.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class OverallSearchAddClickListener implements View.OnClickListener {
	final OverallSearchActivity activity;

	OverallSearchAddClickListener(OverallSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(ActivityClassNames.overallBillTypeSelectActivity);
		intent.putExtra("Id", activity.busiTypeId);
		activity.startActivityForResult(intent, 1);
	}
}
