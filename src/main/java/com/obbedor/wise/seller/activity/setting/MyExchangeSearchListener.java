/*
 * Search button on the my-exchange screen: the first click shows the search box for item names,
 * and the next click URL-encodes the entered keyword as UTF-8 and reloads mygifturl with it as
 * SearchKeyWord.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

import com.obbedor.app.core.common.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class MyExchangeSearchListener implements View.OnClickListener {
   final MyExchangeActivity activity;

   MyExchangeSearchListener(MyExchangeActivity activity1)
   {
      super();
      activity = activity1;
   }

   public void onClick(View view)
   {
		if (activity.titleBarView.getSearchIsShow())
		{
			activity.search_key = activity.titleBarView.getSearchValue();

			try
			{
				StringBuffer s_k = new StringBuffer().append(activity.search_key);
				activity.search_key = new String(s_k.toString().getBytes("UTF-8"));
				
				activity.search_key = URLEncoder.encode(activity.search_key, "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				// If encoding throws, the key keeps whatever value it had reached and the page
				// still loads with it.
				e.printStackTrace();
			}
			
			activity.webView.loadUrl(activity.mygifturl + "&SearchKeyWord=" + activity.search_key);
			// Logs the same URL that was just loaded.
			LogUtil.debug("12345679796845", activity.mygifturl + "&SearchKeyWord=" + activity.search_key);
		} 
		else
		{
			activity.titleBarView.showSearchCondition(true,"搜索兑换物品名称");
		}
   }
}
