/*
 * Supplies a ViewPager with a fixed list of page views built elsewhere. instantiateItem attaches
 * the view for a position and returns the view itself as the page key, and isViewFromObject
 * matches pages by identity.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Raw list of View objects; getCount treats null as an empty pager.
     */
    private List views;
    private Activity activity;

    public ViewPagerAdapter(List views, Activity activity)
    {
        this.views=views;
        this.activity=activity;
    }
    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        if(views!=null)
        {
            return views.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Each page is inserted at child index 0 of the pager; if the add throws, the first view
        // in the list is returned instead.
        try
        {
            ((ViewPager)container).addView((View)views.get(position), 0);
        }
        catch(Exception ex)
        {
            return views.get(0);
        }

        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the view itself as the key.
        return view==object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
