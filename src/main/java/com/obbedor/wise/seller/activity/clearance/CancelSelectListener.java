/*
 * Handles the cancel tap on SelectReceivePayListActivity: it hands the activity's current
 * overdue-only flag and account date back to the caller, then closes the screen.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.Intent;
import android.view.View;

    class CancelSelectListener implements View.OnClickListener {
        final SelectReceivePayListActivity activity;

        CancelSelectListener(SelectReceivePayListActivity activity) {
            this.activity = activity;
        }

        @Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.putExtra("IsOnlyShowOverdueBillRecord", activity.onlyShowOverdue);
			intent.putExtra("AccountDate", activity.accountDate);
			// Result code 0 equals Activity.RESULT_CANCELED, yet the two extras still go back with
			// it.
			activity.setResult(0, intent);
		    activity.finish();
		}
    }
