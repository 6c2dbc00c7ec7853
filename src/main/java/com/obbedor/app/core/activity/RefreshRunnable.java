/*
 * Marks the list as refreshing, sends refreshingHandler an empty message after 1000 ms, and posts
 * what=1 with a timestamp label to mUIHandler.
 */
package com.obbedor.app.core.activity;

import android.os.Message;

class RefreshRunnable implements Runnable{
	final BaseListActivity activity;
	
	RefreshRunnable(BaseListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		
		activity.isRefreshing = true;
			
		Message msg = activity.mUIHandler.obtainMessage(1);
			
		msg.obj = "After refresh " + System.currentTimeMillis();
		//每一秒将tag恢复
		activity.refreshingHandler.sendEmptyMessageDelayed(0, 1000);
		msg.sendToTarget();
	}
		
}
