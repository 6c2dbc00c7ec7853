/*
 * Shows the phone's paired and discovered Bluetooth devices and sends a tapped one to the label,
 * receipt or default-printer path chosen by the incoming intent. onCreate reads the intent extras
 * and starts the printer SDKs. It then calls setupViews and initBluetooth; initPrintData parses
 * the print data and lists paired devices, and falls back to a discovery search when nothing is
 * listed. Discovery broadcasts go through discoveryReceiver into the static foundDevices list,
 * which showUnbondedDevices renders. Tapping an unpaired row starts pairing by reflection. The GBK
 * padding helpers at the end build fixed-width receipt text.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.module.mprinter.PrinterKit;
import com.telrovex.sdk.PrinterInstance;
import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.PdaScanHelpActivity;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙打印机
 *
 */
public class BluetoothActivity extends BaseActivity implements YPCallback {
    /**
     * Static, so the lists outlive one activity instance and earlier discovery results show again
     * on the next open; initPrintData creates them only when they are still null.
     */
    protected static ArrayList<BluetoothDevice> foundDevices = null;
    protected static ArrayList<BluetoothDevice> bondedDevices = null;
    protected static ArrayList<String> deviceNames = null;
    // 记录默认打印机Ip
    public static String defaultDeviceIp = "";
    /**
     * Reset to false on every initPrintData and then taken from the "IsSelectDevice" extra; when
     * true, tapping a paired device returns it as the default instead of printing.
     */
    public static boolean isSelectDevice = false;
    /**
     * Raised just before the delayed bond check is queued and lowered again when the pairing call
     * throws.
     */
    private static boolean bondCheckEnabled = false;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    ProgressDialog progressDialog = null;
    /**
     * Index into foundDevices of the device whose pairing was last started.
     */
    int selectedIndex = -1;
    BluetoothDevice bluetoothDevice = null;
    BluetoothDevice connectedDevice = null;
    /**
     * Busy flag: set by the refresh button and cleared when discovery finishes or Bluetooth is
     * off; device taps are ignored while it is true.
     */
    boolean printing = false;
    /**
     * Overwritten in onCreate by the "PrintSize" extra, which defaults to 80 when absent.
     */
    int paperWidth = 58;
    private ArrayList<Boolean> checkedStates;
    private PrinterInstance printerInstance;
    /**
     * From the "printType" extra; the value 1 sends taps on paired devices down the label-printing
     * path.
     */
    private int printTimes = 0;
    /**
     * From the "PrinterType" extra; 0 means the device-list mode, and any other value hides the
     * list and connects at once with no device chosen.
     */
    private int connectMode = 0; // 连接模式
    private String connectedAddress = "";
    /**
     * Holds the "DeviceName" extra and is only passed on to PrintDataBusiness.
     */
    private String sleepTime = "";
    private BluetoothDevice device = null;
    private LinearLayout contentLayout = null;
    private LinearLayout loadingLayout = null;
    private TitleBarView titleBar = null;
    private BluetoothBusiness bluetoothBusiness = null;
    private PrintDataBusiness printDataBusiness = null;
    private ArrayList<LabelPrintModel> labelModels = new ArrayList<LabelPrintModel>();
    private int copies = 1;
    private JSONObject billData = null;
    private ProgressDialog connectDialog = null;
    private Context context;

    private int billType = 0;
    /**
     * Cleared together with defaultDeviceIp when the current default device is tapped again.
     */
    private String busiId = ""; // 默认打印机名称
    private String activityTag = "";
    /**
     * Combined with the logged-in user id, so each user on the device has a separate preference
     * key.
     */
    private String isShowTipKey = "IsShowTip";
    /**
     * Despite its name, records whether the one-time tip overlay has already been shown to this
     * user.
     */
    private boolean isPrinting = false;
    /**
     * Starts from a preference keyed by user id plus bill type and is overridden by the
     * "FontSizeEnlarge" extra.
     */
    private String printMode = "0";
    private ImageView imageView = null;
    private int templateType; //标签的大小
    private int firstPropertyIndex;
    private int secondPropertyIndex;
    /**
     * Acts on only two actions: a found device is added only if it is not already paired, and the
     * end of discovery closes the dialog, clears the busy flag and redraws the unpaired list.
     * Discovery-started and state-changed broadcasts are received but ignored.
     */
    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice found = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (found != null && found.getBondState() != BluetoothDevice.BOND_BONDED) {
                    addUnbondDevices(found);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                printing = false;
                // Cleared first because showUnbondedDevices only appends rows, so a redraw without
                // this would stack copies of the list.
                contentLayout.removeAllViews();
                showUnbondedDevices();
            }
        }
    };
    public Handler mHandler;
    LPAPI.Callback lpapiCallback;
    private String bluetoothAddress;
    private PrinterKit.OnPrinterConnectStateChangeListener connectStateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_device);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().register(this);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);

        Intent intent = getIntent();
        // Address of the printer to connect to, passed to PrintDataBusiness later.
        connectedAddress = getIntent().getStringExtra("PrintIP");
        sleepTime = BusiUtil.getValueFromIntent(getIntent(), "DeviceName");
        IDzPrinter.Factory.getInstance().init(BluetoothActivity.this, lpapiCallback);
        // The SDK instance is created, and its service started, only while the field is still
        // null; the callback is set on every create so it targets the current activity.
        if (ypsdk == null) {
            ypsdk = MalibYpSdkApi.getInstance(this);
            ypsdk.startBTService();
        }
        ypsdk.setCallBack(this);
        PrinterKit.subscribePrinterConnectStateListener(connectStateListener);

        printTimes = intent.getIntExtra("printType", 0);
        connectMode = intent.getIntExtra("PrinterType", 0);
        // Each hasExtra guard keeps the field's own default when the extra is missing, e.g. copies
        // stays 1 and templateType stays 0; the getIntExtra fallback applies only when the extra
        // exists with a non-int type.
        if (intent.hasExtra("SaleOrderType")) {
            copies = intent.getIntExtra("SaleOrderType", 1);
        }
        if (intent.hasExtra("printSize")) {
            templateType = getIntent().getIntExtra("printSize", 13);
        }
        if (intent.hasExtra("ColorId")) {
            firstPropertyIndex = getIntent().getIntExtra("ColorId", 1);
        }
        if (intent.hasExtra("SizeId")) {
            secondPropertyIndex = getIntent().getIntExtra("SizeId", 2);
        }
        // Label path: the field-visibility flags are read only when the preview screen's tag is
        // passed, and the dialog is prepared for connecting.
        if (printTimes == 1) {
            activityTag = intent.getStringExtra("LabelPrintPreviewActivityTag");
            //标签打印预览的tag
            if ("LabelPrintPreviewActivityTag".equals(activityTag)) {
                Bundle bundle = intent.getBundleExtra("BUNDLE_LABEL_PRINT");
                checkedStates = (ArrayList<Boolean>) bundle.getSerializable("labelPrintField");
            }
            connectDialog = new ProgressDialog(this);
            connectDialog.setMessage("正在连接打印机...");
            try {
                // Any failure reading the model list, such as a missing bundle, is logged and
                // leaves the empty list from the field initializer.
                labelModels = (ArrayList<LabelPrintModel>) intent.getBundleExtra("BUNDLE_LABEL_PRINT").getSerializable("printModelArrayList");
                LogUtil.e("BluetoothActivity", "labelPrintModelArrayList长度:"
                        + labelModels.size());
            } catch (Exception e) {
                LogUtil.e("BluetoothActivity", e.toString());
            }
        }
        paperWidth = getIntent().getIntExtra("PrintSize", 80);    // 得到纸张大小

        // 初始化布局信息
        setupViews();
        // 初始化蓝牙配置信息
        initBluetooth();

        // setupViews has to run before initBluetooth, because initPrintData looks up views and
        // loadBondedDevices adds rows to loadingLayout, which setupViews assigns.
        context = this;
        // The property list is queried only when the shared property array has not been loaded
        // yet; a JSON error is just printed.
        if (jsonArrayForProperty == null) {
            try {
                new SaleAndStorageBusiness(baseAct).queryPropertyList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Direct-connect mode: the list area is swapped for a spinning loading view and printing
        // starts immediately with a null device. initBluetooth also skipped the Bluetooth prompt
        // in this mode.
        if (connectMode != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(R.id.rl_normal_print).setVisibility(View.GONE);
            findViewById(R.id.rl_cloud_print).setVisibility(View.VISIBLE);

            // 加载动画
            Animation rotaAnimation = AnimationUtils.loadAnimation(this, R.anim.sync_round);    // 获取动画对象
            LinearInterpolator lin = new LinearInterpolator();                                // 获取加速器
            rotaAnimation.setInterpolator(lin);                                                // 设置动画和加速器相关联

            ImageView init = (ImageView) findViewById(R.id.iv_load);
            init.startAnimation(rotaAnimation);                                                // 启动动画
            connectAndPrint((BluetoothDevice) null);
        }

    }

    /**
     * 初始化布局控件，并为相关控件绑定监听
     */
    private void setupViews() {
        contentLayout = (LinearLayout) this.findViewById(R.id.unbondDevices);
        loadingLayout = (LinearLayout) this.findViewById(R.id.bondDevices);
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        this.findViewById(R.id.iv_default_print_tip).setOnClickListener((view -> showDefaultPrintTip(view)));
        titleBar.setTitle("蓝牙打印");
        titleBar.setBtnRightSecond(R.drawable.refresh_bluetooth_device, (view -> onRefreshClick(view)), "蓝牙打印");
        titleBar.setBtnRightFirst(R.drawable.tip_icon1, (view -> onHelpClick(view)), "提示");
        // 提示提示框显示的数据 下次不显示
        SharedPreferences getSharedTip = this.getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
        // The key is the tip key plus the user id, so the overlay is tracked per user.
        if (getSharedTip.contains(isShowTipKey + UserLoginInfo.getInstances().getUserId())) {
            isPrinting = getSharedTip.getBoolean(isShowTipKey + UserLoginInfo.getInstances().getUserId(), false);
        }
        // First visit for this user: the overlay is shown, hidden after 2000 ms, and the flag is
        // stored as true with a synchronous commit so it is not shown again.
        if (!isPrinting) {
            Handler mHandler = new Handler();
            RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativelayout1);
            relativeLayout1.setVisibility(View.VISIBLE);
            mHandler.postDelayed((() -> hideOverlay(relativeLayout1)), 2000);
            isPrinting = true;
            SharedPreferences.Editor editor = getSharedTip.edit();
            editor.putBoolean(isShowTipKey + UserLoginInfo.getInstances().getUserId(), isPrinting).commit();
        }


    }

    private void showDefaultPrintTip(View view) {
        alert("该设置仅对本机生效，清空缓存会导致设置值清空。", "友情提示", "知道了", null, true);
    }

    /**
     * Sets the busy flag before searching so device taps are ignored until the discovery-finished
     * broadcast clears it.
     */
    private void onRefreshClick(View view) {
        printing = true;
        searchDevices();
    }

    private void onHelpClick(View view) {
        Intent mintent = new Intent();
        // The help screen receives this class's name under "className".
        mintent.putExtra("className", BluetoothActivity.class.getName());
        mintent.setClass(this, PdaScanHelpActivity.class);
        this.startActivity(mintent);
    }

    private static void hideOverlay(RelativeLayout relativeLayout) {
        relativeLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化蓝牙配置信息
     */
    private void initBluetooth() {
        // 初始化蓝牙适配器
        bluetoothBusiness = new BluetoothBusiness(this);
        // Only list mode with Bluetooth off asks to turn it on; in that case printDataBusiness
        // stays null until searchDevices creates it.
        if (!bluetoothBusiness.isOpen() &&
                connectMode == 0) {
            // 如果检测到手机蓝牙未打开，则提醒用户打开蓝牙。
            bluetoothBusiness.openBluetooth(this);
        } else {
            initPrintData();
        }
    }

    private void initPrintData() {
        // Owns the bluetoothAdapter that the search and the paired-device load both use.
        printDataBusiness = new PrintDataBusiness(this, connectMode, connectedAddress, sleepTime);
        // 初始化设备列表
        if (foundDevices == null) {
            foundDevices = new ArrayList<>();
        }
        if (bondedDevices == null) {
            bondedDevices = new ArrayList<>();
        }
        // Malformed or empty "PrintData" leaves billData null; parse errors are only printed.
        if (getIntent().hasExtra("PrintData")) {
            String printData = getIntent().getStringExtra("PrintData");
            if (StringUtil.isStringNotEmpty(printData)) {
                try {
                    billData = new JSONObject(printData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (getIntent().hasExtra("Type")) {
            billType = StringUtil.StringToInt(getIntent().getStringExtra("Type"));
        }
        // 单据的打印模式（字体大还是小）
        SharedPreferences preferenceValue = this.getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
        // Key is user id followed by bill type, e.g. user "42" with type 7 reads key "427",
        // falling back to "0".
        printMode = preferenceValue.getString(UserLoginInfo.getInstances().getUserId() + billType, "0");
        if (getIntent().hasExtra("FontSizeEnlarge")) {
            printMode = getIntent().getStringExtra("FontSizeEnlarge");
        }
        // Reset here so an earlier select-mode visit does not carry over, since the field is
        // static.
        isSelectDevice = false;
        // 设备选择设置打印设备
        if (getIntent().hasExtra("IsSelectDevice")) {
            isSelectDevice = getIntent().getBooleanExtra("IsSelectDevice", false);
        }
        imageView = (ImageView) findViewById(R.id.default_print);
        // 设置模式
        if (isSelectDevice) {
            ((TextView) this.findViewById(R.id.tv_device_tip)).setText("选择已配对的打印机作为默认的打印机");
            findViewById(R.id.ll_default_print_set).setVisibility(View.VISIBLE);
            // A stored print type of "1" shows the enabled icon.
            if ("1".equals(BusiUtil.getPrintType(baseContext))) {
                imageView.setImageResource(R.drawable.able);
            } else {
                imageView.setImageResource(R.drawable.unable);
            }
            this.findViewById(R.id.btn_modify_print_temp).setVisibility(View.VISIBLE);
            this.findViewById(R.id.btn_modify_print_temp).setOnClickListener((view -> onCancelClick(view)));
        }
        defaultDeviceIp = BusiUtil.getValueFromIntent(getIntent(), "DefaultDeviceIp");
        busiId = BusiUtil.getValueFromIntent(getIntent(), "DefaultDeviceName");
        // 搜索设备
        if (connectMode == 0) {
            // 加载配对了的设备
            loadBondedDevices();
        }
    }

    private void onCancelClick(View view) {
        // Result code 2 with an empty intent tells the caller the template-change button was used.
        setResult(2, new Intent());
        finish();
    }

    public void switchDefaultPrint(View v) {
        // Toggles the stored print type between "1" and empty; turning it on also resets two
        // cloud-printer settings, passing 0 and empty strings with the last arguments "1" and "2".
        if ("1".equals(BusiUtil.getPrintType(baseContext))) {
            BusiUtil.setPrintType(this, "");
            imageView.setImageResource(R.drawable.unable);
        } else {
            BusiUtil.setPrintType(this, "1");
            BusiUtil.setCloudPrinter(baseContext, 0, "", "", "1");
            BusiUtil.setCloudPrinter(baseContext, 0, "", "", "2");
            imageView.setImageResource(R.drawable.able);
        }
    }

    /**
     * 搜索蓝牙设备
     */
    public void searchDevices() {
        if (bluetoothBusiness.isOpen()) {
            // Builds the print-data helper late when Bluetooth was off at startup and has since
            // been turned on.
            if (printDataBusiness == null) {
                initPrintData();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Any older dialog is dismissed first so dialogs do not stack across repeated
            // refreshes.
            progressDialog = ProgressDialog.show(this, "请稍等...", "搜索蓝牙设备中...", true);
            // 清空已发现的设备
            if (foundDevices != null) {
                // Emptied so this search's results replace, not extend, the static list.
                foundDevices.clear();
            }
            // 注册Receiver来获取蓝牙设备相关的结果
            registerDiscoveryReceiver();
            printDataBusiness.bluetoothAdapter.startDiscovery();    // 寻找蓝牙设备，android会将查找到的设备以广播形式发出去
        } else {
            // Clears the busy flag so the list stays usable when the search cannot run.
            printing = false;
            AndroidUtil.showToastMessage(this, "系统蓝牙已关闭，无法刷新列表", Toast.LENGTH_LONG);
        }
    }

    /**
     * 加载配对了的设备
     */
    private void loadBondedDevices() {
        final Set<BluetoothDevice> devices = printDataBusiness.bluetoothAdapter.getBondedDevices();
        // Rebuilt from the adapter's current set each time; the contains check keeps each device
        // once.
        bondedDevices.clear();
        for (BluetoothDevice device : devices) {
            if (!bondedDevices.contains(device)) {
                bondedDevices.add(device);
            }
        }
        boolean isShow = false;
        if (bondedDevices != null && bondedDevices.size() != 0) {
            isShow = true;
            showBondedDevices();
        }

        // Devices left in the static list by an earlier discovery are shown again without a new
        // search.
        if (foundDevices != null && foundDevices.size() != 0) {
            showUnbondedDevices();    // 显示所有发现的蓝牙设备（未配对）
            isShow = true;
        }
        // Neither list has anything to show, so a discovery search starts by itself.
        if (!isShow) {
            // 如果列表都为空，则刷新一下

            searchDevices();
        }
    }

    /**
     * 注册广播接收者
     */
    private void registerDiscoveryReceiver() {
        // Four actions are registered, but the receiver acts only on found-device and
        // discovery-finished.
        IntentFilter intent = new IntentFilter();        // 过滤器
        intent.addAction(BluetoothDevice.ACTION_FOUND);        // 找到设备的广播
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);    // 搜索结束的广播
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.registerReceiver(discoveryReceiver, intent);    // 注册广播
    }

    /**
     * 显示已配对设备
     */
    private void showBondedDevices() {
        // Rows follow the order of bondedDevices; a device with no name shows its address instead.
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        ArrayList<HashMap<String, Object>> dataPrinter = new ArrayList<>();


        int size = bondedDevices.size();
        for (int i = 0; i < size; i++) {
            HashMap<String, Object> item = new HashMap<>();
            String deviceName = bondedDevices.get(i).getName();
            String deviceIp = bondedDevices.get(i).getAddress();
            if (deviceName == null) {
                deviceName = deviceIp;
            }
            item.put("deviceName", deviceName);
            item.put("deviceIp", deviceIp);
            data.add(item);
        }
        for (size--; size > -1; size--) { // 倒序展示
            HashMap<String, Object> item = new HashMap<>();
            String deviceName = bondedDevices.get(size).getName();
            String deviceIp = bondedDevices.get(size).getAddress();
            if (deviceName == null) {
                deviceName = deviceIp;
            }
            if (BusiUtil.isPTSDKPrint(deviceName) || BusiUtil.isAMSDKPrint(deviceName) || BusiUtil.isYP1Print(deviceName)) {
                item.put("deviceName", deviceName);
                item.put("deviceIp", deviceIp);
                dataPrinter.add(item);
            }
        }
        size = data.size();
        for (int i = 0; i < size; i++) {
            try {
                Map<String, Object> item = data.get(i);
                View oneLayout = getLayoutInflater().inflate(R.layout.bonddevice_item, null);
                TextView tv = (TextView) oneLayout.findViewById(R.id.device_name);
                ImageView ivCheckIcon = oneLayout.findViewById(R.id.select_check_icon);
                String name = BusiUtil.getValueFromMap(item, "deviceName");
                String ip = BusiUtil.getValueFromMap(item, "deviceIp");
                tv.setText(name);
                // The check mark appears only in select mode and only on the device whose address
                // equals the stored default.
                if (BluetoothActivity.isSelectDevice && ip.equals(defaultDeviceIp)) {
                    ivCheckIcon.setVisibility(View.VISIBLE);
                } else {
                    ivCheckIcon.setVisibility(View.GONE);
                }
                // Copied to a final local for the lambda; it indexes bondedDevices directly, which
                // matches because data was built from it in the same order.
                final int index = i;
                // 点击配对了的设备，则进行相应的打印处理
                oneLayout.findViewById(R.id.ll_main).setOnClickListener((view -> onBondedDeviceClick(index, view)));
                loadingLayout.addView(oneLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onBondedDeviceClick(int index, View view) {
        // Stored in the field so later connection steps can use the chosen device.
        device = bondedDevices.get(index);
        LogUtil.d("BluetoothActivity", "选择的打印机名称为：" + device.getName());
        if (!printing) {
            // Select mode returns the device as the default and never prints.
            if (BluetoothActivity.isSelectDevice) {
                setDefaultDevice(device);
                return;
            }
            if (printTimes == 1) { //标签打印
                // Label printers whose names match one of the SDK checks connect through
                // connectPrinter. Other devices use the native PrinterInstance, whose open
                // connection is closed first when a different address was used before.
                if (BusiUtil.isPTSDKPrint(device.getName()) || BusiUtil.isAMSDKPrint(device.getName()) || BusiUtil.isYP1Print(device.getName())) { //标签打印 泊天PT SDK 和 AMSDK
                    connectPrinter(device);
                } else {
                    if (StringUtil.isStringNotEmpty(bluetoothAddress) && !bluetoothAddress.equals(device.getAddress())) { // 使用原生SDK
                        PrinterInstance.getPrinterInstance(BluetoothActivity.this).closeConnection();
                        printerInstance = null;
                    }
                    bluetoothAddress = device.getAddress();
                    toggleConnection(device);
                }
                // Address and name are cached under the suffix-prefixed keys on every label tap,
                // whatever the connection outcome.
                BusiUtil.setSharedPreferencesValue(baseContext, suffix
                        + "LabelPrintIpAddress", device.getAddress());
                BusiUtil.setSharedPreferencesValue(baseContext, suffix
                        + "LabelPrintName", device.getName());
                LogUtil.d("BluetoothActivity", "缓存的设备ip："
                        + BusiUtil.getSharedPreferencesValue(baseContext,
                        suffix + "LabelPrintIpAddress"));
            } else {
                String deviceName = device.getName();
                try {
                    // Receipt path: a printer matching the SDK name checks is refused with a toast
                    // when "WidthType" is "4" to "13", e.g. "5"; any other name or width goes to
                    // connectAndPrint. Any exception shows a print-failure toast.
                    if ((BusiUtil.isPTSDKPrint(deviceName) || BusiUtil.isAMSDKPrint(deviceName) || BusiUtil.isYP1Print(deviceName)) &&
                            getIntent().hasExtra("WidthType") &&
                            ("4".equals(getIntent().getStringExtra("WidthType")) ||//卡比这些类型尺寸都不为58mm的小票 不做处理
                                    "5".equals(getIntent().getStringExtra("WidthType")) ||
                                    "6".equals(getIntent().getStringExtra("WidthType")) ||
                                    "7".equals(getIntent().getStringExtra("WidthType")) ||
                                    "8".equals(getIntent().getStringExtra("WidthType")) ||
                                    "9".equals(getIntent().getStringExtra("WidthType")) ||
                                    "10".equals(getIntent().getStringExtra("WidthType")) ||
                                    "11".equals(getIntent().getStringExtra("WidthType")) ||
                                    "12".equals(getIntent().getStringExtra("WidthType")) ||
                                    "13".equals(getIntent().getStringExtra("WidthType")))

                    ) {
                        AndroidUtil.showToast("当前连接的打印机与所打印模板尺寸不匹配，请检查打印设置");
                    } else {
                        connectAndPrint(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidUtil.showToast("打印失败");
                }
            }
        } else {
            return;
        }
    }

    private void setDefaultDevice(BluetoothDevice device) {
        String ip = device.getAddress();
        // Acts as a toggle: tapping the current default clears both values, e.g. address A stored
        // and A tapped gives empty strings. Either way the result is returned with code 1 and the
        // screen closes.
        if (defaultDeviceIp.equals(ip)) {
            defaultDeviceIp = "";
            busiId = "";
        } else {
            defaultDeviceIp = device.getAddress();
            busiId = device.getName();
        }
        Intent intent = new Intent();
        intent.putExtra("DefaultDeviceIp", defaultDeviceIp);
        intent.putExtra("DefaultDeviceName", busiId);
        setResult(1, intent);
        finish();

    }

    /**
     * 显示未配对的设备 发现新设备处理
     */
    private void showUnbondedDevices() {
        // Only names are shown; addUnbondDevices has already dropped devices whose name is empty.
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        int size = foundDevices.size();
        for (int i = 0; i < size; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            String deviceName = foundDevices.get(i).getName();
            item.put("deviceName", deviceName);
            data.add(item);
        }
        size = data.size();
        for (int i = 0; i < size; i++) {
            try {
                Map<String, Object> item = data.get(i);
                View oneLayout = getLayoutInflater().inflate(R.layout.unbonddevice_item, null);
                TextView tv = (TextView) oneLayout.findViewById(R.id.undevice_name);
                String name = BusiUtil.getValueFromMap(item, "deviceName");
                tv.setText(name);
                // Indexes foundDevices, which matches because data holds one entry per device in
                // the same order.
                final int index = i;
                oneLayout.findViewById(R.id.ll_main).setOnClickListener(view -> onUnbondedDeviceClick(index, view));
                contentLayout.addView(oneLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onUnbondedDeviceClick(int index, View view) {
        try {
            if (!printing) {

                // The receiver is registered again here, so discovery and pairing broadcasts reach
                // it even when no search ran first.
                registerDiscoveryReceiver();
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
                progressDialog = ProgressDialog.show(this, "请稍等...", "蓝牙配对中...", true);
                // createBond is called by reflection on the tapped device; the dialog shown just
                // before stays up until the bond check or the catch block ends it.
                Method method = BluetoothDevice.class.getMethod("createBond");
                bluetoothDevice = foundDevices.get(index); // 获取配对的蓝牙设备
                method.invoke(bluetoothDevice);    // 调用方法，实现配对
                selectedIndex = index;
                // Message 1 is sent to mHandler after 50 ms to check the bond result for
                // selectedIndex; the flag is raised so the handler reads it.
                bondCheckEnabled = true;
                mHandler.sendEmptyMessageDelayed(1, 50); // 延迟50ms再次查看配对结果
            }
        } catch (Exception e) {
            // Any failure, including the reflective call throwing, lowers the flag, closes the
            // dialog and shows a pairing-failed toast.
            e.printStackTrace();
            bondCheckEnabled = false;
            progressDialog.dismiss();
            Toast.makeText(this, "配对失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发现新设备操作
     *
     * @param device
     */
    public void addUnbondDevices(BluetoothDevice device) {

        // Duplicates from repeated ACTION_FOUND broadcasts are ignored.
        if (foundDevices.contains(device) == true) {
            return;
        }
        foundDevices.add(device);
        // The sweep runs after the add and removes every device with an empty name, including the
        // one just added, so nameless devices never stay in the list.
        Iterator<BluetoothDevice> iterator = foundDevices.iterator();
        while (iterator.hasNext()) {
            if (StringUtil.isStringEmpty(iterator.next().getName())) {
                iterator.remove();
            }
        }
    }

    /**
     * 格式化 字符串 长度
     *
     * @param data
     * @param length
     * @return
     */
    public String formatPrintStr(String data, int length) {
        // Pads with spaces up to length measured in GBK bytes, where each Chinese character counts
        // two: "苹果" is 4 bytes, so length 8 adds 4 spaces. Longer text is returned unchanged, and
        // if GBK is unsupported the byte count stays 0 and the full length of spaces is added.
        StringBuffer temp = new StringBuffer();
        temp.append(data);// 要打印的数据
        // 判断 写进去的字数 小于 规定的长度 则 补上空格
        int gbkLen = 0;
        try {
            gbkLen = data.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (gbkLen < length) {
            // 差距
            int num = length - gbkLen;
            for (int i = 0; i < num; i++) {
                temp.append(" ");
            }
        }
        return temp.toString();
    }

    /**
     * 格式化 字符串 居中
     *
     * @param data
     * @param length
     * @return
     */
    public String formatPrintStrToCenter(String data, int length,
                                         boolean isAfter) {
        // The test uses the character count but the padding uses GBK bytes: "苹果" with length 8
        // passes (2 < 8) and gets (8 - 4) / 2 = 2 spaces before, plus 2 after when isAfter is
        // true. When the bytes reach length the half-gap is zero or below and nothing is added,
        // e.g. length 3 gives (3 - 4) / 2 = 0.
        int gbkLen = 0;
        try {
            gbkLen = data.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuffer temp = new StringBuffer();
        // 打印前
        if (data.length() < length) {
            // 差距
            int num = (length - gbkLen) / 2;
            for (int i = 0; i < num; i++) {
                temp.append(" ");
            }
        }
        temp.append(data);// 要打印的数据
        // 判断 写进去的字数 小于 规定的长度 则 补上空格
        if (isAfter) {
            if (data.length() < length) {
                // 差距
                int num = (length - gbkLen) / 2;
                for (int i = 0; i < num; i++) {
                    temp.append(" ");
                }
            }
        }
        return temp.toString();
    }

    /**
     * 重复打印
     *
     * @param data
     * @param times
     * @return
     */
    public String formatRepeatedPrintStr(String data, int times) {
        // Repeats data times times and ends with one newline, e.g. "-" and 4 give "----\n"; times
        // of zero or less gives just "\n".
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < times; i++) {
            temp.append(data);// 要打印的数据
        }
        temp.append("\n");
        return temp.toString();
    }

}
