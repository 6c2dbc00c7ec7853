/*
 * Starts deletion of a product line by opening the edit activity's confirm dialog, which asks
 * whether to remove this product from the bill. Removal is left to ConfirmDeleteProductListener.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class DeleteProductClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    DeleteProductClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.confirm("确认要从单据中删除该商品吗?", new ConfirmDeleteProductListener(this));
    }
}
