/*
 * Shared by the count, price and money fields of WarehouseProductItemView. When a field gains
 * focus and shows "0" or "0.00" it is emptied, and when it loses focus while empty it is set to
 * "0".
 */
package com.obbedor.app.core.views;

import android.view.View;
import android.widget.EditText;

class ZeroClearFocusListener implements View.OnFocusChangeListener{

	final WarehouseProductItemView owner;

	ZeroClearFocusListener(WarehouseProductItemView owner){
		this.owner = owner;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText editText = (EditText)v;
		// Reads the view's current focus rather than the hasFocus argument. Each setText here
		// fires the owner's text watchers just as typed input would.
		if(v.hasFocus()) {
			String text = editText.getText().toString();
			if(text.equals("0") || text.equals("0.00")) {
				editText.setText("");
			}
		}
		
		if(!v.hasFocus()) {
			if(editText.getText().toString().equals("")) {
				editText.setText("0");
			}
		}
	}
	
}
