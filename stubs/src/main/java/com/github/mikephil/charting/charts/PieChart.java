// Stand-in for MPAndroidChart's pie chart: draws one plain slice per entry, with an optional hole
// and centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Draws no slice labels, values, legend or transparent circle and ignores the percent-value
 * setting, while MPAndroidChart draws each of these when enabled.
 */
public class PieChart extends Chart<PieData> {
    private String centerText;
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float holeRadiusPercent = 50f;
    private int holeColor = Color.WHITE;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawXValues = true;
    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterTextSize(float size) {
        centerTextPaint.setTextSize(size);
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setDrawXValues(boolean enabled) {
        drawXValues = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - 4f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF box = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        for (PieDataSet set : mData.getDataSets()) {
            float sum = set.getYValueSum();
            if (sum <= 0f) {
                continue;
            }
            float angle = 0f;
            for (Entry e : set.getYVals()) {
                float sweep = 360f * Math.abs(e.getVal()) / sum;
                paint.setColor(set.getColor(e.getXIndex()));
                canvas.drawArc(box, angle, Math.max(0f, sweep - set.getSliceSpace()), true, paint);
                angle += sweep;
            }
        }
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, paint);
        if (centerText != null) {
            centerTextPaint.setTextAlign(Paint.Align.CENTER);
            // A centre text with line breaks is drawn as one line here, while MPAndroidChart
            // splits it at each newline.
            canvas.drawText(centerText, cx, cy, centerTextPaint);
        }
    }
}
