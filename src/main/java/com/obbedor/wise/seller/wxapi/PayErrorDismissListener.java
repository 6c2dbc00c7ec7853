/*
 * Closes the payment result activity when the payment-error alert's button is pressed, ignoring
 * which button it was.
 */
package com.obbedor.wise.seller.wxapi;

import android.content.DialogInterface;

class PayErrorDismissListener implements DialogInterface.OnClickListener
{
	final WXPayEntryActivity activity;

	PayErrorDismissListener(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
