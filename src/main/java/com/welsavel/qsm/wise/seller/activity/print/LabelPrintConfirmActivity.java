/*
 * Shows a confirmation step for printing product labels, then sends the labels to a paired
 * Bluetooth label printer or hands the job to another screen or a background service. On create it
 * reads the label models from the intent, adds up their copies, picks the bonded device whose
 * address matches a saved preference, and asks the server for the user's label settings. The
 * server reply fills printSize, sizeIndex, colorIndex and the field flags, then opens a
 * confirmation or reminder dialog. Confirming routes by device name to one of several printer
 * SDKs. pendingPrint links an asynchronous connect request to the connection callback that later
 * runs printLabels.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dothantech.lpapi.IAtBitmap;
import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.module.mprinter.PrinterInfo;
import com.module.mprinter.PrinterKit;
import com.telrovex.sdk.PrinterInstance;
import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.service.LabelPrintService;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.event.BaseEvent;
import com.welsavel.qsm.wise.seller.labelprint.AMPrinter;
import com.welsavel.qsm.wise.seller.labelprint.JCPrinter;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrint60;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;
import com.welsavel.qsm.wise.seller.labelprint.YP1Printer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the YPCallback so the YP-1 SDK can report connection changes to
 * onPrinterConState.
 */
public class LabelPrintConfirmActivity extends BaseActivity implements YPCallback {
    /**
     * Gates the bond-state polling loop in mHandler; it is static, so every instance shares it.
     */
    private static boolean bondPollingEnabled = true;
    private final Handler uiHandler = new Handler();
    /**
     * The device whose bond state mHandler polls while message 1 is being handled.
     */
    BluetoothDevice bondingDevice = null;
    private ArrayList<BluetoothDevice> bluetoothDeviceList;
    private BluetoothDevice selectedDevice;
    private ProgressDialog progressDialog = null;
    private ArrayList<LabelPrintModel> printModels = new ArrayList<>();
    private List<IDzPrinter.PrinterAddress> printerAddresses = new ArrayList<>();
    private int totalPrintCount;
    /**
     * Label template code. It defaults to 2 and is replaced by the server's WidthType or the
     * settings screen's PrintSize. It picks the layout branch in printLabels and
     * printText1DBarcode, and sizes 1 and 2 always go to another screen or the print service.
     */
    private int printSize = 2;
    private boolean hasPrintSetting = false;
    private IDzPrinter.PrinterAddress connectedPrinterAddress = null;
    /**
     * One-based choice of which of the five product properties and which property column supplies
     * the colour line; applyPrintSetting sets it to Field9 + 1.
     */
    private int colorIndex = 1;
    /**
     * One-based choice of the property used for the size line; applyPrintSetting sets it to Field8
     * + 1, so a stored 0 selects Property1.
     */
    private int sizeIndex = 2;
    private int labelCount;
    private PrinterInstance putyPrinter;

    // ========== 打印机SDK ==========
    public static boolean isConnected = false;

    public LabelPrintConfirmActivity() {
        bluetoothDeviceList = new ArrayList<>();
    }

    /**
     * Builds one label bitmap through IAtBitmap and sends it to the IDzPrinter singleton with the
     * copy settings in bundle. It returns whether print accepted the job. All positions are
     * multiplied by 100 to match the startJob width and height. For printSize 7 with a
     * 30-character cpTxt, the length is over 22, so the text box is 1700 high and the barcode
     * starts at 3500. Any size other than 3 to 7 never calls startJob and leaves every layout
     * value at 0.
     */
    public static boolean printText1DBarcode(String cpTxt, String addrstxt, String dhtxt, String hh, Bundle bundle, int printSize) {
        int mLblBeginPos = 10; //文字的起始点
        int mLblHeight = 3; //文字字体高度
        int mLblWidth; //文字区域宽度
        int mLblMaxHeight; //文字区域高度
        int mBcBeginPos; //打印条码的起始点
        int mBcWidth; //条码宽度
        int mBcLeft; //条码左边距
        IAtBitmap bitmap = IAtBitmap.Factory.createInstance();
        //启动任务
        if (printSize == 3 || printSize == 4) {
            bitmap.startJob(3000, 2000);
            mLblBeginPos = 0;
            mLblHeight = 2;
            mLblWidth = 30;
            mLblMaxHeight = 0;
            mBcBeginPos = 6;
            mBcWidth = 1;
            mBcLeft = 2;
        } else if (printSize == 5) {
            bitmap.startJob(4000, 8000);
            mLblWidth = 40;
            mLblMaxHeight = 0;
            mBcBeginPos = 34;
            mBcWidth = 1;
            mBcLeft = 4;
        } else if (printSize == 6) {
            bitmap.startJob(4000, 6000);
            mLblWidth = 40;
            mLblMaxHeight = 0;
            mBcBeginPos = 30;
            mBcWidth = 1;
            mBcLeft = 4;
        } else if (printSize == 7) {
            bitmap.startJob(5000, 8000);
            mLblBeginPos = 5;
            mLblHeight = 4;
            mLblWidth = 50;
            mBcWidth = 50;
            mBcLeft = 0;
            // 商品名称越长，文字区域越高，条码越靠下
            if (cpTxt.length() > 44) {
                mLblMaxHeight = 27;
                mBcBeginPos = 43;
            } else if (cpTxt.length() > 33) {
                mLblMaxHeight = 22;
                mBcBeginPos = 39;
            } else if (cpTxt.length() > 22) {
                mLblMaxHeight = 17;
                mBcBeginPos = 35;
            } else if (cpTxt.length() > 11) {
                mLblMaxHeight = 15;
                mBcBeginPos = 29;
            } else {
                mLblMaxHeight = 12;
                mBcBeginPos = 24;
            }
        } else {
            mLblBeginPos = 0;
            mLblHeight = 0;
            mLblWidth = 0;
            mLblMaxHeight = 0;
            mBcBeginPos = 0;
            mBcWidth = 0;
            mBcLeft = 0;
        }

        /** 绘制文本 */
        bitmap.setItemHorizontalAlignment(0);//0靠左   1居中   2靠右
        //内容（内容，起始点，行间距，最宽，最高，字体高度，是否居中）
        if (printSize == 7) {
            bitmap.drawRichText(cpTxt, 0, mLblBeginPos * 100, (mLblWidth - 4) * 100, mLblMaxHeight * 100, mLblHeight * 100, 0);
        } else {
            bitmap.drawRichText(cpTxt, 200, mLblBeginPos * 100, (mLblWidth - 4) * 100, mLblMaxHeight * 100, mLblHeight * 100, 0);
        }

        // On size 7 the text items are stacked above the barcode by offsets from its start. With
        // an address, the address goes 17 units above the barcode and dhtxt 10 units above it in a
        // taller font. Without an address, dhtxt moves up into the address slot.
        if (printSize == 7) {
            if (StringUtil.isStringNotEmpty(addrstxt)) {
                bitmap.drawRichText(addrstxt, 0, (mBcBeginPos - 17) * 100, (mLblWidth - 4) * 100, mLblMaxHeight * 100, 300, 0);
                bitmap.drawRichText(dhtxt, 0, (mBcBeginPos - 10) * 100, (mLblWidth - 4) * 100, mLblMaxHeight * 100, 400, 1);
            } else {
                bitmap.drawRichText(dhtxt, 0, (mBcBeginPos - 17) * 100, (mLblWidth - 4) * 100, mLblMaxHeight * 100, 400, 1);
            }
        }

        /** 绘制条码 */
        if (printSize == 7) {
            bitmap.setItemHorizontalAlignment(1);
            bitmap.draw1DBarcode(hh, 60, 2, mBcBeginPos * 100, (mBcWidth - 4) * 100, 1100, 300);
        } else {
            bitmap.setItemHorizontalAlignment(0);
            bitmap.draw1DBarcode(hh, 60, mBcLeft * 100, mBcBeginPos * 100, mBcWidth * 100, 1000, 0);
        }

        /** 绘制明文数字 */
        if (printSize == 7) {
            bitmap.setItemHorizontalAlignment(1);
            bitmap.drawRichText("Example Shop  ", 0, 7000, mLblWidth * 100, 0, 400, 1);
        } else if (printSize == 5 || printSize == 6) {
            bitmap.setItemHorizontalAlignment(0);
            bitmap.drawRichText(hh, mBcLeft * 100, (mBcBeginPos + 11) * 100, 0, 0, 300, 0);
        }
        bitmap.endJob();

        return IDzPrinter.Factory.getInstance().print(bitmap, bundle);
    }

    /**
     * The bundle extra must hold the serialized model list; a missing bundle makes this throw
     * before any printer SDK is initialised. The YP-1 SDK object is created and its Bluetooth
     * service started only once while the field is null, but the callback is re-pointed at this
     * instance on every create.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shade_activity);
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getBundleExtra("BUNDLE_LABEL_PRINT");
        printModels = (ArrayList<LabelPrintModel>) bundle.getSerializable("printModelArrayList");

        // labelCount is the number of distinct models, while totalPrintCount sums each model's
        // copies. Two models printing 3 and 5 copies give 2 and 8.
        labelCount = printModels.size();
        for (LabelPrintModel printModel : printModels) {
            totalPrintCount += printModel.getPrintCount();
        }

        // Must run before the settings request so selectedDevice is known by the time the user
        // confirms in a dialog opened from handle.
        loadBondedDevices();

        requestPrintSetting();

        IDzPrinter.Factory.getInstance().init(this, printCallback);
        PrinterKit.subscribePrinterConnectStateListener(connectStateListener);
        if (ypsdk == null) {
            ypsdk = MalibYpSdkApi.getInstance(this);// 开启蓝牙服务
            ypsdk.startBTService();
        }
        ypsdk.setCallBack(this);
    }

    //查询打印设置
    private void requestPrintSetting() {
        try {
            new SaleAndStorageBusiness(this).getSettingByUserIdAndType("15");
        } catch (Exception e) {
            LogUtil.e("LabelPrintConfirmActivity", e.toString());
        }
    }

    //提醒未设置
    private void showPrintRemindDialog() {
        // Offers two paths: "go to settings" opens the settings screen for a result, and "print
        // directly" goes straight to the confirmation with the default template.
        AndroidUtil.initDialog(this, getResources().getString(R.string.labelPrintRemind), getResources().getString(R.string.labelPrintRemind_tig), "友情提示", "去设置", "直接打印", this::openPrintSettings, this::dismissAndPrintDirectly, false, 1).show();
    }

    //去设置
    private void openPrintSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, LabelPrintSettingActivity.class);
        startActivityForResult(intent, 102);
        dialog.dismiss();
    }

    //直接打印
    private void dismissAndPrintDirectly(DialogInterface dialog, int which) {
        dialog.dismiss();
        showPrintConfirmDialog();
    }

    //显示打印的模板和张数
    private void showPrintConfirmDialog() {
        // If the caller passed MainProductCount, the text counts main products and their single
        // items instead of labelCount, both as strings taken from the intent.
        String printRemindStr = "打印" + labelCount + "种商品标签，共打印" + totalPrintCount + "张，确认打印？";
        String MainProductCount = "";
        String SingleProductCount = "";
        if (getIntent().hasExtra("MainProductCount")) {
            MainProductCount = getIntent().getStringExtra("MainProductCount");
            SingleProductCount = getIntent().getStringExtra("SingleProductCount");
            printRemindStr = "打印" + MainProductCount + "种商品（合" + SingleProductCount + "种单品），共打印" + totalPrintCount + "张，确认打印？";
        }
        AndroidUtil.initDialog(this, printRemindStr, "打印确认", "确认打印", "取消", this::onConfirmPrint, this::onCancelPrint, false).show();
    }

    /**
     * More than 1000 copies in total aborts the whole job. For example, 2 products at 600 copies
     * each give 1200, so a toast is shown and the screen finishes without printing.
     */
    private void onConfirmPrint(DialogInterface dialog, int which) {
        if (totalPrintCount > 1000) {
            AndroidUtil.showToast(getResources().getString(R.string.outOfRange));
            finish();
            return;
        }
        dialog.dismiss();
        connectPrinterAndPrint();
    }

    private void onCancelPrint(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    //蓝牙连接或启动打印机
    private void connectPrinterAndPrint() {
        // With a saved and still-bonded printer, printers recognised by name for the three SDKs
        // print here. Any other name goes through the PrinterInstance connection in connectDevice.
        // The progress dialog made here is reused later by printLabels and connectDevice.
        if (selectedDevice != null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在连接打印机...");
            progressDialog.show();
            boolean is360 = BusiUtil.isPTSDKPrint(selectedDevice.getName());
            boolean isAM = BusiUtil.isAMSDKPrint(selectedDevice.getName());
            boolean isYP1 = BusiUtil.isYP1Print(selectedDevice.getName());

            if (is360 || isAM || isYP1) {
                printByDevice(selectedDevice);
            } else {
                connectDevice(selectedDevice);
            }

        } else {
            Bundle bundle = getIntent().getBundleExtra("BUNDLE_LABEL_PRINT");
            Intent intent = new Intent();
            intent.setAction(WiseActions.Bluetooth_Action);
            intent.putExtra("ColorId", colorIndex);
            intent.putExtra("SizeId", sizeIndex);
            intent.putExtra("printSize", printSize);
            // The three field flags only matter to the QR-code templates 11 and 12, so they are
            // added only for those sizes.
            if (11 == printSize || 12 == printSize) {
                intent.putExtra("Field4", field4Index);
                intent.putExtra("Field5", field5Index);
                intent.putExtra("Field6", field6Index);
            }
            intent.putExtra("printType", 1);
            intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
            this.startActivity(intent);
        }
    }


    @Override
    public void handle(Object msg, MessageType messageType) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData msg1 = (BusinessData) msg;
                if (msg1.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_getSettingByUserIdAndType".equals(msg1.getActionName())) {
                        JSONObject rpData = msg1.getData().getJSONObject("Data");
                        boolean hasData = rpData.getBoolean("HasData");
                        if (hasData) {
                            JSONObject settingData = rpData.getJSONObject("SettingData");
                            applyPrintSetting(settingData);
                            hasPrintSetting = true;
                        } else {
                            hasPrintSetting = false;
                        }
                        if (hasPrintSetting) {
                            if (totalPrintCount > 0) {
                                showPrintConfirmDialog();
                            }
                        } else {
                            showPrintRemindDialog();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Api返回自动回填*/

    private void applyPrintSetting(JSONObject settingData) {
        try {
            printSize = settingData.getInt("WidthType");
            if (11 == printSize || 12 == printSize) {
                field4Index = settingData.getInt("Field4");
                field5Index = settingData.getInt("Field5");
                field6Index = settingData.getInt("Field6");
            }
            sizeIndex = settingData.getInt("Field8") + 1;
            colorIndex = settingData.getInt("Field9") + 1;
        } catch (Exception e) {
            LogUtil.e("LabelPrintConfirmActivity", e.toString());
        }
    }

    /**
     * Templates 1 and 2 are always handed to the Bluetooth screen, even for these SDK printers.
     * The other templates print here only while BluetoothActivity.LasePrinterForLabel is set.
     * Otherwise the job is also handed to that screen.
     */
    private void printByDevice(BluetoothDevice device) {
        if (printSize == 1 || printSize == 2) {
            Bundle bundle = getIntent().getBundleExtra("BUNDLE_LABEL_PRINT");
            Intent intent = new Intent();
            intent.setAction(WiseActions.Bluetooth_Action);
            intent.putExtra("ColorId", colorIndex);
            intent.putExtra("SizeId", sizeIndex);
            intent.putExtra("printSize", printSize);
            intent.putExtra("printType", 1);
            intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
            this.startActivity(intent);
            return;
        }
        if (BluetoothActivity.LasePrinterForLabel != null) {
            // The printer is opened by LasePrinterForLabel's name when nothing is connected or a
            // different printer is connected. The connection state is then read straight away and
            // decides between printing and the failure toast.
            if (BusiUtil.isPTSDKPrint(device.getName())) {
                if (!JCPrinter.isPrinterConnected()) { //未连接打印机
                    JCPrinter.openPrinter(BluetoothActivity.LasePrinterForLabel.getName());
                } else { //连接打印机名称和当前打印名称不一致
                    if (!JCPrinter.getLPAPIInstance().getPrinterName().equals(BluetoothActivity.LasePrinterForLabel.getName())) { //连接当前打印机为另一台
                        JCPrinter.openPrinter(BluetoothActivity.LasePrinterForLabel.getName());
                    }
                }
                printLabels(device, JCPrinter.isPrinterConnected());
            } else if (BusiUtil.isAMSDKPrint(device.getName())) {
                pendingPrint = 1;
                if (PrinterInfo.isConnect()) {
                    printLabels(device, true);
                    return;
                }
                PrinterKit.connect(device.getName());
            } else if (BusiUtil.isYP1Print(device.getName())) {
                // Prints at once only when the connected YP-1 printer has the same address as the
                // chosen device. Otherwise it opens that address and leaves pendingPrint for
                // onPrinterConState.
                pendingPrint = 1;
                if (ypsdk.getConnState() == MalibYpSdkApi.PrinterConState.Connected) {
                    if (ypsdk.getPrinterInfo().getAddress().equals(device.getAddress())) {
                        printLabels(device, true);
                        return;
                    }
                }
                Toast.makeText(baseContext, "正在连接打印机...", Toast.LENGTH_SHORT).show();
                ypsdk.openPrinterByAddress(device.getAddress());
            }
        } else {
            Bundle bundle = getIntent().getBundleExtra("BUNDLE_LABEL_PRINT");
            Intent intent = new Intent();
            intent.setAction(WiseActions.Bluetooth_Action);
            intent.putExtra("ColorId", colorIndex);
            intent.putExtra("SizeId", sizeIndex);
            if (11 == printSize || 12 == printSize) {
                intent.putExtra("Field4", field4Index);
                intent.putExtra("Field5", field5Index);
                intent.putExtra("Field6", field6Index);
            }
            intent.putExtra("printSize", printSize);
            intent.putExtra("printType", 1);
            intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
            this.startActivity(intent);
        }
    }

    /**
     * Prints every model on the connected printer, or shows a failure toast and finishes. size and
     * color are the property column titles, found with the one-based indexes minus one, so
     * colorIndex 1 reads entry 0. A JSON failure leaves them empty and printing continues.
     */
    private void printLabels(BluetoothDevice device, boolean isConnected) {
        if (isConnected) {
            progressDialog.setMessage("正在打印...");
            progressDialog.show();
            String size = "";
            String color = "";
            try {
                size = jsonArrayForProperty.getJSONObject(sizeIndex - 1).getString("ColumnShowName");
                color = jsonArrayForProperty.getJSONObject(colorIndex - 1).getString("ColumnShowName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Templates 11 and 12 need a QR-code image per product, fetched asynchronously. The
            // one-element count array lets the callbacks share and raise a counter. When it
            // reaches printModels.size(), every model is accounted for and the download stage
            // starts. Product ids are lower-cased so ids that differ only in case share one map
            // entry.
            if (printSize == 11 || printSize == 12) {
                // Uses the mini-program image endpoint unless the product type is 51 and the
                // user's app mall is not open. In that case it takes the share short link and then
                // a QR image for that link.
                boolean isShowAttr = (51 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsOpenAppMall())
                        || 51 != BusiUtil.getProductType();
                Map<String, String> productImagePath = new HashMap<>();
                int[] count = {0};
                for (int i = 0; i < printModels.size(); i++) {
                    if (productImagePath.containsKey(printModels.get(i).getProductId().toLowerCase())) { //已有缓存数据
                        count[0]++;
                        if (count[0] == printModels.size()) {
                            downloadProductImages(productImagePath, device);
                        }
                    } else {
                        if (isShowAttr) {
                            JSONObject msg1 = new JSONObject();
                            try {
                                msg1.put("ProductId", printModels.get(i).getProductId());
                                msg1.put("IsShowRecommendProduct", "0");
                                msg1.put("IsShowShopInfo", "0");
                                msg1.put("IsTransparent", "0");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int finalI = i;
                            // The response callback rethrows JSON failures as unchecked
                            // exceptions. A malformed reply then never raises the counter, and
                            // printing does not start.
                            AsyncRequestUtil.getInstance().request((jsonStr) -> {
                                try {
                                    onMiniProgramImgLoaded(productImagePath, finalI, count, device, jsonStr);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }, msg1, "User/Product/SelectProductMiniProgramImgV2");
                        } else {
                            JSONObject msg1 = new JSONObject();
                            try {
                                msg1.put("Id", printModels.get(i).getProductId());
                                msg1.put("Type", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int finalI = i;
                            AsyncRequestUtil.getInstance().request((jsonStr) -> {
                                try {
                                    JSONObject data = jsonStr.getJSONObject("Data");
                                    String shortUrl = data.getString("ShortUrl");
                                    JSONObject msg11 = new JSONObject();
                                    try {
                                        msg11.put("ProductUrl", shortUrl);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Second request in the chain: turns the short link into a QR
                                    // image URL, records it under the lower-cased id, and raises
                                    // the shared counter like onMiniProgramImgLoaded does.
                                    AsyncRequestUtil.getInstance().request((jsonStr1) -> {
                                        try {
                                            JSONObject data1 = jsonStr1.getJSONObject("Data");
                                            productImagePath.put(printModels.get(finalI).getProductId().toLowerCase(), data1.getString("QRCodeImageUrl"));
                                            count[0]++;
                                            if (count[0] == printModels.size()) {
                                                downloadProductImages(productImagePath, device);
                                            }
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                    }, msg11, "User/Common/GetProductQRCodeImg");
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }, msg1, "User/Product/GetShareShortUrl");
                        }
                    }
                }
            } else {
                // The other templates build labelInfo for each model and print straight away.
                // Empty form and property fields are replaced with "" first, so the concatenations
                // below never show "null".
                for (int i = 0; i < printModels.size(); i++) {
                    Map<String, String> labelInfo = new HashMap<String, String>();
                    if (StringUtil.isStringEmpty(printModels.get(i).getProductForm())) {
                        printModels.get(i).setProductForm("");
                    }
                    if (StringUtil.isStringEmpty(printModels.get(i).getProductProperty1())) {
                        printModels.get(i).setProductProperty1("");
                    }
                    if (StringUtil.isStringEmpty(printModels.get(i).getProductProperty2())) {
                        printModels.get(i).setProductProperty2("");
                    }
                    if (StringUtil.isStringEmpty(printModels.get(i).getProductProperty3())) {
                        printModels.get(i).setProductProperty3("");
                    }
                    if (StringUtil.isStringEmpty(printModels.get(i).getProductProperty4())) {
                        printModels.get(i).setProductProperty4("");
                    }
                    if (StringUtil.isStringEmpty(printModels.get(i).getProductProperty5())) {
                        printModels.get(i).setProductProperty5("");
                    }

                    String colorText = "";
                    String sizeText = "";
                    // Picks the colour and size text from Property1 to Property5 by the one-based
                    // index. With colorIndex 3 and sizeIndex 2, colour comes from Property3 and
                    // size from Property2. Any index outside 1 to 5 leaves the text empty.
                    if (colorIndex == 1) {
                        colorText = printModels.get(i).getProductProperty1();
                    } else if (colorIndex == 2) {
                        colorText = printModels.get(i).getProductProperty2();
                    } else if (colorIndex == 3) {
                        colorText = printModels.get(i).getProductProperty3();
                    } else if (colorIndex == 4) {
                        colorText = printModels.get(i).getProductProperty4();
                    } else if (colorIndex == 5) {
                        colorText = printModels.get(i).getProductProperty5();
                    }

                    if (sizeIndex == 1) {
                        sizeText = printModels.get(i).getProductProperty1();
                    } else if (sizeIndex == 2) {
                        sizeText = printModels.get(i).getProductProperty2();
                    } else if (sizeIndex == 3) {
                        sizeText = printModels.get(i).getProductProperty3();
                    } else if (sizeIndex == 4) {
                        sizeText = printModels.get(i).getProductProperty4();
                    } else if (sizeIndex == 5) {
                        sizeText = printModels.get(i).getProductProperty5();
                    }
                    String addrsTxt = "";
                    String dhTxt = "";

                    String cpTxt = printModels.get(i).getProductName();
                    // Long names are cut to fit: 20 characters for templates 5 and 6, 15 for 3 and
                    // 4. A 25-character name on template 5 keeps its first 20.
                    if ((printSize == 6 || printSize == 5) && cpTxt.length() > 20) {
                        cpTxt = cpTxt.substring(0, 20);
                    }
                    if ((printSize == 3 || printSize == 4) && cpTxt.length() > 15) {
                        cpTxt = cpTxt.substring(0, 15);
                    }
                    // Each template fills its own labelInfo keys and, for the IAtBitmap path, a
                    // multi-line cpTxt. Templates 5 and 8 share the five-line layout with colour,
                    // and template 6 leaves colour out.
                    if (printSize == 3) {
                        labelInfo.put("NAME", "品名：" + cpTxt);
                        labelInfo.put("DATE", "日期：");
                        cpTxt = "品名：" + cpTxt + "\n" + "日期：";

                    } else if (printSize == 4) {
                        labelInfo.put("NAME", "品名：" + cpTxt);
                        labelInfo.put("PRICE", "价格：" + printModels.get(i).getSalePrice() + "/" + printModels.get(i).getProductUnitName());
                        cpTxt = "品名：" + cpTxt + "\n" + "价格：" + printModels.get(i).getSalePrice() + "/" + printModels.get(i).getProductUnitName();
                    } else if (printSize == 5 || printSize == 8) {

                        labelInfo.put("NAME", "品名：" + cpTxt);
                        labelInfo.put("NO", "货号：" + printModels.get(i).getProductCode());
                        labelInfo.put("PRICE", "价格：" + printModels.get(i).getSalePrice() + "/" + printModels.get(i).getProductUnitName());
                        labelInfo.put("SIZE", size + "：" + sizeText);
                        labelInfo.put("COLOR", color + "：" + colorText);
                        
                        cpTxt = "品名：" + cpTxt + "\n" + "货号:" + printModels.get(i).getProductCode() + "\n" +
                             "" + size + "：" + sizeText + "\n" +  "" + color + "：" + colorText + "\n" +  "价格：" + printModels.get(i).getSalePrice() + "/" + printModels.get(i).getProductUnitName();
                    } else if (printSize == 6) {
                        labelInfo.put("NAME", "品名：" + cpTxt);
                        labelInfo.put("NO", "货号：" + printModels.get(i).getProductCode());
                        labelInfo.put("PRICE", "价格：" + printModels.get(i).getSalePrice() + "/" + printModels.get(i).getProductUnitName());
                        labelInfo.put("SIZE", size + "：" + sizeText);
                        cpTxt = "品名：" + cpTxt + "\n" + "货号:" + printModels.get(i).getProductCode() + "\n" + "" + size + "：" + sizeText + "\n" + "价格：" + printModels.get(i).getSalePrice() + "/" + printModels.get(i).getProductUnitName();
                    } else if (printSize == 7) {
                        // 名称为一行商品名称+一行规格
                        if (StringUtil.isStringNotEmpty(printModels.get(i).getProductForm())) {
                            addrsTxt = "\n" + printModels.get(i).getProductForm();
                        }
                        // The sale price loses its first character and gets a "$" prefix. A price
                        // string "X12.50" becomes "$12.50", placed between newlines with its unit
                        // after the slash.
                        dhTxt = "\n" +
                                "$" +
                                printModels.get(i).getSalePrice().substring(1, printModels.get(i).getSalePrice().length()) +
                                "/" +
                                printModels.get(i).getProductUnitName() + "\n";
                    } else if (printSize == 9) {
                        labelInfo.put("NAME", "品名:" + cpTxt);
                        labelInfo.put("FORM", "规格:" + printModels.get(i).getProductForm());
                        labelInfo.put("PRICE", "价格:" + printModels.get(i).getSalePrice());
                    } else if (printSize == 10) {
                        labelInfo.put("NAME", "品名:" + cpTxt);
                        labelInfo.put("FORM", "规格：" + printModels.get(i).getProductForm());
                        labelInfo.put("HOME", size + "：" + sizeText);
                        labelInfo.put("PRICE", "价格:" + printModels.get(i).getSalePrice());
                    } else if (printSize == 13) {
                        labelInfo.put("NAME", cpTxt);
                        labelInfo.put("FORM", printModels.get(i).getProductForm());
                        labelInfo.put("HOME", printModels.get(i).getProductAttrExce());
                        labelInfo.put("PRICE", printModels.get(i).getSalePrice() + "/" + printModels.get(i).getProductUnitName());
                    }
                    // The barcode string comes from LabelPrint60 for every template, including
                    // those that fill no other keys.
                    LabelPrint60 labelprint60 = new LabelPrint60(printModels.get(i));

                    labelInfo.put("BARCODE", labelprint60.getBarCodeStr(printModels.get(i)));

                    // Template 7 draws its own bitmap through IDzPrinter. All other templates hand
                    // labelInfo and the copy count to the SDK wrapper picked by device name, and
                    // the YP-1 wrapper is told when it gets the last model.
                    if (printSize == 7) {
                        printText(cpTxt, addrsTxt, dhTxt, labelprint60.getBarCodeStr(printModels.get(i)), printModels.get(i).getPrintCount());
                    } else {
                        // 根据设备厂商选择打印方式
                        if (BusiUtil.isAMSDKPrint(device.getName())) {
                            AMPrinter.printResources(printSize, labelInfo, printModels.get(i).getPrintCount(), device.getName());
                        } else if (BusiUtil.isYP1Print(device.getName())) {
                            YP1Printer.printResources(printSize, labelInfo, printModels.get(i).getPrintCount(), device.getName(), i == printModels.size() - 1);
                        } else {
                            JCPrinter.printResources(printSize, labelInfo, printCallback, printModels.get(i).getPrintCount(), device.getName());
                        }
                    }
                    // The screen finishes once the last model has been sent, without waiting for
                    // print results.
                    if (i == printModels.size() - 1) {
                        finish();
                    }
                }
            }
        } else {
            AndroidUtil.showToastMessage(this, "连接打印机失败", Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * Stores the QR image URL for one model under its lower-cased product id and raises the shared
     * counter. The callback that brings the counter to the model count starts the download stage.
     */
    private void onMiniProgramImgLoaded(Map<String, String> productImagePath, int finalI, int[] count, BluetoothDevice device, JSONObject jsonStr) throws JSONException {
        JSONObject data = jsonStr.getJSONObject("Data");
        productImagePath.put(printModels.get(finalI).getProductId().toLowerCase(), data.getString("QRCodeImageUrl"));
        count[0]++;
        if (count[0] == printModels.size()) {
            downloadProductImages(productImagePath, device);
        }
    }

    /**
     * Show or hide flags for the form, attribute and retail price lines on the QR templates. A
     * value of 1 shows the line, and any other stored value hides it.
     */
    private int field4Index = 1;
    private int field5Index = 1;
    private int field6Index = 1;

    //下载商品图片
    private void downloadProductImages(Map<String, String> productImagePath, BluetoothDevice device) {
        Map<String, String> cacheImagePath = new HashMap<>();
        int[] count = {0};
        for (int i = 0; i < printModels.size(); i++) {
            String productId = printModels.get(i).getProductId().toLowerCase();
            if (cacheImagePath.containsKey(productId)) {
                count[0]++;
                if (count[0] == printModels.size()) { //打印标签
                    printLabelsWithImages(cacheImagePath, device);
                }
            } else {
                ImageUtil.downloadImage(productImagePath.get(printModels.get(i).getProductId().toLowerCase()), (file) -> {
                    count[0]++;
                    cacheImagePath.put(productId, file.getAbsolutePath());
                    if (count[0] == printModels.size()) { //打印标签
                        printLabelsWithImages(cacheImagePath, device);
                    }
                });
            }
        }
    }

    //使用商品二维码图片打印标签
    private void printLabelsWithImages(Map<String, String> productImagePath, BluetoothDevice device) {
        // Builds the QR-template label for each model. The name and barcode are always present.
        // Form, attribute and retail price appear only when their flag is 1, with a placeholder
        // when empty. The local image path is looked up by the lower-cased id.
        for (int i = 0; i < printModels.size(); i++) {
            Map<String, String> labelInfo = new HashMap<>();
            if (StringUtil.isStringEmpty(printModels.get(i).getProductForm())) {
                printModels.get(i).setProductForm("");
            }
            String cpTxt = printModels.get(i).getProductName();
            // 条码
            LabelPrint60 labelprint60 = new LabelPrint60(printModels.get(i));
            labelInfo.put("BARCODE", labelprint60.getBarCodeStr(printModels.get(i)));

            labelInfo.put("NAME", cpTxt);
            //规格
            if (1 == field4Index && null != printModels.get(i)) {
                labelInfo.put("FORM", "规格：" + (StringUtil.isStringNotEmpty(printModels.get(i).getProductForm()) ? printModels.get(i).getProductForm() : "无"));
            }
            //属性
            if (1 == field5Index && null != printModels.get(i)) {
                labelInfo.put("HOME", "属性：" + (StringUtil.isStringNotEmpty(printModels.get(i).getProductAttr()) ? printModels.get(i).getProductAttr() : "无"));
            }
            //零售价
            if (1 == field6Index && null != printModels.get(i)) {
                labelInfo.put("PRICE", "零售价：" + printModels.get(i).getSalePrice());
            }
            labelInfo.put("IsDemo", "0");
            //打印张数
            int printTimes = 1;
            if (null != printModels.get(i)) {
                printTimes = printModels.get(i).getPrintCount();
            }
            labelInfo.put("ImageUrlLocalPath", productImagePath.get(printModels.get(i).getProductId().toLowerCase()));

            if (BusiUtil.isAMSDKPrint(device.getName())) {
                AMPrinter.printResources(printSize, labelInfo, printTimes, device.getName());
            } else if (BusiUtil.isYP1Print(device.getName())) {
                YP1Printer.printResources(printSize, labelInfo, printTimes, device.getName(), i == printModels.size() - 1);
            } else {
                JCPrinter.printResources(printSize, labelInfo, printCallback, printTimes, device.getName());
            }
        }
        // Finishes after every label has been sent to its wrapper, whatever the outcome.
        finish();
    }

    /**
     * Prints one template-7 label through IDzPrinter. If the printer is not connected or is still
     * connecting, it returns with only a toast. A success toast means the print call accepted the
     * job, not that the label has finished printing.
     */
    public void printText(String cpTxt, String addrsTxt, String dhTxt, String hh, int printCount) {
        if (!checkPrinterReady()) {
            return;
        }
        int printDirection = 0;
        Bundle bundle = buildPrintBundle(printCount, printDirection);
        if (printText1DBarcode(cpTxt, addrsTxt, dhTxt, hh, bundle, printSize)) {
            showPrinting();
        } else {
            showPrintFailed();
        }
    }

    private void showPrintFailed() {
        AndroidUtil.showToastMessage(this, "打印失败", Toast.LENGTH_SHORT);
    }

    private void showPrinting() {
        AndroidUtil.showToastMessage(this, "正在打印......", Toast.LENGTH_SHORT);
    }

    /**
     * Only values that differ from "unset" go into the bundle: a direction other than 0, and more
     * than one copy. A count of 1 adds no PRINT_COPIES key.
     */
    private Bundle buildPrintBundle(int printCount, int printDirection) {
        Bundle bundle = new Bundle();
        int printDensity = -1;
        if (printDensity >= 0) {
            bundle.putInt("PRINT_DENSITY", printDensity);
        }

        int printSpeed = -1;
        // 设置打印速度
        if (printSpeed >= 0) {
            bundle.putInt("PRINT_SPEED", printSpeed);
        }

        int gapType = -1;
        // 设置间隙纸类型
        if (gapType >= 0) {
            bundle.putInt("GAP_TYPE", gapType);
        }

        if (printDirection != 0) {
            bundle.putInt("PRINT_DIRECTION", printDirection);
        }

        // 设置打印份数
        if (printCount > 1) {
            bundle.putInt("PRINT_COPIES", printCount);
        }

        return bundle;
    }

    /**
     * A null state counts as disconnected. Any other state, including a connected one, lets
     * printing go ahead.
     */
    private boolean checkPrinterReady() {
        IDzPrinter.PrinterState printerState = IDzPrinter.Factory.getInstance().getPrinterState();
        if (printerState == null || printerState.equals(IDzPrinter.PrinterState.Disconnected)) {
            AndroidUtil.showToastMessage(this, "打印机未连接", Toast.LENGTH_SHORT);
            return false;
        }

        if (printerState.equals(IDzPrinter.PrinterState.Connecting)) {
            AndroidUtil.showToastMessage(this, "打印机正在连接", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    @Override
    public void finish() {
        // Turns off the close animation and dismisses any progress dialog before the window goes
        // away. Every exit path, including the SDK and event callbacks, goes through this
        // override.
        overridePendingTransition(0, 0);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        LogUtil.d("LabelPrintConfirmActivity", "finish已执行");
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the settings screen opened from the reminder. OK applies the returned
        // template, defaulting to 2 if it is missing, and shows the confirmation. Any other result
        // ends the flow.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                printSize = data.getIntExtra("PrintSize", 2);
                showPrintConfirmDialog();
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the bonded device list from the default adapter, skipping duplicates, then picks
     * the saved printer from it. This needs a Bluetooth adapter on the device.
     */
    private void loadBondedDevices() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();
        bluetoothDeviceList.clear();
        for (BluetoothDevice device : pairedDevices) {
            if (!bluetoothDeviceList.contains(device)) {
                bluetoothDeviceList.add(device);
            }
        }
        LogUtil.d("LabelPrintConfirmActivity", "bluetoothDeviceArrayList:" + bluetoothDeviceList.size());
        selectedDevice = findSavedDevice(bluetoothDeviceList);
    }

    /**
     * Looks up the MAC address stored under suffix plus "LabelPrintIpAddress" and returns the
     * bonded device with exactly that address. It returns null when nothing is stored or the
     * printer is no longer bonded, which sends printing to the selection screen.
     */
    private BluetoothDevice findSavedDevice(ArrayList<BluetoothDevice> bluetoothDeviceArrayList) {
        String macAddr = BusiUtil.getSharedPreferencesValue(baseContext, suffix + "LabelPrintIpAddress");
        if (!TextUtils.isEmpty(macAddr)) {
            for (int i = 0; i < bluetoothDeviceArrayList.size(); i++) {
                if (bluetoothDeviceArrayList.get(i).getAddress().equals(macAddr)) {
                    return bluetoothDeviceArrayList.get(i);
                }
            }
            return null;
        }
        return null;
    }

    //通过普贴SDK连接打印机，连接后交由打印服务打印
    private void connectDevice(BluetoothDevice device) {
        // This path supports only templates 1 and 2; any other template shows a toast and ends the
        // screen.
        if (printSize != 1 && printSize != 2) {
            AndroidUtil.showToastMessage(BaseActivity.baseContext, "该模板暂不支持该打印机", Toast.LENGTH_SHORT);
            finish();
        } else {
            // The SPP callbacks are registered only on the first use in this instance. On connect
            // they set the shared flag, close the progress dialog and start the print service on
            // the UI thread.
            if (putyPrinter == null) {
                putyPrinter = PrinterInstance.getPrinterInstance(this);
                PrinterInstance.setPutySppCallbacksImp(new PrinterInstance.PutySppCallbacksImp() {
                    @Override
                    public void sppConnected(BluetoothDevice connectedDevice) {
                        LogUtil.d("LabelPrintConfirmActivity", "连接成功");
                        runOnUiThread(() -> {
                            LabelPrintConfirmActivity.isConnected = true;
                            progressDialog.dismiss();
                            startPrintService(printModels);
                        });
                    }

                    @Override
                    public void sppDisconnected(BluetoothDevice disconnectedDevice) {
                        runOnUiThread(() -> LabelPrintConfirmActivity.isConnected = false);
                    }
                });
            }
            // An already-open connection goes straight to the service. Otherwise the dialog stays
            // up until sppConnected fires.
            if (PrinterInstance.getConnectDevice().isConnected()) {
                isConnected = true;
                progressDialog.dismiss();
                startPrintService(printModels);
            } else {
                progressDialog.show();
                PrinterInstance.getConnectDevice().connect(device.getAddress());
            }
        }
    }

    //启动标签打印服务
    private void startPrintService(ArrayList<LabelPrintModel> list) {
        // Passes the model list to LabelPrintService in the same bundle shape this activity
        // received. API 26 and later need startForegroundService to start a service in the
        // background. The screen then finishes, and the service reports back through the EventBus
        // events handled in eventBusCallBack.
        Intent intent = new Intent();
        intent.setAction(WiseActions.Bluetooth_LabelPrint);
        intent.setClass(this, LabelPrintService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("printModelArrayList", list);
        intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregisters both listeners and clears pendingPrint, so a connection that completes after
        // this screen is gone starts no print.
        EventBus.getDefault().unregister(this);
        PrinterKit.unSubscribePrinterConnectStateListener(connectStateListener);
        pendingPrint = 0;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen, dismissing any progress dialog first, and reports the key
        // as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records the address reported by the IDzPrinter connected callback and reads the printer's
     * name and address from the SDK.
     */
    private void setConnectedPrinter(IDzPrinter.PrinterAddress printerAddress) {
        connectedPrinterAddress = printerAddress;
        String msg = "";

        String deviceName = IDzPrinter.Factory.getInstance().getPrinterInfo().deviceName;
        msg += deviceName + "\n";

        String deviceAddress = IDzPrinter.Factory.getInstance().getPrinterInfo().deviceAddress;
        msg += deviceAddress;
    }

    /**
     * Clearing the static last-printer reference makes printByDevice send the next job to the
     * selection screen.
     */
    private void clearLasePrinter() {
        BluetoothActivity.LasePrinterForLabel = null;
    }

    /**
     * Finishes when the print service reports success or failure, showing a toast on failure, or
     * when the Bluetooth screen says it has finished.
     */
    @Subscribe
    public void eventBusCallBack(BaseEvent event) {
        if (event.getTag().equals("LabelPrintService") && event.getAction().equals("print_finish")) {
            finish();
        } else if (event.getTag().equals("LabelPrintService") && event.getAction().equals("print_error")) {
            AndroidUtil.showToast("打印异常");
            finish();
        } else if ("BluetoothActivity".equals(event.getTag()) && "finish".equals(event.getAction())) {
            finish();
        }
    }

    /**
     * Completes an AM-printer job that was waiting for a connection. Only pendingPrint 1 is
     * handled, and the flag is cleared before printing so repeated connect events print the labels
     * once.
     */
    private PrinterKit.OnPrinterConnectStateChangeListener connectStateListener = new PrinterKit.OnPrinterConnectStateChangeListener() {
        @Override
        public void onPrinterDisconnected(boolean manual) {

        }

        @Override
        public void onPrinterConnecting() {

        }

        @Override
        public void onPrinterConnected() {
            if (pendingPrint == 0) {
                return;
            }
            switch (pendingPrint) {
                case 1: {
                    pendingPrint = 0;
                    printLabels(selectedDevice, true);
                    break;
                }
                default:
                    return;
            }
        }

        @Override
        public void onPrinterConnectionFailed() {

        }
    };

    @Override
    public void onPrinterConState(MalibYpSdkApi.PrinterConState linkstate, com.ralvivo.labelprinter.sdk.PrinterInfo printerInfo) {
        if (linkstate == MalibYpSdkApi.PrinterConState.Connected) {
            LogUtil.d("LabelPrintConfirmActivity", "YP-1打印机链接成功，执行打印任务");
            if (pendingPrint == 0) {
                return;
            }
            switch (pendingPrint) {
                case 1: {
                    pendingPrint = 0;
                    printLabels(selectedDevice,true);
                    break;
                }
                default:
                    return;
            }
        } else if (linkstate == MalibYpSdkApi.PrinterConState.Failed) {

        } else if (linkstate == MalibYpSdkApi.PrinterConState.Disconnected) {

        } else if (linkstate == MalibYpSdkApi.PrinterConState.Connecting) {

        } else if (linkstate == MalibYpSdkApi.PrinterConState.Linster) {

        } else if (linkstate == MalibYpSdkApi.PrinterConState.None) {

        }

    }

    @Override
    public void onPrinterBTState(MalibYpSdkApi.BTState btState, com.ralvivo.labelprinter.sdk.PrinterInfo printerInfo) {

    }

    @Override
    public void onPrinterState(MalibYpSdkApi.PrinterState printerState) {

    }

    /**
     * Message 1 checks bondingDevice's bond state while polling is enabled. While it is
     * BOND_BONDING, the same message is posted again 50 ms later, and any other state ends the
     * loop. Exceptions are printed so the loop stops quietly.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // 检测配对是否完成
                        if (bondPollingEnabled) {
                            LogUtil.d("LabelPrintConfirmActivity", "bondingDevice.getBondState()" + bondingDevice.getBondState());
                            switch (bondingDevice.getBondState()) {
                                case BluetoothDevice.BOND_BONDING:
                                    // 正在配对，循环检测配对结果
                                    mHandler.sendEmptyMessageDelayed(1, 50);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 0 means no job is waiting, and 1 means run printLabels on selectedDevice once the printer
     * reports a connection.
     */
    private int pendingPrint = 0;

    /**
     * Receives IDzPrinter state and print-progress events and posts them to uiHandler, so the
     * handlers run on the thread that created the activity. A disconnect clears the last-printer
     * reference, and a failed print shows a toast.
     */
    private final LPAPI.Callback printCallback = new LPAPI.Callback() {
        @Override
        public void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {
            switch (state) {
                // 已连接
                case Connected:
                case Connected2:
                    uiHandler.post(() -> handleConnected(address));
                    break;

                // 已断开
                case Disconnected:
                    uiHandler.post(this::handleDisconnected);
                    break;
                default:
                    break;
            }
        }

        // 已连接
        private void handleConnected(IDzPrinter.PrinterAddress address) {
            setConnectedPrinter(address);
        }

        private void handleDisconnected() {
            clearLasePrinter();
        }

        @Override
        public void onProgressInfo(IDzPrinter.ProgressInfo info, Object data) {

        }

        @Override
        public void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info) {
        }

        @Override
        public void onPrintProgress(IDzPrinter.PrinterAddress address, Object item, IDzPrinter.PrintProgress progress, Object data) {
            switch (progress) {
                // 打印成功
                case Success:
                    uiHandler.post(this::handlePrintSuccess);
                    break;

                // 打印失败
                case Failed:
                    uiHandler.post(this::handlePrintFailed);
                    break;
                default:
                    break;
            }
        }

        // 打印成功
        private void handlePrintSuccess() {
            onPrintSuccess();
        }

        // 打印失败
        private void handlePrintFailed() {
            showPrintFailed();
        }
    };

    /**
     * Hook run on the UI thread after IDzPrinter reports a successful print.
     */
    private void onPrintSuccess() {
    }
}
