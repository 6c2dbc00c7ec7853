/*
 * Opens the recommended-apps screen from settings after hiding the red-dot badge and storing that
 * it has been seen.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

class SettingRecommendClickListener implements View.OnClickListener {
   final SettingActivity activity;

   SettingRecommendClickListener( SettingActivity activity1)
   {
      super();
      activity = activity1;
   }

   public void onClick(View view)
   {
	   //隐藏红点并记录已查看
	   activity.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
	   // The preference key includes BaseActivity.suffix, so the seen flag is stored per suffix
	   // value; the screen is then started by action name from ActivityClassNames rather than by
	   // class.
	   AppCommonHelper.setPrefBoolean(activity,"IsShowedRedDotAppRecommend"+ BaseActivity.suffix,false);
	        
	   Intent intent = new Intent();	
       intent.setAction(ActivityClassNames.recommendAppActivity);
       activity.startActivity(intent);
   }
}
