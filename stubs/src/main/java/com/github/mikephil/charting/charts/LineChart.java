// Stand-in for MPAndroidChart's line chart: draws each data set as a plain polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * No grid, axes or y-axis labels are drawn and the highlight line width is ignored, unlike
 * MPAndroidChart.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private float highlightLineWidth = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    @Override
    protected void drawData(Canvas canvas) {
        int count = Math.max(1, mData.getXValCount());
        float bottom = getHeight() - valuePaint.getTextSize() - 4f;
        float top = valuePaint.getTextSize() + 4f;
        float slot = getWidth() / (float) count;
        paint.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : mData.getDataSets()) {
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth());
            float lastX = -1f;
            float lastY = 0f;
            for (Entry e : set.getYVals()) {
                float x = slot * e.getXIndex() + slot / 2f;
                float y = yPixel(e.getVal(), top, bottom);
                if (lastX >= 0f) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                // Circles come out hollow in the line colour, while MPAndroidChart fills them with
                // the circle colours.
                canvas.drawCircle(x, y, set.getCircleSize(), paint);
                if (drawYValues) {
                    canvas.drawText(valueFormatter.format(e.getVal()), x, y - 4f, valuePaint);
                }
                lastX = x;
                lastY = y;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        drawXLabelTexts(canvas, 0f, slot, getHeight() - 2f);
    }
}
