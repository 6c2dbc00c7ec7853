/*
 * Retry handler for a ClearanceListActivity dialog: it shows mPullDownView again, hides
 * llNoDataRoot and calls onRefresh.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;
import android.view.View;

    class RetryDialogListener implements DialogInterface.OnClickListener {
        final ClearanceListActivity activity;

        RetryDialogListener(ClearanceListActivity activity) {
            this.activity = activity;
        }

        @Override
		public void onClick(DialogInterface dialog, int which) {
			// The two views are swapped back before onRefresh runs.
			activity.mPullDownView.setVisibility(View.VISIBLE);
			activity.llNoDataRoot.setVisibility(View.GONE);

			activity.onRefresh();
		}
    }
