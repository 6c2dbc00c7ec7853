/*
 * Long-press handler for a row that asks for delete confirmation; when the screen came from an
 * order and one item is left, confirming closes the screen instead.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

class DeleteItemLongClickListener implements View.OnLongClickListener {

	final PurchasedAddActivity activity;
	final int position;

	DeleteItemLongClickListener(PurchasedAddActivity act, int position) {
		this.activity = act;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View view) {
		int saleCount = PurchasedAddActivity.listData.size();
		if(activity.isFromOrder && saleCount == 1){
			activity.confirm("哎呀！\n已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？",
					new FinishAfterDeleteListener(this));
		}else{
			activity.confirm("确定要删除该商品么？",
					new ConfirmDeleteItemListener(this));
		}
		// Returning true marks the long press as consumed.
		return true;
	}
}
