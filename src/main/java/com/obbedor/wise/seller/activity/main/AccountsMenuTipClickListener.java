/*
 * Handles a click on the accounts menu's settings entry: hides the slide-menu red dot and the top
 * bar's red dot, sets both matching red-dot preferences to false, then starts the settings screen.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

class AccountsMenuTipClickListener implements View.OnClickListener {
	final ManageAccountsMenuActivity activity;

	AccountsMenuTipClickListener(ManageAccountsMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuView.findViewById(R.id.tips_red_dot_slide).setVisibility(
				View.GONE);
		AppCommonHelper.setPrefBoolean(activity,
				"IsShowedRedDotSlideMenuSetting" + BaseActivity.suffix, false);
		activity.topBar.setRedDotVisibility(false);
		AppCommonHelper.setPrefBoolean(activity,
				"IsShowedRedDotMain" + BaseActivity.suffix, false);
		// The intent carries only an action, so the system resolves the target activity by intent
		// filter rather than by class.
		Intent intent = new Intent();
		intent.setAction(ActivityClassNames.settingActivity);
		BaseActivity.baseContext.startActivity(intent);
	}
}
