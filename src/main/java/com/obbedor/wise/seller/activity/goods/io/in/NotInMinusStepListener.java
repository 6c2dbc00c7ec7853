/*
 * Decrement handler for a count field that acts only while the step view reads "1". It subtracts
 * one with subtract2.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;

class NotInMinusStepListener implements View.OnClickListener{
	final IONotInDetailActivity activity;
	final TextView stepView;
	final EditText countEdit;
	NotInMinusStepListener(IONotInDetailActivity act,TextView sV,EditText cE){
		activity=act;
		stepView=sV;
		countEdit=cE;
	}
	@Override
	public void onClick(View v) {
		String step = stepView.getText().toString();
		if("1".equals(step)){
			String countStr = countEdit.getText().toString();			
			try{
				if(FormatUtil.isEmpty(countStr)){
					countEdit.setText("0");
				}else{
			    	// "3.5" becomes 2.5, while "1" or "0.5" stays unchanged. Text like "x" makes
			    	// parseDoubleSafe... rather Double.parseDouble throw, which lands in the catch
			    	// and writes 0.
			    	if(Double.parseDouble(countStr) > 1){
					double doubleTmp = FormatUtil.subtract2(FormatUtil.parseDoubleSafe(countStr),1);
					countStr = FormatUtil.trimIntegerDecimal(doubleTmp+"");
					countEdit.setText(countStr);
			    	}
				}
			}catch(Exception e){
				countEdit.setText("0");
			}
		}
	}
}
