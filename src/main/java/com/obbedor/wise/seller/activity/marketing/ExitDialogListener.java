/*
 * Dialog button listener that finishes the activity held by the given AlertHandler, whichever
 * button was pressed.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final private InfluenceActivity.AlertHandler handler;

	ExitDialogListener(InfluenceActivity.AlertHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.finish();
	}
}
