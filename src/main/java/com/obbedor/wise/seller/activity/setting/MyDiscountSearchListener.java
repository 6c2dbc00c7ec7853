/*
 * Search button on the discount screen: the first click reveals the search box, and a click while
 * it is shown reloads the page with the keyword and the current ShowUsed value.
 */
package com.obbedor.wise.seller.activity.setting;

import android.net.Uri;
import android.view.View;

class MyDiscountSearchListener implements View.OnClickListener {
   final MyDiscount activity;

   MyDiscountSearchListener(MyDiscount activity1)
   {
      super();
      activity = activity1;
   }

   public void onClick(View view)
   {
		if (activity.titleBarView.getSearchIsShow())
		{
			activity.search_key = activity.titleBarView.getSearchValue();
			// Uri.encode escapes the keyword so characters such as spaces or & cannot break the
			// query string.
			activity.webView.loadUrl(activity.Mydiscounturl + "&SearchKeyWord=" + Uri.encode(activity.search_key) + "&ShowUsed=" + activity.showZero);
		} 
		else
		{
			activity.titleBarView.showSearchCondition(true,"搜索优惠券编号");
		}
   }
}
