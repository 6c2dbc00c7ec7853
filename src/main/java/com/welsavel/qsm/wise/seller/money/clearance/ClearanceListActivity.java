/*
 * Lists write-off (clearance) bills and lets the user filter, search, sort, open and void them.
 * onCreate first calls loadNextPage, which builds the sliding filter menu, the title bar, the
 * search bar and the sort bar and stores menuView; every later step reads its filter widgets from
 * menuView. Searching, sorting and filtering all end in reLoad. query then gathers the menu values
 * together with the shared fields searchKey, queryType, sortOrder, the rank values, csId and
 * isPay, and sends them through ClearanceBusiness. Responses come back to handle, which picks a
 * path by action name and appends rows or refreshes the list. Shaking the device can open a help
 * page through sensorHandler.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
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
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.ClearanceBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核销界面
 */
public class ClearanceListActivity extends BaseListActivity {

    SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Receives messages from the JoyinWiseSensorEventListener built in onCreate; only message code
     * 10 does anything, and it opens the help page.
     */
    Handler sensorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    // Skipped while a help page is already open, so repeated shakes do not stack
                    // help screens.
                    if (!BaseActivity.IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    private ClearanceBusiness clearanceBusiness = null;
    private String searchKey = "";
    public EditText et_key;
    private View menuView = null;
    /**
     * Sent as the first argument of queryClearanceList. Keyword searches from the search bar set
     * it to "1"; a filter reset or opening with a CSId extra sets it to "2".
     */
    private String queryType = "1";
    /**
     * Defaults to "desc", so the first query sorts by WODate. query checks this field before the
     * rank values, so those take effect only when the sort bar leaves it empty.
     */
    private String sortOrder = "desc";//排序方式
    /**
     * Stays empty unless the screen was opened with a CSId extra; it is passed through to the
     * query.
     */
    private String csId = "";
    private boolean isPay = false;

    /**
     * Clears only the keyword and switches to queryType "2" before reloading; the menu's filter
     * fields are kept, and clearing them is onClearFilterClick's job.
     */
    private View.OnClickListener onResetClickListener = v -> {
        searchKey = "";
        queryType = "2";
        reLoad();
    };
    /**
     * Filled by applyRank from SelectRank.getstate(): index 0 is the date order, then the client,
     * supplier and sale-amount orders.
     */
    private String[] rankState;
    private String rankClientValue;
    private String rankSupplierValue;
    private String rankSaleValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onResume runs, because onResume registers this listener with
        // sensorManager.
        sensorEventListener = new JoyinWiseSensorEventListener(sensorHandler);

        // Must run before the lines below, because it assigns menuView and each findViewById on
        // menuView that follows depends on it.
        loadNextPage();
        //子分店不能查看全部查看自己ID
        if (2 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()) {
            ((SearchDropDownView) menuView.findViewById(R.id.create_user)).setSelectType("1");
            ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setSelectType("1");
            ((SearchDropDownView) menuView.findViewById(R.id.create_user)).setQueryCreateUser("1");
        }
        // A CSId extra puts the screen in the debt write-off mode: sale dates (and, for product
        // type 1, the branch) are prefilled from the intent, queryType becomes "2", and the
        // keyword search bar is hidden.
        if (getIntent().hasExtra("CSId")) {
            ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).setText(getIntent().getStringExtra("StartDate"));
            ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).setText(getIntent().getStringExtra("EndDate"));
            if (BusiUtil.getProductType() == 1) {
                ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(getIntent().getStringExtra("BranchId"));
            }
            // If the extra is absent, isPay defaults to true.
            isPay = getIntent().getBooleanExtra("is_pay", true);
            csId = getIntent().getStringExtra("CSId");
            queryType = "2";
            ((TitleBarView) this.findViewById(R.id.titleBar)).setTitle("核销欠款");
            ((TitleBarView) this.findViewById(R.id.titleBar)).setBtnRightSecond(false);
            this.findViewById(R.id.ll_search).setVisibility(View.GONE);
        }

        // Runs the first query only after any intent values have been written into the menu, so
        // that query reads them.
        this.reLoad();
    }

    @Override
    public void reLoad() {
        String createStartDate = ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).getText();
        String createEndDate = ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).getText();
        // Compares the raw strings lexicographically, so this order matches the calendar only when
        // both texts share one zero-padded format. Since compareTo >= 1 means strictly greater, an
        // equal start and end date passes.
        if (StringUtil.isStringNotEmpty(createStartDate) && StringUtil.isStringNotEmpty(createEndDate) && createStartDate.compareTo(createEndDate) >= 1) {
            alert("制单开始日期不能大于制单结束日期");
            // Clears the in-flight flag so that the search editor can fire again after the alert.
            isSearching = false;
            return;
        }

        String saleStartDate = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
        String saleEndDate = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();
        if (StringUtil.isStringNotEmpty(saleStartDate) && StringUtil.isStringNotEmpty(saleEndDate) && saleStartDate.compareTo(saleEndDate) >= 1) {
            alert("业务开始日期不能大于业务结束日期");
            isSearching = false;
            return;
        }
        // Reached only when both date ranges pass the checks.
        super.reLoad();
    }

    /**
     * 初始化界面
     */
    private void loadNextPage() {
        // Sets the page size used for paging; query passes APPConstants.PageMinSize again as the
        // request size.
        nowPageSize = APPConstants.PageMinSize;

        //滑动筛选menu
        slidingMenu = initSlidingMenu(R.layout.clearance_list_menu);
        // menuView is the single source for all filter fields that reLoad, query and
        // onActivityResult read and write.
        menuView = slidingMenu.getMenu();
        // Without view permission the screen shows a toast and calls finish. finish does not
        // return from this method, so the rest of the setup still runs.
        if (!BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            this.finish();
        }

        // The branch filter is shown only for product type 2 when the user holds the system-branch
        // flag; every other case hides it.
        if (2 == BusiUtil.getProductType()) {
            if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                menuView.findViewById(R.id.branch).setVisibility(View.GONE);
                ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).showLine(false);
            } else {
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
                ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).showLine(true);
            }
        } else {
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
            ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).showLine(false);
        }

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        clearanceBusiness = new ClearanceBusiness(this);
        titleBar.setBtnRightSecond(R.drawable.title_filter_btn, this::openSearchMenu, "搜索");
        // The add button appears only with add permission and when the screen was not opened with
        // an is_pay extra.
        if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_ADD) && !getIntent().hasExtra("is_pay")) {
            titleBar.setBtnRightFirst(R.drawable.title_add_btn, this::onAddClick, "新增核销");
        }
        titleBar.setTitle("核销欠款");
        // 重置搜索
        LinearLayout l = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        // The whole row and the finish button below both trigger the same reset.
        // setAddStatesFromChildren lets the row show its child's pressed state.
        l.setOnClickListener(onResetClickListener);
        l.setAddStatesFromChildren(true);
        ((Button) menuView.findViewById(R.id.finish_btn)).setOnClickListener(onResetClickListener);

        // searchbar搜索
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout.setAddStatesFromChildren(true);
        SelectRank selectRank = (SelectRank) findViewById(R.id.select_rank);
        selectRank.setPurchaseTxt();
        selectRank.setNumTxt("客户");
        // SelectRank calls back into applyRank each time the user changes the sort choice.
        selectRank.setrank(() -> applyRank(selectRank));

        // Tapping the rank area swaps the sort bar for the search bar and opens the keyboard on
        // the keyword field; iv_rank swaps them back and hides the keyboard.
        findViewById(R.id.ll_search_rank).setOnClickListener(v -> {
            selectRank.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            et_key.setFocusable(true);
            et_key.setFocusableInTouchMode(true);
            et_key.requestFocus();
            AndroidUtil.showSoftInputFromWindow(this);
        });
        findViewById(R.id.iv_rank).setOnClickListener(v -> {
            selectRank.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            AndroidUtil.hideSoftInputFromWindow(this);
        });

        et_key = (EditText) findViewById(R.id.search_key);
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the field becomes empty, whether by typing or through clearSearchKey, this
                // reloads the full list with queryType "1". Non-empty text only swaps the scan and
                // clear buttons; the search itself waits for the editor action.
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    searchKey = "";
                    queryType = "1";
                    reLoad();

                } else {
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_key.setOnEditorActionListener((v, actionId, event) -> {
            // Reacts to the search or go key, or to IME_NULL as sent for a hardware enter. It is
            // ignored while a search is in flight.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_GO)
                    && !isSearching) {
                searchKey = et_key.getText().toString();
                queryType = "1";
                // Stays true until handle receives the list response or any failure, or until
                // reLoad rejects a date range.
                isSearching = true;
                reLoad();
            }
            // Returning false leaves the default editor handling in place.
            return false;
        });
        findViewById(R.id.btn_clear).setOnClickListener(this::clearSearchKey);
        findViewById(R.id.btn_bar).setOnClickListener(this::onScanClick);
        menuView.findViewById(R.id.clear_btn).setOnClickListener(this::onClearFilterClick);
    }


    //点击打开条件筛选
    private void openSearchMenu(View view) {
        et_key.clearFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before sliding the menu open, so it does not cover the filters.
        imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
        slidingMenu.showMenu();
    }

    /**
     * 点击添加
     */
    private void onAddClick(View v) {
        // Adding is blocked while LoginActivity.IsCanEditData is false.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(ClearanceListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return;
        }
        // When the cloud service is enabled but expired, a renewal prompt is shown instead of
        // opening the add screen.
        if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
            String message = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() + "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
            BaseActivity.baseAct.confirm("友情提醒", message, "去续费", "知道了",
                    (dialog, id) -> PageUtils.toBuyCloudServer(),
                    (dialog, id) -> {
                    });
            return;
        }
        Intent intent = new Intent();
        intent.setAction(WiseActions.ClearanceAdd_Action);
        intent.putExtra("isFromList", true);
        startActivity(intent);
    }

    /**
     * Copies all four sort slots in one go, then reloads; query uses the first non-empty slot.
     */
    private void applyRank(SelectRank selectRank) {
        rankState = selectRank.getstate();
        this.sortOrder = rankState[0];
        this.rankClientValue = rankState[1];
        this.rankSupplierValue = rankState[2];
        this.rankSaleValue = rankState[3];
        reLoad();
    }

    /**
     * 清空查询条件
     */
    private void onClearFilterClick(View view) {
        // Only empties the menu fields and does not reload; the cleared values are used at the
        // next search.
        postLoadMoreMessage();
    }

    /**
     * 点击扫码搜索
     */
    private void onScanClick(View v) {

        // On API 23 and above, both camera and storage permissions must be granted. If either is
        // missing, both are requested with code 200 and no scan starts; the scan opens on a later
        // tap once both are granted.
        if (Build.VERSION.SDK_INT >= 23) {
            int check = checkSelfPermission(Manifest.permission.CAMERA);
            int check2 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check != PackageManager.PERMISSION_GRANTED || check2 != PackageManager.PERMISSION_GRANTED) {
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.CAMERA);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                requestPermissions(permissions.toArray(new String[0]), 200);
                return;
            }
        }

        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint", "请扫描 单据编号");
        intent.putExtra("Searchkey", true);
        // Request code 0 matches the scan branch in onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * 清空搜索值
     */
    private void clearSearchKey(View v) {
        // The empty text fires the TextWatcher, which resets the keyword and reloads.
        et_key.setText("");
    }

    /**
     * 清空查询条件的数据
     */
    private void postLoadMoreMessage() {
        ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.create_user)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).setText("0");// 默认显示全部
        ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.busiType)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored entirely.
        if (data != null) {
            // This check uses only resultCode and reads the Barcode extra, whatever the request
            // code was. queryType keeps its current value.
            if (resultCode == 222) {
                String barcode = data.getStringExtra("Barcode");
                et_key.setText(barcode);
                searchKey = et_key.getText().toString();
                reLoad();
            }
            // The scan activity started with code 0 returns SCAN_RESULT. Setting the text shows
            // the two-button swap and loads the list with this code as the keyword.
            if (requestCode == 0) {
                if (resultCode == RESULT_OK) {
                    // 处理扫描结果（在界面上显示）
                    String barcode = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(barcode);
                    searchKey = et_key.getText().toString();
                    reLoad();
                }
            } else if (4 == requestCode) {//选择业务员
                // Codes 4, 5, 255 and 2 come back from pickers and store both id and name in the
                // matching menu field. They do not reload; the new value is used on the next
                // search.
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            } else if (5 == requestCode) {//选择所建人
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            } else if (255 == requestCode) {//选择业务
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.busiType)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            } else if (2 == requestCode) {//选择店铺
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.clearance_list;
    }

    /**
     * 查询数据
     */
    @Override
    public void query() {
        try {
            // Date fields are read as text. The user, type and branch pickers below use
            // getSelectValue, which returns their selected value rather than the shown label.
            String createStartDate = ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).getText();
            String createEndDate = ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).getText();

            // 业务日期
            String saleStartDate = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
            String saleEndDate = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();

            String operatorName = ((SearchDropDownView) menuView.findViewById(R.id.create_user)).getSelectValue();

            String saleUserName = ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).getSelectValue();
            String busiType = ((SearchDropDownView) menuView.findViewById(R.id.busiType)).getSelectValue();
            String writeOffState = ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).getText();//核销状态

            String repastOrder = "";//排序字段
            String sort = "";//升降序

            // Only one sort field is sent, chosen by precedence: date, then client, supplier, sale
            // amount. For example, if sortOrder is "" and rankClientValue is "asc", the query
            // sorts by ClientName asc.
            if (StringUtil.isStringNotEmpty(sortOrder)) {
                sort = sortOrder;
                repastOrder = "WODate";
            } else if (StringUtil.isStringNotEmpty(rankClientValue)) {
                sort = rankClientValue;
                repastOrder = "ClientName";
            } else if (StringUtil.isStringNotEmpty(rankSupplierValue)) {
                sort = rankSupplierValue;
                repastOrder = "SupplierName";
            } else if (StringUtil.isStringNotEmpty(rankSaleValue)) {
                sort = rankSaleValue;
                repastOrder = "SaleAmt";
            }
            String branchId = ((SearchDropDownView) menuView.findViewById(R.id.branch)).getSelectValue();//店铺

            //如果是子公司未勾选“系统分店”权限,只显示本店下的单据，不显示总店下单据
            if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()) {
                branchId = UserLoginInfo.getInstances().getBranchId();
            }
            // The final flag tells the business layer whether the screen is in CSId mode.
            // searchKey is trimmed, so a keyword of only spaces searches as empty.
            clearanceBusiness.queryClearanceList(queryType, searchKey.trim(), writeOffState, saleStartDate, saleEndDate, createStartDate, createEndDate,
                    operatorName, saleUserName, busiType, curPageIndex, APPConstants.PageMinSize, csId, isPay, branchId, getIntent().hasExtra("CSId"), repastOrder, sort);
        } catch (JSONException e1) {
            // A JSON error while building the request is only printed; super.query still runs
            // afterwards.
            e1.printStackTrace();
        }
        super.query();
    }

    @Override
    public void handle(Object message, MessageType type) {
        try {
            if (message instanceof BusinessData) {
                BusinessData businessData = (BusinessData) message;
                // Only successful responses reach the action-name dispatch; everything else goes
                // to the failure branch below.
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (ClearanceBusiness.ACT_Clearance_QueryClearanceList.equals(businessData.getActionName())) {
                        JSONObject resData = businessData.getData().getJSONObject("Data");            //返回的data数据
                        JSONArray list = resData.getJSONArray("List");
                        // Replaces the payload's data entry with the Data.List array, so addData
                        // reads the bill rows directly.
                        businessData.getData().put(BusinessData.PARAM_DATA, list);
                        if (StringUtil.isStringNotEmpty(this.sortOrder)) {
                            // The date field key is passed to addData only while date sorting is
                            // active.
                            addData(businessData, "wodatestr");
                        } else {
                            addData(businessData, "");
                        }
                        // Moves focus off the search field once results arrive.
                        findViewById(R.id.request_focus).requestFocus();
                        // Closes the filter menu if the search was started from it.
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                        isSearching = false;
                    } else if (ClearanceBusiness.ACT_Clearance_RemoveClearance.equals(businessData.getActionName())) {
                        //作废
                        String returnDesc = businessData.getData().getString(BusinessData.RP_Message);
                        AndroidUtil.showToastMessage(this, returnDesc, Toast.LENGTH_LONG);
                        // Reloads after a successful void so the list reflects the bill's new
                        // state.
                        reLoad();
                    } else if ("ACT_Sale_WriteBackSale".equals(businessData.getActionName())) {
                        //核销指定核销单号的单据
                        String returnDesc = businessData.getData().getString(BusinessData.RP_Message);
                        AndroidUtil.showToastMessage(this, returnDesc, Toast.LENGTH_LONG);

                        // Also reloads after a write-back on a specific bill, using the same path
                        // as a void.
                        reLoad();
                    }
                } else {
                    if (ClearanceBusiness.ACT_Clearance_QueryClearanceList.equals(businessData.getActionName())) {
                        String state = businessData.getData().getString(BusinessData.RequstState);
                        // On a timeout, the user can retry: the list view is shown again and
                        // onRefresh is called. Any other list failure shows the server message.
                        if (BusinessData.TimeOutCode.equals(state)) {
                            confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, id) -> {
                                        mPullDownView.setVisibility(View.VISIBLE);
                                        llNoDataRoot.setVisibility(View.GONE);
                                        onRefresh();
                                    },
                                    (dialog, id) -> {
                                    });
                        } else {
                            sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                        }
                    } else {
                        sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                    // Cleared for every failure, so the search editor is not left locked.
                    isSearching = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // The adapter shares listData with this activity, so rows added through addData appear in
        // the list.
        return new ClearanceListDataAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // These keys select the fields kept from each row. onItemClick relies on WOId, WOUserId,
        // CreateUserId and BranchId, and onItemLongClick relies on WriteBack.
        listItemKey.add(ClearanceListDataAdapter.PARAM_WOId);//单据ID
        listItemKey.add(ClearanceListDataAdapter.PARAM_ContactId);//联系人ID

        listItemKey.add("clientname");//客户名称

        listItemKey.add(ClearanceListDataAdapter.PARAM_ClientId);//客户ID
        listItemKey.add(ClearanceListDataAdapter.PARAM_SOBId);//账套ID
        listItemKey.add("wono");//单据号
        listItemKey.add(ClearanceListDataAdapter.PARAM_SupplierId);//供应商ID
        listItemKey.add("suppliername");//供应商名称
        listItemKey.add(ClearanceListDataAdapter.PARAM_SaleAmt);
        listItemKey.add("wodatestr");//日期

        listItemKey.add(ClearanceListDataAdapter.PARAM_WriteBack);
        listItemKey.add(ClearanceListDataAdapter.PARAM_WOUserId);//业务员id
        listItemKey.add(ClearanceListDataAdapter.PARAM_CreateUserId);//制单人
        listItemKey.add(ClearanceListDataAdapter.PARAM_BranchId);//店铺id,用于共享单据控制

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 正在刷新不处理点击事件
        if (getIsRefreshing()) {
            return;
        }
        //超出数据范围
        if (position >= listData.size()) {
            return;
        }

        // In CSId mode, users without the system-branch flag cannot open any bill. Others need
        // per-bill permission, checked from the row's salesperson, creator and branch ids.
        if (getIntent().hasExtra("CSId")) {
            //未登陆总店账号,且共享设置在总店查看分店
            if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                AndroidUtil.showToastMessage(this, "对不起，您当前无权限查看总店抵消单据", 1);
                return;
            } else {
                if (!BusiUtil.getLocalUserCanLookOtherBill(listData.get(position).get(ClearanceListDataAdapter.PARAM_WOUserId).toString(),
                        listData.get(position).get(ClearanceListDataAdapter.PARAM_CreateUserId).toString(),
                        listData.get(position).get(ClearanceListDataAdapter.PARAM_BranchId).toString())) {
                    AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill), 1);
                    return;
                }
            }
        }


        // Opens the detail screen with the bill id; a row with no WOId does nothing.
        if (listData.get(position).containsKey(ClearanceListDataAdapter.PARAM_WOId)) {
            Object WOId = listData.get(position).get(ClearanceListDataAdapter.PARAM_WOId);
            Intent intent = new Intent();
            intent.setAction(WiseActions.ClearanceDetailActivity_Action);

            intent.putExtra("WOId", WOId.toString());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns true to consume the long press while refreshing or when the position is out of
        // range.
        if (getIsRefreshing())
            return true;
        if (position >= listData.size())
            return true;

        Map<String, Object> data = listData.get(position);
        //作废核销权限
        if (!BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_WB) ||
                !BusiUtil.getWriteOffOtherBillPerm(BusiUtil.getValueFromMap(data, "createuserid"), BusiUtil.getValueFromMap(data, "wouserid"))) {
            AndroidUtil.showToastMessage(this, "您没有作废该单据的权限", Toast.LENGTH_SHORT);
            return true;
        }
        // String.valueOf yields "null" when the row has no write-back value.
        String writeBack = String.valueOf(listData.get(position).get(ClearanceListDataAdapter.PARAM_WriteBack));//是否已核销
        // If the account cannot edit data but the bill is eligible, a toast explains the block. An
        // ineligible bill is simply ignored.
        if (!LoginActivity.IsCanEditData && canWriteBack(writeBack)) {
            AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return false;
        }
        if (!canWriteBack(writeBack))
            return false;

        String wobillId = String.valueOf(listData.get(position).get(ClearanceListDataAdapter.PARAM_WOId));
        // Voids only after confirmation. The response arrives in handle under the remove action,
        // which shows the message and reloads.
        confirm("确定要作废这条单据么？", (dialog, id1) -> {
            try {
                clearanceBusiness.removeClearance(wobillId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter menu; otherwise the normal back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void setNoData(boolean isNoData) {
        // Swaps the pull-down list for the empty-state view.
        if (isNoData) {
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
        // Registers the accelerometer listener here and unregisters it in onStop, so shaking works
        // while the screen is in the foreground.
        if (sensorManager != null)
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null)
            sensorManager.unregisterListener(sensorEventListener);
    }

    //打开帮助页面
    public void sharkAction() {
        Intent intent2 = new Intent();
        // Only product type 50 and 1 are excluded; the help page opens only for product type 51,
        // and every other type does nothing.
        if (BusiUtil.getProductType() == 51) {
            intent2.setClass(this.baseContext, HelpPageActivity.class);
            intent2.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.HX_List);
            startActivity(intent2);
        }
    }
}
