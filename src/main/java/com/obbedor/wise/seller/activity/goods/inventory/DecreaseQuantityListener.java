/*
 * Minus button on the product edit screen: empty text becomes "0"; otherwise the value in
 * countEdit drops by one, with two decimals when isDecimal is "1" and as an integer otherwise.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class DecreaseQuantityListener implements View.OnClickListener{
	final InventoryProductEditActivity activity;
	
	DecreaseQuantityListener(InventoryProductEditActivity paramInventoryProductEditActivity)
	{
		activity = paramInventoryProductEditActivity;
	}
	
	public void onClick(View view){	
		
		String value = activity.countEdit.getText().toString();
		
		try {
			if(FormatUtil.isEmpty(value))
			{
				activity.countEdit.setText("0");
				return;
			}
			
			if(activity.isDecimal.equals("1"))
			{	
				double v = FormatUtil.parseDoubleSafe(value).doubleValue();
				activity.countEdit.setText(FormatUtil.formatTwoDecimals(v - 1));
			}
			else
			{
				int c = FormatUtil.parseIntSafe(value);
				activity.countEdit.setText(FormatUtil.formatInteger(c-1));
			}
		} catch (Exception e) {
			activity.countEdit.setText("0");
		}		
	}
}
