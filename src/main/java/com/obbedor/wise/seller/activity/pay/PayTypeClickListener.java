/*
 * Opens PayTypeSelectActivity for a result with request code 0, so the chosen pay type returns
 * through ProductOrderActivity's onActivityResult.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class PayTypeClickListener implements View.OnClickListener {
	
	final ProductOrderActivity productOrderActivity;
	PayTypeClickListener(ProductOrderActivity productOrderActivity){
		this.productOrderActivity = productOrderActivity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(BaseActivity.baseContext, PayTypeSelectActivity.class);
		productOrderActivity.startActivityForResult(intent, 0);
	}
}
