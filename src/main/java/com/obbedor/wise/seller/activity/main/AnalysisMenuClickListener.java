/*
 * Toggles the analysis screen's sliding menu on click; opening it hides the top bar's red dot,
 * sets the main red-dot preference to false and, when BaseActivity.adId passes
 * FormatUtil.isValidText, marks the per-user flag for that id.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;

class AnalysisMenuClickListener implements View.OnClickListener {
	final ManageAnalysisMenuActivity activity;

	AnalysisMenuClickListener(ManageAnalysisMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Closing goes through toggle() and skips every red-dot and flag update.
		if(activity.slidingMenu.isMenuShowing()){
			activity.slidingMenu.toggle();
		}else {
			activity.slidingMenu.showMenu();
			activity.topBar.setRedDotVisibility(false);
			AppCommonHelper.setPrefBoolean(activity, "IsShowedRedDotMain"+ BaseActivity.suffix, false);

			if(FormatUtil.isValidText(BaseActivity.adId)) {
				String key;
				// Key is user id, underscore, adId; user 42 and adId "7" give "42_7".
				key = LoginSession.getInstance().getUserId() + "_" + BaseActivity.adId;
				boolean isShow =
						AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, key, false);
				// Writes only while the flag is still false; true stays untouched.
				if (!isShow)
					AppCommonHelper.setPrefBoolean(BaseActivity.baseContext, key, true);
			}
		}

	}
}
