/*
 * Shows a paged, sortable list of purchase orders with a search box, a sliding filter menu and
 * long-press removal. onCreate runs initAll, then query() reads every filter from the menu views
 * and the search key and sends one list request through BuyOrderBusiness. Replies arrive
 * asynchronously in handle(), which branches on the action name to fill the list, store the SOB
 * state, confirm a removal or show or hide the audit-state filter. Adding an order only sets
 * isSobStatePending and requests the SOB state, and the add screen opens when that reply arrives.
 * Child screens report back through onActivityResult, which either reloads or writes the chosen
 * values into the filter views.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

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
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.PurchasedOrderListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.business.BuyOrderBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货订单列表
 */
public class PurchasedOrderList extends BaseListActivity {

    private String logTag = "PurchasedOrderList";

    /**
     * Both are created in initBusinesses, before initTitleBar sends its first SOB-state request;
     * every list query and removal goes through buyOrderBusiness.
     */
    BuyOrderBusiness buyOrderBusiness = null;
    CommonBusiness commonBusiness = null;

    private TitleBarView titleBar;
    public EditText et_key;

    /**
     * Keyword sent by query(), trimmed there. It changes only on an IME search action, a scan
     * result or an emptied box, so typing alone never changes it.
     */
    String searchKey = "";
    /**
     * Starts as "desc", so the first query sorts by BuyDate descending. query() uses the first
     * non-empty key among this, buyNoKey, supplierNameKey and faReceAmtKey as the sort field.
     */
    private String buyDateSortKey = "desc";
    /**
     * Filled from the "PurchasedBarCode" extra in onCreate, after initAll has already run.
     */
    String initialBarCode = "";

    /**
     * Menu view that holds the filter widgets; query, reLoad and resetFilters look up their views
     * through it, so initViews must set it before any of them run.
     */
    View menuView = null;

    /**
     * Set when the activity is opened with a "PushType" extra. The next query() forces the audit
     * filter to "0" and then clears this flag, so only that one query is affected.
     */
    private boolean isFromPush = false;
    /**
     * When true, the next empty result shows a toast, and setNoData resets it so the toast appears
     * only once.
     */
    private boolean showNoDataTip = false;

    /**
     * Marks the next SOB-state reply as the answer to onAddClick, so handle() opens the add
     * screen. Any failed reply clears it.
     */
    boolean isSobStatePending = false;
    /**
     * Last state array read from the SelectRank view, in the order date, number, supplier, amount.
     */
    private String[] rankState;
    private String buyNoKey;
    private String supplierNameKey;
    private String faReceAmtKey;

    /**
     * Shared by the menu's finish layout and its button, so tapping either one runs reLoad.
     */
    private View.OnClickListener finishClickListener = this::onSearchClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener posts shake messages to sharkHandler. onResume registers it and onStop
        // unregisters it.
        sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);

        initAll();

        // The flag is static, so it is reset on every create instead of keeping a value left by an
        // earlier instance.
        hasSelectShowClosedButton = false;

        initialBarCode = getIntent().getStringExtra("PurchasedBarCode");
        // The first load runs at once, using the empty filter views and the default date sort.
        query();
    }

    @Override
    public void reLoad(){

        et_key.clearFocus();

        String startDate2 = ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).getText();
        String endDate2 = ((SearchDropDownView)menuView.findViewById(R.id.create_end_date)).getText();

        // Dates are compared as strings, and the reload is blocked when the start sorts after the
        // end. Equal strings give 0 and pass. If either field is empty, the check is skipped.
        if(StringUtil.isStringNotEmpty(startDate2) && StringUtil.isStringNotEmpty(endDate2) &&  startDate2.compareTo(endDate2) >= 1){
            alert(getString(R.string.create_date_tip));
        } else{

            // Checked only after the creation range has passed, so at most one alert is shown for
            // each reLoad.
            String startDate1 = ((SearchDropDownView)menuView.findViewById(R.id.buy_order_start_date)).getText();
            String endDate1 = ((SearchDropDownView)menuView.findViewById(R.id.buy_order_end_date)).getText();

            if(StringUtil.isStringNotEmpty(startDate1) && StringUtil.isStringNotEmpty(endDate1) &&  startDate1.compareTo(endDate1) >= 1){
                alert(getString(R.string.busi_date_tip));
            } else {
                // The base reload runs only when neither date range was rejected.
                super.reLoad();
            }
        }


    }

    private void initViews(){

        // Without view permission, a toast is shown and finish() is called; the rest of this
        // method still runs.
        if(!BusiUtil.getPermByMenuId(buyOrderMenuId,BusiUtil.PERM_VIEW)){
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
        }

        // The second check overwrites the first, so after a push the no-data tip is on only when
        // LoginActivity.IsCanEditData is true.
        if(getIntent().hasExtra("PushType")){
            isFromPush = true;

            if(!BusiUtil.isOnlinePattern()){
                AndroidUtil.showToast(getString(R.string.not_online_data_tip));
                showNoDataTip = false;
            }else{
                showNoDataTip = true;
            }

            if(!LoginActivity.IsCanEditData){
                alert(getString(R.string.not_online_data_tip1), getString(R.string.change_new_sob), "友情提醒", "确认",null, 1 );
                showNoDataTip = false;
            }else{
                showNoDataTip = true;
            }
        }

        nowPageSize = APPConstants.PageMinSize;

        // The filter menu must exist before initListeners and query look up views through
        // menuView.
        slidingMenu = initSlidingMenu(R.layout.purchased_order_list_menu);

        menuView = slidingMenu.getMenu();

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        et_key = (EditText)findViewById(R.id.search_key);

        SearchDropDownView writeBackSearch = (SearchDropDownView)findViewById(R.id.write_back_search);

    }

    private void initBusinesses(){
        buyOrderBusiness = new BuyOrderBusiness(this);
        commonBusiness = new CommonBusiness(this);
    }

    private void initTitleBar(){
        //获取SOB状态
        querySOBState();

        titleBar.setBtnRightSecond(R.drawable.title_filter_btn, this::openSlidingMenu,"进货订单搜索");
        // The add button appears only for users with add permission on this menu.
        if(BusiUtil.getPermByMenuId(buyOrderMenuId,BusiUtil.PERM_ADD))
            titleBar.setBtnRightFirst(R.drawable.title_add_btn, this::onAddClick, "新增进货订单");

        titleBar.setTitle("进货订单历史");

        //初始化条码控件
        et_key.setText(initialBarCode);

        if(StringUtil.isStringNotEmpty(initialBarCode)){
            searchKey = et_key.getText().toString();
            findViewById(R.id.btn_bar).setVisibility(View.GONE);
            findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
        }
    }

    final void openSlidingMenu(View v) {
        et_key.clearFocus();
        //强制隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so it doesn't stay over the sliding menu.
        imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);

        slidingMenu.showMenu();
    }

    final void onAddClick(View v) {
        // Adding is refused at once when editing is disabled, and no SOB request is sent.
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToastMessage(this,getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
            return ;
        }
        //查询当前SOB是否可编辑
        isSobStatePending = true;
        querySOBState();
    }

    private void initListeners(){

        LinearLayout ll_finish_btn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        ll_finish_btn.setOnClickListener(finishClickListener);
        // Lets the layout show the pressed state of its child views.
        ll_finish_btn.setAddStatesFromChildren(true);

        Button finish_btn = (Button) menuView.findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(finishClickListener);

        final LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setAddStatesFromChildren(true);

        final SelectRank rank = (SelectRank) findViewById(R.id.select_rank);
        rank.setPurchaseTxt();

        // In offline mode the rank view hides its item 2.
        if(!BusiUtil.isOnlinePattern())
            rank.setViewGone(2);

        // All four sort keys are copied on each change. query() takes the first non-empty one, so
        // a state of {"", "asc", "", ""} sorts by BuyNo ascending.
        rank.setrank(() -> {
            rankState = rank.getstate();

            buyDateSortKey = rankState[0];
            buyNoKey = rankState[1];
            supplierNameKey = rankState[2];
            faReceAmtKey = rankState[3];

            reLoad();
        });
        findViewById(R.id.ll_search_rank).setOnClickListener(v -> onShowSearch(rank,ll_search,v));
        findViewById(R.id.iv_rank).setOnClickListener(v -> onHideSearch(rank,ll_search,v));
        findViewById(R.id.btn_clear).setOnClickListener(this::onClearClick);
        findViewById(R.id.btn_bar).setOnClickListener(this::onScanClick);
        // Emptying the box, by typing or with the clear button, resets searchKey and reloads at
        // once. Non-empty text only swaps the buttons, and the search itself waits for an IME
        // action.
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = et_key.getText().toString();
                if(StringUtil.isStringEmpty(key)){
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    searchKey = "";
                    reLoad();
                }else{
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // isSearching blocks a second submit until handle() clears it on a list reply or on any
        // failure. Returning false leaves the editor's default action handling in place.
        et_key.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                    actionId == EditorInfo.IME_ACTION_GO) {
                if(!isSearching){
                    isSearching = true;
                    searchKey = et_key.getText().toString();
                    reLoad();
                }
            }
            return false;
        });

        findViewById(R.id.clear_btn).setOnClickListener(this::onResetClick);

        SearchDropDownView writeBackSearch = (SearchDropDownView)findViewById(R.id.write_back_search);

        // The state image toggles the write-back filter through onStateFilterClick instead of the
        // view's own click.
        writeBackSearch.findViewById(R.id.state_img).setOnClickListener(v -> onStateFilterClick(writeBackSearch,v));
        writeBackSearch.setVisibility(View.VISIBLE);

        // Product types 0 and 51 keep the default label, and every other type gets the
        // voided-orders label.
        if(BusiUtil.getProductType() != 0 && BusiUtil.getProductType() != 51)
            writeBackSearch.setLabel("显示已作废订单");
    }

    final void onShowSearch(SelectRank rank, LinearLayout ll_search, View v) {

        // Swaps the rank bar for the search row and opens the keyboard on the search box.
        rank.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        et_key.setFocusable(true);
        et_key.setFocusableInTouchMode(true);
        et_key.requestFocus();
        AndroidUtil.showSoftInputFromWindow(this);

    }

    final void onHideSearch(SelectRank rank, LinearLayout ll_search, View v) {
        rank.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        // The red marker shows that a search key is still active while the search row is hidden.
        if(StringUtil.isStringEmpty(et_key.getText().toString())){
            rank.showSearchRed(false);
        }else{
            rank.showSearchRed(true);
        }
        AndroidUtil.hideSoftInputFromWindow(this);
    }

    final void onClearClick(View v) {
        et_key.setText("");
    }

    final void onScanClick(View v) {
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint","请扫描 单据编号");
        intent.putExtra("Searchkey",true);
        // Request code 10 is handled in onActivityResult, which reads "SCAN_RESULT" only when the
        // result is RESULT_OK.
        startActivityForResult(intent,10);
    }

    final void onResetClick(View v) {
        resetFilters();
    }

    final void onStateFilterClick(SearchDropDownView write_back_search, View v) {
        // The view toggles itself first, so the value read next is the new one.
        write_back_search.onClick(v);
        String value = write_back_search.getText();

        // Turning the filter back to "0" also clears an audit filter of "3". In the other
        // direction, onActivityResult sets this filter to "1" when audit "3" is picked, so the two
        // filters stay consistent.
        if(value.equals("0")){
            SearchDropDownView auditState = (SearchDropDownView)menuView.findViewById(R.id.audit_state);

            if(auditState.getSelectValue().equals("3")){
                auditState.setText("");
            }
            hasSelectShowClosedButton = false;
        }else{
            hasSelectShowClosedButton = true;
        }
    }

    private void initAll(){
        // Order matters: the businesses must exist before initTitleBar's SOB request, and
        // initViews sets titleBar, et_key and menuView before initTitleBar and initListeners use
        // them.
        initBusinesses();
        initViews();
        initTitleBar();
        initListeners();
    }
    /**
     * Static, so every instance shares it and it outlives the activity; onCreate and
     * onStateFilterClick set it.
     */
    public static boolean hasSelectShowClosedButton = false;

    /*重置过滤条件*/
    void resetFilters(){
        ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).setText("");
        ((SearchDropDownView)menuView.findViewById(R.id.create_end_date)).setText("");

        ((SearchDropDownView)menuView.findViewById(R.id.buy_order_start_date)).setText("");
        ((SearchDropDownView)menuView.findViewById(R.id.buy_order_end_date)).setText("");

        ((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText("");
        ((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText("");

        ((SearchDropDownView)menuView.findViewById(R.id.write_back_search)).setText("0");
        ((SearchDropDownView)menuView.findViewById(R.id.audit_state)).setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 130 is used for both the add screen and the detail screen, and a result of 1
        // from either one reloads the list.
        if(requestCode == 130 && resultCode == 1){
            reLoad();
        }

        // Without result data, none of the branches below run.
        if(null != data){
            // Checked before the request code, so any child that returns 222 with data sets the
            // "Barcode" value as the search key and reloads.
            if(resultCode == 222){
                String barcode = data.getStringExtra("Barcode");
                et_key.setText(barcode);
                searchKey = et_key.getText().toString();
                reLoad();
            }else if(10 == requestCode){
                if(resultCode == Activity.RESULT_OK){
                    String barcode= data.getStringExtra("SCAN_RESULT");
                    et_key.setText(barcode);
                    searchKey = et_key.getText().toString();
                    reLoad();
                }
            }else if(4 == requestCode){
                // Request 4 fills the operator filter with an id and display name.
                if(data.hasExtra("Id")){
                    ((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
                }
            }else if(5 == requestCode){
                // Request 5 fills the creator filter the same way.
                if(data.hasExtra("Id")){
                    ((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
                }
            }else if(107 == requestCode){
                // Request 107 sets the audit filter. Choosing "3" first switches the write-back
                // filter to "1".
                if(data != null){
                    if(data.getStringExtra("Id").equals("3")){
                        ((SearchDropDownView)findViewById(R.id.write_back_search)).setText("1");
                    }
                    ((SearchDropDownView)menuView.findViewById(R.id.audit_state)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
                }
            }

        }
    }

    final void onSearchClick(View v) {
        reLoad();
    }

    @Override
    public int getLayout() {
        return R.layout.purchased_order_list;
    }

    @Override
    public void query() {

        try {

            // Every filter is read fresh from the menu views on each call, so menu edits take
            // effect on the next reload.
            String writeBackSearch = ((SearchDropDownView)menuView.findViewById(R.id.write_back_search)).getText();

            String createStartDate = ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).getText();
            String createEndDate = ((SearchDropDownView)menuView.findViewById(R.id.create_end_date)).getText();

            String buyStartDate = ((SearchDropDownView)menuView.findViewById(R.id.buy_order_start_date)).getText();
            String buyEndDate = ((SearchDropDownView)menuView.findViewById(R.id.buy_order_end_date)).getText();

            // For users and audit state, the selected id is sent rather than the displayed text.
            String createUser = ((SearchDropDownView)menuView.findViewById(R.id.create_user)).getSelectValue();
            String operatorUser = ((SearchDropDownView)menuView.findViewById(R.id.operator_user)).getSelectValue();

            String auditState = ((SearchDropDownView)menuView.findViewById(R.id.audit_state)).getSelectValue();

            String sortBy = "";
            String sortDir = "";

            // Sort priority is date, then number, then supplier, then amount. If all four are
            // empty, both sortBy and sortDir stay "".
            if(StringUtil.isStringNotEmpty(buyDateSortKey)){//按日期
                sortBy = "BuyDate";
                sortDir = buyDateSortKey;
            }else if(StringUtil.isStringNotEmpty(buyNoKey)){
                sortBy = "BuyNo";
                sortDir = buyNoKey;
            }else if(StringUtil.isStringNotEmpty(supplierNameKey)){
                sortBy = "SupplierName";
                sortDir = supplierNameKey;
            }else if(StringUtil.isStringNotEmpty(faReceAmtKey)){
                sortBy = "FAReceAmt";
                sortDir = faReceAmtKey;
            }

            // Applied once after a push: the view shows the "0" state so later queries keep it.
            if(isFromPush){
                auditState = "0";
                ((SearchDropDownView)menuView.findViewById(R.id.audit_state)).setText("未审核");
                ((SearchDropDownView)menuView.findViewById(R.id.audit_state)).setRelateId("0");
                isFromPush = false;
            }

            // For product type 1, audit value "1" is sent as "4".
            if(BusiUtil.getProductType() == 1 && auditState.equals("1"))
                auditState = "4";

            // Asks for page curPageIndex at PageMinSize rows, the same size that initViews set as
            // nowPageSize.
            buyOrderBusiness.queryBuyOrderList(auditState,"0",writeBackSearch,
                    searchKey.trim(),createStartDate,createEndDate,buyStartDate,buyEndDate,createUser,operatorUser,
                    "",curPageIndex,APPConstants.PageMinSize,sortBy,sortDir);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base query runs even when building the request threw.
        super.query();
    }

    public void getSOBState(BusinessData busiData) throws JSONException{
        // The state is stored first because isCanDoBusi decides from it.
        state = busiData.getData().getInt(BusinessData.PARAM_DATA);

        if(isCanDoBusi()){
            Intent it = new Intent();
            it.setAction("com.obbedor.wise.seller.free.action.PurchasedOrderAdd");
            it.putExtra("isFromList",true);
            // Request 130 makes a result of 1 from the add screen reload the list.
            startActivityForResult(it,130);
        }
    }

    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if(data instanceof BusinessData)
            {
                BusinessData busiData = (BusinessData)data;
                // Only successful replies branch on the action name; the failure branch resets
                // both pending flags.
                if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
                {

                    if("ACT_BuyOrder_QueryBuyOrderList".equals(busiData.getActionName()))
                    {
                        // The buy-date key is passed to addData only while the list is sorted by
                        // date.
                        if(StringUtil.isStringNotEmpty(buyDateSortKey))
                            addData(busiData,PurchasedOrderListDataAdapter.PARAM_StrBuyDate);
                        else
                            addData(busiData,"");

                        // Moves focus off the search box and closes the menu once results arrive.
                        findViewById(R.id.request_focus).requestFocus();

                        if (slidingMenu.isMenuShowing())
                            slidingMenu.toggle();

                        isSearching = false;
                    }else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData.getActionName())){

                        // Only a reply to onAddClick goes on to open the add screen; otherwise the
                        // state is just stored.
                        if(isSobStatePending){
                            getSOBState(busiData);
                            isSobStatePending = false;
                        }else{
                            state = busiData.getData().getInt(BusinessData.PARAM_DATA);
                        }

                    }else if("ACT_BuyOrder_RemoveBuyOrder".equals(busiData.getActionName())){
                        // The toast wording follows the product type and matches the word used in
                        // the long-press confirmation.
                        AndroidUtil.showToastMessage(this,BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 51 ?"关闭订单成功":"作废订单成功",Toast.LENGTH_LONG);
                        reLoad();
                    }else if("ACT_RealTime_IO".equals(busiData.getActionName())){
                        // Looks through Data for ConfigCode "IsOpenIO", and the last match wins.
                        // An empty array keeps the previous IsOpenIO.
                        JSONArray dataArr = busiData.getData().getJSONArray("Data");
                        if(dataArr.length() > 0){
                            int size = dataArr.length();
                            for(int i=0;i<size;i++){
                                JSONObject ob = dataArr.getJSONObject(i);

                                if(ob.getString("ConfigCode").equals("IsOpenIO")){
                                    IsOpenIO = ob.getInt("ConfigValue");
                                }
                            }
                        }

                        // The audit-state filter is shown only when IsOpenIO is nonzero.
                        if(IsOpenIO != 0){
                            menuView.findViewById(R.id.audit_state).setVisibility(View.VISIBLE);
                        }else{
                            menuView.findViewById(R.id.audit_state).setVisibility(View.GONE);
                        }
                    }
                }else{
                    isSearching = false;
                    isSobStatePending = false;
                    // Only a timed-out list query offers a retry dialog; every other failure shows
                    // the server message.
                    if("ACT_BuyOrder_QueryBuyOrderList".equals(busiData.getActionName()) && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
                        confirm(getResources().getString(R.string.time_out_tip),
                                "确定", "取消", this::onRetryDialogClick, (dialog, which) -> {
                                }
                        );
                    }else{
                        sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Static no-op dialog callback in the DialogInterface.OnClickListener shape.
     */
    static final void onDialogIgnore(DialogInterface dialog, int which) {}

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new PurchasedOrderListDataAdapter(this,listData);
    }

    @Override
    public void initListItemKey() {
        // Keys kept for each row; the item click handlers read BuyId, WriteBack, BillState,
        // CreateUserId and BusiUserId from these rows.
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_BuyNo);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_OtherFee);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_BuyId);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_BuyAmtStr);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_SupplierName);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_DisCountAmtStr);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_DiscountRateStr);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_StrBuyDate);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_RealPayAmtStr);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_StrStatrDate);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_BuyUserName);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_BuyUserName);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_WriteBack);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_CreateUserName);

        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_StrProductName);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_BillState);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_FAReceAmt);
        //审核状态
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_AuditState);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_NoTurnCount);

        //需要判断是否有操作权限
        listItemKey.add(BusinessData.PARAM_CreateUserName);
        listItemKey.add(BusinessData.PARAM_CreateDate);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_BusiUserId);
        listItemKey.add(PurchasedOrderListDataAdapter.PARAM_CreateUserId);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The instrumentation call runs before the guard, so it records every click.
        VdsAgent.onItemClick(this, adapterView, view, i, l);

        // Clicks during a refresh, or on an index past the current data, are ignored.
        if(getIsRefreshing() || i >= listData.size())
            return ;
        Object buyId = listData.get(i).get(PurchasedOrderListDataAdapter.PARAM_BuyId);
        Intent it = new Intent();
        it.setAction("com.obbedor.wise.seller.free.action.buyOrderDetailActivity");
        it.putExtra("BuyId",buyId.toString());
        // String.valueOf turns a missing WriteBack into the text "null" instead of throwing.
        it.putExtra("WriteBack",String.valueOf(listData.get(i).get(SaleListDataAdapter.PARAM_WriteBack)));
        startActivityForResult(it,130);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning true consumes the long press, so no normal click follows it.
        if(getIsRefreshing() || i >= listData.size())
            return true;

        final Map<String,Object> data = listData.get(i);

        String writeBackInfo = "作废";
        // Product types 51 and 0 use the "close" wording; every other type uses the "void"
        // wording.
        if(BusiUtil.getProductType() == 51 || BusiUtil.getProductType() == 0){
            writeBackInfo = "关闭";
        }

        final String deleteState = String.valueOf(data.get(SaleListDataAdapter.PARAM_WriteBack));
        data.get(PurchasedOrderListDataAdapter.PARAM_BuyNo).toString();

        // Both the menu's write-back permission and the check on the row's creator and business
        // user are required.
        if (BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_WB)
                && BusiUtil.getWriteOffOtherBillPermForCloseOrder(BusiUtil.getValueFromMap(data,"CreateUserId"),BusiUtil.getValueFromMap(data,"BusiUserId"))
        ) {

            // Checks run in order: for types 0 and 51, an order already written back or with bill
            // state "2" gets the closed tip. Other types that can't be written back get the
            // write-back tip. After those comes the edit lock.
            if((!canWriteBack(deleteState) || String.valueOf(data.get(SaleListDataAdapter.PARAM_BillState)).equals("2")) && (BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 51)) {
                AndroidUtil.showToastMessage(this,getString(R.string.closed_tip),Toast.LENGTH_SHORT);
                return false;
            }else if(!canWriteBack(deleteState) && BusiUtil.getProductType() != 0){
                AndroidUtil.showToastMessage(this,getString(R.string.bill_writeback_tip),Toast.LENGTH_SHORT);
                return false;
            }else if(!LoginActivity.IsCanEditData){
                AndroidUtil.showToastMessage(this,getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
                return true;
            }else{
                 if(isCanDoBusi()){

                     String billState = data.get(PurchasedOrderListDataAdapter.PARAM_BillState).toString();
                     String message;

                     // With type 0 and bill state "1", the close tip is used. Bill state "0", or
                     // type 0, gets the generic question. For example, type 51 with state "1" gets
                     // an alert and nothing is removed.
                     if("1".equals(billState) && BusiUtil.getProductType() == 0){
                         message = getString(R.string.sure_close_bill_tip);
                     }else if("0".equals(billState) || BusiUtil.getProductType() == 0){
                         message = "确认要"+writeBackInfo+"这条单据么？";
                     }else{
                         alert(getString(R.string.writeback_bill_tip_turnpur));
                         return false;
                     }

                        // Removal is sent only after the user confirms. Its reply,
                        // "ACT_BuyOrder_RemoveBuyOrder", shows a toast and reloads the list.
                        confirm(message, (dialog, which) -> confirmRemoveOrder(data,dialog,which)
                        );
                 }

            }
        } else {
            AndroidUtil.showToastMessage(this, "您没有" + writeBackInfo + "该单据的权限", Toast.LENGTH_SHORT);
            return true;
        }
        return true;
    }

    final void confirmRemoveOrder(Map<String, Object> data, DialogInterface dialog, int which) {
        try {

            // Only the row's BuyId, as a string, is sent for removal.
            String buyId = String.valueOf(data.get(PurchasedOrderListDataAdapter.PARAM_BuyId));

            buyOrderBusiness.removeBuyOrder(
                    buyId
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 监听退出按键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        // Back closes an open filter menu first and goes to the base handler only when the menu is
        // closed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void setNoData(boolean isNoData){

        // Swaps the list for the empty view, and showNoDataTip limits the toast to one time.
        if(isNoData){
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
            if(showNoDataTip){
                AndroidUtil.showToast(getString(R.string.no_data_tip));
                showNoDataTip = false;
            }

        }else{
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the list view before refreshing, since the empty view may be showing.
     */
    final void onRetryDialogClick(DialogInterface dialog, int which) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * Created as a field initializer, so it is bound to the thread that builds the activity.
     */
    Handler sharkHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case SENSOR_SHAKE:
                    // Shakes are ignored while the help page is open.
                    if(IsOpenHelpPage) break;
                    sharkAction();//执行操作
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        if(sensorManager != null){
            // Registers only when sensorManager has been set, and onStop undoes it.
            sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
        }

        // A pending one-time reload runs on the next resume and then clears its flag.
        if(isRunReloadOnce){
            reLoad();
            isRunReloadOnce = false;
        }
        initOfflineView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager != null){
            // Unregistering in onStop pairs with the registration in onResume, so shakes aren't
            // handled while the activity is stopped.
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    public void sharkAction(){
        // Opens the help page with this list's module id.
        Intent it = new Intent();
        it.setClass(baseContext, HelpPageActivity.class);
        it.putExtra("ModuleId", HelpCenterModuleIdConstant.BuyOrder_List);
        startActivity(it);
    }
}
