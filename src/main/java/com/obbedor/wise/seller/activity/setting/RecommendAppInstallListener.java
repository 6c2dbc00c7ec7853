/*
 * Install button for one recommended app: it records the click through settingBusiness with the
 * app version and appId, then either tells the user the app is already installed or opens the
 * download URL.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;

import org.json.JSONException;

class RecommendAppInstallListener implements View.OnClickListener {
   final RecommendAppActivity activity;
   final String appId;
   final String packageName;
   final String downloadUrl;

   RecommendAppInstallListener(RecommendAppActivity recommendappactivity, String s, String s1, String s2)
   {
      super();
      activity = recommendappactivity;
      appId = s;
      packageName = s1;
      downloadUrl = s2;
   }

   public void onClick(View view)
   {
			 String versionName = AndroidUtil.getVersionName(activity);
	     		 try {
			     // A JSON error while recording is only printed, so the install check still runs.
			     activity.settingBusiness.setRecommendAppClickRecord(versionName, appId, "1");	
		     } catch (JSONException e1) {
			     e1.printStackTrace();
		     }
	     		 
       if(activity.isAppInstalled(packageName))
       {
	       AndroidUtil.showToast(activity,
			       "该应用已安装，无需再下载", 1);						 
       }
       else
       {
           Uri uri = Uri.parse(downloadUrl);
		   
           // ACTION_VIEW hands the download link to whatever app the system picks for that URI.
           Intent intent = new Intent(Intent.ACTION_VIEW,uri);
           activity.startActivity(intent);
       }
		
		
   }
}
