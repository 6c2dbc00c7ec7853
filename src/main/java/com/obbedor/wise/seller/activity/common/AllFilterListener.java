/*
 * Click handler for the all-items choice: it empties the selected id, sets the matching display
 * name, then finishes the activity with that result.
 */
package com.obbedor.wise.seller.activity.common;

import android.view.View;

class AllFilterListener implements View.OnClickListener{

	final CommonSearchSelectActivity activity;

	AllFilterListener(CommonSearchSelectActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 全部
		activity.selectedId = "";
		activity.selectedName = "全部";
		activity.finishWithResult();
	}

}
