/*
 * Saves the print settings through PrintSettingActivity.saveSetting when the bound view is
 * clicked.
 */
package com.obbedor.wise.seller.activity.print;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
   final PrintSettingActivity activity;

   SettingClickListener(PrintSettingActivity printSettingActivity) {
      super();
      this.activity = printSettingActivity;
   }

   public void onClick(View view) {
      this.activity.saveSetting();
   }
}
