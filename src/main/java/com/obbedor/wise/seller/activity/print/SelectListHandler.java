/*
 * Responds to shake messages in PrintSelectListViewActivity by calling sharkAction, unless
 * BaseActivity.IsOpenHelpPage is set.
 */
package com.obbedor.wise.seller.activity.print;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class SelectListHandler extends Handler {
   final PrintSelectListViewActivity activity;

   SelectListHandler(PrintSelectListViewActivity printSelectListViewActivity) {
      super();
      this.activity = printSelectListViewActivity;
   }

   @Override
   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch(msg.what) {
      // Every other message is ignored once the superclass has handled it.
      case BaseActivity.SENSOR_SHAKE:
         if(!BaseActivity.IsOpenHelpPage) {
            this.activity.sharkAction();
         }
         break;
      }

   }
}
