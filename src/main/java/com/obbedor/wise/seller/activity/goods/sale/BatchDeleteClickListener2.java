/*
 * Opens BatchDeleteProductActivity from the multi-warehouse sale return screen and passes the
 * string extra type "1".
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.goods.sale.order.BatchDeleteProductActivity;

class BatchDeleteClickListener2 implements View.OnClickListener {
    final SaleReturnAddForMultiWarehouseActivity activity;

    BatchDeleteClickListener2(SaleReturnAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent it = new Intent();
        it.putExtra("type","1");
        it.setClass(activity, BatchDeleteProductActivity.class);
        // Started with startActivity, so no result comes back through onActivityResult.
        activity.startActivity(it);
    }
}
