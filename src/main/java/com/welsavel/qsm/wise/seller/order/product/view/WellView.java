/*
 * Draws a 3 by 3 grid over the view: two vertical and two horizontal white lines, 10 pixels wide,
 * at one third and two thirds of the width and height.
 */
package com.welsavel.qsm.wise.seller.order.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 九宫格
 */

public class WellView extends View {
    public WellView(Context context) {
        this(context, null);
    }

    public WellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setAntiAlias(true); // 设置画笔的锯齿效果
        paint.setDither(true);
        paint.setColor(Color.parseColor("#ffffff"));// 画笔颜色
        paint.setStrokeWidth(10); // 线宽
        Path path = new Path();
        // Integer division happens before the multiplication, so for a width of 200 the lines fall
        // at 66 and 132 rather than 66.7 and 133.3.
        path.moveTo(getWidth() / 3, 0);
        path.lineTo(getWidth() / 3, getHeight());
        // The same Path keeps growing, so each drawPath call redraws the earlier segments as well;
        // the final picture is still just the four lines.
        canvas.drawPath(path, paint);

        path.moveTo(getWidth() / 3 * 2, 0);
        path.lineTo(getWidth() / 3 * 2, getHeight());
        canvas.drawPath(path, paint);

        path.moveTo(0, getHeight() / 3);
        path.lineTo(getWidth(), getHeight() / 3);
        canvas.drawPath(path, paint);

        path.moveTo(0, getHeight() / 3 * 2);
        path.lineTo(getWidth(), getHeight() / 3 * 2);
        canvas.drawPath(path, paint);
    }
}
