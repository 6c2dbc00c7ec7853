/*
 * Hosts a shared YYOtherWebView that runs H5 pages and drives it only through javascript: URLs.
 * init attaches the web view and starts a 200 ms timer. Once the web view reports its page loaded,
 * the timer task installs a chrome client, builds the upload dialog, pushes session and local data
 * chosen by the intent's BusiType and other extras, and finally tells the page where to navigate.
 * A file chooser request from the page keeps its callback in mUploadMessages until
 * onActivityResult or the dialog's cancel answers and clears it. Scan and contact results go back
 * to the JS function the web view names, and back presses call the page's JS back listener instead
 * of finishing the activity.
 */
package com.obbedor.wise.seller.activity.h5;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.FileUtils;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.DialogShowContextPad;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.h5.YYOtherWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class H5OtherWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult switches on; SELECT_CONTACT is 5, so no result uses 4,
     * and the permission requests below use a separate code, 200.
     */
    public static final int SCAN_REQUEST_CODE = 1;
    public static final int UPLOAD_REQUEST_CODE = 2;
    public static final int PHOTO_REQUEST_CODE = 3;
    public static final int SELECT_CONTACT_REQUEST_CODE = 5;

    /**
     * Upload-method dialog built by initPhotoDialog; onShowFileChooser shows it, and takePhoto and
     * onActivityResult dismiss it with normalDismiss after answering a pending callback.
     */
    DialogShowContextPad mDialogShowContextPad;
    /**
     * Single-Uri file callback; every result path answers it (with a Uri or null) and then sets it
     * back to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri callback stored by onShowFileChooser and held until a photo, gallery, cancel or
     * permission path answers it and clears it.
     */
    ValueCallback<Uri[]> mUploadMessages;

    private H5TitleView mH5tvTitle;
    private LinearLayout ll_main;
    /**
     * Static, so it is shared by every instance; the setup task overwrites it from the "IndexPath"
     * extra and uses it for the bill-page check and the final navigation call.
     */
    static public String mIndexPath = "";
    /**
     * Checked and reset in onResume; while true, the next resume runs the page's reloadSaleDetail.
     */
    public static boolean shouldReload = false;
    /**
     * Starts true and is set false after the first setLoginData call, so later instances of this
     * activity in the same process skip sending login data while it stays false.
     */
    static public boolean shouldInitLoginData = true;


    /**
     * Dialog for the SelectImageActivity flow, built fresh by takePhoto(int) and takePhoto(int,
     * boolean, String) and dismissed by takePhoto(boolean, boolean, int).
     */
    private DialogShowContextPad mMultiSelectDialog;

    /**
     * Obtained from YYOtherWebView.getInstance, so the same view may already sit in another layout
     * when this activity starts.
     */
    YYOtherWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web);
        // Only wires the views and starts the polling timer; all page setup waits for the timer
        // task.
        init();
    }

    private void init() {
        LogUtil.d("UmengPushMessageHandler", "进入推送Web页面");
        mH5tvTitle = (H5TitleView) findViewById(R.id.h5tv_title);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        // The title bar's back action takes the same route as the hardware back key.
        mH5tvTitle.setOnClickBackListener(() -> goBack());

        // init receives the title view and this activity before the web view is placed in the
        // layout.
        webView = YYOtherWebView.getInstance(baseContext);
        webView.init(mH5tvTitle, this);

        // Height fills ll_main and weight 1 gives the web view the remaining space along ll_main's
        // orientation.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        webView.setLayoutParams(layoutParams);

        // 从父视图中移除webview
        ViewGroup parent = (ViewGroup) webView.getParent();
        // A view can have only one parent, so the shared web view must be detached before addView;
        // removeAllViews clears every child of the old parent, not just the web view.
        if (parent != null) {
            parent.removeAllViews();
        }
        ll_main.addView(webView);

        // Polls from time 0 every 200 ms on the Timer's own thread; the task posts its work to the
        // UI thread because the web view must be touched there.
        timer.schedule(task, 0, 200);

    }

    /**
     * Runs on every resume, including the first, so a reload requested while this page was hidden
     * is done when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (shouldReload) {
            LogUtil.d("H5WebActivity", "执行了js重新加载方法");
            webView.loadUrl("javascript:reloadSaleDetail()");
            shouldReload = false;
        }
    }

    /**
     * Timer and task are instance fields so both the task itself and onDestroy can cancel the
     * timer.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(() -> {
                // Reads the flag from the shared instance each tick; until it is true the tick
                // does nothing and the timer keeps running.
                boolean pageIsLoadFinish = YYOtherWebView.getInstance(baseContext).pageIsLoadFinish;
                if (pageIsLoadFinish) {
                    // Cancelling here stops further ticks; runnables already posted to the UI
                    // thread are not removed by it.
                    timer.cancel();

                    // The path is read only when setup runs, not in onCreate.
                    mIndexPath = getIntent().getStringExtra("IndexPath");
                    webView.setWebChromeClient(new WebChromeClient() {

                        // Returning true tells the web view the alert was handled here, so the
                        // page's alert text is shown through alert instead of the default dialog.
                        @Override
                        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {

                            alert(s);
                            return true;
                        }

                        // The callback is kept in mUploadMessages until a result, cancel or
                        // permission path answers it; returning true keeps the file chooser in
                        // this code's hands.
                        @Override
                        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                            mUploadMessages = filePathCallback;
                            // "0".equals is null-safe: a null or any other onlyPhoto value goes
                            // straight to the camera, and only "0" offers the camera/gallery
                            // choice.
                            if ("0".equals(onlyPhoto)) {
                                mDialogShowContextPad.show();
                            } else {
                                takePhoto();
                            }
                            return true;
                        }
                    });

                    // Remote debugging of the web view is turned on only when LogUtil.isReal() is
                    // false and the device runs KitKat (API 19) or later.
                    if (!LogUtil.isReal() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        YYOtherWebView.setWebContentsDebuggingEnabled(true);
                    }

                    // The upload dialog is built after the chrome client is set; the client's file
                    // chooser path shows this dialog.
                    initPhotoDialog();
                    initForH5WebView();

                    // Sent before the BusiType data, so NeedSendGoods reaches session data ahead
                    // of the navigation call at the end.
                    if (getIntent().getBooleanExtra("needSend", false)) {
                        webView.loadUrl("javascript:setSessionData('NeedSendGoods','1')");
                    }

                    // Each case writes session values for one entry point; BusiType 0, the default
                    // when the extra is missing, and numbers with no case such as 38 send nothing
                    // here.
                    switch (getIntent().getIntExtra("BusiType", 0)) {

                        // 应收应付
                        case 1:
                            // escapeJs returns null for a missing extra and string concatenation
                            // turns that into the text null, so with no CSId extra this sends
                            // setSessionData('recevieandpay_clientid','null').
                            webView.loadUrl("javascript:setSessionData('recevieandpay_clientid','" + escapeJs(getIntent().getStringExtra("CSId")) + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_clientname','" + escapeJs(getIntent().getStringExtra("ContactName")) + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_clientisshared','" + escapeJs(getIntent().getStringExtra("IsShared")) + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_branchid','" + escapeJs(getIntent().getStringExtra("BranchId")) + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_branchname','" + escapeJs(getIntent().getStringExtra("BranchName")) + "')");
                            // Passed as a JS boolean literal, not a quoted string like the values
                            // above.
                            webView.loadUrl("javascript:setSessionData('recevieandpay_disabledcanchangeclient',true)");
                            break;
                        case 2:
                            webView.loadUrl("javascript:setSessionData('recevieandpay_supplierid','" + escapeJs(getIntent().getStringExtra("CSId")) + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_suppliername','" + escapeJs(getIntent().getStringExtra("ContactName")) + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_clientisshared','" + escapeJs(getIntent().getStringExtra("IsShared")) + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_branchid','" + escapeJs(getIntent().getStringExtra("BranchId")) + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_branchname','" + escapeJs(getIntent().getStringExtra("BranchName")) + "')");
                            webView.loadUrl("javascript:setSessionData('recevieandpay_disabledcanchangesupplier',true)");
                            break;
                        case 3:
                            // Unlike the unconditional cases, the key is sent only when the extra
                            // exists, so an absent ClientId leaves any earlier session value in
                            // place.
                            if (getIntent().hasExtra("ClientId")) {
                                webView.loadUrl("javascript:setSessionData('Client_ClientId','" + escapeJs(getIntent().getStringExtra("ClientId")) + "')");
                            }
                            break;
                        case 4:
                            if (getIntent().hasExtra("SupplierId")) {
                                webView.loadUrl("javascript:setSessionData('Supplier_SupplierId','" + escapeJs(getIntent().getStringExtra("SupplierId")) + "')");
                            }
                            break;
                        case 5:
                            webView.loadUrl("javascript:setSessionData('Sale_Dont_getDefClient','1')");
                            // fastjson leaves null values out of toJSONString by default, so a
                            // missing extra drops its key from the JSON rather than sending null.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ClientId", getIntent().getStringExtra("CustomId"));
                            jsonObject.put("ClientName", getIntent().getStringExtra("CustomName"));
                            jsonObject.put("ClientRank", getIntent().getStringExtra("ClientRank"));
                            jsonObject.put("BusiUserId", getIntent().getStringExtra("BusiUserId"));
                            // The JSON text is escaped because it sits inside a single-quoted JS
                            // string; a name like O'Neil arrives as O\'Neil in the script and back
                            // as O'Neil in JS.
                            webView.loadUrl("javascript:setClientInfo('" + escapeJs(jsonObject.toJSONString()) + "')");
                            break;
                        case 6:
                            if (getIntent().hasExtra("account_id")) {
                                webView.loadUrl("javascript:setSessionData('Account_AccountId','" + escapeJs(getIntent().getStringExtra("account_id")) + "')");
                            }
                            break;
                        case 7:
                            webView.loadUrl("javascript:setSessionData('saleId','" + escapeJs(getIntent().getStringExtra("SaleId")) + "')");
                            break;
                        case 8:
                            webView.loadUrl("javascript:setSessionData('onlineorder_saleid','" + escapeJs(getIntent().getStringExtra("SaleId")) + "')");
                            break;
                        case 9:
                            webView.loadUrl("javascript:setSessionData('buyId','" + escapeJs(getIntent().getStringExtra("BuyId")) + "')");
                            break;
                        case 10:
                            webView.loadUrl("javascript:setSessionData('returnId','" + escapeJs(getIntent().getStringExtra("ReturnId")) + "')");
                            break;
                        case 11:
                            webView.loadUrl("javascript:setSessionData('buyorder_buyid','" + escapeJs(getIntent().getStringExtra("BuyId")) + "')");
                            break;

                        case 12:
                            webView.loadUrl("javascript:setSessionData('outstorage_ioid','" + escapeJs(getIntent().getStringExtra("IOId")) + "')");
                            break;
                        case 13:
                            webView.loadUrl("javascript:setSessionData('AlreadyIn_IOId','" + escapeJs(getIntent().getStringExtra("IOId")) + "')");
                            break;
                        case 14:
                            webView.loadUrl("javascript:setSessionData('IncomeAndPay_Id','" + escapeJs(getIntent().getStringExtra("CapitalId")) + "')");
                            webView.loadUrl("javascript:setSessionData('IncomeAndPay_Type','" + escapeJs(getIntent().getStringExtra("IncomeAndPayType")) + "')");
                            break;
                        case 15:
                            webView.loadUrl("javascript:setSessionData('recevieandpay_clientreceivebillid','" + escapeJs(getIntent().getStringExtra("Id")) + "')");
                            break;
                        case 16:
                            webView.loadUrl("javascript:setSessionData('recevieandpay_supplierrepaybillid','" + escapeJs(getIntent().getStringExtra("Id")) + "')");
                            break;
                        case 17:
                            webView.loadUrl("javascript:setSessionData('saleorder_saleid','" + escapeJs(getIntent().getStringExtra("SaleId")) + "')");
                            break;
                        case 18:
                            webView.loadUrl("javascript:setSessionData('recevieandpay_id','" + escapeJs(getIntent().getStringExtra("ClientId")) + "')");
                            break;
                        case 19:
                            webView.loadUrl("javascript:setSessionData('recevieandpay_id','" + escapeJs(getIntent().getStringExtra("SupplierId")) + "')");
                            break;
                        case 20:
                            webView.loadUrl("javascript:setSessionData('Buy_Supplier_SupplierId','" + escapeJs(getIntent().getStringExtra("CustomId")) + "')");
                            webView.loadUrl("javascript:setSessionData('Buy_Supplier_SupplierName','" + escapeJs(getIntent().getStringExtra("CustomName")) + "')");
                            break;
                        case 21:
                            if (getIntent().hasExtra("State")) {
                                webView.loadUrl("javascript:setSessionData('QPB_List_QueryState','" + escapeJs(getIntent().getStringExtra("State")) + "')");
                            }
                            webView.loadUrl("javascript:setSessionData('QPB_List_QueryBranchId','" + escapeJs(getIntent().getStringExtra("BranchId")) + "')");
                            webView.loadUrl("javascript:setSessionData('QPB_List_QueryBranchName','" + escapeJs(getIntent().getStringExtra("BranchName")) + "')");
                            webView.loadUrl("javascript:setSessionData('QPB_List_QueryWarehouseId','" + escapeJs(getIntent().getStringExtra("WarehouseId")) + "')");
                            webView.loadUrl("javascript:setSessionData('QPB_List_QueryWarehouseName','" + escapeJs(getIntent().getStringExtra("WarehouseName")) + "')");
                            break;
                        case 22:
                            webView.loadUrl("javascript:setSessionData('TakBillId','" + escapeJs(getIntent().getStringExtra("TakBillId")) + "')");
                            break;
                        case 23:
                            // Sends both keys only for a non-empty TakBillId; otherwise the page
                            // gets neither, unlike case 22, which sends the id even when it is
                            // missing.
                            if (StringUtil.isStringNotEmpty(getIntent().getStringExtra("TakBillId"))) {
                                webView.loadUrl("javascript:setSessionData('TakBillId','" + escapeJs(getIntent().getStringExtra("TakBillId")) + "')");
                                webView.loadUrl("javascript:setSessionData('IsEditInvtak','1')");
                            }
                            break;
                        case 24:
                            webView.loadUrl("javascript:setSessionData('ProcessState','0')");
                            break;
                        case 25:
                            webView.loadUrl("javascript:setSessionData('ClientReceive_List_QueryAccountPeriodState','1')");
                            break;
                        case 26:
                            webView.loadUrl("javascript:setSessionData('Out_TabIndex','1')");
                            break;
                        case 27:
                            webView.loadUrl("javascript:setSessionData('In_TabIndex','1')");
                            break;
                        case 28:
                            webView.loadUrl("javascript:setSessionData('Pay_TabIndex','1')");
                            break;
                        case 29:
                            webView.loadUrl("javascript:setSessionData('OUT_IOId','" + escapeJs(getIntent().getStringExtra("IOId")) + "')");
                            break;
                        case 30:
                            webView.loadUrl("javascript:setSessionData('IN_IOId','" + escapeJs(getIntent().getStringExtra("IOId")) + "')");
                            break;
                        case 31:
                            // Gathers the product's stock figures from string extras into one JSON
                            // object sent under a single session key; a missing extra drops that
                            // key from the JSON.
                            JSONObject stockProduct = new JSONObject();
                            stockProduct.put("productid", getIntent().getStringExtra("ProductId"));
                            stockProduct.put("productname", getIntent().getStringExtra("ProductName"));
                            stockProduct.put("productform", getIntent().getStringExtra("ProductForm"));
                            stockProduct.put("property_mobile", getIntent().getStringExtra("PropertyList"));
                            stockProduct.put("productimg", getIntent().getStringExtra("ProductImg"));
                            stockProduct.put("snmanage", getIntent().getStringExtra("SNManage"));
                            stockProduct.put("mainunitname", getIntent().getStringExtra("MainUnitName"));
                            stockProduct.put("availablestock", getIntent().getStringExtra("AvailableStock"));
                            stockProduct.put("currentstockcount", getIntent().getStringExtra("CurrentStockCount"));
                            stockProduct.put("initstockcount", getIntent().getStringExtra("InitStockCount"));
                            stockProduct.put("outstockcount", getIntent().getStringExtra("OutStockCount"));
                            stockProduct.put("instockcount", getIntent().getStringExtra("InStockCount"));
                            stockProduct.put("woutstockcount", getIntent().getStringExtra("WOutStockCount"));
                            stockProduct.put("winstockcount", getIntent().getStringExtra("WInStockCount"));
                            stockProduct.put("orderstock", getIntent().getStringExtra("OrderStock"));
                            stockProduct.put("onstock", getIntent().getStringExtra("OnStock"));
                            stockProduct.put("productcost", getIntent().getStringExtra("ProductCost"));//单位成本
                            stockProduct.put("productamt", getIntent().getStringExtra("ProductAmt"));//库存金额
                            stockProduct.put("salepriceamt", getIntent().getStringExtra("SalePriceAmt"));//销售金额

                            stockProduct.put("startdate", getIntent().getStringExtra("StartDate"));
                            stockProduct.put("enddate", getIntent().getStringExtra("EndDate"));
                            stockProduct.put("previousperiodstockcount", getIntent().getStringExtra("PreviousPeriodStockCount"));
                            stockProduct.put("currentperiodstockcount", getIntent().getStringExtra("CurrentPeriodStockCount"));
                            stockProduct.put("timecycle", getIntent().getStringExtra("Duration"));
                            stockProduct.put("branchname", getIntent().getStringExtra("BranchName"));
                            stockProduct.put("branchid", getIntent().getStringExtra("BranchId"));
                            stockProduct.put("warehousename", getIntent().getStringExtra("WarehouseName"));
                            stockProduct.put("warehouseid", getIntent().getStringExtra("WarehouseId"));

                            // The whole JSON text is escaped once here, after serialization,
                            // because it goes into a single-quoted JS string.
                            webView.loadUrl("javascript:setSessionData('stockProductJson','" + escapeJs(stockProduct.toJSONString()) + "')");
                            break;

                        case 32:
                            webView.loadUrl("javascript:setSessionData('StockQuery_WarehouseId','" + escapeJs(getIntent().getStringExtra("WarehouseId")) + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_WarehouseName','" + escapeJs(getIntent().getStringExtra("WarehouseName")) + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_ClassId','" + escapeJs(getIntent().getStringExtra("ClassId")) + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_ClassName','" + escapeJs(getIntent().getStringExtra("ClassName")) + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_BranchId','" + escapeJs(getIntent().getStringExtra("BranchId")) + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_BranchName','" + escapeJs(getIntent().getStringExtra("BranchName")) + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_StartDate','" + escapeJs(getIntent().getStringExtra("StartDate")) + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_EndDate','" + escapeJs(getIntent().getStringExtra("EndDate")) + "')");
                            webView.loadUrl("javascript:setSessionData('StockQuery_ShowStop','1')");
                            break;
                        case 33:
                            webView.loadUrl("javascript:setSessionData('Inv_WarehouseId','" + escapeJs(getIntent().getStringExtra("WarehouseId")) + "')");
                            webView.loadUrl("javascript:setSessionData('Inv_WarehouseName','" + escapeJs(getIntent().getStringExtra("WarehouseName")) + "')");
                            webView.loadUrl("javascript:setSessionData('Inv_ClassId','" + escapeJs(getIntent().getStringExtra("ClassId")) + "')");
                            webView.loadUrl("javascript:setSessionData('Inv_ClassName','" + escapeJs(getIntent().getStringExtra("ClassName")) + "')");
                            webView.loadUrl("javascript:setSessionData('Inv_ShowZeroCount','" + escapeJs(getIntent().getStringExtra("ShowZeroCount")) + "')");
                            break;

                        case 34:
                            webView.loadUrl("javascript:setSessionData('RFM_BranchId','" + escapeJs(getIntent().getStringExtra("BranchId")) + "')");
                            webView.loadUrl("javascript:setSessionData('RFM_BranchName','" + escapeJs(getIntent().getStringExtra("BranchName")) + "')");
                            webView.loadUrl("javascript:setSessionData('RFM_BusiUserId','" + escapeJs(getIntent().getStringExtra("BusiUserId")) + "')");
                            webView.loadUrl("javascript:setSessionData('RFM_BusiUserName','" + escapeJs(getIntent().getStringExtra("BusiUserName")) + "')");
                            webView.loadUrl("javascript:setSessionData('RFM_Type','" + escapeJs(getIntent().getStringExtra("RFMType")) + "')");
                            break;
                        case 35:
                            webView.loadUrl("javascript:setSessionData('TranId','" + escapeJs(getIntent().getStringExtra("TranId")) + "')");
                            break;
                        case 36:
                            webView.loadUrl("javascript:setSessionData('ClientReceive_StartDate','" + escapeJs(getIntent().getStringExtra("StartDate")) + "')");
                            webView.loadUrl("javascript:setSessionData('ClientReceive_EndDate','" + escapeJs(getIntent().getStringExtra("EndDate")) + "')");
                            webView.loadUrl("javascript:setSessionData('ClientReceive_PeriodState','" + escapeJs(getIntent().getStringExtra("PeriodState")) + "')");
                            break;
                        case 37:
                            webView.loadUrl("javascript:setSessionData('Intent_SearchKey','" + escapeJs(getIntent().getStringExtra("SearchKey")) + "')");
                            break;
                        case 39:
                            // Builds its JSON keys in camelCase, unlike case 31's lowercase keys,
                            // and reads the time cycle from TimeCycle rather than Duration.
                            JSONObject stockFlow = new JSONObject();
                            stockFlow.put("productId", getIntent().getStringExtra("ProductId"));
                            stockFlow.put("productName", getIntent().getStringExtra("ProductName"));
                            stockFlow.put("productForm", getIntent().getStringExtra("ProductForm"));
                            stockFlow.put("propertyMobile", getIntent().getStringExtra("PropertyList"));
                            stockFlow.put("productImg", getIntent().getStringExtra("ProductImg"));
                            stockFlow.put("snManage", getIntent().getStringExtra("SNManage"));
                            stockFlow.put("timecycle", getIntent().getStringExtra("TimeCycle"));
                            stockFlow.put("warehouseName", getIntent().getStringExtra("WarehouseName"));
                            stockFlow.put("branchName", getIntent().getStringExtra("BranchName"));
                            stockFlow.put("branchId", getIntent().getStringExtra("BranchId"));
                            stockFlow.put("queryStartDate", getIntent().getStringExtra("StartDate"));
                            stockFlow.put("queryEndDate", getIntent().getStringExtra("EndDate"));
                            stockFlow.put("warehouseId", getIntent().getStringExtra("WarehouseId"));
                            stockFlow.put("mainUnitName", getIntent().getStringExtra("MainUnitName"));
                            webView.loadUrl("javascript:setSessionData('stockFlowJson','" + escapeJs(stockFlow.toJSONString()) + "')");
                            break;
                        case 40:
                            webView.loadUrl("javascript:setSessionData('QPB_List_QueryState','2')");
                            break;
                        case 41:
                            webView.loadUrl("javascript:setSessionData('ShowType','1')");
                            break;
                        case 42:
                            webView.loadUrl("javascript:setSessionData('FundFlow_StartDate','" + escapeJs(getIntent().getStringExtra("StartDate")) + "')");
                            webView.loadUrl("javascript:setSessionData('FundFlow_EndDate','" + escapeJs(getIntent().getStringExtra("EndDate")) + "')");
                            if (getIntent().hasExtra("FlowType")) {
                                webView.loadUrl("javascript:setSessionData('FundFlow_FlowType','" + escapeJs(getIntent().getStringExtra("FlowType")) + "')");
                            }
                            break;
                        case 43:
                            // Same session value as case 41.
                            webView.loadUrl("javascript:setSessionData('ShowType','1')");
                            break;
                        case 44:
                            webView.loadUrl("javascript:setSessionData('OpenEcommerce','1')");
                            break;
                        case 45:
                            webView.loadUrl("javascript:setSessionData('ShareProductDetail_ProductId','" + escapeJs(getIntent().getStringExtra("ProductId")) + "')");
                            break;
                        case 46:
                            webView.loadUrl("javascript:setSessionData('MoudleType','" + escapeJs(getIntent().getStringExtra("MoudleType")) + "')");
                            break;

                        case 47:
                            webView.loadUrl("javascript:setSessionData('OpenScan','1')");
                            break;
                        case 48:
                            webView.loadUrl("javascript:setSessionData('setting_settingtype','7')");
                            break;
                        case 49:
                            webView.loadUrl("javascript:setSessionData('ClientReceive_IsShowDebt','0')");
                            break;
                        case 50:
                            webView.loadUrl("javascript:setSessionData('IsFormNativeApp','1')");
                            webView.loadUrl("javascript:setSessionData('PriceType','" + escapeJs(getIntent().getStringExtra("PriceType")) + "')");
                            webView.loadUrl("javascript:setSessionData('FavType','" + escapeJs(getIntent().getStringExtra("FavType")) + "')");
                            webView.loadUrl("javascript:setSessionData('UnitListStr','" + escapeJs(getIntent().getStringExtra("UnitListStr")) + "')");
                            webView.loadUrl("javascript:setSessionData('SpecialPriceList','" + escapeJs(getIntent().getStringExtra("SpecialPriceList")) + "')");
                            webView.loadUrl("javascript:setSessionData('SalePriceList','" + escapeJs(getIntent().getStringExtra("SalePriceList")) + "')");
                            break;
                    }

                    // Sent for every BusiType, after the switch, using setLocalData rather than
                    // setSessionData.
                    webView.loadUrl("javascript:setLocalData('IsCompatibilityMode','1')");
                    // Inverts the flag: isHidePicture true sends ShowProPic 0, false sends 1.
                    webView.loadUrl("javascript:setLocalData('ShowProPic','" + (isHidePicture ? 0 : 1) + "')");
                    webView.loadUrl("javascript:setLocalData('IsCanEditData','" + (LoginActivity.IsCanEditData ? 1 : 0) + "')");
                    webView.loadUrl("javascript:setLocalData('ShowProPicOnlyWifi','" + (AndroidUtil.isCanLoadWebPicture() ? 1 : 0) + "')");

                    // Only these six add-bill paths get warehouse permissions queried and the
                    // remembered pay settings; isStringNotEmpty is checked first before the equals
                    // tests.
                    if (StringUtil.isStringNotEmpty(mIndexPath) && (mIndexPath.equals("/bill/buy/add") ||
                            mIndexPath.equals("/bill/buyorder/add") || mIndexPath.equals("/bill/buyreturn/add") ||
                            mIndexPath.equals("/bill/sale/add") || mIndexPath.equals("/bill/saleorder/add") ||
                            mIndexPath.equals("/bill/salereturn/add"))) {
                        UserLoginInfo.getInstances().queryUserWarehousePerm();
                        // Nothing about pay type is sent unless HasPayRecore is true in shared
                        // preferences, which defaults to false.
                        if (BusiUtil.getSharedPreferencesValue(baseContext, "HasPayRecore", false)) {
                            //记住支付方式开启
                            webView.loadUrl("javascript:setLocalData('IsMobilePayRemberPayTypeStorage',true)");

                            // Only a stored PayRecordType of 1 or 2 is passed on; a stored 3 or a
                            // missing key, read as 0, sends nothing. A stored 2 sends
                            // setLocalData('IsMobilePayTypeQrcodeOrBarcode','2').
                            if (BusiUtil.sharedPreferencesContainsKey(baseContext, "PayRecordType")) {
                                //有记住的方式 传记住的 1:二维码优先 2:条形码优先
                                if (1 == BusiUtil.getSharedPreferencesValue(baseContext, "PayRecordType", 0) ||
                                        2 == BusiUtil.getSharedPreferencesValue(baseContext, "PayRecordType", 0)) {
                                    //存储移动支付 收款二维码/条形码优先 标识
                                    webView.loadUrl("javascript:setLocalData('IsMobilePayTypeQrcodeOrBarcode','" + BusiUtil.getSharedPreferencesValue(baseContext, "PayRecordType", 0) + "')");
                                }
                            }
                        }
                    }

                    if (shouldInitLoginData) {
                        // Login data is serialized with toString and escaped before being placed
                        // in the quoted argument.
                        webView.loadUrl(String.format("javascript:setLoginData('%s')", escapeJs(UserLoginInfo.getInstances().getLoginData().toString())));
                        shouldInitLoginData = false;
                    }


                    LogUtil.d(BusiUtil.Log_Tag, "跳转界面Url：" + mIndexPath);

                    // Navigation is the last call, after all data calls. A routerName extra takes
                    // precedence over routerPath, and toPage is used when neither is present.
                    if(getIntent().hasExtra("routerName")){
                        // Locale.CHINA fixes how %d is formatted; Random.nextInt() can be
                        // negative, giving a path like /bill/sale/add?Version=-1523 for each
                        // navigation.
                        webView.loadUrl(String.format(Locale.CHINA, "javascript:toPageParam('%s?Version=%d','%s','%s')", escapeJs(mIndexPath), new Random().nextInt(), escapeJs(getIntent().getStringExtra("routerName")), escapeJs(getIntent().getStringExtra("routerPara"))));
                    }else if(getIntent().hasExtra("routerPath")){
                        webView.loadUrl(String.format(Locale.CHINA, "javascript:toPageParamByPath('%s?Version=%d','%s','%s')", escapeJs(mIndexPath), new Random().nextInt(), escapeJs(getIntent().getStringExtra("routerPath")),escapeJs(getIntent().getStringExtra("routerPara")) ));
                    }else {
                        // Same random Version query, built by concatenation instead of
                        // String.format.
                        webView.loadUrl("javascript:toPage('" + escapeJs(mIndexPath) + "?Version=" + new Random().nextInt() + "')");
                    }




                }
            });
        }
    };


    @Override
    public void onDestroy() {
        // Stops the polling if the activity is destroyed before the page reported it was loaded;
        // otherwise ticks would keep posting to a dead activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 初始化照相选择框
     */
    final void initPhotoDialog() {
        // Cancel answers both pending callbacks with null and clears them, so the page's file
        // input is told the selection ended empty.
        View.OnClickListener cancelOnClickListener = v -> {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;

            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
            }
            mUploadMessages = null;

        };

        ArrayList<String> mTips = new ArrayList<>();
        mTips.add("拍照");
        mTips.add("从手机相册获取");
        // Listeners pair by index with mTips: the first item opens the camera and the second the
        // gallery picker.
        View.OnClickListener[] onClickListeners = {v -> takePhoto(), v -> updateFile()};
        mDialogShowContextPad = new DialogShowContextPad(this, "请选择上传方式", mTips, onClickListeners);
        mDialogShowContextPad.setCancelClickListener(cancelOnClickListener);
    }

    /**
     * 系统拍照
     */
    final void takePhoto() {
        // On API 23 and above, both camera and storage permission are needed. If either is
        // missing, both are requested with code 200, the pending callback is answered with null
        // and the method returns, so the user has to tap again after granting.
        if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
            }
            mUploadMessage = null;
            mUploadMessages = null;
            if (mDialogShowContextPad != null) {
                mDialogShowContextPad.normalDismiss();
            }
            return;
        }

        // The camera app writes the full-size image to the EXTRA_OUTPUT location rather than
        // returning it in the result Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Fixed file temp.jpg in external storage root; the PHOTO_REQUEST_CODE branch reads the
        // same path back, so each capture replaces the previous file.
        Uri photoUri = getUriForFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Grants the camera app read and write access to the photo Uri for this request.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }

    // 权限请求回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 200, used by every permission request in this activity, produces a toast;
        // other codes just pass on to super.
        if (requestCode == 200) {
            // Both entries must be granted, in the order requested (camera, then storage); a
            // one-element or empty result counts as refused.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 权限打开
                AndroidUtil.showToast("权限已开启");
            } else {
                // 权限被禁用
                AndroidUtil.showToast("权限被禁用");
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 选择文件
     */
    private void updateFile() {
        // Same permission gate as takePhoto, but it returns after the request without answering or
        // clearing the pending callbacks.
        if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            return;
        }

        // Picks images from the shared media store; the result arrives under UPLOAD_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // With multiple selection the picked Uris come back in the result's ClipData, which
        // onActivityResult reads before getData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, UPLOAD_REQUEST_CODE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every case and handed to the page, so the activity does not finish
        // here on its own.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        LogUtil.d("H5WebActivity", "执行了js返回方法：" + webView.getBackListenerName());

        // Hides the soft keyboard only when a view has focus, since the window token comes from
        // that view.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Calls the JS function whose name the web view reports, with no arguments, for example
        // javascript:onBack() if the name is onBack.
        webView.loadUrl(String.format("javascript:%s()", webView.getBackListenerName()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only btnLeft is handled; clicks on any other view are ignored.
            case R.id.btnLeft:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * The selection happens in SelectImageActivity; both options pass isCrop true and differ only
     * in isPick (false for camera, true for gallery).
     */
    public void takePhoto(final int canUploadNum) {
        ArrayList<String> mTips = new ArrayList<>();
        mTips.add("拍照");
        mTips.add("从手机相册获取");
        View.OnClickListener[] onClickListeners = {v -> takePhoto(true, false, canUploadNum), v -> takePhoto(true, true, canUploadNum)};
        mMultiSelectDialog = new DialogShowContextPad(this, "请选择上传方式", mTips, onClickListeners);
        mMultiSelectDialog.show();
    }

    /**
     * Requires mMultiSelectDialog to exist, since it is dismissed after launch; the activity is
     * started with startActivity, so nothing returns through onActivityResult.
     */
    public void takePhoto(final boolean isCrop, final boolean isPick, final int canUploadNum) {
        if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            return;
        }

        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.putExtra("isPick", isPick);
        intent.putExtra("isCrop", isCrop);
        intent.putExtra("canUploadNum", canUploadNum);
        startActivity(intent);
        // Not reached when permissions are missing, so in that case the dialog stays open after
        // the permission request.
        mMultiSelectDialog.dismiss();
    }

    /**
     * Checks permissions before building the dialog, unlike takePhoto(int), so no dialog appears
     * until both are granted.
     */
    public void takePhoto(final int useAppCamera, final boolean isCrop, final String pictureList) {
        if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            return;
        }

        ArrayList<String> mTips = new ArrayList<>();
        mTips.add("拍照");
        mTips.add("从手机相册获取");
        // useAppCamera is forwarded in the canUploadNum position, and isCrop comes from the caller
        // instead of being fixed to true.
        View.OnClickListener[] onClickListeners = {v -> takePhoto(isCrop, false, useAppCamera), v -> takePhoto(isCrop, true, useAppCamera)};
        mMultiSelectDialog = new DialogShowContextPad(this, "请选择上传方式", mTips, onClickListeners);
        mMultiSelectDialog.show();
    }


    /**
     * 扫二维码、拍照、选择文件成功后回调方法
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 条码内容返回
        if (SCAN_REQUEST_CODE == requestCode && (RESULT_OK == resultCode || 222 == resultCode)) {
            // Result code 222 is accepted as well as RESULT_OK, and both read SCAN_RESULT from
            // data.
            String scanResult = data.getStringExtra("SCAN_RESULT");
            if (scanResult != null) {
                // 转义后再拼入 JS 字符串
                scanResult = escapeJs(scanResult);
            }
            // A null scan result is formatted by %s as the text null, so the page receives 'null'.
            webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), scanResult));
        }
        // 照相或相册选择返回
        else if (UPLOAD_REQUEST_CODE == requestCode) {
            // Single-Uri path: only RESULT_OK yields a Uri, converted to a path with FileUtils and
            // back to a Uri with getUriForFile; any other result answers null.
            if (mUploadMessage != null) {
                Uri imageUri = null;
                switch (resultCode) {
                    case RESULT_OK:
                        imageUri = data.getData(); // 得到uri，后面就是将uri转化成file的过程
                        break;
                }

                if (imageUri != null) {
                    Uri fileUri = getUriForFile(new File(FileUtils.getPath(this, imageUri)));
                    LogUtil.d("Url", FileUtils.getPath(this, imageUri));
                    mUploadMessage.onReceiveValue(fileUri);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
            }

            if (mUploadMessages != null) {
                // Multi-Uri path: ClipData items come first, then data.getData() is appended, so
                // two clip items plus a data Uri give an array of three.
                Uri[] imageUris = null;
                // 取消选择时 data 为空
                ClipData clipData = data != null ? data.getClipData() : null;
                // Clip Uris are passed on as returned by the picker, while the single data Uri
                // below goes through FileUtils.getPath and getUriForFile.
                if (clipData != null) {
                    imageUris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        imageUris[i] = clipData.getItemAt(i).getUri();
                    }
                }
                Uri imageUri = null;
                switch (resultCode) {
                    case RESULT_OK:
                        imageUri = data.getData(); // 得到uri，后面就是将uri转化成file的过程
                        break;
                }
                // The data Uri is read only for RESULT_OK; for any other code, clip items alone
                // decide the result.
                if (imageUri != null) {
                    final Uri temp = getUriForFile(new File(FileUtils.getPath(this, imageUri)));
                    // 追加到已选列表末尾
                    if (imageUris == null) {
                        imageUris = new Uri[]{temp};
                    } else {
                        // Grows the array by one and writes the converted Uri into the new last
                        // slot.
                        imageUris = Arrays.copyOf(imageUris, imageUris.length + 1);
                        imageUris[imageUris.length - 1] = temp;
                    }
                }
                // An empty selection answers null rather than an empty array.
                if (imageUris != null) {
                    mUploadMessages.onReceiveValue(imageUris);
                } else {
                    mUploadMessages.onReceiveValue(null);
                }

            }

            // Both callbacks are cleared after any upload result, so a later chooser request
            // always starts without a stored callback.
            mUploadMessage = null;
            mUploadMessages = null;
            if (mDialogShowContextPad != null) {
                mDialogShowContextPad.normalDismiss();
            }
        }
        // 拍照返回
        else if (PHOTO_REQUEST_CODE == requestCode) {
            // RESULT_OK answers the callbacks with the photo; any other result code answers them
            // with null. Both then clear the callbacks and close the dialog.
            switch (resultCode) {
                case RESULT_OK:
                    File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(getUriForFile(picture));
                    }
                    if (mUploadMessages != null) {
                        mUploadMessages.onReceiveValue(new Uri[]{getUriForFile(picture)});
                    }

                    mUploadMessage = null;
                    mUploadMessages = null;
                    if (mDialogShowContextPad != null) {
                        mDialogShowContextPad.normalDismiss();
                    }
                    break;


                default:
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (mUploadMessages != null) {
                        mUploadMessages.onReceiveValue(null);
                    }
                    mUploadMessage = null;
                    mUploadMessages = null;
                    if (mDialogShowContextPad != null) {
                        mDialogShowContextPad.normalDismiss();
                    }
                    break;
            }
        } else if (SELECT_CONTACT_REQUEST_CODE == requestCode) {
            // No data means the contact pick was cancelled; the page gets no call.
            if (data == null) {
                return;
            }
            try {
                // An exception from reading the contact goes to the catch, which reports a
                // permission error to the page instead of a contact.
                JsonObject contactInfo = AndroidUtil.getContact(this, data.getData());
                // An empty JSON object {} means no contact data was found, and the page gets no
                // callback in that case.
                if (!"{}".equals(contactInfo.toString())) {
                    webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), escapeJs(contactInfo.toString())));
                }
            } catch (Exception e) {
                // The format string has no placeholders, so this just calls handlerNoPermError
                // with no arguments.
                webView.loadUrl(String.format("javascript:handlerNoPermError()"));
            }
        }
    }

    /**
     * 转义为 JS 单引号字符串内容
     */
    private static String escapeJs(String value) {
        // Null passes through as null; callers concatenating it produce the text null inside the
        // JS string.
        if (value == null) {
            return null;
        }
        // Backslash is replaced first so the backslashes added by later replacements are not
        // doubled. For a'b the result is a\'b, and % becomes the JS escape \x25, which still reads
        // as % inside the string.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("%", "\\x25").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * 隐藏title
     */
    public void hideTitle() {
        // GONE removes the title's space from the layout, so the web view, with weight 1, can take
        // it.
        mH5tvTitle.setVisibility(View.GONE);
    }

    /**
     * 显示title
     */
    public void showTitle() {
        mH5tvTitle.setVisibility(View.VISIBLE);
    }
}
