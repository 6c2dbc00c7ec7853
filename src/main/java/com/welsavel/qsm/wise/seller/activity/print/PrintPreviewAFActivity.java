/*
 * Shows a print preview of a business document in an embedded WebView and hands the document on to
 * a printing screen. init picks a bundled HTML page from the document type and paper width, then
 * gets the document JSON in one of three ways: a hard-coded sample when the intent carries
 * IsModel, the intent's PrintData string, or a query by BusiId whose successful result arrives in
 * handle. Each path ends in loadPrintPage, which loads the page and, once the page has finished
 * loading, calls its setPrintData function with the JSON and display settings, using toJsString to
 * turn text into JavaScript literals. The print button calls startPrint, which picks a target
 * screen from the width type, printer IP, permission and document type, and passes the JSON on
 * through a sticky EventBus event or an intent extra.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import com.welsavel.qsm.wise.seller.business.IOBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SaleOrderBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印预览界面
 */

public class PrintPreviewAFActivity extends BaseActivity {
    private TitleBarView titleBar = null;
    private WebView webView = null;

    private String printIp = "";//打印机Ip
    private String showTax = "0";//是否显示税额
    private String saleDetailDiscount = "0";//是否开启销售单笔折扣
    /**
     * The document JSON to show and print. init sets it from the sample or the PrintData extra, or
     * handle sets it from a successful query. loadPrintPage and startPrint both read it.
     */
    private String printData;//打印数据
    /**
     * A copy of printData with escaped newlines rewritten, built in loadPrintPage. Only the
     * 110-wide sale page receives it; every other page is given printData.
     */
    private String formattedPrintData;//格式化后的打印数据
    /**
     * Passed to the non-110 pages as a setPrintData argument. No shown code assigns it after this
     * initial value.
     */
    private String printMode = "1";
    private String redPacketFlag = "0";//是否开启红包功能

    private String printType = "1";//单据类型(1:销售单，6：商品出入库单，666：非商品出入库单)
    /**
     * The default label for sale documents. loadPrintPage replaces it for types 6 and 666
     * according to BusiType. It is sent to the IO page and, for those types, in the RelateBusi
     * extra.
     */
    private String busiTypeLabel = "销售";//出入库单打印时出入库的业务类型的标签
    private BluetoothBusiness bluetoothBusiness = null;//蓝牙业务对象
    private SaleAndStorageBusiness saleAndStorageBusiness = null;//销售与库存业务对象
    /**
     * Computed once in init from the login flags, but loadPrintPage can overwrite it with 1 for
     * transfer documents.
     */
    private int warehouseMode;//仓库模式 1:开启多仓库不开启串号 2:开启多仓库开启串号 3:未开启多仓库开启串号 4:未开启多仓库未开启串号
    /**
     * The asset URL, chosen in init from printType and widthType, with a timestamp query appended.
     * Every path that shows the document loads it through loadPrintPage.
     */
    private String pageUrl = "";//打印页面地址
    /**
     * Stays empty unless the intent carries a WidthType that StringUtil reports as non-empty. The
     * value "110" selects the receipt page, the receipt sample and the receipt argument list for
     * setPrintData.
     */
    private String widthType = "";//打印纸宽度类型

    private String logTag = "PrintPreviewAFActivity";//日志Tag

    /**
     * Raised at the start of startPrint and lowered at its end, so it only blocks calls made while
     * that method is still running.
     */
    private boolean isPrinting = false;//是否正在打印

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printpriviewaf);
        // All setup runs after setContentView, because init looks up views from
        // activity_printpriviewaf.
        init();
    }

    /**
     * Reads the intent, chooses the page, wires the title bar and print button, and derives the
     * display flags from UserLoginInfo. It then starts exactly one way of getting the document:
     * the sample JSON, the PrintData extra, or a query by BusiId.
     */
    public void init() {
        //如果是打印样例界面，则替换标题栏上的字样
        if (getIntent().hasExtra("IsModel")) {
            // Only the sample screen relabels this text view; otherwise the layout's own text
            // stays.
            TextView tv_print_text = findViewById(R.id.tv_print_text);
            tv_print_text.setText("打印样例");
        }

        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        bluetoothBusiness = new BluetoothBusiness(this);

        // DeviceIP takes precedence, and PrintIP is read only when DeviceIP is empty. The result
        // is forwarded to the print screen and decides whether immediate network printing is
        // offered.
        printIp = BusiUtil.getValueFromIntent(getIntent(), "DeviceIP");
        if(StringUtil.isStringEmpty(printIp)){
            printIp = BusiUtil.getValueFromIntent(getIntent(), "PrintIP");
        }

        // This type code selects the asset page, the sample JSON, the query that loads the
        // document and the arguments later passed to setPrintData.
        printType = BusiUtil.getValueFromIntent(getIntent(), "Type");
        if(getIntent().hasExtra("WidthType") && StringUtil.isStringNotEmpty(getIntent().getStringExtra("WidthType"))){
            widthType = getIntent().getStringExtra("WidthType");
        }

        // Type 1 maps to print.html unless the width is 110, and types 9, 6, 12 and 666 each have
        // their own page. For any other type pageUrl stays empty, so only the version query string
        // below is loaded.
        if (printType.equals("1")) {
            if(widthType.equals("110")){
                pageUrl = "file:///android_asset/printSale110.html";
            } else {
                pageUrl = "file:///android_asset/print.html";
            }
        } else if (printType.equals("9")) {
            pageUrl = "file:///android_asset/printSaleOrder.html";
        } else if (printType.equals("6")){
            pageUrl = "file:///android_asset/printOut.html";
        } else if(printType.equals("12")){
            pageUrl = "file:///android_asset/printTranfer.html";
        } else if (printType.equals("666")){
            pageUrl="file:///android_asset/printNoOut.html";
        }
        // Appending the current millisecond count as a version parameter gives each load a
        // distinct URL, so the WebView does not reuse a cached copy of the asset.
        pageUrl = pageUrl+"?version="+System.currentTimeMillis();

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("打印预览");
        // The left button and the hardware back key both end in closePage, so the two behave the
        // same.
        titleBar.setBtnLeftOnClickListener(this::onBackClick);
        titleBar.setBtnRightFirst(R.drawable.title_print_set, this::onPrintSetClick, "打印设置");

        // Tapping print_model runs startPrint.
        findViewById(R.id.print_model).setOnClickListener(this::onPrintModelClick);
        webView = (WebView) findViewById(R.id.webView);

        //设置仓库模式
        if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && !UserLoginInfo.getInstances().getIsOpenSN()){
            warehouseMode = 1;
        } else if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && UserLoginInfo.getInstances().getIsOpenSN()){
            warehouseMode = 2;
        } else if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && UserLoginInfo.getInstances().getIsOpenSN()){
            warehouseMode = 3;
        } else {
            warehouseMode = 4;
        }

        //是否显示单笔折扣
        if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
            saleDetailDiscount = "1";
        }

        //红包开关打开状态 0 关闭 1 开启
        if(UserLoginInfo.getInstances().getIsOpenRedPacket()) {
            redPacketFlag = "1";
        }

        // 从打印样例界面中，将打印数据直接写好
        if(getIntent().hasExtra("IsModel")){
            // The sample amounts depend on the red packet switch. On gives RedPacket 10 and
            // FAReceAmt 170; off gives 0 and 180, so FAReceAmt equals the sample SaleAmt of 180
            // less the red packet. Both values go into the type 6, 666 and 12 samples. The two
            // sale samples take only RedPacket and keep FAReceAmt at 190.
            String redPacket = "10";
            String faReceAmt = "170";
            // This local int shadows the String field of the same name. Both come from
            // getIsOpenRedPacket, and the field still holds "1" or "0" for the page.
            int redPacketFlag = UserLoginInfo.getInstances().getIsOpenRedPacket() ? 1 : 0;
            if(redPacketFlag == 0){
                redPacket = "0";
                faReceAmt = "180";
            }

            // Type 6 has two samples that differ in the batch fields. With the QPB switch on, the
            // detail rows carry PCCode and PCEndDate values; with it off, those fields are empty
            // strings.
            if(printType.equals("6") && UserLoginInfo.getInstances().getIsOpenQPB()){
                printData = "{\"LogisticNo\":201823490456,\"DisAmt\":0,\"Deposit\":0,\"OldClientLink\":\"\",\"SaleAmt\":180,\"CreateUserId\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"IORemark\":\"测试数据仅供参考\",\"ClientIsStop\":null,\"CreateDate\":\"2017-11-10 \",\"OtherFee\":0,\"FractionAmt\":0,\"RedPacket\":"+redPacket+",\"CRType\":1,\"WriteBack\":0,\"AccountType\":0,\"IsLocked\":0,\"IODate\":\"2017-11-10 09:53:14\",\"BusiDate\":\"2017-11-10\",\"ClientRank\":\"0\",\"Account\":\"\",\"SaleId\":\"BC8359BB-3F5A-4BF4-9565-92B1A0430A4C\",\"Freight\":0,\"WarehouseName\":\"默认仓库\",\"SaleUserDel\":0,\"ReceAmt\":0,\"ReceDate\":\"2017-12-12\",\"AccountIsStop\":0,\"SurplusDeposit\":null,\"ClientLink\":\"张三\",\"LogisticAccountId\":\"\",\"CreateUserName\":\"管理员\",\"AccountId\":\"C076F923-0CC0-48DD-9F3E-9560FE01D8A2\",\"OldClientTel\":\"\",\"CRName\":\"示例贸易\",\"PayOrderStatus\":1,\"IsRealTimeIO\":1,\"BillType\":0,\"BusiNo\":\"XSD20171110000A\",\"IONo\":\"CKD20171111000A\",\"WarehouseIsStop\":null,\"LogisticCompany\":\"顺丰速运\",\"BillState\":0,\"DetailList\":[{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":2,\"BarCode\":\"656754\",\"PCCode\":\"20190610\",\"PCEndDate\":\"2019-09-11\",\"LowSalePrice\":0,\"SaleAmt\":30,\"AfterTaxAmt\":0,\"IORemark\":\"大减价啦\",\"NoReturnCount\":2,\"TaxRate\":100,\"IOCount\":2,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":2,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"水洗麻坐垫\",\"Ext3\":0,\"IsDecimal\":1,\"PropertyList\":\"大号\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":1,\"SaleId\":\"\",\"ProductCode\":\"SP20170328000A\",\"UnitRatio\":1,\"CurStoreCount\":1,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"蓝格子\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"7DC3AB2A-6652-45EF-9FFF-1DC04E9FD425\",\"NeedReturnCount\":2,\"SalePrice\":15,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"978E19DB-731F-41E8-B0C6-F34E7DC04244\",\"SerialNo\":\"9464\"},{\"SerialRemark\":\"\",\"SerialState\":0,\"SerialId\":\"F5A81C56-B57C-4562-A51A-56A072FAD4B9\",\"SerialNo\":\"236\"}],\"Id\":\"39F8B709-3CF3-4679-BC13-B90891DB0137\",\"ProductNameOld\":\"红桌布\"},{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":1,\"BarCode\":\"\",\"PCCode\":\"20190511\",\"PCEndDate\":\"2019-09-12\",\"LowSalePrice\":0,\"SaleAmt\":150,\"AfterTaxAmt\":0,\"IORemark\":\"跳楼大甩卖\",\"NoReturnCount\":1,\"TaxRate\":100,\"IOCount\":1,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":1,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"蓝色大衣\",\"Ext3\":0,\"IsDecimal\":0,\"PropertyList\":\",,,,,\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":0,\"SaleId\":\"\",\"ProductCode\":\"SP20170322000A\",\"UnitRatio\":1,\"CurStoreCount\":3,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"798A19D7-AB10-440E-A68C-74DD84FB789C\",\"NeedReturnCount\":1,\"SalePrice\":150,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"11AE4A86-3748-4080-A954-14AA08BE7BE7\",\"SerialNo\":\"2222\"}],\"Id\":\"97324F8A-3943-46B6-B23A-8852871BBB2D\",\"ProductNameOld\":\"新序列号\"}],\"ProductCount\":3,\"FAReceAmt\":" + faReceAmt + ",\"BranchTel\":\"\",\"BranchName\":\"总部\",\"ReceAddress\":\"示例省示例市示例区示例路\",\"WarehouseId\":null,\"IsMultiWarehouse\":0,\"TradeTime\":\"\",\"ReceiveAmt\":0,\"DeductDeposit\":null,\"ClientTel\":\"13322222222\",\"TaxAmt\":0,\"ReturnList\":[],\"SaleUserState\":0,\"DiscountRate\":100,\"IsOpenTaxRate\":0,\"ClientId\":\"B87FA645-C5F0-489C-B9F8-56F58C5C07A4\",\"OnlineOrderId\":null,\"BranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"SaleUserBranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"IOUserName\":\"管理员\",\"AccountName\":\"现金\",\"SaleUser\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"SaleUserType\":0,\"OldClientAddress\":\"\",\"TradeNo\":\"\",\"DiscountType\":0}";
            } else if(printType.equals("6") && !UserLoginInfo.getInstances().getIsOpenQPB()){
                printData = "{\"LogisticNo\":201823490456,\"DisAmt\":0,\"Deposit\":0,\"OldClientLink\":\"\",\"SaleAmt\":180,\"CreateUserId\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"IORemark\":\"测试数据仅供参考\",\"ClientIsStop\":null,\"CreateDate\":\"2017-11-10 \",\"OtherFee\":0,\"FractionAmt\":0,\"RedPacket\":"+redPacket+",\"CRType\":1,\"WriteBack\":0,\"AccountType\":0,\"IsLocked\":0,\"IODate\":\"2017-11-10 09:53:14\",\"BusiDate\":\"2017-11-10\",\"ClientRank\":\"0\",\"Account\":\"\",\"SaleId\":\"BC8359BB-3F5A-4BF4-9565-92B1A0430A4C\",\"Freight\":0,\"WarehouseName\":\"默认仓库\",\"SaleUserDel\":0,\"ReceAmt\":0,\"ReceDate\":\"2017-12-12\",\"AccountIsStop\":0,\"SurplusDeposit\":null,\"ClientLink\":\"张三\",\"LogisticAccountId\":\"\",\"CreateUserName\":\"管理员\",\"AccountId\":\"C076F923-0CC0-48DD-9F3E-9560FE01D8A2\",\"OldClientTel\":\"\",\"CRName\":\"示例贸易\",\"PayOrderStatus\":1,\"IsRealTimeIO\":1,\"BillType\":0,\"BusiNo\":\"XSD20171110000A\",\"IONo\":\"CKD20171111000A\",\"WarehouseIsStop\":null,\"LogisticCompany\":\"顺丰速运\",\"BillState\":0,\"DetailList\":[{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":2,\"BarCode\":\"656754\",\"PCCode\":\"\",\"PCEndDate\":\"\",\"LowSalePrice\":0,\"SaleAmt\":30,\"AfterTaxAmt\":0,\"IORemark\":\"大减价啦\",\"NoReturnCount\":2,\"TaxRate\":100,\"IOCount\":2,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":2,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"水洗麻坐垫\",\"Ext3\":0,\"IsDecimal\":1,\"PropertyList\":\"大号\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":1,\"SaleId\":\"\",\"ProductCode\":\"SP20170328000A\",\"UnitRatio\":1,\"CurStoreCount\":1,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"蓝格子\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"7DC3AB2A-6652-45EF-9FFF-1DC04E9FD425\",\"NeedReturnCount\":2,\"SalePrice\":15,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"978E19DB-731F-41E8-B0C6-F34E7DC04244\",\"SerialNo\":\"9464\"},{\"SerialRemark\":\"\",\"SerialState\":0,\"SerialId\":\"F5A81C56-B57C-4562-A51A-56A072FAD4B9\",\"SerialNo\":\"236\"}],\"Id\":\"39F8B709-3CF3-4679-BC13-B90891DB0137\",\"ProductNameOld\":\"红桌布\"},{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":1,\"BarCode\":\"\",\"PCCode\":\"\",\"PCEndDate\":\"\",\"LowSalePrice\":0,\"SaleAmt\":150,\"AfterTaxAmt\":0,\"IORemark\":\"跳楼大甩卖\",\"NoReturnCount\":1,\"TaxRate\":100,\"IOCount\":1,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":1,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"蓝色大衣\",\"Ext3\":0,\"IsDecimal\":0,\"PropertyList\":\",,,,,\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":0,\"SaleId\":\"\",\"ProductCode\":\"SP20170322000A\",\"UnitRatio\":1,\"CurStoreCount\":3,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"798A19D7-AB10-440E-A68C-74DD84FB789C\",\"NeedReturnCount\":1,\"SalePrice\":150,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"11AE4A86-3748-4080-A954-14AA08BE7BE7\",\"SerialNo\":\"2222\"}],\"Id\":\"97324F8A-3943-46B6-B23A-8852871BBB2D\",\"ProductNameOld\":\"新序列号\"}],\"ProductCount\":3,\"FAReceAmt\":" + faReceAmt + ",\"BranchTel\":\"\",\"BranchName\":\"总部\",\"ReceAddress\":\"示例省示例市示例区示例路\",\"WarehouseId\":null,\"IsMultiWarehouse\":0,\"TradeTime\":\"\",\"ReceiveAmt\":0,\"DeductDeposit\":null,\"ClientTel\":\"13322222222\",\"TaxAmt\":0,\"ReturnList\":[],\"SaleUserState\":0,\"DiscountRate\":100,\"IsOpenTaxRate\":0,\"ClientId\":\"B87FA645-C5F0-489C-B9F8-56F58C5C07A4\",\"OnlineOrderId\":null,\"BranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"SaleUserBranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"IOUserName\":\"管理员\",\"AccountName\":\"现金\",\"SaleUser\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"SaleUserType\":0,\"OldClientAddress\":\"\",\"TradeNo\":\"\",\"DiscountType\":0}";
            } else if(printType.equals("666")){
                // The 666 sample matches the type 6 ones in its header fields, but its detail rows
                // have no PCCode or PCEndDate keys at all.
                printData = "{\"LogisticNo\":201823490456,\"DisAmt\":0,\"Deposit\":0,\"OldClientLink\":\"\",\"SaleAmt\":180,\"CreateUserId\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"IORemark\":\"测试数据仅供参考\",\"ClientIsStop\":null,\"CreateDate\":\"2017-11-10 \",\"OtherFee\":0,\"FractionAmt\":0,\"RedPacket\":"+redPacket+",\"CRType\":1,\"WriteBack\":0,\"AccountType\":0,\"IsLocked\":0,\"IODate\":\"2017-11-10 09:53:14\",\"BusiDate\":\"2017-11-10\",\"ClientRank\":\"0\",\"Account\":\"\",\"SaleId\":\"BC8359BB-3F5A-4BF4-9565-92B1A0430A4C\",\"Freight\":0,\"WarehouseName\":\"默认仓库\",\"SaleUserDel\":0,\"ReceAmt\":0,\"ReceDate\":\"2017-12-12\",\"AccountIsStop\":0,\"SurplusDeposit\":null,\"ClientLink\":\"张三\",\"LogisticAccountId\":\"\",\"CreateUserName\":\"管理员\",\"AccountId\":\"C076F923-0CC0-48DD-9F3E-9560FE01D8A2\",\"OldClientTel\":\"\",\"CRName\":\"示例贸易\",\"PayOrderStatus\":1,\"IsRealTimeIO\":1,\"BillType\":0,\"BusiNo\":\"XSD20171110000A\",\"IONo\":\"CKD20171111000A\",\"WarehouseIsStop\":null,\"LogisticCompany\":\"顺丰速运\",\"BillState\":0,\"DetailList\":[{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":2,\"BarCode\":\"656754\",\"LowSalePrice\":0,\"SaleAmt\":30,\"AfterTaxAmt\":0,\"IORemark\":\"大减价啦\",\"NoReturnCount\":2,\"TaxRate\":100,\"IOCount\":2,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":2,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"水洗麻坐垫\",\"Ext3\":0,\"IsDecimal\":1,\"PropertyList\":\"大号\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":1,\"SaleId\":\"\",\"ProductCode\":\"SP20170328000A\",\"UnitRatio\":1,\"CurStoreCount\":1,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"蓝格子\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"7DC3AB2A-6652-45EF-9FFF-1DC04E9FD425\",\"NeedReturnCount\":2,\"SalePrice\":15,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"978E19DB-731F-41E8-B0C6-F34E7DC04244\",\"SerialNo\":\"9464\"},{\"SerialRemark\":\"\",\"SerialState\":0,\"SerialId\":\"F5A81C56-B57C-4562-A51A-56A072FAD4B9\",\"SerialNo\":\"236\"}],\"Id\":\"39F8B709-3CF3-4679-BC13-B90891DB0137\",\"ProductNameOld\":\"红桌布\"},{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":1,\"BarCode\":\"\",\"LowSalePrice\":0,\"SaleAmt\":150,\"AfterTaxAmt\":0,\"IORemark\":\"跳楼大甩卖\",\"NoReturnCount\":1,\"TaxRate\":100,\"IOCount\":1,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":1,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"蓝色大衣\",\"Ext3\":0,\"IsDecimal\":0,\"PropertyList\":\",,,,,\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":0,\"SaleId\":\"\",\"ProductCode\":\"SP20170322000A\",\"UnitRatio\":1,\"CurStoreCount\":3,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"798A19D7-AB10-440E-A68C-74DD84FB789C\",\"NeedReturnCount\":1,\"SalePrice\":150,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"11AE4A86-3748-4080-A954-14AA08BE7BE7\",\"SerialNo\":\"2222\"}],\"Id\":\"97324F8A-3943-46B6-B23A-8852871BBB2D\",\"ProductNameOld\":\"新序列号\"}],\"ProductCount\":3,\"FAReceAmt\":" + faReceAmt + ",\"BranchTel\":\"\",\"BranchName\":\"总部\",\"ReceAddress\":\"示例省示例市示例区示例路\",\"WarehouseId\":null,\"IsMultiWarehouse\":0,\"TradeTime\":\"\",\"ReceiveAmt\":0,\"DeductDeposit\":null,\"ClientTel\":\"13322222222\",\"TaxAmt\":0,\"ReturnList\":[],\"SaleUserState\":0,\"DiscountRate\":100,\"IsOpenTaxRate\":0,\"ClientId\":\"B87FA645-C5F0-489C-B9F8-56F58C5C07A4\",\"OnlineOrderId\":null,\"BranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"SaleUserBranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"IOUserName\":\"管理员\",\"AccountName\":\"现金\",\"SaleUser\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"SaleUserType\":0,\"OldClientAddress\":\"\",\"TradeNo\":\"\",\"DiscountType\":0}";
            } else if(printType.equals("12")){
                // The transfer sample uses TranDetails, TranNo, TranCount, TranRemark and separate
                // out and in warehouse names in place of the IO keys used by the type 6 samples.
                printData = "{\"LogisticNo\":201823490456,\"DisAmt\":0,\"Deposit\":0,\"OldClientLink\":\"\",\"SaleAmt\":180,\"CreateUserId\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"TranRemark\":\"测试数据仅供参考\",\"ClientIsStop\":null,\"CreateDate\":\"2017-11-10 \",\"OtherFee\":0,\"FractionAmt\":0,\"RedPacket\":"+redPacket+",\"WriteBack\":0,\"AccountType\":0,\"IsLocked\":0,\"TranDate\":\"2017-11-10\",\"ClientRank\":\"0\",\"Account\":\"\",\"SaleId\":\"BC8359BB-3F5A-4BF4-9565-92B1A0430A4C\",\"Freight\":0,\"OutWarehouseName\":\"默认仓库\",\"InWarehouseName\":\"仓库一\",\"SaleUserDel\":0,\"ReceAmt\":0,\"ReceDate\":\"2017-12-12\",\"AccountIsStop\":0,\"SurplusDeposit\":null,\"ClientLink\":\"张三\",\"LogisticAccountId\":\"\",\"CreateUserName\":\"管理员\",\"AccountId\":\"C076F923-0CC0-48DD-9F3E-9560FE01D8A2\",\"OldClientTel\":\"\",\"CRName\":\"示例贸易\",\"PayOrderStatus\":1,\"IsRealTimeIO\":1,\"BillType\":0,\"TranNo\":\"DBD20171110000A\",\"IONo\":\"CKD20171111000A\",\"WarehouseIsStop\":null,\"LogisticCompany\":\"顺丰速运\",\"BillState\":0,\"TranDetails\":[{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":2,\"BarCode\":\"656754\",\"LowSalePrice\":0,\"SaleAmt\":30,\"AfterTaxAmt\":0,\"TranRemark\":\"大减价啦\",\"NoReturnCount\":2,\"TaxRate\":100,\"TranCount\":2,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":2,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"水洗麻坐垫\",\"Ext3\":0,\"IsDecimal\":1,\"PropertyList\":\"大号\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":0,\"SaleId\":\"\",\"ProductCode\":\"SP20170328000A\",\"UnitRatio\":1,\"CurStoreCount\":1,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"蓝格子\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"7DC3AB2A-6652-45EF-9FFF-1DC04E9FD425\",\"NeedReturnCount\":2,\"SalePrice\":15,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"978E19DB-731F-41E8-B0C6-F34E7DC04244\",\"SerialNo\":\"9464\"},{\"SerialRemark\":\"\",\"SerialState\":0,\"SerialId\":\"F5A81C56-B57C-4562-A51A-56A072FAD4B9\",\"SerialNo\":\"236\"}],\"Id\":\"39F8B709-3CF3-4679-BC13-B90891DB0137\",\"ProductNameOld\":\"红桌布\"},{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":1,\"BarCode\":\"\",\"LowSalePrice\":0,\"SaleAmt\":150,\"AfterTaxAmt\":0,\"TranRemark\":\"库存不多了\",\"NoReturnCount\":1,\"TaxRate\":100,\"TranCount\":1,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":1,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"蓝色大衣\",\"Ext3\":0,\"IsDecimal\":0,\"PropertyList\":\",,,,,\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":0,\"SaleId\":\"\",\"ProductCode\":\"SP20170322000A\",\"UnitRatio\":1,\"CurStoreCount\":3,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"798A19D7-AB10-440E-A68C-74DD84FB789C\",\"NeedReturnCount\":1,\"SalePrice\":150,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"11AE4A86-3748-4080-A954-14AA08BE7BE7\",\"SerialNo\":\"2222\"}],\"Id\":\"97324F8A-3943-46B6-B23A-8852871BBB2D\",\"ProductNameOld\":\"新序列号\"}],\"ProductCount\":3,\"FAReceAmt\":" + faReceAmt + ",\"BranchTel\":\"\",\"BranchName\":\"总部\",\"ReceAddress\":\"示例省示例市示例区示例路\",\"WarehouseId\":null,\"IsMultiWarehouse\":0,\"TradeTime\":\"\",\"ReceiveAmt\":0,\"DeductDeposit\":null,\"ClientTel\":\"13322222222\",\"TaxAmt\":0,\"ReturnList\":[],\"SaleUserState\":0,\"DiscountRate\":100,\"IsOpenTaxRate\":0,\"ClientId\":\"B87FA645-C5F0-489C-B9F8-56F58C5C07A4\",\"OnlineOrderId\":null,\"BranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"SaleUserBranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"TranUserName\":\"管理员\",\"AccountName\":\"现金\",\"SaleUser\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"SaleUserType\":0,\"OldClientAddress\":\"\",\"TradeNo\":\"\",\"DiscountType\":0}";
            } else if(printType.equals("1") && widthType.equals("110")){
                // The 110 receipt sample carries QPB records with ready-made caption text. Its
                // FractionAmt is the string "0.01" when getOddProcess is non-zero and "0"
                // otherwise, and its IsOpenTaxRate is 1.
                printData = "{\"LogisticNo\":\"\",\"ThisReceivables\":\"0\",\"TotalReceiveAmt\":\"20\",\"PrintCount\":\"5\",\"AccountList\":[{\"AccountName\":\"现金\",\"AccountAmt\":\"190\"}],\"DisAmt\":0,\"Deposit\":10,\"OldClientLink\":\"\",\"SaleAmt\":180,\"CreateUserId\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"SaleRemark\":\"测试数据仅供参考\",\"ClientIsStop\":null,\"CreateDate\":\"2021-11-10 12:14:12\",\"OtherFee\":10,\"FractionAmt\":\"" + (UserLoginInfo.getInstances().getOddProcess()!=0 ? "0.01":"0") + "\",\"RedPacket\":" + redPacket + ",\"WriteBack\":0,\"AccountType\":0,\"IsLocked\":0,\"SaleDate\":\"2017-11-10 09:53:14\",\"ClientRank\":\"0\",\"LogisticAccountName\":\"\",\"SaleId\":\"BC8359BB-3F5A-4BF4-9565-92B1A0430A4C\",\"Freight\":0,\"WarehouseName\":\"默认仓库\",\"SaleUserDel\":0,\"ReceAmt\":0,\"ReceDate\":\"2017-12-12\",\"AccountIsStop\":0,\"SurplusDeposit\":null,\"ClientLink\":\"张三\",\"LogisticAccountId\":\"\",\"CreateUserName\":\"管理员\",\"AccountId\":\"C076F923-0CC0-48DD-9F3E-9560FE01D8A2\",\"OldClientTel\":\"\",\"ClientName\":\"示例贸易\",\"PayOrderStatus\":1,\"IsRealTimeIO\":1,\"BillType\":0,\"SaleNo\":\"XSD20171110000A\",\"WarehouseIsStop\":null,\"LogisticCompany\":\"\",\"BillState\":0,\"SaleDetails\":[{\"QPBRecords\":[{\"ProductionDate\":\"生产日期：2021-10-12\",\"QPBDays\":\"保质期：10天\"}],\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":2,\"BarCode\":\"656754\",\"LowSalePrice\":0,\"SaleAmt\":30,\"AfterTaxAmt\":0,\"SaleRemark\":\"大减价啦\",\"NoReturnCount\":2,\"TaxRate\":0,\"IOCount\":2,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":2,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"水洗麻坐垫\",\"Ext3\":0,\"IsDecimal\":1,\"PropertyList\":\"大号\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":0,\"SaleId\":\"\",\"ProductCode\":\"SP20170328000A\",\"UnitRatio\":1,\"CurStoreCount\":1,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"蓝格子\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"7DC3AB2A-6652-45EF-9FFF-1DC04E9FD425\",\"NeedReturnCount\":2,\"SalePrice\":15,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"978E19DB-731F-41E8-B0C6-F34E7DC04244\",\"SerialNo\":\"9464\"},{\"SerialRemark\":\"\",\"SerialState\":0,\"SerialId\":\"F5A81C56-B57C-4562-A51A-56A072FAD4B9\",\"SerialNo\":\"236\"}],\"Id\":\"39F8B709-3CF3-4679-BC13-B90891DB0137\",\"ProductNameOld\":\"红桌布\"},{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":1,\"BarCode\":\"\",\"LowSalePrice\":0,\"SaleAmt\":150,\"AfterTaxAmt\":0,\"SaleRemark\":\"跳楼大甩卖\",\"NoReturnCount\":1,\"TaxRate\":0,\"IOCount\":1,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":1,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"蓝色大衣\",\"Ext3\":0,\"IsDecimal\":0,\"PropertyList\":\"\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":0,\"SaleId\":\"\",\"ProductCode\":\"SP20170322000A\",\"UnitRatio\":1,\"CurStoreCount\":3,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"798A19D7-AB10-440E-A68C-74DD84FB789C\",\"NeedReturnCount\":1,\"SalePrice\":150,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"11AE4A86-3748-4080-A954-14AA08BE7BE7\",\"SerialNo\":\"2222\"}],\"Id\":\"97324F8A-3943-46B6-B23A-8852871BBB2D\",\"ProductNameOld\":\"新序列号\"}],\"ProductCount\":3,\"FAReceAmt\":190,\"BranchTel\":\"\",\"BranchName\":\"总部\",\"ReceAddress\":\"示例省示例市示例区示例路\",\"WarehouseId\":null,\"IsMultiWarehouse\":0,\"TradeTime\":\"\",\"ReceiveAmt\":0,\"DeductDeposit\":0,\"ClientTel\":\"13322222222\",\"TaxAmt\":180,\"ReturnList\":[],\"SaleUserState\":0,\"DiscountRate\":100,\"IsOpenTaxRate\":1,\"ClientId\":\"B87FA645-C5F0-489C-B9F8-56F58C5C07A4\",\"OnlineOrderId\":null,\"BranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"SaleUserBranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"SaleUserName\":\"管理员\",\"AccountName\":\"现金\",\"SaleUser\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"SaleUserType\":0,\"OldClientAddress\":\"\",\"TradeNo\":\"\",\"DiscountType\":0}";
            } else {
                // The fallback sample for every remaining type, including 1 at other widths and 9.
                // Its QPB record holds bare values, IsOpenTaxRate is 0 and FractionAmt is 0.
                printData = "{\"LogisticNo\":\"\",\"ThisReceivables\":\"0\",\"TotalReceiveAmt\":\"20\",\"PrintCount\":\"5\",\"AccountList\":[{\"AccountName\":\"现金\",\"AccountAmt\":\"190\"}],\"DisAmt\":0,\"Deposit\":10,\"OldClientLink\":\"\",\"SaleAmt\":180,\"CreateUserId\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"SaleRemark\":\"测试数据仅供参考\",\"ClientIsStop\":null,\"CreateDate\":\"2017-11-10 \",\"OtherFee\":10,\"FractionAmt\":0,\"RedPacket\":" + redPacket + ",\"WriteBack\":0,\"AccountType\":0,\"IsLocked\":0,\"SaleDate\":\"2017-11-10 09:53:14\",\"ClientRank\":\"0\",\"LogisticAccountName\":\"\",\"SaleId\":\"BC8359BB-3F5A-4BF4-9565-92B1A0430A4C\",\"Freight\":0,\"WarehouseName\":\"默认仓库\",\"SaleUserDel\":0,\"ReceAmt\":0,\"ReceDate\":\"2017-12-12\",\"AccountIsStop\":0,\"SurplusDeposit\":null,\"ClientLink\":\"张三\",\"LogisticAccountId\":\"\",\"CreateUserName\":\"管理员\",\"AccountId\":\"C076F923-0CC0-48DD-9F3E-9560FE01D8A2\",\"OldClientTel\":\"\",\"ClientName\":\"示例贸易\",\"PayOrderStatus\":1,\"IsRealTimeIO\":1,\"BillType\":0,\"SaleNo\":\"XSD20171110000A\",\"WarehouseIsStop\":null,\"LogisticCompany\":\"\",\"BillState\":0,\"SaleDetails\":[{\"QPBRecords\":[{\"ProductionDate\":\"2021-10-12\",\"QPBDays\":\"10\"}],\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":2,\"BarCode\":\"656754\",\"LowSalePrice\":0,\"SaleAmt\":30,\"AfterTaxAmt\":0,\"SaleRemark\":\"大减价啦\",\"NoReturnCount\":2,\"TaxRate\":0,\"IOCount\":2,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":2,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"水洗麻坐垫\",\"Ext3\":0,\"IsDecimal\":1,\"PropertyList\":\"大号\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":0,\"SaleId\":\"\",\"ProductCode\":\"SP20170328000A\",\"UnitRatio\":1,\"CurStoreCount\":1,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"蓝格子\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"7DC3AB2A-6652-45EF-9FFF-1DC04E9FD425\",\"NeedReturnCount\":2,\"SalePrice\":15,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"978E19DB-731F-41E8-B0C6-F34E7DC04244\",\"SerialNo\":\"9464\"},{\"SerialRemark\":\"\",\"SerialState\":0,\"SerialId\":\"F5A81C56-B57C-4562-A51A-56A072FAD4B9\",\"SerialNo\":\"236\"}],\"Id\":\"39F8B709-3CF3-4679-BC13-B90891DB0137\",\"ProductNameOld\":\"红桌布\"},{\"UnitName\":\"件\",\"WarehouseIsStop\":0,\"SaleCount\":1,\"BarCode\":\"\",\"LowSalePrice\":0,\"SaleAmt\":150,\"AfterTaxAmt\":0,\"SaleRemark\":\"跳楼大甩卖\",\"NoReturnCount\":1,\"TaxRate\":0,\"IOCount\":1,\"LowerPrice\":0,\"ProductUnit\":\"0D96648F-2F0B-454B-BDC9-296B98468102\",\"RefPrice\":0,\"SNManage\":1,\"AlreadyIOCount\":1,\"ProductUnitName\":\"件\",\"WarehouseId\":\"7261110B-F636-42C6-A857-0D2F90D84B8E\",\"ProductName\":\"蓝色大衣\",\"Ext3\":0,\"IsDecimal\":0,\"PropertyList\":\"\",\"PTId\":null,\"IsLocked\":0,\"TaxAmt\":0,\"IONCount\":0,\"SaleId\":\"\",\"ProductCode\":\"SP20170322000A\",\"UnitRatio\":1,\"CurStoreCount\":3,\"WarehouseName\":\"默认仓库\",\"ProductForm\":\"\",\"ProductIsDel\":0,\"ProductState\":1,\"ProductId\":\"798A19D7-AB10-440E-A68C-74DD84FB789C\",\"NeedReturnCount\":1,\"SalePrice\":150,\"PriceType\":1,\"SNList\":[{\"SerialRemark\":\"\",\"SerialState\":1,\"SerialId\":\"11AE4A86-3748-4080-A954-14AA08BE7BE7\",\"SerialNo\":\"2222\"}],\"Id\":\"97324F8A-3943-46B6-B23A-8852871BBB2D\",\"ProductNameOld\":\"新序列号\"}],\"ProductCount\":3,\"FAReceAmt\":190,\"BranchTel\":\"\",\"BranchName\":\"总部\",\"ReceAddress\":\"示例省示例市示例区示例路\",\"WarehouseId\":null,\"IsMultiWarehouse\":0,\"TradeTime\":\"\",\"ReceiveAmt\":0,\"DeductDeposit\":0,\"ClientTel\":\"13322222222\",\"TaxAmt\":180,\"ReturnList\":[],\"SaleUserState\":0,\"DiscountRate\":100,\"IsOpenTaxRate\":0,\"ClientId\":\"B87FA645-C5F0-489C-B9F8-56F58C5C07A4\",\"OnlineOrderId\":null,\"BranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"SaleUserBranchId\":\"55F2C07D-018C-42C6-A862-902F35574AD6\",\"SaleUserName\":\"管理员\",\"AccountName\":\"现金\",\"SaleUser\":\"06E5B0C8-3C6A-4196-A743-FBACEF8C8573\",\"SaleUserType\":0,\"OldClientAddress\":\"\",\"TradeNo\":\"\",\"DiscountType\":0}";
            }

            // showTax becomes "1" if either the sale or the purchase tax switch is on. This
            // happens only for the sample, so for real documents showTax keeps its initial "0" in
            // the shown code.
            if(UserLoginInfo.getInstances().getIsOpenSaleTaxRate()){
                showTax = "1";
            }
            if(UserLoginInfo.getInstances().getIsOpenBuyTaxRate()){
                showTax = "1";
            }

            // The sample needs no query, so the page loads at once.
            loadPrintPage(pageUrl);
        } else {
            if (getIntent().hasExtra("PrintData")) {
                // A caller that already has the JSON passes it directly, and the query is skipped.
                printData = getIntent().getStringExtra("PrintData");
                loadPrintPage(pageUrl);
            } else {
                // Without PrintData the document is queried by BusiId and nothing is loaded here.
                // The page is loaded only when handle receives a successful result.
                String busiId = getIntent().getStringExtra("BusiId");
                try {
                    // Type 9 queries a sale order, 6 and 666 an IO detail, and 12 a transfer.
                    // Every other type, including 1, queries a sale.
                    if ("9".equals(printType)) {
                        new SaleOrderBusiness(this).querySaleOrderById(busiId, "", "1");
                    } else if ("6".equals(printType) || "666".equals(printType)) {
                        //出入库
                        new IOBusiness(this).queryIOOutDetail("1",busiId);
                    } else if ("12".equals(printType)) {
                        //调拨
                        saleAndStorageBusiness.queryTransferById(busiId);
                    } else {
                        saleAndStorageBusiness.querySaleById(busiId, "", "1");
                    }
                } catch (JSONException e) {
                    // A JSONException from starting a query is only printed, and the WebView is
                    // left without a page.
                    e.printStackTrace();
                }
            }
        }
    }

    private void onBackClick(View v) {
        closePage();
    }

    /**
     * On the sample screen the settings button simply closes this screen. Otherwise it opens the
     * print setup page for the current document type.
     */
    private void onPrintSetClick(View v) {
        if(getIntent().hasExtra("IsModel")){
            finish();
        } else {
            PageUtils.toPrintSetPage(printType);
        }
    }

    private void onPrintModelClick(View v) {
        startPrint();
    }

    /**
     * Receives BusinessData results. On success, the PARAM_DATA object becomes printData and the
     * page is loaded. Unsuccessful results and other data types are ignored, and a JSONException
     * from reading the result is only printed.
     */
    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // toString re-serialises the object, so printData on this path is JSON text.
                    // That lets startPrint hand it over through the EventBus event instead of an
                    // extra.
                    printData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).toString();
                    loadPrintPage(pageUrl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //关闭界面
    private void closePage() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key and stops the default handling, so the key goes
        // through closePage like the title bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //加载打印页面
    private void loadPrintPage(String url) {

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        //支持JavaScript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport plus overview mode lets the page lay out at its own width and then zoom
        // out to fit the screen. Zoom controls let the user enlarge the preview.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setSaveFormData(false);//不保存表单数据
        webView.getSettings().setSavePassword(false);
        // The extension object may be absent, so the scroll bars are hidden through it only when
        // it is returned.
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);

        }
        // Registered before the load so that the page's scripts can reach SysClientJsImpl under
        // the name SysClientJs from the start.
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");

        // Loading completes later, so the code below runs first. formattedPrintData, busiTypeLabel
        // and the WebViewClient are therefore all ready when onPageFinished fires.
        webView.loadUrl(url);

        // formattedPrintData is seeded from printData only when it is empty. If this method runs
        // again, the 110 branch keeps working from the value it already holds.
        if(StringUtil.isStringEmpty(formattedPrintData)){
            formattedPrintData = printData;
        }
         // The "\\n" here is the two characters backslash and n as they appear inside JSON string
         // values, not a newline. For the 110 receipt they become HTML breaks, so a\nb in the JSON
         // text becomes a<br />b. For every other type they are removed from printData, giving ab.
         if(printType.equals("1") && widthType.equals("110")){
             formattedPrintData = formattedPrintData.replace("\\n", "<br />");
         } else {
             formattedPrintData = printData.replace("\\n", "");
         }


        //出入库单按业务类型设置标签
        if ("6".equals(printType) || "666".equals(printType)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(printData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String type = BusiUtil.getValue(jsonObject, "BusiType");
            if (type.equals("2")) {
                busiTypeLabel = "进货退货";
            } else if (type.equals("5")) {
                //"盘点盘亏"
                busiTypeLabel = "盘点-盘亏";
            } else if (type.equals("6")) {
                //"组装拆卸拆卸"
                busiTypeLabel = "组装拆卸-拆卸";
            } else if (type.equals("7")) {
                //"库存调拨调出"
                busiTypeLabel = "库存调拨-调出";
            } else if (type.equals("9")) {
                //"借出"
                busiTypeLabel = "借出";
            } else if (type.equals("10")) {
                //"借入归还"
                busiTypeLabel = "借入归还";
            }
        }
        // A new client is set on each call. Its onPageFinished pushes the data into the page by
        // loading a javascript: URL that calls setPrintData. The argument list differs by page, so
        // a change to a page's setPrintData signature must be matched in the matching branch here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // IO pages get, in order: header, footer, the JSON, price and count decimal
                // digits, the BusiType label, the product type, and a 'true' or 'false' string.
                // That last value is true only for type 6 with the QPB switch on.
                if(printType.equals("6") || printType.equals("666")){
                    PrintPreviewAFActivity.this.webView.loadUrl("javascript:" +
                            "setPrintData(" + toJsString(getIntent().getStringExtra("header")) + "," +
                            toJsString(getIntent().getStringExtra("footer")) + "," +
                            toJsString(printData) + "," +
                            "'"+ UserLoginInfo.getInstances().getPriceDecimalDigits() + "'," +
                            "'"+ UserLoginInfo.getInstances().getCountDecimalDigits() + "'," +
                            toJsString(busiTypeLabel) + ",'" + BusiUtil.getProductType()+ "'," +
                            "'"+(printType.equals("6")&&UserLoginInfo.getInstances().getIsOpenQPB() )+"')");

                } else {
                    // The 110 receipt takes a different argument list. The reformatted JSON comes
                    // first and there is no header or footer. It adds 1/0 flags for sale tax, QPB
                    // and multi-warehouse, plus the item names and the ShareMiniUrl and
                    // ShopMiniUrl values, which default to empty strings.
                    if(printType.equals("1") && widthType.equals("110")){ //110打印小票
                        String printItem = getIntent().getStringExtra("PrintItemNames");
                        String shareMiniUrl = "";
                        String shopMiniUrl = "";
                        if(StringUtil.isStringNotEmpty(getIntent().getStringExtra("ShareMiniUrl"))){
                            shareMiniUrl = getIntent().getStringExtra("ShareMiniUrl");
                        }
                        if(StringUtil.isStringNotEmpty(getIntent().getStringExtra("ShopMiniUrl"))){
                            shopMiniUrl = getIntent().getStringExtra("ShopMiniUrl");
                        }
                        try{
                            LogUtil.d(logTag, "开始执行设置参数方法");
                            // Values that can contain quotes or line breaks, such as the JSON,
                            // item names and URLs, go through toJsString so they cannot end their
                            // string literal early. Settings values and flags are wrapped in
                            // single quotes as they are.
                            String jsStr = "javascript:setPrintData(" + toJsString(formattedPrintData) + ",'"
                                    + UserLoginInfo.getInstances().getPriceDecimalDigits() + "','"
                                    + UserLoginInfo.getInstances().getCountDecimalDigits() + "','"
                                    + (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()? 1 : 0)+ "','"
                                    + (UserLoginInfo.getInstances().getIsOpenQPB() ? 1 : 0) + "','"
                                    + BusiUtil.getProductType() + "','"
                                    + saleDetailDiscount + "','"
                                    + redPacketFlag + "',"
                                    + toJsString(printItem) + "," + toJsString(shareMiniUrl) + "," + toJsString(shopMiniUrl) + ",'"
                                    +(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()? 1 : 0) + "')";
                            // This logs the whole script, including the full document JSON.
                            LogUtil.show(logTag, "执行设置参数方法的JS串：" + jsStr);
                            PrintPreviewAFActivity.this.webView.loadUrl(jsStr);
                            LogUtil.d(logTag, "设置参数方法执行结束");
                        } catch(Exception e){

                        }
                    } else {
                        // For transfers with serial numbers on and IO off, the warehouse mode is
                        // forced to 1 before the call. Because the field itself changes, later
                        // calls also see 1.
                        if(printType.equals("12") && UserLoginInfo.getInstances().getIsOpenSN() && !UserLoginInfo.getInstances().getIsOpenIO()){
                            warehouseMode = 1;
                        }
                        // Sale, sale order and transfer pages get, in order: header, footer, the
                        // raw printData, price and count digits, warehouseMode, showTax, product
                        // type, saleDetailDiscount, printMode and redPacketFlag.
                        PrintPreviewAFActivity.this.webView.loadUrl("javascript:" +
                                "setPrintData(" + toJsString(getIntent().getStringExtra("header")) + "," +
                                toJsString(getIntent().getStringExtra("footer")) + "," +
                                toJsString(printData) + "," +
                                "'"+ UserLoginInfo.getInstances().getPriceDecimalDigits() + "'," +
                                "'"+ UserLoginInfo.getInstances().getCountDecimalDigits() + "'," +
                                "'"+ warehouseMode + "'," +
                                "'"+ showTax + "'," +
                                "'" + BusiUtil.getProductType()+ "'," +
                                "'" + saleDetailDiscount+ "'," +
                                "'" + printMode + "'," +
                                "'" + redPacketFlag + "')");
                    }
                }
            }
        });
    }

    //将文本转为单引号包裹的JS字符串字面量
    private static String toJsString(String value) {
        // String.valueOf turns a null argument into the text null. A missing intent extra such as
        // header therefore reaches the page as the string 'null', not a JavaScript null.
        String text = String.valueOf(value);
        // The capacity covers the text plus the two quotes; each escaped character grows the
        // buffer beyond that.
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '+'
                    || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                // %04x gives four lowercase hex digits. A Java char is 16 bits, so four digits
                // always hold it.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    //开始打印
    private void startPrint() {
        if(!isPrinting){
            isPrinting = true;
            // With Bluetooth off, openBluetooth is called instead and no print screen is started
            // on this call.
            if (bluetoothBusiness.isOpen()) {
                Intent intent;
                // This reads the WidthType extra directly rather than the widthType field.
                if(getIntent().hasExtra("WidthType") && getIntent().getStringExtra("WidthType").equals("110")){
                    // Immediate 110 printing needs both a printer IP and the print settings
                    // permission; if either is missing, the Bluetooth screen is used.
                    if(StringUtil.isStringNotEmpty(printIp) && BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)){
                        intent = new Intent(this, PrintImmediately110Activity.class);
                    } else {
                        intent = new Intent(this, BluetoothActivity.class);
                    }
                    intent.putExtra("ShareMiniUrl", getIntent().getStringExtra("ShareMiniUrl"));
                    intent.putExtra("ShopMiniUrl", getIntent().getStringExtra("ShopMiniUrl"));
                    intent.putExtra("PrintItemNames", getIntent().getStringExtra("PrintItemNames"));
                    // IsModel is forwarded as a string extra, which is null when this is not the
                    // sample screen.
                    intent.putExtra("IsModel",getIntent().getStringExtra("IsModel"));
                    // This branch sends PrintSize as the int 110 and WidthType as the string
                    // "110"; the other branch sends PrintSize 800 and no WidthType.
                    intent.putExtra("PrintSize",110);
                    intent.putExtra("WidthType","110");
                } else {
                    // Outside the 110 width, immediate printing through the implicit action is
                    // chosen only for sale (1) and sale order (9) documents. IO and transfer
                    // documents on this branch always go to the Bluetooth screen.
                    if(StringUtil.isStringNotEmpty(printIp) && BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET) && (printType.equals("1") || printType.equals("9"))){
                        intent = new Intent(WiseActions.PrintImmediatelyActivity_Action);
                    } else {
                        intent = new Intent(this, BluetoothActivity.class);
                    }
                    // A4 is always "1" on this branch. A4RUS is added for width 880 or 5 and
                    // A4English for 881 or 6, so at most one of the two is ever set.
                    intent.putExtra("A4", "1");
                    if(getIntent().hasExtra("WidthType") && (getIntent().getStringExtra("WidthType").equals("880") || getIntent().getStringExtra("WidthType").equals("5"))){
                        intent.putExtra("A4RUS","1");
                    }
                    if(getIntent().hasExtra("WidthType") && (getIntent().getStringExtra("WidthType").equals("881") || getIntent().getStringExtra("WidthType").equals("6"))){
                        intent.putExtra("A4English","1");
                    }
                    // ShowTax is put only when it is "1", so the receiving screen gets no extra at
                    // all rather than "0".
                    if(showTax.equals("1")){
                        intent.putExtra("ShowTax", showTax);
                    }
                    if (printType.equals("6") || printType.equals("666")) {
                        // IO documents also pass the BusiType label. If the query result has not
                        // arrived yet, loadPrintPage has not run and the default sale label is
                        // sent.
                        intent.putExtra("IsIO", true);
                        intent.putExtra("RelateBusi", busiTypeLabel);
                    }
                    intent.putExtra("PrintSize", 800);
                    intent.putExtra("header", getIntent().getStringExtra("header"));
                    intent.putExtra("footer", getIntent().getStringExtra("footer"));
                }

                // Text that parses as a JSON object travels as a sticky EventBus PrintEvent, which
                // stays posted for subscribers that register later, and PrintData is set to an
                // empty string. Text that does not parse goes in the PrintData extra instead. When
                // printData is empty, no PrintData extra is added.
                if (StringUtil.isStringNotEmpty(printData)) {
                    try {
                        EventBus.getDefault().postSticky(new PrintEvent(new JSONObject(printData)));
                        intent.putExtra("PrintData", "");
                    } catch (JSONException e1) {
                        intent.putExtra("PrintData", printData);
                    }
                }
                // PrintIP and Type are always forwarded, even when the IP is empty.
                intent.putExtra("PrintIP", printIp);
                intent.putExtra("Type", printType);
                startActivity(intent);
            } else {
                bluetoothBusiness.openBluetooth(PrintPreviewAFActivity.this);
            }
            isPrinting = false;
        }
    }

    //打印js交互接口
    public class SysClientJsImpl {
        /**
         * Reachable from the page as SysClientJs.setPrintData() with no arguments. The activity
         * sends the document to the page the other way, through the javascript: call in
         * onPageFinished.
         */
        @JavascriptInterface
        public void setPrintData(){

        }

        @JavascriptInterface
        public void printLog(String log){
            LogUtil.d(logTag, log);
        }
    }
}
