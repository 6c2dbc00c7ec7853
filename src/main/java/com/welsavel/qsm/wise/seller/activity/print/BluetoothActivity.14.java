/*
 * Drives Bluetooth label printing from an activity: it connects to a chosen printer through an SPP
 * printer SDK, pairs the device when it is unbonded, and then hands the label models to
 * LabelPrintService, which prints in the background. Results come back over EventBus: the
 * service's finish event closes the activity, and finishing posts a sticky event of its own. A
 * second label-printer SDK reports connection changes through the YPCallback methods, and
 * connectStatus chooses what follows a successful connect. Further helpers render rich text into a
 * bitmap job for another printer SDK, and lay out A4 label columns through PrintDataBusiness.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dothantech.lpapi.IAtBitmap;
import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.telrovex.sdk.PrinterInstance;
import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.service.LabelPrintService;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.event.BaseEvent;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙打印
 */
public class BluetoothActivity extends BaseActivity implements YPCallback {

    /**
     * Static, so the found and bonded device lists are shared by every instance of this activity.
     */
    protected static ArrayList<BluetoothDevice> foundDevices;
    protected static ArrayList<BluetoothDevice> bondedDevices;
    /**
     * Public static flag that the SPP connect and disconnect callbacks set, so other code can read
     * the link state.
     */
    public static boolean isConnected;

    private static int layoutHeightUnit;

    private ArrayList<Boolean> checkedStates;
    private Context context;

    private PrinterInstance printerInstance;

    SaleAndStorageBusiness saleAndStorageBusiness = null;
    ProgressDialog progressDialog = null;

    boolean printing = false;
    /**
     * 打印纸张宽度
     */
    int paperWidth = 58;

    private String deviceAddress = "";

    private BluetoothDevice device = null;

    private LinearLayout containerLayout = null;

    private PrintDataBusiness printDataBusiness = null;

    private ArrayList<LabelPrintModel> labelModels = new ArrayList<>();

    private JSONObject billData = null;

    /**
     * 保存连接打印机过程提示框对象
     */
    private ProgressDialog connectDialog = null;

    private String activityTag = "";
    /**
     * Pending action after the YP connection succeeds: 1 prints labels, 2 reports the connect
     * result, and 0 means nothing is pending.
     */
    private int connectStatus = 0;

    Thread printThread;

    /**
     * 蓝牙绑定状态广播
     */
    private BroadcastReceiver bondReceiver;
    /**
     * 连接打印机地址
     */
    private IDzPrinter.PrinterAddress printerAddress;

    LPAPI.Callback printerCallback;

    private String bluetoothAddress;

    /**
     * 连接打印机
     */
    private void connectPrinter() {
        // Needs connectDialog and device to be set before the call; the dialog stays open until
        // the SPP connect callback or the already-connected branch dismisses it.
        connectDialog.show();
        // The SDK instance and its callbacks are created only once, so calling connectPrinter
        // again reuses the same listener.
        if (printerInstance == null) {
            printerInstance = PrinterInstance.getPrinterInstance(this);
            PrinterInstance.setPutySppCallbacksImp(new PrinterInstance.PutySppCallbacksImp() {

                @Override
                public void sppConnected(BluetoothDevice device) {
                    LogUtil.d("BluetoothActivity", "连接成功");
                    // The SDK can report the connection off the main thread, so dialog and service
                    // work is moved to the UI thread.
                    runOnUiThread(() -> handleConnected(device));
                }

                private void handleConnected(BluetoothDevice device) {
                    BluetoothActivity.isConnected = true;
                    connectDialog.dismiss();
                    // Starts printing only when the connected device is the one whose address was
                    // saved before connect, so a connection to some other device does not start a
                    // print job.
                    if (StringUtil.isStringNotEmpty(bluetoothAddress) && bluetoothAddress.equals(device.getAddress())) {
                        startLabelPrintService();
                    }
                }
                private static void handleDisconnected() {
                    BluetoothActivity.isConnected = false;
                }
                @Override
                public void sppDisconnected(BluetoothDevice device) {
                    runOnUiThread(() -> handleDisconnected());
                }
            });
        }
        // If the SDK link is already up, printing starts at once and no new connect is made;
        // bluetoothAddress is then left unchanged.
        if (PrinterInstance.getConnectDevice().isConnected()) {
            isConnected = true;
            connectDialog.dismiss();
            startLabelPrintService();
        } else {
            // The address is saved before connect so that handleConnected can match it when the
            // callback arrives.
            bluetoothAddress = device.getAddress();
            PrinterInstance.getConnectDevice().connect(device.getAddress());
        }
        // Pairing runs after the connect request; bondReceiver is registered first so the
        // bond-state broadcast from createBond is not missed.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            IntentFilter intent = new IntentFilter();
            intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED); // 绑定状态
            LogUtil.d("BluetoothActivity", "mDevice未绑定");
            this.context.registerReceiver(bondReceiver, intent);
            boolean createBond = false;
            try {
                // createBond is called through reflection; if any reflective step throws,
                // createBond stays false and only the log records the failure.
                Method creMethod = BluetoothDevice.class.getMethod("createBond");
                createBond = (Boolean) creMethod.invoke(device);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            LogUtil.i("BluetoothActivity", "createBond is success? : " + createBond);
        }

    }
    @Subscribe
    public void eventBusCallBack(BaseEvent event) {
        // Both branches accept only events tagged LabelPrintService: print_finish closes this
        // screen, while print_error only shows a toast and leaves it open.
        if (event.getTag().equals("LabelPrintService") && event.getAction().equals("print_finish")) {
            finish();
        } else if (event.getTag().equals("LabelPrintService") && event.getAction().equals("print_error")) {
            AndroidUtil.showToast("打印异常");
        }
    }

    private void startLabelPrintService() {
        Intent intent = new Intent();
        intent.setAction(WiseActions.Bluetooth_LabelPrint);
        intent.setClass(this, LabelPrintService.class);
        Bundle bundle = new Bundle();
        // The label models travel inside a Bundle as a Serializable list, so LabelPrintModel has
        // to stay serializable.
        bundle.putSerializable("printModelArrayList", labelModels);

        intent.putExtra("barcodeStr", deviceAddress);
        // The checked field states are added only for the preview caller and only when they exist;
        // for every other caller the service gets the models alone.
        if ("LabelPrintPreviewActivityTag".equals(activityTag)) {
            if (checkedStates != null) {
                bundle.putSerializable("labelPrintField", checkedStates);
                intent.putExtra("LabelPrintPreviewActivityTag", "LabelPrintPreviewActivityTag");
            }
        }

        intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
        // 适配8.0以上
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

    }

    @Override
    public void finish() {
        // Posted as sticky so that a subscriber registered after this activity closes still
        // receives the finish notice.
        EventBus.getDefault().postSticky(new BaseEvent("BluetoothActivity", "finish"));
        super.finish();
    }

    /**
     * 打印连接成功后保存打印机地址
     * @param address 打印机地址
     */
    private void setPrinterAddress(IDzPrinter.PrinterAddress address) {
        // Stores the address of the connected printer; nothing else in this method changes state.
        this.printerAddress = address;
        String info = IDzPrinter.Factory.getInstance().getPrinterInfo().deviceName + "\n";
        info += IDzPrinter.Factory.getInstance().getPrinterInfo().deviceAddress;

    }

    public void doPrintDemo(ArrayList<Boolean> labelTypeStates, PrinterInstance printerInstance) {
        String title = "";
        // Any list that is not exactly four entries long takes this branch; title is still empty
        // here, so the checks on it below all fail.
        if (labelTypeStates == null || labelTypeStates.size() != 4) {
            LogUtil.d("BluetoothActivity", " 第一行需要打印，此时判断是否打印零售价,第一行打印的内容：" + title);
            // Index 3 is read only when the list has more than three entries; with exactly four
            // the outer branch is not taken, so this needs five or more. For example, five entries
            // with index 3 true print the two price strings, while a null list prints the single
            // first-line text.
            if (labelTypeStates != null && labelTypeStates.size() > 3 && labelTypeStates.get(3)) {//是否打印零售价

                LogUtil.i("BluetoothActivity", " 零售价也要打印打印的零售价：$ 10.00/箱");
                String[] varietyGoods = title.contains("原木箱装") && title.contains("250ml") && title.contains("雪花勇闯天涯啤酒") ? new String[]{"雪花勇闯天涯啤酒/原木箱装", " /250ml", " $ 10.00/箱"} : new String[]{"", "$ 10.00/箱"};
                // 依次打印，任一项失败即停止
                boolean printed = true;
                // Each string is printed as its own job; the first failed print stops the loop and
                // reports failure once.
                for (String text : varietyGoods) {
                    if (!printRichText(text, getPrintParam(1, 0))) {
                        printed = false;
                        break;
                    }
                }
                if (printed) {
                    onPrintStart();
                } else {
                    onPrintFailed();
                }
            } else {
                if (printRichText("firstLine", getPrintParam(1, 0))) {
                    onPrintStart();
                } else {
                    onPrintFailed();
                }
                LogUtil.d("BluetoothActivity", " 零售价不打印");
            }

        } else {
            // Indices 0 to 2 pick which of the fixed name, packaging and size parts make up the
            // title.
            if (labelTypeStates.get(0)) {
                if (labelTypeStates.get(1)) {
                    title = "雪花勇闯天涯啤酒" + "/原木箱装";
                    if (labelTypeStates.get(2)) {
                        title += "  /250ml";
                    }
                } else {
                    if (labelTypeStates.get(2)) {
                        title = "雪花勇闯天涯啤酒" + "/250ml";
                    }
                }
            } else {
                if (labelTypeStates.get(1)) {
                    if (labelTypeStates.get(2)) {
                        title = "原木箱装" + "/250ml";
                    }
                } else {
                    if (labelTypeStates.get(2)) {
                        title = "";
                    }
                }
            }
            // Returns without printing or reporting anything when the printer is not connected.
            if (!isPrinterConnected()) {
                return;
            }
            LogUtil.d("BluetoothActivity", " //第一行都不打印，此时判断是否打印零售价");
            // Index 3 decides whether the price line is printed; when it is false nothing is
            // printed and neither start nor failure is reported.
            if (labelTypeStates.get(3)) {
                LogUtil.i("BluetoothActivity", " //第一行都不打印，但零售价需要打印");
                if (printRichText(" $ 10.00/箱", getPrintParam(1, 0))) {
                    onPrintStart();
                } else {
                    onPrintFailed();
                }
            } else {
                LogUtil.d("BluetoothActivity", " //第一行都不打印，零售价也不打印");
            }
        }
    }

    /**
     * 执行打印逻辑
     */
    private boolean printRichText(String text, Bundle bundle) {
        final IAtBitmap image = IAtBitmap.Factory.createInstance();
        // Opens a fixed-size drawing job; the text is drawn into it, the job is closed, and the
        // finished bitmap is sent with the given print parameters.
        image.startJob(4800, 5000);
        image.drawRichText(text, 400, 500, 4 * 1000, 4 * 1000, 400, 0);
        image.endJob();
        // Returns the printer SDK's result, so false means the print request was not accepted.
        return IDzPrinter.Factory.getInstance().print(image, bundle);
    }

    /**
     * A4标签打印
     */
    public void printA4Lab(List<String> list) {
        List<Integer> lineList = new ArrayList<Integer>(); // 需要打印内容一共需要几行，每列宽度
        List<Integer> positionList = new ArrayList<Integer>(); // 每列打印位置
        List<String> printStrList = new ArrayList<String>(); // 每列要打印内容
        // The list must not be empty, since a size of zero makes this division throw
        // ArithmeticException. With four columns each column gets 104 / 4 - 2 = 24 bytes per row.
        int widhtHead = 104 / list.size() - 2; // 设置每行中每个内容最大长度,长度为字节
        try {
            for (int m = 0; m < list.size(); m++) {
                // Rows needed for each column is its GBK byte length divided by the width, rounded
                // up: 50 bytes at width 24 gives 50 / 24 + 1 = 3 rows.
                lineList.add(
                        list.get(m).getBytes("GBK").length % widhtHead > 0 ?
                                list.get(m).getBytes("GBK").length / widhtHead + 1
                                : list.get(m).getBytes("GBK").length / widhtHead
                );
                positionList.add(0);
                printStrList.add("");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The row count comes from the tallest column; columns that are already used up print an
        // empty cell, so every row keeps the same layout.
        for (int i = 1; i <= Collections.max(lineList); i++) { // 需要n-max 行
            printDataBusiness.printTab();// 输出起始位
            for (int j = 0; j < list.size(); j++) { // 每行的内容
                // After an encoding failure lineList may be shorter than list, and these lookups
                // would then go out of range.
                if (lineList.get(j) < i) { // 如果需要的行数小应打印的行数，就不打印
                    printStrList.set(j, "");
                } else {
                    /* 需要打印的内容 */
                    printStrList.set(j, StringUtil.subString(list.get(j), positionList.get(j),
                            positionList.get(j) + StringUtil.printLenth(StringUtil.subString(list.get(j), positionList.get(j),
                                    positionList.get(j) + widhtHead), widhtHead)));
                    /* 打印位置右移：已打印的+本次打印的 */
                    positionList.set(j, positionList.get(j) + StringUtil.printLenth(StringUtil.subString(list.get(j), positionList
                            .get(j), positionList.get(j) + widhtHead), widhtHead));
                }
                // Each cell is formatted to the column width plus a two-column gap and sent with
                // the same command bytes, so the columns stay aligned.
                printDataBusiness.send(
                        StringUtil.formatPrintStr(printStrList.get(j), widhtHead) +
                                StringUtil.formatPrintStr(" ", 2),
                        PrintDataBusiness.BYTE_COMMANDS[17]
                );
            }
            // 每打印一行数据数据就需要换行
            printDataBusiness.send("\n");
        }
    }

    /**
     * Sticky delivery hands over a bill posted before this activity registered, and POSTING runs
     * the handler on the poster's thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void receivePrintData(PrintEvent printEvent) {
        this.billData = printEvent.getBillDetail();
    }


/*    通讯接口*/

    //读蓝牙状态回复
    @Override
    public void onPrinterBTState(MalibYpSdkApi.BTState state, com.ralvivo.labelprinter.sdk.PrinterInfo printer) {
    }

    //连接打印机回复
    @Override
    public void onPrinterConState(MalibYpSdkApi.PrinterConState state, com.ralvivo.labelprinter.sdk.PrinterInfo printer) {
        if (state == MalibYpSdkApi.PrinterConState.Connected) {
            LogUtil.d("BluetoothActivity", "YP-1打印机链接成功，执行打印任务");
            // connectStatus is reset before the follow-up runs, so a repeated Connected callback
            // does not print or report twice.
            if (0 != connectStatus) {
                if (1 == connectStatus) {
                    connectStatus = 0;
                    printLabels(true, device);
                } else if (2 == connectStatus) {
                    connectStatus = 0;
                    onConnectResult(true, device);
                }
            }
        } else if (state == MalibYpSdkApi.PrinterConState.Failed) {
            // On failure connectStatus is left unchanged, so a later successful connect still runs
            // the pending action.
            Toast.makeText(baseContext, "打印机连接失败，请重试", Toast.LENGTH_SHORT).show();
        } else if (state == MalibYpSdkApi.PrinterConState.Disconnected) {

        } else if (state == MalibYpSdkApi.PrinterConState.Connecting) {
            Toast.makeText(baseContext, "正在连接打印机...", Toast.LENGTH_SHORT).show();
        } else if (state == MalibYpSdkApi.PrinterConState.Linster) {

        } else if (state == MalibYpSdkApi.PrinterConState.None) {

        }
    }

    //读系统状态回复
    @Override
    public void onPrinterState(MalibYpSdkApi.PrinterState state) {
    }

    //附加字段
    private static void addJsonField(JSONObject json) throws JSONException {

    }

    //详单字段
    private static void fillJsonDetail(JSONObject json) throws JSONException {

    }

    private void resetState() {

    }

    private void releaseResources() {

    }
}
