/*
 * Click listener on the sign-in screen that asks the activity to show its sign-in rules through
 * showSignRule.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class IntegralSignClickListener implements View.OnClickListener {
   final IntegralSignActivity activity;

   IntegralSignClickListener(IntegralSignActivity activity1)
   {
      super();
      activity = activity1;
   }

   public void onClick(View view)
   {
	    activity.showSignRule();
   }
}
