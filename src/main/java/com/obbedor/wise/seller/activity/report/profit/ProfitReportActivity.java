/*
 * Shows a profit report for a date range and an optional branch. It sends the query through
 * ReportBusiness and renders the reply in handle as chart values, income and expense totals, and
 * two itemized lists. The range is held in startCalendar/endCalendar and their yyyy-MM-dd strings.
 * reportType decides whether the date arrows move the range by a day, by a month or not at all.
 * Drawer choices are applied when a finish button re-queries, while replies to the tax-rate and
 * IO-state config queries set flags that fillProfitList reads to hide or show rows.
 */
package com.obbedor.wise.seller.activity.report.profit;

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

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.ChooseTime;
import com.obbedor.app.core.views.ObservableScrollView;
import com.obbedor.app.core.views.ProfitItem;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.views.ReportDateChart;
import com.obbedor.wise.seller.views.SaleProfitChart;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitReportActivity extends BaseActivity {
    /**
     * Built in initViews; it also supplies reportDateChart with its arrow views, and handle feeds
     * it the three amounts of each successful reply.
     */
    SaleProfitChart profitChart = null;
    boolean isChartReady = false;


    /**
     * Passed to the sensor listener created in onCreate; only SENSOR_SHAKE is acted on, other
     * message codes fall through the switch unhandled.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    // 摇晃
                    if(!BaseActivity.IsOpenHelpPage){//帮助页没有被打开的情况下才对摇晃触发帮助页
                        sharkAction();
                    }
                    break;
            }

        }
    };


    /**
     * Both start at the current time and hold the shown range. In day mode the arrow handlers
     * assign one to the other, so after that both fields refer to one Calendar object until
     * onTimeChosen replaces them.
     */
    Calendar startCalendar = Calendar.getInstance();
    Calendar endCalendar = Calendar.getInstance();
    /**
     * Sent to the query as given; an empty string is what the edit-restricted "all" mode and
     * resetFilters leave here.
     */
    String startDateStr = "";
    String endDateStr = "";

    ReportDateChart reportDateChart = null;

    private ReportBusiness reportBusiness = null;

    private ObservableScrollView scrollView = null;

    private String branchId = "";
    private String sobId = "";
    private String branchName = "全部门店";

    /**
     * 0 steps the range by one day, 1 by one month, and 2 is a fixed range or the whole period,
     * which the arrows do not move.
     */
    int reportType = 0;

    private View menuView = null;

    ChooseTime chooseTime = null;

    private String warehouseId = "";
    private String warehouseName = "全部仓库";

    /**
     * Recomputed from each report reply by checkNegativeAmounts and passed to every ProfitItem
     * added to the matching list.
     */
    private boolean hasNegativeInAmt = false;
    private boolean hasNegativeOutAmt = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化传感器监听
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);

        setContentView(R.layout.profit_report);
        initViews();
    }

    /**
     * Order matters here: dates are defaulted, then the edit-permission branch may blank them,
     * then intent extras may overwrite them, and only after that is the first query sent.
     */
    private void initViews() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("利润报表");

        //初始化日期
        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");

        // startCalendar still holds the current time, so both strings get today's date and the
        // first query covers a single day unless changed below.
        Date startDate = new Date(startCalendar.getTimeInMillis());
        Date endDate = startDate;
        startDateStr = datef.format(startDate);
        endDateStr = datef.format(endDate);

        //初始化右侧的抽屉篮
        slidingMenu = this.initSlidingMenu(R.layout.report_screen_list_menu);
        menuView = slidingMenu.getMenu();

        menuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);//先去掉仓库筛选

        // The branch selector is shown only for product type 1 with a sys-branch login, the same
        // case in which queryReportData keeps the chosen branchId instead of the login's own
        // branch.
        if (1 == BusiUtil.getProductType()) {
            if(!UserLoginInfo.getInstances().getIsSysBranch()){
                menuView.findViewById(R.id.branch).setVisibility(View.GONE);
            }else{
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
            }
        } else {
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
        }

        chooseTime = (ChooseTime) menuView.findViewById(R.id.choose_time);
        titleBar.setBtnRightSecond(R.drawable.title_filter_btn, this::onMenuButtonClick, "利润筛选");

        profitChart = new SaleProfitChart(this);
        LinearLayout layout = (LinearLayout) findViewById(R.id.chart_view);
        reportDateChart = profitChart.getReportDateChart();

        // Without edit permission the picker starts on type 5, both date strings are blanked and
        // the chart label reads "全部". The extras handled below run afterwards and can put real
        // dates back.
        if(!LoginActivity.IsCanEditData){
            chooseTime.initData(5);
            startDateStr = "";
            endDateStr = "";
            reportDateChart.setStartEndDate("全部");
        }else{
            chooseTime.initData(1);
        }
        
        // A branch passed by the caller is prefilled in the drawer and used by the first query.
        if (getIntent().hasExtra("BranchId")) {
            branchId = getIntent().getStringExtra("BranchId");
            branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
            sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
            SearchDropDownView branchSearch = (SearchDropDownView) menuView.findViewById(R.id.branch);
            branchSearch.setText(branchId, branchName);
        }

        // If EndTimeInMilli is absent, getLongExtra returns 0 and the end date becomes the epoch.
        // A ReportType other than 0, 1 or 2 leaves reportType and the chart label as they were,
        // but chooseTime still receives that raw type.
        if (getIntent().hasExtra("StartTimeInMilli")) {

            long lasttime = getIntent().getLongExtra("StartTimeInMilli", 0);
            startCalendar.setTimeInMillis(lasttime);

            lasttime = getIntent().getLongExtra("EndTimeInMilli", 0);
            endCalendar.setTimeInMillis(lasttime);

            int type = getIntent().getIntExtra("ReportType", 0);
            Date startDate1 = new Date(startCalendar.getTimeInMillis());
            Date endDate1 = new Date(endCalendar.getTimeInMillis());
            startDateStr = datef.format(startDate1);
            endDateStr = datef.format(endDate1);

            if (type == 0) {
                reportType = 0;
                reportDateChart.setCurDate(startCalendar, reportType);
            }else if(type == 1){
                reportType = 1;
                reportDateChart.setCurDate(startCalendar, reportType);
            }  else if(type == 2){
                reportType = 2;
                reportDateChart.setStartEndDate(startDateStr+"~"+endDateStr);
            }

            chooseTime.setTime(startCalendar,endCalendar,startDateStr,endDateStr,type);
        }

        LinearLayout pvDateLay = reportDateChart.getPreviewsDateView();
        LinearLayout nexDateLay = reportDateChart.getNextDateView();

        // The arrow views live inside reportDateChart, so they must be wired after reportDateChart
        // is taken from profitChart.
        pvDateLay.setOnClickListener(this::onPreviousDate);
        nexDateLay.setOnClickListener(this::onNextDate);
        layout.addView(profitChart);

        findViewById(R.id.clear_btn).setOnClickListener(this::onClearClick);

        // The row and its button share one listener, so tapping either applies the drawer choices
        // through onTimeChosen.
        LinearLayout ll_finish_btn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        //绑定事件
        ll_finish_btn.setOnClickListener(finishClickListener);
        ll_finish_btn.setAddStatesFromChildren(true);

        Button sureBtn = (Button) menuView.findViewById(R.id.finish_btn);
        sureBtn.setOnClickListener(finishClickListener);

        // 初始化报表数据
        reportBusiness = new ReportBusiness(this);
        // reportBusiness must be built before this call, because queryReportData dereferences it.
        queryReportData();

        // Replies to these set isOpenPurchaseTaxRate, isOpenSaleTaxRate and IsOpenIO in handle.
        // fillProfitList reads whatever values those fields hold when the report reply is handled.
        queryBuyTaxRateIsOpenAndValue();
    	querySaleTaxRateIsOpenAndValue();
    	queryIOState();
    }

    final void onMenuButtonClick(View v){
        slidingMenu.showMenu();
    }

    /**
     * Moves the range one day or one month back, reformats both strings, syncs the drawer and
     * chart, and re-queries. With reportType 2 neither calendar moves, and the same range is
     * formatted and queried again.
     */
    final void onPreviousDate(View v){
        if (reportType == 0) {
            startCalendar.add(Calendar.DATE, -1);
            endCalendar = startCalendar;
        } else if (reportType == 1) {
            startCalendar.add(Calendar.MONTH, -1);
            endCalendar.add(Calendar.MONTH, -1);

            // After the month shift the end may sit on a clamped day. For example, day 31 moved
            // into a 30-day month lands on day 30, so both ends are pinned to that month's first
            // and last actual days to cover the whole month.
            int
                    min = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH),
                    max = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            startCalendar.set(Calendar.DAY_OF_MONTH, min);
            endCalendar.set(Calendar.DAY_OF_MONTH, max);
        }

        DateFormat datef = new SimpleDateFormat("yyyy-MM-dd");

        Date startDate = new Date(startCalendar.getTimeInMillis());
        Date endDate = new Date(endCalendar.getTimeInMillis());
        startDateStr = datef.format(startDate);
        endDateStr = datef.format(endDate);

        chooseTime.updateTimeView(startCalendar, endCalendar, startDateStr,endDateStr,reportType);

        reportDateChart.setCurDate(startCalendar, reportType);

        queryReportData();
    }

    /**
     * Mirror of onPreviousDate going forward. The chart label is set before the strings are
     * reformatted, and both happen before the query.
     */
    final void onNextDate(View v){
        if (reportType == 0) {
            startCalendar.add(Calendar.DATE, +1);

            endCalendar = startCalendar;
        } else if (reportType == 1) {
            startCalendar.add(Calendar.MONTH, +1);
            endCalendar.add(Calendar.MONTH, +1);

            int
                    min = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH),
                    max = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            startCalendar.set(Calendar.DAY_OF_MONTH, min);
            endCalendar.set(Calendar.DAY_OF_MONTH, max);
        }

        reportDateChart.setCurDate(startCalendar, reportType);

        DateFormat datef = new SimpleDateFormat("yyyy-MM-dd");

        Date startDate = new Date(startCalendar.getTimeInMillis());
        Date endDate = new Date(endCalendar.getTimeInMillis());
        startDateStr = datef.format(startDate);
        endDateStr = datef.format(endDate);
        chooseTime.updateTimeView(startCalendar, endCalendar, startDateStr, endDateStr,reportType);

        queryReportData();
    }

    final void onClearClick(View v){
        resetFilters();
    }

    final void onTimeChosen(View v){
        // yyyy-MM-dd strings sort the same as dates, so a positive compareTo means the
        // self-defined start is after its end. The return comes before anything is taken from the
        // drawer, so the shown report keeps its dates, and the drawer stays open.
        if(chooseTime.isSelfDefineStartAfterEnd()){
            alert("开始日期不能大于结束日期");
            return;
        }
        // These are references to ChooseTime's own Calendar objects, so later arrow steps change
        // the picker's calendars too.
        startCalendar = chooseTime.startTime ;
        endCalendar = chooseTime.endTime;
        startDateStr = chooseTime.startTimeStr;
        endDateStr = chooseTime.endTimeStr;
        if(chooseTime.type != 6){
            chooseTime.clearSelfDefineTime();
        }
        // Picker types 0 to 2 map to day mode and 3 to 4 to month mode. Type 5 is the whole
        // period, labelled "全部", and type 6 is a self-defined range handled below.
        if(chooseTime.type < 3){
            reportType = 0;
            reportDateChart.setCurDate(startCalendar, reportType);
        }else if((chooseTime.type == 3 ||
                chooseTime.type == 4)){
            reportType = 1;
            reportDateChart.setCurDate(startCalendar, reportType);
        }else if(chooseTime.type == 5){
            reportType = 2;
            reportDateChart.setStartEndDate("全部");
        }else if(chooseTime.type == 6){
            // The self-defined strings replace ChooseTime's range and are parsed into fresh
            // calendars. If parsing fails, the strings are still used but the calendars stay as
            // copied from chooseTime above.
            chooseTime.startTimeStr = chooseTime.getSelfDefineStartDateStr();
            chooseTime.endTimeStr = chooseTime.getSelfDefineEndDateStr();
            startDateStr = chooseTime.startTimeStr;
            endDateStr = chooseTime.endTimeStr;
            Calendar startCal = new GregorianCalendar();
            Calendar endCal = new GregorianCalendar();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            try {
                java.util.Date startDate1 = df.parse(startDateStr);
                java.util.Date endDate1 = df.parse(endDateStr);
                startCal.setTime(startDate1);
                endCal.setTime(endDate1);
                chooseTime.startTime = startCal;
                chooseTime.endTime = endCal;
                startCalendar = startCal;
                endCalendar = endCal;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A self-defined range of one day switches to day mode, so the arrows can step it. A
            // longer range becomes a fixed range label such as "start~end".
            if(startDateStr.equals(endDateStr)){
                reportType = 0;
                reportDateChart.setCurDate(startCalendar, reportType);
            }else{
                reportType = 2;
                reportDateChart.setStartEndDate(startDateStr+"~"+endDateStr);
            }
        }
        // The drawer is not closed here; handle closes it once a successful report reply arrives.
        queryReportData();
    }

    /**
     * Except for a sys-branch login on product type 1, branchId is overwritten with the login's
     * branch before every query, so a branch picked or reset in the drawer only matters in that
     * one case.
     */
    void queryReportData() {
        if(1 != BusiUtil.getProductType() ||
                (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch())){
             branchId = UserLoginInfo.getInstances().getBranchId();
         }
        try {
            reportBusiness.queryProfitReportData(branchId, startDateStr, endDateStr, sobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the drawer and the fields are cleared; no query is sent. Until the finish button runs
     * onTimeChosen, an arrow press formats the calendars again, while the blank strings stay for
     * any other query.
     */
    void resetFilters(){
        //重置筛选条件
        SearchDropDownView branchSearch = (SearchDropDownView) menuView.findViewById(R.id.branch);
        branchSearch.setText("");

        chooseTime.clearSelfDefineTime();
        chooseTime.initData(1);
        warehouseId = "";
        warehouseName = "";

        branchId = "";
        branchName = "";

        startDateStr = "";
        endDateStr = "";
    }

    /**
     * 处理发送来的消息
     *
     * @param businessData
     * @param messageType
     */
    @Override
    public void handle(Object businessData, MessageType messageType) {
        try {

            if (businessData instanceof BusinessData) {
                BusinessData bData = (BusinessData) businessData;

                if("ACT_Config_TaxRate_Buy".equals(bData.getActionName())){
                	isOpenPurchaseTaxRate = bData.getData().getJSONObject("Data").getInt("ConfigValue");
                }else if("ACT_Config_TaxRate_Sale".equals(bData.getActionName())){
                	isOpenSaleTaxRate = bData.getData().getJSONObject("Data").getInt("ConfigValue");
                }else if(CommonBusiness.ACT_Query_IO_State.equals(bData.getActionName())){
                	IsOpenIO = bData.getData().getJSONObject(BusinessData.PARAM_DATA).getInt("IsOpenIO");
                }else{
                    boolean isSuccess = bData.getData().getBoolean(BusinessData.RP_IsSuccess);
                    if (isSuccess) {
                        if ("ACT_queryProfitReportData".equals(bData.getActionName())) {
                            //处理利润数据
                            JSONObject jo = bData.getData().getJSONObject(BusinessData.PARAM_DATA);

                            JSONObject joChart = new JSONObject();
                            // The chart reads the profit under the key AccountAmt, so ProfitAmt
                            // from the reply is renamed here.
                            joChart.put("AccountAmt",BusiUtil.getValue(jo,"ProfitAmt"));
                            joChart.put("InAmt",BusiUtil.getValue(jo,"InAmt"));
                            joChart.put("OutAmt",BusiUtil.getValue(jo,"OutAmt"));

                            profitChart.setData(joChart);

                            TextView tvInAmt = (TextView) findViewById(R.id.inamt);
                            // Without the Perm_CBPrice permission, the totals show a dash
                            // placeholder instead of money.
                            if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
                                tvInAmt.setText(StringUtil.parseMoneySplitView(BusiUtil.getValue(jo, "InAmt"),MoneyDecimalDigits));
                            }else{
                                tvInAmt.setText("-    ");
                            }
                            TextView tvOutAmt = (TextView) findViewById(R.id.outamt);
                            if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
                                tvOutAmt.setText(StringUtil.parseMoneySplitView(BusiUtil.getValue(jo, "OutAmt"),MoneyDecimalDigits));
                            }else{
                                tvOutAmt.setText("-    ");
                            }

                            // DataList feeds both the negative-amount flags and the two lists. The
                            // flags must be computed first because fillProfitList passes them into
                            // each item.
                            JSONArray ja = jo.getJSONArray("DataList");

                            //先检查DataList中是否存在负数的进项或出项数据
                            checkNegativeAmounts(ja);

                            //处理利润列表
                            fillProfitList(ja);

                            // Closes the drawer left open by onTimeChosen, so a successful query
                            // after a filter change returns to the report.
                            if (slidingMenu.isMenuShowing()) {
                                slidingMenu.toggle();
                            }
                            //保存埋点信息
                            commonBusiness.saveBuriedPointRecord(1018, inPageTime, DateUtil.formatDateTime(new Date()), BusiUtil.getOperateDescByModuleId(1018));
                        }
                    }
                    else {
                    	// Failures of the buried-point save are not shown; any other failed reply
                    	// shows its RP_Message in a dialog.
                    	if(!CommonBusiness.ACT_SaveBuriedPointRecord.equals(bData.getActionName())){
                    		String errStr = bData.getData().getString(BusinessData.RP_Message);
                            sendMessageToActivity(errStr, MessageType.SHOW_DIALOG);
                    	}
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs for every message, including ones whose parsing threw JSONException.
        super.handle(businessData, messageType);
    }

    /**
     * Rebuilds both lists from scratch on each reply. Rows with busitype up to 7 go to the income
     * list and all others to the expense list, in DataList order. A row that fails to read is
     * skipped, and the rest still render.
     */
    private void fillProfitList(JSONArray ja) {
        LinearLayout profitList4in = (LinearLayout) findViewById(R.id.in_list);
        profitList4in.removeAllViews();
        LinearLayout profitList4out = (LinearLayout) findViewById(R.id.out_list);
        profitList4out.removeAllViews();
        if (ja != null) {
            // Only the first item actually added to each list gets the top flag. Each flag is
            // cleared at the point of adding, so rows hidden by the rules below do not use it up.
            Boolean showTop4in = true;
            Boolean showTop4out = true;
            for (int i = 0; i < ja.length(); i++) {
            	ProfitItem item = new ProfitItem(this);
                try {
                    JSONObject jo = ja.getJSONObject(i);

                    int busiType = StringUtil.StringToInt(BusiUtil.getValue(jo, "busitype"));
                    String businame = BusiUtil.getValue(jo, "businame");
                    String proportions = BusiUtil.getValue(jo, "saleProportions");
                    String busiamt = BusiUtil.getValue(jo, "busiamt");
                    if(busiType <= 7){
                        // Without Perm_CBPrice, types 1 and 3 are dropped entirely. With sale tax
                        // off, type 5 is kept only when StringUtil.StringToInt gives a nonzero
                        // amount and the product type is not 2. All other income rows are always
                        // shown.
                        if((!BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice) &&(busiType == 1 || busiType == 3)) ||
                        	(isOpenSaleTaxRate == 0 && busiType == 5)){
                        	 if(isOpenSaleTaxRate == 0 && busiType == 5 && 2 != BusiUtil.getProductType()){
                        		 if(busiamt != null && StringUtil.StringToInt(busiamt) != 0){
                                     if(showTop4in){
                                    	 showTop4in = false;
                                         item.setAllData(businame, proportions, busiamt, true, true,
                                        		 hasNegativeInAmt);
                                     }else{
                                         item.setAllData(businame, proportions, busiamt, true,false,
                                        		 hasNegativeInAmt);
                                     }
                                     profitList4in.addView(item);
                                 }
                        	 }
                        	
                        }else{
                        	if(showTop4in){
                        		showTop4in = false;
                                item.setAllData(businame, proportions, busiamt, true, true,
                                		hasNegativeInAmt);
                            }else{
                                item.setAllData(businame, proportions, busiamt, true,false,
                                		hasNegativeInAmt);
                            }
                            profitList4in.addView(item);
                        }
                    }else{
                        // Hidden here: types 8 and 10 without Perm_CBPrice, types 17 and 18 on
                        // product type 2, and 18 on product type 1. Type 12 with purchase tax off
                        // and 15 with IO off are shown only if the amount is nonzero and the
                        // product type is not 2. For example, type 12 with amount 30 on product
                        // type 1 is kept.
                        if((!BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice) && (busiType == 8 || busiType == 10)) ||
                        	(isOpenPurchaseTaxRate == 0 && busiType == 12) ||
                        	(IsOpenIO == 0 && busiType == 15) || 
                        	(2 == BusiUtil.getProductType() && busiType == 17) || 
                        	(2 == BusiUtil.getProductType() && busiType == 18) || 
                        	(1 == BusiUtil.getProductType() && busiType == 18)){
                        	if((isOpenPurchaseTaxRate == 0 && busiType == 12) || 
                                (IsOpenIO == 0 && busiType == 15)){
                        		if(busiamt != null && StringUtil.StringToInt(busiamt) != 0 && 2 != BusiUtil.getProductType()){
                                     if(showTop4out){
	                                   	 showTop4out = false;
	                                    	item.setAllData(businame, proportions, busiamt, false, true,
	                                    			hasNegativeOutAmt);
	                                     }else{
	                                    	 item.setAllData(businame, proportions, busiamt, false,false,
	                                    			 hasNegativeOutAmt);
	                                     }
	                                     profitList4out.addView(item);
	                                 }
                        	}
                        }else{
                        	if(showTop4out){
                            	 showTop4out = false;
                                 	item.setAllData(businame, proportions, busiamt, false, true,
                                 			hasNegativeOutAmt);
                                  }else{
                                 	 item.setAllData(businame, proportions, busiamt, false,false,
                                 			 hasNegativeOutAmt);
                                  }
                            profitList4out.addView(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Scans every row, including those fillProfitList will hide. For example, a type 1 row of -5
     * still sets hasNegativeInAmt without permission, even though that row is not shown. An empty
     * or null array leaves both flags false.
     */
    private void checkNegativeAmounts(JSONArray ja){
        //重置负数标志
        hasNegativeInAmt = false;
        hasNegativeOutAmt = false;
        
        if (ja != null && ja.length() > 0) {
            for (int i = 0; i < ja.length(); i++) {
                try {
                    JSONObject jo = ja.getJSONObject(i);
                    int busiType = StringUtil.StringToInt(BusiUtil.getValue(jo, "busitype"));
                    String busiamt = BusiUtil.getValue(jo, "busiamt");
                    if(StringUtil.isStringNotEmpty(busiamt) && Float.parseFloat(busiamt) < 0){
                        // For the negative flag, types up to 7 count as income. Every other type
                        // counts as expense.
                        if(busiType <= 7){
                            //设置存在进项的负数标志
                            hasNegativeInAmt = true;
                        }else{
                            //设置存在出项的负数标志
                            hasNegativeOutAmt = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer and consumes the key; only when the drawer is shut does
        // it leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Field initializers run at construction, before onCreate, so this is already set when
     * initViews attaches it.
     */
    private View.OnClickListener finishClickListener = this::onTimeChosen;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // A result with request and result code 2 carries a picked branch. It is stored and
            // shown in the drawer at once but not queried until the next query runs.
            if (requestCode == 2 && resultCode == 2) {
                branchId = BusiUtil.getValueFromIntent(data, "Id");
                branchName = BusiUtil.getValueFromIntent(data, "Name");
                sobId = BusiUtil.getValueFromIntent(data, "SOBId");
                SearchDropDownView branchSearch = (SearchDropDownView) menuView.findViewById(R.id.branch);
                branchSearch.setText(branchId, branchName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 添加重力感应监听器
        if (null != sensorManager) {
            // Registered on every resume and removed in onStop, so shakes are only reported while
            // the screen is in use.
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 注销重力感应监听器
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page for the profit report module; messageHandler calls it only when no help
     * page is already open.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);

        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Profit);

        startActivity(intent);
    }
}
