package com.obbedor.app.core.activity;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.common.LogUtil;

/**
 * Same codes as ListMessageHandler, but each step targets the tab selected when the message is
 * handled, not when it was sent. A tab switch in between applies the message to the new tab.
 */
class TabMessageHandler extends Handler{
	final BaseTabListActivity activity ;
	
	TabMessageHandler(BaseTabListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Any exception, such as a tab whose views were never set up, is dropped silently.
		try{
			// A currentTab outside 0..3 leaves this false and touches no pull view.
			boolean hasNext = false;
			if(activity.currentTab == 0)
				hasNext = activity.hasNext0;
			else if(1 == activity.currentTab)
				hasNext = activity.hasNext1;
			else if(2 == activity.currentTab)
				hasNext = activity.hasNext2;
			else if(3 == activity.currentTab)
				hasNext = activity.hasNext3;
				
			switch (msg.what) {
			case 0:
				LogUtil.debug(activity.TAG, "hasNext:" + hasNext);
				if(hasNext)//加载数据
				{
					if(activity.currentTab == 0)
						activity.pullDownView0.notifyHasMore();
					else if(1 == activity.currentTab)
						activity.pullDownView1.notifyHasMore();
					else if(2 == activity.currentTab)
						activity.pullDownView2.notifyHasMore();
					else if(3 == activity.currentTab)
						activity.pullDownView3.notifyHasMore();
				}else//no more data
				{
					if(activity.currentTab == 0)
						activity.pullDownView0.notifyNoMore();
					else if(1 == activity.currentTab)
						activity.pullDownView1.notifyNoMore();
					else if(2 == activity.currentTab)
						activity.pullDownView2.notifyNoMore();
					else if(3 == activity.currentTab)
						activity.pullDownView3.notifyNoMore();
				}
				break;
			case 1:
				// resetList sets the page back to 1 and calls onLoadFinished before the header is
				// closed.
				activity.resetList();
				if(activity.currentTab == 0)
					activity.pullDownView0.notifyRefreshed();
				else if(1 == activity.currentTab)
					activity.pullDownView1.notifyRefreshed();
				else if(2 == activity.currentTab)
					activity.pullDownView2.notifyRefreshed();
				else if(3 == activity.currentTab)
					activity.pullDownView3.notifyRefreshed();
				break;
			case 2:
				if(hasNext)//加载数据
				{
					// nextPage does nothing while loading is true, yet the footer is still told
					// more exists.
					BaseTabListActivity.requestNextPage(activity);
					if(activity.currentTab == 0)
						activity.pullDownView0.notifyHasMore();
					else if(1 == activity.currentTab)
						activity.pullDownView1.notifyHasMore();
					else if(2 == activity.currentTab)
						activity.pullDownView2.notifyHasMore();
					else if(3 == activity.currentTab)
						activity.pullDownView3.notifyHasMore();
				}else//no more data
				{
					if(activity.currentTab == 0)
						activity.pullDownView0.notifyNoMore();
					else if(1 == activity.currentTab)
						activity.pullDownView1.notifyNoMore();
					else if(2 == activity.currentTab)
						activity.pullDownView2.notifyNoMore();
					else if(3 == activity.currentTab)
						activity.pullDownView3.notifyNoMore();
				}
				break;
			}
		}catch(Exception e)
		{
			
		}
	}

}
