/*
 * Click handler for the decrement button of IOInProductEditActivity. When canDecrease allows it,
 * the handler lowers the count text by one, then calls refreshButtons.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class CountDecreaseListener implements View.OnClickListener{
	final IOInProductEditActivity activity;
	CountDecreaseListener(IOInProductEditActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		if(activity.canDecrease){
			String countStr = activity.countEdit.getText().toString();

			try{
				if(FormatUtil.isEmpty(countStr)){
					activity.countEdit.setText("0");
				}else{
					// Counts of 1 or less are left as they are: "1" stays "1" and "3" becomes "2".
					// Text with a dot, such as "2.5", is reduced through formatTwoDecimals.
					if(FormatUtil.parseDoubleSafe(countStr) > 1){
						if (countStr.indexOf(".") > -1)
						{
							countStr = FormatUtil.formatTwoDecimals(Double.parseDouble(countStr) - 1);
							activity.countEdit.setText(countStr);
						} else {
							int count = Integer.parseInt(countStr);
							count--;
							activity.countEdit.setText(count+"");
						}
					} 
				}
			} catch (Exception e) {
				// Text that cannot be parsed, such as "1.2.3", resets the field to 0.
				activity.countEdit.setText("0");
			}
			activity.refreshButtons();
		}
	}
}
