/*
 * Adds one to the real count shown in the product dialog and writes the result back in the number
 * format the product uses.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class IncrementClickListener implements View.OnClickListener {
   final InventoryCountsNewActivity activity;

   IncrementClickListener(InventoryCountsNewActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      double quantity;
      // An isDecimal of "1" selects decimal counting. A blank field counts as 0.0, and "2.5"
      // becomes 3.5, written with two decimals.
      if("1".equals(this.activity.isDecimal)){
         String currentValue = this.activity.productDialog.getRealCount();
         quantity = 0.0D;
         if(FormatUtil.isValidText(currentValue)){
         	quantity = FormatUtil.parseDoubleSafe(currentValue).doubleValue();
         }
         
         quantity += 1.0D;
         this.activity.productDialog.setRealCount(FormatUtil.formatTwoDecimals(Double.valueOf(quantity)));
      } else {
    	  // Any other isDecimal value counts in whole numbers, so a blank field starts at 0 and
    	  // "4" becomes "5".
    	  String realcurrentQuantity = this.activity.productDialog.getRealCount();
          int currentQuantity = 0;
          if(FormatUtil.isValidText(realcurrentQuantity))
        	  currentQuantity = FormatUtil.parseIntSafe(realcurrentQuantity);
    	  
    	  currentQuantity += 1;
    	  this.activity.productDialog.setRealCount(FormatUtil.formatInteger(currentQuantity));
      }
   }
}
