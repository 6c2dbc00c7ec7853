/*
 * Logout button listener; it calls the activity's logout, passing false as its only argument.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class SettingLogoutListener implements View.OnClickListener {
   final SettingActivity activity;

   SettingLogoutListener( SettingActivity activity1)
   {
      super();
      activity = activity1;
   }

   public void onClick(View view)
   {
       activity.logout(false);
   }
}
