/*
 * An image view that clips its drawing to a rounded rectangle. onLayout caches the size, and
 * onDraw builds a path with a quadratic curve at each corner, clips the canvas to it, then lets
 * the superclass draw the image inside. All four corner radii start at 12 px and nothing here
 * changes them.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class RoundImageView extends AppCompatImageView {

    private float viewWidth;// 宽
    private float viewHeight;// 高
    private int cornerRadius = 12;
    private int topLeftRadius = cornerRadius;
    private int topRightRadius = cornerRadius;
    private int bottomRightRadius = cornerRadius;
    private int bottomLeftRadius = cornerRadius;

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureLayerType(context, attrs);

    }

    public RoundImageView(Context context) {
        this(context, null);
        configureLayerType(context, null);

    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        configureLayerType(context, attrs);

    }

    private void configureLayerType(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null); // onDraw 中的 clipPath 使用软件绘制
        }
    }

    /**
     * The cached size feeds the clip path in onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int buttom) {
        super.onLayout(changed, left, top, right, buttom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 判断直角区域能否放的下
        int rightRegion = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int leftRegion = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);
        // Clips only when the corners fit: width must be at least the larger left radius plus the
        // larger right radius, and height must exceed the larger top plus the larger bottom. With
        // the default 12 px radii, a 24 x 24 view is drawn unclipped, while 24 x 25 is clipped.
        if (viewWidth >= rightRegion && viewHeight > leftRegion) {
            Path path = new Path();

            // Traces clockwise from the end of the top-left curve. Each quadTo uses the view's
            // corner as its control point, giving a curved corner of the given radius.
            path.moveTo(topLeftRadius, 0);

            path.lineTo(viewWidth - topRightRadius, 0);

            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);

            path.lineTo(viewWidth, viewHeight - bottomRightRadius);

            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);

            path.lineTo(bottomLeftRadius, viewHeight);

            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);

            path.lineTo(0, topLeftRadius);

            path.quadTo(0, 0, topLeftRadius, 0);

            canvas.clipPath(path);
        }
        super.onDraw(canvas);

    }

}
