/*
 * Draws a line chart of one or more integer series over a labelled grid, using data passed to the
 * constructors. Each onDraw calls init, which derives the plot origin and tick spacing from the
 * current width and height and recreates the paints, then draws the grid, the axis labels and
 * every series in that order. All geometry is in raw pixels. The x ticks are spread evenly between
 * the left and right padding, and toScreenY counts how many valueRange units a value lies above
 * minValue, one unit per y grid step.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.welsavel.qsm.wise.seller.R;

import java.util.List;

/**
 * 自定义的折线图控件
 */
public class OrderMainSaleTrendView extends View {
    private List<int[]> seriesList;
    private List<Integer> seriesColors;
    private String[] xLabels;
    private String[] yLabels;
    private boolean smooth;
    /**
     * Value covered by one y grid step; toScreenY divides by it.
     */
    private double valueRange;
    /**
     * Value that is drawn exactly at bottomY.
     */
    private double minValue;
    private Paint linePaint;
    private Paint textPaint;    // 坐标文字
    private Paint gridPaint;
    private Paint curvePaint;   // 折线
    private Paint pointPaint;   // 点
    private Paint labelPaint;
    private int labelMargin = 20;
    private int paddingLeft = 120;
    private int paddingRight = 70;
    private int paddingTop = 70;
    private int paddingBottom = 30;
    private int axisLabelWidth = 90;      // y轴刻度线的长度
    private int bottomY;
    private int startX;
    /**
     * Extra pixels by which horizontal grid lines run past the last x tick and vertical lines run
     * above the top y line.
     */
    private int extraRight = 30;
    private int extraTop = 50;
    /**
     * Pixel spacing between x ticks and between y grid lines, recomputed by init on every draw.
     */
    private int stepX;
    private int stepY;
    private int gridColor = Color.parseColor("#4cF6F6F6");
    private int textColor = Color.parseColor("#ffffff");

    public OrderMainSaleTrendView(Context context) {
        super(context);
    }

    /**
     * seriesColors holds color resource ids matched to seriesList by index, so it needs at least
     * as many entries as seriesList.
     */
    public OrderMainSaleTrendView(Context context, String[] xLabels, String[] yLabels,
                                  List<int[]> seriesList, List<Integer> seriesColors, boolean smooth,
                                  double valueRange, double minValue) {
        super(context);
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        this.seriesList = seriesList;
        this.seriesColors = seriesColors;
        this.smooth = smooth;
        this.valueRange = valueRange;
        this.minValue = minValue;
    }

    public OrderMainSaleTrendView(Context context, String[] xLabels, String[] yLabels,
                                  List<int[]> seriesList, List<Integer> seriesColors, boolean smooth,
                                  double valueRange, double minValue, int gridColor, int textColor) {
        super(context);
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        this.seriesList = seriesList;
        this.seriesColors = seriesColors;
        this.smooth = smooth;
        this.valueRange = valueRange;
        this.minValue = minValue;
        this.gridColor = gridColor;
        this.textColor = textColor;
    }

    /**
     * Reads getWidth and getHeight, so it needs a laid-out size. For a 1000 x 500 view with 7 x
     * labels and 5 y labels, this gives bottomY 470, stepX (1000 - 190) / 6 = 135 and stepY (500 -
     * 100) / 4 = 100; integer division leaves any leftover pixels unused.
     */
    public void init() {
        startX = paddingLeft;   // x坐标起始点
        bottomY = getHeight() - paddingBottom; // y标起始点
        stepX = (getWidth() - (paddingLeft + paddingRight)) / (xLabels.length - 1); // x轴坐标刻度
        stepY = (getHeight() - (paddingTop + paddingBottom)) / (yLabels.length - 1);    // y轴坐标刻度

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(Color.parseColor("#59B29C"));
        linePaint.setStrokeWidth(4);
        textPaint = new Paint();    // 刻度文字的画笔
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(25);
        gridPaint = new Paint();    // 网格的画笔
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPaint.setStrokeWidth(1);
        curvePaint = new Paint();   // 折线的画笔
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setDither(true);
        curvePaint.setAntiAlias(true);
        curvePaint.setStrokeWidth(3);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(25);//线变圆滑
        curvePaint.setPathEffect(cornerPathEffect);
        pointPaint = new Paint();   // 显示点的画笔
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setDither(true);
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(3);
        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.STROKE);    // 设置非填充
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(15);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.transparent));
        // Running init on each draw keeps the layout in step with size changes, at the cost of
        // rebuilding the paints every frame.
        init();
        drawGrid(canvas, gridPaint);    // 画网格
        drawLabels(canvas, textPaint);  // 画刻度文字
        for (int i = 0; i < seriesList.size(); i++) {
            drawSeries(canvas, curvePaint, seriesList.get(i), seriesColors.get(i));
        }   // 画折线
    }

    /**
     * 画网格
     *
     * @param canvas
     * @param paint
     */
    private void drawGrid(Canvas canvas, Paint paint) {
        Path path = new Path();
        paint.setColor(gridColor);
        for (int i = 0; i < yLabels.length; i++) {
            path.reset();
            // Each horizontal line starts axisLabelWidth left of the first x tick, where its y
            // label is drawn, and ends extraRight past the last tick.
            path.moveTo(startX - axisLabelWidth, bottomY - stepY * i);
            path.lineTo(startX + (xLabels.length - 1) * stepX + extraRight, bottomY - stepY * i);
            canvas.drawPath(path, paint);
        }
        paint.setColor(gridColor);
        for (int i = 0; i < xLabels.length; i++) {
            path.reset();
            path.moveTo(startX + stepX * i, bottomY);
            // Vertical lines rise from bottomY to extraTop above the top horizontal line.
            path.lineTo(startX + stepX * i, bottomY - (yLabels.length - 1) * stepY - extraTop);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 画刻度文字
     *
     * @param canvas
     * @param paint
     */
    private void drawLabels(Canvas canvas, Paint paint) {
        for (int i = 0; i <= xLabels.length - 1; i++) { // 画x坐标文字
            paint.setTextAlign(Paint.Align.CENTER); // 设置文字对齐方式，居中对齐
            // The baseline sits labelMargin / 6 = 3 px above the bottom edge (integer division),
            // inside the bottom padding below bottomY.
            canvas.drawText(xLabels[i], startX + stepX * i, getHeight() - labelMargin / 6, paint);
        }
        for (int i = 0; i <= yLabels.length - 1; i++) { // 画y坐标文字
            paint.setTextAlign(Paint.Align.LEFT);
            // Left-aligned at the left end of each grid line and 10 px above it, so each y label
            // sits on its own line.
            canvas.drawText(yLabels[i], startX - axisLabelWidth, bottomY - stepY * i - 10, paint);
        }
    }

    /**
     * 画系列折线
     *
     * @param canvas
     * @param paint
     */
    private void drawSeries(Canvas canvas, Paint paint, int[] serie, int colorId) {
        // colorId is resolved as a resource here, and the stroke width 8 replaces the 3 set in
        // init for every series.
        paint.setColor(ContextCompat.getColor(getContext(), colorId));
        paint.setStrokeWidth(8);
        // Points are spaced by the series length, not by xLabels, so they line up with the x ticks
        // only when the series has as many values as there are x labels.
        int stepWidth = (getWidth() - (paddingLeft + paddingRight)) / (serie.length - 1);// x轴刻度
        for (int i = 0; i < serie.length - 1; i++) {
            Point point1 = new Point(startX + i * stepWidth, (int) toScreenY(serie[i]));
            Point point2 = new Point(startX + (i + 1) * stepWidth, (int) toScreenY(serie[i + 1]));
            // Both control points share the midpoint x and take the y of their own end point, so
            // each segment leaves and enters its points horizontally and forms an S-shaped join
            // between values.
            int controlPointX = (int) (point1.x + point2.x) / 2;

            /**
             * 画曲线 这里两点中间所做的辅助线就是三点一线了，根据bezier曲线的三点一线公理，
             * 可以确定一条形似sin函数曲线的三阶bezier曲线
             */
            Point controlPoint1 = new Point(controlPointX, point1.y);
            Point controlPoint2 = new Point(controlPointX, point2.y);
            Path path = new Path();
            path.moveTo(point1.x, point1.y);
            path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x,
                    controlPoint2.y, point2.x, point2.y);//贝塞尔
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 换算成在屏幕中的y坐标
     *
     * @param value 价值
     * @return 返回屏幕实际的y坐标
     */
    private float toScreenY(int value) {
        float y = 0;
        try {
            // With bottomY 470, stepY 100, minValue 0 and valueRange 50, a value of 125 is 2.5
            // steps up and maps to 470 - 250 = 220; values below minValue map below bottomY.
            y = bottomY - ((float) ((float) value - minValue) / (float) valueRange) * stepY;
        } catch (Exception e) {
            return 0;
        }
        return y;
    }

}
