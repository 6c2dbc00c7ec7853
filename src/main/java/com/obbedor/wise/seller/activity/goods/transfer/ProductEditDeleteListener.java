/*
 * View click handler that asks for confirmation before deleting the product;
 * ProductDeleteConfirmListener receives this listener and reaches the edit activity through its
 * field.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

// TransferProductEditActivity: delete click -> confirm
class ProductEditDeleteListener implements View.OnClickListener {
    final TransferProductEditActivity activity;

    ProductEditDeleteListener(TransferProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirm("确定删除该调拨商品吗?", new ProductDeleteConfirmListener(this));
    }
}
