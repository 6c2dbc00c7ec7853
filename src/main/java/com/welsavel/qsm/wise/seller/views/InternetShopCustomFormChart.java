/*
 * Shows customer counts for five fixed categories as a pie chart plus a list of rows. initPieChart
 * first calls setDataList, which parses the JSON, rebuilds the rows under list_view, switches
 * between the have_data_ll and no_data views and stores the chart data in pieData. Only when
 * setDataList returns true does initPieChart style the PieChart and hand it pieData. The dot
 * drawables from getClientIndexRes and the slice colors built in setDataList are listed in the
 * same order, so the dot in row i matches the color of slice i.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.Legend;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.VipInfoItem;
import com.welsavel.qsm.wise.seller.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetShopCustomFormChart extends RelativeLayout {
    private Context context = null;
    //饼图数据
    private ArrayList<String> clientNames = null;
    /**
     * Written by setDataList and read by initPieChart. It stays null until a call succeeds, and a
     * failed call leaves the previous value in place.
     */
    private PieData pieData = null;
    private ReportDateChart reportDateChart = null;

    private Typeface typeface;

    public InternetShopCustomFormChart(Context context) {
        super(context);
        this.context = context;
        // The font asset is loaded in both constructors and applied to the slice values and the
        // center text in initPieChart.
        typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        // This constructor inflates internet_shop_custom_form_chart, while the two-argument
        // constructor inflates vip_sale_chart. Every id looked up later must exist in whichever
        // layout was inflated.
        LayoutInflater.from(context).inflate(R.layout.internet_shop_custom_form_chart, this, true);
    }

    public InternetShopCustomFormChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        LayoutInflater.from(context).inflate(R.layout.vip_sale_chart, this, true);
        reportDateChart = (ReportDateChart) findViewById(R.id.report_date);
    }


    /**
     * 生成饼图
     */
    public void initPieChart(JSONObject pieChartObject) {
        // The outer container is shown before parsing, so it stays visible even when setDataList
        // falls back to the no_data view.
        findViewById(R.id.vip_sale_chart_ll).setVisibility(View.VISIBLE);
        if (setDataList(pieChartObject)) {
            PieChart pieChart = (PieChart) findViewById(R.id.pie_chart);
            pieChart.setValueTypeface(typeface);
            pieChart.setDescription("");
            pieChart.setHoleRadius(0f);
            pieChart.setHoleColor(getResources().getColor(R.color.transparent));
            pieChart.setTransparentCircleRadius(65f);
            pieChart.setCenterText("");
            pieChart.setCenterTextTypeface(typeface);
            pieChart.setCenterTextSize(18f);
            // With percent values and the "#.00" formatter set below, counts of 1 and 3 show on
            // their slices as 25.00 and 75.00.
            pieChart.setUsePercentValues(true);
            pieChart.setData(pieData);
            pieChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
            pieChart.animateXY(900, 900);
            pieChart.setBackgroundColor(context.getResources().getColor(R.color.title_bg));
            // This later call overrides the 0f set above, so the hole is drawn with radius 5.
            pieChart.setHoleRadius(5f);//内园半径
            pieChart.setDrawXValues(false); //x轴无数据
            pieChart.setDrawYValues(true);
            pieChart.setDescription("");
            pieChart.setHighlightEnabled(true);
            pieChart.animateX(1000); // 立即执行的动画,x轴
            pieChart.setDrawLegend(false);//控制标识是否存在
            pieChart.setValueFormatter(new DecimalFormat("#.00"));//进度值只保留两位小数
        }
    }


    /**
     * 添加数据
     */
    public boolean setDataList(JSONObject chartObject) {
        // Returns true only when all ten keys are present and parse and at least one count is
        // non-zero. A JSONException shows the no_data view and returns false. A non-numeric value
        // throws NumberFormatException out of this method.
        if (chartObject != null) {
            // A fresh list is made on each call, so labels from an earlier call do not pile up.
            clientNames = new ArrayList<>();
            List<Float> clientCounts = new ArrayList<>();
            List<Float> clientCountRates = new ArrayList<>();


            if (chartObject.has("ClientCount1")) {
                findViewById(R.id.have_data_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.no_data).setVisibility(View.GONE);
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.list_view);
                // The old rows are cleared before new ones are added, so repeated calls do not
                // duplicate rows. The clearing happens even when the counts later turn out to be
                // all zero.
                linearLayout.removeAllViews();
                List<String> names = new ArrayList<>();
                names.add(0, "活跃客户");
                names.add(1,"可能订货客户");
                names.add(2, "可能流失客户");
                names.add(3, "已流失客户");
                names.add(4, "其他客户");
                try {
                    clientCountRates.add(0, Float.parseFloat(chartObject.getString("ClientCount1Rate")));
                    clientCountRates.add(1, Float.parseFloat(chartObject.getString("ClientCount2Rate")));
                    clientCountRates.add(2, Float.parseFloat(chartObject.getString("ClientCount3Rate")));
                    clientCountRates.add(3, Float.parseFloat(chartObject.getString("ClientCount4Rate")));
                    clientCountRates.add(4, Float.parseFloat(chartObject.getString("ClientCount5Rate")));

                    clientCounts.add(0, Float.parseFloat(chartObject.getString("ClientCount1")));
                    clientCounts.add(1, Float.parseFloat(chartObject.getString("ClientCount2")));
                    clientCounts.add(2, Float.parseFloat(chartObject.getString("ClientCount3")));
                    clientCounts.add(3, Float.parseFloat(chartObject.getString("ClientCount4")));
                    clientCounts.add(4, Float.parseFloat(chartObject.getString("ClientCount5")));

                    boolean isHaveValue = false;
                    // For example, counts 0, 0, 3, 0, 0 contain one non-zero value, so the rows
                    // and chart are built. Five zeros send the view to no_data and return false.
                    for (int i = 0; i < clientCounts.size(); i++) {
                        if (StringUtil.strToDouble(clientCounts.get(i).toString()) != 0) {
                            isHaveValue = true;
                        }
                    }
                    if (isHaveValue) {
                        // There is one row per label. names has five entries, so only the first
                        // five of the six dot drawables and colors are used.
                        for (int i = 0; i < names.size(); i++) {
                            VipInfoItem item = new VipInfoItem(context);
                            item.setAllDataForOrder(getClientIndexRes().get(i), names.get(i).toString(), clientCounts.get(i).toString());
                            clientNames.add(names.get(i).toString());
                            linearLayout.addView(item);

                        }

                        ArrayList<Integer> colors = new ArrayList<>();
                        colors.add(context.getResources().getColor(R.color.employee_04));
                        colors.add(context.getResources().getColor(R.color.employee_06));
                        colors.add(context.getResources().getColor(R.color.employee_02));
                        colors.add(context.getResources().getColor(R.color.employee_05));
                        colors.add(context.getResources().getColor(R.color.employee_01));
                        colors.add(context.getResources().getColor(R.color.employee_03));
                        // clientCounts and clientNames are passed index-aligned, so slice i
                        // carries the same count and label as row i.
                        pieData = BusiUtil.generateDataPie(context, clientCounts, clientNames, 5f, colors);
                        return true;
                    } else {
                        findViewById(R.id.have_data_ll).setVisibility(View.GONE);
                        findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    findViewById(R.id.have_data_ll).setVisibility(View.GONE);
                    findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                    return false;
                }
            } else {
                findViewById(R.id.have_data_ll).setVisibility(View.GONE);
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                return false;
            }
        } else {
            findViewById(R.id.have_data_ll).setVisibility(View.GONE);
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * 获取饼图标识图片资源id
     */
    public List<Integer> getClientIndexRes() {
        // A new list is built on every call, which includes once per row in setDataList. Its order
        // must stay in step with the colors list in setDataList, or the dots and slices stop
        // matching.
        List<Integer> clientIndexRes = new ArrayList<>();
        clientIndexRes.add(R.drawable.employee_04_dot);
        clientIndexRes.add(R.drawable.employee_06_dot);
        clientIndexRes.add(R.drawable.employee_02_dot);
        clientIndexRes.add(R.drawable.employee_05_dot);
        clientIndexRes.add(R.drawable.employee_01_dot);
        clientIndexRes.add(R.drawable.employee_03_dot);
        return clientIndexRes;
    }
}
