/*
 * Handles pull-down list messages for a BaseListActivity. A message with what=0 updates the footer
 * from hasNext; 1 reloads, then ends the refresh header; 2 calls loadNextPage only when more pages
 * exist and isloading is false. Any Exception is swallowed, so a failed update does not escape the
 * handler.
 */
package com.obbedor.app.core.activity;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.common.LogUtil;

class ListMessageHandler extends Handler{
	final BaseListActivity activity;
	
	ListMessageHandler(BaseListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try{
			switch (msg.what) {
			case 0:
				LogUtil.debug(activity.TAG, "hasNext:" + activity.hasNext);
				if(activity.hasNext)//加载数据
				{
					activity.mPullDownView.notifyDidMore();
				}
				else//no more data
				{
					activity.mPullDownView.notifyDidLoad();
				}
				break;
			case 1:
				activity.reLoad();
				activity.mPullDownView.notifyDidRefresh();
				break;
			case 2:
				if(activity.hasNext)//加载数据
				{
					if(activity.isloading == false)
						activity.loadNextPage();
					activity.mPullDownView.notifyDidMore();
				}
				else//no more data
				{
					activity.mPullDownView.notifyDidLoad();
				}
				break;
			}
		}catch(Exception e)
		{
			
		}
	}

}
