package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;
import android.view.View;

/**
 * Confirm handler: shows the list for the current tab again, hides its empty view, then reloads.
 */
class IntegralDetailConfirmListener implements android.content.DialogInterface.OnClickListener {
   final IntegralDetailListActivity activity;

   IntegralDetailConfirmListener(IntegralDetailListActivity activity) {
      super();
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which)
   {
       // Only tabs 0 and 1 match exactly; every other index, negatives included, uses tab 2's
       // views.
       if (activity.tabIndex == 0) {
           activity.pullDownView0.setVisibility(View.VISIBLE);
           activity.noDataView0.setVisibility(View.GONE);

       }else if (1 == activity.tabIndex){
           activity.pullDownView1.setVisibility(View.VISIBLE);
           activity.noDataView1.setVisibility(View.GONE);
       }else{
           activity.pullDownView2.setVisibility(View.VISIBLE);
           activity.noDataView2.setVisibility(View.GONE);
       }

       // The refresh runs for every tab index, after the views are switched.
       activity.onRefresh();
   }
}
