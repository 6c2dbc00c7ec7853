/*
 * Fills the seller dashboard's data tab: it shows or hides report sections by permission, fetches
 * up to five summary reports asynchronously, and draws them as money text, pie charts and line
 * charts above a grid of report shortcuts. onCreateView inflates the layout and runs
 * setupReportVisibility, which records enabled report codes in reportTypes and builds the shortcut
 * grid. sendRequestToServer later reads reportTypes and calls one loader per code. Each loader
 * posts a JSON body to its endpoint; in the success callback it writes into views under rootView
 * and only then attaches that area's click listener. onClick opens H5WebActivity pages or the
 * report manager, and a result code of 3 from the manager makes onActivityResult rebuild the grid.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.adapter.ReportMenuListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通版 - 数据
 */
public class CommonAnalyseFragment extends MainBaseFragment implements View.OnClickListener {


    //根View
    private View rootView;
    //已启用的wise报表项
    private List<Integer> reportTypes = new LinkedList<>();
    //添加的报表项
    JSONArray menuItems = new JSONArray();

    /**
     * 显示资产
     */
    private void loadAssets() {

        // The body is an empty JSON object, so the endpoint path alone selects this data. The
        // error callback below is empty, so a failed request leaves the section as the layout drew
        // it.
        JSONObject jo = new JSONObject();
        AsyncRequestUtil asyncRequestUtil = AsyncRequestUtil.getInstance();
        // The success callback reads Data and its five amount strings before touching any view. A
        // missing key makes getString throw JSONException at that point, so no view in this
        // section is updated.
        asyncRequestUtil.request(response -> {
            JSONObject jsonData = response.getJSONObject("Data");
            //总额
            String totalAmt = jsonData.getString("TotalAmt");
            //账户余额
            String accountAmt = jsonData.getString("AccountAmt");
            //应收欠款
            String receiveAmt = jsonData.getString("ReceiveAmt");
            //应付欠款
            String repayAmt = jsonData.getString("RepayAmt");
            //库存
            String productAmt = jsonData.getString("ProductAmt");
            // The tip listener is attached only after a successful response. The amounts that
            // follow go through parseMoneySplitView with the user's price decimal digits. RepayAmt
            // fills the fourth text slot but never takes part in the pie decision or the pie
            // itself.
            rootView.findViewById(R.id.iv_assets_tip).setOnClickListener(CommonAnalyseFragment.this);
            ((TextView) rootView.findViewById(R.id.tv_total_amt)).setText(
                    StringUtil.parseMoneySplitView(totalAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));
            ((TextView) rootView.findViewById(R.id.tv_content_1)).setText(
                    StringUtil.parseMoneySplitView(accountAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));
            ((TextView) rootView.findViewById(R.id.tv_content_2)).setText(
                    StringUtil.parseMoneySplitView(productAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));
            ((TextView) rootView.findViewById(R.id.tv_content_3)).setText(
                    StringUtil.parseMoneySplitView(receiveAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));
            ((TextView) rootView.findViewById(R.id.tv_title_1)).setText("账户余额");
            ((TextView) rootView.findViewById(R.id.tv_title_2)).setText("库存总额");
            ((TextView) rootView.findViewById(R.id.tv_title_3)).setText("应收欠款");
            ((TextView) rootView.findViewById(R.id.tv_label_1)).setTextColor(getResources().getColor(R.color.report_01));
            ((TextView) rootView.findViewById(R.id.tv_label_2)).setTextColor(getResources().getColor(R.color.report_02));
            ((TextView) rootView.findViewById(R.id.tv_label_3)).setTextColor(getResources().getColor(R.color.report_03));
            ((TextView) rootView.findViewById(R.id.tv_title_4)).setText("应付欠款");
            ((TextView) rootView.findViewById(R.id.tv_content_4)).setText(
                    StringUtil.parseMoneySplitView(repayAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));

            // The branch below shows either this chart or the rl_not_draw_pie placeholder, never
            // both.
            PieChart pieChart = (PieChart) rootView.findViewById(R.id.pc_assets);

            // Only the total, account, stock and receivable values decide. If any is negative, the
            // placeholder shows. Otherwise, if any is nonzero, the pie shows. If all are zero, the
            // placeholder shows. For example, total "120", account "80", stock "40" and receivable
            // "0" gives no negatives and some nonzero values, so the pie is drawn with a zero
            // receivable slice. Receivable "-3" shows the placeholder even when the others are
            // positive.
            boolean isShowPieFlag = false;
            //任一项为负值，切无任一项有值，都不显示饼状图
            if (StringUtil.strToFloat(totalAmt) < 0 || StringUtil.strToFloat(productAmt) < 0 || StringUtil.strToFloat(accountAmt) < 0 || StringUtil.strToFloat(receiveAmt) < 0) {
                // A single negative value is enough to take this path, whatever the other three
                // are.
                rootView.findViewById(R.id.rl_not_draw_pie).setVisibility(View.VISIBLE);
                pieChart.setVisibility(View.GONE);
            } else if (StringUtil.strToFloat(totalAmt) != 0 || StringUtil.strToFloat(productAmt) != 0 || StringUtil.strToFloat(accountAmt) != 0 || StringUtil.strToFloat(receiveAmt) != 0) {
                // Reached only when none of the four values is negative and at least one is
                // nonzero. It is the only path that sets the flag.
                rootView.findViewById(R.id.rl_not_draw_pie).setVisibility(View.GONE);
                pieChart.setVisibility(View.VISIBLE);
                isShowPieFlag = true;
            } else {
                // All four values converted to 0, so there is nothing to split and the placeholder
                // stays visible.
                rootView.findViewById(R.id.rl_not_draw_pie).setVisibility(View.VISIBLE);
                pieChart.setVisibility(View.GONE);
            }
            //显示饼状图
            if (isShowPieFlag) {
                // The three lists are aligned by index: amount, title and colour at position i
                // form one slice. The colours are the same report_01..03 used on tv_label_1..3
                // above, so those text rows act as the legend for the chart.
                List<Float> amtList = new ArrayList<Float>();
                amtList.add(StringUtil.strToFloat(accountAmt));
                amtList.add(StringUtil.strToFloat(productAmt));
                amtList.add(StringUtil.strToFloat(receiveAmt));
                ArrayList<String> titleList = new ArrayList<String>();
                titleList.add("账户余额");
                titleList.add("库存总额");
                titleList.add("应收欠款");
                ArrayList<Integer> colorList = new ArrayList<Integer>();
                colorList.add(getContext().getResources().getColor(R.color.report_01));
                colorList.add(getContext().getResources().getColor(R.color.report_02));
                colorList.add(getContext().getResources().getColor(R.color.report_03));
                // The pie holds account balance, stock total and receivables only. TotalAmt is
                // checked above but is not a slice.
                PieData pieData = BusiUtil.generateDataPie(getContext(), amtList, titleList, 0, colorList);
                // The built-in legend is off because the coloured text rows already name each
                // slice.
                pieChart.setDrawLegend(false);
                pieChart.setDescription("");
                // Draws the pie as a ring, with the hole sized by the radius set on the line
                // above.
                pieChart.setHoleRadius(60F);
                pieChart.setDrawHoleEnabled(true);
                pieChart.setData(pieData);
                // Click and touch are both disabled, so the chart only displays and never reacts
                // to taps.
                pieChart.setClickable(false);
                pieChart.setTouchEnabled(false);
            }
        }, error -> {
        }, jo, "User/Databorad/Capital");
    }

    /**
     * 现金流
     */
    private void loadCashFlow() {
        // The cash trend request carries Type set to 1.
        JSONObject jo = new JSONObject();
        try {
            // JSONObject.put declares JSONException, so the catch is required. Any failure is only
            // printed, and the request still goes out.
            jo.put("Type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil asyncRequestUtil = AsyncRequestUtil.getInstance();
        // The callback needs Data.OutcomeDayList and Data.IncomeDayList. Both are read before any
        // view changes, so a missing array leaves the section untouched.
        asyncRequestUtil.request(response -> {
            JSONObject jsonData = response.getJSONObject("Data");

            JSONArray jsonOutcomeList = jsonData.getJSONArray("OutcomeDayList");
            JSONArray jsonIncomeList = jsonData.getJSONArray("IncomeDayList");
            // Both listeners are attached only after data arrives. Tapping the area opens the fund
            // flow page in onClick, with a seven-day range.
            rootView.findViewById(R.id.iv_cashflow_tip).setOnClickListener(CommonAnalyseFragment.this);
            rootView.findViewById(R.id.ll_main_cashflow_report_area).setOnClickListener(CommonAnalyseFragment.this);

            // The same styling block appears in loadSaleTrend and loadBuyTrend, so a change to the
            // charts' look has to be made in all three places.
            LineChart lineChart = (LineChart) rootView.findViewById(R.id.cashFlow_lineChart);
            lineChart.setDescription("");
            lineChart.setDrawVerticalGrid(false);
            lineChart.setDrawGridBackground(false);
            // Per-point value labels are turned off. Only axis labels show numbers.
            lineChart.setDrawYValues(false);

            // 获取X轴
            XLabels xl = lineChart.getXLabels();
            xl.setTextSize(11);
            xl.setCenterXLabelText(false);
            xl.setPosition(XLabels.XLabelPosition.BOTTOM);
            xl.setAvoidFirstLastClipping(true);
            // Together with avoid-first-last clipping above, this keeps every day label in its own
            // slot instead of letting the chart thin them out.
            xl.setAdjustXLabels(false);

            // 获取Y轴刻度
            YLabels yl = lineChart.getYLabels();
            yl.setSeparateThousands(false);
            // Seven Y labels with thousands separators off. The X labels set above are larger, at
            // size 11.
            yl.setLabelCount(7);
            yl.setTextSize(8);


            lineChart.setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_gray_bg));
            xl.setTextColor(getResources().getColor(R.color.quick_menu_text_content));
            yl.setTextColor(getResources().getColor(R.color.quick_menu_text_content));

            // The legend is off. The two series are told apart only by their in_color_7 and
            // out_color_7 colours.
            lineChart.setDrawLegend(false);
            ArrayList<String> xList = new ArrayList<String>();//x轴数据
            List<Float> yIncomeList = new ArrayList<Float>();//y轴收款
            List<Float> yOutcomeList = new ArrayList<Float>();//y轴付款
            ArrayList<Entry> yltIncomeValues = new ArrayList<Entry>();//要在表上显示的数据
            ArrayList<Entry> yltOutcomeValues = new ArrayList<Entry>();
            //循环
            int count = jsonOutcomeList.length();

            // The loop bound comes from OutcomeDayList only, and IncomeDayList is read at the same
            // index. Both arrays must list the same days in the same order. A shorter income array
            // makes getJSONObject throw JSONException and no data is set; extra income entries are
            // ignored. For example, outcome [{key:"5",value:"30"}] and income
            // [{key:"5",value:"12"}] give the label "5号" with income 12 and outcome 30, both at x
            // index 0.
            for (int intIndex = 0; intIndex < count; intIndex += 1) {
                xList.add(jsonOutcomeList.getJSONObject(intIndex).getString("key") + "号");
                yIncomeList.add(StringUtil.strToFloat(jsonIncomeList.getJSONObject(intIndex).getString("value")));
                yOutcomeList.add(StringUtil.strToFloat(jsonOutcomeList.getJSONObject(intIndex).getString("value")));
                // Entry takes the value and the x index, so each point sits above label i of
                // xList. Cash flow values are not clamped, unlike the sale and buy trends, so a
                // negative amount plots below zero.
                yltOutcomeValues.add(new Entry(yOutcomeList.get(intIndex), intIndex));
                yltIncomeValues.add(new Entry(yIncomeList.get(intIndex), intIndex));
            }
            // The income entries form the first series. It is built once after the loop, unlike
            // the trend loaders, which rebuild inside theirs.
            LineDataSet yltBuy = new LineDataSet(yltIncomeValues, "");

            //折线宽度
            yltBuy.setLineWidth(2f);
            //圆点大小
            yltBuy.setCircleSize(0f);
            //折线画曲线
            yltBuy.setDrawCubic(true);
            // Income uses in_color_7 and outcome uses out_color_7 below. These colours are the
            // only way to tell the lines apart.
            yltBuy.setColor(getResources().getColor(R.color.in_color_7));
            //添加一个要显示的数据，可添加多个数据
            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(yltBuy); // add the datasets

            //生成相关数据
            LineDataSet yltSale = new LineDataSet(yltOutcomeValues, "");
            yltSale.setLineWidth(2f);
            yltSale.setCircleSize(0f);
            yltSale.setDrawCubic(true);
            // Outcome series, styled like the income one except for its colour.
            yltSale.setColor(getResources().getColor(R.color.out_color_7));

            dataSets.add(yltSale);

            // Both series share xList, so index i of each refers to the same day. setData replaces
            // whatever the chart held before.
            LineData lineData = new LineData(xList, dataSets);
            lineChart.setData(lineData);

            // The chart is display-only. Taps fall through to the surrounding area, which has the
            // listener set above.
            lineChart.setClickable(false);
            lineChart.setTouchEnabled(false);
        }, errorMessage -> {
        }, jo, "User/Databorad/Cashtrend");
    }

    /**
     * 加载启用的数据报表
     */
    private void loadEnabledReports() {
        // Codes mean: 1 sale trend, 2 buy trend, 3 assets, 4 cash flow, 5 stock count.
        // setupReportVisibility adds them. Each present code starts one independent request, and
        // each callback writes only to its own section's views. With an empty list nothing is
        // requested.
        if (reportTypes.size() > 0) {
            if (reportTypes.contains(1)) {
                // Code 1 is added only when the user has both the sale report permission and the
                // warehouse permission.
                loadSaleTrend();
            }
            if (reportTypes.contains(2)) {
                loadBuyTrend();
            }
            if (reportTypes.contains(3)) {
                loadAssets();
            }
            if (reportTypes.contains(4)) {
                // Code 4 depends on the cash flow permission alone, without the warehouse check.
                loadCashFlow();
            }
            if (reportTypes.contains(5)) {
                loadStockCount();
            }
        }
    }

    /**
     * 销售数据趋势
     */
    private void loadSaleTrend() {
        //构造请求
        JSONObject jo = new JSONObject();
        try {
            // The sale trend request carries DataType set to 2. As in loadCashFlow, a put failure
            // is only printed and the request still goes out.
            jo.put("DataType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil asyncRequestUtil = AsyncRequestUtil.getInstance();
        // The callback reads Data.DataList, whose entries have Day and SaleAmt, plus TotalSaleAmt
        // and TotalSaleItems. These keys differ from loadBuyTrend's key/value entries.
        asyncRequestUtil.request(response -> {
            //销售数据
            JSONObject jsonData = response.getJSONObject("Data");
            //每日销售数据
            JSONArray jsonDataList = jsonData.getJSONArray("DataList");

            //总销额
            String totalSaleAmt = jsonData.getString("TotalSaleAmt");
            //总销量
            String totalSaleItems = jsonData.getString("TotalSaleItems");

            // The area listener is attached only once data has loaded. Tapping it opens the sale
            // trend H5 report with its seven-day tab.
            rootView.findViewById(R.id.ll_main_sale_report_area).setOnClickListener(CommonAnalyseFragment.this);

            ((TextView) rootView.findViewById(R.id.tv_total_sale_amt)).setText(
                    StringUtil.parseMoneySplitView(totalSaleAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));//销售总额
            ((TextView) rootView.findViewById(R.id.tv_total_sale_count)).setText(totalSaleItems + "笔");//销售笔数
            // The sale count is shown raw with the "笔" suffix. Only the amount is money-formatted.
            rootView.findViewById(R.id.iv_sale_tip).setOnClickListener(CommonAnalyseFragment.this);
            LineChart lineChart = (LineChart) rootView.findViewById(R.id.sale_lineChart);
            lineChart.setDescription("");
            lineChart.setDrawVerticalGrid(false);
            lineChart.setDrawGridBackground(false);
            lineChart.setDrawYValues(false);

            // 获取X轴
            XLabels xl = lineChart.getXLabels();
            xl.setTextSize(11);
            xl.setCenterXLabelText(false);
            xl.setPosition(XLabels.XLabelPosition.BOTTOM);
            xl.setAvoidFirstLastClipping(true);
            xl.setAdjustXLabels(false);

            // 获取Y轴刻度
            YLabels yl = lineChart.getYLabels();
            yl.setSeparateThousands(false);
            yl.setLabelCount(7);
            yl.setTextSize(8);

            lineChart.setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_gray_bg));
            xl.setTextColor(getResources().getColor(R.color.quick_menu_text_content));
            yl.setTextColor(getResources().getColor(R.color.quick_menu_text_content));

            // xList, yBuyList and yltBuyValues grow together, one element per day, so index i
            // means the same day in all three.
            lineChart.setDrawLegend(false);
            ArrayList<String> xList = new ArrayList<String>();//x轴数据
            List<Float> yBuyList = new ArrayList<Float>();//y轴数据
            ArrayList<Entry> yltBuyValues = new ArrayList<Entry>();//要在表上显示的数据

            //循环
            int count = jsonDataList.length();
            // Inside the loop the data set and LineData are rebuilt and set on each pass, each
            // time from all entries gathered so far, so after the last pass the chart holds every
            // day. With an empty DataList, setData is never called and the chart keeps what it
            // had.
            for (int intIndex = 0; intIndex < count; intIndex += 1) {
                xList.add(jsonDataList.getJSONObject(intIndex).getString("Day") + "号");
                // Negative or unparsable-to-positive amounts are plotted as 0. For example,
                // SaleAmt "-20" becomes 0 and "35.5" stays 35.5. strToFloat runs twice on the same
                // string, once to test and once to store.
                yBuyList.add(StringUtil.strToFloat(jsonDataList.getJSONObject(intIndex).getString("SaleAmt")) > 0 ? StringUtil.strToFloat(jsonDataList.getJSONObject(intIndex).getString("SaleAmt")) : 0);
                // The point for day i is read back from yBuyList, so it carries the clamped value,
                // never the raw one.
                yltBuyValues.add(new Entry(yBuyList.get(intIndex), intIndex));
                //生成相关数据
                LineDataSet yltBuy = new LineDataSet(yltBuyValues, "");

                //折线宽度
                yltBuy.setLineWidth(2f);
                //圆点大小
                yltBuy.setCircleSize(0f);
                yltBuy.setColor(getResources().getColor(R.color.in_color_7));
                yltBuy.setDrawCubic(true);
                //添加一个要显示的数据，可添加多个数据
                ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
                dataSets.add(yltBuy); // add the datasets

                LineData lineData = new LineData(xList, dataSets);
                lineChart.setData(lineData);
            }
        }, errorMessage -> {
        }, jo, "User/Dataindex/QuerySaleAmtByDay");
    }

    /**
     * 库存数量
     */
    private void loadStockCount() {
        // The stock distribution request sends an empty JSON body.
        JSONObject jo = new JSONObject();
        AsyncRequestUtil asyncRequestUtil = AsyncRequestUtil.getInstance();
        asyncRequestUtil.request(response -> {
            JSONObject jsonData = response.getJSONObject("Data");
            // Each AmtList entry gives a key and a value. The key becomes the row title and pie
            // slice title; the value becomes the amount.
            JSONArray jsonAmtList = jsonData.getJSONArray("AmtList");
            String totalAmt = jsonData.getString("TotalAmt");
            ((TextView) rootView.findViewById(R.id.tv_stock_count_total_amt)).setText(
                    StringUtil.parseMoneySplitView(totalAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));

            ((TextView) rootView.findViewById(R.id.tv_stock_count_label_3)).setTextColor(getResources().getColor(R.color.report_03));
            ((TextView) rootView.findViewById(R.id.tv_stock_count_label_4)).setTextColor(getResources().getColor(R.color.report_04));

            // The stock area listener is attached only after a response. Tapping it opens the
            // stock query page.
            rootView.findViewById(R.id.ll_main_stock_count_report).setOnClickListener(CommonAnalyseFragment.this);

            PieChart pieChart2 = (PieChart) rootView.findViewById(R.id.pc_stock_count_assets);

            // These three lists are filled in step inside the loop, so the slice amount, title and
            // colour share an index.
            List<Float> amtList = new ArrayList<Float>();
            ArrayList<String> titleList = new ArrayList<String>();
            ArrayList<Integer> colorList = new ArrayList<Integer>();
            //循环
            int count = jsonAmtList.length();

            //借助这两个值，来判断是否显示饼状图
            boolean hasNegative = false; //有负值
            boolean isAllZero = true;   //所有的都是0值

            // The text rows are numbered 1 to 4, and index i shows row i+1 (ll_data_area_1..4)
            // with the matching report_0n colour. That same colour goes into colorList, so each
            // row's marker matches its slice.
            for (int intIndex = 0; intIndex < count; intIndex += 1) {
                String strValue = jsonAmtList.getJSONObject(intIndex).getString("value");
                String strKey = jsonAmtList.getJSONObject(intIndex).getString("key");

                // Every entry adds an amount and a title, whatever its index.
                amtList.add(StringUtil.strToFloat(strValue));
                titleList.add(strKey);

                // Rows start hidden and are made visible here one by one, so a response with two
                // entries leaves rows 3 and 4 as the layout set them.
                if (intIndex == 0) {
                    rootView.findViewById(R.id.ll_data_area_1).setVisibility(View.VISIBLE);

                    ((TextView) rootView.findViewById(R.id.tv_stock_count_content_1)).setText(
                            StringUtil.parseMoneySplitView(strValue, UserLoginInfo.getInstances().getPriceDecimalDigits()));
                    ((TextView) rootView.findViewById(R.id.tv_stock_count_title_1)).setText(strKey);
                    ((TextView) rootView.findViewById(R.id.tv_stock_count_label_1)).setTextColor(getResources().getColor(R.color.report_01));
                    colorList.add(getContext().getResources().getColor(R.color.report_01));
                } else if (1 == intIndex) {
                    rootView.findViewById(R.id.ll_data_area_2).setVisibility(View.VISIBLE);

                    ((TextView) rootView.findViewById(R.id.tv_stock_count_content_2)).setText(
                            StringUtil.parseMoneySplitView(strValue, UserLoginInfo.getInstances().getPriceDecimalDigits()));
                    ((TextView) rootView.findViewById(R.id.tv_stock_count_title_2)).setText(strKey);
                    ((TextView) rootView.findViewById(R.id.tv_stock_count_label_2)).setTextColor(getResources().getColor(R.color.report_02));
                    colorList.add(getContext().getResources().getColor(R.color.report_02));
                } else if (2 == intIndex) {
                    rootView.findViewById(R.id.ll_data_area_3).setVisibility(View.VISIBLE);

                    ((TextView) rootView.findViewById(R.id.tv_stock_count_content_3)).setText(
                            StringUtil.parseMoneySplitView(strValue, UserLoginInfo.getInstances().getPriceDecimalDigits()));
                    ((TextView) rootView.findViewById(R.id.tv_stock_count_title_3)).setText(strKey);
                    ((TextView) rootView.findViewById(R.id.tv_stock_count_label_3)).setTextColor(getResources().getColor(R.color.report_03));
                    colorList.add(getContext().getResources().getColor(R.color.report_03));
                } else if (3 == intIndex) {
                    rootView.findViewById(R.id.ll_data_area_4).setVisibility(View.VISIBLE);

                    ((TextView) rootView.findViewById(R.id.tv_stock_count_content_4)).setText(
                            StringUtil.parseMoneySplitView(strValue, UserLoginInfo.getInstances().getPriceDecimalDigits()));
                    ((TextView) rootView.findViewById(R.id.tv_stock_count_title_4)).setText(strKey);
                    ((TextView) rootView.findViewById(R.id.tv_stock_count_label_4)).setTextColor(getResources().getColor(R.color.report_04));
                    colorList.add(getContext().getResources().getColor(R.color.report_04));
                }

                //切无任一项有值，都不显示饼状图
                if (StringUtil.strToFloat(strValue) < 0) {
                    hasNegative = true;
                }
                if (StringUtil.strToFloat(strValue) != 0) {
                    isAllZero = false;
                }
            }

            //如果有负值或者都是零值，则不显示饼图
            if (hasNegative || isAllZero) {
                // An empty AmtList leaves isAllZero true, so the placeholder is shown.
                // rl_not_draw_pie is looked up inside the stock-count section, so the assets
                // section's placeholder is left to loadAssets.
                rootView.findViewById(R.id.pc_stock_count_assets).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_main_stock_count_report).findViewById(R.id.rl_not_draw_pie).setVisibility(View.VISIBLE);
            } else {
                // Reached only when no entry is negative and at least one is nonzero.
                rootView.findViewById(R.id.pc_stock_count_assets).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_main_stock_count_report).findViewById(R.id.rl_not_draw_pie).setVisibility(View.GONE);

                PieData pieData = BusiUtil.generateDataPie(getContext(), amtList, titleList, 0, colorList);
                pieChart2.setDrawLegend(false);
                pieChart2.setDescription("");
                pieChart2.setHoleRadius(60F);
                // setData takes the amounts, titles and colours built in the loop. Click and touch
                // are then disabled, as on the assets chart.
                pieChart2.setData(pieData);

                pieChart2.setClickable(false);
                pieChart2.setTouchEnabled(false);
            }


        }, error -> {
        }, jo, "User/Databorad/InventDistribution");
    }


    /**
     * Request code 100 is the one onClick uses to open CommonManageReportMenuActivity. Only result
     * code 3 from it rebuilds the grid. Exceptions from buildReportMenu are printed and not
     * rethrown. super runs in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && 3 == resultCode) {
            try {
                buildReportMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The log line is written only on this path, after the rebuild attempt has finished or
            // failed.
            LogUtil.w(TAG, "已执行redrawMenu()");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches by view id. Each handled branch first records a page log code through
     * CommonBusiness.savePageLog, then navigates. Ids with no branch do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_report) {
            CommonBusiness cb = new CommonBusiness(BaseActivity.baseAct);
            cb.savePageLog("MB160431");
            Intent intent = new Intent();
            intent.setClass(getContext(), CommonManageReportMenuActivity.class);
            // The request code 100 must stay in sync with the check in onActivityResult, or the
            // grid will not refresh after the manager closes.
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.ll_main_sale_report_area) {
            // Sale trend and buy trend open the same H5WebActivity with the same routerPara JSON
            // text. Only the routerPath and IndexPath differ.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160433");
            Intent saleTrendReportIntent = new Intent(getContext(), H5WebActivity.class);
            //设置传递参数，传递路由地址
            saleTrendReportIntent.putExtra("routerPath", H5Path.Sale_Trend_Report);
            // routerPara is passed as a JSON string, not a Bundle. It asks the page to open from
            // home with the "近7日" tab selected.
            saleTrendReportIntent.putExtra("routerPara", "{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"近7日\"}");
            saleTrendReportIntent.putExtra("IndexPath", H5Path.Sale_Trend_Report);
            startActivity(saleTrendReportIntent);
        } else if (v.getId() == R.id.ll_main_buy_report_area) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160434");
            Intent buyTrendReportIntent = new Intent(getContext(), H5WebActivity.class);
            //设置传递参数，传递路由地址
            buyTrendReportIntent.putExtra("routerPath", H5Path.Buy_Trend_Report);
            buyTrendReportIntent.putExtra("routerPara", "{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"近7日\"}");
            buyTrendReportIntent.putExtra("IndexPath", H5Path.Buy_Trend_Report);
            startActivity(buyTrendReportIntent);
        } else if (v.getId() == R.id.ll_main_cashflow_report_area) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160436");
            // Cash flow opens the fund flow list by IndexPath, with explicit dates instead of
            // routerPath and routerPara.
            Intent cashFlowReportIntent = new Intent();
            cashFlowReportIntent.setClass(getContext(), H5WebActivity.class);
            cashFlowReportIntent.putExtra("IndexPath", "/basic/fundsflow/list");
            // StartDate is today minus 6 days and EndDate is today, both formatted by DateUtil.
            // That covers seven days including today; opened on day 10 of a month, the range runs
            // from day 4 to day 10.
            cashFlowReportIntent.putExtra("StartDate", DateUtil.format(DateUtil.addDay(new Date(), -6)));
            cashFlowReportIntent.putExtra("EndDate", DateUtil.format(new Date()));
            //业务类型
            cashFlowReportIntent.putExtra("BusiType", 42);
            startActivity(cashFlowReportIntent);
        } else if (v.getId() == R.id.ll_main_stock_count_report) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160437");
            Intent stockReportIntent = new Intent();
            stockReportIntent.setClass(getContext(), H5WebActivity.class);
            // The stock query page gets only its IndexPath, with no date range or other filter.
            stockReportIntent.putExtra("IndexPath", "/bill/querystock/list");
            startActivity(stockReportIntent);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before setupReportVisibility and before any loader callback, since
        // all of them look up views under it. attachToRoot is false because the fragment returns
        // the view.
        rootView = inflater.inflate(R.layout.common_analyse_fragment, container, false);
        // Runs once per view creation. It decides which sections stay visible and which codes go
        // into reportTypes for later loading.
        setupReportVisibility();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid is rebuilt on every resume, so changes to the stored menu string show when
        // returning to this tab. Unlike the other callers, a failure here is wrapped in
        // RuntimeException and propagates.
        try {
            buildReportMenu();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void redrawView() {
        super.redrawView();
    }

    @Override
    public void initTop() {

    }

    @Override
    public void sendRequestToServer() {

        MainWithFragmentsCommonActivity mainWithWelcomeFragmentsActivity = (MainWithFragmentsCommonActivity) getActivity();
        //显示数据报表
        boolean hasPerm = BusiUtil.checkHasReportPerm();
        if (hasPerm) {
            loadEnabledReports();
        }
    }

    /**
     * Switches between the no-permission and has-permission areas. With permission, it builds the
     * grid once, then decides each report section: an allowed section adds its code to
     * reportTypes, and a denied one is hidden with GONE.
     */
    private void setupReportVisibility() {
        boolean hasPerm = BusiUtil.checkHasReportPerm();

        int visible = View.VISIBLE;
        int gone = View.GONE;
        if (!hasPerm) {
            // Without report permission, nothing is added to reportTypes, so loadEnabledReports
            // requests nothing.
            rootView.findViewById(R.id.ll_no_report_perm_area).setVisibility(visible);
            rootView.findViewById(R.id.ll_has_report_perm_area).setVisibility(gone);
        } else {
            rootView.findViewById(R.id.ll_no_report_perm_area).setVisibility(gone);
            rootView.findViewById(R.id.ll_has_report_perm_area).setVisibility(visible);

            //构建报表菜单
            try {
                // A failure while building the grid is printed and skipped, so the sections below
                // are still set up.
                this.buildReportMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //报表是否启用初始化
            boolean hasPermSale = BusiUtil.getIsHasSaleReportMenuPerm();
            // The warehouse permission gates sale trend, buy trend and stock count, but not assets
            // or cash flow.
            boolean hasStorage = UserLoginInfo.getInstances().getUserHasWarehousePerm();
            if (hasPermSale && hasStorage) {
                // reportTypes is never cleared here, so a second run on the same instance repeats
                // codes. loadEnabledReports tests with contains, so each report still loads once
                // per call.
                reportTypes.add(1);
            } else {
                rootView.findViewById(R.id.ll_main_sale_report_area).setVisibility(gone);
            }

            boolean hasPermBuy = BusiUtil.getIsHasBuyReportMenuPerm();
            // Buy trend needs both its report permission and the warehouse permission, as sale
            // trend does.
            if (hasPermBuy && hasStorage) {
                reportTypes.add(2);
            } else {
                rootView.findViewById(R.id.ll_main_buy_report_area).setVisibility(gone);
            }

            boolean hasPermAssets = BusiUtil.getIsHasAssetsReportMenuPerm();
            if (hasPermAssets) {
                reportTypes.add(3);
            } else {
                // Assets depends only on its own report permission.
                rootView.findViewById(R.id.ll_main_assets_report_area).setVisibility(gone);
            }

            boolean hasPermCashFlow = BusiUtil.getIsHasCashFlowReportMenuPerm();
            if (hasPermCashFlow) {
                reportTypes.add(4);
            } else {
                rootView.findViewById(R.id.ll_main_cashflow_report_area).setVisibility(gone);
            }

            boolean hasPermStockCount = BusiUtil.getIsHasStockCountReportMenuPerm();
            // Stock count also needs the warehouse permission. If it is hidden, its click listener
            // is never reached.
            if (hasPermStockCount && hasStorage) {
                reportTypes.add(5);
            } else {
                rootView.findViewById(R.id.ll_main_stock_count_report).setVisibility(gone);
            }
        }
    }

    /**
     * Loads the purchase trend with an empty request body. It works like loadSaleTrend, but reads
     * Data.BuyList entries with key and value, plus BuyAmt and BuyCount.
     */
    private void loadBuyTrend() {
        //构造请求
        JSONObject jo = new JSONObject();
        AsyncRequestUtil asyncRequestUtil = AsyncRequestUtil.getInstance();
        asyncRequestUtil.request(response -> {
            //进货数据
            JSONObject jsonData = response.getJSONObject("Data");
            //每日进货数据
            JSONArray jsonDataList = jsonData.getJSONArray("BuyList");

            //进货额
            String totalBuyAmt = jsonData.getString("BuyAmt");
            //进货笔数
            String totalBuyCount = jsonData.getString("BuyCount");

            // Attached only after a successful response. Tapping the area opens the buy trend H5
            // report.
            rootView.findViewById(R.id.ll_main_buy_report_area).setOnClickListener(CommonAnalyseFragment.this);

            ((TextView) rootView.findViewById(R.id.tv_total_buy_amt)).setText(
                    StringUtil.parseMoneySplitView(totalBuyAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));//进货总额
            ((TextView) rootView.findViewById(R.id.tv_total_buy_count)).setText(totalBuyCount + "笔");//进货笔数
            // The tip icon listener, like the others, is set only once data has arrived.
            rootView.findViewById(R.id.iv_buy_tip).setOnClickListener(CommonAnalyseFragment.this);
            LineChart lineChart = (LineChart) rootView.findViewById(R.id.buy_lineChart);
            lineChart.setDescription("");
            lineChart.setDrawVerticalGrid(false);
            lineChart.setDrawGridBackground(false);
            lineChart.setDrawYValues(false);

            // 获取X轴
            XLabels xl = lineChart.getXLabels();
            xl.setTextSize(11);
            xl.setCenterXLabelText(false);
            xl.setPosition(XLabels.XLabelPosition.BOTTOM);
            xl.setAvoidFirstLastClipping(true);
            xl.setAdjustXLabels(false);

            // 获取Y轴刻度
            YLabels yl = lineChart.getYLabels();
            yl.setSeparateThousands(false);
            yl.setLabelCount(7);
            yl.setTextSize(8);
            lineChart.setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_gray_bg));
            xl.setTextColor(getResources().getColor(R.color.quick_menu_text_content));
            yl.setTextColor(getResources().getColor(R.color.quick_menu_text_content));


            // The legend is off, and the single series uses in_color_7, the same colour as the
            // sale trend line.
            lineChart.setDrawLegend(false);
            ArrayList<String> xList = new ArrayList<String>();//x轴数据
            List<Float> yBuyList = new ArrayList<Float>();//y轴数据
            ArrayList<Entry> yltBuyValues = new ArrayList<Entry>();//要在表上显示的数据

            //循环
            int count = jsonDataList.length();
            // As in loadSaleTrend, the data set is rebuilt and set on every pass, so the chart
            // ends with all days. An empty BuyList means the chart is never given data.
            for (int intIndex = 0; intIndex < count; intIndex += 1) {
                xList.add(jsonDataList.getJSONObject(intIndex).getString("key") + "号");
                // Values at or below zero plot as 0. For example, "-8" becomes 0 and "12" stays
                // 12.
                yBuyList.add(StringUtil.strToFloat(jsonDataList.getJSONObject(intIndex).getString("value")) > 0 ? StringUtil.strToFloat(jsonDataList.getJSONObject(intIndex).getString("value")) : 0);
                yltBuyValues.add(new Entry(yBuyList.get(intIndex), intIndex));
                //生成相关数据
                LineDataSet yltBuy = new LineDataSet(yltBuyValues, "");

                //折线宽度
                yltBuy.setLineWidth(2f);
                //圆点大小
                yltBuy.setCircleSize(0f);
                yltBuy.setColor(getResources().getColor(R.color.in_color_7));
                yltBuy.setDrawCubic(true);
                //添加一个要显示的数据，可添加多个数据
                ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
                dataSets.add(yltBuy); // add the datasets

                // Each setData call replaces the previous pass's data, so only the last call's
                // full set remains.
                LineData lineData = new LineData(xList, dataSets);
                lineChart.setData(lineData);
            }
        }, errorMessage -> {
        }, jo, "User/Databorad/Buytrend");
    }


    /**
     * 构建报表菜单
     */
    private void buildReportMenu() throws Exception {
        // The add-report listener is attached on every rebuild. This method runs from
        // setupReportVisibility, onResume and onActivityResult.
        rootView.findViewById(R.id.tv_add_report).setOnClickListener(this);
        String defaultReportStr = "";
        // The stored menu string is keyed by the lowercased user id plus "_ReportMenu", so ids
        // "AB12" and "ab12" share one entry. If no entry exists, BaseActivity.defaultReportStr is
        // used.
        if (!BusiUtil.sharedPreferencesContainsKey(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_ReportMenu")) {
            defaultReportStr = BaseActivity.defaultReportStr;
        } else {
            defaultReportStr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
                    UserLoginInfo.getInstances().getUserId().toLowerCase() + "_ReportMenu");
        }
        //清空之前的数据
        menuItems = new JSONArray();
        // menuItems was just replaced by a fresh array, so repeated rebuilds never pile up items.
        GridView mutiMenuLayout = (GridView) rootView.findViewById(R.id.gv_muti_menu);
        // Each report id is searched with its trailing semicolon. For example, "xs1001;jh1001;"
        // enables xs1001 and jh1001, but a final "jh1001" with no ';' is not found. An item also
        // needs view permission on the menu id mapped from its report id. Grid order follows these
        // blocks, not the stored string.
        if (defaultReportStr.indexOf("xs1001;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1001"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.saleTrendReportMenuId);
            item.put("ReportId", "xs1001");
            item.put("MenuName", "销售报表");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("xs1002;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1002"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.productSaleRankReportMenuId);
            item.put("ReportId", "xs1002");
            item.put("MenuName", "销售统计-按商品");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("xs1003;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1003"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.clientSaleRateReportMenuId);
            item.put("ReportId", "xs1003");
            item.put("MenuName", "销售统计-按客户");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("xs1013;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1013"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.saleReportByWarehouseMenuId);
            item.put("ReportId", "xs1013");
            item.put("MenuName", "销售统计-按仓库");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("xs1004;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1004"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.saleDetailReportMenuId);
            item.put("ReportId", "xs1004");
            item.put("MenuName", "销售明细-按商品");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("xs1008;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1008"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.saleDetailReportByBillMenuId);
            item.put("ReportId", "xs1008");
            item.put("MenuName", "销售明细-按单据");
            menuItems.put(item);
        }

        // Gift reports xs1005 and jh1004 also require getIsOpenBillGift to be on.
        if (UserLoginInfo.getInstances().getIsOpenBillGift() && defaultReportStr.indexOf("xs1005;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1005"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.saleGiftReportMenuId);
            item.put("ReportId", "xs1005");
            item.put("MenuName", "销售赠品统计-按商品");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("xs1006;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1006"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.saleReturnReportByProductMenuId);
            item.put("ReportId", "xs1006");
            item.put("MenuName", "销售退货统计-按商品");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("xs1007;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1007"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.saleOrderReportByProductMenuId);
            item.put("ReportId", "xs1007");
            item.put("MenuName", "销售预订统计-按商品");
            menuItems.put(item);
        }

        // The web shop reports xs1011, xs1009 and xs1010 also require getIsOpenPublicShop.
        if (defaultReportStr.indexOf("xs1011;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1011"), BusiUtil.PERM_VIEW) &&
                UserLoginInfo.getInstances().getIsOpenPublicShop()) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.netOrderReportByProductMenuId);
            item.put("ReportId", "xs1011");
            item.put("MenuName", "网店预订统计-按商品");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("xs1009;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1009"), BusiUtil.PERM_VIEW) &&
                UserLoginInfo.getInstances().getIsOpenPublicShop()) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.onlineOrderAnalMenuId);
            item.put("ReportId", "xs1009");
            item.put("MenuName", "网店预订统计");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("xs1010;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1010"), BusiUtil.PERM_VIEW) &&
                UserLoginInfo.getInstances().getIsOpenPublicShop()) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.onlineOrderAnalStateMenuId);
            item.put("ReportId", "xs1010");
            item.put("MenuName", "网店预订统计-按状态");
            menuItems.put(item);
        }

        // The purchase blocks start here. They use the same id-plus-semicolon and view-permission
        // test as the sales blocks.
        if (defaultReportStr.indexOf("jh1006;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1006"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.buyOrderProductReportMenuId);
            item.put("ReportId", "jh1006");
            item.put("MenuName", "进货预订统计-按商品");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("jh1001;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1001"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.buyTrendReportMenuId);
            item.put("ReportId", "jh1001");
            item.put("MenuName", "进货报表");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("jh1002;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1002"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.productBuyRankReportMenuId);
            item.put("ReportId", "jh1002");
            item.put("MenuName", "进货统计-按商品");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("jh1003;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1003"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.supplierBuyRateMenuId);
            item.put("ReportId", "jh1003");
            item.put("MenuName", "进货统计-按供应商");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("jh1004;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1004"), BusiUtil.PERM_VIEW)&&
                UserLoginInfo.getInstances().getIsOpenBillGift()){
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.buyGiftReportMenuId);
            item.put("ReportId", "jh1004");
            item.put("MenuName", "进货赠品统计-按商品");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("jh1005;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1005"), BusiUtil.PERM_VIEW)){
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.buyDetailByBillReportMenuId);
            item.put("ReportId", "jh1005");
            item.put("MenuName", "进货明细-按单据");
            menuItems.put(item);
        }

        // The stock report blocks (kc ids) have no extra switch beyond the stored string and view
        // permission.
        if (defaultReportStr.indexOf("kc1001;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1001"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.saleBuyMenuId);
            item.put("ReportId", "kc1001");
            item.put("MenuName", "进销对比分析");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("kc1002;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1002"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.productStockChanageReportMenuId);
            item.put("ReportId", "kc1002");
            item.put("MenuName", "全能库存变动");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("kc1003;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1003"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.stockTurnAnalyseMenuId);
            item.put("ReportId", "kc1003");
            item.put("MenuName", "库存周转分析");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("kc1004;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1004"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.stockKeepAnalyseReportMenuId);
            item.put("ReportId", "kc1004");
            item.put("MenuName", "库存积压分析");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("kc1005;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1005"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.warehouseStockReportMenuId);
            item.put("ReportId", "kc1005");
            item.put("MenuName", "仓库库存分布");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("kc1008;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1008"), BusiUtil.PERM_VIEW)){
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.invtakReportForProductMenuId);
            item.put("ReportId", "kc1008");
            item.put("MenuName", "盘点统计-按商品");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("kc1009;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1009"), BusiUtil.PERM_VIEW)){
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.transferReportForProductMenuId);
            item.put("ReportId", "kc1009");
            item.put("MenuName", "调拨统计-按商品");
            menuItems.put(item);
        }

        // The finance and staff report blocks (zw ids) follow the same pattern.
        if (defaultReportStr.indexOf("zw1001;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("zw1001"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.emReportMenuId);
            item.put("ReportId", "zw1001");
            item.put("MenuName", "员工业绩统计");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("zw1002;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("zw1002"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.incomeAndPayTreadReportMenuId);
            item.put("ReportId", "zw1002");
            item.put("MenuName", "收支趋势分析");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("zw1003;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("zw1003"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.incomeAndPayRateReportMenuId);
            item.put("ReportId", "zw1003");
            item.put("MenuName", "业务收支占比");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("zw1088;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("zw1088"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.profitReportMenuId);
            item.put("ReportId", "zw1088");
            item.put("MenuName", "利润报表");
            menuItems.put(item);
        }
        if (defaultReportStr.indexOf("zw1089;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("zw1089"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.moneyClearMenuId);
            item.put("ReportId", "zw1089");
            // The same report id gets one of two display names, chosen by getIsOpenQuickSale at
            // build time.
            if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                item.put("MenuName", "钱货日清");
            } else {
                item.put("MenuName", "日结报表");
            }
            menuItems.put(item);
        }

        // The product analysis blocks (sp ids) follow the same two-part test.
        if (defaultReportStr.indexOf("sp1001;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("sp1001"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.productBestSaleMenuId);
            item.put("ReportId", "sp1001");
            item.put("MenuName", "畅销商品分析");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("sp1002;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("sp1002"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.productUnableSaleMenuId);
            item.put("ReportId", "sp1002");
            item.put("MenuName", "滞销商品分析");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("sp1003;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("sp1003"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.productPriceTreadMenuId);
            item.put("ReportId", "sp1003");
            item.put("MenuName", "商品价格趋势分析");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("sp1004;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("sp1004"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.productHotMenuId);
            item.put("ReportId", "sp1004");
            item.put("MenuName", "商品热度分析");
            menuItems.put(item);
        }

        if (defaultReportStr.indexOf("sp1088;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("sp1088"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.rfmReportMenuId);
            item.put("ReportId", "sp1088");
            item.put("MenuName", "客户RFM分析");
            menuItems.put(item);
        }

        // The delivery reports ps1001 to ps1003 are added only when getIsOpenDelivery is on,
        // checked before the string search.
        if (UserLoginInfo.getInstances().getIsOpenDelivery() &&
                defaultReportStr.indexOf("ps1001;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("ps1001"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.deliveryReportMenuId);
            item.put("ReportId", "ps1001");
            item.put("MenuName", "配送报表");
            menuItems.put(item);
        }

        if (UserLoginInfo.getInstances().getIsOpenDelivery() &&
                defaultReportStr.indexOf("ps1002;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("ps1002"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.deliveryUserReportMenuId);
            item.put("ReportId", "ps1002");
            item.put("MenuName", "配送统计-按员工");
            menuItems.put(item);
        }

        if (UserLoginInfo.getInstances().getIsOpenDelivery() &&
                defaultReportStr.indexOf("ps1003;") > -1 &&
                BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("ps1003"), BusiUtil.PERM_VIEW)) {
            JSONObject item = new JSONObject();
            item.put("MenuId", MenuId.deliveryBillReportMenuId);
            item.put("ReportId", "ps1003");
            item.put("MenuName", "配送统计-按单据");
            menuItems.put(item);
        }

        // The "全部报表" entry is appended unconditionally and always last, so the adapter has at
        // least one item even when nothing else matched.
        JSONObject item = new JSONObject();
        item.put("MenuId", "130999");
        item.put("ReportId", "more_report");
        item.put("MenuName", "全部报表");
        menuItems.put(item);

        // The adapter is built over the array just filled, so the grid shows the items in the
        // order they were added.
        ReportMenuListAdapter adapter = new ReportMenuListAdapter(BaseActivity.baseContext, menuItems);
        mutiMenuLayout.setAdapter(adapter);

        //按每行3项计算GridView的高度
        int newHeight = 0;
        int len = adapter.getCount();
        // Rows are sized by measuring only the first item of each group of three (i = 0, 3, 6, …).
        // measure(0, 0) passes unspecified specs, so each item reports its natural height.
        for (int i = 0; i < len; i += 3) {
            View listItem = adapter.getView(i, null, mutiMenuLayout);
            listItem.measure(0, 0);
            newHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mutiMenuLayout.getLayoutParams();
        // The GridView's height is set by hand from the measured rows. For example, seven items
        // give three measured rows at i 0, 3 and 6. With rows 100 px tall and 10 px spacing, 7/3 =
        // 2 gaps by integer division, so the height is 300 + 20 + 20 = 340.
        params.height = newHeight + (mutiMenuLayout.getVerticalSpacing() * (len / 3)) + 20;
        mutiMenuLayout.setLayoutParams(params);
    }
}
