/*
 * Back button listener for the my-exchange screen; it only calls the activity's goBack.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class MyExchangeBackListener implements View.OnClickListener {
   final MyExchangeActivity activity;

   MyExchangeBackListener(MyExchangeActivity myexchangeavtivity)
   {
      super();
      activity = myexchangeavtivity;
   }

   public void onClick(View view)
   {
       activity.goBack();
   }
}
