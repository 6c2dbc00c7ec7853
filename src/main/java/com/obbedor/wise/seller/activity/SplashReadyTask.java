/*
 * Runs on the UI thread after each timer tick. It records the current time on the splash and opens
 * the next page once both readiness checks pass and more than 3000 ms have passed since startTime.
 */
package com.obbedor.wise.seller.activity;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.BusiUtil;

import java.util.Calendar;

class SplashReadyTask implements Runnable {
	final SplashTimerTask timerTask;

	SplashReadyTask(SplashTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		timerTask.splash.currentTime = Calendar.getInstance().getTimeInMillis();
		LogUtil.debug("Splash..................", BaseActivity.canNext
				+ ":" + BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "alreadyLoadLua", false));
		// A missing alreadyLoadLua preference reads as false, which keeps the splash showing.
		if (BaseActivity.canNext && BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "alreadyLoadLua", false)) {
			if (timerTask.splash.currentTime - timerTask.splash.startTime > 3000) {// LUA已加载完成且Splash已显示超过3秒则跳转
				timerTask.splash.enterNextPage();
			}
		}
	}
}
