/*
 * Tab version of the refresh trigger: it sets isRefreshing, sends refreshingHandler an empty
 * message after 1000 ms, and posts what=1 with a timestamped obj to pullDownMessageHandler.
 */
package com.obbedor.app.core.activity;

import android.os.Message;

class TabRefreshRunnable implements Runnable{
	final  BaseTabListActivity activity;
	
	TabRefreshRunnable(BaseTabListActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void run() {
		activity.isRefreshing = true;
		
		Message msg = activity.pullDownMessageHandler.obtainMessage(1);
		
		//每一秒将tag恢复
		activity.refreshingHandler.sendEmptyMessageDelayed(0, 1000);
		msg.obj = "After refresh " + System.currentTimeMillis();
		msg.sendToTarget();
	}
	
}
