/*
 * Prints a write-off bill as plain text lines sent one at a time through the given
 * PrintDataBusiness. printWriteOff first copies the header and footer text from the print rule
 * into two static fields, which every call shares and resets. It then sends the centered header,
 * the bill fields, up to two detail tables with totals, the print time and the footer. It ends
 * either with sendPrintEnd or with blank lines and a byte command, depending on printType. Line
 * width follows paperWidth: "80" gives 48 columns, any other value gives 32.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 核销单的打印
 */

public class PrintWriteOffUtil {

    /**
     * Header text from the print rule; loadTitles sets it on each printWriteOff call, and it is
     * printed line by line after splitting on newlines.
     */
    private static String topTitle = "";
    private static String bottomTitle = "";


    /**
     * 加载抬头，底部信息
     *
     * @param printRule
     * @throws Exception
     */
    private static void loadTitles(JSONObject printRule) throws Exception {
        // getString throws when a key is absent, so a print rule without TopTitle or BottomTitle
        // stops the print before anything is sent.
        topTitle = printRule.getString("TopTitle");
        bottomTitle = printRule.getString("BottomTitle");
    }

    /**
     * 核销单打印
     *
     * @throws Exception
     */
    public static void printWriteOff(PrintDataBusiness pdb, JSONObject printRule, JSONObject bill, String printType, String paperWidth) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        // This must run before the header is printed, because the header and footer code read the
        // static fields it fills.
        loadTitles(printRule);
        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] tmpStrings = topTitle.split("\n");
            for (String tmpString : tmpStrings) {
                // Each line of a multi-line header is centered on its own, in 48 columns for 80
                // paper and 32 otherwise.
                pdb.send(StringUtil.formatPrintStrToCenterNew(tmpString, "80".equals(paperWidth) ? 48 : 32, false) + "\n");
            }
        }
        pdb.send(StringUtil.formatPrintStrToCenterNew("核销单", "80".equals(paperWidth) ? 48 : 32, false) + "\n");
        pdb.send(StringUtil.formatRepeatedPrintStr("-", "80".equals(paperWidth) ? 48 : 32));
        String clientname = BusiUtil.getValue(bill, "clientname");
        String suppliername = BusiUtil.getValue(bill, "suppliername");
        String wono = BusiUtil.getValue(bill, "wono");
        String wousername = BusiUtil.getValue(bill, "wousername");
        String wodatestr = BusiUtil.getValue(bill, "wodatestr");
        // The client and supplier lines are sent only when their values are non-empty, so either
        // one, both or neither may appear.
        pdb.send("业务类型：" + BusiUtil.getValue(bill, "wotypestr") + "\n");
        if (StringUtil.isStringNotEmpty(clientname))
            pdb.send("客户：" + clientname + "\n");
        if (StringUtil.isStringNotEmpty(suppliername))
            pdb.send("供应商：" + suppliername + "\n");
        pdb.send("单号：" + wono + "\n");
        // On 80 paper, the handler and date share one row as two 24-column halves (24 + 24 = 48);
        // on narrower paper each gets its own line.
        if ("80".equals(paperWidth)) {
            pdb.send(StringUtil.formatPrintStr("经手人：" + wousername, 24) + StringUtil.formatPrintStr("日期：" + wodatestr, 24));
            pdb.send("\n");
        } else {
            pdb.send("经手人：" + wousername + "\n");
            pdb.send("日期：" + wodatestr + "\n");
        }
        // Pauses between blocks, with the delay chosen by BusiUtil from printType.
        BusiUtil.sleep(printType);
        // wotype picks the section titles: "1" gives receivable titles and "2" gives payable
        // titles, and any other value keeps the defaults above. getString throws if the bill has
        // no wotype.
        String wotype = bill.getString("wotype");
        String upname = "应付单据";
        String downname = "应收单据";
        String orgname = "原单欠款";
        if ("1".equals(wotype)) {
            upname = "应收单据";
            downname = "预收单据";
            orgname = "原单收款";
        } else if ("2".equals(wotype)) {
            upname = "应付单据";
            downname = "预付单据";
            orgname = "原单付款";
        }
        // Rows from upbilldetail are printed under downname, and rows from downbilldetail are
        // printed under upname further down.
        if (bill.has("upbilldetail")) {
            JSONArray upbilldetail = bill.getJSONArray("upbilldetail");
            if (upbilldetail.length() > 0) {
                pdb.send(StringUtil.formatRepeatedPrintStr("=", "80".equals(paperWidth) ? 48 : 32));
                pdb.send(downname + "\n");
                // Column widths are 12/12/12/12 = 48 on 80 paper and 5/8/10/9 = 32 otherwise, so
                // each header fills exactly one row.
                pdb.send(StringUtil.formatPrintStr("单号", "80".equals(paperWidth) ? 12 : 5) + StringUtil.formatPrintStr("业务", "80".equals(paperWidth) ? 12 : 8) + StringUtil.formatPrintStr(orgname, "80".equals(paperWidth) ? 12 : 10) + StringUtil.formatPrintStr("本次核销", "80".equals(paperWidth) ? 12 : 9));
                pdb.send("\n");

                for (int i = 0, l = upbilldetail.length(); i < l; i++) {
                    JSONObject obj = upbilldetail.getJSONObject(i);
                    // The document number takes a line of its own; the next row starts with a
                    // blank number column, so its values line up under the header.
                    pdb.send(obj.getString("busino") + "\n");
                    String busitypestr = "";
                    // busitypestr is optional; when it is missing or empty, the business column
                    // stays blank.
                    if (obj.has("busitypestr") && StringUtil.isStringNotEmpty(obj.getString("busitypestr"))) {
                        busitypestr = obj.getString("busitypestr");
                    }
                    // The original amount and this write-off amount are formatted to
                    // BaseActivity.MoneyDecimalDigits places and padded to the same widths as the
                    // header.
                    pdb.send(StringUtil.formatPrintStr("", "80".equals(paperWidth) ? 12 : 5) + StringUtil.formatPrintStr(busitypestr, "80".equals(paperWidth) ? 12 : 8) + StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(obj.getString("woamt"), BaseActivity.MoneyDecimalDigits), "80".equals(paperWidth) ? 12 : 10) + StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(obj.getString("thiswoamt"), BaseActivity.MoneyDecimalDigits), "80".equals(paperWidth) ? 12 : 9));
                    pdb.send("\n");
                    // Pauses after every row so the printer is not flooded on long lists.
                    BusiUtil.sleep(printType);
                }
                pdb.send(StringUtil.formatRepeatedPrintStr("-", "80".equals(paperWidth) ? 48 : 32));
                // The total row puts the bill-level saleamt in the last column rather than adding
                // up the rows printed above.
                pdb.send(StringUtil.formatPrintStr("合计", "80".equals(paperWidth) ? 12 : 5) + StringUtil.formatPrintStr("", "80".equals(paperWidth) ? 12 : 8) + StringUtil.formatPrintStr("", "80".equals(paperWidth) ? 12 : 10) + StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(bill.getString("saleamt"), BaseActivity.MoneyDecimalDigits), "80".equals(paperWidth) ? 12 : 9));
                pdb.send("\n");
                BusiUtil.sleep(printType);
            }
        }

        // Same layout as the first table, except that the amount header is always 原单欠款, whatever
        // the value of wotype.
        if (bill.has("downbilldetail")) {
            JSONArray downbilldetail = bill.getJSONArray("downbilldetail");
            if (downbilldetail.length() > 0) {
                pdb.send(StringUtil.formatRepeatedPrintStr("=", "80".equals(paperWidth) ? 48 : 32));
                pdb.send(upname + "\n");
                pdb.send(StringUtil.formatPrintStr("单号", "80".equals(paperWidth) ? 12 : 5) + StringUtil.formatPrintStr("业务", "80".equals(paperWidth) ? 12 : 8) + StringUtil.formatPrintStr("原单欠款", "80".equals(paperWidth) ? 12 : 10) + StringUtil.formatPrintStr("本次核销", "80".equals(paperWidth) ? 12 : 9));
                pdb.send("\n");
                for (int i = 0, l = downbilldetail.length(); i < l; i++) {
                    JSONObject obj = downbilldetail.getJSONObject(i);
                    pdb.send(obj.getString("busino") + "\n");
                    String busitypestr = "";
                    if (obj.has("busitypestr") && StringUtil.isStringNotEmpty(obj.getString("busitypestr"))) {
                        busitypestr = obj.getString("busitypestr");
                    }
                    pdb.send(StringUtil.formatPrintStr("", "80".equals(paperWidth) ? 12 : 5) + StringUtil.formatPrintStr(busitypestr, "80".equals(paperWidth) ? 12 : 8) + StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(obj.getString("woamt"), BaseActivity.MoneyDecimalDigits), "80".equals(paperWidth) ? 12 : 10) + StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(obj.getString("thiswoamt"), BaseActivity.MoneyDecimalDigits), "80".equals(paperWidth) ? 12 : 9));
                    pdb.send("\n");
                    BusiUtil.sleep(printType);
                }
                pdb.send(StringUtil.formatRepeatedPrintStr("-", "80".equals(paperWidth) ? 48 : 32));
                // This total again uses the bill's saleamt, so when both tables print they show
                // the same figure.
                pdb.send(StringUtil.formatPrintStr("合计", "80".equals(paperWidth) ? 12 : 5) + StringUtil.formatPrintStr("", "80".equals(paperWidth) ? 12 : 8) + StringUtil.formatPrintStr("", "80".equals(paperWidth) ? 12 : 10) + StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(bill.getString("saleamt"), BaseActivity.MoneyDecimalDigits), "80".equals(paperWidth) ? 12 : 9));
                pdb.send("\n");
                BusiUtil.sleep(printType);
            }
        }


        // The time of printing, centered, comes from DateUtil at the moment this line is sent.
        pdb.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), "80".equals(paperWidth) ? 48 : 32, false));
        pdb.send("\n");

        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] tmpStrings = bottomTitle.split("\n");
            for (String tmpString : tmpStrings) {
                pdb.send(StringUtil.formatPrintStrToCenterNew(tmpString, "80".equals(paperWidth) ? 48 : 32, false) + "\n");
            }
        }

        BusiUtil.sleep(printType);

        // For any type except PT SDK printing, three padded blank lines are sent to feed paper
        // past the footer.
        if (!BusiUtil.isPTSDKPrint(printType)) {
            pdb.send(StringUtil.formatPrintStrToCenterNew("", "80".equals(paperWidth) ? 48 : 32, false) + " \n");
            pdb.send(StringUtil.formatPrintStrToCenterNew("", "80".equals(paperWidth) ? 48 : 32, false) + " \n");
            pdb.send(StringUtil.formatPrintStrToCenterNew("", "80".equals(paperWidth) ? 48 : 32, false) + " \n");
        }

        // These printer types finish the job through sendPrintEnd. Integer.parseInt throws
        // NumberFormatException here if paperWidth is not numeric.
        if (BusiUtil.isCloudPrint(printType) || BusiUtil.isAMSDKPrint(printType) || BusiUtil.isPTSDKPrint(printType) || BusiUtil.isYP1Print(printType)) {
            pdb.sendPrintEnd(Integer.parseInt(paperWidth), false);
        } else {
            BusiUtil.sleep(printType);
            try {
                pdb.send(" \n");
                pdb.send(" \n");
                pdb.send(" \n");
                // Sends trailing blank lines and then BYTE_COMMANDS[20]. Any exception in this
                // tail is caught and ignored, so the method still returns normally once the
                // content has been sent.
                pdb.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception ex) {
            }
        }
    }
}
