/*
 * Runnable applying a JavaScript-supplied title to the my-exchange title bar, hiding the first
 * right button for the exchange details and delivery-info titles and showing it for any other
 * title.
 */
package com.obbedor.wise.seller.activity.setting;

class MyExchangeTitleUpdater implements Runnable {
   final String title;
   final MyExchangeActivity.SysClientJsImpl impl;

   MyExchangeTitleUpdater(MyExchangeActivity.SysClientJsImpl sysclientjsimpl, String s)
   {
      super();
      impl = sysclientjsimpl;
      title = s;
   }

   public void run()
   {
       if(title.equals("兑换详情")||title.equals("填写配送信息")){
	       impl.activity.titleBarView.setBtnRightFirst(false);
       }else{
	       impl.activity.titleBarView.setBtnRightFirst(true);
       }
       impl.activity.titleBarView.setTitle(title);
   }
}
