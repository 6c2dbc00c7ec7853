/*
 * Manual version check from settings: it builds a VersionCheckBusiness on the activity and calls
 * checkMobileVersionAuto with the bill type key, the app's version name and false.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.request.VersionCheckBusiness;

import org.json.JSONException;

class SettingSyncClickListener implements View.OnClickListener {
   final SettingActivity activity;

   SettingSyncClickListener( SettingActivity activity)
   {
      super();
      this.activity = activity;
   }

   public void onClick(View view)
   {
       //手机客户端版本检测
       VersionCheckBusiness checkBprocess = new VersionCheckBusiness(activity);
       try {
           checkBprocess.checkMobileVersionAuto(AppCommonHelper.getBillTypeKey()
                   ,AndroidUtil.getVersionName(activity), false);
       } catch (JSONException e1) {
           // JSON errors are only printed, so the click ends without telling the user.
           e1.printStackTrace();
       }
   }
}
