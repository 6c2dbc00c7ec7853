/*
 * Runnable applying a title from the discount page's JavaScript bridge to the title bar; for the
 * coupon details title the first and third right buttons are hidden, for any other title both are
 * shown.
 */
package com.obbedor.wise.seller.activity.setting;

class MyDiscountTitleUpdater implements Runnable {
   final String title;
   final MyDiscount.SysClientJsImpl impl;

   MyDiscountTitleUpdater(MyDiscount.SysClientJsImpl sysclientjsimpl, String s)
   {
      super();
      impl = sysclientjsimpl;
      title = s;
   }

   public void run()
   {
       if(title.equals("优惠券详情")){
	       impl.activity.titleBarView.setBtnRightFirst(false);
	       impl.activity.titleBarView.setBtnRightThird(false);
       }else{
	       impl.activity.titleBarView.setBtnRightFirst(true);
	       impl.activity.titleBarView.setBtnRightThird(true);
       }
       impl.activity.titleBarView.setTitle(title);
   }
}
