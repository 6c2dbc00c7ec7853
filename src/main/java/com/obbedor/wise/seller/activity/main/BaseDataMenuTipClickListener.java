/*
 * Handles a click on the base-data menu's settings entry: hides the red dot inside menuroot, sets
 * both red-dot preferences to false and opens the settings screen.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

class BaseDataMenuTipClickListener implements View.OnClickListener {
	final ManageBaseDataMenuActivity activity;

	BaseDataMenuTipClickListener(ManageBaseDataMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(
				View.GONE);
		AppCommonHelper.setPrefBoolean(activity,
				"IsShowedRedDotSlideMenuSetting" + BaseActivity.suffix, false);
		// Only the preference changes here; no top-bar red-dot view is hidden in this listener.
		AppCommonHelper.setPrefBoolean(activity,
				"IsShowedRedDotMain" + BaseActivity.suffix, false);
		Intent intent = new Intent();
		// Action-only intent, resolved by intent filter.
		intent.setAction(ActivityClassNames.settingActivity);
		BaseActivity.baseContext.startActivity(intent);
	}
}
