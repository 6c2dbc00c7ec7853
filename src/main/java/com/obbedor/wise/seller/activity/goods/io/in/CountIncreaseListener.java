/*
 * Click handler for the increment button of IOInProductEditActivity. When canIncrease is set, it
 * raises the count text by one, or writes 1 into an empty field, then calls refreshButtons.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class CountIncreaseListener implements View.OnClickListener{
	final IOInProductEditActivity activity;
	CountIncreaseListener(IOInProductEditActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		if(activity.canIncrease){
			String countStr = activity.countEdit.getText().toString();

			try{
				if(FormatUtil.isEmpty(countStr)){
					activity.countEdit.setText("1");
				}else{
					// A dot selects double arithmetic formatted to two decimals, so "2.5" becomes
					// the formatted 3.5. Other text is parsed as an int.
					if (countStr.indexOf(".") > -1)
					{
						countStr = FormatUtil.formatTwoDecimals(Double.parseDouble(countStr) + 1);
						activity.countEdit.setText(countStr);
					} else {
						int count = Integer.parseInt(countStr);
						count++;
						activity.countEdit.setText(count+"");
					}
				} 
			} catch (Exception e) {
				// Unparseable text, such as "abc" or a value too large for an int, resets the
				// field to 1.
				activity.countEdit.setText("1");
			}
			activity.refreshButtons();
		}
	}
}
