/*
 * Drives the introductory ViewPager from a list of prebuilt views. instantiateItem attaches the
 * view for a position and returns that same view as the page key. destroyItem detaches it again,
 * and isViewFromObject matches pages by identity. A null list reports zero pages, and saveState
 * returns null, so nothing survives recreation.
 */
package com.obbedor.app.core.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 
 * 初始引导页
 * 
 */
public class InitViewPagerAdapter extends PagerAdapter {
	private List<View> pages;
	private Activity activity;

	public InitViewPagerAdapter(List<View> list, Activity act) {
		pages = list;
		activity = act;
	}

	@Override
	public int getCount() {
		if (pages != null)
			return pages.size();
		return 0;
	}

	/**
	 * Adds at child index 0. Since a view can belong to only one parent, each page must be removed
	 * in destroyItem before it can be shown again.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(pages.get(arg1));
		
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
