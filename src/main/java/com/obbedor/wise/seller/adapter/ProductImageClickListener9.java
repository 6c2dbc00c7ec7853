/*
 * Opens the image viewer for one product row: a click takes the row map's image entry as text and
 * hands it to showProductImage on the static BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

import java.util.Map;

class ProductImageClickListener9 implements View.OnClickListener {
    final TransferListAdapter adapter;

    private final Map product;

    ProductImageClickListener9(TransferListAdapter adapter, Map product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View arg0)
    {
        BaseActivity.baseAct.showProductImage(product.get(TransferListAdapter.productImgKey).toString());
    }
}
