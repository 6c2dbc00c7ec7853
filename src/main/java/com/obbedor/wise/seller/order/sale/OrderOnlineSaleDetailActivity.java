/*
 * Shows one online sales order and lets a user take it, either as a read-only view (mode 1) or as
 * an editable confirm screen (mode 2). onCreate calls initPage, which sends the order query. The
 * shared handle callback then receives every business response by action name: it fills
 * saleDetailEntity, fills the views, and starts follow-up queries for stock, warehouse permission,
 * client overdue status, the default print device and the default logistic account. The
 * confirm-mode title button checks every field, then stock, then credit and overdue status before
 * it calls takeOrder. Results from screens started here come back through onActivityResult, keyed
 * by request code.
 */
package com.obbedor.wise.seller.order.sale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.CrossImageView;
import com.obbedor.app.core.views.EditView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.io.out.IONotOutDetailActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.TipActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the View.OnClickListener implementation for the view and select widgets wired in findViews.
 * Title-bar buttons and dialogs use lambdas or anonymous listeners instead.
 */
public class OrderOnlineSaleDetailActivity extends BaseActivity
        implements View.OnClickListener {

    private EditView mSaleDateET, mClientET;
    private TextView mPayStateTV, mTimeMinuteTV, mTimeSecondTV, mProductTotalNumTV, mProductTotalValueTV;
    private LinearLayout mPayStateRemindLL;
    private RelativeLayout mPayStateRL, mProductRL;
    private EditView mOtherFeeET, mRedDiscountET, mBillTotalValueET, mPayWayET;
    private SelectView mRemittanceSelect;
    private EditView mPayNumET;
    private LinearLayout mPayWayLL;
    private SelectView mSaleUserSV, mWarehouseSV;
    private LinearLayout mDeliverInfoLL;
    private TextView mDeliverAddressTV, mDeliverManInfoTV, mDeliverDateTV;
    private LinearLayout mDeliverEditLL, mLogisticsEditLL;
    private SelectView mDeliverDateSV;
    private EditView mDeliverPeopleET, mDeliverPhoneET, mDeliverAddressET, mLogisticsCompany, mLogisticsNo,mLogisticFee;
    private SelectView mLogisticAccount;
    private EditText mRemarkET;
    private Button mConfirmBT,mSendBT;
    /**
     * Counts down the remaining payment time while the order waits for payment. It is created once
     * in updatePayState and cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Available stock keyed by product id, or by product id plus warehouse id for multi-warehouse
     * orders. It stays null until a stock response arrives, and the confirm button refuses to
     * proceed while it is null.
     */
    private Map<String, Double> mStockMap;
    /**
     * Quantities this order already holds, built from its product list when the order waits for
     * confirmation. It is handed to the stock-map builders and to the product list screen.
     */
    private Map<String, Double> mLockStockMap;
    private JSONObject mJsonDataForPrint;
    private TextView mSnTipTV;
    private TitleBarView mTitleBar;
    /**
     * Used for the system-defaults and settings requests; their responses come back to handle by
     * action name.
     */
    SaleAndStorageBusiness strBusi = new SaleAndStorageBusiness(this);
    /**
     * Stays "0" until the client overdue response carries ReceiveAmt. It is then added to the
     * print data in the print-data branch of handle.
     */
    String totalreceiveAmt = "0";
    /**
     * Set to true once the client overdue response has been processed.
     */
    boolean checkIsOver = false;
    /**
     * Holds the current credit or overdue reminder dialog so that its own button lambdas can
     * dismiss it.
     */
    Dialog dialog = null;
    /**
     * Holds the order's data as loaded by the order query. Later edits made on this screen are
     * written back into it before takeOrder is called.
     */
    private OrderOnlineSaleDetailEntity saleDetailEntity = new OrderOnlineSaleDetailEntity(this);
    /**
     * 1 means view mode and 2 means confirm (edit) mode. Only enterConfirmMode changes it.
     * isViewMode, isConfirmMode and updateTitleButtons branch on it.
     */
    private int mode = 1;
    /**
     * The order id travels as the "SaleId" extra. querySaleOrder reads that extra back each time
     * the order is reloaded.
     */
    public static void launchActivity(Activity preActivity, String saleId) {
        Intent intent = new Intent(preActivity, OrderOnlineSaleDetailActivity.class);
        intent.putExtra("SaleId", saleId);
        preActivity.startActivity(intent);
    }

    /**
     * The content view must be set before initPage runs, because initPage calls findViewById. The
     * shake listener is given the handler below, so shake events arrive as SENSOR_SHAKE messages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_online_sale_detail);

        sensorEventListener = new JoyinWiseSensorEventListener(handler);

        initPage();
    }

    /**
     * Receives messages from the shake sensor listener. On SENSOR_SHAKE it opens the help page,
     * unless IsOpenHelpPage says one is already open.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if (!IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
            }
        }
    };

    /**
     * Opens the help page for this screen. The module id depends on the current mode:
     * Online_Detail while viewing, Online_Orders in confirm mode.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        if(mode == 1)
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Online_Detail);
        else
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Online_Orders);
        startActivity(intent);
    }

    /**
     * The raw "Data" object from the last order query. The title-bar print button uses it as the
     * print payload and does nothing while it is still null.
     */
    private JSONObject mSaleObj;
    private String mClientRank = "";
    /**
     * Read from the "CanOperate" extra and true when the extra is absent. When false, fillSaleData
     * hides the send and confirm buttons and title buttons four and five.
     */
    private boolean mCanOperate = true;//当前单据可否操作
    private String mPrintIP = "",mLogisticAcountId = "",accountType = "";
    private boolean mIsWarehouse = false,userWareHousePrem = true;
    private List<ImageView> mProductIvList = new ArrayList<>();
    private List<CrossImageView> mCanvasPicList = new ArrayList<>();
    private boolean hasOverdue = false;
    private String accountPeriodDate = "";//账期日
    private String creditLimit = "";//信用额度
    private String lastAccountPeriodAmt = "0";//期末实欠
    private boolean remindToggle = false;//已经提醒
    private boolean confirmToggle = false;//已确认
    /**
     * Guards against starting a second countdown when fillSaleData runs again after a reload, for
     * example after a price change.
     */
    private boolean hasGetRestTime = false;
    /**
     * Passed as the "RedStopProduct" extra to the product list screen.
     */
    private boolean hasLooseStop = false;
    /**
     * Taken from the IsEnlargeFont value of the settings response and forwarded to every print
     * intent.
     */
    private String mFontSizeEnlarge = "0";
    private boolean mIsOpenSaleDetailDiscount = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();//是否打开销售单优惠率
    private String mPrintDeviceName = "";
    /**
     * Single callback for every business request this screen starts, told apart by getActionName.
     * Only responses whose RP_IsSuccess is true reach the branches below. A JSONException in any
     * branch is printed and ends the handling of that response.
     */
    @Override
    public void handle(Object result, MessageType type) {
        try {
            if (result instanceof BusinessData) {
                BusinessData bData = (BusinessData) result;
                if (bData.getData().getBoolean(BusinessData.RP_IsSuccess)) {

                    // The order query response fills the entity and the views first. The follow-up
                    // queries below read state from the entity, so they are started only after it
                    // is filled.
                    if ("ACT_SaleOrder_QuerySaleOrderById".equals(bData.getActionName())) {
                        saleDetailEntity.setData(bData.getData().getJSONObject("Data"));
                        mSaleObj = bData.getData().getJSONObject(BusinessData.PARAM_DATA);
                        mClientRank = BusiUtil.getValue(bData.getData().getJSONObject("Data"), "ClientRank");
                        fillSaleData();
                        // The lock map records what this order already reserves. The stock-map
                        // builders in the stock branches take it into account, so it must be set
                        // before queryProductStock.
                        if (saleDetailEntity.isWaitForConfirm()) {
                            if (saleDetailEntity.isMultiWarehouse()) {
                                mLockStockMap = ProductUtils.constructProductCountMapForMultiWarehouse(saleDetailEntity.getProductList());
                            } else {
                                mLockStockMap = ProductUtils.constructProductCountMap(saleDetailEntity.getProductList());
                            }


                            // Loads system defaults so the default logistic account can be filled
                            // in. It is skipped when the user has no branch id.
                            String branchId = UserLoginInfo.getInstances().getBranchId();
                            if (StringUtil.isStringNotEmpty(branchId)) {
                                try {
                                    strBusi.querySystemAllDefault(branchId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The response arrives through one of the two stock branches below,
                            // depending on whether the order uses several warehouses.
                            queryProductStock();
                        }
                        // Fetches credit and overdue data for the client. checkDebtAndTakeOrder
                        // compares against these fields when the order is taken.
                        commonBusiness.queryIsOverdueByClientName(saleDetailEntity.getClientName());
                        // Administrators skip the warehouse permission query. userWareHousePrem
                        // then keeps its default true, so the send button stays usable.
                        if (saleDetailEntity.isWaitForSend()) {
                            if (!UserLoginInfo.getInstances().getIsAdmin()) {
                                queryWarehousePerm();
                            }
                        }
                        // The default printer answer sets mPrintIP and mPrintDeviceName, which
                        // choose between network and Bluetooth printing.
                        if (saleDetailEntity.canPrint()) {
                            saleAndstorageBusiness.getDefaultPrintDeviceByUserId();
                        }
                    }else if ("ACT_querySystemAllDefault".equals(bData.getActionName())) {
                        fillDefaultLogisticAccount(bData.getData().getJSONObject("Data"));
                    }
                    else if("ACT_ORDER_TAKING".equals(bData.getActionName())){
                        // Taking the order succeeded: the server message is shown and the screen
                        // closes.
                        showToastMessage(bData.getData().getString(BusinessData.RP_Message));
                        finish();
                    }else if("ACT_getDefaultPrintDeviceByUserId".equals(bData.getActionName())) {
                        JSONObject pObj = bData.getData().getJSONObject("Data");
                        // Without HasData only the IP is cleared. An empty IP sends printing
                        // through the Bluetooth or preview path.
                        if (pObj.getBoolean("HasData")) {
                            mPrintIP = pObj.getString("PrintIP");
                            mPrintDeviceName = pObj.getString("PrintName");
                        } else {
                            mPrintIP = "";
                        }

                    } else if ("ACT_SaleOder_isUserHasWarehousePerm".equals(bData.getActionName())) {
                        // The same response is read two ways. For an order waiting to be sent it
                        // only decides whether the user may perform the warehouse-out step.
                        // Otherwise it comes from enterConfirmMode and removes warehouses the user
                        // may not use.
                        if (saleDetailEntity.isWaitForSend()) {
                            if (saleDetailEntity.isMultiWarehouse()) {
                                // Multi-warehouse answers are an array of {WarehouseId, Perm}. A
                                // single false Perm is enough to deny the operation.
                                JSONArray array = bData.getData().getJSONArray("Data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    if (!obj.getBoolean("Perm")) {
                                        userWareHousePrem = false;
                                        break;
                                    }
                                }
                            } else {
                                userWareHousePrem = bData.getData().getBoolean("Data");
                            }
                        } else {
                            // Each product whose warehouse is denied loses its WarehouseId and
                            // WarehouseName. That forces the user to choose again, and the
                            // hasEmptyWarehouse check blocks confirmation until they do.
                            if (saleDetailEntity.isMultiWarehouse()) {
                                JSONArray array = bData.getData().getJSONArray("Data");
                                JSONArray products = saleDetailEntity.getProductList();
                                for (int j = 0; j < products.length(); j++) {
                                    JSONObject product = products.getJSONObject(j);
                                    String warehouseId = product.getString("WarehouseId");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        if (warehouseId.equals(obj.getString("WarehouseId"))) {
                                            if (!obj.getBoolean("Perm")) {
                                                product.put("WarehouseId","");
                                                product.put("WarehouseName","");

                                                // Package products (non-empty PTId) carry their own
                                                // warehouse on every component in PackageDetail, so
                                                // those are cleared too.
                                                if (StringUtil.isStringNotEmpty(BusiUtil.getValue(product, "PTId"))) {
                                                    JSONArray productPackageArr = product.getJSONArray("PackageDetail");
                                                    for (int k=0;k<productPackageArr.length();k++) {
                                                        JSONObject productPackage = productPackageArr.getJSONObject(k);
                                                        productPackage.put("WarehouseId","");
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            } else {
                                // A single-warehouse answer is a plain boolean. When it is false
                                // the order-level warehouse is cleared and the selector is
                                // refreshed to show the empty value.
                                if (!bData.getData().getBoolean("Data")) {
                                    saleDetailEntity.setWarehouseId("");
                                    saleDetailEntity.setWarehouseName("");
                                }
                                updateWarehouseView();
                            }
                        }
                    } else if(CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(bData.getActionName())) {
                        // Each field is copied only when the response has it, so missing keys keep
                        // their defaults. For example, lastAccountPeriodAmt stays "0".
                        JSONObject obj = bData.getData().getJSONObject("Data");
                        if (obj.has("ReceiveAmt"))
                            totalreceiveAmt = obj.getString("ReceiveAmt");
                        checkIsOver = true;
                        if (obj.has("AccountPeriodDate"))
                            accountPeriodDate = obj.getString("AccountPeriodDate");
                        if (obj.has("HasOverdue"))
                            hasOverdue = obj.getBoolean("HasOverdue");
                        if (obj.has("CreditLimit"))
                            creditLimit = obj.getString("CreditLimit");
                        if (obj.has("LastAccountPeriodAmt"))
                            lastAccountPeriodAmt = obj.getString("LastAccountPeriodAmt");
                    }
                    else if("ACT_queryProductStockByWarehouseId".equals(bData.getActionName())) {

                        // Single-warehouse stock response. The map is keyed by product id and
                        // built with the lock map and both the original and the current warehouse
                        // id. A stock warning is shown only after the user has picked a warehouse
                        // in this session (mIsWarehouse).
                        mStockMap = ProductUtils.constructProductStockMap(bData.getData().getJSONArray(BusinessData.PARAM_DATA),mLockStockMap,saleDetailEntity.getOrigWarehouseId(),saleDetailEntity.getWarehouseId());
                        // checkStockEnough also marks short products with ShowRed, so this call
                        // changes the product list as well as testing it.
                        if (mIsWarehouse && !checkStockEnough()) {
                            if (UserLoginInfo.getInstances().getIsAllowNegativeInventory())
                                showToastMessage("标红商品（数量）库存不足，继续将导致负库存");
                            else
                                showToastMessage("标红商品（数量）库存不足，无法销售");
                        }
                    }
                    else if("ACT_queryProductStock".equals(bData.getActionName())) {

                        // Multi-warehouse stock response, keyed by product id plus warehouse id.
                        // No warning is shown here; the confirm button checks stock later.
                        mStockMap = ProductUtils.constructProductStockMapForMultiWarehouse(bData.getData().getJSONArray(BusinessData.PARAM_DATA),mLockStockMap);
                    }
                    else if("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(bData.getActionName())) {

                        // Adds the client's received amount to the print payload before the print
                        // screen gets it.
                        JSONObject dataObj = bData.getData().getJSONObject(BusinessData.PARAM_DATA);
                        dataObj.put(SaleModifyDataAdapter.PARAM_TotalReceiveAmt,totalreceiveAmt);

                        if (dataObj != null) {
                            String isMultiWarehouse = BusiUtil.getValue(dataObj, "IsMultiWarehouse");
                            Intent intent;
                            // Print routing. With quick print on, a known printer IP uses the
                            // direct print action and no IP uses Bluetooth. With quick print off,
                            // the preview screen is used and gets the IP only when one is known.
                            if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
                                if (StringUtil.isStringNotEmpty(mPrintIP)) {
                                    intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                                    intent.putExtra("PrintIP",mPrintIP);
                                    intent.putExtra("DeviceName",mPrintDeviceName);
                                } else {
                                    intent = new Intent(WiseActions.Bluetooth_Action);
                                }
                            } else {
                                intent = new Intent(baseContext, PrintPreviewActivity.class);
                                if (StringUtil.isStringNotEmpty(mPrintIP)) {
                                    intent.putExtra("PrintIP",mPrintIP);
                                    intent.putExtra("DeviceName",mPrintDeviceName);
                                }
                            }
                            String warehouseName = BusiUtil.getValue(dataObj, SaleModifyDataAdapter.PARAM_WarehouseName);

                            // Extras shared by both print paths. "Type" is passed as "13", the
                            // same value sent with the settings request in initPage.
                            intent.putExtra("classType", SaleDetailActivity.class.getName());
                            intent.putExtra("PrintData", dataObj.toString());
                            intent.putExtra("IsMultiWarehouse",isMultiWarehouse);
                            intent.putExtra("WarehouseName",warehouseName);
                            intent.putExtra("FontSizeEnlarge",mFontSizeEnlarge);
                            intent.putExtra("Type","13");
                            startActivity(intent);
                        }
                    }
                    else if("ACT_getSettingByUserIdAndType".equals(bData.getActionName())) {
                        loadEnlargeFontSetting(bData);
                    }
                } else {
                    // A failed overdue query is not shown in offline pattern. Every other failure
                    // message is shown as a dialog.
                    if(!BusiUtil.isOnlinePattern() && CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(bData.getActionName())){
                        //请求错误，不展现出来
                    }else{
                        sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a permission request for every distinct warehouse used by the order's products; the
     * set removes duplicates. It returns null when no product has a warehouse, and callers then
     * skip the request. For example, products in W1, W1 and W2 give WarehouseIds [{W1},{W2}].
     */
    private JSONObject buildWarehousePermRequest(String clientBusiUserId) throws JSONException {
        Set<String> warehouseStrList = new HashSet<>();
        for (int i=0;i<saleDetailEntity.getProductList().length();i++) {
            String warehouseId = saleDetailEntity.getProductList().getJSONObject(i).getString("WarehouseId");
            if (StringUtil.isStringNotEmpty(warehouseId)) {
                warehouseStrList.add(warehouseId);
            }
        }

        Iterator iterator = warehouseStrList.iterator();
        String value;
        JSONArray warehouseArray = new JSONArray();
        JSONObject warehouseJson ;
        while (iterator.hasNext()) {
            value = (String) iterator.next();
            warehouseJson = new JSONObject();
            warehouseJson.put("WarehouseId",value);
            warehouseArray.put(warehouseJson);
        }

        JSONObject jsonObject = null;
        if (warehouseArray.length() > 0) {
            jsonObject = new JSONObject();
            jsonObject.put("UserId",clientBusiUserId);
            jsonObject.put("WarehouseIds",warehouseArray);
        }

        return jsonObject;

    }

    /**
     * Single-warehouse form of the permission request. It returns null when the order has no
     * warehouse.
     */
    public JSONObject getWarehousePermRqJson() throws JSONException {
        JSONObject jsonObject = null;

        if (!StringUtil.isStringEmpty(saleDetailEntity.getWarehouseId())) {
            jsonObject = new JSONObject();
            jsonObject.put("UserId",saleDetailEntity.getClientBusiUserUtil().getClientBusiUserId());
            jsonObject.put("WarehouseId",saleDetailEntity.getWarehouseId());
        }

        return jsonObject;

    }

    /**
     * Runs on entering confirm mode. If the client has a linked business user, asks whether that
     * user may use the order's warehouses, and clears the handling user when any permission is
     * missing. Clients without a linked user are not checked.
     */
    private void checkSaleUserWarehousePerm() {
        if (saleDetailEntity.getClientBusiUserUtil().hasUser()) {
            try {
                // This lambda request is answered through AsyncRequestUtil, not through handle, so
                // its result does not pass through the action-name branches.
                if (saleDetailEntity.isMultiWarehouse()) {
                   JSONObject jsonObject = buildWarehousePermRequest(saleDetailEntity.getClientBusiUserUtil().getClientBusiUserId());
                   if (jsonObject != null) {
                       AsyncRequestUtil.getInstance(this).request(payload -> {
                           if (!isAllWarehousePermGranted(payload.getJSONArray("Data"))) {
                               saleDetailEntity.setSaleUserId("");
                               saleDetailEntity.setSaleUserName("");
                               mSaleUserSV.setText(saleDetailEntity.getSaleUserName());
                           }

                       }, jsonObject, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                   }
                } else {
                    if (StringUtil.isStringNotEmpty(saleDetailEntity.getWarehouseId())) {
                        JSONObject jsonObject = getWarehousePermRqJson();
                        if (jsonObject != null) {
                            AsyncRequestUtil.getInstance(this).request(payload -> {
                                if (!payload.getBoolean("Data")) {
                                    saleDetailEntity.setSaleUserId("");
                                    saleDetailEntity.setSaleUserName("");
                                    mSaleUserSV.setText(saleDetailEntity.getSaleUserName());
                                }
                            },jsonObject,APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when no entry has a false Perm, so an empty array counts as granted. An
     * entry without Perm makes getBoolean throw, and the caller catches it.
     */
    private boolean isAllWarehousePermGranted(JSONArray array) throws JSONException {
        boolean flag = false;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            if (!obj.getBoolean("Perm")) {
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    /**
     * Reads the font setting requested in initPage. Without HasData, mFontSizeEnlarge keeps "0".
     */
    private void loadEnlargeFontSetting(BusinessData bData) throws JSONException {
        JSONObject responseObj = bData.getData().getJSONObject(BusinessData.PARAM_DATA);
        if (responseObj.getBoolean("HasData")) {
            JSONObject dataObj = responseObj.getJSONObject("SettingData");
            mFontSizeEnlarge = dataObj.getString("IsEnlargeFont");
        }
    }

    /**
     * Fills the logistic account from the first entry of DefaulstAccountList. A missing or empty
     * list clears the id and the selector text.
     */
    private void fillDefaultLogisticAccount(JSONObject obj) {
        try {
            if (obj.has("DefaulstAccountList")) {
                JSONArray defaultArray = obj.getJSONArray("DefaulstAccountList");
                // Only entry 0 is used: its id is stored on the screen and in the entity, and its
                // type and name are taken as well.
                if (defaultArray.length() > 0) {
                    mLogisticAcountId = defaultArray.getJSONObject(0).getString("AccountId");
                    saleDetailEntity.setLogisticAcountId(mLogisticAcountId);
                    accountType = defaultArray.getJSONObject(0).getString("AccountType");
                    mLogisticAccount.setText(defaultArray.getJSONObject(0).getString("AccountName"));
                    getSharedPreferences(APPConstants.SharedPreferences_URL,Context.MODE_PRIVATE);
                    FormEditText mDiscountRateET = (FormEditText) findViewById(R.id.discountRate);
                }else {
                    mLogisticAcountId = "";
                    mLogisticAccount.setText("");
                }
            }else {
                mLogisticAcountId = "";
                mLogisticAccount.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the product summary row and the serial-number tip open the product list, because
        // serial numbers are chosen on that screen.
        switch (v.getId()) {
            case R.id.sv_warehouse:
                openWarehouseSelect();
                break;
            case R.id.btn_confirm:
                enterConfirmMode();
                break;
            case R.id.sv_sale_user:
                openSaleUserSelect();
                break;
            case R.id.rl_pay_state:
                openPayLog();
                break;
            case R.id.rl_product:
                openProductList();
                break;
            case R.id.ll_sn:
                openProductList();
                break;
            case R.id.sv_remittance_info:
                openRemittance();
                break;
            case R.id.sv_deliver_date:
                showDeliverDatePicker();
                break;
            // Opens the account picker with request code 111. onActivityResult accepts its answer
            // only when the result code is 2.
            case R.id.logistics_account:
                Intent shopIntent = new Intent();
                shopIntent.putExtra("SelectedId", mLogisticAcountId);
                shopIntent.putExtra("SelectType",   "1");
                shopIntent.putExtra("ActionType",   "2");
                shopIntent.putExtra("ShowPayAccount",   false);
                shopIntent.putExtra("ClassType", WiseActions.SaleAdd_Action);
                shopIntent.setAction(WiseActions.CommonHasHeadSelect_Action);
                startActivityForResult(shopIntent, 111);
                break;
            case R.id.btn_send:
                openWarehouseOut();
                break;
            default:
                break;
        }
    }


    /**
     * Request codes: 0 scan, 1 product list, 2 warehouse, 3 handling user, 4 price change, 5 close
     * order, 111 logistic account.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The product list screen returns the edited list as a JSON string. The entity list is
        // replaced, so stock is queried again and the handling user is picked again.
        if (requestCode == 1 && data != null) {
            try {
                JSONArray productList = new JSONArray(data.getStringExtra("ProductList"));
                saleDetailEntity.setProductList(productList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            queryProductStock();
            autoSetSaleUser();

        }
        else if (requestCode == 0) {
            // The scanner returns its text in SCAN_RESULT; it fills the logistics number field.
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                mLogisticsNo.setText(contents);
            }
        }
        else if (111 == requestCode) {
            if (resultCode == 2) {
                mLogisticAcountId = data.getStringExtra("Id");
                accountType = data.getStringExtra("AccountType");
                mLogisticAccount.setText(data.getStringExtra("Name"));
                saleDetailEntity.setLogisticAcountId(mLogisticAcountId);
            }
        } else if (requestCode == 2 && data != null) {
            saleDetailEntity.setWarehouseId(data.getStringExtra("Id"));
            saleDetailEntity.setWarehouseName(data.getStringExtra("Name"));

            mWarehouseSV.setText(saleDetailEntity.getWarehouseName());
            mIsWarehouse = true;
            queryProductStock();

            if (saleDetailEntity.getClientBusiUserUtil().hasUser() && StringUtil.isStringEmpty(saleDetailEntity.getSaleUserId())) {
                autoSetSaleUser();
            }
        } else if (requestCode == 3 && data != null) {
            saleDetailEntity.setSaleUserId(data.getStringExtra("Id"));
            saleDetailEntity.setSaleUserName(data.getStringExtra("Name"));
            mSaleUserSV.setText(saleDetailEntity.getSaleUserName());
        } else if (requestCode == 4&&resultCode == 1) {
            querySaleOrder();
        } else if (requestCode == 5&&resultCode == 1) {
            // After closing the order, the screen relaunches itself for the same sale id so that
            // it shows the new state from scratch.
            finish();
            launchActivity(this, saleDetailEntity.getSaleId());
        }
    }

    /**
     * Cancelling the timer stops its ticks from writing to the time views after the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    /**
     * The font setting, the title and the deadline dialog are set up first. findViews must run
     * before querySaleOrder, because the response handler writes into those views.
     */
    private void initPage() {
        mCanOperate = getIntent().hasExtra("CanOperate") ? getIntent().getBooleanExtra("CanOperate", true) : true;

        try {
            strBusi.getSettingByUserIdAndType("13");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initTitleBar();


        //当前是否欠费停机
        if (mCanOperate && UserLoginInfo.getInstances().getIsDeadLine()) {//订单中心只读处理
            // When the account is past its deadline, showTimeoutDialog is called, but only if the
            // screen was opened with operations allowed.
            showTimeoutDialog();
        }

        findViews();
        querySaleOrder();
    }

    private void initTitleBar() {
        mTitleBar = (TitleBarView) findViewById(R.id.title);
        mTitleBar.setTitle("订单详情");
    }


    /**
     * Reads the sale id from the launch intent again on each call, so a reload queries the same
     * order. The response arrives in handle as ACT_SaleOrder_QuerySaleOrderById.
     */
    private void querySaleOrder() {
        saleDetailEntity.setSaleId(getIntent().getStringExtra("SaleId"));

        SaleOrderBusiness saleOrderBusinness = new SaleOrderBusiness(this);
        try {
            saleOrderBusinness.querySaleOrderById(saleDetailEntity.getSaleId(), "", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the loaded entity into the views. updateProductSummary runs before updateViewState
     * because it sets hasSnProduct, which confirm mode reads. The read-only overrides come last so
     * that they win over the visibility set by the update methods.
     */
    private void fillSaleData() {
        mSaleDateET.setText(DateUtil.formatDateTime(saleDetailEntity.getSaleDate()));
        mClientET.setText(saleDetailEntity.getClientName());
        mRemarkET.setText(saleDetailEntity.getRemark());
        mOtherFeeET.setText(StringUtil.parseMoneyView(saleDetailEntity.getOtherFee(), MoneyDecimalDigits));
        // The red discount row is only made visible here, never hidden. It stays at its layout
        // default when the discount is zero or less.
        if (StringUtil.strToDouble(saleDetailEntity.getRedDiscount()) > 0) {
            mRedDiscountET.setVisibility(View.VISIBLE);
        }
        mBillTotalValueET.setText(StringUtil.parseMoneyView(saleDetailEntity.getFaReceAmt(), MoneyDecimalDigits));
        mRedDiscountET.setText(StringUtil.parseMoneySplitView(saleDetailEntity.getRedDiscount(), MoneyDecimalDigits));

        updateTitleButtons();

        updatePayState();
        updatePayWay();
        updateDeliveryInfo();

        updateWarehouseView();
        updateProductSummary();
        updateViewState();
        updateSendButton();


        if (!mCanOperate) {
            mSendBT.setVisibility(View.GONE);
            mConfirmBT.setVisibility(View.GONE);

            mTitleBar.setBtnRightFour(false);
            mTitleBar.setBtnRightFive(false);
        }
    }

    /**
     * The send button appears only while the order waits for sending and operations are allowed.
     */
    private void updateSendButton() {
        if (saleDetailEntity.isWaitForSend() && mCanOperate) {
            mSendBT.setVisibility(View.VISIBLE);
        } else {
            mSendBT.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the views and attaches the click listeners. The five CrossImageView slots limit how
     * many product thumbnails updateProductSummary can fill.
     */
    private void findViews() {
        mSaleDateET = (EditView) findViewById(R.id.ev_sale_date);
        mClientET = (EditView) findViewById(R.id.ev_client);

        mPayStateTV = (TextView) findViewById(R.id.tv_pay_state);
        mPayStateRemindLL = (LinearLayout) findViewById(R.id.ll_pay_type_rest_time);
        mPayStateRL = (RelativeLayout) findViewById(R.id.rl_pay_state);
        mPayStateRL.setOnClickListener(this);
        mTimeSecondTV = (TextView) findViewById(R.id.tv_rest_second);
        mTimeMinuteTV = (TextView) findViewById(R.id.tv_rest_minute);
        mProductTotalNumTV = (TextView) findViewById(R.id.tv_product_total_num);
        mProductTotalValueTV = (TextView) findViewById(R.id.tv_product_total_value);
        mCanvasPicList.add((CrossImageView) findViewById(R.id.miv_product_image_1));
        mCanvasPicList.add((CrossImageView) findViewById(R.id.miv_product_image_2));
        mCanvasPicList.add((CrossImageView) findViewById(R.id.miv_product_image_3));
        mCanvasPicList.add((CrossImageView) findViewById(R.id.miv_product_image_4));
        mCanvasPicList.add((CrossImageView) findViewById(R.id.miv_product_image_5));
        mProductRL = (RelativeLayout) findViewById(R.id.rl_product);
        mProductRL.setOnClickListener(this);
        mOtherFeeET = (EditView) findViewById(R.id.ev_other_fee);
        mRedDiscountET = (EditView) findViewById(R.id.ev_red_discount);
        mBillTotalValueET = (EditView) findViewById(R.id.ev_bill_total_value);
        mPayWayET = (EditView) findViewById(R.id.ev_pay_way);
        mRemittanceSelect = (SelectView) findViewById(R.id.sv_remittance_info);
        mRemittanceSelect.setOnClickListener(this);
        mPayNumET = (EditView) findViewById(R.id.ev_pay_serial_number);
        mPayWayLL = (LinearLayout) findViewById(R.id.ll_pay_way);

        mSaleUserSV = (SelectView) findViewById(R.id.sv_sale_user);
        mSaleUserSV.setOnClickListener(this);
        mWarehouseSV = (SelectView) findViewById(R.id.sv_warehouse);
        mWarehouseSV.setOnClickListener(this);

        mDeliverInfoLL = (LinearLayout) findViewById(R.id.ll_deliver_detail);
        mDeliverAddressTV = (TextView) findViewById(R.id.tv_deliver_address);
        mDeliverManInfoTV = (TextView) findViewById(R.id.tv_deliver_man_info);
        mDeliverDateTV = (TextView) findViewById(R.id.tv_deliver_date);
        mDeliverEditLL = (LinearLayout) findViewById(R.id.ll_deliver_edit);
        mLogisticsEditLL = (LinearLayout) findViewById(R.id.ll_logistics);
        mDeliverDateSV = (SelectView) findViewById(R.id.sv_deliver_date);
        mDeliverDateSV.setOnClickListener(this);

        mDeliverPeopleET = (EditView) findViewById(R.id.ev_deliver_people);
        mDeliverPhoneET = (EditView) findViewById(R.id.ev_deliver_phone);
        mDeliverAddressET = (EditView) findViewById(R.id.ev_deliver_address);

        mRemarkET = (EditText) findViewById(R.id.et_remark);

        mConfirmBT = (Button) findViewById(R.id.btn_confirm);

        mLogisticAccount = (SelectView) findViewById(R.id.logistics_account);
        mLogisticsCompany = (EditView) findViewById(R.id.ev_logistics_company);
        mLogisticsNo = (EditView) findViewById(R.id.ev_logistics_code);
        mLogisticFee = (EditView) findViewById(R.id.ev_logistic_fee);
        mLogisticAccount.setOnClickListener(this);

        mSnTipTV = (TextView) findViewById(R.id.ll_sn);
        mSnTipTV.setOnClickListener(this);
        mSendBT = (Button) findViewById(R.id.btn_send);
        mSendBT.setOnClickListener(this);
        // The scan button uses onScanClick instead of the shared onClick.
        findViewById(R.id.scan_btn).setOnClickListener(this::onScanClick);
    }

    /**
     * Starts the scanner with request code 0 and a hint asking for the logistics number. The
     * result is written into mLogisticsNo.
     */
    final void onScanClick(View view){
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint", "请扫描 物流单号");
        intent.putExtra("Searchkey", true);
        startActivityForResult(intent, 0);
    }


    /**
     * Sets the title-bar buttons for the order state. While waiting for payment it shows change
     * price and close, each behind its own permission. A printable order shows print. While
     * waiting for confirmation it shows close in view mode and a confirm button in confirm mode.
     */
    private void updateTitleButtons() {
        if (saleDetailEntity.isWaitForPay()) {
            if (BusiUtil.getPermByMenuId("100400", "PERM_GJ"))
                mTitleBar.setBtnRightFour("改价", v -> openChangePrice(), "改价");
            if (BusiUtil.getPermByMenuId("100400", "PERM_WB"))
                mTitleBar.setBtnRightFive("关闭", v -> openCloseOrder(), "关闭");
        }
        else if (saleDetailEntity.canPrint()) {
            // The print button runs only when BusiUtil.getBusiCanExcu allows it and the order data
            // has loaded. It follows the same routing as the print branch in handle, but passes
            // this activity's class name as classType.
            mTitleBar.setBtnRightThird(R.drawable.title_preview_btn, v -> {
                if (BusiUtil.getBusiCanExcu()) {
                    if (mSaleObj == null) return;
                    String isMultiWarehouse = BusiUtil.getValue(mSaleObj, "IsMultiWarehouse");
                    Intent intent;
                    if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
                        if (StringUtil.isStringNotEmpty(mPrintIP)) {
                            intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                            intent.putExtra("PrintIP",mPrintIP);
                            intent.putExtra("DeviceName",mPrintDeviceName);
                        } else {
                            intent = new Intent(WiseActions.Bluetooth_Action);
                        }
                    } else {
                        intent = new Intent(baseContext, PrintPreviewActivity.class);
                        if (StringUtil.isStringNotEmpty(mPrintIP)) {
                            intent.putExtra("PrintIP",mPrintIP);
                            intent.putExtra("DeviceName",mPrintDeviceName);
                        }
                    }
                    String warehouseName = BusiUtil.getValue(mSaleObj, SaleModifyDataAdapter.PARAM_WarehouseName);
                    intent.putExtra("classType", OrderOnlineSaleDetailActivity.class.getName());
                    intent.putExtra("PrintData", mSaleObj.toString());
                    intent.putExtra("IsMultiWarehouse",isMultiWarehouse);
                    intent.putExtra("WarehouseName",warehouseName);
                    intent.putExtra("FontSizeEnlarge",mFontSizeEnlarge);
                    intent.putExtra("Type","13");
                    startActivity(intent);

                }
            }, "打印");
            // The first right-hand title button is hidden for printable orders.
            mTitleBar.setBtnRightFirstIsShow(false);
        }
        else if (saleDetailEntity.isWaitForConfirm()) {
            if (mode == 1) {
                if (BusiUtil.getPermByMenuId("100400", "PERM_WB"))
                    mTitleBar.setBtnRightFive("关闭", v -> openCloseOrder(), "关闭");
            }
            else {//已经在接单并发货页面啦，按钮需要变化标题，以及确认按钮的点击方式
                // In confirm mode the title says "confirm taking" when inbound/outbound handling
                // (IsOpenIO) is on. Otherwise it says "take and deliver", matching the button text
                // set in updateViewState.
                if (UserLoginInfo.getInstances().getIsOpenIO()){
                    mTitleBar.setTitle("确认接单");
                }else{
                    mTitleBar.setTitle("接单并发货");
                }
                // Validates in a fixed order, and each failure shows a message and stops. The
                // order is: stopped products, then serial numbers, the warehouse, the handling
                // user, the contact, the phone, the address, the logistic fee account, empty
                // product warehouses, whether stock has loaded, and stock levels. Only then does
                // it go on to the debt check and take the order.
                mTitleBar.setBtnRightFour("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Set<String> disableSet = new HashSet<>();
                        Set<String> disableSnSet = new HashSet<>();
                        // Products with ProductState "0" are collected by name and marked ShowRed,
                        // so the product list shows them in red.
                        for (int i=0;i<saleDetailEntity.getProductList().length();i++) {
                            try {
                                JSONObject product = saleDetailEntity.getProductList().getJSONObject(i);
                                if (BusiUtil.getValue(product, "ProductState").equals("0")) {
                                    disableSet.add(product.getString("ProductName"));
                                    product.put("ShowRed", true);
                                }
                                // When IsOpenIO is off, serial-numbered products must have exactly
                                // SaleCount serials. For example, SaleCount "3" with an SNList of
                                // two entries is flagged. A missing SNList is flagged too.
                                if (BusiUtil.getValue(product, "SNManage").equals("1") && !UserLoginInfo.getInstances().getIsOpenIO()) {
                                    String snListStr = BusiUtil.getValue(product, "SNList");
                                    if (StringUtil.isStringNotEmpty(snListStr)) {
                                        JSONArray snList = new JSONArray(BusiUtil.getValue(product, "SNList"));
                                        if (StringUtil.strToDouble(BusiUtil.getValue(product, "SaleCount")) != snList.length()) {
                                            disableSnSet.add(product.getString("ProductName"));
                                        }
                                    } else {
                                        disableSnSet.add(product.getString("ProductName"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The names are joined with a leading comma and then trimmed, so the set
                        // {A, B} becomes "A,B" in the toast. HashSet order decides the order of
                        // the names.
                        if (disableSet.size() > 0) {
                            Iterator iterator = disableSet.iterator();
                            String value;
                            String str = "";
                            while (iterator.hasNext()) {
                                value = (String) iterator.next();
                                str = str + "," + value;
                            }

                            str = str.substring(1);
                            showToastMessage(String.format("标红商品（%s）已停用，请启用商品后再接单", str));
                            return;
                        } else {
                            if (disableSnSet.size() > 0) {
                                AndroidUtil.showToastMessage(OrderOnlineSaleDetailActivity.this,"请选择商品序列号",0);
                                return;
                            }

                            // For single-warehouse orders the order-level warehouse is checked
                            // here. For multi-warehouse orders it is checked per product by
                            // hasEmptyWarehouse further down.
                            if (!saleDetailEntity.isMultiWarehouse() && StringUtil.isStringEmpty(saleDetailEntity.getWarehouseId())) {
                                showToastMessage("请选择仓库");
                                return;
                            }
                            // Each contact field is copied into the entity just before it is
                            // checked, so the entity holds what was typed even when a later check
                            // fails.
                            saleDetailEntity.setDeliveryPeople(mDeliverPeopleET.getText());
                            if (StringUtil.isStringEmpty(saleDetailEntity.getSaleUserId())) {
                                showToastMessage("请选择经手人");
                            } else if (StringUtil.isStringEmpty(saleDetailEntity.getDeliveryPeople())) {
                                showToastMessage("请输入联系人");
                            } else {
                                saleDetailEntity.setDeliveryPhone(mDeliverPhoneET.getText());
                                if (StringUtil.isStringEmpty(saleDetailEntity.getDeliveryPhone())) {
                                    showToastMessage("请输入联系电话");
                                } else {
                                    saleDetailEntity.setDeliveryAddress(mDeliverAddressET.getText());
                                    if (StringUtil.isStringEmpty(saleDetailEntity.getDeliveryAddress())) {
                                        showToastMessage("请输入地址");
                                    } else {
                                        saleDetailEntity.setLogisticCompany(mLogisticsCompany.getText().toString());
                                        saleDetailEntity.setLogisticNo(mLogisticsNo.getText().toString());
                                        saleDetailEntity.setLogisticFee(mLogisticFee.getText().toString());
                                        saleDetailEntity.setLogisticAccountName(mLogisticAccount.getText().toString());

                                        // A logistic fee needs a paying account; an account
                                        // without a fee is accepted.
                                        if (StringUtil.isStringNotEmpty(mLogisticFee.getText().toString()) && StringUtil.isStringEmpty(mLogisticAccount.getText().toString())) {
                                            showToastMessage("请输入支付账户");
                                            return;
                                        }
                                        if (ProductUtils.hasEmptyWarehouse(saleDetailEntity.getProductList())) {
                                            showToastMessage("请选择仓库");
                                            return;
                                        }
                                        // The stock response arrives separately from the order
                                        // data. Taking the order before it arrives would compare
                                        // against a null map.
                                        if (mStockMap == null) {
                                            showToastMessage("正在查询商品库存，请稍等");
                                            return;
                                        }
                                        // When negative stock is allowed, a confirm dialog lets
                                        // the user go on to the debt check anyway. Otherwise a
                                        // toast blocks the sale.
                                        if (!checkStockEnough()) {
                                            if (UserLoginInfo.getInstances().getIsAllowNegativeInventory())
                                                confirm("标红商品（数量）库存不足，继续将导致负库存", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        checkDebtAndTakeOrder();
                                                    }
                                                });
                                            else
                                                showToastMessage("标红商品（数量）库存不足，无法销售");
                                            return;
                                        }

                                        checkDebtAndTakeOrder();
                                    }
                                }
                            }
                        }
                    }

                    // For debt orders, shows a credit-limit reminder or an overdue reminder before
                    // taking the order, unless a preference keyed by account set, client and
                    // period date says to stop reminding. Non-debt orders copy the remark and are
                    // taken at once.
                    private void checkDebtAndTakeOrder() {
                        if (saleDetailEntity.isDebt()) {
                            // Projected receivable equals the last period's unpaid amount plus
                            // this sale. For example, 300 + 500 = 800. With a credit limit of 700
                            // the credit dialog opens; with 900 it falls through to the overdue
                            // check.
                            double shouldReceAmt = StringUtil.strToDouble(lastAccountPeriodAmt) + StringUtil.strToDouble(saleDetailEntity.getSaleAmt());//期末应收
                            // All of the following must hold: a credit limit and a period date
                            // exist, account periods are on, the preference flag is not set, and
                            // the projected amount is positive and above the limit.
                            if (StringUtil.isStringNotEmpty(creditLimit) && StringUtil.isStringNotEmpty(accountPeriodDate)
                                    && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
                                    && !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + saleDetailEntity.getClientName() + accountPeriodDate, false)
                                    && shouldReceAmt > 0 && shouldReceAmt > StringUtil.strToDouble(creditLimit)) {//信用额度弹窗
                                // "Continue" dismisses the dialog and takes the order. "Cancel"
                                // only dismisses. The third callback flips remindToggle each time
                                // it fires.
                                dialog = initDialogLocation("友情提醒", "客户\"" + saleDetailEntity.getClientName() + "\"欠款已超出其信用额度，是否继续开单？",
                                        "当前账期不再提醒", "取消", "继续开单", false,
                                        v -> dialog.dismiss(),
                                        v -> {
                                            dialog.dismiss();
                                            saleAndstorageBusiness.takeOrder(saleDetailEntity);
                                        },
                                        v -> remindToggle = !remindToggle);
                                if (dialog instanceof Dialog) {
                                    VdsAgent.showDialog(dialog);
                                } else {
                                    dialog.show();
                                }
                            }else if (shouldReceAmt > 0 && hasOverdue && UserLoginInfo.getInstances().getIsOpenAccountPeriod() && StringUtil.isStringNotEmpty(accountPeriodDate) &&
                                    !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + saleDetailEntity.getClientName() + accountPeriodDate + "_HasOverdue", false)) {//逾期弹窗
                                // Overdue reminder. Its preference key adds "_HasOverdue", so it
                                // is separate from the credit reminder. Its third callback flips
                                // confirmToggle.
                                dialog = initDialogLocation("友情提醒", "客户\"" + saleDetailEntity.getClientName() + "\"往期欠款逾期未还，是否继续开单？？",
                                        "当前账期不再提醒", "取消","继续开单", false,
                                        v -> dialog.dismiss(),
                                        v -> {
                                            saleAndstorageBusiness.takeOrder(saleDetailEntity);
                                            dialog.dismiss();
                                        },
                                        v -> confirmToggle = !confirmToggle);
                                if (dialog instanceof Dialog) {
                                    VdsAgent.showDialog(dialog);
                                } else {
                                    dialog.show();
                                }
                            }
                            else {
                                // Debt orders that trigger neither reminder are taken directly.
                                saleAndstorageBusiness.takeOrder(saleDetailEntity);
                            }
                        } else {
                            // The remark is read straight from the text field so that edits made
                            // in confirm mode are sent.
                            String remark = ((EditText)findViewById(R.id.et_remark)).getText().toString();
                            saleDetailEntity.setRemark(remark);
                            saleAndstorageBusiness.takeOrder(saleDetailEntity);
                        }
                    }

                }, "确认");
                // Clears the fifth title button, which held close in view mode.
                mTitleBar.setBtnRightFive("", null, "");

            }
        }
    }

    /**
     * Compares available stock with the quantities this order needs and sets ShowRed on every
     * product. It returns false when any key is short. A package is red when any of its components
     * is short. The key is product id plus warehouse id for multi-warehouse orders and product id
     * otherwise.
     */
    private boolean checkStockEnough() {
        boolean result = true;
        try {
            if (saleDetailEntity.isMultiWarehouse()) {
                // Needed quantities are rebuilt from the current product list, so edits from the
                // product list screen count.
                Map<String, Double> lockStockMapForMultiWarehouse = ProductUtils.constructProductCountMapForMultiWarehouse(saleDetailEntity.getProductList());

                Map<String, Boolean> stockResultForMultiWarehouse = new HashMap<>();
                String key;
                boolean hasFalseCheck = false;
                // For example, stock 5 against a need of 3 gives true, and stock 2 against a need
                // of 3 gives false and sets hasFalseCheck.
                for (Iterator iterator = mStockMap.keySet().iterator(); iterator.hasNext();) {
                    key = (String) iterator.next();
                    boolean flag = (mStockMap.get(key).doubleValue() >= lockStockMapForMultiWarehouse.get(key).doubleValue());
                    if (flag == false) hasFalseCheck = true;
                    stockResultForMultiWarehouse.put(key,flag);
                }

                // Only a shortage triggers the per-product marking. Otherwise every product simply
                // has ShowRed cleared.
                if (hasFalseCheck) {
                    result = false;
                    for (int i=0;i<saleDetailEntity.getProductList().length();i++) {
                        JSONObject orderProductItem = saleDetailEntity.getProductList().getJSONObject(i);
                        if (StringUtil.isStringNotEmpty(BusiUtil.getValue(orderProductItem, "PTId"))) {
                            JSONArray productPackageArr = orderProductItem.getJSONArray("PackageDetail");
                            boolean packageEnough = true;
                            for (int j=0;j<productPackageArr.length();j++) {
                                JSONObject productPackage = productPackageArr.getJSONObject(j);
                                // Components are looked up with their own ProductId plus the
                                // parent product's WarehouseId, because the package ships from one
                                // warehouse.
                                String productPackageStr = productPackage.getString("ProductId") + orderProductItem.getString("WarehouseId");
                                boolean flag = stockResultForMultiWarehouse.get(productPackageStr);
                                if (flag == false) {
                                    packageEnough = false;
                                    break;
                                }
                            }

                            // A package is red if any component failed; the loop stops at the
                            // first failure.
                            orderProductItem.put("ShowRed", !packageEnough);
                        } else {
                            String productStr = orderProductItem.getString("ProductId") + orderProductItem.getString("WarehouseId");
                            boolean flag = stockResultForMultiWarehouse.get(productStr);
                            if (flag == false) {
                                orderProductItem.put("ShowRed",true);
                            } else {
                                orderProductItem.put("ShowRed", false);
                            }
                        }
                    }

                } else {
                    for (int i=0;i<saleDetailEntity.getProductList().length();i++) {
                        JSONObject orderProductItem = saleDetailEntity.getProductList().getJSONObject(i);
                        orderProductItem.put("ShowRed", false);
                    }
                }

            } else {
                // The single-warehouse branch follows the same steps with product id alone as the
                // key.
                Map<String, Double> lockStockMap = ProductUtils.constructProductCountMap(saleDetailEntity.getProductList());
                Map<String, Boolean> stockResultMap = new HashMap<>();
                String key;
                boolean hasFalseCheck = false;
                for (Iterator iterator = mStockMap.keySet().iterator(); iterator.hasNext();) {
                    key = (String) iterator.next();
                    boolean flag = (mStockMap.get(key).doubleValue() >= lockStockMap.get(key).doubleValue());
                    if (flag == false) hasFalseCheck = true;
                    stockResultMap.put(key,flag);
                }

                if (hasFalseCheck) {
                    result = false;
                    for (int i=0;i<saleDetailEntity.getProductList().length();i++) {
                        JSONObject orderProductItem = saleDetailEntity.getProductList().getJSONObject(i);
                        if (StringUtil.isStringNotEmpty(BusiUtil.getValue(orderProductItem, "PTId"))) {
                            JSONArray productPackageArr = orderProductItem.getJSONArray("PackageDetail");
                            boolean packageEnough = true;
                            for (int j=0;j<productPackageArr.length();j++) {
                                JSONObject productPackage = productPackageArr.getJSONObject(j);
                                // Component ids are looked up directly. queryProductStock expanded
                                // packages into component ids, so those keys are in the stock map.
                                String productPackageStr = productPackage.getString("ProductId");
                                boolean flag = stockResultMap.get(productPackageStr);
                                if (flag == false) {
                                    packageEnough = false;
                                    break;
                                }
                            }

                            orderProductItem.put("ShowRed", !packageEnough);
                        } else {
                            String productStr = orderProductItem.getString("ProductId");
                            boolean flag = stockResultMap.get(productStr);
                            if (flag == false) {
                                orderProductItem.put("ShowRed",true);
                            } else {
                                orderProductItem.put("ShowRed", false);
                            }
                        }
                    }

                } else {
                    for (int i=0;i<saleDetailEntity.getProductList().length();i++) {
                        JSONObject orderProductItem = saleDetailEntity.getProductList().getJSONObject(i);
                        orderProductItem.put("ShowRed", false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Shared dialog callback that closes the screen. It is used when locked warehouses block
     * confirmation.
     */
    final void onExitDialogConfirm(DialogInterface dialog,int which) {
        finish();
    }

    /**
     * Shows the payment state and colour, starts the payment countdown once for an unpaid order in
     * online pattern, and enables the confirm button's click handling for orders waiting for
     * confirmation.
     */
    private void updatePayState() {

        mPayStateTV.setText(saleDetailEntity.getPayStateStr());

        mPayStateTV.setTextColor(getPayStateColor());

        if (saleDetailEntity.isWaitForPay() && BusiUtil.isOnlinePattern()) {
            mPayStateRemindLL.setVisibility(View.VISIBLE);
            if (!hasGetRestTime) {
                // Counts down from getRestTime in milliseconds and ticks every 1000 ms.
                mCountDownTimer = new CountDownTimer(saleDetailEntity.getRestTime(), 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Only minutes and seconds within the current hour are shown. For example,
                        // 125000 ms gives second 125, minute 2 and restSecond 5, shown as 02:05;
                        // 3725 s also shows 02:05.
                        long second = millisUntilFinished / 1000;
                        long minute = (second % 3600) / 60;
                        long restSecond = (second % 3600) % 60;

                        mTimeSecondTV.setText(String.format(Locale.CHINA,"%02d", restSecond));
                        mTimeMinuteTV.setText(String.format(Locale.CHINA,"%02d", minute));
                    }

                    public void onFinish() {
                    }

                };
                mCountDownTimer.start();
                hasGetRestTime = true;
            }
        } else {
            mPayStateRemindLL.setVisibility(View.GONE);
        }


        if (saleDetailEntity.isWaitForConfirm()) {
            mConfirmBT.setOnClickListener(this);
        }

        if (saleDetailEntity.isOrdered()) {
            mSaleUserSV.setText(saleDetailEntity.getSaleUserName());
        }

    }

    /**
     * Unpaid, fully returned and partly returned orders use #ff5b2e; every other state uses
     * #1583ff.
     */
    private int getPayStateColor() {
        int color = Color.parseColor("#1583ff");
        if (saleDetailEntity.isWaitForPay() || saleDetailEntity.isAllReturn() || saleDetailEntity.isPartReturn()) {
            color = Color.parseColor("#ff5b2e");
        }
        return color;
    }

    /**
     * Starts from the payment way text, then overrides it for unpaid orders and for PayState 7
     * with PayWay 0.
     */
    private void updatePayWay() {

        mPayWayET.setText(saleDetailEntity.getPayWayStr());

        if (saleDetailEntity.isWaitForPay()) {
            mPayWayET.setText("待客户支付");
        } else if (saleDetailEntity.getPayState() == 7 && saleDetailEntity.getPayWay() == 0) {
            mPayWayET.setText("待客户支付");
        } else if (saleDetailEntity.isMobilePay()) {
            mPayWayET.setBottomLineVisibility(View.VISIBLE);
            mRemittanceSelect.setVisibility(View.GONE);
            mPayNumET.setText(saleDetailEntity.getPaySerialNumber());
            if (StringUtil.isStringNotEmpty(saleDetailEntity.getPaySerialNumber())) {
                mPayNumET.setVisibility(View.VISIBLE);
            }
        } else {
            mPayWayET.setBottomLineVisibility(View.GONE);
            // Other payments hide the serial field and show remittance details only for transfers.
            mRemittanceSelect.setVisibility(saleDetailEntity.isTransfer() ? View.VISIBLE : View.GONE);
            mPayNumET.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the same delivery data into the read-only summary and into the editable fields, so
     * switching modes shows the same values. Empty logistics values are shown as "".
     */
    private void updateDeliveryInfo() {
        mDeliverAddressTV.setText(saleDetailEntity.getDeliveryAddress());
        mDeliverManInfoTV.setText(saleDetailEntity.getDeliveryPeople() + "    " + saleDetailEntity.getDeliveryPhone());
        mDeliverDateTV.setText("送货日期：" + DateUtil.format(saleDetailEntity.getDeliveryDate()));
        mDeliverDateSV.setText(DateUtil.format(saleDetailEntity.getDeliveryDate()));
        mDeliverPeopleET.setText(saleDetailEntity.getDeliveryPeople());
        mDeliverPhoneET.setText(saleDetailEntity.getDeliveryPhone());
        mDeliverAddressET.setText(saleDetailEntity.getDeliveryAddress());
        mLogisticsCompany.setText(StringUtil.isStringNotEmpty(saleDetailEntity.getLogisticCompany()) ? saleDetailEntity.getLogisticCompany() : "");
        mLogisticsNo.setText(StringUtil.isStringNotEmpty(saleDetailEntity.getLogisticNo()) ? saleDetailEntity.getLogisticNo() : "");
        mLogisticAccount.setText(StringUtil.isStringNotEmpty(saleDetailEntity.getLogisticAccountName()) ? saleDetailEntity.getLogisticAccountName() : "");
        mLogisticFee.setText(StringUtil.isStringNotEmpty(saleDetailEntity.getLogisticFee()) ? saleDetailEntity.getLogisticFee() : "");
    }

    /**
     * Only single-warehouse orders show the warehouse selector. Multi-warehouse orders carry a
     * warehouse on each product instead.
     */
    private void updateWarehouseView() {
        if (!saleDetailEntity.isMultiWarehouse()) {
            mWarehouseSV.setText(saleDetailEntity.getWarehouseName());
            mWarehouseSV.setVisibility(View.VISIBLE);
        }
        else {
            mWarehouseSV.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the total count and amount and fills up to five thumbnails. It also sets hasSnProduct
     * when one of those first five products uses serial numbers.
     */
    private void updateProductSummary() {

        mProductTotalNumTV.setText(StringUtil.formatCount(ProductUtils.getProductTotalCount(saleDetailEntity.getProductList()), UserLoginInfo.getInstances().getCountDecimalDigits()));
        mProductTotalValueTV.setText(StringUtil.parseMoneyView(saleDetailEntity.getSaleAmt(), MoneyDecimalDigits));
        // Capped at five to match the five image slots from findViews. An order with 8 products
        // fills 5 slots.
        for (int i = 0; i < Math.min(saleDetailEntity.getProductList().length(), 5); i++) {
            try {
                JSONObject product = saleDetailEntity.getProductList().getJSONObject(i);
                CrossImageView canvasPic = mCanvasPicList.get(i);
                if (BusiUtil.getValue(product, "SNManage").equals("1")) {
                    hasSnProduct = true;
                    canvasPic.setSnVisible();
                }
                // A package thumbnail is drawn from its component images; a plain product uses its
                // single ProductImg.
                if (StringUtil.isStringNotEmpty(BusiUtil.getValue(product, "PTId"))) {
                    JSONArray productPackage = product.getJSONArray("PackageDetail");
                    canvasPic.setImages(productPackage);
                } else {
                    canvasPic.setSingleImage(product.getString("ProductImg"));
                }
                mCanvasPicList.get(i).setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches widgets between read-only and editable by mode. Nothing here hides widgets that the
     * other mode showed, other than those set explicitly, which matters because only view mode to
     * confirm mode happens here.
     */
    private void updateViewState() {

        if (isViewMode()) {

            mSaleUserSV.setViewState(false);
            mWarehouseSV.setViewState(false);
            mDeliverEditLL.setVisibility(View.GONE);

            // The logistics block is hidden in view mode for orders waiting for confirmation. It
            // is also hidden further down whenever company, number and fee are all empty.
            if (saleDetailEntity.isWaitForConfirm()) {
                mLogisticsEditLL.setVisibility(View.GONE);
            }

            mDeliverInfoLL.setVisibility(View.VISIBLE);

            findViewById(R.id.ll_sn).setVisibility(View.GONE);

            if (saleDetailEntity.isOrdered()) {
                mSaleUserSV.setVisibility(View.VISIBLE);
            }

            else {
                mSaleUserSV.setVisibility(View.GONE);
            }

            // The confirm button needs both the waiting state and permission PERM_JD. Its label
            // follows IsOpenIO, as the title does in confirm mode.
            if (saleDetailEntity.isWaitForConfirm() && BusiUtil.getPermByMenuId("100400", "PERM_JD")) {
                mConfirmBT.setVisibility(View.VISIBLE);
                if (UserLoginInfo.getInstances().getIsOpenIO()){
                    mConfirmBT.setText("接单");
                }else{
                    mConfirmBT.setText("接单并发货");
                }
            } else {
                mConfirmBT.setVisibility(View.GONE);
            }



            mRemarkET.setEnabled(false);

            mLogisticsCompany.setViewState(false);
            mLogisticsNo.setViewState(false);
            mLogisticAccount.setViewState(false);
            mLogisticFee.setViewState(false);
            findViewById(R.id.scan_btn).setVisibility(View.GONE);
            if (StringUtil.isStringEmpty(saleDetailEntity.getLogisticCompany())
                    && StringUtil.isStringEmpty(saleDetailEntity.getLogisticNo())
                    && StringUtil.isStringEmpty(saleDetailEntity.getLogisticFee())) {
                mLogisticsEditLL.setVisibility(View.GONE);
            }

        }

        else if (isConfirmMode()) {

            // Confirm mode makes the handling user, the warehouse and the logistics fields
            // editable, and shows the delivery editor instead of the summary.
            mSaleUserSV.setViewState(true);
            mWarehouseSV.setViewState(true);
            mLogisticsCompany.setViewState(true);
            mLogisticsNo.setViewState(true);
            mLogisticAccount.setViewState(true);
            mLogisticFee.setViewState(true);
            findViewById(R.id.scan_btn).setVisibility(View.VISIBLE);

            mDeliverEditLL.setVisibility(View.VISIBLE);
            // The logistics editor and the serial-number tip are shown only when IsOpenIO is off.
            if (!UserLoginInfo.getInstances().getIsOpenIO()){
                mLogisticsEditLL.setVisibility(View.VISIBLE);
            }
            mDeliverInfoLL.setVisibility(View.GONE);
            mSaleUserSV.setVisibility(View.VISIBLE);

            mConfirmBT.setVisibility(View.GONE);

            if (hasSnProduct && !UserLoginInfo.getInstances().getIsOpenIO()) {
                findViewById(R.id.ll_sn).setVisibility(View.VISIBLE);

            }

            if (!StringUtil.isStringEmpty(saleDetailEntity.getSaleUserId())) {
                mSaleUserSV.setText(saleDetailEntity.getSaleUserName());
            }

            mRemarkET.setEnabled(true);

            // The payment state row is hidden while editing.
            findViewById(R.id.rl_pay_state).setVisibility(View.GONE);
        }
    }

    /**
     * Mode 2 is set only by enterConfirmMode.
     */
    private boolean isConfirmMode() {
        return mode == 2;
    }

    private boolean isViewMode() {
        return mode == 1;
    }

    /**
     * Set by updateProductSummary and read by updateViewState in confirm mode to show the serial
     * tip.
     */
    private boolean hasSnProduct = false;

    /**
     * Works only in online pattern. Locked warehouses block multi-warehouse orders entirely; for a
     * single-warehouse order the warehouse is cleared instead. It then checks permissions and
     * switches the screen to mode 2.
     */
    private void enterConfirmMode() {
        if (BusiUtil.isOnlinePattern()) {

            Set<String> lockWarehouseSet = new HashSet<>();
            String lockWarehouseNo = "";
            // Collects products flagged IsLocked "1", keeping the distinct warehouse ids and a
            // comma-terminated list of warehouse names for the message.
            for (int i=0;i<saleDetailEntity.getProductList().length();i++) {
                try {
                    JSONObject product = saleDetailEntity.getProductList().getJSONObject(i);
                    if (BusiUtil.getValue(product, "IsLocked").equals("1")) {
                        lockWarehouseSet.add(product.getString("WarehouseId"));
                        lockWarehouseNo = lockWarehouseNo.concat(product.getString("WarehouseName") + ",");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            if (lockWarehouseSet.size() > 0) {
                if (saleDetailEntity.isMultiWarehouse()) {
                    // The trailing comma is dropped, so "W1,W2," becomes "W1,W2". Confirming the
                    // alert closes the screen.
                    alert("仓库" + lockWarehouseNo.substring(0,lockWarehouseNo.length() - 1) + "正在盘点，请解锁仓库后再进行此操作", "知道了", this::onExitDialogConfirm);
                    return;
                } else {
                    // A single-warehouse order can still be confirmed after a new warehouse is
                    // picked, so only the warehouse is cleared.
                    mWarehouseSV.setText("");
                    saleDetailEntity.setWarehouseId("");
                    saleDetailEntity.setWarehouseName("");
                    showToastMessage("已清空正在盘点的仓库，请重新选择仓库");
                }
            }

            // Both checks run before the mode switch. Their answers arrive later and may clear
            // warehouses or the handling user after the editable views appear.
            queryWarehousePerm();
            checkSaleUserWarehousePerm();

            // The title buttons and view state are recomputed from the new mode.
            mode = 2;//编辑模式
            refreshMode();

        } else {
            showToastMessage(getString(R.string.notOnline_pattern));
        }
    }

    private void refreshMode() {
        updateTitleButtons();
        updateViewState();
    }

    /**
     * Sends the list as a JSON string with the mode and the lock map, using request code 1. The
     * edited list comes back in onActivityResult. The "SaleId" extra here is the related sale id,
     * not this order's id.
     */
    private void openProductList() {
        Intent intent = new Intent(this, OrderOnlineSaleProductActivity.class);
        intent.putExtra("ProductList", saleDetailEntity.getProductList().toString());
        intent.putExtra("SaleAmt", saleDetailEntity.getSaleAmt());
        intent.putExtra("IsMultiWarehouse", saleDetailEntity.isMultiWarehouse());
        intent.putExtra("Mode", mode);
        intent.putExtra("IsWaitForConfirm", saleDetailEntity.isWaitForConfirm());
        intent.putExtra("SaleUserId",saleDetailEntity.getSaleUserId());
        intent.putExtra("RedStopProduct",hasLooseStop);
        intent.putExtra("LockStockMap",(HashMap) mLockStockMap);
        intent.putExtra("SaleId",saleDetailEntity.getRelativeSaleId());
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the warehouse picker with request code 2, pre-selecting the current warehouse.
     */
    private void openWarehouseSelect() {
        Intent intent = new Intent();
        intent.putExtra("SelectedId", saleDetailEntity.getWarehouseId());
        intent.putExtra("ActionType",   "1");
        intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
        intent.setAction(WiseActions.CommonHasHeadSelect_Action);
        startActivityForResult(intent, 2);

    }

    /**
     * When the client has a linked business user, no picker opens. The handling user is filled in
     * automatically only if none is set. Otherwise the operator picker is limited to the order's
     * warehouses.
     */
    private void openSaleUserSelect() {

        if(saleDetailEntity.getClientBusiUserUtil().hasUser())
        {
            if(StringUtil.isStringEmpty(saleDetailEntity.getSaleUserId()))
                autoSetSaleUser();
            return ;
        }
        Intent intent = new Intent();
        intent.putExtra("SelectedId", saleDetailEntity.getSaleUserId());
        intent.putExtra("ActionType", "3");
        intent.putExtra("SelectType", "1");
        intent.putExtra("BranchId", "");
        intent.putExtra("WarehouseId",getWarehouseIds());
        intent.putExtra("IsEmployee",true);
        intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
        intent.putExtra("ShowLookOther", true);
        intent.putExtra("VerifyWarehousePerm",true);
        intent.setAction(WiseActions.SelectOperaterList_Action);
        startActivityForResult(intent, 3);

    }

    /**
     * A sale-guider user becomes the handling user directly. Otherwise warehouse permission is
     * checked first, except when the order has no warehouse yet, in which case the linked user is
     * set at once.
     */
    private void autoSetSaleUser() {
        if (saleDetailEntity.getClientBusiUserUtil().isSaleGuider()) {
            saleDetailEntity.setSaleUserName(saleDetailEntity.getClientBusiUserUtil().getClientBusiUserName());
            saleDetailEntity.setSaleUserId(saleDetailEntity.getClientBusiUserUtil().getClientBusiUserId());
            mSaleUserSV.setText(saleDetailEntity.getSaleUserName());
        } else {
            try {
                // Multi-warehouse orders send all product warehouses. A null request means no
                // product has a warehouse, so no check is needed.
                if (saleDetailEntity.isMultiWarehouse()) {
                    JSONObject jsonObject = buildWarehousePermRequest(saleDetailEntity.getClientBusiUserUtil().getClientBusiUserId());
                    if (jsonObject != null) {
                        AsyncRequestUtil.getInstance(this).request(payload -> {
                            handleSaleUserPerm(isAllWarehousePermGranted(payload.getJSONArray("Data")));
                        }, jsonObject, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                    } else {
                        saleDetailEntity.setSaleUserId(saleDetailEntity.getClientBusiUserUtil().getClientBusiUserId());
                        saleDetailEntity.setSaleUserName(saleDetailEntity.getClientBusiUserUtil().getClientBusiUserName());
                        mSaleUserSV.setText(saleDetailEntity.getSaleUserName());
                    }
                } else {
                    // A single-warehouse order with no warehouse chosen skips the permission
                    // request.
                    if (StringUtil.isStringNotEmpty(saleDetailEntity.getWarehouseId())) {
                        JSONObject jsonObject = getWarehousePermRqJson();
                        if (jsonObject != null) {
                            AsyncRequestUtil.getInstance(this).request(payload -> {
                                handleSaleUserPerm(payload.getBoolean("Data"));
                            }, jsonObject, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                        }
                    } else {
                        saleDetailEntity.setSaleUserId(saleDetailEntity.getClientBusiUserUtil().getClientBusiUserId());
                        saleDetailEntity.setSaleUserName(saleDetailEntity.getClientBusiUserUtil().getClientBusiUserName());
                        mSaleUserSV.setText(saleDetailEntity.getSaleUserName());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Sets the linked user as the handling user when permitted. When not permitted, the handling
     * user is left as it was and a tip screen explains what to check.
     */
    private void handleSaleUserPerm(boolean warehousePerm) {
        if (warehousePerm) {
            saleDetailEntity.setSaleUserName(saleDetailEntity.getClientBusiUserUtil().getClientBusiUserName());
            saleDetailEntity.setSaleUserId(saleDetailEntity.getClientBusiUserUtil().getClientBusiUserId());
            mSaleUserSV.setText(saleDetailEntity.getSaleUserName());
        } else {
            TipActivity.launchActivity(this, String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：", saleDetailEntity.getClientName(), saleDetailEntity.getClientBusiUserUtil().getClientBusiUserName())
                    ,"1、仓库或客户是否选择正确；\n2、该业务员是否具备当前选择的出库仓库权限；" ,"*请前往网页端“员工管理”菜单中检查", "请选择经手人");
        }
    }

    /**
     * Opens the price change screen with request code 4, only when online and operations are
     * allowed. The product list and the discount settings travel as extras.
     */
    private void openChangePrice() {
        if (BusiUtil.isOnlinePattern()){
            if (mCanOperate) {
                Intent intent = new Intent(this, OrderOnlineChangePriceActivity.class);
                intent.putExtra("ProductList", saleDetailEntity.getProductList().toString());
                intent.putExtra("ContactName", saleDetailEntity.getClientName());
                intent.putExtra("SaleId",saleDetailEntity.getSaleId());
                intent.putExtra("OtherFee",saleDetailEntity.getOtherFee());
                intent.putExtra("RedPacket",saleDetailEntity.getRedDiscount());
                intent.putExtra("ClientRank", mClientRank);
                intent.putExtra("OrderNo", saleDetailEntity.getSaleNo());
                intent.putExtra("IsOpenSaleDetailDiscount", mIsOpenSaleDetailDiscount);
                startActivityForResult(intent, 4);
            }
        }else{
            showToastMessage(getString(R.string.notOnline_pattern));
        }

    }

    /**
     * The picker starts at the current delivery date. A parse failure is logged and leaves the
     * date unchanged.
     */
    private void showDeliverDatePicker() {
        SelectDateUtil.showDialog(DateUtil.format(saleDetailEntity.getDeliveryDate()), this, date -> {
            try {
                saleDetailEntity.setDeliveryDate(DateUtil.parseDateStrToDate(date));
                updateDeliveryInfo();
            } catch (Exception e) {
                LogUtil.d(TAG, "没有网络");
            }
        });
    }

    /**
     * Opens the order's payment log; it needs online pattern.
     */
    private void openPayLog() {
        if(BusiUtil.isOnlinePattern()) {
            Intent intent = new Intent(this, OrderOnlineSaleLogActivity.class);
            intent.putExtra("SaleId", saleDetailEntity.getSaleId());
            startActivity(intent);
        }else{
            showToastMessage(getString(R.string.notOnline_pattern));
        }
    }

    /**
     * Needs online pattern, the warehouse permission result from handle, and the warehouse-out
     * menu permission. Without an IOId it opens the out list filtered by order number; with one it
     * opens that document's detail.
     */
    private void openWarehouseOut() {

        if (BusiUtil.isOnlinePattern()){
            if (!userWareHousePrem) {
                showToastMessage("对不起，您没有操作权限");
                return;
            }

            if (!BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_WAREHOUSE_OUT)) {
                AndroidUtil.showToastMessage(this, "您没有该操作权限", 1);
            } else {
                if(StringUtil.isStringEmpty(saleDetailEntity.getIOId()))
                {
                    Intent intent = new Intent(this, IOOutListActivity.class);
                    intent.putExtra("OrderSaleNo",saleDetailEntity.getSaleNo());
                    startActivity(intent);

                }
                else{
                    Intent intent = new Intent(this, IONotOutDetailActivity.class);
                    intent.putExtra("IOId",saleDetailEntity.getIOId());
                    intent.putExtra("IsFromOrderOnlineSale",true);
                    intent.putExtra("BusiType", "3");
                    startActivity(intent);
                }
            }

        }else{
            showToastMessage(getString(R.string.notOnline_pattern));
        }

    }

    /**
     * Opens the remittance details screen with the stored bank and certificate fields. It needs
     * online pattern.
     */
    private void openRemittance() {
        if (BusiUtil.isOnlinePattern()) {
            Intent intent = new Intent(this, OrderOnlineRemittanceActivity.class);
            intent.putExtra("RemitBankAccount", saleDetailEntity.getRemitBankAccount());
            intent.putExtra("RemitBankName", saleDetailEntity.getRemitBankName());
            intent.putExtra("RemitDate", saleDetailEntity.getRemitDate());
            intent.putExtra("RemitCert", saleDetailEntity.getRemitCert());
            intent.putExtra("RemitRemark", saleDetailEntity.getRemitRemark());
            intent.putExtra("RemitBankAccountName", saleDetailEntity.getRemitBankAccountName());
            intent.putExtra("SaleAmt", saleDetailEntity.getFaReceAmt());
            startActivity(intent);
        } else {
            showToastMessage(getString(R.string.notOnline_pattern));
        }
    }

    /**
     * Opens the close screen with request code 5. A result of 1 makes onActivityResult relaunch
     * this screen.
     */
    private void openCloseOrder() {
        if(BusiUtil.isOnlinePattern()){
            Intent intent = new Intent(this, OrderOnlineSaleCloseActivity.class);
            intent.putExtra("SaleId",saleDetailEntity.getSaleId());
            startActivityForResult(intent,5);
        }else{
            showToastMessage(getString(R.string.notOnline_pattern));
        }
    }

    /**
     * Returns the single warehouse id, or the distinct non-empty product warehouse ids joined by
     * commas with no trailing comma. For example, {W1, W2} gives "W1,W2", in HashSet order.
     */
    private String getWarehouseIds() {
        String result = "";
        if (!saleDetailEntity.isMultiWarehouse()) {
            result = saleDetailEntity.getWarehouseId();
        } else {
            Set<String> warehouseSet = new HashSet<>();
            for (int i=0;i<saleDetailEntity.getProductList().length();i++) {
                try {
                    JSONObject product = saleDetailEntity.getProductList().getJSONObject(i);
                    if (StringUtil.isStringNotEmpty(product.getString("WarehouseId"))) {
                        warehouseSet.add(product.getString("WarehouseId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The separator is added only when another id follows.
            Iterator iterator = warehouseSet.iterator();
            String value;
            while (iterator.hasNext()) {
                value = (String) iterator.next();
                if (iterator.hasNext()) result = result + value + ",";
                else result = result + value;
            }
        }
        return result;
    }

    /**
     * Asks whether the logged-in user may use the order's warehouses. The answer arrives in handle
     * as ACT_SaleOder_isUserHasWarehousePerm. No request is sent when there is no warehouse.
     */
    private void queryWarehousePerm() {
        try {
            // Builds the same distinct-warehouse array as buildWarehousePermRequest, but for the
            // current user instead of the client's linked user.
            if (saleDetailEntity.isMultiWarehouse()) {
                Set<String> warehouseStrList = new HashSet<>();
                for (int i=0;i<saleDetailEntity.getProductList().length();i++) {
                    String warehouseId = saleDetailEntity.getProductList().getJSONObject(i).getString("WarehouseId");
                    if (StringUtil.isStringNotEmpty(warehouseId)) {
                        warehouseStrList.add(warehouseId);
                    }
                }

                Iterator iterator = warehouseStrList.iterator();
                String value;
                JSONArray warehouseArray = new JSONArray();
                JSONObject warehouseJson ;
                while (iterator.hasNext()) {
                    value = (String) iterator.next();
                    warehouseJson = new JSONObject();
                    warehouseJson.put("WarehouseId",value);
                    warehouseArray.put(warehouseJson);
                }

                if (warehouseArray.length() > 0)
                    new SaleOrderBusiness(this).isUserHasWarehousePerm(UserLoginInfo.getInstances().getUserId(),warehouseArray);
            } else {
                if (StringUtil.isStringNotEmpty(saleDetailEntity.getWarehouseId())) {
                    new SaleOrderBusiness(this).isUserHasWarehousePerm(UserLoginInfo.getInstances().getUserId(),saleDetailEntity.getWarehouseId());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Multi-warehouse orders send the flattened product list. Single-warehouse orders send the
     * warehouse id and the distinct product ids. The two answers reach different branches in
     * handle.
     */
    private void queryProductStock() {
        try {
            if (saleDetailEntity.isMultiWarehouse()) {
                saleAndstorageBusiness.queryProductListStock(flattenProductList());
            } else {
                // An empty warehouse id is still sent here when none is chosen yet.
                JSONObject requestObject = new JSONObject();
                requestObject.put("WarehouseId", saleDetailEntity.getWarehouseId());

                // Package products add each component id instead of their own, so stock is counted
                // for the parts. An id shared by two lines is sent once.
                Set<String> productIdStrSet = new HashSet<>();
                for (int i = 0; i < saleDetailEntity.getProductList().length(); i++) {
                    JSONObject product = saleDetailEntity.getProductList().getJSONObject(i);
                    if (StringUtil.isStringNotEmpty(BusiUtil.getValue(product, "PTId"))) {
                        JSONArray productPackageArr = product.getJSONArray("PackageDetail");
                        for (int j = 0; j < productPackageArr.length(); j++) {
                            productIdStrSet.add(productPackageArr.getJSONObject(j).getString("ProductId"));
                        }
                    } else {
                        productIdStrSet.add(product.getString("ProductId"));
                    }
                }
                JSONArray productJsonArray = new JSONArray();
                JSONObject productJSON;
                for (String str : productIdStrSet) {
                    productJSON = new JSONObject();
                    productJSON.put("ProductId", str);
                    productJsonArray.put(productJSON);
                }

                requestObject.put("OrderProductList", productJsonArray);
                saleAndstorageBusiness.queryProductStockByWarehouseId(requestObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one array in which each package is replaced by its components and plain products stay
     * as they are. org.json adds the objects by reference, so the put below also writes into the
     * entity's package details.
     */
    private JSONArray flattenProductList() throws JSONException {
        JSONArray productArray = new JSONArray();

        for (int i = 0; i < saleDetailEntity.getProductList().length(); i++) {
            JSONObject product = saleDetailEntity.getProductList().getJSONObject(i);
            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(product, "PTId"))) {
                try {
                    JSONArray productPackageDetail = product.getJSONArray("PackageDetail");
                    JSONObject productPackage;
                    for (int j = 0; j < productPackageDetail.length(); j++) {
                        productPackage = productPackageDetail.getJSONObject(j);
                        // Writes back the value BusiUtil.getValue reads for WarehouseId, so each
                        // component in the request carries that key.
                        productPackage.put("WarehouseId", BusiUtil.getValue(productPackage, "WarehouseId"));
                        productArray.put(productPackage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                productArray.put(product);
            }
        }

        return productArray;
    }

    /**
     * Listens to the accelerometer only while the screen is in front. Shake detection then reaches
     * the handler through sensorEventListener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(
                            Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Unregisters in onStop to match the registration in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }
}
