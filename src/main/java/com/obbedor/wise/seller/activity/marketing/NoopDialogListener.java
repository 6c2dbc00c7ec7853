/*
 * Dialog button listener whose onClick takes no action; it keeps a reference to a
 * ShareResultHandler given at construction.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {
	final private LittleBiggerActivity.ShareResultHandler handler;

	NoopDialogListener(LittleBiggerActivity.ShareResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
