/*
 * Shows a seller's warning counts (low sales, customer and supplier debts, stock above or below
 * limits, pending stock in and out, goods to deliver, online orders), first from counts cached in
 * preferences and then from fresh replies. onCreate builds the views, hides items by feature
 * switch, permission and product type, and fills them from the cache. onResume sends one count
 * request per warning type to MessageRemindingBusiness, and handle passes each successful reply to
 * applyRemindData, which updates the matching item and writes the count back to preferences for
 * the next launch. Red dots on items are switched by sticky ShowRedDotEvent posts. After a
 * successful reply, a dialog asking to turn on push messages may appear at most once per instance,
 * and not at all if an earlier launch happened in the same calendar month.
 */
package com.obbedor.wise.seller.activity.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.MessageRemindingBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;
import com.obbedor.wise.seller.views.SecondMenuItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PrecautionActivity extends BaseActivity {
    /**
     * Sentinel that PreferenceUtils.getInt returns when a key was never stored. The cache is read
     * back only when LowSalesNumber differs from it, and on the very first launch
     * isSameMonthAsLastRecord compares against it, so the result is false.
     */
    private static int unsetValue = -1;
    /**
     * Holds 1 when the user may see other people's bills, else 0, as computed by
     * resolveAllowViewOthersBill; it is passed unchanged with every count request in onResume.
     */
    private int isAllowView;
    /**
     * Latest count for each warning, filled from preferences in refreshWarningContents and
     * overwritten per reply type in applyRemindData. Fields not loaded from the cache stay at 0,
     * which matters for the combined stock text that cases 5 and 6 build.
     */
    private int lowerInventoryNumber, highInventoryNumber, clientReceiveNumber,
            supplierPayNumber, saleDeliverCount, lowSalesNumber,
            onlineOrderCount, cachedNewInCount, cachedNewOutCount;
    /**
     * Counts of newly added outbound and inbound items from a type 7 reply. They change only the
     * displayed text and, unlike outCount and inCount, are not written to preferences.
     */
    private int newOutCount, newInCount;
    private int outCount, inCount;
    private SecondMenuItemView saleLineOrderItem, pendingInWarehouseItem, pendingOutWarehouseItem,
            needDeliverGoodsItem, supplierShouldPayItem, customerShouldReceiveItem, lowSalesItem, stockWarningItem;
    /**
     * Last built halves of the stock warning text. The cache path and reply types 5 and 6 each
     * rebuild both halves, so the combined item shows the two counts currently held.
     */
    String stockLowText = "", stockHighText = "";
    private MessageRemindingBusiness messageRemindingBusiness;
    /**
     * Once true, showPushDialog does nothing. It starts as true when an earlier launch already
     * happened in the current calendar month.
     */
    private boolean hasShownPushDialog = false;
    private TitleBarView titleBar = null;

    /**
     * Order matters. initViews assigns the item fields that refreshWarningContents and
     * updateMenuVisibility write to. updateMenuVisibility runs last, so its product-type hiding
     * applies on top of the feature and permission hiding done in initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.precaution);
        initViews();
        refreshWarningContents();
        updateMenuVisibility();
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("预警信息");
        isAllowView = resolveAllowViewOthersBill();
        // Registering can hand over a pending sticky ShowRedDotEvent straight away. onEvent looks
        // its views up by id, so it works even though the item fields below are not assigned yet.
        EventBus.getDefault().register(this);
        setImmersion();
        pendingOutWarehouseItem = (SecondMenuItemView) findViewById(R.id.smv_pending_out_warehouse);
        pendingInWarehouseItem = (SecondMenuItemView) findViewById(R.id.smv_pending_in_warehouse);
        lowSalesItem = (SecondMenuItemView) findViewById(R.id.smv_LowSalesNumber);
        needDeliverGoodsItem = (SecondMenuItemView) findViewById(R.id.smv_need_deliver_goods);
        saleLineOrderItem = (SecondMenuItemView) findViewById(R.id.smv_sale_line_order);
        // Every product type other than 51 gets the label set here; type 51 keeps the label from
        // the layout.
        if(BusiUtil.getProductType() != 51) {
            saleLineOrderItem.setLabel("线上订单");
        }
        supplierShouldPayItem = (SecondMenuItemView) findViewById(R.id.smv_supplier_should_pay);
        customerShouldReceiveItem = (SecondMenuItemView) findViewById(R.id.smv_customer_should_receive);
        // The item gets the same account period flag that picks between the two customer-debt
        // texts in applyRemindData.
        customerShouldReceiveItem.setShowOverdueAccount(UserLoginInfo.getInstances().getIsOpenAccountPeriod());
        stockWarningItem = (SecondMenuItemView) findViewById(R.id.smv_stock_warning);
		/*是否有开启进销存功能*/
        if (BaseActivity.IsOpenIO == 0) {
            pendingOutWarehouseItem.setVisibility(View.GONE);
            pendingInWarehouseItem.setVisibility(View.GONE);
        }
        // Missing view permission on the inbound or outbound menu hides only that item. These
        // checks run independently of the IsOpenIO switch above, so either one can hide an item.
        if (!BusiUtil.getPermByMenuId(BaseActivity.inMenuId, BusiUtil.PERM_VIEW)) {
            pendingInWarehouseItem.setVisibility(View.GONE);
        }
        if (!BusiUtil.getPermByMenuId(BaseActivity.outMenuId, BusiUtil.PERM_VIEW)) {
            pendingOutWarehouseItem.setVisibility(View.GONE);
        }
        // The call also stores the current year and month, so this launch counts as the last
        // record even if no dialog is shown later.
        hasShownPushDialog = isSameMonthAsLastRecord();
    }

    /**
     * 刷新预警显示
     */
    private void refreshWarningContents() {
        // Cached counts are shown only when a LowSalesNumber has ever been cached; on a first
        // launch the items keep their layout text until replies arrive. The other keys are read
        // without their own check.
        if (PreferenceUtils.getInt("LowSalesNumber", unsetValue) != unsetValue) {
            onlineOrderCount = PreferenceUtils.getInt("OnlineOrderCount",
                    unsetValue);
            saleDeliverCount = PreferenceUtils.getInt("SaleDeliverCount",
                    unsetValue);
            lowSalesNumber = PreferenceUtils.getInt("LowSalesNumber",
                    unsetValue);
            supplierPayNumber = PreferenceUtils.getInt("SupplierPayNumber",
                    unsetValue);
            clientReceiveNumber = PreferenceUtils.getInt("ClientReceiveNumber",
                    unsetValue);
            outCount = PreferenceUtils.getInt("OutCount",
                    unsetValue);
            inCount = PreferenceUtils.getInt("InCount",
                    unsetValue);
            lowerInventoryNumber = PreferenceUtils.getInt(
                    "LowerInventoryNumber", unsetValue);
            highInventoryNumber = PreferenceUtils.getInt(
                    "HighInventoryNumber", unsetValue);
            cachedNewInCount = PreferenceUtils.getInt("NewInCount", unsetValue);
            cachedNewOutCount = PreferenceUtils.getInt("NewOutCount",
                    unsetValue);
                // Unlike applyRemindData, this path uses the warning formats for every count, so a
                // cached count of 0 is shown as a warning with 0 rather than the matching
                // no-warning text.
                lowSalesItem
                        .setContent(String.format(
                                getResources()
                                        .getString(
                                                R.string.low_sales_number_warning),
                                new Object[]{lowSalesNumber}));
            // 需要发货
                needDeliverGoodsItem.setContent(String.format(getResources()
                        .getString(R.string.need_deliver_goods_warning),
                        new Object[]{saleDeliverCount}));
                saleLineOrderItem.setContent(String.format(getResources()
                        .getString(R.string.sale_order_line),
                        new Object[]{onlineOrderCount}));
                supplierShouldPayItem.setContent(String.format(getResources()
                        .getString(R.string.supplier_should_pay_warning),
                        new Object[]{supplierPayNumber}));

                // This path uses customer_should_receive_warning whatever the account period flag
                // is, while applyRemindData picks customer_money when account periods are off.
                customerShouldReceiveItem.setContent(String.format(getResources()
                        .getString(
                                R.string.customer_should_receive_warning),
                        new Object[]{clientReceiveNumber}));

            pendingOutWarehouseItem.setContent(String.format(getResources()
                    .getString(R.string.pending_out_warehouse_warning),
                    new Object[]{outCount}));

            pendingInWarehouseItem.setContent(String.format(getResources()
                    .getString(R.string.pending_in_warehouse_warning),
                    new Object[]{inCount}));
            stockLowText = String.format(getResources().getString(
                    R.string.stock_low_warning),
                    lowerInventoryNumber);
            stockHighText = String.format(getResources().getString(
                    R.string.stock_high_warning),
                    highInventoryNumber);
            // With a cached low count of 2 and a high count of 0, both halves are shown joined by
            // a full-width comma; this path does not swap in inventory_normal when both counts are
            // zero.
            stockWarningItem.setContent(stockLowText + "，" + stockHighText);
        }
    }

    @Override
    protected void onResume() {
        // A new business object is made on each resume, and one request is sent for each warning
        // type from 2 to 9. Each type has a matching case in applyRemindData, so replies can
        // arrive in any order and each one touches only its own item. All requests carry the same
        // bill-view, branch and account period flags.
        messageRemindingBusiness = new MessageRemindingBusiness(this);
            messageRemindingBusiness
                    .getAllMessageRemindCount(2, isAllowView, UserLoginInfo.getInstances().getIsSysBranch(),
                            UserLoginInfo.getInstances().getIsOpenAccountPeriod());
            messageRemindingBusiness
                    .getAllMessageRemindCount(3, isAllowView, UserLoginInfo.getInstances().getIsSysBranch(),
                            UserLoginInfo.getInstances().getIsOpenAccountPeriod());
            messageRemindingBusiness
                    .getAllMessageRemindCount(4, isAllowView, UserLoginInfo.getInstances().getIsSysBranch(),
                            UserLoginInfo.getInstances().getIsOpenAccountPeriod());
        LogUtil.d("PrecautionActivity","isAllowView"+isAllowView
                +","+UserLoginInfo.getInstances().getIsSysBranch()+","
                +UserLoginInfo.getInstances().getIsOpenAccountPeriod());
            messageRemindingBusiness
                    .getAllMessageRemindCount(5, isAllowView, UserLoginInfo.getInstances().getIsSysBranch(),
                            UserLoginInfo.getInstances().getIsOpenAccountPeriod());
            messageRemindingBusiness
                    .getAllMessageRemindCount(6, isAllowView, UserLoginInfo.getInstances().getIsSysBranch(),
                            UserLoginInfo.getInstances().getIsOpenAccountPeriod());
            messageRemindingBusiness
                    .getAllMessageRemindCount(7, isAllowView, UserLoginInfo.getInstances().getIsSysBranch(),
                            UserLoginInfo.getInstances().getIsOpenAccountPeriod());
            messageRemindingBusiness
                    .getAllMessageRemindCount(9, isAllowView, UserLoginInfo.getInstances().getIsSysBranch(),
                            UserLoginInfo.getInstances().getIsOpenAccountPeriod());
            messageRemindingBusiness
                    .getAllMessageRemindCount(8, isAllowView, UserLoginInfo.getInstances().getIsSysBranch(),
                            UserLoginInfo.getInstances().getIsOpenAccountPeriod());
        super.onResume();
    }

    @Override
    public void handle(Object res, MessageType type) {
        super.handle(res, type);
        try {
            if (res instanceof BusinessData) {
                BusinessData mBusinessData = ((BusinessData) res);
                // The reply's Data object is fetched before the success flag is checked. A reply
                // without Data throws and ends in the catch with only a log line, and a failed
                // reply changes nothing on screen.
                JSONObject jsonObject = mBusinessData.getData()
                        .getJSONObject("Data");
                LogUtil.d("PrecautionActivity", "Data:" + jsonObject);
                if (mBusinessData.getData().getBoolean(
                        BusinessData.RP_IsSuccess)) {
                    // Type inside Data selects the item to update. showPushDialog is then tried
                    // after every successful reply, and its flag stops it from showing more than
                    // once per instance.
                    applyRemindData(jsonObject.getInt("Type"), jsonObject);
                    showPushDialog();
                }
            }
        } catch (Exception e) {
            LogUtil.e("PrecautionActivity", e.toString());
        }
    }

    /**
     * Each case reads its count with getInt, so a missing or non-numeric key throws JSONException,
     * is logged, and leaves that item and its cached preference as they were; unknown types are
     * ignored. In cases 2, 3, 4, 8 and 9, a count above zero fills a format, and zero or below
     * shows a fixed no-warning text.
     */
    private void applyRemindData(int type, JSONObject jsonObject) {
        switch (type) {
            case 2:// 少销预警
                try {
                    lowSalesNumber = jsonObject.getInt("LowSalesNumber");
                    if (lowSalesNumber > 0) {
                        lowSalesItem.setContent(String.format(
                                getResources()
                                        .getString(
                                                R.string.low_sales_number_warning),
                                new Object[]{lowSalesNumber}));
                    } else {
                        lowSalesItem.setContent(getResources().getString(
                                R.string.no_lower_sale));
                    }
                    PreferenceUtils.putInt("LowSalesNumber", lowSalesNumber);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            case 3:// 客户欠款
                try {
                    clientReceiveNumber = jsonObject.getInt("ClientReceiveNumber");
                    PreferenceUtils.putInt("ClientReceiveNumber", clientReceiveNumber);
                    if (clientReceiveNumber > 0) {
                        // With account periods on, the count goes into
                        // customer_should_receive_warning, otherwise into customer_money. A count
                        // of 0 or less shows no_customer_money either way.
                        if (UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
                            customerShouldReceiveItem.setContent(String.format(getResources()
                                            .getString(R.string.customer_should_receive_warning),
                                    clientReceiveNumber));
                        } else {
                            customerShouldReceiveItem
                                    .setContent(String.format(
                                            getResources().getString(R.string.customer_money),
                                            new Object[]{clientReceiveNumber}));
                        }
                    } else {
                        customerShouldReceiveItem.setContent(getResources().getString(
                                R.string.no_customer_money));
                    }
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            case 4:// 供应商欠款
                try {
                    supplierPayNumber = jsonObject.getInt("SupplierPayNumber");
                    PreferenceUtils.putInt("SupplierPayNumber", supplierPayNumber);
                    if (supplierPayNumber > 0) {
                        supplierShouldPayItem
                                .setContent(String.format(
                                        getResources()
                                                .getString(
                                                        R.string.supplier_should_pay_warning),
                                        new Object[]{supplierPayNumber}));
                    } else {
                        supplierShouldPayItem.setContent(getResources().getString(
                                R.string.no_supplier_money));
                    }

                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            case 5:
                try {

                    // Only the high count arrives in this reply. The low half is rebuilt from
                    // whatever lowerInventoryNumber holds now: the cached value, an earlier type 6
                    // reply, or 0. Example: a held low count of 4 and a new high count of 0 show
                    // both halves; 0 and 0 are replaced by inventory_normal.
                    highInventoryNumber = jsonObject.getInt("HighInventoryNumber");
                    PreferenceUtils.putInt("HighInventoryNumber", highInventoryNumber);
                    stockLowText = String.format(getResources().getString(
                            R.string.stock_low_warning),
                            lowerInventoryNumber);
                    stockHighText = String.format(getResources().getString(
                            R.string.stock_high_warning),
                            highInventoryNumber);
                    stockWarningItem.setContent(stockLowText + "，" + stockHighText);

                    if (lowerInventoryNumber == 0 && highInventoryNumber == 0) {
                        stockWarningItem.setContent(getResources().getString(
                                R.string.inventory_normal));
                    }

                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }

                break;
            case 6:
                try {

                    // Mirror of case 5 for the low count. Whichever of the two replies arrives
                    // last shows both current values.
                    lowerInventoryNumber = jsonObject
                            .getInt("LowerInventoryNumber");
                    PreferenceUtils.putInt("LowerInventoryNumber", lowerInventoryNumber);
                    stockLowText = String.format(getResources().getString(
                            R.string.stock_low_warning),
                            lowerInventoryNumber);
                    stockHighText = String.format(getResources().getString(
                            R.string.stock_high_warning),
                            highInventoryNumber);
                    stockWarningItem.setContent(stockLowText + "，" + stockHighText);
                    if (lowerInventoryNumber == 0 && highInventoryNumber == 0) {
                        stockWarningItem.setContent(getResources().getString(
                                R.string.inventory_normal));
                    }
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }

                break;
            case 7:
                try {
                    // All four keys are read before anything is stored or shown. If, for example,
                    // NewInCount is missing, the outCount and inCount fields already hold the new
                    // values, but neither the preferences nor the views change.
                    outCount = jsonObject.getInt("OutCount");
                    inCount = jsonObject.getInt("InCount");
                    newOutCount = jsonObject.getInt("NewOutCount");
                    newInCount = jsonObject.getInt("NewInCount");
                    PreferenceUtils.putInt("OutCount", outCount);
                    PreferenceUtils.putInt("InCount", inCount);
                    // Here any non-zero count, not only a positive one, picks the warning format.
                    if(outCount != 0)
                        this.pendingOutWarehouseItem.setContent(String.format(getResources()
                            .getString(R.string.pending_out_warehouse_warning),
                            new Object[]{outCount}));
                    else
                        this.pendingOutWarehouseItem.setContent(getResources().getString(R.string.no_pending_out_warehouse_warning));

                    if(inCount != 0)
                        pendingInWarehouseItem
                            .setContent(String.format(getResources().getString(
                                    R.string.pending_in_warehouse_warning),
                                    new Object[]{inCount}));
                    else
                        pendingInWarehouseItem.setContent(getResources().getString(R.string.no_pending_in_warehouse_warning));

                    // A positive new count replaces the text just set with two parts joined by an
                    // ASCII comma. Example: OutCount 5 and NewOutCount 2 give newly_increased_out
                    // filled with 2, a comma, then all_increased_out filled with 5.
                    if (newOutCount > 0) {// 新增出库
                        String newOut = String
                                .format(getResources().getString(
                                                R.string.newly_increased_out),
                                        new Object[]{newOutCount});
                        String all = String
                                .format(getResources().getString(
                                                R.string.all_increased_out),
                                        new Object[]{outCount});

                        pendingOutWarehouseItem.setContent(newOut + "," + all);
                    }
                    // Same for inbound: NewInCount 1 with InCount 3 shows the new count 1 followed
                    // by the total 3.
                    if (newInCount > 0) {// 新增入库

                        String newIn = String
                                .format(getResources().getString(
                                                R.string.newly_increased_in),
                                        new Object[]{newInCount});
                        String all = String
                                .format(getResources().getString(
                                                R.string.all_increased_in),
                                        new Object[]{inCount});
                        pendingInWarehouseItem.setContent(newIn + "," + all);
                    }
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }

                break;
            case 8:
                try {
                    // The online order count is cached and shown even when updateMenuVisibility
                    // has hidden this item.
                    onlineOrderCount = jsonObject.getInt("OnlineOrderCount");
                    if (onlineOrderCount > 0) {
                        saleLineOrderItem.setContent(String.format(
                                getResources().getString(R.string.sale_order_line),
                                new Object[]{onlineOrderCount}));
                    } else {
                        saleLineOrderItem.setContent(getResources().getString(
                                R.string.no_sale_order_line));
                    }
                    PreferenceUtils.putInt("OnlineOrderCount", onlineOrderCount);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            case 9:
                try {
                    // A positive count shows need_deliver_goods_warning with the number, otherwise
                    // the no-delivery text; the count is cached after the view is set.
                    saleDeliverCount = jsonObject.getInt("SaleDeliverCount");
                    if (saleDeliverCount > 0) {
                        needDeliverGoodsItem.setContent(String.format(
                                getResources()
                                        .getString(R.string.need_deliver_goods_warning),
                                new Object[]{saleDeliverCount}));
                    } else {
                        needDeliverGoodsItem
                                .setContent(getResources().getString(
                                        R.string.no_need_deliver_goods_warning));
                    }
                    PreferenceUtils.putInt("SaleDeliverCount", saleDeliverCount);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析查看他人单据的权限
     *
     * @return 允许查看时为 1，否则为 0
     */
    private int resolveAllowViewOthersBill() {
        // Depends only on the Perm_LookOtherBill base permission. It is evaluated once in
        // initViews, so a permission change takes effect only in a new instance.
        int isAllowView = 0;
        if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)) {
            // 允许其他人查看单据
            isAllowView = 1;
            LogUtil.d("PrecautionActivity", "允许他人查看单据");
        } else {
            // 不允许
            LogUtil.d("PrecautionActivity", "不允许他人查看单据");
        }
        LogUtil.d("PrecautionActivity", "");
        return isAllowView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so a destroyed instance stops receiving
        // red-dot events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ShowRedDotEvent event) {
        // Matching uses contains on the tag, so a tag that names several screens switches several
        // items, and a tag that matches none changes nothing. Both branches map the same five tags
        // to the same five items and differ only in the flag passed. Because the subscription is
        // sticky, the last such event is replayed to each new instance when it registers.
        switch (event.getEventType()) {
            case EVENT_TYPE_SHOW_RED_DOT:
                if (event.getEventTag().contains("IOInListActivity")) {
                    SecondMenuItemView secondMenuItemView = (SecondMenuItemView) findViewById(R.id.smv_pending_in_warehouse);
                    secondMenuItemView.setMenuIconNoRead(true);
                }
                if (event.getEventTag().contains("IOOutListActivity")) {
                    SecondMenuItemView secondMenuItemView = (SecondMenuItemView) findViewById(R.id.smv_pending_out_warehouse);
                    secondMenuItemView.setMenuIconNoRead(true);
                }
                if (event.getEventTag().contains("SaleListActivity")) {
                    SecondMenuItemView secondMenuItemView = (SecondMenuItemView) findViewById(R.id.smv_need_deliver_goods);
                    secondMenuItemView.setMenuIconNoRead(true);
                }
                if (event.getEventTag().contains("SaleOrderList")) {
                    SecondMenuItemView secondMenuItemView = (SecondMenuItemView) findViewById(R.id.smv_sale_line_order);
                    secondMenuItemView.setMenuIconNoRead(true);
                }
                if (event.getEventTag().contains("SaleUndersellingListActivity")) {
                    SecondMenuItemView secondMenuItemView = (SecondMenuItemView) findViewById(R.id.smv_LowSalesNumber);
                    secondMenuItemView.setMenuIconNoRead(true);
                }
                break;
            case EVENT_TYPE_HIDE_RED_DOT:
                if (event.getEventTag().contains("IOInListActivity")) {
                    SecondMenuItemView secondMenuItemView = (SecondMenuItemView) findViewById(R.id.smv_pending_in_warehouse);
                    secondMenuItemView.setMenuIconNoRead(false);
                }
                if (event.getEventTag().contains("IOOutListActivity")) {
                    SecondMenuItemView secondMenuItemView = (SecondMenuItemView) findViewById(R.id.smv_pending_out_warehouse);
                    secondMenuItemView.setMenuIconNoRead(false);
                }
                if (event.getEventTag().contains("SaleListActivity")) {
                    SecondMenuItemView secondMenuItemView = (SecondMenuItemView) findViewById(R.id.smv_need_deliver_goods);
                    secondMenuItemView.setMenuIconNoRead(false);
                }
                if (event.getEventTag().contains("SaleOrderList")) {
                    SecondMenuItemView secondMenuItemView = (SecondMenuItemView) findViewById(R.id.smv_sale_line_order);
                    secondMenuItemView.setMenuIconNoRead(false);
                }
                if (event.getEventTag().contains("SaleUndersellingListActivity")) {
                    SecondMenuItemView secondMenuItemView = (SecondMenuItemView) findViewById(R.id.smv_LowSalesNumber);
                    secondMenuItemView.setMenuIconNoRead(false);
                }
                break;
            default:
                break;
        }
    }
    /*按产品类型隐藏不适用的菜单项*/
    private void updateMenuVisibility() {
        // Product type 2 hides six items and leaves only the low sales and stock warnings.
        // Otherwise, product type 1 or a user with online orders turned off hides only the online
        // order item. This method only hides items, so it never shows one that initViews hid.
        if (BusiUtil.getProductType() == 2) {
            pendingOutWarehouseItem.setVisibility(View.GONE);
            pendingInWarehouseItem.setVisibility(View.GONE);
            supplierShouldPayItem.setVisibility(View.GONE);
            customerShouldReceiveItem.setVisibility(View.GONE);
            needDeliverGoodsItem.setVisibility(View.GONE);
            saleLineOrderItem.setVisibility(View.GONE);
        } else if (BusiUtil.getProductType() == 1 || !UserLoginInfo.getInstances().getShowOnlineOrder()) {
            saleLineOrderItem.setVisibility(View.GONE);
        }
    }

    /** 记录当前年月，并与上次记录的年月比较。
     * @return 是否与上次记录的年月相同
     */
    private boolean isSameMonthAsLastRecord() {
        // The stored year and month are read and then overwritten with the current ones before the
        // comparison, so every call moves the record forward. A launch in the same month as the
        // stored one returns true, and the first launch ever reads -1 and returns false.
        int lastYear = PreferenceUtils.getInt("LastYear", unsetValue);
        int lastMonth = PreferenceUtils.getInt("LastMonth", unsetValue);

        int nowYear = DateUtil.getNowYear();
        int nowMonth = DateUtil.getNowMonth();
        PreferenceUtils.putInt("LastYear", nowYear);
        PreferenceUtils.putInt("LastMonth", nowMonth);

        if (nowYear == lastYear && nowMonth == lastMonth) {
            return true;
        } else {
            return false;
        }

    }
    private void showPushDialog() {
        // The dialog appears only when the user does not receive new messages and the flag is
        // still false. The positive button runs openPushSettings, and the negative one runs
        // dismissDialog.
        if ((!UserLoginInfo.getInstances().getIsReceiveNewMessage()) && !hasShownPushDialog) {
            Dialog dialog = AndroidUtil.initDialog(
                    PrecautionActivity.this,
                    getResources().getString(R.string.no_open_push),
                    null,
                    "去开启", "暂不需要",
                    this::openPushSettings,
                    PrecautionActivity::dismissDialog, false);
            // Shows the dialog through VdsAgent.showDialog from the GrowingIO SDK; the plain show
            // call is the other branch.
            if (dialog instanceof Dialog) {
                VdsAgent.showDialog((Dialog) dialog);
            } else {
                dialog.show();
            }
            // Set after the dialog is shown, so later replies in this instance skip it.
            hasShownPushDialog = true;
        }
    }

    /**
     * Click handler for the positive button. It starts the activity that answers
     * WiseActions.AcceptPush_Action and ignores both arguments.
     */
    final void openPushSettings(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.AcceptPush_Action);
        startActivity(intent);
    }

    /**
     * Static click handler for the negative button. It only closes the dialog and leaves
     * hasShownPushDialog true, so the dialog does not come back in this instance.
     */
    static final void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
