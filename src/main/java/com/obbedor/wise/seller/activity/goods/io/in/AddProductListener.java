package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class AddProductListener implements View.OnClickListener{
	final IOInAddActivity activity;
	AddProductListener(IOInAddActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		// The flag is set before validation, so it is already in place when validateAndSubmit
		// runs.
		activity.saveClicked = true;
		activity.saveService();
	}
	
}
