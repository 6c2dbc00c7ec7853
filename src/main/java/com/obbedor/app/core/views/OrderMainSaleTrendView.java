/*
 * A line chart drawn entirely in onDraw. It draws one horizontal grid line per yLabels entry and
 * one vertical line per xLabels entry, writes the labels, then draws each int[] in series as
 * smoothed segments. Each series is coloured by the seriesColors entry at the same index, which is
 * a colour resource id, so seriesColors needs at least as many entries as series. All geometry is
 * recomputed on each draw by init() from the current width, height and padding fields, so drawing
 * depends on the view already having a size. The context-only constructor sets none of the chart
 * data.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.obbedor.wise.seller.R;

import java.util.List;

public class OrderMainSaleTrendView extends View{
    //绘制线、点的画笔
    private Paint linePaint;
    //绘制文字的画笔
    private Paint textPaint;
    //绘制网格的点画笔
    private Paint gridPaint;
    //绘制标签的画笔
    private Paint labelPaint;
    //原点x坐标值
    private int originX;
    //原点y坐标值
    private int originY;
    //X轴单位间隔长度
    private int stepX;
    //Y轴单位间隔长度
    private int stepY;
    //X轴下方文字与X轴之间的间距
    private int textBottomMargin = 20;
    //左侧预留的空间
    private int paddingLeft = 120;
    //右侧预留的空间
    private int paddingRight = 70;
    //上方预留的空间
    private int paddingTop = 70;
    //下方预留的空间
    private int paddingBottom = 30;
    //X轴下方的文字内容
    private String[] xLabels;
    //Y轴左侧的文字内容
    private String[] yLabels;
    //数据
    private List<int[]> series;
    //标记
    private boolean flag;
    //Y轴上的最大值
    private double maxValue;
    //Y轴上的最小值
    private double minValue;
    //各个点连接成线的画笔
    private Paint curvePaint;
    //填充效果的画笔
    private Paint fillPaint;
    //标记左侧的间隔字符
    private int labelOffsetX = 90;
    //网格线右侧多画的长度
    private int gridEndExtra = 30;
    //网格线上方多画的长度
    private int gridTopExtra = 50;
    //网格线之间的颜色
    private int gridColor = Color.parseColor("#4cF6F6F6");;
    //文字的颜色
    private int textColor = Color.parseColor("#ffffff");
    //点的颜色值
    private List<Integer> seriesColors;

    public OrderMainSaleTrendView(Context context) {
        super(context);
    }

    public OrderMainSaleTrendView(Context context ,String[] xLabels, String[] yLabels,List<int[]> series, List<Integer> seriesColors,boolean flag,double maxValue,double minValue){
        super(context);
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        this.series = series;
        this.seriesColors = seriesColors;
        this.flag = flag;
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    public OrderMainSaleTrendView(Context context ,String[] xLabels, String[] yLabels,List<int[]> series, List<Integer> seriesColors,boolean flag,double maxValue,double minValue,int gridColor, int textColor){
        super(context);
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        this.series = series;
        this.seriesColors = seriesColors;
        this.flag = flag;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.gridColor = gridColor;
        this.textColor = textColor;
    }

    //绘制时的初始配置
    public void init(){
        // The origin is the bottom-left of the plot area: x is 120 and y is the height minus 30.
        originX = paddingLeft;
        originY = this.getHeight() - paddingBottom;
        // With width 1000 and 7 x labels, stepX = 810 / 6 = 135; with height 500 and 5 y labels,
        // stepY = 400 / 4 = 100. Each label array needs at least two entries, since one entry
        // makes the integer division by zero throw.
        stepX = (this.getWidth() - (paddingLeft + paddingRight)) / (xLabels.length -1);
        stepY = (this.getHeight() - (paddingTop + paddingBottom)) / (yLabels.length -1);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(Color.parseColor("#59B29C"));
        linePaint.setStrokeWidth(4);

        //初始化文字绘制画笔
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(25);
        //初始化网格绘制画笔
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPaint.setStrokeWidth(1);

        curvePaint = new Paint();
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setDither(true);
        curvePaint.setAntiAlias(true);
        curvePaint.setStrokeWidth(3);
        //弧度值
        CornerPathEffect cornerPathEffect = new CornerPathEffect(25);
        curvePaint.setPathEffect(cornerPathEffect);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(3);

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(15);

    }

    @Override
    protected void onDraw(Canvas canvas){
        // The canvas is cleared to the transparent colour before anything is drawn.
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.transparent));
        //各项初始化
        init();

        //绘制网格线
        drawGrid(canvas,gridPaint);
        //绘制坐标文字
        drawLabels(canvas,textPaint);
        // 绘制趋势线
        for (int i=0;i<series.size();i++) {
            drawSeries(canvas,curvePaint,series.get(i),seriesColors.get(i));
        }

    }
      /**
     * 绘制网格线
     *
     * 思路：从原点开始绘制网格线，先横后纵，逐条绘制
     */
    private void drawGrid(Canvas canvas,Paint gridPaint){
        // One path is reused and reset before each line, so every line is drawn once.
        Path gridPath = new Path();
        gridPaint.setColor(gridColor);
        //绘制横线
        for (int x = 0; x < yLabels.length; x++) {
            // Each horizontal line starts 90 px left of the origin, under the y labels, and runs
            // 30 px past the last vertical line. With originY 470 and stepY 100, the lines sit at
            // 470, 370 and so on upward.
            int startX = originX-labelOffsetX;
            int startY = originY-stepY*x;
            int stopX = originX + (xLabels.length-1)*stepX+gridEndExtra;
            int stopY = originY-stepY*x;
            gridPath.reset();
            gridPath.moveTo(startX,startY);
            gridPath.lineTo(stopX,stopY);
            canvas.drawPath(gridPath,gridPaint);
        }
        gridPaint.setColor(gridColor);
        //绘制竖线
        for (int i=0;i<xLabels.length;i++){
            int startX = originX + i*stepX;
            int startY = originY;
            int stopX = originX + i*stepX;
            // Vertical lines rise 50 px above the top horizontal line.
            int stopY = originY - (yLabels.length-1)*stepY-gridTopExtra;
            gridPath.reset();
            gridPath.moveTo(startX,startY);
            gridPath.lineTo(stopX,stopY);
            canvas.drawPath(gridPath,gridPaint);
        }

    }

    /**
     * 绘制坐标文字
     *
     * 思路：先绘制X轴文字，然后绘制Y轴文字（文字内容已确定）
     */
    private  void drawLabels(Canvas canvas,Paint textPaint){

        for (int i=0;i<=xLabels.length-1;i++){
            textPaint.setTextAlign(Paint.Align.CENTER);
            int positionX = originX + i*stepX;
            // With integer division, 20 / 6 = 3, so the x label baselines sit 3 px above the
            // bottom edge.
            int positionY = this.getHeight()-textBottomMargin/6;
            canvas.drawText(xLabels[i],positionX,positionY,textPaint);
        }

        for (int i=0;i<=yLabels.length-1;i++){
            textPaint.setTextAlign(Paint.Align.LEFT);
            int positionX = originX - labelOffsetX;
            // yLabels[0] belongs to the bottom line, and each label's baseline sits 10 px above
            // its grid line.
            int positionY = originY - stepY*i- 10;
            canvas.drawText(yLabels[i],positionX,positionY,textPaint);
        }

    }
    /**
     * 绘制具体数据的趋势线
     */
    private void drawSeries(Canvas canvas,Paint curvePaint,int[] distributeValue,int seriesColor){
        curvePaint.setColor(ContextCompat.getColor(getContext(),seriesColor));
        // A stroke width of 8 replaces the 3 set in init.
        curvePaint.setStrokeWidth(8);

        // The spacing uses this series' own length rather than xLabels, so it matches stepX only
        // when the lengths agree. For example, 7 values across width 1000 give 135.
        int width =  (this.getWidth() - (paddingLeft + paddingRight)) / (distributeValue.length-1);
        for (int i=0;i<distributeValue.length-1;i++){

            Point ptFirst = new Point(originX + i * width,(int) valueToY(distributeValue[i]));
            Point ptSecond = new Point(originX + ( i + 1 ) * width,(int) valueToY(distributeValue[i+1]));
            //平滑处理
            Point ptThird = new Point((ptFirst.x + ptSecond.x)/2 , ptFirst.y);
            Point ptFourth = new Point((ptFirst.x + ptSecond.x)/2 , ptSecond.y);
            Path path = new Path();
            path.moveTo(ptFirst.x,ptFirst.y);
            path.cubicTo(
                    ptThird.x,
                    ptThird.y,
                    ptFourth.x,
                    ptFourth.y,
                    ptSecond.x,
                    ptSecond.y);
            canvas.drawPath(path,curvePaint);
        }
    }

    /**
     * 将之前获得的y轴数据还原成view的y轴点
     */
    private float valueToY(int value){
        float caluValue = 0;
        try {
            // The value is scaled by maxValue, not by the range. With min 0, max 100 and stepY
            // 100, a value of 50 maps to originY - 50, and a value equal to max lands on the first
            // horizontal line above the origin.
            caluValue = originY - ((float)(value - minValue))/((float)maxValue) * stepY;
        }catch (Exception e){
            caluValue = 0;
        }
        return caluValue;
    }

}
