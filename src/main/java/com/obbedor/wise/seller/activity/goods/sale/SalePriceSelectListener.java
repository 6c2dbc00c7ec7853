/*
 * Price button handler on the sale product edit screen. It opens the price selection screen with
 * request code 102, passing type "1", the contact name, the unit id, the product id and the
 * current priceType.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class SalePriceSelectListener implements View.OnClickListener {

	final String contactName;
	final SaleProductEditActivity productEditActivity;
	SalePriceSelectListener(SaleProductEditActivity productEditActivity,String contactName){
		this.productEditActivity = productEditActivity;
		this.contactName = contactName;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(ActivityClassNames.priceSelectActivity);
		intent.putExtra("Type", "1");
		intent.putExtra("ContactName", contactName);
		intent.putExtra("ProductUnit",productEditActivity.unitId);
		// BranchId is forwarded only when the edit screen itself received one. Otherwise the extra
		// is left out entirely, not sent as an empty value.
		if(productEditActivity.getIntent().hasExtra("BranchId")){
			intent.putExtra("BranchId", productEditActivity.getIntent()
					.getStringExtra("BranchId"));
		}
		
		intent.putExtra("ProductId", productEditActivity.productId);
		// The key is spelled SeletcedId, and the price screen must read that exact key.
		intent.putExtra("SeletcedId",productEditActivity.priceType);
		productEditActivity.startActivityForResult(intent, 102);
	}
}
