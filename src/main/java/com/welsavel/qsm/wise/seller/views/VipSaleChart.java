/*
 * Renders a customer sales-share block with summary totals, a list of customers marked by colored
 * dots, and a pie chart of each customer's sale amount. initPieChart calls setDataList, which
 * reads the JSON, fills the text views and rows, and builds pieData. The chart is set up and given
 * that data only when setDataList returns true. setDataList switches between the have_data and
 * no_data layouts on each failure path, and the clientNames and pieData fields carry its results
 * over to the chart.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.Legend;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.VipInfoItem;
import com.welsavel.qsm.wise.seller.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售占比
 */
public class VipSaleChart extends RelativeLayout {

    private Context context = null;
    /**
     * Rebuilt on each setDataList call with one name per ClientList entry, in the same order as
     * the amounts passed to the pie.
     */
    private ArrayList<String> clientNames = null;
    /**
     * Written only when the amounts pass isValidData. A failed setDataList leaves the earlier
     * value in place, and initPieChart then does not use it.
     */
    private PieData pieData = null;
    private ReportDateChart reportDateChart = null;
    private Typeface typeface;

    /**
     * Both constructors do the same setup: they load the typeface from assets, inflate the layout
     * with this view as its parent, and look up the date header.
     */
    public VipSaleChart(final Context context) {
        super(context);
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        LayoutInflater.from(context).inflate(R.layout.vip_sale_chart, this, true);
        reportDateChart = (ReportDateChart) findViewById(R.id.report_date);
    }

    public VipSaleChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        LayoutInflater.from(context).inflate(R.layout.vip_sale_chart, this, true);
        reportDateChart = (ReportDateChart) findViewById(R.id.report_date);
    }

    /**
     * 初始化销售占比饼状图
     *
     * @param mDetailData 客户销售数据
     */
    public void initPieChart(final JSONObject mDetailData) {
        // The outer container is shown whatever setDataList returns.
        findViewById(R.id.vip_sale_chart_ll).setVisibility(VISIBLE);
        if (setDataList(mDetailData)) {
            PieChart pieChart = (PieChart) findViewById(R.id.pie_chart);
            pieChart.setValueTypeface(typeface);
            pieChart.setDescription("");
            pieChart.setHoleRadius(0f);
            pieChart.setHoleColor(getResources().getColor(R.color.transparent));
            pieChart.setTransparentCircleRadius(65f);
            pieChart.setCenterText("");
            pieChart.setCenterTextTypeface(typeface);// 中间文字字体
            pieChart.setCenterTextSize(18f);
            // Slices show percentages of the total instead of raw amounts, formatted by the
            // two-decimal DecimalFormat set at the end of this block.
            pieChart.setUsePercentValues(true);

            // pieData was built by the setDataList call above, and this line is reached only when
            // that call returned true.
            pieChart.setData(pieData);

            pieChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART);// 图例位置
            pieChart.animateXY(900, 900);

            pieChart.setBackgroundColor(context.getResources().getColor(R.color.title_bg));//设置背景色

            pieChart.setHoleRadius(5f);// 中间有个圆的半径

            pieChart.setDrawXValues(false);
            pieChart.setDrawYValues(true);
            pieChart.setDescription("");
            pieChart.setHighlightEnabled(true);

            pieChart.animateX(1000);
            pieChart.setDrawLegend(false);//图例开关
            pieChart.setValueFormatter(new DecimalFormat("#.00"));//格式化
        }
    }

    /**
     * 给图表展示数据赋值
     *
     * @param mDetailData 客户等销售数据
     * @return 是否有数据
     */
    public boolean setDataList(final JSONObject mDetailData) {
        // Reset at the start so names from an earlier call never mix with the new list, even when
        // this call returns false.
        clientNames = new ArrayList<>();

        if (mDetailData != null) {
            List<Float> dataList = new ArrayList<>();
            // Each missing-data path below hides have_data_ll, shows no_data and returns false.
            // Only amounts that pass isValidData reach the true return.
            if (mDetailData.has("ClientCount")) {
                findViewById(R.id.have_data_ll).setVisibility(VISIBLE);
                findViewById(R.id.no_data).setVisibility(GONE);

                // A JSON error in the summary block is only logged, and the client list is still
                // processed after it.
                try {
                    final JSONObject ClientCount = mDetailData.getJSONObject("ClientCount");

                    String saleAmt = StringUtil.parseMoneyView(BusiUtil.getValue(ClientCount, "SaleAmt"),
                            BaseActivity.MoneyDecimalDigits);

                    String saleProft = StringUtil.parseMoneyView(BusiUtil.getValue(ClientCount, "SaleProfitAmt"),
                            BaseActivity.MoneyDecimalDigits);

                    String saleCount = StringUtil.getStockCount(BusiUtil.getValue(ClientCount, "SaleCount"));

                    ((TextView) findViewById(R.id.sale_amt)).setText(saleAmt);
                    final TextView saleProftView = (TextView) findViewById(R.id.sale_profit);
                    // Profit is shown only when the Perm_CBPrice permission is held. Otherwise a
                    // dash takes its place.
                    if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
                        saleProftView.setText(saleProft);
                    } else {
                        saleProftView.setText("-");
                    }
                    ((TextView) findViewById(R.id.sale_count)).setText(StringUtil.replaceNullStr(saleCount, "0"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONArray ClientList = null;
                try {
                    // A missing or non-array ClientList throws here and is logged. ClientList then
                    // stays null and falls into the no-data branch.
                    ClientList = mDetailData.getJSONArray("ClientList");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ClientList != null && ClientList.length() > 0) {
                    LogUtil.e("ClientList", ClientList.length() + "===pppp");
                    LinearLayout listView = (LinearLayout) findViewById(R.id.list_view);
                    // Removes rows left from an earlier call before the new ones are added.
                    listView.removeAllViews();
                    // Row i uses dot drawable i modulo six, matching the six pie colors below,
                    // which repeat the same way.
                    List<Integer> listSaleIndexRes = getClientIndexRes();
                    try {
                        for (int i = 0; i < ClientList.length(); i++) {
                            JSONObject itemList = ClientList.getJSONObject(i);
                            String ClientDiscAmt = BusiUtil.getValue(itemList, "SaleAmt");
                            String ClientName = BusiUtil.getValue(itemList, "ClientName");
                            clientNames.add(ClientName);
                            float mClientAmt = 0;
                            // An empty SaleAmt counts as 0 in the pie, while the row below still
                            // shows the raw string.
                            if (StringUtil.isStringNotEmpty(ClientDiscAmt)) {//字符串存在
                                mClientAmt = Float.parseFloat(ClientDiscAmt);
                            } else {
                                mClientAmt = 0;
                            }
                            dataList.add(mClientAmt);

                            VipInfoItem saleDetail = new VipInfoItem(context);
                            // With seven clients, the seventh row (i = 6) wraps back to the first
                            // dot, because 6 % 6 = 0.
                            saleDetail.setAllData(listSaleIndexRes.get(i % listSaleIndexRes.size()), ClientName, ClientDiscAmt);
                            listView.addView(saleDetail);
                        }
                    } catch (JSONException e) {
                        // A JSON error in the loop returns false, so initPieChart skips the chart.
                        // Rows already added stay in the list.
                        e.printStackTrace();
                        return false;
                    }

                    final ArrayList<Integer> colors = new ArrayList<>();
                    // 饼状图颜色
                    colors.add(context.getResources().getColor(R.color.employee_01));
                    colors.add(context.getResources().getColor(R.color.employee_02));
                    colors.add(context.getResources().getColor(R.color.employee_03));
                    colors.add(context.getResources().getColor(R.color.employee_04));
                    colors.add(context.getResources().getColor(R.color.employee_05));
                    colors.add(context.getResources().getColor(R.color.employee_06));
                    //判断是否有数据可显示
                    if (isValidData(dataList)) {
                        // Amounts and names are passed in the order they were read, so each slice
                        // keeps its client's name.
                        pieData = BusiUtil.generateDataPie(context, dataList, clientNames, 5f, colors);
                        return true;
                    } else {
                        // Reached when isValidData rejects the amounts, for example when they are
                        // all zero or any of them is negative.
                        findViewById(R.id.have_data_ll).setVisibility(GONE);
                        findViewById(R.id.no_data).setVisibility(VISIBLE);
                        return false;
                    }
                } else {
                    findViewById(R.id.have_data_ll).setVisibility(GONE);
                    findViewById(R.id.no_data).setVisibility(VISIBLE);
                    return false;
                }
            } else {
                findViewById(R.id.have_data_ll).setVisibility(GONE);
                findViewById(R.id.no_data).setVisibility(VISIBLE);
                return false;
            }
        } else {
            findViewById(R.id.have_data_ll).setVisibility(GONE);
            findViewById(R.id.no_data).setVisibility(VISIBLE);
            return false;
        }
    }

    /**
     * 判断图表是否有显示数据
     *
     * @param dataList 数据 list
     */
    private boolean isValidData(final List<Float> dataList) {
        // The data counts as valid only when at least one amount is nonzero and none is negative.
        // For example, [0, 0] gives false because all are zero, [5, -1] gives false because of the
        // negative, and [0, 3] gives true. A null or empty list leaves isAllDataZero true and so
        // returns false.
        boolean isAllDataZero = true, isExistNegativeData = false;

        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                final float curData = dataList.get(i);
                if (curData != 0) { // 数据不为0
                    isAllDataZero = false;
                }
                if (curData < 0) { // 有负数
                    isExistNegativeData = true;
                }
            }
        }

        return !isAllDataZero && !isExistNegativeData;
    }

    /**
     * 客户列表的标签颜色点资源集
     */
    public List<Integer> getClientIndexRes() {
        // Builds a new six-entry list on each call, in the same employee_01 to employee_06 order
        // as the pie colors.
        List<Integer> listCommIndexRes = new ArrayList<>();
        listCommIndexRes.add(R.drawable.employee_01_dot);
        listCommIndexRes.add(R.drawable.employee_02_dot);
        listCommIndexRes.add(R.drawable.employee_03_dot);
        listCommIndexRes.add(R.drawable.employee_04_dot);
        listCommIndexRes.add(R.drawable.employee_05_dot);
        listCommIndexRes.add(R.drawable.employee_06_dot);
        return listCommIndexRes;
    }

    public ReportDateChart getReportDateChart() {
        // Returns the date header found at construction, so callers can set it up from outside
        // this view.
        return reportDateChart;
    }
}
