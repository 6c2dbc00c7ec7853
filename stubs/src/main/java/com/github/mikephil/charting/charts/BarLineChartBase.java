// Stand-in for MPAndroidChart's base of bar and line charts: axis labels and grid settings.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.OnChartGestureListener;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final XLabels xLabels = new XLabels();
    protected final YLabels yLabels = new YLabels();
    protected boolean drawBorder;
    protected int borderWidth = 1;
    protected boolean drawGridBackground = true;
    protected boolean drawHorizontalGrid = true;
    protected boolean drawVerticalGrid = true;
    protected boolean drawXLabels = true;
    protected boolean drawYLabels = true;
    protected boolean startAtZero = true;
    protected boolean doubleTapToZoomEnabled = true;
    protected OnChartGestureListener gestureListener;
    protected int borderColor = Color.BLACK;
    protected int gridColor = Color.LTGRAY;
    protected int gridWidth = 1;
    protected int gridBackgroundColor = Color.WHITE;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public YLabels getYLabels() {
        return yLabels;
    }

    public void setDrawBorder(boolean enabled) {
        drawBorder = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setGridWidth(int width) {
        gridWidth = width;
    }

    public void setGridBackgroundPaintColor(int color) {
        gridBackgroundColor = color;
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawHorizontalGrid(boolean enabled) {
        drawHorizontalGrid = enabled;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        drawVerticalGrid = enabled;
    }

    public void setDrawXLabels(boolean enabled) {
        drawXLabels = enabled;
    }

    public void setDrawYLabels(boolean enabled) {
        drawYLabels = enabled;
    }

    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    /** Height in pixels of a value inside the drawing area. */
    protected float yPixel(float value, float top, float bottom) {
        float max = mData.getYMax();
        // The scale always runs from zero to the data maximum, whatever setStartAtZero holds, and
        // when the maximum is zero or below every value sits on the bottom line; MPAndroidChart
        // fits the axis to the data range when start at zero is off.
        if (max <= 0f) {
            return bottom;
        }
        return bottom - (bottom - top) * value / max;
    }

    protected void drawXLabelTexts(Canvas canvas, float left, float slot, float baseline) {
        if (!drawXLabels) {
            return;
        }
        for (int i = 0; i < mData.getXValCount(); i++) {
            canvas.drawText(mData.getXVals().get(i), left + slot * i, baseline, valuePaint);
        }
    }
}
