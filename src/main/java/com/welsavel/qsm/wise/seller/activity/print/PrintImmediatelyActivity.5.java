/*
 * Builds receipt text for a printer and sends it line by line through printDataBusiness, reading
 * order fields mostly from printData3 and receivable or deposit figures from balanceData. Rows
 * that need two columns pad the left text to 26 GBK bytes before appending the right text. The
 * header, detail and footer methods each emit one section; printOrderDetails and printOrderFooter
 * can throw JSONException when an account entry lacks a key. BusiUtil.sleep(delay) calls between
 * groups of sends space out the output. onDestroy closes the printer connection and drops the
 * EventBus registration and the printer-state listener.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.view.View;

import com.module.mprinter.PrinterKit;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintImmediatelyActivity extends BaseActivity
        implements View.OnClickListener, YPCallback {

    double amount = 0;

    CommonBusiness commonBusiness = null;
    /**
     * Default width of 58; printOrderFooter skips the rounding line only when this equals 808.
     */
    int paperWidth = 58;
    JSONObject printData2 = new JSONObject();
    BusinessData businessData = null;

    private JSONObject balanceData = null;
    /**
     * Read directly with has() by the header, detail and footer methods, so it must be assigned
     * before any of them run.
     */
    private JSONObject printData3 = null;
    private PrintDataBusiness printDataBusiness = null;
	/**
	 * When "1", the client name line is sent together with PrintDataBusiness.BYTE_COMMANDS[4]; any
	 * other value sends it as plain text.
	 */
	private String printMode = "0";

    /**
     * Passed unchanged to BusiUtil.sleep between groups of printed lines.
     */
    String delay="";
    private PrinterKit.OnPrinterConnectStateChangeListener printerStateListener;

    /**
     * Pads with trailing spaces until the GBK byte length reaches MaxWidth, so a Chinese character
     * counts as two columns. For example, a 2-character Chinese label is 4 bytes, and with width
     * 26 it gets 22 spaces. Text already at or over MaxWidth is returned unchanged, never cut.
     */
    public String formatPrintStr(String str, int MaxWidth) {
        StringBuffer s = new StringBuffer();
        int length = 0;
        s.append(str);

        try {
            // If GBK is unavailable, length stays 0 and the full MaxWidth of spaces is appended.
            length = str.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (length < MaxWidth)
            for (int j = 0; j < MaxWidth - length; j++)
                s.append(" ");

        return s.toString();
    }

    // Prints the left text padded to the given width followed by the right text; skips when both are empty
    private void printTwoColumns(String left, String right, int width) {
        if (StringUtil.isStringEmpty(left) && StringUtil.isStringEmpty(right)) {
            return;
        }
        // Stays empty when left is empty, so the right text then starts at column 0 with no
        // padding.
        String leftPart = "";
        if (StringUtil.isStringNotEmpty(left)) {
            leftPart = formatPrintStr(left, width);
        }
        if (StringUtil.isStringNotEmpty(right)) {
            printDataBusiness.send(leftPart + right + "\n");
        } else {
            printDataBusiness.send(leftPart + "\n");
        }
    }

    private void printLine(String line) {
        if (StringUtil.isStringNotEmpty(line)) {
            printDataBusiness.send(line + "\n");
        }
    }

    /**
     * Prints the detail block in a fixed order: first title rows, then the note and the balance
     * area, then receivables and the closing rows. A JSONException from a ceshi entry missing
     * AccountName or AccountAmt leaves the method at once, so the later rows are not printed.
     */
    private void printOrderDetails(String TopLeftTitle, String TopLeft,
                                   String TopRighTitle, String TopRight, String BottomTitle,
                                   String Bottom, String BottomRightTitle, String TotalBalance,
                                   String BottomLeftTitle, String TotalDiscount, String NoteTitle,
                                   int FontRadius, String Note, JSONArray ceshi) throws JSONException {
        BusiUtil.sleep(delay);
        printTwoColumns(TopLeftTitle, TopLeft, 26);
        if (StringUtil.isStringNotEmpty(Note)) {
            printLine(Note);
        }
        printTwoColumns(TopRighTitle, TopRight, 26);
        printLine(Bottom);

        // With account entries, each AccountName/AccountAmt pair gets its own row and TotalBalance
        // follows on its own line. Without them, BottomTitle and TotalBalance share one row.
        if (ceshi != null && ceshi.length() != 0) {
            int length = ceshi.length();
            for (int i = 0; i < length; i++) {
                printTwoColumns(ceshi.getJSONObject(i).getString("AccountName"), ceshi.getJSONObject(i).getString("AccountAmt"), 26);
            }
            printLine(TotalBalance);
        } else {
            printTwoColumns(BottomTitle, TotalBalance, 26);
        }
        // With the IsModel extra, printData3's ThisReceivables is printed as is. Otherwise a line
        // labelled as the amount owed on this order is printed only when balanceData's
        // ThisReceivables parses above 0. For example, "0" or "-5" prints nothing.
        if (this.getIntent().hasExtra("IsModel")) {
            if (printData3.has("ThisReceivables")) {
                try {
                    printDataBusiness.send(printData3.getString("ThisReceivables") + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (balanceData != null && balanceData.has("ThisReceivables") && StringUtil.strToDouble(BusiUtil.getValue(balanceData, "ThisReceivables")) > 0) {
                    printDataBusiness.send("本单欠款：" + printData3.getString("ThisReceivables") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        printTwoColumns(BottomRightTitle, BottomLeftTitle, 26);
        BusiUtil.sleep(delay);
        printLine(TotalDiscount);
        BusiUtil.sleep(delay);
    }
    /**
     * Prints the client name from printData3, then the warehouse name if it is non-empty. The
     * order-number/date and ClientName arguments follow unconditionally, then orderName and
     * operatorName only when they are non-empty.
     */
    private void printOrderHeader(String all, String orderName, String operatorName, String ClientName, String orderNoDate) {
        String tmp = BusiUtil.getValue(printData3, "ClientName");
        if (printMode.equals("1")) {
            printDataBusiness.send(tmp + "\n" , PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send(tmp + "\n");
        }
        try {
            if (printData3.has("WarehouseName")) {
                if (StringUtil.isStringNotEmpty(printData3.getString("WarehouseName"))) {
                    try {
                        String s1 = printData3.getString("WarehouseName");
                        printDataBusiness.send(s1 + "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        printDataBusiness.send(orderNoDate + "\n");
        printDataBusiness.send(ClientName + "\n");
        if (StringUtil.isStringNotEmpty(orderName)) {
            printDataBusiness.send(orderName + "\n");
        }
        if (StringUtil.isStringNotEmpty(operatorName)) {
            printDataBusiness.send(operatorName + "\n");
        }
    }

    /**
     * Sends the client name line first. The SaleType text is padded to 26 with no newline, and a
     * bare newline closes that row when SaleType or ClientName is present. After that come a
     * padded Spec and orderName row, the operator line, and the branch name when it is non-empty
     * and BusiUtil.getProductType() returns 2.
     */
    private void printSaleHeader(String Spec, String orderName, String operatorName) {
        String tmp = BusiUtil.getValue(printData3, "ClientName");
        if (printMode.equals("1")) {
            printDataBusiness.send(tmp + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send(tmp + "\n");
        }
        if (printData3.has("SaleType")) {
            try {
                tmp = printData3.getString("SaleType");
                printDataBusiness.send(StringUtil.formatPrintStr(tmp, 26));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (printData3.has("SaleType") || printData3.has("ClientName")) {
            printDataBusiness.send("\n");
        }
        printDataBusiness.send(StringUtil.formatPrintStr(Spec, 26) + orderName + "\n");
        printDataBusiness.send(operatorName + "\n");

        //分店名称
        if (printData3.has("BranchName") &&
                StringUtil.isStringNotEmpty(BusiUtil.getValue(printData3, "BranchName")) && BusiUtil.getProductType() == 2) {
            tmp = BusiUtil.getValue(printData3, "BranchName");
            printDataBusiness.send(tmp + "\n");
        }
    }

    /**
     * Sends the discount rate padded to 26 with no newline, so the next step decides how that row
     * ends.
     */
    private void printOrderFooter(boolean NoteRegion, String Note, String LeftOtherFee, String FractionAmt, String Gathering, String ccc, String ddd, JSONArray ceshi, String TotalAmt) throws JSONException {
        if (printData3.has("DiscountRate")) {//单据折扣率
            try {
                printDataBusiness.send(StringUtil.formatPrintStr(printData3.getString("DiscountRate"), 26));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A true NoteRegion puts Note on the same row as the discount rate. Otherwise a bare
        // newline ends the discount row, sent only if one was printed.
        if (NoteRegion) {
            printDataBusiness.send(Note + "\n");
        } else if (printData3.has("DiscountRate")) {
            printDataBusiness.send("\n");
        }

        // The presence of the OtherFee key decides whether a row is printed, but the printed text
        // is the LeftOtherFee argument.
        if (printData3.has("OtherFee")) { //单据费用（物流、安装、搬运等）
            printDataBusiness.send(StringUtil.formatPrintStr(LeftOtherFee, 26) + "\n");
        }
        if (printData3.has("FractionAmt") && paperWidth != 808) { //四舍五入金额
            printDataBusiness.send(formatPrintStr(FractionAmt, 26) + "\n");
        }

        printDataBusiness.send(Gathering + "\n");
        // Payment rows print when balanceData is null or its Deposit is non-zero, so a Deposit of
        // "0" skips them. Account entries print one row each plus TotalAmt. Otherwise a single row
        // pairs printData3's AccountName, which must exist or JSONException is thrown, with ccc.
        if (this.balanceData == null ||
                (StringUtil.strToDouble(BusiUtil.getValue(this.balanceData, "Deposit")) != 0)) {//本次收款
            if (ceshi != null && ceshi.length() != 0) {
                int length = ceshi.length();
                for (int i = 0; i < length; i++) {
                    printDataBusiness.send(StringUtil.formatPrintStr(ceshi.getJSONObject(i).getString("AccountName"), 26) + ceshi.getJSONObject(i).getString("AccountAmt") + "\n");
                }
                printDataBusiness.send(TotalAmt + "\n");
            } else {
                printDataBusiness.send(StringUtil.formatPrintStr(printData3.getString("AccountName"), 26) + ccc + "\n");
            }
        }
        BusiUtil.sleep(delay);
        if (printData3.has("Remark")) {//备注
            try {
                printDataBusiness.send(printData3.getString("Remark") + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The switch has only a default branch, so every click is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Disconnects the printer and removes both subscriptions before the base class teardown, so no
     * printer or bus callbacks reach the activity after it is destroyed.
     */
    @Override
    public void onDestroy() {
        printDataBusiness.disconnect();
        EventBus.getDefault().unregister(this);
        PrinterKit.unSubscribePrinterConnectStateListener(printerStateListener);
        super.onDestroy();

    }

    /**
     * Repeats str MaxWidth times and ends with a newline. For example, ("-", 101) gives 101 dashes
     * plus "\n", and a MaxWidth of 0 or less gives just "\n".
     */
    public String formatRepeatedPrintStr(String str, int MaxWidth) {
        StringBuffer s = new StringBuffer();
        for (int j = 0; j < MaxWidth; j++)
            s.append(str);
        s.append("\n");
        return s.toString();
    }

    /**
     * Prints fixed English store header lines, each prefixed by StringUtil.formatPrintStr(" ", 2).
     * It ends with a 101-dash rule that sits after a 4-column prefix.
     */
    public void printA4EnglishTop() {
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "EXAMPLE HOME STORE\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "North shop:090000001\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "1 Sample Plaza，Example City\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "South shop:090000002\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "2 Sample Road.Example Town,Example City\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + formatRepeatedPrintStr("-", 101));
    }

    /**
     * Prints fixed English disclaimer lines with the same 2-column prefix, pausing with
     * BusiUtil.sleep(delay) partway through the list.
     */
    public void printA4EnglishBottom() {
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "Disclaimer：\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "1.Cancellation:No order,once accepted by Supplier,maybe cancelled or varied by the Customer. Any\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "cancelled order , where stock is accepted back, will incur a restocking fee of 50%.\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "2.The delivery will take place on a specified day, but we cannot supply a time for delivery.Delivery fee\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "is not refundable after delivery.\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "3.Indoor delivery and assembly are up to the property's physical situation.  all deliveries will be to\n");
        BusiUtil.sleep(delay);
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "the doorstep only if carriers think it is not safe or possible .\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "4.For heavy or large size furniture, carrier will do their utmost. However carriers have no obligation\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "for any property’s damage caused by accident.\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "5.packages are not collected by delivery truck unless paid and arranged previously.\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "6.Our carriers can not take shoes off when they are working in your property in term of Occupational\n");
        printDataBusiness.send(StringUtil.formatPrintStr(" ", 2) + "Health and Safety in New Zealand.\n");
    }


}
