/*
 * Lets the user pick one warehouse, settlement account, or handler or salesperson from a
 * server-loaded list, and returns the choice to the calling screen as an activity result. The
 * intent's "ActionType" ("1" to "4") sets the title, the request query sends, the row fields read
 * on click and the result code. Replies come back through handle, which either appends rows or,
 * after a warehouse lock change, updates the clicked row and replays its click. A warehouse that
 * is locked for an ordinary document, or unlocked for an inventory document, is held back behind a
 * lock or unlock prompt, and staff selection is gated on the look-other-bill permission.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.CommonHasHeadSelectListAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.business.BankAccountBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSelectHasHeadActivity extends BaseListActivity {

    /** 操作类型 */
    public static String actionType = "";
    /** 选中的Id */
    public static String selectedId = "";
    /** 返回本页时是否重新加载 */
    public static boolean reloadOnce = false;

    /**
     * Created in postLoadMoreMessage before the first load; query calls both without a null check,
     * so they must exist before any reload.
     */
    SaleAndStorageBusiness saleStorageBusiness = null;
    BankAccountBusiness bankAccountBusiness = null;
    /**
     * Account type of the chosen settlement account; only set for action type "2" and otherwise
     * sent back empty.
     */
    String accountType = "";

    /**
     * 标题控件
     */
    private TitleBarView titleBar = null;

    /** 选择的名称 */
    private String selectedName = "";

    /** 所属的分支机构名称 */
    private String branchName = "", branchId = "";

    /** 选中勾图标 */
    private ImageView selectedIcon;

    /** 是否校验仓库权限 */
    private boolean verifyWarehousePerm = false;
    /**
     * Row index of the last click; handle writes this row's lock flag after a lock-state reply, so
     * it must still point at the same row when the reply arrives.
     */
    private int clickedPosition = 0;
    /** 要锁定的目标状态 */
    private boolean lockTargetState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the intent into actionType and selectedId before the first load, because query
        // picks its request from actionType.
        this.loadNextPage();
        this.postLoadMoreMessage();
    }


    /*
     * (non-Javadoc)
     * @see com.welsavel.qsm.app.core.activity.BaseListActivity#onRestart()
     */
    @Override
    public void onRestart() {
        // reloadOnce is static and is not cleared here, so once it is set every later return to
        // this screen reloads the list.
        if(reloadOnce)
        {
            this.reLoad();
        }
        super.onRestart();
    }


    /**
     * 初始化界面
     */
    private void loadNextPage() {
        titleBar = findViewById(R.id.titleBar);
        // Both are static, so the newest intent's values replace those left by any earlier
        // instance.
        actionType = this.getIntent().getStringExtra("ActionType");
        selectedId = this.getIntent().getStringExtra("SelectedId");
        verifyWarehousePerm = this.getIntent().getBooleanExtra("VerifyWarehousePerm", false);
        // The alert shows for the lowercase "isMultiWarehouse" extra only under product types 1
        // and 51; the IsToast check below runs after it, so IsToast hides the alert even then.
        if (this.getIntent().hasExtra("isMultiWarehouse")
                && (BusiUtil.getProductType() == 1 || BusiUtil.getProductType() == 51)) {
            TextView textView = (TextView) findViewById(R.id.tv_alert);
            textView.setVisibility(View.VISIBLE);
        }

        if (this.getIntent().getBooleanExtra("IsToast", false)) {
            TextView tv_alert = (TextView) findViewById(R.id.tv_alert);
            tv_alert.setVisibility(View.GONE);
        }

        // Any other action type keeps the title bar's own title.
        if ("1".equals(actionType)) {
            titleBar.setTitle("选择仓库");
        } else if ("2".equals(actionType)) {
            titleBar.setTitle("选择结算账户");
        } else if ("3".equals(actionType)) {
            titleBar.setTitle("选择经手人");
        } else if ("4".equals(actionType)) {
            titleBar.setTitle("选择关联业务员");
        }

        // 多仓库选择时展示预订
        if (this.getIntent().getBooleanExtra("IsMultiWarehouse", false)) {
            // The header holds a booking row that returns an empty id instead of a list row.
            findViewById(R.id.ll_top).setVisibility(View.VISIBLE);

            // 未选中且不要求展示选中项时显示勾
            if (this.getIntent().getBooleanExtra("IsBat", false)) {
                selectedIcon = findViewById(R.id.iv_selected_icon);
                // The check mark sits on the booking row: it shows only when nothing is
                // preselected (SelectedId empty) and the caller did not pass ShowSelect.
                if (selectedId.equals("") && !this.getIntent().hasExtra("ShowSelect")) {
                    selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    selectedIcon.setVisibility(View.GONE);
                }
            }
            findViewById(R.id.ll_destine).setOnClickListener(view -> CommonSelectHasHeadActivity.this.onDestineClick(view));
        }
    }

    /**
     * 预订点击事件
     *
     * @param view
     */
    private void onDestineClick(View view) {
        // Returns an empty id with the fixed booking name; branchName, branchId and accountType
        // are still empty here, since a row click fills them only right before it finishes the
        // screen.
        selectedId = "";
        selectedName = "预订";
        this.postRefreshMessage();
    }

    /**
     * 向服务器请求一页数据
     */
    private void postLoadMoreMessage() {

        // query needs both objects, so they are created before reLoad starts the first load.
        saleStorageBusiness = new SaleAndStorageBusiness(this);
        bankAccountBusiness = new BankAccountBusiness(this);
        this.reLoad();
    }

    @Override
    public void query() {
        try {
            // Warehouses come in one request, page 1 with Integer.MAX_VALUE rows, and nowPageSize
            // is set to the same value, rather than paging by curPageIndex.
            if ("1".equals(actionType)) // 仓库查询
            {

                // This local branchId shadows the field of the same name, so the choice below
                // never changes what a click returns.
                String type = "", branchId = "";
                // A branch user gets type "1" with its own branch id, unless IsTransferInWarehouse
                // is passed, which gives type "0" with no branch; a group or sub-branch user gets
                // type "1" with the passed BranchId if there is one, otherwise type "0" with no
                // branch.
                if (!UserLoginInfo.getInstances().getIsSysBranch())// 当前操作人员为网点
                {
                    if (this.getIntent().hasExtra("IsTransferInWarehouse")) {
                        type = "0";
                    } else {
                        type = "1";
                        branchId = UserLoginInfo.getInstances().getBranchId();// 网点Id
                    }

                } else // 当前操作人员为集团或者分支机构
                {
                    if (this.getIntent().hasExtra("BranchId")) // 如果传递了网点Id的话
                    {
                        type = "1";
                        branchId = this.getIntent().getStringExtra("BranchId");
                    } else if (this.getIntent().hasExtra("IsTransferInWarehouse")) {
                        type = "0";
                    } else {
                        type = "0";
                    }
                }
                nowPageSize = Integer.MAX_VALUE;
                saleStorageBusiness.queryWareHouseDropDownList(type, branchId, 1,
                        Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "1");
            } else if ("2".equals(actionType)) // 银行账户查询
            {
                // Accounts are paged by curPageIndex and PageBigSize. With SelectType "1" the
                // branch comes from BranchId, else from the OutBranchId and InBranchId pair, else
                // from the user's own branch for non-group users; without SelectType "1" no branch
                // is sent.
                if (this.getIntent().hasExtra("SelectType") && "1".equals(this.getIntent().getStringExtra("SelectType"))) {
                    if (this.getIntent().hasExtra("BranchId")) {
                        bankAccountBusiness.accountList(0, curPageIndex, APPConstants.PageBigSize,
                                this.getIntent().getStringExtra("BranchId"),
                                this.getIntent().getBooleanExtra("ShowPayAccount", true),
                                this.getIntent().getBooleanExtra("IsPayEndDate", false),
                                this.getIntent().getBooleanExtra("ShowPayAccount", false));
                    } else if (this.getIntent().hasExtra("OutBranchId")) {
                        // This overload takes both branch ids and has no leading 0 argument.
                        String OutbranchId = getIntent().getStringExtra("OutBranchId");
                        String InbranchId = getIntent().getStringExtra("InBranchId");
                        bankAccountBusiness.accountList(curPageIndex, APPConstants.PageBigSize, OutbranchId, InbranchId,
                                this.getIntent().getBooleanExtra("ShowPayAccount", true),
                                this.getIntent().getBooleanExtra("IsPayEndDate", false),
                                this.getIntent().getBooleanExtra("ShowPayAccount", false));
                    } else {
                        // Group users send an empty branch id.
                        String branchId = "";
                        // 非集团 传递当前登陆账号所属网点
                        if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                            branchId = UserLoginInfo.getInstances().getBranchId();
                        }
                        bankAccountBusiness.accountList(0, curPageIndex, APPConstants.PageBigSize, branchId,
                                this.getIntent().getBooleanExtra("ShowPayAccount", true),
                                this.getIntent().getBooleanExtra("IsPayEndDate", false),
                                this.getIntent().getBooleanExtra("ShowPayAccount", false));
                    }
                } else {
                    bankAccountBusiness.accountList(0, curPageIndex, APPConstants.PageBigSize, "",
                            this.getIntent().getBooleanExtra("ShowPayAccount", true),
                            this.getIntent().getBooleanExtra("IsPayEndDate", false),
                            this.getIntent().getBooleanExtra("ShowPayAccount", false));
                }
            } else if ("3".equals(actionType) || "4".equals(actionType)) // 经手人/业务员
            {
                // With SelectType "1" the branch comes from SelectBranchId, then BranchId, then
                // the user's own branch; inside each, whether InWarehouseId and WarehouseId are
                // empty picks the queryEmployee overload. SelectBranchId requests pass "1" before
                // verifyWarehousePerm, the others "0".
                if (this.getIntent().hasExtra("SelectType") && "1".equals(this.getIntent().getStringExtra("SelectType"))) {
                    String warehouseId = "";
                    if (this.getIntent().hasExtra("WarehouseId")) {
                        warehouseId = this.getIntent().getStringExtra("WarehouseId");
                    }

                    if (this.getIntent().hasExtra("SelectBranchId")) {
                        String inwarehouse = "";
                        if (this.getIntent().hasExtra("InWarehouseId")) {
                            inwarehouse = this.getIntent().getStringExtra("InWarehouseId");
                        }
                        // OutBranchId wins over InWarehouseId here, and this request passes
                        // inwarehouse even when it is empty.
                        if (this.getIntent().hasExtra("OutBranchId")) {
                            saleStorageBusiness.queryEmployee(inwarehouse, warehouseId, "", curPageIndex, APPConstants.PageBigSize,
                                    this.getIntent().getStringExtra("SelectBranchId"),
                                    this.getIntent().getStringExtra("OutBranchId"), "1", this.verifyWarehousePerm);
                        } else if (StringUtil.isStringNotEmpty(inwarehouse)) {
                            saleStorageBusiness.queryEmployee(inwarehouse, warehouseId, "", curPageIndex, APPConstants.PageBigSize,
                                    this.getIntent().getStringExtra("SelectBranchId"), "1", this.verifyWarehousePerm);
                        } else {
                            saleStorageBusiness.queryEmployee(warehouseId, "", curPageIndex, APPConstants.PageBigSize,
                                    this.getIntent().getStringExtra("SelectBranchId"), "1", this.verifyWarehousePerm, "");
                        }
                    } else if (this.getIntent().hasExtra("BranchId")) {
                        // With no warehouse the request is filtered by branch only.
                        if (StringUtil.isStringEmpty(warehouseId)) {
                            saleStorageBusiness.queryEmployee("", curPageIndex, APPConstants.PageBigSize, this.getIntent().getStringExtra("BranchId"),
                                    "0", this.verifyWarehousePerm, false);
                        } else {
                            String inwarehouse = "";
                            if (this.getIntent().hasExtra("InWarehouseId")) {
                                inwarehouse = this.getIntent().getStringExtra("InWarehouseId");
                            }
                            if (StringUtil.isStringNotEmpty(inwarehouse)) {
                                saleStorageBusiness.queryEmployee(inwarehouse, warehouseId, "", curPageIndex, APPConstants.PageBigSize,
                                        this.getIntent().getStringExtra("BranchId"), "0", this.verifyWarehousePerm);
                            } else {
                                saleStorageBusiness.queryEmployee(warehouseId, "", curPageIndex, APPConstants.PageBigSize,
                                        this.getIntent().getStringExtra("BranchId"), "0", this.verifyWarehousePerm, "");
                            }

                        }
                    } else {
                        if (StringUtil.isStringEmpty(warehouseId)) {
                            saleStorageBusiness.queryEmployee("", curPageIndex, APPConstants.PageBigSize, UserLoginInfo.getInstances().getBranchId(),
                                    "0", this.verifyWarehousePerm, false);
                        } else {
                            saleStorageBusiness.queryEmployee(warehouseId, "", curPageIndex, APPConstants.PageBigSize,
                                    UserLoginInfo.getInstances().getBranchId(), "0", this.verifyWarehousePerm, "");
                        }
                    }
                } else {
                    // Without SelectType "1", staff are requested with no branch and no warehouse.
                    saleStorageBusiness.queryEmployee("", curPageIndex, APPConstants.PageBigSize, "", "0", this.verifyWarehousePerm, false);
                }

            }
        } catch (JSONException e) {
            // A JSONException while building the request is only printed; super.query still runs
            // afterwards.
            e.printStackTrace();
        }

        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.common_has_head_select_list;
    }

    @Override
    public void handle(Object message, MessageType messageType) {
        try {
            // Messages that are not BusinessData are ignored.
            if (message instanceof BusinessData) {
                BusinessData businessData = (BusinessData) message;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // Lock-state reply: the clicked row's IsLocked becomes "1" or "0" from
                    // lockTargetState, then performItemClick replays the click on that row, which
                    // now passes the lock check and returns the warehouse. For example, an
                    // inventory document clicks row 2 with IsLocked "0" and confirms the quick
                    // lock; the reply sets row 2 to "1" and the replayed click selects it.
                    if("ACT_WareHouse_UpdateWarehouseLockState".equals(businessData.getActionName()))
                    {
                        // 锁解锁后刷新
                        listData.get(clickedPosition).put("IsLocked", lockTargetState ? "1" : "0");
                        listView.performItemClick(null, clickedPosition, 0);
                    }
                    else if (this.getIntent().getBooleanExtra("IsOnlyShowStoreAccount", false)
                            && BusiUtil.getProductType() == 2) {
                        String branchId = this.getIntent().getStringExtra("BranchId");
                        filterByBranch(branchId, businessData);
                        addData(businessData, "");
                    } else if (2 == BusiUtil.getProductType()) {
                        addData(businessData, "BranchId");
                    } else {
                        addData(businessData, "");
                    }
                } else {
                    // 处理网络超时
                    if (BusinessData.TimeOutCode.equals(businessData.getData().getString(
                            BusinessData.RequstState))) {
                        // A time-out offers a retry that shows the list again and refreshes; the
                        // cancel button only closes the dialog.
                        confirm(this.getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, which) -> CommonSelectHasHeadActivity.this.onTimeOutRetry(dialog, which), CommonSelectHasHeadActivity::ignoreDialogClick);

                    } else {
                        // Any other failure shows the server's message in a dialog.
                        sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message),
                                MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onTimeOutRetry(DialogInterface dialog, int which) {
        // Undoes what setNoData(true) shows, so the refreshed rows are visible.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * 对所有网点下的结算户过滤
     *
     * @param BranchId     网点ID
     * @param businessData 服务器返回结果
     * @throws JSONException 异常
     */
    private void filterByBranch(String BranchId, BusinessData businessData) throws JSONException {
        // 过滤数据
        JSONArray datas = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);
        JSONObject tempJ;
        JSONArray newJArray = new JSONArray();
        int size = datas.length();
        for (int i = 0; i < size; i++) {
            tempJ = datas.getJSONObject(i);
            // Matching ignores case: a row with BranchId "ab12" is kept for a requested "AB12".
            // Kept rows stay in their original order.
            if (tempJ.getString("BranchId").toLowerCase().equals(BranchId.toLowerCase())) {
                newJArray.put(tempJ);
            }
        }
        // Replaces the data array inside the reply, so addData sees only the kept rows.
        businessData.getData().put(BusinessData.PARAM_DATA, newJArray);
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new CommonHasHeadSelectListAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {

        // onItemClick reads the warehouse, account, user, branch and lock fields from rows, and
        // each of those keys is registered here.
        this.listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_BranchId);
        this.listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_BranchName);
        this.listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseId);
        this.listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseName);
        this.listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_DefaultOption);
        this.listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_UserId);
        this.listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_UserName);
        this.listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_AccountId);
        this.listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_AccountName);
        this.listItemKey.add(SaleModifyDataAdapter.PARAM_AccountType);
        // IsLocked is registered only outside multi-warehouse mode, the only mode in which
        // onItemClick checks it.
        if(!getIntent().getBooleanExtra("IsMultiWarehouse", false))
        {
            this.listItemKey.add("IsLocked");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int paramInt, long arg3) {
        // Positions at or past the end of listData, such as an extra row below the data, do
        // nothing.
        if (paramInt >= this.listData.size()) {
            return;
        }

        // Stored before any prompt so the lock-state reply in handle can find this row.
        clickedPosition = paramInt;
        if ("1".equals(actionType)) // 仓库查询
        {
            final String warehouseId = listData.get(paramInt).get("WarehouseId").toString(),
                    warehouseName = listData.get(paramInt).get("WarehouseName").toString();
            // Lock rules apply only outside multi-warehouse mode: an inventory document needs the
            // warehouse locked (IsLocked "1"), any other document needs it unlocked.
            if(!this.getIntent().getBooleanExtra("IsMultiWarehouse", false))
            {
                if(this.getIntent().getBooleanExtra("IsInventory", false))
                {
                    // 盘点类单据 未锁定的需要提示锁定并盘点
                    if (!BusiUtil.getValueFromMap(listData.get(paramInt), "IsLocked").equals("1")) {
                        // Quick lock sends a lock request; the other button has no listener, so
                        // the user stays on the list. lockTargetState is set as the prompt shows,
                        // before the user answers, so the reply in handle writes "1".
                        confirm("该仓库未锁定，锁定后才可以盘点", "快捷锁定", "暂不盘点",
                            (dialog, which) -> CommonSelectHasHeadActivity.this.lockWarehouse(warehouseId, warehouseName, dialog, which), null);
                        lockTargetState = true;
                        return;
                    }
                }
                else
                {
                    // 出入库类单据 锁定的需提示不允许操作
                    if (BusiUtil.getValueFromMap(listData.get(paramInt), "IsLocked").equals("1")) {
                        // With IsToast the user gets only a toast and no unlock option.
                        if (this.getIntent().getBooleanExtra("IsToast", false)) {
                            AndroidUtil.showToast("该仓库正在盘点，解锁后才能进行出入库类业务操作！");
                            return;
                        }

                        confirm("该仓库正在盘点，解锁后才能进行出入库类业务操作！", "快捷解锁", "取消",
                            (dialog, which) -> CommonSelectHasHeadActivity.this.unlockWarehouse(warehouseId, warehouseName, dialog, which), null);
                        // Set as the prompt shows, so a successful unlock reply writes "0" and the
                        // replayed click then selects the warehouse.
                        lockTargetState = false;
                        return;
                    }
                }
            }
            selectedId = listData.get(paramInt).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseId).toString();
            selectedName = listData.get(paramInt).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseName).toString();
        } else if ("2".equals(actionType)) // 银行账户查询
        {
            selectedId = listData.get(paramInt).get(CommonHasHeadSelectListAdapter.PARAM_AccountId).toString();
            selectedName = listData.get(paramInt).get(CommonHasHeadSelectListAdapter.PARAM_AccountName).toString();
            accountType = listData.get(paramInt).get(SaleModifyDataAdapter.PARAM_AccountType).toString();
        } else if ("3".equals(actionType) || "4".equals(actionType)) // 经手人/业务员
        {
            // Without the look-other-bill permission, only the logged-in user may be picked; ids
            // are compared without case, so "AB" and "ab" count as the same user.
            String lookOtherBill = BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0";
            selectedId = listData.get(paramInt).get(CommonHasHeadSelectListAdapter.PARAM_UserId).toString();
            if ("0".equals(lookOtherBill)
                    && !UserLoginInfo.getInstances().getUserId().toLowerCase().equals(selectedId.toLowerCase())) {
                AndroidUtil.showToastMessage(this, "您没有查看他人单据权限，不能替他人代开单哦~", Toast.LENGTH_LONG);
                return;
            }
            selectedName = listData.get(paramInt).get(CommonHasHeadSelectListAdapter.PARAM_UserName).toString();
        }

        // Branch name and id are read from the row for every action type and sent back with the
        // result.
        branchName = listData.get(paramInt).get(CommonHasHeadSelectListAdapter.PARAM_BranchName).toString();
        branchId = listData.get(paramInt).get(CommonHasHeadSelectListAdapter.PARAM_BranchId).toString();
        // 回传数据
        this.postRefreshMessage();
    }

    private void lockWarehouse(String warehouseId, String warehouseName, DialogInterface dialog, int which) {
        try
        {
            // A fresh business object serves each request; the dialog arguments are not used.
            SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
            business.updateWarehouseLockState(warehouseId, warehouseName, true);
        }catch (JSONException ex)
        {
            ex.printStackTrace();
        }
    }

    private void unlockWarehouse(String warehouseId, String warehouseName, DialogInterface dialog, int which) {
        try
        {
            SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
            business.updateWarehouseLockState(warehouseId, warehouseName, false);
        }catch (JSONException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Cancel listener of the time-out dialog; pressing cancel just closes it.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {

    }

    /**
     * 向上个页面发送消息
     */
    private void postRefreshMessage() {
        Intent intent = new Intent();

        // The same five extras go back for every action type; fields the chosen type never sets go
        // back empty.
        intent.putExtra("Id", selectedId);
        intent.putExtra("Name", selectedName);
        intent.putExtra("BranchName", branchName);
        intent.putExtra("AccountType", accountType);
        intent.putExtra("BranchId", branchId);

        // 请求代码
        if ("1".equals(actionType)) {
            // Result codes: "1" gives 1, "2" gives 2, and both "3" and "4" give 3; any other
            // action type sets no result before finishing.
            this.setResult(1, intent);
        } else if ("2".equals(actionType)) {
            this.setResult(2, intent);
        } else if ("3".equals(actionType) || "4".equals(actionType)) {
            this.setResult(3, intent);
        }

        this.finish();
    }

    @Override
    public void setNoData(boolean z) {
        // true hides the pull-down list and shows the empty view; false does the reverse.
        if (z) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }//end setNoData
}
