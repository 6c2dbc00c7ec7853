/*
 * Shows a printable preview of a business document in a WebView and hands the same JSON on to a
 * printing screen. init() reads the intent, picks a page, derives option flags from the logged-in
 * user's settings and obtains printData in one of three ways: a fixed JSON literal when "IsModel"
 * is present, the "PrintData" extra, or an asynchronous query whose reply arrives in handle().
 * loadPrintPage() loads the page, and once it finishes it calls the page's JavaScript setPrintData
 * with the data and flags. doPrint() starts either a network print action or BluetoothActivity,
 * passing printData and the same options as extras.
 */
package com.obbedor.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose printData, busiType and relateBusi fields are shared between init(), handle(),
 * loadPrintPage(), the page-finished callback and doPrint(), so they must be set before the page
 * finishes loading or the print button is pressed.
 */
public class PrintPreviewAFActivity extends BaseActivity {

    private TitleBarView titleBar = null;
    private WebView webView = null;
    /**
     * Printer address from the "DeviceIP" extra, or "PrintIP" when that is empty; when non-empty
     * it sends printing to the network action instead of BluetoothActivity, except for type "6".
     */
    private String deviceIp = "";
    /**
     * "1" or "0"; set to "1" only in the "IsModel" branch when sale or purchase tax rate is
     * enabled, so data from the other two sources always previews and prints with "0".
     */
    private String showTax  = "0";
    private String saleDetailDiscount = "0";
    private String oddProcess = "0";
    private String productTypeFlag = "0";
    /**
     * Business type from the "Type" extra; "9" and "6" select other pages and queries, and any
     * other value uses the default page and querySaleById.
     */
    private  String busiType = "1";
    /**
     * Label sent to the page and to the printer only for type "6"; loadPrintPage overwrites it
     * from the data's BusiType, and it keeps this default for any BusiType not matched there.
     */
    private  String relateBusi = "销售";
    private BluetoothBusiness bluetoothBusiness = null;
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Encodes two user settings as 1 to 4; see init() for the mapping.
     */
    private int warehouseMode;
    private int copyCount = 1;
    /**
     * JSON text of the document; it stays null until one of the three sources in init() supplies
     * it, and loadPrintPage must not run before that.
     */
    private String printData;
    private String pageUrl = "file:///android_asset/print.html";

   @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the titleBar and webView ids looked up in init().
        setContentView(R.layout.activity_printpriviewaf);
        init();

    }

    public void init() {

        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        bluetoothBusiness = new BluetoothBusiness(this);
        // Both key names are accepted for the printer address; the second is read only when the
        // first gives an empty string.
        deviceIp = BusiUtil.getValueFromIntent(getIntent(),"DeviceIP");
        if(StringUtil.isStringEmpty(deviceIp))
            deviceIp = BusiUtil.getValueFromIntent(getIntent(),"PrintIP");
        busiType = BusiUtil.getValueFromIntent(getIntent(),"Type");
        // Only the page choice depends on busiType here; the query choice further down uses the
        // same two values.
        if(busiType.equals("9")){
            pageUrl = "file:///android_asset/printSaleOrder.html";  //销售订单有区别
        }else if(busiType.equals("6")){
            pageUrl = "file:///android_asset/printOut.html";  //出库单打印有区别
        }
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("打印预览");
        titleBar.setBtnLeftOnClickListener(this::onBackClick);
        titleBar.setBtnRightFirst(R.drawable.print, this::onPrintClick, "打印");

        webView = (WebView) findViewById(R.id.webView);


        // Maps multi-warehouse and serial-number settings to a mode: both on gives 2, only
        // multi-warehouse gives 1, only serial numbers gives 3, neither gives 4.
        if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && !UserLoginInfo.getInstances().getIsOpenSN()){
            warehouseMode = 1;
        }else if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && UserLoginInfo.getInstances().getIsOpenSN()){
            warehouseMode = 2;
        }else if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && UserLoginInfo.getInstances().getIsOpenSN()){
            warehouseMode = 3;
        }else{
            warehouseMode = 4;
        }

        // Each flag below is the string "1" when its setting is on and otherwise keeps its "0"
        // default, because the page receives them as strings.
        if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
            saleDetailDiscount = "1";
        }
        if(UserLoginInfo.getInstances().getOddProcess() != 0){
            oddProcess = "1";
        }
        // Product type 51 is the only value that sets this flag; the raw product type is also sent
        // to the page separately.
        if(BusiUtil.getProductType() == 51){
            productTypeFlag = "1";
        }
        // With "IsModel" the document comes from the literals below and no query is made.
        if(getIntent().hasExtra("IsModel")){
            // The red packet amount and the received amount stay consistent in the type "6"
            // literal: with red packets on, 180 sale amount minus 10 red packet gives 170; with
            // them off the red packet is 0 and the received amount is 180.
            String rpStr = "10";
            String discountStr = "170";
            if(!UserLoginInfo.getInstances().getIsOpenRedPacket()){
                rpStr = "0" ;
                discountStr = "180";
            }
            // Type "6" data uses IO-style keys such as IONo, DetailList and IORemark, while the
            // other literal uses SaleNo, SaleDetails and SaleRemark, matching the keys the two
            // pages read.
            if(busiType.equals("6")) {
                printData = "{\"LogisticNo\":201823490456,\"DisAmt\":0,\"Deposit\":0,\"OldClientLink\":\"\",\"SaleAmt\":180," +
                        "\"CreateUserId\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"IORemark\":\"我是备注哈\",\"ClientIsStop\":null," +
                        "\"CreateDate\":\"2017-11-10 \",\"OtherFee\":0,\"FractionAmt\":0,\"RedPacket\":"+rpStr+",\"WriteBack\":0," +
                        "\"AccountType\":0,\"IsLocked\":0,\"IODate\":\"2017-11-10 09:53:14\",\"ClientRank\":\"0\"," +
                        "\"Account\":\"\",\"SaleId\":\"BC8359BB-3F5A-4BF4-9565-92B1A0430A4C\",\"Freight\":0,\"WarehouseName\":\"默认仓库\"," +
                        "\"SaleUserDel\":0,\"ReceAmt\":0,\"ReceDate\":\"2017-12-12\",\"AccountIsStop\":0,\"SurplusDeposit\":null," +
                        "\"ClientLink\":\"叶师傅\",\"LogisticAccountId\":\"\",\"CreateUserName\":\"管理员\"," +
                        "\"AccountId\":\"C076F923-0CC0-48DD-9F3E-9560FE01D8A2\",\"OldClientTel\":\"\",\"CRName\":\"鑫隆商贸\"," +
                        "\"PayOrderStatus\":1,\"IsRealTimeIO\":1,\"BillType\":0,\"BusiNo\":\"XSD20171110000A\"," +
                        "\"IONo\":\"CKD20171111000A\",\"WarehouseIsStop\":null,\"LogisticCompany\":\"顺丰速运\"," +
                        "\"BillState\":0,\"DetailList\":[{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":2," +
                        "\"BarCode\":\"656754\",\"LowSalePrice\":0,\"SaleAmt\":30,\"AfterTaxAmt\":0,\"IORemark\":\"大减价啦\"," +
                        "\"NoReturnCount\":2,\"TaxRate\":100,\"IOCount\":2,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\"," +
                        "\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":2,\"ProductUnitName\":\"件\"," +
                        "\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"水洗麻坐垫\",\"Ext3\":0," +
                        "\"IsDecimal\":1,\"PropertyList\":\"大号\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":0," +
                        "\"SaleId\":\"\",\"ProductCode\":\"SP20170328000A\",\"UnitRatio\":1,\"CurStoreCount\":1," +
                        "\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"蓝格子\",\"ProductIsDel\":0,\"ProductState\":1," +
                        "\"ProductId\":\"7DC3AB2A-6652-45EF-9FFF-1DC04E9FD425\",\"NeedReturnCount\":2,\"SalePrice\":15," +
                        "\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1," +
                        "\"SerialId\":\"978E19DB-731F-41E8-B0C6-F34E7DC04244\",\"SerialNo\":\"9464\"}," +
                        "{\"SerialRemark\":\"\",\"SerialState\":0," +
                        "\"SerialId\":\"F5A81C56-B57C-4562-A51A-56A072FAD4B9\",\"SerialNo\":\"236\"}]," +
                        "\"Id\":\"39F8B709-3CF3-4679-BC13-B90891DB0137\",\"ProductNameOld\":\"红桌布\"},{\"UnitName\":\"件\"," +
                        "\"WarehouseIsStop\":0,\"SaleCount\":1,\"BarCode\":\"\",\"LowSalePrice\":0,\"SaleAmt\":150," +
                        "\"AfterTaxAmt\":0,\"IORemark\":\"跳楼大甩卖\",\"NoReturnCount\":1,\"TaxRate\":100,\"IOCount\":1," +
                        "\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0," +
                        "\"SNManage\":1,\"AlreadyIOCount\":1,\"ProductUnitName\":\"件\"," +
                        "\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"蓝色大衣\"," +
                        "\"Ext3\":0,\"IsDecimal\":0,\"PropertyList\":\",,,,,\",\"PTId\":null,\"IsLocked\":0," +
                        "\"TaxAmt\":0,\"IONCount\":0,\"SaleId\":\"\",\"ProductCode\":\"SP20170322000A\",\"UnitRatio\":1," +
                        "\"CurStoreCount\":3,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"\",\"ProductIsDel\":0," +
                        "\"ProductState\":1,\"ProductId\":\"798A19D7-AB10-440E-A68C-74DD84FB789C\",\"NeedReturnCount\":1," +
                        "\"SalePrice\":150,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1," +
                        "\"SerialId\":\"11AE4A86-3748-4080-A954-14AA08BE7BE7\",\"SerialNo\":\"2222\"}]," +
                        "\"Id\":\"97324F8A-3943-46B6-B23A-8852871BBB2D\",\"ProductNameOld\":\"新序列号\"}]," +
                        "\"ProductCount\":3,\"FAReceAmt\":"+discountStr+",\"BranchTel\":\"\",\"BranchName\":\"总部\"," +
                        "\"ReceAddress\":\"安徽省合肥市陌陌大街\",\"WarehouseId\":null,\"IsMultiWarehouse\":0," +
                        "\"TradeTime\":\"\",\"ReceiveAmt\":0,\"DeductDeposit\":null,\"ClientTel\":\"13322222222\"," +
                        "\"TaxAmt\":0,\"ReturnList\":[],\"SaleUserState\":0,\"DiscountRate\":100,\"IsOpenTaxRate\":0," +
                        "\"ClientId\":\"B87FA645-C5F0-489C-B9F8-56F58C5C07A4\",\"OnlineOrderId\":null," +
                        "\"BranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\"," +
                        "\"SaleUserBranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"IOUserName\":\"管理员\"," +
                        "\"AccountName\":\"现金\",\"SaleUser\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\"," +
                        "\"SaleUserType\":0,\"OldClientAddress\":\"\",\"TradeNo\":\"\",\"DiscountType\":0}";
            }else{
                // In this literal only RedPacket varies with the setting; FAReceAmt is fixed at
                // 190.
                printData = "{\"LogisticNo\":\"\",\"DisAmt\":0,\"Deposit\":10,\"OldClientLink\":\"\",\"SaleAmt\":180," +
                        "\"CreateUserId\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"SaleRemark\":\"我是备注哈\",\"ClientIsStop\":null," +
                        "\"CreateDate\":\"2017-11-10 \",\"OtherFee\":10,\"FractionAmt\":0,\"RedPacket\":"+rpStr+",\"WriteBack\":0," +
                        "\"AccountType\":0,\"IsLocked\":0,\"SaleDate\":\"2017-11-10 09:53:14\",\"ClientRank\":\"0\"," +
                        "\"LogisticAccountName\":\"\",\"SaleId\":\"BC8359BB-3F5A-4BF4-9565-92B1A0430A4C\",\"Freight\":0,\"WarehouseName\":\"默认仓库\"," +
                        "\"SaleUserDel\":0,\"ReceAmt\":0,\"ReceDate\":\"2017-12-12\",\"AccountIsStop\":0,\"SurplusDeposit\":null," +
                        "\"ClientLink\":\"叶师傅\",\"LogisticAccountId\":\"\",\"CreateUserName\":\"管理员\"," +
                        "\"AccountId\":\"C076F923-0CC0-48DD-9F3E-9560FE01D8A2\",\"OldClientTel\":\"\",\"ClientName\":\"鑫隆商贸\"," +
                        "\"PayOrderStatus\":1,\"IsRealTimeIO\":1,\"BillType\":0,\"SaleNo\":\"XSD20171110000A\"," +
                        "\"WarehouseIsStop\":null,\"LogisticCompany\":\"\"," +
                        "\"BillState\":0,\"SaleDetails\":[{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":2," +
                        "\"BarCode\":\"656754\",\"LowSalePrice\":0,\"SaleAmt\":30,\"AfterTaxAmt\":0,\"SaleRemark\":\"大减价啦\"," +
                        "\"NoReturnCount\":2,\"TaxRate\":100,\"IOCount\":2,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\"," +
                        "\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":2,\"ProductUnitName\":\"件\"," +
                        "\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"水洗麻坐垫\",\"Ext3\":0," +
                        "\"IsDecimal\":1,\"PropertyList\":\"大号\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":0," +
                        "\"SaleId\":\"\",\"ProductCode\":\"SP20170328000A\",\"UnitRatio\":1,\"CurStoreCount\":1," +
                        "\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"蓝格子\",\"ProductIsDel\":0,\"ProductState\":1," +
                        "\"ProductId\":\"7DC3AB2A-6652-45EF-9FFF-1DC04E9FD425\",\"NeedReturnCount\":2,\"SalePrice\":15," +
                        "\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1," +
                        "\"SerialId\":\"978E19DB-731F-41E8-B0C6-F34E7DC04244\",\"SerialNo\":\"9464\"}," +
                        "{\"SerialRemark\":\"\",\"SerialState\":0," +
                        "\"SerialId\":\"F5A81C56-B57C-4562-A51A-56A072FAD4B9\",\"SerialNo\":\"236\"}]," +
                        "\"Id\":\"39F8B709-3CF3-4679-BC13-B90891DB0137\",\"ProductNameOld\":\"红桌布\"},{\"UnitName\":\"件\"," +
                        "\"WarehouseIsStop\":0,\"SaleCount\":1,\"BarCode\":\"\",\"LowSalePrice\":0,\"SaleAmt\":150," +
                        "\"AfterTaxAmt\":0,\"SaleRemark\":\"跳楼大甩卖\",\"NoReturnCount\":1,\"TaxRate\":100,\"IOCount\":1," +
                        "\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0," +
                        "\"SNManage\":1,\"AlreadyIOCount\":1,\"ProductUnitName\":\"件\"," +
                        "\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"蓝色大衣\"," +
                        "\"Ext3\":0,\"IsDecimal\":0,\"PropertyList\":\",,,,,\",\"PTId\":null,\"IsLocked\":0," +
                        "\"TaxAmt\":0,\"IONCount\":0,\"SaleId\":\"\",\"ProductCode\":\"SP20170322000A\",\"UnitRatio\":1," +
                        "\"CurStoreCount\":3,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"\",\"ProductIsDel\":0," +
                        "\"ProductState\":1,\"ProductId\":\"798A19D7-AB10-440E-A68C-74DD84FB789C\",\"NeedReturnCount\":1," +
                        "\"SalePrice\":150,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1," +
                        "\"SerialId\":\"11AE4A86-3748-4080-A954-14AA08BE7BE7\",\"SerialNo\":\"2222\"}]," +
                        "\"Id\":\"97324F8A-3943-46B6-B23A-8852871BBB2D\",\"ProductNameOld\":\"新序列号\"}]," +
                        "\"ProductCount\":3,\"FAReceAmt\":190,\"BranchTel\":\"\",\"BranchName\":\"总部\"," +
                        "\"ReceAddress\":\"安徽省合肥市陌陌大街\",\"WarehouseId\":null,\"IsMultiWarehouse\":0," +
                        "\"TradeTime\":\"\",\"ReceiveAmt\":0,\"DeductDeposit\":null,\"ClientTel\":\"13322222222\"," +
                        "\"TaxAmt\":180,\"ReturnList\":[],\"SaleUserState\":0,\"DiscountRate\":100,\"IsOpenTaxRate\":0," +
                        "\"ClientId\":\"B87FA645-C5F0-489C-B9F8-56F58C5C07A4\",\"OnlineOrderId\":null," +
                        "\"BranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\"," +
                        "\"SaleUserBranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"SaleUserName\":\"管理员\"," +
                        "\"AccountName\":\"现金\",\"SaleUser\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\"," +
                        "\"SaleUserType\":0,\"OldClientAddress\":\"\",\"TradeNo\":\"\",\"DiscountType\":0}";
            }
            // Either tax-rate setting alone is enough to turn tax display on.
            if(UserLoginInfo.getInstances().getIsOpenSaleTaxRate()){
                showTax = "1";
            }
            if(UserLoginInfo.getInstances().getIsOpenBuyTaxRate()){
                showTax = "1";
            }
            // The data is already in memory, so the page can be loaded straight away.
            loadPrintPage(pageUrl);
        }else if(getIntent().hasExtra("PrintData")){
            // Data passed in by the caller is used as given, without any query.
            printData = getIntent().getStringExtra("PrintData");
            loadPrintPage(pageUrl);
        }else {
            // The query result does not come back here; it is delivered later to handle(), which
            // loads the page, so the WebView stays empty until then.
            String id = getIntent().getStringExtra("BusiId");
            try {
                // The same busiType values that picked the page pick the query, so the returned
                // JSON has the key layout that page reads.
                if ("9".equals(busiType))
                    new SaleOrderBusiness(this).querySaleOrderById(id, "", "1");
                else if ("6".equals(busiType))
                    new IOBusiness(this).queryIOOutDetail("1", id);
                else
                    saleAndStorageBusiness.querySaleById(id, "", "1");
            } catch (JSONException e) {
                // A failed query is only logged; no page is loaded and printData stays null.
                e.printStackTrace();
            }
        }

    }

    /**
     * Bound in init() as the title bar's left button; it closes the screen.
     */
    final void onBackClick(View view){
        exitPage();
    }

    /**
     * Bound in init() as the title bar's print button.
     */
    final void onPrintClick(View view){
        doPrint();
    }

    /**
     * Receives the reply of the query started in init(); any result that is not a BusinessData, or
     * whose success flag is false, is ignored and leaves the preview empty.
     */
    @Override
    public void handle(Object result, MessageType type) {
            try {
                if (result instanceof BusinessData) {
                        BusinessData data = (BusinessData) result;

                        // getBoolean throws JSONException when the success key is absent, which
                        // lands in the catch below and is only logged.
                        if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){

                            // The PARAM_DATA object is re-serialized to text so that printData has
                            // the same form as the other two sources.
                            printData = data.getData().getJSONObject(
                                    BusinessData.PARAM_DATA).toString();
                            loadPrintPage(pageUrl);
                        }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
    }

    private void exitPage(){
        finish();
    }

    /**
     * The back key closes the screen directly and reports the key as handled; every other key goes
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:{
                exitPage();
                res = true;
                break;
            }
            default:
                res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Configures the WebView, starts loading url, then prepares printData and relateBusi; the page
     * receives them only from onPageFinished, so that callback sees the values set after loadUrl
     * here.
     */
    private void loadPrintPage(final String url) {

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(true);// 设置可以支持缩放
        webView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
        // JavaScript must be on, because the data is delivered by calling setPrintData through a
        // javascript: URL.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        // Each call registers the interface again under the same name "SysClientJs".
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        webView.loadUrl(url);

        // Removes every two-character sequence of backslash followed by n from the JSON text
        // before it reaches the page or the printer.
        printData = printData.replace("\\n","");
        // Only type "6" carries a BusiType inside the data that decides the relateBusi label.
        if(busiType.equals("6")){
            JSONObject ob = null;
            // If parsing fails the error is only logged and ob stays null for the lookup below.
            try {
                ob = new JSONObject(printData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String type = BusiUtil.getValue(ob,"BusiType");
            // BusiType values 2, 5, 6, 7, 9 and 10 each select their own label; any other value
            // keeps the current relateBusi.
            if(type.equals("2")){
                relateBusi = "进货退货";
            }else if(type.equals("5")){
                relateBusi = "盘点-盘亏";
            }else if(type.equals("6")){
                relateBusi = "组装拆卸-拆卸";
            }else if(type.equals("7")){
                relateBusi = "库存调拨-调出";
            }else if(type.equals("9")){
                relateBusi = "借出";
            }else if(type.equals("10")){
                relateBusi = "借入归还";
            }
        }


        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Type "6" passes seven arguments, ending with relateBusi and the product type.
                if(busiType.equals("6")) {
                    webView.loadUrl("javascript:setPrintData(" + jsString(getIntent().getStringExtra("header"))
                            + "," + jsString(getIntent().getStringExtra("footer"))
                            + "," + jsString(printData)
                            + "," + jsString(UserLoginInfo.getInstances().getPriceDecimalDigits())
                            + "," + jsString(UserLoginInfo.getInstances().getCountDecimalDigits())
                            + "," + jsString(relateBusi) + "," + jsString(BusiUtil.getProductType()) +")");
                }else{
                    // Other types pass eleven arguments: header, footer, data, price digits, count
                    // digits, warehouseMode, showTax, product type, then the three "0"/"1" flags.
                    webView.loadUrl("javascript:setPrintData(" + jsString(getIntent().getStringExtra("header"))
                            + "," + jsString(getIntent().getStringExtra("footer"))
                            + "," + jsString(printData)
                            + "," + jsString(UserLoginInfo.getInstances().getPriceDecimalDigits())
                            + "," + jsString(UserLoginInfo.getInstances().getCountDecimalDigits())
                            + "," + jsString(warehouseMode) + "," + jsString(showTax) + "," + jsString(BusiUtil.getProductType())
                            + "," + jsString(saleDetailDiscount) + "," + jsString(oddProcess) + ","
                            + jsString(productTypeFlag) +")");
                }
            }
        });

    }


    private static String jsString(Object value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * Starts printing only when the business check passes and Bluetooth is on; when Bluetooth is
     * off it asks to open it and returns without printing, so the user has to press print again.
     */
    private void doPrint(){

        if(!BusiUtil.getBusiCanExcu())
            return;

        if(bluetoothBusiness.isOpen()){

            Intent i;
            // A printer address sends printing to the network print action, but type "6" always
            // goes to BluetoothActivity even when an address is set.
            if(StringUtil.isStringNotEmpty(deviceIp) && !busiType.equals("6")) {
                i = new Intent(
                        "com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                i.putExtra("PrintIP", deviceIp);
            }else{
                i = new Intent(this, BluetoothActivity.class);
            }
            // The receiving screen gets the same printData the preview shows, including the
            // removal done in loadPrintPage.
            i.putExtra("PrintData", printData);
            i.putExtra("A4","1");
            // ShowTax is added only when it is "1", so the receiver sees no extra at all when tax
            // display is off.
            if(showTax.equals("1")){
                i.putExtra("ShowTax",showTax);
            }
            // IsIO and RelateBusi are added only for type "6", mirroring the extra argument that
            // type passes to the page.
            if(busiType.equals("6")){
                i.putExtra("IsIO",true);
                i.putExtra("RelateBusi",relateBusi);
            }
            i.putExtra("Type",busiType);
            i.putExtra("PrintSize",800);
            // header and footer are forwarded unchanged from this screen's own intent, as they are
            // for the preview.
            i.putExtra("header",getIntent().getStringExtra("header"));
            i.putExtra("footer",getIntent().getStringExtra("footer"));
            startActivity(i);

            return;
        }
        bluetoothBusiness.openBluetooth(this);
    }

    /**
     * Object exposed to the page as "SysClientJs"; its only method is callable from JavaScript,
     * takes no arguments and has an empty body.
     */
    public class SysClientJsImpl {

        @JavascriptInterface
        public void setPrintData() {
        }
    }
}
