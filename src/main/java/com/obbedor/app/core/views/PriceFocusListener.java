/*
 * Focus listener shared by PriceItemView's price fields. It clears a field whose value rounds to
 * zero when focus arrives, and refills an empty field with formatted zero when focus leaves.
 */
package com.obbedor.app.core.views;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.FormatUtil;

class PriceFocusListener implements View.OnFocusChangeListener {
    
    PriceFocusListener(PriceItemView aThis) {
    	this.priceRow = aThis;
	}

	final PriceItemView priceRow;

	public void onFocusChange(View view, boolean flag)
	{
		EditText editText = (EditText)view;
		if (view.hasFocus() && FormatUtil.toRoundedDouble4(editText.getText().toString()) == 0)
			editText.setText("");
		if (!view.hasFocus() && editText.getText().toString().equals("")) {
			editText.setText(FormatUtil.formatAmountRaw("0"));
		}
	}
}
