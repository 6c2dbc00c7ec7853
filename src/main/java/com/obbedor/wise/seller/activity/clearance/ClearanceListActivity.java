/*
 * An Android list screen for clearance records that pages through server results, with filters in
 * a sliding menu, a sort bar, keyword or scanned search, and long-press voiding. Filter, sort and
 * search actions set shared fields (searchKey, queryType, the four sort orders, csId, isPay) and
 * call reLoad, which checks the date ranges before handing off to the base class. query then reads
 * the menu filters and sends everything through clearanceBusiness, and handle receives the reply,
 * fills the list or shows a message, and clears isSearching. When launched with a "CSId" extra,
 * the screen is preset from the intent and the keyword bar is hidden. A shake opens the help page
 * only when the product type is 51.
 */
package com.obbedor.wise.seller.activity.clearance;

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

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.ClearanceListDataAdapter;
import com.obbedor.wise.seller.business.ClearanceBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ClearanceListActivity extends BaseListActivity
{
    /**
     * Search box. An empty value resets the search and reloads; a non-empty value is only searched
     * when the keyboard action fires.
     */
    public EditText et_key;

    /**
     * Filled from SelectRank.getstate(). Index 0 to 3 feed createDateOrder, clientNameOrder,
     * supplierNameOrder and saleAmtOrder in that order.
     */
    private String[] rankStates;
    /**
     * query uses only the first non-empty of createDateOrder, clientNameOrder, supplierNameOrder
     * and saleAmtOrder, checked in that order.
     */
    private String clientNameOrder, supplierNameOrder,saleAmtOrder;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    ClearanceBusiness clearanceBusiness = null;
    /**
     * Sent trimmed to the server. It is reset to "" by showAllBills and when the search box
     * becomes empty.
     */
    String searchKey = "";
    private View menuView = null;
    /**
     * Set to "1" by keyword search and by clearing the box, and to "2" by showAllBills and by the
     * CSId launch.
     */
    String queryType = "1";
    /**
     * Starts as "desc", so the first load sorts by CreateDate descending. Because it has the
     * highest priority in query, the other orders only apply after the sort bar sets this one to
     * empty.
     */
    private String createDateOrder = "desc";//创建日期的排序

    /**
     * Empty unless the screen was opened with a "CSId" extra; passed to every list query.
     */
    private String csId = "";
    /**
     * Stays false unless the CSId launch reads "is_pay", which defaults to true when that extra is
     * absent.
     */
    private boolean isPay = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //-------------------------摇一摇传感器----------------
        sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);

        // Must come before the blocks below and before reLoad, because menuView is only assigned
        // inside initMenu.
        initMenu();

        // For product type 1 users without the sys-branch flag, the creator and operator pickers
        // become single-select, and the creator picker is switched to query creator users.
        if(1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()){
            ((SearchDropDownView)menuView.findViewById(R.id.create_user)).setSelectType("1");//只能单选
            ((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setSelectType("1");//只能单选
            ((SearchDropDownView)menuView.findViewById(R.id.create_user)).setQueryCreateUser("1");
        }

        // CSId launch: the sale date range comes from the intent and queryType is fixed to "2".
        // The title bar's filter button and the keyword bar are removed.
        if(getIntent().hasExtra("CSId")){
            ((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).setText(getIntent().getStringExtra("StartDate"));
            ((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).setText(getIntent().getStringExtra("EndDate"));
            // The branch filter is only preset for product type 1, the only type where initMenu
            // can show it.
            if(BusiUtil.getProductType() == 1){
                ((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(getIntent().getStringExtra("BranchId"));
            }
            // Read before queryType is overwritten; any later keyword or show-all action can still
            // change queryType.
            isPay = getIntent().getBooleanExtra("is_pay",true);
            csId = getIntent().getStringExtra("CSId");
            queryType = "2";
            ((TitleBarView)findViewById(R.id.titleBar)).setTitle("核销欠款");
            ((TitleBarView)findViewById(R.id.titleBar)).setBtnRightSecond(false);
            findViewById(R.id.ll_search).setVisibility(View.GONE);
        }

        // Runs after the CSId presets so that the first query already uses them.
        reLoad();
    }


    /**
     * Refuses to reload when a start date sorts after its end date. When either side of a pair is
     * empty, that pair is not checked. The check is a plain string compareTo, so it matches date
     * order only for fixed-width text; any positive result counts as "start after end".
     */
    @Override
    public void reLoad() {
        String createStartDate = ((SearchDropDownView) menuView
                .findViewById(R.id.createStartDate)).getText();
        String createEndDate = ((SearchDropDownView) menuView
                .findViewById(R.id.createEndDate)).getText();

        if (StringUtil.isStringNotEmpty(createStartDate)
                && StringUtil.isStringNotEmpty(createEndDate)) {
            if (createStartDate.compareTo(createEndDate) >= 1) {
                alert("制单开始日期不能大于制单结束日期");
                // Clearing isSearching here lets the keyboard search guard accept a later search
                // after the alert.
                isSearching = false;
                return;
            }
        }

        String saleStartDate = ((SearchDropDownView) menuView
                .findViewById(R.id.saleStartDate)).getText();
        String saleEndDate = ((SearchDropDownView) menuView
                .findViewById(R.id.saleEndDate)).getText();

        if (StringUtil.isStringNotEmpty(saleStartDate)
                && StringUtil.isStringNotEmpty(saleEndDate)) {
            if (saleStartDate.compareTo(saleEndDate) >= 1) {
                alert("业务开始日期不能大于业务结束日期");
                isSearching = false;
                return;
            }
        }

        // Only reached when both date pairs pass.
        super.reLoad();
    }

    private void initMenu() {
        // The page size here matches the APPConstants.PageMinSize that query passes to the server.
        nowPageSize = APPConstants.PageMinSize;
        // menuView holds every filter view read by reLoad, query, resetSearchFields and
        // onActivityResult.
        slidingMenu = initSlidingMenu(R.layout.clearance_list_menu);
        menuView = slidingMenu.getMenu();

        //查看权限
        if(!BusiUtil.getPermByMenuId(clearanceMenuId,BusiUtil.PERM_VIEW)){
            // Shown when the user lacks view permission on clearanceMenuId, before the screen
            // closes.
            AndroidUtil.showToastMessage(ClearanceListActivity.this,getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
            ClearanceListActivity.this.finish();
        }

        //如果为分店，隐藏所属分店
        if (1 == BusiUtil.getProductType()) {
            // The branch filter is visible only to product type 1 sys-branch users. The operator
            // row's divider is shown only when the branch row follows it.
            if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                menuView.findViewById(R.id.branch).setVisibility(View.GONE);
                ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).showLine(false);
            } else {
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
                ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).showLine(true);
            }
        }else {
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
            ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).showLine(false);
        }

        final TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        // Both business objects are created here, so query and onDiscardConfirm rely on initMenu
        // having run.
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        clearanceBusiness = new ClearanceBusiness(this);

        // The filter button opens the sliding menu through openMenu, which first hides the
        // keyboard.
        titleBarView.setBtnRightSecond(R.drawable.title_filter_btn,
                new SearchClickListener(), "搜索");

        // The add button needs add permission, and is never shown when the launch intent carries
        // "is_pay".
        if(BusiUtil.getPermByMenuId(clearanceMenuId,BusiUtil.PERM_ADD)
                && !getIntent().hasExtra("is_pay")) {
            titleBarView.setBtnRightFirst(R.drawable.title_add_btn, new AddClickListener(), "新增核销");
        }
        // 设置中间标题
        titleBarView.setTitle("核销欠款");

        // The finish row and the finish button share one listener. Each runs showAllBills, and
        // handle closes the menu once the list arrives.
        LinearLayout llFinish = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        llFinish.setOnClickListener(finishClickListener);
        // Lets the row show its child's pressed state, so the row and the button highlight
        // together.
        llFinish.setAddStatesFromChildren(true);

        Button finishBtn = (Button) menuView.findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(finishClickListener);

        final LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setAddStatesFromChildren(true);

        // Sort bar. When BusiUtil.isOnlinePattern() is false, options 1 and 2 are hidden.
        final SelectRank select_rank = (SelectRank) findViewById(R.id.select_rank);
        select_rank.setPurchaseTxt();
        select_rank.setNumTxt("客户");
        if (!BusiUtil.isOnlinePattern()) {
            select_rank.setViewGone(1);
            select_rank.setViewGone(2);
        }
        // Each sort change copies all four states and reloads, so query always sees the latest
        // combination.
        select_rank.setrank(new SelectRank.Rank() {
            @Override
            public void rankBy() {
                rankStates = select_rank.getstate();

                createDateOrder = rankStates[0];
                clientNameOrder = rankStates[1];
                supplierNameOrder = rankStates[2];
                saleAmtOrder = rankStates[3];
                reLoad();
            }
        });

        // Tapping the search area swaps the sort bar for the search box and opens the keyboard;
        // the rank icon swaps them back.
        findViewById(R.id.ll_search_rank).setOnClickListener(new RankSearchClickListener(select_rank,ll_search));

        findViewById(R.id.iv_rank).setOnClickListener(new RankIconClickListener(select_rank,ll_search));

        et_key = (EditText) findViewById(R.id.search_key);

        // Reloads only when the text becomes empty, for example through btn_clear. The reload
        // restores the full list without the keyword, with queryType "1". Non-empty text only
        // swaps the scan button for the clear button.
        et_key.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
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
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Search, Go and unspecified actions trigger a search; the unspecified action also covers
        // a hardware Enter key. isSearching blocks a second request until handle, or a failed date
        // check in reLoad, clears it. Returning false leaves the default editor handling in place.
        et_key.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId==EditorInfo. IME_ACTION_SEARCH  || actionId==EditorInfo.IME_ACTION_UNSPECIFIED || actionId==EditorInfo. IME_ACTION_GO )
                {
                    if(!isSearching) {
                        searchKey = et_key.getText().toString();
                        queryType = "1";
                        isSearching = true;
                        reLoad();
                    }
                }

                return false;
            }
        });


        findViewById(R.id.btn_clear).setOnClickListener(
                new ClearKeyClickListener());

        // The scan button is only visible while the search box is empty.
        findViewById(R.id.btn_bar).setOnClickListener(new BarClickListener());

        // Resetting the filters does not reload; the user still has to run a search or press
        // finish.
        menuView.findViewById(R.id.clear_btn).setOnClickListener(new ClearBtnClickListener());
    }


    /**
     * The search box loses focus and the keyboard is hidden before the menu slides in, so the
     * keyboard does not stay over the menu.
     */
    final void openMenu(View v) {
        et_key.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
        slidingMenu.showMenu();
    }

    /**
     * Adding needs LoginActivity.IsCanEditData and a reachable server. When offline, a toast is
     * shown and a CheckNetTask is started.
     */
    final void onAddClick(View v) {
        if(!LoginActivity.IsCanEditData)
            AndroidUtil.showToastMessage(ClearanceListActivity.this,
                    getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
        else {
            if(JoyinWiseApplication.isServer_can_connection()) {
                Intent addIntent = new Intent();
                // Opened by action string; "isFromList" tells the target screen where it came
                // from.
                addIntent.setAction("com.obbedor.wise.seller.free.action.ClearanceAddActivity");
                addIntent.putExtra("isFromList", true);
                startActivity(addIntent);
            }else{
                AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，不能进行核销！", Toast.LENGTH_LONG);
                new CheckNetTask().execute("");
            }
        }
    }

    /**
     * Shared by the finish row and the finish button in the menu.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showAllBills(v);
        }
    };

    /**
     * The small listener classes below only forward the click to a method on the activity.
     */
    final class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openMenu(v);
        }
    }

    final class AddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onAddClick(v);
        }
    }

    /**
     * Keeps the sort bar and the search row so that showSearch can swap them.
     */
    final class RankSearchClickListener implements View.OnClickListener {
        final SelectRank select_rank;
        final LinearLayout ll_search;
        RankSearchClickListener(SelectRank arg0, LinearLayout arg1) {
            select_rank = arg0;
            ll_search = arg1;
        }
        @Override
        public void onClick(View v) {
            showSearch(select_rank,ll_search,v);
        }
    }

    /**
     * Makes the search box focusable before asking for focus, then opens the keyboard on it.
     */
    final void showSearch(SelectRank select_rank,LinearLayout ll_search,View v) {
        select_rank.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        et_key.setFocusable(true);
        et_key.setFocusableInTouchMode(true);
        et_key.requestFocus();

        AndroidUtil.showSoftInputFromWindow(this);
    }

    final class RankIconClickListener implements View.OnClickListener {
        final SelectRank select_rank;
        final LinearLayout ll_search;
        RankIconClickListener(SelectRank arg0, LinearLayout arg1) {
            select_rank = arg0;
            ll_search = arg1;
        }
        @Override
        public void onClick(View v) {
            hideSearch(select_rank,ll_search,v);
        }
    }

    /**
     * Only swaps the views and hides the keyboard; the keyword and searchKey keep their values.
     */
    final void hideSearch(SelectRank select_rank,LinearLayout ll_search,View v) {
        select_rank.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);

        AndroidUtil.hideSoftInputFromWindow(this);
    }

    final class ClearKeyClickListener implements View.OnClickListener {
        public void onClick(View v) {
            onClearKeyClick(v);
        }
    }

    /**
     * Setting empty text fires the TextWatcher, which resets searchKey and queryType and reloads.
     */
    final void onClearKeyClick(View v) {
        et_key.setText("");
    }

    final class ClearBtnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            onResetClick(v);
        }
    }

    final class BarClickListener implements View.OnClickListener {
        public void onClick(View v) {
            onScanClick(v);
        }
    }

    /**
     * Uses request code 0. onActivityResult accepts either RESULT_OK with "SCAN_RESULT" or result
     * code 222 with "Barcode".
     */
    final void onScanClick(View v) {
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint", "请扫描 单据编号");
        intent.putExtra("Searchkey", true);
        startActivityForResult(intent, 0);
    }

    final void onResetClick(View v) {
        resetSearchFields();
    }

    /**
     * Clears the dates, users, business type and branch. write_back_search is set to "0" instead
     * of empty. The keyword and the sort orders are left unchanged.
     */
    void resetSearchFields() {
        ((SearchDropDownView) menuView.findViewById(R.id.createStartDate))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.createEndDate))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.create_user))
                .setText("");
        ((SearchDropDownView) menuView
                .findViewById(R.id.write_back_search)).setText("0");
        ((SearchDropDownView) menuView
                .findViewById(R.id.operator_user)).setText("");
        ((SearchDropDownView) menuView
                .findViewById(R.id.busiType)).setText("");
        ((SearchDropDownView) menuView
                .findViewById(R.id.branch)).setText("");
    }

    /**
     * 扫描或选择返回后的处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or scan that returns no data changes nothing.
        if (data != null) {
            // Result code 222 is checked first, independent of the request code; the request-code
            // branches below are still evaluated afterwards. queryType is left as it was.
            if(resultCode == 222){
                String barCode = data.getStringExtra("Barcode");
                // Setting the text fires the TextWatcher before searchKey is copied from the box.
                et_key.setText(barCode);
                searchKey = et_key.getText().toString();
                reLoad();
            }
            // Standard scan result for request code 0; it reloads with the scanned text as the
            // keyword.
            if (requestCode == 0 && resultCode == RESULT_OK) {
                String barCode = data.getStringExtra("SCAN_RESULT");
                et_key.setText(barCode);
                searchKey = et_key.getText().toString();
                reLoad();
            }else if(4 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView) menuView.findViewById(R.id.operator_user))
                            .setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
                }
            }else if(5 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView) menuView.findViewById(R.id.create_user))
                            .setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
                }
            }
            else if(255 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView) menuView.findViewById(R.id.busiType))
                            .setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
                }
            }
            else if(2 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView) menuView.findViewById(R.id.branch))
                            .setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
                }
            }
        }
    }


    /**
     * Drops the keyword and switches to queryType "2". The menu filters stay, so their values
     * still apply.
     */
    final void showAllBills(View v) {
        searchKey = "";
        queryType = "2";
        reLoad();
    }

    @Override
    final public int getLayout()
    {
        return R.layout.clearance_list;
    }

    /**
     * Reads every filter from menuView at call time, so results reflect the menu as it is now. The
     * user, business type and branch filters send their selected values, while the dates and
     * write_back_search send their text.
     */
    @Override
    public void query()
    {
        try {
            String createStartDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.createStartDate)).getText();
            String createEndDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.createEndDate)).getText();
            String saleStartDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.saleStartDate)).getText();
            String saleEndDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.saleEndDate)).getText();
            String transactor = ((SearchDropDownView) menuView
                    .findViewById(R.id.create_user)).getSelectValue();
            String wOUserId = ((SearchDropDownView) menuView
                    .findViewById(R.id.operator_user)).getSelectValue();
            String businesssort = ((SearchDropDownView) menuView
                    .findViewById(R.id.busiType)).getSelectValue();
            String writeBack = ((SearchDropDownView) menuView
                    .findViewById(R.id.write_back_search)).getText();
            // Example: with createDateOrder "desc" and clientNameOrder "asc", the request sorts by
            // CreateDate desc. When all four are empty, both sortField and sortType are sent as
            // "".
            String sortField = "",sortType = "";
            if(StringUtil.isStringNotEmpty(createDateOrder)){
                sortField = "CreateDate";
                sortType = createDateOrder;
            }else if(StringUtil.isStringNotEmpty(clientNameOrder)){
                sortField = "ClientName";
                sortType = clientNameOrder;
            }else if(StringUtil.isStringNotEmpty(supplierNameOrder)){
                sortField = "SupplierName";
                sortType = supplierNameOrder;
            }else if(StringUtil.isStringNotEmpty(saleAmtOrder)){
                sortField = "SaleAmt";
                sortType = saleAmtOrder;
            }
            String branch = ((SearchDropDownView) menuView
                    .findViewById(R.id.branch))
                    .getSelectValue();

            // Product type 1 users without the sys-branch flag always query their own branch,
            // whatever the hidden branch filter holds.
            if(1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()){
                branch = UserLoginInfo.getInstances().getBranchId();
            }

            // The last flag tells the server whether this is a CSId launch, alongside csId and
            // isPay.
            clearanceBusiness.queryClearanceList(queryType,searchKey.trim(),writeBack,saleStartDate,saleEndDate,createStartDate,
                    createEndDate,transactor,wOUserId,businesssort,curPageIndex, APPConstants.PageMinSize,csId,isPay,branch,getIntent().hasExtra("CSId")
            ,sortField,sortType);

        } catch (JSONException e) {
            // A JSONException is only logged; super.query still runs afterwards.
            e.printStackTrace();
        }
        super.query();
    }

    @Override
    final public void handle(Object result, MessageType messageType) {
        // Non-BusinessData results are ignored. Only a list reply (on success) or a failure clears
        // isSearching; successful void or write-back replies leave it unchanged.
        try {
            if (result instanceof BusinessData) {
                BusinessData busiData = (BusinessData) result;
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (ClearanceBusiness.ACT_Clearance_QueryClearanceList.equals(busiData.getActionName())) {
                        JSONArray array = busiData
                                .getData().getJSONObject("Data").getJSONArray("List");
                        // Replaces PARAM_DATA with the Data.List array, which is the form addData
                        // receives.
                        busiData.getData().put(BusinessData.PARAM_DATA,array);
                        // The WODate key is passed only while sorting by create date; other sorts
                        // pass "".
                        if(StringUtil.isStringNotEmpty(createDateOrder))
                            addData(busiData,ClearanceListDataAdapter.PARAM_WODate);
                        else
                            addData(busiData,"");
                        // Moves focus away from the search box after results arrive.
                        findViewById(R.id.request_focus).requestFocus();
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                        isSearching = false;
                    }else if (ClearanceBusiness.ACT_Clearance_RemoveClearance
                            .equals(busiData.getActionName())) {
                        AndroidUtil.showToastMessage(ClearanceListActivity.this,
                                busiData.getData().getString(BusinessData.RP_Message),
                                Toast.LENGTH_LONG);
                        // After a successful void, the message is shown and the list reloads, so
                        // the voided record updates.
                        reLoad();
                    }else if ("ACT_Sale_WriteBackSale"
                            .equals(busiData.getActionName())) {
                        AndroidUtil.showToastMessage(ClearanceListActivity.this,
                                busiData.getData().getString(BusinessData.RP_Message),
                                Toast.LENGTH_LONG);
                        reLoad();
                    }

                } else {
                    // A timeout on the list query opens a retry dialog. Choosing retry shows the
                    // list view again and calls onRefresh; cancel does nothing.
                    if(ClearanceBusiness.ACT_Clearance_QueryClearanceList
                            .equals(busiData.getActionName()) &&
                            BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mPullDownView.setVisibility(View.VISIBLE);
                                        llNoDataRoot.setVisibility(View.GONE);
                                        onRefresh();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                });
                    }else {
                        // Any other failure, including a timeout on a non-list action, is shown as
                        // a dialog with the server message.
                        sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),
                                MessageType.SHOW_DIALOG);
                    }
                    isSearching = false;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayAdapter<Map<String,Object>> getListDataAdapter() {

        // Built over listData, which addData fills from the list replies.
        return new ClearanceListDataAdapter(this,
                listData);
    }

    /**
     * Each row keeps these fields; onItemClick reads the WOId, operator, creator and branch keys,
     * and onItemLongClick reads WriteBack and WOId.
     */
    @Override
    public void initListItemKey() {
        listItemKey.add(ClearanceListDataAdapter.PARAM_WOId);
        listItemKey.add(ClearanceListDataAdapter.PARAM_ContactId);
        listItemKey.add(ClearanceListDataAdapter.PARAM_ClientName);
        listItemKey.add(ClearanceListDataAdapter.PARAM_ClientId);
        listItemKey.add(ClearanceListDataAdapter.PARAM_SOBId);
        listItemKey.add(ClearanceListDataAdapter.PARAM_WONo);//单据编号
        listItemKey.add(ClearanceListDataAdapter.PARAM_SupplierId);
        listItemKey.add(ClearanceListDataAdapter.PARAM_SupplierName);//供应商名称
        listItemKey.add(ClearanceListDataAdapter.PARAM_SaleAmt);
        listItemKey.add(ClearanceListDataAdapter.PARAM_WODate);//单据日期
        listItemKey.add(ClearanceListDataAdapter.PARAM_WriteBack);
        listItemKey.add(ClearanceListDataAdapter.PARAM_WOUserId);
        listItemKey.add(ClearanceListDataAdapter.PARAM_CreateUserId);
        listItemKey.add(ClearanceListDataAdapter.PARAM_BranchId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicks during a refresh, or at positions past the loaded rows, are ignored.
        if (getIsRefreshing()) {
            return;
        }

        if (position >= listData.size()) {
            return;
        }

        // In CSId mode, users without the sys-branch flag are refused outright. Other users still
        // need BusiUtil to allow the record's operator, creator and branch.
        if(getIntent().hasExtra("CSId")){
            if(!UserLoginInfo.getInstances().getIsSysBranch()){
                AndroidUtil.showToastMessage(ClearanceListActivity.this,
                        "对不起，您当前无权限查看总店抵消单据",Toast.LENGTH_LONG);
                return;
            }

            if(!BusiUtil.getLocalUserCanLookOtherBill(listData.get(position).get(ClearanceListDataAdapter.PARAM_WOUserId).toString(),
                    listData.get(position).get(ClearanceListDataAdapter.PARAM_CreateUserId).toString(),
                    listData.get(position).get(ClearanceListDataAdapter.PARAM_BranchId).toString())){
                AndroidUtil.showToastMessage(ClearanceListActivity.this, getString(R.string.no_perm_see_bill),
                        Toast.LENGTH_LONG);

                return;
            }
        }

        // Details are only opened while the server is reachable, and only for rows that carry a
        // WOId.
        if(!JoyinWiseApplication.isServer_can_connection()){
            AndroidUtil.showToastMessage(baseContext,"当前处于离线状态，请检查网络！",Toast.LENGTH_LONG);
        }else {
            if (listData.get(position).containsKey(ClearanceListDataAdapter.PARAM_WOId)
                    ) {
                Object id2Edit = listData.get(position).get(ClearanceListDataAdapter.PARAM_WOId);
                Intent intent = new Intent();
                intent.setAction("com.obbedor.wise.seller.free.action.ClearanceDetailActivity");
                intent.putExtra("WOId", id2Edit.toString());
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning true consumes the long press without acting while refreshing or past the
        // loaded rows.
        if (getIsRefreshing()) {
            return true;
        }

        if (position >= listData.size()) {
            return true;
        }

        Map<String, Object> map = listData.get(position);
        // The creator and operator ids come through getValueFromMap with lowercase keys; both
        // permission checks must pass before voiding.
        String createUserId = BusiUtil.getValueFromMap(map, "createuserid");
        String wOUserId = BusiUtil.getValueFromMap(map, "wouserid");
        if(!BusiUtil.getPermByMenuId(clearanceMenuId,BusiUtil.PERM_WB))
        {
            AndroidUtil.showToastMessage(ClearanceListActivity.this,"您没有作废该单据的权限",Toast.LENGTH_SHORT);
            return true;
        }else if (!BusiUtil.getWriteOffOtherBillPerm(createUserId, wOUserId)) {
            AndroidUtil.showToastMessage(ClearanceListActivity.this,"您没有作废该单据的权限",Toast.LENGTH_SHORT);
            return true;
        }

        // String.valueOf turns a missing value into "null" instead of throwing.
        String writeBack = String.valueOf(listData.get(position).get(ClearanceListDataAdapter.PARAM_WriteBack));

        // When editing is locked (IsCanEditData false), a record that could otherwise be voided
        // only gets a toast.
        if(!LoginActivity.IsCanEditData && canWriteBack(writeBack))
        {
            AndroidUtil.showToastMessage(ClearanceListActivity.this,
                    getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return false;
        }

        // Records that canWriteBack rejects are left as they are, without a message.
        if(!canWriteBack(writeBack))
            return false;

        String delId = String.valueOf(listData.get(position).get(ClearanceListDataAdapter.PARAM_WOId));
        // Voiding happens only after confirmation; the record id travels through
        // DiscardConfirmListener.
        confirm("确定要作废这条单据么？", new DiscardConfirmListener(delId));
        return true;
    }

    final class DiscardConfirmListener implements DialogInterface.OnClickListener {
      final String delId;
      DiscardConfirmListener(String arg0) {
        delId = arg0;
      }
      @Override
      public void onClick(DialogInterface dialogInterface, int id) {
        // The dialog is dismissed before the request goes out, so repeated taps cannot send it
        // twice through this dialog.
        dialogInterface.cancel();
        onDiscardConfirm(delId, dialogInterface, id);
      }
    }

    /**
     * The reply comes back to handle as the RemoveClearance action, which shows the message and
     * reloads. A JSONException while building the request is only logged.
     */
    final void onDiscardConfirm(String delId, DialogInterface dialogInterface, int id) {
        //执行作废的动作
        try{
            clearanceBusiness.removeClearance(delId);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter menu first, and only leaves the screen when the menu is
        // already closed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNoData(boolean isNoData)
    {
        // Swaps the list for the empty-data view; the timeout retry in handle performs the reverse
        // swap before refreshing.
        if(isNoData)
        {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }else{
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    //--------------------------------摇一摇处理-------------------------------
    Handler sharkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only SENSOR_SHAKE messages from the sensor listener are acted on.
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    // Skipped while BaseActivity.IsOpenHelpPage is set, so a shake does not open
                    // the help page again on top of itself.
                    if(!BaseActivity.IsOpenHelpPage){
                        sharkAction();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the accelerometer in onResume, paired with unregistering in onStop. Without
        // the pair, the listener would keep sending shake messages while the screen is hidden.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) sensorManager.unregisterListener(sensorEventListener); // 取消监听器
    }

    /**
     * 打开帮助中心（核销）
     */
    public void sharkAction(){
        Intent intent =  new Intent();
        // Only product type 51 opens the help page with the clearance list module id; for other
        // types a shake does nothing.
        if(BusiUtil.getProductType() == 51){
            intent.setClass(baseContext, HelpPageActivity.class);
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.HX_List);
            startActivity(intent);
        }
    }

}
