/*
 * Long-press handler for a product row that asks the user to confirm deletion. If the sale came
 * from a source order and one row remains, LastItemDeleteConfirmListener closes the screen.
 * Otherwise ProductDeleteConfirmListener removes the row.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

import java.util.Map;

class ProductLongClickListener2 implements View.OnLongClickListener {
	final SaleAddForMultiWarehouseActivity activity;
	final Map itemData;
    final int position;

    ProductLongClickListener2(SaleAddForMultiWarehouseActivity activity, Map itemData, int position) {
		this.activity = activity;
		this.itemData = itemData;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View view) {
        int count = SaleAddForMultiWarehouseActivity.listData.size();
        if (FormatUtil.isValidText(activity.sourceOrderId) && count == 1) {
            activity.confirm("哎呀！\n已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？", new LastItemDeleteConfirmListener(this));
        } else {
            activity.confirm("确定要删除该商品么？",
                    new ProductDeleteConfirmListener(this));
        }

		// Returning true consumes the long press, so no ordinary click is delivered afterwards.
		return true;
	}
}
