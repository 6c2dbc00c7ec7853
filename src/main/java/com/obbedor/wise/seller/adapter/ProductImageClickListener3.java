/*
 * Opens a row's product image when its thumbnail is tapped, by handing the map's ProductImg value
 * to showProductImage on the static BaseActivity.baseAct. getView attaches this listener only when
 * that value is valid text.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

import java.util.Map;

class ProductImageClickListener3 implements View.OnClickListener {
    final ProductSelectAdapter adapter;
    final Map desc;

    ProductImageClickListener3(ProductSelectAdapter productselectadapter, Map map) {
        adapter = productselectadapter;
        desc = map;
    }

    @Override
    public void onClick(View view) {
        String productImgUrl = desc.get(ProductSelectAdapter.productImgKey).toString();
        BaseActivity.baseAct.showProductImage(productImgUrl);
    }
}
