/*
 * Posts what=0 to the tab activity's pullDownMessageHandler, so the more/no-more check for the
 * current tab runs there.
 */
package com.obbedor.app.core.activity;

class TabCheckNextRunnable implements Runnable{
	final BaseTabListActivity activity;
	
	TabCheckNextRunnable(BaseTabListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
			activity.pullDownMessageHandler.obtainMessage(0).sendToTarget();
	}
	
}
