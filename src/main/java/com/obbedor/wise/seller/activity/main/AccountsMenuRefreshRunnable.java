/*
 * Runs on the UI thread for each AccountsMenuRefreshTask tick and matches the system-state views
 * to AppConfig.isDebug. The activity's flag records that the debug view was shown, so
 * refreshOfflineCount runs once when isDebug is next seen false, not on every tick.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.R;

class AccountsMenuRefreshRunnable implements Runnable {
	final AccountsMenuRefreshTask owner;

	AccountsMenuRefreshRunnable(AccountsMenuRefreshTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (AppConfig.isDebug) {
			owner.activity.topBar.setSysDataView(true);
			owner.activity.menuView.findViewById(R.id.sliding_menu_sys_state)
					.setVisibility(View.VISIBLE);
			owner.activity.flag = true;
		} else {
			owner.activity.topBar.setSysDataView(false);
			owner.activity.menuView.findViewById(R.id.sliding_menu_sys_state)
					.setVisibility(View.GONE);
			// Clearing the flag first keeps later non-debug ticks from refreshing again.
			if (owner.activity.flag) {
				owner.activity.flag = false;
				owner.activity.refreshOfflineCount();
			}
		}
	}
}
