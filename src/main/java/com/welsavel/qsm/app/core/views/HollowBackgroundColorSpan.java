/*
 * Draws a span of text as a tag: the text is drawn in a single color with a rounded outline around
 * it. getSize reserves the width of the text plus padding, and draw strokes the box and then fills
 * the text inside it. Sizes come from BaseActivity.baseAct, so an activity must be set there
 * before a span is built.
 */
package com.welsavel.qsm.app.core.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;

/**
 * 标签样式
 */
public class HollowBackgroundColorSpan extends ReplacementSpan {
    /**
     * 字体大小
     */
    private int textSize;
    /***
     * 文本颜色
     */
    @ColorInt
    private int textColor;

    /**
     * baselineOffset raises the text by 2dp above the line's baseline; boxTop moves the box's top
     * edge down by 3dp from the line top.
     */
    private int baselineOffset;
    private int boxTop;

    /**
     * The argument is a color resource id, resolved once here through BaseActivity.baseAct.
     */
    public HollowBackgroundColorSpan(int varColorId) {
        textColor = BaseActivity.baseAct.getResources().getColor(varColorId);
        textSize = AndroidUtil.sp2px(BaseActivity.baseAct,11f);
        baselineOffset = AndroidUtil.dip2px(BaseActivity.baseAct, 2f);
        boxTop = AndroidUtil.dip2px(BaseActivity.baseAct,3f);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Sets the size to 11sp before measuring so the width matches draw. The 30 extra pixels
        // cover the box's 20-pixel surplus plus a 10-pixel gap after it.
        paint.setTextSize(textSize);
        return (int) paint.measureText(text, start, end) + 30;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int oldcolor = paint.getColor();

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.STROKE);
        // The box spans from x to the text width plus 20 pixels, and down to 8 pixels below the
        // baseline, with a 15-pixel corner radius.
        canvas.drawRoundRect(new RectF(x, top + boxTop, x + (int) paint.measureText(text, start, end) + 20, y + 8), 15, 15, paint);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        // The text starts 10 pixels in from the box's left edge, which centers it in the 20-pixel
        // surplus.
        canvas.drawText(text, start, end, x + 10, y - baselineOffset, paint);

        // Only the color is restored afterwards; the style and text size set here stay on the
        // paint.
        paint.setColor(oldcolor);
    }
}
