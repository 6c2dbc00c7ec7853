/*
 * Serves a list of views to a ViewPager, reporting one more page than there are views because
 * getCount returns count + 1. With 3 views, the pager first asks for positions 0 to 3, and
 * position 3 maps back to view 0 by modulo, raising count to 4. Negative positions use their
 * absolute value and lower count. Views are added with WRAP_CONTENT layout parameters. destroyItem
 * only computes the mapped index and leaves the pager's children as they are.
 */
package com.obbedor.app.core.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerWrapContentAdapter extends PagerAdapter {
	public List<View> views;
	int count = 0;
	
	public PagerWrapContentAdapter(List<View> views){
		this.views = views;
		// Requires a non-null, non-empty list, since the modulo in instantiateItem divides by its
		// size.
		count = views.size();
	}

	@Override
	public int getCount() {
		//返回页面个数
		return count +1;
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
	public Object instantiateItem(View arg0, int arg1) {
		
		// For example, with 3 views, position 5 maps to view 2 and increments count, so getCount
		// then reports one further page.
		if(arg1>=views.size())
		{
			int bb = arg1%views.size();
			arg1 = bb;
			count = count+1;
		}
		
		if(arg1<0)
		{
			int bb = -arg1;
			arg1 = bb;
			count = count-1;
		}
		
		// WRAP_CONTENT is passed for both width and height. A failure to add, such as a view that
		// still has a parent, is printed and the view is still returned as the page key.
		try {
			((ViewPager) arg0).addView(views.get(arg1),0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return views.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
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
