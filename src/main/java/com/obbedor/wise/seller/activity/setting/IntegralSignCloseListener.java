/*
 * Click listener that dismisses the dialog it was built with; the stored activity reference is not
 * used by the click.
 */
package com.obbedor.wise.seller.activity.setting;

import android.app.Dialog;
import android.view.View;

class IntegralSignCloseListener implements View.OnClickListener {
   final IntegralSignActivity activity;
   final Dialog dialog;

   IntegralSignCloseListener(IntegralSignActivity activity, Dialog dialog)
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
