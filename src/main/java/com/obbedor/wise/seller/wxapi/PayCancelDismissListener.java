/*
 * Closes the payment result activity when the cancelled-payment alert's button is pressed,
 * whichever button it was.
 */
package com.obbedor.wise.seller.wxapi;

import android.content.DialogInterface;

class PayCancelDismissListener implements DialogInterface.OnClickListener
{
	final WXPayEntryActivity activity;

	PayCancelDismissListener(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
