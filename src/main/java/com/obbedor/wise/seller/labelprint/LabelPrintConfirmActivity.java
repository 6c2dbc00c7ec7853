/*
 * Runs a label print job for a list of products passed in the launching intent. On creation it
 * finds the saved Bluetooth printer among the bonded devices, requests the stored label settings
 * and counts kinds and copies. The settings reply arrives in handle and opens either a
 * confirmation dialog or a reminder that leads to the settings screen. Confirming connects by one
 * of two paths: a device whose name contains "B11" is driven through IDzPrinter and printed label
 * by label here, while any other goes through PrinterInstance on a background thread that reports
 * status codes to statusHandler and hands the list to LabelPrintService. When no usable printer is
 * known, the Bluetooth screen is opened with the same bundle and settings, and EventBus events
 * from that screen or the service close this activity.
 */
package com.obbedor.wise.seller.labelprint;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dothantech.lpapi.IAtBitmap;
import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.service.LabelPrintService;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.print.BluetoothActivity;
import com.obbedor.wise.seller.activity.print.JCPrinter;
import com.obbedor.wise.seller.activity.print.LabelPrintSettingActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.event.BaseEvent;
import com.printer.sdk.PrinterInstance;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Screen-less controller for one print request; it holds the product list, the label settings and
 * the printer connection state between the dialogs and the printer callbacks.
 */
public class LabelPrintConfirmActivity extends BaseActivity {

    private static final String TAG = "LabelPrintConfirmActivity";

    /**
     * Set once in onCreate: productKinds is the number of models and printCopies is the sum of
     * their print counts; both are shown in the confirm dialog, and printCopies is also checked
     * against the 1000 limit.
     */
    private int productKinds ;
    private int  printCopies;
    private ArrayList<LabelPrintModel> printModels = new ArrayList<>();
    /**
     * Label template id, 2 by default, replaced by WidthType from the stored settings or by
     * PrintSize returned from the settings screen; sizes 1 and 2 use PrinterInstance, and 3 to 7
     * use the IDzPrinter path.
     */
    private int printSize = 2;
    /**
     * A negative value keeps the matching key out of buildPrintBundle, so the printer keeps its
     * own value.
     */
    private int printMode = -1;
    private int printDensity = -1; //打印浓度
    private int printSpeed = -1;
    private int gapType = -1;
    private boolean settingLoaded = false;
    /**
     * One-based selectors of ProductProperty1 to ProductProperty5 for the colour and size text;
     * any other value leaves that text empty.
     */
    private int colorId = 1;
    private int sizeId = 2;
    /**
     * Static, so the flag is shared by every instance and outlives this activity;
     * PrinterConnectThread reads it to skip openConnection when a connection already exists.
     */
    public static boolean isConnected=false;
    /**
     * Receives PrinterInstance status codes sent by PrinterConnectThread and handles them on the
     * thread that created the activity, where the progress dialog and the toasts can be touched.
     */
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG,"msg.what:"+msg.what);

            switch (msg.what) {
                case 101: // 打印机已连接
                    isConnected = true;
                    progressDialog.dismiss();
                    break;
                case 0: // 打印机打印中
                    isConnected = true;
                    progressDialog.dismiss();

                    break;
                case -1: // 打印机未连接
                    // A -1 counts as a failure only if no connection was ever made.
                    if (!isConnected) {
                        progressDialog.dismiss();
                        onConnectFailed();
                    }
                    break;
                case -2: // 打印机连接失败
                    progressDialog.dismiss();
                    onConnectFailed();
                    break;
                case -3: // 打印机开盖
                    AndroidUtil.showToast("打印机开盖!");
                    progressDialog.dismiss();
                    finish();
                default:
                    break;
            }
        }
    };

    /**
     * Lays out one label on an IAtBitmap job and submits it. Each layout value is in whole units
     * and is multiplied by 100 when drawn, which matches the job sizes: size 3 has labelWidth 30
     * and startJob width 3000. Sizes 3 and 4 share one layout, sizes 5 and 6 differ only in height
     * and barcode position, and size 7 has its own layout with a footer line.
     */
    static public boolean printText1DBarcode(String title1, String title2, String title3, String content, Bundle param, int printSize){
        IAtBitmap api = IAtBitmap.Factory.createInstance();
        int barcodeTop = 0;
        int fontHeight = 0;
        int textTop = 0;
        int labelWidth = 0;
        int textHeight = 0;
        int barcodeWidth = 0;
        int marginLeft = 0;
        if(printSize == 3 || printSize == 4){
            api.startJob(3000, 2000);
            fontHeight = 2;
            marginLeft = 2;
            barcodeWidth = 1;
            textHeight = 0;
            labelWidth = 30;
            barcodeTop = 6;
            textTop = 0;

        } else if (printSize == 5){
            api.startJob(4000, 8000);
            fontHeight = 3;
            marginLeft = 4;
            barcodeWidth = 1;
            textHeight = 0;
            labelWidth = 40;
            barcodeTop = 34;
            textTop = 10;

        }else if (printSize == 6){
            api.startJob(4000, 6000);
            fontHeight = 3;
            marginLeft = 4;
            barcodeWidth = 1;
            textHeight = 0;
            labelWidth = 40;
            barcodeTop = 30;
            textTop = 10;

        }else if(printSize == 7 ){
            // Size 7 starts with room for one line of name; the barcode is drawn with width (50 −
            // 4) × 100 = 4600.
            api.startJob(5000, 8000);
            barcodeTop = 24;
            fontHeight = 4;
            textTop = 5;
            labelWidth = 50;
            barcodeWidth = 50;
            textHeight = 12;

            // 名称越长，文字区域越高，条码随之下移
            if(title1.length() > 11) {
                textHeight = 15;
                barcodeTop = 29;
                if(title1.length() > 22) {
                    textHeight = 17;
                    barcodeTop = 35;
                    if (title1.length() > 33){
                        textHeight = 22;
                        barcodeTop = 39;
                        if (title1.length() > 44){
                            textHeight = 27;
                            barcodeTop = 43;
                        }
                    }
                }
            }
        }

        //设置对齐方式
        api.setItemHorizontalAlignment(0);

        // Size 7 draws the name at the left edge; the other sizes indent it by 200, which is 2
        // units.
        if(printSize==7) {
            api.drawText(title1, 0, textTop*100, (labelWidth - 4)*100, textHeight*100, fontHeight*100, 0);
        }else{
            api.drawText(title1, 200, textTop*100, (labelWidth - 4)*100, textHeight*100, fontHeight*100, 0);
        }

        // Both secondary lines are placed relative to the barcode. With barcodeTop 35, title2 is
        // drawn at 1800 and title3 at 2500; when title2 is empty, title3 moves up into title2's
        // slot.
        if(printSize==7) {
            if(StringUtil.isStringNotEmpty(title2)) {
                api.drawText(title2, 0, (barcodeTop-17)*100, (labelWidth - 4)*100, textHeight*100, 300, 0);
                api.drawText(title3, 0, (barcodeTop-10)*100, (labelWidth - 4)*100, textHeight*100, 400, 1);
            } else {
                api.drawText(title3, 0, (barcodeTop-17)*100, (labelWidth - 4)*100, textHeight*100, 400, 1);
            }
        }
        //设置对齐方式
        if(printSize==7) {
            api.setItemHorizontalAlignment(1);
            // The size-7 barcode is centred with height 1100; the other sizes draw it left-aligned
            // at marginLeft with height 1000.
            api.draw1DBarcode(content, 60, 2, barcodeTop*100, (barcodeWidth - 4)*100, 1100, 300);
        }else{
            api.setItemHorizontalAlignment(0);
            api.draw1DBarcode(content, 60, marginLeft*100, barcodeTop*100, barcodeWidth*100, 1000, 0);
        }
        //设置对齐方式
        if(printSize==7) {
            api.setItemHorizontalAlignment(1);
            // Fixed footer text at 7000, near the bottom of the 8000-high size-7 label.
            api.drawText("Example Store  ", 0, 7000, labelWidth*100, 0, 400, 1);
        }else if(printSize==5||printSize==6){
            api.setItemHorizontalAlignment(0);
            // Sizes 5 and 6 repeat the barcode content as text under the barcode; sizes 3 and 4
            // print no such line.
            api.drawText(content, marginLeft*100, (barcodeTop + 11)*100, 0, 0, 300, 0);
        }

        api.endJob();

        // The return value only tells whether the job was accepted; the real outcome arrives later
        // through printerCallback.onPrintProgress.
        return IDzPrinter.Factory.getInstance().print(api, param);
    }

    /**
     * Set by onPrinterConnected when the IDzPrinter library reports a connection.
     */
    private IDzPrinter.PrinterAddress connectedAddress = null;
    /**
     * Registered with IDzPrinter.init in onCreate and passed to JCPrinter.printResources. Each UI
     * reaction is posted to uiHandler, so it runs on the thread that created the activity.
     */
    final LPAPI.Callback printerCallback = new LPAPI.Callback() {
        @Override
        public void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info) {

        }

        @Override
        public void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {


            switch (state) {
                // Connected has no break, so it gets the same handling as Connected2.
                case Connected:
                    // 当前已连接上打印机
                case Connected2:
                    uiHandler.post(()-> {
                        // 显示已连接的打印机信息
                        onPrinterConnected(address);
                    });
                    break;
                // A disconnect clears BluetoothActivity.LasePrinterForLabel, so the next
                // printToDevice call opens the Bluetooth screen instead of reconnecting.
                case Disconnected:
                    uiHandler.post(()-> {
                        // 显示已断开打印机信息
                        onPrinterDisconnected();
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object o) {

        }

        @Override
        public void onPrintProgress(IDzPrinter.PrinterAddress address, Object tag, IDzPrinter.PrintProgress progress,
                                    Object addiInfo) {
            switch (progress) {
                case Success:
                    // 打印成功
                    uiHandler.post(()-> {

                        showPrintSuccess();
                    });
                    break;

                case Failed:
                    // 打印失败
                    uiHandler.post(()-> {

                        showPrintFailed();
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Submits only when isPrinterReady reports a usable state; otherwise that method has already
     * shown why, and nothing is printed. Rotation 0 keeps PRINT_DIRECTION out of the bundle, and
     * printCount sets the number of copies.
     */
    public void printText(String title1, String title2, String title3, String content, int printCount) {
        if (isPrinterReady()) {
            boolean success = printText1DBarcode(title1, title2, title3, content, buildPrintBundle(printCount, 0), printSize);
            // 这里需要注意，printText函数只是把打印内容提交给打印机，实际打印的结果
            // 需要监听打印机返回的结果
            if (success) {
                showPrinting();
            } else {
                showPrintFailed();
            }
        }
    }
    private void showPrintFailed () {
        AndroidUtil.showToastMessage(this, "打印失败", Toast.LENGTH_SHORT);
    }

    private void showPrintSuccess () {
        AndroidUtil.showToastMessage(this, "打印成功", Toast.LENGTH_SHORT);
    }

    private void showPrinting () {
        AndroidUtil.showToastMessage(this, "正在打印......", Toast.LENGTH_SHORT);
    }
    /**
     * Adds only the keys that differ from the printer defaults. For example, printCount 3 with
     * rotation 0 gives a bundle holding PRINT_COPIES 3 and no direction, while printCount 1 leaves
     * PRINT_COPIES out.
     */
    private Bundle buildPrintBundle(int printCount, int rotation) {
        Bundle bundle = new Bundle();

        if (printDensity >= 0) {
            bundle.putInt("PRINT_DENSITY", printDensity);
        }
        if (printSpeed >= 0) {
            bundle.putInt("PRINT_SPEED", printSpeed);
        }
        if (gapType >= 0) {
            bundle.putInt("GAP_TYPE", gapType);
        }
        if (rotation != 0) {
            bundle.putInt("PRINT_DIRECTION", rotation);
        }
        if (printCount > 1) {
            bundle.putInt("PRINT_COPIES", printCount);
        }

        return bundle;
    }
    /**
     * Treats every state other than null, Disconnected and Connecting as ready, and shows a toast
     * for the two blocked cases.
     */
    private boolean isPrinterReady () {
        // 判断是否不存在已连接的打印机
        boolean result = false;
        IDzPrinter.PrinterState ps = IDzPrinter.Factory.getInstance().getPrinterState();
        if (ps == null || ps.equals(IDzPrinter.PrinterState.Disconnected)) {
            AndroidUtil.showToastMessage(this, "打印机未连接", Toast.LENGTH_SHORT);
        } else if (ps.equals(IDzPrinter.PrinterState.Connecting)) {
            AndroidUtil.showToastMessage(this, "打印机正在连接", Toast.LENGTH_SHORT);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Created lazily in connectPrinterInstance and reused across connect attempts until
     * onConnectFailed closes it and sets it to null.
     */
    private PrinterInstance printerInstance;
    private BluetoothDevice labelDevice;
    BluetoothDevice bondingDevice = null;
    /**
     * Static switch for the bond polling in mHandler; it is never changed in this class, so
     * polling stays enabled.
     */
    private static boolean bondPolling = true;
    /**
     * Given to PrinterInstance as its message handler. Message 1 re-posts itself every 50 ms while
     * bondingDevice is still BOND_BONDING and stops once the state changes; any exception is
     * printed and swallowed.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch(msg.what){
                    case 1:
                        if(bondPolling){
                            LogUtil.w(TAG, "bondingDevice.getBondState()" + bondingDevice.getBondState());
                            switch(bondingDevice.getBondState()){
                                case BluetoothDevice.BOND_BONDING:
                                    mHandler.sendEmptyMessageDelayed(1, 50);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Bonded devices without duplicates, filled by loadBondedDevices and searched by
     * findSavedDevice.
     */
    private ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();
    /**
     * Created only in connectPrinter. statusHandler and connectPrinterInstance dismiss it
     * directly, so they depend on connectPrinter having run first; finish and onKeyDown check for
     * null.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Created during construction, so posted callbacks run on the activity's thread.
     */
    private final Handler uiHandler = new Handler();
    private List<IDzPrinter.PrinterAddress> printerAddresses = new ArrayList<>();

    /**
     * Registers for EventBus first, and onDestroy unregisters it. The intent must carry
     * BUNDLE_LABEL_PRINT holding printModelArrayList; without it, bundle or printModels is null
     * and onCreate throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shade_activity);
        EventBus.getDefault().register(this);
        loadBondedDevices();
        loadLabelSetting();
        IDzPrinter.Factory.getInstance().init(this, printerCallback);
        Bundle bundle = getIntent().getBundleExtra("BUNDLE_LABEL_PRINT");
        printModels = (ArrayList<LabelPrintModel>)bundle.getSerializable("printModelArrayList");
        productKinds = printModels.size();

        LogUtil.d("112113332313",""+printModels.size());
        // For example, two models with counts 2 and 3 give productKinds 2 and printCopies 5.
        for(LabelPrintModel m:printModels){
            printCopies += m.getPrintCount();
        }
    }
    /**
     * The reply comes back through handle as ACT_getSettingByUserIdAndType. If the request itself
     * throws, the error is only logged, so neither dialog appears.
     */
    private void loadLabelSetting(){

        try {
            SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);

            business.getSettingByUserIdAndType("15");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }
    /**
     * Offers two choices: open the settings screen, or skip it and go straight to the print
     * confirmation.
     */
    private void showSettingReminder() {
        Dialog d = AndroidUtil.initDialog(this,
                getResources().getString(R.string.labelPrintRemind),
                getResources().getString(R.string.labelPrintRemind_tig),
                "友情提示", "去设置", "直接打印",
                new GoToSettingListener(this),
                new DirectPrintListener(this), false, 1);

        d.show();
    }
    /**
     * Each dialog listener is a static class holding the activity through a SoftReference, so a
     * click after the activity has been collected does nothing.
     */
    private static class GoToSettingListener implements DialogInterface.OnClickListener{
        SoftReference softRef;
        public GoToSettingListener(LabelPrintConfirmActivity activity) {
            this.softRef = new SoftReference(activity);
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LabelPrintConfirmActivity activity = (LabelPrintConfirmActivity) softRef.get();
            if (activity != null) {
                activity.onSettingClick(dialog,which);
            }
        }
    }
    /**
     * Request code 102 is matched in onActivityResult, which either confirms with the new size or
     * finishes.
     */
    final void onSettingClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(LabelPrintConfirmActivity.this, LabelPrintSettingActivity.class);
        startActivityForResult(intent, 102);
        dialog.dismiss();
    }

    private static class DirectPrintListener implements DialogInterface.OnClickListener{
        SoftReference softRef;
        public DirectPrintListener(LabelPrintConfirmActivity activity) {
            this.softRef = new SoftReference(activity);
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LabelPrintConfirmActivity activity = (LabelPrintConfirmActivity) softRef.get();
            if (activity != null) {
                activity.onDirectPrintClick(dialog,which);
            }
        }
    }
    final void onDirectPrintClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        showPrintConfirm();
    }
    /**
     * The message states the counts from onCreate; for example, 2 kinds and 5 copies appear as 2
     * kinds of product labels and 5 sheets in total.
     */
    private void showPrintConfirm(){
        Dialog dialog = AndroidUtil.initDialog(this,
                "打印"+productKinds+"种商品标签，共打印"+printCopies+"张，确认打印？",
                "打印确认",  "确认打印", "取消",
                new ConfirmPrintListener(this),
                new CancelPrintListener(this), false);
        dialog.show();
    }
    private static class ConfirmPrintListener implements DialogInterface.OnClickListener{
        SoftReference softRef;
        public ConfirmPrintListener(LabelPrintConfirmActivity activity) {
            this.softRef = new SoftReference(activity);
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LabelPrintConfirmActivity activity = (LabelPrintConfirmActivity) softRef.get();
            if (activity != null) {
                activity.onConfirmPrintClick(dialog,which);
            }
        }
    }
    /**
     * A total of 1001 copies shows the out-of-range toast and closes the activity without
     * connecting; exactly 1000 is still allowed.
     */
    final void onConfirmPrintClick(DialogInterface dialog, int which) {
        if(printCopies > 1000 ){
            AndroidUtil.showToast(getResources().getString(R.string.outOfRange));
            finish();
        }else {
            dialog.dismiss();
            connectPrinter();
        }

    }

    private static class CancelPrintListener implements DialogInterface.OnClickListener{
        SoftReference softRef;
        public CancelPrintListener(LabelPrintConfirmActivity activity) {
            this.softRef = new SoftReference(activity);
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LabelPrintConfirmActivity activity = (LabelPrintConfirmActivity) softRef.get();
            if (activity != null) {
                activity.onCancelClick(dialog,which);
            }
        }
    }
    final void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.finish();
    }


    /**
     * Requires labelDevice, found by MAC address in onCreate. Without it, the Bluetooth screen is
     * opened with the current settings and the original bundle, so that screen can print the same
     * models.
     */
    private void connectPrinter() {
        if (labelDevice != null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在连接打印机...");
            progressDialog.show();

            // Devices whose name contains B11 go through the IDzPrinter path; every other saved
            // printer goes through PrinterInstance.
            if(labelDevice.getName().contains("B11")) {
                printToDevice(labelDevice);
            }else{
                connectPrinterInstance(labelDevice);
            }
        } else {
            //  跳转到添加设备
            Bundle bundle = getIntent().getBundleExtra("BUNDLE_LABEL_PRINT");
            Intent intent = new Intent();
            intent.setAction(WiseActions.Bluetooth_Action);
            intent.putExtra("ColorId", colorId);
            intent.putExtra("SizeId", sizeId);
            intent.putExtra("printSize", printSize);
            intent.putExtra("printType", 1);
            intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
            startActivity(intent);
        }
    }

    /**
     * Acts only on a successful settings reply. When settings exist it applies them and shows the
     * confirmation; when they don't, it shows the reminder. Any parsing exception is printed and
     * no dialog is shown.
     */
    @Override
    public void handle(Object obj, MessageType action) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData data = (BusinessData) obj;

                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_getSettingByUserIdAndType".equals(data.getActionName())) {
                        JSONObject settingResult = data.getData()
                                .getJSONObject("Data");

                        if (settingResult.getBoolean("HasData")) {
                            applyLabelSetting(settingResult
                                    .getJSONObject("SettingData"));

                            settingLoaded = true;
                        } else {
                            settingLoaded = false;
                        }

                        // With settings loaded but printCopies at 0, no dialog is shown and the
                        // activity stays open.
                        if(settingLoaded){
                            if(printCopies>0){
                                showPrintConfirm();
                            }
                        }else{
                            showSettingReminder();
                        }


                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the fields in order, so a missing key keeps the values read before it and leaves the
     * later ones unchanged. For example, if WidthType is read but Field8 is missing, printSize
     * changes while sizeId and colorId keep their defaults.
     */
    private void applyLabelSetting(JSONObject settings) {
        try {
            printSize = settings.getInt("WidthType");
            // Field8 and Field9 are zero-based; adding 1 maps them to the one-based selectors, so
            // Field9 0 gives colorId 1 and therefore ProductProperty1.
            sizeId = settings.getInt("Field8")+1;
            colorId = settings.getInt("Field9")+1;
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * Prints every model on an IDzPrinter-driven device. Sizes 1 and 2 and a missing printer
     * reference are handed to the Bluetooth screen instead.
     */
    private void printToDevice(BluetoothDevice device){

        if(printSize==1||printSize==2) {
            Bundle bundle = getIntent().getBundleExtra("BUNDLE_LABEL_PRINT");
            Intent intent = new Intent();
            intent.setAction(WiseActions.Bluetooth_Action);
            intent.putExtra("ColorId", colorId);
            intent.putExtra("SizeId", sizeId);
            intent.putExtra("printSize", printSize);
            intent.putExtra("printType", 1);
            intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
            startActivity(intent);
            return;
        }


        //建立连接
        if (BluetoothActivity.LasePrinterForLabel != null) {

           // This local isConnected hides the static field, so the result of this connect call
           // does not change the shared flag.
           boolean isConnected = IDzPrinter.Factory.getInstance()
                    .connect(String.valueOf(BluetoothActivity.LasePrinterForLabel));
            if (isConnected) {
                progressDialog.setMessage("正在打印...");
                progressDialog.show();

                    // One map is reused for all models; because printSize is the same on every
                    // pass, each pass overwrites the same keys before printing.
                    Map<String,String> datas = new HashMap<String,String>();
                    for(int i=0;i<printModels.size();i++) {
                        String colorName = "";
                        String sizeName = "";

                        if(colorId==1){
                            colorName = printModels.get(i).getProductProperty1();
                        }else if(colorId==2){
                            colorName = printModels.get(i).getProductProperty2();
                        }
                        else if(colorId==3){
                            colorName = printModels.get(i).getProductProperty3();
                        }
                        else if(colorId==4){
                            colorName = printModels.get(i).getProductProperty4();
                        }
                        else if(colorId==5){
                            colorName = printModels.get(i).getProductProperty5();
                        }

                        if(sizeId==1){
                            sizeName = printModels.get(i).getProductProperty1();
                        }else if(sizeId==2){
                            sizeName = printModels.get(i).getProductProperty2();
                        }
                        else if(sizeId==3){
                            sizeName = printModels.get(i).getProductProperty3();
                        }
                        else if(sizeId==4){
                            sizeName = printModels.get(i).getProductProperty4();
                        }
                        else if(sizeId==5){
                            sizeName = printModels.get(i).getProductProperty5();
                        }
                        String productName =  printModels.get(i).getProductName();
                        String forname = "";
                        String time = "";
                        // Long names are cut to fit the template. A 25-character name becomes its
                        // first 20 characters on sizes 5 and 6, and its first 10 on sizes 3 and 4.
                        if(printSize==6||printSize==5){
                            //字符特别多的情况下只能做折断处理
                            if(productName.length()>20){
                                productName = productName.substring(0,20);
                            }
                        }

                        if(printSize==3||printSize==4){
                            //字符特别多的情况下只能做折断处理
                            if(productName.length()>10){
                                productName = productName.substring(0,10);
                            }
                        }
                        // Each size fills its own keys for the JCPrinter template: 3 uses NAME and
                        // DATE, 4 uses NAME and PRICE, 5 adds NO, SIZE and COLOR, and 6 uses the
                        // same keys as 5 without COLOR.
                        if(printSize==3){
                            datas.put("NAME", "品名："+ productName);
                            datas.put("DATE", "日期：");

                            productName = "品名："+ productName+"\n"+
                                    "日期：";

                        }else if(printSize==4){

                            datas.put("NAME", productName);
                            datas.put("PRICE", printModels.get(i).getSalePrice()+ "/"+ printModels.get(i).getProductUnitName());

                            productName = "品名："+ productName+"\n"+
                                    "价格："+ printModels.get(i).getSalePrice()+ "/"+ printModels.get(i).getProductUnitName();
                        }else if(printSize==5){
                            datas.put("NAME", "品名："+ productName);
                            datas.put("NO", "货号："+ printModels.get(i).getProductCode());
                            datas.put("PRICE", "价格："+ printModels.get(i).getSalePrice()+ "/"+ printModels.get(i).getProductUnitName());
                            datas.put("SIZE","尺码："+  sizeName);
                            datas.put("COLOR", "颜色："+  colorName);

                            productName = "品名："+ productName+"\n"+
                                    "货号:"+ printModels.get(i).getProductCode()+"\n"+
                                    "尺码："+  sizeName+"\n"+
                                    "颜色："+  colorName+"\n"+
                                    "价格："+ printModels.get(i).getSalePrice()+ "/"+ printModels.get(i).getProductUnitName();
                        }else if(printSize==6){
                            datas.put("NAME", "品名："+ productName);
                            datas.put("NO", "货号："+ printModels.get(i).getProductCode());
                            datas.put("PRICE", "价格："+ printModels.get(i).getSalePrice()+ "/"+ printModels.get(i).getProductUnitName());
                            datas.put("SIZE","尺码："+  sizeName);

                            productName = "品名："+ productName+"\n"+
                                    "货号:"+ printModels.get(i).getProductCode()+"\n"+
                                    "尺码："+  sizeName+"\n"+
                                    "价格："+ printModels.get(i).getSalePrice()+ "/"+ printModels.get(i).getProductUnitName();
                        }else if(printSize==7){
                            // On size 7, productName stays the plain name; forname and time become
                            // the second and third text lines of printText, each beginning with a
                            // line break.
                            if(StringUtil.isStringNotEmpty(printModels.get(i).getProductForm())){
                                forname = "\n"+printModels.get(i).getProductForm();
                            }

                            // The first character of the sale price is dropped and replaced with a
                            // dollar sign, so a price X12.5 with unit pc gives "$12.5/pc" between
                            // line breaks.
                            time = "\n"+ "$"+ printModels.get(i).getSalePrice().substring(1,printModels.get(i).getSalePrice().length())+ "/"+ printModels.get(i).getProductUnitName()+"\n";
                        }else{
                            productName = "";
                        }
                        LabelPrint60 labelPrint = new LabelPrint60(printModels.get(i));
                        // The barcode value comes from LabelPrint60 for every size; size 7 prints
                        // it through printText1DBarcode, and the other sizes read it from the map.
                        datas.put("BARCODE", labelPrint.getBarCodeStr(printModels.get(i)));
                        if(printSize==7) {
                            printText(productName, forname, time, labelPrint.getBarCodeStr(printModels.get(i)), printModels.get(i).getPrintCount());
                        }else {
                            JCPrinter.printResources(printSize, datas, printerCallback, printModels.get(i).getPrintCount());
                        }
                    }
                    // Finishes as soon as every model has been submitted, without waiting for the
                    // print results from printerCallback.
                    finish();

            } else {
                AndroidUtil.showToastMessage(this, "连接打印机失败", Toast.LENGTH_SHORT);
                finish();
            }
        }else {
            Bundle bundle = getIntent().getBundleExtra("BUNDLE_LABEL_PRINT");
            Intent intent = new Intent();
            intent.setAction(WiseActions.Bluetooth_Action);
            intent.putExtra("ColorId", colorId);
            intent.putExtra("SizeId", sizeId);
            intent.putExtra("printSize", printSize);
            intent.putExtra("printType", 1);
            intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
            startActivity(intent);
        }
    }

    //连接打印机并启动打印服务
    private class PrinterConnectThread extends Thread {

        @Override
        public void run() {


            // Runs only when printerInstance exists. If a connection is already up, it reports the
            // current status, starts the service and clears the local list; otherwise it opens a
            // connection first. Every status read is sent to statusHandler, which updates the
            // dialog and may finish the activity.
            if (printerInstance != null) {

                if (isConnected) {
                    int curStatu = printerInstance.getCurrentStatus();
                   statusHandler.sendEmptyMessage(curStatu);

                    LogUtil.d(TAG, "打印机连接状态：" + curStatu + "isConnected = "+isConnected);
                    startPrintService(printModels);
                    printModels.clear();
                } else {

                    try {
                        // Any exception from openConnection counts as not connected; the status
                        // read afterwards still goes to statusHandler, which decides whether to
                        // report a failure.
                        isConnected = printerInstance.openConnection();

                        LogUtil.d(TAG, "isConnected = "+isConnected);
                    } catch (Exception e) {
                        isConnected = false;
                        LogUtil.e(TAG, "openConnection异常：" + e.toString());
                    }

                    int curStatu = -1;
                    if (printerInstance != null) {
                        curStatu = printerInstance.getCurrentStatus();
                        statusHandler.sendEmptyMessage(curStatu);
                        LogUtil.w(TAG, "打印机连接状态：" + curStatu);
                    } else {
                        curStatu = -1;
                        LogUtil.e(TAG, "mLabelPrinterInstance为null");
                    }

                    // Only status 0 starts the print service; 101 or any other code only reaches
                    // statusHandler.
                    if(curStatu==0) {
                        // 连接成功
                        AndroidUtil.showToast("执行打印服务");

                        startPrintService(printModels);
                    }
                }
            }
        }
    }
    /**
     * Turns off the exit animation and dismisses a showing progress dialog, so the dialog does not
     * outlive the activity; every exit path in this class goes through here.
     */
    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        LogUtil.d(TAG, "finish已执行");
        super.finish();
    }
    /**
     * A result other than RESULT_OK from the settings screen ends the flow. A missing PrintSize
     * extra falls back to 2.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(requestCode==102){
            if(resultCode==RESULT_OK){
                printSize = data.getIntExtra("PrintSize",2);
                showPrintConfirm();
            }else{
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the device list from the adapter's bonded set each time, then selects the saved
     * label printer.
     */
    private void loadBondedDevices() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter
                .getBondedDevices();
        bluetoothDevices.clear();
        for (BluetoothDevice b : bondedDevices) {
            if (!bluetoothDevices.contains(b)) {
                bluetoothDevices.add(b);
            }
        }
        LogUtil.d(TAG, "bluetoothDeviceArrayList:"+bluetoothDevices.size());

        labelDevice = findSavedDevice(bluetoothDevices);
    }
    /**
     * The address is stored under suffix plus LabelPrintIpAddress and compared exactly. An empty
     * saved value, or no bonded device with that address, gives null, which sends connectPrinter
     * to the Bluetooth screen.
     */
    private BluetoothDevice findSavedDevice(ArrayList<BluetoothDevice> bluetoothDeviceArrayList) {
        String _mac = PreferenceUtils.getString(suffix+"LabelPrintIpAddress", "");
        if (!TextUtils.isEmpty(_mac)) {
            for (int i = 0; i < bluetoothDeviceArrayList.size(); i++) {
                if (bluetoothDeviceArrayList.get(i).getAddress()
                        .equals(_mac)) {
                    return bluetoothDeviceArrayList.get(i);
                }
            }
        }
        return null;
    }


    /**
     * Only sizes 1 and 2 are supported on this path; any other size shows a toast and just closes
     * the dialog.
     */
    private void connectPrinterInstance(BluetoothDevice bDevice) {

        if(printSize==1||printSize==2) {
            if (printerInstance == null){
                printerInstance = PrinterInstance.getPrinterInstance(bDevice, mHandler);
            }

            // Connecting is attempted only for a device that is bonded or bonding; with BOND_NONE
            // the dialog closes and nothing else happens.
            if (bDevice.getBondState() != BluetoothDevice.BOND_NONE) {
                PrinterConnectThread mPrinterConnectThread = new PrinterConnectThread();
                mPrinterConnectThread.start();
            } else {
                progressDialog.dismiss();
            }
        }
        else{
            AndroidUtil.showToastMessage(this, "该模板暂不支持该打印机", Toast.LENGTH_SHORT);
            progressDialog.dismiss();
        }



    }

    /**
     * The alert always appears, but the connection is reset and the activity finished only when a
     * printerInstance exists; clearing labelDevice makes a later connectPrinter call open the
     * Bluetooth screen.
     */
    private void onConnectFailed() {
        alert("设备连接失败！"
                + "\n1.若打印设备被占用，请稍候再试"
                + "\n2.若打印设备未占用，请重启打印设备");

        if(printerInstance!=null){
            printerInstance.closeConnection();
            printerInstance = null;
            isConnected = false;
            labelDevice = null;
            finish();
        }
    }

    /**
     * 启动蓝牙打印服务
     */
    private void startPrintService (ArrayList<LabelPrintModel> printModels){
        // Hands the list to LabelPrintService under the same BUNDLE_LABEL_PRINT and
        // printModelArrayList keys used to start this activity, then finishes. Printing continues
        // in the service, whose finish and error events eventBusCallBack also handles.
        Intent intent = new Intent();
        intent.setAction("com.obbedor.wise.seller.free.action.Bluetooth_LabelPrint");
        intent.setClass(this, LabelPrintService.class);
        Bundle ld = new Bundle();
        ld.putSerializable("printModelArrayList", printModels);
        intent.putExtra("BUNDLE_LABEL_PRINT", ld);
        startService(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog and the activity at once; returning false leaves the key
        // unconsumed, after finish has already been called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * 打印机已连接
     * @param address
     */
    private void onPrinterConnected(IDzPrinter.PrinterAddress address) {
        // Keeps the address of the connected printer for this activity.
        AndroidUtil.showToastMessage(this, "连接成功", Toast.LENGTH_SHORT);
        this.connectedAddress = address;
        String printerInfo = IDzPrinter.Factory.getInstance().getPrinterInfo().deviceName + "\n";
        printerInfo += IDzPrinter.Factory.getInstance().getPrinterInfo().deviceAddress;
    }

    /**
     * 打印机断开连接
     */
    private void onPrinterDisconnected() {
        // Clearing the shared printer reference makes later IDzPrinter prints go through the
        // Bluetooth screen again.
        AndroidUtil.showToastMessage(this, "连接失败", Toast.LENGTH_SHORT);
        BluetoothActivity.LasePrinterForLabel = null;
    }

    @Subscribe
    public void eventBusCallBack(BaseEvent event){
        if(event.getTag().equals("LabelPrintService")
                &&event.getAction().equals("print_finish")){
            finish();
        }else if(event.getTag().equals("LabelPrintService")
                &&event.getAction().equals("print_error")){
            AndroidUtil.showToast("打印异常");
            finish();
        }else if ("BluetoothActivity".equals(event.getTag())&&"finish"
                .equals(event.getAction())){
            //打印完成
            finish();
        }
    }
}
