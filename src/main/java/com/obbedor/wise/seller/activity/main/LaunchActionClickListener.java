/*
 * Dialog button handler that starts the activity for the
 * ActivityClassNames.inventoryCountsListActivity action by implicit intent. It then finishes
 * OverallSearchActivity, so the search screen is not left on the back stack.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class LaunchActionClickListener implements DialogInterface.OnClickListener {
	final OverallSearchActivity activity;

	LaunchActionClickListener(OverallSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(ActivityClassNames.inventoryCountsListActivity);

		activity.startActivity(intent);
		activity.finish();
	}
}
