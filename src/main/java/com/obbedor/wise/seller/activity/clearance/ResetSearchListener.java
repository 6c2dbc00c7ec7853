/*
 * Resets ClearanceListActivity's search to an empty key with query type "2", then calls reLoad.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;

    class ResetSearchListener implements View.OnClickListener {
        final ClearanceListActivity activity;

        ResetSearchListener(ClearanceListActivity activity) {
            this.activity = activity;
        }

        @Override
		public void onClick(View view) {
			activity.searchKey = "";
			activity.queryType = "2";
			// Both fields are assigned before reLoad, so anything it reads from them sees the
			// reset values.
			activity.reLoad();
		}
    }
