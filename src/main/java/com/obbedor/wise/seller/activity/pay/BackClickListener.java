/*
 * Click listener that hands every click to ProductPayActivity.goBack, using only the activity it
 * was built with.
 */
package com.obbedor.wise.seller.activity.pay;

import android.view.View;

class BackClickListener implements View.OnClickListener{
	
	final ProductPayActivity productPayActivity;
	BackClickListener(ProductPayActivity productPayActivity){
		this.productPayActivity = productPayActivity; 
	}

	@Override
	public void onClick(View v) {
		productPayActivity.goBack();
	}
}
