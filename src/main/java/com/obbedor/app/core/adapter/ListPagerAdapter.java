/*
 * Pages a ViewPager through a list of ready-made View objects; each list element serves as both
 * page view and page key.
 */
package com.obbedor.app.core.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ListPagerAdapter extends PagerAdapter{
	private List items;
	private Activity activity;

	public ListPagerAdapter(List items,Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount(){
		return items != null ? items.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object){
		// Page keys are the views themselves, so an identity comparison matches them.
		return view == object;
	}

	@Override
	public void destroyItem(View view,int position,Object object){
		((ViewPager)view).removeView((View)items.get(position));
	}

	@Override
	public Object instantiateItem(View view,int position){
		((ViewPager)view).addView((View)items.get(position), 0);
		// Adds the view at child index 0 and returns it as its key, so items must hold View
		// instances.
		return items.get(position);
	}

	@Override
	public void restoreState(Parcelable state,ClassLoader loader){
	}

	@Override
	public Parcelable saveState(){
		// No page state is saved, and restoreState ignores what it receives.
		return null;
	}

	@Override
	public void startUpdate(View container){
	}

	@Override
	public void finishUpdate(View container){
	}
}
