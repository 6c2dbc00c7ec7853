/*
 * Dialog button handler that finishes the held ContinuePayActivity when clicked, whatever button
 * or dialog is passed in.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class ContinuePayCancelListener2 implements DialogInterface.OnClickListener{
	final ContinuePayActivity continuePayActivity;
	ContinuePayCancelListener2(ContinuePayActivity continuePayActivity){
		this.continuePayActivity = continuePayActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		continuePayActivity.finish();
	}
}
