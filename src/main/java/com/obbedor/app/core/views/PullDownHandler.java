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

	/**
	 * Message codes are: 1 reset the header and mark the footer as fully loaded, 2 start
	 * refreshing, 3 refresh done, 4 expand the header, 5 collapse the header and end load-more.
	 */
	public void handleMessage(Message message)
	{
		// Any exception is swallowed, which can leave the header or footer partly updated with no
		// trace.
		try
		{
			switch (message.what)
			{
			case 1:
				pullDownView.layoutParams.height = 0;
				pullDownView.headerProgressBar.setVisibility(View.GONE);
				pullDownView.headerTextView.setText("下拉可以刷新");

				pullDownView.headerDateView = (TextView) pullDownView.headerView.findViewById(R.id.pulldown_header_date);

				pullDownView.headerDateView.setVisibility(View.VISIBLE);
				pullDownView.headerArrowView.setVisibility(View.VISIBLE);
				pullDownView.footerTextView.setText("数据已加载完毕");
				pullDownView.footerProgressBar.setVisibility(View.GONE);
				break;
			case 2: // REFRESHING
				pullDownView.headerArrowView.clearAnimation();
				pullDownView.headerArrowView.setVisibility(View.INVISIBLE);
				pullDownView.headerProgressBar.setVisibility(View.VISIBLE);
				// onRefresh runs on this handler's looper thread.
				pullDownView.pullDownListener.onRefresh();
				break;
			case 3: // DONE
				// This clears the refreshing flag and resets state to 0 so another pull can start.
				pullDownView.isRefreshing = false;
				pullDownView.state = 0;
				pullDownView.headerArrowView.setVisibility(View.VISIBLE);
				pullDownView.headerProgressBar.setVisibility(View.GONE);
				// headerDateView is looked up lazily if code 1 has not already set it.
				if (null == pullDownView.headerDateView) {
					pullDownView.headerDateView = (TextView) pullDownView.headerView.findViewById(R.id.pulldown_header_date);
				}
				pullDownView.setHeaderHeight(0);
				break;
				
			case 4:
				pullDownView.setHeaderHeight(pullDownView.headerHeight);
				break;
			case 5:
				pullDownView.setHeaderHeight(0);
				pullDownView.isLoadingMore = false;
				pullDownView.footerTextView.setText("滑动加载更多...");
				pullDownView.footerProgressBar.setVisibility(View.GONE);
				break;
			}
		}
		catch (Exception localException)
		{
		}
	}
}
