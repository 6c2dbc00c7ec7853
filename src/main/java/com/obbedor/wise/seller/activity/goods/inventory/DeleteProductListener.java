/*
 * Delete button on the product edit screen: it opens a confirm dialog and leaves the removal to
 * ConfirmDeleteProductListener, which uses this listener to reach the activity.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class DeleteProductListener implements View.OnClickListener{
    final InventoryProductEditActivity activity;

    DeleteProductListener(InventoryProductEditActivity paramInventoryProductEditActivity)
    {
        activity = paramInventoryProductEditActivity;
    }
    public void onClick(View v) {
        activity.confirm("确定删除该盘点商品吗?", new ConfirmDeleteProductListener(this));
    }
}
