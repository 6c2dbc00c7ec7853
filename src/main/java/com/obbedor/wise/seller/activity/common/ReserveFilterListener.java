/*
 * Click handler for the reserve choice: it stores a fixed id and display name, then finishes the
 * activity with them.
 */
package com.obbedor.wise.seller.activity.common;

import android.view.View;

class ReserveFilterListener implements View.OnClickListener{

	final CommonSearchSelectActivity activity;

	ReserveFilterListener(CommonSearchSelectActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        // Assigned through the class name, so this id is shared static state, not a field of this
        // activity instance.
        CommonSearchSelectActivity.selectedId = "00000000-0000-0000-0000-000000000000";
        activity.selectedName = "预订";
		activity.finishWithResult();
	}

}
