/*
 * Clears the search fields of ClearanceListActivity when tapped, leaving all the work to its
 * resetSearchFields method.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;

    class ClearFilterListener implements View.OnClickListener {
        final ClearanceListActivity activity;

        ClearFilterListener(ClearanceListActivity activity) {
            this.activity = activity;
        }

        @Override
		public void onClick(View view) {
			activity.resetSearchFields();
		}
    }
