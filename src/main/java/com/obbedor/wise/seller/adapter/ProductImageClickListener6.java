/*
 * Opens the product's full image through the base activity when the row's thumbnail is tapped; it
 * is attached only to rows with an image path.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

import java.util.Map;

class ProductImageClickListener6 implements View.OnClickListener {
    final MerchandiseSelectAdapter adapter;
    final Map productMap;

    ProductImageClickListener6(MerchandiseSelectAdapter adapter, Map productMap) {
        this.adapter = adapter;
        this.productMap = productMap;
    }

    @Override
    public void onClick(View view) {
        // Reads the path again from the row Map when clicked rather than storing it when built.
        String URI = productMap.get("ProductImg").toString();
        BaseActivity.baseAct.showProductImage(URI);
    }
}
