/*
 * Click handler that reads the edit activity's productImageUrl at click time and passes it to
 * showProductImage.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

class ShowPurchasedProductImageListener implements View.OnClickListener {

	final PurchasedProductEditActivity activity;

	ShowPurchasedProductImageListener(PurchasedProductEditActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.showProductImage(activity.productImageUrl);
	}
}
