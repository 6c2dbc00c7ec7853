package com.obbedor.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.dothantech.lpapi.IAtBitmap;
import com.dothantech.printer.IDzPrinter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.service.LabelPrintService;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.event.BaseEvent;
import com.obbedor.wise.seller.labelprint.LabelPrint60;
import com.obbedor.wise.seller.labelprint.LabelPrintModel;
import com.printer.sdk.PrinterInstance;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BluetoothActivity extends BaseActivity {
    /**
     * This is set only by connectAndPrint2 after a successful connect. It is static, so it
     * outlives this activity instance.
     */
    public static BluetoothDevice LasePrinterForLabel;
    // 是否已经连接打印机
    public static boolean isConnected = false;
    // 蓝牙设备列表
    protected static ArrayList<BluetoothDevice> deviceList = null;
    // 设备名称列表
    protected static ArrayList<String> deviceNameList = null;

    private static int unit = 10;
    /**
     * These are computed once when the class loads, from unit = 10, giving 750 and 900. Changing
     * unit later does not resize them.
     */
    private static final int labelWidth = unit * 75;
    private static final int labelHeight = unit * 90;

    private ArrayList<Boolean> labelFieldList;

    private Context context;

    private PrinterInstance printerInstance;

    SaleAndStorageBusiness saleStorageBusiness = null;

    boolean busy = false;

    private String pendingText = "";

    private BluetoothDevice currentDevice = null;

    private BluetoothBusiness bluetoothBusiness = null;

    private ArrayList<LabelPrintModel> labelPrintModels = new ArrayList<LabelPrintModel>();

    private ProgressDialog loadingDialog = null;

    private String labelPreviewTag = "";

    private int printSizeType = 2;


    /**
     * This only logs and toasts the action. It does not start a connection when pairing completes.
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

    // 1,2,3,4,5
    private int colorFieldIndex = 1;
    // 1,2,3,4,5
    private int sizeFieldIndex = 2;

    /***
     * 打印
     */
    private void connectAndPrint2(BluetoothDevice device) {

        // Types 1 and 2 are handled by the PrinterInstance path in toggleConnection, which rejects
        // every other type. Each printSizeType value therefore reaches exactly one of the two
        // paths.
        if (printSizeType == 1 || printSizeType == 2) {
            AndroidUtil.showToastMessage(BluetoothActivity.this, "该模板暂不支持此类型打印机", Toast.LENGTH_SHORT);
            return;
        }


        if (device == null) {
            return;
        }

        // The device is passed in its string form, and BluetoothDevice.toString() yields the
        // hardware address.
        boolean b = IDzPrinter.Factory.getInstance().connect(String.valueOf(device));
        if (!b) {
            AndroidUtil.showToastMessage(BluetoothActivity.this, "连接打印机失败", Toast.LENGTH_SHORT);
            return;
        }

        // This is stored only after a successful connect, so a failed attempt leaves the
        // previously used printer in place.
        LasePrinterForLabel = device;

        String title = "";
        String text = "";
        LabelPrintModel lpModel = new LabelPrintModel();
        // One map serves every label in the loop below. Since printSizeType is fixed for the call,
        // each pass overwrites the same keys, and BARCODE is replaced every time.
        Map<String, String> params = new HashMap<>();
        // Preview mode prints fixed sample content as a single copy and ignores labelPrintModels.
        if ("LabelPrintPreviewActivityTag".equals(labelPreviewTag) && null != labelFieldList) {
            if (printSizeType==3){
                params.put("NAME", "品名：山东勇闯天涯青岛啤酒");
                params.put("DATE", "日期：");
                title="品名：山东勇闯天涯青岛啤酒\n日期：";
            } else if (printSizeType==4){
                params.put("NAME", "山东勇闯天涯青岛啤酒");
                params.put("PRICE", "5.00/瓶");
                title="品名：山东勇闯天涯青岛啤酒\n价格：5.00/瓶";
            } else if (printSizeType==5){
                params.put("NAME", "品名:阿玛尼衬衫");
                params.put("NO", "货号：100021");
                params.put("PRICE", "价格：200.00元/件");
                params.put("SIZE", "尺码：XL");
                params.put("COLOR", "颜色：黑色");
                title="品名:阿玛尼衬衫\n货号：100021\n尺码：XL\n颜色：黑色\n价格:200.00元/件";
            } else if (printSizeType==6){
                params.put("NAME", "品名：阿玛尼衬衫");
                params.put("NO", "货号：100021");
                params.put("PRICE", "价格：200.00元/件");
                params.put("SIZE", "尺码：XL");
                title="品名:阿玛尼衬衫\n货号：100021\n尺码：XL\n价格:200.00元/件";
            } else if (printSizeType==7){
                title="t63DiningTable金菲3589-4雪花白+双1065白纹龙面,配t63加大脚2.1*1.1";
                text="0.3立方，每个一件\n$200.00/SET";

            }
            params.put("BARCODE", "SP20180101000A");
            // Type 7 goes through printText with its own sample barcode. params is passed only to
            // JCPrinter, for the other types.
            if (printSizeType==7){
                printText(title,"",text,"SP12345678901A",1,printSizeType);
            }else {
                JCPrinter.printResources(printSizeType, params, printerCallback, 1);
            }
        } else {
            for (int i = 0; i < labelPrintModels.size(); i++) {
                String color="";
                String size="";
                // Values outside 1–5 leave color empty. sizeFieldIndex below follows the same
                // mapping.
                if(colorFieldIndex==1){
                    color=labelPrintModels.get(i).getProductProperty1();
                }else if(colorFieldIndex==2){
                    color=labelPrintModels.get(i).getProductProperty2();
                }else if(colorFieldIndex==3){
                    color=labelPrintModels.get(i).getProductProperty3();
                }else if(colorFieldIndex==4){
                    color=labelPrintModels.get(i).getProductProperty4();
                }else if(colorFieldIndex==5){
                    color=labelPrintModels.get(i).getProductProperty5();
                }
                if(sizeFieldIndex==1){
                    size=labelPrintModels.get(i).getProductProperty1();
                }else if(sizeFieldIndex==2){
                    size=labelPrintModels.get(i).getProductProperty2();
                }else if(sizeFieldIndex==3){
                    size=labelPrintModels.get(i).getProductProperty3();
                }else if(sizeFieldIndex==4){
                    size=labelPrintModels.get(i).getProductProperty4();
                }else if(sizeFieldIndex==5){
                    size=labelPrintModels.get(i).getProductProperty5();
                }
                String productName = labelPrintModels.get(i).getProductName();
                // Types 5 and 6 keep only the first 20 characters of the name, so a 26-character
                // name is cut to its first 20. Type 7 keeps the full name.
                if ((printSizeType == 6 || printSizeType == 5) && productName.length() > 20) {
                    productName = productName.substring(0, 20);
                }
                String form = "";
                String priceText = "";
                if (printSizeType==3){
                    params.put("NAME", "品名："+productName);
                    params.put("DATE", "日期：");
                    productName="品名："+productName+"\n日期：";
                } else if (printSizeType==4){
                    params.put("NAME", productName);
                    params.put("PRICE", labelPrintModels.get(i).getSalePrice()+"/"+labelPrintModels.get(i).getProductUnitName());
                    productName="品名："+productName+"\n价格："+labelPrintModels.get(i).getSalePrice()+"/"+labelPrintModels.get(i).getProductUnitName();
                } else if (printSizeType==5){
                    params.put("NAME", "品名："+productName);
                    params.put("NO", "货号："+labelPrintModels.get(i).getProductCode());
                    params.put("PRICE", "价格："+labelPrintModels.get(i).getSalePrice()+"/"+labelPrintModels.get(i).getProductUnitName());
                    params.put("SIZE", "尺码："+size);
                    params.put("COLOR", "颜色："+color);
                    productName="品名："+productName+"\n货号:"+labelPrintModels.get(i).getProductCode()+"\n尺码："+size+"\n颜色："+color+"\n价格："+labelPrintModels.get(i).getSalePrice()+"/"+labelPrintModels.get(i).getProductUnitName();
                } else if (printSizeType==6){
                    params.put("NAME", "品名："+productName);
                    params.put("NO", "货号："+labelPrintModels.get(i).getProductCode());
                    params.put("PRICE", "价格："+labelPrintModels.get(i).getSalePrice()+"/"+labelPrintModels.get(i).getProductUnitName());
                    params.put("SIZE", "尺码："+size);
                    productName="品名："+productName+"\n货号:"+labelPrintModels.get(i).getProductCode()+"\n尺码："+size+"\n价格："+labelPrintModels.get(i).getSalePrice()+"/"+labelPrintModels.get(i).getProductUnitName();
                } else if (printSizeType==7){
                    // The line break is added only when a form is present, so an empty form adds
                    // no blank line.
                    if (StringUtil.isStringNotEmpty(labelPrintModels.get(i).getProductForm()))
                        form = "\n"+labelPrintModels.get(i).getProductForm();
                    // This drops the first character of the sale price and writes $ in its place.
                    // For example, "#200.00" with unit "件" gives "\n$200.00/件\n". The price must
                    // be non-empty, or substring throws.
                    priceText = "\n$"+labelPrintModels.get(i).getSalePrice().substring(1,labelPrintModels.get(i).getSalePrice().length())+"/"+labelPrintModels.get(i).getProductUnitName()+"\n";
                } else {
                    productName = "";
                }

                LabelPrint60 labelPrin60 = new LabelPrint60(labelPrintModels.get(i));

                params.put("BARCODE", labelPrin60.getBarCodeStr(labelPrintModels.get(i)));

                if (printSizeType==7){
                    printText(productName,form,priceText,labelPrin60.getBarCodeStr(labelPrintModels.get(i)),labelPrintModels.get(i).getPrintCount(),printSizeType);
                }else {
                    // Copies come from each model's print count, so one call prints that many
                    // identical labels.
                    JCPrinter.printResources(printSizeType, params, printerCallback, labelPrintModels.get(i).getPrintCount());
                }
            }
        }
    }


    /***
     * 动作切换
     */
    private void toggleConnection(BluetoothDevice device) {
        if (bluetoothBusiness.isOpen()) {
            // This path handles only types 1 and 2. Types 3–7 are printed through
            // connectAndPrint2.
            if (printSizeType != 1 && printSizeType != 2) {
                AndroidUtil.showToastMessage(BluetoothActivity.this, "该模板暂不支持此类型打印机", Toast.LENGTH_SHORT);
            } else if (isConnected) {
                LogUtil.i("BluetoothActivity", "isConnected为true,并且mLabelPrinterInstance为null");
                isConnected = false;
                startConnecting();
            } else {

                // Closing and nulling the old instance makes startConnecting build a new one from
                // currentDevice, because it only creates an instance when the field is null.
                if (printerInstance != null) {
                    printerInstance.closeConnection();
                    printerInstance = null;
                    isConnected = false;
                    LogUtil.w("BluetoothActivity", "isConnected为false,并且mLabelPrinterInstance不为null");
                }
                startConnecting();
            }
        } else {
            AndroidUtil.showToast("系统蓝牙已关闭，无法连接打印设备");
        }

    }

    /**
     * 开始连接
     */
    private void startConnecting() {
        if (!(loadingDialog instanceof ProgressDialog)) {
            loadingDialog.show();
        } else {
            VdsAgent.showDialog((ProgressDialog) loadingDialog);
        }
        // An existing instance is reused, and only a null field creates a new one for
        // currentDevice.
        if (printerInstance == null)
            printerInstance = PrinterInstance.getPrinterInstance(currentDevice, mHandler);
        // An unpaired device goes through pairing and no connect thread is started. A device that
        // is already bonded connects right away.
        if (currentDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(bondReceiver, filter);
            LogUtil.w("BluetoothActivity", "mDevice未绑定");
            bondOrConnect(true);
        } else {
            LogUtil.i("BluetoothActivity", "mDevice已经绑定");
            bondOrConnect(false);
        }
    }

    /**
     * 连接配对或者连接
     *
     * @param isBond 是否绑定
     */
    private void bondOrConnect(boolean isBond) {
        if (isBond) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(bondReceiver, filter);

            Boolean returnValue = false;
            try {
                // createBond is looked up by reflection. If the lookup or the invocation throws,
                // the exception is only printed and returnValue stays false. This branch starts no
                // connection, and bondReceiver only logs and toasts the new state.
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                returnValue = (Boolean) createBondMethod.invoke(currentDevice);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            LogUtil.i("BluetoothActivity", "createBond is success? : " + returnValue);
        } else {
            ConnectThread mThread = new ConnectThread();
            mThread.start();
            LogUtil.i("BluetoothActivity", "ConnectThread 启动");
        }
    }

    /**
     * eventbus接收打印消息
     *
     * @param event 事件消息
     */
    @Subscribe
    public void eventBusCallBack(BaseEvent event) {
        // print_finish closes the activity, while print_error only toasts and leaves it open.
        // Events with any other tag or action are ignored.
        if (event.getTag().equals("LabelPrintService") && event.getAction().equals("print_finish")) {
            this.finish();
        } else if (event.getTag().equals("LabelPrintService") && event.getAction().equals("print_error")) {
            AndroidUtil.showToast("打印异常");
        }
    }

    /**
     * 把数据放到bundle，开启打印服务
     */
    private void startLabelPrintService() {
        Intent intent = new Intent();
        intent.setAction("com.obbedor.wise.seller.free.action.Bluetooth_LabelPrint");
        intent.setClass(this, LabelPrintService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("printModelArrayList", labelPrintModels);
        intent.putExtra("barcodeStr", pendingText);
        // The field flags and the preview marker are sent only in preview mode, matching the check
        // in connectAndPrint2.
        if ("LabelPrintPreviewActivityTag".equals(labelPreviewTag) && null != labelFieldList) {
            bundle.putSerializable("labelPrintField", labelFieldList);
            intent.putExtra("LabelPrintPreviewActivityTag", "LabelPrintPreviewActivityTag");
        }
        // The bundle travels nested under BUNDLE_LABEL_PRINT, while the barcode text is a
        // top-level extra.
        intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
        this.startService(intent);
    }


    /**
     * 设备连接繁忙时出现弹框提示
     */
    private void showConnectBusyAlert() {
        alert("设备连接失败！\n1.若打印设备被占用，请稍候再试\n2.若打印设备未占用，请重启打印设备");
    }

    /**
     * 退出时发送finish事件
     */
    @Override
    public void finish() {
        // This is posted sticky, so a subscriber that registers after this activity is gone still
        // receives the finish event.
        EventBus.getDefault().postSticky(new BaseEvent("BluetoothActivity", "finish"));
        super.finish();
    }

    private void onPrinterConnected(IDzPrinter.PrinterAddress address) {
        AndroidUtil.showToastMessage(BluetoothActivity.this, "连接成功", Toast.LENGTH_SHORT);
        printerAddress = address;
        String name = IDzPrinter.Factory.getInstance().getPrinterInfo().deviceName + "\n";
        name += IDzPrinter.Factory.getInstance().getPrinterInfo().deviceAddress;
    }

    private void showConnectFailure() {
        AndroidUtil.showToastMessage(BluetoothActivity.this, "连接失败", Toast.LENGTH_SHORT);
    }

    private void showPrintSuccess() {
        AndroidUtil.showToastMessage(BluetoothActivity.this, "打印成功", Toast.LENGTH_SHORT);
    }

    /**
     * This method is static, so it toasts through the shared baseAct rather than through this
     * instance.
     */
    public static void onPrintStart() {
        AndroidUtil.showToastMessage(baseAct, "正在打印......", Toast.LENGTH_SHORT);
    }

    public static void onPrintFailed() {
        AndroidUtil.showToastMessage(baseAct, "打印失败", Toast.LENGTH_SHORT);
    }

    /**
     * 打印文本和一维条码，打印机未连接时不打印。
     */
    public static void printText(String title,String text,String price,String barcode, int copies , int dir) {
        // Nothing is printed when no printer is ready, because isPrinterConnected has already
        // shown the reason.
        if (isPrinterConnected()) {
            // Direction is left out of the options bundle, and dir is handed directly to
            // printText1DBarcode.
            Bundle param = getPrintParam(copies, 0);
            if(printText1DBarcode(title,text,price,barcode, param,dir))
                onPrintStart();
            else
                onPrintFailed();
        }
    }

    public void doPrintDemo(ArrayList<Boolean> fields, PrinterInstance mPrinter){

        String firstLine = "";
        // Flags 0–2 choose which sample parts go into propertys, and flag 3 decides whether the
        // sample price is printed. The first branch runs only for a list of exactly four flags.
        if (fields!=null && fields.size()==4) {
            String propertys = "";
            if(fields.get(0)){
                if (fields.get(1)) {
                    propertys = "山东勇闯天涯青岛啤酒" + "/原木箱装";
                    if (fields.get(2)) {
                        propertys += "  /250ml";
                    }
                }else if (fields.get(2)) {
                    propertys = "山东勇闯天涯青岛啤酒" + "/250ml";
                }
            }else if (fields.get(1)) {
                if (fields.get(2)) {
                    propertys = "原木箱装" + "/250ml";
                }
            }

            if (isPrinterConnected()) {
                LogUtil.w("BluetoothActivity", " //第一行都不打印，此时判断是否打印零售价");
                if (fields.get(3)) {
                    LogUtil.i("BluetoothActivity", " //第一行都不打印，但零售价需要打印");

                    if(printBitmapText(" $ 10.00/箱",getPrintParam(1,0)))
                        onPrintStart();
                    else
                        onPrintFailed();
                } else {
                    LogUtil.w("BluetoothActivity", " //第一行都不打印，零售价也不打印");
                }
            }

        }else {
            LogUtil.w("BluetoothActivity", " 第一行需要打印，此时判断是否打印零售价,第一行打印的内容："+firstLine);
            if (fields.get(3)) {
                LogUtil.i("BluetoothActivity", " 零售价也要打印打印的零售价：$ 10.00/箱");
                if(firstLine.contains("原木箱装") && firstLine.contains("250ml")
                        && firstLine.contains("山东勇闯天涯青岛啤酒")){
                    if (printBitmapText("山东勇闯天涯青岛啤酒/原木箱装",getPrintParam(1,0))
                            && printBitmapText(" /250ml",getPrintParam(1,0))
                            && printBitmapText(" $ 10.00/箱", getPrintParam(1,0)))
                        onPrintStart();
                    else
                        onPrintFailed();
                }
                else {
                    if (printBitmapText(firstLine,getPrintParam(1,0))
                            && printBitmapText("$ 10.00/箱",getPrintParam(1,0)))
                        onPrintStart();
                    else
                        onPrintFailed();
                }

            } else {
                boolean result1 = false;
                result1 = printBitmapText("firstLine",getPrintParam(1,0));
                if (result1)
                    onPrintStart();
                else
                    onPrintFailed();
                LogUtil.w("BluetoothActivity", " 零售价不打印");
            }
        }
    }

    /**
     * 生成打印参数，目前我们只处理了打印份数和页面方向。
     */
    public static Bundle getPrintParam(int copies,int dir) {
        // Keys are set only for non-default values. getPrintParam(1, 0) returns an empty bundle,
        // and getPrintParam(3, 0) holds only PRINT_COPIES = 3.
        Bundle param = new Bundle();
        if(dir!=0){
            param.putInt("PRINT_DIRECTION",dir);
        }
        if (copies > 1) {
            param.putInt("PRINT_COPIES", copies);
        }
        return param;
    }

    /**
     * 判断是否已经连接打印机，在执行打印服务前我们要判断连接状态。
     */
    public static boolean isPrinterConnected() {
        boolean ret = false;
        IDzPrinter.PrinterState printerState = IDzPrinter.Factory.getInstance().getPrinterState();
        // A null state counts as disconnected, and a printer that is still connecting is not
        // ready. Every other state returns true. Each false result also shows a toast.
        if (printerState == null || printerState.equals(IDzPrinter.PrinterState.Disconnected)) {
            AndroidUtil.showToastMessage(BluetoothActivity.baseAct, "打印机未连接", Toast.LENGTH_SHORT);

        } else if (printerState.equals(IDzPrinter.PrinterState.Connecting)) {
            AndroidUtil.showToastMessage(BluetoothActivity.baseAct, "打印机正在连接", Toast.LENGTH_SHORT);

        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 将一段文本转换为位图，以图片的形式打印，我们使用IAtBitmap接口提供的接口来生成位图。
     */
    private boolean printBitmapText(String txt, Bundle options) {
        IAtBitmap myBitmap = IAtBitmap.Factory.createInstance();

        // The job size arguments are 60 * 80 = 4800 and 50 * 100 = 5000. The (int) casts apply
        // only to the literals 60 and 50.
        myBitmap.startJob((int) 60 * 80, (int) 50 * 100);

        myBitmap.drawText(txt, 400, 500, 4000, 4000, 400, 0);

        myBitmap.endJob();
        return IDzPrinter.Factory.getInstance().print(myBitmap, options);
    }
}
