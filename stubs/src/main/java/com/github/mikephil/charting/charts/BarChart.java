// Stand-in for MPAndroidChart's bar chart: draws one plain bar per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private float roundedCornerSize;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setRoundedCornerSize(float size) {
        roundedCornerSize = size;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // The shadow and corner settings kept above are not read here, so bars are always plain
        // rectangles, unlike MPAndroidChart, which draws a shadow behind each bar when it is
        // enabled.
        int count = Math.max(1, mData.getXValCount());
        float bottom = getHeight() - valuePaint.getTextSize() - 4f;
        float top = valuePaint.getTextSize() + 4f;
        float slot = getWidth() / (float) count;
        for (BarDataSet set : mData.getDataSets()) {
            float space = slot * set.getBarSpace() / 2f;
            for (BarEntry e : set.getYVals()) {
                paint.setColor(set.getColor(e.getXIndex()));
                float left = slot * e.getXIndex() + space;
                float y = yPixel(e.getVal(), top, bottom);
                canvas.drawRect(left, y, left + slot - 2 * space, bottom, paint);
                if (drawYValues) {
                    canvas.drawText(valueFormatter.format(e.getVal()), left, y - 2f, valuePaint);
                }
            }
        }
        drawXLabelTexts(canvas, 0f, slot, getHeight() - 2f);
    }
}
