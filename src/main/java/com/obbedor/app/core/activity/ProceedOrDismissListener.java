/*
 * Dialog button handler that sets the static BaseActivity.canNext when built with true, and
 * otherwise dismisses the dialog.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;

class ProceedOrDismissListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	final boolean proceed;

	ProceedOrDismissListener(BaseActivity baseActivity, boolean flag) {
		activity = baseActivity;
		proceed = flag;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// canNext is only ever set to true here, never cleared.
		if (proceed) {
			BaseActivity.canNext = true;
		} else {
			dialog.dismiss();
		}
	}
}
