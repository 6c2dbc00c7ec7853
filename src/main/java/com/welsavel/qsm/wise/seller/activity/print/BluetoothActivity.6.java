/*
 * Formats one bill held in billData as text lines and sends them to a printer through
 * PrintDataBusiness, choosing a layout from printType. Product rows for the narrow layouts come
 * from a static listData on one of two preview activities, chosen by the "IsModel" intent extra.
 * Product rows for the A4 layout are parsed from the bill's "DetailList" array. After any layout,
 * the method sends the print-end sequence and blank feed lines, records the bill as printed
 * through saleAndStorageBusiness and finishes the activity. billData, printDataBusiness and
 * saleAndStorageBusiness must therefore all be set before printBill2 runs.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.widget.LinearLayout;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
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
 * Holds the bill and printer state that printBill2 reads, and implements the printer SDK's
 * YPCallback interface.
 */
public class BluetoothActivity extends BaseActivity implements YPCallback {
    /**
     * Used only after the bill has been sent, to record it as printed, so it must be non-null by
     * then.
     */
    SaleAndStorageBusiness saleAndStorageBusiness = null;

    ProgressDialog progressDialog = null;

    int paperWidth = 58;
    /**
     * Passed to BusiUtil.sleep between groups of sends. It starts empty and printBill2 never
     * assigns it.
     */
    private String sleepTime = "";
    private LinearLayout contentLayout = null;

    /**
     * Every line of output goes through this object's send methods, sometimes with an entry of
     * BYTE_COMMANDS as a second argument.
     */
    private PrintDataBusiness printDataBusiness = null;

    /**
     * Source of every bill field that gets printed. printBill2 calls has() and getValue on it
     * without a null check, so it must be loaded first.
     */
    private JSONObject billData = null;
    /**
     * Compared against 5 and 666 to pick the quantity label. The value 666 also adds a second
     * count column for the 未出库 quantity in the narrow layouts.
     */
    private int billType = 0;
    /**
     * When this equals "1", header, customer, address, phone and contact lines are sent with
     * BYTE_COMMANDS[4], and headers are centred in half the usual width.
     */
    private String printMode = "0";

    private String saleLabel = "销售";

    /**
     * printType 58 gives 32-column lines, 80 and 808 give 48-column lines, and 800 gives the boxed
     * A4 table. Any other value prints no body but still runs the end sequence, the printed flag
     * and finish.
     */
    private void printBill2(int printType) {
        // These values are read once up front and shared by the narrow layouts. The A4 branch also
        // reads several extra keys of its own.
        String crName = BusiUtil.getValue(billData, "Name");
        String busiNo = BusiUtil.getValue(billData, "BusiNo");
        String relatedNo = BusiUtil.getValue(billData, "RelatedNo");
        String warehouseName = BusiUtil.getValue(billData, "WarehouseName");
        String ioWarehouseName = BusiUtil.getValue(billData, "IOWarehouseName");
        String branchName = BusiUtil.getValue(billData, "BranchName");
        String busiDate = BusiUtil.getValue(billData, "BusiDate");
        String allCount = BusiUtil.getValue(billData, "AllCount");
        String operateUserName = BusiUtil.getValue(billData, "OperateUserName");
        String header = BusiUtil.getValue(billData, "Header");
        String busiName = BusiUtil.getValue(billData, "BusiName");
        String footer = BusiUtil.getValue(billData, "Footer");
        String totalIonCount = BusiUtil.getValue(billData, "IONCount");

        // The label defaults to the outbound quantity. billType 5 switches it to the inbound label
        // and 666 to a plain quantity label.
        String tvIOCount = "出库数量";
        if (billType == 5) {
            tvIOCount = "入库数量";
        } else if (billType == 666) {
            tvIOCount = "数量";
        }
        // The 58 layout centres text in 32 columns. Separators use 31 '=' and 32 '-' characters.
        if (printType == 58) {
            if (StringUtil.isStringNotEmpty(header)) {
                // A multi-line header is split on newlines and each line is centred on its own.
                // With printMode "1" the width drops from 32 to 16 and BYTE_COMMANDS[4] is added.
                String[] head = header.split("\n");
                for (String s : head) {
                    if (printMode.equals("1")) {
                        printDataBusiness.send(formatPrintStrToCenter(s, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(formatPrintStrToCenter(s, 32, false) + "\n");
                    }
                }
            }
            printDataBusiness.send(formatPrintStrToCenter(busiName, 32, false) + "\n");
            printDataBusiness.send(formatRepeatedPrintStr("=", 31));
            // In this layout the customer line is skipped when empty. The 80 layout always sends
            // it, even when blank.
            if (StringUtil.isStringNotEmpty(crName)) {
                if (printMode.equals("1")) {
                    printDataBusiness.send(crName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(crName + "\n");
                }
            }
            BusiUtil.sleep(sleepTime);
            // has() tests only whether the key exists, so a key whose value is empty still prints
            // an empty line.
            if (billData.has("WarehouseName")) {
                printDataBusiness.send(warehouseName + "\n");
            }
            if (billData.has("IOWarehouseName")) {
                printDataBusiness.send(ioWarehouseName + "\n");
            }
            if (billData.has("RelatedNo")) {
                printDataBusiness.send(relatedNo + "\n");
            }

            // In the narrow layout the operator and the business date each take a full line,
            // unlike the 80 layout.
            printDataBusiness.send(operateUserName + "\n");

            printDataBusiness.send(busiDate + "\n");
            printDataBusiness.send(formatRepeatedPrintStr("-", 32));

            BusiUtil.sleep(sleepTime);
            // Column headings come from PrintUtil.getPrintKey keyed by printType and billType.
            // Widths are 9/7/7 when the extra 未出库 column is shown (666), otherwise 19/7.
            if (billType == 666) {
                printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("商品", printType + "", billType + "") + " ", 9)
                        + formatPrintStr(PrintUtil.getPrintKey(tvIOCount, printType + "", billType + "") + " ", 7)
                        + " "
                        + formatPrintStr(PrintUtil.getPrintKey("未出库数量", printType + "", billType + "") + " ", 7)
                        + PrintUtil.getPrintKey("单位", printType + "", billType + "") + "  " + "\n");
            } else {
                printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("商品", printType + "", billType + "") + " ", 19)
                        + formatPrintStr(PrintUtil.getPrintKey(tvIOCount, printType + "", billType + "") + " ", 7)
                        + " "
                        + PrintUtil.getPrintKey("单位", printType + "", billType + "") + "  " + "\n");
            }
            //商品明细
            boolean isShowForm = true;
            // Defaults to true. If the value cannot be read as a boolean, the JSONException is
            // caught and the default stays.
            if (billData.has("PrintProductForm")) {
                try {
                    isShowForm = billData.getBoolean("PrintProductForm");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The barcode prefix defaults to on in the 58 layout but to off in the 80 layout.
            boolean isShowBarCode = true;
            if (billData.has("PrintBarCode")) {
                try {
                    isShowBarCode = billData.getBoolean("PrintBarCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The rows are static data left by a preview activity; "IsModel" decides which
            // activity's list is read. Both narrow layouts use the same choice.
            List<Map<String, Object>> listData;
            if (getIntent().hasExtra("IsModel")) {
                listData = PrintPreviewModelActivity.listData;
            } else {
                listData = PrintPreviewActivity.listData;
            }
            // A null list prints no product rows, but the separator and the totals line are still
            // sent.
            if (listData != null) {
                for (int index = 0; index < listData.size(); index++) {
                    Map<String, Object> map = listData.get(index);
                    // ProductName, UnitName and IOCount are dereferenced with toString directly,
                    // so each row map must contain them as non-null values.
                    String productName = map.get("ProductName").toString();
                    String productForm = BusiUtil.getValueFromMap(map, "ProductForm");

                    String barCode = BusiUtil.getValueFromMap(map, "BarCode");
                    String propertyList = BusiUtil.getValueFromMap(map, "PropertyList");

                    propertyList = BusiUtil.formatPropertyList(propertyList);
                    // For product type 3 the property text is dropped entirely, so only the name
                    // and form remain.
                    if (BusiUtil.getProductType() == 3) {
                        propertyList = "";
                    }
                    // Example: name "Tea", form "500g", property text "Red" gives "Tea/500g/Red".
                    // With "IsModel" set it gives "Tea/500gRed", because no slash is added before
                    // the property text.
                    if (isShowForm) {
                        if (getIntent().hasExtra("IsModel")) {
                            productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(propertyList) ? "" : propertyList);
                        } else {
                            productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList);
                        }
                    }
                    // Example: barcode "123" turns "Tea/500g" into "【123】Tea/500g". An empty
                    // barcode adds nothing even when the flag is on.
                    if (isShowBarCode && StringUtil.isStringNotEmpty(barCode)) {
                        productName = "【" + barCode + "】" + productName;
                    }
                    String unitName = map.get("UnitName").toString();//单位名称
                    String ioCount = map.get("IOCount").toString();
                    String ionCount = BusiUtil.getValueFromMap(map, "IONCount");

                    // Only when IsDecimal is "1" are the counts re-rendered with the user's count
                    // decimal digits. Otherwise the raw map text is printed.
                    String isDecimal = "0";
                    if (map.containsKey("IsDecimal")) {
                        isDecimal = map.get("IsDecimal").toString();
                    }
                    if ("1".equals(isDecimal)) {
                        ioCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        ionCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ionCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                    }
                    // Each product takes two lines: the full name, then the counts indented past
                    // the name column, followed by the unit.
                    printDataBusiness.send(productName + "\n");
                    if (billType == 666) {
                        printDataBusiness.send(formatPrintStr(" ", 10) + formatPrintStr(ioCount, 8) + formatPrintStr(ionCount, 10) + unitName + "\n");
                    } else {
                        printDataBusiness.send(formatPrintStr(" ", 19) + formatPrintStr(ioCount, 8) + unitName + "\n");
                    }
                    BusiUtil.sleep(sleepTime);

                }
            }

            //合计
            printDataBusiness.send(formatRepeatedPrintStr("-", 32));
            // Totals come from the bill's AllCount and IONCount fields, not from summing the rows,
            // so they can differ from the listed counts.
            if (billType == 666) {
                printDataBusiness.send(PrintUtil.getPrintKey("合计", printType + "", billType + "") + formatPrintStr("", 7) + StringUtil.getStockCount(allCount) + formatPrintStr("", 7) + StringUtil.getStockCount(totalIonCount) + "\n");
            } else {
                printDataBusiness.send(PrintUtil.getPrintKey("合计", printType + "", billType + "") + formatPrintStr("", 15) + StringUtil.getStockCount(allCount) + "\n");
            }

            printDataBusiness.send(" " + "\n");

            //物流相关
            if (billData.has("wl_no")) {
                // The four logistics values are printed only when "wl_no" exists. They are printed
                // without labels, company and number before account and fee.
                String wl_no = BusiUtil.getValue(billData, "wl_no");
                String wl_fee = BusiUtil.getValue(billData, "wl_fee");
                String wl_account = BusiUtil.getValue(billData, "wl_account");
                String wl_company = BusiUtil.getValue(billData, "wl_company");

                printDataBusiness.send(wl_company + "\n");
                printDataBusiness.send(wl_no + "\n");

                BusiUtil.sleep(sleepTime);
                printDataBusiness.send(wl_account + "\n");
                printDataBusiness.send(wl_fee + "\n");
            }

            // The delivery labels look up getPrintKey with "1" as the third argument rather than
            // billType, so they are the same for every bill type.
            if (billData.has("SendDate")) {
                try {
                    String sendDate = billData.getString("SendDate");
                    printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(printType), "1") + "：" + StringUtil.replaceNullStr(sendDate) + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (billData.has("SendAddress")) {
                try {
                    String sendAddress = billData.getString("SendAddress");
                    // With printMode "1", address, phone and contact are printed as bare values
                    // with BYTE_COMMANDS[4]. Otherwise each gets a looked-up label and a
                    // full-width colon.
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(sendAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("送货地址", StringUtil.intToString(printType), "1") + "：" + StringUtil.replaceNullStr(sendAddress) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (billData.has("SendTel")) {
                try {
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("联系电话", StringUtil.intToString(printType), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (billData.has("SendLink")) {
                try {
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(printType), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The remark is sent as read, without replaceNullStr, unlike the delivery fields
            // above.
            if (billData.has("Remark")) {
                try {
                    printDataBusiness.send(billData.getString("Remark") + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The print time is the device clock at the moment of printing, formatted in the
            // default locale.
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String dateStr = sdf.format(date);
            printDataBusiness.send(PrintUtil.getPrintKey("打印时间", printType + "", billType + "") + ": " + dateStr + "\n");

            printDataBusiness.send(" " + "\n");
            BusiUtil.sleep(sleepTime);
            // Footer lines are centred to the full 32 columns, with no printMode variant.
            if (StringUtil.isStringNotEmpty(footer)) {
                String[] foot = footer.split("\n");
                for (String s : foot) {
                    printDataBusiness.send(formatPrintStrToCenter(s, 32, false) + "\n");
                }
            }
        } else if (printType == 80 || printType == 808) {
            if (StringUtil.isStringNotEmpty(header)) {
                String[] head = header.split("\n");
                for (String s : head) {
                    if (printMode.equals("1")) {
                        printDataBusiness.send(formatPrintStrToCenter(s, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(formatPrintStrToCenter(s, 48, false) + "\n");
                    }
                }
            }
            printDataBusiness.send(formatPrintStrToCenter(busiName, 48, false) + "\n");
            printDataBusiness.send(formatRepeatedPrintStr("=", 48));
            // Sent even when crName is empty, which prints a blank line.
            if (printMode.equals("1")) {
                printDataBusiness.send(crName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            } else {
                printDataBusiness.send(crName + "\n");
            }
            BusiUtil.sleep(sleepTime);
            if (billData.has("WarehouseName")) {
                printDataBusiness.send(warehouseName + "\n");
            }
            if (billData.has("IOWarehouseName")) {
                printDataBusiness.send(ioWarehouseName + "\n");
            }
            if (billData.has("RelatedNo")) {
                printDataBusiness.send(relatedNo + "\n");
            }

            // The business date is padded to 26 columns so that the operator name follows on the
            // same line.
            printDataBusiness.send(formatPrintStr(busiDate, 26) + operateUserName + "\n");
            BusiUtil.sleep(sleepTime);
            printDataBusiness.send(formatRepeatedPrintStr("-", 48));
            //商品明细
            boolean isShowForm = true;
            if (billData.has("PrintProductForm")) {
                try {
                    isShowForm = billData.getBoolean("PrintProductForm");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Defaults to false here, so barcodes appear only when the bill explicitly enables
            // PrintBarCode.
            boolean isShowBarCode = false;
            if (billData.has("PrintBarCode")) {
                try {
                    isShowBarCode = billData.getBoolean("PrintBarCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // These headings use StringUtil.formatPrintStr with widths 14/7/18 or 27/14 and no
            // added trailing space.
            if (billType == 666) {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", printType + "", billType + ""), 14)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey(tvIOCount, printType + "", billType + ""), 7)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("未出库数量", printType + "", billType + ""), 18)
                        + PrintUtil.getPrintKey("单位", printType + "", billType + "") + "\n");
            } else {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", printType + "", billType + ""), 27)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey(tvIOCount, printType + "", billType + ""), 14)
                        + PrintUtil.getPrintKey("单位", printType + "", billType + "") + "\n");
            }
            List<Map<String, Object>> listData;
            if (getIntent().hasExtra("IsModel")) {
                listData = PrintPreviewModelActivity.listData;
            } else {
                listData = PrintPreviewActivity.listData;
            }
            if (listData != null) {
                for (int index = 0; index < listData.size(); index++) {
                    Map<String, Object> map = listData.get(index);
                    String productName = map.get("ProductName").toString();
                    String productForm = BusiUtil.getValueFromMap(map, "ProductForm");

                    String barCode = BusiUtil.getValueFromMap(map, "BarCode");
                    String propertyList = BusiUtil.getValueFromMap(map, "PropertyList");

                    propertyList = BusiUtil.formatPropertyList(propertyList);
                    if (BusiUtil.getProductType() == 3) {
                        propertyList = "";
                    }
                    if (isShowForm) {
                        if (getIntent().hasExtra("IsModel")) {
                            productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(propertyList) ? "" : propertyList);
                        } else {
                            productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList);
                        }
                    }
                    if (isShowBarCode && StringUtil.isStringNotEmpty(barCode)) {
                        productName = "【" + barCode + "】" + productName;
                    }
                    String unitName = map.get("UnitName").toString();//单位名称

                    String isDecimal = "0";
                    if (map.containsKey("IsDecimal")) {
                        isDecimal = map.get("IsDecimal").toString();
                    }
                    // The counts are re-rendered with the user's decimal digits only when
                    // IsDecimal is "1", as in the 58 layout.
                    String ioCount = map.get("IOCount").toString();
                    String ionCount = BusiUtil.getValueFromMap(map, "IONCount");
                    if ("1".equals(isDecimal)) {
                        ioCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                        ionCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ionCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                    }
                    printDataBusiness.send(productName + "\n");
                    if (billType == 666) {
                        // The count line is sent without a newline; the unit padded to 4 columns,
                        // sent next, finishes the same printed line.
                        printDataBusiness.send(formatPrintStr(" ", 14) + formatPrintStr(ioCount, 14) + formatPrintStr(ionCount, 14));
                    } else {
                        printDataBusiness.send(formatPrintStr(" ", 28) + formatPrintStr(ioCount, 14));
                    }
                    printDataBusiness.send(formatPrintStr(unitName, 4) + "\n");
                    BusiUtil.sleep(sleepTime);

                }
            }

            //合计
            printDataBusiness.send(formatRepeatedPrintStr("-", 48));
            if (billType == 666) {
                // This layout prints the literal total label instead of looking it up through
                // getPrintKey.
                printDataBusiness.send("合计" + formatPrintStr("", 12) + StringUtil.getStockCount(allCount) + formatPrintStr("", 12) + StringUtil.getStockCount(totalIonCount) + "\n");
            } else {
                printDataBusiness.send("合计" + formatPrintStr("", 24) + StringUtil.getStockCount(allCount) + "\n");
            }

            printDataBusiness.send(" " + "\n");
            //物流相关
            if (billData.has("wl_no")) {
                String wl_no = BusiUtil.getValue(billData, "wl_no");
                String wl_fee = BusiUtil.getValue(billData, "wl_fee");
                String wl_account = BusiUtil.getValue(billData, "wl_account");
                String wl_company = BusiUtil.getValue(billData, "wl_company");

                printDataBusiness.send(wl_company + "\n");
                printDataBusiness.send(wl_no + "\n");

                BusiUtil.sleep(sleepTime);
                printDataBusiness.send(wl_account + "\n");
                printDataBusiness.send(wl_fee + "\n");
            }

            if (billData.has("SendDate")) {
                try {
                    String sendDate = billData.getString("SendDate");
                    printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(printType), "1") + "：" + StringUtil.replaceNullStr(sendDate) + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (billData.has("SendAddress")) {
                try {
                    String sendAddress = billData.getString("SendAddress");
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(sendAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("送货地址", StringUtil.intToString(printType), "1") + "：" + StringUtil.replaceNullStr(sendAddress) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (billData.has("SendTel")) {
                try {
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("联系电话", StringUtil.intToString(printType), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (billData.has("SendLink")) {
                try {
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(printType), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (billData.has("Remark")) {
                try {
                    printDataBusiness.send(billData.getString("Remark") + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String dateStr = sdf.format(date);
            printDataBusiness.send(PrintUtil.getPrintKey("打印时间", printType + "", billType + "") + ": " + dateStr + "\n");

            printDataBusiness.send(" " + "\n");
            BusiUtil.sleep(sleepTime);

            if (StringUtil.isStringNotEmpty(footer)) {
                String[] foot = footer.split("\n");
                for (String s : foot) {
                    printDataBusiness.send(formatPrintStrToCenter(s, 48, false) + "\n");
                }
            }
        } else if (printType == 800) {
            //A4
            if (getIntent().hasExtra("A4")) {
                // When the "A4" extra is present, header and footer come from the intent instead
                // of billData. Both extras must then be non-null, since replace is called on them
                // directly.
                header = getIntent().getStringExtra("header");
                footer = getIntent().getStringExtra("footer");
                // The marker sequence in the extras stands for a line break. It is turned into
                // "\n" so that the split below works the same way as for billData text.
                header = header.replace("%&&*", "\n");
                footer = footer.replace("%&&*", "\n");
                if (getIntent().hasExtra("RelateBusi")) {
                    saleLabel = getIntent().getStringExtra("RelateBusi");
                }
            }
            if (StringUtil.isStringNotEmpty(header)) {
                String[] head = header.split("\n");
                for (String s : head) {
                    // Header lines and the fixed title are centred in 53 columns and carry
                    // BYTE_COMMANDS[14]. An empty send with BYTE_COMMANDS[15] follows the title.
                    printDataBusiness.send(StringUtil.formatPrintStrToCenter(s, 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
                }
            }
            printDataBusiness.send(StringUtil.formatPrintStrToCenter("待出库单", 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[15]);
            BusiUtil.sleep(sleepTime);

            // The A4 layout reads customer, creator, delivery and inbound-warehouse keys that the
            // narrow layouts do not use.
            String clientName = BusiUtil.getValue(billData, "CRName");
            String busiNo1 = BusiUtil.getValue(billData, "BusiNo");
            String userName = BusiUtil.getValue(billData, "CreateUserName");
            String createDate = BusiUtil.getValue(billData, "CreateDate");

            String receDate = BusiUtil.getValue(billData, "ReceDate");
            String clientLink = BusiUtil.getValue(billData, "ClientLink");
            String clientTel = BusiUtil.getValue(billData, "ClientTel");
            String receAddress = BusiUtil.getValue(billData, "ReceAddress");

            String iOUserName = BusiUtil.getValue(billData, "IOUserName");
            String upBranName = BusiUtil.getValue(billData, "InBranchName");//入库主门店
            String upWareName = BusiUtil.getValue(billData, "InWarehouseName");//入库仓库

            // Every A4 line starts with 4 spaces of indentation. The rule line is 101 '='
            // characters.
            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("=", 101));
            List<String> upPrintList = new ArrayList<String>();

            // Header facts are grouped in threes and handed to printA4Lab. A bill with a
            // counterparty shows it, labelled customer when CRType is "1" and supplier otherwise.
            // A bill without one shows the inbound warehouse instead.
            if (!StringUtil.isStringEmpty(clientName)) {
                String type = BusiUtil.getValue(billData, "CRType");
                String crLabel = type.equals("1") ? "客户：" : "供应商:";
                upPrintList.add("出库仓库:" + BusiUtil.getNowVersionStr(branchName, warehouseName));
                upPrintList.add(crLabel + clientName);
                upPrintList.add("关联业务单号：" + busiNo1);
                printA4Lab(upPrintList);
                upPrintList.clear();
            } else {
                upPrintList.add("出库仓库:" + BusiUtil.getNowVersionStr(branchName, warehouseName));
                // The empty entry keeps the group at three items when there is no inbound
                // warehouse.
                if (StringUtil.isStringEmpty(upWareName)) {
                    upPrintList.add("");
                } else {
                    upPrintList.add("入库仓库:" + BusiUtil.getNowVersionStr(upBranName, upWareName));//入库仓库
                }

                upPrintList.add("关联业务单号：" + busiNo1);
                printA4Lab(upPrintList);
                upPrintList.clear();
            }
            // The delivery group is printed if any one of the four delivery fields is non-empty.
            // The address goes on its own indented line after the three-item group.
            if (!StringUtil.isStringEmpty(receAddress) || !StringUtil.isStringEmpty(receDate) || !StringUtil.isStringEmpty(clientLink) || !StringUtil.isStringEmpty(clientTel)) {
                upPrintList.add("送货日期：" + receDate);
                upPrintList.add("客户联系人：" + clientLink);
                upPrintList.add("联系电话：" + clientTel);
                printA4Lab(upPrintList);

                printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "送货地址：" + receAddress + "\n");
            }

            // Each DetailList object becomes a string map. If DetailList is missing or malformed,
            // the exception is caught and the table gets no product rows, only its heading and a
            // zero total.
            List<Map<String, String>> printList = new ArrayList<Map<String, String>>();
            try {
                JSONArray jsonArray = billData.getJSONArray("DetailList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        // Every value, not only numbers, is converted through objectToDoubleString
                        // before being stored.
                        String value = StringUtil.objectToDoubleString(jsonObject.get(key));
                        map.put(key, value);
                    }
                    printList.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The box-drawing rows frame five columns that the cell text pads to 46, 14, 10, 10
            // and 8 print widths. Every table line is sent with BYTE_COMMANDS[17].
            String tdTop = "┌───────────────────────┬───────┬─────┬─────┬────┐\n";
            String tdMiddle = "├───────────────────────┼───────┼─────┼─────┼────┤\n";
            String tdBottom = "└───────────────────────┴───────┴─────┴─────┴────┘\n";
            String trLine = "│";

            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + tdTop, PrintDataBusiness.BYTE_COMMANDS[17]);
            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + trLine + StringUtil.formatPrintStrTo("商品", 46, true) + StringUtil.formatPrintStrTo("商品编号", 14, true) + StringUtil.formatPrintStrTo("数量", 10, true) + StringUtil.formatPrintStrTo("未出库数量", 10, true) + StringUtil.formatPrintStrTo("单位", 8, true) + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + tdMiddle, PrintDataBusiness.BYTE_COMMANDS[17]);
            // The A4 totals are summed from the rows themselves, unlike the narrow layouts, which
            // print the bill's totals.
            double ioTotal_int = 0;
            double ionTotal_int = 0;
            for (int j = 0; j < printList.size(); j++) {
                Map<String, String> map1 = printList.get(j);
                String productName2 = BusiUtil.getValueFromMap(map1, "ProductName");
                String productForm2 = BusiUtil.getValueFromMap(map1, "ProductForm");
                String productCode = BusiUtil.getValueFromMap(map1, "ProductCode");
                String barCode = BusiUtil.getValueFromMap(map1, "BarCode");
                String propertyList = BusiUtil.getValueFromMap(map1, "PropertyList");
                propertyList = BusiUtil.formatPropertyList(propertyList);
                if (BusiUtil.getProductType() == 3) {
                    propertyList = "";
                }

                // In A4 the form and property text are always appended, regardless of
                // PrintProductForm. A non-empty barcode is always prefixed, regardless of
                // PrintBarCode.
                if (getIntent().hasExtra("IsModel")) {
                    productName2 = productName2 + (StringUtil.isStringEmpty(productForm2) ? "" : "/" + productForm2) + (StringUtil.isStringEmpty(propertyList) ? "" : propertyList);
                } else {
                    productName2 = productName2 + (StringUtil.isStringEmpty(productForm2) ? "" : "/" + productForm2) + (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList);
                }
                if (StringUtil.isStringNotEmpty(barCode)) {
                    productName2 = "【" + barCode + "】" + productName2;
                }
                // Every DetailList row must carry IOCount and IONCount, because toString is called
                // on them directly.
                String IOCount2 = map1.get("IOCount").toString();
                String IONCount2 = map1.get("IONCount").toString();
                String isDecimal = BusiUtil.getValueFromMap(map1, "IsDecimal");
                if ("1".equals(isDecimal)) {
                    IOCount2 = StringUtil.doubleToStringForCount(StringUtil.strToDouble(IOCount2), UserLoginInfo.getInstances().getCountDecimalDigits());
                    IONCount2 = StringUtil.doubleToStringForCount(StringUtil.strToDouble(IONCount2), UserLoginInfo.getInstances().getCountDecimalDigits());
                }
                // 数量
                double ioTotal = StringUtil.strToDouble(IOCount2);
                //未出库数量
                double ionTotal = StringUtil.strToDouble(IONCount2);
                // The sums use the counts after any decimal re-rendering, so they match what the
                // rows show.
                ioTotal_int = StringUtil.add(ioTotal, ioTotal_int);
                ionTotal_int = StringUtil.add(ionTotal, ionTotal_int);

                //单位
                String unitName;
                // A non-empty ProductUnitName wins over UnitName. With neither present the unit
                // cell is blank.
                if (map1.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map1, "ProductUnitName"))) {
                    unitName = map1.get("ProductUnitName").toString();
                } else if (map1.containsKey("UnitName")) {
                    unitName = map1.get("UnitName").toString();
                } else {
                    unitName = "";
                }

                BusiUtil.sleep(sleepTime);
                // number of printed rows each column needs
                List<Integer> lengthList = new ArrayList<Integer>();
                try {
                    // Each entry is the number of printed lines a cell needs: its GBK byte length
                    // divided by the column width, rounded up. Example: a 50-byte name in the 46
                    // column gives 50/46 = 1 with remainder 4, so 2 lines. An empty cell gives 0.
                    lengthList.add(productName2.getBytes("GBK").length % 46 > 0 ? productName2.getBytes("GBK").length / 46 + 1 : productName2.getBytes("GBK").length / 46);
                    lengthList.add(productCode.getBytes("GBK").length % 14 > 0 ? productCode.getBytes("GBK").length / 14 + 1 : productCode.getBytes("GBK").length / 14);
                    lengthList.add(IOCount2.getBytes("GBK").length % 10 > 0 ? IOCount2.getBytes("GBK").length / 10 + 1 : IOCount2.getBytes("GBK").length / 10);
                    lengthList.add(IONCount2.getBytes("GBK").length % 10 > 0 ? IONCount2.getBytes("GBK").length / 10 + 1 : IONCount2.getBytes("GBK").length / 10);
                    lengthList.add(unitName.getBytes("GBK").length % 8 > 0 ? unitName.getBytes("GBK").length / 8 + 1 : unitName.getBytes("GBK").length / 8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // index3 and index4 are the character offsets already consumed from the name and
                // the unit. They advance by the amount each line actually took.
                int index3 = 0;
                int index4 = 0;
                // The row prints as many physical lines as its tallest cell needs. Shorter cells
                // are blank on the extra lines. If every cell is empty the maximum is 0 and no
                // line is printed for that row.
                for (int i = 1; i <= Collections.max(lengthList); i++) {
                    String childProductname2 = "";
                    String childBarCode2 = "";
                    String childIOCount2 = "";
                    String childIONCount2 = "";
                    String childUnitName = "";
                    if (lengthList.get(0) < i) {
                        childProductname2 = "";
                    } else {
                        // printLenth measures how much of the next 46-column window fits, and the
                        // name is cut there. This keeps multi-byte characters whole when wrapping.
                        childProductname2 = StringUtil.subString(productName2, index3, StringUtil.printLenth(StringUtil.subString(productName2, index3, 46 + index3), 46) + index3);
                        index3 = index3 + StringUtil.printLenth(StringUtil.subString(productName2, index3, 46 + index3), 46);
                    }
                    if (lengthList.get(1) < i) {
                        childBarCode2 = "";
                    } else if (lengthList.get(1) == i) {
                        childBarCode2 = productCode.substring((i - 1) * 14);
                    } else {
                        childBarCode2 = productCode.substring((i - 1) * 14, i * 14);
                    }
                    if (lengthList.get(2) < i) {
                        childIOCount2 = "";
                    } else if (lengthList.get(2) == i) {
                        childIOCount2 = IOCount2.substring((i - 1) * 10);
                    } else {
                        childIOCount2 = IOCount2.substring((i - 1) * 10, i * 10);
                    }
                    if (lengthList.get(3) < i) {
                        childIONCount2 = "";
                    } else if (lengthList.get(3) == i) {
                        childIONCount2 = IONCount2.substring((i - 1) * 10);
                    } else {
                        childIONCount2 = IONCount2.substring((i - 1) * 10, i * 10);
                    }

                    if (lengthList.get(4) < i) {
                        childUnitName = "";
                    } else {
                        childUnitName = StringUtil.subString(unitName, index4, StringUtil.printLenth(StringUtil.subString(unitName, index4, 8 + index4), 8) + index4);
                        index4 = index4 + StringUtil.printLenth(StringUtil.subString(unitName, index4, 8 + index4), 8);
                    }
                    // Only the first physical line of a row passes true to formatPrintStrTo for
                    // the non-name columns. Continuation lines pass false, and the name column
                    // always passes false.
                    boolean sort = false;
                    if (i == 1) {
                        sort = true;
                    }
                    printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + trLine + StringUtil.formatPrintStrTo(childProductname2, 46, false) + StringUtil.formatPrintStrTo(childBarCode2, 14, sort) + StringUtil.formatPrintStrTo(childIOCount2, 10, sort) + StringUtil.formatPrintStrTo(childIONCount2, 10, sort) + StringUtil.formatPrintStrTo(childUnitName, 8, sort) + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
                }
                // A divider goes between product rows but not after the last. The divider sent
                // after the loop then separates the totals, so an empty list gives two dividers in
                // a row.
                if (j != printList.size() - 1) {
                    printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + tdMiddle, PrintDataBusiness.BYTE_COMMANDS[17]);
                }
            }
            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + tdMiddle, PrintDataBusiness.BYTE_COMMANDS[17]);
            // The summed totals are rendered with the user's count decimal digits, then passed
            // through getStockCount, the same as the narrow layouts' totals.
            String ioTotal_int_str = "" + StringUtil.getStockCount(StringUtil.doubleToStringForCount(ioTotal_int, UserLoginInfo.getInstances().getCountDecimalDigits()));
            String ionTotal_int_str = "" + StringUtil.getStockCount(StringUtil.doubleToStringForCount(ionTotal_int, UserLoginInfo.getInstances().getCountDecimalDigits()));
            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + trLine + StringUtil.formatPrintStrTo("合计", 46, true) + StringUtil.formatPrintStrTo("", 14, true) + StringUtil.formatPrintStrTo(ioTotal_int_str, 10, true) + StringUtil.formatPrintStrTo(ionTotal_int_str, 10, true) + StringUtil.formatPrintStrTo("", 8, true) + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);

            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + tdBottom, PrintDataBusiness.BYTE_COMMANDS[17]);

            // Handler, business date, creator and creation date share one line, padded to 26, 25,
            // 26 and 25 columns.
            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + StringUtil.formatPrintStr("经手人:" + iOUserName, 26) + StringUtil.formatPrintStr("业务日期:" + busiDate, 25) + StringUtil.formatPrintStr("制单人:" + userName, 26) + StringUtil.formatPrintStr("制单日期:" + createDate, 25) + "\n");
            if (billData.has("IORemark")) {
                try {
                    String remarkStr = "备注:" + billData.getString("IORemark");
                    int index5 = 0;
                    // The loop runs one fewer time than the number of 100-byte blocks, sending one
                    // wrapped chunk per pass. Example: a 250-byte remark gives 3 blocks, so 2
                    // chunks here and the rest below. An 80-byte remark gives 1 block, so the loop
                    // is skipped.
                    for (int k = 1; k < (remarkStr.getBytes("GBK").length % 100 > 0 ? remarkStr.getBytes("GBK").length / 100 + 1 : remarkStr.getBytes("GBK").length / 100); k++) {
                        String childRemark = StringUtil.subString(remarkStr, index5, StringUtil.printLenth(StringUtil.subString(remarkStr, index5, 102 + index5), 102) + index5);
                        index5 = index5 + StringUtil.printLenth(StringUtil.subString(remarkStr, index5, 102 + index5), 102);
                        printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + childRemark + "\n");
                    }
                    // Whatever the loop did not consume is sent as the final remark line, which
                    // also covers short remarks in full.
                    if (index5 < remarkStr.length()) {
                        printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + remarkStr.substring(index5) + "\n");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("-", 101));
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String dateStr = sdf.format(date);

            if (StringUtil.isStringNotEmpty(footer)) {
                String[] foot = footer.split("\n");
                for (int f = 0; f < foot.length; f++) {
                    // Footer lines are joined by putting the newline before each line after the
                    // first. The print-time line starts with its own newline, so no blank line
                    // appears between them.
                    printDataBusiness.send((f > 0 ? "\n" : "") + StringUtil.formatPrintStr(" ", 4) + foot[f]);
                }
            }
            // The A4 print time uses a fixed label rather than getPrintKey. An empty send with
            // BYTE_COMMANDS[16] closes the A4 output.
            printDataBusiness.send("\n" + StringUtil.formatPrintStr(" ", 4) + "打印时间: " + dateStr);
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[16]);
        }


        // Runs for every printType, including values that matched no branch. It is followed by
        // four blank lines and BYTE_COMMANDS[20].
        printDataBusiness.sendPrintEnd(printType);
        BusiUtil.sleep(sleepTime);
        // Any exception from these trailing sends is swallowed, so marking the bill as printed and
        // finishing the activity still happen.
        try {
            printDataBusiness.send(" " + "\n");
            printDataBusiness.send(" " + "\n");
            printDataBusiness.send(" " + "\n");
            printDataBusiness.send(" " + "\n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception ex) {

        }
        String newBusiNo = busiNo;
        // contains, not startsWith, is tested, but the first three characters are always the ones
        // removed. Example: "单号:A1" becomes "A1".
        if (busiNo.contains("单号")) {
            int busiNoLength = busiNo.length();
            newBusiNo = busiNo.substring(3, busiNoLength);
        }
        // Records the printed state using the bill's BusiId and the stripped number. This happens
        // even if the sends before it printed nothing.
        saleAndStorageBusiness.setPrinted("1", BusiUtil.getValue(billData, "BusiId"), newBusiNo, "4");
        // Closes the activity once the bill has been sent, so printBill2 is the last step of its
        // lifetime.
        this.finish();
    }


}
