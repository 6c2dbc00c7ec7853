/*
 * Minus button for the product dialog on the new-count screen: it reads the real count text,
 * subtracts one and writes it back, as two decimals when isDecimal is "1" and as an integer
 * otherwise.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

/**
 * 减
 *
 */
class DecreaseCountListener implements View.OnClickListener{
	final InventoryCountsNewActivity activity;
	
	DecreaseCountListener(InventoryCountsNewActivity paramInventoryCountsNewActivity)
	{
		activity = paramInventoryCountsNewActivity;
	}
	
	public void onClick(View view){
		String RealNumber = activity.productDialog.getRealCount();
		
		if("1".equals(activity.isDecimal))
		{
			// Blank text counts as 0, so an empty field becomes -1; there is no lower bound. For
			// example, "3.5" in decimal mode gives 2.5 before formatting.
			double count = 0;
			if(FormatUtil.isValidText(RealNumber))
				count = FormatUtil.parseDoubleSafe(RealNumber).doubleValue();
			count = (count-1) ;
			
			activity.productDialog.setRealCount(FormatUtil.formatTwoDecimals(count));
		}
		else
		{
			int count = 0;
			if(FormatUtil.isValidText(RealNumber))
				count = FormatUtil.parseIntSafe(RealNumber);
			count = (count-1) ;
			
			activity.productDialog.setRealCount(FormatUtil.formatInteger(count));
		}
	}
}
