/*
 * When a row's thumbnail is tapped, shows the product image through the shared
 * BaseActivity.baseAct, using the ProductImg value from the row map captured at bind time.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

import java.util.Map;

class ProductImageClickListener8 implements View.OnClickListener {
    final ProductSelectAdapter2 adapter;
    final Map item;

    ProductImageClickListener8(ProductSelectAdapter2 productselectadapter2, Map map) {
        adapter = productselectadapter2;
        item = map;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.baseAct.showProductImage(item.get(ProductSelectAdapter2.productImageKey).toString());
    }
}
