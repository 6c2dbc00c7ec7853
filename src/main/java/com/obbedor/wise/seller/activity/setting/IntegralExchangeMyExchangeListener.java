/*
 * Click listener that opens MyExchangeActivity from the integral exchange screen through an
 * explicit intent with the exchange activity as context; no extras are passed.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.view.View;

class IntegralExchangeMyExchangeListener implements View.OnClickListener {
   final IntegralExchangeActivity activity;

   IntegralExchangeMyExchangeListener(IntegralExchangeActivity activity1)
   {
      super();
      activity = activity1;
   }
   public void onClick(View v)
	{
		  Intent intent = new Intent();
          intent.setClass(activity, MyExchangeActivity.class);
          activity.startActivity(intent);
	}
}
