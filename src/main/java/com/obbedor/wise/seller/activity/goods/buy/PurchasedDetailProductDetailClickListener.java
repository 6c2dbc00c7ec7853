/*
 * Click handler on the purchase product detail screen that starts the activity registered for the
 * ActivityClassNames.snDisplayActivity action. It passes the product, detail-line and bill ids
 * read from the activity at click time, plus a product name fixed when the listener is built.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;

/**
 * Click listener for PurchasedDetailProductActivity.
 *
 * Opens the SN display screen with product id, busi-detail id, bill id,
 * product name and IsOpenIO flag.
 */
class PurchasedDetailProductDetailClickListener implements View.OnClickListener {

    final PurchasedDetailProductActivity activity;
    final String productName;

    PurchasedDetailProductDetailClickListener(PurchasedDetailProductActivity activity, String productName) {
        this.activity = activity;
        this.productName = productName;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.snDisplayActivity);
        intent.putExtra("ProductId",activity.productId);
        intent.putExtra("BusiDetailId",activity.busiDetailId);
        intent.putExtra("BusiId",activity.billId);
        intent.putExtra("ProductName",productName);
        // The activity's isOpenIO value travels under the key BillIsOpenIO, not IsOpenIO.
        intent.putExtra("BillIsOpenIO",activity.isOpenIO);
        // The intent is started from the static BaseActivity.baseAct rather than from this
        // listener's activity, so whichever activity that field holds at click time launches it.
        BaseActivity.baseAct.startActivity(intent);
    }
}
