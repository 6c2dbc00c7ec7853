package com.obbedor.wise.seller.activity.setting;

import android.view.View;

/**
 * Submit button; all the work is done in the activity's changePassword.
 */
class ModPasswordClickListener implements View.OnClickListener {
   final ModPasswordActivity activity;

   ModPasswordClickListener(ModPasswordActivity modpasswordactivity)
   {
      super();
      activity = modpasswordactivity;
   }

   public void onClick(View view)
   {
	   activity.changePassword();
   }
}
