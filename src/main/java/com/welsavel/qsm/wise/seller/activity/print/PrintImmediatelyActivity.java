/*
 * Prints one sales-type bill as a chain of callbacks: onCreate reads printer and paper options
 * from the Intent, and the print-setting reply that later arrives in handle is deferred through
 * settingTask to onSettingResponse. onSettingResponse fixes paper width, header and footer, then
 * loads the bill from the PrintData extra or through a query whose reply also comes back to
 * handle. Each bill path ends in getFormData, buildPrintParams and connectPrinter. connectPrinter
 * picks a connect route by device name and, once connected, starts printThread to print and write
 * an operation log. balanceData and printData3 point to one shared bill object, and paperWidth may
 * be overwritten several times before printing.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.module.mprinter.PrinterInfo;
import com.module.mprinter.PrinterKit;
import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SaleOrderBusiness;
import com.welsavel.qsm.wise.seller.business.SalePayBusiness;
import com.welsavel.qsm.wise.seller.labelprint.JCPrinter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with ypsdk through setCallBack, and handle dispatches on the action name of
 * each BusinessData it is given.
 */
public class PrintImmediatelyActivity extends BaseActivity implements View.OnClickListener, YPCallback {
    CommonBusiness commonBusiness = null;
    double amount = 0;
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    private JSONObject balanceData;
    private JSONObject printData3;
    private BluetoothBusiness bluetoothBusiness;
    /**
     * Static, so every instance shares these four lists; onCreate replaces each with a new empty
     * list, discarding whatever the previous lists held.
     */
    public static List<Map<String, Object>> listData;
    public static List<Map<String, Object>> listDataTwo;
    public static List<Map<String, Object>> listDataThree;
    public static List<Map<String, Object>> listDataFour;
    /**
     * Static flag set true on any successful BusinessData reply and false on a failed one other
     * than the bill-state query; it keeps its value after the activity finishes.
     */
    public static boolean isSuccess;
    /**
     * Passed to printBusiData. It starts at 58, is overwritten by the A4 extras in onCreate, then
     * by the WidthType setting and the A4 extras in getPrintSettingData, so the last of those
     * writes wins.
     */
    int paperWidth = 58;
    JSONObject printData = null;

    String headerText = "";   //票据头
    String bottomTitle = "";  //票据尾

    private PrintDataBusiness printDataBusiness;

    /**
     * Replaced in onCreate by the "Type" extra, which may be null. "1", "9" and "14" choose the
     * query in loadSaleById, and only "1" chooses the sales log in printAndLog; every other value,
     * null included, takes the reservation log.
     */
    private String billType = "1";
    BusinessData businessData;

    /**
     * Runs on printThread, off the UI thread: it renders the bill, then records an operation log
     * through CommonBusiness, and writes the log only if rendering did not throw.
     */
    private void printAndLog() {
        try {
            // printBusiData needs printData3 to hold the bill already; on a JSONException the
            // method returns before logging.
            printBusiData(paperWidth);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        LogUtil.d("PrintImmediatelyActivity", "打印的参数为：" + printData3.toString());

        // Bill number and id each fall back from the Busi keys to the Sale keys, so a sale record
        // without BusiNoStr logs its SaleNo instead.
        String busiNoStr = BusiUtil.getValue(printData3, "BusiNoStr");
        if (StringUtil.isStringEmpty(busiNoStr)) {
            busiNoStr = BusiUtil.getValue(printData3, "SaleNo");
        }
        String billId = BusiUtil.getValue(printData3, "BusiId");
        if (StringUtil.isStringEmpty(billId)) {
            billId = BusiUtil.getValue(printData3, "SaleId");
        }
        // Sales bills are logged with log type "2"; every other type is logged as type "41" with a
        // label naming a sales or store reservation.
        if ("1".equals(billType)) {
            CommonBusiness commonBusiness = new CommonBusiness(baseAct);
            commonBusiness.insertLog("2", "打印销售单：", billId, busiNoStr, "");
        } else {
            String saleType = "打印销售预订";
            // Product type 51 switches the label to the store-reservation wording.
            if (51 == BusiUtil.getProductType()) {
                saleType = "打印门店预订";
            }
            CommonBusiness commonBusiness = new CommonBusiness(baseAct);
            commonBusiness.insertLog("41", saleType + "：", billId, busiNoStr, "");
        }
    }

    String extraField12;
    String extraField13;
    /**
     * scheduleTimer carries settingTask only; it is cancelled in onSettingResponse and onDestroy,
     * and a cancelled Timer cannot schedule again.
     */
    Timer scheduleTimer = new Timer();
    Timer timer = new Timer();
    JSONObject printData2 = new JSONObject();
    private boolean isOpenTax = false;
    private boolean canPrint = true;
    private boolean abandonClicked = false;
    private boolean insertSucceeded = false;
    private SalePayBusiness salePayBusiness = null;
    private int busiMode = 1;
    private String extraText = "";
    private String printMode = "0"; //打印放大模式，0-默认，1-放大
    private int connectState = 0;//1-连接中，连接成功后重置为0

    /**
     * A Thread can be started only once, so the calls to start in connectPrinter and
     * onConnectResult must together run at most once per activity instance; a second start throws
     * IllegalThreadStateException.
     */
    Thread printThread = new Thread(() -> {
        printAndLog();
    });
    int printerType = 0;//打印机种类，0-蓝牙
    String printAddress = "";
    /**
     * Comes from the "DeviceName" extra; the BusiUtil checks on it in onCreate and doConnect pick
     * which printer SDK is used.
     */
    String delay = "";//打印机名
    /**
     * TimerTask.run executes on the Timer's own thread, so the work is posted to the UI thread
     * before readPrintIntent runs.
     */
    TimerTask printTask = new TimerTask() {
        @Override
        public void run() {
            PrintImmediatelyActivity.this.runOnUiThread(this::runReadIntent);
        }

        private void runReadIntent() {
            readPrintIntent();
        }

    };
    /**
     * Scheduled 100 ms after a successful settings reply so that onSettingResponse runs on the UI
     * thread; a TimerTask can be scheduled only once, so a second settings reply would throw.
     */
    TimerTask settingTask = new TimerTask() {
        @Override
        public void run() {
            PrintImmediatelyActivity.this.runOnUiThread(this::runSettingResponse);
        }

        private void runSettingResponse() {
            onSettingResponse();
        }
    };


    /**
     * Later steps read the fields set here, so the order is: register listeners, read extras,
     * create business objects, then start the chain with ensurePrinterReady.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_immediately);
        EventBus.getDefault().register(this);
        PrinterKit.subscribePrinterConnectStateListener(printerStateListener);
        // An existing ypsdk is reused and its Bluetooth service is started only on creation, but
        // the callback is pointed at this activity every time.
        if (ypsdk == null) {
            ypsdk = MalibYpSdkApi.getInstance(this);
            ypsdk.startBTService();
        }
        ypsdk.setCallBack(this);

        // PrinterType 0 selects the Bluetooth path in ensurePrinterReady and connectPrinter;
        // printAddress is what the YP1 and generic routes connect to.
        printerType = getIntent().getIntExtra("PrinterType", 0);
        printAddress = getIntent().getStringExtra("PrintIP");
        delay = BusiUtil.getValueFromIntent(getIntent(), "DeviceName");

        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        bluetoothBusiness = new BluetoothBusiness(this);
        printDataBusiness = new PrintDataBusiness(this, printerType, printAddress, delay);
        salePayBusiness = new SalePayBusiness(this);
        commonBusiness = new CommonBusiness(this);
        listData = new ArrayList<Map<String, Object>>();
        listDataTwo = new ArrayList<Map<String, Object>>();
        listDataThree = new ArrayList<Map<String, Object>>();
        listDataFour = new ArrayList<Map<String, Object>>();

        billType = getIntent().getStringExtra("Type");
        if (getIntent().hasExtra("SaleOrderType")) {
            busiMode = getIntent().getIntExtra("SaleOrderType", 1);
        }
        if (getIntent().hasExtra("FontSizeEnlarge")) {
            printMode = getIntent().getStringExtra("FontSizeEnlarge");
        }

        // These three checks are independent and run in order: with A4 and A4RUS the width ends at
        // 880, and A4English overrides both with 881.
        if (getIntent().hasExtra("A4")) {
            paperWidth = 800;
        }

        if (getIntent().hasExtra("A4RUS")) {
            paperWidth = 880;
        }

        if (getIntent().hasExtra("A4English")) {
            paperWidth = 881;
        }

        // The SDK-driven and cloud printers show the preparing-data text while settings and bill
        // load.
        if (BusiUtil.isPTSDKPrint(delay) || BusiUtil.isAMSDKPrint(delay) || BusiUtil.isYP1Print(delay) || BusiUtil.isCloudPrint(delay)) {
            ((TextView) findViewById(R.id.tips)).setText("正在准备数据，请稍后...");
        }

        ensurePrinterReady();
    }

    /**
     * A Bluetooth printer with Bluetooth off only gets openBluetooth here, and loading settings
     * waits; any other printer type, or Bluetooth already on, goes straight to loadPrintSettings.
     */
    private void ensurePrinterReady() {
        if (printerType == 0 && !bluetoothBusiness.isOpen()) {
            bluetoothBusiness.openBluetooth(this);
        } else {
            loadPrintSettings();
        }
    }

    /**
     * Called after settings are parsed. A PrintData extra is printed directly; otherwise a BusiId
     * extra triggers a query and printing continues when handle gets its reply. With neither extra
     * nothing is printed.
     */
    private void loadPrintData() {
        if (getIntent().hasExtra("PrintData")) {
            String printData = getIntent().getStringExtra("PrintData");
            try {
                // An empty PrintData extra reuses printData3, so printData3 must have been set
                // earlier or balanceData becomes null.
                if (StringUtil.isStringNotEmpty(printData)) {
                    balanceData = new JSONObject(printData);
                    printData3 = balanceData;
                } else {
                    balanceData = printData3;
                }
                getFormData();
                buildPrintParams();
                connectPrinter();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getIntent().hasExtra("BusiId")) {
            String busiId = getIntent().getStringExtra("BusiId");
            loadSaleById(busiId);
        }
    }

    /**
     * Bluetooth printers connect first and print from onConnectResult or the printer listener;
     * other printer types skip connecting and start printThread at once.
     */
    private void connectPrinter() {
        if (printerType == 0) {
            final boolean isOpen = bluetoothBusiness.isOpen();
            if (isOpen) {
                final Thread startPrint = new Thread() {
                    @Override
                    public void run() {
                        // The worker thread posts back to the UI thread, so the SDK connect
                        // calls below run on the main thread and may touch views directly; the
                        // plain Bluetooth connect runs on its own thread.
                        runOnUiThread(this::doConnect);
                    }

                    private void doConnect() {
                        try {
                            printDataBusiness.setDeviceName(delay);
                            // Each branch either reports a result at once through onConnectResult,
                            // or sets connectState to 1 and waits for an asynchronous connect
                            // callback.
                            boolean isConnect = false;
                            // The JCPrinter route reopens only when disconnected or bound to
                            // another name, then reads the connection state right away and reports
                            // it, success or failure.
                            if (BusiUtil.isPTSDKPrint(delay)) {
                                if (!JCPrinter.isPrinterConnected() || !JCPrinter.getLPAPIInstance().getPrinterName().equals(delay)) {
                                    JCPrinter.openPrinter(delay);
                                }
                                isConnect = JCPrinter.isPrinterConnected();
                                ((TextView) findViewById(R.id.tips)).setText("正在准备数据，请稍后...");
                                onConnectResult(isConnect);
                            } else if (BusiUtil.isAMSDKPrint(delay)) {
                                if (PrinterInfo.isConnect() && PrinterInfo.getName().equals(delay)) {
                                    isConnect = true;
                                    onConnectResult(isConnect);
                                } else {
                                    connectState = 1;
                                    Toast.makeText(baseContext, "正在连接打印机...", Toast.LENGTH_SHORT).show();
                                    PrinterKit.connect(delay);
                                }
                            } else if (BusiUtil.isYP1Print(delay)) {
                                if (ypsdk.getConnState() == MalibYpSdkApi.PrinterConState.Connected && ypsdk.getPrinterInfo().getAddress().equals(printAddress)) {
                                    isConnect = true;
                                    onConnectResult(isConnect);
                                } else {
                                    connectState = 1;
                                    Toast.makeText(baseContext, "正在连接打印机...", Toast.LENGTH_SHORT).show();
                                    LogUtil.d("Print", "连接打印机的Mac为：" + printAddress);
                                    ypsdk.openPrinterByAddress(printAddress);
                                }
                            } else {
                                // The generic connect blocks, so it runs on its own thread, tries
                                // once more if the first attempt fails, and posts the result back
                                // to the UI thread; an exception there reports nothing.
                                new Thread(() -> {
                                    try {
                                        boolean connected = printDataBusiness.connect(printAddress);
                                        if (!connected) {
                                            connected = printDataBusiness.connect(printAddress);
                                        }
                                        final boolean result = connected;
                                        runOnUiThread(() -> onConnectResult(result));
                                    } catch (Exception e) {

                                    }
                                }).start();
                            }
                        } catch (Exception e) {

                        }

                    }
                };
                // The cancel button appears 10 seconds after connecting starts, giving a way out
                // when no connect result arrives.
                Button btnCancel = (Button) findViewById(R.id.btn_cancel);
                btnCancel.setOnClickListener(this::onCancelClicked);
                btnCancel.postDelayed(() -> PrintImmediatelyActivity.showButton(btnCancel), 10 * 1000L);
                startPrint.start();
            } else {
                findViewById(R.id.tips).setVisibility(View.GONE);
                findViewById(R.id.tips1).setVisibility(View.GONE);
                AndroidUtil.showToastMessage(this, "系统蓝牙已关闭，无法连接打印设备", Toast.LENGTH_LONG);
            }
        } else {
            findViewById(R.id.tips).setVisibility(View.VISIBLE);
            findViewById(R.id.tips1).setVisibility(View.VISIBLE);
            printThread.start();
        }
    }

    private void onCancelClicked(View view) {
        finish();
    }

    /**
     * Both timers are cancelled so no pending TimerTask posts work to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        timer.cancel();
        scheduleTimer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private static void showButton(Button btnCancel) {
        btnCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Only onPrinterConnected acts; disconnect, connecting and failure events do nothing here.
     */
    private PrinterKit.OnPrinterConnectStateChangeListener printerStateListener = new PrinterKit.OnPrinterConnectStateChangeListener() {
        @Override
        public void onPrinterConnected() {
            // Reports success only for a connect this screen started (connectState 1), and clears
            // the flag first so a repeated event does not start printThread again.
            if (connectState != 0) {
                if (1 == connectState) {
                    connectState = 0;
                    onConnectResult(true);
                }
            }
        }

        @Override
        public void onPrinterDisconnected(boolean active) {

        }

        @Override
        public void onPrinterConnecting() {


        }

        @Override
        public void onPrinterConnectionFailed() {

        }
    };

    /**
     * Common end of every connect route: the loader spins at constant speed through the
     * LinearInterpolator, then the screen either prints or shows a failure dialog.
     */
    private void onConnectResult(boolean isConnect) {
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.sync_round);
        LinearInterpolator lin = new LinearInterpolator();
        hyperspaceJumpAnimation.setInterpolator(lin);
        findViewById(R.id.iv_load).startAnimation(hyperspaceJumpAnimation);

        if (isConnect) {
            findViewById(R.id.tips).setVisibility(View.VISIBLE);
            findViewById(R.id.tips1).setVisibility(View.VISIBLE);
            printThread.start();
        } else {
            findViewById(R.id.tips).setVisibility(View.GONE);
            findViewById(R.id.tips1).setVisibility(View.GONE);
            // Confirming the dialog closes the activity; no retry is offered.
            alert("设备连接失败！\n1.若打印设备被占用，请稍候再试\n2.若打印设备未占用，请重启打印设备", (di, i) -> this.onDialogConfirmed(di, i));
        }
    }

    private void onDialogConfirmed(DialogInterface di, int i) {
        finish();
        findViewById(R.id.tips).setVisibility(View.GONE);
        findViewById(R.id.tips1).setVisibility(View.GONE);
    }

    /**
     * Routes each successful reply by action name. Bill queries store the bill and start the print
     * chain, the settings reply is deferred through settingTask, and the bill-state query merges
     * payment data into balanceData before the same chain.
     */
    @Override
    public void handle(Object data, MessageType action) {
        try {
            if (data instanceof BusinessData) {
                businessData = (BusinessData) data;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    isSuccess = true;
                    if ("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(businessData.getActionName()) ||
                            "ACT_SaleOrder_QuerySaleOrderById".equals(businessData.getActionName()) ||
                            "SaleAndStorageBusiness.ACT_SaleExchange_QuerySaleExchangeById".equals(businessData.getActionName())) {
                        // balanceData and printData3 are the same object, so later puts into
                        // balanceData also show up in printData3.
                        balanceData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
                        printData3 = balanceData;
                        getFormData();
                        buildPrintParams();
                        connectPrinter();
                    } else if ("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())) {
                        // onSettingResponse reads this reply back from the businessData field 100
                        // ms later on the UI thread, and acts only if its action name is still the
                        // settings one.
                        scheduleTimer.schedule(settingTask, 100);
                    } else if (SalePayBusiness.ACT_QueryBillStateByBillId.equals(businessData.getActionName())) {
                        JSONObject data1 = businessData.getData().getJSONObject("Data");
                        // OrderStatus -1 marks the bill unpaid. Otherwise any trade and refund
                        // numbers and times present are copied and IsPay is set true; balanceData
                        // must already hold the bill.
                        if (-1 == data1.getInt("OrderStatus")) {
                            balanceData.put("IsPay", false);
                        } else {
                            if (data1.has("TradeNo")) {
                                balanceData.put("TradeNo", data1.getString("TradeNo"));
                            }
                            if (data1.has("TradeTime")) {
                                balanceData.put("TradeTime", data1.getString("TradeTime"));
                            }
                            if (data1.has("RefundTime")) {
                                balanceData.put("RefundTime", data1.getString("RefundTime"));
                            }
                            if (data1.has("RefundNo")) {
                                balanceData.put("RefundNo", data1.getString("RefundNo"));
                            }
                            balanceData.put("IsPay", true);
                        }
                        getFormData();
                        buildPrintParams();
                        connectPrinter();
                    }
                } else {
                    // A failed bill-state query still prints, treating the bill as unpaid; any
                    // other failure stops the chain and shows the returned message in a dialog.
                    if (SalePayBusiness.ACT_QueryBillStateByBillId.equals(businessData.getActionName())) {
                        balanceData.put("IsPay", false);
                        getFormData();
                        buildPrintParams();
                        connectPrinter();
                    } else {
                        isSuccess = false;
                        sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Types "9", "1" and "14" query a sale order, a sale and a sale exchange; any other type, null
     * included, sends no query, so nothing is printed. The reply arrives in handle.
     */
    private void loadSaleById(String busiId) {
        try {
            if ("9".equals(billType)) {
                SaleOrderBusiness saleOrderBusiness = new SaleOrderBusiness(this);
                saleOrderBusiness.querySaleOrderById(busiId, "", "1");
            } else if ("1".equals(billType)) {
                saleAndStorageBusiness.querySaleById(busiId, "", "1");
            } else if ("14".equals(billType)) {
                saleAndStorageBusiness.querySaleExchangeById(busiId, "", "1");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the settings before the bill is loaded, so paperWidth, header and footer are final
     * when printing begins.
     */
    private void onSettingResponse() {
        scheduleTimer.cancel();
        String actionName = businessData.getActionName();
        try {
            if ("ACT_getSettingByUserIdAndType".equals(actionName)) {
                getPrintSettingData(businessData);
                loadPrintData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills printData, headerText, bottomTitle and paperWidth from the settings reply, or from
     * defaults when HasData is false.
     */
    public void getPrintSettingData(BusinessData businessData) throws JSONException {
        JSONObject jsonObject = businessData.getData().getJSONObject(
                BusinessData.PARAM_DATA);
        boolean hasData = jsonObject.getBoolean("HasData");
        if (hasData) {
            printData = jsonObject.getJSONObject("SettingData");
            String widthType = BusiUtil.getValue(printData, "WidthType");
            headerText = BusiUtil.getValue(printData, "TopTitle");
            bottomTitle = BusiUtil.getValue(printData, "BottomTitle");
            // WidthType "1" to "6" map to 80, 58, 808, 800, 880 and 881; any other value keeps the
            // width from onCreate.
            if ("1".equals(widthType)) {
                paperWidth = 80;
            } else if ("2".equals(widthType)) {
                paperWidth = 58;
            } else if ("3".equals(widthType)) {
                paperWidth = 808;
            } else if ("4".equals(widthType)) {
                paperWidth = 800;
            } else if ("5".equals(widthType)) {
                paperWidth = 880;
            } else if ("6".equals(widthType)) {
                paperWidth = 881;
            }

            // A4 extras override the saved width, header and footer. Here A4RUS and A4English
            // count only alongside A4, unlike in onCreate: A4RUS alone with WidthType "2" leaves
            // 58, while A4 plus A4English gives 800 then 881.
            if (getIntent().hasExtra("A4")) {
                paperWidth = 800;
                //A4俄语
                if (getIntent().hasExtra("A4RUS")) {
                    paperWidth = 880;
                }

                //A4英语
                if (getIntent().hasExtra("A4English")) {
                    paperWidth = 881;
                }

                // The header and footer extras must be present whenever A4 is, because replace is
                // called on both right after.
                headerText = getIntent().getStringExtra("header");
                bottomTitle = getIntent().getStringExtra("footer");
            }

            // The marker "%&&*" in header and footer becomes a real newline; this conversion
            // happens only in the saved-settings branch.
            headerText = headerText.replace("%&&*", "\n");
            bottomTitle = bottomTitle.replace("%&&*", "\n");

        } else {
            // With no saved settings, all thirteen fields are switched on with "1".
            printData = new JSONObject();
            printData.put("Field1", "1");
            printData.put("Field2", "1");
            printData.put("Field3", "1");
            printData.put("Field4", "1");
            printData.put("Field5", "1");
            printData.put("Field6", "1");
            printData.put("Field7", "1");
            printData.put("Field8", "1");
            printData.put("Field9", "1");
            printData.put("Field10", "1");
            printData.put("Field11", "1");
            printData.put("Field12", "1");
            printData.put("Field13", "1");

            // The default header is the contact name, with the branch name in parentheses for
            // product type 2.
            headerText = UserLoginInfo.getInstances().getContactName();
            if (2 == BusiUtil.getProductType()) {
                headerText = headerText + "(" + UserLoginInfo.getInstances().getBranchName() + ")";
            }
            String BusiTel = UserLoginInfo.getInstances().getBusiTel();
            if (StringUtil.isStringEmpty(BusiTel)) {
                // The thank-you text, and the contact-phone label when a business phone is set, go
                // through PrintUtil.getPrintKey with the width and bill type passed as strings.
                bottomTitle = PrintUtil.getPrintKey("谢谢惠顾", paperWidth + "", billType + "") + "！";
            } else {
                bottomTitle = PrintUtil.getPrintKey("谢谢惠顾", paperWidth + "", billType + "") + "！\n" +
                        PrintUtil.getPrintKey("联系电话", paperWidth + "", billType + "") + "：" +
                        BusiTel;
            }

            // Same A4 override as the saved-settings branch; the header and footer extras replace
            // the defaults without marker conversion.
            if (getIntent().hasExtra("A4")) {
                paperWidth = 800;
                //A4俄语
                if (getIntent().hasExtra("A4RUS")) {
                    paperWidth = 880;
                }

                //A4英语
                if (getIntent().hasExtra("A4English")) {
                    paperWidth = 881;
                }

                headerText = getIntent().getStringExtra("header");
                bottomTitle = getIntent().getStringExtra("footer");
            }
        }
    }

}
