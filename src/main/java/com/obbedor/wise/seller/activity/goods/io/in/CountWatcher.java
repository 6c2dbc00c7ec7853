/*
 * Text watcher that re-skins the minus and plus buttons of a count field in IONotInDetailActivity
 * after each edit. It first marks both buttons enabled and sets both tip views to "1". It then
 * turns plus off when one more would exceed maxCount, and turns minus off when the count is at
 * most 1. The "1"/"0" text in the tip views mirrors each button's enabled state.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class CountWatcher implements TextWatcher{
	final IONotInDetailActivity activity;
	final Button shortButton;
	final Button plusButton;
	final TextView minusTipView;
	final TextView plusTipView;
	final EditText countEdit;
	/**
	 * Upper bound for the count; the plus button is disabled once adding one would pass it.
	 */
	final double maxCount;
	
	CountWatcher(IONotInDetailActivity act,Button sB,Button pB,TextView mTV,
			TextView pTV,EditText cE,double mC){
		activity=act;
		shortButton=sB;
		plusButton=pB;
		minusTipView=mTV;
		plusTipView=pTV;
		countEdit=cE;
		maxCount=mC;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int length,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int length) {
		shortButton.setBackgroundResource(R.drawable.short_btn_true);
		plusButton.setBackgroundResource(R.drawable.plus_btn_true);
		minusTipView.setText("1");
		plusTipView.setText("1");
		
		double count = FormatUtil.parseDoubleSafe(countEdit.getText().toString());
		
    	// With maxCount 5, a count of 4.5 gives add2 = 5.5 > 5, so plus is disabled even though
    	// 4.5 is below the maximum.
    	if (count == maxCount || FormatUtil.add2(count, 1) > maxCount) {
    		plusButton.setBackgroundResource(R.drawable.plus_btn_false);
    		plusTipView.setText("0");
    	}    		
    	// Minus is also disabled for fractional counts such as 0.5.
    	if (count <= 1) {
    		shortButton.setBackgroundResource(R.drawable.short_btn_false);
    		minusTipView.setText("0");
    	}
	}
	
}
