/*
 * Shows each View in items as one ViewPager page, with a count of 0 when items is null. Each page
 * is added in instantiateItem and removed in destroyItem, looked up by its position.
 */
package com.obbedor.app.core.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * View Pager Adapter
 */
public class ViewPagerAdapter extends PagerAdapter{
	private List items;
	private Activity activity;

	public ViewPagerAdapter(List items,Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount(){
		return items != null ? items.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object){
		// Each page's key object is the View itself, so a reference check is enough.
		return view == object;
	}

	/**
	 * Removes the view found at the given position, so items must keep its order while pages are
	 * shown.
	 */
	@Override
	public void destroyItem(View view,int position,Object object){
		((ViewPager)view).removeView((View)items.get(position));
	}

	/**
	 * Inserts the list's view at child index 0 and hands the same view back as the page key.
	 */
	@Override
	public Object instantiateItem(View view,int position){
		((ViewPager)view).addView((View)items.get(position), 0);
		return items.get(position);
	}

	@Override
	public void restoreState(Parcelable state,ClassLoader loader){
	}

	@Override
	public Parcelable saveState(){
		// Returns null, so nothing is kept across state saves.
		return null;
	}

	@Override
	public void startUpdate(View container){
	}

	@Override
	public void finishUpdate(View container){
	}
}
