/*
 * Click listener that dismisses the dialog passed at construction; the activity reference is kept
 * but not used by the click.
 */
package com.obbedor.wise.seller.activity.setting;

import android.app.Dialog;
import android.view.View;

class IntegralSignDismissListener implements View.OnClickListener {
   final IntegralSignActivity activity;
   final Dialog dialog;

   IntegralSignDismissListener(IntegralSignActivity activity, Dialog dialog)
   {
      super();
      this.activity = activity;
      this.dialog = dialog;
   }

   public void onClick(View view)
   {
	    dialog.dismiss();
   }
}
