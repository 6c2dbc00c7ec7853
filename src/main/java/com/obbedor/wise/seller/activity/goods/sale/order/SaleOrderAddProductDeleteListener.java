/*
 * Long-click listener for one SaleOrderAdd product row that shows a delete confirmation carrying
 * itself, so the confirm handler can read its activity and position.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class SaleOrderAddProductDeleteListener implements View.OnLongClickListener {
    final SaleOrderAdd activity;
    final int position;

    SaleOrderAddProductDeleteListener(SaleOrderAdd activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.confirm("确定要删除该商品么？",new SaleOrderAddProductDeleteConfirmListener(this));
        return true;
    }
}
