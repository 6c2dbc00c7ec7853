/*
 * Shows a profit report for a chosen period and branch: it builds a side filter menu and a profit
 * chart, asks ReportBusiness for data, and redraws the chart, totals and income/expense lists when
 * the reply reaches handle(). The period lives in startCalendar/endCalendar, the yyyy-MM-dd
 * strings startDateStr/endDateStr and reportType (0 day, 1 month, 2 range). The finish button, the
 * previous/next arrows and the intent extras all rewrite these before calling queryProfitReport.
 * Besides the report reply, handle() also receives the tax-rate and IO-state replies requested at
 * startup, whose flags decide which rows fillItemLists shows. A handler given to the accelerometer
 * listener opens the profit help page, and that listener is registered only between onResume and
 * onStop.
 */
package com.welsavel.qsm.wise.seller.activity.report.profit;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.ChooseTime;
import com.welsavel.qsm.app.core.views.ObservableScrollView;
import com.welsavel.qsm.app.core.views.ProfitItem;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.views.ReportDateChart;
import com.welsavel.qsm.wise.seller.views.SaleProfitChart;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 利润报表:显示利润图表
 */
public class ProfitReportActivity extends BaseActivity {

    /**
     * Chart view that also owns the date header (reportDateChart) used for period labels and the
     * step arrows; it is created in initViews.
     */
    SaleProfitChart saleProfitChart = null;
    boolean isDataLoaded = false;

    /**
     * Passed to the sensor listener in onCreate. Only message code 10 acts, and it is ignored
     * while IsOpenHelpPage is true.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    if (!IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
            }
        }

    };

    public void sharkAction() {
        // Opens the help page with the profit-report module id, so the help screen is keyed to
        // this report.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Profit);
        startActivity(intent);
    }

    /**
     * Start and end of the current period. Both begin at the current time and are moved by the
     * arrows, the time picker or intent extras.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    /**
     * Dates sent to the server as yyyy-MM-dd. They are set empty when the all-time option is
     * applied at startup, and resetFilter empties them too.
     */
    private String startDateStr = "";
    private String endDateStr = "";

    private ReportDateChart reportDateChart = null;
    private ReportBusiness reportBusiness = null;

    private ObservableScrollView scrollView = null;
    /**
     * branchId and sobId go with each query. queryProfitReport overwrites branchId with the login
     * branch unless product type is 2 and the login is a system branch.
     */
    private String branchId = "";
    private String sobId = "";
    private String branchName = "全部门店";

    private int reportType = 0;        // 0:日 1:月 2:区间
    private View menuView = null;
    private ChooseTime chooseTime = null;

    private String warehouseId = "";
    private String warehouseName = "全部仓库";
    /**
     * Set by checkNegativeAmounts from each reply and passed to every list row, so they must be
     * computed before fillItemLists runs.
     */
    private boolean hasNegativeSaleAmt = false;
    private boolean hasNegativePurchaseAmt = false;

    // ================ View Event Handler ================
    private View.OnClickListener finishClickListener = (view) -> onTimeChosen(view);

    /**
     * 选择时间完成
     *
     * @param v View
     */
    private void onTimeChosen(View v) {
        // Copies the picker's choice first, so every branch below starts from the picker's current
        // start and end values.
        this.startCalendar = chooseTime.startTime;
        this.endCalendar = chooseTime.endTime;
        this.startDateStr = chooseTime.startTimeStr;
        this.endDateStr = chooseTime.endTimeStr;
        // Only picker type 6 keeps its self-defined dates; any other choice clears them.
        if (chooseTime.type != 6) {
            chooseTime.clearSelfDefineTime();
        }
        // Picker types 0–2 map to a single-day report, 3 and 4 to a month, 5 to the all-time label
        // and 6 to a custom range. The header label is set to match.
        if (chooseTime.type < 3) {
            // 日
            reportType = 0;
            reportDateChart.setCurDate(startCalendar, reportType);
        } else if ((chooseTime.type == 3)
                || (chooseTime.type == 4)) {
            reportType = 1;
            reportDateChart.setCurDate(startCalendar, reportType);
        } else if (chooseTime.type == 5) {
            //全部
            reportType = 2;
            reportDateChart.setStartEndDate("全部");
        } else if (chooseTime.type == 6) {
            // For a custom range, the self-defined strings replace the picker's values and are
            // parsed back into calendars. On a parse failure the trace is printed and the
            // calendars keep the values copied at the top.
            chooseTime.startTimeStr = chooseTime
                    .getSelfDefineStartDateStr();
            chooseTime.endTimeStr = chooseTime
                    .getSelfDefineEndDateStr();

            this.startDateStr = chooseTime.startTimeStr;
            this.endDateStr = chooseTime.endTimeStr;
            Calendar startCa = new GregorianCalendar();
            Calendar endCa = new GregorianCalendar();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式

            try {
                Date startDate = df.parse(this.startDateStr);
                Date endDate = df.parse(this.endDateStr);
                startCa.setTime(startDate);
                endCa.setTime(endDate);
                chooseTime.startTime = startCa;
                chooseTime.endTime = endCa;
                startCalendar = startCa;
                endCalendar = endCa;
            } catch (ParseException e) {
                e.printStackTrace();
            }


            if (StringUtil.isStringNotEmpty(this.startDateStr) &&
                    StringUtil.isStringNotEmpty(this.endDateStr)) {
                // yyyy-MM-dd is fixed width and zero-padded, so comparing the strings character by
                // character orders them like the dates. A positive result means start is after
                // end, and the method returns without querying.
                if (this.startDateStr.compareTo(this.endDateStr) >= 1) {
                    alert("开始日期不能大于结束日期");
                    return;
                }
            }

            // A range covering one date is treated as a day report (reportType 0), which the
            // arrows then step by day. Otherwise the header shows "start~end" and the arrows leave
            // the range unchanged.
            if (this.startDateStr.equals(this.endDateStr)) {
                //差为0天,等同于选择了一日
                reportType = 0;
                reportDateChart.setCurDate(startCalendar, reportType);
            } else {
                reportType = 2;
                reportDateChart.setStartEndDate(startDateStr + "~" + endDateStr);
            }
        }
        // Every path that does not return above reaches this query, including the all-time option.
        queryProfitReport();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a page visit with a fixed page code before the layout is built.
        new CommonBusiness(baseAct).savePageLog("MP905");

        // 传感器监听器初始化
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        // The layout must be set before initViews, which looks up its views by id.
        setContentView(R.layout.profit_report);

        initViews();
    }

    // ================ UI Component Initialization ================
    private void initViews() {
        // title bar
        TitleBarView title = (TitleBarView) findViewById(R.id.titleBar);
        title.setTitle("利润报表");

        // date
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates default to today's date in yyyy-MM-dd, so a single-day report is the starting
        // state unless extras or the edit setting below change it.
        startDateStr = fmt.format(new Date(startCalendar.getTimeInMillis()));
        endDateStr = startDateStr;

        // menu
        slidingMenu = initSlidingMenu(R.layout.report_screen_list_menu);
        menuView = slidingMenu.getMenu();
        menuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
        if (2 == BusiUtil.getProductType()) {
            if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                menuView.findViewById(R.id.branch).setVisibility(View.GONE);
            } else {
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
            }
        } else {
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
        }
        chooseTime = (ChooseTime) menuView.findViewById(R.id.choose_time);

        // right
        title.setBtnRightSecond(R.drawable.title_filter_btn,
                this::showFilterMenu, "利润筛选");

        // The chart is created before reportDateChart is fetched from it, because every
        // setCurDate/setStartEndDate call below goes through that header.
        saleProfitChart = new SaleProfitChart(this);

        LinearLayout mainView = (LinearLayout) findViewById(R.id.chart_view);
        reportDateChart = saleProfitChart.getReportDateChart();

        // Without IsCanEditData the report opens on the all-time option with empty dates.
        // Otherwise the picker starts on option 1 and today's dates are kept.
        if (!LoginActivity.IsCanEditData) {
            chooseTime.initData(5);
            this.startDateStr = "";
            this.endDateStr = "";
            reportDateChart.setStartEndDate("全部");
        } else {
            chooseTime.initData(1);
        }

        // A branch passed in by the caller preselects the branch filter, and the login's sobId
        // goes along with it.
        if (getIntent().hasExtra("BranchId")) {
            branchId = getIntent().getStringExtra("BranchId");
            branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");

            sobId = UserLoginInfo.getInstances().getSobId();
            ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(branchId, branchName);
        }

        // Millisecond extras take priority over string dates. ReportType 0 or 1 sets day or month
        // stepping, while 2 and 6 show a fixed "start~end" label. Any other value leaves
        // reportType and the header unchanged but is still passed to the picker.
        if (getIntent().hasExtra("StartTimeInMilli")) {
            long startMilli = getIntent().getLongExtra("StartTimeInMilli", 0);
            startCalendar.setTimeInMillis(startMilli);
            long endMilli = getIntent().getLongExtra("EndTimeInMilli", 0);
            endCalendar.setTimeInMillis(endMilli);
            int timeType = getIntent().getIntExtra("ReportType", 0);

            Date sd = new Date(startMilli);
            Date ed = new Date(endMilli);
            startDateStr = fmt.format(sd);
            endDateStr = fmt.format(ed);

            if (timeType == 0) {
                reportType = 0;
                reportDateChart.setCurDate(startCalendar, reportType);
            } else if (timeType == 1) {
                reportType = 1;
                reportDateChart.setCurDate(startCalendar, reportType);
            } else if ((timeType == 2) || (timeType == 6)) {
                reportType = 2;
                reportDateChart.setStartEndDate(startDateStr + "~" + endDateStr);
            }

            chooseTime.setTime(startCalendar, endCalendar, startDateStr, endDateStr, timeType);
        } else if (getIntent().hasExtra("StartDate")) {
            String sDate = getIntent().getStringExtra("StartDate");
            String eDate = getIntent().getStringExtra("EndDate");
            if (StringUtil.isStringNotEmpty(sDate)) {
                if (sDate.length() > 10) {
                    startDateStr = sDate.substring(0, 10);
                    chooseTime.setSelfDefineStartDateStr(startDateStr);
                } else {
                    startDateStr = sDate;
                    chooseTime.setSelfDefineStartDateStr(sDate);
                }
            }
            if (StringUtil.isStringNotEmpty(eDate)) {
                if (eDate.length() > 10) {
                    endDateStr = eDate.substring(0, 10);
                    chooseTime.setSelfDefineEndDateStr(endDateStr);
                } else {
                    endDateStr = eDate;
                    chooseTime.setSelfDefineEndDateStr(eDate);
                }
            }
            // This check reads the raw start extra and the possibly trimmed end string. With a
            // start extra but no end extra, endDateStr is still today's default, so the report
            // opens as a custom range from the start to today with picker option 6.
            if (StringUtil.isStringNotEmpty(sDate) && StringUtil.isStringNotEmpty(endDateStr)) {
                //自定义日期名称更新
                reportType = 2;
                reportDateChart.setStartEndDate(startDateStr + "~" + endDateStr);
                chooseTime.initData(6);
            }
        }

        // The header arrows step the period according to reportType, which has been settled by
        // this point.
        LinearLayout preView = reportDateChart.getPreviewsDateView();
        LinearLayout nextView = reportDateChart.getNextDateView();
        preView.setOnClickListener((view) -> showPreviousPeriod(view));
        nextView.setOnClickListener((view) -> showNextPeriod(view));

        mainView.addView(saleProfitChart);

        // 清空
        findViewById(R.id.clear_btn).setOnClickListener((view) -> onClearClick(view));

        // 完成
        LinearLayout finishLayout = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        // Both the row and its button trigger onTimeChosen, so a tap anywhere on the finish row
        // applies the choice. setAddStatesFromChildren lets the row take on the button's pressed
        // state.
        finishLayout.setOnClickListener(finishClickListener);
        finishLayout.setAddStatesFromChildren(true);
        ((Button) menuView.findViewById(R.id.finish_btn)).setOnClickListener(finishClickListener);

        // Must exist before queryProfitReport below, which calls it directly.
        reportBusiness = new ReportBusiness(this);

        // All four requests answer asynchronously through handle(). The three config replies set
        // the tax and IO flags that fillItemLists reads when report rows are built.
        queryProfitReport();
        queryBuyTaxRateIsOpenAndValue();
        querySaleTaxRateIsOpenAndValue();
        queryIOState();

    }

    /**
     * RightButton:"筛选" 显示筛选菜单
     */
    private void showFilterMenu(View view) {
        slidingMenu.showMenu();
    }


    /**
     * 前一类
     */
    private void showPreviousPeriod(View view) {
        // Day mode moves the start back one day and then points endCalendar at the same Calendar
        // object, so the two dates format identically in day mode.
        if (reportType == 0) {
            //前一日
            startCalendar.add(Calendar.DATE, -1);
            endCalendar = startCalendar;
        } else if (reportType == 1) {
            //前一月
            startCalendar.add(Calendar.MONTH, -1);
            endCalendar.add(Calendar.MONTH, -1);

            // Month mode has shifted both ends by a month and now snaps them to the first and last
            // day. For example, an end on the 31st moved into a 30-day month is clamped to the
            // 30th by Calendar.add, then set to that month's maximum, 30.
            int startDay = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            int endDay = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
            endCalendar.set(Calendar.DAY_OF_MONTH, endDay);
        }

        // For reportType 2 neither calendar is moved, so the strings are recomputed from the
        // unchanged range and the same report is queried again.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date sd = new Date(startCalendar.getTimeInMillis());
        Date ed = new Date(endCalendar.getTimeInMillis());
        startDateStr = fmt.format(sd);
        endDateStr = fmt.format(ed);

        // The picker is synced so the menu shows the period the arrows just selected.
        chooseTime.updateTimeView(startCalendar, endCalendar, startDateStr, endDateStr, reportType);
        reportDateChart.setCurDate(startCalendar, reportType);
        queryProfitReport();
    }


    /**
     * 下一类
     */
    private void showNextPeriod(View view) {
        // Steps one period forward in the same way showPreviousPeriod steps back. Here the header
        // is set before the strings are reformatted; neither depends on the other.
        if (reportType == 0) {
            startCalendar.add(Calendar.DATE, 1);
            endCalendar = startCalendar;
        } else if (reportType == 1) {
            startCalendar.add(Calendar.MONTH, 1);
            endCalendar.add(Calendar.MONTH, 1);

            int startDay = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            int endDay = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
            endCalendar.set(Calendar.DAY_OF_MONTH, endDay);
        }
        reportDateChart.setCurDate(startCalendar, reportType);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date sd = new Date(startCalendar.getTimeInMillis());
        Date ed = new Date(endCalendar.getTimeInMillis());
        startDateStr = fmt.format(sd);
        endDateStr = fmt.format(ed);
        chooseTime.updateTimeView(startCalendar, endCalendar, startDateStr, endDateStr, reportType);
        queryProfitReport();
    }

    /**
     * clear all filter conditions
     */
    private void onClearClick(View view) {
        // Only clears the filter fields; no query is sent until finish applies the picker again.
        resetFilter();
    }


    //======================= Local Business Method ===========================

    /**
     * 查询利润报表
     */
    private void queryProfitReport() {
        // The login's branch id replaces the filter unless product type is 2 and the login is a
        // system branch. Only in that case does the menu's choice, or an empty id after reset,
        // reach the server.
        if ((2 != BusiUtil.getProductType())
                || ((2 == BusiUtil.getProductType())
                && !UserLoginInfo.getInstances().getIsSysBranch())) {
            //总部不设置,设置为全部
            branchId = UserLoginInfo.getInstances().getBranchId();
        }

        try {
            // The reply arrives later in handle() under the action name
            // "ACT_queryProfitReportData". A JSONException while building the request is only
            // printed.
            reportBusiness.queryProfitReportData(branchId, this.startDateStr,
                    this.endDateStr, this.sobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置过滤条件
     */
    private void resetFilter() {
        ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("");

        // The picker returns to option 1 with its self-defined dates cleared.
        chooseTime.clearSelfDefineTime();
        chooseTime.initData(1);

        // The dates stay empty after reset until onTimeChosen refills them from the picker before
        // the next query.
        warehouseId = "";
        warehouseName = "";
        branchId = "";
        branchName = "";
        startDateStr = "";
        endDateStr = "";
    }

    /**
     * Handle business data messages. <br>
     *
     * @param msgObj, Message object.
     * @param msgType Message type. reference to {@code MessageType}.
     */
    @Override
    public void handle(Object msgObj, MessageType msgType) {
        try {
            // Objects other than BusinessData go straight to super.handle.
            if (msgObj instanceof BusinessData) {
                BusinessData data = (BusinessData) msgObj;

                // The two tax-rate replies and the IO-state reply are matched by action name
                // before the success flag is read, so their values are taken from Data without
                // checking RP_IsSuccess.
                if ("ACT_Config_TaxRate_Buy".equals(data.getActionName())) {
                    isOpenPurchaseTaxRate = data.getData().getJSONObject("Data").getInt("ConfigValue");
                } else if ("ACT_Config_TaxRate_Sale".equals(data.getActionName())) {
                    isOpenSaleTaxRate = data.getData().getJSONObject("Data").getInt("ConfigValue");
                } else if (CommonBusiness.ACT_Query_IO_State.equals(data.getActionName())) {
                    IsOpenIO = data.getData().getJSONObject(BusinessData.PARAM_DATA).getInt("IsOpenIO");
                } else if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {

                    // Successful replies with any other action name pass through here without
                    // effect.
                    if ("ACT_queryProfitReportData".equals(data.getActionName())) {
                        //parse data and update chart, data from web servers.
                        JSONObject jsonObj = data.getData().getJSONObject(BusinessData.PARAM_DATA);

                        // The chart input is rebuilt under the chart's own keys, with ProfitAmt
                        // stored as AccountAmt.
                        JSONObject info = new JSONObject();
                        info.put("AccountAmt", BusiUtil.getValue(jsonObj, "ProfitAmt"));
                        info.put("InAmt", BusiUtil.getValue(jsonObj, "InAmt"));
                        info.put("OutAmt", BusiUtil.getValue(jsonObj, "OutAmt"));

                        //set account amt
                        saleProfitChart.setData(info);

                        //set in amt

                        TextView inAmtView = (TextView) findViewById(R.id.inamt);
                        // The in and out totals show formatted money only with the Perm_CBPrice
                        // permission; otherwise they show a dash placeholder.
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
                            inAmtView.setText(StringUtil.parseMoneySplitView(BusiUtil.getValue(jsonObj, "InAmt"), MoneyDecimalDigits));
                        } else {
                            inAmtView.setText("-    ");
                        }

                        TextView outAmtView = (TextView) findViewById(R.id.outamt);
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
                            outAmtView.setText(StringUtil.parseMoneySplitView(BusiUtil.getValue(jsonObj, "OutAmt"), MoneyDecimalDigits));
                        } else {
                            outAmtView.setText("-    ");
                        }

                        // Negative flags are computed first because every row built in
                        // fillItemLists receives them.
                        JSONArray dataList = jsonObj.getJSONArray("DataList");
                        checkNegativeAmounts(dataList);
                        fillItemLists(dataList);
                        // A successful load closes the filter menu if it is open.
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                    }
                } else {
                    // A failed reply shows the server's message in a dialog.
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // super.handle runs for every message, including after a caught JSONException has cut the
        // branch above short.
        super.handle(msgObj, msgType);
    }

    /**
     * 填充列表内容
     *
     * @param dataList
     */
    private void fillItemLists(JSONArray dataList) {
        // Both lists are emptied first, so each reply fully replaces the rows. The first row added
        // to each list gets the top flag true and later rows false.
        LinearLayout valueListLayout = (LinearLayout) findViewById(R.id.in_list);
        valueListLayout.removeAllViews();

        LinearLayout expenseListLayout = (LinearLayout) findViewById(R.id.out_list);
        expenseListLayout.removeAllViews();
        boolean isTopIn = true;
        boolean isTopOut = true;

        if (null != dataList) {
            for (int ii = 0; ii < dataList.length(); ii++) {
                ProfitItem item = new ProfitItem(this);

                try {
                    JSONObject obj = dataList.getJSONObject(ii);
                    String title = BusiUtil.getValue(obj, "busitype");
                    int busiTypeIndex = StringUtil.StringToInt(title);
                    String name = BusiUtil.getValue(obj, "businame");

                    String percent = BusiUtil.getValue(obj, "saleProportions");

                    String amt = BusiUtil.getValue(obj, "busiamt");

                    // busitype 7 and below goes to the income list, anything higher to the expense
                    // list. Income hides types 1 and 3 without Perm_CBPrice. Type 5 with sale tax
                    // closed shows only when product type is not 3 and the amount converts to a
                    // nonzero integer.
                    if (busiTypeIndex <= 7) {
                        //收入
                        if ((!BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice) && ((busiTypeIndex == 1) || (busiTypeIndex == 3))) ||
                                (0 == isOpenSaleTaxRate && (busiTypeIndex == 5))) {
                            if (0 == isOpenSaleTaxRate && busiTypeIndex == 5) {
                                if (BusiUtil.getProductType() != 3 && (null != amt) && (0 != StringUtil.StringToInt(amt))) {
                                    if (isTopIn) {
                                        item.setAllData(name, percent, amt, true, true, hasNegativeSaleAmt);
                                        isTopIn = false;
                                    } else {
                                        item.setAllData(name, percent, amt, true, false, hasNegativeSaleAmt);
                                    }
                                    valueListLayout.addView(item);
                                }
                            }
                        } else {
                            if (isTopIn) {
                                item.setAllData(name, percent, amt, true, true, hasNegativeSaleAmt);
                                isTopIn = false;
                            } else {
                                item.setAllData(name, percent, amt, true, false, hasNegativeSaleAmt);
                            }
                            valueListLayout.addView(item);
                        }
                    } else {
                        //支出
                        if ((!BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice) && ((busiTypeIndex == 8) || (busiTypeIndex == 10))) ||
                                (0 == isOpenPurchaseTaxRate && (busiTypeIndex == 12)) ||
                                (0 == IsOpenIO && (busiTypeIndex == 15)) ||
                                (BusiUtil.getProductType() == 3 && (busiTypeIndex == 17)) ||
                                (BusiUtil.getProductType() == 3 && (busiTypeIndex == 18)) ||
                                (BusiUtil.getProductType() == 2 && (busiTypeIndex == 18))) {
                            // Expense hides types 8 and 10 without Perm_CBPrice, 12 with purchase
                            // tax closed, 15 with IO closed, 17 and 18 for product type 3, and 18
                            // for product type 2. Of these, 12 and 15 still appear when their
                            // amount is nonzero and product type is not 3; for example, type 12
                            // with purchase tax closed, a nonzero amount and product type 2 is
                            // added.
                            if ((0 == isOpenPurchaseTaxRate && (busiTypeIndex == 12)) ||
                                    (0 == IsOpenIO && (busiTypeIndex == 15))) {
                                if ((null != amt) && (0 != StringUtil.StringToInt(amt))) {
                                    if (BusiUtil.getProductType() != 3) {
                                        if (isTopOut) {
                                            item.setAllData(name, percent, amt, false, true, hasNegativePurchaseAmt);
                                            isTopOut = false;
                                        } else {
                                            item.setAllData(name, percent, amt, false, false, hasNegativePurchaseAmt);
                                        }
                                        expenseListLayout.addView(item);
                                    }
                                }
                            }
                        } else {
                            if (isTopOut) {
                                item.setAllData(name, percent, amt, false, true, hasNegativePurchaseAmt);
                                isTopOut = false;
                            } else {
                                item.setAllData(name, percent, amt, false, false, hasNegativePurchaseAmt);
                            }
                            expenseListLayout.addView(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 作用：判断SaleAmt 和 PurchaseAmt 是否有负数
     *
     * @param dataList
     */
    private void checkNegativeAmounts(JSONArray dataList) {
        // The flags are reset on each call, so an earlier reply's negatives do not carry over.
        hasNegativeSaleAmt = false;
        hasNegativePurchaseAmt = false;
        if (dataList != null && dataList.length() > 0) {
            for (int i = 0; i < dataList.length(); i++) {
                try {
                    JSONObject obj = dataList.getJSONObject(i);
                    int busiType = StringUtil.StringToInt(BusiUtil.getValue(obj, "busitype"));
                    String amt = BusiUtil.getValue(obj, "busiamt");
                    if (StringUtil.isStringNotEmpty(amt)) {
                        if (Float.parseFloat(amt) < 0) {
                            // busitype 6 and below counts as sale, anything higher as purchase.
                            // Empty amounts are skipped.
                            if (busiType <= 6) {
                                hasNegativeSaleAmt = true;
                            } else {
                                hasNegativePurchaseAmt = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 按键监听
     *
     * @param keyCode 键码
     * @param event   键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter menu and consumes the key; otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 接收选择门店后返回的intent
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Request code 2 with result code 2 carries the chosen branch's Id, Name and SOBId.
            // The selector shows the choice, but no query runs until finish is pressed.
            if (requestCode == 2) {
                if (resultCode == 2) {
                    this.branchId = BusiUtil.getValueFromIntent(data, "Id");
                    this.branchName = BusiUtil.getValueFromIntent(data, "Name");
                    this.sobId = BusiUtil.getValueFromIntent(data, "SOBId");

                    ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(branchId, branchName);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer listener is registered at normal rate on resume and removed on stop.
        // When sensorManager is null, nothing is registered.
        if (null != sensorManager) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }
}
