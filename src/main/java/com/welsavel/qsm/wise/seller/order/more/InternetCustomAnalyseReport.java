/*
 * Shows an online-shop customer analysis screen with three sections, each filtered on its own: a
 * visit and sale trend line chart, a per-salesperson list of developed clients, and a pie chart of
 * client categories. A fourth response type fills four summary counters. onCreate fires the
 * queries through ReportBusiness, and the results come back asynchronously through handle, which
 * dispatches on the action name. Each section's time filter is picked in SelectTime with request
 * code 11, 22 or 33. onActivityResult stores the new id, name and dates, then re-queries only that
 * section. An accelerometer listener, active between onResume and onStop, is wired to the handler
 * that opens the help page.
 */
package com.welsavel.qsm.wise.seller.order.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.BusiuserSaleItem;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.OrderMainSaleTrendView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.views.InternetShopCustomFormChart;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetCustomAnalyseReport extends BaseActivity {

    private TitleBarView titleBar;
    private ReportBusiness reportBusiness;

    /**
     * Y-axis scale written by computeAxisScale: the lowest tick, the first tick above the largest
     * value, and the spacing between ticks. Only axisStart and axisStep are passed to the chart.
     */
    private double axisStart;
    private double axisEnd;
    private double axisStep;
    /**
     * Chart inputs. drawChart replaces them on every trend response: at most seven x-axis date
     * labels, exactly five y-axis labels, and one visit count and one sale count per data point.
     */
    String[] dateLabels = new String[7];
    String[] valueLabels = new String[5];
    int[] visitCounts = new int[7];
    int[] saleCounts = new int[7];
    /**
     * The sensor listener is built with this handler. A message whose what is 10 opens the help
     * page, unless IsOpenHelpPage says one is already shown.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what==10)
            {
                if(!IsOpenHelpPage)
                {
                    sharkAction();
                }
            }
        }
    };

    private InternetShopCustomFormChart customFormChart = null;
    /**
     * Filter state for each section: visit trend, developed clients and client composition. An
     * empty id means the user chose a custom range, and the matching start and end dates are used
     * instead. The composition filter has no dates.
     */
    private String visitTimeId = "1";
    private String developTimeId = "1";
    private String componentTimeId = "3";
    private String visitTimeName = "近7天";
    private String developTimeName = "近7天";
    private String componentTimeName = "30天";

    /**
     * Custom range bounds. They stay empty until SelectTime returns an empty id, and they are sent
     * with the id on every reload of their section.
     */
    private String visitStartDate = "";
    private String visitEndDate = "";
    private String developStartDate = "";
    private String developEndDate = "";

    /**
     * Menu id whose view permission gates this screen.
     */
    private String menuId = "130301";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonBusiness cb = new CommonBusiness(baseAct);
        cb.savePageLog("MP901");
        // sensorEventListener is inherited from BaseActivity. onResume registers it and onStop
        // unregisters it.
        sensorEventListener=new JoyinWiseSensorEventListener(handler);
        customFormChart = new InternetShopCustomFormChart(this);
        boolean hasViewPerm = BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW);
        if (!hasViewPerm) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
            this.finish();
        }
        reportBusiness = new ReportBusiness(this);
        setContentView(R.layout.internet_custom_report);
        titleBar = (TitleBarView)findViewById(R.id.title);
        titleBar.setTitle("网店客户分析");
        // Each query answers later through handle, so the views set up below exist before any
        // response is drawn.
        reportBusiness.queryClientComponentDetail();
        initViews();
        loadVisitTrend();
        loadInvClient();
        loadClientComponent();
    }

    private void loadVisitTrend(){
        reportBusiness.queryVisitTrend(visitTimeId, visitStartDate, visitEndDate);
    }

    private void loadInvClient(){
        reportBusiness.queryInvClient(developTimeId, developStartDate, developEndDate);
    }

    private void loadClientComponent(){
        reportBusiness.queryClientComponent(componentTimeId, "", "");
    }

    /**
     * Hides the two ll_area blocks when LoginActivity.IsCanEditData is false. It puts the pie
     * chart into its container, builds the sliding menu without warehouse search, wires every
     * click target, and shows the initial filter names.
     */
    private void initViews(){
        if(!LoginActivity.IsCanEditData){
            findViewById(R.id.ll_area_1).setVisibility(View.GONE);
            findViewById(R.id.ll_area_2).setVisibility(View.GONE);
        }
        ((LinearLayout)findViewById(R.id.chart_view)).addView(customFormChart);
        this.slidingMenu = this.initSlidingMenu(R.layout.report_screen_list_menu);
        menuroot = slidingMenu.getMenu();
        menuroot.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
        findViewById(R.id.busi_develop_custom_lable).setOnClickListener(this::onDevelopCustomClick);
        findViewById(R.id.internet_shop_com_lable).setOnClickListener(this::onShopComClick);
        findViewById(R.id.one_time).setOnClickListener(this::onOneTimeClick);
        findViewById(R.id.two_time).setOnClickListener(this::onTwoTimeClick);
        findViewById(R.id.rl_three_time).setOnClickListener(this::onThreeTimeClick);
        findViewById(R.id.three_time_tip).setOnClickListener(this::showTimeTip);
        ((DropDownView)findViewById(R.id.one_time)).setText(this.visitTimeName);
        ((DropDownView)findViewById(R.id.two_time)).setText(this.developTimeName);
        ((TextView)findViewById(R.id.three_time)).setText(this.componentTimeName);
    }

    /**
     * Opens the developed-client detail with the current develop filter: the id plus the possibly
     * empty custom dates.
     */
    private void onDevelopCustomClick(View v){
        Intent busiUserSaleReportDetail = new Intent();
        busiUserSaleReportDetail.putExtra("SelectDateType", developTimeId);
        busiUserSaleReportDetail.putExtra("StartDate", developStartDate);
        busiUserSaleReportDetail.putExtra("EndDate", developEndDate);
        busiUserSaleReportDetail.setClass(this, BusiuserDevelopCustomDetail.class);
        startActivity(busiUserSaleReportDetail);
    }

    /**
     * Only the composition filter id is passed, because that section has no custom dates.
     */
    private void onShopComClick(View v){
        Intent toCustomFormDetail = new Intent(WiseActions.IntenterShopCustomFormDetail_Action);
        toCustomFormDetail.putExtra("SelectDateType", componentTimeId);
        startActivity(toCustomFormDetail);
    }

    /**
     * "type" tells SelectTime which section is being filtered. The result returns to
     * onActivityResult under request code 11.
     */
    private void onOneTimeClick(View v){
        Intent selectTime_intent = new Intent();
        selectTime_intent.putExtra("Id", visitTimeId);
        selectTime_intent.putExtra("startDate", visitStartDate);
        selectTime_intent.putExtra("endDate", visitEndDate);
        selectTime_intent.putExtra("type", "1");
        selectTime_intent.setClass(this, SelectTime.class);
        this.startActivityForResult(selectTime_intent, 11);
    }

    /**
     * Same as the visit picker, but for the develop filter, under request code 22.
     */
    private void onTwoTimeClick(View v){
        Intent selectTime_intent = new Intent();
        selectTime_intent.putExtra("Id", developTimeId);
        selectTime_intent.putExtra("type", "2");
        selectTime_intent.putExtra("startDate", developStartDate);
        selectTime_intent.putExtra("endDate", developEndDate);
        selectTime_intent.setClass(this, SelectTime.class);
        this.startActivityForResult(selectTime_intent, 22);
    }

    /**
     * Composition picker under request code 33. Only the id is sent, since this filter has no
     * dates.
     */
    private void onThreeTimeClick(View v){
        Intent selectTime_intent = new Intent();
        selectTime_intent.putExtra("type", "3");
        selectTime_intent.putExtra("Id", componentTimeId);
        selectTime_intent.setClass(this, SelectTime.class);
        this.startActivityForResult(selectTime_intent, 33);
    }

    /**
     * Shows a fixed explanation of the five client categories used by the pie chart, with one
     * button whose callback is dismissAlert.
     */
    private void showTimeTip(View v){
        this.alert("系统以固定时长作为一个周期，并以客户在最近2个周期的行为特征，对客户进行分类",
                "1 活跃客户：正常访问并在网店下单的客户，这类客户占比越多网店经营越健康；\n" +
                "2 可能下单客户：正常访问，且本周期尚未订货的客户，保持跟进可能促进其下单；\n" +
                "3 可能流失客户：需要跟进，否则可能流失掉的客户；\n" +
                "4 已流失客户：已经流失，需要通过一定努力才能拉回的客户；\n" +
                "5 其他：上述之外的客户", "提示信息", "知道了", (d, w)->{
                    dismissAlert(d,w);
        }, 1);
    }

    /**
     * Only responses whose RP_IsSuccess is true are drawn. Failed ones are ignored without notice.
     * Any exception, such as a missing JSON key, is logged and swallowed, so the affected section
     * keeps whatever it showed before.
     */
    @Override
    public void handle(Object o, MessageType messageType) {
        try {
            if (o instanceof BusinessData) {
                BusinessData data = (BusinessData) o;
                boolean isSuccess = data.getData().getBoolean(BusinessData.RP_IsSuccess);
                if(isSuccess){
                    if("ACT_QueryVisitTrend".equals(data.getActionName())){
                        // The trend payload is an object holding two parallel arrays, one of
                        // visits and one of sales.
                        JSONArray visitCountDataList = data.getData().getJSONObject("Data").getJSONArray("VisitCountDataList");
                        JSONArray saleCountDataList = data.getData().getJSONObject("Data").getJSONArray("SaleCountDataList");
                        this.drawChart(visitCountDataList, saleCountDataList);
                    }
                    else if("ACT_QueryInvClient".equals(data.getActionName())){
                        JSONArray invClienList = data.getData().getJSONArray("Data");
                        this.showInvClientList(invClienList);
                    }
                    else if("ACT_QueryClientComponent".equals(data.getActionName())){
                        JSONObject clientComponentdata = data.getData().getJSONObject("Data");
                        this.customFormChart.initPieChart(clientComponentdata);
                    }
                    else if("ACT_QuerySituation".equals(data.getActionName())){
                        // Summary counters are shown as the raw strings from the response, with no
                        // number formatting.
                        JSONObject clientComponentdata = data.getData().getJSONObject("Data");
                        String clientCount = clientComponentdata.getString("ClientCount");
                        String totalSaleCount = clientComponentdata.getString("TotalSaleCount");
                        String todayVisitCount = clientComponentdata.getString("TodayVisitCount");
                        String todaySaleCount = clientComponentdata.getString("TodaySaleCount");
                        ((TextView)findViewById(R.id.totol_client_count)).setText(clientCount);
                        ((TextView)findViewById(R.id.totol_sale_count)).setText(totalSaleCount);
                        ((TextView)findViewById(R.id.today_visit_count)).setText(todayVisitCount);
                        ((TextView)findViewById(R.id.today_sale_count)).setText(todaySaleCount);
                    }
                }
            }
        }
        catch (Exception e){
            LogUtil.d("11321", e + "");
        }
    }

    /**
     * Fills the series arrays, picks the date labels, scales the y axis and replaces the line
     * chart. saleCountDataList must be no longer than visitCountDataList, because saleCounts is
     * sized by the visit list. With an empty list, min stays above max, so computeAxisScale
     * returns early and the previous axis scale is reused.
     */
    public void drawChart(JSONArray visitCountDataList, JSONArray saleCountDataList) throws JSONException {
        if(visitCountDataList.length() <= 7){
            this.visitCounts = new int[visitCountDataList.length()];
            this.saleCounts = new int[visitCountDataList.length()];
            this.dateLabels = new String[visitCountDataList.length()];
        }
        else{
            this.visitCounts = new int[visitCountDataList.length()];
            this.saleCounts = new int[visitCountDataList.length()];
            this.dateLabels = new String[7];
        }
        double minValue = Double.MAX_VALUE;
        double maxValue = Double.MIN_VALUE;
        for (int i = 0; i < visitCountDataList.length(); i++) {
            double visitCount = visitCountDataList.getJSONObject(i).getDouble("TotalVisitCount");
            this.visitCounts[i] = (int) visitCount;
            maxValue = Math.max(maxValue, visitCount);
            minValue = Math.min(minValue, visitCount);
        }
        for (int i = 0; i < saleCountDataList.length(); i++) {
            double saleCount = saleCountDataList.getJSONObject(i).getDouble("TotalSaleCount");
            this.saleCounts[i] = (int) saleCount;
            maxValue = Math.max(maxValue, saleCount);
            minValue = Math.min(minValue, saleCount);
        }

        // 数据处理
        if(visitCountDataList.length() <= 7){
            for (int i = 0; i < visitCountDataList.length(); i++) {
                this.dateLabels[i] = visitCountDataList.getJSONObject(i).getString("TotalDate").replace('-', '.');
            }
        }
        else{
            // More than seven points: seven labels spaced step days apart, where step is the
            // length divided by 7, rounded up. Example: 30 points gives 30 % 7 = 2, so step is 30
            // / 7 + 1 = 5. Labels fall on days 0, 5, …, 30.
            int step;
            if(visitCountDataList.length() % 7 != 0)
                step = visitCountDataList.length() / 7 + 1;
            else
                step = visitCountDataList.length() / 7;
            // Long ranges expect TotalDate as "MM-dd". If parsing fails, date stays null, setTime
            // throws, and handle catches the error.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            Date date = null;
            try {
                 date = sdf.parse(visitCountDataList.getJSONObject(0).getString("TotalDate"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            for(int i= 0 ; i < 7; i ++){
                this.dateLabels[i] = sdf.format(calendar.getTime());
                calendar.add(Calendar.DATE, step);
            }

            // The series are resized to step * 6 + 1 points, so the seventh label sits on the last
            // point. Example: step 5 gives 31, and 30 points are padded with one zero. A result
            // shorter than the data keeps only the leading points.
            int newVisitCountsLen = step * 6 + 1;
            int[] tempVisitCounts = new int[newVisitCountsLen];
            for(int i = 0; i < tempVisitCounts.length; i++){
                if (i < this.visitCounts.length)
                    tempVisitCounts[i] = this.visitCounts[i];
                else
                    tempVisitCounts[i] = 0;
            }
            this.visitCounts = tempVisitCounts;
            int[] tempSaleCounts = new int[newVisitCountsLen];
            for(int i = 0; i < tempSaleCounts.length; i++){
                if (i < this.saleCounts.length)
                    tempSaleCounts[i] = this.saleCounts[i];
                else
                    tempSaleCounts[i] = 0;
            }
            this.saleCounts = tempSaleCounts;
        }
        // 计算步长
        computeAxisScale(minValue, maxValue, 4);
        for (int i = 0; i < this.valueLabels.length; i++) {
            this.valueLabels[i] = formatValue(this.axisStart + i * this.axisStep);
        }

        // Visits are drawn in blue and sales in violet. Colors pair with series by list order. Old
        // chart views are removed first, so each response replaces the chart instead of stacking
        // another one.
        List<int[]> valuesList = new ArrayList<int[]>();
        List<Integer> newColorIds = new ArrayList<Integer>();
        valuesList.add(this.visitCounts);
        newColorIds.add(R.color.report_blue);
        valuesList.add(this.saleCounts);
        newColorIds.add(R.color.report_violet);
        LinearLayout line1 = (LinearLayout) findViewById(R.id.customCurveChart1);
        line1.removeAllViews();
        line1.addView(new OrderMainSaleTrendView(this, dateLabels, valueLabels, valuesList, newColorIds, false, this.axisStep, this.axisStart, getResources().getColor(R.color.detail_line), getResources().getColor(R.color.detail_line)));
    }

    /**
     * Adds one BusiuserSaleItem per salesperson. If any entry has a negative ClientCount or
     * SaleAmt, the whole list is cleared and the no-data view is shown instead. An entry that
     * fails JSON parsing is skipped and the rest are still added.
     */
    private void showInvClientList(JSONArray invClientList){
        LinearLayout listView = (LinearLayout)findViewById(R.id.list);
        listView.removeAllViews();
        if(invClientList.length() >= 1){
            findViewById(R.id.no_data).setVisibility(View.GONE);
            for(int i = 0; i < invClientList.length(); i++){
                BusiuserSaleItem item = new BusiuserSaleItem(this);
                try {
                    JSONObject saleItem = invClientList.getJSONObject(i);
                    String busiUser = BusiUtil.getValue(saleItem, "BusiUserName");
                    String performancePer = BusiUtil.getValue(saleItem, "ClientCountPercent");
                    String saleAmtPer = BusiUtil.getValue(saleItem, "SaleAmtPercent");
                    String customCount = BusiUtil.getValue(saleItem, "ClientCount");
                    String saleAmt = BusiUtil.getValue(saleItem, "SaleAmt");
                    if(StringUtil.strToDouble(customCount) < 0 || StringUtil.strToDouble(saleAmt) < 0){
                        listView.removeAllViews();
                        findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                        return;
                    }
                    else{
                        item.setAllData(busiUser,performancePer,customCount,saleAmtPer,saleAmt);
                        listView.addView(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else{
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values of 10000 or more are shown in units of 万 with at most one decimal. Example: 25000
     * becomes "2.5万", 1234.56 becomes "1234.6" and 3.0 becomes "3".
     */
    private String formatValue(double value) {
        DecimalFormat numberFormat = new DecimalFormat("#####.#");
        if (Math.abs(value) >= 10000) {
            return numberFormat.format(value / 10000) + "万";
        } else {
            return numberFormat.format(value);
        }
    }

    /**
     * Picks a readable tick step for the data range. Example: min 0, max 120, cellCount 4 gives
     * crudeStep 120, log 2, tempStep 1. The first friendly value with (int)(120 / f) + 1 < 4 is
     * 50, so axisStep is 50. axisStart is (0 - 1) * 50 = -50 and axisEnd is 150.
     */
    private void computeAxisScale(double dataMinValue, double dataMaxValue, int cellCount) {
        if (cellCount < 1) {
            return;
        }
        if (dataMaxValue < dataMinValue) {
            return;
        }
        // Ranges narrower than 1 are widened to exactly 1, keeping the same center. Example: every
        // value 5 becomes a range from 4.5 to 5.5.
        if ((dataMaxValue - dataMinValue) < 1) {
            double padding = (1 - (dataMaxValue - dataMinValue)) / 2;
            dataMaxValue = dataMaxValue + padding;
            dataMinValue = dataMinValue - padding;
        }
        // 粗略计算初始步长，保留3位有效数
        double crudeStep = (dataMaxValue - dataMinValue);
        // log is the truncated base-10 exponent of the range. Stepping at 10^(log-2) gives about
        // three significant digits.
        int log = (int) (Math.log(crudeStep) / Math.log(10));
        double tempStep = Math.pow(10, log - 2);
        // 取最贴近粗略步长的友好步长作为结果
        double[] friendly = { 1, 1.5, 2, 2.5, 3, 5, 10, 15, 20, 25, 50, 100, 150, 200, 250, 500, 1000, 2000, 10000, 50000 };
        // Returns the smallest friendly multiplier that yields fewer than cellCount cells. With
        // cellCount 4 the loop always stops by the 500 entry, because crudeStep / tempStep is
        // below 1000.
        int k = 0;
        for (k = 0; k < friendly.length; k++) {
            int cellNum = (int) (crudeStep / (tempStep * friendly[k])) + 1;
            if (cellNum < cellCount)
                break;
        }
        // 计算坐标轴最值
        this.axisStep = tempStep * friendly[k];
        // One step below the first multiple of axisStep at or above the minimum. The lowest tick
        // is therefore always strictly below the smallest value.
        this.axisStart = (((int) Math.ceil(dataMinValue / this.axisStep)) - 1) * this.axisStep;
        // Steps up from axisStart until it passes dataMaxValue, so axisEnd is the first tick above
        // the maximum.
        this.axisEnd = 0;
        int j = 0;
        while ((this.axisStart + j * this.axisStep) <= dataMaxValue) {
            j++;
            this.axisEnd = this.axisStart + j * this.axisStep;
        }
    }

    /**
     * Acts only on a non-null result with code 789 and a known request code. Anything else,
     * including a cancelled picker, leaves the filters as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null){
            if(requestCode == 11 && resultCode == 789){
                visitTimeId = data.getStringExtra("Id");
                visitTimeName = data.getStringExtra("Name");
                ((DropDownView)findViewById(R.id.one_time)).setText(visitTimeName);
                // An empty id means a custom range. The range label overwrites the name that was
                // just set.
                if(StringUtil.isStringEmpty(visitTimeId)){
                    visitStartDate = data.getStringExtra("startDate");
                    visitEndDate = data.getStringExtra("endDate");
                    ((DropDownView)findViewById(R.id.one_time)).setText(visitStartDate + "~" + visitEndDate);
                }
                this.loadVisitTrend();
            }
            else if(requestCode == 22 && resultCode == 789){
                developTimeId = data.getStringExtra("Id");
                developTimeName = data.getStringExtra("Name");
                ((DropDownView)findViewById(R.id.two_time)).setText(developTimeName);
                // The develop range may be open at either end: "截止至" plus the end when there is no
                // start, the start plus "至今" when there is no end.
                if(StringUtil.isStringEmpty(developTimeId)){
                    developStartDate = data.getStringExtra("startDate");
                    developEndDate = data.getStringExtra("endDate");
                    if(StringUtil.isStringEmpty(developStartDate)){
                        ((DropDownView)findViewById(R.id.two_time)).setText("截止至" + developEndDate);
                    }
                    else if(StringUtil.isStringEmpty(developEndDate)){
                        ((DropDownView)findViewById(R.id.two_time)).setText(developStartDate + "至今");
                    }
                    else{
                        ((DropDownView)findViewById(R.id.two_time)).setText(developStartDate + "~" + developEndDate);
                    }
                }
                this.loadInvClient();
            }
            else if(requestCode == 33 && resultCode == 789){
                componentTimeId = data.getStringExtra("Id");
                componentTimeName = data.getStringExtra("Name");
                ((TextView)findViewById(R.id.three_time)).setText(componentTimeName);
                this.loadClientComponent();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sensorManager is inherited and may be null. The listener is active only while the screen
        // is in the foreground.
        if(sensorManager!=null)
            sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager!=null)
            sensorManager.unregisterListener(sensorEventListener);
    }

    /**
     * Callback for the tip dialog's button; it does nothing itself.
     */
    private static void dismissAlert(DialogInterface d,int which){

    }

    /**
     * Opens the help center at this report's module. The handler calls it from the sensor path.
     */
    public void sharkAction()
    {

        Intent intent=new Intent();
        intent.setClass(baseContext,HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Report_Online_Client);
        startActivity(intent);
    }
}
