/*
 * Opens the price selection screen for the edited product and passes type "3", the contact name,
 * the current unit and the selected price type. It expects a result under request code 102.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class SelectProductContactListener implements View.OnClickListener {

	final PurchasedProductEditActivity activity;
	final String contactName;

	SelectProductContactListener(PurchasedProductEditActivity activity, String contactName) {
		this.activity = activity;
		this.contactName = contactName;
	}

	public void onClick(View arg0) {
		Intent it = new Intent();
		it.setAction(ActivityClassNames.priceSelectActivity);
		it.putExtra("Type", "3");
		// contactName is fixed when the listener is built, while unit, product and price type are
		// read at click time.
		it.putExtra("ContactName", contactName);
		it.putExtra("ProductUnit", activity.unitId);
		it.putExtra("ProductId", activity.productId);
		it.putExtra("SeletcedId", activity.priceType);
		activity.startActivityForResult(it, 102);
	}
}
