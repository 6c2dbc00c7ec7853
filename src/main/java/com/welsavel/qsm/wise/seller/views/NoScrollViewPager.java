/*
 * ViewPager whose swipe paging is off by default through the noScroll flag. setCurrentItem still
 * changes pages from code.
 */
package com.welsavel.qsm.wise.seller.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager
{

	private boolean noScroll = true;

	public NoScrollViewPager(Context context)
	{
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll)
	{
		this.noScroll = noScroll;
	}

	@Override
	public void scrollTo(int x, int y)
	{
		super.scrollTo(x, y);
	}

	@SuppressLint("ClickableViewAccessibility")
    @Override
	public boolean onTouchEvent(MotionEvent arg0)
	{
		// Returning false in both touch methods means the pager neither consumes nor intercepts
		// touches, so events stay with its children and its parent. setNoScroll(false) brings back
		// normal swiping.
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(arg0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0)
	{
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(arg0);
	}

	@Override
    public void setCurrentItem(int item, boolean smoothScroll)
	{
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
    public void setCurrentItem(int item)
	{
		super.setCurrentItem(item);
	}

}
