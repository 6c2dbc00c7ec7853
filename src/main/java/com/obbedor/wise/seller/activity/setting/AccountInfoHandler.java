/*
 * Reacts to shake events posted to the account-info screen's message queue by calling the
 * activity's sharkAction, unless the static help-page flag is set.
 */
package com.obbedor.wise.seller.activity.setting;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class AccountInfoHandler extends Handler {
   final AccountInfoActivity activity;

   AccountInfoHandler( AccountInfoActivity activity1)
   {
      super();
      activity = activity1;
   }

   public void handleMessage(Message message)
   {
      super.handleMessage(message);
      switch (message.what)
      {
          case BaseActivity.SENSOR_SHAKE:
          // The shared static flag suppresses the shake action while a help page is open.
          if(!BaseActivity.IsOpenHelpPage){
              activity.sharkAction();
          }
          break;
      }
   }
}
