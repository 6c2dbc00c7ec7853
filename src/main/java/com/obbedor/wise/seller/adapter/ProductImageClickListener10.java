/*
 * Shows a row's product image on click by passing the address stored at construction to
 * BaseActivity.baseAct.showProductImage; the clicked view is not used.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class ProductImageClickListener10 implements android.view.View.OnClickListener {

    final PdaScanAdapter adapter;
	final String imageUrl;

    ProductImageClickListener10(PdaScanAdapter adapter1, String addressString) {
        adapter = adapter1;
    	imageUrl = addressString;
    }

    @Override
    public void onClick(View v) {
    	BaseActivity.baseAct.showProductImage(imageUrl);
    }

}
