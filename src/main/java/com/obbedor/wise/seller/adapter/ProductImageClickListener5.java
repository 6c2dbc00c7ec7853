/*
 * Opens the product image through BaseActivity.baseAct, passing the row map's ProductImg value;
 * ProductListAdapter attaches it only when that value is valid text.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

import java.util.Map;

class ProductImageClickListener5 implements View.OnClickListener {

     final ProductListAdapter adapter;
     final Map productMap;

     ProductImageClickListener5(ProductListAdapter adapter, Map productMap) {
       this.adapter = adapter;
       this.productMap = productMap;
    }

     @Override
     public void onClick(View view) {
       BaseActivity.baseAct.showProductImage(this.productMap.get("ProductImg").toString());
    }
}
