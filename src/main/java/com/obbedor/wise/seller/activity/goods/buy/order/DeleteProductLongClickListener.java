/*
 * Long-pressing a product row asks for confirmation before it is deleted.
 * RemoveItemConfirmListener reads the activity and position captured here.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class DeleteProductLongClickListener implements View.OnLongClickListener {
    final PurchasedOrderAdd activity;
    final int position;

    DeleteProductLongClickListener(PurchasedOrderAdd a, int pos) {
        this.activity = a; this.position = pos;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.confirm("确定要删除该商品么？", new RemoveItemConfirmListener(this));
        // Returning true consumes the long press.
        return true;
    }
}
