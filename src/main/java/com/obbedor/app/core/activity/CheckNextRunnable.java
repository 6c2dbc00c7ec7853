/*
 * Posts what=0 to the list activity's mUIHandler, so the next-page check runs on that handler's
 * thread.
 */
package com.obbedor.app.core.activity;

class CheckNextRunnable implements Runnable{
	final BaseListActivity activity;
	
	CheckNextRunnable(BaseListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
			activity.mUIHandler.obtainMessage(0).sendToTarget();
	}
	
}
