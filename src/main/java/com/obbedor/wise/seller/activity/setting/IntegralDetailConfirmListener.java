/*
 * Confirm handler for the integral detail list dialog: it reveals the pull-down list for the
 * current tab, hides that tab's no-data view, then asks the activity to refresh.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;
import android.view.View;

class IntegralDetailConfirmListener implements android.content.DialogInterface.OnClickListener {
   final IntegralDetailListActivity activity;

   IntegralDetailConfirmListener(IntegralDetailListActivity activity) {
      super();
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which)
   {
       // Tab index 0 and 1 select the first two sets of views; any other value, including a
       // negative one, falls through to the third tab's views.
       if (activity.curentTabIndex == 0) {
           activity.mPullDownView_one.setVisibility(View.VISIBLE);
           activity.llNoDataRoot_one.setVisibility(View.GONE);

       }else if (1 == activity.curentTabIndex){
           activity.mPullDownView_two.setVisibility(View.VISIBLE);
           activity.llNoDataRoot_two.setVisibility(View.GONE);
       }else{
           activity.mPullDownView_three.setVisibility(View.VISIBLE);
           activity.llNoDataRoot_three.setVisibility(View.GONE);
       }

       // The refresh runs after the view swap, whichever tab was chosen.
       activity.onRefresh();
   }
}
