/*
 * Save-button handler for IOInProductEditActivity that only delegates to saveProduct.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class SaveListener implements View.OnClickListener{
	final IOInProductEditActivity activity;
	SaveListener(IOInProductEditActivity act){activity=act;}
	@Override
	public void onClick(View v) {
		activity.saveProduct();
	}
	
}
