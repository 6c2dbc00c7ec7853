/*
 * Builds the analysis tab of the main screen: a swipeable pager of up to five summary charts,
 * followed by grouped menu entries that each appear only when the user holds the matching
 * permission. initViews, called from onCreateView, decides which report pages exist and records
 * their type codes in reportTypes in the same order as the views in reportViews. It also measures
 * each page for the auto-height pager and hides the menu items and areas the user may not open.
 * sendRequestToServer later fires one asynchronous request per present report, plus the
 * top-performer and stock-analysis queries, and each response callback fills views inflated
 * earlier, so initViews must already have run. Taps on report areas and menu rows all come back to
 * onClick, which opens the matching report screen.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.adapter.InOutAmtViewPagerAdapter;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.AutoHeightViewPager;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.SecondMenuView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every report area and menu row shares the single dispatch in
 * onClick.
 */
public class AnalyseFragment extends MainBaseFragment implements View.OnClickListener{

    /**
     * Inflated once in onCreateView; initViews and every response callback look up views through
     * it, so it must be set before either runs.
     */
    private View rootView;
    /**
     * Pager whose height follows the shown page: initViews passes it each page's measured height
     * keyed by page index, and onPageSelected calls resetHeight for the new page.
     */
    private AutoHeightViewPager reportViewPager;
    /**
     * Index of the page whose dot is drawn focused; set to 0 when at least one page exists and
     * changed only in onPageSelected.
     */
    private int currentPage ;
    /**
     * One dot per report page, taken from the children of ll_report_dots in page order.
     */
    private ImageView[] pageIndicators;
    /**
     * Pages handed to the pager adapter, in the order initViews inflates them; index i here always
     * matches index i in reportTypes.
     */
    private List<View> reportViews = new LinkedList<>();
    /**
     * Type code of each page: 1 sale trend, 2 buy trend, 3 assets overview, 4 cash flow, 5 stock
     * amount distribution. showReports uses contains checks on this list to pick which loaders
     * run.
     */
    private List<Integer> reportTypes = new LinkedList<>();
    /**
     * These page views stay null unless initViews inflated them for a permitted report. Each
     * loader dereferences its own view, and a loader is started only when its type code was added
     * in the same step as the view.
     */
    private View saleReportView = null;
    private View buyReportView = null;
    private View assetsReportView = null;
    private View cashFlowReportView = null;
    private View stockCountReportView = null;
    /**
     * Container around the pager; showReports makes it visible only when at least one report type
     * exists.
     */
    private RelativeLayout reportPagerArea;


    /**
     * Starts the loader for each type present. The loaders are independent requests whose
     * callbacks may arrive in any order, and each touches only its own page. With an empty
     * reportTypes nothing loads and the pager area keeps the visibility the layout gives it.
     */
    private void showReports() {
        if(reportTypes.size() > 0) {
            // 显示各种报表图
            if(reportTypes.contains(1)) {
                loadSaleReport();
            }
            if(reportTypes.contains(2)) {
                loadBuyReport();
            }
            if(reportTypes.contains(3)) {
                loadAssetsReport();
            }
            if(reportTypes.contains(4)) {
                loadCashFlowReport();
            }
            if(reportTypes.contains(5)) {
                loadStockCountReport();
            }
            // Made visible right after the requests are started and before any response, so pages
            // first show their inflated layout and fill in as data arrives.
            reportPagerArea.setVisibility(View.VISIBLE);
        }

    }

    // 销售走势报表
    private void loadSaleReport() {
        JSONObject requestParams = new JSONObject();
        // JSONObject.put declares JSONException, hence the try block; if it failed, the request
        // would still go out with an empty body.
        try {
            requestParams.put("DataType",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The success callback reads Data.DataList for the daily points, and Data.TotalSaleAmt and
        // Data.TotalSaleItems for the header. The error callback is empty, so a failed request
        // leaves the page as inflated.
        AsyncRequestUtil.getInstance().request(response -> {
            JSONObject jsonObject = response.getJSONObject("Data");
            JSONArray saleList = jsonObject.getJSONArray("DataList");
            String totalAmt = jsonObject.getString("TotalSaleAmt");
            String totalCount = jsonObject.getString("TotalSaleItems");

            // The area's click listener is attached only once data arrives, so before that a tap
            // on the sale page does not open the trend report.
            saleReportView.findViewById(R.id.ll_main_sale_report_area).setOnClickListener(this);
            ((TextView)saleReportView.findViewById(R.id.tv_total_sale_amt)).setText(StringUtil.parseMoneySplitView(totalAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));
            ((TextView)saleReportView.findViewById(R.id.tv_total_sale_count)).setText(totalCount + "笔");
            saleReportView.findViewById(R.id.iv_sale_tip).setOnClickListener(this);
            // The chart styling below is repeated unchanged in the buy and cash flow loaders; the
            // three pages look alike only while all three are changed together.
            LineChart lineChart = (LineChart) saleReportView.findViewById(R.id.sale_lineChart);
            lineChart.setDescription("");
            lineChart.setDrawVerticalGrid(false);//隐藏竖线
            lineChart.setDrawGridBackground(false);
            lineChart.setDrawYValues(false);   //不在数据点上显示数值
            XLabels xLabels = lineChart.getXLabels();
            xLabels.setTextSize(11f);
            xLabels.setCenterXLabelText(false);//false,则x轴坐标值显示在x轴点上。
            xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
            xLabels.setAvoidFirstLastClipping(true);//图表将避免第一个和最后一个标签项被裁减在图表的边缘
            xLabels.setAdjustXLabels(false);
            YLabels yLabels = lineChart.getYLabels();
            yLabels.setSeparateThousands(false);
            yLabels.setLabelCount(7);//控制Y轴刻度的个数
            yLabels.setTextSize(8f);
            // Background and label colors are read through getResources, which needs the fragment
            // attached when the callback runs.
            lineChart.setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_gray_bg));
            xLabels.setTextColor(getResources().getColor(R.color.quick_menu_text_content));
            yLabels.setTextColor(getResources().getColor(R.color.quick_menu_text_content));
            //不显示图例
            lineChart.setDrawLegend(false);
            // Three parallel lists: x labels built from Day plus the suffix 号, clamped y values,
            // and chart entries whose x index is the loop index.
            List<String> labelList = new ArrayList<>();//定义x轴标签
            List<Float> dataYList = new ArrayList<>();
            ArrayList<Entry> valsCompanyA = new ArrayList<Entry>();
            // Each pass appends one day, then rebuilds a single data set from all entries so far
            // and sets it on the chart, so after the last pass the chart holds every day. With an
            // empty DataList, setData is never called and the chart keeps whatever data it had.
            for (int i = 0, len = saleList.length(); i < len; i++) {
                //Entry(float value, int xIndex)，其中xIndex代表x轴上的值
                labelList.add(saleList.getJSONObject(i).getString("Day")+"号");
                float saleVal = StringUtil.strToFloat(saleList.getJSONObject(i).getString("SaleAmt"));
                // Negative amounts plot as zero: a SaleAmt of "-35.5" becomes 0F, while "120.8"
                // stays 120.8.
                dataYList.add(saleVal > 0? saleVal : 0F);
                //定义Y轴各数值
                Entry entryA = new Entry(dataYList.get(i), i);
                valsCompanyA.add(entryA);
                /**设置线条*/
                LineDataSet lineDataSetA = new LineDataSet(valsCompanyA, "");
                lineDataSetA.setLineWidth(2f);//设置线条宽度
                lineDataSetA.setCircleSize(0f);//设置拐点宽度
                lineDataSetA.setColor(getResources().getColor(R.color.in_color_7));
                //设置为平滑曲线
                lineDataSetA.setDrawCubic(true);

                ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
                lineDataSets.add(lineDataSetA);
                LineData data = new LineData(labelList, lineDataSets);
                lineChart.setData(data);
            }
        }, response -> {

        }, requestParams, "User/Dataindex/QuerySaleAmtByDay");
    }

    // 库存金额分布报表
    private void loadStockCountReport() {
        // Sent with an empty body; the callback reads Data.AmtList, a list of objects with key and
        // value fields, and Data.TotalAmt for the header.
        JSONObject requestParams = new JSONObject();
        AsyncRequestUtil.getInstance().request(response -> {
            JSONObject jsonObject = response.getJSONObject("Data");
            JSONArray amtList = jsonObject.getJSONArray("AmtList");
            String totalAmt = jsonObject.getString("TotalAmt");
            ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_total_amt)).setText(
                    StringUtil.parseMoneySplitView(totalAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));
            ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_label_3)).setTextColor(getResources().getColor(R.color.report_03));
            ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_label_4)).setTextColor(getResources().getColor(R.color.report_04));

            // Tapping this page opens the stock query list through onClick; as on the other pages,
            // the listener exists only after data arrives.
            stockCountReportView.findViewById(R.id.ll_main_stock_count_report).setOnClickListener(this);
            PieChart chart = (PieChart) stockCountReportView.findViewById(R.id.pc_stock_count_assets);
            // Parallel pie lists filled in response order: the values, the keys as slice labels,
            // and one color per handled slice.
            List<Float> dataYList= new ArrayList<>();
            ArrayList<String> labelList= new ArrayList<>();
            ArrayList<Integer> colorList = new ArrayList<>();
            // The pie is drawn only if no value is negative and at least one value is non-zero.
            // The flags start in the state an empty list leaves them in, so an empty AmtList shows
            // the placeholder instead of the chart.
            boolean hasMinusValue = false;
            boolean allZeroValue = true;
            //定义Y轴各数值;
            for (int i = 0, len = amtList.length(); i < len; i++ ) {
                String valueStr = amtList.getJSONObject(i).getString("value");
                String key = amtList.getJSONObject(i).getString("key");
                dataYList.add(StringUtil.strToFloat(valueStr));
                labelList.add(key);
                // Indexes 0 to 3 each map to a fixed legend row and to colors report_01 to
                // report_04. The row is made visible and given the formatted amount and the key,
                // and its color is added so slice i and row i share a color.
                if(0 == i) {
                    stockCountReportView.findViewById(R.id.ll_data_area_1).setVisibility(View.VISIBLE);
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_content_1)).setText(StringUtil.parseMoneySplitView(valueStr,UserLoginInfo.getInstances().getPriceDecimalDigits()));
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_title_1)).setText(key);
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_label_1)).setTextColor(getResources().getColor(R.color.report_01));
                    colorList.add(getContext().getResources().getColor(R.color.report_01));
                } else if( 1 == i) {
                    stockCountReportView.findViewById(R.id.ll_data_area_2).setVisibility(View.VISIBLE);
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_content_2)).setText(StringUtil.parseMoneySplitView(valueStr,UserLoginInfo.getInstances().getPriceDecimalDigits()));
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_title_2)).setText(key);
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_label_2)).setTextColor(getResources().getColor(R.color.report_02));
                    colorList.add(getContext().getResources().getColor(R.color.report_02));
                } else if( 2 == i) {
                    stockCountReportView.findViewById(R.id.ll_data_area_3).setVisibility(View.VISIBLE);
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_content_3)).setText(StringUtil.parseMoneySplitView(valueStr,UserLoginInfo.getInstances().getPriceDecimalDigits()));
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_title_3)).setText(key);
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_label_3)).setTextColor(getResources().getColor(R.color.report_03));
                    colorList.add(getContext().getResources().getColor(R.color.report_03));
                } else if( 3 == i) {
                    stockCountReportView.findViewById(R.id.ll_data_area_4).setVisibility(View.VISIBLE);
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_content_4)).setText(StringUtil.parseMoneySplitView(valueStr,UserLoginInfo.getInstances().getPriceDecimalDigits()));
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_title_4)).setText(key);
                    ((TextView) stockCountReportView.findViewById(R.id.tv_stock_count_label_4)).setTextColor(getResources().getColor(R.color.report_04));
                    colorList.add(getContext().getResources().getColor(R.color.report_04));
                }
                // Example: values "1200", "0", "300" leave hasMinusValue false and allZeroValue
                // false, so the pie is drawn; "0", "0" keep allZeroValue true; any "-5" sets
                // hasMinusValue. Both of the last two cases show rl_not_draw_pie.
                if(StringUtil.strToFloat(valueStr) < 0) {
                    hasMinusValue = true;
                }
                if(StringUtil.strToFloat(valueStr) != 0) {
                    allZeroValue = false;
                }

            }
            // Negative shares or an all-zero total give no meaningful pie, so those cases swap the
            // chart for rl_not_draw_pie.
            if( !hasMinusValue && !allZeroValue) {
                stockCountReportView.findViewById(R.id.pc_stock_count_assets).setVisibility(View.VISIBLE);
                stockCountReportView.findViewById(R.id.rl_not_draw_pie).setVisibility(View.GONE);
                PieData mPieData = BusiUtil.generateDataPie(getContext(),dataYList, labelList, 0F, colorList);
                chart.setDrawLegend(false);
                chart.setDescription("");
                chart.setHoleRadius(60);
                chart.setData(mPieData);
                // Touch is turned off on the pie; taps are handled by the click listener on the
                // enclosing report layout.
                chart.setClickable(false);
                chart.setTouchEnabled(false);
            } else {
                stockCountReportView.findViewById(R.id.pc_stock_count_assets).setVisibility(View.GONE);
                stockCountReportView.findViewById(R.id.rl_not_draw_pie).setVisibility(View.VISIBLE);
            }

            // Filling legend rows changes the page height, so the layout is measured again here.
            // The AT_MOST spec with size (1 << 30) - 1, the largest size a MeasureSpec holds in
            // its 30 size bits, lets the layout take its natural height with no practical bound.
            int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            int h = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            LinearLayout reportLayout = (LinearLayout) stockCountReportView.findViewById(R.id.ll_main_stock_count_report);
            reportLayout.measure(w, h);
            int reportHeight = reportLayout.getMeasuredHeight();
            // Index reportViews.size() - 1 names this page because initViews adds the stock count
            // view last whenever it is present.
            reportViewPager.addHeight(reportViews.size() - 1, reportHeight);
        }, response -> {

        }, requestParams, "User/Databorad/InventDistribution");
    }


    /**
     * Fetches the top performer text and hands it to the menu row item_130401; an empty Data
     * string leaves that row untouched. The request is sent even when initViews has hidden that
     * row.
     */
    private void loadPerformanceTopUser() {
        JSONObject requestParams = new JSONObject();
        AsyncRequestUtil.getInstance().request(response -> {
            String goldAreaInfo = response.getString("Data");
            if(StringUtil.isStringNotEmpty(goldAreaInfo)) {
                //设置业绩第一人相关数据
                SecondMenuView secondMenuView = ((SecondMenuView)rootView.findViewById(R.id.item_130401));
                secondMenuView.setGoldAreaInfo(goldAreaInfo);
            }
        }, response -> {

        }, requestParams, "User/Dataindex/PerformaceTopUser");
    }

    //处理点击事件
    @Override
    public void onClick(View v) {
        // Dispatches on view id. The all-report row and the ll_more rows open the report chart
        // screen with a section code, and the stock analysis rows and report page areas open
        // H5WebActivity with a page path. An id with no branch does nothing.
        if(v.getId() == R.id.ll_all_report) {
            // An empty code is passed for the all-reports entry; the section codes below are
            // passed as they stand.
            PageUtils.toReportChart("");
        } else if(v.getId() == R.id.ll_more_1) {
            PageUtils.toReportChart("xs");
        } else if(v.getId() == R.id.ll_more_2) {
            PageUtils.toReportChart("jh");
        } else if(v.getId() == R.id.ll_more_3) {
            PageUtils.toReportChart("kc");
        } else if(v.getId() == R.id.ll_more_4) {
            PageUtils.toReportChart("zw");
        } else if(v.getId() == R.id.ll_more_5) {
            PageUtils.toReportChart("sp");
        } else if(v.getId() == R.id.ll_more_7) {
            PageUtils.toReportChart("sh");
        } else if(v.getId() == R.id.ll_stock_analyse_1) {
            // Only IndexPath is set, so the web screen opens the stock turnover page named by
            // H5Path with no extra parameters.
            Intent intent =new Intent(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", H5Path.Stock_Turn_Analyse_Report);
            startActivity(intent);
        } else if(v.getId() == R.id.ll_stock_analyse_2) {
            Intent intent =new Intent(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", H5Path.Stock_Keep_Analyse_Report);
            startActivity(intent);
        } else if(v.getId() == R.id.ll_main_sale_report_area) {
            Intent intent = new Intent(getContext(), H5WebActivity.class);
            intent.putExtra("routerPath",H5Path.Sale_Trend_Report);
            // routerPara is a JSON string carrying IsFromHome set to "1" and a default date tab;
            // routerPath and IndexPath carry the same report path.
            intent.putExtra("routerPara","{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"近7日\"}");
            intent.putExtra("IndexPath",H5Path.Sale_Trend_Report);
            startActivity(intent);
        } else if(v.getId() == R.id.ll_main_buy_report_area) {
            Intent intent = new Intent(getContext(), H5WebActivity.class);
            intent.putExtra("routerPath",H5Path.Buy_Trend_Report);
            intent.putExtra("routerPara","{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"近7日\"}");
            intent.putExtra("IndexPath",H5Path.Buy_Trend_Report);
            startActivity(intent);
        } else if(v.getId() == R.id.ll_main_cashflow_report_area) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/basic/fundsflow/list");
            // The range runs from six days before today through today, seven days counting both
            // ends; a tap on day 10 passes day 4 as StartDate and day 10 as EndDate, formatted by
            // DateUtil.format.
            intent.putExtra("StartDate", DateUtil.format(DateUtil.addDay(new Date(), -6)));
            intent.putExtra("EndDate", DateUtil.format(new Date()));
            intent.putExtra("BusiType", 42);
            startActivity(intent);
        } else if(v.getId() == R.id.ll_main_stock_count_report) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            // Opens the stock query list with no filters, unlike the cash flow branch, which
            // passes a date range.
            intent.putExtra("IndexPath", "/bill/querystock/list");
            startActivity(intent);
        }

    }

    /**
     * Inflates the layout without attaching it to the container, then wires every view through
     * initViews before returning; sendRequestToServer relies on rootView and the report pages
     * existing.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.analyse_fragment, container,false);
        initViews();
        return rootView;
    }

    /**
     * Adds nothing to the base class; data loading is started in sendRequestToServer, not on
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void redrawView() {
        super.redrawView();
    }

    /**
     * Issues all network loads for the tab: the report pages chosen in initViews, the top
     * performer row, and the two stock analysis figures. Every call is asynchronous, so this
     * returns before any view is filled, and a second call sends fresh requests that rewrite the
     * same views.
     */
    @Override
    public void sendRequestToServer() {
        MainWithFragmentsHouseholdActivity mainActivity = (MainWithFragmentsHouseholdActivity) getActivity();
        showReports();
        loadPerformanceTopUser();
        loadStockAnalyse();
    }

    /**
     * Left empty: this tab sets up no top bar of its own.
     */
    @Override
    public void initTop() {

    }

    // 采购走势报表
    private void loadBuyReport() {
        // Same flow as loadSaleReport, but with an empty body. The points come from Data.BuyList
        // as key/value pairs, and the totals from BuyAmt and BuyCount.
        JSONObject requestParams = new JSONObject();
        AsyncRequestUtil.getInstance().request(response -> {
            JSONObject jsonObject = response.getJSONObject("Data");
            JSONArray buyList = jsonObject.getJSONArray("BuyList");
            String totalAmt = jsonObject.getString("BuyAmt");
            String totalCount = jsonObject.getString("BuyCount");

            // The listener is added on response, so the buy page opens the buy trend report only
            // after data has loaded.
            buyReportView.findViewById(R.id.ll_main_buy_report_area).setOnClickListener(this);
            ((TextView)buyReportView.findViewById(R.id.tv_total_buy_amt)).setText(StringUtil.parseMoneySplitView(totalAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));
            ((TextView)buyReportView.findViewById(R.id.tv_total_buy_count)).setText(totalCount + "笔");
            buyReportView.findViewById(R.id.iv_buy_tip).setOnClickListener(this);
            LineChart lineChart = (LineChart) buyReportView.findViewById(R.id.buy_lineChart);
            lineChart.setDescription("");
            lineChart.setDrawVerticalGrid(false);//隐藏竖线
            lineChart.setDrawGridBackground(false);
            lineChart.setDrawYValues(false);   //不在数据点上显示数值
            XLabels xLabels = lineChart.getXLabels();
            xLabels.setTextSize(11f);
            xLabels.setCenterXLabelText(false);//false,则x轴坐标值显示在x轴点上。
            xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
            xLabels.setAvoidFirstLastClipping(true);//图表将避免第一个和最后一个标签项被裁减在图表的边缘
            xLabels.setAdjustXLabels(false);
            YLabels yLabels = lineChart.getYLabels();
            yLabels.setSeparateThousands(false);
            yLabels.setLabelCount(7);//控制Y轴刻度的个数
            yLabels.setTextSize(8f);
            lineChart.setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_gray_bg));
            xLabels.setTextColor(getResources().getColor(R.color.quick_menu_text_content));
            yLabels.setTextColor(getResources().getColor(R.color.quick_menu_text_content));
            //不显示图例
            lineChart.setDrawLegend(false);
            List<String> labelList = new ArrayList<>();//定义x轴标签
            List<Float> dataYList = new ArrayList<>();
            ArrayList<Entry> valsCompanyA = new ArrayList<Entry>();
            // Each pass appends a day labelled by its key plus 号, and replaces the chart data with
            // a set built from all points so far; a negative value such as "-8" plots as 0F.
            for (int i = 0, len = buyList.length(); i < len; i++) {
                //Entry(float value, int xIndex)，其中xIndex代表x轴上的值
                labelList.add(buyList.getJSONObject(i).getString("key")+"号");
                float buyVal = StringUtil.strToFloat(buyList.getJSONObject(i).getString("value"));
                dataYList.add(buyVal > 0? buyVal : 0F);
                //定义Y轴各数值
                Entry entryA = new Entry(dataYList.get(i), i);
                valsCompanyA.add(entryA);
                /**设置线条*/
                LineDataSet lineDataSetA = new LineDataSet(valsCompanyA, "");
                lineDataSetA.setLineWidth(2f);//设置线条宽度
                lineDataSetA.setCircleSize(0f);//设置拐点宽度
                lineDataSetA.setColor(getResources().getColor(R.color.in_color_7));
                //设置为平滑曲线
                lineDataSetA.setDrawCubic(true);

                ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
                lineDataSets.add(lineDataSetA);
                LineData data = new LineData(labelList, lineDataSets);
                lineChart.setData(data);
            }
        }, response -> {

        }, requestParams, "User/Databorad/Buytrend");
    }

    // 计算库存周转率和资金占用，显示结果
    private void loadStockAnalyse() {
        // Both queries cover the current month up to today: the start is the first day of this
        // month and the end is today, both as date strings from DateUtil.
        String startDate = DateUtil.getNowMonthFirstDayYMDStr();
        String endDate = DateUtil.getNowDateYMDStr();
        // Request template for report kc1003. StartDateStr and EndDateStr are placeholders
        // replaced below, giving a BusiDate range from 00:00:00 on the start day to 23:59:59 on
        // the end day, with WriteBack equal to 0.
        String stockTurnParams = "{\"Rp\":10,\"Page\":1,\"ReportId\":\"kc1003\",\"ReportTemplate\":null,\"filterList\":[{\"code\":\"BusiDate\",\"type\":\"DATETIME\",\"afterGroup\":false,\"tableAlias\":\"t_sTE\",\"compareType\":\">=\",\"value\":\"StartDateStr 00:00:00\"},{\"code\":\"BusiDate\",\"type\":\"DATETIME\",\"afterGroup\":false,\"tableAlias\":\"t_sTE\",\"compareType\":\"<=\",\"value\":\"EndDateStr 23:59:59\"},{\"code\":\"WriteBack\",\"type\":\"INT(11)\",\"tableAlias\":\"t_sTE\",\"compareType\":\"=\",\"afterGroup\":false,\"value\":\"0\"}],\"extExpression\":{},\"periodParam\":{\"previousPeriodDate\":\"StartDateStr 00:00:00\",\"currentPeriodDate\":\"EndDateStr 23:59:59\",\"periodWarehouseId\":\"\"},\"QueryPageTotalDataOnly\":1}";
        // Template for report kc1004. It uses the same date placeholders and also has a filter
        // marked afterGroup that keeps rows whose jiyashuliang is greater than 0.
        String stockKeepParams = "{\"Rp\":10,\"Page\":1,\"ReportId\":\"kc1004\",\"ReportTemplate\":null,\"filterList\":[{\"code\":\"jiyashuliang\",\"type\":\"DECIMAL\",\"compareType\":\">\",\"afterGroup\":true,\"value\":\"0\"},{\"code\":\"BusiDate\",\"type\":\"DATETIME\",\"afterGroup\":false,\"tableAlias\":\"t_tWE\",\"compareType\":\">=\",\"value\":\"StartDateStr 00:00:00\"},{\"code\":\"BusiDate\",\"type\":\"DATETIME\",\"afterGroup\":false,\"tableAlias\":\"t_tWE\",\"compareType\":\"<=\",\"value\":\"EndDateStr 23:59:59\"},{\"code\":\"WriteBack\",\"type\":\"INT(11)\",\"tableAlias\":\"t_tWE\",\"compareType\":\"=\",\"afterGroup\":false,\"value\":\"0\"}],\"extExpression\":{},\"periodParam\":{\"previousPeriodDate\":\"StartDateStr 00:00:00\",\"currentPeriodDate\":\"EndDateStr 23:59:59\"},\"QueryPageTotalDataOnly\":1}";
        JSONObject stockTurnReportData = null;
        JSONObject stockKeepReportData = null;
        try {
            // String.replace swaps every occurrence, so both the filter values and the periodParam
            // dates get the real dates. If parsing threw, stockTurnReportData would stay null and
            // be sent as the request data.
            stockTurnParams = stockTurnParams.replace("StartDateStr",startDate).replace("EndDateStr",endDate);
            stockTurnReportData = new JSONObject(stockTurnParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(response -> {
            // Only Data.SumRow is read. Each of the three figures falls back to 0 when its key is
            // absent, when it equals "-", or when getDouble throws.
            JSONObject jsonObject = response.getJSONObject("Data").getJSONObject("SumRow");
            double stockTurnOutcome = 0;
            double stockTurnPreAmt = 0;
            double stockTurnCurAmt = 0;
            if(jsonObject.has("bqckje") && !"-".equals(jsonObject.getString("bqckje"))){
                try {
                    stockTurnOutcome = jsonObject.getDouble("bqckje");
                } catch (Exception e){
                    stockTurnOutcome = 0;
                }
            } else {
                stockTurnOutcome = 0;
            }
            if(jsonObject.has("BuiltIn_PreBalAmt") && !"-".equals(jsonObject.getString("BuiltIn_PreBalAmt"))){
                stockTurnPreAmt = 0;
                try {
                    stockTurnPreAmt = jsonObject.getDouble("BuiltIn_PreBalAmt");
                } catch (Exception e){
                    stockTurnPreAmt = 0;
                }
            }
            if(jsonObject.has("BuiltIn_CurBalAmt") && !"-".equals(jsonObject.getString("BuiltIn_CurBalAmt"))){
                stockTurnCurAmt = 0;
                try {
                    stockTurnCurAmt = jsonObject.getDouble("BuiltIn_CurBalAmt");
                } catch (Exception e){
                    stockTurnCurAmt = 0;
                }
            }
            String stockTurnAnalyse = "0";
            // Turnover percent is bqckje * 2 / (BuiltIn_PreBalAmt + BuiltIn_CurBalAmt) * 100, that
            // is bqckje over the mean of the two balances. For example, 500, 300 and 700 give 500
            // * 2 / 1000 * 100 = 100.00. When bqckje or the balance sum is not positive, the text
            // stays "0".
            if(stockTurnOutcome > 0 && (stockTurnPreAmt + stockTurnCurAmt) > 0) {
                // The pattern ######0.00 always prints two decimals and at least one integer
                // digit, so 0.5 becomes "0.50".
                stockTurnAnalyse = "" + new DecimalFormat("######0.00").format(stockTurnOutcome * 2 / (stockTurnPreAmt + stockTurnCurAmt) * 100);
            }
            // Without the Perm_CBPrice permission the figure is shown as "--". With it, a balance
            // sum of exactly 0 also shows "--", while a negative sum shows "0%", because
            // stockTurnAnalyse was never computed.
            if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
                if( 0D == (stockTurnPreAmt + stockTurnCurAmt) ) {
                    ((TextView)rootView.findViewById(R.id.tv_stock_analyse_1)).setText("--");
                } else {
                    ((TextView)rootView.findViewById(R.id.tv_stock_analyse_1)).setText(stockTurnAnalyse + "%");
                }
            } else {
                ((TextView)rootView.findViewById(R.id.tv_stock_analyse_1)).setText("--");
            }
        }, response -> {

        }, stockTurnReportData, "User/Report/GetDataByReportTemplate");

        // The second query is built only after the first has been sent; the two responses are
        // independent and may arrive in either order.
        try {
            stockKeepParams = stockKeepParams.replace("StartDateStr",startDate).replace("EndDateStr",endDate);
            stockKeepReportData = new JSONObject(stockKeepParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(response -> {
            JSONObject jsonObject = response.getJSONObject("Data").getJSONObject("SumRow");
            String stockKeepAnalyse = "0";
            // zijinzhanyong is shown as returned when present, otherwise "0". It is formatted with
            // BaseActivity.MoneyDecimalDigits rather than the per-user price digits used by the
            // other pages in this tab.
            if(jsonObject.has("zijinzhanyong")) {
                stockKeepAnalyse  = jsonObject.getString("zijinzhanyong");
            }
            ((TextView)rootView.findViewById(R.id.tv_stock_analyse_2)).setText(StringUtil.parseMoneyView(stockKeepAnalyse, BaseActivity.MoneyDecimalDigits));
        }, response -> {

        }, stockKeepReportData, "User/Report/GetDataByReportTemplate");
    }

    // 资产总览报表
    private void loadAssetsReport() {
        // Empty request; the response Data holds TotalAmt plus four component amounts, all read as
        // strings and parsed with strToFloat where needed.
        JSONObject requestParams = new JSONObject();
        AsyncRequestUtil.getInstance().request(response -> {
            JSONObject jsonObject = response.getJSONObject("Data");
            String totalAmt = jsonObject.getString("TotalAmt");
            String accountAmt = jsonObject.getString("AccountAmt");
            String receiveAmt = jsonObject.getString(("ReceiveAmt"));
            String payAmt = jsonObject.getString("RepayAmt");
            String productAmt = jsonObject.getString("ProductAmt");

            assetsReportView.findViewById(R.id.iv_assets_tip).setOnClickListener(this);
            ((TextView) assetsReportView.findViewById(R.id.tv_total_amt)).setText(StringUtil.parseMoneySplitView(totalAmt,UserLoginInfo.getInstances().getPriceDecimalDigits()));
            ((TextView)assetsReportView.findViewById(R.id.tv_content_1)).setText(StringUtil.parseMoneySplitView(accountAmt, UserLoginInfo.getInstances().getPriceDecimalDigits()));
            ((TextView)assetsReportView.findViewById(R.id.tv_content_2)).setText(StringUtil.parseMoneySplitView(productAmt,UserLoginInfo.getInstances().getPriceDecimalDigits()));
            ((TextView)assetsReportView.findViewById(R.id.tv_content_3)).setText(StringUtil.parseMoneySplitView(receiveAmt,UserLoginInfo.getInstances().getPriceDecimalDigits()));
            ((TextView)assetsReportView.findViewById(R.id.tv_title_1)).setText("账户余额");
            ((TextView)assetsReportView.findViewById(R.id.tv_title_2)).setText("库存总额");
            ((TextView)assetsReportView.findViewById(R.id.tv_title_3)).setText("应收欠款");
            ((TextView)assetsReportView.findViewById(R.id.tv_label_1)).setTextColor(getResources().getColor(R.color.report_01));
            ((TextView)assetsReportView.findViewById(R.id.tv_label_2)).setTextColor(getResources().getColor(R.color.report_02));
            ((TextView)assetsReportView.findViewById(R.id.tv_label_3)).setTextColor(getResources().getColor(R.color.report_03));
            ((TextView)assetsReportView.findViewById(R.id.tv_title_4)).setText("应付欠款");
            ((TextView)assetsReportView.findViewById(R.id.tv_content_4)).setText(StringUtil.parseMoneySplitView(payAmt,UserLoginInfo.getInstances().getPriceDecimalDigits()));

            // The pie uses three amounts: AccountAmt, ProductAmt and ReceiveAmt. RepayAmt fills
            // only the fourth legend row and is never a slice.
            PieChart chart = (PieChart) assetsReportView.findViewById(R.id.pc_assets);

            // Any negative among the total, product, account or receivable amounts hides the pie,
            // since a slice cannot be negative. RepayAmt is not checked because it is not drawn.
            if( StringUtil.strToFloat(totalAmt) < 0 || StringUtil.strToFloat(productAmt) < 0
                    || StringUtil.strToFloat(accountAmt) < 0 || StringUtil.strToFloat(receiveAmt) < 0) {
                assetsReportView.findViewById(R.id.rl_not_draw_pie).setVisibility(View.VISIBLE);
                chart.setVisibility(View.GONE);
            } else if(StringUtil.strToFloat(totalAmt) == 0 && StringUtil.strToFloat(productAmt) == 0
                        && StringUtil.strToFloat(accountAmt) == 0 && StringUtil.strToFloat(receiveAmt) == 0 ){
                // If all four checked amounts are zero, there is nothing to divide, so the
                // placeholder shows as well; for example, a total of "0.00" with the other three
                // at "0".
                assetsReportView.findViewById(R.id.rl_not_draw_pie).setVisibility(View.VISIBLE);
                chart.setVisibility(View.GONE);
            } else {
                assetsReportView.findViewById(R.id.rl_not_draw_pie).setVisibility(View.GONE);
                chart.setVisibility(View.VISIBLE);
                // The slice order account, product, receivable must match the label and color
                // lists built next, which reuse report_01 to report_03 like the first three legend
                // rows.
                List<Float> dataYList= new ArrayList<>();
                dataYList.add(StringUtil.strToFloat(accountAmt));
                dataYList.add(StringUtil.strToFloat(productAmt));
                dataYList.add(StringUtil.strToFloat(receiveAmt));
                ArrayList<String> labelList= new ArrayList<>();
                labelList.add("账户余额");
                labelList.add("库存总额");
                labelList.add("应收欠款");
                ArrayList<Integer> colorList = new ArrayList<>();
                colorList.add(getContext().getResources().getColor(R.color.report_01));
                colorList.add(getContext().getResources().getColor(R.color.report_02));
                colorList.add(getContext().getResources().getColor(R.color.report_03));
                PieData mPieData = BusiUtil.generateDataPie(getContext(),dataYList, labelList,  0F, colorList);
                chart.setDrawLegend(false);
                chart.setDescription("");
                chart.setHoleRadius(60);
                chart.setDrawHoleEnabled(true);
                chart.setData(mPieData);
                chart.setClickable(false);
                chart.setTouchEnabled(false);
            }
        }, response -> {

        }, requestParams, "User/Databorad/Capital");
    }

    // 现金流趋势报表
    private void loadCashFlowReport() {
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("Type",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response holds OutcomeDayList and IncomeDayList, which the loop pairs by position.
        // Labels come from the outcome list and the loop runs over its length, so the income list
        // must have at least as many items.
        AsyncRequestUtil.getInstance().request(response -> {
            JSONObject jsonObject = response.getJSONObject("Data");
            JSONArray outcomeDayList = jsonObject.getJSONArray("OutcomeDayList");
            JSONArray incomeDayList = jsonObject.getJSONArray("IncomeDayList");
            cashFlowReportView.findViewById(R.id.iv_cashflow_tip).setOnClickListener(this);
            cashFlowReportView.findViewById(R.id.ll_main_cashflow_report_area).setOnClickListener(this);
            LineChart lineChart = (LineChart) cashFlowReportView.findViewById(R.id.cashFlow_lineChart);
            lineChart.setDescription("");
            lineChart.setDrawVerticalGrid(false);//隐藏竖线
            lineChart.setDrawGridBackground(false);
            lineChart.setDrawYValues(false);   //不在数据点上显示数值
            XLabels xLabels = lineChart.getXLabels();
            xLabels.setTextSize(11f);
            xLabels.setCenterXLabelText(false);//false,则x轴坐标值显示在x轴点上。
            xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
            xLabels.setAvoidFirstLastClipping(true);//图表将避免第一个和最后一个标签项被裁减在图表的边缘
            xLabels.setAdjustXLabels(false);
            YLabels yLabels = lineChart.getYLabels();
            yLabels.setSeparateThousands(false);
            yLabels.setLabelCount(7);//控制Y轴刻度的个数
            yLabels.setTextSize(8f);
            lineChart.setBackground(getResources().getDrawable(R.drawable.linerlayout_radius_gray_bg));
            xLabels.setTextColor(getResources().getColor(R.color.quick_menu_text_content));
            yLabels.setTextColor(getResources().getColor(R.color.quick_menu_text_content));
            //不显示图例
            lineChart.setDrawLegend(false);
            List<String> labelList = new ArrayList<>();//定义x轴标签
            List<Float> dataY1List = new ArrayList<>();
            List<Float> dataY2List = new ArrayList<>();
            ArrayList<Entry> valsCompanyA = new ArrayList<Entry>();      //收入线条的数据点
            // Points for the second line, drawn from OutcomeDayList.
            ArrayList<Entry> valsCompanyB = new ArrayList<Entry>();
            // Unlike the sale and buy charts, values are not clamped, so a negative amount plots
            // below zero, and the data sets are built once after the loop. Example: key "5" with
            // income "200" and outcome "80" gives the label "5号", entry (200, i) on line A and
            // (80, i) on line B.
            for (int i = 0, len = outcomeDayList.length(); i < len; i++) {
                //Entry(float value, int xIndex)，其中xIndex代表x轴上的值
                labelList.add(outcomeDayList.getJSONObject(i).getString("key")+"号");
                dataY1List.add(StringUtil.strToFloat(incomeDayList.getJSONObject(i).getString("value")));
                dataY2List.add(StringUtil.strToFloat(outcomeDayList.getJSONObject(i).getString("value")));
                //定义Y轴各数值
                Entry entryA = new Entry(dataY1List.get(i), i);
                valsCompanyA.add(entryA);
                Entry entrtB = new Entry(dataY2List.get(i), i);
                valsCompanyB.add(entrtB);
            }
            /**设置线条*/
            LineDataSet lineDataSetA = new LineDataSet(valsCompanyA, "");
            lineDataSetA.setLineWidth(2f);//设置线条宽度
            lineDataSetA.setCircleSize(0f);//设置拐点宽度
            //设置为平滑曲线
            lineDataSetA.setDrawCubic(true);
            // The income line uses in_color_7, the color of the sale and buy lines; the outgoing
            // line uses out_color_7.
            lineDataSetA.setColor(getResources().getColor(R.color.in_color_7));
            ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
            lineDataSets.add(lineDataSetA);

            LineDataSet lineDataSetB = new LineDataSet(valsCompanyB, "");
            lineDataSetB.setLineWidth(2f);//设置线条宽度
            lineDataSetB.setCircleSize(0f);//设置拐点宽度
            lineDataSetB.setDrawCubic(true);
            lineDataSetB.setColor(getResources().getColor(R.color.out_color_7));
            lineDataSets.add(lineDataSetB);

            LineData data = new LineData(labelList, lineDataSets);
            lineChart.setData(data);
            // Touch is turned off on the chart; the surrounding cash flow area holds the click
            // listener that opens the funds flow list.
            lineChart.setClickable(false);
            lineChart.setTouchEnabled(false);
        }, response -> {

        }, requestParams, "User/Databorad/Cashtrend");
    }

    /**
     * Runs once from onCreateView. It chooses the report pages by permission, sets up the dots and
     * the pager, wires click listeners, and hides menu rows and areas the user cannot view.
     * reportTypes and reportViews must be complete before heights are measured and dots are built.
     */
    private void initViews() {
        reportPagerArea = (RelativeLayout) rootView.findViewById(R.id.rl_report_pager_area);
        reportViewPager = (AutoHeightViewPager)rootView.findViewById(R.id.report_viewpager);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // The sale, buy and stock count pages also need warehouse permission, while the assets and
        // cash flow pages need only their menu permission. Pages are added in a fixed order, so
        // the codes in reportTypes are always ascending.
        if(BusiUtil.getIsHasSaleReportMenuPerm() && UserLoginInfo.getInstances().getUserHasWarehousePerm()) {
            reportTypes.add(1);
            // Inflated with a null root, so the XML root's layout_* attributes are not turned into
            // layout params at this point.
            saleReportView = layoutInflater.inflate(R.layout.household_analyse_sale_report_area,null);
            reportViews.add(saleReportView);
        }

        if(BusiUtil.getIsHasBuyReportMenuPerm() && UserLoginInfo.getInstances().getUserHasWarehousePerm()) {
            reportTypes.add(2);
            buyReportView = layoutInflater.inflate(R.layout.household_analyse_buy_report_area,null);
            reportViews.add(buyReportView);
        }

        if(BusiUtil.getIsHasAssetsReportMenuPerm()) {
            reportTypes.add(3);
            assetsReportView = layoutInflater.inflate(R.layout.household_analyse_assets_report_area,null);
            reportViews.add(assetsReportView);
        }
        if(BusiUtil.getIsHasCashFlowReportMenuPerm()) {
            reportTypes.add(4);
            cashFlowReportView = layoutInflater.inflate(R.layout.household_analyse_cashflow_report_area,null);
            reportViews.add(cashFlowReportView);
        }

        if(BusiUtil.getIsHasStockCountReportMenuPerm() && UserLoginInfo.getInstances().getUserHasWarehousePerm()) {
            reportTypes.add(5);
            stockCountReportView = layoutInflater.inflate(R.layout.household_analyse_stock_count_report_area,null);
            reportViews.add(stockCountReportView);
        }

        // The dot row appears only with two or more pages. Dots 3 to 5 are switched on to match
        // the page count, and the first two dots are left as the layout defines them; four pages,
        // for example, turns on dots 3 and 4.
        if(reportTypes.size() > 1) {
            rootView.findViewById(R.id.ll_report_dots).setVisibility(View.VISIBLE);
            if( 3 == reportTypes.size() ) {
                rootView.findViewById(R.id.iv_main_menu_dot_3).setVisibility(View.VISIBLE);
            } else if ( 4 == reportTypes.size() ){
                rootView.findViewById(R.id.iv_main_menu_dot_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_main_menu_dot_4).setVisibility(View.VISIBLE);
            } else if ( 5 == reportTypes.size() ){
                rootView.findViewById(R.id.iv_main_menu_dot_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_main_menu_dot_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_main_menu_dot_5).setVisibility(View.VISIBLE);
            }
        }

        // Each page's main area is measured unbounded before any data arrives, and its height is
        // passed to the pager under page index i. The type code picks which area to measure, and
        // only codes 1 to 5 are ever added.
        for(int i = 0, size = reportTypes.size(); i < size; i++ ) {
            int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            int h = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            int typeId = reportTypes.get(i);
            LinearLayout reportLayout = null;
            if(1 == typeId) {
                reportLayout = (LinearLayout) saleReportView.findViewById(R.id.ll_main_sale_report_area);
            } else if( 2 == typeId) {
                reportLayout = (LinearLayout) buyReportView.findViewById(R.id.ll_main_buy_report_area);
            } else if( 3 == typeId) {
                reportLayout = (LinearLayout) assetsReportView.findViewById(R.id.ll_main_assets_report_area);
            } else if( 4 == typeId) {
                reportLayout = (LinearLayout) cashFlowReportView.findViewById(R.id.ll_main_cashflow_report_area);
            } else if( 5 == typeId) {
                reportLayout = (LinearLayout) stockCountReportView.findViewById(R.id.ll_main_stock_count_report);
            }
            reportLayout.measure(w, h);
            int reportHeight = reportLayout.getMeasuredHeight();
            reportViewPager.addHeight(i,reportHeight);
        }

        LinearLayout around = (LinearLayout) rootView.findViewById(R.id.ll_report_dots);
        // One dot slot per page, read from ll_report_dots by position, so the dot row needs at
        // least as many children as there are pages. Every dot starts unfocused.
        pageIndicators = new ImageView[reportViews.size()];
        int i =0;
        for (i=0; i < reportViews.size(); i++) {
            pageIndicators[i] = (ImageView) around.getChildAt(i);
            pageIndicators[i].setImageResource(R.drawable.report_page_indicator);
        }
        // With no pages, no adapter or page listener is set and currentPage keeps its default of
        // 0.
        if(reportViews.size() > 0) {
            currentPage = 0;
            pageIndicators[0].setImageResource(R.drawable.household_report_page_indicator_focused);
            reportViewPager.setAdapter(new InOutAmtViewPagerAdapter(reportViews,getActivity()));
            // The offscreen limit equals the page count, so every page stays created and the
            // loaders can fill pages that are not on screen.
            reportViewPager.setOffscreenPageLimit(reportViews.size());
            reportViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    // The range check guards the pageIndicators index, and reselecting the current
                    // page changes nothing. Moving from page 0 to page 2 focuses dot 2, unfocuses
                    // dot 0, sets currentPage to 2 and has the pager resize for page 2.
                    if(arg0 >= 0 && arg0 <= reportViews.size() - 1) {
                        if(currentPage != arg0) {
                            pageIndicators[arg0].setImageResource(R.drawable.household_report_page_indicator_focused);
                            pageIndicators[currentPage].setImageResource(R.drawable.report_page_indicator);
                            currentPage = arg0;
                            reportViewPager.resetHeight(currentPage);
                        }
                    }
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }

        // The fixed menu rows and the two stock analysis rows all route through onClick.
        rootView.findViewById(R.id.ll_all_report).setOnClickListener(this);
        rootView.findViewById(R.id.ll_more_1).setOnClickListener(this);
        rootView.findViewById(R.id.ll_more_2).setOnClickListener(this);
        rootView.findViewById(R.id.ll_more_3).setOnClickListener(this);
        rootView.findViewById(R.id.ll_more_4).setOnClickListener(this);
        rootView.findViewById(R.id.ll_more_5).setOnClickListener(this);
        rootView.findViewById(R.id.ll_more_7).setOnClickListener(this);

        rootView.findViewById(R.id.ll_stock_analyse_1).setOnClickListener(this);
        rootView.findViewById(R.id.ll_stock_analyse_2).setOnClickListener(this);

        // Each menu area below follows one pattern: an item is hidden when its view permission is
        // missing, any shown item sets the area's flag, and an area whose flag stays false is
        // hidden whole. The flags are reused at the end to decide the no-permission notice.
        boolean isShowMenu1021 = false;
        if(!BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130101).setVisibility(View.GONE);
        } else {
            isShowMenu1021 = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.saleOrderReportByProductMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130107).setVisibility(View.GONE);
        } else {
            isShowMenu1021 = true;
        }
        if (!isShowMenu1021) {
            rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
        }

        boolean isShowMenu1022 = false;
        if (!BusiUtil.getPermByMenuId(MenuId.buyTrendReportMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130201).setVisibility(View.GONE);
        } else {
            isShowMenu1022 = true;
        }
        if(!isShowMenu1022) {
            rootView.findViewById(R.id.ll_menu_area_2).setVisibility(View.GONE);
        }


        boolean isShowMenu1023 = false;
        // These two stock items are also hidden for product type 3 or the basic version, even when
        // the permission is held.
        if(!BusiUtil.getPermByMenuId(MenuId.saleBuyMenuId, BusiUtil.PERM_VIEW) || 3 == BusiUtil.getProductType()
                || UserLoginInfo.getInstances().getIsBasicVersion()) {
            rootView.findViewById(R.id.item_130301).setVisibility(View.GONE);
        } else {
            isShowMenu1023 = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.productStockChanageReportMenuId, BusiUtil.PERM_VIEW) || 3 == BusiUtil.getProductType()
                || UserLoginInfo.getInstances().getIsBasicVersion()) {
            rootView.findViewById(R.id.item_130302).setVisibility(View.GONE);
        } else {
            isShowMenu1023 = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.transferReportForProductMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130307).setVisibility(View.GONE);
        } else {
            isShowMenu1023 = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.invtakReportForProductMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130308).setVisibility(View.GONE);
        } else {
            isShowMenu1023 = true;
        }

        // The stock analysis block is hidden when neither analysis permission is held. Otherwise
        // each of its two rows is shown only with its own permission, and a shown row counts
        // toward area 3.
        if(!BusiUtil.getPermByMenuId(MenuId.stockTurnAnalyseMenuId, BusiUtil.PERM_VIEW)
                && !BusiUtil.getPermByMenuId(MenuId.stockKeepAnalyseReportMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.ll_stock_analyse).setVisibility(View.GONE);
        } else {
            if(!BusiUtil.getPermByMenuId(MenuId.stockTurnAnalyseMenuId, BusiUtil.PERM_VIEW)) {
                rootView.findViewById(R.id.ll_stock_analyse_1).setVisibility(View.GONE);
            } else {
                isShowMenu1023 = true;
            }


            if(!BusiUtil.getPermByMenuId(MenuId.stockKeepAnalyseReportMenuId, BusiUtil.PERM_VIEW)) {
                rootView.findViewById(R.id.ll_stock_analyse_2).setVisibility(View.GONE);
            } else {
                isShowMenu1023 = true;
            }
        }

        if (!isShowMenu1023) {
            rootView.findViewById(R.id.ll_menu_area_3).setVisibility(View.GONE);
        }

        // Area 4 holds four items. item_130401 is also the row that loadPerformanceTopUser fills.
        boolean isShowMenu1024 = false;
        if (!BusiUtil.getPermByMenuId(MenuId.busiReportMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130306).setVisibility(View.GONE);
        } else {
            isShowMenu1024 = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.emReportMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130401).setVisibility(View.GONE);
        } else {
            isShowMenu1024 = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.profitReportMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130404).setVisibility(View.GONE);
        } else {
            isShowMenu1024 = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.moneyClearMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130701).setVisibility(View.GONE);
        } else {
            isShowMenu1024 = true;
        }
        if (!isShowMenu1024) {
            rootView.findViewById(R.id.ll_menu_area_4).setVisibility(View.GONE);
        }

        boolean isShowMenu1025 = false;
        if (!BusiUtil.getPermByMenuId(MenuId.productBestSaleMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130501).setVisibility(View.GONE);
        } else {
            isShowMenu1025 = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.productUnableSaleMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130502).setVisibility(View.GONE);
        } else {
            isShowMenu1025 = true;
        }
        if (!isShowMenu1025) {
            rootView.findViewById(R.id.ll_menu_area_5).setVisibility(View.GONE);
        }

        boolean isShowMenu1026 = false;
        if (!BusiUtil.getPermByMenuId(MenuId.rfmReportMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130601).setVisibility(View.GONE);
        } else {
            isShowMenu1026 = true;
        }

        // Area 6 needs both the RFM permission and the client RFM analysis switch. With the switch
        // off the area is hidden and isShowMenu1026 is cleared for the no-permission check below.
        if (isShowMenu1026) {
            if(!UserLoginInfo.getInstances().getIsOpenClientRFMAnalysis()) {
                rootView.findViewById(R.id.ll_menu_area_6).setVisibility(View.GONE);
                isShowMenu1026 = false;
            }
        } else {
            rootView.findViewById(R.id.ll_menu_area_6).setVisibility(View.GONE);
        }

        boolean isShowMenu1027 = false;
        if (!BusiUtil.getPermByMenuId(MenuId.installReportMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130901).setVisibility(View.GONE);
        } else {
            isShowMenu1027 = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.repairReportMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130801).setVisibility(View.GONE);
        } else {
            isShowMenu1027 = true;
        }
        // The delivery item needs both its view permission and delivery being turned on for the
        // user.
        if (!BusiUtil.getPermByMenuId(MenuId.deliveryReportMenuId, BusiUtil.PERM_VIEW) || !UserLoginInfo.getInstances().getIsOpenDelivery()) {
            rootView.findViewById(R.id.item_130907).setVisibility(View.GONE);
        } else {
            isShowMenu1027 = true;
        }

        if(!isShowMenu1027) {
            rootView.findViewById(R.id.ll_menu_area_7).setVisibility(View.GONE);
        }
        // The no-permission notice shows only when every menu area is hidden and no report page
        // exists; a single shown item or page keeps it hidden.
        if(!isShowMenu1021 && !isShowMenu1022 && !isShowMenu1023 && !isShowMenu1024 && !isShowMenu1025 && !isShowMenu1026
                && !isShowMenu1027 && reportTypes.size() == 0 ) {
            rootView.findViewById(R.id.ll_no_perm_area).setVisibility(View.VISIBLE);
        }

    }

}
