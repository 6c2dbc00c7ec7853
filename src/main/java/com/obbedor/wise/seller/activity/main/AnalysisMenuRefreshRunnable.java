/*
 * Runs on the UI thread per AnalysisMenuRefreshTask tick, showing the system-state views in debug
 * mode and hiding them otherwise. The activity's flag makes refreshOffLineCount fire once when
 * isDebug is next found false, instead of on every tick.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.R;

class AnalysisMenuRefreshRunnable implements Runnable {
	final AnalysisMenuRefreshTask owner;

	AnalysisMenuRefreshRunnable(AnalysisMenuRefreshTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (AppConfig.isDebug) {
			owner.activity.topBar.setSysDataView(true);
			owner.activity.slidingMenuView.findViewById(R.id.sliding_menu_sys_state).setVisibility(
					View.VISIBLE);
			owner.activity.flag = true;
		} else {
			owner.activity.topBar.setSysDataView(false);
			owner.activity.slidingMenuView.findViewById(R.id.sliding_menu_sys_state).setVisibility(
					View.GONE);
			// Resetting the flag before the refresh stops repeat refreshes on later ticks.
			if(owner.activity.flag){
				owner.activity.flag = false;
				owner.activity.refreshOffLineCount();
			}
		}
	}
}
