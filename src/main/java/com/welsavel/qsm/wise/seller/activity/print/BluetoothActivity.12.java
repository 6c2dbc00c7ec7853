/*
 * Builds receipt text from the bill JSON in billData and sends it line by line through
 * printDataBusiness. It also picks which label-printer SDK to use for a chosen Bluetooth device.
 * The private print helpers all read the shared billData, printMode, paperWidth, billType and
 * sleepTime fields, so billData must be set before any helper runs. Each helper writes its lines
 * in a fixed order and ends lines with a newline itself. connectPrinter either prints labels at
 * once when the matching SDK already holds the device, or starts a connection and sets
 * connectStatus to 1. onDestroy releases printer connections, the EventBus registration and the
 * PrinterKit listener.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.Toast;
import com.module.mprinter.PrinterInfo;
import com.module.mprinter.PrinterKit;
import com.telrovex.sdk.PrinterInstance;
import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.labelprint.JCPrinter;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothActivity extends BaseActivity implements YPCallback {

    /**
     * Static, so these device lists are shared by every instance of this activity and outlive any
     * single instance.
     */
    protected static ArrayList<BluetoothDevice> foundDevices;
    protected static ArrayList<BluetoothDevice> bondedDevices;
    protected static ArrayList<String> deviceNames;
    private PrinterInstance printerInstance;

    SaleAndStorageBusiness saleAndStorageBusiness = null;

    ProgressDialog progressDialog = null;

    boolean printing = false;

    /**
     * Passed as text to PrintUtil.getPrintKey together with the handler label, so the label
     * printed depends on it; it is 58 until changed.
     */
    int paperWidth = 58;

    /**
     * Handed to BusiUtil.sleep in both detail helpers, after the account lines and before the
     * remark.
     */
    private String sleepTime = "";

    private PrintDataBusiness printDataBusiness = null;
    private JSONObject billData = null;
    private int billType = 0;

    private String printMode = "0";

    /**
     * Starts at 0; connectPrinter sets it to 1 whenever it must start a new AM or YP1 connection
     * instead of printing right away.
     */
    private int connectStatus = 0;

    /**
     * 发货信息
     */
    private void printShippingDetails(boolean isRetail, String prefix, String discountRateName, String totalDisRateName, String fractionAmtName, String keyPrefix, String accountName, int indexKey) throws JSONException {

        // The discount text has no trailing newline; the retail prefix or the lone newline below
        // finishes that line. A non-retail bill without DiscountRate writes nothing here.
        if (billData.has("DiscountRate")) {
            try {
                printDataBusiness.send(formatPrintStr(billData.getString("DiscountRate"), 26));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (isRetail) {
            printDataBusiness.send(prefix + "\n");
        } else {
            if (billData.has("DiscountRate")) {
                printDataBusiness.send("\n");
            }
        }

        // The OtherFee slot prints the caller's discountRateName, not a bill value, and it shares
        // a line with fractionAmtName, which is always printed.
        if (billData.has("OtherFee")) {
            printDataBusiness.send(formatPrintStr(discountRateName, 26));
        }

        printDataBusiness.send(fractionAmtName + "\n");

        // Printed only when the bill has FractionAmt, using the caller's totalDisRateName on its
        // own line.
        if (billData.has("FractionAmt")) {
            printDataBusiness.send(formatPrintStr(totalDisRateName, 26) + "\n");
        }

        // 付款账户
        JSONArray AccountJsonArray = null;

        // 如果是多账户收款
        if (billData.has("AccountList")) {
            AccountJsonArray = billData.getJSONArray("AccountList");
        }

        // A missing or empty AccountList falls back to the single accountName line, which is
        // skipped when AccountName is absent or empty. Otherwise each entry prints its name at
        // width 26 followed by its AccountAmt, so two entries give two lines. A missing key in an
        // entry throws JSONException out of this method, unlike the caught fields below.
        if (AccountJsonArray == null || AccountJsonArray.length() == 0) {
            if (billData.has("AccountName") && StringUtil.isStringNotEmpty(billData.getString("AccountName"))) {
                printDataBusiness.send(StringUtil.formatPrintStr(accountName, 26) + "\n");
            }
        } else {
            int AccINum = AccountJsonArray.length();
            for (int i = 0; i < AccINum; i++) {
                printDataBusiness.send(StringUtil.formatPrintStr(AccountJsonArray.getJSONObject(i).getString("AccountName"), 26) + AccountJsonArray.getJSONObject(i).getString("AccountAmt") + "\n");
            }
        }

        BusiUtil.sleep(sleepTime);

        if (billData.has("Remark")) {
            try {
                printDataBusiness.send(billData.getString("Remark") + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Each delivery field has its own try, so a JSONException is printed and drops only that
        // one line. Labels come from PrintUtil.getPrintKey, keyed by indexKey as text.
        if (billData.has("SendDate")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("送货日期：", StringUtil.intToString(indexKey), "1") + StringUtil.replaceNullStr(billData.getString("SendDate")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (billData.has("SendAddress")) {
            try {

                String value = billData.getString("SendAddress");
                // Mode "1" drops the label and sends the bare value with BYTE_COMMANDS[4]; any
                // other mode prefixes the label.
                if (printMode.equals("1")) {

                    printDataBusiness.send(StringUtil.replaceNullStr(value) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(PrintUtil.getPrintKey("送货地址：", StringUtil.intToString(indexKey), "1") + StringUtil.replaceNullStr(value) + "\n");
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
                    printDataBusiness.send(PrintUtil.getPrintKey("联系电话：", StringUtil.intToString(indexKey), "1") + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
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
                    printDataBusiness.send(PrintUtil.getPrintKey("客户联系人：", StringUtil.intToString(indexKey), "1") + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compact variant of the money block. The discount and total text always share one line. In
     * the single-account case fractionAmtName follows the account name on the same line, and it is
     * not printed at all when AccountName is empty.
     */
    private void printSummaryDetails(boolean isRetail, String prefix, String discountRateName, String totalDisRateName, String fractionAmtName, String accountName, String remark) throws JSONException {

        if (isRetail) {
            printDataBusiness.send(prefix + "\n");
        }

        // Stays empty without OtherFee, so the line below then holds totalDisRateName alone.
        String orderRate = "";
        if (billData.has("OtherFee")) {
            orderRate = formatPrintStr(discountRateName, 26);
        }
        printDataBusiness.send(orderRate + totalDisRateName + "\n");

        // 付款账户
        JSONArray AccountJsonArray = null;
        // 如果是多账户收款
        if (billData.has("AccountList")) {
            AccountJsonArray = billData.getJSONArray("AccountList");
        }

        if (AccountJsonArray == null || AccountJsonArray.length() == 0) {
            if (billData.has("AccountName") && StringUtil.isStringNotEmpty(billData.getString("AccountName"))) {
                printDataBusiness.send(StringUtil.formatPrintStr(accountName, 26) + fractionAmtName + "\n");
            }
        } else {
            int AccINum = AccountJsonArray.length();
            for (int i = 0; i < AccINum; i++) {
                printDataBusiness.send(StringUtil.formatPrintStr(AccountJsonArray.getJSONObject(i).getString("AccountName"), 26) + AccountJsonArray.getJSONObject(i).getString("AccountAmt") + "\n");
            }

            // The remark argument is printed only after a multi-account list; the single-account
            // branch never prints it.
            if (StringUtil.isStringNotEmpty(remark)) {
                printDataBusiness.send(remark + "\n");
            }
        }
        BusiUtil.sleep(sleepTime);

        if (billData.has("Remark")) {
            try {
                printDataBusiness.send(billData.getString("Remark") + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 经办人及客户信息
     */
    private void printClientHeader(String managerTip, String clientTip, String tel_Link_Tip) {

        String clientName = BusiUtil.getValue(billData, "ClientName");
        if (printMode.equals("1")) {
            printDataBusiness.send(clientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
        } else {
            printDataBusiness.send(clientName + "\n");
        }

        // SaleType is sent at width 26 without a newline; the newline below closes that line. A
        // bill with only WarehouseName therefore gets a blank line, since the warehouse itself is
        // not printed here.
        if (billData.has("SaleType")) {
            try {
                String printInfo = billData.getString("SaleType");
                printDataBusiness.send(formatPrintStr(printInfo, 26));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (billData.has("SaleType") || billData.has("WarehouseName")) {
            printDataBusiness.send("\n");
        }

        String printInfo = "";
        // The handler label is keyed by paperWidth and billType, followed by ": " and managerTip,
        // all at width 26, with clientTip on the same line.
        printInfo = formatPrintStr(PrintUtil.getPrintKey("经手人", paperWidth + "", billType + "") + ": " + managerTip, 26) + clientTip + "\n";
        printDataBusiness.send(printInfo);

        printDataBusiness.send(tel_Link_Tip + "\n");

        // 开单部门
        if (billData.has("BranchName")) {
            String branchName = BusiUtil.getValue(billData, "BranchName");
            printDataBusiness.send(branchName + "\n");
        }
    }

    /**
     * Writes two lines. The first is namePrefix at width 26, then the handler label and saler. The
     * second is documentPrefix at width 26, then documentNo.
     */
    private void printHandlerLine(String namePrefix, String saler, String documentNo, String documentPrefix) {

        String printStr = formatPrintStr(namePrefix, 26) + PrintUtil.getPrintKey("经手人", paperWidth + "", billType + "") + ": " + saler;
        printDataBusiness.send(printStr);
        printDataBusiness.send("\n");

        printDataBusiness.send(formatPrintStr(documentPrefix, 26) + documentNo + "\n");
    }

    @Override
    public void onDestroy() {
        // Connections stay open for billType 13, and for billType 1 or 9 unless the intent carries
        // IsModel. For example, billType 9 without IsModel skips both closes, while billType 9
        // with IsModel closes them.
        if (((1 != billType && 9 != billType) || getIntent().hasExtra("IsModel")) && billType != 13) {
            if (printDataBusiness != null) {
                printDataBusiness.disconnect();
            }

            if (this.printerInstance != null) {
                this.printerInstance.closeConnection();
            }
        }
        // These run for every bill type, so the subscriptions end with the activity even when a
        // printer connection is kept open.
        EventBus.getDefault().unregister(this);
        PrinterKit.unSubscribePrinterConnectStateListener(connectStateListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK reloads the print settings; other codes and cancelled
        // results are ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                reloadPrintConfig();
            }
        }
    }

    private int templateType;

    private void connectPrinter(BluetoothDevice bluetoothDevice){

        // Templates 1 and 2 are refused with a toast before the device is examined, even when the
        // device is null.
        switch (templateType){
            case 1:
            case 2:{
                AndroidUtil.showToastMessage(this, "该模板暂不支持此类型打印机", Toast.LENGTH_SHORT);
                return;
            }
        }
        if (bluetoothDevice != null) {
            // The device name selects the SDK family: PT, AM or YP1. A null device, or a name
            // matching none of them, does nothing.
            if (BusiUtil.isPTSDKPrint(bluetoothDevice.getName())) {
                // JCPrinter reopens only when it is not connected or is connected to another name.
                // printLabels then gets the connection state read right after openPrinter, so a
                // failed open passes false.
                if(!JCPrinter.isPrinterConnected() || !JCPrinter.getLPAPIInstance().getPrinterName().equals(bluetoothDevice.getName())){
                    JCPrinter.openPrinter(bluetoothDevice.getName());
                }
                printLabels(JCPrinter.isPrinterConnected(), bluetoothDevice);
            } else if (BusiUtil.isAMSDKPrint(bluetoothDevice.getName())) {
                // AM printers match by name. An existing PrinterKit connection to this name prints
                // at once; otherwise PrinterKit.connect starts and printLabels is not called here.
                if (PrinterInfo.isConnect() && PrinterInfo.getName().equals(bluetoothDevice.getName())) {
                    printLabels(true, bluetoothDevice);
                } else {
                    connectStatus = 1;
                    Toast.makeText(baseContext, "正在连接打印机...", Toast.LENGTH_SHORT).show();
                    PrinterKit.connect(bluetoothDevice.getName());
                }
            } else if (BusiUtil.isYP1Print(bluetoothDevice.getName())) {
                // YP1 printers match by address rather than name, otherwise following the same
                // pattern as the AM branch.
                if (ypsdk.getConnState() == MalibYpSdkApi.PrinterConState.Connected && ypsdk.getPrinterInfo().getAddress().equals(bluetoothDevice.getAddress())) {
                    printLabels(true, bluetoothDevice);
                } else {
                    connectStatus = 1;
                    Toast.makeText(baseContext, "正在连接打印机...", Toast.LENGTH_SHORT).show();
                    ypsdk.openPrinterByAddress(bluetoothDevice.getAddress());
                }
            }
        }
    }

    /**
     * The listener removed from PrinterKit in onDestroy.
     */
    private PrinterKit.OnPrinterConnectStateChangeListener connectStateListener;
}
