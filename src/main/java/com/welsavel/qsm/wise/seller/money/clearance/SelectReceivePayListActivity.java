/*
 * Shows a paged, searchable list of receivable, payable, advance-received or advance-paid bills,
 * lets the user tick bills, and returns the ticked ones to the calling screen as a JSON string.
 * onCreate runs postLoadMoreMessage, which reads the intent extras, builds the sliding filter menu
 * and attaches the listeners, and then calls reLoad; reLoad checks the date filters before handing
 * off to the inherited reLoad. query builds each list request from the current filters, and handle
 * receives the server replies. Ticks live as a per-row IsCheck flag in listData, while
 * selectBillList holds the bills passed in or last confirmed and is used to re-tick matching rows
 * as pages arrive. When only overdue bills are wanted and account periods are enabled, a chain of
 * customer-detail, receivables and overdue-date requests fills accountDate and sets up an overdue
 * toggle whose on/off state is kept as a Boolean view tag.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.ClearanceBusiness;
import com.welsavel.qsm.wise.seller.business.CustomBusiness;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SalesProfitBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择应收单/应付单 界面
 *
 */
public class SelectReceivePayListActivity extends BaseListActivity implements View.OnClickListener {

    /**
     * Search box. Its text becomes searchKey only on an editor action, on a scan or barcode
     * result, or when it is emptied, never on each keystroke.
     */
    public EditText et_key;

    /**
     * Starts as the caller's BillList and is replaced by postRefreshMessage on confirm. handle
     * compares its BusiId values with each loaded page to keep those rows ticked, and its nowoamt
     * values give the total shown on entry.
     */
    public JSONArray selectBillList = new JSONArray();//选中的单据详情，用JSONArray表示
    /**
     * 业务正常逻辑
     */
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * 业务中转类
     */
    private ClearanceBusiness clearanceBusiness = null;
    /**
     * 查询关键字
     */
    private String searchKey = "";
    /**
     * 菜单控件
     */
    private View menuView = null;

    /**
     * 单据性质 "1"应收；"2"应付；"3"预收；其他为预付
     */
    private String billType = "1";
    /**
     * 客户名称
     */
    private String clientName = "";
    /**
     * 供应商名称
     */
    private String supplierName = "";
    /**
     * 客户详情 包含账期信息
     */
    private JSONObject customDetail = null;
    /**
     * 全选 或者 取消全选
     */
    private boolean allSelected = false;
    /**
     * 是否只显示逾期的
     */
    private boolean onlyShowOverdue = false;
    /**
     * 传递过来的最新的逾期日期
     */
    private String accountDate;

    /**
     * postLoadMoreMessage must run first because it sets billType from the intent and assigns
     * menuView, and both are read by the operator-selector checks below. The first reLoad comes
     * last, after every filter view and listener exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 半透明导航栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the navigation bar is drawn translucent over the window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        postLoadMoreMessage();
        //产品类型为2且不是系统机构时，限定经手人的选择方式
        if (2 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()){
            // For product type 2 outside a system branch, the operator selector gets select type
            // "1", passed on as is.
            SearchDropDownView user = (SearchDropDownView) menuView.findViewById(R.id.operator_user);
            user.setSelectType("1");
        }
        // Receivable and advance-received lists ("1" and "3") pass view type "55" to the same
        // operator selector.
        if ("1".equals(billType)||"3".equals(billType)){
            SearchDropDownView user = (SearchDropDownView) menuView.findViewById(R.id.operator_user);
            user.setViewType("55");
        }
        reLoad();
    }

    @Override
    public void reLoad() {
        // Both range checks compare the raw date strings. This orders them correctly only when
        // both use the same zero-padded year-month-day layout, and compareTo(...) >= 1 is simply a
        // positive result. Equal dates pass the check.
        SearchDropDownView startCreateDate =  (SearchDropDownView) menuView.findViewById(R.id.createStartDate);
        SearchDropDownView endCreateDate = (SearchDropDownView) menuView.findViewById(R.id.createEndDate);
        String startDate = startCreateDate.getText();
        String endDate = endCreateDate.getText();
        if(StringUtil.isStringNotEmpty(startDate) && StringUtil.isStringNotEmpty(endDate)) {
            // When the range is reversed, an alert is shown and isSearching is cleared so a later
            // editor action can search again; no request is sent.
            if (startDate.compareTo(endDate) >= 1) {
                alert("制单开始日期不能大于制单结束日期");
                isSearching = false;
                return;
            }
        }

        // The business-date pair gets the same check. Both pairs are checked before super.reLoad,
        // so a request is only sent when neither range is reversed.
        SearchDropDownView startDateView =  (SearchDropDownView) menuView.findViewById(R.id.saleStartDate);
        SearchDropDownView endDateView = (SearchDropDownView) menuView.findViewById(R.id.saleEndDate);
        String start = startDateView.getText();
        String end = endDateView.getText();
        if(StringUtil.isStringNotEmpty(start) && StringUtil.isStringNotEmpty(end)) {
            if (start.compareTo(end) >= 1) {
                alert("业务开始日期不能大于业务结束日期");
                isSearching = false;
                return;
            }
        }
        super.reLoad();
    }

    /**
     * 根据单据性质返回单据类型名称
     * @return
     */
    private String loadNextPage(){
        // Any billType outside "1", "2" and "3", including null, falls through to the advance-paid
        // name. The result is used only in the selected-total text.
        String title = "";
        if("1".equals(billType)){//应收
            title = "应收";
        }else if("2".equals(billType)){//应付
            title = "应付";
        }else if("3".equals(billType)){//预收
            title = "预收";
        }else {
            title = "预付";
        }
        return title;
    }

    /**
     * Does the one-time setup for onCreate: reads the intent extras, fills the title and total,
     * creates the sliding menu and the business helpers, and attaches the listeners. billType is
     * read first because loadNextPage, which builds the summary text, depends on it.
     */
    private void postLoadMoreMessage(){
        billType = getIntent().getStringExtra("Type");//单据性质

        TextView selectInfo = (TextView) findViewById(R.id.tv_select_info);
        // A zero total is shown first, so the summary text is set even when BillList does not
        // parse.
        selectInfo.setText("已选" +loadNextPage() +"合计 "+StringUtil.parseMoneySplitView("0",MoneyDecimalDigits));

        final TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        onlyShowOverdue = getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false);
        try {
            // If the extra does not parse, the JSONException is caught, selectBillList keeps its
            // empty array and the total stays at zero. If the array parses but an entry lacks
            // nowoamt, selectBillList keeps the parsed array and the text still shows zero.
            selectBillList = new JSONArray(getIntent().getStringExtra("BillList"));
            if(selectBillList.length() > 0){
                int length = selectBillList.length();
                double totalMoney = 0.0;
                for(int i=0; i<length; i++){
                    // Each entry's nowoamt is added as a double; for example, entries "50" and
                    // "25.5" give 75.5, which is then formatted with MoneyDecimalDigits.
                    totalMoney += StringUtil.strToDouble(selectBillList.getJSONObject(i).getString("nowoamt").toString());
                }
                selectInfo.setText("已选"+loadNextPage() +"合计 "+StringUtil.parseMoneySplitView(""+totalMoney,MoneyDecimalDigits));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ClientName and SupplierName stay empty unless passed in, and both are sent unchanged
        // with every list query.
        if(getIntent().hasExtra("ClientName")){
            clientName = getIntent().getStringExtra("ClientName");//客户名称
        }

        if(getIntent().hasExtra("SupplierName")){
            supplierName = getIntent().getStringExtra("SupplierName");//供应商名称
        }

        // The select-all listener is attached here; setNoData later removes it while the list is
        // empty and attaches it again when rows return.
        findViewById(R.id.btn_select_all).setOnClickListener(this);

        if("1".equals(billType)) {//应收
            titleBarView.setTitle("选择应收单");
        }else if("2".equals(billType)) {//应付
            titleBarView.setTitle("选择应付单");
        }else if("3".equals(billType)) {//预收
            titleBarView.setTitle("选择预收单");
        }else {
            titleBarView.setTitle("选择预付单");
        }


        // nowPageSize and the page size sent by query both use APPConstants.PageMinSize.
        nowPageSize = APPConstants.PageMinSize;// 页面数据数目
        slidingMenu = initSlidingMenu(R.layout.select_receive_pay_list_menu);
        // menuView must be assigned here before any findViewById call on it, including the calls
        // in onCreate, reLoad and query.
        menuView = slidingMenu.getMenu();
        // The overdue toggle's tag holds its on/off state as a Boolean. It starts from
        // IsFromOverdueActivity, setupPeriodState resets it, and query and postLoadCompleteMessage
        // cast it without a null check, so it is set here before either of them can run.
        menuView.findViewById(R.id.iv_is_show_period_state_img).setTag(getIntent().getBooleanExtra("IsFromOverdueActivity", false));
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        clearanceBusiness = new ClearanceBusiness(this);

        // 选择确认按钮
        titleBarView.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the keyboard, then rebuilds the selection from the ticked rows in listData
                // before deciding. Bills from the caller that are not among the loaded rows are
                // therefore not returned.
                et_key.clearFocus();//清除焦点并隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);

                postRefreshMessage();
                if(selectBillList.length() > 0){//有选中的单据则返回结果，否则弹出提示
                	Intent it = new Intent();
                    it.putExtra("BillList", selectBillList.toString());
                    if (getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false)){//是否经过核销页面跳转过来的 逾期记录筛选结果
                        it.putExtra("IsOnlyShowOverdueBillRecord", onlyShowOverdue);
                        it.putExtra("AccountDate", accountDate);//逾期日期
                    }
                    // Result code 1 tells the caller that a selection was confirmed. The overdue
                    // state and date are added only when the caller asked for overdue-only bills.
                    setResult(1, it);
                    finish();
                }else {
                    AndroidUtil.showToastMessage(baseContext, "请选择单据", Toast.LENGTH_LONG);
                }
            }
        }, "确认选择");
        // 搜索按钮
        titleBarView.setBtnRightSecond(R.drawable.title_filter_btn, new View.OnClickListener() {
            public void onClick(View v) {

                et_key.clearFocus();//清除焦点并隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
                // The filter menu is opened with the keyboard already hidden, so the keyboard does
                // not cover the menu.
                slidingMenu.showMenu();
            }
        }, "搜索");

        // The finish row and its button share clickListener, which clears searchKey and reloads
        // with the menu's filters. setAddStatesFromChildren lets the row draw its child's pressed
        // state.
        final LinearLayout llFinishBtn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        llFinishBtn.setOnClickListener(clickListener);
        llFinishBtn.setAddStatesFromChildren(true);
        Button btnFinish = (Button) menuView.findViewById(R.id.finish_btn);
        btnFinish.setOnClickListener(clickListener);

        // 搜索输入栏布局
        LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        // The search bar layout also takes its pressed and focused look from its children.
        ll_search.setAddStatesFromChildren(true);
        // 搜索编辑栏中的文本控件
        et_key = (EditText) findViewById(R.id.search_key);
        // Only emptying the box changes the search: it resets searchKey and reloads the unfiltered
        // list. Non-empty text just swaps the barcode and clear buttons, and the new key is
        // applied by the editor action below.
        et_key.addTextChangedListener(new TextWatcher() {
            // 文本改变监听事件

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 如果输入框的文本为空
                if (StringUtil.isStringEmpty(et_key.getText()
                        .toString())) {
                    // 条码按钮可见
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    // 清除按钮不可见
                    findViewById(R.id.btn_clear).setVisibility(
                            View.GONE);
                    // 搜索关键字清空
                    searchKey = "";
                    // 重新加载列表数据
                    reLoad();
                } else {
                    // 条码按钮不可见
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    // 清除按钮可见
                    findViewById(R.id.btn_clear).setVisibility(
                            View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 搜索编辑栏输入状态改变监测事件
        et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // IME_NULL covers the hardware Enter key. The isSearching guard drops repeated
                // submits while a query is pending; handle clears the flag on every failed reply
                // and on every list reply. Returning false lets the system carry on with its
                // default handling of the action.
                if (((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_GO))
                        && !isSearching) {
                    searchKey = et_key.getText().toString();
                    isSearching = true;
                    reLoad();
                }
                return false;
            }
        });
        // 文本栏清空按钮
        findViewById(R.id.btn_clear).setOnClickListener(
                new View.OnClickListener() {
                    // Setting empty text fires the TextWatcher, which resets searchKey and
                    // reloads.
                    public void onClick(View v) {
                        // 清空查询关键词栏
                        et_key.setText("");
                    }
                });
        // 条码扫描按钮点击事件
        findViewById(R.id.btn_bar).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // From Android M, the camera and storage permissions are requested with
                        // code 200 and the tap ends there. A scan only starts on a tap made once
                        // both permissions are granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED
                                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                                return;
                            }
                        }
                        // 条码扫描动作
                        Intent intent = new Intent(WiseActions.Scan_Action);
                        // 扫描提示
                        intent.putExtra("ScanHint", "请扫描 单据编号");
                        intent.putExtra("Searchkey", true);
                        // The scan result comes back to onActivityResult with request code 0.
                        startActivityForResult(intent, 0);
                    }
                });
        // 菜单栏清空按钮
        menuView.findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the filters without reloading; the list refreshes when the finish button
                // is pressed.
                postLoadCompleteMessage();
            }
        });

        //只显示逾期单据 且登录信息开启了账期管理
        if (onlyShowOverdue && UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
            //查询客户详情
            if (!getIntent().getBooleanExtra("HasComeBillSelectActivity", false)) {
                // The customer detail reply is handled in handle under
                // CustomBusiness.QueryCustomDetail, which either continues toward the overdue date
                // or reloads.
                final String clientId = getIntent().getStringExtra("ClientId");
                CustomBusiness common = new CustomBusiness(this);
                try {
                    common.queryCustomDetail(clientId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {//从核销页 发起的 直接赋值
                // On this path the overdue date arrives in the intent, so the toggle is set up
                // without any request.
                accountDate = getIntent().getStringExtra("AccountDate");//传递过来的 逾期起始日期
                setupPeriodState();
            }
        }

    }

    /**
     * 根据列表勾选情况生成选中的单据列表
     */
    private  void postRefreshMessage(){

        // Starts from an empty array, so only ticked rows currently in listData are kept. Header
        // rows carry PARAM_ShowHead and are skipped even when select-all has ticked them.
        selectBillList = new JSONArray();
        try {
            int size = listData.size();
            for(int i=0; i<size; i++){
                Map<String, Object> map = listData.get(i);
                if(map.containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck) && Boolean.parseBoolean(map.get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString())
                        && !listData.get(i).containsKey(BusinessData.PARAM_ShowHead)){//选中且不是分组头的数据
                    JSONObject product = new JSONObject();
                    product.put(SelectReceivePayListDataAdapter.PARAM_BusiId, map.get(SelectReceivePayListDataAdapter.PARAM_BusiId));
                    product.put("busino", String.valueOf(map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo)));
                    product.put(SelectReceivePayListDataAdapter.PARAM_BusiType, map.get(SelectReceivePayListDataAdapter.PARAM_BusiType).toString());
                    product.put(SelectReceivePayListDataAdapter.PARAM_BusiDate, map.get(SelectReceivePayListDataAdapter.PARAM_BusiDateStr).toString());
                    // Amounts are stored as strings. nowoamt is the field summed for the total
                    // when this list is passed back in later.
                    product.put("woamt", map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString());
                    product.put("haswoamt", map.get(SelectReceivePayListDataAdapter.PARAM_HasWOAmt).toString());
                    product.put("nowoamt", map.get(SelectReceivePayListDataAdapter.PARAM_NoWOAmt).toString());
                    product.put("busitypestr", map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr.toString()));
                    int length = selectBillList.length();
                    // Because selectBillList was replaced at the top of this method, this search
                    // only sees entries added earlier in the same pass.
                    for (int j=0; j<length; j++){
                        //修改 之前选过的单据
                        if(map.get(SelectReceivePayListDataAdapter.PARAM_BusiId).toString().equals(selectBillList.getJSONObject(j).getString(SelectReceivePayListDataAdapter.PARAM_BusiId))){
                            product.put("thiswoamt", selectBillList.getJSONObject(j).getString(SelectReceivePayListDataAdapter.PARAM_HasWOAmt));
                            break;
                        }
                    }
                    selectBillList.put(product);
                }
            }
        }catch (JSONException e){
            // A JSONException stops the rebuild, so the result holds only the bills added before
            // the failing row.
            e.printStackTrace();
        }
    }

    /**
     * 清空侧滑菜单中的筛选条件
     */
    private void postLoadCompleteMessage() {

        ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).setText("");
        ((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText("");
        ((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText("");
        // Turning the toggle off through performClick lets its listener reset the image and tag
        // together. Clearing the fields above does not start a reload.
        if(getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false)){//只显示逾期单据时，逾期记录开关处于打开状态则关闭
            ImageView ivIsShowPeriodStateImg = (ImageView) menuView.findViewById(R.id.iv_is_show_period_state_img);
            if((Boolean)ivIsShowPeriodStateImg.getTag()){
                ivIsShowPeriodStateImg.performClick();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent is ignored, so a cancelled scan or picker changes nothing. Result
        // code 222 is checked first and is treated as a barcode whatever the request code is.
        if (data != null) {
            if (resultCode == 222) {
                // 条码返回
                String billNo = data.getStringExtra("Barcode");
                // Setting the text fires the TextWatcher before the key is stored here; a
                // non-empty barcode only swaps buttons there and is then applied and reloaded
                // here.
                et_key.setText(billNo);
                searchKey = et_key.getText().toString();
                reLoad();
            } else if (requestCode == 0) {
                // A scan with request code 0 counts only when it returns RESULT_OK.
                if (resultCode == RESULT_OK) {
                    // 扫码返回
                    String billNo = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(billNo);
                    searchKey = et_key.getText().toString();
                    reLoad();
                }
            }else if ( 4 == requestCode){//选择 经手人
                // Operator (request 4) and creator (request 5) picker results without an Id leave
                // the selector as it was.
                if (data.hasExtra("Id")){
                    ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
                }
            }else if ( 5 == requestCode){//选择 制单人
                if (data.hasExtra("Id")){
                    ((SearchDropDownView) menuView.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
                }
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.select_receive_pay_list;
    }

    /**
     * Every menu filter is read at request time, so menu changes apply from the next query on. The
     * reply arrives in handle under ACT_Clearance_QueryReceivePayList.
     */
    @Override
    public void query() {
        try {
            String saleStartDate = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
            String saleEndDate = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();
            String createStartDate =  ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).getText();
            String createEndDate =  ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).getText();
            String startUserId = ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).getSelectValue();
            String createPerson = ((SearchDropDownView)menuView.findViewById(R.id.create_user)).getSelectValue();
            // BranchId and WODate come unchanged from the intent and go with every page request.
            String branchId = getIntent().getStringExtra("BranchId");
            String wodate = getIntent().getStringExtra("WODate");//核销日期
            if (getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false)){
                // onlyShowOverdue is re-read from the toggle tag only for overdue-only callers;
                // otherwise it keeps the extra's value, which is false in that case.
                onlyShowOverdue = (Boolean) menuView.findViewById(R.id.iv_is_show_period_state_img).getTag();//侧滑菜单中 是否只显示逾期记录开关的tag
            }
            //调用查询动作
            clearanceBusiness.queryReceivePayList(searchKey.trim(),branchId,billType,clientName,
                    supplierName,saleStartDate,saleEndDate,createStartDate,
                    createEndDate,startUserId,createPerson,onlyShowOverdue,curPageIndex,APPConstants.PageMinSize,wodate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // super.query still runs when building the request throws a JSONException.
        super.query();
    }

    /**
     * Routes each reply by its action name. Only BusinessData messages are handled, and a
     * JSONException anywhere is caught at the end, which drops the rest of that reply.
     */
    @Override
    public void handle(Object msg, MessageType messageType) {

        try {
            if (msg instanceof BusinessData) {
                final BusinessData data = (BusinessData) msg;

                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (ClearanceBusiness.ACT_Clearance_QueryReceivePayList.equals(data.getActionName())) {// 查询应收应付单据列表动作
                        JSONObject dataObj = data.getData().getJSONObject("Data");
                        if (dataObj.has("List")) {// 是否有单据列表
                            hasData = true;
                            JSONArray list = dataObj.getJSONArray("List");
                            //已选过的单据保持勾选状态
                            int length = list.length();
                            // Rows whose BusiId matches a stored selection are ticked before
                            // addData, so selections survive paging and reloads. Each row is
                            // compared with every stored bill until the first match.
                            for (int i = 0; i < length; i++) {
                                int selectBillLength = selectBillList.length();//存在本地端的已经选一些单据
                                for (int j = 0; j < selectBillLength; j++) {
                                    if(list.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_BusiId).equals(selectBillList.getJSONObject(j).getString(SelectReceivePayListDataAdapter.PARAM_BusiId))){
                                        list.getJSONObject(i).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, true);
                                        break;
                                    }
                                }
                            }
                            // The marked array replaces PARAM_DATA, so addData receives the
                            // IsCheck flags with the rows.
                            data.getData().put(BusinessData.PARAM_DATA, list);
                            // 给list添加数据
                            addData(data, SelectReceivePayListDataAdapter.PARAM_BusiDateStr);
                            // 将焦点给request_foucs控件
                            findViewById(R.id.request_focus).requestFocus();
                            // 关闭侧滑菜单
                            if (slidingMenu.isMenuShowing()) {
                                slidingMenu.toggle();
                            }
                            isSearching = false;
                            // The select-all label and the total are recalculated after each page,
                            // since newly added rows may be unticked.
                            refreshSelectAllState();
                            updateSelectInfo();
                        } else {
                            // Setting hasData to false makes setNoData show the no-contacts image
                            // rather than the plain no-data image.
                            hasData = false;
                            setNoData(true);
                            isSearching = false;
                        }
                    }else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName())){
                        // The integer reply is kept in the inherited state field.
                        state = data.getData().getInt(BusinessData.PARAM_DATA);
                    }else if("SaleAndStorageBusiness.ACT_Sale_removeSale".equals(data.getActionName())){
                        // Removal and write-back replies are matched by literal action names; each
                        // shows the server message and reloads the list.
                        AndroidUtil.showToastMessage(this,data.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                        reLoad();
                    }else if("ACT_Sale_WriteBackSale".equals(data.getActionName())){
                        AndroidUtil.showToastMessage(this,data.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                        reLoad();
                    }else if("tenementBusiness.QueryReceivePayables".equals(data.getActionName())) {
                        // Only the first item of list is checked. With accountperiodstate 1 the
                        // overdue date is fetched for ClientId; otherwise the list reloads. An
                        // empty list throws a JSONException, which is caught below, so no reload
                        // follows.
                        JSONObject res = data.getData().getJSONObject(BusinessData.PARAM_DATA);
                        // 开启了账期时获取逾期日期，否则直接刷新列表
                        if (res.getJSONArray("list").getJSONObject(0).getInt("accountperiodstate") == 1)
                            new SalesProfitBusiness(this).getOverDuePayDate(getIntent().getStringExtra("ClientId"));
                        else
                            reLoad();
                    }else if(SalesProfitBusiness.ACT_ReceiveAndPay_GetOverDuePayDate.equals(data.getActionName())){
                        // 获取逾期记录 date
                        accountDate = data.getData().getJSONObject(BusinessData.PARAM_DATA).getString("accountperioddate");//逾期日期
                        // accountDate becomes the end date set when the toggle turns on.
                        // setupPeriodState runs before reLoad so the tag read by query is already
                        // updated.
                        setupPeriodState();
                        reLoad();
                    }else if("CustomBusiness.QueryCustomDetail".equals(data.getActionName())) {
                        JSONObject customDetail = data.getData().getJSONObject(BusinessData.PARAM_DATA);
                        // The detail is stored so setupPeriodState can hide the overdue row for
                        // customers whose account period is off. An APId with IsDelAP "0"
                        // continues to the receivables query; any other case just reloads.
                        this.customDetail = customDetail;
                        if (customDetail.has("APId") && customDetail.getString("IsDelAP").equals("0")){//没被禁用
                            String branchId = getIntent().getStringExtra("BranchId");
                            String clientId = getIntent().getStringExtra("ClientId");
                            new FinanacialManagementBusiness(this).queryReceivePayables("1", branchId, "1", "", "", "1", "", 1, APPConstants.PageMiddleSize, "", "", "", "", clientId, "1");
                        }else {
                            reLoad();
                        }
                    }

                } else {
                    // A timed-out list query offers a retry: confirming shows the list again,
                    // hides the empty view and calls onRefresh, while cancelling leaves the screen
                    // as it is.
                    if (ClearanceBusiness.ACT_Clearance_QueryReceivePayList.equals(data.getActionName()) && BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))) {
                        //如果请求超时状态码 给予用户选择
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mPullDownView.setVisibility(View.VISIBLE);
                                llNoDataRoot.setVisibility(View.GONE);
                                onRefresh();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                    }else if (SalesProfitBusiness.ACT_ReceiveAndPay_GetOverDuePayDate.equals(data.getActionName())){//没有获取到逾期日期，就直接刷新列表
                        // Without an overdue date, the list loads with the filters as they are.
                        reLoad();
                    }else if ("CustomBusiness.QueryCustomDetail".equals(data.getActionName())){//获取客户详情失败时不提示

                    } else {
                        // Any other failure shows the server message in a dialog, while a failed
                        // customer-detail reply stays silent.
                        sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                    // isSearching is cleared for every failed reply, so the search box can submit
                    // again.
                    isSearching = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否有服务有数据 区分需要显示的暂无数据界面
     */
    private boolean hasData = true;// 是否有数据

    /**
     * 侧滑菜单完成按钮点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The menu's finish row and finish button both use this listener.
            clearKeyAndReload(v);
        }
    };

    /**
     * 清空查询关键字，并重新加载数据列表
     */
    private void clearKeyAndReload(View v) {
        // Only the stored key is cleared; the text in et_key stays, so the next editor action
        // applies it again.
        searchKey = "";
        reLoad();
    }


    /**
     * 设置侧滑菜单中只显示逾期记录开关
     */
    private void setupPeriodState() {
        // Shows the overdue row, wires the toggle and both business-date views, and sets the
        // toggle's starting state and the back button. At the end, it hides the row again when
        // account periods are off or the customer's period is disabled.
        final ImageView isShowPeriodStateImg = (ImageView) menuView.findViewById(R.id.iv_is_show_period_state_img);
        final SearchDropDownView startDateView = (SearchDropDownView) menuView.findViewById(R.id.saleStartDate);
        final SearchDropDownView endDateView = (SearchDropDownView) menuView.findViewById(R.id.saleEndDate);
        menuView.findViewById(R.id.rl_is_show_period_state).setVisibility(View.VISIBLE);
        // The tag starts false, so the performClick calls below switch the toggle on.
        isShowPeriodStateImg.setTag(false);
        //设置是否显示已过期
        isShowPeriodStateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching on clears the business start date and sets the end date to
                // accountDate; switching off leaves both dates as they are.
                if ((Boolean) isShowPeriodStateImg.getTag()) {
                    isShowPeriodStateImg.setImageResource(R.drawable.unable);
                    isShowPeriodStateImg.setTag(false);
                } else {
                    startDateView.setText("");
                    endDateView.setText(accountDate);
                    isShowPeriodStateImg.setImageResource(R.drawable.able);
                    isShowPeriodStateImg.setTag(true);
                }

            }
        });
        //开始日期被点击，查看逾期记录开关动作状态
        startDateView.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a date by hand first turns the overdue toggle off, so a hand-picked date
                // does not stay paired with the toggle's date range.
                if ((Boolean) isShowPeriodStateImg.getTag()) {//查看逾期记录开关是开 点击是变成关
                    isShowPeriodStateImg.performClick();
                }

                // API 11 and above use showTimePickerDialog; older versions fall back to
                // showDatePick.
                if (AndroidUtil.getSDKVersion() >= 11) {
                    startDateView.showTimePickerDialog();
                } else {
                    startDateView.showDatePick();
                }
            }
        });
        //结束日期被点击，查看逾期记录开关动作状态
        endDateView.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Boolean) isShowPeriodStateImg.getTag()) {//查看逾期记录开关是开 点击是变成关
                    isShowPeriodStateImg.performClick();
                }

                if (AndroidUtil.getSDKVersion() >= 11) {
                    endDateView.showTimePickerDialog();
                } else {
                    endDateView.showDatePick();
                }
            }
        });

        // Both extras default to true, so the toggle starts on unless the caller passes false.
        if (getIntent().getBooleanExtra("HasComeBillSelectActivity", false)) {//从核销页跳过来，判断 查看逾期记录开关是否应该打开
            boolean onlyShowOverdueBillRecord = getIntent().getBooleanExtra("IsOnlyShowOverdueBillRecord", true);//是否只显示逾期记录单据
            if (onlyShowOverdueBillRecord)
                isShowPeriodStateImg.performClick();//触发 查看逾期记录开关

        }else {//第一次进来，看是否应该默认打开逾期记录开关
            if (getIntent().getBooleanExtra("IsFromOverdueActivity", true))
                isShowPeriodStateImg.performClick();

        }

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        //左侧返回按钮 返回逾期筛选状态和逾期日期
        titleBarView.setBtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it =new Intent();
                // Back reports onlyShowOverdue, as read by the last query, and accountDate with
                // RESULT_CANCELED, so the caller keeps the overdue state even when nothing is
                // chosen.
                it.putExtra("IsOnlyShowOverdueBillRecord", onlyShowOverdue);
                it.putExtra("AccountDate", accountDate);//逾期日期
                setResult(RESULT_CANCELED, it);
                finish();
            }
        });

        //如果登录信息没有打开账期管理 那么“逾期记录”不显示
        if(UserLoginInfo.getInstances().getIsOpenAccountPeriod()){
            //没有客户详情 或者客户账期没被禁用时显示 逾期记录
            if (this.customDetail == null || (customDetail.has("APId") && BusiUtil.getValue(this.customDetail,"IsDelAP").equals("0"))){
                // The row stays visible only when account periods are on and there is either no
                // customer detail or an APId with IsDelAP "0". In every other case it is hidden,
                // while its listeners and tag stay in place.
                return;
            }
        }
        menuView.findViewById(R.id.rl_is_show_period_state).setVisibility(View.GONE);
    }

    /**
     * The parameter is true for an empty list and shadows the hasData field, which picks the
     * image. An empty list with no List in the reply gets no_contacts_data_img; any other empty
     * case gets no_data_img.
     */
    @Override
    public void setNoData(boolean hasData){
        if (hasData) {
            // 隐藏列表
            mPullDownView.setVisibility(View.GONE);
            if(!this.hasData) {
                llNoDataRoot.setBackgroundResource(R.drawable.no_contacts_data_img);
            }else{
                llNoDataRoot.setBackgroundResource(R.drawable.no_data_img);
            }
            llNoDataRoot.setVisibility(View.VISIBLE);
            ((Button)findViewById(R.id.btn_select_all)).setText("全选");
            ((Button)findViewById(R.id.btn_select_all)).setOnClickListener(null);
            // While the list is empty, select-all is reset to "全选" and its click listener is
            // removed, so it does nothing until rows return.
            allSelected = false;
        } else {
            ((Button)findViewById(R.id.btn_select_all)).setOnClickListener(this);
            // 显示列表
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {

        // 返回适配器
        return new SelectReceivePayListDataAdapter(this,listData,billType);
    }

    /**
     * Names the row fields kept for each list item. IsCheck is included because handle writes that
     * flag into the reply items before addData.
     */
    @Override
    public void initListItemKey() {

        // 添加列表索引
        listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiDateStr);
        listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiId);
        listItemKey.add("BusiNo");
        listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiType);
        listItemKey.add("NoWoAmt");
        listItemKey.add("HasWoAmt");
        listItemKey.add("WoAmt");
        listItemKey.add(SelectReceivePayListDataAdapter.PARAM_ProductNameStr);
        listItemKey.add("BusiTypeStr");
        listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiUserId);
        listItemKey.add(SelectReceivePayListDataAdapter.PARAM_IsCheck);
        listItemKey.add(SelectReceivePayListDataAdapter.PARAM_CreateUserId);
        listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BranchId);
        listItemKey.add(SelectReceivePayListDataAdapter.PARAM_WarehouseId);
    }

    /**
     * 跳转至单据详情操作
     */
    public void goToBillDetail(int position) {

        // Ignored while a refresh is running or when position is past the end of listData.
        if (getIsRefreshing()) {
            return;
        }
        if (position >= listData.size()) {
            return;
        }
        // The visibility check uses the row's business user, creating user and branch. Without
        // permission a toast is shown and nothing opens.
        String createUserId = listData.get(position).get(
                SelectReceivePayListDataAdapter.PARAM_BusiUserId).toString();
        if (!com.welsavel.qsm.app.core.common.BusiUtil
                .getLocalUserCanLookOtherBill(
                        createUserId,
                        listData.get(position)
                                .get(SelectReceivePayListDataAdapter.PARAM_CreateUserId).toString(), // 操作者
                        listData.get(position).get(
                                SelectReceivePayListDataAdapter.PARAM_BranchId).toString())) {
            AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill),Toast.LENGTH_LONG);
            return;
        }

        // 校验用户是否有该单据所属仓库的权限
        String listItemWarehouseIds = BusiUtil.getValueFromMap(listData
                .get(position), "WarehouseId");// 该单据所有仓库 以逗号分割id
        // WarehouseId holds comma-separated ids, and access to any one of them is enough; for
        // example, "3,7" opens when the user has rights on warehouse 3 or 7. An empty value skips
        // this check.
        if (StringUtil.isStringNotEmpty(listItemWarehouseIds)) {
            String[] warehouseIds = listItemWarehouseIds.split(",");
            boolean isShow = false;// 是否显示
            // 循环仓库
            for (String string : warehouseIds) {
                if (UserLoginInfo.getInstances().isUserHasPerm(
                        UserLoginInfo.getInstances().getUserId(), string)) {
                    // 用仓库判断
                    isShow = true;
                }
            }
            if (!isShow) {
                AndroidUtil.showToastMessage(baseContext, "您无该操作权限",Toast.LENGTH_LONG);
                return;
            }
        }

        // 用map链接键与值
        if (listData.get(position).containsKey(SelectReceivePayListDataAdapter.PARAM_BusiId)) {
            String detailId = "";
            String type = listData.get(position).get(SelectReceivePayListDataAdapter.PARAM_BusiType).toString();
            // Type "0" leaves detailId empty; every other type uses the row's BusiId.
            if (!"0".equals(type)) {
                detailId = BusiUtil.getValueFromMap(listData.get(position), SelectReceivePayListDataAdapter.PARAM_BusiId);
            }

            // 新建意图
            Intent intent = new Intent();
            // Types 14 and 21 open inbound details and 15 and 20 open outbound details by ioid,
            // but only when IsOpenIO is 1; otherwise no later branch matches them and nothing
            // opens. Types 6 and 8 to 11, and any type not listed, also open nothing.
            if (("14".equals(type) || "21".equals(type)) && IsOpenIO == 1) {// 入库单据
                PageUtils.toIOInDetail(BusiUtil.getValueFromMap(listData.get(position), "ioid"));
            } else if (("15".equals(type) || "20".equals(type)) && IsOpenIO == 1){// 出库单据
                PageUtils.toIOOutDetail(BusiUtil.getValueFromMap(listData.get(position), "ioid"));
            }else if ("1".equals(type)){// 采购动作
                PageUtils.toBuyDetail(detailId);
            }else if ("3".equals(type)){// 销售单动作
                PageUtils.toSaleDetail(detailId);
            }else if ("2".equals(type)){// 采购退货动作
                PageUtils.toBuyReturnDetail(detailId);
            }else if ("4".equals(type)){// 销售退货单动作
                PageUtils.toSaleReturnDetail(detailId);
            } else if ("5".equals(type)){//库存
                PageUtils.toInvDetail(detailId);
            } else if ("6".equals(type)){// 不跳转
            }
            else if ("7".equals(type)){//库存调拨
                PageUtils.toTransferDetail(detailId);
            } else if ("8".equals(type) || "9".equals(type) || "10".equals(type) || "11".equals(type)){// 不跳转
            } else if ("12".equals(type)){// 跳转销售单详情
                PageUtils.toSaleDetail(detailId);
            }else if ("13".equals(type)){// 跳转采购单详情
                PageUtils.toBuyDetail(detailId);
            }else if ("24".equals(type)) {// 收款单据
                PageUtils.toReceiveDetail(detailId);
            }else if ("25".equals(type)) {// 付款单据
                PageUtils.toPayDetail(detailId);
            }else if ("22".equals(type)) {// 其他收入单据
                PageUtils.toIncomeAndPayDetail(detailId,"0");
            }else if ("23".equals(type)) {// 其他支出单据
                PageUtils.toIncomeAndPayDetail(detailId,"1");
            }else if ("31".equals(type)) {// 销售订单
                PageUtils.toSaleOrderDetail(detailId);
            }
        }
    }

    /**
     * Flips the row's IsCheck, treating a missing flag as unticked, then redraws and recomputes
     * the select-all label and the total. Positions past the end of listData are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position < listData.size()){
            if (listData.get(position).containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck)){
                if(Boolean.parseBoolean(listData.get(position).get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString())){
                    listData.get(position).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, false);
                }else {
                    listData.get(position).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, true);
                }
            }else {
                listData.get(position).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, true);
            }
            adapter.notifyDataSetChanged();
            refreshSelectAllState();
            updateSelectInfo();
        }
    }

    // 实体按键按下事件监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes an open sliding menu instead of leaving the screen; otherwise the inherited
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (slidingMenu.isMenuShowing()){
                slidingMenu.toggle();// 关闭侧滑菜单
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sums NoWOAmt over the ticked, non-header rows of listData. For example, ticked rows of 100
     * and 20.5 show 120.5 formatted with MoneyDecimalDigits, and no ticked rows show 0.
     */
    private void updateSelectInfo(){
        int size = listData.size();
        double totalMoney = 0.0;
        for (int i=0;i<size;i++){
            if (listData.get(i).containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck) && Boolean.parseBoolean(listData.get(i).get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString())
                    && !listData.get(i).containsKey(BusinessData.PARAM_ShowHead)){
                totalMoney += StringUtil.strToDouble(listData.get(i).get(SelectReceivePayListDataAdapter.PARAM_NoWOAmt).toString());
            }
        }
        ((TextView)findViewById(R.id.tv_select_info)).setText("已选"+loadNextPage()+"合计 "+StringUtil.parseMoneySplitView(""+totalMoney,MoneyDecimalDigits));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_all){
            // Flips allSelected and writes it to every row, header rows included. Headers are
            // later skipped by the total and by postRefreshMessage.
            allSelected =! allSelected;
            int size = listData.size();
            for (int i=0; i<size; i++){
                listData.get(i).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, allSelected);
            }
            adapter.notifyDataSetChanged();
            if (allSelected){
                ((Button)findViewById(R.id.btn_select_all)).setText("取消全选");
            }else {
                ((Button)findViewById(R.id.btn_select_all)).setText("全选");
            }
            updateSelectInfo();
        }
    }

    /**
     * 每一项的check的状态，来刷新顶部的全选中 还是非全选中状态
     */
    private void refreshSelectAllState(){
        // An empty list leaves the label and allSelected unchanged. A row counts as unticked when
        // IsCheck is missing or false.
        if (listData.size() > 0){
            int size = listData.size();
            boolean isAllSelect = true;
            for (int i=0; i<size; i++){
                //判断每一项有没有选中,只要有一项没有选中就不是全选中状态
                if (!listData.get(i).containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck) ||
                !Boolean.parseBoolean(listData.get(i).get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString())){
                    // Header rows are ignored, so a list made only of headers counts as fully
                    // selected.
                    if(!listData.get(i).containsKey(BusinessData.PARAM_ShowHead)){//分组头不计入
                        isAllSelect = false;
                        break;
                    }

                }
            }
            // When every non-header row is ticked, the button offers "取消全选" so the next click
            // clears them all.
            if (isAllSelect){//全部选中时置为全选状态
                allSelected = true;
                ((Button)findViewById(R.id.btn_select_all)).setText("取消全选");
            }else {
                ((Button)findViewById(R.id.btn_select_all)).setText("全选");
                allSelected = false;
            }
        }
    }
}
