/*
 * Popup menu action on the discount screen that toggles whether used and expired coupons are
 * shown, then reloads the list page.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class MyDiscountFilterListener implements View.OnClickListener {
   final MyDiscount activity;

   MyDiscountFilterListener(MyDiscount activity1)
   {
      super();
      activity = activity1;
   }

   public void onClick(View view)
   {
	   activity.titleBarView.popupWindow.dismiss();
	   // showZero flips between "0" and "1", and any value other than "0" becomes "0"; the first
	   // menu entry is removed and the opposite label appended, so "0" becomes "1" with a label
	   // offering to hide used/expired coupons.
	   if("0".equals(activity.showZero)){
		   activity.showZero = "1";
		   activity.menus.remove(0);
		   activity.menus.add("不显示已使用/已过期");
	   }else{
		   activity.showZero = "0";
		   activity.menus.remove(0);
		   activity.menus.add("显示已使用/已过期");
	   }
	   activity.webView.loadUrl(activity.Mydiscounturl + "&ShowUsed=" + activity.showZero);
   }
}
