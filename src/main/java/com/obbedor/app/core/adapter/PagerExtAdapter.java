/*
 * Serves a list of views to a ViewPager, mapping a position past the end back into the list by
 * modulo and a negative position to its absolute value. getCount starts at the list size.
 * instantiateItem grows the shared count by one for each wrapped position and shrinks it for each
 * negative one, so the reported page count changes as pages are created. destroyItem maps the
 * index the same way and does not detach any view.
 */
package com.obbedor.app.core.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 
 * 扩展的pageradapter 可以一直滑屏
 *
 */
public class PagerExtAdapter extends PagerAdapter {
	public List<View> views;
	int count = 0;
	
	public PagerExtAdapter(List<View> views) {
		this.views = views;
		// Requires a non-null list; an empty list would make the modulo below divide by zero.
		count = views.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if(position>=views.size())
		{
			// For example, with 3 views, position 4 maps to view 1 and count goes from 3 to 4, so
			// the pager can request position 5 next.
			int bb = position%views.size();
			position = bb;
			count = count+1;
		}
		
		if(position<0)
		{
			int bb = -position;
			position = bb;
			count = count-1;
		}
		
		// An addView failure, such as a view that still has a parent, is printed and the mapped
		// view is returned anyway.
		try {
			((ViewPager) container).addView(views.get(position), 0);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		if(arg1>=views.size())
		{
			int bb = arg1%views.size();
			arg1 = bb;
		}
		
		if(arg1<0)
		{
			int bb = -arg1;
			arg1 = bb;
		}
	}

	@Override
	public void finishUpdate(View arg0) {
		
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {	
	}
}
