/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem attaches the view at the
 * position and returns that same view as the page key, which isViewFromObject matches by identity.
 * destroyItem never detaches anything, so pages stay inside the pager once added.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {

	private Activity activity;
	public BannerViewPagerAdapter(List<View> pageViews,Activity activity)
	{
		this.pageViews=pageViews;
		this.activity=activity;
	}
	private List<View> pageViews;
	@Override
	public void destroyItem(View container, int position, Object view)
	{
	}
	@Override
	public void finishUpdate(View arg0)
	{
	}

	@Override
	public int getCount()
	{
		// A null list means zero pages.
		if(pageViews!=null)
			return pageViews.size();
		else
			return 0;
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		// Index 0 puts the page first among the container's children. If addView throws, the
		// exception is swallowed and the page view for this position is returned.
		try{
			((ViewPager) container).addView(pageViews.get(position), 0);
		}catch(Exception e){
			return pageViews.get(position);
		}
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1)
	{
	}

	@Override
	public Parcelable saveState()
	{
		// No state is saved, and restoreState ignores what it receives.
		return null;
	}

	@Override
	public void startUpdate(View arg0)
	{
	}

}
