/*
 * Submit handler that sets saveClicked before calling saveService, so the flag is already true
 * while saveService runs.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class SubmitClickListener implements View.OnClickListener{
	final IOInAddActivity activity;
	SubmitClickListener(IOInAddActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		activity.saveClicked = true;
		activity.saveService();
	}
	
}
