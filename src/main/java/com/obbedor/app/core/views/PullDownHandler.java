/*
 * Handler that applies UI state changes to a PullDownView by message code, writing straight into
 * that view's fields. Code 1 collapses the header and resets the header and footer texts. Code 2
 * shows the loading spinner and calls the listener's onRefresh. Code 3 clears the refreshing flag
 * and pull state and collapses the header, code 4 expands the header to its full height, and code
 * 5 collapses it and ends load-more. Any exception is caught and dropped, so a failing step leaves
 * the rest of that message's steps undone.
 */
package com.obbedor.app.core.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

class PullDownHandler extends Handler {
    
    PullDownHandler(PullDownView aThis) {
    	this.pullDownView = aThis;
	}

	final PullDownView pullDownView;

	public void handleMessage(Message message)
	{
		try
		{
			switch (message.what)
			{
			case 1:
				// The height is written to the layout params directly, while codes 3 to 5 go
				// through setHeaderHeight.
				pullDownView.mHeaderViewParams.height = 0;
				pullDownView.headerLoading.setVisibility(View.GONE);
				pullDownView.headerText.setText("下拉可以刷新");

				pullDownView.headerDateText = (TextView) pullDownView.headerView.findViewById(R.id.pulldown_header_date);

				pullDownView.headerDateText.setVisibility(View.VISIBLE);
				pullDownView.headerArrow.setVisibility(View.VISIBLE);
				pullDownView.footerText.setText("数据已加载完毕");
				pullDownView.footerLoading.setVisibility(View.GONE);
				break;
			case 2: // REFRESHING
				pullDownView.headerArrow.clearAnimation();
				pullDownView.headerArrow.setVisibility(View.INVISIBLE);
				pullDownView.headerLoading.setVisibility(View.VISIBLE);
				// onRefresh runs after the header already shows loading; with NoOpPullDownListener
				// nothing further happens.
				pullDownView.pullDownListener.onRefresh();
				break;
			case 3: // DONE
				pullDownView.refreshing = false;
				pullDownView.pullState = 0;
				pullDownView.headerArrow.setVisibility(View.VISIBLE);
				pullDownView.headerLoading.setVisibility(View.GONE);
				// headerDateText is looked up lazily if code 1 has not already set it.
				if (null == pullDownView.headerDateText) {
					pullDownView.headerDateText = (TextView) pullDownView.headerView.findViewById(R.id.pulldown_header_date);
				}
				pullDownView.setHeaderHeight(0);
				break;
				
			case 4:
				pullDownView.setHeaderHeight(pullDownView.headerHeight);
				break;
			case 5:
				pullDownView.setHeaderHeight(0);
				pullDownView.loadingMore = false;
				pullDownView.footerText.setText("滑动加载更多...");
				pullDownView.footerLoading.setVisibility(View.GONE);
				break;
			}
		}
		catch (Exception localException)
		{
		}
	}
}
