/*
 * Handles a tap on a product image by passing the image source captured at construction to
 * BaseActivity.baseAct.showProductImage, so that static activity must be set when the tap happens.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class ProductImageClickListener implements View.OnClickListener {
	final ProductAdapter adapter;
	final String src;

	ProductImageClickListener(ProductAdapter adapter, String src) {
		this.adapter = adapter;
		this.src = src;
	}

	@Override
	public void onClick(View v) {
		BaseActivity.baseAct.showProductImage(src);
	}
}
