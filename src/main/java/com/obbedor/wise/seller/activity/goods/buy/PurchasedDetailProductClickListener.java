package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.adapter.PurchaseSaveAdapter;

import java.util.Map;

/**
 * Click listener on a product row in PurchasedDetailActivity.
 *
 * Opens the product detail for the given row, passing bill id, detail id,
 * product id, tax-rate flag, real-time-io flag, and remark.
 */
class PurchasedDetailProductClickListener implements View.OnClickListener {

    final PurchasedDetailActivity activity;
    final Map params;
    final String productId;

    PurchasedDetailProductClickListener(PurchasedDetailActivity activity, Map params, String productId) {
        this.activity = activity;
        this.params = params;
        this.productId = productId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("BillId",activity.buyId);
        intent.putExtra("Type", "1");
        // params must hold both the adapter's id key and BuyRemark. A missing entry makes
        // toString() throw a NullPointerException.
        intent.putExtra("BusiDetailId", params.get(PurchaseSaveAdapter.idKey).toString());
        intent.putExtra("ProductId",productId);
        intent.putExtra("IsOpenTaxRate", activity.isOpenTaxRate);
        intent.putExtra("IsOpenIO", activity.isRealTimeIO);
        intent.putExtra("BuyRemark", params.get("BuyRemark").toString());
        // The screen is resolved by action name. The bill-level tax-rate and real-time-io flags
        // are sent with every row.
        intent.setAction(ActivityClassNames.buyDetailProductActivity);
        activity.startActivity(intent);
    }
}
