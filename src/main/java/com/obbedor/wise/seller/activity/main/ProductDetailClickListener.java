/*
 * Click handler on the search product detail screen that opens the merchandise screen by implicit
 * action. It passes the stored productId, a classType of ViewMerchandiseDetail and
 * IsFromOverallSearch = true as extras. productId is fixed when the listener is built, so each
 * instance opens one product.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ProductDetailClickListener implements View.OnClickListener {
    final OverallSearchProductDetailActivity activity;
    final String productId;

    ProductDetailClickListener(OverallSearchProductDetailActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.addMerchandiseActivity);
        intent.putExtra("ProductId", productId);
        intent.putExtra("classType", "ViewMerchandiseDetail");
        intent.putExtra("IsFromOverallSearch", true);
        activity.startActivity(intent);
    }
}
