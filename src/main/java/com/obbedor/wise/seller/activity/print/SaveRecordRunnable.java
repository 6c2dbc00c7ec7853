/*
 * Prints the business document at the activity's paper width, then logs the print.
 */
package com.obbedor.wise.seller.activity.print;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

class SaveRecordRunnable implements Runnable {
   final PrintImmediatelyActivity activity;


   SaveRecordRunnable(PrintImmediatelyActivity printImmediatelyActivity) {
      super();
      this.activity = printImmediatelyActivity;
   }

   public void run() {
      this.activity.printBusiData(this.activity.paperWidth);
      // Only busiType "1" is logged as a sales bill with code "2". Any other value, including
      // null, is logged with code "41", because "1".equals is safe on null.
      if("1".equals(this.activity.busiType)) {
         new BaseLDBusiness().insertLog("2","打印销售单：" + BusiUtil.getValue(this.activity.printData, "BusiNoStr")
        		 						,BusiUtil.getValue(this.activity.printData, "BusiId")
        		 						,BusiUtil.getValue(this.activity.printData, "BusiNoStr"),"");
      } else {
         new BaseLDBusiness().insertLog("41","打印销售订单：" + BusiUtil.getValue(this.activity.printData, "BusiNoStr")
        		 						,BusiUtil.getValue(this.activity.printData, "BusiId")
        		 						,BusiUtil.getValue(this.activity.printData, "BusiNoStr"),"");
      }

   }
}
