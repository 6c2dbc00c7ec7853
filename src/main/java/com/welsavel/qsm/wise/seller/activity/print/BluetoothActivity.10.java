/*
 * Turns a bill held as JSON into text lines and sends each line through a PrintDataBusiness
 * sender. printOrderBody and printOrderBodyWithHeader build every row from printLabelValue and
 * printLine, pausing with BusiUtil.sleep between groups of rows. All of them read the shared
 * fields billData, printMode, sleepTime and printDataBusiness, so billData and printDataBusiness
 * must be assigned before any print call, because both start null. Rows for the logistics and
 * delivery fields appear only when the bill has the matching key. In mode "1" the delivery fields
 * print bare values with an extra command; otherwise each value gets a padded caption.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙打印
 */
public class BluetoothActivity extends BaseActivity implements YPCallback {

    /**
     * 搜索到的设备
     */
    protected static ArrayList<BluetoothDevice> foundDevices = null;

    ProgressDialog progressDialog = null;

    //打印间隔等待时间
    private String sleepTime = "";

    //打印数据发送
    private PrintDataBusiness printDataBusiness = null;

    //单据详情
    private JSONObject billData = null;

    //选择的模式,1为标签模式,0为原本的打印模式
    private String printMode = "0";

    //打印标签键值对
    private void printLabelValue(String label, String value, int width) {
        // Starts empty so that a value with no label is sent on its own, without any prefix.
        String textLine = "";
        // When both parts are empty nothing is sent, not even a newline, so absent rows leave no
        // blank line.
        if (StringUtil.isStringEmpty(label) && StringUtil.isStringEmpty(value)) {
            return;
        }
        if (StringUtil.isStringNotEmpty(label)) {
            // The label is formatted to the given width and becomes the prefix placed before the
            // value.
            textLine = formatPrintStr(label, width);
        }
        if (StringUtil.isStringNotEmpty(value)) {
            printDataBusiness.send(textLine + value + "\n");
        } else {
            // A label with no value still prints, as the formatted label followed by a newline.
            printDataBusiness.send(textLine + "\n");
        }
    }

    //打印单行字符串
    private void printLine(String line) {
        // Empty or null lines are dropped, which lets callers pass optional rows without checking
        // them first.
        if (StringUtil.isStringNotEmpty(line)) {
            printDataBusiness.send(line + "\n");
        }

    }

    //打印公共部分
    private void printOrderBody(String primaryLabel, String primaryValue, String secondaryLabel, String secondaryValue,
                                String accountLabel, String accountSummaryLabel, String accountSummaryValue,
                                String thirdLabel, String thirdValue, String fourthLabel, String fourthValue,
                                int labelWidth, String extraLine) throws JSONException {
        // Pauses for sleepTime before the first row of the body, and again before each later group
        // below.
        BusiUtil.sleep(sleepTime);
        // Label/value rows always use a fixed width of 26; labelWidth only sizes the logistics and
        // delivery captions further down.
        printLabelValue(primaryLabel, primaryValue, 26);
        if (StringUtil.isStringNotEmpty(extraLine)) {
            printLine(extraLine);
        }
        printLabelValue(secondaryLabel, secondaryValue, 26);
        printLabelValue(accountSummaryLabel, accountSummaryValue, 26);
        JSONArray accountList = null;
        if (billData.has("AccountList")) {
            accountList = billData.getJSONArray("AccountList");
        }
        // With no AccountList key, or an empty array, accountLabel is printed with thirdLabel as
        // its value on a single row. Otherwise each account gets its own row and thirdLabel
        // follows on a line by itself.
        if (accountList == null || accountList.length() == 0) {
            printLabelValue(accountLabel, thirdLabel, 26);
        } else {
            int count = accountList.length();
            for (int i = 0; i < count; i++) {
                // A missing AccountName or AccountAmt makes getString throw a JSONException, which
                // leaves this method through its throws clause and stops the rest of the body. For
                // example, two accounts print two rows, then thirdLabel.
                printLabelValue(accountList.getJSONObject(i).getString("AccountName"), accountList.getJSONObject(i).getString("AccountAmt"), 26);
            }
            printLine(thirdLabel);
        }
        // thirdValue is printed in both branches, as long as it is not empty.
        printLine(thirdValue);
        BusiUtil.sleep(sleepTime);
        printLine(fourthLabel);
        BusiUtil.sleep(sleepTime);
        // Each optional field is guarded by has(), and its read is wrapped in its own try, so a
        // failing field is logged and the remaining fields still print. Its caption comes from
        // PrintUtil.getPrintKey with labelWidth as a string and "1", followed by a full-width
        // colon and the null-replaced value.
        if (billData.has("LogisticsCode")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流单号", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(billData.getString("LogisticsCode")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("LogisticsCompany")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流公司", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(billData.getString("LogisticsCompany")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SendDate")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendDate")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SendAddress")) {
            try {
                String sendAddress = billData.getString("SendAddress");
                // In mode "1" only the address value is sent, together with BYTE_COMMANDS[4] as a
                // second argument. Any other mode prints it with the padded 送货地址 caption.
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(sendAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(PrintUtil.getPrintKey("送货地址", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(sendAddress) + "\n");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SendTel")) {
            try {
                // Uses the same mode switch as the address: the phone number alone with the extra
                // command in mode "1", otherwise the captioned form.
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(PrintUtil.getPrintKey("联系电话", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SendLink")) {
            try {
                // The contact follows the same rule, and it is always the last row this body
                // sends.
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //打印公共部分，先打印一行抬头
    private void printOrderBodyWithHeader(String reservedLabel, String reservedValue, String primaryLabel, String primaryValue,
                                          String secondaryLabel, String thirdLabel, String thirdValue,
                                          String fourthLabel, String fourthValue, String fifthLabel, String fifthValue,
                                          int labelWidth, String sixthLabel, String seventhLabel) throws JSONException {
        // Same layout as printOrderBody, but seventhLabel is printed first as a heading, followed
        // by the reservedLabel/reservedValue pair.
        BusiUtil.sleep(sleepTime);
        printLine(seventhLabel);
        printLabelValue(reservedLabel, reservedValue, 26);
        // sixthLabel takes the slot that extraLine has in printOrderBody, after the first pair and
        // before the primary pair.
        if (StringUtil.isStringNotEmpty(sixthLabel)) {
            printLine(sixthLabel);
        }
        printLabelValue(primaryLabel, primaryValue, 26);
        // The thirdLabel/thirdValue pair comes before the account list, where printOrderBody
        // places its summary pair.
        printLabelValue(thirdLabel, thirdValue, 26);
        JSONArray accountList = null;
        if (billData.has("AccountList")) {
            accountList = billData.getJSONArray("AccountList");
        }
        // The fallback pairs secondaryLabel with fourthLabel on one row. When accounts exist,
        // fourthLabel instead prints on its own line after them.
        if (accountList == null || accountList.length() == 0) {
            printLabelValue(secondaryLabel, fourthLabel, 26);
        } else {
            int count = accountList.length();
            for (int i = 0; i < count; i++) {
                printLabelValue(accountList.getJSONObject(i).getString("AccountName"), accountList.getJSONObject(i).getString("AccountAmt"), 26);
            }
            printLine(fourthLabel);
        }
        // fourthValue closes the account section in both branches, and fifthLabel follows after
        // another pause.
        printLine(fourthValue);
        BusiUtil.sleep(sleepTime);
        printLine(fifthLabel);
        BusiUtil.sleep(sleepTime);
        // From here on the logistics and delivery rows repeat printOrderBody exactly, including
        // the per-field exception handling and the mode "1" switch for address, phone and contact.
        if (billData.has("LogisticsCode")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流单号", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(billData.getString("LogisticsCode")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("LogisticsCompany")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流公司", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(billData.getString("LogisticsCompany")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SendDate")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendDate")) + "\n");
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
                    printDataBusiness.send(PrintUtil.getPrintKey("送货地址", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(sendAddress) + "\n");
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
                    printDataBusiness.send(PrintUtil.getPrintKey("联系电话", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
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
                    printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(labelWidth), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
