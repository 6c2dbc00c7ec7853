/*
 * Confirms removal of one returned product row, using the position, layout and row view captured
 * by the long-click listener that created it.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaleReturnDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final SaleReturnProductLongClickListener holder;
	SaleReturnDeleteConfirmListener(SaleReturnProductLongClickListener h){
		holder = h;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
   		// The static view list and data list are both indexed by holder.position, and both lose
   		// that entry before showListView is called.
   		SaleReturnAddActivity.merchandiseViewList.remove(holder.position);
   		holder.layout.removeView(holder.view);
   		SaleReturnAddActivity.listData.remove(holder.position);
		holder.activity.showListView();
	}
}
