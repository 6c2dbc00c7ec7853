/*
 * Draws a text range in a fixed colour at 11sp inside a stroked rounded rectangle, for display in
 * a TextView. getSize reserves the measured text width plus 30 px. draw outlines a box 20 px wider
 * than the text and places the text 10 px in, which leaves 10 px on each side. Both methods set
 * the same text size on the shared Paint, so the measured width and the drawn width agree.
 */
package com.obbedor.app.core.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;

/**
 * 空心背景色文本由TextView显示
 */
public class HollowBackgroundColorSpan extends ReplacementSpan {

    /**
     * 显示的文本颜色
     */
    @ColorInt
    private int color;
    /**
     * 显示的文本大小
     */
    private int textSize;

    /**
     * 底部間距/文本居内偏移量
     */
    private int bottomPadding;
    /**
     * 顶部間距/文本居内偏移量
     */
    private int topPadding;

    /**
     * 创建实例
     *
     * @param color 显示的颜色资源ID
     */
    public HollowBackgroundColorSpan(int color) {
        // The argument is a colour resource ID, resolved through BaseActivity.baseAct, which must
        // be set before construction. Sizes are converted from sp and dp to pixels through the
        // same activity.
        this.color = BaseActivity.baseAct.getResources().getColor(color);
        this.textSize = AndroidUtil.sp2px(BaseActivity.baseAct, 11);
        this.bottomPadding = AndroidUtil.dip2px(BaseActivity.baseAct,2.0f);
        this.topPadding = AndroidUtil.dip2px(BaseActivity.baseAct,3.0f);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // 记得在计算的时候设置一样的大小
        paint.setTextSize(textSize);
        // 计算size的时候，适当增大间距
        return (int) paint.measureText(text, start, end) + 30;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end
            , float x, int top, int y, int bottom, @NonNull Paint paint) {

        int prev = paint.getColor();

        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.STROKE);


        /**
         * 画空心圆角背景。注意计算空心圆角背景的宽度。
         */
        RectF rectF = new RectF(x , top + topPadding,
                (int) paint.measureText(text, start, end) + x + 20, y + 8 );
        // Corner radius is 15 px in both directions. The box runs from topPadding below the line
        // top to 8 px under the baseline.
        canvas.drawRoundRect(rectF, 15, 15, paint);
        /**
         * 画文本。注意这里计算文本的x坐标。
         */
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, start, end, x + 10, y - bottomPadding, paint);
        // Only the colour is restored. The text size and FILL style stay set on the shared
        // paint.
        paint.setColor(prev);
    }
}
