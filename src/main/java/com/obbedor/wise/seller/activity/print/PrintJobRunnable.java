/*
 * Prints the bill for BluetoothActivity and then writes one log entry for it. The print routine
 * depends on billType and the intent extras. The log entry uses a code and label chosen by
 * billType, along with the bill's BusiId and BusiNoStr read from billData. The print call returns
 * before the log is written, so if it throws, no log is written.
 */
package com.obbedor.wise.seller.activity.print;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

class PrintJobRunnable implements Runnable {
   final BluetoothActivity activity;

	PrintJobRunnable(BluetoothActivity bluetoothActivity) {
      super();
      this.activity = bluetoothActivity;
   }

   public void run() {
      // The paper width comes from the "PrintSize" extra and defaults to 80 when the extra is
      // absent.
      int printSize = this.activity.getIntent().getIntExtra("PrintSize", 80);

      // The checks run in order and the first match wins. billType 11 and 12 come first. After
      // that, a true "IsIO" extra wins over the mere presence of "ReceivePay". For example,
      // billType 3 with IsIO true goes to printBill.
      if(11 == this.activity.billType) {
         this.activity.printReceipt(printSize);
      } else if(12 == this.activity.billType) {
         this.activity.printTransferBill(printSize);
      } else if(this.activity.getIntent().getBooleanExtra("IsIO", false)) {
         this.activity.printBill(printSize);
      } else if(this.activity.getIntent().hasExtra("ReceivePay")) {
         this.activity.printReceivePayData(printSize);
      } else {
         this.activity.printData(printSize);
      }

      // Only billType 1 through 10 write a log entry, each with its own code; for example, type 3
      // logs code "4". Types 11 and 12, and any other value, print without logging.
      switch(this.activity.billType) {
      case 1:
         new BaseLDBusiness().insertLog("2", "打印销售单：" + BusiUtil.getValue(this.activity.billData, "BusiNoStr")
         		, BusiUtil.getValue(this.activity.billData, "BusiId")
         		, BusiUtil.getValue(this.activity.billData, "BusiNoStr"),"");
      	break;
      case 2:
         new BaseLDBusiness().insertLog("3", "打印销售退货单：" + BusiUtil.getValue(this.activity.billData, "BusiNoStr")
         		,BusiUtil.getValue(this.activity.billData, "BusiId")
         		, BusiUtil.getValue(this.activity.billData, "BusiNoStr"),"");
      	break;
      case 3:
         new BaseLDBusiness().insertLog("4", "打印进货单：" + BusiUtil.getValue(this.activity.billData, "BusiNoStr")
         		, BusiUtil.getValue(this.activity.billData, "BusiId")
         		, BusiUtil.getValue(this.activity.billData, "BusiNoStr"),"");
      	break;
      case 4:
         new BaseLDBusiness().insertLog("5", "打印进货退货单：" + BusiUtil.getValue(this.activity.billData, "BusiNoStr")
         		, BusiUtil.getValue(this.activity.billData, "BusiId")
         		, BusiUtil.getValue(this.activity.billData, "BusiNoStr"),"");
      	break;
      case 5:
         // Unlike the other cases, type 5 logs an empty string where the other cases pass BusiId.
         new BaseLDBusiness().insertLog("12", "打印入库单：" + BusiUtil.getValue(this.activity.billData, "BusiNoStr")
         		, "", BusiUtil.getValue(this.activity.billData, "BusiNoStr"),"");
      	break;
      case 6:
         new BaseLDBusiness().insertLog("13", "打印出库单：" + BusiUtil.getValue(this.activity.billData, "BusiNoStr")
         		,BusiUtil.getValue(this.activity.billData, "BusiId")
         		, BusiUtil.getValue(this.activity.billData, "BusiNoStr"),"");
      	break;
      case 7:
         new BaseLDBusiness().insertLog("17", "打印收款单：" + BusiUtil.getValue(this.activity.billData, "BusiNoStr")
         		, BusiUtil.getValue(this.activity.billData, "BusiId")
         		, BusiUtil.getValue(this.activity.billData, "BusiNoStr"),"");
      	break;
      case 8:
         new BaseLDBusiness().insertLog("18", "打印付款单：" + BusiUtil.getValue(this.activity.billData, "BusiNoStr")
         		, BusiUtil.getValue(this.activity.billData, "BusiId")
         		, BusiUtil.getValue(this.activity.billData, "BusiNoStr"),"");
      	break;
      case 9:
         new BaseLDBusiness().insertLog("41", "打印销售订单：" + BusiUtil.getValue(this.activity.billData, "BusiNoStr")
         		, BusiUtil.getValue(this.activity.billData, "BusiId")
         		, BusiUtil.getValue(this.activity.billData, "BusiNoStr"),"");
      	break;
      case 10:
         new BaseLDBusiness().insertLog("40", "打印进货订单：" + BusiUtil.getValue(this.activity.billData, "BusiNoStr")
         		, BusiUtil.getValue(this.activity.billData, "BusiId")
         		, BusiUtil.getValue(this.activity.billData, "BusiNoStr"),"");
      	break;
      }
   }
}
