/*
 * Shows a purchase report: a chart of purchase count and amount for a chosen period, plus the
 * supplier and product names and amounts returned with it. A sliding filter menu holds the branch,
 * warehouse and period choices. initView builds the views, takes the default period from
 * ChooseTime (or the last seven days when SelectType is 6), then calls queryReport; handle passes
 * a successful ACT_ProductBuyReport result to bindBuyReport. The arrows, the filter finish button
 * and the detail link all share the period state: startCalendar, endCalendar, startDate, endDate
 * and dateType. An accelerometer listener, registered in onResume and removed in onStop, opens the
 * help page on a shake.
 */
package com.welsavel.qsm.wise.seller.activity.report.buy;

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
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.ChooseTime;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.views.BuyChart;
import com.welsavel.qsm.wise.seller.views.ReportDateChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货报表
 */
public class BuyReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Chart view added into chart_view. Its ReportDateChart header supplies the period label and
     * the previous and next arrows.
     */
    BuyChart buyChart = null;
    // 查询时间段的起始时间
    private Calendar startCalendar = Calendar.getInstance();
    // 查询时间段的结束时间
    private Calendar endCalendar = Calendar.getInstance();
    // 查询时间段的年月日
    private String startDate = "";
    /**
     * Both strings use yyyy-MM-dd and are what queryReport sends. resetFilters can leave them
     * empty until the finish button reloads them.
     */
    private String endDate = "";
    // 图表的头部view
    private ReportDateChart dateChart = null;

    /**
     * Created near the end of initView, so queryReport cannot run before that point.
     */
    private ReportBusiness reportBusiness = null;
    //门店Id
    private String branchId = "";
    //账套Id
    private String sobId = "";
    /**
     * Only forwarded to the detail screen; the query itself uses branchId.
     */
    private String branchName = "全部门店";
    //横轴的显示类型，0代表按天，1代表按月，2代表按区间
    private int dateType = 0;
    /**
     * Content of the sliding menu, holding the branch and warehouse dropdowns and the ChooseTime
     * widget.
     */
    private View menuView = null;
    private ChooseTime chooseTime = null;
    //仓库ID
    private String warehouseId = "";
    //仓库名字
    private String warehouseName = "全部仓库";


    /**
     * Receives messages from the sensor listener. What 10 is treated as a shake, and it is ignored
     * while IsOpenHelpPage is set so the help page is not stacked twice.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10 && !IsOpenHelpPage) {// 摇一摇
                sharkAction();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page visit under code MP902 before the layout is set.
        new CommonBusiness(baseAct).savePageLog("MP902");
        // The listener must exist before onResume registers it with the sensor manager.
        sensorEventListener = new JoyinWiseSensorEventListener(uiHandler);
        setContentView(R.layout.buy_report);

        initView();

    }

    /**
     * 初始化View
     */
    private void initView() {
        // 标题
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        // 图表
        LinearLayout chartLayout = (LinearLayout) findViewById(R.id.chart_view);
        // Starts the period at today; the ChooseTime strings further down replace this value.
        SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd");
        startDate = temp.format(new Date(startCalendar.getTimeInMillis()));
        endDate = startDate;

        // 初始化侧边栏
        slidingMenu = initSlidingMenu(R.layout.report_screen_list_menu);

        menuView = slidingMenu.getMenu();

        // Product type 2 with a system-branch account gets both branch and warehouse filters.
        // Other type-2 accounts get only a warehouse list limited to their own branch. Types 1 and
        // 51 get only the warehouse filter. Every other type gets neither.
        if (2 == BusiUtil.getProductType()) {
            if (UserLoginInfo.getInstances().getIsSysBranch()) {
                // 总账号
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
                // 显示隐藏直线
                ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).showLine(true);
            } else {
                // 分账号，隐藏门店筛选
                menuView.findViewById(R.id.branch).setVisibility(View.GONE);
                ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setBranchId(UserLoginInfo.getInstances().getBranchId());
                // 显示隐藏直线
                ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).showLine(false);
            }
        } else if (1 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()) {
            // 单店和明星版显示仓库
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
            ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).showLine(false);

        } else {
            // With no dropdowns shown, the divider line is hidden too.
            menuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
            menuView.findViewById(R.id.topline).setVisibility(View.GONE);
        }

        chooseTime = (ChooseTime) menuView.findViewById(R.id.choose_time);
        // Period type 3 is one of the two types onTimeChanged maps to month mode, which matches
        // dateType = 1 set below.
        chooseTime.initData(3);

        titleBar.setTitle("进货报表");
        titleBar.setBtnRightSecond(R.drawable.title_filter_btn, this::onFilterClicked, "进货搜索");

        buyChart = new BuyChart(this);
        dateChart = buyChart.getReportDateChart();
        // The first query uses ChooseTime's period strings, while the header is drawn from
        // startCalendar, which still holds the current time.
        startDate = chooseTime.startTimeStr;
        endDate = chooseTime.endTimeStr;
        dateType = 1;


        dateChart.setCurDate(startCalendar, dateType);

        LinearLayout preDate = dateChart.getPreviewsDateView();
        LinearLayout nextDate = dateChart.getNextDateView();

        // SelectType 6 opens on a custom range from six days ago through today, seven days
        // inclusive; for example, today the 10th gives the 4th~10th.
        if (getIntent().hasExtra("SelectType") && 6 == getIntent().getIntExtra("SelectType", 0)) {
            //默认为区间查询
            String startTime = DateUtil.format(DateUtil.addDay(new Date(), -6));
            // Formatting and parsing back through a date string drops the time of day, so each
            // calendar sits at the start of its day.
            long startTimeLong = DateUtil.getLongByDateStr(startTime);
            startCalendar.setTimeInMillis(startTimeLong);

            String endTime = DateUtil.format(new Date());
            long endTimeLong = DateUtil.getLongByDateStr(endTime);
            endCalendar.setTimeInMillis(endTimeLong);
            Date startSelfDate = new Date(startTimeLong);
            Date endSelfDate = new Date(endTimeLong);
            startDate = temp.format(startSelfDate);
            endDate = temp.format(endSelfDate);
            dateType = 2;
            dateChart.setStartEndDate(startDate + "~" + endDate);
            // Puts the menu's period picker on custom type 6, so it matches the range shown in the
            // header.
            chooseTime.setTime(startCalendar, endCalendar, startDate, endDate, 6);
        }

        // The arrows step by a day or a month depending on dateType. In range mode (2) neither
        // branch runs, so they re-query the same dates.
        preDate.setOnClickListener(this::onPreviousClicked);
        nextDate.setOnClickListener(this::onNextClicked);

        chartLayout.addView(buyChart);
        findViewById(R.id.buy_detail).setOnClickListener(this);
        // 左下清除按钮
        findViewById(R.id.clear_btn).setOnClickListener(this::onClearClicked);

        // 筛选右下完成按钮
        final LinearLayout left_lay = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        // The finish area and its button both go to onTimeChanged. setAddStatesFromChildren lets
        // the area show the button's pressed state.
        left_lay.setOnClickListener(listener);
        left_lay.setAddStatesFromChildren(true);
        Button finish_btn = (Button) menuView.findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(listener);

        reportBusiness = new ReportBusiness(this);

        // The first load runs with the default period and no branch or warehouse filter.
        queryReport();
    }


    /**
     * 筛选按钮。展开侧边栏
     */
    private void onFilterClicked(View v) {
        // Opens the filter menu. handle closes it again once a report arrives.
        slidingMenu.showMenu();
    }


    /**
     * 点击前一日按钮
     */
    private void onPreviousClicked(View v) {

        // Day mode steps one day. Assigning endCalendar makes both fields refer to the same
        // Calendar, so the range is that single day.
        if (dateType == 0) {
            startCalendar.add(Calendar.DAY_OF_MONTH, -1);
            endCalendar = startCalendar;

        } else if (dateType == 1) {
            // Month mode shifts both ends by a month, then pins start to day 1 and end to the
            // month's last day. Stepping back from March 1–31 gives February 1 to 28, or 29 in a
            // leap year, via getActualMaximum.
            startCalendar.add(Calendar.MONTH, -1);
            endCalendar.add(Calendar.MONTH, -1);
            int firstDay = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            int lastDay = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            startCalendar.set(Calendar.DAY_OF_MONTH, firstDay);
            endCalendar.set(Calendar.DAY_OF_MONTH, lastDay);
        }
        // The strings are rebuilt from the calendars, so the menu, header and query stay on the
        // same period.
        SimpleDateFormat temp1 = new SimpleDateFormat("yyyy-MM-dd");
        Date startTimeDate = new Date(startCalendar.getTimeInMillis());
        Date endTimeDate = new Date(endCalendar.getTimeInMillis());
        startDate = temp1.format(startTimeDate);
        endDate = temp1.format(endTimeDate);
        chooseTime.updateTimeView(startCalendar, endCalendar, startDate, endDate, dateType);
        dateChart.setCurDate(startCalendar, dateType);

        queryReport();
    }

    /**
     * 点击后一日按钮
     */
    private void onNextClicked(View v) {

        // Mirror of onPreviousClicked going forward: day mode adds a day, month mode moves to the
        // whole next month.
        if (dateType == 0) {
            startCalendar.add(Calendar.DAY_OF_MONTH, 1);
            endCalendar = startCalendar;

        } else if (dateType == 1) {
            startCalendar.add(Calendar.MONTH, 1);
            endCalendar.add(Calendar.MONTH, 1);
            int firstDay = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            int lastDay = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            startCalendar.set(Calendar.DAY_OF_MONTH, firstDay);
            endCalendar.set(Calendar.DAY_OF_MONTH, lastDay);
        }
        // The header reads only startCalendar, so updating it before the strings are rebuilt gives
        // the same result.
        dateChart.setCurDate(startCalendar, dateType);

        SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd");
        Date startTimeDate = new Date(startCalendar.getTimeInMillis());
        Date endTimeDate = new Date(endCalendar.getTimeInMillis());
        startDate = temp.format(startTimeDate);
        endDate = temp.format(endTimeDate);
        chooseTime.updateTimeView(startCalendar, endCalendar, startDate, endDate, dateType);

        queryReport();
    }


    /**
     * 清除筛选搜索条件,侧滑打开状态，不需要重新刷新页面
     */
    private void onClearClicked(View v) {
        // Only the menu and the fields are reset and no query runs. The chart keeps its data until
        // the finish button is pressed.
        resetFilters();
    }

    /**
     * 重置过滤器
     */
    private void resetFilters() {

        ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setBranchId("");
        ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("");

        // ChooseTime returns to type 3, but the date strings stay empty until onTimeChanged copies
        // its values back.
        chooseTime.clearSelfDefineTime();
        chooseTime.initData(3);
        warehouseId = "";
        warehouseName = "";
        branchId = "";
        branchName = "";
        // Until the finish button runs, the detail link would pass these empty dates and names.
        startDate = "";
        endDate = "";
    }

    /**
     * 查询报表
     */
    private void queryReport() {
        // 只能查询登录账号所属门店的数据
        if (2 != BusiUtil.getProductType() || (2 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch())) {
            // Unless the account is a type-2 system-branch account, the login branch replaces any
            // chosen branch on every query.
            branchId = UserLoginInfo.getInstances().getBranchId();
        }
        try {
            // A JSONException while building the request is only printed, so nothing appears on
            // screen and the old chart stays.
            reportBusiness.queryBuyReportData(startDate, endDate, sobId, branchId, warehouseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives BusinessData messages. Only a successful purchase-report action is bound here, and
     * any failed action shows its RP_Message in a dialog.
     */
    @Override
    public void handle(Object message, MessageType msgType) {

        try {
            if (message instanceof BusinessData) {
                BusinessData businessData = (BusinessData) message;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    String action = businessData.getActionName();
                    if ("ACT_ProductBuyReport".equals(action)) {
                        // 获取进货报表
                        bindBuyReport(businessData.getData().getJSONObject(BusinessData.PARAM_DATA));
                        // 如果菜单显示，则隐藏
                        if (slidingMenu.isMenuShowing()) {
                            // Closing the menu after a successful load shows the new result right
                            // after the filter is applied.
                            slidingMenu.toggle();
                        }
                    }
                } else {
                    String errorMessage = businessData.getData().getString(BusinessData.RP_Message);
                    sendMessageToActivity(errorMessage, MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The base class sees every message, including ones handled above or ones whose parsing
        // threw.
        super.handle(message, msgType);

    }

    /**
     * 绑定进货报表数据
     */
    private void bindBuyReport(JSONObject data) {

        // Any JSONException stops binding partway and leaves the earlier texts in place.
        try {
            // BuyObj is read without a has check; if it is missing, getJSONObject throws and
            // binding stops.
            JSONObject buyObj = data.getJSONObject("BuyObj");

            String productName;
            String productSpec;
            String productProperty;
            String purchaserName;
            String purchaseAmount;
            String productAmount;
            boolean containCantainProdHead;

            // A ProductObj means purchases exist. Both it and SupplierObj arrive as JSON text and
            // are parsed into objects here.
            if (data.has("ProductObj")) {
                containCantainProdHead = true;
                String productInfo = data.getString("ProductObj");
                String purchaserInfo = data.has("SupplierObj") ? data.getString("SupplierObj") : "";

                JSONObject productObj = new JSONObject(productInfo);
                JSONObject purchaserObj = new JSONObject(purchaserInfo);

                //供货商
                purchaserName = BusiUtil.getValue(purchaserObj, "suppliername");
                //商品
                productName = BusiUtil.getValue(productObj, "productname");
                //供应商进货金额
                purchaseAmount = BusiUtil.getValue(purchaserObj, "buyamt");
                //商品进货金额
                productAmount = BusiUtil.getValue(productObj, "buyamt");
                //规格
                productSpec = BusiUtil.getValue(productObj, "productform");
                //属性：颜色/尺码
                productProperty = BusiUtil.formatPropertyList(BusiUtil.getValue(productObj, "productproperty"));
                // 该产品类型不展示多属性
                if (BusiUtil.getProductType() == 3) {
                    // Product type 3 never shows colour or size properties.
                    productProperty = "";
                }
            } else {
                // No product data: fields are blanked and the flag switches the views to the
                // no-purchase text.
                productProperty = "";
                productSpec = "";
                productAmount = "";
                productName = "";
                purchaseAmount = "";
                purchaserName = "";
                containCantainProdHead = false;
            }

            // The chart gets the total count, formatted through getStockCount, and the purchase
            // amount as returned.
            JSONObject dataObj = new JSONObject();
            dataObj.put("BuyTotalCount", StringUtil.getStockCount(BusiUtil.getValue(buyObj, "buytotal")));
            dataObj.put("BuyAmt", BusiUtil.getValue(buyObj, "buyamt"));
            buyChart.setData(dataObj);

            TextView purchasersGoods = (TextView) findViewById(R.id.top_supplier_name);
            TextView purchasersSales = (TextView) findViewById(R.id.top_supplier_amt);
            TextView productGoods = (TextView) findViewById(R.id.top_product_name);
            TextView productSales = (TextView) findViewById(R.id.top_product_amt);
            // Without product data the amount views are hidden and both name views read that no
            // purchases happened.
            if (!containCantainProdHead) {
                purchasersSales.setVisibility(View.GONE);
                productSales.setVisibility(View.GONE);
                purchasersGoods.setText("未发生进货");
                productGoods.setText("未发生进货");
            } else {
                purchasersSales.setVisibility(View.VISIBLE);
                productSales.setVisibility(View.VISIBLE);
                purchasersGoods.setText(purchaserName);
                // Appends spec and property with "/" only when they are non-empty; for example,
                // product Tea with spec 500g and no property shows Tea/500g.
                productGoods.setText(productName + (StringUtil.isStringEmpty(productSpec) ? "" : ("/" + productSpec)) + (StringUtil.isStringEmpty(productProperty) ? "" : ("/" + productProperty)));
                // MoneyDecimalDigits, taken from the base activity, sets the decimals shown for
                // both amounts.
                purchasersSales.setText(StringUtil.parseMoneyView(purchaseAmount, MoneyDecimalDigits));
                productSales.setText(StringUtil.parseMoneyView(productAmount, MoneyDecimalDigits));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter menu first; a second press leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 响应按钮事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens the purchase list with the same period, branch, warehouse and account set.
            // Duration is the header's current label text.
            case R.id.buy_detail:
                Intent intent = new Intent();
                intent.setAction(WiseActions.BuyReportList_Action);
                intent.putExtra("StartDate", startDate);
                intent.putExtra("EndDate", endDate);
                intent.putExtra("BranchId", branchId);
                intent.putExtra("BranchName", branchName);
                intent.putExtra("WarehouseId", warehouseId);
                intent.putExtra("WarehouseName", warehouseName);
                intent.putExtra("SOBId", sobId);
                intent.putExtra("Duration", dateChart.getCurTime(false));
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Shared by the finish area and button, so both apply the menu's choices.
     */
    private View.OnClickListener listener = v -> onTimeChanged(v);

    /**
     * Copies the chosen period from ChooseTime, then picks the mode: types below 3 use day mode, 3
     * or 4 month mode, 5 the whole span labelled 全部, and 6 a custom range.
     */
    private void onTimeChanged(View v) {
        startCalendar = chooseTime.startTime;
        endCalendar = chooseTime.endTime;
        startDate = chooseTime.startTimeStr;
        endDate = chooseTime.endTimeStr;
        // Clears any earlier custom dates whenever another period type is chosen.
        if (chooseTime.type != 6) {
            chooseTime.clearSelfDefineTime();
        }
        if (chooseTime.type < 3) {
            dateType = 0;
            dateChart.setCurDate(startCalendar, dateType);
        } else if (chooseTime.type == 3 || chooseTime.type == 4) {
            dateType = 1;
            dateChart.setCurDate(startCalendar, dateType);
        } else if (chooseTime.type == 5) {
            dateType = 2;
            dateChart.setStartEndDate("全部");
        } else if (chooseTime.type == 6) {
            //取自定义的起止日期
            chooseTime.startTimeStr = chooseTime.getSelfDefineStartDateStr();
            chooseTime.endTimeStr = chooseTime.getSelfDefineEndDateStr();
            startDate = chooseTime.startTimeStr;
            endDate = chooseTime.endTimeStr;
            Calendar startTime = new GregorianCalendar();
            Calendar endTime = new GregorianCalendar();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date st = null;
            Date et = null;
            try {
                st = formatter.parse(startDate);
                et = formatter.parse(endDate);
                startTime.setTime(st);
                endTime.setTime(et);
                chooseTime.startTime = startTime;
                chooseTime.endTime = endTime;
                startCalendar = startTime;
                endCalendar = endTime;
            } catch (ParseException e) {
                // If parsing fails, the previous calendars remain and the code continues with the
                // unparsed strings.
                e.printStackTrace();
            }
            // Zero-padded yyyy-MM-dd strings sort in date order, so a positive compareTo means
            // start is after end. The user is alerted and no query runs, though the calendars were
            // already replaced.
            if (StringUtil.isStringNotEmpty(startDate) && StringUtil.isStringNotEmpty(endDate)
                    && startDate.compareTo(endDate) >= 1) {
                alert(getString(R.string.date_tip));
                return;
            }

            // A one-day custom range is shown in day mode, so the arrows can step it; a longer one
            // shows as start~end text.
            if (startDate.equals(endDate)) {
                dateType = 0;
                dateChart.setCurDate(startCalendar, dateType);
            } else {
                dateType = 2;
                dateChart.setStartEndDate(startDate + "~" + endDate);
            }
        }

        queryReport();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request 2 with result 2 is the branch picker, which also sets the account set id.
        // Request 3 with an Id extra is the warehouse picker. Neither runs a query; the finish
        // button does.
        if (null != data) {
            // 如果选择的是门店信息
            if ((requestCode == 2) && (resultCode == 2)) {
                branchId = BusiUtil.getValueFromIntent(data, "Id");
                branchName = BusiUtil.getValueFromIntent(data, "Name");
                sobId = BusiUtil.getValueFromIntent(data, "SOBId");
                ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(branchId, branchName);
            } else if ((3 == requestCode)
                    && data.hasExtra("Id")) { // 选仓库
                warehouseId = data.getStringExtra("Id");
                warehouseName = data.getStringExtra("Name");
                ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setText(warehouseId, warehouseName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sensorManager comes from the base activity and may be null, in which case shake
        // detection stays off.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            // Unregistering in onStop stops shake events while the screen is not visible.
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * 摇一摇操作
     */
    public void sharkAction() {
        // Opens the help page at the purchase-report module.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Buy);
        startActivity(intent);
    }
}
