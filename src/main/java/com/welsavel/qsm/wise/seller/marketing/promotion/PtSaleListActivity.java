/*
 * Shows a paged list of package (套餐) sale records and lets the user narrow it with a keyword
 * (typed or scanned), a sort selector, and a sliding filter menu holding a start date, an end date
 * and an operator. onCreate reads the intent extras and then calls initViews, which builds the
 * menu and wires every listener, and then query, which sends the request through
 * FinanacialManagementBusiness.queryPtSales. Responses come back in handle, which branches on the
 * action name: it appends rows, shows a total, and updates row or config state. searchKey,
 * searchState, the four sort-order fields and the inherited isSearching flag are shared state that
 * the listeners write and query or onSearchAction read. A sensor listener feeds messageHandler,
 * which can open a help page.
 */
package com.welsavel.qsm.wise.seller.marketing.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SalePayBusiness;
import com.welsavel.qsm.wise.seller.event.ShowRedDotEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  @description: 套餐销售明细Activity
 */

public class PtSaleListActivity extends BaseListActivity {

    /**
     * saleBusiness.
     */
    SaleAndStorageBusiness saleBusiness = null;
    /**
     * commonBusiness.
     */
    CommonBusiness commonBusiness = null;
    /**
     * classType.
     */
    String classType = "";
    /**
     * saleBarCode.
     */
    String saleBarCode = "";
    /**
     * financeBusiness.
     */
    FinanacialManagementBusiness financeBusiness = null;
    /**
     * showSaleCount.
     */
    public static String showSaleCount = "0";
    /**
     * saleList.
     */
    JSONArray saleList = new JSONArray();
    /**
     * et_key
     */
    public EditText et_key;
    /**
     * searchKey.
     */
    private String searchKey = "";
    /**
     * 默认为按照销售日期降序
     */
    private String dateSortOrder = "desc";

    /**
     * 按单号排序
     */
    private String noSortOrder;

    /**
     * 按客户名称排序
     */
    private String clientSortOrder;

    /**
     * 按销售金额排序
     */
    private String amountSortOrder;
    /**
     * 排序
     */
    private String[] rankState;

    /**
     * 搜索菜单.
     */
    private View menuView = null;
    /**
     * needSend.
     */
    private boolean needSend = false;
    /**
     * 是否是从推送消息进来的
     */
    private boolean pushed = false;
    /**
     * 是否可以执行推送业务
     */
    private boolean pushEditable = false;
    /**
     * 套餐Id
     */
    private String ptId = "";
    /**
     * 搜索状态
     */
    private String searchState = "0";
    /**
     * 搜索标记
     */
    private boolean pendingReload = false;
    /**
     * sob待机标记
     */
    private boolean pendingSobQuery = false;
    /**
     * 收银台。
     */
    private SalePayBusiness payBusiness = null;
    /**
     * 默认状态
     */
    private String defaultState = "0";

    /**
     * One listener is shared by the menu's finish container and its finish button. It marks the
     * search as coming from the filter menu and reloads.
     */
    private View.OnClickListener finishClickListener = v -> onRefreshClick(v);

    /**
     * 列表加载后的延时消息，不做处理.
     */
    private Handler uiHandler = new Handler() {
        // Overriding dispatchMessage rather than handleMessage swallows both plain messages and
        // posted Runnables, so the delayed message sent after each list load does nothing.
        @Override
        public void dispatchMessage(Message msg) {
        }
    };

    /**
     * 关闭订单时使用的订单Id
     */
    private String orderId = "";

    /**
     * Receives messages from the JoyinWiseSensorEventListener created in onCreate. Only event code
     * 10 is acted on; every other code is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.what;
            if (event == 10) {
                // The inherited IsOpenHelpPage flag stops a new help page from being started while
                // the flag is set.
                if (!IsOpenHelpPage) {
                    sharkAction();
                }
            }
        }
    };

    /**
     * onRefreshClick description: 完成按钮
     */
    private void onRefreshClick(View view) {
        // searchState "1" is sent as the second argument of queryPtSales. The keyword search and
        // the emptied-box path both reset it to "0", so the value records which control started
        // the search.
        searchState = "1";
        reLoad();
    }

    /**
     * onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras must be read before query, because query sends ptId. menuView exists only
        // after initViews, so the operator_user lookup has to come after it.
        super.onCreate(savedInstanceState);
        // Passing messageHandler routes the listener's events back to the handler above.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        classType = this.getIntent().getStringExtra("classType");
        saleBarCode = this.getIntent().getStringExtra("SaleBarCode");
        needSend = this.getIntent().getBooleanExtra("needSend", false);
        financeBusiness = new FinanacialManagementBusiness(this);
        // Without a PTId extra, ptId stays "" and is sent to queryPtSales as is.
        if (this.getIntent().hasExtra("PTId")) {
            ptId = getIntent().getStringExtra("PTId");
        }
        initViews();
        query();
        // When the product type is 2, the operator dropdown switches to view type "4".
        if (2 == BusiUtil.getProductType()) {
            SearchDropDownView operatorUser = menuView.findViewById(R.id.operator_user);
            operatorUser.setViewType("4");
        }
    }

    /**
     * reLoad.
     */
    @Override
    public void reLoad() {
        // Clears pendingReload and then checks the menu's date range before handing off to the
        // base reload.
        pendingReload = false;

        String startDate = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
        String endDate = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();
        if (StringUtil.isStringNotEmpty(startDate) && StringUtil.isStringNotEmpty(endDate)) {
            // The dates are compared as text, which gives chronological order only when both use
            // the same fixed-width numeric format. A result of >= 1 means start sorts after end,
            // so equal dates pass and a reversed range is rejected with an alert.
            if (startDate.compareTo(endDate) >= 1) {
                alert("业务开始日期不能大于业务结束日期");
                // Resetting isSearching here matters because onSearchAction ignores keyboard
                // search actions while the flag is true.
                isSearching = false;
                return;
            }
        }
        super.reLoad();
    }

    /**
     * initViews.
     */
    private void initViews() {
        // The page size is set to APPConstants.PageMinSize, the same size query passes to
        // queryPtSales.
        nowPageSize = APPConstants.PageMinSize;
        // menuView is taken from the sliding menu inflated from pt_sale_list_menu. reLoad, query,
        // resetFilterFields, handle and onActivityResult all look up filter widgets through it.
        this.slidingMenu = this.initSlidingMenu(R.layout.pt_sale_list_menu);
        this.menuView = slidingMenu.getMenu();

        // 无销售查看权限时提示信息并退出
        if (!BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            this.finish();
        }

        // Handles entry from a push message. PushType "3" with IsOpenIO equal to 1 forwards the
        // StartDate extra to the IO out list and finishes. In every push case, pushed is set, and
        // setNoData later uses it to show a one-time toast.
        if (getIntent().hasExtra("PushType")) {
            if (getIntent().getStringExtra("PushType").equals("3") && 1 == IsOpenIO) {
                Intent intent = new Intent();
                intent.putExtra("PushType", "3");
                intent.putExtra("StartDate", BusiUtil.getValueFromIntent(getIntent(), "StartDate"));
                intent.setAction(WiseActions.IOOutList_Action);
                startActivity(intent);
                this.finish();
            }
            pushed = true;
            pushEditable = true;
            // pushEditable follows LoginActivity.IsCanEditData. When editing is not allowed, an
            // alert explains this and suggests switching the account set.
            if (!LoginActivity.IsCanEditData) {
                alert(getString(R.string.not_online_data_tip1), getString(R.string.change_new_sob), "友情提醒",
                        "确认", null, 1);
                pushEditable = false;
            } else {
                pushEditable = true;
            }
        }

        // Posted as a sticky event, so subscribers that register later still receive the
        // hide-red-dot request tagged "SaleListActivity".
        EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_HIDE_RED_DOT,
                "SaleListActivity"));
        TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
        commonBusiness = new CommonBusiness(this);
        saleBusiness = new SaleAndStorageBusiness(this);
        payBusiness = new SalePayBusiness(this);
        // The title bar's filter button opens the sliding menu through openSlidingMenu.
        titleBarView.setBtnRightSecond(R.drawable.title_filter_btn, v -> openSlidingMenu(v), "销售搜索");
        titleBarView.setTitle("套餐销售明细");
        findViewById(R.id.totalAmt).setVisibility(View.VISIBLE);

        // setAddStatesFromChildren makes the container show the pressed state of its child, so the
        // container and its button respond as one control.
        LinearLayout searchFinishBtn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        searchFinishBtn.setOnClickListener(finishClickListener);
        searchFinishBtn.setAddStatesFromChildren(true);
        Button finishBtn = (Button) menuView.findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(finishClickListener);

        /**************** start 此区域为搜索区域的代码 ********************/
        LinearLayout llSearch = (LinearLayout) this.findViewById(R.id.ll_search);
        llSearch.setAddStatesFromChildren(true);
        // SelectRank calls applyRankState whenever the user picks a sort, and that reloads the
        // list.
        final SelectRank selectRank = findViewById(R.id.select_rank);
        selectRank.setSaleTxt();
        selectRank.setrank(() -> applyRankState(selectRank));

        // ll_search_rank swaps the sort bar for the search box. iv_rank swaps the two back and
        // hides the keyboard.
        findViewById(R.id.ll_search_rank).setOnClickListener(view -> showSearchBox(selectRank, llSearch, view));
        findViewById(R.id.iv_rank).setOnClickListener(view -> showRankView(selectRank, llSearch, view));

        et_key = this.findViewById(R.id.search_key);
        // When the box becomes empty, whether from btn_clear or from deleting text, the watcher
        // shows the scan button, clears searchKey, resets searchState to "0" and reloads the
        // unfiltered list. Non-empty text only swaps in the clear button; the search itself runs
        // on an IME action.
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    searchKey = "";
                    searchState = "0";
                    reLoad();
                } else {
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Keyboard search, go and enter actions run the keyword search through onSearchAction.
        et_key.setOnEditorActionListener((textView, i, keyEvent) -> onSearchAction(textView, i, keyEvent));
        this.findViewById(R.id.btn_clear).setOnClickListener(view -> clearSearchText(view));
        this.findViewById(R.id.btn_bar).setOnClickListener(view -> startScan(view));
        // The menu's clear button only empties the filter fields; no reload happens until finish
        // is pressed.
        menuView.findViewById(R.id.clear_btn).setOnClickListener(v -> onClearFilterClick(v));
    }

    private void openSlidingMenu(View v) {
        // Clearing focus and hiding the soft keyboard first keeps the keyboard from covering the
        // menu.
        et_key.clearFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
        slidingMenu.showMenu();
    }

    private void applyRankState(SelectRank selectRank) {
        // rankState must hold at least four entries, in the order date, number, client, amount.
        // query uses the first non-empty one, so a state of ["", "asc", "", ""] sorts by
        // BusinessNo ascending.
        rankState = selectRank.getstate();
        dateSortOrder = rankState[0];
        noSortOrder = rankState[1];
        clientSortOrder = rankState[2];
        amountSortOrder = rankState[3];
        reLoad();
    }

    private void showSearchBox(SelectRank selectRank, LinearLayout llSearch, View v) {
        selectRank.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
        // The search box is made focusable before requestFocus so that the soft keyboard can
        // attach to it.
        et_key.setFocusable(true);
        et_key.setFocusableInTouchMode(true);
        et_key.requestFocus();
        AndroidUtil.showSoftInputFromWindow(this);
    }

    private void showRankView(SelectRank selectRank, LinearLayout llSearch, View v) {
        selectRank.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.GONE);
        AndroidUtil.hideSoftInputFromWindow(this);
    }

    private boolean onSearchAction(TextView textView, int i, KeyEvent keyEvent) {
        // Accepts search, go and IME_NULL (a hardware enter). The action is ignored while
        // isSearching is true, so repeated presses do not send duplicate requests. handle clears
        // the flag on any response, and reLoad clears it on a bad date range.
        if ((i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL || i == EditorInfo.IME_ACTION_GO)
                && !isSearching) {
            searchKey = et_key.getText().toString();
            searchState = "0";
            isSearching = true;
            reLoad();
        }
        // Returning false leaves the key event unconsumed, so default editor handling still runs.
        return false;
    }

    private void clearSearchText(View view) {
        // Emptying the text fires the text watcher, and the watcher performs the reload.
        et_key.setText("");
    }

    private void startScan(View view) {
        // Launches the scanner with request code 0. The result returns through onActivityResult.
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint", "请扫描 单据编号");
        intent.putExtra("Searchkey", true);
        this.startActivityForResult(intent, 0);
    }

    /**
     * onClearFilterClick description: 重置筛选条件
     */
    private void onClearFilterClick(View view) {
        // Only clears the fields. The list keeps its current rows until the next reload.
        resetFilterFields();

    }

    /**
     * 清空筛选条件
     */
    private void resetFilterFields() {
        ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText("");
    }

    /**
     * 接收扫描返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent is ignored. resultCode 222 is checked before the request code, so a
        // Barcode result is used whatever request produced it. Request 0 needs RESULT_OK and reads
        // SCAN_RESULT. Request 4 fills the operator dropdown with the returned Id and Name.
        if (data != null) {
            if (resultCode == 222) {
                String barCodeString = data.getStringExtra("Barcode");
                // setText fires the text watcher first. For a non-empty code the watcher only
                // swaps buttons, and the explicit reLoad below runs the search.
                et_key.setText(barCodeString);
                searchKey = this.et_key.getText().toString();
                reLoad();
            } else if (requestCode == 0) {
                if (resultCode == Activity.RESULT_OK) {
                    String resultString = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(resultString);
                    searchKey = this.et_key.getText().toString();
                    reLoad();
                }
            } else if (4 == requestCode) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.operator_user))
                            .setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            }
        }
    }

    @Override
    public int getLayout() {
        // The list screen inflates the sale_list layout, and the sliding filter menu comes from
        // pt_sale_list_menu.
        return R.layout.sale_list;
    }

    /**
     * Stores the account-set state in the inherited state field. The sale-add screen opens only if
     * canChangeStore approves that state.
     */
    public void getSOBState(BusinessData bd) throws JSONException {
        state = bd.getData().getInt(BusinessData.PARAM_DATA);
        if (canChangeStore()) {
            Intent intent = new Intent();
            intent.setAction(WiseActions.SaleAdd_Action);
            intent.putExtra("isFromList", true);
            startActivity(intent);
        }
    }

    /**
     * query.
     */
    @Override
    public void query() {
        try {
            // The filters are read fresh from the menu on every query, so changes made in the menu
            // take effect on the next load of any page.
            String readableStart = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
            String readableEnd = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();
            String operateUserId = ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).getSelectValue();
            String rankField = "";
            String rankOrder = "";
            // The first non-empty order wins, in the sequence date, number, client, amount.
            // dateSortOrder starts as "desc", so the first load sorts by BusinessDate descending
            // until SelectRank changes it.
            if (StringUtil.isStringNotEmpty(dateSortOrder)) {
                rankField = "BusinessDate";
                rankOrder = dateSortOrder;
            } else if (StringUtil.isStringNotEmpty(noSortOrder)) {
                rankField = "BusinessNo";
                rankOrder = noSortOrder;
            } else if (StringUtil.isStringNotEmpty(clientSortOrder)) {
                rankField = "ClientName";
                rankOrder = clientSortOrder;
            } else if (StringUtil.isStringNotEmpty(amountSortOrder)) {
                rankField = "SaleAmt";
                rankOrder = amountSortOrder;
            }
            // The keyword is trimmed before sending. curPageIndex comes from the base list, and
            // the page size matches the one set in initViews.
            financeBusiness.queryPtSales(ptId, searchState, searchKey.trim(), readableStart, readableEnd, operateUserId,
                    curPageIndex, APPConstants.PageMinSize, rankField, rankOrder);
        } catch (JSONException e) {
            // A JSONException is only printed, and the base query below still runs.
            e.printStackTrace();
        }
        super.query();
    }

    /**
     * handle.
     */
    @SuppressWarnings("null")
    @Override
    public void handle(Object sender, MessageType action) {
        // Only BusinessData senders are handled. Successful responses are routed by action name;
        // failures choose between a retry prompt, a toast, silence or a dialog.
        try {
            if (sender instanceof BusinessData) {
                BusinessData bd = (BusinessData) sender;
                // 业务操作成功
                if (bd.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("FinanacialManagementBusiness.ACT_QueryPtDetailList".equals(bd.getActionName())) {
                        // When sorting by date, addData receives the sale-date key as its second
                        // argument; for any other sort it receives "".
                        if (StringUtil.isStringNotEmpty(dateSortOrder)) {
                            addData(bd, PtSaleListDataAdapter.PARAM_StrSaleDate);
                        } else {
                            addData(bd, "");
                        }
                        // The total covers only the rows in this response's Data array whose
                        // WriteBack is "0". For example, amounts 100, 30 and 50 with WriteBack
                        // values 0, 1 and 0 give a total of 150.
                        JSONArray products = bd.getData().getJSONArray("Data");
                        double totalCost = 0;
                        if (products.length() > 0) {
                            for (int i = 0; i < products.length(); i++) {
                                if (products.getJSONObject(i).get("WriteBack").toString().equals("0")) {
                                    totalCost += StringUtil.strToDouble(products.getJSONObject(i).getString("SaleAmt"));
                                }
                            }
                            ((TextView) findViewById(R.id.totalAmt))
                                    .setText("合计："
                                            + StringUtil.parseMoneySplitView(StringUtil.doubleToString(totalCost), MoneyDecimalDigits));
                            // The sale count row is hidden in both branches; only the total is
                            // shown.
                            findViewById(R.id.ll_sale_count).setVisibility(View.GONE);
                        } else {
                            ((TextView) findViewById(R.id.totalAmt))
                                    .setText("合计：" + StringUtil.parseMoneySplitView("0", MoneyDecimalDigits));
                            findViewById(R.id.ll_sale_count).setVisibility(View.GONE);
                        }
                        // Moves focus to a placeholder view, so the search box loses it after
                        // results arrive.
                        findViewById(R.id.request_focus).requestFocus();
                        // Closes the filter menu if it is still open, so the results are visible
                        // after pressing finish.
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                        // Clears the in-flight flag and keeps the latest page's raw JSON in
                        // saleList.
                        isSearching = false;
                        saleList = products;
                        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), 500);
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(bd.getActionName())) {
                        // When pendingSobQuery is set, the response goes to getSOBState and the
                        // flag is cleared. Otherwise only the state value is refreshed.
                        if (pendingSobQuery) {
                            getSOBState(bd);
                            pendingSobQuery = false;
                        } else {
                            state = bd.getData().getInt(BusinessData.PARAM_DATA);
                        }
                    } else if ("ACT_RealTime_IO".equals(bd.getActionName())) {
                        JSONObject data = bd.getData().getJSONObject("Data");
                        // Updates the shared IsOpenIO setting, which initViews reads when handling
                        // a push. A value of 0 hides the menu's IO state row.
                        if (data.getString("ConfigCode").equals("IsOpenIO")) {
                            BaseActivity.IsOpenIO = data.getInt("ConfigValue");
                        }
                        if (BaseActivity.IsOpenIO == 0) {
                            menuView.findViewById(R.id.io_state).setVisibility(View.GONE);
                        }
                    } else if ("ACT_isSaleReturnAll".equals(bd.getActionName())) {
                        JSONObject jsonObject = bd.getData().getJSONObject("Data");
                        // If everything has already been returned, a toast is shown. Otherwise the
                        // SaleId is passed back with result code 1 and the screen closes.
                        if (jsonObject.getBoolean("IsReturnAll")) {
                            AndroidUtil.showToastMessage(this, "出库的商品已全部退货。", Toast.LENGTH_LONG);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(WiseActions.SaleReturnAdd_Action);
                            intent.putExtra("SaleId", jsonObject.getString("SaleId"));
                            setResult(1, intent);
                            finish();
                        }
                    } else if (SalePayBusiness.ACT_QueryBillStateByBillId.equals(bd.getActionName())) {
                        JSONObject jsonObject = bd.getData().getJSONObject("Data");
                        String billId = jsonObject.getString("BusinessId");
                        // Matches the row by SaleId without regard to case, and stops at the first
                        // match. Statuses -1 and 2 are both stored as "-1", while any other status
                        // is stored as its number, so 2 becomes "-1" and 1 becomes "1".
                        int status = jsonObject.getInt("OrderStatus");
                        int length = listData.size();
                        for (int i = 0; i < length; i++) {
                            if (listData.get(i).containsKey("SaleId")
                                    && billId.toLowerCase()
                                    .equals(listData.get(i).get("SaleId").toString().toLowerCase())) {
                                if (-1 == status || 2 == status) {
                                    listData.get(i).put(PtSaleListDataAdapter.PARAM_PayOrderStatus, "-1");
                                } else {
                                    listData.get(i).put(PtSaleListDataAdapter.PARAM_PayOrderStatus, "" + status);
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else if (SalePayBusiness.ACT_QueryBillStateByBillIdForWriteBack.equals(bd.getActionName())) {
                        JSONObject jsonObject = bd.getData().getJSONObject("Data");
                        // Status -1 means the order can be closed, so closeOrder is sent with its
                        // id, which is also kept in orderId. Any other status gets a toast saying
                        // it is already paid.
                        int status = jsonObject.getInt("OrderStatus");
                        orderId = jsonObject.getString("BusinessId");
                        if (-1 == status) {
                            payBusiness.closeOrder(JoyinWiseApplication.sale_pay_url, orderId);
                        } else {
                            AndroidUtil.showToastMessage(this.baseContext, "当前订单已支付,不能进行关闭操作.", Toast.LENGTH_LONG);
                        }
                    }
                } else {
                    // Only a timeout on ACT_Sale_QuerySales offers a retry. A write-back failure
                    // whose message contains "锁" shows as a toast, the bill-state and IO config
                    // queries fail silently, and every other failure opens a dialog.
                    if ("SaleAndStorageBusiness.ACT_Sale_QuerySales".equals(bd.getActionName())
                            && BusinessData.TimeOutCode.equals(bd.getData().getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, which) ->
                                        onTimeoutRetry(dialog, which),
                                (dialog, which) -> onDialogDismiss(dialog, which));
                    } else {
                        String messageString = bd.getData().getString(BusinessData.RP_Message);
                        if ("ACT_Sale_WriteBackSale".equals(bd.getActionName()) && messageString.contains("锁")) {
                            AndroidUtil.showToastMessage(this, messageString, Toast.LENGTH_LONG);
                        } else {
                            if (SalePayBusiness.ACT_QueryBillStateByBillId.equals(bd.getActionName())
                                    || "ACT_RealTime_IO".equals(bd.getActionName())) {
                                // 这两类请求失败时不弹出提示
                            } else {
                                this.sendMessageToActivity(messageString, MessageType.SHOW_DIALOG);
                            }
                        }
                    }
                    // Every failure path clears both flags, so a failed request neither blocks the
                    // next search nor leaves a store-state query pending.
                    pendingSobQuery = false;
                    isSearching = false;
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onTimeoutRetry(DialogInterface dialog, int which) {
        // The retry shows the list again, hides the empty view, and refreshes through the
        // inherited onRefresh.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * Cancelling the timeout prompt does nothing.
     */
    private static void onDialogDismiss(DialogInterface dialog, int which) {
    }

    /**
     * getListDataAdapter.
     */
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // The adapter wraps the inherited listData, so changes handle makes to those maps appear
        // after notifyDataSetChanged.
        return new PtSaleListDataAdapter(this, listData);
    }

    /**
     * initListItemKey.
     */
    @Override
    public void initListItemKey() {
        // Registers the field names that list rows carry. onItemClick reads BusiUserId,
        // CreateUserId, BranchId, BusinessType, SaleId, WriteBack and SaleNo by these names.
        listItemKey.add(PtSaleListDataAdapter.PARAM_SaleNo);
        listItemKey.add(PtSaleListDataAdapter.PARAM_SaleId);
        listItemKey.add(PtSaleListDataAdapter.PARAM_ClientName);
        listItemKey.add(PtSaleListDataAdapter.PARAM_ClientId);
        listItemKey.add(PtSaleListDataAdapter.PARAM_StrDiscountAmt);
        listItemKey.add(PtSaleListDataAdapter.PARAM_StrDiscountRate);
        listItemKey.add(PtSaleListDataAdapter.PARAM_StrSaleDate);
        listItemKey.add(PtSaleListDataAdapter.PARAM_SaleDate);
        listItemKey.add(PtSaleListDataAdapter.PARAM_StrCreateDate);
        listItemKey.add(PtSaleListDataAdapter.PARAM_StrReceAmt);
        listItemKey.add(PtSaleListDataAdapter.PARAM_SaleUserName);
        listItemKey.add(PtSaleListDataAdapter.PARAM_StrSaleAmt);
        listItemKey.add(PtSaleListDataAdapter.PARAM_WriteBack);
        listItemKey.add(PtSaleListDataAdapter.PARAM_BillState);
        listItemKey.add(PtSaleListDataAdapter.PARAM_StrProductName);
        listItemKey.add(PtSaleListDataAdapter.PARAM_FAReceAmt);
        listItemKey.add(PtSaleListDataAdapter.PARAM_IOState);
        listItemKey.add(PtSaleListDataAdapter.PARAM_AccountType);
        listItemKey.add(PtSaleListDataAdapter.PARAM_PayOrderStatus);
        listItemKey.add(PtSaleListDataAdapter.PARAM_ProductCount);
        listItemKey.add(BusinessData.PARAM_UserName);
        listItemKey.add("CreateDate");
        listItemKey.add(PtSaleListDataAdapter.PARAM_SaleAmt);
        listItemKey.add("IsRealTimeIO");
        listItemKey.add("IsPrint");
        listItemKey.add("ClientIsStop");
        listItemKey.add("BusiUserId");
        listItemKey.add("CreateUserId");
        listItemKey.add("BusinessType");
        listItemKey.add("BusiUserId");
        listItemKey.add("CreateUserId");
        listItemKey.add("BranchId");
    }

    /**
     * onItemClick.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

        // Taps are ignored during a refresh, and taps on a position past listData are ignored too.
        if (getIsRefreshing()) {
            return;
        }

        if (position >= listData.size()) {
            return;
        }

        // The user's right to view another person's bill is checked from the row's business user,
        // creator and branch before anything opens.
        boolean canLook = BusiUtil.getLocalUserCanLookOtherBill(listData.get(position).get("BusiUserId").toString(),
                listData.get(position).get("CreateUserId").toString(), listData.get(position).get("BranchId").toString());
        if (!canLook) {
            AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill), Toast.LENGTH_LONG);
            return;
        }

        String businessType = listData.get(position).get("BusinessType").toString();
        if (listData.get(position).containsKey(PtSaleListDataAdapter.PARAM_SaleId)) {
            Object id = listData.get(position).get(PtSaleListDataAdapter.PARAM_SaleId);
            // 跳转至销售详情
            Intent intent = new Intent();
            // BusinessType "4" opens the return detail page, with routerPara built by string
            // concatenation: an id abc becomes {"returnId": "abc"}. Any other type opens the sale
            // detail page. Both pass CanPay true and CanOperate false.
            if (businessType.equals("4")) {
                intent.putExtra("BusiType", 8);
                intent.setAction(WiseActions.H5WebActivity_Action);
                intent.putExtra("IndexPath", "/bill/salereturn/detail");
                intent.putExtra("routerName", "bill_salereturn_detail");
                intent.putExtra("routerPara", "{\"returnId\": \"" + id.toString() + "\"}");
                intent.putExtra("ReturnId", id.toString());
            } else {
                intent.putExtra("BusiType", 7);
                intent.setAction(WiseActions.H5WebActivity_Action);
                intent.putExtra("IndexPath", "/bill/sale/detail");
                intent.putExtra("SaleId", id.toString());
            }
            intent.putExtra("CanPay", true);
            intent.putExtra("WriteBack", listData.get(position).get(PtSaleListDataAdapter.PARAM_WriteBack).toString());
            intent.putExtra("SaleNo", listData.get(position).get(PtSaleListDataAdapter.PARAM_SaleNo).toString());
            intent.putExtra("CanOperate", false);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the menu is showing, Back closes the menu instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNoData(boolean isNoData) {
        // The push notice appears once: pushed is cleared after the first empty result.
        if (isNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
            if (pushed) {
                AndroidUtil.showToast("您来晚一步，消息已被处理过了");
                pushed = false;
            }
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for accelerometer updates on resume, but only when the inherited sensorManager
        // exists.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            // 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {// 取消监听器
            // Unregistering in onStop means no sensor messages reach messageHandler while the
            // screen is hidden.
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    public void sharkAction() {
        // Opens the help page for the Sale_List module.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Sale_List);
        startActivity(intent);
    }
}
