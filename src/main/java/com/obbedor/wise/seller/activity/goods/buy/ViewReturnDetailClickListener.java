/*
 * Click handler for one line of the purchase-return detail screen. It opens that line's product
 * detail through an intent action. The intent carries the bill id, type "2", the product id, the
 * tax-rate and IO flags, and the line's remark and detail id.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;

import java.util.Map;

class ViewReturnDetailClickListener implements View.OnClickListener {
    final PurchasedReturnDetailActivity owner;
    final String productId;
    final Map extras;

    ViewReturnDetailClickListener(PurchasedReturnDetailActivity activity, String productId, Map extras) {
        this.owner = activity;
        this.productId = productId;
        this.extras = extras;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        it.putExtra("BillId", owner.billId);
        it.putExtra("Type", "2");
        it.putExtra("ProductId", productId);
        it.putExtra("IsOpenTaxRate", owner.openTaxRate);
        // Both ReturnRemark and the detail id must be in the row map; a missing entry throws
        // NullPointerException on toString().
        it.putExtra("ReturnRemark", extras.get("ReturnRemark").toString());
        it.putExtra("BusiDetailId", extras.get(PurchasedModifyDataAdapter.PARAM_Id).toString());
        it.setAction(ActivityClassNames.buyDetailProductActivity);
        it.putExtra("IsOpenIO", owner.isRealTimeIO);
        // It starts from BaseActivity.baseAct rather than owner, so the launch goes through
        // whichever activity that static holds.
        BaseActivity.baseAct.startActivity(it);
    }
}
