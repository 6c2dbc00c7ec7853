/*
 * Back button listener for the discount screen; it only calls the activity's goBack.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class MyDiscountBackListener implements View.OnClickListener {
   final MyDiscount activity;

   MyDiscountBackListener(MyDiscount mydiscount)
   {
      super();
      activity = mydiscount;
   }

   public void onClick(View view)
   {
       activity.goBack();
   }
}
