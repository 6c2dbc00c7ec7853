/*
 * Click handler that shows a product image by passing the URL fixed at construction to the
 * activity's showProductImage.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class NotInImageListener implements View.OnClickListener{
	final IONotInDetailActivity activity;
	final String imageUrl;
	NotInImageListener(IONotInDetailActivity act, String iU){
		activity=act;
		imageUrl=iU;
	}
	@Override
	public void onClick(View v) {
		activity.showProductImage(imageUrl);
	}
	
}
