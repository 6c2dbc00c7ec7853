/*
 * Routes a print job for a chosen Bluetooth printer and, for some bills, prints a write-off
 * receipt from this activity itself. connectAndPrint picks one of three paths. It can hand the job
 * to another print activity through intent extras plus a sticky EventBus PrintEvent. It can first
 * ask the server for a rendered print image and start the image print activity from the response.
 * Or it connects through the SDK matching the device name and calls onConnectResult, which
 * remembers the device and starts printThread. printReceipt sends the receipt line by line to
 * printDataBusiness in a 32- or 48-column layout, ends the job and closes the activity.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;
import com.module.mprinter.PrinterInfo;
import com.module.mprinter.PrinterKit;
import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.labelprint.JCPrinter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements YPCallback so the YP label printer SDK can report back to this activity;
 * connectStatus is set to 2 whenever an asynchronous YP or PrinterKit connect is started here.
 */
public class BluetoothActivity extends BaseActivity implements YPCallback {
    /**
     * Static, so these device lists belong to the class and outlive any single activity instance.
     */
    protected static ArrayList<BluetoothDevice> bondedDevices;
    protected static ArrayList<BluetoothDevice> foundDevices;
    /**
     * Set in onConnectResult after a successful direct connect when connectMode is 0.
     */
    BluetoothDevice connectedDevice = null;
    boolean printing = false;
    /**
     * 0 means connect through the phone's own Bluetooth to the selected device; any other value
     * skips the Bluetooth-on check and uses connectedAddress and sleepTime instead of the selected
     * device.
     */
    private int connectMode = 0;
    // 保存已连接设备的蓝牙地址
    private String connectedAddress = "";
    // 保存已连接设备的蓝牙名称
    private String sleepTime = "";
    private BluetoothBusiness bluetoothBusiness = null;
    private PrintDataBusiness printDataBusiness = null;
    /**
     * Forwarded as the "SaleOrderType" extra; in printReceipt a value of 2 replaces the receipt
     * title with the online-order label.
     */
    private int copies = 1;
    /**
     * Bill header fields read by printReceipt; also posted as a sticky PrintEvent for the print
     * activities started below.
     */
    private JSONObject billData = null;
    /**
     * Numeric bill type; 1, 14 and 9 (only without IsModel), or 13 in any case, send the job to a
     * separate print activity instead of direct printing.
     */
    private int billType = 0;
    /**
     * Forwarded unchanged as the "FontSizeEnlarge" extra.
     */
    private String printMode = "0";
    /**
     * Set to 2 while an asynchronous printer connect is pending.
     */
    private int connectStatus = 0;


    /**
     * Checks are ordered: Bluetooth state first, then WidthType "110" regardless of billType, then
     * the bill-type route to a print activity, and finally direct connection through a printer SDK
     * chosen by device name.
     */
    private void connectAndPrint(final BluetoothDevice selectedDevice) {
        // connect to a selected device
        if (!bluetoothBusiness.isOpen() && connectMode == 0) {
            AndroidUtil.showToastMessage(this, "系统蓝牙已关闭，无法连接打印设备", Toast.LENGTH_LONG);
            return;
        }

        Intent intent = null;
        if ("110".equals(getIntent().getStringExtra("WidthType"))) {
            intent = new Intent(this, PrintImmediately110Activity.class);
            // The bill travels as a sticky event rather than an extra, so "PrintData" is left
            // empty and the started activity can still pick the event up after it registers.
            EventBus.getDefault().postSticky(new PrintEvent(billData));//发送粘性事件
            intent.putExtra("PrintData", "");
            intent.putExtra("Type", billType + "");
            intent.putExtra("ShareMiniUrl",  getIntent().getStringExtra("ShareMiniUrl"));
            intent.putExtra("ShopMiniUrl",  getIntent().getStringExtra("ShopMiniUrl"));
            intent.putExtra("PrintItemNames",  getIntent().getStringExtra("PrintItemNames"));
            intent.putExtra("IsModel",  getIntent().getStringExtra("IsModel"));
            intent.putExtra("PrintIP", selectedDevice.getAddress());
            intent.putExtra("DeviceName", selectedDevice.getName());
            startActivity(intent);
        } else if ((1 == billType || 14 == billType || 9 == billType)
                && !getIntent().hasExtra("IsModel") ||  13 == billType) {
            // A ready image URL from the caller goes straight to the image print activity; the
            // device extras are added further down.
            if (getIntent().hasExtra("PrintImageUrl")
                    && StringUtil.isStringNotEmpty(getIntent().getStringExtra("PrintImageUrl"))) {
                intent = new Intent(this, PrintImmediately110Activity.class);
                intent.putExtra("PrintImageUrl", getIntent().getStringExtra("PrintImageUrl"));
            } else if (getIntent().hasExtra("WidthType") && ("8".equals(getIntent().getStringExtra("WidthType"))
                    || "9".equals(getIntent().getStringExtra("WidthType")) || "10".equals(getIntent().getStringExtra("WidthType"))
                        || "11".equals(getIntent().getStringExtra("WidthType")) || "12".equals(getIntent().getStringExtra("WidthType"))
                        || "13".equals(getIntent().getStringExtra("WidthType")))) {
                try {
                    JSONObject req = new JSONObject();
                    req.put("BusiId", getIntent().getStringExtra("BusiId"));
                    req.put("BusiType", BusiUtil.getWebPrintBusiTypeByType(getIntent().getStringExtra("Type")));
                    req.put("TemplateCode", BusiUtil.getTemplateCodeByWidthType(getIntent().getStringExtra("WidthType")));
                    // The response arrives through the callback and onPrintImageLoaded moves the
                    // work onto the UI thread; if building the request throws, nothing is started
                    // and the method still returns below.
                    AsyncRequestUtil.getInstance().request(data -> onPrintImageLoaded(selectedDevice, data),
                            (err) -> onRequestFailed(err), req, "User//Print/GetPrintReportImage");
                } catch (Exception ex) {

                }
                // 打印图片由请求回调启动
                return;
            } else {
                // Generic print screen reached through an implicit action rather than a class
                // reference.
                intent = new Intent(WiseActions.PrintImmediatelyActivity_Action);
                // With bill data in hand it goes by sticky event; otherwise only the BusiId is
                // passed so the target screen can load the bill itself.
                if (billData != null) {
                    EventBus.getDefault().postSticky(new PrintEvent(billData));//发送粘性事件
                    intent.putExtra("PrintData", "");
                } else {
                    intent.putExtra("BusiId", BusiUtil.getValueFromIntent(getIntent(), "BusiId"));
                }

                if (getIntent().hasExtra("IsModel")) {
                    intent.putExtra("IsModel", true);
                }

                if (getIntent().hasExtra("PrintSize")) {
                    // Because hasExtra was checked, the default of 80 is only returned when the
                    // extra is stored under a non-int type.
                    intent.putExtra("PrintSize", getIntent().getIntExtra("PrintSize", 80));
                }
                intent.putExtra("IsMultiWarehouse",getIntent().getStringExtra("IsMultiWarehouse"));

                intent.putExtra("Type", billType + "");
                intent.putExtra("FontSizeEnlarge", printMode);

                // The A4 options, header and footer are forwarded only for A4 jobs.
                if (getIntent().hasExtra("A4")) {
                    intent.putExtra("A4", "1");
                    if (getIntent().hasExtra("A4RUS")) {
                        intent.putExtra("A4RUS", "1");
                    }
                    if (getIntent().hasExtra("ShowTax")) {
                        intent.putExtra("ShowTax", getIntent().getStringExtra("ShowTax"));
                    }
                    intent.putExtra("header", getIntent().getStringExtra("header"));
                    intent.putExtra("footer", getIntent().getStringExtra("footer"));
                }

                intent.putExtra("SaleOrderType", copies);
                if (getIntent().hasExtra("AccountType")) {
                    intent.putExtra("AccountType", getIntent().getStringExtra("AccountType"));
                }

                if (getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)) {
                    intent.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt, getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt));
                }
            }

            // Mode 0 addresses the printer just picked; other modes reuse the address and name
            // saved by the last successful connect.
            if (connectMode == 0) {
                intent.putExtra("PrintIP", selectedDevice.getAddress());
                intent.putExtra("DeviceName", selectedDevice.getName());
            } else {
                intent.putExtra("PrintIP", connectedAddress);
                intent.putExtra("DeviceName", sleepTime);
            }

            startActivity(intent);
        } else {
            // Direct printing from this activity: the SDK is chosen from the device name, and each
            // branch reports through onConnectResult, either now or after an asynchronous connect.
            if (connectMode == 0) {
                // The device is handed to printDataBusiness before any branch so the later sends
                // and the generic connect target it.
                printDataBusiness.setDevice(selectedDevice); // 设置要连接的设备
                String device_address = selectedDevice.getAddress();
                if (BusiUtil.isPTSDKPrint(selectedDevice.getName())) {
                    // 已经连接成功的打印机
                    if (JCPrinter.isPrinterConnected() && JCPrinter.getLPAPIInstance().getPrinterName().equals(selectedDevice.getName())) {

                    } else {
                        JCPrinter.openPrinter(selectedDevice.getName());
                    }
                    onConnectResult(JCPrinter.isPrinterConnected(), selectedDevice);
                } else if (BusiUtil.isYP1Print(selectedDevice.getName())) {
                    //已经连接成功的打印机
                    if (ypsdk.getConnState() == MalibYpSdkApi.PrinterConState.Connected && ypsdk.getPrinterInfo().getAddress().equals(selectedDevice.getAddress())) {
                        onConnectResult(true, selectedDevice);
                    } else {
                        Toast.makeText(baseContext, "正在连接打印机...", Toast.LENGTH_SHORT).show();
                        connectStatus = 2;
                        ypsdk.openPrinterByAddress(selectedDevice.getAddress());
                    }
                } else if (BusiUtil.isAMSDKPrint(selectedDevice.getName())) {
                    // PrinterKit printers are matched by name; a new connect is asynchronous like
                    // the YP case.
                    if (PrinterInfo.isConnect() && PrinterInfo.getName().equals(selectedDevice.getName())) {
                        onConnectResult(true, selectedDevice);
                    } else {
                        connectStatus = 2;
                        Toast.makeText(baseContext, "正在连接打印机...", Toast.LENGTH_SHORT).show();
                        PrinterKit.connect(selectedDevice.getName());
                    }
                } else {
                    // Other printers connect synchronously by MAC address and the boolean result
                    // goes straight to onConnectResult.
                    onConnectResult(printDataBusiness.connect(device_address), selectedDevice);
                }
            } else {
                // In non-zero modes no connection is opened here and the job proceeds as if
                // connected.
                onConnectResult(true, selectedDevice);
            }
        }
    }

    /**
     * Reads Data.PrintImageUrl from the response; a missing key throws JSONException before
     * anything is started.
     */
    private void onPrintImageLoaded(BluetoothDevice selectedDevice, JSONObject data) throws JSONException {
        String printImageUrl = data.getJSONObject("Data").getString("PrintImageUrl");
        // The network callback is not assumed to be on the UI thread, so starting the activity is
        // posted there.
        runOnUiThread(() -> startImagePrint(printImageUrl, selectedDevice));
    }

    /**
     * Same extras as the WidthType "110" path plus the fetched image URL and the original
     * WidthType, always addressed to the selected device.
     */
    private void startImagePrint(String printImageUrl, BluetoothDevice selectedDevice) {
        Intent intent = new Intent(this, PrintImmediately110Activity.class);
        EventBus.getDefault().postSticky(new PrintEvent(billData));//发送粘性事件
        intent.putExtra("PrintData", "");
        intent.putExtra("Type", billType + "");
        intent.putExtra("PrintImageUrl", printImageUrl);
        intent.putExtra("WidthType", getIntent().getStringExtra("WidthType"));
        intent.putExtra("PrintIP", selectedDevice.getAddress());
        intent.putExtra("DeviceName", selectedDevice.getName());
        startActivity(intent);
    }

    /**
     * On success, mode 0 first records the device for later routing and shows a spinner for SDK or
     * image prints; both modes then start printThread. On failure only an alert is shown.
     */
    private void onConnectResult(boolean connected, BluetoothDevice selectedDevice) {
        if (connected) {
            if (connectMode == 0) {
                connectedDevice = selectedDevice;
                connectedAddress = connectedDevice.getAddress();
                // sleepTime takes the device name, which later feeds BusiUtil.sleep and the
                // "DeviceName" extra in non-zero modes.
                sleepTime = connectedDevice.getName();
                // The loading overlay is shown only for the SDK printers and image prints.
                if (BusiUtil.isPTSDKPrint(selectedDevice.getName()) || BusiUtil.isAMSDKPrint(selectedDevice.getName())
                        || BusiUtil.isYP1Print(selectedDevice.getName())
                        || StringUtil.isStringNotEmpty(getIntent().getStringExtra("PrintImageUrl"))) {
                    findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.sync_round);
                    LinearInterpolator lin = new LinearInterpolator();
                    animation.setInterpolator(lin);
                    findViewById(R.id.iv_loading).startAnimation(animation);
                }
                AndroidUtil.showToastMessage(this, "设备连接成功，开始打印！", Toast.LENGTH_LONG);
                // A Thread object can be started only once, so this runs at most once per
                // printThread instance.
                printThread.start();
            }else {
                printThread.start();
            }
        } else {
            // Failure message suggests waiting if the printer is busy, or restarting it otherwise.
            alert("设备连接失败！\n1.若打印设备被占用，请稍候再试\n2.若打印设备未占用，请重启打印设备");
        }
    }

    /**
     * Started by onConnectResult once a connection is reported.
     */
    Thread printThread;

    /**
     * iPrinterType 58 selects a 32-column layout and 80 or 808 a 48-column one; any other value
     * skips the body but still sends the trailing feed and end commands.
     */
    private void printReceipt(int iPrinterType) {
        String clientName = BusiUtil.getValue(billData, "ClientName");
        String supplyerName = BusiUtil.getValue(billData, "SupplierName");
        String busiNo = BusiUtil.getValue(billData, "BusiNo");
        String busiType = BusiUtil.getValue(billData, "BusiType");
        String busiTypeStr = BusiUtil.getValue(billData, "BusiTypeStr");
        String busiDate = BusiUtil.getValue(billData, "BusiDate");
        String operateUserName = BusiUtil.getValue(billData, "OperateUserName");
        String header = BusiUtil.getValue(billData, "Header");

        String busiName = BusiUtil.getValue(billData, "BusiName");
        // copies == 2 replaces the bill's own title with the online-order label.
        if(copies == 2){
            busiName = "线上订单";
        }
        String footer = BusiUtil.getValue(billData, "Footer");

        String woTotalAmt = BusiUtil.getValue(billData, "WoTotalAmt");
        String branchName = BusiUtil.getValue(billData, "BranchName");

        //标题
        String busiType1 = "";
        String busiType2 = "";
        String busiType3 = "";
        if ("1".equals(busiType)) {
            busiType1 = "应收单据";
            busiType2 = "预收单据";
            busiType3 = "原单收款";
        } else if ("2".equals(busiType)) {
            busiType1 = "应付单据";
            busiType2 = "预付单据";
            busiType3 = "原单付款";
        } else {
            busiType1 = "应付单据";
            busiType2 = "应收单据";
            busiType3 = "原单欠款";
        }
        if (iPrinterType == 58) {
            if (StringUtil.isStringNotEmpty(header)) {
                String[] headers = header.split("\n");
                for(String str:headers){
                    // Multi-line headers are split on newlines and each line is centred across 32
                    // columns.
                    printDataBusiness.send(formatPrintStrToCenter(str, 32, false) + "\n");
                }
            }

            printDataBusiness.send(formatPrintStrToCenter(busiName, 32, false) + "\n");

            printDataBusiness.send(formatRepeatedPrintStr("=", 31));

            printDataBusiness.send(busiTypeStr + "\n");

            // The branch name line appears only when BusiUtil.getProductType() returns 2.
            if(2 == BusiUtil.getProductType()){
                printDataBusiness.send(branchName + "\n");
            }

            if (StringUtil.isStringNotEmpty(clientName)) {
                printDataBusiness.send(clientName + "\n");
            }

            if (StringUtil.isStringNotEmpty(supplyerName)) {
                printDataBusiness.send(supplyerName + "\n");
            }

            printDataBusiness.send(busiNo + "\n");

            // Lines go out in small groups with BusiUtil.sleep(sleepTime) between them.
            BusiUtil.sleep(sleepTime);
            printDataBusiness.send(formatPrintStr(operateUserName, 16) + "\n");

            printDataBusiness.send(busiDate + "\n");

            printDataBusiness.send(formatRepeatedPrintStr("-", 32));

            BusiUtil.sleep(sleepTime);

            //预收单据/预付单据
            printDataBusiness.send(busiType2 + "\n");
            // Column widths 6, 8 and 8 are passed to formatPrintStr for number, type and original
            // amount; the write-off amount follows unpadded.
            printDataBusiness.send(formatPrintStr("单号", 6) + formatPrintStr("业务", 8) + formatPrintStr(busiType3 + " ", 8) + "本次核销 \n");

            List<Map<String, Object>> listDataList;
            List<Map<String, Object>> listDataListTwo;
            // The write-off rows come from the static lists of whichever preview activity opened
            // this one, chosen by the IsModel extra.
            if (getIntent().hasExtra("IsModel")) {
                listDataList = PrintPreviewModelActivity.listData;
                listDataListTwo = PrintPreviewModelActivity.listDataTwo;
            } else {
                listDataList = PrintPreviewActivity.listData;
                listDataListTwo = PrintPreviewActivity.listDataTwo;
            }

            // A null list prints no rows; each map must hold non-null busino, busitypestr, woamt
            // and thiswoamt, since toString is called on all four.
            if (listDataList != null) {
                for (int i = 0; i < listDataList.size(); i++) {
                    Map<String, Object> item = listDataList.get(i);
                    String BusiNo = item.get("busino").toString();
                    String BusiTypeStr = item.get("busitypestr").toString();
                    String WoAmt = item.get("woamt").toString();
                    String ThisWoAmt = item.get("thiswoamt").toString();

                    // The bill number gets its own line, and the row below leaves the 6-column
                    // number slot blank.
                    if (StringUtil.isStringNotEmpty(BusiNo)) {
                        printDataBusiness.send(BusiNo + "\n");
                    }
                    printDataBusiness.send(formatPrintStr("", 6) + formatPrintStr(BusiTypeStr, 8) + formatPrintStr(WoAmt, 8) + ThisWoAmt + "\n");

                    BusiUtil.sleep(sleepTime);
                }
            }
            printDataBusiness.send(formatRepeatedPrintStr("-", 32));

            // The total row pads 23 columns after the label; the same WoTotalAmt is printed under
            // both sections.
            printDataBusiness.send("合计" + formatPrintStr("", 23) + woTotalAmt + "\n");

            printDataBusiness.send(formatRepeatedPrintStr("-", 32));
            BusiUtil.sleep(sleepTime);

            //应收单据/应付单据
            printDataBusiness.send(busiType1 + "\n");
            // Unlike the first section, this header always says original debt whatever busiType
            // is.
            printDataBusiness.send(formatPrintStr("单号", 6) +formatPrintStr("业务 ", 8) + formatPrintStr("原单欠款" + " ", 8) + "本次核销\n");

            if (listDataListTwo != null) {
                for (int i = 0; i < listDataListTwo.size(); i++) {
                    Map<String, Object> item = listDataListTwo.get(i);
                    String BusiNo = item.get("busino").toString();
                    String BusiTypeStr = item.get("busitypestr").toString();
                    String WoAmt = item.get("woamt").toString();
                    String ThisWoAmt = item.get("thiswoamt").toString();

                    if (StringUtil.isStringNotEmpty(BusiNo)) {
                        printDataBusiness.send(BusiNo + "\n");
                    }
                    printDataBusiness.send(formatPrintStr("", 6) + formatPrintStr(BusiTypeStr, 8) + formatPrintStr(WoAmt, 8) + ThisWoAmt + "\n");
                    BusiUtil.sleep(sleepTime);
                }
            }
            printDataBusiness.send(formatRepeatedPrintStr("-", 32));
            printDataBusiness.send("合计" + formatPrintStr("", 23) + woTotalAmt + "\n");

            Date date = new Date();//获得系统时间.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//yyyy-MM-dd HH:mm:ss
            String nowTime = sdf.format(date);

            // The print-time label comes from PrintUtil.getPrintKey, keyed by printer type and
            // bill type.
            printDataBusiness.send(PrintUtil.getPrintKey("打印时间", iPrinterType + "", billType + "") + ": " + nowTime + "\n");

            printDataBusiness.send(" \n");

            BusiUtil.sleep(sleepTime);

            // Footer lines are split and centred the same way as the header.
            if (StringUtil.isStringNotEmpty(footer)) {
                String[] footerArr = footer.split("\n");

                for(String str:footerArr){
                    printDataBusiness.send(formatPrintStrToCenter(str, 32, false) + "\n");
                }
            }
        } else if (iPrinterType == 80 || iPrinterType == 808) {
            if (StringUtil.isStringNotEmpty(header)) {
                String[] headers = header.split("\n");
                for(String str:headers){
                    printDataBusiness.send(formatPrintStrToCenter(str, 48, false) + "\n");
                }
            }

            printDataBusiness.send(formatPrintStrToCenter(busiName, 48, false) + "\n");

            printDataBusiness.send(formatRepeatedPrintStr("=", 48));

            printDataBusiness.send(busiTypeStr + "\n");

            if(2 == BusiUtil.getProductType()){
                printDataBusiness.send(branchName + "\n");
            }

            if (StringUtil.isStringNotEmpty(clientName)) {
                printDataBusiness.send(clientName + "\n");
            }

            if (StringUtil.isStringNotEmpty(supplyerName)) {
                printDataBusiness.send(supplyerName + "\n");
            }

            printDataBusiness.send(busiNo + "\n");

            BusiUtil.sleep(sleepTime);
            // At this width operator and date share one line, the operator padded to 25 columns.
            printDataBusiness.send(formatPrintStr(operateUserName, 25) + busiDate + "\n");

            printDataBusiness.send(formatRepeatedPrintStr("-", 48));

            BusiUtil.sleep(sleepTime);

            //预收单据/预付单据
            printDataBusiness.send(busiType2 + "\n");
            printDataBusiness.send(formatPrintStr("单号 ", 12) + formatPrintStr("业务 ", 12) + formatPrintStr(busiType3 + " ", 12) + "本次核销 \n");

            List<Map<String, Object>> listDataList;
            List<Map<String, Object>> listDataListTwo;
            if (getIntent().hasExtra("IsModel")) {
                listDataList = PrintPreviewModelActivity.listData;
                listDataListTwo = PrintPreviewModelActivity.listDataTwo;
            } else {
                listDataList = PrintPreviewActivity.listData;
                listDataListTwo = PrintPreviewActivity.listDataTwo;
            }

            if (listDataList != null) {
                for (int i = 0; i < listDataList.size(); i++) {
                    Map<String, Object> item = listDataList.get(i);
                    String BusiNo = item.get("busino").toString();
                    String BusiTypeStr = item.get("busitypestr").toString();
                    String WoAmt = item.get("woamt").toString();
                    String ThisWoAmt = item.get("thiswoamt").toString();

                    if (StringUtil.isStringNotEmpty(BusiNo)) {
                        printDataBusiness.send(BusiNo + "\n");
                    }

                    printDataBusiness.send(formatPrintStr(" ", 12) + formatPrintStr(BusiTypeStr, 12) + formatPrintStr(WoAmt, 12) + ThisWoAmt + "\n");

                    BusiUtil.sleep(sleepTime);
                }
            }

            printDataBusiness.send(formatRepeatedPrintStr("-", 48));

            // The total row pads 35 columns after the label instead of 23.
            printDataBusiness.send("合计" + formatPrintStr("", 35) + woTotalAmt + "\n");

            printDataBusiness.send(" \n");

            printDataBusiness.send(formatRepeatedPrintStr("-", 48));
            BusiUtil.sleep(sleepTime);

            //应收单据/应付单据
            printDataBusiness.send(busiType1 + "\n");
            printDataBusiness.send(formatPrintStr("单号 ", 12) + formatPrintStr("业务 ", 12) + formatPrintStr("原单欠款" + " ", 12) + "本次核销 \n");

            if (listDataListTwo != null) {
                for (int i = 0; i < listDataListTwo.size(); i++) {
                    Map<String, Object> item = listDataListTwo.get(i);
                    String BusiNo = item.get("busino").toString();
                    String BusiTypeStr = item.get("busitypestr").toString();
                    String WoAmt = item.get("woamt").toString();
                    String ThisWoAmt = item.get("thiswoamt").toString();

                    if (StringUtil.isStringNotEmpty(BusiNo)) {
                        printDataBusiness.send(BusiNo + "\n");
                    }
                    printDataBusiness.send(formatPrintStr(" ", 12) + formatPrintStr(BusiTypeStr, 12) + formatPrintStr(WoAmt, 12) + ThisWoAmt + "\n");
                    BusiUtil.sleep(sleepTime);
                }
            }

            printDataBusiness.send(formatRepeatedPrintStr("-", 48));

            printDataBusiness.send("合计" + formatPrintStr("", 35) + woTotalAmt + "\n");
            printDataBusiness.send(" \n");

            Date date = new Date();//获得系统时间.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//yyyy-MM-dd HH:mm:ss
            String nowTime = sdf.format(date);

            printDataBusiness.send(PrintUtil.getPrintKey("打印时间", iPrinterType + "", billType + "") + ": " + nowTime + "\n");

            printDataBusiness.send(" \n");

            BusiUtil.sleep(sleepTime);

            if (StringUtil.isStringNotEmpty(footer)) {
                String[] footerArr = footer.split("\n");

                for(String str:footerArr){
                    printDataBusiness.send(formatPrintStrToCenter(str, 48, false) + "\n");
                }
            }
        }

        // Three blank lines feed the paper past the cutter before the end command.
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");

        // The end sequence depends on the printer type.
        printDataBusiness.sendPrintEnd(iPrinterType);
        BusiUtil.sleep(sleepTime);

        // A final blank line plus entry 20 of PrintDataBusiness.BYTE_COMMANDS; any exception here
        // is ignored so finish still runs.
        try {
            printDataBusiness.send(" \n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception ex) {
        }

        // Closes this activity once the receipt has been sent.
        finish();
    }

}
