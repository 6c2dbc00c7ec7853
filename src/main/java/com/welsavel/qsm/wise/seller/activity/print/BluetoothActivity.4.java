/*
 * Prints a transfer bill (调拨单) by streaming formatted text chunks through PrintDataBusiness. There
 * are three layouts: a 32-character receipt for type 58, a 48-character receipt for types 80 and
 * 808, and a boxed table for type 800. The bill's header fields come from the billData JSON. For
 * the receipt types, detail rows come from a static list held by one of two preview activities;
 * for the table layout they come from billData's TranDetails array. BusiUtil.sleep(sleepTime) is
 * called between groups of chunks, and billData and printDataBusiness must both be set before
 * printTransferBill runs, since it ends by sending the print end and closing the activity.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the label-printer SDK's YPCallback interface, and its transfer-bill
 * printing reads intent extras (IsModel, A4, header, footer, RelateBusi) through getIntent(), so
 * those extras change what is printed.
 */
public class BluetoothActivity extends BaseActivity implements YPCallback {

    /**
     * Static, so one list of bonded Bluetooth devices is shared by every instance of this
     * activity.
     */
    protected static ArrayList<BluetoothDevice> bondedDevices;
    SaleAndStorageBusiness saleAndStorageBusiness = null;

    ProgressDialog progressDialog = null;
    private String deviceAddress = "";
    /* 打印间隔休眠时间 */
    private String sleepTime = "";
    /**
     * Receives every chunk the print code produces, via send(text), send(text, command) and
     * sendPrintEnd(type); it must be non-null before printing starts.
     */
    private PrintDataBusiness printDataBusiness = null;
    /**
     * The bill being printed; printTransferBill calls billData.has directly, so a null value fails
     * with a NullPointerException before anything is sent.
     */
    private JSONObject billData = null;
    /**
     * Passed as text, together with the paper type, to PrintUtil.getPrintKey to pick the label of
     * the print-time line on the 58 and 80 receipts.
     */
    private int billType = 0;
    private String saleLabel = "销售";


    /**
     * 调拨单打印
     *
     * @param type 打印类型
     */
    private void printTransferBill(int type) {
        // The common fields are read once up front. The receipt branches print them as they are,
        // while the type 800 branch reads its own keys (TranNo, TranDate, CreateUserName and so
        // on) and reuses only the warehouse names, otherFee and the header and footer text.
        String outWarehouseName = BusiUtil.getValue(billData, "OutWarehouseName");
        String inWarehouseName = BusiUtil.getValue(billData, "InWarehouseName");
        String billNo = BusiUtil.getValue(billData, "BillNo");
        String operatorName = BusiUtil.getValue(billData, "OperateUserName");
        String header = BusiUtil.getValue(billData, "Header");
        String busiDate = BusiUtil.getValue(billData, "BusiDate");
        String otherFee = BusiUtil.getValue(billData, "OtherFee");
        String footer = BusiUtil.getValue(billData, "Footer");
        String allCount = BusiUtil.getValue(billData, "AllCount");

        // Stays false when the key is absent or cannot be read as a boolean, so receipt rows get
        // no barcode prefix; the type 800 table ignores this flag and prefixes any non-empty
        // barcode.
        boolean isPrintBarCode = false;
        if (billData.has("PrintBarCode")) {
            try {
                isPrintBarCode = billData.getBoolean("PrintBarCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Type 58 lays text out on a 32-character line, types 80 and 808 share a 48-character
        // layout, and type 800 builds the boxed table. Any other type skips straight to
        // sendPrintEnd, the trailing blank lines and finish().
        if (type == 58) {
            /* 58小票 */
            if (StringUtil.isStringNotEmpty(header)) {
                // Each newline-separated header line is centered on its own within the
                // 32-character width.
                String[] headerArray = header.split("\n");
                for (String aHeaderArray : headerArray) {
                    printDataBusiness.send(formatPrintStrToCenter(aHeaderArray, 32, false) + "\n");
                }
            }
            printDataBusiness.send(formatPrintStrToCenter("调拨单", 32, false) + "\n");
            printDataBusiness.send(formatRepeatedPrintStr("=", 31));
            printDataBusiness.send(outWarehouseName + "\n");
            printDataBusiness.send(inWarehouseName + "\n");
            // Each BusiUtil.sleep(sleepTime) call separates one group of sends from the next; the
            // same pause follows every detail row below.
            BusiUtil.sleep(sleepTime);

            printDataBusiness.send("经手人：" + operatorName + "\n");
            printDataBusiness.send(busiDate + "\n");

            printDataBusiness.send(billNo + "\n");
            // 调拨明细区域
            printDataBusiness.send(formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(sleepTime);

            // Everything from the column titles down to the footer is sent only when billData
            // contains PrintProductForm. Without that key, the 58 receipt ends after the bill
            // number and the dashed rule.
            if (billData.has("PrintProductForm")) {
                boolean showModel = true;
                try {
                    // showModel keeps its default of true when the value cannot be read as a
                    // boolean, so form and properties are then appended to each name.
                    showModel = billData.getBoolean("PrintProductForm");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // 明细项的标题区域
                printDataBusiness.send(formatPrintStr("商品", 16) + formatPrintStr("数量", 8) + formatPrintStr("单位", 8) + "\n");
                // 明细项的数据项区域
                List<Map<String, Object>> listData;

                // Rows come from PrintPreviewModelActivity's static listData when the intent
                // carries IsModel, otherwise from PrintPreviewActivity; a null list prints the
                // titles and total with no rows.
                if (getIntent().hasExtra("IsModel"))
                    listData = PrintPreviewModelActivity.listData;
                else
                    listData = PrintPreviewActivity.listData;
                if (listData != null) {
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Object> map = listData.get(i);
                        // ProductName, TranCount, ProductForm, PropertyList and UnitName are read
                        // with toString(), so every row map must hold each of these keys with a
                        // non-null value, or the loop throws a NullPointerException.
                        String goodsName = map.get("ProductName").toString();

                        String tranCount = map.get("TranCount").toString();
                        String productForm = map.get("ProductForm").toString();
                        String propertyList = BusiUtil.formatPropertyList(map.get("PropertyList").toString());
                        // Product type 3 drops the property list, leaving only the form after the
                        // name.
                        if (BusiUtil.getProductType() == 3)
                            propertyList = "";

                        // Take name T, form XL and formatted properties P. Without IsModel the
                        // name becomes T/XL/P; with IsModel it becomes T/XL followed directly by
                        // P. An empty form or property list adds nothing, and showModel false
                        // leaves just T.
                        if (showModel)
                            if (getIntent().hasExtra("IsModel"))
                                goodsName += (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(propertyList) ? "" : propertyList);
                            else
                                goodsName += (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(propertyList) ? "" : ("/" + propertyList));

                        // 如果打印条码且存在
                        String barCode = BusiUtil.getValueFromMap(map, "BarCode");
                        // The barcode is put in front after form and properties are added, so with
                        // the flag on and barcode 690123 the line reads 【690123】T/XL/P.
                        if (isPrintBarCode && StringUtil.isStringNotEmpty(barCode)) {
                            goodsName = "【" + barCode + "】" + goodsName;
                        }

                        // 数量的处理
                        String isDecimalCount = "0";
                        if (map.containsKey("IsDecimal")) {
                            isDecimalCount = map.get("IsDecimal").toString();
                        }
                        // IsDecimal "1" formats the count with the account's count decimal digits.
                        // Any other value, including the default "0" used when the key is missing,
                        // goes through StringUtil.StringToInt and prints as an integer.
                        if ("1".equals(isDecimalCount)) {
                            tranCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(tranCount),
                                    UserLoginInfo.getInstances().getCountDecimalDigits());
                        } else {
                            tranCount = StringUtil.StringToInt(tranCount) + "";
                        }

                        String unitName = map.get("UnitName").toString();
                        // Each row takes two lines: the full name on its own line, then the count
                        // and unit after an empty 16-wide product column (16 + 8 + 8 = 32).
                        printDataBusiness.send(goodsName + "\n");
                        printDataBusiness.send(formatPrintStr("", 16) + formatPrintStr(tranCount, 8) + formatPrintStr(unitName, 8) + "\n");
                        BusiUtil.sleep(sleepTime);
                    }
                }

                printDataBusiness.send(formatRepeatedPrintStr("-", 32));
                // allCount is the bill's own AllCount value from billData, not a sum of the rows
                // printed above.
                printDataBusiness.send(formatPrintStr("合计", 16) + formatPrintStr(allCount, 8) + "\n");
                printDataBusiness.send(" \n");
                BusiUtil.sleep(sleepTime);

                // 其他费用
                if (billData.has("OtherFee")) {
                    // OtherFee and Remark are printed as bare lines whenever the key exists, so an
                    // empty value gives a blank line. A failed read prints the stack trace and
                    // skips only that line.
                    try {
                        String allAmount = billData.getString("OtherFee");
                        printDataBusiness.send(allAmount + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // AccountName, unlike OtherFee and Remark, is skipped when it is present but
                // empty.
                try {
                    String accountName = "";
                    if (billData.has("AccountName"))
                        accountName = billData.getString("AccountName");

                    if (StringUtil.isStringNotEmpty(accountName)) {
                        printDataBusiness.send(accountName + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (billData.has("Remark")) {
                    try {
                        String remark = billData.getString("Remark");
                        printDataBusiness.send(remark + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //打印时间
                Date date = new Date();
                // The time is the moment of printing, not a bill date, formatted with the default
                // locale. Its label comes from PrintUtil.getPrintKey, keyed by paper type and
                // billType.
                SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String printTime = mDateFormat.format(date);
                printDataBusiness.send(PrintUtil.getPrintKey("打印时间", type + "", billType + "") + ": " + printTime + "\n");
                printDataBusiness.send(" \n"); // 多打印一行
                BusiUtil.sleep(sleepTime);

                // 标准小票的底部打印
                if (StringUtil.isStringNotEmpty(footer)) {
                    // Footer lines are centered one by one, the same way as the header.
                    String[] footArray = footer.split("\n");
                    for (String aFootArray : footArray) {
                        printDataBusiness.send(formatPrintStrToCenter(aFootArray, 32, false) + "\n");
                    }
                }
            }

        } else if (type == 80 || type == 808) {
            /* 80小票 */
            if (StringUtil.isStringNotEmpty(header)) {
                // Types 80 and 808 repeat the 58 flow on a 48-character line. The differences are
                // wider columns and the handler and business date sharing one line.
                String[] headerArray = header.split("\n");
                for (String aHeaderArray : headerArray) {
                    printDataBusiness.send(formatPrintStrToCenter(aHeaderArray, 48, false) + "\n");
                }
            }
            printDataBusiness.send(formatPrintStrToCenter("调拨单", 48, false) + "\n");
            printDataBusiness.send(formatRepeatedPrintStr("=", 48));
            printDataBusiness.send(outWarehouseName + "\n");
            printDataBusiness.send(inWarehouseName + "\n");
            BusiUtil.sleep(sleepTime);

            // The handler text is padded to 25 columns so that the business date follows on the
            // same line.
            printDataBusiness.send(formatPrintStr("经手人：" + operatorName, 25) + busiDate + "\n");

            printDataBusiness.send(billNo + "\n");
            // 调拨明细区域
            printDataBusiness.send(formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(sleepTime);

            // As on the 58 receipt, the detail block down to the footer is printed only when
            // billData has the PrintProductForm key.
            if (billData.has("PrintProductForm")) {
                boolean showModel = true;
                try {
                    showModel = billData.getBoolean("PrintProductForm");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (billData.has("PrintProductForm"))
                    try {
                        showModel = billData.getBoolean("PrintProductForm");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                // 明细项的标题区域
                printDataBusiness.send(formatPrintStr("商品", 24) + formatPrintStr("数量 ", 12) + "单位 \n");
                // 明细项的数据项区域
                List<Map<String, Object>> listData;

                if (getIntent().hasExtra("IsModel"))
                    listData = PrintPreviewModelActivity.listData;
                else
                    listData = PrintPreviewActivity.listData;
                if (listData != null) {
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Object> map = listData.get(i);
                        String goodsName = map.get("ProductName").toString();

                        String tranCount = map.get("TranCount").toString();

                        String unitName = map.get("UnitName").toString();
                        String productForm = map.get("ProductForm").toString();
                        String propertyList = BusiUtil.formatPropertyList(map.get("PropertyList").toString());
                        if (BusiUtil.getProductType() == 3)
                            propertyList = "";
                        if (showModel)
                            if (getIntent().hasExtra("IsModel"))
                                goodsName += (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(propertyList) ? "" : propertyList);
                            else
                                goodsName += (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(propertyList) ? "" : ("/" + propertyList));

                        // 如果打印条码且存在
                        String barCode = BusiUtil.getValueFromMap(map, "BarCode");
                        if (isPrintBarCode && StringUtil.isStringNotEmpty(barCode)) {
                            goodsName = "【" + barCode + "】" + goodsName;
                        }

                        // 数量的处理
                        String isDecimalCount = "0";
                        if (map.containsKey("IsDecimal")) {
                            isDecimalCount = map.get("IsDecimal").toString();
                        }
                        if ("1".equals(isDecimalCount)) {
                            tranCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(tranCount),
                                    UserLoginInfo.getInstances().getCountDecimalDigits());
                        } else {
                            tranCount = StringUtil.StringToInt(tranCount) + "";
                        }

                        printDataBusiness.send(goodsName + "\n");
                        printDataBusiness.send(formatPrintStr("", 24) + formatPrintStr(tranCount, 12) + formatPrintStr(unitName, 12) + "\n");
                        BusiUtil.sleep(sleepTime);
                    }
                }

                printDataBusiness.send(formatRepeatedPrintStr("-", 48));
                // The total repeats the bill's AllCount in the count column after a 24-wide 合计
                // label.
                printDataBusiness.send(formatPrintStr("合计", 24) + formatPrintStr(allCount, 12) + "\n");
                printDataBusiness.send(" \n");
                BusiUtil.sleep(sleepTime);

                // 其他费用
                if (billData.has("OtherFee")) {
                    try {
                        String allAmount = billData.getString("OtherFee");
                        printDataBusiness.send(allAmount + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    String accountName = "";
                    if (billData.has("AccountName"))
                        accountName = billData.getString("AccountName");

                    if (StringUtil.isStringNotEmpty(accountName)) {
                        printDataBusiness.send(accountName + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (billData.has("Remark")) {
                    try {
                        String remark = billData.getString("Remark");
                        printDataBusiness.send(remark + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //打印时间
                Date date = new Date();
                SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String printTime = mDateFormat.format(date);
                printDataBusiness.send(PrintUtil.getPrintKey("打印时间", type + "", billType + "") + ": " + printTime + "\n");
                printDataBusiness.send(" \n"); // 多打印一行
                BusiUtil.sleep(sleepTime);

                // 标准小票的底部打印
                if (StringUtil.isStringNotEmpty(footer)) {
                    String[] footArray = footer.split("\n");
                    for (String aFootArray : footArray) {
                        printDataBusiness.send(formatPrintStrToCenter(aFootArray, 48, false) + "\n");
                    }
                }
            }
        } else if (type == 800) {
            /* A4打印 */
            if (getIntent().hasExtra("A4")) {
                // For type 800, when the intent has the A4 extra, the header and footer are taken
                // from the header and footer extras and replace billData's Header and Footer, with
                // each %&&* marker turned into a newline. Both extras must then be present,
                // because replace is called on them directly.
                String tempHeader = getIntent().getStringExtra("header");
                String tempFooter = getIntent().getStringExtra("footer");
                header = tempHeader.replace("%&&*", "\n");
                footer = tempFooter.replace("%&&*", "\n");
                if (getIntent().hasExtra("RelateBusi"))
                    saleLabel = getIntent().getStringExtra("RelateBusi");
            }
            if (StringUtil.isStringNotEmpty(header)) {
                String[] headerArray = header.split("\n");
                for (String aHeaderArray : headerArray) {
                    // Header and title lines are centered on 53 columns and sent with the command
                    // at index 14 of PrintDataBusiness.BYTE_COMMANDS; the empty send that follows
                    // carries the command at index 15.
                    printDataBusiness.send(StringUtil.formatPrintStrToCenter(aHeaderArray, 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
                }
            }

            printDataBusiness.send(StringUtil.formatPrintStrToCenter("调拨单", 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[15]);
            BusiUtil.sleep(sleepTime);

            String tranNo = BusiUtil.getValue(billData, "TranNo");
            String tranDate = BusiUtil.getValue(billData, "TranDate");
            String createUserName = BusiUtil.getValue(billData, "CreateUserName");
            String createDate = BusiUtil.getValue(billData, "CreateDate");
            String accountName = BusiUtil.getValue(billData, "AccountName");
            // An empty settlement account prints as 无 in the summary line below the table.
            if (StringUtil.isStringEmpty(accountName))
                accountName = "无";
            String tranUserName = BusiUtil.getValue(billData, "TranUserName");

            String nowName = "备注";
            // The last table column shows serial numbers only when serial numbers are enabled and
            // IO is not; otherwise it shows each row's TranRemark. nowName also acts as the switch
            // for how that column is laid out further down.
            if (UserLoginInfo.getInstances().getIsOpenSN() && !UserLoginInfo.getInstances().getIsOpenIO()) {
                nowName = "序列号";
            }

            // Branch names come from BusiUtil.getNowVersionStr, which is given the bill's branch
            // name and the warehouse name read earlier.
            String inBranchName = BusiUtil.getNowVersionStr(BusiUtil.getValue(billData, "InBranchName"), inWarehouseName);
            String outBranchName = BusiUtil.getNowVersionStr(BusiUtil.getValue(billData, "OutBranchName"), outWarehouseName);

            // Every A4 line starts with a 4-space margin, and the horizontal rules span 101
            // characters.
            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("=", 101));

            // The out-warehouse, in-warehouse and bill number are handed to printA4Lab as one
            // group of labelled fields, then the list is cleared.
            List<String> outIn = new ArrayList<>();
            outIn.add("出库仓库:" + outBranchName);
            outIn.add("入库仓库:" + inBranchName);
            outIn.add("单号：" + tranNo);
            printA4Lab(outIn);
            outIn.clear();


            // TranDetails is copied key by key into plain maps so the row loop can use the same
            // map helpers as the receipts, and values keep their JSON types. If TranDetails is
            // missing or malformed, the stack trace is printed and the table goes out with only
            // the rows parsed so far, possibly none.
            List<Map<String, Object>> tranDetails = new ArrayList<>();

            try {
                JSONArray tranDetailsJson = billData.getJSONArray("TranDetails");
                for (int index = 0; index < tranDetailsJson.length(); index++) {
                    JSONObject jsonObject = tranDetailsJson.getJSONObject(index);
                    Map<String, Object> map = new HashMap<>();
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        map.put(key, jsonObject.get(key));
                    }
                    tranDetails.add(map);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The box-drawing frame has five cells matching column widths of 30, 14, 10, 8 and 26
            // print positions, and every table line is sent with the command at index 17.
            String MerchandiseHeader = StringUtil.formatPrintStr(" ", 4) + "┌───────────────┬───────┬─────┬────┬─────────────┐" + "\n";
            printDataBusiness.send(MerchandiseHeader, PrintDataBusiness.BYTE_COMMANDS[17]);
            MerchandiseHeader = StringUtil.formatPrintStr(" ", 4) + "│" +
                    StringUtil.formatPrintStrTo("商品", 30, true) +
                    StringUtil.formatPrintStrTo("商品编号", 14, true) +
                    StringUtil.formatPrintStrTo("数量", 10, true) +
                    StringUtil.formatPrintStrTo("单位", 8, true) +
                    StringUtil.formatPrintStrTo(nowName, 26, true) +
                    "\n";
            printDataBusiness.send(MerchandiseHeader, PrintDataBusiness.BYTE_COMMANDS[17]);
            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "├───────────────┼───────┼─────┼────┼─────────────┤" + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);

            // 数量
            double tranCountDoubleSum = 0;
            // tranCountDoubleSum adds up each row's count through StringUtil.add, so the table
            // total comes from the printed rows rather than from AllCount.
            for (int i = 0; i < tranDetails.size(); i++) {
                Map<String, Object> map = tranDetails.get(i);
                String goodsName = BusiUtil.getValueFromMap(map, "ProductName");
                String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
                String productCode = BusiUtil.getValueFromMap(map, "ProductCode");
                String barCode = BusiUtil.getValueFromMap(map, "BarCode");
                String tranRemark = BusiUtil.getValueFromMap(map, "TranRemark");
                String propertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));// 属性列表数据
                if (BusiUtil.getProductType() == 3)
                    propertyList = "";
                // Unlike the receipts, the A4 name always gets form and properties, with no
                // PrintProductForm check; the IsModel separator rule still applies.
                if (getIntent().hasExtra("IsModel"))
                    goodsName += (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(propertyList) ? "" : propertyList);
                else
                    goodsName += (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(propertyList) ? "" : ("/" + propertyList));

                // 如果条码存在
                if (StringUtil.isStringNotEmpty(barCode)) {
                    goodsName = "【" + barCode + "】" + goodsName;
                }

                // 数量的处理
                String tranCount = map.get("TranCount").toString(); // 成交数量
                // TranCount must be present. A count that is not decimal stays as the raw text,
                // while decimal counts are first formatted to the count decimal digits; either way
                // the printed text is what gets summed.
                String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");
                if ("1".equals(isDecimal)) {
                    tranCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(tranCount),
                            UserLoginInfo.getInstances().getCountDecimalDigits());
                }
                tranCountDoubleSum = StringUtil.add(StringUtil.strToDouble(tranCount), tranCountDoubleSum);

                String unitName = "";
                // ProductUnitName is used when present and non-empty, otherwise UnitName, and an
                // empty string when neither key exists.
                if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
                    unitName = map.get("ProductUnitName").toString();
                } else {
                    if (map.containsKey("UnitName")) {
                        unitName = map.get("UnitName").toString();
                    }
                }

                BusiUtil.sleep(sleepTime);

                // SNList must be a JSONArray or absent; a value of any other type makes this cast
                // throw ClassCastException.
                JSONArray serialNums = (JSONArray) map.get("SNList");
                int goodsNameLine = 0;
                int productCodeLine = 0;
                int tranCountLine = 0;
                int unitNameLine = 0;
                int serialNumLine = 0;
                int serialNumLineCount = 0;
                // 每列按GBK字节数计算所需行数
                List<Integer> lineNum = new ArrayList<>();
                try {
                    // Each column's height is its GBK byte length divided by the column width,
                    // rounded up. A 65-byte name in the 30-wide column gives 65/30 = 2 with
                    // remainder 5, so 3 lines; an empty value needs 0 lines. lineNum holds the
                    // heights in column order 0 to 4.
                    goodsNameLine = goodsName.getBytes("GBK").length % 30 > 0 ? (goodsName.getBytes("GBK").length / 30 + 1) : goodsName.getBytes("GBK").length / 30;
                    lineNum.add(goodsNameLine);
                    productCodeLine = productCode.getBytes("GBK").length % 14 > 0 ? (productCode.getBytes("GBK").length / 14 + 1) : productCode.getBytes("GBK").length / 14;
                    lineNum.add(productCodeLine);
                    tranCountLine = tranCount.getBytes("GBK").length % 10 > 0 ? (tranCount.getBytes("GBK").length / 10 + 1) : tranCount.getBytes("GBK").length / 10;
                    lineNum.add(tranCountLine);
                    unitNameLine = unitName.getBytes("GBK").length % 8 > 0 ? (unitName.getBytes("GBK").length / 8 + 1) : unitName.getBytes("GBK").length / 8;
                    lineNum.add(unitNameLine);
                    // In remark mode the fifth height is TranRemark's GBK bytes over 26, rounded
                    // up. In serial mode it is 0 without SNList, or one line per serial plus one
                    // extra for each serial longer than 26 characters.
                    if ("备注".equals(nowName)) {
                        int tranRemarkLine = tranRemark.getBytes("GBK").length % 26 > 0 ? (tranRemark.getBytes("GBK").length / 26 + 1) : tranRemark.getBytes("GBK").length / 26;
                        lineNum.add(tranRemarkLine);
                    } else if (serialNums == null) {
                        lineNum.add(serialNumLine);
                    } else {
                        // 超过26位的序列号占两行
                        try {
                            for (int j = 0; j < serialNums.length(); j++) {
                                if (serialNums.getJSONObject(j).getString("SerialNo").length() > 26) {
                                    serialNumLineCount += 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Three serials where only the second has 30 characters give 1 + 3 = 4
                        // lines.
                        serialNumLine = serialNumLineCount + serialNums.length();
                        lineNum.add(serialNumLine);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // 按各列中最多的行数逐行打印
                int goodsNameCount = 0;
                int unitNameCount = 0;
                int tranRemarkCount = 0;
                int serialNumIndex = 0;
                boolean tranCountCountDoFlag = false;
                // A row prints as max(lineNum) physical lines, and a column with fewer lines
                // prints blanks once it runs out. If every column is empty the maximum is 0 and
                // the row prints no lines, though a separator rule may still follow.
                for (int m = 1; m <= Collections.max(lineNum); m++) {
                    String goodsNameTemp = "";
                    String productCodeTemp = "";
                    String tranCountTemp = "";
                    String unitNameTemp = "";
                    String lastColumnTemp = "";
                    if (lineNum.get(0) >= m) {
                        // The name and unit wrap by print width. The length printLenth returns for
                        // the next 30-character window both ends this line's slice and advances
                        // goodsNameCount, so the next line starts where this one stopped.
                        goodsNameTemp = StringUtil.subString(goodsName, goodsNameCount, StringUtil.printLenth(StringUtil.subString(goodsName, goodsNameCount, goodsNameCount + 30), 30) + goodsNameCount);
                        goodsNameCount += StringUtil.printLenth(StringUtil.subString(goodsName, goodsNameCount, goodsNameCount + 30), 30);
                    }
                    if (lineNum.get(1) >= m) {
                        // Product code and count are cut by character index instead, at 14 and 10
                        // characters per line, with the final line taking the rest of the string.
                        if (lineNum.get(1) == m)
                            productCodeTemp = productCode.substring((m - 1) * 14);
                        else
                            productCodeTemp = productCode.substring((m - 1) * 14, m * 14);
                    }
                    if (lineNum.get(2) >= m) {
                        if (lineNum.get(2) == m)
                            tranCountTemp = tranCount.substring((m - 1) * 10);
                        else
                            tranCountTemp = tranCount.substring((m - 1) * 10, m * 10);
                    }
                    if (lineNum.get(3) >= m) {
                        unitNameTemp = StringUtil.subString(unitName, unitNameCount, StringUtil.printLenth(StringUtil.subString(unitName, unitNameCount, unitNameCount + 8), 8) + unitNameCount);
                        unitNameCount += StringUtil.printLenth(StringUtil.subString(unitName, unitNameCount, unitNameCount + 8), 8);
                    }
                    if ("备注".equals(nowName)) {
                        if (lineNum.get(4) >= m) {
                            // Remarks wrap like the name, using a 26-wide window and
                            // tranRemarkCount as the cursor.
                            lastColumnTemp = StringUtil.subString(tranRemark, tranRemarkCount, StringUtil.printLenth(StringUtil.subString(tranRemark, tranRemarkCount, tranRemarkCount + 26), 26) + tranRemarkCount);
                            tranRemarkCount += StringUtil.printLenth(StringUtil.subString(tranRemark, tranRemarkCount, tranRemarkCount + 26), 26);
                        }
                    } else {
                        // serialNumIndex counts long serials already split, so m - 1 -
                        // serialNumIndex maps the physical line back to a serial.
                        // tranCountCountDoFlag marks that a split serial's second half is due.
                        // With serials A, L (30 chars), B: m=1 prints A; m=2 prints L's first 26
                        // and sets index 1 and the flag; m=3 revisits L (3-1-1=1) and prints its
                        // last 4; m=4 prints B (4-1-1=2).
                        if (m <= lineNum.get(4)) {
                            if (serialNums != null) {
                                JSONObject serialNum = null;
                                try {
                                    if (serialNumIndex > 0) {
                                        serialNum = serialNums.getJSONObject(m - 1 - serialNumIndex);
                                        if (serialNum.getString("SerialNo").length() > 26) {
                                            if (tranCountCountDoFlag) {
                                                lastColumnTemp = serialNum.getString("SerialNo").substring(26);
                                                tranCountCountDoFlag = false;
                                            } else {
                                                lastColumnTemp = serialNum.getString("SerialNo").substring(0, 26);
                                                serialNumIndex += 1;
                                                tranCountCountDoFlag = true;
                                            }
                                        } else {
                                            lastColumnTemp = serialNum.getString("SerialNo");
                                        }
                                    } else {
                                        serialNum = serialNums.getJSONObject(m - 1);
                                        if (serialNum.getString("SerialNo").length() > 26) {
                                            lastColumnTemp = serialNum.getString("SerialNo").substring(0, 26);
                                            serialNumIndex += 1;
                                            tranCountCountDoFlag = true;
                                        } else {
                                            lastColumnTemp = serialNum.getString("SerialNo");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    String  goodNameSeparate = "│";

                    // The last argument to formatPrintStrTo is true on a row's first line and on
                    // every line of the serial column. Continuation lines of the other columns
                    // pass false, and the name column always passes false.
                    MerchandiseHeader = StringUtil.formatPrintStr(" ", 4) + goodNameSeparate + StringUtil.formatPrintStrTo(goodsNameTemp, 30, false) +
                            StringUtil.formatPrintStrTo(productCodeTemp, 14, m == 1) +
                            StringUtil.formatPrintStrTo(tranCountTemp, 10, m == 1) +
                            StringUtil.formatPrintStrTo(unitNameTemp, 8, m == 1) +
                            StringUtil.formatPrintStrTo(lastColumnTemp, 26, "序列号".equals(nowName) || m == 1) + "\n";
                    printDataBusiness.send(MerchandiseHeader, PrintDataBusiness.BYTE_COMMANDS[17]);

                }
                // Rows are separated by a ├ rule except after the last; the rule sent after the
                // loop then separates the last row from the total row.
                if (i != tranDetails.size() - 1) {
                    MerchandiseHeader = StringUtil.formatPrintStr(" ", 4) + "├───────────────┼───────┼─────┼────┼─────────────┤" + "\n";
                    printDataBusiness.send(MerchandiseHeader, PrintDataBusiness.BYTE_COMMANDS[17]);
                }

            }
            MerchandiseHeader = StringUtil.formatPrintStr(" ", 4) + "├───────────────┼───────┼─────┼────┼─────────────┤" + "\n";
            printDataBusiness.send(MerchandiseHeader, PrintDataBusiness.BYTE_COMMANDS[17]);
            // The table total is the summed double formatted to the count decimal digits, then
            // passed through StringUtil.getStockCount; the other cells of that row stay empty.
            String sumCount = "" + StringUtil.getStockCount(StringUtil.doubleToStringForCount(tranCountDoubleSum,
                    UserLoginInfo.getInstances().getCountDecimalDigits()));
            MerchandiseHeader = StringUtil.formatPrintStr(" ", 4) + "│" +
                    StringUtil.formatPrintStrTo("合计", 30, true) +
                    StringUtil.formatPrintStrTo("", 14, true) +
                    StringUtil.formatPrintStrTo(sumCount, 10, true) +
                    StringUtil.formatPrintStrTo("", 8, true) +
                    StringUtil.formatPrintStrTo("", 26, true) +
                    "\n";
            printDataBusiness.send(MerchandiseHeader, PrintDataBusiness.BYTE_COMMANDS[17]);
            MerchandiseHeader = StringUtil.formatPrintStr(" ", 4) + "└───────────────┴───────┴─────┴────┴─────────────┘" + "\n";
            printDataBusiness.send(MerchandiseHeader, PrintDataBusiness.BYTE_COMMANDS[17]);

            // otherFee is formatted as money with BaseActivity.MoneyDecimalDigits for the
            // settlement line that follows.
            String allAmount = StringUtil.parseMoneySplitEdit(otherFee, BaseActivity.MoneyDecimalDigits);


            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + StringUtil.formatPrintStr("结算账户:" + accountName, 26) +
                    StringUtil.formatPrintStr("其他费用:" + allAmount, 26) + "\n");
            // Handler, business date, creator and creation date share one line, at widths of 26,
            // 25, 26 and 25 after the margin.
            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) +
                    StringUtil.formatPrintStr("经手人:" + tranUserName, 26) +
                    StringUtil.formatPrintStr("业务日期:" + tranDate, 25) +
                    StringUtil.formatPrintStr("制单人:" + createUserName, 26) +
                    StringUtil.formatPrintStr("制单日期:" + createDate, 25) + "\n");
            if (billData.has("TranRemark")) {
                try {
                    String remark = "备注:" + billData.getString("TranRemark");
                    int remarkCount = 0;
                    try {
                        // The line count uses 100-byte GBK lines, but the slices use 102-character
                        // windows: remarkLine - 1 sliced lines are printed, then whatever is left.
                        // A 250-byte remark gives remarkLine 3, so two sliced lines plus the
                        // remainder; a remark of 100 bytes or less skips the loop and prints
                        // whole.
                        int remarkLine = remark.getBytes("GBK").length % 100 > 0 ? (remark.getBytes("GBK").length / 100 + 1) : remark.getBytes("GBK").length / 100;
                        String remarkTemp = "";
                        for (int i = 1; i < remarkLine; i++) {
                            remarkTemp = StringUtil.subString(remark, remarkCount, StringUtil.printLenth(StringUtil.subString(remark, remarkCount, remarkCount + 102), 102) + remarkCount);
                            remarkCount += StringUtil.printLenth(StringUtil.subString(remark, remarkCount, remarkCount + 102), 102);
                            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + remarkTemp + "\n");
                        }
                        if (remarkCount < remark.length())
                            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + remark.substring(remarkCount) + "\n");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Footer lines follow the margin without centering; the print time comes last, then an
            // empty send with the command at index 16.
            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("-", 101));
            Date date = new Date();
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String printTime = mDateFormat.format(date);

            if (StringUtil.isStringNotEmpty(footer)) {
                String[] footArray = footer.split("\n");
                for (String aFootArray : footArray) {
                    printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + aFootArray + "\n");
                }
            }
            printDataBusiness.send("\n" + StringUtil.formatPrintStr(" ", 4) + "打印时间: " + printTime);
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[16]);

        }
        // Every type ends here: sendPrintEnd receives the paper type, then four blank lines and
        // the command at index 20 are sent.
        printDataBusiness.sendPrintEnd(type);
        LogUtil.d(BusiUtil.Log_Tag, "调拨单开始切纸");
        // Exceptions from these trailing sends are swallowed, so finish() still closes the
        // activity after every print, whether or not the tail reached the printer.
        try {
            printDataBusiness.send(" \n");
            printDataBusiness.send(" \n");
            printDataBusiness.send(" \n");
            printDataBusiness.send(" \n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception ignored) {
        }
        finish();
    }

}
