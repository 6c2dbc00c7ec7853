// Stand-in for MPAndroidChart's chart base: a plain View that keeps its data and settings and
// draws the data simply (no animation, zoom or highlighting).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;

import java.text.DecimalFormat;

/**
 * Keeps the description, legend and selection settings but draws neither description nor legend
 * and never calls the selection listener, unlike MPAndroidChart, which draws both and reports
 * tapped values to the listener.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected String description = "";
    protected boolean drawLegend = true;
    protected boolean drawYValues = true;
    protected boolean highlightEnabled = true;
    protected boolean touchEnabled = true;
    protected DecimalFormat valueFormatter = new DecimalFormat("###,###,##0.00");
    protected final Legend legend = new Legend();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected OnChartValueSelectedListener selectionListener;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        valuePaint.setColor(Color.DKGRAY);
        valuePaint.setTextSize(24f);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public boolean isEmpty() {
        return mData == null || mData.getDataSetCount() == 0;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDrawLegend(boolean enabled) {
        drawLegend = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setValueFormatter(DecimalFormat format) {
        valueFormatter = format;
    }

    public void setValueTypeface(Typeface typeface) {
        valuePaint.setTypeface(typeface);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Animation is not played: the chart is redrawn at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data message
        // instead.
        if (isEmpty()) {
            return;
        }
        drawData(canvas);
    }

    protected abstract void drawData(Canvas canvas);
}
