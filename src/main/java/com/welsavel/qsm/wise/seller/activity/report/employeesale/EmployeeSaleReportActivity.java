/*
 * Shows an employee sales performance report for a chosen day, month or date range and, when
 * allowed, a chosen branch. initViews builds the filter menu and the date chart, and sets the
 * first period from intent extras or the account-set state before the first query runs. Each
 * change of period or filter ends in queryReport. The reply comes back through handle, which fills
 * the employee list and the pie chart. Tapping an employee opens a detail statistics screen with
 * the same period and branch. While the activity is resumed, an accelerometer listener can open
 * the help page.
 */
package com.welsavel.qsm.wise.seller.activity.report.employeesale;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.ChooseTime;
import com.welsavel.qsm.app.core.views.CustomListView;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.adapter.EmployeeSaleOrderListAdapter;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.views.ReportDateChart;
import com.welsavel.qsm.wise.seller.views.VipSaleChart;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeSaleReportActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Not read anywhere in this class; branch picks are handled in onActivityResult under request
     * and result code 2.
     */
    public static int SELECT_BRANCH_INTENT = 3;
    /**
     * Shared across instances; queryReport uses it in place of the picked branch for every user
     * who cannot choose a branch.
     */
    public static String latestBranchId = "";
    VipSaleChart saleChart = null;
    /**
     * Gets messages from the sensor listener made in onCreate; only code 10 is handled, and it
     * opens help only when the help page is not already open.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                if (!IsOpenHelpPage) {
                    sharkAction();
                }
            }
        }
    };
    private ReportBusiness reportBusiness = null;
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    private ReportDateChart dateChart = null;
    /**
     * Empty means no branch filter; showEmployeeList then shows a branch-name column.
     */
    private String branchId = "";
    private String sobId = "";
    private String branchName = "全部门店";
    private int reportType = 0;// 0日报，1月报，2时间段报
    private String startDate = "";
    private String endDate = "";
    private View menuView = null;
    private ChooseTime chooseTime = null;

    /**
     * Reads the range and type picked in the menu and maps the picker type to reportType: below 3
     * is daily, 3 or 4 is monthly, 5 is a range labelled "全部", and 6 is a custom range. It then
     * runs the query.
     */
    private void onFinishClick(View v) {
        startCalendar = chooseTime.startTime;
        endCalendar = chooseTime.endTime;

        startDate = chooseTime.startTimeStr;
        endDate = chooseTime.endTimeStr;

        // Custom dates are kept only while the custom type (6) is chosen, so a later switch back
        // to custom starts empty.
        if (chooseTime.type != 6) {
            chooseTime.clearSelfDefineTime();
        }

        if (chooseTime.type < 3) {
            reportType = 0;
            dateChart.setCurDate(startCalendar, reportType);

        } else if (chooseTime.type == 3 || chooseTime.type == 4) {
            reportType = 1;
            dateChart.setCurDate(startCalendar, reportType);

        } else if (chooseTime.type == 5) {
            reportType = 2;
            dateChart.setStartEndDate("全部");

        } else if (chooseTime.type == 6) {
            // Custom strings are in yyyy-MM-dd form; they are parsed into fresh calendars so the
            // picker and this activity share the same start and end objects.
            chooseTime.startTimeStr = chooseTime.getSelfDefineStartDateStr();
            chooseTime.endTimeStr = chooseTime.getSelfDefineEndDateStr();
            startDate = chooseTime.startTimeStr;
            endDate = chooseTime.endTimeStr;
            Calendar calendar1 = new GregorianCalendar();
            Calendar calendar2 = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date1 = sdf.parse(startDate);
                Date date2 = sdf.parse(endDate);
                calendar1.setTime(date1);
                calendar2.setTime(date2);
                chooseTime.startTime = calendar1;
                chooseTime.endTime = calendar2;
                startCalendar = calendar1;
                endCalendar = calendar2;
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // With zero-padded yyyy-MM-dd strings, comparing text matches comparing dates, so a
            // positive result means the start is after the end. Returning here skips the query and
            // leaves the menu open.
            if (StringUtil.isStringNotEmpty(startDate) && StringUtil.isStringNotEmpty(endDate) && startDate.compareTo(endDate) >= 1) {
                alert("开始日期不能大于结束日期");
                return;
            }
            // A custom range of one day is shown as a daily report, so the chart's previous and
            // next arrows move it day by day.
            if (startDate.equals(endDate)) {
                reportType = 0;
                dateChart.setCurDate(startCalendar, reportType);

            } else {
                reportType = 2;
                dateChart.setStartEndDate(startDate + "~" + endDate);
            }
        }

        queryReport();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonBusiness commonBusiness = new CommonBusiness(
                BaseActivity.baseAct);
        // Logs a visit to this page under code "MP906".
        commonBusiness.savePageLog("MP906");
        // Must exist before onResume registers it with the sensor manager.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        setContentView(R.layout.employee_sale_report);
        initViews();
    }

    /**
     * Later blocks overwrite the period set by earlier ones, so the order sets priority: the
     * SelectType month beats the intent's start and end times, which beat the read-only
     * account-set default, which beats the picker's default.
     */
    private void initViews() {
        // Default period is today for both start and end.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        startDate = sdf.format(new Date(startCalendar.getTimeInMillis()));
        endDate = startDate;

        slidingMenu = initSlidingMenu(R.layout.report_screen_list_menu);
        menuView = slidingMenu.getMenu();
        menuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);

        // For product type 2, only users for whom getIsSysBranch is true see the branch picker.
        // For other product types it is hidden, matching queryReport, which ignores the branch for
        // those users.
        if (2 == BusiUtil.getProductType()) {
            if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                menuView.findViewById(R.id.branch).setVisibility(View.GONE);
                menuView.findViewById(R.id.line).setVisibility(View.GONE);
            } else {
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
            }
        } else {
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
            SearchDropDownView warehouseSearchView = (SearchDropDownView) menuView.findViewById(R.id.warehouse_search);
            warehouseSearchView.showLine(false);
        }
        chooseTime = (ChooseTime) menuView.findViewById(R.id.choose_time);

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("业绩报表");
        titleBar.setBtnRightSecond(R.drawable.title_filter_btn,
                v -> onFilterClick(v), "业绩搜索");

        // getBranchId fills branchName from ContactName, but the block after the chart setup
        // overwrites it with the BranchName extra.
        if (getIntent().hasExtra("BranchId")) {
            getBranchId();
        }
        saleChart = new VipSaleChart(this);
        LinearLayout cellAnalysisReportView = (LinearLayout) findViewById(R.id.chart_view);
        dateChart = saleChart.getReportDateChart();
        if (!LoginActivity.IsCanEditData) {
            // Read-only account set: show the last day of the set's period
            Calendar calendar = Calendar.getInstance();
            // curSob holds two parts split on "至"; the second is read as yyyy-MM. Adding one month
            // and then taking away one day gives the last day of that month. For an end of yyyy-06
            // this is the 30th of June.
            String[] currentSobs = MainWithFragmentsActivity.curSob.split("至");
            DateFormat format2 = new SimpleDateFormat("yyyy-MM");
            try {
                Date sobEndDate = format2.parse(currentSobs[1]);
                Date firstDate = DateUtil.addMonth(sobEndDate, 1);
                firstDate = DateUtil.addDay(firstDate, -1);
                calendar.setTime(firstDate);
                startCalendar.setTime(firstDate);
                endCalendar.setTime(firstDate);
                startDate = endDate = calendar.get(Calendar.YEAR) + "-"
                        + (calendar.get(Calendar.MONTH) + 1) + "-"
                        + calendar.get(Calendar.DATE);
                dateChart.setStartEndDate(startDate);
                // Type 6 marks this date as a custom range in the picker.
                chooseTime.setTime(startCalendar, endCalendar, startDate, endDate, 6);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            chooseTime.initData(1);
        }
        if (getIntent().hasExtra("BranchId")) {
            branchId = getIntent().getStringExtra("BranchId");
            branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
            sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
            SearchDropDownView searchBranch = (SearchDropDownView) menuView.findViewById(R.id.branch);
            searchBranch.setText(branchId, branchName);
        }
        // A caller can pass its own period in milliseconds; ReportType 0, 1 or 2 maps straight to
        // daily, monthly or range.
        if (getIntent().hasExtra("StartTimeInMilli")) {
            long startTimeInMilli = getIntent().getLongExtra("StartTimeInMilli", 0);
            startCalendar.setTimeInMillis(startTimeInMilli);
            long endTimeInMilli = getIntent().getLongExtra("EndTimeInMilli", 0);
            endCalendar.setTimeInMillis(endTimeInMilli);
            int type = getIntent().getIntExtra("ReportType", 0);
            Date startTime = new Date(startTimeInMilli);
            Date endTime = new Date(endTimeInMilli);
            startDate = sdf.format(startTime);
            endDate = sdf.format(endTime);
            if (type == 0) {
                reportType = 0;
                dateChart.setCurDate(startCalendar, reportType);

            } else if (type == 1) {
                reportType = 1;
                dateChart.setCurDate(startCalendar, reportType);

            } else if (type == 2) {
                reportType = 2;
                dateChart.setStartEndDate(startDate + "~" + endDate);
            }
            chooseTime.setTime(startCalendar, endCalendar, startDate, endDate, type);
        }

        // SelectType 3 forces the current calendar month from its first to its last day as a
        // monthly report.
        if (getIntent().hasExtra("SelectType") && 3 == getIntent().getIntExtra("SelectType", 0)) {
            long startTimeInMilli = DateUtil.getLongByDateStr(DateUtil.format(DateUtil.getMonthFirstDay()));
            startCalendar.setTimeInMillis(startTimeInMilli);
            long endTimeInMilli = DateUtil.getLongByDateStr(DateUtil.format(DateUtil.getMonthLastDay()));
            endCalendar.setTimeInMillis(endTimeInMilli);
            Date startTime = new Date(startTimeInMilli);
            Date endTime = new Date(endTimeInMilli);
            startDate = sdf.format(startTime);
            endDate = sdf.format(endTime);
            reportType = 1;
            dateChart.setCurDate(startCalendar, reportType);
            chooseTime.setTime(startCalendar, endCalendar, startDate, endDate, 1);
        }
        LinearLayout previewsDateView = dateChart.getPreviewsDateView();
        LinearLayout nextDateView = dateChart.getNextDateView();
        previewsDateView.setOnClickListener(v -> onPreviousDate(v));
        nextDateView.setOnClickListener(v -> onNextDate(v));
        cellAnalysisReportView.addView(saleChart);
        findViewById(R.id.clear_btn).setOnClickListener(v -> onClearClick(v));
        LinearLayout finishBtn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        finishBtn.setOnClickListener(onFinishClickListener);
        finishBtn.setAddStatesFromChildren(true);
        Button finishTextView = (Button) menuView.findViewById(R.id.finish_btn);
        finishTextView.setOnClickListener(onFinishClickListener);
        // Must be created before queryReport, which calls it at once.
        reportBusiness = new ReportBusiness(this);
        queryReport();
    }

    private View.OnClickListener onFinishClickListener = v -> {
        onFinishClick(v);
    };

    private void onFilterClick(View v) {
        slidingMenu.showMenu();
    }

    /**
     * Steps the period back by one unit of the current report type, refreshes the chart label and
     * the picker, and runs the query again. For range reports (type 2) the dates do not move, but
     * the query still runs again.
     */
    private void onPreviousDate(View v) {
        if (reportType == 0) {
            startCalendar.add(Calendar.DATE, -1);
            // Makes the end the same Calendar object as the start, so later shifts of one also
            // move the other.
            endCalendar = startCalendar;
        } else if (reportType == 1) {
            startCalendar.add(Calendar.MONTH, -1);
            endCalendar.add(Calendar.MONTH, -1);
            // After the shift the month is clamped to its first and last days. For example, an end
            // on the 31st moved back into a 30-day month is first clamped to the 30th by add and
            // then set to the actual maximum, 30.
            int start = startCalendar.getActualMinimum(Calendar.DATE);
            int end = endCalendar.getActualMaximum(Calendar.DATE);
            startCalendar.set(Calendar.DATE, start);
            endCalendar.set(Calendar.DATE, end);
        }
        dateChart.setCurDate(startCalendar, reportType);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startTime = new Date(startCalendar.getTimeInMillis());
        Date endTime = new Date(endCalendar.getTimeInMillis());
        startDate = sdf.format(startTime);
        endDate = sdf.format(endTime);
        chooseTime.updateTimeView(startCalendar, endCalendar, startDate, endDate, reportType);
        queryReport();
    }

    /**
     * Mirror of onPreviousDate that moves forward one day or one month; it also requeries range
     * reports without moving them.
     */
    private void onNextDate(View v) {
        if (reportType == 0) {
            startCalendar.add(Calendar.DATE, 1);
            endCalendar = startCalendar;
        } else if (reportType == 1) {
            startCalendar.add(Calendar.MONTH, 1);
            endCalendar.add(Calendar.MONTH, 1);
            int start = startCalendar.getActualMinimum(Calendar.DATE);
            int end = endCalendar.getActualMaximum(Calendar.DATE);
            startCalendar.set(Calendar.DATE, start);
            endCalendar.set(Calendar.DATE, end);
        }
        dateChart.setCurDate(startCalendar, reportType);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startTime = new Date(startCalendar.getTimeInMillis());
        Date endTime = new Date(endCalendar.getTimeInMillis());
        startDate = sdf.format(startTime);
        endDate = sdf.format(endTime);
        chooseTime.updateTimeView(startCalendar, endCalendar, startDate, endDate, reportType);
        queryReport();
    }

    private void onClearClick(View v) {
        resetFilter();
    }

    /**
     * Clears only the filter state; nothing is queried until Finish is pressed, and onFinishClick
     * then takes the dates back from the reset picker.
     */
    private void resetFilter() {
        SearchDropDownView searchBranch = (SearchDropDownView) menuView.findViewById(R.id.branch);
        searchBranch.setText("");
        chooseTime.clearSelfDefineTime();
        chooseTime.initData(1);
        branchId = "";
        branchName = "";
        startDate = "";
        endDate = "";
    }

    /**
     * Users who cannot pick a branch (every product type except 2, or type 2 users for whom
     * getIsSysBranch is false) are always queried with latestBranchId. This overwrites any
     * branchId set from intents or results. The reply arrives in handle.
     */
    private void queryReport() {
        if (2 != BusiUtil.getProductType()
                || 2 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()) {
            branchId = latestBranchId;
        }
        try {
            reportBusiness.queryEmployeePerformanceReportData(startDate, endDate, "", branchId, 1, 10000, this.sobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each StaffList entry key by key into a map for the adapter and for the click handler.
     * A null object or one without StaffList leaves the current list as it is.
     */
    private void showEmployeeList(JSONObject dataJsonobject) {
        try {
            if (dataJsonobject == null || !dataJsonobject.has("StaffList")) {
                return;
            }

            // Percent columns are shown unless the server sends ShowPercent as false.
            boolean ShowPercent = true;
            if (dataJsonobject.has("ShowPercent")) {
                ShowPercent = dataJsonobject.getBoolean("ShowPercent");
            }
            JSONArray jsonArray = dataJsonobject.getJSONArray("StaffList");
            final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, Object> record = new HashMap<String, Object>();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = jsonObject.get(key);
                    record.put(key, value);
                }
                list.add(record);
            }

            CustomListView employeeListView = (CustomListView) findViewById(R.id.employee_sale_order_list);
            employeeListView.setFocusable(false);
            boolean ShowBranchName = false;
            if (StringUtil.isStringEmpty(branchId)) {
                ShowBranchName = true;
            }
            EmployeeSaleOrderListAdapter adapter = new EmployeeSaleOrderListAdapter(this, list, ShowPercent, ShowBranchName);
            employeeListView.setAdapter(adapter);
            employeeListView.setClickable(true);
            employeeListView.setFocusable(true);
            // The listener keeps this list, so clicks always read the rows last shown, even after
            // branchId changes.
            employeeListView.setOnItemClickListener((parent, view, position, id) -> onEmployeeItemClick(list, parent, view, position, id));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void onEmployeeItemClick(List<Map<String, Object>> list,
                                     AdapterView<?> parent, View view, int position, long id) {
        // Positions past the data rows are ignored.
        if (position >= list.size()) {
            return;
        }

        String employeeId = BusiUtil.getValueFromMap(list.get(position), "userid");

        // The detail screen opens only if the local user may see this employee's bills in the
        // current branch; otherwise a long toast is shown.
        if (!BusiUtil.getLocalUserCanLookOtherBill(employeeId, "", branchId)) {
            AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill), Toast.LENGTH_LONG);
            return;
        }

        String EmployeeName = BusiUtil.getValueFromMap(list.get(position), "employename");
        String SaleCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(list.get(position), "saletotal"));
        String SaleAmt = BusiUtil.getValueFromMap(list.get(position), "saleamt");
        String SaleProfit = BusiUtil.getValueFromMap(list.get(position), "salegross");
        String DiscountAmt = BusiUtil.getValueFromMap(list.get(position), "salediscountamt");
        String ReturnAmt = BusiUtil.getValueFromMap(list.get(position), "salereturnamt");
        String BName = BusiUtil.getValueFromMap(list.get(position), "branchname");
        String userType = BusiUtil.getValueFromMap(list.get(position), "usertype");

        Intent intent = new Intent();
        intent.putExtra("UserType", userType);
        intent.putExtra("EmployeeName", EmployeeName);
        intent.putExtra("UserId", employeeId);
        // Passes the chart's current period text, together with the start and end strings, so the
        // detail screen shows the same period.
        intent.putExtra("Duration", dateChart.getCurTime(true));
        intent.putExtra("SaleCount", SaleCount);
        intent.putExtra("SaleAmt", SaleAmt);
        intent.putExtra("SaleProfit", SaleProfit);
        intent.putExtra("ReturnAmt", ReturnAmt);
        intent.putExtra("DiscountAmt", DiscountAmt);

        intent.putExtra("StartDate", startDate);
        intent.putExtra("EndDate", endDate);
        intent.putExtra("BranchId", branchId);
        intent.putExtra("SOBId", this.sobId);
        intent.putExtra("BranchName", BName);

        intent.setAction(WiseActions.EmployeeSaleStatistics_Action);
        startActivity(intent);

    }

    /**
     * Only a successful reply with the employee-performance action name updates the screen, and it
     * closes the filter menu once the data is shown. Any failed reply shows its message as a
     * dialog. The base handler runs in every case, including after a JSON error.
     */
    @Override
    public void handle(Object result, MessageType type) {
        try {
            if (result instanceof BusinessData) {
                final BusinessData bData = (BusinessData) result;
                JSONObject json = bData.getData();
                Boolean isSuccess = json.getBoolean(BusinessData.RP_IsSuccess);

                if (isSuccess) {
                    if ("ACT_queryEmployeePerformanceReportData".equals(bData.getActionName())) {
                        JSONObject dataJsonobject = json.getJSONObject(BusinessData.PARAM_DATA);
                        showEmployeeList(dataJsonobject);
                        // Runs after showEmployeeList because it adds keys to the same data
                        // object.
                        updateChart(dataJsonobject);
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                    }
                } else {
                    String message = json.getString(BusinessData.RP_Message);
                    sendMessageToActivity(message, MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.handle(result, type);
    }

    /**
     * Reshapes the report into the form the pie chart reads. Totals go into a ClientCount object,
     * with SalePro renamed to SaleProfitAmt. Each TopList entry becomes a ClientList item of
     * SaleAmt and ClientName, taken from employename.
     */
    private void updateChart(JSONObject data) {
        if (data != null) {
            try {
                JSONObject dataObject = new JSONObject();
                dataObject.put("SaleAmt", BusiUtil.getValue(data, "SaleAmt"));
                dataObject.put("SaleCount", StringUtil.getStockCount(BusiUtil.getValue(data, "SaleCount")));
                dataObject.put("SaleProfitAmt", BusiUtil.getValue(data, "SalePro"));
                data.put("ClientCount", dataObject);
                JSONArray jsonArray = new JSONArray();
                // If TopList is missing, getJSONArray throws; the catch logs it and the chart is
                // not drawn.
                JSONArray array = data.getJSONArray("TopList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = new JSONObject();
                        JSONObject object = array.getJSONObject(i);
                        item.put("SaleAmt", BusiUtil.getValue(object, "saleamt"));
                        item.put("ClientName", BusiUtil.getValue(object, "employename"));
                        jsonArray.put(item);
                    }
                }
                data.put("ClientList", jsonArray);
                saleChart.initPieChart(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter menu and only then goes to the base behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Request and result code 2 carry a branch pick. Only the filter state and the picker
            // text change; the report is queried again only when Finish is pressed.
            if (2 == requestCode && 2 == resultCode) {
                branchId = BusiUtil.getValueFromIntent(data, "Id");
                branchName = BusiUtil.getValueFromIntent(data, "Name");
                sobId = BusiUtil.getValueFromIntent(data, "SOBId");
                SearchDropDownView searchBranch = (SearchDropDownView) menuView.findViewById(R.id.branch);
                searchBranch.setText(branchId, branchName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getBranchId() {
        branchId = getIntent().getStringExtra("BranchId");
        branchName = BusiUtil.getValueFromIntent(getIntent(), "ContactName");
        sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered in onResume and removed in onStop, so shakes are detected
        // only while the activity is in the foreground.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page for the performance report module; it is called from messageHandler when
     * a shake is detected.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId",
                HelpCenterModuleIdConstant.Report_Achievement);
        startActivity(intent);
    }
}
