/*
 * Confirm-button handler that deletes one return row chosen by a long press, using the position,
 * layout and row view held by ReturnItemLongClickListener.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class ConfirmReturnItemDeleteListener implements DialogInterface.OnClickListener {

    final ReturnItemLongClickListener listener;

    ConfirmReturnItemDeleteListener(ReturnItemLongClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {

    	// Serial numbers for the row are dropped first, and only when isOpenSn is on, snManage is
    	// nonzero and IsOpenIO is 0.
    	if(BaseActivity.isOpenSn&&listener.activity.snManage != 0&&BaseActivity.IsOpenIO == 0)
    		listener.activity.removeSnForPosition(listener.position);
    	
        // The same index is removed from productViews and listData so both stay aligned before
        // showListView redraws.
        listener.activity.productViews.remove(listener.position);
        listener.layout.removeView(listener.view);
        PurchasedReturnAddActivity.listData.remove(listener.position);

        listener.activity.showListView();
    }
}
