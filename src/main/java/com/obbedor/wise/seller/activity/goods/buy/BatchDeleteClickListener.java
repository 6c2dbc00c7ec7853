/*
 * Opens BatchDeleteProductActivity from the purchase-return add screen when the attached view is
 * clicked, passing a type extra; nothing comes back to the owner here.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.goods.sale.order.BatchDeleteProductActivity;

class BatchDeleteClickListener implements View.OnClickListener {
    final PurchasedReturnAddActivity owner;

    BatchDeleteClickListener(PurchasedReturnAddActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The extra is the string "2", not an int, so the receiving screen has to read it as a
        // string.
        intent.putExtra("type", "2");
        intent.setClass(owner, BatchDeleteProductActivity.class);
        owner.startActivity(intent);
    }
}
