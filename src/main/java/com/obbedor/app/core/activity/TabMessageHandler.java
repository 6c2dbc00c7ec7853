/*
 * Tab-aware counterpart of the list message handler. It uses curentTabIndex to pick one of four
 * hasNext flags and one of four pull views. It then acts on what=0 (footer check), 1 (reload and
 * close the refresh header) or 2 (load the next page when more exists). Any Exception is swallowed
 * inside the handler.
 */
package com.obbedor.app.core.activity;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.common.LogUtil;

class TabMessageHandler extends Handler{
	final BaseTabListActivity activity ;
	
	TabMessageHandler(BaseTabListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try{
			// A curentTabIndex outside 0..3 leaves this false and touches no pull view.
			boolean hasNext = false;
			// Each tab keeps its own flag; for example, index 2 reads hasNext_three and later
			// drives mPullDownView_three.
			if(activity.curentTabIndex == 0)
				hasNext = activity.hasNext_one;
			else if(1 == activity.curentTabIndex)
				hasNext = activity.hasNext_two;
			else if(2 == activity.curentTabIndex)
				hasNext = activity.hasNext_three;
			else if(3 == activity.curentTabIndex)
				hasNext = activity.hasNext_four;
				
			// A what value other than 0, 1 or 2 falls through the switch and changes nothing.
			switch (msg.what) {
			case 0:
				LogUtil.debug(activity.TAG, "hasNext:" + hasNext);
				if(hasNext)//加载数据
				{
					// Only the pull view matching curentTabIndex is notified; the other three tabs
					// keep whatever footer state they had.
					if(activity.curentTabIndex == 0)
						activity.mPullDownView_one.notifyDidMore();
					else if(1 == activity.curentTabIndex)
						activity.mPullDownView_two.notifyDidMore();
					else if(2 == activity.curentTabIndex)
						activity.mPullDownView_three.notifyDidMore();
					else if(3 == activity.curentTabIndex)
						activity.mPullDownView_four.notifyDidMore();
				}else//no more data
				{
					if(activity.curentTabIndex == 0)
						activity.mPullDownView_one.notifyDidLoad();
					else if(1 == activity.curentTabIndex)
						activity.mPullDownView_two.notifyDidLoad();
					else if(2 == activity.curentTabIndex)
						activity.mPullDownView_three.notifyDidLoad();
					else if(3 == activity.curentTabIndex)
						activity.mPullDownView_four.notifyDidLoad();
				}
				break;
			case 1:
				// reLoad sets the page back to 1 and queries again before the header is
				// closed.
				activity.reLoad();
				// Case 1 does not consult hasNext; after the reload, the current tab's header is
				// closed whatever the page state.
				if(activity.curentTabIndex == 0)
					activity.mPullDownView_one.notifyDidRefresh();
				else if(1 == activity.curentTabIndex)
					activity.mPullDownView_two.notifyDidRefresh();
				else if(2 == activity.curentTabIndex)
					activity.mPullDownView_three.notifyDidRefresh();
				else if(3 == activity.curentTabIndex)
					activity.mPullDownView_four.notifyDidRefresh();
				break;
			case 2:
				// Unlike case 2 of ListMessageHandler, no isloading check is made here before
				// loadNextPage.
				if(hasNext)//加载数据
				{
					// loadNextPage does nothing while isloading is true, yet the footer is still told
					// more exists.
					activity.loadNextPage();
					if(activity.curentTabIndex == 0)
						activity.mPullDownView_one.notifyDidMore();
					else if(1 == activity.curentTabIndex)
						activity.mPullDownView_two.notifyDidMore();
					else if(2 == activity.curentTabIndex)
						activity.mPullDownView_three.notifyDidMore();
					else if(3 == activity.curentTabIndex)
						activity.mPullDownView_four.notifyDidMore();
				}else//no more data
				{
					// With hasNext false, no load is attempted; the current tab only gets
					// notifyDidLoad.
					if(activity.curentTabIndex == 0)
						activity.mPullDownView_one.notifyDidLoad();
					else if(1 == activity.curentTabIndex)
						activity.mPullDownView_two.notifyDidLoad();
					else if(2 == activity.curentTabIndex)
						activity.mPullDownView_three.notifyDidLoad();
					else if(3 == activity.curentTabIndex)
						activity.mPullDownView_four.notifyDidLoad();
				}
				break;
			}
		}catch(Exception e)
		{
			
		}
	}

}
