/*
 * Finishes the quick-menu screen with result code 1, which the calling activity receives in
 * onActivityResult.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

class QuickMenuCloseListener implements View.OnClickListener {
	final ManageQuickMenuActivity activity;

	QuickMenuCloseListener(ManageQuickMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.setResult(1);
		activity.finish();
	}
}
