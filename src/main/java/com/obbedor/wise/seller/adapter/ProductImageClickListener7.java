/*
 * Opens the shared BaseActivity.baseAct image viewer with a product's ProductImg path; the adapter
 * attaches it only when that path passes isValidText.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

import java.util.Map;

/**
 * 商品图片点击事件
 * Extracted from {@link SaleOrderSelectAdapter#getView}
 */
class ProductImageClickListener7 implements View.OnClickListener {
    final SaleOrderSelectAdapter owner;
    final Map item;

    ProductImageClickListener7(SaleOrderSelectAdapter owner, Map item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.baseAct.showProductImage(item.get("ProductImg").toString());
    }
}
