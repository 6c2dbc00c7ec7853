/*
 * Posts what=2 to the list activity's mUIHandler, asking for the next page on that handler's
 * thread.
 */
package com.obbedor.app.core.activity;

class LoadMoreRunnable implements Runnable{
	final BaseListActivity activity;
	
	LoadMoreRunnable(BaseListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
			activity.mUIHandler.obtainMessage(2).sendToTarget();
	}

}
