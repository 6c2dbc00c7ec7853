package com.obbedor.wise.seller.activity.print;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.db.BaseLDBusiness;

class SaveRecordRunnable implements Runnable {
   final PrintImmediatelyActivity activity;


   SaveRecordRunnable(PrintImmediatelyActivity printImmediatelyActivity) {
      super();
      this.activity = printImmediatelyActivity;
   }

   /**
    * Prints first, then logs. busiType "1" logs as a sale bill with code "2". Any other value,
    * including null, logs as a sale order with code "41".
    */
   public void run() {
      this.activity.printReceipt(this.activity.printSize);
      if("1".equals(this.activity.busiType)) {
         new BaseLDBusiness().saveOperateLog("2","打印销售单：" + AppCommonHelper.getIntentString(this.activity.printData, "BusiNoStr")
        		 						,AppCommonHelper.getIntentString(this.activity.printData, "BusiId")
        		 						,AppCommonHelper.getIntentString(this.activity.printData, "BusiNoStr"),"");
      } else {
         new BaseLDBusiness().saveOperateLog("41","打印销售订单：" + AppCommonHelper.getIntentString(this.activity.printData, "BusiNoStr")
        		 						,AppCommonHelper.getIntentString(this.activity.printData, "BusiId")
        		 						,AppCommonHelper.getIntentString(this.activity.printData, "BusiNoStr"),"");
      }

   }
}
