/*
 * Timer callback that passes each tick to the splash's UI thread as a SplashReadyTask.
 */
package com.obbedor.wise.seller.activity;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	final Splash splash;

	SplashTimerTask(Splash splash) {
		super();
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.runOnUiThread(new SplashReadyTask(this));
	}
}
