/*
 * Opens the bill-type selection screen with request code 1, passing the search screen's current
 * busiTypeId as extra "Id". The choice comes back through OverallSearchActivity's onActivityResult
 * with that request code.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class BusinessTypeClickListener implements View.OnClickListener {
	final OverallSearchTypeClickListener owner;

	BusinessTypeClickListener(OverallSearchTypeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(ActivityClassNames.overallBillTypeSelectActivity);
		intent.putExtra("Id", owner.activity.busiTypeId);
		owner.activity.startActivityForResult(intent, 1);
	}
}
