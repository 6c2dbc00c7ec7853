/*
 * Shows one stock transfer bill: its header fields, a paged list of product rows, and actions to
 * print it, copy it into a new transfer, write it off, or open shake-triggered help. `onCreate`
 * sends the first requests, and every server reply comes back through `handle`, which sends each
 * action name to its own step. The reply to the transfer query runs `initFormData`, which fills
 * the fields and sends the warehouse branch and permission queries. The `pendingSobCheck` flag
 * ties a stock-state reply to a copy request, so that reply opens the add screen instead of only
 * storing the state.
 */
package com.welsavel.qsm.wise.seller.transfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.FormEditCanRunText;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewAFActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewActivity;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SaleOrderBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the write-off button and the load-more row, while the title-bar buttons
 * use method references.
 */
public class TransferDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of product rows added to the list by each call of `loadNextPage`.
     */
    public static final int Page_Size = 15;//每页多少

    /**
     * Holds every detail row of the bill, with each value converted by
     * `StringUtil.objectToDoubleString`. The list only ever grows, and `loadNextPage` shows it in
     * slices.
     */
    public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();//listview数据源
    /**
     * True while `listData` holds rows beyond those already shown. It controls whether the
     * load-more row is visible.
     */
    public boolean hasNext = false;//是否有下一页数据
    SaleAndStorageBusiness storageBusiness = null;
    List<View> itemViews = null;
    JSONObject formJson = null;
    String tranId = "";
    /**
     * The whole bill object from the query reply. It stays null until that reply arrives, so
     * printing and copying do nothing before then.
     */
    JSONObject tranData = null;
    String tranNo = "";
    LinearLayout listContainer = null;
    /**
     * Counts the pages shown so far. It starts at 0 and each `loadNextPage` call adds one before
     * it computes its slice.
     */
    int pageIndex = 0;

    /**
     * Request body built only when both warehouses must be unlocked in one call.
     */
    JSONArray lockArray = new JSONArray();

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code 10 opens the shake help page unless `IsOpenHelpPage` is set.
                case 10:
                    if (!IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
            }

        }
    };
    private String logTag = "TransferDetailActivity";
    private String menuId = "100302";
    private SaleOrderBusiness orderBusiness = null;
    private TitleBarView titleBar = null;
    /**
     * Stays true unless a warehouse query reply reports a branch that `isBranchAllowed` rejects.
     * That query is only sent for product type 2.
     */
    private boolean isSameBranch = true;//默认为真
    private boolean canOperate = true;
    /**
     * When set, the next stock-state reply runs `getSOBState` and may open the copy-add screen;
     * otherwise the reply only updates `state`. It is cleared after use and on any failed reply.
     */
    private boolean pendingSobCheck = false;
    /**
     * The lock and stop flags hold "1" for locked or stopped. They are read from the bill in
     * `initFormData` and checked before copying.
     */
    private String outIsLocked = "0";//出库仓是否被锁
    private String inIsLocked = "0";//入库仓是否被锁
    private String outWarehouseIsStop = "0";//出库仓是否停用
    private String inWarehouseIsStop = "0";//入库仓是否停用

    private String outWarehouseName = "";//出库仓
    private String inWarehouseName = "";//入库仓
    private String inWarehouseId = "";//入库仓id
    private String outWarehouseId = "";//出库仓id
    /**
     * One "Perm" string per entry of the warehouse permission reply, appended in reply order.
     */
    private List<String> warehousePerms = new ArrayList<String>();
    private String printHeader = "";
    private String printFooter = "";
    /**
     * Print layout type from the user's print setting. "4" selects the preview screen that also
     * takes a header and footer.
     */
    private String printWidthType = "";

    private String lockedWarehouseName = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CommonBusiness(baseAct).savePageLog("MP618");
        // Shake events reach `handler`, whose code-10 case opens the help page.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        setContentView(R.layout.transfer_detail);
        initView();
    }

    private void initView() {
        // 功能权限判断
        if (!BusiUtil.getPermByMenuId(this.menuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this, this.getResources().getString(R.string.no_perm),
                    Toast.LENGTH_LONG);
            finish();
        }
        listContainer = (LinearLayout) findViewById(R.id.listView);
        itemViews = new ArrayList<View>();
        // Empties the container so rows are added only by `loadNextPage`.
        listContainer.removeAllViews();//清空上次的数据
        findViewById(R.id.load_more).setOnClickListener(this);

        //获取盘点状态
        querySOBState();

        // A caller can pass `CanOperate` false to open the bill read-only. That hides the
        // write-off button and leaves out the print and copy buttons.
        canOperate = getIntent().getBooleanExtra("CanOperate", true);
        storageBusiness = new SaleAndStorageBusiness(this);
        orderBusiness = new SaleOrderBusiness(this);

        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("调拨详细");
        if (canOperate) {
            if (BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_PRINT)) {
                titleBar.setBtnRightFirst(R.drawable.title_preview_btn, this::onPrintClick, "打印");
            }
            if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD)) {
                titleBar.setBtnRightThird(R.drawable.title_copy_btn, this::onCopyAddClick, "复制新增");
            }

            // The write-off button is hidden without write-back permission. `initFormData` later
            // decides again whether to show it.
            if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_WB)) {
                findViewById(R.id.delete_tran).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.delete_tran).setVisibility(View.GONE);
        }

        tranId = getIntent().getStringExtra("TranId");
        try {
            storageBusiness.queryTransferById(tranId);
            // Asks for print setting type "12", the same code passed as the print type. The reply
            // fills `printWidthType`, `printHeader` and `printFooter` in `handle`.
            storageBusiness.getSettingByUserIdAndType("12");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onPrintClick(View v) {
        if (tranData != null) {
            Intent printIntent = null;
            // Uses the preview screen with header and footer when the setting width type is "4".
            // Any other value, including an empty one before the setting reply arrives, uses the
            // plain preview.
            if (printWidthType.equals("4")) {
                printIntent = new Intent(this, PrintPreviewAFActivity.class);
                printIntent.putExtra("header", printHeader);
                printIntent.putExtra("footer", printFooter);
            } else {
                printIntent = new Intent(this, PrintPreviewActivity.class);
            }
            printIntent.putExtra("classType", "TransferDetailActivity");
            printIntent.putExtra("PrintData", tranData.toString());//打印数据
            printIntent.putExtra("Type", "12");//打印类型
            startActivity(printIntent);
        }
    }

    /**
     * Copies the bill into a new transfer. Checks run in this order: warehouse and branch
     * permissions (skipped for admins), then the editable-period flag, then stopped warehouses,
     * then locked warehouses, and last a fresh stock-state query.
     */
    private void onCopyAddClick(View v) {
        if (!UserLoginInfo.getInstances().getIsAdmin()) {
            // Any permission entry containing "false" at index 0 or 1 blocks the copy. These
            // checks only run when the reply has given at least two entries.
            if (warehousePerms.size() > 1 && warehousePerms.get(0).contains("false")) {
                AndroidUtil.showToast(getString(R.string.no_perm_warehouse));
                return;
            } else if (warehousePerms.size() > 1 && warehousePerms.get(1).contains("false")) {
                AndroidUtil.showToast(getString(R.string.no_perm_warehouse));
                return;
            }

            // For product type 2 only, a bill whose warehouse is in another branch can be copied
            // only with the other-branch transfer permission or a system-branch user.
            if (BusiUtil.getProductType() == 2 && !isSameBranch && !BusiUtil.getBasePerm(BusiUtil.Perm_TranferOtherBranch) && !UserLoginInfo.getInstances().getIsSysBranch()) {
                AndroidUtil.showToast(getString(R.string.no_perm_transfer_other_branch));
                return;
            }
        }

        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
        } else {
            // A stopped warehouse ends the flow with a notice. The out-warehouse is checked first,
            // so if both are stopped only its name appears.
            if (outWarehouseIsStop.equals("1") || inWarehouseIsStop.equals("1")) {
                if (outWarehouseIsStop.equals("1")) {
                    lockedWarehouseName = outWarehouseName;
                } else if (inWarehouseIsStop.equals("1")) {
                    lockedWarehouseName = inWarehouseName;
                } else {
                    lockedWarehouseName = outWarehouseName + "," + inWarehouseName;
                }
                alert("仓库" + lockedWarehouseName + "已停用", "知道了", null);
            } else {
                if (outIsLocked.equals("1") || inIsLocked.equals("1")) {
                    // Names both warehouses, joined by a comma, when both are locked, or else only
                    // the locked one. For example, out "A" locked and in "B" free gives "A".
                    lockedWarehouseName = outIsLocked.equals("1") && inIsLocked.equals("1") ? outWarehouseName + "," + inWarehouseName
                            : (outIsLocked.equals("1") ? outWarehouseName : inWarehouseName);
                    confirm("原单据中的仓库" + lockedWarehouseName + "正在盘点，请解锁该仓库后再进行此操作！", "快速解锁", "知道了", (dialog, which) -> {
                        unlockWarehouses(dialog, which);
                    }, null);
                } else {
                    // The flag is set before the query so that the reply's handling in `handle`
                    // goes on to `getSOBState`.
                    pendingSobCheck = true;
                    querySOBState();
                }
            }
        }

    }

    /**
     * Sends an unlock request for whichever warehouses are locked: one batch request when both are
     * locked, otherwise a single-warehouse call with `false`. A successful reply runs the
     * stock-state check again with `pendingSobCheck` set, which resumes the copy.
     */
    private void unlockWarehouses(DialogInterface dialog, int which) {
        try {

            JSONObject outLockObj = new JSONObject();
            JSONObject inLockObj = new JSONObject();
            if (outIsLocked.equals("1") && inIsLocked.equals("1")) {
                outLockObj.put("WarehouseId", outWarehouseId);
                outLockObj.put("WarehouseName", outWarehouseName);
                outLockObj.put("IsLocked", "0");

                inLockObj.put("WarehouseId", inWarehouseId);
                inLockObj.put("WarehouseName", inWarehouseName);
                inLockObj.put("IsLocked", "0");

                lockArray = new JSONArray();
                lockArray.put(outLockObj);
                lockArray.put(inLockObj);
                storageBusiness.updateWarehouseLockState(lockArray);
            } else {
                if (outIsLocked.equals("1")) {
                    storageBusiness.updateWarehouseLockState(outWarehouseId, outWarehouseName, false);
                } else if (inIsLocked.equals("1")) {
                    storageBusiness.updateWarehouseLockState(inWarehouseId, inWarehouseName, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initFormData(BusinessData businessData) throws JSONException {
        // Called only from `handle` for the transfer query reply. Any missing key makes
        // `getString` throw `JSONException`, which stops the form fill at that point and is logged
        // by `handle`.
        tranData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
        JSONArray jsonArray = tranData.getJSONArray("TranDetails");

        // Flattens each JSON detail object into a map of the same keys. For example,
        // {"TranCount":2} becomes a map entry "TranCount" with a value from
        // `objectToDoubleString`.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Map<String, Object> item = new HashMap<>();
            Iterator<String> it = jsonObject.keys();

            while (it.hasNext()) {
                String key = it.next();
                item.put(key, StringUtil.objectToDoubleString(jsonObject.get(key)));
            }
            listData.add(item);
        }

        // These fields feed the lock, stop and unlock logic used when copying.
        outIsLocked = tranData.getString("OutIsLocked");
        inIsLocked = tranData.getString("InIsLocked");
        outWarehouseIsStop = tranData.getString("OutWarehouseIsStop");
        inWarehouseIsStop = tranData.getString("InWarehouseIsStop");
        outWarehouseName = tranData.getString("OutWarehouseName");
        inWarehouseName = tranData.getString("InWarehouseName");
        inWarehouseId = tranData.getString("InWarehouseId");
        outWarehouseId = tranData.getString("OutWarehouseId");


        // The permission request lists the in-warehouse first and then the out-warehouse.
        JSONArray warehouse = new JSONArray();
        warehouse.put(new JSONObject().put("WarehouseId", inWarehouseId));
        warehouse.put(new JSONObject().put("WarehouseId", outWarehouseId));

        // Only the out-warehouse's branch is queried. Its reply sets `isSameBranch` in `handle`.
        queryWarehouse(storageBusiness, outWarehouseId);
        checkUserWarehousePerm(orderBusiness, warehouse);

        tranNo = tranData.getString("TranNo");
        FormEditText tranTextView = findViewById(R.id.tranNo);
        tranTextView.setText(tranData.getString("TranNo"));

        FormEditCanRunText outWareHouseText = findViewById(R.id.out_warehouse);
        FormEditCanRunText inWareHouseText = findViewById(R.id.in_warehouse);

        // Product type 2 shows the branch name combined with the warehouse name through
        // `getNowVersionStr`; other types show only the warehouse name.
        if (BusiUtil.getProductType() == 2) {
            outWareHouseText.setText(BusiUtil.getNowVersionStr(tranData.getString("OutBranchName"), tranData.getString("OutWarehouseName"))); //出库
            inWareHouseText.setText(BusiUtil.getNowVersionStr(tranData.getString("InBranchName"), tranData.getString("InWarehouseName"))); //入库
        } else {
            outWareHouseText.setText(tranData.getString("OutWarehouseName")); //出库
            inWareHouseText.setText(tranData.getString("InWarehouseName")); //入库
        }

        TextView productCount = findViewById(R.id.productTranCount);//调拨数量 合计
        // Total count formatted with the user's count decimal digits, for example "共3件".
        productCount.setText("共" + StringUtil.formatCount(tranData.getString(TransferListDataAdapter.PARAM_ProductCount), UserLoginInfo.getInstances().getCountDecimalDigits()) + "件");

        FormEditText tranDateView = findViewById(R.id.busiDate);
        // Keeps the first 10 characters of the date text, so the value must be at least that long.
        tranDateView.setText(BusiUtil.getValue(tranData, "TranDate").substring(0, 10));

        FormEditText tranUserView = findViewById(R.id.operUser);
        tranUserView.setText(tranData.getString("TranUserName"));

        FormEditText createUserView = findViewById(R.id.createUser);
        createUserView.setText(tranData.getString(TransferListDataAdapter.PARAM_CreateUserName));

        FormEditText createDateView = findViewById(R.id.createDate);
        createDateView.setText(tranData.getString(TransferListDataAdapter.PARAM_CreateDate));

        EditText remarkView = findViewById(R.id.remark);
        remarkView.setText(StringUtil.replaceNullStr(tranData.getString("TranRemark")));

        // Write-off is offered only for a bill whose WriteBack is "0", on an operable screen, with
        // write-back permission on this menu.
        if ("0".equals(tranData.getString(TransferListDataAdapter.PARAM_WriteBack)) && canOperate && BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_WB)) {
            findViewById(R.id.delete_tran).setOnClickListener(this);
            findViewById(R.id.delete_tran).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.delete_tran).setVisibility(View.GONE);
        }

        /**
         * 结算帐户 AccountName
         */
        String accName = BusiUtil.getValue(tranData, "AccountName");

        /**
         * 杂费 OtherFee
         */
        String otherAmt = BusiUtil.getValue(tranData, "OtherFee");

        FormEditText accountView = findViewById(R.id.account);
        FormEditText otherAmtView = findViewById(R.id.otherAmt);

        accountView.setText(accName);
        otherAmtView.setText(StringUtil.parseMoneySplitView(otherAmt, MoneyDecimalDigits));

        // Shows the first page of rows now that `listData` is filled.
        loadNextPage();

        // Kept for the write-off permission check in `onClick`.
        tranUser = BusiUtil.getValue(tranData, "TranUser");
        createUserId = BusiUtil.getValue(tranData, "CreateUserId");
    }

    private String tranUser;
    private String createUserId;

    /**
     * Receives every business reply. The warehouse, lock, setting and permission branches run
     * before and apart from the transfer, stock-state and removal branches, because each action
     * name matches only one of them.
     */
    @Override
    public void handle(Object data, MessageType msgType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                LogUtil.i(logTag, businessData.getData().toString());
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_WareHouse_QueryWareHouseById".equals(businessData.getActionName())) {
                        // Reads "BranchId" from the warehouse reply's Data and lets
                        // `isBranchAllowed` decide `isSameBranch`.
                        this.isSameBranch = isBranchAllowed(businessData.getData().getJSONObject("Data").getString("BranchId"));
                    } else if ("ACT_WareHouse_UpdateWarehouseLockState".equals(businessData.getActionName())) {
                        // After an unlock succeeds, the stock state is queried again and the flag
                        // is set, so the reply continues the copy in `getSOBState`.
                        querySOBState();
                        pendingSobCheck = true;
                    } else if ("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())) {
                        JSONObject data1 = businessData.getData().getJSONObject("Data");
                        // Without saved settings the print fields stay empty, which selects the
                        // plain preview.
                        if (data1.getBoolean("HasData")) {
                            JSONObject data2 = data1.getJSONObject("SettingData");
                            printWidthType = BusiUtil.getValue(data2, "WidthType");
                            printHeader = BusiUtil.getValue(data2, "TopTitle");
                            // The setting text marks line breaks with "%&&*", and each one is
                            // replaced by a newline.
                            printHeader = printHeader.replace("%&&*", "\n");
                            printFooter = BusiUtil.getValue(data2, "BottomTitle");
                            printFooter = printFooter.replace("%&&*", "\n");
                        }
                    }

                    // Each reply adds its entries to `warehousePerms` without clearing earlier
                    // ones.
                    if ("ACT_SaleOder_isUserHasWarehousePerm".equals(businessData.getActionName())) {
                        JSONArray data_array = businessData.getData().getJSONArray("Data");

                        for (int i = 0; i < data_array.length(); i++) {
                            JSONObject data_obj = data_array.getJSONObject(i);
                            warehousePerms.add(data_obj.getString("Perm"));
                        }
                    }

                    if ("ACT_Transfer_QueryTransferById".equals(businessData.getActionName())) {
                        initFormData(businessData);
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())) {
                        // Only a stock-state reply requested by the copy flow moves on to
                        // `getSOBState`; the query from `initView` only refreshes `state`.
                        if (pendingSobCheck) {
                            getSOBState(businessData);
                            pendingSobCheck = false;
                        } else {
                            state = businessData.getData().getInt(BusinessData.PARAM_DATA);
                        }
                    } else if ("ACT_Transfer_RemoveTransfer".equals(businessData.getActionName())) {
                        AndroidUtil.showToastMessage(this, businessData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                        findViewById(R.id.delete_tran).setVisibility(View.GONE);
                        // Sets the static flag on `BaseListActivity` after a successful write-off
                        // and hides the button so it can't be tapped again.
                        BaseListActivity.isRunReloadOnce = true;
                    }
                } else {
                    // Any failed reply drops a pending copy, so a later stock-state reply won't
                    // open the add screen.
                    pendingSobCheck = false;

                    // A write-off refused with the exact server text "您没有权限" shows the local
                    // no-write-back message instead.
                    if ("ACT_Transfer_RemoveTransfer".equals(businessData.getActionName())
                            && "您没有权限".equals(businessData.getData().getString(BusinessData.RP_Message))) {
                        AndroidUtil.showToastMessage(this, getString(R.string.no_perm_writeback), Toast.LENGTH_LONG);
                    }
                    else {
                        String remoteErr = businessData.getData().getString(BusinessData.RP_Message);
                        // Other write-off errors that mention a lock ("锁") show the server text as
                        // a toast; every other failure goes to the dialog message path.
                        if ("ACT_Transfer_RemoveTransfer".equals(businessData.getActionName())
                                && remoteErr.contains("锁")) {
                            AndroidUtil.showToastMessage(this, remoteErr, Toast.LENGTH_LONG);
                        } else {
                            sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error in any branch is only logged, so the screen keeps whatever state it
            // had.
            LogUtil.e(logTag, e.toString());
        }
    }

    /**
     * Stores the stock state and, when `canChangeStore` allows it, opens the transfer-add screen
     * with this bill's id and full JSON for copying.
     */
    public void getSOBState(BusinessData businessData) throws JSONException {
        state = businessData.getData().getInt(BusinessData.PARAM_DATA);
        if (canChangeStore(this, false)) {
            Intent intent = new Intent();
            intent.setAction(WiseActions.TransferAdd_Action);
            intent.putExtra("TranId", tranId);
            intent.putExtra("TranDetail", tranData.toString());
            startActivity(intent);
        }
    }

    /**
     * 根据是否有下一页显示或隐藏加载更多
     */
    private void refreshLoadMore() {
        if (hasNext) {
            findViewById(R.id.load_more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.load_more).setVisibility(View.GONE);
        }
    }

    /**
     * Adds the next `Page_Size` rows to the container. With 40 rows, call one shows 0–14, call two
     * 15–29, and call three caps `toIndex` from 45 to 40 and hides load-more. With 0 rows,
     * `toIndex` becomes 0, nothing is added and load-more is hidden.
     */
    private void loadNextPage() {
        //刷新页码
        pageIndex++;

        //先确认结束下标
        int toIndex = pageIndex * Page_Size;
        int totalSize = listData.size();
        // Equality also counts as the last page, so exactly 15 rows gives a single page with no
        // load-more.
        if (totalSize <= toIndex) {
            toIndex = totalSize;
            hasNext = false;
        } else {
            hasNext = true;
        }
        refreshLoadMore();

        //从原数据截取展示数据
        int fromIndex = (pageIndex - 1) * Page_Size;
        for (int i = fromIndex; i < toIndex; i++) {
            View item = getLayoutInflater().inflate(R.layout.tran_product_list_item, null);
            itemViews.add(item);

            final Map<String, Object> myData = listData.get(i);


            // Only the first row of the whole list hides its top divider.
            if (i == 0) {
                item.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
                item.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }
            TextView productName = item.findViewById(R.id.productName);
            String productForm = myData.get(SaleModifyDataAdapter.PARAM_ProductForm).toString();
            String propertyList = BusiUtil.formatPropertyList(myData.get(SaleModifyDataAdapter.PARAM_PropertyList).toString());
            // Joins the name, form and formatted properties with "/" and leaves out empty parts.
            // For example, "Shirt" with no form and properties "Red" shows "Shirt/Red".
            productName.setText(String.valueOf(myData.get(SaleModifyDataAdapter.PARAM_ProductName)) +
                    (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) +
                    (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList));

            //单据备注
            if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(myData, "TranRemark"))) {
                item.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
            }

            TextView productNo = (TextView) item.findViewById(R.id.product_id);
            final String productId = myData.get(TransferListDataAdapter.PARAM_ProductId).toString();
            productNo.setText(productId);

            double count = StringUtil.strToDouble(myData.get("TranCount").toString());
            TextView countValue = item.findViewById(R.id.count);
            // `getCountByUnit` formats the count using the row's IsDecimal flag and the user's
            // decimal digits, and the unit name is appended after it.
            countValue.setText(StringUtil.getCountByUnit(count, myData.get("IsDecimal").toString(), UserLoginInfo.getInstances().getCountDecimalDigits()) + StringUtil.replaceNullStr((String) myData.get(TransferListDataAdapter.PARAM_UnitName)));

            // The row's own map and id are captured, so each row opens its own detail.
            item.findViewById(R.id.item_main).setOnClickListener(v -> openProductDetail(myData, productId, v));

            listContainer.addView(item);
        }
    }

    /**
     * Opens product detail for one row through an action intent carrying the bill id, the row's
     * detail Id, the product id and its remark. It reads "Id" and "TranRemark" from the row map
     * with `toString()`, so both keys must be present.
     */
    private void openProductDetail(Map<String, Object> myData, String productId, View v) {
        Intent intent = new Intent();
        intent.putExtra("BillId", tranId);
        intent.putExtra("BusiDetailId", myData.get(TransferListDataAdapter.PARAM_Id).toString());
        intent.putExtra("ProductId", productId);
        intent.putExtra("TranRemark", myData.get("TranRemark").toString());
        intent.setAction(WiseActions.TransferDetailProductDetail_Action);
        baseAct.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.delete_tran) {
            // Write-off requires both `getWriteOffOtherBillPerm`, given the bill's creator and
            // operator ids from `initFormData`, and write-back permission on the transfer menu.
            if (!BusiUtil.getWriteOffOtherBillPerm(createUserId, tranUser) || !BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_WB)) {
                AndroidUtil.showToastMessage(this, getString(R.string.no_perm_writeback), Toast.LENGTH_SHORT);
                return;
            }

            if (!LoginActivity.IsCanEditData) {
                AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                return;
            }
            // After the stock-state check passes, the user must confirm before `removeTransfer`
            // sends the request; the result comes back to `handle`.
            if (canChangeStore()) {
                confirm(getString(R.string.writeback_bill_tip), (dialog, which) -> {
                    removeTransfer(dialog, which);
                });
            }
        } else if (viewId == R.id.load_more) {
            loadNextPage();
        }
    }

    private void removeTransfer(DialogInterface dialog, int which) {
        try {
            storageBusiness.removeTransferById(tranId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册摇一摇监听器
     */
    @Override
    protected void onResume() {
        super.onResume();
        // `sensorManager` comes from the base class. The accelerometer listener is registered only
        // while it exists and is paired with the unregister in `onStop`.
        if (null != sensorManager) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 取消摇一摇监听器
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stops shake detection whenever the screen is no longer visible.
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page at the transfer-detail module id.
     */
    public void sharkAction() {
        // 启动摇一摇帮助页面
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId",
                HelpCenterModuleIdConstant.Transfer_Detail);
        startActivity(intent);
    }

    /**
     * Asks whether the current user may use each given warehouse. The answer arrives in `handle`
     * as the entries of `warehousePerms`.
     */
    private void checkUserWarehousePerm(SaleOrderBusiness orderBusiness, JSONArray warehouses) {
        //生成API任务
        try {
            orderBusiness.isUserHasWarehousePerm(UserLoginInfo.getInstances().getUserId(), warehouses);
        } catch (JSONException e) {
            LogUtil.e(logTag, e.toString());
        }
    }

    private void queryWarehouse(SaleAndStorageBusiness storageBusiness, String warehouseId) {
        // The branch query is sent only for product type 2, the only case where `isSameBranch` is
        // checked.
        if (BusiUtil.getProductType() == 2) {
            try {
                storageBusiness.queryWareHouseById(warehouseId);
            } catch (JSONException e) {
                LogUtil.e(logTag, e.toString());
            }
        }
    }

    /**
     * 管理员或仓库与当前用户属于同一分店时返回真
     */
    private boolean isBranchAllowed(String branchId) {
        LogUtil.d(logTag, branchId + "---" + UserLoginInfo.getInstances().getBranchId());
        // Admins pass for any branch; other users pass only when the id is exactly their own
        // branch id.
        if (UserLoginInfo.getInstances().getIsAdmin()) {
            return true;
        } else {
            return branchId.equals(UserLoginInfo.getInstances().getBranchId());
        }
    }
}
