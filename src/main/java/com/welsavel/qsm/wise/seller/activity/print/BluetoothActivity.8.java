/*
 * Builds a sales receipt as fixed-width text and streams it line by line to a printer through
 * printDataBusiness. printSaleReceipt reads the bill header and totals from the billData JSON and
 * the item rows from a static list owned by one of the two preview activities, chosen by the
 * IsModel intent extra. Output goes in a fixed order: header lines, bill title, customer block,
 * column headings, item rows, totals, optional delivery and trade details, print time and footer.
 * BusiUtil.sleep(sleepTime) is called between sections and after every item row. billData and
 * printDataBusiness must both be set before printing, since neither is null-checked.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that implements the printer SDK's YPCallback interface and holds the state that
 * printSaleReceipt reads.
 */
public class BluetoothActivity extends BaseActivity implements YPCallback {
    ProgressDialog progressDialog = null;
    private String deviceAddress = "";
    /**
     * Passed unchanged to BusiUtil.sleep after the header block, after each item row and after the
     * totals.
     */
    private String sleepTime = "";
    /**
     * Every line of the receipt, including the three indexed BYTE_COMMANDS sends, goes through
     * this object, so it must be non-null before printing.
     */
    private PrintDataBusiness printDataBusiness = null;

    /**
     * Source of every header, total and delivery field; printSaleReceipt dereferences it directly
     * and throws if it is still null.
     */
    private JSONObject billData = null;

    /**
     * Builds and sends the whole receipt in one pass; each send is a separate call, so an
     * exception part way through leaves a partly printed receipt.
     */
    private void printSaleReceipt(int printCount) {
        String clientName = "";
        String billNo = "";
        String saleDate = "";
        String saleCount = "";
        String saleSum = "";
        String taxSum = "";
        String otherFeeSum = "";
        String payAmt = "";
        String operator = "";
        String time = "";
        String realPayAmt = "";
        String billUser = "";
        String headStr = "";
        String billName = "";
        String accountName = "";
        String footerStr = "";
        String shouldPayAmtDebt = "";
        String orderAmt = "";
        String allDebt = "";
        String sendDate = "";
        String discountRate = "";
        String sendLink = "";
        String sendTel = "";
        String sendAddress = "";
        String saleType = "";
        String fractionAmt = "";
        clientName = BusiUtil.getValue(billData, "ClientName");
        billNo = BusiUtil.getValue(billData, "BusiNo");
        saleDate = BusiUtil.getValue(billData, "BusiDate");
        saleCount = BusiUtil.getValue(billData, "AllCount");
        saleSum = BusiUtil.getValue(billData, "AllAmt");
        taxSum = BusiUtil.getValue(billData, "TaxAmt");
        otherFeeSum = BusiUtil.getValue(billData, "OtherFee");
        payAmt = BusiUtil.getValue(billData, "ShouldPayAmt");
        billUser = BusiUtil.getValue(billData, "CreateUser");
        time = BusiUtil.getValue(billData, "CreateData");
        realPayAmt = BusiUtil.getValue(billData, "RealPayAmt");
        operator = BusiUtil.getValue(billData, "OperateUserName");
        headStr = BusiUtil.getValue(billData, "Header");
        billName = BusiUtil.getValue(billData, "BusiName");
        accountName = BusiUtil.getValue(billData, "AccountName");
        footerStr = BusiUtil.getValue(billData, "Footer");
        shouldPayAmtDebt = BusiUtil.getValue(billData, "DeductAmt");
        orderAmt = BusiUtil.getValue(billData, "OderAmt");
        allDebt = BusiUtil.getValue(billData, "AllDebt");
        sendDate = BusiUtil.getValue(billData, "SendDate");
        discountRate = BusiUtil.getValue(billData, "DiscountRate");
        sendLink = BusiUtil.getValue(billData, "SendLink");
        sendTel = BusiUtil.getValue(billData, "SendTel");
        sendAddress = BusiUtil.getValue(billData, "SendAddress");
        saleType = BusiUtil.getValue(billData, "SaleType");
        fractionAmt = BusiUtil.getValue(billData, "FractionAmt");
        // getBoolean throws JSONException when IsOpenTax is missing or not a boolean; the flag
        // then stays false and the tax column is left out of both the headings and the item rows.
        boolean isOpenTax = false;
        try {
            isOpenTax = billData.getBoolean("IsOpenTax");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each newline-separated header line is centred to width 52 and sent with
        // BYTE_COMMANDS[14]; an empty header prints nothing here.
        if (StringUtil.isStringNotEmpty(headStr)) {
            String[] headList = headStr.split("\n");
            String headStr_Temp = "";
            for (int i = 0; i < headList.length; i++) {
                headStr_Temp = headList[i];
                printDataBusiness.send(formatPrintStrToCenter(headStr_Temp, 52, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
            }
        }
        printDataBusiness.send(formatPrintStrToCenter(billName, 52, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
        printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[15]);
        printDataBusiness.send("\n");
        // A four-column left margin followed by a 101-character rule; the same margin starts
        // almost every body line below.
        printDataBusiness.send(formatPrintStr(" ", 4) + formatRepeatedPrintStr("=", 101));
        printDataBusiness.send("\n");
        printDataBusiness.send(formatPrintStr(" ", 4) + formatPrintStr(clientName, 50) + formatPrintStr(billNo, 32) + "\n");
        printDataBusiness.send(formatPrintStr(" ", 4) + formatPrintStr("经手人:" + operator, 50) + formatPrintStr(saleDate, 30) + "\n");
        // The sale type and the optional warehouse name share one row, and the newline at the end
        // of this block closes that row whether or not WarehouseName is present.
        String receiptformatPrintStr = formatPrintStr(saleType, 50);
        printDataBusiness.send(formatPrintStr(" ", 4) + receiptformatPrintStr);
        if (billData.has("WarehouseName")) {
            try {
                String warehouseName = billData.getString("WarehouseName");
                printDataBusiness.send(formatPrintStr(warehouseName, 30) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        printDataBusiness.send("\n");

        BusiUtil.sleep(sleepTime);
        printDataBusiness.send(formatPrintStr(" ", 4) + formatRepeatedPrintStr("-", 101));
        printDataBusiness.send("\n");

        // Missing keys keep these defaults: product form is shown and barcode is hidden; a
        // malformed value also leaves the default in place.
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
        // The last column shows serial numbers instead of remarks when the logged-in user has
        // serial-number tracking turned on, and the item rows follow the same switch.
        String s = "备注";
        if (UserLoginInfo.getInstances().getIsOpenSN()) {
            s = "序列号";
        }
        // The heading widths (12, 16, 16, optional 12 for tax, 12) set the column layout that each
        // item row below mirrors.
        if (isOpenTax) {
            printDataBusiness.send(formatPrintStr(" ", 4) + formatPrintStr("商品", 12) + formatPrintStr("商品编号", 16) +
                    formatPrintStr("单价*数量", 16) + formatPrintStr("税率", 12) + formatPrintStr("金额（元）", 12) + s + "\n");
        } else {
            printDataBusiness.send(formatPrintStr(" ", 4) + formatPrintStr("商品", 12) + formatPrintStr("商品编号", 16) +
                    formatPrintStr("单价*数量", 16) + formatPrintStr("金额（元）", 12) + s + "\n");
        }
        printDataBusiness.send("\n");
        List<Map<String, Object>> listData;
        // Item rows come from a static list on whichever preview screen started this activity; a
        // null list prints the headings and totals with no item rows.
        if (getIntent().hasExtra("IsModel")) {
            listData = PrintPreviewModelActivity.listData;
        } else {
            listData = PrintPreviewActivity.listData;
        }
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                Map item = listData.get(i);
                // Each item map must hold these keys with non-null values, because toString is
                // called on them directly.
                String productName = item.get("ProductName").toString();
                String productForm = item.get("ProductForm").toString();
                String productSN = item.get("ProductSN").toString();
                String productCode = item.get("ProductCode").toString();
                String productRemark = item.get("ProductRemark").toString();
                String barCode = item.get("BarCode").toString();
                String propertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(item, "PropertyList"));
                // For product type 3 the property list is cleared, so only the product form can be
                // added to the name.
                if (BusiUtil.getProductType() == 3) {
                    propertyList = "";
                }
                // Example with ProductName "Shirt", ProductForm "L" and properties "Red": the
                // model path gives "Shirt/LRed" and the normal path gives "Shirt/L/Red"; an empty
                // part adds nothing, separator included.
                if (isPrintProductForm) {
                    if (getIntent().hasExtra("IsModel")) {
                        productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(propertyList) ? "" : propertyList);
                    } else {
                        productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList);
                    }
                }
                // The barcode goes in front of the already extended name, for example
                // "【123】Shirt/L/Red".
                if (isPrintBarCode && StringUtil.isStringNotEmpty(barCode)) {
                    productName = "【" + barCode + "】" + productName;
                }
                String salePrice = item.get("SalePrice").toString();
                String productSaleCount = item.get("SaleCount").toString();
                // Only items whose IsDecimal is "1" get their count reformatted to the user's
                // configured number of decimal digits; other counts print exactly as stored.
                if ("1".equals(BusiUtil.getValueFromMap(item, "IsDecimal"))) {
                    double productSaleCount_db = StringUtil.strToDouble(productSaleCount);
                    int countPoint = UserLoginInfo.getInstances().getCountDecimalDigits();
                    productSaleCount = StringUtil.doubleToStringForCount(productSaleCount_db, countPoint);
                }

                String unit = "";
                // ProductUnitName wins when present and non-empty, UnitName is the fallback, and
                // with neither the count prints with no unit.
                if (item.containsKey("ProductUnitName")
                        && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(item, "ProductUnitName"))) {
                    unit = item.get("ProductUnitName").toString();
                } else if (item.containsKey("UnitName")) {
                    unit = item.get("UnitName").toString();
                }
                String taxRate = item.get("TaxRate").toString();
                String saleAmt = item.get("SaleAmt").toString();
                // Each item takes two printed lines: the name on its own line, then a code,
                // price*count, optional tax and amount row that starts with a 16-column blank so
                // it lines up under the headings.
                printDataBusiness.send(formatPrintStr(" ", 4) + productName + "\n");
                printDataBusiness.send(formatPrintStr("", 16) + formatPrintStr(productCode, 16) + formatPrintStr(salePrice + "*" + productSaleCount + unit, 16));
                if (isOpenTax) {
                    // A rate with no percent sign gets one, so "13" prints as "13%" and "13%" is
                    // left as it is.
                    printDataBusiness.send(" " + formatPrintStr((taxRate.indexOf("%") > -1 ? taxRate : taxRate + "%"), 12));
                }
                printDataBusiness.send(formatPrintStr(saleAmt, 12));
                if (UserLoginInfo.getInstances().getIsOpenSN()) {//处理串号数据
                    // wrap the serial numbers into lines of 17 characters, continuation lines indented
                    for (int j = 0; j == 0 || j * 17 < productRemark.length(); j++) {
                        // Trace for a 40-character remark: j=0 sends chars 0 to 17, j=1 sends 17
                        // to 34, j=2 equals 40/17 and sends the tail from 34, and j=3 stops. A
                        // remark of 17 characters or fewer, including an empty one, goes out whole
                        // on the first pass.
                        if (j == 0 && productRemark.length() > 17) {
                            printDataBusiness.send(productRemark.substring(j * 17, (j + 1) * 17) + "\n");
                        } else if (j == 0) {
                            printDataBusiness.send(productRemark + "\n");
                        } else {
                            if (j == (productRemark.length() / 17)) {
                                // The indent equals the row width, 73 with the tax column
                                // (16+16+16+1+12+12) and 60 without, so continuation lines sit
                                // under the first chunk.
                                printDataBusiness.send(formatPrintStr(" ", isOpenTax ? 73 : 60) + productRemark.substring(j * 17) + "\n");
                            } else {
                                printDataBusiness.send(formatPrintStr(" ", isOpenTax ? 73 : 60) + productRemark.substring(j * 17, (j + 1) * 17) + "\n");
                            }
                        }
                    }

                } else {
                    // Without serial numbers the remark is sent whole on the rest of the row, with
                    // no wrapping.
                    printDataBusiness.send(productRemark + "\n");
                }

                // Runs once per item, so the total pause grows with the number of rows.
                BusiUtil.sleep(sleepTime);
            }
        }
        printDataBusiness.send("\n");
        printDataBusiness.send(formatPrintStr(" ", 4) + formatRepeatedPrintStr("-", 101));
        printDataBusiness.send("\n");
        // Only the total amount gets a label here; discount rate, tax, other fees, payable, paid,
        // creator and time are printed exactly as stored in billData, each padded to 20 columns.
        printDataBusiness.send(formatPrintStr(" ", 4) + formatPrintStr("总金额:￥" + saleSum, 20) + formatPrintStr(discountRate, 20) + formatPrintStr(taxSum, 20) + formatPrintStr(otherFeeSum, 20) + "\n");
        printDataBusiness.send(formatPrintStr(" ", 4) + formatPrintStr(payAmt, 20) + formatPrintStr(realPayAmt, 20) + "\n");
        printDataBusiness.send(formatPrintStr(" ", 4) + formatPrintStr(billUser, 20) + formatPrintStr(time, 20) + "\n");

        BusiUtil.sleep(sleepTime);

        // These delivery lines depend only on whether each key exists; a key holding an empty
        // string still prints its label.
        if (billData.has("SendDate")) {
            try {
                String sendDateTemp = billData.getString("SendDate");
                printDataBusiness.send(formatPrintStr(" ", 4) + "送货日期：" + sendDateTemp + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SendLink")) {
            try {
                String sendLinkTemp = billData.getString("SendLink");
                // The contact line ends with no newline, so when SendTel is present the phone
                // number continues on the same printed row.
                printDataBusiness.send(formatPrintStr(" ", 4) + formatPrintStr("客户联系人：" + sendLinkTemp, 20));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SendTel")) {
            try {
                String sendTelTemp = billData.getString("SendTel");
                printDataBusiness.send("联系电话：" + sendTelTemp + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SendAddress")) {
            try {
                String sendAddressTemp = billData.getString("SendAddress");
                printDataBusiness.send(formatPrintStr(" ", 4) + "送货地址：" + sendAddressTemp + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("Remark")) {
            try {
                String Remark = billData.getString("Remark");
                printDataBusiness.send(formatPrintStr(" ",4)+ Remark +"\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A trade time must be non-empty to print, and it is preceded by a dashed separator made
        // of "- " repeated 30 times; trade number, refund time and refund number follow with the
        // same non-empty check.
        try {
            if (billData.has("TradeTime") && StringUtil.isStringNotEmpty(billData.getString("TradeTime"))) {
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("- ", 30));
                printDataBusiness.send( billData.getString("TradeTime") + "\n");
                printDataBusiness.send("\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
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

        // The print time is the device clock at send time in the default locale, not any time
        // taken from the bill.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String dateStr = format.format(date);
        printDataBusiness.send(formatPrintStr(" ", 4) + "打印时间: " + dateStr + "\n");
        printDataBusiness.send(" " + "\n");
        // Footer text is split on newlines and each piece gets the four-column margin; an empty
        // footer is skipped.
        if (StringUtil.isStringNotEmpty(footerStr)) {
            String[] footerList = footerStr.split("\n");
            for (int i = 0; i < footerList.length; i++) {
                printDataBusiness.send(formatPrintStr(" ", 4) + footerList[i] + "\n");
            }
        }
        // The receipt always ends with BYTE_COMMANDS[16] and no text, whatever optional sections
        // were printed.
        printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[16]);
    }

}
