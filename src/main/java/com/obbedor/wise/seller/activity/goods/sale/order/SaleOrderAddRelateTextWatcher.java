/*
 * Keeps the client spinner's related id and name in step with the typed client name, looking the
 * id up by name through getClientIdByClientName with the activity's clientBusiUserUtil.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;
import android.text.TextWatcher;

class SaleOrderAddRelateTextWatcher implements TextWatcher {
    final SaleOrderAdd activity;

    SaleOrderAddRelateTextWatcher(SaleOrderAdd activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
    		int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
    		int count) {
    	// Nothing is updated until the spinner has a non-empty data array in which to look up
    	// names.
    	if(activity.clientSpinner.getDataArray() != null&&
				activity.clientSpinner.getDataArray().length() > 0){
    		String name = s.toString();
			activity.clientSpinner.setRelateId(activity.clientSpinner.getClientIdByClientName(name, activity.clientBusiUserUtil));
			activity.clientSpinner.setRelateName(name);
		}

    }
    @Override
    public void afterTextChanged(Editable s) {
    }
}
