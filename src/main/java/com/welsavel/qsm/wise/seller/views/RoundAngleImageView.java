/*
 * An ImageView that clips its drawing to a rounded rectangle, with a separate radius for each
 * corner. The radii are read once from styled attributes when the view is constructed, and each
 * layout caches the view size. Each draw builds a clip path from those values before the image
 * itself draws, and skips clipping when the view is too small for the radii.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.obbedor.wise.seller.R;

/**
 * 可分别设置四个角圆角半径的ImageView，通过裁剪路径实现圆角。
 */
public class RoundAngleImageView extends AppCompatImageView {
    /**
     * Fallback radius used for any corner whose own attribute is absent or 0.
     */
    private int radius;
    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;

    private float viewWidth;
    private float viewHeight;
    
    private int defaultRadius=0;

    public RoundAngleImageView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context) {
        this(context, null);
        readAttributes(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < 18) {//低版本硬件加速下 canvas.clipPath 不可用，改用软件绘制
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundCornerImageView);
        radius = a.getDimensionPixelOffset(R.styleable.RoundCornerImageView_radius, defaultRadius);
        leftTopRadius = a.getDimensionPixelOffset(
                R.styleable.RoundCornerImageView_left_top_radius, defaultRadius);
        rightTopRadius = a.getDimensionPixelOffset(
                R.styleable.RoundCornerImageView_right_top_radius, defaultRadius);
        rightBottomRadius = a.getDimensionPixelOffset(
                R.styleable.RoundCornerImageView_right_bottom_radius, defaultRadius);
        leftBottomRadius = a.getDimensionPixelOffset(
                R.styleable.RoundCornerImageView_left_bottom_radius, defaultRadius);
        // A corner equal to defaultRadius (0) counts as unset. With radius 8 and left_top_radius
        // 0, the left-top corner uses 8, so an explicit 0 cannot square one corner while radius is
        // non-zero.
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = radius;
        }
        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }
        a.recycle();
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here so onDraw uses the laid-out size.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        int top = 0;
        // The width must fit the widest left corner plus the widest right corner, and the height
        // likewise for top and bottom. With left-top 10, left-bottom 20, right-top 5 and
        // right-bottom 15, minPX = 20+15 = 35 and minPY = 10+20 = 30. Smaller views draw
        // unclipped.
        int minPX = Math.max(leftTopRadius, leftBottomRadius)
                + Math.max(rightTopRadius, rightBottomRadius);
        int minPY = Math.max(leftTopRadius, rightTopRadius)
                + Math.max(leftBottomRadius, rightBottomRadius);
        if (viewWidth >= minPX && viewHeight > minPY) {
            // 画圆角
            Path path = new Path();
            // The path runs clockwise from the end of the top-left curve. Each corner is a
            // quadratic curve whose control point is the corner itself, approximating a circular
            // arc.
            path.moveTo(leftTopRadius, top);
            path.lineTo(viewWidth - rightTopRadius, top);
            path.quadTo(viewWidth, top, viewWidth, top + rightTopRadius);
            path.lineTo(viewWidth, viewHeight - rightBottomRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - rightBottomRadius,
                    viewHeight);
            path.lineTo(leftBottomRadius, viewHeight);
            path.quadTo(left, viewHeight, left, viewHeight - leftBottomRadius);
            path.lineTo(left, leftTopRadius);
            path.quadTo(left, top, left + leftTopRadius, top);
            // Clipping before super.onDraw limits the image pixels to the path.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }


}
