/*
 * Dialog button handler for OverallSearchActivity whose onClick has an empty body, so a click on
 * its button runs no extra code.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final OverallSearchActivity activity;

	EmptyDialogClickListener(OverallSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
