/*
 * A ViewPager whose height is forced to a per-page value recorded with addHeight. resetHeight
 * selects the current page and applies its stored height to the layout params. onMeasure then
 * measures with that height as EXACTLY. Heights must be added before resetHeight is called for a
 * page; a page with no stored height is measured at zero height.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 解决viewPager高度问题
 * 使用:
 * 通过addHeight保存每页的高度，切换页面时调用resetHeight(position)。
 */

public class AutoHeightViewPager extends ViewPager {

    // 保存position与对应的高度
    private Map<Integer, Integer> heights = new HashMap<Integer, Integer>(2);

    /**
     * Defaults to 0 until resetHeight is called, so the first page's height is used initially.
     */
    private int currentPosition;

    public AutoHeightViewPager(Context context) {
        this(context, null);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adding a height again for the same position replaces the earlier value.
     */
    public void addHeight(int position, int height) {
        heights.put(position, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // An unknown position leaves height at 0, so the pager measures as zero height.
        if (heights.size() > 0 && heights.containsKey(currentPosition)) {
            height = heights.get(currentPosition);
        }

        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void resetHeight(int current) {
        currentPosition = current;
        // The cast requires the parent to supply MarginLayoutParams or none at all.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        if (heights.size() > 0 && heights.containsKey(currentPosition)) {
            // With no params yet, width defaults to MATCH_PARENT.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        heights.get(current));
            } else {
                layoutParams.height = heights.get(current);
            }

            // Setting the params requests a new layout, which reruns onMeasure with the updated
            // currentPosition.
            setLayoutParams(layoutParams);// 重新设置高度
        }
    }
}
