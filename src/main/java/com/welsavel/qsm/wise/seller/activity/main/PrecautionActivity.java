/*
 * Shows a screen of warning rows covering slow sales, receivables and payables, stock levels,
 * expiry, pending stock in and out, online orders, negative stock and marketing SMS. The counts
 * come first from per-user SharedPreferences values saved on earlier visits, then from fresh
 * server replies. onCreate finds the rows, fills them from the cache and hides rows by product
 * type and settings. onResume then sends one count request per warning type through
 * MessageRemindingBusiness, and handle passes each successful reply to handleCountUpdate, which
 * parses the counts, saves them under user-prefixed keys and updates row text and visibility.
 * setWarningVisibility is the shared rule: a positive count shows its row and swaps the empty
 * placeholder for the warning area. A sticky EventBus subscription toggles unread dots on five
 * rows, and a push-settings prompt appears at most once per instance, and not at all if the screen
 * was already opened in the same calendar month.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.NotificationUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.MessageRemindingBusiness;
import com.welsavel.qsm.wise.seller.event.ShowRedDotEvent;
import com.welsavel.qsm.wise.seller.views.SecondMenuItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预警信息
 *
 */
public class PrecautionActivity extends BaseActivity {

    /**
     * 当前类名
     */
    private final static String TAG = "PrecautionActivity";
    /**
     * Default passed to every SharedPreferences read, so a key that was never saved reads back as
     * -1; getLocalData uses this to tell whether any cached counts exist.
     */
    private final static int emptyValue = -1;
    /**
     * 营销短信
     */
    private SecondMenuItemView messageCountView;
    /**
     * 营销短信发送失败
     */
    private SecondMenuItemView messageFailView;
    /**
     * 供应商应付账款
     */
    private SecondMenuItemView supplierPayView;
    /**
     * 客户应收账款
     */
    private SecondMenuItemView customerReceiveView;
    /**
     * 高低库存预警
     */
    private SecondMenuItemView stockWarningView;
    /**
     * 商品即将到期
     */
    private SecondMenuItemView productNotEndView;
    /**
     * 已到商品到期
     */
    private SecondMenuItemView productAlreadyEndView;
    /**
     * 滞销商品预警
     */
    private SecondMenuItemView lowSalesView;
    /**
     * 待办出库
     */
    private SecondMenuItemView pendingOutView;
    /**
     * 待办入库
     */
    private SecondMenuItemView pendingInView;
    /**
     * 待办销售
     */
    private SecondMenuItemView needDeliverView;
    /**
     * 线上订单
     */
    private SecondMenuItemView saleOrderLineView;
    /**
     * 有负库存的商品
     */
    private SecondMenuItemView negInventoryView;
    /**
     * 是否拥有查看他人单据权限
     */
    private int lookOtherBillPerm;
    /**
     * 供应商付款计数
     */
    private int supplierPayCount;
    /**
     * 接口字段：客户收款计数
     */
    private int clientReceiveCount;
    /**
     * 接口字段：出库计数
     */
    private int outCount;
    /**
     * 接口字段：入库计数
     */
    private int inCount;
    /**
     * 接口字段：有限期预警商品
     */
    private int upcomingExpireCount;
    /**
     * 接口字段：过期商品计数
     */
    private int expireCount;
    /**
     * 接口字段：低库存计数
     */
    private int lowInventoryCount;
    /**
     * 接口字段：高库存预警计数
     */
    private int highInventoryCount;
    /**
     * 接口字段：销量报警商品个数
     */
    private int lowSalesCount;
    /**
     * 接口字段：待销售计数
     */
    private int saleDeliverCount;
    /**
     * 接口字段：线上订单计数
     */
    private int onlineOrderCount;
    /**
     * Low and high stock texts are kept as fields so that the type 5 and type 6 replies can each
     * rebuild the combined stock row from both counts, using the other count's last known value.
     */
    String stockLowText = "";
    String stockHighText = "";
    /**
     * 是否已弹出过推送提示框（同月内只弹一次）
     */
    private boolean pushDialogShown = false;
    private TitleBarView titleBar = null;


    /**
     * The order of steps matters: views must be found before getLocalData writes into them, and
     * menuHideOrShow runs after getLocalData so its hiding wins over any row that the cached
     * counts made visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.precaution);

        initViews();
        getLocalData();
        menuHideOrShow();

        NotificationUtil.OpenNotificationSetting(baseContext, 2);
    }

    /**
     * Finds every row and sets per-product-type appearance. It also registers with EventBus and
     * fixes the permission flag and the prompt-suppression flag used later.
     */
    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("预警信息");
        // Product type 51 gets a white main background with 10 px of horizontal padding;
        // setPadding takes pixels, not dp.
        if (51 == BusiUtil.getProductType()) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_main);
            ll.setBackgroundColor(getResources().getColor(R.color.white));
            ll.setPadding(10, 0, 10, 0);
        }
        productNotEndView = (SecondMenuItemView) findViewById(R.id.smv_product_not_end);
        productAlreadyEndView = (SecondMenuItemView) findViewById(R.id.smv_product_already_end);
        negInventoryView = findViewById(R.id.navigate_stock_warning);
        // Computed once here and reused unchanged as the second argument of every count request
        // sent in onResume.
        lookOtherBillPerm = checkLookOtherBillPerm();
        // Registration happens before several row fields are assigned, and a sticky event can be
        // delivered during register(). onEvent therefore looks its rows up with findViewById
        // instead of using these fields.
        EventBus.getDefault().register(this);
        pendingOutView = (SecondMenuItemView) findViewById(R.id.smv_pending_out_warehouse);
        pendingInView = (SecondMenuItemView) findViewById(R.id.smv_pending_in_warehouse);
        lowSalesView = (SecondMenuItemView) findViewById(R.id.smv_LowSalesNumber);
        needDeliverView = (SecondMenuItemView) findViewById(R.id.smv_need_deliver_goods);
        saleOrderLineView = (SecondMenuItemView) findViewById(R.id.smv_sale_line_order);

        // All product types except 51 relabel the online-order row; for type 51 the layout's own
        // label stays.
        if (BusiUtil.getProductType() != 51) {
            saleOrderLineView.setLabel("线上订单");
        }

        supplierPayView = (SecondMenuItemView) findViewById(R.id.smv_supplier_should_pay);
        customerReceiveView = (SecondMenuItemView) findViewById(R.id.smv_customer_should_receive);
        //是否显示逾期账款
        customerReceiveView.setShowOverdueAccount(UserLoginInfo.getInstances().getIsOpenAccountPeriod());
        // The stock row shows low and high stock together, and its visibility is driven by their
        // sum.
        stockWarningView = (SecondMenuItemView) findViewById(R.id.smv_stock_warning);
        messageCountView = (SecondMenuItemView) findViewById(R.id.smv_message_count);
        messageFailView = (SecondMenuItemView) findViewById(R.id.smv_message_faild_count);
        // Reading this also overwrites the stored year and month, so the next opening within the
        // same month suppresses the push prompt.
        pushDialogShown = isSameMonthAsLastVisit();
    }

    /**
     * Restores the counts saved by handleCountUpdate so the screen has content before any reply
     * arrives. Nothing is restored unless the low-sales key has been saved at least once;
     * otherwise the fields stay 0 and the rows keep their layout text and visibility.
     */
    private void getLocalData() {
        // The low-sales key acts as the marker that a previous fetch completed: type 2 is
        // requested on every resume, whatever the product type.
        if (BusiUtil.getSharedPreferencesValue(
                baseContext,
                UserLoginInfo.getInstances().getUserId() + "LowSalesNumber",
                emptyValue) != emptyValue) {
            // Each key is the user id with a fixed suffix, so counts never leak between users on
            // one device. A key whose type was never fetched reads back as -1; for example, the
            // online-order count stays -1 when product type 51 was never active.
            onlineOrderCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "OnlineOrderCount",
                    emptyValue);
            saleDeliverCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "SaleDeliverCount",
                    emptyValue);
            lowSalesCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "LowSalesNumber",
                    emptyValue);
            supplierPayCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "SupplierPayNumber",
                    emptyValue);
            clientReceiveCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "ClientReceiveNumber",
                    emptyValue);
            outCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "OutCount", emptyValue);
            inCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "InCount", emptyValue);
            upcomingExpireCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "BatchUpcomingExpireNumber",
                    emptyValue);
            expireCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "BatchExpireNumber",
                    emptyValue);
            lowInventoryCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "LowerInventoryNumber",
                    emptyValue);
            highInventoryCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "HighInventoryNumber",
                    emptyValue);
            newInCountCached = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "NewInCount",
                    emptyValue);
            newOutCountCached = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "NewOutCount",
                    emptyValue);
            negInventoryCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "NegInventoryNumber",
                    emptyValue);
            smsCountState = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "SmsCountState",
                    emptyValue);
            smsFailCount = BusiUtil.getSharedPreferencesValue(
                    baseContext,
                    UserLoginInfo.getInstances().getUserId() + "SmsFailCount",
                    emptyValue);
            // Rows are filled with the cached numbers as they are, without the "none" wording that
            // handleCountUpdate uses for zero, except for the expiry and negative-stock rows,
            // which have inline zero texts.
            lowSalesView.setContent(String.format(getResources().getString(R.string.low_sales_number_warning), lowSalesCount));
            needDeliverView.setContent(String.format(getResources().getString(R.string.need_deliver_goods_warning), saleDeliverCount));
            saleOrderLineView.setContent(String.format(getResources().getString(R.string.sale_order_line), onlineOrderCount));
            supplierPayView.setContent(String.format(getResources().getString(R.string.supplier_should_pay_warning), supplierPayCount));
            customerReceiveView.setContent(String.format(getResources().getString(R.string.customer_should_receive_warning), clientReceiveCount));
            pendingOutView.setContent(String.format(getResources().getString(R.string.pending_out_warehouse_warning), outCount));
            pendingInView.setContent(String.format(getResources().getString(R.string.pending_in_warehouse_warning), inCount));
            productNotEndView.setContent(upcomingExpireCount > 0 ? String.format(getResources().getString(R.string.product_not_end_warning), upcomingExpireCount) : "尚无商品即将到期");
            productAlreadyEndView.setContent(expireCount > 0 ? String.format(getResources().getString(R.string.product_already_end_warning), expireCount) : "尚无商品已到期");
            negInventoryView.setContent(negInventoryCount > 0 ? "您有" + negInventoryCount + "种商品出现负库存" : "尚无商品出现负库存");
            stockLowText = String.format(getResources().getString(R.string.stock_low_warning), lowInventoryCount);
            stockHighText = String.format(getResources().getString(R.string.stock_high_warning), highInventoryCount);
            // The two stock parts are joined with a full-width comma, the same way the type 5 and
            // type 6 replies build it.
            stockWarningView.setContent(stockLowText + "，" + stockHighText);
            // The SMS balance row always has this fixed text; only its visibility depends on the
            // cached state.
            messageCountView.setContent("您的营销短信余额不足50条");
            messageFailView.setContent("最近7天发送失败了" + smsFailCount + "条短信");

            // 没有任何预警信息时，显示无数据
            if (supplierPayCount <= 0 && clientReceiveCount <= 0 && outCount <= 0 && inCount <= 0 && lowSalesCount <= 0 && saleDeliverCount <= 0
                    && onlineOrderCount <= 0 && upcomingExpireCount <= 0 && expireCount <= 0 && lowInventoryCount <= 0 && highInventoryCount <= 0
                    && negInventoryCount <= 0 && smsCountState != 1 && smsCountState != 2 && smsFailCount <= 0) {
                // Every count is zero or negative, including -1 for unsaved keys, and the SMS
                // state is neither 1 nor 2. Only the placeholder is shown. For example, all zeros
                // with smsCountState -1 reaches this branch, while smsCountState 2 alone goes to
                // the else branch.
                findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                findViewById(R.id.sv_warning_area).setVisibility(View.GONE);
            } else {
                // 有预警信息才做处理
                if (IsOpenIO == 1) {
                    //  出入库是否开单
                    setWarningVisibility(outCount, pendingOutView);
                    setWarningVisibility(inCount, pendingInView);
                }
                if (BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW)) {
                    //入库
                    setWarningVisibility(inCount, pendingInView);
                }
                if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
                    //出库
                    setWarningVisibility(outCount, pendingOutView);
                }
                // The expiry rows are touched only when QPB is open, the user is an admin or can
                // view the QPB menu, and the user has warehouse permission. The same gate is used
                // in the type 10 reply.
                if (UserLoginInfo.getInstances().getIsOpenQPB() && (UserLoginInfo.getInstances().getIsAdmin() || BusiUtil.getPermByMenuId(MenuId.QPBMenuId, BusiUtil.PERM_VIEW))) {
                    if (UserLoginInfo.getInstances().getUserHasWarehousePerm()) {
                        //即将到期
                        setWarningVisibility(upcomingExpireCount, productNotEndView);
                        //过期商品显示
                        setWarningVisibility(expireCount, productAlreadyEndView);
                    }
                }
                setWarningVisibility(supplierPayCount, supplierPayView);
                setWarningVisibility(clientReceiveCount, customerReceiveView);
                setWarningVisibility(lowSalesCount, lowSalesView);
                setWarningVisibility(saleDeliverCount, needDeliverView);
                setWarningVisibility(onlineOrderCount, saleOrderLineView);
                // Example: low 3, high 0 sums to 3, so the stock row shows even though only one
                // side is non-zero.
                setWarningVisibility((lowInventoryCount + highInventoryCount), stockWarningView);
                setWarningVisibility(negInventoryCount, negInventoryView);
                // Any positive SMS state shows the balance row; the no-data check above only
                // treats 1 and 2 as warnings.
                setWarningVisibility(smsCountState, messageCountView);
                setWarningVisibility(smsFailCount, messageFailView);
            }
        }
    }

    /**
     * Runs on every return to the screen, so the counts are refreshed each time. A new
     * MessageRemindingBusiness is created per resume, and each request carries the warning type,
     * the permission flag, the branch flag and the account-period flag. Replies come back through
     * handle, whose Type switch uses these same numbers.
     */
    @Override
    protected void onResume() {

        /**
         * 按类型获取各项预警计数
         */
        messageRemindBusiness = new MessageRemindingBusiness(this);
        //滞销商品预警
        messageRemindBusiness.getAllMessageRemindCount(2, lookOtherBillPerm, UserLoginInfo.getInstances().getIsSysBranch(), UserLoginInfo.getInstances().getIsOpenAccountPeriod());
        //高库存预警
        messageRemindBusiness.getAllMessageRemindCount(5, lookOtherBillPerm, UserLoginInfo.getInstances().getIsSysBranch(), UserLoginInfo.getInstances().getIsOpenAccountPeriod());
        //低库存预警
        messageRemindBusiness.getAllMessageRemindCount(6, lookOtherBillPerm, UserLoginInfo.getInstances().getIsSysBranch(), UserLoginInfo.getInstances().getIsOpenAccountPeriod());
        // Types 7, 9, 3, 4 and 8 are requested only for product type 51. For product type 2 this
        // means the rows hidden by menuHideOrShow get no reply that could show them again.
        if (51 == BusiUtil.getProductType()) {
            //待办出入库
            messageRemindBusiness.getAllMessageRemindCount(7, lookOtherBillPerm, UserLoginInfo.getInstances().getIsSysBranch(), UserLoginInfo.getInstances().getIsOpenAccountPeriod());
            //待发货
            messageRemindBusiness.getAllMessageRemindCount(9, lookOtherBillPerm, UserLoginInfo.getInstances().getIsSysBranch(), UserLoginInfo.getInstances().getIsOpenAccountPeriod());
            //应收账款
            messageRemindBusiness.getAllMessageRemindCount(3, lookOtherBillPerm, UserLoginInfo.getInstances().getIsSysBranch(), UserLoginInfo.getInstances().getIsOpenAccountPeriod());
            //应付账款
            messageRemindBusiness.getAllMessageRemindCount(4, lookOtherBillPerm, UserLoginInfo.getInstances().getIsSysBranch(), UserLoginInfo.getInstances().getIsOpenAccountPeriod());
            //线上订单
            messageRemindBusiness.getAllMessageRemindCount(8, lookOtherBillPerm, UserLoginInfo.getInstances().getIsSysBranch(),UserLoginInfo.getInstances().getIsOpenAccountPeriod());
        }
        // 商品到期预警
        messageRemindBusiness.getAllMessageRemindCount(10, lookOtherBillPerm, UserLoginInfo.getInstances().getIsSysBranch(), UserLoginInfo.getInstances().getIsOpenAccountPeriod());
        //负库存预警
        messageRemindBusiness.getAllMessageRemindCount(11, lookOtherBillPerm, UserLoginInfo.getInstances().getIsSysBranch(), UserLoginInfo.getInstances().getIsOpenAccountPeriod());
        // 营销短信
        messageRemindBusiness.getAllMessageRemindCount(12, lookOtherBillPerm, UserLoginInfo.getInstances().getIsSysBranch(), UserLoginInfo.getInstances().getIsOpenAccountPeriod());

        super.onResume();
    }

    /**
     * Only BusinessData objects are processed. The outer object carries the success flag and the
     * inner "Data" object carries "Type" and the counts. A missing "Data" or "Type", or a failed
     * cast, lands in the catch block and the reply is dropped after logging.
     */
    @Override
    public void handle(Object t, MessageType messageType) {
        super.handle(t, messageType);
        try {
            if (t instanceof BusinessData) {
                BusinessData data = (BusinessData) t;
                //获取全外数据
                JSONObject jArgs = data.getData();
                //获取内部数据
                JSONObject jData = data.getData().getJSONObject("Data");
                LogUtil.d(TAG, "Data:" + jData);
                if (jArgs.getBoolean(BusinessData.RP_IsSuccess)) {
                    //更新根据返回标识处理不同的返回
                    handleCountUpdate(jData.getInt("Type"), jData);
                    // Checked after every successful reply, but the pushDialogShown guard limits
                    // the prompt to the first successful reply, and only if it was not suppressed
                    // for this month.
                    showPushDialog();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 营销短信
     */
    private int smsCountState;
    /**
     * 营销短信发送失败
     */
    private int smsFailCount;
    /**
     * New stock-out and stock-in counts from the type 7 reply. They are not saved to preferences;
     * they are added to the totals for visibility and shown in the combined text.
     */
    private int newOutCount;
    private int newInCount;
    /**
     * 缓存的新增出库计数
     */
    private int newOutCountCached;
    /**
     * 缓存的新增入库计数
     */
    private int newInCountCached;
    /**
     * 缓存的负库存商品
     */
    private int negInventoryCount;

    /**
     * 设置预警区是否显示
     *
     * @param count
     * @param view
     */
    private void setWarningVisibility(int count, SecondMenuItemView view) {
        if (count > 0) {
            if (View.GONE == findViewById(R.id.sv_warning_area).getVisibility()) {
                findViewById(R.id.sv_warning_area).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_no_data).setVisibility(View.GONE);
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 更新获取到的计数
     */
    private void handleCountUpdate(int msgTypeValue, JSONObject json) {
        switch (msgTypeValue) {
            /**
             * 低销量提醒
             * */
            case 2:
                try {
                    // Saved only after the view is updated, so a parse failure leaves both the
                    // view and the cached value unchanged.
                    lowSalesCount = json.getInt("LowSalesNumber");
                    if (lowSalesCount > 0) {
                        lowSalesView.setContent(String.format(getResources().getString(R.string.low_sales_number_warning), lowSalesCount));
                    } else {
                        lowSalesView.setContent(getResources().getString(R.string.no_lower_sale));
                    }
                    setWarningVisibility(lowSalesCount, lowSalesView);
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "LowSalesNumber", lowSalesCount);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            /**
             * 应收账款
             * */
            case 3:
                try {
                    clientReceiveCount = json.getInt("ClientReceiveNumber");
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "ClientReceiveNumber", clientReceiveCount);

                    // With the account period enabled the receivable text uses the overdue-warning
                    // string; otherwise the plain customer-money string is used. Both take the
                    // same count.
                    if (clientReceiveCount > 0 ) {
                        if(UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
                            customerReceiveView.setContent(String.format(getResources().getString(R.string.customer_should_receive_warning), clientReceiveCount));
                        }else{
                            customerReceiveView.setContent(String.format(getResources().getString(R.string.customer_money), clientReceiveCount));
                        }
                    } else {
                        customerReceiveView.setContent(getResources().getString(R.string.no_customer_money));
                    }

                    setWarningVisibility(clientReceiveCount, customerReceiveView);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            /**
             * 应付账款
             * */
            case 4:
                try {
                    supplierPayCount = json.getInt("SupplierPayNumber");
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "SupplierPayNumber", supplierPayCount);
                    if (supplierPayCount > 0) {
                        supplierPayView.setContent(String.format(getResources().getString(R.string.supplier_should_pay_warning), supplierPayCount));
                    } else {
                        supplierPayView.setContent(getResources().getString(R.string.no_supplier_money));
                    }
                    setWarningVisibility(supplierPayCount, supplierPayView);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            /**
             * 高库存预警
             * */
            case 5:
                try {
                    // Rebuilds both halves using the current lowInventoryCount, which may still be
                    // the cached value or 0 if the type 6 reply has not arrived yet.
                    highInventoryCount = json.getInt("HighInventoryNumber");
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "HighInventoryNumber", highInventoryCount);
                    stockLowText = String.format(getResources().getString(R.string.stock_low_warning), lowInventoryCount);
                    stockHighText = String.format(getResources().getString(R.string.stock_high_warning), highInventoryCount);
                    stockWarningView.setContent(stockLowText + "，" + stockHighText);
                    // Both counts zero replaces the two-part text with a single "inventory normal"
                    // text, and the zero sum then hides the row.
                    if (lowInventoryCount == 0 && highInventoryCount == 0) {
                        stockWarningView.setContent(getResources().getString(R.string.inventory_normal));
                    }
                    setWarningVisibility((lowInventoryCount + highInventoryCount), stockWarningView);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            /**
             * 低库存预警
             * */
            case 6:
                try {
                    // Mirror of case 5, rebuilt with the current highInventoryCount; the two
                    // replies may arrive in either order and the later one produces the final
                    // text.
                    lowInventoryCount = json.getInt("LowerInventoryNumber");
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "LowerInventoryNumber", lowInventoryCount);
                    stockLowText = String.format(getResources().getString(R.string.stock_low_warning), lowInventoryCount);
                    stockHighText = String.format(getResources().getString(R.string.stock_high_warning), highInventoryCount);
                    stockWarningView.setContent(stockLowText + "，" + stockHighText);
                    if (lowInventoryCount == 0 && highInventoryCount == 0) {
                        stockWarningView.setContent(getResources().getString(R.string.inventory_normal));
                    }
                    setWarningVisibility((lowInventoryCount + highInventoryCount), stockWarningView);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            /**
             * 待办出入库
             * */
            case 7:
                try {
                    // All four keys are read before anything is saved. If NewOutCount or
                    // NewInCount is missing, outCount and inCount are already changed in memory
                    // but are neither saved nor shown.
                    outCount = json.getInt("OutCount");
                    inCount = json.getInt("InCount");
                    newOutCount = json.getInt("NewOutCount");
                    newInCount = json.getInt("NewInCount");
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "OutCount", outCount);
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "InCount", inCount);
                    if (outCount != 0) {
                        pendingOutView.setContent(String.format(getResources().getString(R.string.pending_out_warehouse_warning), outCount));
                    } else {
                        pendingOutView.setContent(getResources().getString(R.string.no_pending_out_warehouse_warning));
                    }
                    if (inCount != 0) {
                        pendingInView.setContent(String.format(getResources().getString(R.string.pending_in_warehouse_warning), inCount));
                    } else {
                        pendingInView.setContent(getResources().getString(R.string.no_pending_in_warehouse_warning));
                    }
                    // When there are new stock-outs, the total-only text set just above is
                    // replaced by "new, all". Example: outCount 0 with newOutCount 2 first sets
                    // the no-pending text, then replaces it with the new-2 and all-0 text.
                    if (newOutCount > 0) {
                        String newOut = String.format(getResources().getString(R.string.newly_increased_out), newOutCount);
                        String allOut = String.format(getResources().getString(R.string.all_increased_out), outCount);
                        pendingOutView.setContent(newOut + "," + allOut);
                    }
                    if (newInCount > 0) {
                        String newIn = String.format(getResources().getString(R.string.newly_increased_in), newInCount);
                        String allIn = String.format(getResources().getString(R.string.all_increased_in), inCount);
                        pendingInView.setContent(newIn + "," + allIn);
                    }
                    // Visibility uses total plus new, so the row in that example shows because 0 +
                    // 2 > 0. As in getLocalData, up to three gates apply the same value.
                    if (IsOpenIO == 1) {
                        //出入库是否开单
                        setWarningVisibility((outCount + newOutCount), pendingOutView);
                        setWarningVisibility((inCount + newInCount), pendingInView);
                    }
                    if (BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW)) {
                        //入库
                        setWarningVisibility(inCount + newInCount, pendingInView);
                    }
                    if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
                        //出库
                        setWarningVisibility(outCount + newOutCount, pendingOutView);
                    }

                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            /**
             * 线上订单
             * */
            case 8:
                try {
                    onlineOrderCount = json.getInt("OnlineOrderCount");
                    if (onlineOrderCount > 0) {
                        saleOrderLineView.setContent(String.format(getResources().getString(R.string.sale_order_line), onlineOrderCount));
                    } else {
                        saleOrderLineView.setContent(getResources().getString(R.string.no_sale_order_line));
                    }
                    // The row follows the count only when the online-order setting is on;
                    // otherwise it stays as menuHideOrShow left it. The count is still saved
                    // either way.
                    if (UserLoginInfo.getInstances().getShowOnlineOrder()) {
                        setWarningVisibility(onlineOrderCount, saleOrderLineView);
                    }
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "OnlineOrderCount", onlineOrderCount);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            /**
             * 待办销售
             * */
            case 9:
                try {
                    saleDeliverCount = json.getInt("SaleDeliverCount");
                    if (saleDeliverCount > 0) {
                        needDeliverView.setContent(String.format(getResources().getString(R.string.need_deliver_goods_warning), saleDeliverCount));
                    } else {
                        needDeliverView.setContent(getResources().getString(R.string.no_need_deliver_goods_warning));
                    }
                    setWarningVisibility(saleDeliverCount, needDeliverView);
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "SaleDeliverCount", saleDeliverCount);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            // Expiry reply: both counts are read before either is saved, and zero counts get the
            // inline "none yet" texts.
            case 10:
                try {
                    upcomingExpireCount = json.getInt("BatchUpcomingExpireNumber");
                    expireCount = json.getInt("BatchExpireNumber");
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "BatchUpcomingExpireNumber", upcomingExpireCount);
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "BatchExpireNumber", expireCount);

                    String productNotEndContent = upcomingExpireCount > 0 ? String.format(getResources().getString(R.string.product_not_end_warning), upcomingExpireCount) : "尚无商品即将到期";
                    String productAlreadyEndContent = expireCount > 0 ? String.format(getResources().getString(R.string.product_already_end_warning), expireCount) : "尚无商品已到期";
                    productNotEndView.setContent(productNotEndContent);
                    productAlreadyEndView.setContent(productAlreadyEndContent);
                    if (UserLoginInfo.getInstances().getIsOpenQPB() && (UserLoginInfo.getInstances().getIsAdmin() || BusiUtil.getPermByMenuId(MenuId.QPBMenuId, BusiUtil.PERM_VIEW))) {
                        if (UserLoginInfo.getInstances().getUserHasWarehousePerm()) {
                            //即将到期
                            setWarningVisibility(upcomingExpireCount, productNotEndView);
                            //过期商品显示
                            setWarningVisibility(expireCount, productAlreadyEndView);
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            /**
             * 有负库存的商品
             * */
            case 11:
                try {
                    negInventoryCount = json.getInt("NegInventoryNumber");
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "NegInventoryNumber", negInventoryCount);

                    // Negative-stock text is built inline rather than from a string resource,
                    // matching the cached version in getLocalData.
                    String productNegInventoryContent = negInventoryCount > 0 ? "您有" + negInventoryCount + "种商品出现负库存" : "尚无商品出现负库存";
                    negInventoryView.setContent(productNegInventoryContent);
                    setWarningVisibility(negInventoryCount, negInventoryView);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            // 营销短信
            case 12:
                try {
                    // Reset to 0 first so that a reply without SmsCountState hides the balance row
                    // and saves 0 instead of keeping the previous state.
                    smsCountState = 0;
                    if (json.has("SmsCountState")) {
                        smsCountState = json.getInt("SmsCountState");
                    }
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "SmsCountState", smsCountState);
                    setWarningVisibility(smsCountState, messageCountView);
                    // SmsFailCount is required; if it is missing, the state above has already been
                    // saved and applied, but the fail count, its text and its row stay as they
                    // were.
                    smsFailCount = json.getInt("SmsFailCount");
                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "SmsFailCount", smsFailCount);
                    messageFailView.setContent("最近7天发送失败了" + smsFailCount + "条短信");
                    setWarningVisibility(smsFailCount, messageFailView);
                } catch (JSONException e) {
                    LogUtil.d("PrecautionActivity", e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查用户是否有查看他人单据的权限
     */
    private int checkLookOtherBillPerm() {
        int lookOtherBillPerm;
        if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)) {
            lookOtherBillPerm = 1;
            LogUtil.d(TAG, "允许他人查看单据");
        } else {
            lookOtherBillPerm = 0;
            LogUtil.d(TAG, "不允许他人查看单据");
        }
        LogUtil.d(TAG, "");
        return lookOtherBillPerm;
    }

    /**
     * Unregisters the subscription made in initViews so EventBus no longer holds this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky subscription on the main thread: an event posted before registration is still
     * delivered when register() runs. Each tag check is a substring match and the checks are
     * independent, so one tag naming several screens toggles several rows.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ShowRedDotEvent showRedDotEvent) {
        switch (showRedDotEvent.getEventType()) {
            // Show marks the matching rows' icons as unread. The rows are looked up by id each
            // time rather than through the fields, which may not be assigned yet when a sticky
            // event arrives.
            case EVENT_TYPE_SHOW_RED_DOT:
                if (showRedDotEvent.getEventTag().contains("IOInListActivity")) {
                    SecondMenuItemView smv_pending_in_warehouse = (SecondMenuItemView) findViewById(R.id.smv_pending_in_warehouse);
                    smv_pending_in_warehouse.setMenuIconNoRead(true);
                }
                if (showRedDotEvent.getEventTag().contains("IOOutListActivity")) {
                    SecondMenuItemView smv_pending_out_warehouse = (SecondMenuItemView) findViewById(R.id.smv_pending_out_warehouse);
                    smv_pending_out_warehouse.setMenuIconNoRead(true);
                }

                if (showRedDotEvent.getEventTag().contains("SaleListActivity")) {
                    SecondMenuItemView smv_need_deliver_goods = (SecondMenuItemView) findViewById(R.id.smv_need_deliver_goods);
                    smv_need_deliver_goods.setMenuIconNoRead(true);
                }

                if (showRedDotEvent.getEventTag().contains("SaleOrderList")) {
                    SecondMenuItemView smv_sale_line_order = (SecondMenuItemView) findViewById(R.id.smv_sale_line_order);
                    smv_sale_line_order.setMenuIconNoRead(true);
                }

                if (showRedDotEvent.getEventTag().contains("SaleUndersellingListActivity")) {
                    SecondMenuItemView smv_LowSalesNumber = (SecondMenuItemView) findViewById(R.id.smv_LowSalesNumber);
                    smv_LowSalesNumber.setMenuIconNoRead(true);
                }
                break;
            // Hide clears the unread mark on the same five rows, using the same tag matching.
            case EVENT_TYPE_HIDE_RED_DOT:
                if (showRedDotEvent.getEventTag().contains("IOInListActivity")) {
                    SecondMenuItemView smv_pending_in_warehouse = (SecondMenuItemView) findViewById(R.id.smv_pending_in_warehouse);
                    smv_pending_in_warehouse.setMenuIconNoRead(false);
                }
                if (showRedDotEvent.getEventTag().contains("IOOutListActivity")) {
                    SecondMenuItemView smv_pending_out_warehouse = (SecondMenuItemView) findViewById(R.id.smv_pending_out_warehouse);
                    smv_pending_out_warehouse.setMenuIconNoRead(false);
                }

                if (showRedDotEvent.getEventTag().contains("SaleListActivity")) {
                    SecondMenuItemView smv_need_deliver_goods = (SecondMenuItemView) findViewById(R.id.smv_need_deliver_goods);
                    smv_need_deliver_goods.setMenuIconNoRead(false);
                }

                if (showRedDotEvent.getEventTag().contains("SaleOrderList")) {
                    SecondMenuItemView smv_sale_line_order = (SecondMenuItemView) findViewById(R.id.smv_sale_line_order);
                    smv_sale_line_order.setMenuIconNoRead(false);
                }
                if (showRedDotEvent.getEventTag().contains("SaleUndersellingListActivity")) {
                    SecondMenuItemView smv_LowSalesNumber = (SecondMenuItemView) findViewById(R.id.smv_LowSalesNumber);
                    smv_LowSalesNumber.setMenuIconNoRead(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Product type 2 hides the six in/out, account, delivery and online-order rows. Every other
     * type hides only the online-order row, and only when the user's online-order setting is off.
     */
    private void menuHideOrShow() {
        if (BusiUtil.getProductType() == 2) {
            pendingOutView.setVisibility(View.GONE);
            pendingInView.setVisibility(View.GONE);
            supplierPayView.setVisibility(View.GONE);
            customerReceiveView.setVisibility(View.GONE);
            needDeliverView.setVisibility(View.GONE);
            saleOrderLineView.setVisibility(View.GONE);
        } else if (BusiUtil.getProductType() != 2) {//非标准版本按设置显示线上订单
            if (!UserLoginInfo.getInstances().getShowOnlineOrder()) {
                saleOrderLineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns whether the stored year and month equal the current ones, then always stores the
     * current ones. On a user's first visit both stored values are -1, which never equals a real
     * year and month, so it returns false.
     */
    private boolean isSameMonthAsLastVisit() {
        int lastYear = BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "LastYear", emptyValue);
        int lastMonth = BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "LastMonth", emptyValue);
        int curYear = DateUtil.getNowYear();
        int curMonth = DateUtil.getNowMonth();
        //记录上次访问的年月
        BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "LastYear", curYear);
        BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId() + "LastMonth", curMonth);
        return (curYear == lastYear) && (curMonth == lastMonth);
    }

    /**
     * Prompts only users whose receive-new-messages flag is off. "去开启" opens push settings and
     * "暂不需要" only dismisses, and the flag is set after show() so later replies do not prompt
     * again.
     */
    private void showPushDialog() {
        if (!UserLoginInfo.getInstances().getIsReceiveNewMessage() && !pushDialogShown) {
            AndroidUtil.initDialog(this, getResources().getString(R.string.no_open_push), null, "去开启", "暂不需要", (di, i) -> {
                openPushSettings(di, i);
            }, (di, i) -> {
                dismissDialog(di, i);
            }, false).show();
            pushDialogShown = true;
        }
    }

    /**
     * Starts an implicit intent with the app's push-acceptance action; the dialog itself is not
     * dismissed here.
     */
    private void openPushSettings(DialogInterface dialog, int i) {
        Intent Intent = new Intent();
        Intent.setAction(WiseActions.AcceptPush_Action);
        startActivity(Intent);
    }

    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * Replaced with a new instance on every onResume.
     */
    private MessageRemindingBusiness messageRemindBusiness;
}
