/*
 * Image click handler that shows the product image at productImageUrl, reading the URL at click
 * time rather than at construction.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SaleProductImageListener implements View.OnClickListener{
	final SaleDetailProductActivity productActivity;
	SaleProductImageListener(SaleDetailProductActivity productActivity){
		this.productActivity = productActivity;
	}
	@Override
	public void onClick(View v) {
		productActivity.showProductImage(productActivity.productImageUrl);
	}
}
