/*
 * Asks the user to confirm deleting the return product being edited. The removal itself happens in
 * DeleteProductConfirmListener, which reaches the activity through this listener.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class DeleteProductClickListener2 implements View.OnClickListener {
    final SaleReturnProductEditActivity activity;
    DeleteProductClickListener2(SaleReturnProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.confirm("确定删除该退货商品吗？", new DeleteProductConfirmListener(DeleteProductClickListener2.this));
    }
}
