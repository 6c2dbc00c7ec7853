/*
 * Runs a paged pick-list whose request, row layout, row keys and result code all depend on the
 * ActionType extra. onCreate stores the type, reads the other extras, builds the title bar, then
 * initData creates the business helper and calls reLoad. query sends the request for the type, and
 * handle takes each reply and adds rows, offers a retry on time-out, or shows the server's
 * message. A tap on a row, on the main row or on the reserve row stores an ID and name, and
 * returnResult sends them back as Id and Name. selectedId, actionType and reloadOnce are static,
 * so every instance shares them.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.CommonSearchAccountSelectListAdapter;
import com.welsavel.qsm.wise.seller.adapter.CommonSearchBranchSelectListAdapter;
import com.welsavel.qsm.wise.seller.adapter.CommonSearchUserSelectListAdapter;
import com.welsavel.qsm.wise.seller.adapter.CommonSearchWarehouseSelectListAdapter;
import com.welsavel.qsm.wise.seller.adapter.SearchIncomePayProjectSelectListAdapter;
import com.welsavel.qsm.wise.seller.business.BankAccountBusiness;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

/**
 * 通用列表选择
 */
public class CommonSearchSelectActivity extends BaseListActivity {

    /**
     * Created in initData; query uses it for types 1 to 4, so initData has to run before the first
     * query.
     */
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Seeded from the Id extra and overwritten by each choice; being static, the value outlives
     * this screen and is visible to other instances.
     */
    public static String selectedId = "";
    /**
     * Nothing in this class sets it; once it is true elsewhere, every onRestart reloads the list
     * until it is cleared.
     */
    public static boolean reloadOnce;
    private String selectedName = "";
    // 1:门店 2:仓库 3:经手人 4:制单人 11/12:账目类型 13:账户
    public static String actionType = "";
    private String branchId = "";
    /**
     * verifyWarehousePerm and showLock are read from extras that default to false and passed
     * unchanged to every queryEmployee call for types 3 and 4.
     */
    private boolean verifyWarehousePerm = false;
    private boolean showLock = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The type is stored before super.onCreate so that any override below run during the base
        // setup already sees this screen's type.
        actionType = getIntent().getStringExtra("ActionType");
        super.onCreate(savedInstanceState);
        // 传入者有门店ID则直接使用
        if (getIntent().hasExtra("BranchId")) {
            // Without the extra, branchId stays empty and the warehouse query is not narrowed by
            // branch.
            branchId = getIntent().getStringExtra("BranchId");
        }
        verifyWarehousePerm = getIntent().getBooleanExtra("VerifyWarehousePerm", false);
        showLock = getIntent().getBooleanExtra("ShowLock", false);
        // All extras are read before initData, because the load that initData starts through
        // reLoad reads branchId, verifyWarehousePerm and showLock.
        initView();
        initData();
    }

    @Override
    public void onRestart(){
        // The flag is not cleared here, so once set it triggers a reload on every later restart as
        // well.
        if(reloadOnce){
            reLoad();
        }
        super.onRestart();
    }

    @Override
    public void reLoad() {
        super.reLoad();
    }

    private TitleBarView titleBar = null;

    // 初始化，获取传入值
    private void initView() {
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        // 设置标题
        if ("1".equals(actionType)) {
            titleBar.setTitle("选择门店");
        } else if ("2".equals(actionType)) {
            titleBar.setTitle("选择仓库");
        }
        // 预订仓库显示
        if (getIntent().getBooleanExtra("IsMultiWarehouse", false)) {
            findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_destine).setOnClickListener(v -> onReserveClick(v));
        } else if ("3".equals(actionType)) {
            titleBar.setTitle("选择经手人");
        } else if ("4".equals(actionType)) {
            titleBar.setTitle("选择制单人");
        } else if ("11".equals(actionType)) {
            titleBar.setTitle("选择账目类型");
        } else if ("12".equals(actionType)) {
            titleBar.setTitle("选择账目类型");
        } else if ("13".equals(actionType)) {
            titleBar.setTitle("选择账户");
        }
        // 设置相关事件
        findViewById(R.id.main).setOnClickListener(v -> onAllClick(v));
    }

    /**
     * Returns the fixed reserve ID with the name 预订; the result code still follows actionType,
     * which is 3 on the warehouse screen.
     */
    private void onReserveClick(View v) {
        // 选择仓库界面:返回预定仓库
        selectedId = "00000000-0000-0000-0000-000000000000";
        selectedName = "预订";
        returnResult();
    }

    /**
     * Returns an empty ID, which matches initData: select_check_icon is shown only when the
     * incoming Id is empty.
     */
    private void onAllClick(View v) {
        selectedId = "";
        selectedName = "全部";
        returnResult();
    }

    // 开始初始化赋值
    private void initData() {
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        selectedId = getIntent().getStringExtra("Id");

        // The check icon is visible only when isStringEmpty reports the incoming Id empty, and it
        // is hidden otherwise.
        if (StringUtil.isStringEmpty(selectedId)) {
            findViewById(R.id.select_check_icon).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.select_check_icon).setVisibility(View.GONE);
        }

        reLoad();
    }

    @Override
    public void query() {
        try {
            if ("1".equals(actionType)) {
                // Branches are paged with curPageIndex and the big page size; the empty first
                // argument applies no text filter.
                saleAndStorageBusiness.queryBranchList("", curPageIndex, APPConstants.PageBigSize);
            } else if ("2".equals(actionType)) {
                // isPrivate carries the current user ID unless the caller passed NotNeedUserId;
                // only whether the extra is present counts, not its value.
                String isPrivate="";
                if (!getIntent().hasExtra("NotNeedUserId")) {
                    isPrivate=UserLoginInfo.getInstances().getUserId();
                }
                //选择仓库（隐藏停用仓库）
                String isStop = "";
                // The same presence test applies: isStop is "1" unless the HiddenStop extra was
                // passed at all.
                if (!getIntent().hasExtra("HiddenStop")) {
                    isStop = "1";
                }

                // 幕后仓库
                String isBackGroundData = "";
                // Background data is requested with "1" only when the product type is 2 and the
                // user is not in the system branch.
                if (2 == BusiUtil.getProductType()
                        && !UserLoginInfo.getInstances().getIsSysBranch()) {
                    isBackGroundData = "1";
                }
                // Warehouses come back in one page, page 1 with Integer.MAX_VALUE as the size, and
                // nowPageSize is set to match, so curPageIndex plays no part here.
                nowPageSize = Integer.MAX_VALUE;
                saleAndStorageBusiness.queryWareHouseDropDownList(branchId, 1, Integer.MAX_VALUE, isPrivate, isStop,
                        isBackGroundData);
            } else if ("3".equals(actionType) || "4".equals(actionType)) {
                // With SelectType "1", employees are limited to the logged-in user's branch;
                // otherwise an empty branch is passed.
                if (getIntent().hasExtra("SelectType")
                        && "1".equals(getIntent().getStringExtra("SelectType"))) {
                    // With queryCreateUser its value becomes the first argument; without it an
                    // empty string is passed along with an extra "1" argument to another
                    // queryEmployee overload.
                    if (getIntent().hasExtra("queryCreateUser")) {
                        String createUser = getIntent().getStringExtra("queryCreateUser");
                        saleAndStorageBusiness.queryEmployee(createUser, curPageIndex,
                                APPConstants.PageBigSize, UserLoginInfo.getInstances()
                                        .getBranchId(), "0", verifyWarehousePerm, showLock);
                    } else {
                        saleAndStorageBusiness.queryEmployee("", curPageIndex,
                                APPConstants.PageBigSize, UserLoginInfo.getInstances()
                                        .getBranchId(), "0", verifyWarehousePerm, "1", showLock);
                    }

                } else {
                    saleAndStorageBusiness.queryEmployee("", curPageIndex, APPConstants.PageBigSize,
                            "", "0", verifyWarehousePerm, showLock);
                }
            } else if ("11".equals(actionType) || "12".equals(actionType)) { // 收支项目
                FinanacialManagementBusiness income = new FinanacialManagementBusiness(this);
                // Type 11 asks for project kind "1" and type 12 for kind "2".
                income.queryProject(actionType.equals("11") ? "1" : "2", curPageIndex, APPConstants.PageBigSize);
            } else if ("13".equals(actionType)) { // 账户
                BankAccountBusiness business = new BankAccountBusiness(this);
                // As with employees, SelectType "1" passes the login branch; ShowPayAccount
                // defaults to true and ShowStopAccount to false.
                if (getIntent().hasExtra("SelectType") && "1".equals(getIntent().getStringExtra("SelectType"))) {
                    business.accountList(0, curPageIndex, APPConstants.PageBigSize, UserLoginInfo.getInstances().getBranchId(), getIntent().getBooleanExtra("ShowPayAccount", true), false, getIntent().getBooleanExtra("ShowStopAccount", false));
                } else {
                    business.accountList(0, curPageIndex, APPConstants.PageBigSize, "", getIntent().getBooleanExtra("ShowPayAccount", true), false, getIntent().getBooleanExtra("ShowStopAccount", false));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // super.query runs after the request is sent, and also after a caught JSONException.
        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.common_search_select_list;
    }

    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                // 判断请求的返回类型
                BusinessData businessData = (BusinessData) data;

                // getBoolean throws JSONException when RP_IsSuccess is missing, which is caught
                // below, so no rows and no message appear.
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // Types 1, 11 and 12 add rows with an empty second argument; the other types
                    // pass "BranchId" only when the product type is 2.
                    if ("1".equals(actionType) || "11".equals(actionType) || "12".equals(actionType)) {
                        addData(businessData, "");
                    } else {
                        if (2 == BusiUtil.getProductType()) {
                            addData(businessData, "BranchId");
                        } else {
                            addData(businessData, "");
                        }
                    }
                } else {
                    // A time-out opens a confirm dialog whose OK runs onRetry and whose cancel
                    // does nothing; any other failure shows the server's message text.
                    if (BusinessData.TimeOutCode.equals(businessData.getData().getString(BusinessData.RequstState))) { // 超时
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                                (dialog, which) -> onRetry( dialog, which),
                                CommonSearchSelectActivity::onCancel);
                    } else {
                        // 出现错误信息，eg：没有内容
                        sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes setNoData(true) by showing the list and hiding the no-data panel, then refreshes.
     */
    private void onRetry(DialogInterface dialog, int which) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    private static void onCancel(DialogInterface dialog, int id) {
    }

    /**
     * Types 3, 4 and any type not listed fall through to the user adapter.
     */
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        if ("1".equals(actionType)) { // 门店
            return new CommonSearchBranchSelectListAdapter(this, listData);
        } else if ("2".equals(actionType)) { // 仓库
            return new CommonSearchWarehouseSelectListAdapter(this, listData);
        } else if ("12".equals(actionType) || "11".equals(actionType)) {
            return new SearchIncomePayProjectSelectListAdapter(this, listData);
        } else if ("13".equals(actionType)) {
            return new CommonSearchAccountSelectListAdapter(this, listData);
        }
        // 默认：经手人
        return new CommonSearchUserSelectListAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // These keys define which fields each row keeps; onItemClick reads rows by the same names,
        // so a key removed here would make its get(...).toString() fail there.
        if ("1".equals(actionType)) { // 门店
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchId);
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchName);
        } else if ("2".equals(actionType)) { // 仓库
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchId);
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchName);
            listItemKey.add(CommonSearchWarehouseSelectListAdapter.PARAM_WarehouseId);
            listItemKey.add(CommonSearchWarehouseSelectListAdapter.PARAM_WarehouseName);
            listItemKey.add("DefaultOption");
        } else if ("3".equals(actionType) || "4".equals(actionType)) { // 经手人和制单人
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchId);
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchName);
            listItemKey.add(CommonSearchUserSelectListAdapter.PARAM_UserId);
            listItemKey.add(CommonSearchUserSelectListAdapter.PARAM_UserName);
        } else if ("11".equals(actionType) || "12".equals(actionType)) { // 收支项目
            // onItemClick reads these through
            // SearchIncomePayProjectSelectListAdapter.PARAM_ProjectName and PARAM_ProjectId, so
            // the literals have to hold the same strings.
            listItemKey.add("ProjectName");
            listItemKey.add("ProjectId");
        } else if ("13".equals(actionType)) { // 账户
            listItemKey.add(CommonSearchAccountSelectListAdapter.PARAM_AccountId);

            listItemKey.add(CommonSearchAccountSelectListAdapter.PARAM_AccountName);
            listItemKey.add(CommonSearchAccountSelectListAdapter.PARAM_BranchId);
            listItemKey.add(CommonSearchAccountSelectListAdapter.PARAM_BranchName);
        }
    }

    @Override
    public void setNoData(boolean noData) {
        // noData true hides the pull-down list and shows the no-data panel, and false does the
        // reverse.
        if (noData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With 20 rows, a position of 20 or more returns with no result and the screen stays open.
        if (position >= listData.size()) {
            return;
        }

        if ("1".equals(actionType)) { // 门店
            selectedId = listData.get(position).get(CommonSearchBranchSelectListAdapter.PARAM_BranchId)
                    .toString();
            selectedName = listData.get(position)
                    .get(CommonSearchBranchSelectListAdapter.PARAM_BranchName).toString();
        } else if ("2".equals(actionType)) { // 仓库
            selectedId = listData.get(position)
                    .get(CommonSearchWarehouseSelectListAdapter.PARAM_WarehouseId).toString();
            selectedName = listData.get(position)
                    .get(CommonSearchWarehouseSelectListAdapter.PARAM_WarehouseName).toString();
        } else if ("11".equals(actionType) || "12".equals(actionType)) { // 收支项目
            selectedName = listData.get(position).get(SearchIncomePayProjectSelectListAdapter.PARAM_ProjectName)
                    .toString();
            selectedId = listData.get(position).get(SearchIncomePayProjectSelectListAdapter.PARAM_ProjectId)
                    .toString();
        } else if ("13".equals(actionType)) { // 银行账户
            selectedName = listData.get(position).get(CommonSearchAccountSelectListAdapter.PARAM_AccountName)
                    .toString();
            selectedId = listData.get(position).get(CommonSearchAccountSelectListAdapter.PARAM_AccountId)
                    .toString();
        } else {
            selectedName = listData.get(position).get(CommonSearchUserSelectListAdapter.PARAM_UserName)
                    .toString();
            selectedId = listData.get(position).get(CommonSearchUserSelectListAdapter.PARAM_UserId)
                    .toString();
        }
        returnResult();
    }


    /**
     * Result codes map 1 to 2, 2 to 3, 3 to 4, 4 to 5, 11 and 12 to 11, and 13 to 13; for any
     * other type finish runs without setResult, so the caller receives RESULT_CANCELED and no
     * data.
     */
    private void returnResult() {
        Intent i = new Intent();
        i.putExtra("Id", selectedId);
        i.putExtra("Name", selectedName);
        if ("1".equals(actionType)) {
            setResult(2, i);
        } else if ("2".equals(actionType)) {
            setResult(3, i);
        } else if ("3".equals(actionType)) {
            setResult(4, i);
        } else if ("4".equals(actionType)) {
            setResult(5, i);
        } else if ("11".equals(actionType) || "12".equals(actionType)) {
            setResult(11, i);
        } else if ("13".equals(actionType)) {
            setResult(13, i);
        }
        finish();
    }

}
