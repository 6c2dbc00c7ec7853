/*
 * Prints a stored-value receipt ("储值单") in two paper widths. printStore58 lays it out in 32
 * columns, or 16 when enlarged. printStore80 runs the same steps in 48 columns, or 24 when
 * enlarged. setparam supplies the top and bottom title text, the IsEnlargeFont flag and the Field1
 * to Field4 show flags, and printData supplies the receipt values. Each method sends, in order:
 * the title lines, the heading, the client/order/handler/date block, the amounts, the remark, the
 * bottom title and padding lines. It then sends BYTE_COMMANDS[20] and finally calls sendPrintEnd
 * with its width.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import org.json.JSONObject;

public class PrintStoreUtil {

    /**
     * Lays out the receipt for a 58 mm printer. TopTitle, IsEnlargeFont and BottomTitle are read
     * with getString and must be present in setparam, or the method throws before printing.
     */
    public static void printStore58(PrintDataBusiness printDataBusiness, JSONObject setparam, JSONObject printData, String localPrintBlueTooth) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        String topTitle = setparam.getString("TopTitle");
        String isEnlargeFont = setparam.getString("IsEnlargeFont");
        String bottomTitle = setparam.getString("BottomTitle");

        // Field1 to Field4 control whether the account, gift amount, total and remark are shown. A
        // missing field defaults to "1" (shown), and any value other than "1" hides its line.
        String showAccount = setparam.has("Field1") ? setparam.getString("Field1") : "1";
        String showGive = setparam.has("Field2") ? setparam.getString("Field2") : "1";
        String showTotal = setparam.has("Field3") ? setparam.getString("Field3") : "1";
        String showRemark = setparam.has("Field4") ? setparam.getString("Field4") : "1";

        if (StringUtil.isStringNotEmpty(topTitle)) {
            // Each newline-separated line of TopTitle is centred on its own. With IsEnlargeFont
            // set to "1", the width halves from 32 to 16 and BYTE_COMMANDS[4] is sent with the
            // text.
            String[] lineArray = topTitle.split("\n");
            for (String lineText : lineArray) {
                if (isEnlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(lineText, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(lineText, 32, false) + "\n");
                }
            }
        }
        // The heading and the "=" rule always use 32 columns, whatever the enlarge flag is.
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("储值单", 32, false) + "\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));

        String clientName = BusiUtil.getValue(printData, "ClientName");
        String orderNo = BusiUtil.getValue(printData, "OrderNo");
        String busiUserName = BusiUtil.getValue(printData, "BusiUserName");

        // In enlarged mode the client name is printed alone, without the "客户：" label, and with
        // BYTE_COMMANDS[4].
        if (isEnlargeFont.equals("1")) {
            printDataBusiness.send(clientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send("客户：" + clientName + "\n");
        }
        printDataBusiness.send("单号：" + orderNo + "\n");
        printDataBusiness.send("经手人：" + busiUserName + "\n");
        // BusiDate is read with getString, so printData must contain it. The three values above go
        // through BusiUtil.getValue instead.
        printDataBusiness.send("储值日期：" + printData.getString("BusiDate") + "\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
        BusiUtil.sleep(localPrintBlueTooth);

        if ("1".equals(showAccount)) {
            printDataBusiness.send("结算账户：" + printData.getString("AccountName") + "\n");
        }
        // OrderAmt is printed whatever the Field flags say. All amounts use
        // BaseActivity.MoneyDecimalDigits decimals.
        printDataBusiness.send("储值金额：" + StringUtil.parseMoneyEdit(printData.getString("OrderAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

        if ("1".equals(showGive)) {
            printDataBusiness.send("赠送金额：" + StringUtil.parseMoneyEdit(printData.getString("GiveAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }

        if ("1".equals(showTotal)) {
            printDataBusiness.send("本次储值：" + StringUtil.parseMoneyEdit(printData.getString("TotalAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
        BusiUtil.sleep(localPrintBlueTooth);

        if ("1".equals(showRemark)) {
            printDataBusiness.send("备注：" + StringUtil.replaceNullStr(printData.getString("OrderRemark")) + "\n");
        }
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");

        // Only these four print types get an extra space line before the bottom title.
        if (BusiUtil.isCloudPrint(localPrintBlueTooth) || BusiUtil.isYP1Print(localPrintBlueTooth) || BusiUtil.isPTSDKPrint(localPrintBlueTooth) || BusiUtil.isAMSDKPrint(localPrintBlueTooth)) {
            printDataBusiness.sendSpaceLine();
        }
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            // Bottom title lines are centred in 32 columns without BYTE_COMMANDS[4], even when
            // IsEnlargeFont is "1".
            String[] lineArray = bottomTitle.split("\n");
            for (String lineText : lineArray) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(lineText, 32, false) + "\n");
            }
        }

        BusiUtil.sleep(localPrintBlueTooth);

        // Padding lines at the end of the receipt, each a single space plus a newline.
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");

        // Any exception from these two sends is caught and dropped, so sendPrintEnd(58) still
        // runs.
        try {
            printDataBusiness.send(" \n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
        }

        printDataBusiness.sendPrintEnd(58);
    }

    /**
     * Builds the same receipt as printStore58 step for step, but for an 80 mm printer. The base
     * width is 48 columns and the enlarged width is 24. A change to one method's content or order
     * has to be repeated in the other.
     */
    public static void printStore80(PrintDataBusiness printDataBusiness, JSONObject setparam, JSONObject printData, String localPrintBlueTooth) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        String topTitle = setparam.getString("TopTitle");
        String isEnlargeFont = setparam.getString("IsEnlargeFont");
        String bottomTitle = setparam.getString("BottomTitle");

        String showAccount = setparam.has("Field1") ? setparam.getString("Field1") : "1";
        String showGive = setparam.has("Field2") ? setparam.getString("Field2") : "1";
        String showTotal = setparam.has("Field3") ? setparam.getString("Field3") : "1";
        String showRemark = setparam.has("Field4") ? setparam.getString("Field4") : "1";

        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] lineArray = topTitle.split("\n");
            for (String lineText : lineArray) {
                if (isEnlargeFont.equals("1")) {
                    // The enlarged title uses 24 columns with BYTE_COMMANDS[4], and the normal
                    // title uses 48 columns.
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(lineText, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(lineText, 48, false) + "\n");
                }
            }
        }
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("储值单", 48, false) + "\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));

        String clientName = BusiUtil.getValue(printData, "ClientName");
        String orderNo = BusiUtil.getValue(printData, "OrderNo");
        String busiUserName = BusiUtil.getValue(printData, "BusiUserName");

        // As in the 58 mm layout, enlarged mode drops the "客户：" label and sends the name with
        // BYTE_COMMANDS[4].
        if (isEnlargeFont.equals("1")) {
            printDataBusiness.send(clientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send("客户：" + clientName + "\n");
        }
        printDataBusiness.send("单号：" + orderNo + "\n");
        printDataBusiness.send("经手人：" + busiUserName + "\n");
        printDataBusiness.send("储值日期：" + printData.getString("BusiDate") + "\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
        BusiUtil.sleep(localPrintBlueTooth);

        // The same Field1 to Field4 flags decide which amount lines appear, defaulting to shown
        // when a field is missing.
        if ("1".equals(showAccount)) {
            printDataBusiness.send("结算账户：" + printData.getString("AccountName") + "\n");
        }
        printDataBusiness.send("储值金额：" + StringUtil.parseMoneyEdit(printData.getString("OrderAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

        if ("1".equals(showGive)) {
            printDataBusiness.send("赠送金额：" + StringUtil.parseMoneyEdit(printData.getString("GiveAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }

        if ("1".equals(showTotal)) {
            printDataBusiness.send("本次储值：" + StringUtil.parseMoneyEdit(printData.getString("TotalAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
        BusiUtil.sleep(localPrintBlueTooth);

        if ("1".equals(showRemark)) {
            printDataBusiness.send("备注：" + StringUtil.replaceNullStr(printData.getString("OrderRemark")) + "\n");
        }
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");

        // The extra space line goes to the same four print types as in the 58 mm layout.
        if (BusiUtil.isCloudPrint(localPrintBlueTooth) || BusiUtil.isYP1Print(localPrintBlueTooth) || BusiUtil.isPTSDKPrint(localPrintBlueTooth) || BusiUtil.isAMSDKPrint(localPrintBlueTooth)) {
            printDataBusiness.sendSpaceLine();
        }
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] lineArray = bottomTitle.split("\n");
            for (String lineText : lineArray) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(lineText, 48, false) + "\n");
            }
        }

        BusiUtil.sleep(localPrintBlueTooth);

        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");

        // Exceptions from these sends are ignored so that the closing sendPrintEnd(80) call is
        // reached.
        try {
            printDataBusiness.send(" \n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
        }

        printDataBusiness.sendPrintEnd(80);
    }
}
