/*
 * Android list screen that searches inventory by keyword, by filters in a sliding menu and by a
 * chosen sort, and pages the rows into the list that BaseListActivity manages. Startup is chained:
 * onCreate asks for the real-time IO setting, handle stores it and asks for the serial-number
 * setting, and only that reply runs the first query(). Each later search goes through reLoad,
 * which resets paging and calls query, and query reads the static SearchKey, the sort fields and
 * the current values of the menu's filter views. The isSearching flag set by the keyboard search
 * action is cleared by handle on both success and failure, and the shake sensor is registered in
 * onResume and unregistered in onStop.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SearchRemarkEditText;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.InventoryqueryListDataAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryQueryListActivity extends BaseListActivity {

    /**
     * Created in initViews; both the config request in loadRealTimeIO and every inventory request
     * in query go through it.
     */
    SaleAndStorageBusiness storageBusiness = null;
    /**
     * Permission key checked in initViews; without view permission the screen toasts and finishes.
     */
    private String menuId = "100305";//库存查询 菜单Id

    /**
     * Static, so every instance shares it. It is set by the keyboard search and by scan results,
     * trimmed in query, and emptied by the clear button and onDestroy.
     */
    public static String SearchKey = "";
    public EditText et_key = null;
    /**
     * Filled from SelectRank.getstate(): index 0 goes to sortOrder, 1 to productCodeSort, 2 to
     * productNameSort and 3 to availableStockSort.
     */
    private String[] rankState;
    /**
     * Because query checks sortOrder first, this non-empty default makes the first load sort by
     * CreateDate descending.
     */
    private String sortOrder = "desc";
    private String productNameSort;
    private String availableStockSort;
    private String productCodeSort;

    /**
     * Sent with every inventory query as readOnlyFlag.
     */
    private String readOnlyFlag = "0";//只读标识 0可编辑，1只读

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sharkHandler is a field initializer, so it already exists here; the listener only fires
        // once onResume registers it.
        sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
        initViews();
        // Starts the config chain whose last reply issues the first inventory query, so no query
        // is run directly here.
        loadRealTimeIO();
    }

    private View menuView = null;//此menuView 包含展开的菜单和关闭菜单按钮

    /**
     * 初始化页面
     */
    private void initViews() {
        nowPageSize = APPConstants.PageMinSize;
        slidingMenu = initSlidingMenu(R.layout.inventory_query_list_menu);

        menuView = slidingMenu.getMenu();
        // finish() does not return from this method, so the rest of the setup and loadRealTimeIO
        // still run.
        if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)) {//没有查看权限时提示并关闭页面
            AndroidUtil.showToastMessage(this,getResources().getString(R.string.no_perm),1);
            finish();
        }

        if(!LoginActivity.IsCanEditData)
            readOnlyFlag = "1";

        storageBusiness = new SaleAndStorageBusiness(this);
        TitleBarView titleBarView = (TitleBarView)findViewById(R.id.titleBar);
        titleBarView.setTitle("库存查询");

        // Product type 1 shows or fixes the branch filter by permission, type 0 hides only the
        // branch filter, and any other value hides both branch and warehouse.
        if(BusiUtil.getProductType() == 1){
            // A non-head-office user without the look-other-branch permission gets a hidden branch
            // filter fixed to their own branch, and the warehouse picker is limited to that
            // branch; resetFilters keeps both.
            if(!UserLoginInfo.getInstances().getIsSysBranch() && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch)){
                menuView.findViewById(R.id.branch).setVisibility(View.GONE);
                ((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(UserLoginInfo.getInstances().getBranchId(),UserLoginInfo.getInstances().getBranchName());
                ((SearchDropDownView)menuView.findViewById(R.id.warehouse)).setBranchId(UserLoginInfo.getInstances().getBranchId());
            }else{
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
                // The filter stays visible but starts on the user's own branch, which they may
                // change.
                if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch) && !UserLoginInfo.getInstances().getIsSysBranch()){//有查看其他机构的权限 并且不是总部
                    ((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(UserLoginInfo.getInstances().getBranchId(),UserLoginInfo.getInstances().getBranchName());
                }
            }
        }else if(BusiUtil.getProductType() == 0){
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
        }else{
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
            menuView.findViewById(R.id.warehouse).setVisibility(View.GONE);
        }

        titleBarView.setBtnRightFirst(R.drawable.title_filter_btn, this::showSlidingMenu,"高级搜索");

        final LinearLayout llSearch = (LinearLayout)findViewById(R.id.ll_search);
        // Lets the row show the pressed or focused state of its children.
        llSearch.setAddStatesFromChildren(true);//llSearch 所有子布局添加到所有状态中
        final SelectRank selectRank = (SelectRank)findViewById(R.id.select_rank);

        selectRank.setPriceTxt("库存");

        // Uses the same menu id as the menuId field.
        if(!BusiUtil.getPermByMenuId("100305",BusiUtil.PERM_VIEW)){
            selectRank.setViewGone(3);
        }
        if(!BusiUtil.isOnlinePattern()){
            selectRank.setViewGone(2);
        }
        // Any sort change copies all four state slots and reloads from page one. Example: state
        // {"", "", "asc", ""} leaves sortOrder empty, so query sorts by ProductName asc.
        selectRank.setrank(() ->{
            rankState = selectRank.getstate();
            sortOrder = rankState[0];
            productNameSort = rankState[2];
            availableStockSort = rankState[3];
            productCodeSort = rankState[1];
            reLoad();
        });
        //排序
        findViewById(R.id.ll_search_rank).setOnClickListener(v -> showSearchBar(selectRank, llSearch, v));
        findViewById(R.id.iv_rank).setOnClickListener(v -> hideSearchBar(selectRank, llSearch, v));

        et_key = (EditText)findViewById(R.id.search_key);

        if(2 != BusiUtil.getProductType())
            et_key.setHint("请输入商品名称/规格/属性/条形码");
        else
            et_key.setHint("请输入商品名称/规格/条形码");

        et_key.setOnEditorActionListener((v, actionId, event) -> {
            // Only search, go and unspecified actions trigger a search. isSearching blocks a
            // second reLoad until handle answers, and returning false leaves the default editor
            // handling in place.
            if(actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                    || actionId == EditorInfo.IME_ACTION_GO)
            {
                if(!isSearching){
                    isSearching = true;
                    SearchKey = et_key.getText().toString();
                    reLoad();
                }
            }
            return false;
        });

        //清空搜索输入框
        findViewById(R.id.btn_clear_search).setOnClickListener(this::clearSearchKey);
        //启动扫描
        findViewById(R.id.btn_bar).setOnClickListener(this::startScan);

        // The row and the button inside it share one listener, so a tap anywhere on the row runs
        // reLoad with the chosen filters.
        LinearLayout ll_finish_btn = (LinearLayout)menuView.findViewById(R.id.ll_finish_btn);
        //完成按钮
        ll_finish_btn.setOnClickListener(finishClickListener);
        //把全部响应区域都加上按钮点击状态变化
        ll_finish_btn.setAddStatesFromChildren(true);
        Button finishBtn = (Button)menuView.findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(finishClickListener);

        View clearBtn = menuView.findViewById(R.id.clear_btn);
        //清空筛选项
        clearBtn.setOnClickListener(this::onResetFilterClick);
    }

    /**
     * Declared after initViews, but field initializers run before onCreate, so the listener is set
     * when initViews uses it.
     */
    private View.OnClickListener finishClickListener = this::onSearchClick;

    final void showSlidingMenu(View v) {
        // Drops focus and hides the keyboard so it does not cover the menu as it opens.
        et_key.clearFocus();
        //强制隐藏Android输入法窗口
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
        slidingMenu.showMenu();
    }

    /**
     * Swaps the sort bar for the search bar and opens the keyboard on the key field; hideSearchBar
     * reverses this.
     */
    final void showSearchBar(SelectRank selectRank, LinearLayout llSearch, View v) {
        selectRank.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
        et_key.setFocusable(true);
        et_key.setFocusableInTouchMode(true);//设置触摸聚焦
        et_key.requestFocus();//请求焦点
        AndroidUtil.showSoftInputFromWindow(InventoryQueryListActivity.this);
    }

    final void hideSearchBar(SelectRank selectRank, LinearLayout llSearch, View v){
        selectRank.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.GONE);
        AndroidUtil.hideSoftInputFromWindow(InventoryQueryListActivity.this);
    }

    final void clearSearchKey(View v){
        et_key.setText("");
        SearchKey = "";
        reLoad();
    }

    /**
     * Request code 0 is handled in onActivityResult, where a returned barcode becomes the search
     * key.
     */
    final void startScan(View v){
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        intent.putExtra("Searchkey",true);
        startActivityForResult(intent, 0);
    }

    final void onResetFilterClick(View v) {
        resetFilters();
    }

    final void onSearchClick(View v){
        reLoad();
    }

    /**
     * The stop-search and show-zero filters are reset to "0", the same default query() applies
     * when they are empty. The branch and the warehouse branch restriction are cleared too, except
     * for a user held to their own branch, whose branch initViews set stays.
     */
    void resetFilters(){
        // Same test as the branch lock in initViews, so a locked user's own branch is not cleared.
        boolean ownBranchOnly = BusiUtil.getProductType() == 1 && !UserLoginInfo.getInstances().getIsSysBranch() && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch);
        if(!ownBranchOnly)
            ((SearchDropDownView)menuView.findViewById(R.id.branch)).setText("");
        ((SearchDropDownView)menuView.findViewById(R.id.product_class)).setText("");
        ((SearchDropDownView)menuView.findViewById(R.id.warehouse)).setText("");
        if(!ownBranchOnly)
            ((SearchDropDownView)menuView.findViewById(R.id.warehouse)).setBranchId("");
        ((SearchDropDownView)menuView.findViewById(R.id.product_stop_search)).setText("0");
        ((SearchDropDownView)menuView.findViewById(R.id.product_show_zero)).setText("0");
        ((SearchDropDownView)menuView.findViewById(R.id.serial_state)).setText("");
        ((SearchRemarkEditText)menuView.findViewById(R.id.remark)).setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 222 is checked before the request code and reads the "Barcode" extra,
        // whichever request produced it.
        if(resultCode == 222){
            String searchKey = data.getStringExtra("Barcode");
            et_key.setText(searchKey);
            SearchKey = et_key.getText().toString();
            reLoad();
        }
        else if (requestCode == 0) {
            if (resultCode== RESULT_OK) {
                //获取到扫描结果
                String searchKey = data.getStringExtra("SCAN_RESULT");
                et_key.setText(searchKey);
                SearchKey = et_key.getText().toString();
                reLoad();
            }
        }else if (data != null) {
            if(requestCode == 101){//筛选项序列号
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView)menuView.findViewById(R.id.serial_state)).setText(data.getStringExtra("Id"),
                            data.getStringExtra("Name"));
                }
            }else if(2 == requestCode){//筛选项 机构
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"),
                            data.getStringExtra("Name"));
                }
            }else if(3 == requestCode){//筛选项 单据仓库
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView)menuView.findViewById(R.id.warehouse)).setText(data.getStringExtra("Id"),
                            data.getStringExtra("Name"));
                }
            }else if(105 == requestCode){//商品分类
                if (data.hasExtra("ClassId")) {
                    ((SearchDropDownView)menuView.findViewById(R.id.product_class)).setText(data.getStringExtra("ClassId"),
                            data.getStringExtra("ClassName"));
                }
            }
        }
    }

    @Override
    public void reLoad(){
        // A new adapter, page 1 and an empty listData make the next result replace the old rows
        // instead of adding to them.
        adapter = getListDataAdapter();
        listView.setAdapter(adapter);//清空之后,需要重新设置，否则listview的长度会是上一次的长度
        curPageIndex = 1;
        listData.clear();

        AndroidUtil.hideSoftInputFromWindow(InventoryQueryListActivity.this);

        query();
    }

    @Override
    public void query() {
        // Start time of this load; handle logs it with the end time when the first page arrives.
        inPageTime = DateUtil.formatDateTime(new java.util.Date());
        //筛选查询内容
        String productState = ((SearchDropDownView)menuView.findViewById(R.id.serial_state)).getSelectValue();
        String branch = ((SearchDropDownView)menuView.findViewById(R.id.branch)).getSelectValue();
        // Stop-search and show-zero are read with getText rather than getSelectValue.
        String remErrFlag = ((SearchDropDownView)menuView.findViewById(R.id.product_stop_search)).getText();

        String showZero = ((SearchDropDownView)menuView.findViewById(R.id.product_show_zero)).getText();
        String remark = ((SearchRemarkEditText)menuView.findViewById(R.id.remark)).getText();

        String warehouse = ((SearchDropDownView)menuView.findViewById(R.id.warehouse)).getSelectValue();
        String productName = SearchKey.trim();
        String productClassId = ((SearchDropDownView)menuView.findViewById(R.id.product_class)).getSelectValue();
        String orderBy = "";
        String sortName = "";

        // Only the first non-empty sort field counts, in the order create date, name, stock, code;
        // if all are empty, orderBy and sortName stay empty.
        if(StringUtil.isStringNotEmpty(sortOrder)){
            orderBy = "CreateDate";
            sortName = sortOrder;
        }else if(StringUtil.isStringNotEmpty(productNameSort)){
            orderBy = "ProductName";
            sortName = productNameSort;
        }else if(StringUtil.isStringNotEmpty(availableStockSort)){
            orderBy = "availablestock";
            sortName = availableStockSort;
        }else if(StringUtil.isStringNotEmpty(productCodeSort)){
            orderBy = "ProductCode";
            sortName = productCodeSort;
        }

        // Empty filters fall back to "0", the same value resetFilters writes.
        if("".equals(remErrFlag))
            remErrFlag = "0";
        if("".equals(showZero))
            showZero = "0";

        try {
            // Fetches one page of PageMinSize rows at curPageIndex; a JSONException building the
            // request is only printed.
            storageBusiness.queryInventory(productState,branch,remErrFlag,remark,warehouse,productName,productClassId,curPageIndex,APPConstants.PageMinSize,
                    showZero,orderBy,sortName,readOnlyFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.query();
    }

    /** 覆盖此方法以绑定自己的layout文件 */
    @Override
    public int getLayout(){
        return R.layout.inventory_query_list;
    }

    /** 覆盖此方法以处理网络返回消息 */
    @Override
    public void handle(Object msg,MessageType msgType ) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData busiData = (BusinessData) msg;

                // Replies are told apart by action name; a failed reply of any action goes to the
                // else branch.
                if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if("SaleAndStorageBusiness.ACT_QueryInventory".equals(busiData.getActionName())) {
                        // The timing record for module 1013 is saved only for the first page, not
                        // for later pages.
                        if (curPageIndex <= 1) {
                            commonBusiness.saveBuriedPointRecord(1013, inPageTime,
                                    DateUtil.formatDateTime(new java.util.Date()), BusiUtil.getOperateDescByModuleId(1013));
                        }

                        // Adds this page's rows to listData before the total label is updated.
                        addData(busiData, "");
                        JSONArray jsonArray = busiData.getData().getJSONArray("Data");

                        // The label reads stock count only when IO is off and multi-warehouse is
                        // off; otherwise it reads available stock.
                        if(InventoryQueryListActivity.IsOpenIO == 0 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
                            ((TextView) findViewById(R.id.totalCountname)).setText("库存数量");
                        else
                            ((TextView) findViewById(R.id.totalCountname)).setText("可用库存");

                        ((TextView) findViewById(R.id.totalCount)).setText(jsonArray.length() == 0 ? "0" : StringUtil.formatCount(
                                BusiUtil.getValue(jsonArray.getJSONObject(0), "TotalAvailableStockCount"),UserLoginInfo.getInstances().getCountDecimalDigits()));

                        // Clears the search guard and closes the filter menu if a search started
                        // from it is still showing.
                        isSearching = false;
                        if(slidingMenu.isMenuShowing())
                            slidingMenu.toggle();
                    }
                    else if("ACT_RealTime_IO".equals(busiData.getActionName())){
                        // Looks for the IsOpenIO entry in the returned list; if none is found,
                        // IsOpenIO keeps its previous value.
                        JSONArray obj = busiData.getData().getJSONArray("Data");
                        if(obj.length() > 0){
                            for(int i = 0, size = obj.length(); i < size; i++){
                                JSONObject jsonObj = obj.getJSONObject(i);
                                if(jsonObj.getString("ConfigCode").equals("IsOpenIO"))
                                    IsOpenIO = jsonObj.getInt("ConfigValue");
                            }
                        }
                        // Second step of the startup chain.
                        queryIsOpenSn();
                    }else if("ACT_Config_Sn".equals(busiData.getActionName())){
                        JSONObject jsonObject = busiData.getData().getJSONObject("Data");
                        // ConfigValue 0 turns serial numbers off and 1 turns them on; any other
                        // value leaves isOpenSn as it was.
                        int configValue = jsonObject.getInt("ConfigValue");
                        if(configValue == 0){
                            isOpenSn = false;
                        }else if(configValue == 1){
                            isOpenSn = true;
                        }
                        if(isOpenSn == false){
                            SearchDropDownView serialState = (SearchDropDownView)menuView.findViewById(R.id.serial_state);
                            serialState.setVisibility(View.GONE);
                        }
                        // Last step of the startup chain: the first inventory query.
                        query();
                    }
                } else{
                    // Failures also clear the guard so the user can search again.
                    isSearching = false;
                    // A timeout of the inventory query asks to retry; other failures show their
                    // message, except failures of the buried-point save, which stay silent.
                    if("SaleAndStorageBusiness.ACT_QueryInventory".equals(busiData.getActionName())
                            && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onRetryConfirm, InventoryQueryListActivity::onDialogIgnore);
                    }
                    else if(!CommonBusiness.ACT_SaveBuriedPointRecord.equals(busiData.getActionName()))
                        sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list again in place of the empty view, then refreshes.
     */
    final void onRetryConfirm(DialogInterface dialog,int id){
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * Used as the cancel action of the timeout dialog.
     */
    final static void onDialogIgnore(DialogInterface dialog,int id){}

    private void loadRealTimeIO() {
        try {
            storageBusiness.queryRealTimeIO();
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // A new adapter bound to listData; reLoad calls this on every new search.
        return new InventoryqueryListDataAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // Keys of each row map that is kept for the adapter.
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_ProductId);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_ProductName);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_ProductUnitName);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_CurStoreCount);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_ProductSalePrice);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_ProductCostPrice);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_ProductForm);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_ProductState);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_PropertyList);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_ProductImg);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_IsDecimal);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_SNManage);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_StockCount);
        listItemKey.add(InventoryqueryListDataAdapter.PARAM_AvailableStockCount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps during a refresh are ignored, since listData may be changing.
        if(getIsRefreshing())
            return;

        // Positions past the end of listData are ignored.
        if(position < listData.size()) {
            Object productId = listData.get(position).get(MerchandiseListAdapter.PARAM_ProductId);

            Intent intent = new Intent();
            intent.setAction(WiseActions.InventoryQueryDetail_Action);
            intent.putExtra("ProductId", productId.toString());
            String wareHouseId = ((SearchDropDownView)menuView.findViewById(R.id.warehouse)).getSelectValue();
            intent.putExtra("WarehouseId", wareHouseId);
            // The warehouse name is passed only when a warehouse id is selected; otherwise it is
            // empty.
            intent.putExtra("WarehouseName", StringUtil.isStringEmpty(wareHouseId)  ? "" : ((SearchDropDownView)menuView.findViewById(R.id.warehouse)).getText());
            intent.putExtra("BranchName", ((SearchDropDownView)menuView.findViewById(R.id.branch)).getText());
            intent.putExtra("BranchId", ((SearchDropDownView)menuView.findViewById(R.id.branch)).getSelectValue());
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back closes an open filter menu first; only when it is closed does the default back
            // handling run.
            if(slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                flag = true;
            }
        }

        return flag ? flag : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(){
        // Clears the static key so a new instance of this screen does not start with the old
        // search.
        SearchKey = "";
        super.onDestroy();
    }

    @Override
    public void setNoData(boolean isNoData){
        // Shows either the list or the empty view, never both.
        if(isNoData){
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }else{
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the help page on a shake unless the help page is already open.
     */
    Handler sharkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE://摇动手机
                    if(!IsOpenHelpPage)
                        sharkAction();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Listens to the accelerometer only while the screen is visible; onStop unregisters it.
        if(sensorManager != null){// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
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
     * 摇一摇
     */
    public void sharkAction(){
        // Opens help for the stock query module.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.StockQuery_List);
        startActivity(intent);
    }
}
