/*
 * Opens or closes the base-data sliding menu on click, and on opening marks the per-user flag for
 * BaseActivity.adId when that id passes FormatUtil.isValidText.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;

class BaseDataMenuClickListener implements View.OnClickListener {
	final ManageBaseDataMenuActivity activity;

	BaseDataMenuClickListener(ManageBaseDataMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if(activity.slidingMenu.isMenuShowing()){
			activity.slidingMenu.toggle();
		}else {
			// Unlike the other menu listeners here, opening leaves the top bar's red dot and the
			// main red-dot preference untouched.
			activity.slidingMenu.showMenu();
			if(FormatUtil.isValidText(BaseActivity.adId)) {
				String key;
				// E.g. user 42 with adId "7" gives key "42_7".
				key = LoginSession.getInstance().getUserId() + "_" + BaseActivity.adId;
				boolean isShow =
						AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, key, false);
				if (!isShow)
					AppCommonHelper.setPrefBoolean(BaseActivity.baseContext, key, true);
			}
		}

	}

}
