/*
 * ScrollView that reports its vertical scroll offset to one listener. It reports on every touch
 * event and keeps reporting while the view coasts after the finger lifts.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView
{
	OnScrollListener scrollListener;
	/**
	 * Last reported offset. The handler compares it with the current offset to tell whether
	 * scrolling has stopped.
	 */
	int lastScrollY;

	public CustomScrollView(Context context)
	{
		this(context, null);
	}

	public CustomScrollView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CustomScrollView(Context context, AttributeSet attrs,
							int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * ScrollView滚动的监听器
	 *
	 * @param s
	 */
	public void setOnScrollListener(OnScrollListener s)
	{
		scrollListener = s;
	}

	public boolean onTouchEvent(MotionEvent ev)
	{
		if (scrollListener != null)
		{
			scrollListener.onScroll(lastScrollY = this.getScrollY());
		}
		switch (ev.getAction())
		{
			// Lifting the finger starts polling every 10 ms. This tracks a fling that keeps moving
			// after the touch events end.
			case MotionEvent.ACTION_UP:
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(),
						10);
				break;
		}
		return super.onTouchEvent(ev);
	}

	Handler scrollHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Example: after release at 300, polls read 320, 335 and 335. The handler reports all
			// three and reschedules only after the first two, so polling stops once the offset
			// stops changing.
			int scrollY = CustomScrollView.this.getScrollY();

			// 此时的距离和记录下的距离不相等，在隔10毫秒给handler发送消息
			if (lastScrollY != scrollY)
			{
				lastScrollY = scrollY;
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(),
						10);
			}
			if (scrollListener != null)
			{
				scrollListener.onScroll(scrollY);
			}

		};
	};

	/**
	 * 滚动的回调接口
	 */
	public interface OnScrollListener
	{
		/**
		 * 回调方法， 返回CustomScrollView滑动的Y方向距离
		 *
		 * @param scrollY
		 */
		public void onScroll(int scrollY);
	}
}
