/*
 * Dialog button listener holding the detail-list activity; its onClick takes no action, so the
 * button does nothing beyond what the dialog itself does.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;

class IntegralDetailCancelListener implements android.content.DialogInterface.OnClickListener {
   final IntegralDetailListActivity activity;

   IntegralDetailCancelListener(IntegralDetailListActivity activity)
   {
      super();
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which)
   {
   }
}
