/*
 * Keeps the client spinner's related id and name in step with the typed client name. On each text
 * change it looks up the id for the new name through clientBusiUserUtil, but only once the
 * spinner's data array is non-null and non-empty.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

class SaleReturnRelateWatcher implements TextWatcher{

	final SaleReturnAddActivity activity;
	SaleReturnRelateWatcher(SaleReturnAddActivity a){activity=a;}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Until client data is loaded, typing leaves the spinner's stored relate id and name
		// untouched.
		if(activity.clientSpinner.getDataArray() != null && activity.clientSpinner.getDataArray().length() > 0){
			String relateName = s.toString();
			activity.clientSpinner.setRelateId(activity.clientSpinner.getClientIdByClientName(relateName, activity.clientBusiUserUtil));
			activity.clientSpinner.setRelateName(relateName);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
