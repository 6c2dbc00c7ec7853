/*
 * Shows a paged, filterable stock list with a total amount and a total quantity, and opens a
 * per-product in/out statistics screen when a row is tapped. On create the activity builds its
 * views, then asks SaleAndStorageBusiness for the real-time IO setting. handle() receives each
 * reply by action name: the ACT_RealTime_IO reply stores IsOpenIO and calls queryIsOpenSn, and the
 * ACT_Config_Sn reply stores isOpenSn and runs the first query(). Filters live in the sliding-menu
 * controls, the search key in the static SearchKey, and the sort and date range in fields; query()
 * reads all of them on every request. reLoad() restarts from page one, and results come back
 * through handle(), which fills the totals and hands the product list to addData.
 */
package com.obbedor.wise.seller.order.stock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.ChooseTime;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SearchRemarkEditText;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.StockStateListAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品库存
 *
 */
public class OrderStockQueryActivity extends BaseListActivity
{
    /**
     * Static, so it outlives the activity instance. query() trims and sends it, and the editor,
     * the scanner result and the clear button set it. onDestroy empties it.
     */
    public static String SearchKey = "";
    /**
     * Static copy of the total-type selection, refreshed from the total_type control on every
     * successful list reply. Empty or "0" means the cost total; any other value means the
     * retail-price total.
     */
    public static String totalShowType = "0";
    public EditText et_key;
    SaleAndStorageBusiness saleAndStorageBusiness = null;

    /**
     * Receives messages from the JoyinWiseSensorEventListener built in onCreate. A SENSOR_SHAKE
     * opens the help page only while IsOpenHelpPage is false; a shake while that flag is set does
     * nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                    if (!IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
            }
        }
    };
    /**
     * Menu id checked against the view permission in initView; without that permission a toast is
     * shown and finish() is called.
     */
    private String permMenuId = "100305";
    private View menuView = null;

    private String[] rankState;
    /**
     * Sort directions are set from the SelectRank state. query() uses the first non-empty one in
     * the order create date, product name, available stock, stock amount, so this "desc" default
     * makes the first request sort by CreateDate descending.
     */
    private String createDateOrder = "desc";
    private String productNameOrder;
    private String availableStockOrder;
    private String stockAmtOrder;
    /**
     * Sent with every query as the no-edit flag. initView sets it to "1" when
     * LoginActivity.IsCanEditData is false.
     */
    private String noEditFlag = "0";
    private SelectRank selectRank;
    /**
     * Calendars of the last range taken from the chooser on a finish click; types 3 and 4 build
     * their month captions from startCalendar.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    private ChooseTime chooseTime = null;

    /**
     * Range strings in "yyyy-MM-dd" form, sent with every query and passed to the statistics
     * screen. Both start empty.
     */
    private String startDate = "";

    private String endDate = "";

    /**
     * Caption of the chosen range, passed as "Duration" to the statistics screen. It starts as the
     * all-time caption, which matches chooseTime.initData(5).
     */
    private String durationText = "全部时间";


    /**
     * True only while the chooser type is 5. It decides whether the fourth sort column and the
     * llBtn row are shown.
     */
    private boolean isAllTime = true;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must exist before onResume, which registers it with the accelerometer.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);

        // initView must run first: the reply chain started by loadRealTimeIO ends in query(),
        // which reads the menu controls that initView sets up.
        initView();
        loadRealTimeIO();
    }

    private void initView() {
        // Starting page size for the base list. Each query itself asks for
        // APPConstants.PageMiddleSize rows.
        nowPageSize = APPConstants.PageMinSize;
        slidingMenu = initSlidingMenu(R.layout.sliding_order_stock_query);

        menuView = slidingMenu.getMenu();

        if(!BusiUtil.getPermByMenuId(permMenuId, BusiUtil.PERM_VIEW))
        {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
            finish();
        }
        if (!LoginActivity.IsCanEditData) {
            noEditFlag = "1";
        }
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);

        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitle("库存查询");
        // Product type 1 shows branches. For a user outside the system branch without
        // Perm_LookOtherBranch, the branch picker is hidden but preset to their own branch, and
        // the warehouse picker is limited to that branch, so every query is scoped to it. Types 0
        // and 51 hide only the branch picker; any other type hides both the branch and warehouse
        // pickers.
        if (1 == BusiUtil.getProductType()) {
            if (!UserLoginInfo.getInstances().getIsSysBranch() &&
                    !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch)) {
                menuView.findViewById(R.id.branch).setVisibility(View.GONE);
                ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText
                        (UserLoginInfo.getInstances().getBranchId(),
                                UserLoginInfo.getInstances().getBranchName());

                ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).setBranchId
                        (UserLoginInfo.getInstances().getBranchId());

            } else {
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
                // With the picker visible, a user who may see other branches but is not in the
                // system branch starts on their own branch and can change it. A system-branch user
                // starts with no branch preset here.
                if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch) && !UserLoginInfo.getInstances().getIsSysBranch()) {
                    ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText
                            (UserLoginInfo.getInstances().getBranchId(),
                                    UserLoginInfo.getInstances().getBranchName());
                }
            }
        } else if (BusiUtil.getProductType() == 0 || 51 == BusiUtil.getProductType()) {
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
        } else {
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
            menuView.findViewById(R.id.warehouse).setVisibility(View.GONE);
        }

        // The serial-state filter is always hidden. query() still reads it, and onActivityResult
        // can fill it for request 101.
        SearchDropDownView serialStateView = (SearchDropDownView) menuView.findViewById(R.id.serial_state);
        serialStateView.setVisibility(View.GONE);

        titleBarView.setBtnRightFirst(R.drawable.title_filter_btn,
                v -> showFilterMenu(v)
                ,"高级搜索");

        final LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setAddStatesFromChildren(true);

        selectRank = this.findViewById(R.id.select_rank);

        // Offline mode hides sort columns 1 and 3. The same two are hidden when the user lacks
        // view permission on menu "100305".
        if(!BusiUtil.isOnlinePattern())
        {
            selectRank.setViewGone(1);
            selectRank.setViewGone(3);
        }

        selectRank.setNumTxt("名称");
        selectRank.setNameTxt("库存量");
        selectRank.setPriceTxt("库存额");
        if(!BusiUtil.getPermByMenuId("100305", BusiUtil.PERM_VIEW))
        {
            selectRank.setViewGone(3);
            selectRank.setViewGone(1);
        }
        // Each sort tap copies the four directions from the SelectRank state array (index 0 create
        // date, 1 name, 2 available stock, 3 stock amount) and reloads from page one. For example,
        // state {"", "asc", "", ""} makes query() send ProductName with "asc".
        selectRank.setrank(() -> {
            rankState = selectRank.getstate();
            createDateOrder = rankState[0];//升序还是降序
            productNameOrder = rankState[1];
            availableStockOrder = rankState[2];
            stockAmtOrder = rankState[3];
            reLoad();
        });

        // The rank bar and the search row replace each other. One view opens the search row with
        // the keyboard; the other brings the rank bar back without clearing SearchKey.
        findViewById(R.id.ll_search_rank).setOnClickListener(v -> showSearchLayout(ll_search, v));
        findViewById(R.id.iv_rank).setOnClickListener(v -> hideSearchLayout(ll_search, v));

        //查询
        et_key = (EditText) findViewById(R.id.search_key);
        et_key.setHint("请输入商品名称/编号/规格/属性/条形码");
        // Search, unspecified and go actions all start a search. isSearching stays true until
        // handle() processes a reply, so repeated presses before then send no extra queries.
        // Returning false leaves the event unconsumed.
        et_key.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                    || actionId == EditorInfo.IME_ACTION_GO) {
                if(!isSearching) {
                    isSearching = true;
                    SearchKey = et_key.getText().toString();
                    reLoad();
                }
            }
            return false;
        });
        et_key.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // An emptied field swaps the clear button back to the scan button and reloads with
                // no key, so deleting the text by hand shows the unfiltered list again.
                if (StringUtil.isStringEmpty(et_key.getText().toString())
                        && et_key.getText().toString().length() <= 0) {
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
                    SearchKey = "";
                    reLoad();
                } else {
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clear empties the field and the key, then reloads. The scan button starts the scanner
        // with request code 0, and its result is handled in onActivityResult.
        findViewById(R.id.btn_clear_search).setOnClickListener(v -> onClearSearchClick(v));
        //二维码扫描功能
        findViewById(R.id.btn_bar).setOnClickListener(v -> onScanClick(v));

        //设置开始时间和结束时间范围选择
        final LinearLayout ll_finish_btn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        // The finish button and the row around it share one listener, so a tap on either applies
        // the menu filters. setAddStatesFromChildren lets the row show the button's pressed state.
        ll_finish_btn.setOnClickListener(finishClickListener);
        ll_finish_btn.setAddStatesFromChildren(true);
        Button finishBtn = (Button) menuView.findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(finishClickListener);

        menuView.findViewById(R.id.clear_btn).setOnClickListener(v -> onResetClick(v));

        chooseTime = (ChooseTime) menuView.findViewById(R.id.choose_time);
        // Starts the chooser at 5, the type that finishClickListener treats as all time, which
        // matches the initial durationText and isAllTime. Today and yesterday are hidden as
        // choices.
        chooseTime.initData(5);
        chooseTime.hideToday();
        chooseTime.hideYesterday();
        // Offline mode has no date range and no total-type choice, and it hides the bottom-right
        // total. The stock count row is turned horizontal, with the label at the left and the
        // number at the right. Each gets zero width and an 80-pixel outer margin.
        if (!BusiUtil.isOnlinePattern()) {
            chooseTime.setVisibility(View.GONE);
            findViewById(R.id.ll_bottom_right).setVisibility(View.GONE);
            menuView.findViewById(R.id.total_type).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ll_stock_count)).setOrientation(LinearLayout.HORIZONTAL);
            TextView stockCountname=((TextView) findViewById(R.id.stockCountname));
            stockCountname.setGravity(Gravity.LEFT|Gravity.CENTER);
            LinearLayout.LayoutParams  layoutParams=(LinearLayout.LayoutParams) stockCountname.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(80, 0, 0, 0);
            stockCountname.setLayoutParams(layoutParams);
            TextView textView = ((TextView) findViewById(R.id.stockCount));
            textView.setGravity(Gravity.RIGHT|Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams2.width = 0;
            layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams2.setMargins(0, 0, 80, 0);
            textView.setLayoutParams(layoutParams2);
            findViewById(R.id.ll_middle_line).setVisibility(View.GONE);

        } else {
            // Online mode starts the total type at "0", the cost total, which is the same value
            // resetFilters restores.
            chooseTime.setVisibility(View.VISIBLE);
            SearchDropDownView totalType = (SearchDropDownView) menuView.findViewById(R.id.total_type);
            totalType.setText("0", "库存总额合计");
        }
    }

    /**
     * 日期选择完成监听器
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The dates are fixed-width, zero-padded "yyyy-MM-dd" strings, so comparing them as
            // text gives calendar order. A custom start later than its end shows an alert and
            // returns before anything is taken from the chooser, so the list keeps its range.
            if (chooseTime.isSelfDefineStartAfterEnd())
            {
                alert(getString(R.string.date_tip));
                return;
            }
            // Saved so that a rejected custom range can restore the query strings.
            final String prevStartDate = startDate, prevEndDate = endDate;
            startCalendar = chooseTime.startTime;
            endCalendar = chooseTime.endTime;
            startDate = chooseTime.startTimeStr;
            endDate = chooseTime.endTimeStr;

            // When either date is set, sort columns 2 and 3 are hidden; when neither is set, they
            // come back.
            if (StringUtil.isStringNotEmpty(startDate) || StringUtil.isStringNotEmpty(endDate)) {
                selectRank.setViewGone(2);
                selectRank.setViewGone(3);
            } else {
                selectRank.setViewVisible(2);
                selectRank.setViewVisible(3);
            }

            // Custom dates are cleared unless the custom type 6 is chosen, so they do not linger
            // once a preset is picked.
            if (chooseTime.type != 6)
                chooseTime.clearSelfDefineTime();

            if (chooseTime.type == 1) {
                durationText = "今日(" + startDate + ")";
            } else if (chooseTime.type == 2) {
                durationText = "昨日（" + startDate + "）";
            } else if (chooseTime.type == 3) {
                // Calendar.MONTH counts from 0, so +1 gives the month as displayed; a MONTH of 0
                // is shown as month 1.
                durationText = "本月（" + startCalendar.get(Calendar.YEAR) + "年"
                        + (startCalendar.get(Calendar.MONTH) + 1) + "月）";
            } else if (chooseTime.type == 4) {
                durationText = "上个月（" + startCalendar.get(Calendar.YEAR) + "年"
                        + (startCalendar.get(Calendar.MONTH) + 1) + "月）";
            } else if (chooseTime.type == 5) {
                durationText = "全部时间";
            } else if (chooseTime.type == 6) {
                // The custom type reads its strings from the chooser's custom getters and writes
                // them back into the chooser. It then parses them into fresh calendars for both
                // the chooser and this activity.
                chooseTime.startTimeStr = chooseTime
                        .getSelfDefineStartDateStr();
                chooseTime.endTimeStr = chooseTime
                        .getSelfDefineEndDateStr();
                startDate = chooseTime.startTimeStr;
                endDate = chooseTime.endTimeStr;

                Calendar startTime = new GregorianCalendar();
                Calendar endTime = new GregorianCalendar();
                SimpleDateFormat simpleDate = new SimpleDateFormat(
                        "yyyy-MM-dd");
                Date startdate;
                try {
                    // On a ParseException the two calendars stay as created, at the current time,
                    // and only the stack trace is printed.
                    startdate = simpleDate.parse(startDate);
                    Date enddate = simpleDate.parse(endDate);
                    startTime.setTime(startdate);
                    endTime.setTime(enddate);
                    chooseTime.startTime = startTime;
                    chooseTime.endTime = endTime;
                    startCalendar = startTime;
                    endCalendar = endTime;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A custom span longer than six months is refused with a toast and no reload. The
                // previous startDate and endDate are put back, so the next query keeps the last
                // accepted range.
                if (DateUtil.getDateMonthDiffMoreThanSix(startTime, endTime)) {
                    AndroidUtil
                            .showToastMessage(
                                    OrderStockQueryActivity.this,
                                    getString(R.string.six_most_tip), 1);
                    startDate = prevStartDate;
                    endDate = prevEndDate;
                    return;
                }


                // A single-day range is captioned as today or yesterday when it matches the
                // device's current or previous date in "yyyy-MM-dd" form; otherwise it is
                // captioned as the bare date. A longer span is captioned "start~end".
                if (startDate.equals(endDate)) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    Date nowDate = new Date(calendar.getTimeInMillis());
                    String dateAll = df.format(nowDate);

                    if (startDate.equals(dateAll))
                        durationText = "今日（" + dateAll + "）";
                    else {
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.add(Calendar.DATE, -1);
                        nowDate = new Date(calendar1.getTimeInMillis());
                        dateAll = df.format(nowDate);
                        if (startDate.equals(dateAll))
                            durationText = "昨日（" + dateAll + "）";
                        else
                            durationText = startDate;
                    }

                } else {
                    durationText = startDate + "~" + endDate;
                }
            }

            // Only type 5 counts as all time; it shows llBtn and the fourth sort column. Any other
            // type hides both. In that case, if getSelected() returns 3, the first rank view is
            // clicked, which moves the sort selection there.
            if (chooseTime.type == 5) {
                isAllTime = true;
                findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
            } else {
                isAllTime = false;
                findViewById(R.id.llBtn).setVisibility(View.GONE);
            }
            if (isAllTime) {
                selectRank.getFourRankView().setVisibility(View.VISIBLE);
            } else {
                selectRank.getFourRankView().setVisibility(View.GONE);
                if (selectRank.getSelected() == 3)
                    selectRank.getFirstRankView().performClick();
            }
            // Repeated after the date checks above, which may have made column 3 visible again, so
            // offline mode keeps columns 1 and 3 hidden.
            if(!BusiUtil.isOnlinePattern())
            {
                selectRank.setViewGone(1);
                selectRank.setViewGone(3);
            }
            // Filters take effect only here. The reload sends a page-one query with the new range
            // and the current menu controls.
            reLoad();

        }
    };

    /**
     * Drops focus and hides the keyboard, so the keyboard is down while the filter menu is shown.
     */
    final void showFilterMenu(View v) {
        et_key.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
        slidingMenu.showMenu();
    }

    /**
     * The editor is made focusable, including in touch mode, before requestFocus, because
     * requestFocus only takes effect on a focusable view; then the keyboard is shown.
     */
    final void showSearchLayout(LinearLayout ll_search, View v) {
        selectRank.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        et_key.setFocusable(true);
        et_key.setFocusableInTouchMode(true);
        et_key.requestFocus();
        AndroidUtil.showSoftInputFromWindow(this);
    }

    final void hideSearchLayout(LinearLayout ll_search, View v) {
        selectRank.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        AndroidUtil.hideSoftInputFromWindow(this);
    }

    final void onClearSearchClick(View v) {
        et_key.setText("");
        SearchKey = "";
        reLoad();
    }

    /**
     * The hint and the "Searchkey" flag go to the scanner. The code comes back either as result
     * 222 with "Barcode" or as RESULT_OK with "SCAN_RESULT".
     */
    final void onScanClick(View v) {
        Intent it = new Intent(WiseActions.Scan_Action);
        it.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        it.putExtra("Searchkey", true);
        startActivityForResult(it, 0);
    }

    final void onResetClick(View v) {
        resetFilters();
    }

    /**
     * resetFilters() only clears the controls and does not reload. The cleared filters take effect
     * on the next finish click. The branch and the warehouse branch restriction are cleared as
     * well, except for a user held to their own branch, whose branch initView set stays, and
     * stop-search and show-zero go back to "0".
     */
    private void resetFilters() {
        boolean ownBranchOnly = 1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch() &&
                !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch);
        SearchDropDownView product_class = (SearchDropDownView) menuView.findViewById(R.id.branch);
        if (!ownBranchOnly)
            product_class.setText("");
        product_class = (SearchDropDownView) menuView.findViewById(R.id.product_class);
        product_class.setText("");
        product_class = (SearchDropDownView) menuView.findViewById(R.id.warehouse);
        product_class.setText("");
        if (!ownBranchOnly)
            product_class.setBranchId("");
        product_class = (SearchDropDownView) menuView.findViewById(R.id.product_stop_search);
        product_class.setText("0");
        product_class = (SearchDropDownView) menuView.findViewById(R.id.product_show_zero);
        product_class.setText("0");

        product_class = (SearchDropDownView) menuView.findViewById(R.id.serial_state);
        product_class.setText("");
        SearchRemarkEditText remarkEditText = (SearchRemarkEditText) menuView.findViewById(R.id.remark);
        remarkEditText.setText("");
        SearchDropDownView totalType = (SearchDropDownView) menuView.findViewById(R.id.total_type);
        totalType.setText("0", "库存总额合计");
        chooseTime.clearSelfDefineTime();
        chooseTime.initData(5);
    }

    /**
     * Result code 222 is checked before the request code, so a "Barcode" reply fills the key and
     * reloads whichever request produced it. Request 0 with RESULT_OK does the same with
     * "SCAN_RESULT". The other codes need non-null data and only set a menu picker: 101 serial
     * state, 2 branch, 3 warehouse, 105 product class via "ClassId" and "ClassName", and 33 total
     * type. None of these reload; the next query reads the control.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 222) {
            String Barcode = data.getStringExtra("Barcode");
            et_key.setText(Barcode);
            SearchKey = et_key.getText().toString();
            reLoad();
        } else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String resultString = data.getStringExtra("SCAN_RESULT");
                et_key.setText(resultString);
                SearchKey = et_key.getText().toString();
                reLoad();
            }
        } else if (data != null) {
            if (requestCode == 101) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.serial_state)).setText(
                            data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            } else if (2 == requestCode) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(
                            data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            } else if (3 == requestCode) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).setText(
                            data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            } else if (105 == requestCode) {
				if (data.hasExtra("ClassId")) {
					((SearchDropDownView) menuView.findViewById(R.id.product_class)).setText(
							data.getStringExtra("ClassId"), data.getStringExtra("ClassName"));
				}
			} else if (33 == requestCode) {
                ((SearchDropDownView) menuView.findViewById(R.id.total_type)).setText(
                        data.getStringExtra("Id"), data.getStringExtra("Name"));
            }
        }
    }

    /**
     * Restarts the list: a new adapter over listData, page index 1, emptied data, a hidden
     * keyboard, then a page-one query. Every filter, sort and search change ends up here.
     */
    @Override
    public void reLoad() {
        adapter = getListDataAdapter();
        listView.setAdapter(adapter);
        curPageIndex = 1;
        listData.clear();
        AndroidUtil.hideSoftInputFromWindow(OrderStockQueryActivity.this);

        query();
    }

    @Override
    public void query() {
        // inPageTime marks when the request starts; handle() sends it with the tracking record for
        // page one.
        inPageTime = DateUtil.formatDateTime(new Date());
        String branchId = ((SearchDropDownView) menuView.findViewById(R.id.branch)).getSelectValue();
        String warehouseId = ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).getSelectValue();
        String showZoroStockCount = "0";
        String IsStopSearch = ((SearchDropDownView) menuView.findViewById(R.id.product_stop_search)).getText();
        String showZeroStockCount = ((SearchDropDownView) menuView.findViewById(R.id.product_show_zero)).getText();
        String SerialStatusId = ((SearchDropDownView) menuView.findViewById(R.id.serial_state)).getSelectValue();
        SearchRemarkEditText remarkEditText = ((SearchRemarkEditText) menuView.findViewById(R.id.remark));
        String remark = remarkEditText.getText();
        String productClass = ((SearchDropDownView) menuView.findViewById(R.id.product_class)).getSelectValue();

        // Picks one sort field, the first non-empty direction among create date, name, available
        // stock and stock amount. When all four are empty, orderField and orderType go out empty.
        String orderField = "";
        String orderType = "";
        if(StringUtil.isStringNotEmpty(createDateOrder))
        {
            orderField = "CreateDate";
            orderType = createDateOrder;
        }
        else if(StringUtil.isStringNotEmpty(productNameOrder))
        {
            orderField = "ProductName";
            orderType = productNameOrder;
        }
        else if(StringUtil.isStringNotEmpty(availableStockOrder))
        {
            orderField = "availablestock";
            orderType = availableStockOrder;
        }
        else if(StringUtil.isStringNotEmpty(stockAmtOrder))
        {
            orderField = "stockamt";
            orderType = stockAmtOrder;
        }

        // Stop-search values are remapped: empty becomes "0", "1" becomes empty, and any other
        // value is sent unchanged. So the default "0" is sent as "0", and "1" is sent as an empty
        // string.
        if ("".equals(IsStopSearch))
            IsStopSearch = "0";
        if (IsStopSearch.equals("1"))
            IsStopSearch = "";

        // A show-zero value of "0" is sent as empty; any other value, such as "1", is passed
        // through.
        if (showZeroStockCount.equals("0"))
            showZoroStockCount = "";
        else
            showZoroStockCount = showZeroStockCount;

        try {
            // Each request asks for PageMiddleSize rows of page curPageIndex. The reply arrives in
            // handle() as ACT_queryStockStateData; a JSONException while building the request is
            // only printed.
            new ReportBusiness(this).queryStockStateData(productClass, SearchKey.trim(), startDate, endDate,
                    curPageIndex, APPConstants.PageMiddleSize, branchId, warehouseId, "", noEditFlag,
                    showZoroStockCount, IsStopSearch, orderField, orderType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_order_stock_query;
    }

    /**
     * Only BusinessData replies are handled, each dispatched on its action name. A JSONException
     * anywhere in the handling is printed, and the rest of that reply is dropped.
     */
    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData busiData = (BusinessData) data;
                if (busiData.getData()
                        .getBoolean(BusinessData.RP_IsSuccess)) {

                    if ("ACT_queryStockStateData".equals(busiData.getActionName())) {
                        // Clears the guard set by the search editor, so another search can be
                        // sent.
                        isSearching = false;
                        // Tracking record 1013 spans from inPageTime to now and is saved for page
                        // one only, so loading further pages adds no records.
                        if(curPageIndex <=1){//只在第一页请求埋点
                            //保存埋点查询
                            commonBusiness.saveBuriedPointRecord(1013, inPageTime,
                                    DateUtil.formatDateTime(new Date()), BusiUtil.getOperateDescByModuleId(1013));
                        }
                        JSONObject jo = busiData.getData().getJSONObject("Data");
                        // The totals default to "0", "0" and empty when the reply has no Data
                        // object.
                        String totalAmt = "0", salePriceAmt = "0", TotalAvailableStockCount = "";
                        if (jo != null) {
                            totalAmt = BusiUtil.getValue(jo, "TotalAmt");
                            salePriceAmt = BusiUtil.getValue(jo, "SalePriceAmt");
                            TotalAvailableStockCount = BusiUtil.getValue(jo, "TotalAvailableStockCount");
                        }

                        SearchDropDownView totalType = (SearchDropDownView) menuView.findViewById(R.id.total_type);
                        totalShowType = totalType.getSelectValue();
                        // An empty or "0" total type shows the cost total when Perm_CBPrice is
                        // held; any other type shows the retail-price total when Perm_LSPrice is
                        // held. Without the matching permission the amount reads "- " and its
                        // label keeps the text it had.
                        if (StringUtil.isStringEmpty(totalShowType) || "0".equals(totalShowType)) {
                            if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
                                ((TextView) findViewById(R.id.totalAmtname))
                                        .setText("库存总额合计");
                                ((TextView) findViewById(R.id.totalAmt)).setText(StringUtil.parseMoneySplitView(
                                        totalAmt,MoneyDecimalDigits));
                            } else {
                                ((TextView) findViewById(R.id.totalAmt)).setText("- ");
                            }
                        } else {
                            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                ((TextView) findViewById(R.id.totalAmtname))
                                        .setText("零售价总额合计");
                                ((TextView) findViewById(R.id.totalAmt))
                                        .setText(StringUtil.parseMoneySplitView(salePriceAmt,MoneyDecimalDigits));
                            } else {
                                ((TextView) findViewById(R.id.totalAmt)).setText("- ");
                            }
                        }

                        // The count label reads stock quantity only when IsOpenIO is 0 and
                        // multi-warehouse is off; otherwise it reads available stock.
                        if (IsOpenIO == 0 &&
                                !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                            ((TextView) findViewById(R.id.stockCountname)).setText("库存数量");
                        } else {
                            ((TextView) findViewById(R.id.stockCountname)).setText("可用库存");
                        }

                        ((TextView) findViewById(R.id.stockCount)).setText(StringUtil.getCountByUnit(
                                 TotalAvailableStockCount, "1",UserLoginInfo.getInstances().getCountDecimalDigits()));

                        JSONArray Datas = jo.getJSONArray("ProductList");

                        // The product list is stored under PARAM_DATA in the reply, where addData
                        // reads it.
                        busiData.getData().put(BusinessData.PARAM_DATA, Datas);
                        addData(busiData, "");
                        // A successful list reply closes the filter menu if it is open and hides
                        // the keyboard.
                        if (slidingMenu.isMenuShowing())
                            slidingMenu.toggle();
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_key.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                    } else if ("ACT_RealTime_IO".equals(busiData.getActionName())) {
                        // Scans the config array for ConfigCode "IsOpenIO". When several entries
                        // match, the last one wins; when none match, IsOpenIO keeps its value.
                        // Either way queryIsOpenSn follows, the next step toward the first list
                        // query.
                        JSONArray jsonArray = busiData.getData().getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0, j = jsonArray.length(); i < j; i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                if (jo.getString("ConfigCode").equals("IsOpenIO")) {
                                    IsOpenIO = jo.getInt("ConfigValue");
                                }
                            }
                        }
                        queryIsOpenSn();
                    } else if ("ACT_Config_Sn".equals(busiData.getActionName())) {
                        // ConfigValue 0 turns isOpenSn off and 1 turns it on; any other value
                        // leaves it as it was. This reply ends the start-up chain by running
                        // query().
                        int ConfigValue = busiData.getData().getJSONObject("Data").getInt("ConfigValue");
                        if (ConfigValue == 0) {
                            isOpenSn = false;
                        } else if (ConfigValue == 1) {
                            isOpenSn = true;
                        }
                        query();
                    }

                } else {
                    // A timed-out stock list query offers a retry. A failed tracking-record save
                    // is silent, and every other failure shows its message in a dialog.
                    isSearching = false;
                    if("ACT_queryStockStateData".equals(busiData.getActionName())
                            && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                                this::onRetryClick, (dialog, which) -> { });
                    }else if(!CommonBusiness.ACT_SaveBuriedPointRecord.equals(busiData.getActionName())){
                        sendMessageToActivity(busiData.getData()
                                .getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry shows the list again, hides the no-data view and refreshes through the base list.
     */
    final void onRetryClick(DialogInterface v, int i) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * 实时库存Handle参数
     */
    private void loadRealTimeIO() {
        // Starts the start-up chain, whose ACT_RealTime_IO reply is handled in handle(). If a
        // JSONException is thrown it is printed, and the chain does not start.
        try {
            saleAndStorageBusiness.queryRealTimeIO();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh adapter over the shared listData; reLoad calls this on every reload.
     */
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new StockStateListAdapter(this, listData, false);
    }

    /**
     * The row keys registered for the list. onItemClick reads most of them back from the row maps.
     */
    @Override
    public void initListItemKey() {
        listItemKey.add(StockStateListAdapter.PARAM_productamt);
        listItemKey.add(StockStateListAdapter.PARAM_salepriceamt);
        listItemKey.add(StockStateListAdapter.PARAM_inputstockcount);
        listItemKey.add(StockStateListAdapter.PARAM_outputstockcount);
        listItemKey.add(StockStateListAdapter.PARAM_productid);
        listItemKey.add(StockStateListAdapter.PARAM_productname);
        listItemKey.add(StockStateListAdapter.PARAM_productstate);
        listItemKey.add(StockStateListAdapter.PARAM_stockcount);
        listItemKey.add(StockStateListAdapter.PARAM_unitname);
        listItemKey.add(StockStateListAdapter.PARAM_productimg);
        listItemKey.add(StockStateListAdapter.PARAM_initstockcount);
        listItemKey.add(StockStateListAdapter.PARAM_productcost);
        listItemKey.add(StockStateListAdapter.PARAM_productform);
        listItemKey.add(StockStateListAdapter.PARAM_propertytext);
        listItemKey.add(StockStateListAdapter.PARAM_winstockcountstr);
        listItemKey.add(StockStateListAdapter.PARAM_woutstockcountstr);
        listItemKey.add(StockStateListAdapter.PARAM_availablestockstr);
        listItemKey.add(StockStateListAdapter.PARAM_orderstockstr);
        listItemKey.add(StockStateListAdapter.PARAM_isdecimal);
        listItemKey.add(StockStateListAdapter.PARAM_onstock);
        listItemKey.add(StockStateListAdapter.PARAM_previousperiodstockcount);
        listItemKey.add(StockStateListAdapter.PARAM_currentperiodstockcount);
        listItemKey.add(StockStateListAdapter.PARAM_OrderStock);
        listItemKey.add(StockStateListAdapter.PARAM_SNManage);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        VdsAgent.onItemClick(this, arg0, arg1, position, arg3);

        // Taps are ignored while the list is refreshing and for positions at or past
        // listData.size().
        if (getIsRefreshing())
            return;

        if (position >= listData.size())
            return;


        Intent intent = new Intent();
        String productName = BusiUtil.getValueFromMap(listData.get(position),
                StockStateListAdapter.PARAM_productname);
        String productImg = BusiUtil.getValueFromMap(listData.get(position),
                StockStateListAdapter.PARAM_productimg);
        String productId = BusiUtil.getValueFromMap(listData.get(position),
                StockStateListAdapter.PARAM_productid);
        String unitName = BusiUtil.getValueFromMap(listData.get(position),
                StockStateListAdapter.PARAM_unitname);
        String stockCount = BusiUtil.getValueFromMap(listData.get(position),
                StockStateListAdapter.PARAM_stockcount);
        // Most count fields pass through StringUtil.getStockCount before they go into the intent.
        // Name, image, id, unit, cost and amounts are sent as read.
        stockCount = StringUtil.getStockCount(stockCount);
        String productCost = BusiUtil.getValueFromMap(listData.get(position),
                StockStateListAdapter.PARAM_productcost);
        String productAmt = BusiUtil.getValueFromMap(listData.get(position),
                StockStateListAdapter.PARAM_productamt);
        String salePriceAmt = BusiUtil.getValueFromMap(listData.get(position),
                StockStateListAdapter.PARAM_salepriceamt);
        String initStockCount = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_initstockcount);
        initStockCount = StringUtil.getStockCount(initStockCount);
        String outputStockCount = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_outputstockcount);
        outputStockCount = StringUtil.getStockCount(outputStockCount);

        String inputStockCount = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_inputstockcount);
        inputStockCount = StringUtil.getStockCount(inputStockCount);

        String previousPeriodStockCount = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_previousperiodstockcount);
        previousPeriodStockCount = StringUtil.getStockCount(previousPeriodStockCount);
        String currentPeriodStockCount = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_currentperiodstockcount);
        currentPeriodStockCount = StringUtil.getStockCount(currentPeriodStockCount);
        String wInStockCountStr = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_winstockcountstr);
        wInStockCountStr = StringUtil.getStockCount(wInStockCountStr);
        String wOutStockCountStr = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_woutstockcountstr);
        wOutStockCountStr = StringUtil.getStockCount(wOutStockCountStr);
        String availableStockStr = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_availablestockstr);
        availableStockStr = StringUtil.getStockCount(availableStockStr);
        // Read with the literal key "orderstock".
        String orderStockCountStr = BusiUtil.getValueFromMap(
                listData.get(position),
                "orderstock");
        orderStockCountStr = StringUtil.getStockCount(orderStockCountStr);
        String isDecimal = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_isdecimal);
        isDecimal = StringUtil.getStockCount(isDecimal);
        String onStock = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_onstock);
        onStock = StringUtil.getStockCount(onStock);

        String form = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_productform);
        String propertyText = BusiUtil.getValueFromMap(
                listData.get(position),
                StockStateListAdapter.PARAM_propertytext);

        // Branch and warehouse come from the current menu controls, not from the row. An empty
        // warehouse name is sent as the all-warehouses caption.
        String warehouseName = ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).getText();
        String warehouseId = ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).getSelectValue();

        String branchName = ((SearchDropDownView) menuView.findViewById(R.id.branch)).getText();
        String branchId = ((SearchDropDownView) menuView.findViewById(R.id.branch)).getSelectValue();

        intent.putExtra("ProductForm", form);
        intent.putExtra("PropertyList", propertyText);
        intent.putExtra("ProductName", productName);
        intent.putExtra("ProductId", productId);
        intent.putExtra("ProductImg", productImg);
        intent.putExtra("UnitName", unitName);
        intent.putExtra("Duration", durationText);
        intent.putExtra("StartTime", startDate);
        intent.putExtra("EndTime", endDate);
        intent.putExtra("StockCount", stockCount);
        intent.putExtra("ProductCost", productCost);
        intent.putExtra("ProductAmt", productAmt);
        intent.putExtra("ProductSaleAmt", salePriceAmt);
        intent.putExtra("InitStockCount", initStockCount);
        intent.putExtra("OutputStockCount", outputStockCount);
        intent.putExtra("InputStockCount", inputStockCount);
        intent.putExtra("PreviousPeriodStockCount", previousPeriodStockCount);
        intent.putExtra("CurrentPeriodStockCount", currentPeriodStockCount);
        intent.putExtra("BranchId", branchId);
        intent.putExtra("WarehouseId", warehouseId);
        intent.putExtra("BranchName", branchName);

        intent.putExtra("WarehouseName", TextUtils.isEmpty(warehouseName) ? "全部仓库" : warehouseName);
        intent.putExtra("SOBId", "");
        intent.putExtra("WInStockCountStr", wInStockCountStr);
        intent.putExtra("WOutStockCountStr", wOutStockCountStr);
        intent.putExtra("AvailableStockStr", availableStockStr);
        intent.putExtra("OrderStockCountStr", orderStockCountStr);
        intent.putExtra("IsDecimal", isDecimal);
        intent.putExtra("OnStock", onStock);
        // IsAllTime follows the chooser's current type, with 5 meaning all time. It is sent with
        // the range strings and durationText from the last finish click.
        if (chooseTime.type == 5) {
            intent.putExtra("IsAllTime", true);
        } else {
            intent.putExtra("IsAllTime", false);
        }

        intent.setClass(this, OrderStockInOutStatisticsActivity.class);
        startActivity(intent);
    }
    /**
     * Back closes an open filter menu first and is consumed; otherwise the base class handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // SearchKey is static and would otherwise carry into the next instance, so it is emptied
        // here.
        SearchKey = "";
        super.onDestroy();
    }

    /**
     * 设置无数据提示显示
     *
     * @param flag
     */
    @Override
    public void setNoData(boolean flag) {
        // true shows the no-data view in place of the pull-down list; false swaps them back.
        if (flag) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //监听手机摇一摇动作
        if(sensorManager!=null){
            // The accelerometer listener is registered on resume and removed in onStop, so shakes
            // are only watched between those two calls.
            sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        initOfflineView();
    }
    @Override
    protected void onStop(){
        super.onStop();
        if(sensorManager!=null){
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page for the stock query module; the handler calls this on a shake.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId",HelpCenterModuleIdConstant.StockQuery_List);
        startActivity(intent);
    }
    /**
     * Exposes the date chooser, with its current type and range fields, to callers outside the
     * activity.
     */
    public ChooseTime getChooseTime() {
        return chooseTime;
    }
}
