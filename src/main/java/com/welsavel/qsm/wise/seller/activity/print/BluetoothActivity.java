/*
 * This activity runs Bluetooth and label printing. A discovery receiver hands each newly found,
 * not yet bonded device to addUnbondDevices, and a handler polls the bond state after a pairing
 * request. Callbacks from the LPAPI and PrinterKit SDKs move connection and print-progress events
 * onto the main thread. A background thread, runPrintTask, picks a print route from the launching
 * intent: an image URL, a server-rendered report image, or a text receipt chosen by billType.
 * Static helpers draw text-and-barcode labels with IAtBitmap and send them to the shared
 * IDzPrinter instance.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dothantech.lpapi.IAtBitmap;
import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.module.mprinter.PrinterKit;
import com.telrovex.sdk.PrinterInstance;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device lists and several flags are static, so every instance of this activity shares them
 * and they outlive a single screen.
 */
public class BluetoothActivity extends BaseActivity implements YPCallback {

    // 处理蓝牙配对结果：配对中继续轮询，配对成功后把设备移入已配对列表
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // This depends on bluetoothDevice and selectedIndex already pointing at the device
            // being paired; a null device or a stale index throws and is swallowed by the catch
            // below.
            try {
                // Only message code 1 is handled, and only while the static bondCheckEnabled flag
                // is true.
                if (1 == message.what && bondCheckEnabled) {
                    switch (bluetoothDevice.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            AndroidUtil.showToastMessage(BluetoothActivity.this, "配对失败！", Toast.LENGTH_LONG);
                            progressDialog.dismiss();
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            // While pairing is still in progress, the same message is re-posted
                            // every 50 ms and the method returns early, so the progress dialog
                            // stays up until pairing reaches a final state.
                            mHandler.sendEmptyMessageDelayed(1, 50L);
                            return;
                        case BluetoothDevice.BOND_BONDED:
                            AndroidUtil.showToastMessage(BluetoothActivity.this, "配对成功！", Toast.LENGTH_LONG);
                            // The device is moved by index, so foundDevices must not have been
                            // reordered since the user picked selectedIndex; add happens before
                            // remove so the same element is read before it is dropped.
                            bondedDevices.add(foundDevices.get(selectedIndex));
                            foundDevices.remove(selectedIndex);
                            refreshBondedList();
                            refreshDeviceList();
                            progressDialog.dismiss();
                            return;
                        default:
                            break;
                    }
                    // Reached only after BOND_NONE or an unlisted state, because the bonding and
                    // bonded cases return first.
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // Any runtime failure, such as a null device or an index out of range, is printed
                // here and never reaches the caller.
                e.printStackTrace();
            }
        }
    };
    protected static ArrayList<BluetoothDevice> foundDevices;
    public static BluetoothDevice LasePrinterForLabel;
    protected static ArrayList<BluetoothDevice> bondedDevices;
    protected static ArrayList<String> deviceNames;
    private static int baseUnit = 10;
    /**
     * These are computed once when the class loads (75 × 10 = 750 and 90 × 10 = 900), so a later
     * change to baseUnit does not change them.
     */
    private static final int layoutWidthUnit = baseUnit * 75;
    private static final int layoutHeightUnit = baseUnit * 90;
    private final Handler uiHandler = new Handler();
    private static boolean bondCheckEnabled = true;
    public static boolean isConnected;
    public static boolean isSelectDevice;
    private Context context;
    public static String demoBarcode;
    public static int barcodeWidth;
    private PrinterInstance printerInstance;
    public static String defaultDeviceIp = "";
    private boolean isPrinting;
    private ArrayList<Boolean> checkedStates;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    ProgressDialog progressDialog = null;
    int selectedIndex = -1;
    BluetoothDevice bluetoothDevice = null;
    BluetoothDevice connectedDevice = null;
    boolean printing = false;
    /**
     * This is a millimetre-style receipt width (58), unlike the small label codes 3–7 that
     * printText1DBarcode accepts.
     */
    int paperWidth = 58;
    private List<IDzPrinter.PrinterAddress> printerAddresses = new ArrayList<>();
    private String deviceAddress = "";
    private int printTimes = 0;
    private int connectMode = 0;
    private String connectedAddress = "";
    private String sleepTime = "";
    private BluetoothDevice device = null;
    private LinearLayout contentLayout = null;
    private LinearLayout loadingLayout = null;
    private TitleBarView titleBar = null;
    private BluetoothBusiness bluetoothBusiness = null;
    private PrintDataBusiness printDataBusiness = null;
    private ArrayList<LabelPrintModel> labelModels = new ArrayList<>();
    private int copies = 1;
    private JSONObject billData = null;
    private ProgressDialog connectDialog = null;
    private int billType = 0;// 1：销售单；2：销售退货单；3：进货单；4：进货退货单；8：付款单
    private String busiId = "";
    private String activityTag = "";
    private String isShowTipKey = "IsShowTip";
    private String printMode = "0";
    private String saleLabel = "销售";
    private int connectStatus = 0;// 0：无待执行任务；1：连接成功后打印标签；2：连接成功后打印小票
    private ImageView imageView = null;
    private int templateType = 13;

    /**
     * When discovery finishes, this receiver unregisters itself, so it must be registered again
     * before each new scan.
     */
    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // ACTION_FOUND carries the found device in EXTRA_DEVICE; bonded devices are left
                // out because bonded devices are tracked in their own list.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 如果是已配对的则略过
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    addUnbondDevices(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                refreshDeviceList();
                progressDialog.dismiss();
                // Discovery is cancelled through the adapter held by printDataBusiness, which must
                // be created before any scan ends.
                printDataBusiness.bluetoothAdapter.cancelDiscovery();
                unregisterReceiver(discoveryReceiver);
                printing = false;
            }
        }
    };
    /**
     * This receiver only logs the action it receives and shows it as a toast; it does not change
     * any state.
     */
    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i("BluetoothActivity", "boundDeviceReceiver的action：" + action);
            AndroidUtil.showToast(action);
        }
    };
    private IDzPrinter.PrinterAddress printerAddress = null;
    private int lastBondState = -1;
    private int lastPrintState = -1;
    private int lastConnectState = -1;
    private int lastDiscoveryState = -1;
    private int firstPropertyIndex = 1;
    private int secondPropertyIndex = 2;

    // 标签打印机的连接状态及打印进度回调，结果转到主线程处理
    final LPAPI.Callback printerCallback = new LPAPI.Callback() {
        // The SDK can report state on its own thread, so each branch posts its work to mHandler
        // instead of touching the UI directly.
        @Override
        public void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {
            switch (state) {
                // Both connected states are treated the same and pass the printer address on to
                // onDzPrinterConnected.
                case Connected:
                case Connected2:
                    mHandler.post(() -> onDzPrinterConnected(address));
                    break;
                case Disconnected:
                    mHandler.post(() -> onDzPrinterDisconnected());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPrintProgress(IDzPrinter.PrinterAddress address, Object bitmapData,
                                    IDzPrinter.PrintProgress progress, Object addiInfo) {
            // Only the final outcomes are acted on; intermediate progress values fall through to
            // default and are ignored.
            switch (progress) {
                case Success:
                    mHandler.post(() -> onDzPrintSuccess());
                    break;
                case Failed:
                    mHandler.post(() -> BluetoothActivity.onPrintFailed());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info) {
        }

        @Override
        public void onProgressInfo(IDzPrinter.ProgressInfo info, Object addiInfo) {
        }
    };
    private String bluetoothAddress = "";

    /**
     * connectStatus works as a one-shot pending job: a connect event runs the queued job, and an
     * event with no job queued does nothing.
     */
    private PrinterKit.OnPrinterConnectStateChangeListener connectStateListener = new PrinterKit.OnPrinterConnectStateChangeListener() {

        @Override
        public void onPrinterConnected() {
            LogUtil.d("BluetoothActivity", "爱墨打印机链接成功，执行打印任务");

            if (0 != connectStatus) {
                if (1 == connectStatus) {
                    // The job is cleared before it runs, so a repeated connect event cannot start
                    // the same print twice.
                    connectStatus = 0;

                    printLabels(true, device);
                } else if (2 == connectStatus) {
                    connectStatus = 0;

                    onConnectResult(true, device);
                }
            }
        }

        @Override
        public void onPrinterConnecting() {
        }

        @Override
        public void onPrinterConnectionFailed() {
        }

        @Override
        public void onPrinterDisconnected(boolean active) {

        }
    };
    /**
     * The thread is built together with the activity, but runPrintTask only runs once something
     * starts it.
     */
    Thread printThread = new Thread(this::runPrintTask);

    /**
     * The routes are checked in order: a non-empty PrintImageUrl wins first, then a WidthType from
     * 8 to 13, and otherwise a text print chosen by billType. Only the text route logs a print
     * record here; the image routes log from their completion callbacks.
     */
    private void runPrintTask() {
        if (getIntent().hasExtra("PrintImageUrl")
                && StringUtil.isStringNotEmpty(getIntent().getStringExtra("PrintImageUrl"))) {
            // This method runs off the main thread, so view updates go through runOnUiThread.
            runOnUiThread(this::showPrintingTip);
            printDataBusiness.printImageByUrl(getIntent().getStringExtra("PrintImageUrl"),
                    BusiUtil.getTemplateCodeByWidthType(getIntent().getStringExtra("WidthType")),
                    this::afterPrintImageByUrl);
        } else if (getIntent().hasExtra("WidthType") && ("8".equals(getIntent().getStringExtra("WidthType"))
                || "9".equals(getIntent().getStringExtra("WidthType")) ||
                "10".equals(getIntent().getStringExtra("WidthType")) || "11".equals(getIntent().getStringExtra("WidthType"))
                || "12".equals(getIntent().getStringExtra("WidthType")) || "13".equals(getIntent().getStringExtra("WidthType")))) {
            // For width types 8–13, the server renders the bill as an image. The request sends
            // BusiId, a web busi type and a template code, and printImageFromData receives the
            // reply. Any exception while building it is dropped and nothing prints.
            try {
                JSONObject object = new JSONObject();
                object.put("BusiId", getIntent().getStringExtra("BusiId"));
                object.put("BusiType", BusiUtil.getWebPrintBusiTypeByType(getIntent().getStringExtra("Type")));
                object.put("TemplateCode", BusiUtil.getTemplateCodeByWidthType(getIntent().getStringExtra("WidthType")));
                AsyncRequestUtil.getInstance().request(this::printImageFromData, this::fillJsonDetail, object,
                        "User//Print/GetPrintReportImage");
            } catch (Exception e) {
            }
        } else {
            // If the intent gives no PrintSize, 80 is used as the print width.
            int printWidth = getIntent().getIntExtra("PrintSize", 80);

            try {
                // billType 11, 12 and 666 each have their own printer. Every other type checks
                // IsIO first, then ReceivePay, and falls back to printData.
                if (11 == billType) {
                    printReceipt(printWidth);
                } else if (12 == billType) {
                    printTransferBill(printWidth);
                } else if(666 == billType){
                    printBill2(printWidth);
                } else {
                    if (getIntent().getBooleanExtra("IsIO", false)) {
                        printBill(printWidth);
                    } else {
                        if (getIntent().hasExtra("ReceivePay")) {
                            printReceivePayData(printWidth);
                        } else {
                            printData(printWidth);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON failure, a failure toast is shown and the method returns before any
                // print record is logged.
                runOnUiThread(BluetoothActivity::onPrintFailed);
                return;
            }

            // When IsModel is "1", logging is skipped; otherwise the id and number are read from
            // billData, which the print step is expected to have filled.
            if (!"1".equals(getIntent().getStringExtra("IsModel"))) {
                logPrintRecord(BusiUtil.getValue(billData, "BusiId"), BusiUtil.getValue(billData, "BusiNoStr"));
            }
        }
    }

    private void showPrintingTip() {
        ((TextView) findViewById(R.id.tips)).setText("正在打印，请稍后...");
    }

    /**
     * This blocks its calling thread for 2 seconds before hiding the loading view, so the UI keeps
     * showing progress while the image prints.
     */
    private void afterPrintImageByUrl() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        runOnUiThread(this::hideLoading);

        if (!"1".equals(getIntent().getStringExtra("IsModel"))) {
            logPrintRecord(getIntent().getStringExtra("BusiId"), getIntent().getStringExtra("BusiNo"));
            String printedType = "";
            // Only some bill types are marked as printed. For example, billType 2 gives "2", 9
            // gives "3", and 5 or 6 give "4"; billType 3 leaves printedType empty, so it is only
            // logged.
            if (1 == billType) {
                printedType = "1";
            } else if (2 == billType) {
                printedType = "2";
            } else if (9 == billType) {
                // 预订单
                printedType = "3";
            } else if (5 == billType || 6 == billType) {
                printedType = "4";
            }

            if (StringUtil.isStringNotEmpty(printedType)) {
                saleAndStorageBusiness.setPrinted("1", getIntent().getStringExtra("BusiId"),
                        getIntent().getStringExtra("BusiNo"), printedType);
            }
        }
    }

    private void hideLoading() {
        // The spinner animation is cleared before its container is hidden.
        findViewById(R.id.iv_loading).clearAnimation();
        findViewById(R.id.rl_loading).setVisibility(View.GONE);
    }

    /**
     * If the reply has no Data object or no PrintImageUrl, a JSONException is thrown here and
     * nothing prints.
     */
    private void printImageFromData(JSONObject object) throws JSONException {
        String imageUrl = object.getJSONObject("Data").getString("PrintImageUrl");
        runOnUiThread(this::showPrintingTipFromData);
        printDataBusiness.printImageByUrl(imageUrl,
                BusiUtil.getTemplateCodeByWidthType(getIntent().getStringExtra("WidthType")),
                this::afterPrintImageFromData);
    }

    private void showPrintingTipFromData() {
        ((TextView) findViewById(R.id.tips)).setText("正在打印，请稍后...");
    }

    /**
     * This follows the same sequence as afterPrintImageByUrl: a 2-second wait, hiding the loading
     * view, logging, and marking the bill printed for types 1, 2, 9, 5 and 6.
     */
    private void afterPrintImageFromData() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        runOnUiThread(this::hideLoadingFromData);

        if (!"1".equals(getIntent().getStringExtra("IsModel"))) {
            logPrintRecord(getIntent().getStringExtra("BusiId"), getIntent().getStringExtra("BusiNo"));
            String printedType = "";
            if (1 == billType) {
                printedType = "1";
            } else if (2 == billType) {
                printedType = "2";
            } else if (9 == billType) {
                // 预订单
                printedType = "3";
            } else if (5 == billType || 6 == billType) {
                printedType = "4";
            }

            if (StringUtil.isStringNotEmpty(printedType)) {
                saleAndStorageBusiness.setPrinted("1", getIntent().getStringExtra("BusiId"),
                        getIntent().getStringExtra("BusiNo"), printedType);
            }
        }
    }

    private void hideLoadingFromData() {
        findViewById(R.id.iv_loading).clearAnimation();
        findViewById(R.id.rl_loading).setVisibility(View.GONE);
    }

    /**
     * 记录日志
     *
     * @param busiId  业务id
     * @param billStr 单据编号
     */
    private void logPrintRecord(String busiId, String billStr) {
        // Nothing is logged when the bill number is empty. Each billType from 1 to 10 maps to its
        // own log code, for example 5 to "12" and 8 to "18"; types such as 11, 12 or 666 match no
        // case and log nothing.
        if (StringUtil.isStringNotEmpty(billStr)) {
            switch (billType) {
                case 1:
                    new CommonBusiness(baseAct).insertLog("2", "打印销售单：", busiId, billStr, "");
                    break;
                case 2:
                    new CommonBusiness(baseAct).insertLog("3", "打印销售退货单：", busiId, billStr, "");
                    break;
                case 3:
                    new CommonBusiness(baseAct).insertLog("4", "打印进货单：", busiId, billStr, "");
                    break;
                case 4:
                    new CommonBusiness(baseAct).insertLog("5", "打印进货退货单：", busiId, billStr, "");
                    break;
                case 5:
                    new CommonBusiness(baseAct).insertLog("12", "打印入库单：", busiId, billStr, "");
                    break;
                case 6:
                    new CommonBusiness(baseAct).insertLog("13", "打印出库单：", busiId, billStr, "");
                    break;

                case 7:
                    new CommonBusiness(baseAct).insertLog("17", "打印收款单：", busiId, billStr, "");
                    break;

                case 8:
                    new CommonBusiness(baseAct).insertLog("18", "打印付款单：", busiId, billStr, "");
                    break;
                case 9: {
                    // For a booking bill, the log label depends on the product type: 51 uses the
                    // store-booking wording, and any other value uses the sales-booking wording.
                    String businessName = BusiUtil.getProductType() == 51 ? "打印门店预订" : "打印销售预订";
                    new CommonBusiness(baseAct).insertLog("41", businessName + "：", busiId, billStr, "");
                    break;
                }
                case 10:
                    new CommonBusiness(baseAct).insertLog("40", "打印进货预订：", busiId, billStr, "");
                    break;

            }
        }
    }

    public static void onPrintStart() {
        // These toasts use the static baseAct, so they can be called from static helpers and from
        // posted callbacks alike.
        AndroidUtil.showToastMessage(baseAct, "正在打印......", Toast.LENGTH_SHORT);
    }

    public static void onPrintFailed() {
        AndroidUtil.showToastMessage(baseAct, "打印失败", Toast.LENGTH_SHORT);
    }

    /**
     * Printing happens only when isPrinterConnected returns true; otherwise that check has already
     * shown its own toast and this method shows nothing more. The direction is always 0 here.
     */
    public static void printText(String title, String subTitle, String productName,
                                 String barcode, int copies, int paperWidth) {
        if (isPrinterConnected()) {
            boolean isOK = printText1DBarcode(title, subTitle, productName,
                    barcode, getPrintParam(copies, 0), paperWidth);
            if (isOK) {
                onPrintStart();
            } else {
                onPrintFailed();
            }
        }
    }

    /**
     * The bundle holds only values that differ from the defaults. For example, copies 1 with
     * direction 0 gives an empty bundle, while copies 3 gives just PRINT_COPIES = 3.
     */
    public static Bundle getPrintParam(int copies, int direction) {
        Bundle rtnBundle = new Bundle();
        // 1.打印方向，0为默认方向
        if (direction != 0) {
            rtnBundle.putInt("PRINT_DIRECTION", direction);
        }
        // 2.打印标签的份数
        if (copies > 1) {
            rtnBundle.putInt("PRINT_COPIES", copies);
        }
        return rtnBundle;
    }

    /**
     * 判断打印机是否已连接。
     */
    public static boolean isPrinterConnected() {
        // 获取打印机状态信息
        IDzPrinter.PrinterState printerState = IDzPrinter.Factory.getInstance().getPrinterState();
        // A null state counts as disconnected, and Connecting also returns false. Every other
        // state, including any SDK state not listed here, counts as connected.
        if (printerState == null || printerState.equals(IDzPrinter.PrinterState.Disconnected)) {
            AndroidUtil.showToastMessage(baseAct, "打印机未连接", Toast.LENGTH_SHORT);
            return false;
        } else if (printerState.equals(IDzPrinter.PrinterState.Connecting)) {
            AndroidUtil.showToastMessage(baseAct, "打印机正在连接", Toast.LENGTH_SHORT);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 打印文字及一维码标签
     */
    public static boolean printText1DBarcode(String title, String subTitle, String productName,
                                             String barcode, Bundle bundles, int paperWidth) {
        // Layout values are kept in whole units and multiplied by 100 when drawn, which matches
        // the startJob sizes. For example, labelWidth 40 gives 4000 for codes 5 and 6.
        IAtBitmap atBitmap = IAtBitmap.Factory.createInstance();

        int titleY = 10;
        int titleFontSize = 3;
        int labelWidth;
        int titleHeight;
        int barcodeY;
        int codeWidth;
        int barcodeX;

        // paperWidth here is a label code, not millimetres. Codes 3 and 4 share one small layout,
        // 5 and 6 differ only in height and barcode row, and 7 has the layout with a subtitle.
        if (paperWidth == 3 || paperWidth == 4) {
            atBitmap.startJob(3000, 2000);

            titleY = 0;
            titleFontSize = 2;
            labelWidth = 30;
            titleHeight = 0;
            barcodeY = 6;
            codeWidth = 1;
            barcodeX = 2;
        } else if (paperWidth == 5) {
            atBitmap.startJob(4000, 8000);

            labelWidth = 40;
            titleHeight = 0;
            barcodeY = 34;
            codeWidth = 1;
            barcodeX = 4;
        } else if (paperWidth == 6) {
            atBitmap.startJob(4000, 6000);

            labelWidth = 40;
            titleHeight = 0;
            barcodeY = 30;
            codeWidth = 1;
            barcodeX = 4;
        } else if (paperWidth == 7) {
            atBitmap.startJob(5000, 8000);

            // For code 7, a longer title gets a taller title box and pushes the barcode down. For
            // example, a 30-character title falls into the over-22 branch, giving height 17 and
            // barcode row 35.
            titleY = 5;
            titleFontSize = 4;
            labelWidth = 50;
            codeWidth = 50;
            barcodeX = 0;
            // 标题越长，标题区域越高，后面的内容依次下移
            if (title.length() > 44) {
                titleHeight = 27;
                barcodeY = 43;
            } else if (title.length() > 33) {
                titleHeight = 22;
                barcodeY = 39;
            } else if (title.length() > 22) {
                titleHeight = 17;
                barcodeY = 35;
            } else if (title.length() > 11) {
                titleHeight = 15;
                barcodeY = 29;
            } else {
                titleHeight = 12;
                barcodeY = 24;
            }
        } else {
            // Any other code sets every layout value to zero and starts no job in this branch.
            titleY = 0;
            titleFontSize = 0;
            labelWidth = 0;
            titleHeight = 0;
            barcodeY = 0;
            codeWidth = 0;
            barcodeX = 0;
        }

        atBitmap.setItemHorizontalAlignment(0);

        // 绘制标题
        if (paperWidth == 7) {
            // Only code 7 starts the title at x 0; the others indent it by 200. For example, code
            // 5 draws the title at x 200, y 1000, width 3600, font 300.
            atBitmap.drawRichText(title, 0, titleY * 100, (labelWidth - 4) * 100, titleHeight * 100, titleFontSize * 100, 0);
        } else {
            atBitmap.drawRichText(title, 200, titleY * 100, (labelWidth - 4) * 100, titleHeight * 100, titleFontSize * 100, 0);
        }

        if (paperWidth == 7) {
            if (StringUtil.isStringNotEmpty(subTitle)) {
                // The subtitle sits 17 units above the barcode and the product name 10 above it.
                // For a short title (barcode row 24), that puts them at y 700 and y 1400.
                int textWidth = (labelWidth - 4) * 100;
                int textHeight = titleHeight * 100;
                atBitmap.drawRichText(subTitle, 0, (barcodeY - 17) * 100, textWidth, textHeight, 300, 0);
                atBitmap.drawRichText(productName, 0, (barcodeY - 10) * 100, textWidth, textHeight, 400, 1);
            } else {
                atBitmap.drawRichText(productName, 0, (barcodeY - 17) * 100, (labelWidth - 4) * 100, titleHeight * 100, 400, 1);
            }
        }

        // 绘制一维码
        if (paperWidth == 7) {
            atBitmap.setItemHorizontalAlignment(1);
            // The code 7 barcode is narrowed by 4 units, from 50 to 46, and drawn 4600 wide.
            codeWidth -= 4;
            atBitmap.draw1DBarcode(barcode, 60, 2, barcodeY * 100, codeWidth * 100, 1100, 300);
        } else {
            atBitmap.setItemHorizontalAlignment(0);
            atBitmap.draw1DBarcode(barcode, 60, barcodeX * 100, barcodeY * 100, codeWidth * 100, 1000, 0);
        }

        if (paperWidth == 7) {
            atBitmap.setItemHorizontalAlignment(1);
            // The code 7 footer text is placed at a fixed y of 7000, under the barcode.
            atBitmap.drawRichText("Example Shop  ", 0, 7000, labelWidth * 100, 0, 400, 1);
        } else if (paperWidth == 5 || paperWidth == 6) {
            atBitmap.setItemHorizontalAlignment(0);
            // For codes 5 and 6, the barcode digits are printed 11 units below the barcode top: 34
            // + 11 = 45 (y 4500) for code 5, and 30 + 11 = 41 for code 6.
            barcodeY += 11;
            atBitmap.drawRichText(barcode, barcodeX * 100, barcodeY * 100, 0, 0, 300, 0);
        }

        // 结束作业并打印标签
        atBitmap.endJob();

        // The SDK's boolean result becomes the return value, and printText uses it to choose
        // between the start and failure toasts.
        return IDzPrinter.Factory.getInstance().print(atBitmap, bundles);
    }
}
