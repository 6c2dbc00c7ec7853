/*
 * Draws a sales-amount trend bar chart and a block of sales totals. setSaleList turns a JSON array
 * of objects with "datestring" and "saleamt" into x-axis labels and float values. It also decides
 * whether the y axis starts at zero and builds the BarData through BusiUtil.generateDataBar.
 * initBarChart runs setSaleList first, then styles the CustomBarChart and hands it that data, so
 * callers need only initBarChart. setTotalData and setChartDescription fill the text views
 * independently of the chart.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.CustomBarChart;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 业务状况销售额走势
public class BusinessStateSaleChart extends RelativeLayout{
    private Context context = null;
    /**
     * X-axis labels. Each entry lines up with the float value parsed from the same array element.
     */
    private ArrayList<String> dateList = null;
    private BarData barData = null;
    private boolean startAtZero = false;
    private Typeface typeface;

    public BusinessStateSaleChart(Context context) {
        super(context);

        this.context = context;
        // The OpenSans font from assets is used for both axis label sets in initBarChart.
        typeface = Typeface.createFromAsset(context.getAssets(),
                "OpenSans-Regular.ttf");
        LayoutInflater.from(context).inflate(R.layout.business_state_sale_chart, this, true);
    }

    public BusinessStateSaleChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(),
                "OpenSans-Regular.ttf");
        LayoutInflater.from(context).inflate(R.layout.business_state_sale_chart, this, true);
    }

    /**
     * Any earlier data is replaced, because setSaleList runs before the chart is configured. With
     * a null saleList, barData keeps whatever the previous call built, or null on the first call.
     */
    public void initBarChart(JSONArray saleList){
        setSaleList(saleList);
        CustomBarChart chart = (CustomBarChart) findViewById(R.id.bar_chart);

        chart.setGridBackgroundPaintColor(context.getResources()
                .getColor(R.color.no_color));
        chart.setBackgroundColor(context.getResources().getColor(R.color.title_bg));
        chart.setDrawYValues(false);
        chart.setRoundedCornerSize(6f);// 设置圆角size
        chart.setDescription("");
        // startAtZero comes from setSaleList: it is true unless the values include both positive
        // and negative numbers.
        if(startAtZero)
            chart.setStartAtZero(true);
        else
            chart.setStartAtZero(false);
        chart.setDrawVerticalGrid(false);// 是否画Y线
        chart.setHighlightEnabled(false);// 是否选中柱图
        chart.setBorderWidth(1); // 设置图表边框
        chart.setBorderColor(context.getResources().getColor(R.color.text_color_four));
        chart.setDrawBorder(true);
        // Animates the bars along the x axis over 1000 ms.
        chart.animateX(1000);
        chart.setDrawBarShadow(false);
        chart.setDrawLegend(false);
        chart.setGridWidth(2);// 设置Y轴线粗细
        chart.setGridColor(context.getResources().getColor(R.color.text_color_four));
        chart.setData(barData);

        XLabels xLabels = chart.getXLabels();
        xLabels.setCenterXLabelText(true);
        xLabels.setTextColor(context.getResources().getColor(R.color.report_state_nametext));
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
        xLabels.setTypeface(typeface); // 设置字体
        xLabels.setAvoidFirstLastClipping(true);// 避免X轴首尾文字被裁剪

        YLabels yLabels = chart.getYLabels();
        yLabels.setSeparateThousands(false);// 设置千分位
        yLabels.setTypeface(typeface);
        // Asks the chart for four y-axis labels.
        yLabels.setLabelCount(4);
        yLabels.setTextColor(context.getResources().getColor(R.color.report_state_nametext));// 标准字体颜色
    }

    public void setSaleList(JSONArray saleList) {
        // dateList is reset even when saleList is null. barData and startAtZero are only replaced
        // inside the null check.
        this.dateList = new ArrayList<String>();
        JSONObject jsonObject;
        if (saleList != null) {
            List<Float> data = new ArrayList<Float>();
            // An element that throws JSONException is skipped, so it adds neither a label nor a
            // value. Only JSONException is caught, so a NumberFormatException from parseFloat
            // propagates to the caller.
            for (int i = 0; i < saleList.length(); i++) {
                try{
                    jsonObject = saleList.getJSONObject(i);
                    String date = BusiUtil.getValue(jsonObject, "datestring");
                    String saleAmt = BusiUtil.getValue(jsonObject, "saleamt");
                    // The amount is first normalised by parseMoneyEdit to
                    // BaseActivity.MoneyDecimalDigits decimals, and the result is then parsed as a
                    // float.
                    float lSaleAmt = Float.parseFloat(StringUtil
                            .parseMoneyEdit(saleAmt,
                                    BaseActivity.MoneyDecimalDigits));

                    dateList.add(date);
                    data.add(lSaleAmt);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Example: values [5, 0, 3] are not mixed in sign, so the axis starts at zero. Values
            // [5, -2] are mixed, so it does not.
            this.startAtZero = ! BusiUtil.isContainPositiveAndNagtive(data);
            this.barData = BusiUtil
                    .generateDataBar(saleList.length(), context,
                            R.color.barchart_highlite_color, 45,
                            data,null,dateList);
        }
    }



    public void setTotalData(JSONObject data) {
        // Amount and profit go through parseMoneyView for display. The count is shown exactly as
        // received.
        String saleAmt = StringUtil.parseMoneyView(BusiUtil.getValue(data,
                "SaleAmt"), BaseActivity.MoneyDecimalDigits);
        String saleProfit = StringUtil.parseMoneyView(BusiUtil.getValue(data,
                "SaleProfit"), BaseActivity.MoneyDecimalDigits);
        String saleCount = BusiUtil.getValue(data, "SaleCount");
        TextView txtSaleAmt = (TextView) this.findViewById(R.id.sale_amt);
        TextView txtProfit = (TextView) this.findViewById(R.id.sale_profit);
        TextView txtSaleCount = (TextView) this.findViewById(R.id.sale_count);
        // Without the Perm_CBPrice permission, profit shows "-" in report_state_amttext colour.
        // The permitted branch does not set a colour.
        if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
            txtProfit.setText(saleProfit);
        } else {
            txtProfit.setText("-");
            txtProfit.setTextColor(getResources().getColor(R.color.report_state_amttext));
        }
        txtSaleAmt.setText(saleAmt);
        txtSaleCount.setText(saleCount);
    }

    public void setChartDescription(int type , String currentTime){
        TextView chartDescription = (TextView)this.findViewById(R.id.bar_chart_description);
        // currentTime is split on "-" even for type 0, so it must be non-null. Example: "a-b-c"
        // gives time[0] "a" and time[1] "b". Type 1 needs at least one "-", or time[1] throws
        // ArrayIndexOutOfBoundsException. A type other than 0, 1 or 2 leaves the text unchanged.
        String[] time = currentTime.split("-");
        if (type == 0){
            chartDescription.setText("近7日销售额走势");
        }else if (type == 1){
            chartDescription.setText(time[0]+"年"+time[1]+"月销售额走势");
        }else if (type == 2){
            chartDescription.setText(time[0]+"年销售额走势");
        }
    }
}
