/*
 * Runs on the UI thread per GoodsMenuRefreshTask tick, showing the system-state views when
 * AppConfig.isDebug is true and hiding them otherwise. The activity's flag limits
 * refreshOffLineCount to once per switch back from debug. Each tick also checks the help-tip
 * preference and opens HelpTipActivity while it is still false.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpTipActivity;

class GoodsMenuRefreshRunnable implements Runnable {
	final GoodsMenuRefreshTask owner;

	GoodsMenuRefreshRunnable(GoodsMenuRefreshTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (AppConfig.isDebug) {
			owner.activity.topBarView.setSysDataView(true);
			owner.activity.menuView.findViewById(R.id.sliding_menu_sys_state)
					.setVisibility(View.VISIBLE);
			owner.activity.flag = true;
		} else {
			owner.activity.topBarView.setSysDataView(false);
			owner.activity.menuView.findViewById(R.id.sliding_menu_sys_state)
					.setVisibility(View.GONE);
			// Clearing the flag before refreshing stops the refresh from repeating on later ticks.
			if (owner.activity.flag) {
				owner.activity.flag = false;
				owner.activity.refreshOffLineCount();
			}
		}

		boolean isShowed = AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,
				AppConfig.helpTipKey, false);
		// The key is set true before HelpTipActivity starts, so even though this runs every tick
		// the help screen opens only once while the key stays true.
		if (!isShowed) {
			AppCommonHelper.setPrefBoolean(BaseActivity.baseContext,
					AppConfig.helpTipKey, true);

			Intent intent = new Intent();
			intent.setClass(BaseActivity.baseContext, HelpTipActivity.class);
			BaseActivity.baseAct.startActivity(intent);
		}
	}
}
