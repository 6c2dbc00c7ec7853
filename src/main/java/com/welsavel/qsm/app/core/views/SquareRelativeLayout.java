/*
 * A RelativeLayout that is measured with its width constraint used as its height constraint too,
 * so a fixed width gives an equal fixed height.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形相对布局
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice ignores the parent's height constraint. For example, a
        // width of EXACTLY 300px also yields a height of EXACTLY 300px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
