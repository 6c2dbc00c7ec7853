/*
 * Confirm-button handler that removes a long-pressed return product row, using the position,
 * layout and view stored in ReturnProductLongClickListener.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class ConfirmReturnProductDeleteListener implements DialogInterface.OnClickListener {

	final ReturnProductLongClickListener listener;

	ConfirmReturnProductDeleteListener(ReturnProductLongClickListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Serial numbers go first, and only when isOpenSn is on, snManage is nonzero and IsOpenIO
		// is 0.
		if (BaseActivity.isOpenSn && listener.activity.snManage != 0 && BaseActivity.IsOpenIO == 0)
			listener.activity.removeSnForPosition(listener.position);

		// productViews and listData lose the same index, which keeps their positions matched for
		// showListView.
		listener.activity.productViews.remove(listener.position);
		listener.layout.removeView(listener.view);
		PurchasedReturnAddActivity.listData.remove(listener.position);

		listener.activity.showListView();
	}
}
