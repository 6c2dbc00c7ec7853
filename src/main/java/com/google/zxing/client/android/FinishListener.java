/*
 * Routes a dialog cancel, any dialog button click, or running it as a Runnable to one action:
 * finishing the Activity passed at construction.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 结束指定的Activity
 */
public final class FinishListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable {
	private final Activity activityToFinish;

	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		run();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// The button index is ignored, so every button finishes the activity.
		run();
	}

	@Override
	public void run() {
		activityToFinish.finish();
	}
}
