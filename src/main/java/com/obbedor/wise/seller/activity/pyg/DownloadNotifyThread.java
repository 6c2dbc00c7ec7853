/*
 * Thread that only posts the activity's runnableUi to its handler, so it runs there.
 */
package com.obbedor.wise.seller.activity.pyg;

 class DownloadNotifyThread extends Thread {
		final PYGActivity 	activity;
		
		DownloadNotifyThread(final PYGActivity activity) {
			super();
			this.activity = activity;
		}

		public void run() {
			activity.handler.post(activity.runnableUi);
		}
	}
