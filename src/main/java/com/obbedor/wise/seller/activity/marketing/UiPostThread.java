/*
 * Thread that posts the activity's runnableUi to activity.handler, which then runs it on the
 * handler's thread.
 */
package com.obbedor.wise.seller.activity.marketing;

class UiPostThread extends Thread {
	final private LittleBiggerActivity activity;

	UiPostThread(LittleBiggerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.post(activity.runnableUi);
	}
}
