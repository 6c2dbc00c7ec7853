/*
 * Turns one business document into printer output and sends it through printDataBusiness. The
 * document comes from the JSONObject printData3 and the static item lists. printBusiData picks a
 * layout by printWidth: 58 for narrow receipts, 80 or 808 for wider receipts, 800 for a bordered
 * A4 table, 880 for an A4 Chinese-Russian slip and 881 for an A4 English slip; billType then picks
 * the exchange, sale, sale-order or general variant inside each layout. Item rows come from
 * listData, plus listDataTwo to listDataFour for exchange bills, and these are replaced by
 * PrintPreviewModelActivity's lists when the intent carries IsModel. After the body the method
 * marks the bill as printed, sends a last command and calls finish(); printData3,
 * printDataBusiness, billType and printMode must be set before the call.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.View;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the settings and data sources that printBusiData reads: billType and printMode choose
 * layout variants, delay paces the output, printData3 and the static lists supply the content, and
 * printDataBusiness receives every command. printBusiData ends with finish(), so a print run that
 * completes also closes the activity.
 */
public class PrintImmediatelyActivity extends BaseActivity implements View.OnClickListener, YPCallback {

    /**
     * Static, so another screen can fill it before this activity runs, and it outlives the
     * instance. It is the item list for non-exchange bills and the sold-items list on exchange
     * bills (billType "14"). When the intent has IsModel, printBusiData overwrites it with
     * PrintPreviewModelActivity.listData. Every map must hold ProductName, ProductForm, BarCode
     * and SaleCount, because their get().toString() calls throw NullPointerException on a missing
     * key and nothing catches it.
     */
    public static List<Map<String, Object>> listData;

    /**
     * Static list of exchange-in items for billType "14". Its caption, rows and
     * ProductCount4/BusiAmt4 totals print only when the list is non-null and non-empty. It is
     * replaced by PrintPreviewModelActivity.listDataFour when IsModel is present.
     */
    public static List<Map<String, Object>> listDataFour;

    /**
     * Static list of exchange-out items for billType "14". Its section prints only when the list
     * has items, and the section totals come from ProductCount3 and BusiAmt3 in printData3. It is
     * replaced in preview-model mode like the other lists.
     */
    public static List<Map<String, Object>> listDataThree;

    /**
     * Static list of returned items for billType "14". It is skipped when null or empty, and when
     * it has items it requires BusiAmt2 and ProductCount2 in printData3. It is swapped for
     * PrintPreviewModelActivity.listDataTwo when IsModel is present.
     */
    public static List<Map<String, Object>> listDataTwo;

    /**
     * Cached copy of the intent extra Field12. It is read the first time an item with a barcode
     * reaches a barcode check and is reused once non-null, including on later calls. The value "1"
     * enables barcode image commands when BusiUtil.getProductType() is 1 or 2.
     */
    String extraField12;

    /**
     * Cached intent extra Field13, read in the same lazy way as extraField12. The value "1"
     * enables barcode image commands only when the product type is 51.
     */
    String extraField13;

    double amount = 0.0;

    /**
     * Used only as the width argument for PrintUtil.getPrintKey label lookups, in both the
     * operator caption and the 80 mm column captions. It is independent of the printWidth argument
     * that chooses the layout, and its initial value is 58.
     */
    int paperWidth = 58;

    JSONObject printData = null;

    JSONObject printData2 = new JSONObject();

    /**
     * Created anew just before the printed mark is sent at the end of printBusiData, so it stays
     * null until a print of bill type 1, 2, 9 or 14 reaches that point.
     */
    private SaleAndStorageBusiness saleAndStorageBusiness = null;

    /**
     * Optional account data; both uses handle null. For billType "9" on 58 mm without an account
     * list, a null value or a non-zero Deposit prints OderAmt again. On A4 sale orders,
     * IsMultiWarehouse equal to "1" adds the warehouse column.
     */
    private JSONObject balanceData = null;

    /**
     * Main JSON source for every header, total and footer value. It must be non-null before
     * printBusiData runs, because has() and getString() are called on it directly. Keys read with
     * getString outside a try, such as BusiAmt1 or ProductCount1, must exist, or the JSONException
     * leaves printBusiData.
     */
    private JSONObject printData3 = null;

    /**
     * Receives all printer output. printBusiData also asks it for the device name when building
     * barcode commands, so it must be set before a print starts.
     */
    private PrintDataBusiness printDataBusiness = null;

    /**
     * String code compared with equals: "1", "2", "9", "13" and "14" select branches, and any
     * other value takes the general paths. It is also the bill-type argument for the 80 mm caption
     * lookups, and it picks the code sent with the printed mark.
     */
    private String billType = "1";

    // 是否在商品名后追加规格和属性
    private boolean canPrint = true;

    // 是否打印生产日期和保质天数
    private boolean flagB = false;

    /**
     * The value 2 replaces the printed bill name with a fixed online-order title; any other value
     * keeps BusiName from printData3.
     */
    private int busiMode = 1;

    /**
     * When "1", header lines on the receipt layouts are centred in half the usual width (16 or 24)
     * and sent with PrintDataBusiness.BYTE_COMMANDS[4]. The client name and the delivery address,
     * phone and contact lines drop their captions and go out with that same command.
     */
    private String printMode = "0";

    /**
     * Passed unchanged to BusiUtil.sleep between header blocks and after item rows, so it paces
     * how fast text reaches printDataBusiness.
     */
    String delay = "";

    /**
     * Builds and sends the whole document for one printWidth. Whatever the width, it then sends
     * three blank lines, records the printed state for bill types 1, 2, 9 and 14, sends a last
     * command and calls finish(). A width other than 58, 80, 808, 800, 880 or 881 prints no body
     * but still runs that tail. A JSONException from a required key or a malformed accountList
     * entry propagates to the caller after a partial print, skipping the printed mark and
     * finish(). Optional keys are read inside local try blocks that only log.
     */
    public void printBusiData(int printWidth) throws JSONException {

        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        LogUtil.d(BusiUtil.Log_Tag, "打印宽度为：" + printWidth);
        // Every header value is read once here so all layouts share it. Several of them, such as
        // ShouldPayAmt, RealPayAmt, TaxAmt, OtherFee and DeductAmt, are later sent verbatim, so
        // any caption they show must already be part of the JSON string.
        String ClientName = BusiUtil.getValue(printData3, "ClientName");
        LogUtil.d(BusiUtil.Log_Tag, "ClientName：" + ClientName);
        String BusiNo = BusiUtil.getValue(printData3, "BusiNo");
        String OrderDate = BusiUtil.getValue(printData3, "OrderDate");
        String BusiDate = BusiUtil.getValue(printData3, "BusiDate");
        String SaleId = BusiUtil.getValue(printData3, "SaleId");
        String AllCount = BusiUtil.getValue(printData3, "AllCount");
        String CreateUserName = BusiUtil.getValue(printData3, "CreateUserName");
        String CreateDate = BusiUtil.getValue(printData3, "CreateDate");
        String AllAmt = BusiUtil.getValue(printData3, "AllAmt");
        String saleType = BusiUtil.getValue(printData3, "SaleType");
        String SaleOrderNo = BusiUtil.getValue(printData3, "SaleOrderNo");
        String DiscountRate = BusiUtil.getValue(printData3, "DiscountRate");
        String TaxAmt = BusiUtil.getValue(printData3, "TaxAmt");
        String OtherFee = BusiUtil.getValue(printData3, "OtherFee");
        String FractionAmt = BusiUtil.getValue(printData3, "FractionAmt");
        // 获取核销金额
        String HxAmt = BusiUtil.getValue(this.printData3, "HxAmt");
        // ShouldPayAmt is printed on every layout. Only the 881 sale-order layout reshapes it,
        // stripping the full-width colon to build its Total Amount entry.
        String ShouldPayAmt = BusiUtil.getValue(this.printData3, "ShouldPayAmt");
        String RealPayAmt = BusiUtil.getValue(this.printData3, "RealPayAmt");
        String OperateUserName = BusiUtil.getValue(printData3, "OperateUserName");
        String Remark = BusiUtil.getValue(printData3, "Remark");

        // Adds the operator caption only when the value has no full-width colon, so a value that
        // already carries one is not labelled twice. For example "A01" becomes the looked-up
        // caption, "：" and "A01", while "X：A01" stays as it is. The caption lookup uses paperWidth
        // and billType.
        if (!OperateUserName.contains("：")) {
            // 经手人
            String prekey = PrintUtil.getPrintKey("经手人", String.valueOf(this.paperWidth), String.valueOf(this.billType));
            OperateUserName = prekey + "：" + OperateUserName;
        }
        String Header = BusiUtil.getValue(printData3, "Header");
        String BusiName = BusiUtil.getValue(printData3, "BusiName");
        // 线上订单
        if (busiMode == 2) {
            // Online-order mode overrides BusiName here, before any layout reads it; the 880 and
            // 881 layouts print fixed titles and never use BusiName.
            BusiName = "线上订单";
        }
        String AccountName = BusiUtil.getValue(printData3, "AccountName");
        // Stays null when AccountList is absent. getJSONArray throws JSONException if the key
        // holds something other than an array, and that leaves the method. A non-null list
        // replaces the single AccountName line on 58 mm and is passed to the 80 mm footer helpers.
        JSONArray accountList = null;
        if (printData3.has("AccountList")) {
            accountList = printData3.getJSONArray("AccountList");
        }
        String footer = BusiUtil.getValue(printData3, "Footer");
        String DeductAmt = BusiUtil.getValue(printData3, "DeductAmt");
        String OderAmt = BusiUtil.getValue(printData3, "OderAmt");
        String AllDebt = BusiUtil.getValue(printData3, "AllDebt");
        // Identifier sent with the printed mark at the end: the SaleId for most bills, replaced by
        // ExchangeId for exchange bills.
        String ExchangeId = SaleId;

        if ("14".equals(this.billType)) {// 换货单
            ExchangeId = BusiUtil.getValue(printData3, "ExchangeId");
        }

        boolean isOpenTax = false;// 是否开票

        // A missing or non-boolean IsOpenTax throws JSONException, which is caught so tax output
        // stays off; only an explicit true turns on tax columns and tax amount lines.
        try {
            isOpenTax = printData3.getBoolean("IsOpenTax");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Price column caption for the 58 mm headers; trimmed, it is also the caption key for the
        // 80 mm non-exchange header. The discounted caption is chosen only when detail discounts
        // are on and billType is 1, 2, 9 or 13. The trailing spaces separate it from the count
        // caption in the 58 mm header text.
        String PRICE;
        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
            if (this.billType.equals("1") || this.billType.equals("2") || this.billType.equals("9")
                            || this.billType.equals("13")) {
                PRICE = "折后单价    ";
            } else {
                PRICE = "单价    ";
            }
        } else {
            PRICE = "单价    ";
        }
        // Narrow layout. Lines are built for 32 columns, and each text line carries its own
        // newline. Output runs header, item sections, totals, payment, delivery and trade details,
        // print time and footer, then sendPrintEnd(printWidth).
        if (printWidth == 58) {// 打印宽度58mm
            // Header text may span several lines; each piece between newlines is centred
            // separately, in width 16 for printMode "1" and 32 otherwise.
            if (StringUtil.isStringNotEmpty(Header)) {// 打印单据头
                for (String str : Header.split("\n")) {
                    if (printMode.equals("1")) {
                        this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 32, false) + "\n");
                    }
                }
            }
            // 打印单据名称
            this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(BusiName, 32, false) + "\n");
            // The double rule and the pause close the title block before the client details start.
            this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
            BusiUtil.sleep(delay);

            // 打印客户名称
            if (printMode.equals("1")) {
                this.printDataBusiness.send(ClientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            } else {
                this.printDataBusiness.send(ClientName + "\n");
            }
            // SaleType and WarehouseName share one try, so a JSONException from either only logs
            // and printing continues. The warehouse line also needs a non-empty value, while
            // SaleType prints whenever its key exists.
            try {
                // 销售类别
                if (this.printData3.has("SaleType")) {
                    this.printDataBusiness.send(printData3.getString("SaleType") + "\n");
                }
                if (this.printData3.has("WarehouseName") && StringUtil.isStringNotEmpty(this.printData3.getString("WarehouseName"))) {
                    this.printDataBusiness.send(printData3.getString("WarehouseName") + "\n");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Bill type 13 leaves out the operator line here; every other type prints it with the
            // caption added above.
            if (!"13".equals(this.billType)) {
                this.printDataBusiness.send(OperateUserName + "\n");
            }
            this.printDataBusiness.send(BusiNo + "\n");
            // The branch name prints only for product type 2, only when BranchName is non-empty,
            // and never for bill types 1 and 14.
            if (!"1".equals(this.billType) && !"14".equals(this.billType)) {
                try {
                    if (BusiUtil.getProductType() == 2
                                    && this.printData3.has("BranchName") && StringUtil.isStringNotEmpty(this.printData3.getString("BranchName"))) {
                        String BranchName = BusiUtil.getValue(printData3, "BranchName");
                        this.printDataBusiness.send(BranchName + "\n");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // 打印关联单号
            if (this.printData3.has("RelatedNo")) {
                // RelatedNo prints whenever the key exists, so an empty value yields a blank line.
                try {
                    this.printDataBusiness.send(this.printData3.getString("RelatedNo") + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            BusiUtil.sleep(delay);

            // Only bill type 13 shows OrderDate; BusiDate below prints for any type when it is
            // non-empty.
            if ("13".equals(this.billType)) {
                this.printDataBusiness.send(OrderDate + "\n");
            }
            if (StringUtil.isStringNotEmpty(BusiDate)) {
                this.printDataBusiness.send(BusiDate + "\n");
            }
            boolean printBarCode;
            // The bracketed barcode prefix on item names defaults to on. A missing PrintBarCode
            // key or a non-boolean value both leave printBarCode true, so only an explicit false
            // turns it off.
            if (this.printData3.has("PrintBarCode")) {
                try {
                    printBarCode = printData3.getBoolean("PrintBarCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    printBarCode = true;
                }
            } else {
                printBarCode = true;
            }
            this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));

            if ("14".equals(this.billType)) {// 换货单
                // In preview-model mode the four exchange lists are taken from
                // PrintPreviewModelActivity, replacing what the static fields held. Because the
                // fields are static, the replacement persists after this call.
                if (getIntent().hasExtra("IsModel")) {
                    listData = PrintPreviewModelActivity.listData;
                    listDataTwo = PrintPreviewModelActivity.listDataTwo;
                    listDataThree = PrintPreviewModelActivity.listDataThree;
                    listDataFour = PrintPreviewModelActivity.listDataFour;
                }
                // 销售商品
                if (listData != null && listData.size() > 0) {
                    // Each exchange section prints its own caption line and exists only when its
                    // list has items; the price, count and unit captions follow the PRICE text
                    // chosen above.
                    this.printDataBusiness.send("销售商品   " + PRICE + "数量   单位 \n");
                    BusiUtil.sleep(delay);
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Object> map = listData.get(i);
                        // ProductName, ProductForm and BarCode are required keys: get() returns
                        // null for a missing key, and toString() then throws NullPointerException,
                        // which nothing catches.
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductId = map.get("BarCode").toString();
                        String barCodeForImage = ProductId;
                        // The barcode image and the barcode text can differ. BarCodeForImage, when
                        // present, feeds the image command, while BarCode stays the bracketed name
                        // prefix and the value passed along with that command.
                        if (map.containsKey("BarCodeForImage")) {
                            barCodeForImage = map.get("BarCodeForImage").toString();
                        }

                        if (StringUtil.isStringNotEmpty(barCodeForImage)) {// 打印商品条形码
                            // The two intent extras are fetched lazily and cached in fields. The
                            // null check means each is read at most once once it has a value.
                            if (extraField12 == null && this.getIntent().hasExtra("Field12")) {
                                extraField12 = this.getIntent().getStringExtra("Field12");
                            }
                            if (extraField13 == null && this.getIntent().hasExtra("Field13")) {
                                extraField13 = this.getIntent().getStringExtra("Field13");
                            }

                            boolean canPrintProdID = false;
                            // Whether a barcode image command is sent depends on the product type
                            // and one extra. Type 51 needs Field13 equal to "1", types 1 and 2
                            // need Field12 equal to "1", and no other product type gets one. For
                            // example, type 2 with Field12 "1" prints it even when Field13 is "0".
                            if (51 == BusiUtil.getProductType() && "1".equals(extraField13)) {
                                canPrintProdID = true;
                            } else if ((1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) && "1".equals(extraField12)) {
                                canPrintProdID = true;
                            }
                            if (canPrintProdID) {
                                // The command comes from PrintUtil.getBarcodeCmd for the current
                                // device name and is sent with the flag true and the item's
                                // BarCode text.
                                this.printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, printDataBusiness.getDeviceName()), true, ProductId);
                            }
                        }

                        // Product type 3 always prints without the property list, whatever the map
                        // holds.
                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        if (canPrint) {
                            // With canPrint on, the name gains "/ProductForm" and the property
                            // list. A list that already contains "/" is appended as it is;
                            // otherwise a "/" goes first. ProductName "Tea", ProductForm "500g"
                            // and list "Red" give "Tea/500g/Red", while list "/Red/L" gives
                            // "Tea/500g/Red/L". Empty parts add nothing.
                            if (PropertyList.contains("/")) {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                            } else {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                            }
                        }
                        // The bracketed barcode goes in front after the form and properties are
                        // appended, so "Tea/500g" with barcode 6901 becomes "【6901】Tea/500g".
                        if (printBarCode && StringUtil.isStringNotEmpty(ProductId)) {// 添加商品条形码打印
                            Proname = "【" + ProductId + "】" + Proname;
                        }
                        String SalePrice;
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            // Exchange rows use ExchangePrice. It is replaced by the discounted
                            // price key from SaleModifyDataAdapter only when detail discounts are
                            // on and the map has that key. Both are formatted to
                            // BaseActivity.MoneyDecimalDigits.
                            if (map.containsKey(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else {
                            SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        }
                        String SaleCount = map.get("SaleCount").toString();
                        // The count is reformatted to the account's count decimal digits only when
                        // IsDecimal is "1"; otherwise the raw SaleCount text prints.
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String Unitname = "";
                        // The unit name prefers ProductUnitName, falls back to UnitName, and is
                        // empty when neither key exists. On this layout an empty ProductUnitName
                        // still wins over UnitName.
                        if (map.containsKey("ProductUnitName")) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        // Line amounts on exchange bills come from ExchangeAmt, another required
                        // key.
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("ExchangeAmt").toString(), BaseActivity.MoneyDecimalDigits);

                        /* 打印商品 */
                        this.printDataBusiness.send(Proname + "\n");
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            // The lead-in before the price is one column wider when detail
                            // discounts are on, the same flag that picked the longer discounted
                            // caption. The price is centred in 12 columns, the count padded to 8
                            // and the unit to 5.
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStrToCenter(SalePrice, 12, true)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + "\n");
                        } else {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 7) + StringUtil.formatPrintStrToCenter(SalePrice, 12, true)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + "\n");
                        }

                        // Operator precedence matters here: && binds tighter than ||, so the first
                        // group reads flagB OR (PrintPCProductionDate present AND true). The cast
                        // to Boolean throws ClassCastException if that key holds a string.
                        // QPBRecords must be a JSONArray for the cast below, and empty QPBRecords
                        // text skips the block.
                        if ((flagB || printData3.has("PrintPCProductionDate") && (Boolean) printData3.get("PrintPCProductionDate"))
                                        && map.containsKey("QPBRecords") && map.get("QPBRecords") != null
                                        && StringUtil.isStringNotEmpty(map.get("QPBRecords").toString())) {
                            // 打印商品的生产日期和保质天数
                            JSONArray jacks = (JSONArray) map.get("QPBRecords");
                            // Each record prints one line, with the production date and shelf days
                            // padded to 16 columns each, 32 in all for this width.
                            int jacksLenth = jacks.length();
                            for (int j = 0; j < jacksLenth; j++) {
                                JSONObject jack = jacks.getJSONObject(j);
                                // 生产日期
                                String ProductionDate = BusiUtil.getValue(jack, "ProductionDate");
                                // 保质天数
                                String QPBDays = BusiUtil.getValue(jack, "QPBDays");
                                this.printDataBusiness.send(formatPrintStr(ProductionDate, 16) + formatPrintStr(QPBDays, 16) + "\n");
                            }
                        }
                        // Each item ends with its subtotal, a dashed rule and a pause, so the
                        // sleep runs once per item after its lines are sent.
                        this.printDataBusiness.send("小计金额" + StringUtil.formatPrintStr(" ", 13) + StringUtil.formatPrintStrToCenter(SaleAmt, 13, false) + "\n");
                        this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                        BusiUtil.sleep(delay);
                    }
                    // Section totals come from printData3 rather than from summing the rows.
                    // BusiAmt1 and ProductCount1 are read with getString outside any try, so a
                    // missing key throws JSONException out of printBusiData before the section
                    // rule is sent.
                    String BusiAmt1 = StringUtil.parseMoneyEdit(printData3.getString("BusiAmt1"), BaseActivity.MoneyDecimalDigits);
                    String ProductCount1 = StringUtil.doubleToStringForCount(StringUtil.strToDouble(this.printData3.getString("ProductCount1")),
                                    UserLoginInfo.getInstances().getCountDecimalDigits());
                    // The section count goes through getStockCount and is centred in 6 columns;
                    // the section amount is centred in 11 after a single space.
                    this.printDataBusiness.send("合计" + StringUtil.formatPrintStr("", 12) + StringUtil.formatPrintStrToCenter(StringUtil.getStockCount(ProductCount1), 6, true)
                                    + StringUtil.formatPrintStr(" ", 1) + StringUtil.formatPrintStrToCenter(BusiAmt1, 11, false) + "\n");
                    this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
                }
                // 退货商品
                if (listDataTwo != null && listDataTwo.size() > 0) {
                    // Returned items repeat the sold-items rules for listDataTwo. The same
                    // per-item steps are written out once per section, so a change to one
                    // section's rows must be repeated in the other three.
                    this.printDataBusiness.send("退货商品   " + PRICE + "数量   单位 \n");
                    BusiUtil.sleep(delay);
                    for (int i = 0; i < listDataTwo.size(); i++) {
                        // Rows here read the same required keys as the sold items (ProductName,
                        // ProductForm, BarCode, SaleCount, ExchangeAmt), because each is read with
                        // get().toString().
                        Map<String, Object> map = listDataTwo.get(i);
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductId = map.get("BarCode").toString();
                        String barCodeForImage = ProductId;
                        if (map.containsKey("BarCodeForImage")) {
                            barCodeForImage = map.get("BarCodeForImage").toString();
                        }
                        // The barcode image decision reuses the cached Field12/Field13 values and
                        // the product-type rules described for sold items.
                        if (StringUtil.isStringNotEmpty(barCodeForImage)) {// 打印商品条形码
                            if (extraField12 == null && this.getIntent().hasExtra("Field12")) {
                                extraField12 = this.getIntent().getStringExtra("Field12");
                            }
                            if (extraField13 == null && this.getIntent().hasExtra("Field13")) {
                                extraField13 = this.getIntent().getStringExtra("Field13");
                            }
                            boolean canPrintProdID = false;
                            if (51 == BusiUtil.getProductType() && "1".equals(extraField13)) {
                                canPrintProdID = true;
                            } else if ((1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) && "1".equals(extraField12)) {
                                canPrintProdID = true;
                            }

                            if (canPrintProdID) {
                                this.printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, this.printDataBusiness.getDeviceName()), true, ProductId);
                            }
                        }

                        // Returned item names follow the same canPrint and product-type-3 rules,
                        // so a returned line reads exactly like a sold line apart from its section
                        // caption.
                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        if (canPrint) {
                            if (PropertyList.contains("/")) {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                            } else {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                            }
                        }
                        if (printBarCode && StringUtil.isStringNotEmpty(ProductId)) {// 添加商品条形码打印
                            Proname = "【" + ProductId + "】" + Proname;
                        }
                        String SalePrice;
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            if (map.containsKey(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else {
                            SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        }
                        // The decimal count formatting applies per item, so one section can mix
                        // whole and decimal counts.
                        String SaleCount = map.get("SaleCount").toString();
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String Unitname = "";
                        if (map.containsKey("ProductUnitName")) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("ExchangeAmt").toString(), BaseActivity.MoneyDecimalDigits);

                        /* 打印商品 */
                        this.printDataBusiness.send(Proname + "\n");
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStrToCenter(SalePrice, 12, true)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + "\n");
                        } else {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 7) + StringUtil.formatPrintStrToCenter(SalePrice, 12, true)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + "\n");
                        }

                        // Batch dates print for returned items under the same flagB /
                        // PrintPCProductionDate switch; there is no bill-type test inside the
                        // exchange sections.
                        if ((flagB || printData3.has("PrintPCProductionDate") && (Boolean) printData3.get("PrintPCProductionDate"))
                                        && map.containsKey("QPBRecords") && map.get("QPBRecords") != null
                                        && StringUtil.isStringNotEmpty(map.get("QPBRecords").toString())) {
                            // 打印商品的生产日期和保质天数
                            JSONArray jacks = (JSONArray) map.get("QPBRecords");
                            int jacksLenth = jacks.length();
                            for (int j = 0; j < jacksLenth; j++) {
                                JSONObject jack = jacks.getJSONObject(j);
                                // 生产日期
                                String ProductionDate = BusiUtil.getValue(jack, "ProductionDate");
                                // 保质天数
                                String QPBDays = BusiUtil.getValue(jack, "QPBDays");
                                this.printDataBusiness.send(formatPrintStr(ProductionDate, 16) + formatPrintStr(QPBDays, 16) + "\n");
                            }
                        }
                        // Each returned item also gets its subtotal, rule and pause.
                        this.printDataBusiness.send("小计金额" + StringUtil.formatPrintStr(" ", 13) + StringUtil.formatPrintStrToCenter(SaleAmt, 13, false) + "\n");
                        this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                        BusiUtil.sleep(delay);
                    }
                    // Return totals use BusiAmt2 and ProductCount2; like the sold-items totals,
                    // they are required keys once listDataTwo has items.
                    String BusiAmt2 = StringUtil.parseMoneyEdit(printData3.getString("BusiAmt2"), BaseActivity.MoneyDecimalDigits);
                    String ProductCount2 = StringUtil.doubleToStringForCount(StringUtil.strToDouble(printData3.getString("ProductCount2")),
                                    UserLoginInfo.getInstances().getCountDecimalDigits());
                    this.printDataBusiness.send("合计" + StringUtil.formatPrintStr("", 12) + StringUtil.formatPrintStrToCenter(StringUtil.getStockCount(ProductCount2), 6, true)
                                    + StringUtil.formatPrintStr(" ", 1) + StringUtil.formatPrintStrToCenter(BusiAmt2, 11, false) + "\n");
                    this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
                }
                // 换出商品
                if (listDataThree != null && listDataThree.size() > 0) {
                    // Exchange-out rows come from listDataThree and follow the same per-item
                    // rules; their totals come from ProductCount3 and BusiAmt3.
                    this.printDataBusiness.send("换出商品   " + PRICE + "数量   单位 \n");
                    BusiUtil.sleep(delay);
                    for (int i = 0; i < listDataThree.size(); i++) {
                        // A missing required key in any exchange-out map throws
                        // NullPointerException and ends the print before the printed mark.
                        Map<String, Object> map = listDataThree.get(i);
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductId = map.get("BarCode").toString();
                        String barCodeForImage = ProductId;
                        if (map.containsKey("BarCodeForImage")) {
                            barCodeForImage = map.get("BarCodeForImage").toString();
                        }
                        // The image barcode for exchange-out items uses the same product-type and
                        // extra checks as the other sections.
                        if (StringUtil.isStringNotEmpty(barCodeForImage)) {// 打印商品条形码
                            if (extraField12 == null && this.getIntent().hasExtra("Field12")) {
                                extraField12 = this.getIntent().getStringExtra("Field12");
                            }
                            if (extraField13 == null && this.getIntent().hasExtra("Field13")) {
                                extraField13 = this.getIntent().getStringExtra("Field13");
                            }
                            boolean canPrintProdID = false;
                            if (51 == BusiUtil.getProductType() && "1".equals(extraField13)) {
                                canPrintProdID = true;
                            } else if ((1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) && "1".equals(extraField12)) {
                                canPrintProdID = true;
                            }

                            if (canPrintProdID) {
                                this.printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, this.printDataBusiness.getDeviceName()), true, ProductId);
                            }
                        }

                        // Property and form handling for exchange-out items again depends on
                        // canPrint and product type 3.
                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        if (canPrint) {
                            if (PropertyList.contains("/")) {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                            } else {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                            }
                        }
                        if (printBarCode && StringUtil.isStringNotEmpty(ProductId)) {// 添加商品条形码打印
                            Proname = "【" + ProductId + "】" + Proname;
                        }
                        String SalePrice;
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            if (map.containsKey(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else {
                            SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        }
                        // SaleCount is printed as stored unless IsDecimal is "1".
                        String SaleCount = map.get("SaleCount").toString();
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }

                        String Unitname = "";
                        if (map.containsKey("ProductUnitName")) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        // The exchange-out amount comes from ExchangeAmt, like the other exchange
                        // sections.
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("ExchangeAmt").toString(), BaseActivity.MoneyDecimalDigits);

                        /* 打印商品 */
                        this.printDataBusiness.send(Proname + "\n");
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStrToCenter(SalePrice, 12, true)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + "\n");
                        } else {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 7) + StringUtil.formatPrintStrToCenter(SalePrice, 12, true)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + "\n");
                        }

                        // Batch lines for exchange-out items use the 16 + 16 column split.
                        if ((flagB || printData3.has("PrintPCProductionDate") && (Boolean) printData3.get("PrintPCProductionDate"))
                                        && map.containsKey("QPBRecords") && map.get("QPBRecords") != null
                                        && StringUtil.isStringNotEmpty(map.get("QPBRecords").toString())) {
                            // 打印商品的生产日期和保质天数
                            JSONArray jacks = (JSONArray) map.get("QPBRecords");
                            int jacksLenth = jacks.length();
                            for (int j = 0; j < jacksLenth; j++) {
                                JSONObject jack = jacks.getJSONObject(j);
                                // 生产日期
                                String ProductionDate = BusiUtil.getValue(jack, "ProductionDate");
                                // 保质天数
                                String QPBDays = BusiUtil.getValue(jack, "QPBDays");
                                this.printDataBusiness.send(formatPrintStr(ProductionDate, 16) + formatPrintStr(QPBDays, 16) + "\n");
                            }
                        }

                        // The subtotal line reuses the caption and the 13 + 13 field widths of the
                        // other sections.
                        this.printDataBusiness.send("小计金额" + StringUtil.formatPrintStr(" ", 13) + StringUtil.formatPrintStrToCenter(SaleAmt, 13, false) + "\n");

                        this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));

                        BusiUtil.sleep(delay);
                    }
                    // Exchange-out totals read BusiAmt3 and ProductCount3 with getString outside a
                    // try, so both must exist when listDataThree has items.
                    String BusiAmt3 = StringUtil.parseMoneyEdit(printData3.getString("BusiAmt3"), BaseActivity.MoneyDecimalDigits);
                    String ProductCount3 = StringUtil.doubleToStringForCount(StringUtil.strToDouble(printData3.getString("ProductCount3")),
                                    UserLoginInfo.getInstances().getCountDecimalDigits());

                    this.printDataBusiness.send("合计" + StringUtil.formatPrintStr("", 12) + StringUtil.formatPrintStrToCenter(StringUtil.getStockCount(ProductCount3), 6, true)
                                    + StringUtil.formatPrintStr(" ", 1) + StringUtil.formatPrintStrToCenter(BusiAmt3, 11, false) + "\n");
                    this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
                }
                // 换入商品
                if (listDataFour != null && listDataFour.size() > 0) {
                    // Exchange-in rows come from listDataFour. The section comes last, after sold,
                    // returned and exchange-out items.
                    this.printDataBusiness.send("换入商品   " + PRICE + "数量   单位 \n");
                    BusiUtil.sleep(delay);
                    for (int i = 0; i < listDataFour.size(); i++) {
                        // Maps in listDataFour need the same keys as the other exchange lists.
                        Map<String, Object> map = listDataFour.get(i);
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductId = map.get("BarCode").toString();
                        String barCodeForImage = ProductId;
                        if (map.containsKey("BarCodeForImage")) {
                            barCodeForImage = map.get("BarCodeForImage").toString();
                        }
                        // Barcode images for exchange-in items follow the shared product-type
                        // rules.
                        if (StringUtil.isStringNotEmpty(barCodeForImage)) {// 打印商品条形码
                            if (extraField12 == null && this.getIntent().hasExtra("Field12")) {
                                extraField12 = this.getIntent().getStringExtra("Field12");
                            }
                            if (extraField13 == null && this.getIntent().hasExtra("Field13")) {
                                extraField13 = this.getIntent().getStringExtra("Field13");
                            }
                            boolean canPrintProdID = false;
                            if (51 == BusiUtil.getProductType() && "1".equals(extraField13)) {
                                canPrintProdID = true;
                            } else if ((1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) && "1".equals(extraField12)) {
                                canPrintProdID = true;
                            }
                            if (canPrintProdID) {
                                this.printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, this.printDataBusiness.getDeviceName()), true, ProductId);
                            }
                        }

                        // Exchange-in item names are composed with the same slash rules as the
                        // other sections.
                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        if (canPrint) {
                            if (PropertyList.contains("/")) {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                            } else {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                            }
                        }
                        if (printBarCode && StringUtil.isStringNotEmpty(ProductId)) {// 添加商品条形码打印
                            Proname = "【" + ProductId + "】" + Proname;
                        }
                        String SalePrice;
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            if (map.containsKey(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else {
                            SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        }
                        // The count formatting matches the other exchange sections.
                        String SaleCount = map.get("SaleCount").toString();
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String Unitname = "";
                        if (map.containsKey("ProductUnitName")) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        // The exchange-in amount is taken from ExchangeAmt.
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("ExchangeAmt").toString(), BaseActivity.MoneyDecimalDigits);

                        /* 打印商品 */
                        this.printDataBusiness.send(Proname + "\n");
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStrToCenter(SalePrice, 12, true)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + "\n");
                        } else {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 7) + StringUtil.formatPrintStrToCenter(SalePrice, 12, true)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + "\n");
                        }

                        // Batch records for exchange-in items print under the same switch as the
                        // other sections.
                        if ((flagB || printData3.has("PrintPCProductionDate") && (Boolean) printData3.get("PrintPCProductionDate"))
                                        && map.containsKey("QPBRecords") && map.get("QPBRecords") != null
                                        && StringUtil.isStringNotEmpty(map.get("QPBRecords").toString())) {
                            // 打印商品的生产日期和保质天数
                            JSONArray jacks = (JSONArray) map.get("QPBRecords");
                            int jacksLenth = jacks.length();
                            for (int j = 0; j < jacksLenth; j++) {
                                JSONObject jack = jacks.getJSONObject(j);
                                // 生产日期
                                String ProductionDate = BusiUtil.getValue(jack, "ProductionDate");
                                // 保质天数
                                String QPBDays = BusiUtil.getValue(jack, "QPBDays");
                                this.printDataBusiness.send(formatPrintStr(ProductionDate, 16) + formatPrintStr(QPBDays, 16) + "\n");
                            }
                        }

                        // Each exchange-in item closes with its subtotal, rule and pause.
                        this.printDataBusiness.send("小计金额" + StringUtil.formatPrintStr(" ", 13) + StringUtil.formatPrintStrToCenter(SaleAmt, 13, false) + "\n");
                        this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                        BusiUtil.sleep(delay);
                    }
                    // Exchange-in totals require BusiAmt4 and ProductCount4.
                    String BusiAmt4 = StringUtil.parseMoneyEdit(printData3.getString("BusiAmt4"), BaseActivity.MoneyDecimalDigits);
                    String ProductCount4 = StringUtil.doubleToStringForCount(StringUtil.strToDouble(printData3.getString("ProductCount4")),
                                    UserLoginInfo.getInstances().getCountDecimalDigits());

                    this.printDataBusiness.send("合计" + StringUtil.formatPrintStr("", 12) + StringUtil.formatPrintStrToCenter(StringUtil.getStockCount(ProductCount4), 6, true)
                                    + StringUtil.formatPrintStr(" ", 1) + StringUtil.formatPrintStrToCenter(BusiAmt4, 11, false) + "\n");
                    this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
                }

                // The overall exchange total follows all four sections. A preview-model print
                // sends BusiAmt exactly as stored, while a normal print money-formats it and puts
                // the total caption and a full-width colon in front.
                String BusiAmt;
                if (getIntent().hasExtra("IsModel")) {
                    BusiAmt = this.printData3.getString("BusiAmt");
                } else {
                    BusiAmt = "合计：" + StringUtil.parseMoneyEdit(this.printData3.getString("BusiAmt"), BaseActivity.MoneyDecimalDigits);
                }
                this.printDataBusiness.send(BusiAmt + "\n");

            } else {
                // Non-exchange bills swap in only listData in preview-model mode; the other three
                // lists are not touched.
                if (getIntent().hasExtra("IsModel")) {
                    listData = PrintPreviewModelActivity.listData;
                }
                // The column caption is sent even when listData is null; in that case the output
                // goes straight to the totals built from AllCount and AllAmt.
                this.printDataBusiness.send("商品     " + PRICE + "数量   单位 \n");
                BusiUtil.sleep(delay);
                if (listData != null) {
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Object> map = listData.get(i);
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductId = map.get("BarCode").toString();
                        String barCodeForImage = ProductId;
                        if (map.containsKey("BarCodeForImage")) {
                            barCodeForImage = map.get("BarCodeForImage").toString();
                        }
                        // Barcode images on this path require bill type 1. Inside the 58 mm branch
                        // the width test always passes, and the same condition is reused on the
                        // wider branch.
                        if ("1".equals(this.billType) && (58 == printWidth || 80 == printWidth || 808 == printWidth)
                                        && StringUtil.isStringNotEmpty(barCodeForImage)) {// 打印商品条形码
                            if (extraField12 == null && this.getIntent().hasExtra("Field12")) {
                                extraField12 = this.getIntent().getStringExtra("Field12");
                            }
                            if (extraField13 == null && this.getIntent().hasExtra("Field13")) {
                                extraField13 = this.getIntent().getStringExtra("Field13");
                            }
                            boolean canPrintProdID = false;
                            if (51 == BusiUtil.getProductType() && "1".equals(extraField13)) {
                                canPrintProdID = true;
                            } else if ((1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) && "1".equals(extraField12)) {
                                canPrintProdID = true;
                            }
                            if (canPrintProdID) {
                                this.printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, this.printDataBusiness.getDeviceName()), true, ProductId);
                            }
                        }

                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        if (canPrint) {
                            if (PropertyList.contains("/")) {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                            } else {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                            }
                        }
                        if (printBarCode && StringUtil.isStringNotEmpty(ProductId)) {// 添加商品条形码打印
                            Proname = "【" + ProductId + "】" + Proname;
                        }

                        String SalePrice;
                        // Price choice for bill type 13: with detail discounts on, the discounted
                        // price key is read without a containsKey check, so a missing key throws
                        // NullPointerException. Otherwise PTPrice is used when PTId is non-null
                        // and non-empty and PTPrice exists, and SalePrice in every other case.
                        if ("13".equals(this.billType)) {
                            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else if (map.containsKey("PTId") && map.get("PTId") != null && StringUtil.isStringNotEmpty(map.get("PTId").toString())
                                            && map.containsKey("PTPrice")) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("PTPrice").toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()
                                        && (this.billType.equals("1") || this.billType.equals("2") || this.billType.equals("9"))) {
                            // For bill types 1, 2 and 9 with discounts on, the discounted price is
                            // used when present and SalePrice otherwise; all remaining cases print
                            // SalePrice.
                            if (map.containsKey(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else {
                            SalePrice = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        }

                        String SaleCount = map.get("SaleCount").toString();
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String Unitname = "";
                        if (map.containsKey("ProductUnitName")) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        // Non-exchange rows take the line amount from SaleAmt instead of
                        // ExchangeAmt.
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("SaleAmt").toString(), BaseActivity.MoneyDecimalDigits);

                        /* 打印商品 */
                        this.printDataBusiness.send(Proname + "\n");
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStrToCenter(SalePrice, 12, true)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + "\n");
                        } else {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 7) + StringUtil.formatPrintStrToCenter(SalePrice, 12, true)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + "\n");
                        }
                        // Unlike the exchange sections, batch dates here also require bill type 1
                        // or 14, on top of the flagB / PrintPCProductionDate switch and a
                        // non-empty QPBRecords array.
                        if (("1".equals(this.billType) || "14".equals(this.billType))
                                        && (flagB || printData3.has("PrintPCProductionDate") && (Boolean) printData3.get("PrintPCProductionDate"))
                                        && map.containsKey("QPBRecords") && map.get("QPBRecords") != null
                                        && StringUtil.isStringNotEmpty(map.get("QPBRecords").toString())) {
                            // 打印商品的生产日期和保质天数
                            JSONArray jacks = (JSONArray) map.get("QPBRecords");
                            int jacksLenth = jacks.length();
                            for (int j = 0; j < jacksLenth; j++) {
                                JSONObject jack = jacks.getJSONObject(j);
                                // 生产日期
                                String ProductionDate = BusiUtil.getValue(jack, "ProductionDate");
                                // 保质天数
                                String QPBDays = BusiUtil.getValue(jack, "QPBDays");
                                this.printDataBusiness.send(formatPrintStr(ProductionDate, 16) + formatPrintStr(QPBDays, 16) + "\n");
                            }
                        }
                        // Non-exchange items have no dashed rule between them; only the subtotal
                        // and the pause follow each item.
                        this.printDataBusiness.send("小计金额" + StringUtil.formatPrintStr(" ", 13) + StringUtil.formatPrintStrToCenter(SaleAmt, 13, false) + "\n");
                        BusiUtil.sleep(delay);
                    }
                }
                // A single double rule and the bill-level totals close the item list, using
                // AllCount through getStockCount and AllAmt as read from printData3.
                this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
                this.printDataBusiness.send("合计" + StringUtil.formatPrintStr("", 12) + StringUtil.formatPrintStrToCenter(StringUtil.getStockCount(AllCount), 6, true)
                                + StringUtil.formatPrintStr(" ", 1) + StringUtil.formatPrintStrToCenter(AllAmt, 11, false) + "\n");
            }
            // Summary lines of three characters or fewer count as empty: a DiscountRate such as
            // "0.0" (length 3) is skipped, while a longer labelled string prints. TaxAmt,
            // RedPacket and FractionAmt use the same length test.
            if (this.printData3.has("DiscountRate") && DiscountRate.length() > 3) {
                try {
                    this.printDataBusiness.send(this.printData3.getString("DiscountRate") + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The tax amount needs IsOpenTax true as well as the length test; has() guards the
            // getString in the condition.
            if (isOpenTax && this.printData3.has("TaxAmt") && this.printData3.getString("TaxAmt").length() > 3) {
                this.printDataBusiness.send(TaxAmt + "\n");
            }
            try {
                // RedPacket is never printed for sale orders (billType "9") on this layout.
                if (!"9".equals(this.billType) && this.printData3.has("RedPacket") && this.printData3.getString("RedPacket").length() > 3) {
                    this.printDataBusiness.send(this.printData3.getString("RedPacket") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // OtherFee has no length test; it prints whenever the key exists.
            if (this.printData3.has("OtherFee")) {
                this.printDataBusiness.send(OtherFee + "\n");
            }
            if (this.printData3.has("FractionAmt") && FractionAmt.length() > 3) {
                this.printDataBusiness.send(FractionAmt + "\n");
            }
            BusiUtil.sleep(delay);
            // ShouldPayAmt always prints, then OderAmt for non-order bills and DeductAmt, each
            // only when non-empty.
            this.printDataBusiness.send(ShouldPayAmt + "\n");
            if (StringUtil.isStringNotEmpty(OderAmt) && !"9".equals(this.billType)) {
                this.printDataBusiness.send(OderAmt + "\n");
            }
            if (StringUtil.isStringNotEmpty(DeductAmt)) {
                this.printDataBusiness.send(DeductAmt + "\n");
            }
            // With a non-empty account list, each entry prints its AccountName and AccountAmt on
            // separate lines; getString throws for an entry missing either key, and that ends the
            // method. An empty array is handled like no list, which prints the single AccountName
            // line when it is non-empty.
            if (accountList != null && accountList.length() != 0) {
                int accountCount = accountList.length();
                for (int i = 0; i < accountCount; i++) {
                    this.printDataBusiness.send(accountList.getJSONObject(i).getString("AccountName") + "\n");
                    this.printDataBusiness.send(accountList.getJSONObject(i).getString("AccountAmt") + "\n");
                }
            } else {
                if (this.printData3.has("AccountName") && StringUtil.isStringNotEmpty(this.printData3.getString("AccountName"))) {
                    this.printDataBusiness.send(this.printData3.getString("AccountName") + "\n");
                }
                if ("9".equals(this.billType)) {
                    // For sale orders without an account list, OderAmt, skipped earlier for type
                    // 9, prints here when balanceData is null or its Deposit is not zero; a zero
                    // Deposit suppresses it.
                    if (balanceData == null || StringUtil.strToDouble(BusiUtil.getValue(balanceData, "Deposit")).doubleValue() != 0.0) {
                        this.printDataBusiness.send(OderAmt + "\n");
                    }
                }
            }
            // RealPayAmt prints only when non-empty. PayType below needs more than two characters
            // and is suppressed for sale orders.
            if (StringUtil.isStringNotEmpty(RealPayAmt)) {
                this.printDataBusiness.send(RealPayAmt + "\n");
            }
            if (!"9".equals(this.billType) && this.printData3.has("PayType")
                            && StringUtil.isStringNotEmpty(BusiUtil.getValue(this.printData3, "PayType"))
                            && this.printData3.getString("PayType").length() > 2) {
                try {
                    this.printDataBusiness.send(this.printData3.getString("PayType") + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Preview-model prints send ThisReceivables as stored. Normal prints add the
            // current-debt caption and print only when the value parses to a non-zero number, so
            // "0" or "0.00" produce no line.
            if (getIntent().hasExtra("IsModel")) {
                if (this.printData3.has("ThisReceivables")) {
                    try {
                        this.printDataBusiness.send(this.printData3.getString("ThisReceivables") + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    if (this.printData3.has("ThisReceivables")
                                    && StringUtil.strToDouble(this.printData3.getString("ThisReceivables")).doubleValue() != 0.0) {
                        this.printDataBusiness.send("本单欠款：" + this.printData3.getString("ThisReceivables") + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // AllDebt and Remark print whenever their keys exist, even when empty. Each sits in
            // its own try, so a bad value only logs.
            if (this.printData3.has("AllDebt")) {
                try {
                    this.printDataBusiness.send(this.printData3.getString("AllDebt") + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (this.printData3.has("Remark")) {
                try {
                    this.printDataBusiness.send(this.printData3.getString("Remark") + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The logistics number and company appear only on bill types 1, 13 and 14. Their
            // captions are looked up with the actual printWidth and a fixed bill type "1", and
            // replaceNullStr cleans the values.
            if (this.billType.equals("14") || this.billType.equals("1") || this.billType.equals("13")) {
                if (this.printData3.has("LogisticsCode")) {
                    try {
                        this.printDataBusiness.send(PrintUtil.getPrintKey("物流单号", StringUtil.intToString(printWidth), "1")
                                        + "：" + StringUtil.replaceNullStr(this.printData3.getString("LogisticsCode")) + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (this.printData3.has("LogisticsCompany")) {
                    try {
                        this.printDataBusiness.send(PrintUtil.getPrintKey("物流公司", StringUtil.intToString(printWidth), "1")
                                        + "：" + StringUtil.replaceNullStr(this.printData3.getString("LogisticsCompany")) + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The delivery date always carries its caption. The address, phone and contact below
            // drop the caption in printMode "1" and are sent with BYTE_COMMANDS[4] instead.
            if (this.printData3.has("SendDate")) {
                try {
                    this.printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(printWidth), "1")
                                    + "：" + StringUtil.replaceNullStr(this.printData3.getString("SendDate")) + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The address is read once into a local, then sent in one of the two forms depending
            // on printMode.
            if (this.printData3.has("SendAddress")) {
                try {
                    String SendAddress = this.printData3.getString("SendAddress");
                    if (printMode.equals("1")) {
                        this.printDataBusiness.send(StringUtil.replaceNullStr(SendAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        this.printDataBusiness.send(PrintUtil.getPrintKey("送货地址", StringUtil.intToString(printWidth), "1")
                                        + "：" + StringUtil.replaceNullStr(SendAddress) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (this.printData3.has("SendTel")) {
                try {
                    if (printMode.equals("1")) {
                        this.printDataBusiness.send(StringUtil.replaceNullStr(this.printData3.getString("SendTel")) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        this.printDataBusiness.send(PrintUtil.getPrintKey("联系电话", StringUtil.intToString(printWidth), "1")
                                        + "：" + StringUtil.replaceNullStr(this.printData3.getString("SendTel")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (this.printData3.has("SendLink")) {
                try {
                    if (printMode.equals("1")) {
                        this.printDataBusiness.send(StringUtil.replaceNullStr(this.printData3.getString("SendLink")) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        this.printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(printWidth), "1")
                                        + "：" + StringUtil.replaceNullStr(this.printData3.getString("SendLink")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Payment and refund details each print only when the key exists and the value is
            // non-empty. Each has its own try, so one bad key does not stop the others.
            try {
                if (this.printData3.has("TradeTime") && StringUtil.isStringNotEmpty(this.printData3.getString("TradeTime"))) {
                    this.printDataBusiness.send("收款时间: " + this.printData3.getString("TradeTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (this.printData3.has("TradeNo") && StringUtil.isStringNotEmpty(this.printData3.getString("TradeNo"))) {
                    this.printDataBusiness.send("收款流水号: " + this.printData3.getString("TradeNo") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (this.printData3.has("RefundTime") && StringUtil.isStringNotEmpty(this.printData3.getString("RefundTime"))) {
                    this.printDataBusiness.send("退款时间: " + this.printData3.getString("RefundTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (this.printData3.has("RefundNo") && StringUtil.isStringNotEmpty(this.printData3.getString("RefundNo"))) {
                    this.printDataBusiness.send("退款流水号: " + this.printData3.getString("RefundNo") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A blank line, the print timestamp in the device's default locale and another blank
            // line come before the footer; the time is taken when the line is built, not from the
            // bill.
            this.printDataBusiness.send(" \n");
            Date date = new Date();
            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
            this.printDataBusiness.send("打印时间： " + currentDate + "\n");
            this.printDataBusiness.send(" \n");
            // Footer text is split on newlines, and each line is centred in 32 columns regardless
            // of printMode.
            if (StringUtil.isStringNotEmpty(footer)) {
                for (String str : footer.split("\n")) {
                    this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 32, false) + "\n");
                }
            }
            // The narrow body ends with sendPrintEnd; the shared tail after the width branches
            // then adds blank lines, the printed mark and the last command.
            this.printDataBusiness.sendPrintEnd(printWidth);

        } else if (printWidth == 80 || printWidth == 808) {// 打印宽度80mm

            // Wider layout for 80 or 808. Text lines use 48 columns, or 24 for headers in
            // printMode "1", and item captions come from PrintUtil.getPrintKey, so their wording
            // depends on paperWidth and billType.
            if (StringUtil.isStringNotEmpty(Header)) {// 打印单据头
                for (String str : Header.split("\n")) {
                    if (printMode.equals("1")) {
                        this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 48, false) + "\n");
                    }
                }
            }
            // 打印单据名称
            this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(BusiName, 48, false) + "\n");
            // The 48-column double rule and a pause separate the title from the client block.
            this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
            BusiUtil.sleep(delay);
            // Sale orders and bill type 13 pass the client, operator and number block to
            // printSaleOrderHeader or printHeaderWithOrderDate with the values read above; every
            // other type builds it inline below.
            if ("9".equals(this.billType)) {
                printSaleOrderHeader(OperateUserName, BusiDate, BusiNo);
            } else if ("13".equals(this.billType)) {
                printHeaderWithOrderDate(OperateUserName, OrderDate, BusiDate, BusiNo, saleType);
            } else {
                if (printMode.equals("1")) {
                    this.printDataBusiness.send(ClientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    // Without printMode "1" the client name is sent without a newline, and the
                    // separate newline below ends it. In printMode "1" the name already ends in a
                    // newline, so the extra one leaves a blank line.
                    this.printDataBusiness.send(ClientName);
                }
                this.printDataBusiness.send("\n");
                // 销售类别和仓库打印在同一行
                String saleTypeLine = "";
                // SaleType is padded to 26 columns so WarehouseName starts at a fixed position on
                // the same line: "Retail" and "North" give "Retail" padded to 26 and then "North".
                // If only WarehouseName exists it starts at column 0, and if neither exists
                // nothing prints.
                if (this.printData3.has("SaleType")) {
                    try {
                        saleTypeLine = formatPrintStr(this.printData3.getString("SaleType"), 26);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (this.printData3.has("WarehouseName")) {
                    try {
                        saleTypeLine = saleTypeLine + this.printData3.getString("WarehouseName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtil.isStringNotEmpty(saleTypeLine)) {
                    this.printDataBusiness.send(saleTypeLine + "\n");
                }
                this.printDataBusiness.send(OperateUserName + "\n");
                // The bill number and business date share one line, with the number padded to 26
                // columns.
                this.printDataBusiness.send(StringUtil.formatPrintStr(BusiNo, 26) + BusiDate + "\n");
                if (this.printData3.has("RelatedNo")) {
                    try {
                        this.printDataBusiness.send(this.printData3.getString("RelatedNo") + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            BusiUtil.sleep(delay);
            this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
            boolean printProductForm;
            // printProductForm plays the role that canPrint plays on 58 mm. A missing or
            // non-boolean PrintProductForm keeps it true, and false prints bare product names
            // without form or properties.
            if (this.printData3.has("PrintProductForm")) {
                try {
                    printProductForm = this.printData3.getBoolean("PrintProductForm");
                } catch (JSONException e) {
                    e.printStackTrace();
                    printProductForm = true;
                }
            } else {
                printProductForm = true;
            }
            boolean printBarCode;
            // The barcode-prefix switch is read again for this width, with the same true default.
            if (this.printData3.has("PrintBarCode")) {
                try {
                    printBarCode = this.printData3.getBoolean("PrintBarCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    printBarCode = true;
                }
            } else {
                printBarCode = true;
            }
            if ("14".equals(this.billType)) {// 换货单
                // Preview-model exchange prints take all four lists from
                // PrintPreviewModelActivity, as on 58 mm.
                if (getIntent().hasExtra("IsModel")) {
                    listData = PrintPreviewModelActivity.listData;
                    listDataTwo = PrintPreviewModelActivity.listDataTwo;
                    listDataThree = PrintPreviewModelActivity.listDataThree;
                    listDataFour = PrintPreviewModelActivity.listDataFour;
                }
                // 销售商品
                if (listData != null && listData.size() > 0) {
                    // With tax on, the unit column shrinks from 8 to 6 to make room for a 6-wide
                    // tax-rate column before the amount caption.
                    if (isOpenTax) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("销售商品", "" + this.paperWidth, this.billType), 10)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", "" + this.paperWidth, this.billType), 6)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", "" + this.paperWidth, this.billType), 6)
                                        + PrintUtil.getPrintKey("金额", "" + this.paperWidth, this.billType) + "\n");
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("销售商品", "" + this.paperWidth, this.billType), 10)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", "" + this.paperWidth, this.billType), 8)
                                        + PrintUtil.getPrintKey("金额", "" + this.paperWidth, this.billType) + "\n");
                    }
                    // Each sold item takes two lines: the composed name, then price, count, unit,
                    // optional tax rate and amount.
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Object> map = listData.get(i);
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductId = map.get("BarCode").toString();
                        String barCodeForImage = ProductId;
                        if (map.containsKey("BarCodeForImage")) {
                            barCodeForImage = map.get("BarCodeForImage").toString();
                        }
                        if (StringUtil.isStringNotEmpty(barCodeForImage)) {// 打印商品条形码
                            if (extraField12 == null && this.getIntent().hasExtra("Field12")) {
                                extraField12 = this.getIntent().getStringExtra("Field12");
                            }
                            if (extraField13 == null && this.getIntent().hasExtra("Field13")) {
                                extraField13 = this.getIntent().getStringExtra("Field13");
                            }
                            boolean canPrintProdID = false;
                            if (51 == BusiUtil.getProductType() && "1".equals(extraField13)) {
                                canPrintProdID = true;
                            } else if ((1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) && "1".equals(extraField12)) {
                                canPrintProdID = true;
                            }
                            if (canPrintProdID) {
                                this.printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, this.printDataBusiness.getDeviceName()), true, ProductId);
                            }
                        }
                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        // On this width the form and properties are appended according to
                        // printProductForm rather than canPrint.
                        if (printProductForm) {
                            if (PropertyList.contains("/")) {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                            } else {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                            }
                        }
                        if (printBarCode && StringUtil.isStringNotEmpty(ProductId)) {// 添加商品条形码打印
                            Proname = "【" + ProductId + "】" + Proname;
                        }
                        String SalePrice;
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            if (map.containsKey(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else {
                            SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        }
                        String SaleCount = map.get("SaleCount").toString();
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String Unitname = "";
                        // ProductUnitName wins only when it is non-empty; an empty one falls back
                        // to UnitName, unlike the 58 mm rows.
                        if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        String TaxRate = "0";
                        // TaxRate is a required key, since toString on a missing key throws; an
                        // empty value becomes "0".
                        if (StringUtil.isStringNotEmpty(map.get("TaxRate").toString())) {
                            TaxRate = map.get("TaxRate").toString();
                        }
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("ExchangeAmt").toString(), BaseActivity.MoneyDecimalDigits);
                        this.printDataBusiness.send(Proname + "\n");
                        if (isOpenTax) {
                            // In tax mode a percent sign is added only when missing, so "13"
                            // prints as "13%" and "13%" stays unchanged.
                            if (TaxRate.indexOf("%") <= -1) {
                                TaxRate = TaxRate + "%";
                            }
                            // Tax rows use an 8-column lead-in, price 11, count 8, unit 5, a
                            // space, tax 6, then the amount unpadded at the end. Without tax the
                            // unit widens to 7 and the amount follows it directly.
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStr(SalePrice, 11)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + " "
                                            + StringUtil.formatPrintStr(TaxRate, 6) + SaleAmt + "\n");
                        } else {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStr(SalePrice, 11)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 7) + SaleAmt + "\n");
                        }
                        if ((flagB || printData3.has("PrintPCProductionDate") && (Boolean) printData3.get("PrintPCProductionDate"))
                                        && map.containsKey("QPBRecords") && map.get("QPBRecords") != null
                                        && StringUtil.isStringNotEmpty(map.get("QPBRecords").toString())) {
                            // 打印商品的生产日期和保质天数
                            JSONArray jacks = (JSONArray) map.get("QPBRecords");
                            int jacksLenth = jacks.length();
                            for (int j = 0; j < jacksLenth; j++) {
                                JSONObject jack = jacks.getJSONObject(j);
                                String ProductionDate = BusiUtil.getValue(jack, "ProductionDate");
                                String QPBDays = BusiUtil.getValue(jack, "QPBDays");
                                // Batch lines split 48 columns into two 24-column halves for the
                                // production date and shelf days.
                                this.printDataBusiness.send(formatPrintStr(ProductionDate, 24) + formatPrintStr(QPBDays, 24) + "\n");
                            }
                        }
                        // On this width the pause comes before the dashed rule, and every item,
                        // the last included, is followed by a rule before the section total.
                        BusiUtil.sleep(delay);
                        this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                    }
                    // BusiAmt1 and ProductCount1 are required here too; missing keys throw
                    // JSONException out of the method.
                    String BusiAmt1 = StringUtil.parseMoneyEdit(this.printData3.getString("BusiAmt1"), BaseActivity.MoneyDecimalDigits);
                    String ProductCount1 = StringUtil.doubleToStringForCount(StringUtil.strToDouble(this.printData3.getString("ProductCount1")),
                                    UserLoginInfo.getInstances().getCountDecimalDigits());
                    if (isOpenTax) {
                        // Both total variants put 32 columns of caption field and padding around
                        // the count, so the amount starts at the same place: with tax the caption
                        // is padded to 16 plus 8 + 8, without tax to 20 plus 8 + 4.
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", "" + this.paperWidth, this.billType), 16)
                                        + StringUtil.getStockCount(ProductCount1) + StringUtil.formatPrintStr("", 8) + StringUtil.formatPrintStr("", 8)
                                        + StringUtil.formatPrintStrToCenter(BusiAmt1, 12, false) + "\n");
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", "" + this.paperWidth, this.billType), 20)
                                        + StringUtil.getStockCount(ProductCount1) + StringUtil.formatPrintStr("", 8) + StringUtil.formatPrintStr("", 4)
                                        + StringUtil.formatPrintStrToCenter(BusiAmt1, 12, false) + "\n");
                    }
                    this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
                }
                // 退货商品
                if (listDataTwo != null && listDataTwo.size() > 0) {
                    // The returned-items caption row uses the same widths as the sold-items
                    // caption, chosen by isOpenTax.
                    if (isOpenTax) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("退货商品", "" + this.paperWidth, this.billType), 10)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", "" + this.paperWidth, this.billType), 6)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", "" + this.paperWidth, this.billType), 6)
                                        + PrintUtil.getPrintKey("金额", "" + this.paperWidth, this.billType) + "\n");
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("退货商品", "" + this.paperWidth, this.billType), 10)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", "" + this.paperWidth, this.billType), 8)
                                        + PrintUtil.getPrintKey("金额", "" + this.paperWidth, this.billType) + "\n");
                    }
                    // Returned rows on 80 mm mirror the sold rows, including the non-empty
                    // ProductUnitName rule and the required TaxRate key.
                    for (int i = 0; i < listDataTwo.size(); i++) {
                        Map<String, Object> map = listDataTwo.get(i);
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductId = map.get("BarCode").toString();
                        String barCodeForImage = ProductId;
                        if (map.containsKey("BarCodeForImage")) {
                            barCodeForImage = map.get("BarCodeForImage").toString();
                        }
                        // Barcode images for returned items use the cached extras and product-type
                        // rules.
                        if (StringUtil.isStringNotEmpty(barCodeForImage)) {// 打印商品条形码
                            if (extraField12 == null && this.getIntent().hasExtra("Field12")) {
                                extraField12 = this.getIntent().getStringExtra("Field12");
                            }
                            if (extraField13 == null && this.getIntent().hasExtra("Field13")) {
                                extraField13 = this.getIntent().getStringExtra("Field13");
                            }
                            boolean canPrintProdID = false;
                            if (51 == BusiUtil.getProductType() && "1".equals(extraField13)) {
                                canPrintProdID = true;
                            } else if ((1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) && "1".equals(extraField12)) {
                                canPrintProdID = true;
                            }
                            if (canPrintProdID) {
                                this.printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, this.printDataBusiness.getDeviceName()), true, ProductId);
                            }
                        }
                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        // printProductForm controls the appended form and properties for returned
                        // items as well.
                        if (printProductForm) {
                            if (PropertyList.contains("/")) {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                            } else {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                            }
                        }
                        if (printBarCode && StringUtil.isStringNotEmpty(ProductId)) {// 添加商品条形码打印
                            Proname = "【" + ProductId + "】" + Proname;
                        }
                        String SalePrice;
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            if (map.containsKey(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else {
                            SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        }
                        String SaleCount = map.get("SaleCount").toString();
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String Unitname = "";
                        // An empty ProductUnitName falls back to UnitName for returned items too.
                        if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        String TaxRate = "0";
                        // A missing TaxRate in a returned item throws NullPointerException even
                        // when tax output is off.
                        if (StringUtil.isStringNotEmpty(map.get("TaxRate").toString())) {
                            TaxRate = map.get("TaxRate").toString();
                        }
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("ExchangeAmt").toString(), BaseActivity.MoneyDecimalDigits);
                        this.printDataBusiness.send(Proname + "\n");
                        // The percent sign and the extra tax column appear only in tax mode.
                        if (isOpenTax) {
                            if (TaxRate.indexOf("%") <= -1) {
                                TaxRate = TaxRate + "%";
                            }
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStr(SalePrice, 11)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + " "
                                            + StringUtil.formatPrintStr(TaxRate, 6) + SaleAmt + "\n");
                        } else {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStr(SalePrice, 11)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 7) + SaleAmt + "\n");
                        }
                        // Batch dates for returned items print in 24-column halves.
                        if ((flagB || printData3.has("PrintPCProductionDate") && (Boolean) printData3.get("PrintPCProductionDate"))
                                        && map.containsKey("QPBRecords") && map.get("QPBRecords") != null
                                        && StringUtil.isStringNotEmpty(map.get("QPBRecords").toString())) {
                            // 打印商品的生产日期和保质天数
                            JSONArray jacks = (JSONArray) map.get("QPBRecords");
                            int jacksLenth = jacks.length();
                            for (int j = 0; j < jacksLenth; j++) {
                                JSONObject jack = jacks.getJSONObject(j);
                                String ProductionDate = BusiUtil.getValue(jack, "ProductionDate");
                                String QPBDays = BusiUtil.getValue(jack, "QPBDays");
                                this.printDataBusiness.send(formatPrintStr(ProductionDate, 24) + formatPrintStr(QPBDays, 24) + "\n");
                            }
                        }
                        BusiUtil.sleep(delay);
                        this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                    }
                    // Return totals read BusiAmt2 and ProductCount2 and use the same 32-column
                    // padding split as the sold totals.
                    String BusiAmt2 = StringUtil.parseMoneyEdit(this.printData3.getString("BusiAmt2"), BaseActivity.MoneyDecimalDigits);
                    String ProductCount2 = StringUtil.doubleToStringForCount(StringUtil.strToDouble(this.printData3.getString("ProductCount2")),
                                    UserLoginInfo.getInstances().getCountDecimalDigits());
                    if (isOpenTax) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", "" + this.paperWidth, this.billType), 16)
                                        + StringUtil.getStockCount(ProductCount2) + StringUtil.formatPrintStr("", 8) + StringUtil.formatPrintStr("", 8)
                                        + StringUtil.formatPrintStrToCenter(BusiAmt2, 12, false) + "\n");
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", "" + this.paperWidth, this.billType), 20)
                                        + StringUtil.getStockCount(ProductCount2) + StringUtil.formatPrintStr("", 8) + StringUtil.formatPrintStr("", 4)
                                        + StringUtil.formatPrintStrToCenter(BusiAmt2, 12, false) + "\n");
                    }
                    this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
                }
                // 换出商品
                if (listDataThree != null && listDataThree.size() > 0) {
                    // The exchange-out caption row follows the same tax-dependent widths.
                    if (isOpenTax) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("换出商品", "" + this.paperWidth, this.billType), 10)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", "" + this.paperWidth, this.billType), 6)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", "" + this.paperWidth, this.billType), 6)
                                        + PrintUtil.getPrintKey("金额", "" + this.paperWidth, this.billType) + "\n");
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("换出商品", "" + this.paperWidth, this.billType), 10)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", "" + this.paperWidth, this.billType), 8)
                                        + PrintUtil.getPrintKey("金额", "" + this.paperWidth, this.billType) + "\n");
                    }
                    // Exchange-out rows come from listDataThree with the 80 mm column widths.
                    for (int i = 0; i < listDataThree.size(); i++) {
                        Map<String, Object> map = listDataThree.get(i);
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductId = map.get("BarCode").toString();
                        String barCodeForImage = ProductId;
                        if (map.containsKey("BarCodeForImage")) {
                            barCodeForImage = map.get("BarCodeForImage").toString();
                        }
                        if (StringUtil.isStringNotEmpty(barCodeForImage)) {// 打印商品条形码
                            if (extraField12 == null && this.getIntent().hasExtra("Field12")) {
                                extraField12 = this.getIntent().getStringExtra("Field12");
                            }
                            if (extraField13 == null && this.getIntent().hasExtra("Field13")) {
                                extraField13 = this.getIntent().getStringExtra("Field13");
                            }
                            boolean canPrintProdID = false;
                            if (51 == BusiUtil.getProductType() && "1".equals(extraField13)) {
                                canPrintProdID = true;
                            } else if ((1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) && "1".equals(extraField12)) {
                                canPrintProdID = true;
                            }
                            if (canPrintProdID) {
                                this.printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, this.printDataBusiness.getDeviceName()), true, ProductId);
                            }
                        }
                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        if (printProductForm) {
                            if (PropertyList.contains("/")) {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                            } else {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                            }
                        }
                        if (printBarCode && StringUtil.isStringNotEmpty(ProductId)) {// 添加商品条形码打印
                            Proname = "【" + ProductId + "】" + Proname;
                        }
                        String SalePrice;
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            if (map.containsKey(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else {
                            SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        }
                        String SaleCount = map.get("SaleCount").toString();
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String Unitname = "";
                        // Unit fallback for exchange-out items follows the same non-empty rule.
                        if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        String TaxRate = "0";
                        if (StringUtil.isStringNotEmpty(map.get("TaxRate").toString())) {
                            TaxRate = map.get("TaxRate").toString();
                        }
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("ExchangeAmt").toString(), BaseActivity.MoneyDecimalDigits);
                        this.printDataBusiness.send(Proname + "\n");
                        if (isOpenTax) {
                            if (TaxRate.indexOf("%") <= -1) {
                                TaxRate = TaxRate + "%";
                            }
                            // Tax mode adds the rate column to exchange-out rows as for the other
                            // sections.
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStr(SalePrice, 11)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + " "
                                            + StringUtil.formatPrintStr(TaxRate, 6) + SaleAmt + "\n");
                        } else {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStr(SalePrice, 11)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 7) + SaleAmt + "\n");
                        }
                        if ((flagB || printData3.has("PrintPCProductionDate") && (Boolean) printData3.get("PrintPCProductionDate"))
                                        && map.containsKey("QPBRecords") && map.get("QPBRecords") != null
                                        && StringUtil.isStringNotEmpty(map.get("QPBRecords").toString())) {
                            // 打印商品的生产日期和保质天数
                            JSONArray jacks = (JSONArray) map.get("QPBRecords");
                            int jacksLenth = jacks.length();
                            for (int j = 0; j < jacksLenth; j++) {
                                JSONObject jack = jacks.getJSONObject(j);
                                String ProductionDate = BusiUtil.getValue(jack, "ProductionDate");
                                String QPBDays = BusiUtil.getValue(jack, "QPBDays");
                                this.printDataBusiness.send(formatPrintStr(ProductionDate, 24) + formatPrintStr(QPBDays, 24) + "\n");
                            }
                        }
                        BusiUtil.sleep(delay);
                        this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                    }
                    // Exchange-out totals read BusiAmt3 and ProductCount3 as required keys.
                    String BusiAmt3 = StringUtil.parseMoneyEdit(this.printData3.getString("BusiAmt3"), BaseActivity.MoneyDecimalDigits);
                    String ProductCount3 = StringUtil.doubleToStringForCount(StringUtil.strToDouble(this.printData3.getString("ProductCount3")),
                                    UserLoginInfo.getInstances().getCountDecimalDigits());
                    if (isOpenTax) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", "" + this.paperWidth, this.billType), 16)
                                        + StringUtil.getStockCount(ProductCount3) + StringUtil.formatPrintStr("", 8) + StringUtil.formatPrintStr("", 8)
                                        + StringUtil.formatPrintStrToCenter(BusiAmt3, 12, false) + "\n");
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", "" + this.paperWidth, this.billType), 20)
                                        + StringUtil.getStockCount(ProductCount3) + StringUtil.formatPrintStr("", 8) + StringUtil.formatPrintStr("", 4)
                                        + StringUtil.formatPrintStrToCenter(BusiAmt3, 12, false) + "\n");
                    }
                    this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
                }
                // 换入商品
                if (listDataFour != null && listDataFour.size() > 0) {
                    // The exchange-in caption row, with the same optional tax column.
                    if (isOpenTax) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("换入商品", "" + this.paperWidth, this.billType), 10)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", "" + this.paperWidth, this.billType), 6)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", "" + this.paperWidth, this.billType), 6)
                                        + PrintUtil.getPrintKey("金额", "" + this.paperWidth, this.billType) + "\n");
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("换入商品", "" + this.paperWidth, this.billType), 10)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", "" + this.paperWidth, this.billType), 8)
                                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", "" + this.paperWidth, this.billType), 8)
                                        + PrintUtil.getPrintKey("金额", "" + this.paperWidth, this.billType) + "\n");
                    }
                    // Exchange-in rows come from listDataFour, the last exchange section.
                    for (int i = 0; i < listDataFour.size(); i++) {
                        Map<String, Object> map = listDataFour.get(i);
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductId = map.get("BarCode").toString();
                        String barCodeForImage = ProductId;
                        if (map.containsKey("BarCodeForImage")) {
                            barCodeForImage = map.get("BarCodeForImage").toString();
                        }
                        if (StringUtil.isStringNotEmpty(barCodeForImage)) {// 打印商品条形码
                            if (extraField12 == null && this.getIntent().hasExtra("Field12")) {
                                extraField12 = this.getIntent().getStringExtra("Field12");
                            }
                            if (extraField13 == null && this.getIntent().hasExtra("Field13")) {
                                extraField13 = this.getIntent().getStringExtra("Field13");
                            }
                            boolean canPrintProdID = false;
                            if (51 == BusiUtil.getProductType() && "1".equals(extraField13)) {
                                canPrintProdID = true;
                            } else if ((1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) && "1".equals(extraField12)) {
                                canPrintProdID = true;
                            }
                            if (canPrintProdID) {
                                this.printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, this.printDataBusiness.getDeviceName()), true, ProductId);
                            }
                        }
                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        if (printProductForm) {
                            if (PropertyList.contains("/")) {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                            } else {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                            }
                        }
                        if (printBarCode && StringUtil.isStringNotEmpty(ProductId)) {// 添加商品条形码打印
                            Proname = "【" + ProductId + "】" + Proname;
                        }
                        String SalePrice;
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            if (map.containsKey(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else {
                            SalePrice = StringUtil.parseMoneyEdit(map.get("ExchangePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        }
                        String SaleCount = map.get("SaleCount").toString();
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String Unitname = "";
                        // Exchange-in items use the same unit-name fallback.
                        if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        String TaxRate = "0";
                        if (StringUtil.isStringNotEmpty(map.get("TaxRate").toString())) {
                            TaxRate = map.get("TaxRate").toString();
                        }
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("ExchangeAmt").toString(), BaseActivity.MoneyDecimalDigits);
                        this.printDataBusiness.send(Proname + "\n");
                        if (isOpenTax) {
                            if (TaxRate.indexOf("%") <= -1) {
                                TaxRate = TaxRate + "%";
                            }
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStr(SalePrice, 11)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + " "
                                            + StringUtil.formatPrintStr(TaxRate, 6) + SaleAmt + "\n");
                        } else {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStr(SalePrice, 11)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 7) + SaleAmt + "\n");
                        }
                        // Batch dates for exchange-in items print under the shared switch.
                        if ((flagB || printData3.has("PrintPCProductionDate") && (Boolean) printData3.get("PrintPCProductionDate"))
                                        && map.containsKey("QPBRecords") && map.get("QPBRecords") != null
                                        && StringUtil.isStringNotEmpty(map.get("QPBRecords").toString())) {
                            // 打印商品的生产日期和保质天数
                            JSONArray jacks = (JSONArray) map.get("QPBRecords");
                            int jacksLenth = jacks.length();
                            for (int j = 0; j < jacksLenth; j++) {
                                JSONObject jack = jacks.getJSONObject(j);
                                String ProductionDate = BusiUtil.getValue(jack, "ProductionDate");
                                String QPBDays = BusiUtil.getValue(jack, "QPBDays");
                                this.printDataBusiness.send(formatPrintStr(ProductionDate, 24) + formatPrintStr(QPBDays, 24) + "\n");
                            }
                        }
                        BusiUtil.sleep(delay);
                        this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
                    }
                    // Exchange-in totals read BusiAmt4 and ProductCount4 as required keys.
                    String BusiAmt4 = StringUtil.parseMoneyEdit(this.printData3.getString("BusiAmt4"), BaseActivity.MoneyDecimalDigits);
                    String ProductCount4 = StringUtil.doubleToStringForCount(StringUtil.strToDouble(this.printData3.getString("ProductCount4")),
                                    UserLoginInfo.getInstances().getCountDecimalDigits());
                    if (isOpenTax) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", "" + this.paperWidth, this.billType), 16)
                                        + StringUtil.getStockCount(ProductCount4) + StringUtil.formatPrintStr("", 8) + StringUtil.formatPrintStr("", 8)
                                        + StringUtil.formatPrintStrToCenter(BusiAmt4, 12, false) + "\n");
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", "" + this.paperWidth, this.billType), 20)
                                        + StringUtil.getStockCount(ProductCount4) + StringUtil.formatPrintStr("", 8) + StringUtil.formatPrintStr("", 4)
                                        + StringUtil.formatPrintStrToCenter(BusiAmt4, 12, false) + "\n");
                    }
                    this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
                }
                // The overall exchange total is printed raw in preview-model mode and formatted
                // with a caption otherwise, exactly as on 58 mm.
                String BusiAmt;
                if (getIntent().hasExtra("IsModel")) {
                    BusiAmt = this.printData3.getString("BusiAmt");
                } else {
                    BusiAmt = "合计：" + StringUtil.parseMoneyEdit(this.printData3.getString("BusiAmt"), BaseActivity.MoneyDecimalDigits);
                }
                this.printDataBusiness.send(BusiAmt + "\n");
            } else {
                // Bill type 13 never gets a tax column on this layout, even with IsOpenTax true.
                // The header and row checks exclude it, while the totals line further down tests
                // isOpenTax alone.
                if (isOpenTax && !"13".equals(this.billType)) {
                    this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", "" + this.paperWidth, this.billType), 8)
                                    + StringUtil.formatPrintStr(PrintUtil.getPrintKey(PRICE.trim(), "" + this.paperWidth, this.billType), 10)
                                    + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", "" + this.paperWidth, this.billType), 8)
                                    + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", "" + this.paperWidth, this.billType), 6)
                                    + StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", "" + this.paperWidth, this.billType), 6)
                                    + PrintUtil.getPrintKey("金额", "" + this.paperWidth, this.billType) + "\n");
                } else {
                    this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", "" + this.paperWidth, this.billType), 8)
                                    + StringUtil.formatPrintStr(PrintUtil.getPrintKey(PRICE.trim(), "" + this.paperWidth, this.billType), 10)
                                    + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", "" + this.paperWidth, this.billType), 8)
                                    + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", "" + this.paperWidth, this.billType), 8)
                                    + PrintUtil.getPrintKey("金额", "" + this.paperWidth, this.billType) + "\n");
                }
                // Here listData is swapped after the caption row is sent, and only listData is
                // replaced.
                if (getIntent().hasExtra("IsModel")) {
                    listData = PrintPreviewModelActivity.listData;
                }
                if (listData != null) {
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Object> map = listData.get(i);
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductId = map.get("BarCode").toString();
                        String barCodeForImage = ProductId;
                        if (map.containsKey("BarCodeForImage")) {
                            barCodeForImage = map.get("BarCodeForImage").toString();
                        }
                        // Barcode images on non-exchange rows require bill type 1, as on 58 mm.
                        if ("1".equals(this.billType) && (58 == printWidth || 80 == printWidth || 808 == printWidth)
                                        && StringUtil.isStringNotEmpty(barCodeForImage)) {// 打印商品条形码
                            if (extraField12 == null && this.getIntent().hasExtra("Field12")) {
                                extraField12 = this.getIntent().getStringExtra("Field12");
                            }
                            if (extraField13 == null && this.getIntent().hasExtra("Field13")) {
                                extraField13 = this.getIntent().getStringExtra("Field13");
                            }
                            boolean canPrintProdID = false;
                            if (51 == BusiUtil.getProductType() && "1".equals(extraField13)) {
                                canPrintProdID = true;
                            } else if ((1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) && "1".equals(extraField12)) {
                                canPrintProdID = true;
                            }
                            if (canPrintProdID) {
                                this.printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, this.printDataBusiness.getDeviceName()), true, ProductId);
                            }
                        }
                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        if (printProductForm) {
                            if (PropertyList.contains("/")) {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                            } else {
                                Proname += (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                            }
                        }
                        if (printBarCode && StringUtil.isStringNotEmpty(ProductId)) {// 添加商品条形码打印
                            Proname = "【" + ProductId + "】" + Proname;
                        }
                        String SalePrice;
                        // The same three-step price choice as on 58 mm applies, including the
                        // unchecked discounted-price lookup for bill type 13.
                        if ("13".equals(this.billType)) {
                            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else if (map.containsKey("PTId") && map.get("PTId") != null && StringUtil.isStringNotEmpty(map.get("PTId").toString())
                                            && map.containsKey("PTPrice")) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("PTPrice").toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()
                                        && (this.billType.equals("1") || this.billType.equals("2") || this.billType.equals("9"))) {
                            if (map.containsKey(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                                SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                            } else {
                                SalePrice = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                            }
                        } else {
                            SalePrice = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        }
                        String SaleCount = map.get("SaleCount").toString();
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String Unitname = "";
                        if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        String TaxRate = "0";
                        if (StringUtil.isStringNotEmpty(map.get("TaxRate").toString())) {
                            TaxRate = map.get("TaxRate").toString();
                        }
                        // Non-exchange rows read their amount from SaleAmt.
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("SaleAmt").toString(), BaseActivity.MoneyDecimalDigits);
                        this.printDataBusiness.send(Proname + "\n");
                        // The tax-rate cell is added only when tax is on and the bill is not type
                        // 13, matching the header above.
                        if (isOpenTax && !"13".equals(this.billType)) {
                            if (TaxRate.indexOf("%") <= -1) {
                                TaxRate = TaxRate + "%";
                            }
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStr(SalePrice, 11)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 5) + " "
                                            + StringUtil.formatPrintStr(TaxRate, 6) + SaleAmt + "\n");
                        } else {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + StringUtil.formatPrintStr(SalePrice, 11)
                                            + StringUtil.formatPrintStr(SaleCount, 8) + StringUtil.formatPrintStr(Unitname, 7) + SaleAmt + "\n");
                        }
                        // Batch dates on this path also need bill type 1 or 14.
                        if (("1".equals(this.billType) || "14".equals(this.billType))
                                        && (flagB || printData3.has("PrintPCProductionDate") && (Boolean) printData3.get("PrintPCProductionDate"))
                                        && map.containsKey("QPBRecords") && map.get("QPBRecords") != null
                                        && StringUtil.isStringNotEmpty(map.get("QPBRecords").toString())) {
                            // 打印商品的生产日期和保质天数
                            JSONArray jacks = (JSONArray) map.get("QPBRecords");
                            int jacksLenth = jacks.length();
                            for (int j = 0; j < jacksLenth; j++) {
                                JSONObject jack = jacks.getJSONObject(j);
                                String ProductionDate = BusiUtil.getValue(jack, "ProductionDate");
                                String QPBDays = BusiUtil.getValue(jack, "QPBDays");
                                this.printDataBusiness.send(formatPrintStr(ProductionDate, 24) + formatPrintStr(QPBDays, 24) + "\n");
                            }
                        }
                        // Non-exchange rows on this width pause after each item and print no rule
                        // between items; the double rule below separates them from the totals.
                        BusiUtil.sleep(delay);
                    }
                }
                this.printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
                // The totals line switches between the two 32-column padding variants on isOpenTax
                // alone.
                if (isOpenTax) {
                    this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", "" + this.paperWidth, this.billType), 16)
                                    + StringUtil.getStockCount(AllCount) + StringUtil.formatPrintStr("", 8) + StringUtil.formatPrintStr("", 8)
                                    + StringUtil.formatPrintStrToCenter(AllAmt, 12, false) + "\n");
                } else {
                    this.printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", "" + this.paperWidth, this.billType), 20)
                                    + StringUtil.getStockCount(AllCount) + StringUtil.formatPrintStr("", 8) + StringUtil.formatPrintStr("", 4)
                                    + StringUtil.formatPrintStrToCenter(AllAmt, 12, false) + "\n");
                }
            }
            // Footer content depends on bill type. Sale orders use printSaleOrderFooter; sales (1)
            // and exchanges (14) use printSaleFooter, with the tax amount blanked when tax is off;
            // every other type prints its summary inline below.
            if ("9".equals(this.billType)) {
                printSaleOrderFooter(isOpenTax, TaxAmt, OtherFee, FractionAmt, ShouldPayAmt, OderAmt, AccountName, accountList, RealPayAmt);
            } else if ("1".equals(this.billType)) {
                String taxAmtStr = !isOpenTax ? "" : TaxAmt;
                String RedPacket;
                // A missing or unreadable RedPacket becomes an empty string, so printSaleFooter
                // always receives a non-null value.
                if (this.printData3.has("RedPacket")) {
                    try {
                        RedPacket = this.printData3.getString("RedPacket");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        RedPacket = "";
                    }
                } else {
                    RedPacket = "";
                }
                printSaleFooter(DiscountRate, taxAmtStr, OtherFee, FractionAmt, AccountName, ShouldPayAmt, DeductAmt, RealPayAmt, AllDebt, Remark,
                                OderAmt, printWidth, RedPacket, accountList);
            } else if ("14".equals(this.billType)) {
                // The exchange footer is built exactly like the sale footer, from the same values
                // and printWidth.
                String taxAmtStr = !isOpenTax ? "" : TaxAmt;
                String RedPacket;
                if (this.printData3.has("RedPacket")) {
                    try {
                        RedPacket = this.printData3.getString("RedPacket");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        RedPacket = "";
                    }
                } else {
                    RedPacket = "";
                }
                printSaleFooter(DiscountRate, taxAmtStr, OtherFee, FractionAmt, AccountName, ShouldPayAmt, DeductAmt, RealPayAmt, AllDebt, Remark,
                                OderAmt, printWidth, RedPacket, accountList);
            } else {
                // Inline footer for the remaining types. DiscountRate prints whenever the key
                // exists, except for bill type 13, with no length test on this width.
                if (this.printData3.has("DiscountRate") && !"13".equals(this.billType)) {
                    try {
                        this.printDataBusiness.send(this.printData3.getString("DiscountRate") + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The tax amount is padded to 26 columns and skipped for bill type 13.
                if (isOpenTax && !"13".equals(this.billType)) {
                    this.printDataBusiness.send(StringUtil.formatPrintStr(TaxAmt, 26) + "\n");
                }
                // OtherFee, when present, is padded to 26 columns so the next value shares its
                // line: ShouldPayAmt for most types, RedPacket or nothing for bill type 13.
                String otherFeeStr = "";
                if (this.printData3.has("OtherFee")) {
                    otherFeeStr = formatPrintStr(OtherFee, 26);
                }
                // Types other than 13 then print the account name padded to 26, DeductAmt when
                // non-empty, and RealPayAmt unconditionally.
                if (!"13".equals(this.billType)) {
                    this.printDataBusiness.send(otherFeeStr + ShouldPayAmt + "\n");
                    try {
                        if (this.printData3.has("AccountName") && StringUtil.isStringNotEmpty(this.printData3.getString("AccountName"))) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(AccountName, 26) + "\n");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (StringUtil.isStringNotEmpty(DeductAmt)) {
                        this.printDataBusiness.send(DeductAmt + "\n");
                    }
                    this.printDataBusiness.send(RealPayAmt + "\n");
                } else {
                    // For bill type 13, a RedPacket of exactly "0" counts as none and the OtherFee
                    // text is sent alone; has() guards the getString in the condition.
                    if (this.printData3.has("RedPacket") && !"0".equals(this.printData3.getString("RedPacket"))) {
                        try {
                            this.printDataBusiness.send(otherFeeStr + this.printData3.getString("RedPacket") + "\n");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        this.printDataBusiness.send(otherFeeStr + "\n");
                    }
                    this.printDataBusiness.send(ShouldPayAmt + "\n");
                    String PayType = "";
                    // PayType is read only when present and non-empty, so it stays "" otherwise.
                    if (this.printData3.has("PayType") && StringUtil.isStringNotEmpty(BusiUtil.getValue(this.printData3, "PayType"))) {
                        PayType = this.printData3.getString("PayType");
                    }
                    if (StringUtil.isStringNotEmpty(PayType)) {
                        // Pay types naming cash on delivery or charge-to-debt print alone, without
                        // RealPayAmt. Any other pay type gets RealPayAmt after a 26-column pad,
                        // and with no pay type RealPayAmt prints alone.
                        if (!PayType.contains("货到付款") && !PayType.contains("计入欠款")) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(PayType, 26) + RealPayAmt + "\n");
                        } else {
                            this.printDataBusiness.send(PayType + "\n");
                        }
                    } else {
                        this.printDataBusiness.send(RealPayAmt + "\n");
                    }
                }
                BusiUtil.sleep(delay);
                // AllDebt and Remark print after a pause for the inline footer types only; the
                // helper footers handle them for types 1, 9 and 14.
                if (this.printData3.has("AllDebt")) {
                    try {
                        this.printDataBusiness.send(this.printData3.getString("AllDebt") + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (this.printData3.has("Remark")) {
                    try {
                        this.printDataBusiness.send(this.printData3.getString("Remark") + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Logistics lines follow the same bill-type and caption rules as the 58 mm layout.
            if (this.billType.equals("1") || this.billType.equals("14") || this.billType.equals("13")) {
                if (this.printData3.has("LogisticsCode")) {
                    try {
                        this.printDataBusiness.send(PrintUtil.getPrintKey("物流单号", StringUtil.intToString(printWidth), "1")
                                        + "：" + StringUtil.replaceNullStr(this.printData3.getString("LogisticsCode")) + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (this.printData3.has("LogisticsCompany")) {
                    try {
                        this.printDataBusiness.send(PrintUtil.getPrintKey("物流公司", StringUtil.intToString(printWidth), "1")
                                        + "：" + StringUtil.replaceNullStr(this.printData3.getString("LogisticsCompany")) + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Delivery and trade details repeat the 58 mm rules, including the caption-less
            // printMode "1" form.
            if (this.printData3.has("SendDate")) {
                try {
                    this.printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(printWidth), "1")
                                    + "：" + StringUtil.replaceNullStr(this.printData3.getString("SendDate")) + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (this.printData3.has("SendAddress")) {
                try {
                    String SendAddress = this.printData3.getString("SendAddress");
                    if (printMode.equals("1")) {
                        this.printDataBusiness.send(StringUtil.replaceNullStr(SendAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        this.printDataBusiness.send(PrintUtil.getPrintKey("送货地址", StringUtil.intToString(printWidth), "1")
                                        + "：" + StringUtil.replaceNullStr(SendAddress) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // In printMode "1" the phone value goes out with BYTE_COMMANDS[4] and no caption.
            if (this.printData3.has("SendTel")) {
                try {
                    if (printMode.equals("1")) {
                        this.printDataBusiness.send(StringUtil.replaceNullStr(this.printData3.getString("SendTel")) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        this.printDataBusiness.send(PrintUtil.getPrintKey("联系电话", StringUtil.intToString(printWidth), "1")
                                        + "：" + StringUtil.replaceNullStr(this.printData3.getString("SendTel")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (this.printData3.has("SendLink")) {
                try {
                    if (printMode.equals("1")) {
                        this.printDataBusiness.send(StringUtil.replaceNullStr(this.printData3.getString("SendLink")) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        this.printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(printWidth), "1")
                                        + "：" + StringUtil.replaceNullStr(this.printData3.getString("SendLink")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (this.printData3.has("TradeTime") && StringUtil.isStringNotEmpty(this.printData3.getString("TradeTime"))) {
                    this.printDataBusiness.send("收款时间: " + this.printData3.getString("TradeTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (this.printData3.has("TradeNo") && StringUtil.isStringNotEmpty(this.printData3.getString("TradeNo"))) {
                    this.printDataBusiness.send("收款流水号: " + this.printData3.getString("TradeNo") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (this.printData3.has("RefundTime") && StringUtil.isStringNotEmpty(this.printData3.getString("RefundTime"))) {
                    this.printDataBusiness.send("退款时间: " + this.printData3.getString("RefundTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (this.printData3.has("RefundNo") && StringUtil.isStringNotEmpty(this.printData3.getString("RefundNo"))) {
                    this.printDataBusiness.send("退款流水号: " + this.printData3.getString("RefundNo") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The timestamp follows a blank line and uses a caption from getPrintKey with
            // paperWidth and billType, rather than the fixed 58 mm text.
            Date date = new Date();
            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
            this.printDataBusiness.send("\n");
            this.printDataBusiness.send(PrintUtil.getPrintKey("打印时间", "" + this.paperWidth, this.billType) + ": " + currentDate + "\n");
            // Footer lines are centred in 48 columns.
            if (StringUtil.isStringNotEmpty(footer)) {
                for (String str : footer.split("\n")) {
                    this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 48, false) + "\n");
                }
            }
            // The wider body ends with sendPrintEnd before the shared tail.
            this.printDataBusiness.sendPrintEnd(printWidth);

        } else if (printWidth == 800) {// A4 打印
            // A4 layout. Header lines and the bill name are centred in 53 columns and sent with
            // BYTE_COMMANDS[14], then an empty send carries BYTE_COMMANDS[15]. Later lines are
            // indented by four spaces, and table lines are sent with BYTE_COMMANDS[17].
            if (StringUtil.isStringNotEmpty(Header)) {
                for (String str : Header.split("\n")) {
                    this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
                }
            }
            this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(BusiName, 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
            this.printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[15]);
            BusiUtil.sleep(delay);
            // A 101-character rule after the four-space indent spans the page body; the rules and
            // footers below use the same indent.
            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("=", 101));
            // labels is reused row by row: each printA4Lab call receives the current entries, and
            // the list is cleared before the next row so earlier entries never carry into later
            // rows.
            List<String> labels = new ArrayList<>();
            // The client caption is added only when missing, so a name that already starts with it
            // is not labelled twice.
            if (!ClientName.startsWith("客户：")) {
                ClientName = "客户：" + ClientName;
            }
            // Sale orders print client, number and sale type in the first row, then delivery date,
            // contact and phone, then the address on its own line.
            if ("9".equals(this.billType)) {
                labels.add(ClientName);
                labels.add(BusiNo);
                labels.add(saleType);
                printA4Lab(labels);
                labels.clear();
                // Empty strings keep absent delivery fields in place so the row keeps three
                // entries. A JSONException in this block skips the remaining delivery fields and
                // the address.
                try {
                    if (this.printData3.has("SendDate")) {
                        labels.add("送货日期：" + this.printData3.getString("SendDate"));
                    } else {
                        labels.add("");
                    }
                    if (this.printData3.has("SendLink")) {
                        labels.add("客户联系人：" + this.printData3.getString("SendLink"));
                    } else {
                        labels.add("");
                    }
                    if (this.printData3.has("SendTel")) {
                        labels.add("联系电话：" + this.printData3.getString("SendTel"));
                    } else {
                        labels.add("");
                    }
                    printA4Lab(labels);
                    // The address is printed directly, not through printA4Lab, so it can run the
                    // full line.
                    if (this.printData3.has("SendAddress")) {
                        String SendAddress = this.printData3.getString("SendAddress");
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "送货地址：" + SendAddress);
                        this.printDataBusiness.send("\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                labels.add(ClientName);
                labels.add(BusiNo);
                // The related order number shows only when SaleOrderNo is non-empty; otherwise an
                // empty slot keeps the row's three entries.
                labels.add(StringUtil.isStringNotEmpty(SaleOrderNo) ? "关联订单号：" + SaleOrderNo : "");
                printA4Lab(labels);
                labels.clear();
                // The second row holds the sale type, the warehouse or an empty slot, and a fixed
                // empty third entry.
                labels.add(saleType);
                if (this.printData3.has("WarehouseName")) {
                    try {
                        labels.add(this.printData3.getString("WarehouseName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    labels.add("");
                }
                labels.add("");
                printA4Lab(labels);
                labels.clear();
                try {
                    if (this.printData3.has("SendDate")) {
                        labels.add("送货日期：" + this.printData3.getString("SendDate"));
                    } else {
                        labels.add("");
                    }
                    if (this.printData3.has("SendLink")) {
                        labels.add("客户联系人：" + this.printData3.getString("SendLink"));
                    } else {
                        labels.add("");
                    }
                    if (this.printData3.has("SendTel")) {
                        labels.add("联系电话：" + this.printData3.getString("SendTel"));
                    } else {
                        labels.add("");
                    }
                    printA4Lab(labels);
                    if (this.printData3.has("SendAddress")) {
                        String SendAddress = this.printData3.getString("SendAddress");
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "送货地址：" + SendAddress);
                        this.printDataBusiness.send("\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            BusiUtil.sleep(delay);
            // The whole table, the summary rows, remarks, trade details, footer and the final
            // BYTE_COMMANDS[16] send all sit inside this null check, so a null listData leaves
            // only the header block on this layout.
            if (listData != null) {
                if ("9".equals(this.billType)) {
                    // Caption for the combined price-times-count column; it switches to the
                    // discounted wording when detail discounts are on.
                    String priceTitle = "单价*数量";
                    if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                        priceTitle = "折后单价*数量";
                    }
                    // The default borders match the four-column table (name, code, price times
                    // count, amount). The three alternatives below replace them together with
                    // nameWidth.
                    String topLine = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2510";
                    String midLine = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2524";
                    String bottomLine = "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2518";
                    // 商品列宽度，同时决定表格是否带仓库列和税率列
                    int nameWidth = 44;
                    // Multi-warehouse mode needs balanceData with IsMultiWarehouse equal to "1"; a
                    // null balanceData or a missing key (JSONException) leaves it false.
                    boolean isMultiWarehouse;
                    try {
                        isMultiWarehouse = this.balanceData != null && this.balanceData.getString("IsMultiWarehouse").equals("1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isMultiWarehouse = false;
                    }
                    // Any ShowTax extra, whatever its value, enables the tax column here, as does
                    // IsOpenTax.
                    boolean showTax = isOpenTax || getIntent().hasExtra("ShowTax");
                    // nameWidth both sizes the name column and encodes the layout: 26 means
                    // warehouse and tax columns, 36 tax only, 34 warehouse only, 44 neither. The
                    // header, row and totals branches below test it by value, so any new width
                    // must be handled in each of them.
                    if (showTax && isMultiWarehouse) {
                        topLine = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2510";
                        midLine = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2524";
                        bottomLine = "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2518";
                        nameWidth = 26;
                    } else if (showTax) {
                        nameWidth = 36;
                        topLine = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2510";
                        midLine = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2524";
                        bottomLine = "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2518";
                    } else if (isMultiWarehouse) {
                        nameWidth = 34;
                        topLine = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2510";
                        midLine = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2524";
                        bottomLine = "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2518";
                    }
                    // The top border, caption row and middle rule are sent before any item, so an
                    // empty list yields a table holding only the totals row.
                    this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + topLine + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
                    // Captions follow the columns that nameWidth encodes: code 14, warehouse 10,
                    // price times count 20, amount 10 and tax 8 columns.
                    if (nameWidth == 26) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                        + StringUtil.formatPrintStrTo("商品", nameWidth, true)
                                        + StringUtil.formatPrintStrTo("商品编号", 14, true)
                                        + StringUtil.formatPrintStrTo("仓库", 10, true)
                                        + StringUtil.formatPrintStrTo(priceTitle, 20, true)
                                        + StringUtil.formatPrintStrTo("金额(元)", 10, true)
                                        + StringUtil.formatPrintStrTo("税率", 8, true) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    } else if (nameWidth == 34) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                        + StringUtil.formatPrintStrTo("商品", nameWidth, true)
                                        + StringUtil.formatPrintStrTo("商品编号", 14, true)
                                        + StringUtil.formatPrintStrTo("仓库", 10, true)
                                        + StringUtil.formatPrintStrTo(priceTitle, 20, true)
                                        + StringUtil.formatPrintStrTo("金额(元)", 10, true) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    } else if (nameWidth == 44) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                        + StringUtil.formatPrintStrTo("商品", nameWidth, true)
                                        + StringUtil.formatPrintStrTo("商品编号", 14, true)
                                        + StringUtil.formatPrintStrTo(priceTitle, 20, true)
                                        + StringUtil.formatPrintStrTo("金额(元)", 10, true) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                        + StringUtil.formatPrintStrTo("商品", nameWidth, true)
                                        + StringUtil.formatPrintStrTo("商品编号", 14, true)
                                        + StringUtil.formatPrintStrTo(priceTitle, 20, true)
                                        + StringUtil.formatPrintStrTo("金额(元)", 10, true)
                                        + StringUtil.formatPrintStrTo("税率", 8, true) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    }
                    this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + midLine + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Object> map = listData.get(i);
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductCode = map.get("ProductCode").toString();
                        // An empty warehouse is shown as the reservation label, so the warehouse
                        // cell is never blank in warehouse layouts.
                        String WarehouseName = BusiUtil.getValueFromMap(map, "WarehouseName");
                        if (StringUtil.isStringEmpty(WarehouseName)) {
                            WarehouseName = "预订";
                        }
                        String ProductId = map.get("BarCode").toString();
                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        String fullName;
                        // Preview-model data appends the property list without a slash and normal
                        // data with one. The bracketed barcode is always prefixed here when
                        // non-empty, whatever PrintBarCode says.
                        if (getIntent().hasExtra("IsModel")) {
                            fullName = Proname + (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                        } else {
                            fullName = Proname + (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                        }
                        if (StringUtil.isStringNotEmpty(ProductId)) {
                            fullName = "【" + ProductId + "】" + fullName;
                        }
                        // Sale-order rows read SalePrice and SaleAmt directly; ProductCode and
                        // TaxRate are required keys.
                        String SalePrice = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        String SaleCount = map.get("SaleCount").toString();
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String Unitname = "";
                        if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        String TaxRate = map.get("TaxRate").toString();
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("SaleAmt").toString(), BaseActivity.MoneyDecimalDigits);
                        // The pause comes before each item's lines are laid out.
                        BusiUtil.sleep(delay);
                        // 每一列需要占用的行数
                        List<Integer> rows = new ArrayList<>();
                        try {
                            // Each entry is the number of printed lines a cell needs: its GBK byte
                            // length divided by the column width, rounded up. GBK uses two bytes
                            // per Chinese character and one per ASCII character, which the column
                            // arithmetic treats as printed width. A 30-byte name in a 26-column
                            // field needs 30 / 26 + 1 = 2 lines, and an empty value needs 0.
                            rows.add(fullName.getBytes("GBK").length % nameWidth > 0
                                            ? fullName.getBytes("GBK").length / nameWidth + 1
                                            : fullName.getBytes("GBK").length / nameWidth);
                            rows.add(ProductCode.getBytes("GBK").length % 14 > 0
                                            ? ProductCode.getBytes("GBK").length / 14 + 1
                                            : ProductCode.getBytes("GBK").length / 14);
                            // Columns missing from the current layout get 0 lines so they never
                            // make a row taller. The warehouse column exists only for widths 26
                            // and 34, and the tax column only for 26 and 36.
                            if (nameWidth != 26 && nameWidth != 34) {
                                rows.add(0);
                            } else {
                                rows.add(WarehouseName.getBytes("GBK").length % 10 > 0
                                                ? WarehouseName.getBytes("GBK").length / 10 + 1
                                                : WarehouseName.getBytes("GBK").length / 10);
                            }
                            // The price cell text is price, "*", count and unit joined, for
                            // example "12.50*3pcs": 10 bytes, one line in a 20-column field.
                            rows.add((SalePrice + "*" + SaleCount + Unitname).getBytes("GBK").length % 20 > 0
                                            ? (SalePrice + "*" + SaleCount + Unitname).getBytes("GBK").length / 20 + 1
                                            : (SalePrice + "*" + SaleCount + Unitname).getBytes("GBK").length / 20);
                            rows.add(SaleAmt.getBytes("GBK").length % 10 > 0
                                            ? SaleAmt.getBytes("GBK").length / 10 + 1
                                            : SaleAmt.getBytes("GBK").length / 10);
                            if (nameWidth != 26 && nameWidth != 36) {
                                rows.add(0);
                            } else {
                                // The tax cell is measured with a percent sign appended when
                                // missing, which is the same text printed later.
                                rows.add((TaxRate.indexOf("%") > -1 ? TaxRate : TaxRate + "%").getBytes("GBK").length % 8 > 0
                                                ? (TaxRate.indexOf("%") > -1 ? TaxRate : TaxRate + "%").getBytes("GBK").length / 8 + 1
                                                : (TaxRate.indexOf("%") > -1 ? TaxRate : TaxRate + "%").getBytes("GBK").length / 8);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Name and warehouse wrap by print width and need running indexes. Code,
                        // price, amount and tax are cut into fixed character chunks computed from
                        // the line number instead.
                        int warehouseIndex = 0;
                        int nameIndex = 0;
                        // A row prints as many lines as its tallest cell needs, and shorter cells
                        // print empty text on the extra lines. A 2-line name next to 1-line cells
                        // gives two lines, the second holding only the rest of the name.
                        for (int line = 1; line <= Collections.max(rows); line++) {
                            String nameStr;
                            if (rows.get(0) < line) {
                                nameStr = "";
                            } else {
                                // Takes the piece of fullName starting at nameIndex that
                                // printLenth sizes to fit nameWidth, then advances nameIndex by
                                // that count, so the next line resumes where this one stopped.
                                int end = nameIndex + nameWidth;
                                nameStr = StringUtil.subString(fullName, nameIndex,
                                                StringUtil.printLenth(StringUtil.subString(fullName, nameIndex, end), nameWidth) + nameIndex);
                                nameIndex += StringUtil.printLenth(StringUtil.subString(fullName, nameIndex, end), nameWidth);
                            }
                            String codeStr;
                            if (rows.get(1) < line) {
                                codeStr = "";
                            } else if (rows.get(1) == line) {
                                codeStr = ProductCode.substring((line - 1) * 14);
                            } else {
                                codeStr = ProductCode.substring((line - 1) * 14, line * 14);
                            }
                            String warehouseStr;
                            // The warehouse wraps by print width in 10-column pieces using its own
                            // running index.
                            if (rows.get(2) < line) {
                                warehouseStr = "";
                            } else {
                                int end = warehouseIndex + 10;
                                warehouseStr = StringUtil.subString(WarehouseName, warehouseIndex,
                                                StringUtil.printLenth(StringUtil.subString(WarehouseName, warehouseIndex, end), 10) + warehouseIndex);
                                warehouseIndex += StringUtil.printLenth(StringUtil.subString(WarehouseName, warehouseIndex, end), 10);
                            }
                            String priceStr;
                            // The price-times-count text is cut into 20-character chunks, matching
                            // the 20 used for its line count.
                            if (rows.get(3) < line) {
                                priceStr = "";
                            } else if (rows.get(3) == line) {
                                priceStr = (SalePrice + "*" + SaleCount + Unitname).substring((line - 1) * 20);
                            } else {
                                priceStr = (SalePrice + "*" + SaleCount + Unitname).substring((line - 1) * 20, line * 20);
                            }
                            String amtStr;
                            // The amount is cut into 10-character chunks.
                            if (rows.get(4) < line) {
                                amtStr = "";
                            } else if (rows.get(4) == line) {
                                amtStr = SaleAmt.substring((line - 1) * 10);
                            } else {
                                amtStr = SaleAmt.substring((line - 1) * 10, line * 10);
                            }
                            String taxStr;
                            // The tax text, with its percent sign, is cut into 8-character chunks.
                            if (rows.get(5) < line) {
                                taxStr = "";
                            } else if (rows.get(5) == line) {
                                taxStr = (TaxRate.indexOf("%") > -1 ? TaxRate : TaxRate + "%").substring((line - 1) * 8);
                            } else {
                                taxStr = (TaxRate.indexOf("%") > -1 ? TaxRate : TaxRate + "%").substring((line - 1) * 8, line * 8);
                            }
                            // 只有第一行居中打印
                            boolean center = line == 1;
                            // Cell texts are padded to their column widths. The name is never
                            // centred, while the other cells are centred only on a row's first
                            // line.
                            if (nameWidth == 44) {
                                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                                + StringUtil.formatPrintStrTo(nameStr, nameWidth, false)
                                                + StringUtil.formatPrintStrTo(codeStr, 14, center)
                                                + StringUtil.formatPrintStrTo(priceStr, 20, center)
                                                + StringUtil.formatPrintStrTo(amtStr, 10, center) + "\n",
                                                PrintDataBusiness.BYTE_COMMANDS[17]);
                            } else if (nameWidth == 26) {
                                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                                + StringUtil.formatPrintStrTo(nameStr, nameWidth, false)
                                                + StringUtil.formatPrintStrTo(codeStr, 14, center)
                                                + StringUtil.formatPrintStrTo(warehouseStr, 10, center)
                                                + StringUtil.formatPrintStrTo(priceStr, 20, center)
                                                + StringUtil.formatPrintStrTo(amtStr, 10, center)
                                                + StringUtil.formatPrintStrTo(taxStr, 8, center) + "\n",
                                                PrintDataBusiness.BYTE_COMMANDS[17]);
                            } else if (nameWidth == 36) {
                                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                                + StringUtil.formatPrintStrTo(nameStr, nameWidth, false)
                                                + StringUtil.formatPrintStrTo(codeStr, 14, center)
                                                + StringUtil.formatPrintStrTo(priceStr, 20, center)
                                                + StringUtil.formatPrintStrTo(amtStr, 10, center)
                                                + StringUtil.formatPrintStrTo(taxStr, 8, center) + "\n",
                                                PrintDataBusiness.BYTE_COMMANDS[17]);
                            } else {
                                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                                + StringUtil.formatPrintStrTo(nameStr, nameWidth, false)
                                                + StringUtil.formatPrintStrTo(codeStr, 14, center)
                                                + StringUtil.formatPrintStrTo(warehouseStr, 10, center)
                                                + StringUtil.formatPrintStrTo(priceStr, 20, center)
                                                + StringUtil.formatPrintStrTo(amtStr, 10, center) + "\n",
                                                PrintDataBusiness.BYTE_COMMANDS[17]);
                            }
                        }
                        // A middle rule separates items but is not sent after the last one; the
                        // rule sent after the loop closes the list instead.
                        if (i != listData.size() - 1) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + midLine + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
                        }
                    }
                    // This rule comes after the loop for every non-empty or empty list, so the
                    // totals row is always boxed off from the items.
                    this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + midLine + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
                    // The totals row puts the caption in the name column, the total count under
                    // price times count and AllAmt under amount, with empty warehouse and tax
                    // cells where the layout has them.
                    if (nameWidth == 44) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                        + StringUtil.formatPrintStrTo("合计", nameWidth, true)
                                        + StringUtil.formatPrintStrTo("", 14, true)
                                        + StringUtil.formatPrintStrTo(StringUtil.getStockCount(AllCount), 20, true)
                                        + StringUtil.formatPrintStrTo(AllAmt, 10, true) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    } else if (nameWidth == 26) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                        + StringUtil.formatPrintStrTo("合计", nameWidth, true)
                                        + StringUtil.formatPrintStrTo("", 14, true)
                                        + StringUtil.formatPrintStrTo("", 10, true)
                                        + StringUtil.formatPrintStrTo(StringUtil.getStockCount(AllCount), 20, true)
                                        + StringUtil.formatPrintStrTo(AllAmt, 10, true)
                                        + StringUtil.formatPrintStrTo("", 8, true) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    } else if (nameWidth == 36) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                        + StringUtil.formatPrintStrTo("合计", nameWidth, true)
                                        + StringUtil.formatPrintStrTo("", 14, true)
                                        + StringUtil.formatPrintStrTo(StringUtil.getStockCount(AllCount), 20, true)
                                        + StringUtil.formatPrintStrTo(AllAmt, 10, true)
                                        + StringUtil.formatPrintStrTo("", 8, true) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                        + StringUtil.formatPrintStrTo("合计", nameWidth, true)
                                        + StringUtil.formatPrintStrTo("", 14, true)
                                        + StringUtil.formatPrintStrTo("", 10, true)
                                        + StringUtil.formatPrintStrTo(StringUtil.getStockCount(AllCount), 20, true)
                                        + StringUtil.formatPrintStrTo(AllAmt, 10, true) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    }
                    this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + bottomLine + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
                    // Below the table, discount and other fee share a line at 26 columns each,
                    // with the tax amount between them when tax is shown. This check uses the same
                    // presence-only ShowTax test.
                    if (!isOpenTax && !getIntent().hasExtra("ShowTax")) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + StringUtil.formatPrintStr(DiscountRate, 26)
                                        + StringUtil.formatPrintStr(OtherFee, 26));
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + StringUtil.formatPrintStr(DiscountRate, 26)
                                        + StringUtil.formatPrintStr(TaxAmt, 26) + StringUtil.formatPrintStr(OtherFee, 26));
                    }
                    // FractionAmt continues the same line when its key exists; the newline after
                    // it ends the line either way.
                    if (this.printData3.has("FractionAmt")) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(FractionAmt, 26));
                    }
                    this.printDataBusiness.send("\n");
                    // The payable amount, then OderAmt on the same line when it is non-empty.
                    if (StringUtil.isStringNotEmpty(OderAmt)) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + StringUtil.formatPrintStr(ShouldPayAmt, 26)
                                        + StringUtil.formatPrintStr(OderAmt, 26) + "\n");
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + StringUtil.formatPrintStr(ShouldPayAmt, 26) + "\n");
                    }
                    // Operator, business date, creator and creation time share the last summary
                    // line in 26-column fields.
                    this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + StringUtil.formatPrintStr(OperateUserName, 26)
                                    + StringUtil.formatPrintStr(BusiDate, 26) + StringUtil.formatPrintStr(CreateUserName, 26)
                                    + StringUtil.formatPrintStr(CreateDate, 26) + "\n");
                    BusiUtil.sleep(delay);
                } else {
                    // Sale table: the last column holds serial numbers when serial tracking is on,
                    // otherwise each row's SaleRemark; its caption changes to match.
                    String remarkTitle = "备注";
                    if (UserLoginInfo.getInstances().getIsOpenSN()) {
                        remarkTitle = "序列号";
                    }
                    String priceTitle = "单价*数量";
                    if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                        priceTitle = "折后单价*数量";
                    }
                    String topLine;
                    String midLine;
                    String bottomLine;
                    // 备注列宽度，18 时带税率列
                    int remarkWidth;
                    // The tax column is shown when IsOpenTax is true or the ShowTax extra is
                    // present and true. The remark column then narrows from 24 to 18 and a
                    // 4-column tax cell is added, so remarkWidth 18 also marks the tax layout.
                    if (isOpenTax || getIntent().hasExtra("ShowTax") && getIntent().getBooleanExtra("ShowTax", false)) {
                        topLine = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510";
                        midLine = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524";
                        bottomLine = "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518";
                        remarkWidth = 18;
                    } else {
                        topLine = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510";
                        bottomLine = "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518";
                        midLine = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524";
                        remarkWidth = 24;
                    }
                    // The caption row uses name 28, code 14, price times count 14, optional tax 4,
                    // amount 10 and the remark width.
                    this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + topLine + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
                    if (remarkWidth == 18) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                        + StringUtil.formatPrintStrTo("商品", 28, true)
                                        + StringUtil.formatPrintStrTo("商品编号", 14, true)
                                        + StringUtil.formatPrintStrTo(priceTitle, 14, true)
                                        + StringUtil.formatPrintStrTo("税率", 4, true)
                                        + StringUtil.formatPrintStrTo("金额(元)", 10, true)
                                        + StringUtil.formatPrintStrTo(remarkTitle, remarkWidth, true) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    } else {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                        + StringUtil.formatPrintStrTo("商品", 28, true)
                                        + StringUtil.formatPrintStrTo("商品编号", 14, true)
                                        + StringUtil.formatPrintStrTo(priceTitle, 14, true)
                                        + StringUtil.formatPrintStrTo("金额(元)", 10, true)
                                        + StringUtil.formatPrintStrTo(remarkTitle, remarkWidth, true) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    }
                    this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + midLine + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Object> map = listData.get(i);
                        String Proname = map.get("ProductName").toString();
                        String ProductForm = map.get("ProductForm").toString();
                        String ProductCode = map.get("ProductCode").toString();
                        // SaleRemark is a required key here, even when serial numbers fill the
                        // last column.
                        String SaleRemark = map.get("SaleRemark").toString();
                        String ProductId = map.get("BarCode").toString();
                        String PropertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                        if (BusiUtil.getProductType() == 3) {
                            PropertyList = "";
                        }
                        String fullName;
                        if (getIntent().hasExtra("IsModel")) {
                            fullName = Proname + (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                        } else {
                            fullName = Proname + (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                        }
                        if (StringUtil.isStringNotEmpty(ProductId)) {
                            fullName = "【" + ProductId + "】" + fullName;
                        }
                        String SalePrice;
                        // The discounted price is used only for bill type 1 with detail discounts
                        // on, and it is read without a containsKey check; all other cases use
                        // SalePrice.
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount() && this.billType.equals("1")) {
                            SalePrice = StringUtil.parseMoneyEdit(map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString(), BaseActivity.MoneyDecimalDigits);
                        } else {
                            SalePrice = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        }
                        String SaleCount = map.get("SaleCount").toString();
                        if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                            SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String Unitname = "";
                        if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
                            Unitname = map.get("ProductUnitName").toString();
                        } else if (map.containsKey("UnitName")) {
                            Unitname = map.get("UnitName").toString();
                        }
                        String TaxRate = map.get("TaxRate").toString();
                        String SaleAmt = StringUtil.parseMoneyEdit(map.get("SaleAmt").toString(), BaseActivity.MoneyDecimalDigits);
                        BusiUtil.sleep(delay);
                        // SNList may be absent, and null gives the serial column no lines; any
                        // non-array value fails the cast with ClassCastException.
                        JSONArray snList = (JSONArray) map.get("SNList");
                        // 每一列需要占用的行数
                        List<Integer> rows = new ArrayList<>();
                        try {
                            // Line counts per cell in the order name, code, price times count,
                            // tax, amount, last column; this order must match the rows.get indexes
                            // used while printing.
                            rows.add(fullName.getBytes("GBK").length % 26 > 0
                                            ? fullName.getBytes("GBK").length / 26 + 1
                                            : fullName.getBytes("GBK").length / 26);
                            rows.add(ProductCode.getBytes("GBK").length % 14 > 0
                                            ? ProductCode.getBytes("GBK").length / 14 + 1
                                            : ProductCode.getBytes("GBK").length / 14);
                            rows.add((SalePrice + "*" + SaleCount + Unitname).getBytes("GBK").length % 14 > 0
                                            ? (SalePrice + "*" + SaleCount + Unitname).getBytes("GBK").length / 14 + 1
                                            : (SalePrice + "*" + SaleCount + Unitname).getBytes("GBK").length / 14);
                            // Outside the tax layout the tax cell gets 0 lines.
                            if (remarkWidth != 18) {
                                rows.add(0);
                            } else {
                                rows.add((TaxRate.indexOf("%") > -1 ? TaxRate : TaxRate + "%").getBytes("GBK").length % 4 > 0
                                                ? (TaxRate.indexOf("%") > -1 ? TaxRate : TaxRate + "%").getBytes("GBK").length / 4 + 1
                                                : (TaxRate.indexOf("%") > -1 ? TaxRate : TaxRate + "%").getBytes("GBK").length / 4);
                            }
                            rows.add(SaleAmt.getBytes("GBK").length % 14 > 0
                                            ? SaleAmt.getBytes("GBK").length / 14 + 1
                                            : SaleAmt.getBytes("GBK").length / 14);
                            // With serial tracking on, the last column's height is counted in
                            // serials rather than bytes.
                            if (UserLoginInfo.getInstances().getIsOpenSN()) {
                                if (snList == null) {
                                    rows.add(0);
                                } else {
                                    // 超长的序列号要占两行
                                    int longSerialCount = 0;
                                    // A serial longer than remarkWidth takes two lines, so the
                                    // height is the serial count plus the number of long serials:
                                    // three serials with one of 20 characters at width 18 need 3 +
                                    // 1 = 4 lines. A JSONException stops the count at that point.
                                    for (int j = 0; j < snList.length(); j++) {
                                        try {
                                            if (snList.getJSONObject(j).getString("SerialNo").length() > remarkWidth) {
                                                longSerialCount++;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                    rows.add(snList.length() + longSerialCount);
                                }
                            } else {
                                // Without serial tracking, the remark wraps by GBK byte length
                                // like the other cells.
                                rows.add(SaleRemark.getBytes("GBK").length % remarkWidth > 0
                                                ? SaleRemark.getBytes("GBK").length / remarkWidth + 1
                                                : SaleRemark.getBytes("GBK").length / remarkWidth);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // nameIndex and remarkIndex track how far the wrapped texts have been
                        // printed. splitSerialCount counts serials already split over two lines,
                        // which is how far the serial index lags the line number. splitState 1
                        // means the next line must print the tail of the current split serial.
                        int nameIndex = 0;
                        int remarkIndex = 0;
                        int splitSerialCount = 0;
                        int splitState = 0;
                        for (int line = 1; line <= Collections.max(rows); line++) {
                            String nameStr;
                            if (rows.get(0) < line) {
                                nameStr = "";
                            } else {
                                // The name wraps at 28 print columns, the width of the name cell.
                                int end = nameIndex + 28;
                                nameStr = StringUtil.subString(fullName, nameIndex,
                                                StringUtil.printLenth(StringUtil.subString(fullName, nameIndex, end), 28) + nameIndex);
                                nameIndex += StringUtil.printLenth(StringUtil.subString(fullName, nameIndex, end), 28);
                            }
                            String codeStr;
                            if (rows.get(1) < line) {
                                codeStr = "";
                            } else if (rows.get(1) == line) {
                                codeStr = ProductCode.substring((line - 1) * 14);
                            } else {
                                codeStr = ProductCode.substring((line - 1) * 14, line * 14);
                            }
                            String priceStr;
                            if (rows.get(2) < line) {
                                priceStr = "";
                            } else if (rows.get(2) == line) {
                                priceStr = (SalePrice + "*" + SaleCount + Unitname).substring((line - 1) * 14);
                            } else {
                                priceStr = (SalePrice + "*" + SaleCount + Unitname).substring((line - 1) * 14, line * 14);
                            }
                            String taxStr;
                            if (rows.get(3) < line) {
                                taxStr = "";
                            } else if (rows.get(3) == line) {
                                taxStr = (TaxRate.indexOf("%") > -1 ? TaxRate : TaxRate + "%").substring((line - 1) * 4);
                            } else {
                                taxStr = (TaxRate.indexOf("%") > -1 ? TaxRate : TaxRate + "%").substring((line - 1) * 4, line * 4);
                            }
                            String amtStr;
                            if (rows.get(4) < line) {
                                amtStr = "";
                            } else if (rows.get(4) == line) {
                                amtStr = SaleAmt.substring((line - 1) * 10);
                            } else {
                                amtStr = SaleAmt.substring((line - 1) * 10, line * 10);
                            }
                            String remarkStr;
                            // Remarks wrap by print width from remarkIndex, advancing by the count
                            // printLenth reports, like the name cell.
                            if (!UserLoginInfo.getInstances().getIsOpenSN()) {
                                if (rows.get(5) < line) {
                                    remarkStr = "";
                                } else {
                                    int end = remarkIndex + remarkWidth;
                                    remarkStr = StringUtil.subString(SaleRemark, remarkIndex,
                                                    StringUtil.printLenth(StringUtil.subString(SaleRemark, remarkIndex, end), remarkWidth) + remarkIndex);
                                    remarkIndex += StringUtil.printLenth(StringUtil.subString(SaleRemark, remarkIndex, end), remarkWidth);
                                }
                            } else if (line <= rows.get(5) && snList != null) {
                                try {
                                    if (splitSerialCount > 0) {
                                        JSONObject serial = snList.getJSONObject(line - 1 - splitSerialCount);
                                        if (serial.getString("SerialNo").length() > remarkWidth) {
                                            if (splitState != 0) {
                                                remarkStr = serial.getString("SerialNo").substring(remarkWidth);
                                                splitState = 0;
                                            } else {
                                                remarkStr = serial.getString("SerialNo").substring(0, remarkWidth);
                                                splitSerialCount++;
                                                splitState = 1;
                                            }
                                        } else {
                                            remarkStr = serial.getString("SerialNo");
                                        }
                                    } else {
                                        // Before any split, the line number maps straight to the
                                        // serial; a long one prints its first remarkWidth
                                        // characters and starts a split.
                                        JSONObject serial = snList.getJSONObject(line - 1);
                                        if (serial.getString("SerialNo").length() > remarkWidth) {
                                            remarkStr = serial.getString("SerialNo").substring(0, remarkWidth);
                                            splitSerialCount++;
                                            splitState = 1;
                                        } else {
                                            remarkStr = serial.getString("SerialNo");
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A serial entry without SerialNo, or one that is not an
                                    // object, leaves the cell empty on that line.
                                    e.printStackTrace();
                                    remarkStr = "";
                                }
                            } else {
                                remarkStr = "";
                            }
                            // 只有第一行居中打印，序列号始终居中
                            boolean center = line == 1;
                            // lineStr holds every cell except the last, so the center flag can be
                            // switched for the serial cell alone after the other cells are
                            // formatted.
                            if (remarkWidth == 18) {
                                String lineStr = StringUtil.formatPrintStr(" ", 4) + "│"
                                                + StringUtil.formatPrintStrTo(nameStr, 28, false)
                                                + StringUtil.formatPrintStrTo(codeStr, 14, center)
                                                + StringUtil.formatPrintStrTo(priceStr, 14, center)
                                                + StringUtil.formatPrintStrTo(taxStr, 4, center)
                                                + StringUtil.formatPrintStrTo(amtStr, 10, center);
                                if (UserLoginInfo.getInstances().getIsOpenSN()) {
                                    center = true;
                                }
                                this.printDataBusiness.send(lineStr + StringUtil.formatPrintStrTo(remarkStr, remarkWidth, center) + "\n",
                                                PrintDataBusiness.BYTE_COMMANDS[17]);
                            } else {
                                String lineStr = StringUtil.formatPrintStr(" ", 4) + "│"
                                                + StringUtil.formatPrintStrTo(nameStr, 28, false)
                                                + StringUtil.formatPrintStrTo(codeStr, 14, center)
                                                + StringUtil.formatPrintStrTo(priceStr, 14, center)
                                                + StringUtil.formatPrintStrTo(amtStr, 10, center);
                                if (UserLoginInfo.getInstances().getIsOpenSN()) {
                                    center = true;
                                }
                                this.printDataBusiness.send(lineStr + StringUtil.formatPrintStrTo(remarkStr, remarkWidth, center) + "\n",
                                                PrintDataBusiness.BYTE_COMMANDS[17]);
                            }
                        }
                        // The middle rule goes only between items, as in the sale-order table.
                        if (i != listData.size() - 1) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + midLine + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
                        }
                    }
                    // The sale table closes with the bottom border right after the last item, and
                    // the totals follow as plain text lines, each started with printTab().
                    this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + bottomLine + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
                    this.printDataBusiness.printTab();
                    // First summary line: the total amount after a yuan sign, the discount, the
                    // tax amount when shown, and the other fee, each in 26 columns.
                    this.printDataBusiness.send(StringUtil.formatPrintStr("合计:￥" + AllAmt, 26));
                    this.printDataBusiness.send(StringUtil.formatPrintStr(DiscountRate, 26));
                    if (isOpenTax || getIntent().hasExtra("ShowTax") && getIntent().getBooleanExtra("ShowTax", false)) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(TaxAmt, 26));
                    }
                    this.printDataBusiness.send(StringUtil.formatPrintStr(OtherFee, 26));
                    this.printDataBusiness.send("\n");
                    String RedPacket;
                    // RedPacket is read only for product type 51; other product types treat it as
                    // empty.
                    if (BusiUtil.getProductType() == 51) {
                        RedPacket = BusiUtil.getValue(this.printData3, "RedPacket");
                    } else {
                        RedPacket = "";
                    }
                    // The second summary line appears when a red packet, a non-zero fraction
                    // amount or a write-off amount is present. Inside it, FractionAmt prints
                    // whenever it is non-empty, even if zero.
                    if (StringUtil.isStringNotEmpty(RedPacket) || StringUtil.strToDouble(FractionAmt).doubleValue() != 0.0
                                    || StringUtil.isStringNotEmpty(HxAmt)) {
                        this.printDataBusiness.printTab();
                        if (StringUtil.isStringNotEmpty(RedPacket)) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(RedPacket, 26));
                        }
                        if (StringUtil.isStringNotEmpty(FractionAmt)) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(FractionAmt, 26));
                        }
                        if (StringUtil.isStringNotEmpty(HxAmt)) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr("核销金额：" + HxAmt, 26));
                        }
                        this.printDataBusiness.send("\n");
                    }
                    // Third line: payable, deduction when present, and paid amount. The fourth
                    // line holds operator, business date, creator and creation time.
                    this.printDataBusiness.printTab();
                    this.printDataBusiness.send(StringUtil.formatPrintStr(ShouldPayAmt, 26));
                    if (StringUtil.isStringNotEmpty(DeductAmt)) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(DeductAmt, 26));
                    }
                    this.printDataBusiness.send(StringUtil.formatPrintStr(RealPayAmt, 26));
                    this.printDataBusiness.send("\n");
                    this.printDataBusiness.printTab();
                    this.printDataBusiness.send(StringUtil.formatPrintStr(OperateUserName, 26));
                    this.printDataBusiness.send(StringUtil.formatPrintStr(BusiDate, 26));
                    this.printDataBusiness.send(StringUtil.formatPrintStr(CreateUserName, 26));
                    this.printDataBusiness.send(StringUtil.formatPrintStr(CreateDate, 26));
                    this.printDataBusiness.send("\n");
                }
                if (this.printData3.has("Remark")) {
                    try {
                        String remark = this.printData3.getString("Remark");
                        int start = 0;
                        // Wraps the bill remark at 102 print columns. The loop runs ceil(bytes /
                        // 100) - 1 times and the rest prints after it: a 250-byte remark gives
                        // ceil 3, so two wrapped lines and then the remainder. A remark of 100
                        // bytes or less skips the loop and prints whole, and an empty remark
                        // prints nothing because start is not below its length.
                        for (int j = 1; j < (remark.getBytes("GBK").length % 100 > 0
                                        ? remark.getBytes("GBK").length / 100 + 1 : remark.getBytes("GBK").length / 100); j++) {
                            int end = start + 102;
                            String remarkLine = StringUtil.subString(remark, start,
                                            StringUtil.printLenth(StringUtil.subString(remark, start, end), 102) + start);
                            start += StringUtil.printLenth(StringUtil.subString(remark, start, end), 102);
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + remarkLine + "\n");
                        }
                        if (start < remark.length()) {
                            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + remark.substring(start) + "\n");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Payment and refund details follow with the four-space indent, each only when
                // present and non-empty.
                try {
                    if (this.printData3.has("TradeTime") && StringUtil.isStringNotEmpty(this.printData3.getString("TradeTime"))) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "收款时间: " + this.printData3.getString("TradeTime") + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (this.printData3.has("TradeNo") && StringUtil.isStringNotEmpty(this.printData3.getString("TradeNo"))) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "收款流水号: " + this.printData3.getString("TradeNo") + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (this.printData3.has("RefundTime") && StringUtil.isStringNotEmpty(this.printData3.getString("RefundTime"))) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "退款时间: " + this.printData3.getString("RefundTime") + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (this.printData3.has("RefundNo") && StringUtil.isStringNotEmpty(this.printData3.getString("RefundNo"))) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "退款流水号: " + this.printData3.getString("RefundNo") + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A single-line rule closes the body before the footer.
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("-", 101));
                Date date = new Date();
                String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
                // Footer lines are centred in 102 columns, the A4 body width.
                if (StringUtil.isStringNotEmpty(footer)) {
                    for (String str : footer.split("\n")) {
                        this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 102, false) + "\n");
                    }
                }
                // The print time goes on a printTab() line padded to 30, then an empty send
                // carries BYTE_COMMANDS[16], the same closing send the 880 and 881 layouts use.
                this.printDataBusiness.printTab();
                this.printDataBusiness.send("打印时间: " + StringUtil.formatPrintStr(currentDate, 30));
                this.printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[16]);
            }
        } else if (printWidth == 880) {// A4 中俄文销售单
            // Chinese-Russian A4 sale slip. It always uses the fixed sale-slip title instead of
            // BusiName, bilingual captions and an eight-column table, and billType does not change
            // it.
            if (StringUtil.isStringNotEmpty(Header)) {
                for (String str : Header.split("\n")) {
                    this.printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
                }
            }
            this.printDataBusiness.send(StringUtil.formatPrintStrToCenter("销售单", 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
            this.printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[15]);
            BusiUtil.sleep(delay);
            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("=", 101));
            List<String> labels = new ArrayList<>();
            // Captions are joined directly to their values with no separator, except where a colon
            // is part of the fallback text.
            labels.add("Кому/客户" + ClientName);
            labels.add("NO/单据编号" + BusiNo);
            printA4Lab(labels);
            labels.clear();
            // A missing SendTel still prints the phone caption with an empty value, so the row
            // keeps two entries; a JSONException from getString leaves this row empty.
            if (this.printData3.has("SendTel")) {
                try {
                    labels.add("Тел-/电话" + this.printData3.getString("SendTel"));
                    labels.add("дата/业务时间" + BusiDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                labels.add("Тел-/电话:");
                labels.add("дата/业务时间" + BusiDate);
            }
            printA4Lab(labels);
            labels.clear();
            // Third row: operator and warehouse, with the warehouse caption alone when the key is
            // missing.
            labels.add("Откого/经手人" + OperateUserName);
            if (this.printData3.has("WarehouseName")) {
                try {
                    labels.add("Склад/出库仓库" + this.printData3.getString("WarehouseName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                labels.add("Склад/出库仓库:");
            }
            printA4Lab(labels);
            labels.clear();
            // The table prints only when listData is non-null; the paid and payable entries and
            // the closing command after it print either way.
            if (listData != null) {
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
                                + "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2510\n",
                                PrintDataBusiness.BYTE_COMMANDS[17]);
                // The Chinese caption row comes first, followed by the Russian captions wrapped
                // inside the same column widths.
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                + StringUtil.formatPrintStrTo("货品名称", 20, true)
                                + StringUtil.formatPrintStrTo("装箱率", 10, true)
                                + StringUtil.formatPrintStrTo("货号", 8, true)
                                + StringUtil.formatPrintStrTo("件", 8, true)
                                + StringUtil.formatPrintStrTo("数量", 8, true)
                                + StringUtil.formatPrintStrTo("单价", 8, true)
                                + StringUtil.formatPrintStrTo("金额", 10, true)
                                + StringUtil.formatPrintStrTo("备注", 10, true) + "\n",
                                PrintDataBusiness.BYTE_COMMANDS[17]);
                // 俄文表头每列需要占用的行数
                List<Integer> titleRows = new ArrayList<>();
                try {
                    // Russian captions wrap inside their columns. Cyrillic letters take two bytes
                    // in GBK, so "Количество" (10 letters, 20 bytes) needs 2 lines in its
                    // 10-column field, and "Наименование.товара" (18 letters and a dot, 37 bytes)
                    // needs 37 / 20 + 1 = 2 lines in 20 columns.
                    titleRows.add("Наименование.товара".getBytes("GBK").length % 20 > 0
                                    ? "Наименование.товара".getBytes("GBK").length / 20 + 1
                                    : "Наименование.товара".getBytes("GBK").length / 20);
                    titleRows.add("Количество".getBytes("GBK").length % 10 > 0
                                    ? "Количество".getBytes("GBK").length / 10 + 1
                                    : "Количество".getBytes("GBK").length / 10);
                    titleRows.add("Кот".getBytes("GBK").length % 8 > 0
                                    ? "Кот".getBytes("GBK").length / 8 + 1
                                    : "Кот".getBytes("GBK").length / 8);
                    titleRows.add("Коробка".getBytes("GBK").length % 8 > 0
                                    ? "Коробка".getBytes("GBK").length / 8 + 1
                                    : "Коробка".getBytes("GBK").length / 8);
                    titleRows.add("ЩТ".getBytes("GBK").length % 8 > 0
                                    ? "ЩТ".getBytes("GBK").length / 8 + 1
                                    : "ЩТ".getBytes("GBK").length / 8);
                    titleRows.add("Цена".getBytes("GBK").length % 8 > 0
                                    ? "Цена".getBytes("GBK").length / 8 + 1
                                    : "Цена".getBytes("GBK").length / 8);
                    titleRows.add("Сумма".getBytes("GBK").length % 10 > 0
                                    ? "Сумма".getBytes("GBK").length / 10 + 1
                                    : "Сумма".getBytes("GBK").length / 10);
                    titleRows.add("замечание".getBytes("GBK").length % 10 > 0
                                    ? "замечание".getBytes("GBK").length / 10 + 1
                                    : "замечание".getBytes("GBK").length / 10);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Chunks are cut by character count at half the column width, because each
                // Cyrillic letter prints two columns wide: "Количество" splits into "Колич" and
                // "ество", and the name caption into its first 10 characters and "ие.товара".
                for (int line = 1; line <= Collections.max(titleRows); line++) {
                    String nameTitle;
                    if (titleRows.get(0) < line) {
                        nameTitle = "";
                    } else if (titleRows.get(0) == line) {
                        nameTitle = "Наименование.товара".substring((line - 1) * 10);
                    } else {
                        nameTitle = "Наименование.товара".substring((line - 1) * 10, line * 10);
                    }
                    String packTitle = titleRows.get(1) < line ? ""
                                    : titleRows.get(1) == line ? "Количество".substring((line - 1) * 5)
                                    : "Количество".substring((line - 1) * 5, line * 5);
                    String codeTitle = titleRows.get(2) < line ? ""
                                    : titleRows.get(2) == line ? "Кот".substring((line - 1) * 4)
                                    : "Кот".substring((line - 1) * 4, line * 4);
                    String boxTitle = titleRows.get(3) < line ? ""
                                    : titleRows.get(3) == line ? "Коробка".substring((line - 1) * 4)
                                    : "Коробка".substring((line - 1) * 4, line * 4);
                    String countTitle = titleRows.get(4) < line ? ""
                                    : titleRows.get(4) == line ? "ЩТ".substring((line - 1) * 4)
                                    : "ЩТ".substring((line - 1) * 4, line * 4);
                    String priceTitle = titleRows.get(5) < line ? ""
                                    : titleRows.get(5) == line ? "Цена".substring((line - 1) * 4)
                                    : "Цена".substring((line - 1) * 4, line * 4);
                    String amtTitle = titleRows.get(6) < line ? ""
                                    : titleRows.get(6) == line ? "Сумма".substring((line - 1) * 5)
                                    : "Сумма".substring((line - 1) * 5, line * 5);
                    String remarkTitle;
                    if (titleRows.get(7) < line) {
                        remarkTitle = "";
                    } else if (titleRows.get(7) == line) {
                        remarkTitle = "замечание".substring((line - 1) * 5);
                    } else {
                        remarkTitle = "замечание".substring((line - 1) * 5, line * 5);
                    }
                    this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                    + StringUtil.formatPrintStrTo(nameTitle, 20, true)
                                    + StringUtil.formatPrintStrTo(packTitle, 10, true)
                                    + StringUtil.formatPrintStrTo(codeTitle, 8, true)
                                    + StringUtil.formatPrintStrTo(boxTitle, 8, true)
                                    + StringUtil.formatPrintStrTo(countTitle, 8, true)
                                    + StringUtil.formatPrintStrTo(priceTitle, 8, true)
                                    + StringUtil.formatPrintStrTo(amtTitle, 10, true)
                                    + StringUtil.formatPrintStrTo(remarkTitle, 10, true) + "\n",
                                    PrintDataBusiness.BYTE_COMMANDS[17]);
                }
                // A middle rule separates the caption block from the item rows.
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
                                + "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2524\n",
                                PrintDataBusiness.BYTE_COMMANDS[17]);
                for (int i = 0; i < listData.size(); i++) {
                    Map<String, Object> map = listData.get(i);
                    String Proname = map.get("ProductName").toString();
                    String ProductForm = map.get("ProductForm").toString();
                    String ProductCode = map.get("ProductCode").toString();
                    String SaleRemark = map.get("SaleRemark").toString();
                    String ProductId = map.get("BarCode").toString();
                    // The barcode prefix is always added here when BarCode is non-empty, and
                    // ProductForm gets its own column instead of being appended to the name.
                    if (StringUtil.isStringNotEmpty(ProductId)) {
                        Proname = "【" + ProductId + "】" + Proname;
                    }
                    String SalePrice = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                    String SaleCount = map.get("SaleCount").toString();
                    if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                        SaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(SaleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                    }
                    String SaleAmt = StringUtil.parseMoneyEdit(map.get("SaleAmt").toString(), BaseActivity.MoneyDecimalDigits);
                    BusiUtil.sleep(delay);
                    // 每一列需要占用的行数
                    List<Integer> rows = new ArrayList<>();
                    try {
                        // Row heights use GBK bytes per column width, in the order name, form,
                        // code, box, count, price, amount, remark; the box cell is always the
                        // empty string, so it adds 0 lines.
                        rows.add(Proname.getBytes("GBK").length % 20 > 0
                                        ? Proname.getBytes("GBK").length / 20 + 1 : Proname.getBytes("GBK").length / 20);
                        rows.add(ProductForm.getBytes("GBK").length % 10 > 0
                                        ? ProductForm.getBytes("GBK").length / 10 + 1 : ProductForm.getBytes("GBK").length / 10);
                        rows.add(ProductCode.getBytes("GBK").length % 8 > 0
                                        ? ProductCode.getBytes("GBK").length / 8 + 1 : ProductCode.getBytes("GBK").length / 8);
                        rows.add("".getBytes("GBK").length % 8 > 0
                                        ? "".getBytes("GBK").length / 8 + 1 : "".getBytes("GBK").length / 8);
                        rows.add(SaleCount.getBytes("GBK").length % 8 > 0
                                        ? SaleCount.getBytes("GBK").length / 8 + 1 : SaleCount.getBytes("GBK").length / 8);
                        rows.add(SalePrice.getBytes("GBK").length % 8 > 0
                                        ? SalePrice.getBytes("GBK").length / 8 + 1 : SalePrice.getBytes("GBK").length / 8);
                        rows.add(SaleAmt.getBytes("GBK").length % 10 > 0
                                        ? SaleAmt.getBytes("GBK").length / 10 + 1 : SaleAmt.getBytes("GBK").length / 10);
                        rows.add(SaleRemark.getBytes("GBK").length % 10 > 0
                                        ? SaleRemark.getBytes("GBK").length / 10 + 1 : SaleRemark.getBytes("GBK").length / 10);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Name, form, code and remark wrap by print width, each with its own running
                    // index; count, price and amount use fixed chunks.
                    int remarkIndex = 0;
                    int codeIndex = 0;
                    int nameIndex = 0;
                    int formIndex = 0;
                    for (int line = 1; line <= Collections.max(rows); line++) {
                        String nameStr;
                        if (rows.get(0) < line) {
                            nameStr = "";
                        } else {
                            // The name wraps in 20-column pieces, advancing nameIndex by the count
                            // printLenth reports.
                            int end = nameIndex + 20;
                            nameStr = StringUtil.subString(Proname, nameIndex,
                                            StringUtil.printLenth(StringUtil.subString(Proname, nameIndex, end), 20) + nameIndex);
                            nameIndex += StringUtil.printLenth(StringUtil.subString(Proname, nameIndex, end), 20);
                        }
                        String formStr;
                        if (rows.get(1) < line) {
                            formStr = "";
                        } else {
                            int end = formIndex + 10;
                            formStr = StringUtil.subString(ProductForm, formIndex,
                                            StringUtil.printLenth(StringUtil.subString(ProductForm, formIndex, end), 10) + formIndex);
                            formIndex += StringUtil.printLenth(StringUtil.subString(ProductForm, formIndex, end), 10);
                        }
                        String codeStr;
                        if (rows.get(2) < line) {
                            codeStr = "";
                        } else {
                            int end = codeIndex + 8;
                            codeStr = StringUtil.subString(ProductCode, codeIndex,
                                            StringUtil.printLenth(StringUtil.subString(ProductCode, codeIndex, end), 8) + codeIndex);
                            codeIndex += StringUtil.printLenth(StringUtil.subString(ProductCode, codeIndex, end), 8);
                        }
                        // The count is cut into 8-character chunks, with the last line taking the
                        // remainder.
                        String countStr = rows.get(4) < line ? ""
                                        : rows.get(4) == line ? SaleCount.substring((line - 1) * 8)
                                        : SaleCount.substring((line - 1) * 8, line * 8);
                        String priceStr;
                        if (rows.get(5) < line) {
                            priceStr = "";
                        } else if (rows.get(5) == line) {
                            priceStr = SalePrice.substring((line - 1) * 8);
                        } else {
                            priceStr = SalePrice.substring((line - 1) * 8, line * 8);
                        }
                        String amtStr;
                        if (rows.get(6) < line) {
                            amtStr = "";
                        } else if (rows.get(6) == line) {
                            amtStr = SaleAmt.substring((line - 1) * 10);
                        } else {
                            amtStr = SaleAmt.substring((line - 1) * 10, line * 10);
                        }
                        String remarkStr;
                        if (rows.get(7) < line) {
                            remarkStr = "";
                        } else {
                            int end = remarkIndex + 10;
                            remarkStr = StringUtil.subString(SaleRemark, remarkIndex,
                                            StringUtil.printLenth(StringUtil.subString(SaleRemark, remarkIndex, end), 10) + remarkIndex);
                            remarkIndex += StringUtil.printLenth(StringUtil.subString(SaleRemark, remarkIndex, end), 10);
                        }
                        // 只有第一行居中打印
                        boolean center = line == 1;
                        // Every row line includes an empty box cell, so that column is always
                        // blank.
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                        + StringUtil.formatPrintStrTo(nameStr, 20, false)
                                        + StringUtil.formatPrintStrTo(formStr, 10, center)
                                        + StringUtil.formatPrintStrTo(codeStr, 8, center)
                                        + StringUtil.formatPrintStrTo("", 8, center)
                                        + StringUtil.formatPrintStrTo(countStr, 8, center)
                                        + StringUtil.formatPrintStrTo(priceStr, 8, center)
                                        + StringUtil.formatPrintStrTo(amtStr, 10, center)
                                        + StringUtil.formatPrintStrTo(remarkStr, 10, center) + "\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    }
                    // Items are separated by middle rules, none after the last; the rule after the
                    // loop leads into the totals row.
                    if (i != listData.size() - 1) {
                        this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
                                        + "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2524\n",
                                        PrintDataBusiness.BYTE_COMMANDS[17]);
                    }
                }
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
                                + "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2524\n",
                                PrintDataBusiness.BYTE_COMMANDS[17]);
                // The totals row fills only the caption and AllAmt; all other cells stay empty.
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "│"
                                + StringUtil.formatPrintStrTo("общий合计", 20, true)
                                + StringUtil.formatPrintStrTo("", 10, true)
                                + StringUtil.formatPrintStrTo("", 8, true)
                                + StringUtil.formatPrintStrTo("", 8, true)
                                + StringUtil.formatPrintStrTo("", 8, true)
                                + StringUtil.formatPrintStrTo("", 8, true)
                                + StringUtil.formatPrintStrTo(AllAmt, 10, true)
                                + StringUtil.formatPrintStrTo("", 10, true) + "\n",
                                PrintDataBusiness.BYTE_COMMANDS[17]);
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
                                + "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2518\n",
                                PrintDataBusiness.BYTE_COMMANDS[17]);
            }
            // The paid and payable amounts are labelled in both languages after the table, and the
            // values keep whatever caption their JSON strings hold.
            labels.add("Оплачена/实收金额" + RealPayAmt);
            labels.add("общий долг/应收总欠款" + ShouldPayAmt);
            printA4Lab(labels);
            labels.clear();
            // A fixed contact line follows, then the same closing command as the other A4 layouts.
            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "Номер телефона：80000000000/80000000001\n");
            this.printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[16]);
        } else if (printWidth == 881) {// A4 英文单据
            // English A4 slip, framed by printA4EnglishTop and printA4EnglishBottom. Sale orders
            // (billType "9") get their own title, contact field, item table helper and payment
            // block; every other type is printed as a delivery slip.
            printA4EnglishTop();
            if (!"9".equals(this.billType)) {
                this.printDataBusiness.send(StringUtil.formatPrintStrToCenter("Delivery Slip", 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
            } else {
                this.printDataBusiness.send(StringUtil.formatPrintStrToCenter("Tax invoice/Sales Order", 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
            }
            // A fixed text line is centred under the title with the same command as the title.
            this.printDataBusiness.send(StringUtil.formatPrintStrToCenter("GST NO：87-5547-16", 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
            this.printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[15]);
            this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("-", 101));
            BusiUtil.sleep(delay);
            List<String> labels = new ArrayList<>();
            // English captions are joined directly to the values, and the values may carry their
            // own captions from printData3.
            labels.add("Client" + ClientName);
            labels.add("SaleNo" + BusiNo);
            printA4Lab(labels);
            labels.clear();
            labels.add("Sales" + OperateUserName);
            labels.add("Date" + BusiDate);
            printA4Lab(labels);
            labels.clear();
            try {
                if (this.printData3.has("SendDate")) {
                    labels.add("Delivery Date:" + this.printData3.getString("SendDate"));
                } else {
                    labels.add("Delivery Date:");
                }
                // Contact shows SendTel for delivery slips but SendLink for sale orders; a missing
                // key prints the caption alone.
                if (!"9".equals(this.billType)) {
                    if (this.printData3.has("SendTel")) {
                        labels.add("Contact:" + this.printData3.getString("SendTel"));
                    } else {
                        labels.add("Contact:");
                    }
                } else if (this.printData3.has("SendLink")) {
                    labels.add("Contact:" + this.printData3.getString("SendLink"));
                } else {
                    labels.add("Contact:");
                }
                printA4Lab(labels);
                // The address line always prints, with the caption alone when SendAddress is
                // missing.
                if (this.printData3.has("SendAddress")) {
                    String SendAddress = this.printData3.getString("SendAddress");
                    this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "Address:" + SendAddress);
                } else {
                    this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "Address:");
                }
                this.printDataBusiness.send("\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            labels.clear();
            // The item table prints only for a non-null listData, and the helper is chosen by
            // billType.
            if (listData != null) {
                if (!"9".equals(this.billType)) {
                    printA4EnglishSaleTab(listData);
                } else {
                    printA4EnglishSaleOrderTab(listData);
                }
            }
            // Delivery slips put the note, when present, before the document author in one row.
            if (!"9".equals(this.billType)) {
                if (this.printData3.has("Remark")) {
                    try {
                        labels.add("Note" + this.printData3.getString("Remark"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                labels.add("Doc by:" + CreateUserName);
                printA4Lab(labels);
                labels.clear();
                // A single-space entry takes the first slot, so Doc time is the second entry of
                // its row.
                labels.add(" ");
                labels.add("Doc time:" + CreateDate);
                printA4Lab(labels);
                labels.clear();
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("-", 101));
            } else {
                // Sale orders print the subtotal and author, then the total and document time,
                // then the other fee and note lines.
                labels.add("Subtotal:" + AllAmt);
                labels.add("Doc by:" + CreateUserName);
                printA4Lab(labels);
                labels.clear();
                // Total Amount strips the full-width colon from ShouldPayAmt and keeps the text on
                // both sides, so "X：100" becomes "X100". A ShouldPayAmt without that colon prints
                // an empty value here, whereas Other Fee below falls back to the unchanged text.
                labels.add("Total Amount:" + (ShouldPayAmt.indexOf("：") > -1 ? ShouldPayAmt.replace("：", "") : ""));
                labels.add("Doc time:" + CreateDate);
                printA4Lab(labels);
                labels.clear();
                String otherFeeValue = OtherFee.indexOf("：") > -1 ? OtherFee.replace("：", "") : OtherFee;
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "Other Fee:" + otherFeeValue + "\n");
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "Note" + BusiUtil.getValue(this.printData3, "Remark") + "\n");
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("-", 101));
                // Sale orders end with a fixed payment caption line followed by two 50-wide rules.
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
                                + "Deposit       Balance       Payment       Name       Date       Cash Transfer\n");
                this.printDataBusiness.send("\n");
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("─", 50));
                this.printDataBusiness.send("\n");
                this.printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("─", 50));
            }
            // The bottom helper runs for both variants before the two blank lines and the
            // signature row.
            printA4EnglishBottom();
            this.printDataBusiness.send("\n");
            this.printDataBusiness.send("\n");
            // Delivery slips get two signature fields; sale orders put a blank first entry before
            // the customer signature.
            if (!"9".equals(this.billType)) {
                labels.add("Delivery Signature:____________");
                labels.add("Customers Accept with Signature:____________");
                printA4Lab(labels);
                labels.clear();
            } else {
                labels.add(" ");
                labels.add("Customers Accept with Signature:____________");
                printA4Lab(labels);
                labels.clear();
            }
            // The English layout also finishes with the empty BYTE_COMMANDS[16] send.
            this.printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[16]);
        }
        // From here on the code runs for every printWidth, including values that matched no
        // layout: a pause, three blank lines, the printed mark and the last command.
        BusiUtil.sleep(delay);
        this.printDataBusiness.send(" \n");
        this.printDataBusiness.send(" \n");
        this.printDataBusiness.send(" \n");
        // 标记单据已打印
        if ("1".equals(this.billType) || "9".equals(this.billType) || "2".equals(this.billType) || "14".equals(this.billType)) {
            // Only sales (1), returns (2), sale orders (9) and exchanges (14) are marked as
            // printed; other bill types skip the call.
            this.saleAndStorageBusiness = new SaleAndStorageBusiness(this);
            // Bill types map to printed-type codes: 1 gives "1", 2 gives "2", 9 gives "3" and 14
            // gives "5".
            String printedType = "";
            if ("1".equals(this.billType)) {
                printedType = "1";
            } else if ("9".equals(this.billType)) {
                printedType = "3";
            } else if ("2".equals(this.billType)) {
                printedType = "2";
            } else if ("14".equals(this.billType)) {
                printedType = "5";
            }
            // The first three characters of BusiNo are dropped before it is sent, so "ABC123"
            // becomes "123". A BusiNo shorter than three characters throws
            // StringIndexOutOfBoundsException and ends the method before the last command. The
            // identifier is ExchangeId, which equals SaleId unless billType is 14.
            this.saleAndStorageBusiness.setPrinted("1", ExchangeId, BusiNo.substring(3, BusiNo.length()), printedType);
        }
        LogUtil.d(BusiUtil.Log_Tag, "如下开始调用切纸指令");
        // The last sends follow the log line inside a catch-all, so any exception they raise is
        // swallowed and finish() still runs.
        try {
            this.printDataBusiness.send(" \n");
            this.printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
            // 切纸失败不影响打印结果
        }
        // Closes the activity once the output has been handed off; the static item lists keep
        // their contents afterwards.
        finish();
    }
}
