/*
 * Polls the scroll position of a CustomScrollView. While the position keeps changing, the handler
 * reposts itself every 10 ms. Each message reports the current position, including the final one
 * once scrolling stops.
 */
package com.obbedor.app.core.views;

import android.os.Handler;
import android.os.Message;

//解决ScrollView的滑动事件
class ScrollHandler extends Handler {
	CustomScrollView cus;
	ScrollHandler(CustomScrollView c){
		cus=c;
	}
	@Override
	public void handleMessage(Message msg) {
		int scrollY = cus.getScrollY();
		// 此时的距离和记录下的距离不相等，在隔10毫秒给handler发送消息
		if (cus.lastScrollY != scrollY) {
			cus.lastScrollY = scrollY;
			Message msg2 = cus.scrollHandler.obtainMessage();
			cus.scrollHandler.sendMessageDelayed(msg2, 10);
		}
		if (null != cus.scrollListener) {
			cus.scrollListener.onScroll(scrollY);
		}
	}
}
