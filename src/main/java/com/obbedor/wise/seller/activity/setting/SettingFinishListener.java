/*
 * Click listener that closes the settings screen by calling finish on the activity.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class SettingFinishListener implements View.OnClickListener {
   final SettingActivity activity;

   SettingFinishListener( SettingActivity activity)
   {
      super();
      this.activity = activity;
   }

   public void onClick(View view)
   {
       activity.finish();
   }
}
