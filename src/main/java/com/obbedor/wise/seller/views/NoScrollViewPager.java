/*
 * A ViewPager whose swipe paging can be turned off. Paging starts turned off, and pages still
 * change through setCurrentItem.
 */
package com.obbedor.wise.seller.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
	private boolean noScroll = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Pass false to let the user swipe between pages again.
	 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	/**
	 * While noScroll is set, returning false here and from onInterceptTouchEvent leaves touches to
	 * the pages' own children, so dragging never moves the pager.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(ev);
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
    }

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

}
