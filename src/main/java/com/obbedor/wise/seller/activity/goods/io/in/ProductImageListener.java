/*
 * Click handler that reads the edit activity's productImg at click time and shows it through
 * showProductImage.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class ProductImageListener implements View.OnClickListener{
	final IOInProductEditActivity activity;
	ProductImageListener(IOInProductEditActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		activity.showProductImage(activity.productImg);
	}
	
}
