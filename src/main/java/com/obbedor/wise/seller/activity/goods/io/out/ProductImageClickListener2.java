/*
 * Forwards a click to the activity's showProductImage, passing the image URL fixed when the
 * listener was built.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class ProductImageClickListener2 implements View.OnClickListener {
	final IONotOutDetailActivity activity;
	final String imageUrl;
	ProductImageClickListener2(IONotOutDetailActivity iONotOutDetailActivity, String str) {
		activity = iONotOutDetailActivity;
		imageUrl = str;
	}

	@Override
	public void onClick(View v) {
		activity.showProductImage(imageUrl);
	}
}
