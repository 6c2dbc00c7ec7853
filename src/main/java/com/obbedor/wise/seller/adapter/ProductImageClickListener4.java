/*
 * Shows a product image on click by passing the URL captured at construction to showProductImage
 * on the static BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class ProductImageClickListener4 implements android.view.View.OnClickListener {

	final MerchandiseListAdapter adapter;
	final String imageUrl;

	ProductImageClickListener4(MerchandiseListAdapter adapter2,
			String imageUrl2) {
		adapter = adapter2;
		imageUrl = imageUrl2;
	}

	@Override
	public void onClick(View view) {
		BaseActivity.baseAct.showProductImage(imageUrl);		
	}
}
