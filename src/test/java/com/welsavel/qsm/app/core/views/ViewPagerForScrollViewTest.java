/*
 * Checks that ViewPagerForScrollView, placed in a ScrollView, takes the height of its current
 * page. An adapter supplies four plain views with minimum heights of 100 to 400 px. After each
 * page change the main looper is drained so layout runs before the pager's height is read: pages
 * 0, 1 and 2 must give 100, 200 and 300.
 */
package com.welsavel.qsm.app.core.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pager in a scroll view takes the height of the page it shows, as pages of ads of several heights are. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerForScrollViewTest {

    @Test
    public void takesTheHeightOfTheThirdPageSwipedTo() {
        // A real Activity driven through setup, so the content view set below gets laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPagerForScrollView pager = new ViewPagerForScrollView(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(pager);
        activity.setContentView(scroll);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key, since instantiateItem returns the view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                page.setMinimumHeight(100 * (position + 1)); // 100, 200, 300, 400 px
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Runs the queued layout passes so that getHeight reflects the measured first page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, pager.getHeight());
        // Passing false skips the smooth scroll, so the page change takes effect at once.
        pager.setCurrentItem(1, false); // a swipe to the second page
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, pager.getHeight());
        pager.setCurrentItem(2, false); // and on to the third
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, pager.getHeight());
    }
}
