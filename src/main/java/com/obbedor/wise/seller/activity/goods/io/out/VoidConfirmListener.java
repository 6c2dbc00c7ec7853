/*
 * Runs the void once the user confirms, passing the long-click listener's bill id and the
 * activity's onlineOrderId to iOOutWriteBack.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

import org.json.JSONException;

class VoidConfirmListener implements DialogInterface.OnClickListener {
	final VoidBillLongClickListener parentListener;
	VoidConfirmListener(VoidBillLongClickListener voidBillLongClickListener) {
		parentListener = voidBillLongClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			parentListener.activity.ioBusiness.iOOutWriteBack(parentListener.billId, parentListener.activity.onlineOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
