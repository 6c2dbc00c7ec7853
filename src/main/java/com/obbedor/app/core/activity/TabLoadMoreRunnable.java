/*
 * Posts what=2 to the tab activity's pullDownMessageHandler, asking for the next page of the
 * current tab.
 */
package com.obbedor.app.core.activity;

class TabLoadMoreRunnable implements Runnable{
	final BaseTabListActivity activity;
	
	TabLoadMoreRunnable(BaseTabListActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void run() {
		activity.pullDownMessageHandler.obtainMessage(2).sendToTarget();
	}
	
}
