/*
 * Binds one product row of the sale detail screen to the activity, carrying that row's ids, map,
 * and return and sale counts.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import java.util.Map;

/**
 * Hands the click to SaleDetailActivity.onProductItemClick.
 */
class ProductItemClickListener implements View.OnClickListener {
    final SaleDetailActivity activity;
    final String ptId;
    final Map map;
    final String productId;
    final double returnCount;
    final double count;

    /**
     * Strings and doubles are fixed at construction, but the map is held by reference, so changes
     * to its contents are seen at click time.
     */
    ProductItemClickListener(SaleDetailActivity activity, String ptId, Map map, String productId, double returnCount, double count) {
        this.activity = activity;
        this.ptId = ptId;
        this.map = map;
        this.productId = productId;
        this.returnCount = returnCount;
        this.count = count;
    }

    @Override
    public void onClick(View v) {
        activity.onProductItemClick(ptId, map, productId, returnCount, count, v);
    }
}
