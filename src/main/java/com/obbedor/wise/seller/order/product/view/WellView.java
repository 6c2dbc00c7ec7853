/*
 * Draws a 3 by 3 grid across the whole view: two vertical and two horizontal white lines, 10
 * pixels wide, at the one-third and two-thirds marks of the width and the height.
 */
package com.obbedor.wise.seller.order.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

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
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(10);
        Path path = new Path();
        // Positions use integer division. For a width of 100, the lines fall at 100 / 3 = 33 and
        // 33 * 2 = 66, not at 66.67.
        path.moveTo(getWidth() / 3, 0);
        path.lineTo(getWidth() / 3, getHeight());
        canvas.drawPath(path, paint);
        // The path is not reset, so each drawPath also repaints the earlier segments at the same
        // spots.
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
