/*
 * Runnable that applies a page title from the exchange screen's JavaScript bridge to the title
 * bar, hiding the first right button only when the title is exactly the points lottery title.
 */
package com.obbedor.wise.seller.activity.setting;

class IntegralExchangeTitleUpdater implements Runnable {
   final String title;
   final IntegralExchangeActivity.SysClientJsImpl impl;

   IntegralExchangeTitleUpdater(IntegralExchangeActivity.SysClientJsImpl sysclientjsimpl, String s)
   {
      super();
      impl = sysclientjsimpl;
      title = s;
   }

   public void run()
   {
       if(title.equals("积分抽奖")){
	       impl.activity.titleBarView.setBtnRightFirst(false);
       }else{
	       impl.activity.titleBarView.setBtnRightFirst(true);
       }
       impl.activity.titleBarView.setTitle(title);
   }
}
