/*
 * Renders one business bill into text lines and sends them to a printer, one
 * PrintDataBusiness.send call per line. The bill comes from a JSON object and the product rows
 * from static lists on the preview activities. The fields for the bill, its type, the print mode
 * and the sleep interval are shared with printBill, so billData and printDataBusiness must be
 * assigned before it runs. printBill follows a fixed order: header, bill details, product sections
 * chosen by billType, amounts, accounts, delivery and trade details, print time, footer, and last
 * sendPrintEnd. BusiUtil.sleep(sleepTime) is called between groups of lines.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothActivity extends BaseActivity implements YPCallback {

    ProgressDialog progressDialog = null;
    BluetoothDevice bluetoothDevice = null;
    private String deviceAddress = "";
    /**
     * Handed unparsed to BusiUtil.sleep between groups of printed lines; it starts as an empty
     * string.
     */
    private String sleepTime = "";
    /**
     * Every printed line goes through this object's send overloads, and sendPrintEnd closes the
     * job. printBill uses it without a null check, so it must be assigned before printing starts.
     */
    private PrintDataBusiness printDataBusiness = null;
    /**
     * Source of every bill-level value. Keys checked with has() first are optional. getBoolean,
     * getString and getJSONArray calls made outside a try block throw JSONException out of
     * printBill, which stops the print partway.
     */
    private JSONObject billData = null;
    /**
     * Selects the layout. 14 prints four product sections from the model preview lists; any other
     * value prints one section. 13 also hides the SaleType line. In the single-section layout, 1
     * is the only value that allows barcodes and production dates.
     */
    private int billType = 0;
    /**
     * Compared with the string "1". In that mode header lines are centred at width 16 and sent
     * with BYTE_COMMANDS[4], and the client name, delivery address, phone and contact go out with
     * the same command, without labels. Any other value uses width 32 and labelled delivery lines.
     */
    private String printMode = "0";

    // Prints the bill: header, product lines for each bill type, totals, accounts,
    // logistics and trade details, and then ends the print job.
    private void printBill(int printId) throws JSONException {
        // Values read here with BusiUtil.getValue are printed verbatim later with nothing added,
        // so any label text has to be part of the value itself. Later presence checks still use
        // billData.has on the raw keys, not these strings.
        String clientName = BusiUtil.getValue(billData, "ClientName");
        String busiNo = BusiUtil.getValue(billData, "BusiNo");
        BusiUtil.getValue(billData, "BusiId");
        String busiDate = BusiUtil.getValue(billData, "BusiDate");
        String allCount = BusiUtil.getValue(billData, "AllCount");
        String allAmt = BusiUtil.getValue(billData, "AllAmt");
        String taxAmt = BusiUtil.getValue(billData, "TaxAmt");
        String otherFee = BusiUtil.getValue(billData, "OtherFee");
        String shouldPayAmt = BusiUtil.getValue(billData, "ShouldPayAmt");
        BusiUtil.getValue(billData, "CreateUser");
        BusiUtil.getValue(billData, "CreateData");
        String realPayAmt = BusiUtil.getValue(billData, "RealPayAmt");
        String operateUserName = BusiUtil.getValue(billData, "OperateUserName");
        String header = BusiUtil.getValue(billData, "Header");
        String busiName = BusiUtil.getValue(billData, "BusiName");
        String accountName = BusiUtil.getValue(billData, "AccountName");
        String footer = BusiUtil.getValue(billData, "Footer");
        String deductAmt = BusiUtil.getValue(billData, "DeductAmt");
        String oderAmt = BusiUtil.getValue(billData, "OderAmt");
        String allDebt = BusiUtil.getValue(billData, "AllDebt");
        BusiUtil.getValue(billData, "DiscountRate");
        BusiUtil.getValue(billData, "SaleType");
        String fractionAmt = BusiUtil.getValue(billData, "FractionAmt");
        // IsOpenTax defaults to false. If the key is missing or is not a boolean, getBoolean
        // throws, the trace is printed and the tax line stays hidden.
        boolean isOpenTax = false;
        try {
            isOpenTax = billData.getBoolean("IsOpenTax");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A blank line is sent first, so the header never starts on the printer's first line.
        printDataBusiness.send(" \n");
        // Each \n-separated header line is centred on its own. A missing or empty header prints
        // nothing here, and the bill name below still prints.
        if (StringUtil.isStringNotEmpty(header)) {
            for (String item : header.split("\n")) {
                if (printMode.equals("1")) {
                    printDataBusiness.send(formatPrintStrToCenter(item, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(formatPrintStrToCenter(item, 32, false) + "\n");
                }
            }
        }
        // The bill name is always centred at width 32, whatever printMode says, and the rule line
        // after it closes the title block.
        printDataBusiness.send(formatPrintStrToCenter(busiName, 32, false) + "\n");
        printDataBusiness.send(formatRepeatedPrintStr("=", 31));
        // The client name gets no label; in mode "1" it shares the header's BYTE_COMMANDS[4]
        // treatment.
        if (printMode.equals("1")) {
            printDataBusiness.send(clientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send(clientName + "\n");
        }
        // SaleType and WarehouseName share one try block, so a failure reading SaleType also drops
        // the warehouse line. SaleType is sent with BYTE_COMMANDS[3] and is left out whenever
        // billType is 13.
        try {
            if (billData.has("SaleType") && 13 != billType) {
                printDataBusiness.send(billData.getString("SaleType") + "\n", PrintDataBusiness.BYTE_COMMANDS[3]); // 销售类型
            }
            if (billData.has("WarehouseName")) {
                printDataBusiness.send(billData.getString("WarehouseName") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 经手人 (handler) is the only label added in this block. The bill number, branch, related
        // number and date print as raw values.
        printDataBusiness.send("经手人: " + operateUserName + "\n");
        printDataBusiness.send(busiNo + "\n");
        // BranchName and RelatedNo print only when their keys exist. RelatedNo has its own try, so
        // a bad value drops only that line.
        if (billData.has("BranchName")) { // 门店
            String branchName = BusiUtil.getValue(billData, "BranchName");
            printDataBusiness.send(branchName + "\n");
        }
        if (billData.has("RelatedNo")) { // 关联单号
            try {
                printDataBusiness.send(billData.getString("RelatedNo") + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The sleep splits the detail block before the date line and the closing rule.
        BusiUtil.sleep(sleepTime);
        printDataBusiness.send(busiDate + "\n");// 开单日期
        printDataBusiness.send(formatRepeatedPrintStr("=", 31));
        // PrintProductForm defaults to true and PrintBarCode to false. A key that is present but
        // not boolean keeps the default, because the exception is caught here.
        boolean isPrintProductForm = true;
        if (billData.has("PrintProductForm")) {
            try {
                isPrintProductForm = billData.getBoolean("PrintProductForm");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        boolean isPrintBarCode = false;
        if (billData.has("PrintBarCode")) {
            try {
                isPrintBarCode = billData.getBoolean("PrintBarCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Type 14 prints up to four sections in a fixed order: sale, return, exchange-out,
        // exchange-in. Each section reads its own static list on PrintPreviewModelActivity, with
        // or without the IsModel extra. A null list skips its whole section, heading and totals
        // included.
        if (14 == billType) { // 销售、退货、换出、换入四张表格的数据
            List listData1 = PrintPreviewModelActivity.listData;
            List listData2 = PrintPreviewModelActivity.listDataTwo;
            List listData3 = PrintPreviewModelActivity.listDataThree;
            List listData4 = PrintPreviewModelActivity.listDataFour;
            if (listData1 != null) {
                // Column heading for the sale section (销售商品). The rows below line up with it only
                // through the widths passed to formatPrintStr.
                printDataBusiness.send("销售商品 单价   数量   单位 \n");
                BusiUtil.sleep(sleepTime);
                // Rows in this layout read ExchangePrice and ExchangeAmt instead of SalePrice and
                // SaleAmt. ProductName, ProductForm, BarCode and ExchangeAmt are dereferenced
                // directly, so every row must hold them with non-null values.
                for (int i = 0; i < listData1.size(); i++) {
                    Map<String, Object> map = (Map<String, Object>) listData1.get(i);
                    String productName = map.get("ProductName").toString();
                    String productForm = map.get("ProductForm").toString();// 规格
                    String productCode = map.get("BarCode").toString();
                    String productBarCode = productCode;
                    // When BarCodeForImage is present, it replaces BarCode only as the content of
                    // the printed barcode. productCode still holds BarCode; it is passed alongside
                    // the command and used for the 【code】 name prefix.
                    if (map.containsKey("BarCodeForImage")) {
                        productBarCode = map.get("BarCodeForImage").toString();
                    }
                    boolean isOpenBarCode = false;
                    // Barcode printing is switched per product type by intent extras. Types 1 and
                    // 2 need Field12 equal to "1", type 51 needs Field13 equal to "1", and every
                    // other type never prints one. For example, type 51 with only Field12 set to
                    // "1" prints no barcode.
                    if (1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) {
                        if ("1".equals(getIntent().getStringExtra("Field12"))) {
                            isOpenBarCode = true;
                        }
                    } else if (51 == BusiUtil.getProductType()) {
                        if ("1".equals(getIntent().getStringExtra("Field13"))) {
                            isOpenBarCode = true;
                        }
                    }
                    if (StringUtil.isStringNotEmpty(productBarCode) && isOpenBarCode) { // 打印条码
                        // The barcode command is built for the connected device's name and sent
                        // through the three-argument send overload, with true and the product
                        // code.
                        printDataBusiness.send(PrintUtil.getBarcodeCmd(productBarCode, printDataBusiness.getDeviceName()), true, productCode);
                    }
                    // For product type 3 the property text is dropped, whatever PropertyList
                    // holds.
                    String property = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                    if (BusiUtil.getProductType() == 3) {
                        property = "";
                    }
                    // With PrintProductForm on, the name becomes name/form plus the property.
                    // Under the IsModel extra the property is appended directly; otherwise it
                    // follows another slash. With name Tea, form 500g and a property string Red,
                    // that gives Tea/500gRed or Tea/500g/Red. Empty parts add nothing.
                    if (isPrintProductForm) {
                        String productNameStr = productName;
                        if (getIntent().hasExtra("IsModel")) {
                            productNameStr = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                    + (StringUtil.isStringEmpty(property) ? "" : property);
                        } else {
                            productNameStr = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                    + (StringUtil.isStringEmpty(property) ? "" : ("/" + property));
                        }
                        productName = productNameStr;
                    }
                    // The code prefix is added after the form, so with PrintBarCode on and BarCode
                    // A1 the example becomes 【A1】Tea/500g/Red. An empty code leaves the name
                    // unchanged.
                    if (isPrintBarCode) {
                        if (StringUtil.isStringNotEmpty(productCode)) { // 商品编码不为空
                            productName = "【" + productCode + "】" + productName;
                        }
                    }
                    // A missing or null ExchangePrice prints as "0", and so does a missing or null
                    // SaleCount, instead of failing.
                    String price = "0";
                    if (map.containsKey("ExchangePrice")) {
                        if (map.get("ExchangePrice") != null) {
                            price = map.get("ExchangePrice").toString();
                        }
                    }
                    String count = "0";
                    if (map.containsKey("SaleCount")) {
                        if (map.get("SaleCount") != null) {
                            count = map.get("SaleCount").toString();
                        }
                    }
                    // When IsDecimal is "1", the count is parsed to a double and rendered again
                    // with the logged-in user's count decimal digits. Any other value prints the
                    // raw string unchanged.
                    String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");

                    if ("1".equals(isDecimal)) {
                        count = StringUtil.doubleToStringForCount(StringUtil.strToDouble(count),
                                UserLoginInfo.getInstances()
                                        .getCountDecimalDigits());
                    }
                    // ProductUnitName wins over UnitName when both keys exist. With neither key,
                    // the unit is empty.
                    String unitName = "";
                    if (map.containsKey("ProductUnitName")) {
                        unitName = map.get("ProductUnitName").toString();
                    } else if (map.containsKey("UnitName")) {
                        unitName = map.get("UnitName").toString();
                    }
                    String saleAmt = map.get("ExchangeAmt").toString();
                    // Each product takes two lines. The composed name goes on its own line, then a
                    // row with a leading blank of width 10, the price at width 7, a space, the
                    // count at width 5 and the unit at width 3.
                    printDataBusiness.send(productName + "\n");
                    printDataBusiness.send(formatPrintStr(" ", 10) + formatPrintStr(price, 7) + " " + formatPrintStr(count, 5)
                            + formatPrintStr(unitName, 3) + "\n");
                    // 打印生产日期
                    if (billData.has("PrintPCProductionDate") && billData.getBoolean("PrintPCProductionDate")) {
                        if (map.containsKey("QPBRecords")) {
                            if (map.get("QPBRecords") != null) {
                                // QPBRecords is cast to JSONArray. Each record prints
                                // ProductionDate and QPBDays at width 16 each on one line, and an
                                // empty array adds no lines.
                                JSONArray array = (JSONArray) map.get("QPBRecords");
                                int len = array.length();
                                for (int j = 0; j < len; j++) {
                                    JSONObject object = array.getJSONObject(j);
                                    String productionDate = BusiUtil.getValue(object, "ProductionDate");
                                    String qPBDays = BusiUtil.getValue(object, "QPBDays");
                                    printDataBusiness.send(formatPrintStr(productionDate, 16) + formatPrintStr(qPBDays, 16) + "\n");
                                }
                            }
                        }
                    }
                    // Subtotal line (小计金额) for this row, then a sleep after every product row.
                    printDataBusiness.send("小计金额" + formatPrintStr(" ", 13) + formatPrintStrToCenter(saleAmt, 13, false) + "\n");
                    BusiUtil.sleep(sleepTime);
                }
                // Section totals come only from ProductCount and BusiAmt in the first row, so a
                // non-null list needs at least one row. The count goes through
                // StringUtil.getStockCount and is centred at width 6 with true; the amount is
                // centred at width 11 with false.
                String productCount = ((Map<String, Object>) listData1.get(0)).get("ProductCount").toString();
                String busiAmt = ((Map<String, Object>) listData1.get(0)).get("BusiAmt").toString();
                printDataBusiness.send(formatRepeatedPrintStr("-", 31));
                printDataBusiness.send("合计" + formatPrintStr("", 12) + formatPrintStrToCenter(StringUtil.getStockCount(productCount), 6, true)
                        + formatPrintStr(" ", 1) + formatPrintStrToCenter(busiAmt, 11, false) + "\n");
                printDataBusiness.send(formatRepeatedPrintStr("=", 31));
            }
            // The return section (退货商品) repeats the sale section's row handling, with its own list
            // and heading, and adds a sleep before the heading. A layout change made in one of the
            // four sections does not carry over to the others.
            if (listData2 != null) {
                BusiUtil.sleep(sleepTime);
                printDataBusiness.send("退货商品 单价   数量   单位 \n");
                BusiUtil.sleep(sleepTime);
                for (int i = 0; i < listData2.size(); i++) {
                    Map<String, Object> map = (Map<String, Object>) listData2.get(i);
                    String productName = map.get("ProductName").toString();
                    String productForm = map.get("ProductForm").toString();// 规格
                    String productCode = map.get("BarCode").toString();
                    String productBarCode = productCode;
                    if (map.containsKey("BarCodeForImage")) {
                        productBarCode = map.get("BarCodeForImage").toString();
                    }
                    boolean isOpenBarCode = false;
                    if (1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) {
                        if ("1".equals(getIntent().getStringExtra("Field12"))) {
                            isOpenBarCode = true;
                        }
                    } else if (51 == BusiUtil.getProductType()) {
                        if ("1".equals(getIntent().getStringExtra("Field13"))) {
                            isOpenBarCode = true;
                        }
                    }
                    if (StringUtil.isStringNotEmpty(productBarCode) && isOpenBarCode) { // 打印条码
                        printDataBusiness.send(PrintUtil.getBarcodeCmd(productBarCode, printDataBusiness.getDeviceName()), true, productCode);
                    }
                    String property = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                    if (BusiUtil.getProductType() == 3) {
                        property = "";
                    }
                    if (isPrintProductForm) {
                        String productNameStr = productName;
                        if (getIntent().hasExtra("IsModel")) {
                            productNameStr = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                    + (StringUtil.isStringEmpty(property) ? "" : property);
                        } else {
                            productNameStr = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                    + (StringUtil.isStringEmpty(property) ? "" : ("/" + property));
                        }
                        productName = productNameStr;
                    }
                    if (isPrintBarCode) {
                        if (StringUtil.isStringNotEmpty(productCode)) { // 商品编码不为空
                            productName = "【" + productCode + "】" + productName;
                        }
                    }
                    String price = "0";
                    if (map.containsKey("ExchangePrice")) {
                        if (map.get("ExchangePrice") != null) {
                            price = map.get("ExchangePrice").toString();
                        }
                    }
                    String count = "0";
                    if (map.containsKey("SaleCount")) {
                        if (map.get("SaleCount") != null) {
                            count = map.get("SaleCount").toString();
                        }
                    }
                    String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");

                    if ("1".equals(isDecimal)) {
                        count = StringUtil.doubleToStringForCount(StringUtil.strToDouble(count),
                                UserLoginInfo.getInstances()
                                        .getCountDecimalDigits());
                    }
                    String unitName = "";
                    if (map.containsKey("ProductUnitName")) {
                        unitName = map.get("ProductUnitName").toString();
                    } else if (map.containsKey("UnitName")) {
                        unitName = map.get("UnitName").toString();
                    }
                    String saleAmt = map.get("ExchangeAmt").toString();
                    printDataBusiness.send(productName + "\n");
                    printDataBusiness.send(formatPrintStr(" ", 10) + formatPrintStr(price, 7) + " " + formatPrintStr(count, 5)
                            + formatPrintStr(unitName, 3) + "\n");
                    // 打印生产日期
                    if (billData.has("PrintPCProductionDate") && billData.getBoolean("PrintPCProductionDate")) {
                        if (map.containsKey("QPBRecords")) {
                            if (map.get("QPBRecords") != null) {
                                JSONArray array = (JSONArray) map.get("QPBRecords");
                                int len = array.length();
                                for (int j = 0; j < len; j++) {
                                    JSONObject object = array.getJSONObject(j);
                                    String productionDate = BusiUtil.getValue(object, "ProductionDate");
                                    String qPBDays = BusiUtil.getValue(object, "QPBDays");
                                    printDataBusiness.send(formatPrintStr(productionDate, 16) + formatPrintStr(qPBDays, 16) + "\n");
                                }
                            }
                        }
                    }
                    printDataBusiness.send("小计金额" + formatPrintStr(" ", 13) + formatPrintStrToCenter(saleAmt, 13, false) + "\n");
                    BusiUtil.sleep(sleepTime);
                }
                // Return-section totals are again read from this list's first row, not summed over
                // its rows.
                String productCount = ((Map<String, Object>) listData2.get(0)).get("ProductCount").toString();
                String busiAmt = ((Map<String, Object>) listData2.get(0)).get("BusiAmt").toString();
                printDataBusiness.send(formatRepeatedPrintStr("-", 31));
                printDataBusiness.send("合计" + formatPrintStr("", 12) + formatPrintStrToCenter(StringUtil.getStockCount(productCount), 6, true)
                        + formatPrintStr(" ", 1) + formatPrintStrToCenter(busiAmt, 11, false) + "\n");
                printDataBusiness.send(formatRepeatedPrintStr("=", 31));
            }
            // The exchange-out section (换出商品) uses the same row layout, price source and totals
            // rule as the two sections above.
            if (listData3 != null) {
                BusiUtil.sleep(sleepTime);
                printDataBusiness.send("换出商品 单价   数量   单位 \n");
                BusiUtil.sleep(sleepTime);
                for (int i = 0; i < listData3.size(); i++) {
                    Map<String, Object> map = (Map<String, Object>) listData3.get(i);
                    String productName = map.get("ProductName").toString();
                    String productForm = map.get("ProductForm").toString();// 规格
                    String productCode = map.get("BarCode").toString();
                    String productBarCode = productCode;
                    if (map.containsKey("BarCodeForImage")) {
                        productBarCode = map.get("BarCodeForImage").toString();
                    }
                    boolean isOpenBarCode = false;
                    if (1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) {
                        if ("1".equals(getIntent().getStringExtra("Field12"))) {
                            isOpenBarCode = true;
                        }
                    } else if (51 == BusiUtil.getProductType()) {
                        if ("1".equals(getIntent().getStringExtra("Field13"))) {
                            isOpenBarCode = true;
                        }
                    }
                    if (StringUtil.isStringNotEmpty(productBarCode) && isOpenBarCode) { // 打印条码
                        printDataBusiness.send(PrintUtil.getBarcodeCmd(productBarCode, printDataBusiness.getDeviceName()), true, productCode);
                    }
                    String property = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                    if (BusiUtil.getProductType() == 3) {
                        property = "";
                    }
                    if (isPrintProductForm) {
                        String productNameStr = productName;
                        if (getIntent().hasExtra("IsModel")) {
                            productNameStr = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                    + (StringUtil.isStringEmpty(property) ? "" : property);
                        } else {
                            productNameStr = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                    + (StringUtil.isStringEmpty(property) ? "" : ("/" + property));
                        }
                        productName = productNameStr;
                    }
                    if (isPrintBarCode) {
                        if (StringUtil.isStringNotEmpty(productCode)) { // 商品编码不为空
                            productName = "【" + productCode + "】" + productName;
                        }
                    }
                    String price = "0";
                    if (map.containsKey("ExchangePrice")) {
                        if (map.get("ExchangePrice") != null) {
                            price = map.get("ExchangePrice").toString();
                        }
                    }
                    String count = "0";
                    if (map.containsKey("SaleCount")) {
                        if (map.get("SaleCount") != null) {
                            count = map.get("SaleCount").toString();
                        }
                    }
                    String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");

                    if ("1".equals(isDecimal)) {
                        count = StringUtil.doubleToStringForCount(StringUtil.strToDouble(count),
                                UserLoginInfo.getInstances()
                                        .getCountDecimalDigits());
                    }
                    String unitName = "";
                    if (map.containsKey("ProductUnitName")) {
                        unitName = map.get("ProductUnitName").toString();
                    } else if (map.containsKey("UnitName")) {
                        unitName = map.get("UnitName").toString();
                    }
                    String saleAmt = map.get("ExchangeAmt").toString();
                    printDataBusiness.send(productName + "\n");
                    printDataBusiness.send(formatPrintStr(" ", 10) + formatPrintStr(price, 7) + " " + formatPrintStr(count, 5)
                            + formatPrintStr(unitName, 3) + "\n");
                    // 打印生产日期
                    if (billData.has("PrintPCProductionDate") && billData.getBoolean("PrintPCProductionDate")) {
                        if (map.containsKey("QPBRecords")) {
                            if (map.get("QPBRecords") != null) {
                                JSONArray array = (JSONArray) map.get("QPBRecords");
                                int len = array.length();
                                for (int j = 0; j < len; j++) {
                                    JSONObject object = array.getJSONObject(j);
                                    String productionDate = BusiUtil.getValue(object, "ProductionDate");
                                    String qPBDays = BusiUtil.getValue(object, "QPBDays");
                                    printDataBusiness.send(formatPrintStr(productionDate, 16) + formatPrintStr(qPBDays, 16) + "\n");
                                }
                            }
                        }
                    }
                    printDataBusiness.send("小计金额" + formatPrintStr(" ", 13) + formatPrintStrToCenter(saleAmt, 13, false) + "\n");
                    BusiUtil.sleep(sleepTime);
                }
                String productCount = ((Map<String, Object>) listData3.get(0)).get("ProductCount").toString();
                String busiAmt = ((Map<String, Object>) listData3.get(0)).get("BusiAmt").toString();
                printDataBusiness.send(formatRepeatedPrintStr("-", 31));
                printDataBusiness.send("合计" + formatPrintStr("", 12) + formatPrintStrToCenter(StringUtil.getStockCount(productCount), 6, true)
                        + formatPrintStr(" ", 1) + formatPrintStrToCenter(busiAmt, 11, false) + "\n");
                printDataBusiness.send(formatRepeatedPrintStr("=", 31));
            }
            // The exchange-in section (换入商品) is the last of the four and is followed directly by
            // the bill-level BusiAmt line.
            if (listData4 != null) {
                BusiUtil.sleep(sleepTime);
                printDataBusiness.send("换入商品 单价   数量   单位 \n");
                BusiUtil.sleep(sleepTime);
                for (int i = 0; i < listData4.size(); i++) {
                    Map<String, Object> map = (Map<String, Object>) listData4.get(i);
                    String productName = map.get("ProductName").toString();
                    String productForm = map.get("ProductForm").toString();// 规格
                    String productCode = map.get("BarCode").toString();
                    String productBarCode = productCode;
                    if (map.containsKey("BarCodeForImage")) {
                        productBarCode = map.get("BarCodeForImage").toString();
                    }
                    boolean isOpenBarCode = false;
                    if (1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) {
                        if ("1".equals(getIntent().getStringExtra("Field12"))) {
                            isOpenBarCode = true;
                        }
                    } else if (51 == BusiUtil.getProductType()) {
                        if ("1".equals(getIntent().getStringExtra("Field13"))) {
                            isOpenBarCode = true;
                        }
                    }
                    if (StringUtil.isStringNotEmpty(productBarCode) && isOpenBarCode) { // 打印条码
                        printDataBusiness.send(PrintUtil.getBarcodeCmd(productBarCode, printDataBusiness.getDeviceName()), true, productCode);
                    }
                    String property = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                    if (BusiUtil.getProductType() == 3) {
                        property = "";
                    }
                    if (isPrintProductForm) {
                        String productNameStr = productName;
                        if (getIntent().hasExtra("IsModel")) {
                            productNameStr = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                    + (StringUtil.isStringEmpty(property) ? "" : property);
                        } else {
                            productNameStr = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                    + (StringUtil.isStringEmpty(property) ? "" : ("/" + property));
                        }
                        productName = productNameStr;
                    }
                    if (isPrintBarCode) {
                        if (StringUtil.isStringNotEmpty(productCode)) { // 商品编码不为空
                            productName = "【" + productCode + "】" + productName;
                        }
                    }
                    String price = "0";
                    if (map.containsKey("ExchangePrice")) {
                        if (map.get("ExchangePrice") != null) {
                            price = map.get("ExchangePrice").toString();
                        }
                    }
                    String count = "0";
                    if (map.containsKey("SaleCount")) {
                        if (map.get("SaleCount") != null) {
                            count = map.get("SaleCount").toString();
                        }
                    }
                    String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");

                    if ("1".equals(isDecimal)) {
                        count = StringUtil.doubleToStringForCount(StringUtil.strToDouble(count),
                                UserLoginInfo.getInstances()
                                        .getCountDecimalDigits());
                    }
                    String unitName = "";
                    if (map.containsKey("ProductUnitName")) {
                        unitName = map.get("ProductUnitName").toString();
                    } else if (map.containsKey("UnitName")) {
                        unitName = map.get("UnitName").toString();
                    }
                    String saleAmt = map.get("ExchangeAmt").toString();
                    printDataBusiness.send(productName + "\n");
                    printDataBusiness.send(formatPrintStr(" ", 10) + formatPrintStr(price, 7) + " " + formatPrintStr(count, 5)
                            + formatPrintStr(unitName, 3) + "\n");
                    // 打印生产日期
                    if (billData.has("PrintPCProductionDate") && billData.getBoolean("PrintPCProductionDate")) {
                        if (map.containsKey("QPBRecords")) {
                            if (map.get("QPBRecords") != null) {
                                JSONArray array = (JSONArray) map.get("QPBRecords");
                                int len = array.length();
                                for (int j = 0; j < len; j++) {
                                    JSONObject object = array.getJSONObject(j);
                                    String productionDate = BusiUtil.getValue(object, "ProductionDate");
                                    String qPBDays = BusiUtil.getValue(object, "QPBDays");
                                    printDataBusiness.send(formatPrintStr(productionDate, 16) + formatPrintStr(qPBDays, 16) + "\n");
                                }
                            }
                        }
                    }
                    printDataBusiness.send("小计金额" + formatPrintStr(" ", 13) + formatPrintStrToCenter(saleAmt, 13, false) + "\n");
                    BusiUtil.sleep(sleepTime);
                }
                String productCount = ((Map<String, Object>) listData4.get(0)).get("ProductCount").toString();
                String busiAmt = ((Map<String, Object>) listData4.get(0)).get("BusiAmt").toString();
                printDataBusiness.send(formatRepeatedPrintStr("-", 31));
                printDataBusiness.send("合计" + formatPrintStr("", 12) + formatPrintStrToCenter(StringUtil.getStockCount(productCount), 6, true)
                        + formatPrintStr(" ", 1) + formatPrintStrToCenter(busiAmt, 11, false) + "\n");
                printDataBusiness.send(formatRepeatedPrintStr("=", 31));
            }
            // The bill-level BusiAmt is printed verbatim when present. Type 14 has no other
            // grand-total line beyond the per-section totals.
            if (billData.has("BusiAmt")) {
                try {
                    printDataBusiness.send(billData.getString("BusiAmt") + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Column heading for the single-section layout. If the user has per-line sale discount
            // on and billType is 1, 2, 9 or 13, the price column is titled 折后单价 (discounted unit
            // price); otherwise it is 单价 (unit price).
            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) { // 是否开启销售明细折扣
                if (1 == billType || 2 == billType || 9 == billType || 13 == billType) {
                    printDataBusiness.send("商品     折后单价   数量   单位 \n");
                } else {
                    printDataBusiness.send("商品   单价   数量   单位 \n");
                }
            } else {
                printDataBusiness.send("商品   单价   数量   单位 \n");
            }
            BusiUtil.sleep(sleepTime);
            List<Map<String, Object>> listData = null;
            // Rows come from PrintPreviewModelActivity.listData when the IsModel extra is present,
            // otherwise from PrintPreviewActivity.listData. Both are static, so the preview screen
            // must fill them before printing. A null list prints no rows, but the totals below
            // still print.
            if (getIntent().hasExtra("IsModel")) {
                listData = PrintPreviewModelActivity.listData;
            } else {
                listData = PrintPreviewActivity.listData;
            }

            if (listData != null) {
                for (int i = 0; i < listData.size(); i++) {
                    Map<String, Object> map = listData.get(i);
                    // Rows are handled as in the type 14 sections, except that price and amount
                    // come from SalePrice and SaleAmt and the leading blank is width 7 instead of
                    // 10.
                    String productName = map.get("ProductName").toString();
                    String productForm = map.get("ProductForm").toString();// 规格
                    String productCode = map.get("BarCode").toString();
                    String productBarCode = productCode;
                    if (map.containsKey("BarCodeForImage")) {
                        productBarCode = map.get("BarCodeForImage").toString();
                    }
                    boolean isOpenBarCode = false;
                    if (1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) {
                        if ("1".equals(getIntent().getStringExtra("Field12"))) {
                            isOpenBarCode = true;
                        }
                    } else if (51 == BusiUtil.getProductType()) {
                        if ("1".equals(getIntent().getStringExtra("Field13"))) {
                            isOpenBarCode = true;
                        }
                    }
                    // Here a barcode also needs billType 1 and a printId of 58, 80 or 808. Any
                    // other combination skips it, even when the product type and intent extra
                    // allow one.
                    if (1 == billType && (58 == printId || 80 == printId || 808 == printId)) { // 销售单 || 小票：58/80/808
                        if (StringUtil.isStringNotEmpty(productBarCode) && isOpenBarCode) { // 打印条码
                            printDataBusiness.send(PrintUtil.getBarcodeCmd(productBarCode, printDataBusiness.getDeviceName()), true, productCode);
                        }
                    }
                    String property = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
                    if (BusiUtil.getProductType() == 3) {
                        property = "";
                    }
                    if (isPrintProductForm) {
                        String productNameStr = productName;
                        if (getIntent().hasExtra("IsModel")) {
                            productNameStr = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                    + (StringUtil.isStringEmpty(property) ? "" : property);
                        } else {
                            productNameStr = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                    + (StringUtil.isStringEmpty(property) ? "" : ("/" + property));
                        }
                        productName = productNameStr;
                    }
                    if (isPrintBarCode) {
                        if (StringUtil.isStringNotEmpty(productCode)) { // 商品编码不为空
                            productName = "【" + productCode + "】" + productName;
                        }
                    }
                    // A missing or null SalePrice prints as "0". SaleAmt, read a few lines below,
                    // has no such fallback.
                    String price = "0";
                    if (map.containsKey("SalePrice")) {
                        if (map.get("SalePrice") != null) {
                            price = map.get("SalePrice").toString();
                        }
                    }
                    String count = "0";
                    if (map.containsKey("SaleCount")) {
                        if (map.get("SaleCount") != null) {
                            count = map.get("SaleCount").toString();
                        }
                    }
                    String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");

                    if ("1".equals(isDecimal)) {
                        count = StringUtil.doubleToStringForCount(StringUtil.strToDouble(count),
                                UserLoginInfo.getInstances()
                                        .getCountDecimalDigits());
                    }
                    String unitName = "";
                    if (map.containsKey("ProductUnitName")) {
                        unitName = map.get("ProductUnitName").toString();
                    } else if (map.containsKey("UnitName")) {
                        unitName = map.get("UnitName").toString();
                    }
                    String saleAmt = map.get("SaleAmt").toString();
                    printDataBusiness.send(productName + "\n");
                    printDataBusiness.send(
                            formatPrintStr(" ", 7) + formatPrintStr(price, 7) + " " + formatPrintStr(count, 5) + formatPrintStr(unitName, 3) + "\n");
                    // In this layout, production dates print only for billType 1, and the bill
                    // flag must be true.
                    if (1 == billType && billData.has("PrintPCProductionDate") && billData.getBoolean("PrintPCProductionDate")) {
                        if (map.containsKey("QPBRecords") && map.get("QPBRecords") != null) {
                            JSONArray array = (JSONArray) map.get("QPBRecords");
                            int len = array.length();
                            for (int j = 0; j < len; j++) {
                                JSONObject object = array.getJSONObject(j);
                                String productionDate = BusiUtil.getValue(object, "ProductionDate");
                                String qPBDays = BusiUtil.getValue(object, "QPBDays");
                                printDataBusiness.send(formatPrintStr(productionDate, 16) + formatPrintStr(qPBDays, 16) + "\n");
                            }
                        }
                    }
                    // Subtotal and sleep per row, as in the type 14 sections.
                    printDataBusiness.send("小计金额" + formatPrintStr(" ", 13) + formatPrintStrToCenter(saleAmt, 13, false) + "\n");
                    BusiUtil.sleep(sleepTime);

                }
            }
            // The grand total uses the bill's AllCount and AllAmt, not the rows, so it prints even
            // when the list is null or empty.
            printDataBusiness.send(formatRepeatedPrintStr("=", 31));
            printDataBusiness.send("合计" + formatPrintStr("", 12) + formatPrintStrToCenter(StringUtil.getStockCount(allCount), 6, true)
                    + formatPrintStr(" ", 1) + formatPrintStrToCenter(allAmt, 11, false) + "\n");
            printDataBusiness.send(" \n");
        }
        // From here, amount lines print verbatim in a fixed order, each only when its key is
        // present: discount rate, tax (only when IsOpenTax is true), red packet, other fee, then
        // the fraction amount when non-empty.
        if (billData.has("DiscountRate")) {
            try {
                printDataBusiness.send(billData.getString("DiscountRate") + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // TaxAmt needs both the IsOpenTax flag and the key. Having only one of them prints
        // nothing.
        if (isOpenTax) {
            if (billData.has("TaxAmt")) {
                printDataBusiness.send(taxAmt + "\n");
            }
        }
        if (billData.has("RedPacket")) {
            try {
                printDataBusiness.send(billData.getString("RedPacket") + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("OtherFee")) {
            printDataBusiness.send(otherFee + "\n");
        }
        if (StringUtil.isStringNotEmpty(fractionAmt)) {
            printDataBusiness.send(fractionAmt + "\n");
        }

        // ShouldPayAmt is the one amount that is always printed, even when its value is empty.
        // DeductAmt follows only when non-empty.
        BusiUtil.sleep(sleepTime);
        printDataBusiness.send(shouldPayAmt + "\n");
        if (StringUtil.isStringNotEmpty(deductAmt)) {
            printDataBusiness.send(deductAmt + "\n");
        }

        // A non-empty AccountList prints a name line and an amount line for each entry, and the
        // single AccountName line is skipped. These calls are uncaught, so a non-array
        // AccountList, or an entry missing AccountName or AccountAmt, stops the rest of the bill.
        if (billData.has("AccountList") && billData.getJSONArray("AccountList") != null
                && billData.getJSONArray("AccountList").length() != 0) { // 多账户
            int len = billData.getJSONArray("AccountList").length();
            for (int b = 0; b < len; b++) {
                printDataBusiness.send(billData.getJSONArray("AccountList").getJSONObject(b).getString("AccountName") + "\n");
                printDataBusiness.send(billData.getJSONArray("AccountList").getJSONObject(b).getString("AccountAmt") + "\n");
            }
        } else {
            // Single-account fallback: the raw key is checked with getString, but the line printed
            // is the value read at the start.
            if (billData.has("AccountName") && StringUtil.isStringNotEmpty(billData.getString("AccountName"))) { // 单账户
                printDataBusiness.send(accountName + "\n");
            }
        }
        // The order amount and the amount actually paid print only when non-empty.
        if (StringUtil.isStringNotEmpty(oderAmt)) {
            printDataBusiness.send(oderAmt + "\n");
        }
        if (StringUtil.isStringNotEmpty(realPayAmt)) {
            printDataBusiness.send(realPayAmt + "\n");
        }
        // ThisReceivables prints whenever its key exists. Its getString is uncaught, unlike the
        // Remark read below.
        if (billData.has("ThisReceivables")) {
            String thisReceivables = billData.getString("ThisReceivables");
            printDataBusiness.send(thisReceivables + "\n");
        }
        // AllDebt prints whenever its key exists, using the value read at the start, even if that
        // value is empty.
        if (billData.has("AllDebt")) {
            printDataBusiness.send(allDebt + "\n");
        }
        if (billData.has("Remark")) {
            try {
                printDataBusiness.send(billData.getString("Remark") + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each delivery field gets a label from PrintUtil.getPrintKey, called with printId as a
        // string and "1", then a colon and the value passed through StringUtil.replaceNullStr.
        // Each field has its own try, so one bad field drops only its own line.
        if (billData.has("LogisticsCode")) { // 物流单号
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流单号", StringUtil.intToString(printId), "1") + "："
                        + StringUtil.replaceNullStr(billData.getString("LogisticsCode")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The logistics company line follows the same pattern as the logistics number line.
        if (billData.has("LogisticsCompany")) { // 物流公司
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流公司", StringUtil.intToString(printId), "1") + "："
                        + StringUtil.replaceNullStr(billData.getString("LogisticsCompany")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The delivery date line is printed with the same label pattern and is the same in every
        // printMode.
        if (billData.has("SendDate")) { // 送货日期
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(printId), "1") + "："
                        + StringUtil.replaceNullStr(billData.getString("SendDate")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SendAddress")) { // 送货地址
            try {
                String sendAddress = billData.getString("SendAddress");
                // In mode "1" the address is printed bare with BYTE_COMMANDS[4]; otherwise it is
                // labelled 送货地址 (delivery address).
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(sendAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(
                            PrintUtil.getPrintKey("送货地址", StringUtil.intToString(printId), "1") + ":" + StringUtil.replaceNullStr(sendAddress) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SendTel")) { // 联系电话
            try {
                // The contact phone follows the same mode switch as the address.
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(
                            PrintUtil.getPrintKey("联系电话", StringUtil.intToString(printId), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SendLink")) { // 客户联系人
            try {
                // The customer contact person follows the same mode switch, completing the three
                // mode-dependent delivery lines.
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(printId), "1") + "："
                            + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A blank line separates the delivery block from the trade block.
        printDataBusiness.send("\n");
        try {
            // The dashed divider and the blank line after the time appear only when TradeTime is
            // present and non-empty, and the divider comes from StringUtil's own repeat helper.
            if (billData.has("TradeTime") && StringUtil.isStringNotEmpty(billData.getString("TradeTime"))) {
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("- ", 19));
                printDataBusiness.send(billData.getString("TradeTime") + "\n");
                printDataBusiness.send("\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // TradeNo, RefundTime and RefundNo are checked one by one, each in its own try. Any of
            // them can print without the others, and an empty value is skipped like a missing key.
            if (billData.has("TradeNo") && StringUtil.isStringNotEmpty(billData.getString("TradeNo"))) {
                printDataBusiness.send(billData.getString("TradeNo") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (billData.has("RefundTime") && StringUtil.isStringNotEmpty(billData.getString("RefundTime"))) {
                printDataBusiness.send(billData.getString("RefundTime") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (billData.has("RefundNo") && StringUtil.isStringNotEmpty(billData.getString("RefundNo"))) {
                printDataBusiness.send(billData.getString("RefundNo") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The print time is the device's current time when printing, not a value from the bill,
        // formatted as year-month-day hour:minute:second in the default locale.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String curTime = sdf.format(date);
        // The label for the print time passes billType as the third getPrintKey argument, where
        // the delivery labels pass "1".
        printDataBusiness.send(PrintUtil.getPrintKey("打印时间", printId + "", billType + "") + ": " + curTime + "\n");
        printDataBusiness.send(" \n");
        // Footer lines are centred at width 32 in every print mode, so mode "1" centres the header
        // and footer at different widths.
        if (StringUtil.isStringNotEmpty(footer)) {
            for (String item : footer.split("\n")) {
                printDataBusiness.send(formatPrintStrToCenter(item, 32, false) + "\n");
            }
        }
        // Ends the job for this printId. It is reached only if no uncaught JSONException has left
        // the method earlier, so every line must be sent before this call.
        printDataBusiness.sendPrintEnd(printId);
    }

}
