/*
 * Back button listener for the integral exchange screen that hands navigation entirely to the
 * activity's goBack.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class IntegralExchangeBackListener implements View.OnClickListener {
   final IntegralExchangeActivity activity;

   IntegralExchangeBackListener(IntegralExchangeActivity activity1)
   {
      super();
      activity = activity1;
   }

   public void onClick(View view)
   {
       activity.goBack();
   }
}
