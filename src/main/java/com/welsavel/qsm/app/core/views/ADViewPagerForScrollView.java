package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ADViewPagerForScrollView extends ViewPager {
    public ADViewPagerForScrollView(Context context) {
        super(context);
    }

    public ADViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the pager to the current page's natural height, capped at 300 px rather than dp, so it
     * can sit inside a scroll view. With no page child found, the incoming spec is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = findCurrentPageChild(this);
        if (child != null) {
            // An unspecified height lets the child report its full height before the cap.
            int wms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthMeasureSpec, wms);
            int measuredHeight = child.getMeasuredHeight();
            if(measuredHeight > 300){
                measuredHeight = 300;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The page child laid out where the pager has scrolled to; a pager's children are not kept in
     * page order. ViewPagerForScrollView measures the same page.
     */
    static View findCurrentPageChild(ViewPager pager) {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            if (((LayoutParams) c.getLayoutParams()).isDecor) {
                continue;
            }
            int distance = Math.abs(c.getLeft() - pager.getPaddingLeft() - pager.getScrollX());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = c;
            }
        }
        return best;
    }
}
