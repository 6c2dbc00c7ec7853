/*
 * Long-click listener for one product row that asks for confirmation and hands itself to the
 * confirm listener, which removes the row at the stored position.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class SaleOrderAddMultiWarehouseProductDeleteListener implements View.OnLongClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;
    final int position;

    SaleOrderAddMultiWarehouseProductDeleteListener(SaleOrderAddForMultiWarehouseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.confirm("确定要删除该商品么？", new SaleOrderAddMultiWarehouseProductDeleteConfirmListener(this));
        // Returning true consumes the long click, so no ordinary click fires for the same touch.
        return true;
    }
}
