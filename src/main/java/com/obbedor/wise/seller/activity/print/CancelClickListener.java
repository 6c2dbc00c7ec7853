/*
 * Closes the activity held in the static BaseActivity.baseAct when the user presses this dialog
 * button.
 */
package com.obbedor.wise.seller.activity.print;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class CancelClickListener implements DialogInterface.OnClickListener {
   final PrintSettingActivity activity;

   CancelClickListener(PrintSettingActivity printSettingActivity) {
      super();
      this.activity = printSettingActivity;
   }

   public void onClick(DialogInterface dialog, int which) {
      // This finishes the activity in the static field, not the PrintSettingActivity passed to the
      // constructor.
      BaseActivity.baseAct.finish();
   }
}
