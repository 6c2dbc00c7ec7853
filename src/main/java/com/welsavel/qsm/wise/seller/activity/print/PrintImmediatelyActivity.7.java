/*
 * Prints a sale order as a text table and a set of text columns on a printer, sending each line
 * through printDataBusiness, and reacts to connection callbacks from the label printer SDK.
 * printA4EnglishSaleOrderTab reads its rows from the static listData. It measures every cell in
 * GBK bytes, splits long cells across several printed lines, and pads each piece to a fixed column
 * width. printA4Lab does the same for any number of strings, sharing a width of 104 between them.
 * A sticky EventBus subscriber stores the latest bill detail, and connectState links a pending
 * print job to the later Connected callback.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.View;

import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click listener and as the YPCallback, so the printer SDK reports printer, connection
 * and Bluetooth state back to this activity.
 */
public class PrintImmediatelyActivity extends BaseActivity implements View.OnClickListener, YPCallback {

    /**
     * Static, so every instance and every caller sees the same rows; printA4EnglishSaleOrderTab
     * reads its table body from here.
     */
    public static List<Map<String, Object>> listData;
    double amount = 0;
    JSONObject printData2 = new JSONObject();
    BusinessData businessData = null;
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Filled by receivePrintData with the bill detail of the latest PrintEvent.
     */
    private JSONObject printData3 = null;
    /**
     * Both print methods call this directly, so it must be assigned before either of them runs.
     */
    private PrintDataBusiness printDataBusiness = null;
    private boolean canPrint = true;
    // 1 while a print job waits for the YP-1 printer to connect
    private int connectState = 0;
    /**
     * Passed to BusiUtil.sleep before each table row is built, so rows go to the printer with that
     * pause between them.
     */
    String delay = "";

    /**
     * Sends a header line, then one block of lines per entry in listData with a separator line
     * between blocks, then a closing line; the columns are 4, 32, 18, 10, 8 and 10 GBK bytes wide.
     */
    public void printA4EnglishSaleOrderTab(List<Map<String, Object>> product) {
        String temp = "";
        // Each printed line starts with a four-space indent from formatPrintStr; the fixed line
        // after it is sent once, before the header.
        temp = temp + StringUtil.formatPrintStr(" ", 4) + "\u250c\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2510\n";
        printDataBusiness.send(temp, PrintDataBusiness.BYTE_COMMANDS[17]);
        List<Integer> len = new ArrayList<>();

        // Each entry is the number of printed lines a title needs, ceil(GBK byte length / column
        // width); for "No." that is 3 % 4 > 0, so 3 / 4 + 1 = 1.
        try {
            len.add("No.".getBytes("GBK").length % 4 > 0 ? "No.".getBytes("GBK").length / 4
                    + 1 : "No.".getBytes("GBK").length / 4);
            len.add("Product Name".getBytes("GBK").length % 32 > 0 ? "Product Name".getBytes
                    ("GBK").length / 32 + 1 : "Product Name".getBytes("GBK").length / 32);
            len.add("Product Code".getBytes("GBK").length % 18 > 0 ? "Product Code".getBytes
                    ("GBK").length / 18 + 1 : "Product Code".getBytes("GBK").length / 18);
            len.add("Price(＄)".getBytes("GBK").length % 10 > 0 ? "Price(＄)".getBytes
                    ("GBK").length / 10 + 1 : "Price(＄)".getBytes("GBK").length / 10);
            len.add("Qty".getBytes("GBK").length % 8 > 0 ? "Qty".getBytes("GBK")
                    .length / 8 + 1 : "Qty".getBytes("GBK").length / 8);
            len.add("Amount(＄)".getBytes("GBK").length % 10 > 0 ? "Amount(＄)".getBytes
                    ("GBK").length / 10 + 1 : "Amount(＄)".getBytes("GBK").length / 10);


        } catch (UnsupportedEncodingException e) {
            // The exception is only printed here, and the header loop below still runs.
            e.printStackTrace();
        }

        // Runs once for each line the tallest title needs; each cell is blank on lines past its
        // own count.
        for (int j = 1; j <= Collections.max(len); j++) {
            String no = len.get(0) < j ? "" : len.get(0) == j ? "No.".substring((j - 1)
                    * 2) : "No.".substring((j - 1) * 2, j * 2);
            String produceName = len.get(1) < j ? "" : len.get(1) == j ? "Product Name"
                    .substring((j - 1) * 16) : "Product Name".substring((j - 1) * 16, j *
                    16);
            String produceCode = len.get(2) < j ? "" : len.get(2) == j ? "Product Code"
                    .substring((j - 1) * 9) : "Product Code".substring((j - 1) * 9, j *
                    9);
            String price = len.get(3) < j ? "" : len.get(3) == j ? "Price(＄)".substring((j -
                    1) * 5) : "Price(＄)".substring((j - 1) * 5, j * 5);
            String sale = len.get(4) < j ? "" : len.get(4) == j ? "Qty".substring((j - 1) *
                    4) : "Qty".substring((j - 1) * 4, j * 4);
            String amt = len.get(5) < j ? "" : len.get(5) == j ? "Amount(＄)".substring((j
                    - 1) * 5) : "Amount(＄)".substring((j - 1) * 5, j * 5);
            temp = "";
            // Every header cell is padded with the flag true, so header cells all use the same
            // setting, unlike the body rows below.
            temp = temp + StringUtil.formatPrintStr(" ", 4) + "│" + StringUtil
                    .formatPrintStrTo(no, 4, true) + StringUtil.formatPrintStrTo
                    (produceName, 32, true) + StringUtil.formatPrintStrTo(produceCode,
                    18, true) + StringUtil.formatPrintStrTo(price, 10, true) + StringUtil
                    .formatPrintStrTo(sale, 8, true) + StringUtil.formatPrintStrTo(amt,
                    10, true) + "\n";
            printDataBusiness.send(temp, PrintDataBusiness.BYTE_COMMANDS[17]);
        }
        temp = "";
        // Sent once, between the header and the first row.
        temp = temp + StringUtil.formatPrintStr(" ", 4) + "\u251c\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2524\n";
        printDataBusiness.send(temp, PrintDataBusiness.BYTE_COMMANDS[17]);
        for (int j = 0; j < listData.size(); j++) {
            Map<String, Object> map = listData.get(j);
            // toString is called on these map values directly, so each row must hold ProductName,
            // ProductCode, SaleRemark, BarCode, SalePrice, SaleCount and SaleAmt with non-null
            // values.
            String productName = map.get("ProductName").toString();
            String productCode = map.get("ProductCode").toString();
            String SaleRemark = map.get("SaleRemark").toString();
            String BarCode = map.get("BarCode").toString();
            String WarehouseName = BusiUtil.getValueFromMap(map, "WarehouseName");
            // A non-empty barcode is prefixed to the name in brackets, so it wraps together with
            // the name in the 32-byte column.
            if (StringUtil.isStringNotEmpty(BarCode)) {
                productName = "【" + BarCode + "】" + productName;
            }
            String price = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(),
                    MoneyDecimalDigits);
            String salecount = map.get("SaleCount").toString();
            // Only rows whose IsDecimal is "1" have the count reformatted with the logged-in
            // user's count decimal digits; other rows print the raw value.
            if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal"))) {
                salecount = StringUtil.doubleToStringForCount(StringUtil.strToDouble
                        (salecount), UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            String productUnitName = "";
            // Uses ProductUnitName when it is present and non-empty, falls back to UnitName, and
            // otherwise uses "".
            if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty
                    (BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
                productUnitName = map.get("ProductUnitName").toString();
            } else {
                productUnitName = map.containsKey("UnitName") ? map.get("UnitName")
                        .toString() : "";
            }

            String saleAmt = StringUtil.parseMoneyEdit(map.get("SaleAmt").toString(),
                    MoneyDecimalDigits);

            BusiUtil.sleep(delay);
            temp = "";
            // The row number shown is 1-based: the first entry prints as "1".
            String k = j + 1 + "";
            List<Integer> leng = new ArrayList<>();
            // Same ceiling rule as the header, one line count per cell, measured on this row's
            // values.
            try {
                leng.add(k.getBytes("GBK").length % 4 > 0 ? k.getBytes("GBK").length / 4 +
                        1 : k.getBytes("GBK").length / 4);
                leng.add(productName.getBytes("GBK").length % 32 > 0 ? productName
                        .getBytes("GBK").length / 32 + 1 : productName.getBytes("GBK")
                        .length / 32);
                leng.add(productCode.getBytes("GBK").length % 18 > 0 ? productCode.getBytes
                        ("GBK").length / 18 + 1 : productCode.getBytes("GBK").length / 18);
                leng.add(price.getBytes("GBK").length % 10 > 0 ? price.getBytes("GBK").length
                        / 10 + 1 : price.getBytes("GBK").length / 10);
                leng.add(salecount.getBytes("GBK").length % 8 > 0 ? salecount.getBytes
                        ("GBK").length / 8 + 1 : salecount.getBytes("GBK").length / 8);
                leng.add(saleAmt.getBytes("GBK").length % 10 > 0 ? saleAmt.getBytes
                        ("GBK").length / 10 + 1 : saleAmt.getBytes("GBK").length / 10);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Character offsets into k, productName and productCode. Each printed line advances
            // them by StringUtil.printLenth of the slice taken at the current offset, so these
            // columns split by printed width rather than by a fixed character count.
            int num = 0;
            int name = 0;
            int code = 0;
            // One pass per printed line of this row, up to the largest count in leng.
            for (int p = 1; p <= Collections.max(leng); p++) {
                String no = leng.get(0) < p ? "" : StringUtil.subString(k, num, num +
                        StringUtil.printLenth(StringUtil.subString(k, num, num + 4), 4)
                );
                num = leng.get(0) < p ? num : leng.get(0) == p ? num + StringUtil
                        .printLenth(StringUtil.subString(k, num, num + 4), 4) : num + StringUtil
                        .printLenth(StringUtil.subString(k, num, num + 4), 4);

                String produceName = leng.get(1) < p ? "" : StringUtil.subString
                        (productName, name, name + StringUtil.printLenth(StringUtil
                                .subString(productName, name, name + 32), 32));
                name = leng.get(1) < p ? name : leng.get(1) == p ? name + StringUtil
                        .printLenth(StringUtil.subString(productName, name, name + 32),
                                32) : name + StringUtil.printLenth(StringUtil.subString
                        (productName, name, name + 32), 32);


                String produceCode = leng.get(2) < p ? "" : StringUtil.subString
                        (productCode, code, code + StringUtil.printLenth(StringUtil
                                .subString(productCode, code, code + 18), 18));
                code = leng.get(2) < p ? code : code + StringUtil.printLenth(StringUtil
                        .subString(productCode, code, code + 18), 18);

                String pri = leng.get(3) < p ? "" : leng.get(3) == p ? price.substring((p
                        - 1) * 10) : price.substring((p - 1) * 10, p * 10);
                String sal = leng.get(4) < p ? "" : leng.get(4) == p ? salecount.substring
                        ((p - 1) * 8) : salecount.substring((p - 1) * 8, p * 8);
                String amt = leng.get(5) < p ? "" : leng.get(5) == p ? saleAmt.substring
                        ((p - 1) * 10) : saleAmt.substring((p - 1) * 10, p * 10);

                // Only the first line of a row passes true to formatPrintStrTo; the name column
                // always passes false.
                boolean directLeft = p == 1;
                temp = "";
                temp = temp + StringUtil.formatPrintStr(" ", 4) + "│" + StringUtil
                        .formatPrintStrTo(no, 4, directLeft) + StringUtil.formatPrintStrTo
                        (produceName, 32, false) + StringUtil.formatPrintStrTo
                        (produceCode, 18, directLeft) + StringUtil.formatPrintStrTo
                        (pri, 10, directLeft) + StringUtil.formatPrintStrTo(sal, 8,
                        directLeft) + StringUtil.formatPrintStrTo(amt, 10, directLeft) + "\n";
                printDataBusiness.send(temp, PrintDataBusiness.BYTE_COMMANDS[17]);
            }
            // No separator follows the last row, because the closing line below takes its place.
            if (j != listData.size() - 1) {
                temp = "";

                temp = temp + StringUtil.formatPrintStr(" ", 4) + "\u251c\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2524\n";
                printDataBusiness.send(temp, PrintDataBusiness.BYTE_COMMANDS[17]);
            }

        }
        temp = "";

        // Sent once after all rows, and also when listData is empty.
        temp = temp + StringUtil.formatPrintStr(" ", 4) + "\u2514\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2518\n";
        printDataBusiness.send(temp, PrintDataBusiness.BYTE_COMMANDS[17]);

    }

    /**
     * Gives every string the same column, specLen = 104 / size - 2 bytes, followed by two spaces;
     * for 4 strings that is 104 / 4 - 2 = 24, and 4 × (24 + 2) = 104. The list must not be empty,
     * because size 0 makes the division throw ArithmeticException.
     */
    public void printA4Lab(List<String> product) {
        List<Integer> len = new ArrayList<>();
        List<Integer> num = new ArrayList<>();
        List<String> show = new ArrayList<>();
        int allLen = 104;
        int specLen = allLen / product.size() - 2;
        try {
            // For each string this records how many lines it needs, ceil(GBK bytes / specLen),
            // sets its character offset to 0 and clears its current slice.
            for (int i = 0; i < product.size(); i++) {
                len.add(product.get(i).getBytes("GBK").length % specLen > 0 ? product
                        .get(i).getBytes("GBK").length / specLen + 1 : product.get(i)
                        .getBytes("GBK").length / specLen);
                num.add(0);
                show.add("");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Each printed line starts with printTab, then sends every column's padded slice plus two
        // spaces, then a newline.
        for (int j = 1; j <= Collections.max(len); j++) {
            printDataBusiness.printTab();
            for (int k = 0; k < product.size(); k++) {

                // Strings that have already run out of lines print blank padding, so the columns
                // stay aligned.
                show.set(k, len.get(k) < j ? "" : StringUtil.subString(product.get(k),
                        num.get(k), num.get(k) + StringUtil.printLenth(StringUtil.subString
                                (product.get(k), num.get(k), num.get(k) + specLen),
                                specLen)));
                // Moves the offset past the slice just taken, so the next line continues where
                // this one stopped.
                num.set(k, len.get(k) < j ? num.get(k) : len.get(k) == j ? num.get(k) +
                        StringUtil.printLenth(StringUtil.subString(product.get(k), num
                                .get(k), num.get(k) + specLen), specLen) : num.get(k) +
                        StringUtil.printLenth(StringUtil.subString(product.get(k), num.get
                                (k), num.get(k) + specLen), specLen));
                printDataBusiness.send(StringUtil.formatPrintStr(show.get(k), specLen)
                        + StringUtil.formatPrintStr(" ", 2), PrintDataBusiness
                        .BYTE_COMMANDS[17]);
            }
            printDataBusiness.send("\n");
        }


    }

    /**
     * Because the subscription is sticky, the last PrintEvent posted before registration is still
     * delivered; POSTING runs this on the poster's thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void receivePrintData(PrintEvent event) {
        this.printData3 = event.getBillDetail();
    }

    /**
     * Printer state changes are ignored.
     */
    @Override
    public void onPrinterState(MalibYpSdkApi.PrinterState printerState) {

    }

    /**
     * Only a Connected event while connectState is 1 does anything. The flag is reset to 0 before
     * onConnectResult(true) runs, so a later Connected event does not start the same job a second
     * time. Failed, Disconnected, Connecting, Linster and None are all ignored.
     */
    @Override
    public void onPrinterConState(MalibYpSdkApi.PrinterConState printerConState,
                                  com.ralvivo.labelprinter.sdk.PrinterInfo printerInfo) {
        if (printerConState == MalibYpSdkApi.PrinterConState.Connected) {
            LogUtil.d("PrintImmediatelyActivity", "YP-1打印机链接成功，执行打印任务");
            if (connectState == 0) {
                //连接成功任务
            } else if (1 == connectState) {
                connectState = 0;
                onConnectResult(true);
            }
        } else if (printerConState == MalibYpSdkApi.PrinterConState.Failed || printerConState ==
                MalibYpSdkApi.PrinterConState.Disconnected || printerConState ==
                MalibYpSdkApi.PrinterConState.Connecting || printerConState ==
                MalibYpSdkApi.PrinterConState.Linster) {
            //失败连接中监听已连接打印机被断开
        } else if (printerConState == MalibYpSdkApi.PrinterConState.None) {
        }
    }

    /**
     * Bluetooth state changes are ignored.
     */
    @Override
    public void onPrinterBTState(MalibYpSdkApi.BTState btState, com.ralvivo.labelprinter.sdk.PrinterInfo printerInfo) {

    }
}
