/*
 * Prints an arrears statement for an 80 mm printer. It reads a JSON payload and sends it line by
 * line through PrintDataBusiness. The statement has a header with the client name plus "欠款单", the
 * class name and the cut-off date. After that come numbered bill rows from BillDetail, then
 * per-month totals from TotalMonthList, then the last repayment amount and time. It finishes with
 * sendPrintEnd(80). The localPrintBlueTooth value chooses between layouts: titles are centred in
 * 48 columns, or in 24 columns with PrintDataBusiness.BYTE_COMMANDS[4]. It also chooses how blank
 * separator lines are sent. BusiUtil.sleep pauses between sections.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打印欠款单
 */
public class PrintReceiveUtil {

    public static void printReceive80(PrintDataBusiness printDataBusiness, JSONObject printData, String localPrintBlueTooth) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        // These org.json getters throw JSONException when a key is absent. A payload without
        // BillDetail, ClientName, ClassName or EndDate therefore fails before anything is sent,
        // and the exception reaches the caller.
        JSONArray billDetailJsonArray = printData.getJSONArray("BillDetail");
        String clientName = printData.getString("ClientName");
        String className = printData.getString("ClassName");
        String endDate = printData.getString("EndDate");


        // Only the three print types tested here get two leading space lines before the title.
        if (BusiUtil.isAMSDKPrint(localPrintBlueTooth) || BusiUtil.isPTSDKPrint(localPrintBlueTooth) || BusiUtil.isYP1Print(localPrintBlueTooth)) {
            printDataBusiness.sendSpaceLine();
            printDataBusiness.sendSpaceLine();
        }

        // For the three print types, the title lines are centred in 48 columns with no command.
        // Every other printer centres them in 24 columns and passes BYTE_COMMANDS[4] with the
        // text.
        if (BusiUtil.isAMSDKPrint(localPrintBlueTooth) || BusiUtil.isPTSDKPrint(localPrintBlueTooth) || BusiUtil.isYP1Print(localPrintBlueTooth)) {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(clientName + "欠款单", 48, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(className, 48, false) + "\n");
        } else {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(clientName + "欠款单", 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(className, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        }

        // The cut-off line is centred in 48 columns for every printer type, with no command.
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("截止：" + endDate, 48, false) + "\n");
        // --------------------
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
        BusiUtil.sleep(localPrintBlueTooth);

        // With an empty BillDetail array, the column header, the rows and the closing rule are all
        // skipped. The month totals follow straight after the header rule.
        if (billDetailJsonArray.length() > 0) {
            if (BusiUtil.isAMSDKPrint(localPrintBlueTooth) || BusiUtil.isPTSDKPrint(localPrintBlueTooth) || BusiUtil.isYP1Print(localPrintBlueTooth)) {
                // The column header uses widths 6, 20, 8 and 14, which add up to 48. The amount
                // column is right-aligned so that decimal amounts line up.
                printDataBusiness.send(StringUtil.formatPrintStr("序号", 6) + StringUtil.formatPrintStr("单号", 20) + StringUtil.formatPrintStr("日期", 8) + StringUtil.formatPrintStrToRight("金额",
                        14) + "\n");
            } else {
                printDataBusiness.send(StringUtil.formatPrintStr("序号", 6) + StringUtil.formatPrintStr("单号", 20) + StringUtil.formatPrintStr("日期", 8) + StringUtil.formatPrintStrToRight("金额",
                        14) + "\n");
            }
            // The blank line under the header is sent in one of three ways. The three print types
            // use sendSpaceLine, a cloud printer uses sendSpaceLineForCloudPrint, and any other
            // printer gets a plain newline.
            if (BusiUtil.isAMSDKPrint(localPrintBlueTooth) || BusiUtil.isPTSDKPrint(localPrintBlueTooth) || BusiUtil.isYP1Print(localPrintBlueTooth)) {
                printDataBusiness.sendSpaceLine();
            } else if (BusiUtil.isCloudPrint(localPrintBlueTooth)) {
                printDataBusiness.sendSpaceLineForCloudPrint();
            } else {
                printDataBusiness.send("\n");

            }
            for (int i = 0, length = billDetailJsonArray.length(); i < length; i++) {
                JSONObject billDetailJsonObject = billDetailJsonArray.getJSONObject(i);

                // Row numbers start at 1, so index 0 prints as "1".
                String billNO = (i + 1) + "";
                String docNo = "";
                // BusiCode is optional. When it is missing or empty, docNo stays empty and the
                // order-number column is still padded to width 20.
                if (billDetailJsonObject.has("BusiCode") && StringUtil.isStringNotEmpty(billDetailJsonObject.getString("BusiCode"))) {
                    docNo = billDetailJsonObject.getString("BusiCode");
                }
                String billDate = billDetailJsonObject.getString("BusiDate");
                // An empty BusiDate prints as "期初". A longer value loses its first five
                // characters, so a value shaped like yyyy-MM-dd keeps only MM-dd and fits the
                // 8-column date field.
                if (StringUtil.isStringEmpty(billDate)) {
                    billDate = "期初";
                } else if (billDate.length() > 5) {
                    billDate = billDate.substring(5);
                }
                // CurrentArrears is formatted with BaseActivity.MoneyDecimalDigits decimals before
                // it is right-aligned in 14 columns.
                String billAmt = StringUtil.parseMoneyEdit(billDetailJsonObject.getString("CurrentArrears"), BaseActivity.MoneyDecimalDigits);

                if (BusiUtil.isAMSDKPrint(localPrintBlueTooth) || BusiUtil.isPTSDKPrint(localPrintBlueTooth) || BusiUtil.isYP1Print(localPrintBlueTooth)) {
                    printDataBusiness.send(StringUtil.formatPrintStr(billNO, 6) + StringUtil.formatPrintStr(docNo, 20) + StringUtil.formatPrintStr(billDate, 8) + StringUtil.formatPrintStrToRight
                            (billAmt, 14) + "\n");
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStr(billNO, 6) + StringUtil.formatPrintStr(docNo, 20) + StringUtil.formatPrintStr(billDate, 8) + StringUtil.formatPrintStrToRight
                            (billAmt, 14) + "\n");
                }

                // A separator line goes after every row except the last one. The last row is
                // followed by the dashed rule instead.
                if (i != billDetailJsonArray.length() - 1) {

                    if (BusiUtil.isAMSDKPrint(localPrintBlueTooth) || BusiUtil.isPTSDKPrint(localPrintBlueTooth) || BusiUtil.isYP1Print(localPrintBlueTooth)) {
                        printDataBusiness.sendSpaceLine();
                    } else if (BusiUtil.isCloudPrint(localPrintBlueTooth)) {
                        printDataBusiness.sendSpaceLineForCloudPrint();
                    } else {
                        printDataBusiness.send("\n");
                    }
                }

                // The pause runs at indices 0, 5, 10 and so on. With 12 rows, it runs after rows
                // 1, 6 and 11.
                if (i % 5 == 0) {
                    BusiUtil.sleep(localPrintBlueTooth);
                }
            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(localPrintBlueTooth);
        }

        // TotalMonthList is read with getJSONArray, so the key must be present even when the list
        // is empty. An empty list prints nothing and adds no closing rule.
        JSONArray totalMonthArray = printData.getJSONArray("TotalMonthList");
        if (totalMonthArray.length() > 0) {
            int monthSize = totalMonthArray.length();
            for (int i = 0; i < monthSize; i++) {
                JSONObject monthObj = totalMonthArray.getJSONObject(i);
                if (BusiUtil.isAMSDKPrint(localPrintBlueTooth) || BusiUtil.isPTSDKPrint(localPrintBlueTooth) || BusiUtil.isYP1Print(localPrintBlueTooth)) {
                    // Each month line pads "DateMonth：" to 10 columns and the formatted amount to
                    // 8 columns. The resulting 18-column pair is then centred in the width chosen
                    // for this printer type.
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr(monthObj.getString("DateMonth") + "：", 10) + StringUtil.formatPrintStr(StringUtil
                            .parseMoneyEdit(monthObj.getString("CurrentArrears"), BaseActivity.MoneyDecimalDigits), 8),
                            48, false) + "\n");
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr(monthObj.getString("DateMonth") + "：", 10) + StringUtil.formatPrintStr(StringUtil
                            .parseMoneyEdit(monthObj.getString("CurrentArrears"), BaseActivity.MoneyDecimalDigits), 8),
                            24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                }
            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(localPrintBlueTooth);
        }
        if (BusiUtil.isAMSDKPrint(localPrintBlueTooth) || BusiUtil.isPTSDKPrint(localPrintBlueTooth) || BusiUtil.isYP1Print(localPrintBlueTooth)) {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("最后一次还款记录", 48, false) + "\n");
        } else {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("最后一次还款记录", 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        }


        // LastReceiveDate is cut to its first 10 characters, so a value shaped like yyyy-MM-dd
        // HH:mm:ss prints as yyyy-MM-dd.
        String lastReceiveDate = printData.getString("LastReceiveDate");
        if (lastReceiveDate.length() > 10) {
            lastReceiveDate = lastReceiveDate.substring(0, 10);
        }

        // Both value fields get the same width: the larger of the formatted amount length and the
        // date length. For example, an amount of "125.50" (6) with a 10-character date gives 10,
        // so both lines become 6 + 10 columns and centre to the same start. An empty date is
        // replaced by "无" and does not widen the field.
        int length = StringUtil.parseMoneyEdit(printData.getString("LastReceiveAmt"), BaseActivity.MoneyDecimalDigits).length();
        if (StringUtil.isStringNotEmpty(lastReceiveDate)) {
            if (length < lastReceiveDate.length()) {
                length = lastReceiveDate.length();
            }
        } else {
            lastReceiveDate = "无";
        }

        if (BusiUtil.isAMSDKPrint(localPrintBlueTooth) || BusiUtil.isPTSDKPrint(localPrintBlueTooth) || BusiUtil.isYP1Print(localPrintBlueTooth)) {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr("金额：", 6) + StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(printData.getString("LastReceiveAmt"), BaseActivity.MoneyDecimalDigits), length), 48, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr("时间：", 6) + StringUtil.formatPrintStr(lastReceiveDate, length), 48, false) + "\n");
        } else {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr("金额：", 6) + StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(printData.getString("LastReceiveAmt"), BaseActivity.MoneyDecimalDigits), length), 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr("时间：", 6) + StringUtil.formatPrintStr(lastReceiveDate, length), 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        }
        // Trailing newlines before the final command sequence.
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");

        // Any exception from these two sends is caught and dropped, so sendPrintEnd(80) is still
        // reached.
        try {
            printDataBusiness.send("\n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
        }

        printDataBusiness.sendPrintEnd(80);
    }

}
