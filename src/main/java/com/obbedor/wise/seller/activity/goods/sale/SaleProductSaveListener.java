/*
 * Connects a control on the sale product edit screen to saveProduct; the clicked view is ignored
 * and no data is kept beyond the activity.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SaleProductSaveListener implements View.OnClickListener{

	final SaleProductEditActivity productEditActivity;
	SaleProductSaveListener(SaleProductEditActivity productEditActivity){
		this.productEditActivity = productEditActivity;
	}
	
	@Override
	public void onClick(View v) {
		// Back submits the edit rather than discarding it.
		productEditActivity.saveProduct();
	}
}
