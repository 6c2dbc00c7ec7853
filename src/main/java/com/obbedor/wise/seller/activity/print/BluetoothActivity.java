package com.obbedor.wise.seller.activity.print;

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
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.PdaScanHelpActivity;
import com.obbedor.wise.seller.adapter.BluetoothListAdapter;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.labelprint.LabelPrintModel;
import com.printer.sdk.PrinterInstance;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import com.obbedor.wise.seller.adapter.TransferListDataAdapter;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import java.util.Collections;
import org.json.JSONArray;
import com.dothantech.lpapi.IAtBitmap;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.service.LabelPrintService;
import com.obbedor.wise.seller.event.BaseEvent;
import com.obbedor.wise.seller.labelprint.LabelPrint60;
import java.lang.reflect.InvocationTargetException;
import org.greenrobot.eventbus.Subscribe;
import com.obbedor.app.core.common.WiseActions;

public class BluetoothActivity extends BaseActivity {

    /**
     * Set by connectAndPrint2 after the IDzPrinter connect succeeds. conectPrintDevice reads it to
     * reconnect and print labels directly instead of opening this screen again.
     */
    public static BluetoothDevice LasePrinterForLabel;
    /**
     * Milliseconds slept by pauseBriefly and by the direct Thread.sleep calls in the 800-wide
     * layout, to space out groups of sends on the print thread.
     */
    public static final int SLEEP_TIME = 220;
    public static int barcodeWidth;
    public static String demoBarcode;
    /**
     * Shared by labelPrinterHandler, ConnectThread, toggleConnection and the pairing handler;
     * because it is static, a value left by an earlier instance is still seen by the next one.
     */
    public static boolean isConnected = false;//是否已经连接到了设备
    /**
     * Address of the device the caller marked as default; initPrintData loads it from the
     * DefaultDeviceIp extra and returnSelectedDevice toggles it. An empty string means no default.
     */
    public static String defaultDeviceIp = "";//默认打印的设备
    /**
     * When true, a tap on a bonded device is returned to the caller by returnSelectedDevice
     * instead of printing. initPrintData resets it on every start because the field is static.
     */
    public static boolean isSelectDevice = false;
    /**
     * Created once by initPrintData and then kept across instances. A new search clears it; the
     * pairing handler moves a device from here to bluetoothDevices once it is bonded.
     */
    protected static ArrayList<BluetoothDevice> deviceList = null;			// 未配对的设备
    /**
     * Rebuilt from the adapter's bonded set by loadBondedDevices. Row positions in the bonded
     * ListView index this list directly.
     */
    protected static ArrayList<BluetoothDevice> bluetoothDevices = null;  // 已配对的设备
    protected static ArrayList<String> deviceNameList = null;
    /**
     * Multiplier for the label size constants below: 75 * 10 gives a width of 750 and 90 * 10 a
     * height of 900.
     */
    private static int unit = 10;
    private static final int labelWidth = 75 * unit; // 标签的宽度
    private static final int labelHeight = 90 * unit;  //标签高度
    /**
     * Gates the bond-state polling in mHandler. pairDevice sets it to true before the first poll
     * and to false when the createBond call throws, which stops further polls.
     */
    static boolean bondCheckEnabled = true;       // 蓝牙配对检测标志
    /**
     * Per-field print flags read from the label bundle only when the preview tag matches. A
     * non-null value makes connectAndPrint2 print sample labels and startLabelPrintService forward
     * the flags.
     */
    private ArrayList<Boolean> labelFieldList;
    private Context context;
    private boolean tipShown = false;
    private PrinterInstance printerInstance;
    private final Handler mainHandler = new Handler();
    SaleAndStorageBusiness saleStorageBusiness = null;
    ProgressDialog progressDialog = null;
    /**
     * Position in deviceList of the device being paired. The pairing handler uses it to move that
     * device into the bonded list, so it must stay valid until bonding finishes; it is -1 before
     * any pairing.
     */
    int deviceIndex = -1;
    // binding process
    BluetoothDevice bondingDevice = null;
    BluetoothDevice connectedDevice = null;
    /**
     * True while a discovery started from the refresh button runs. Tap handlers return early while
     * it is set; the discovery receiver clears it when the search finishes, and searchDevices
     * clears it when Bluetooth is off.
     */
    boolean busy = false;
    /**
     * Paper width from the PrintSize extra, default 80. printBill2, printHeader and the 80-wide
     * receive/pay rows pass it to PrintUtil.getPrintKey for label text rather than using it for
     * column widths.
     */
    int paperWidth = 58;
    private List<IDzPrinter.PrinterAddress> printerAddressList = new ArrayList<>();
    /**
     * Sent to the label print service as the barcodeStr extra.
     */
    private String pendingText = "";
    /**
     * Read from the printType extra. Mode 1 makes onCreate load the label models and makes a
     * bonded-device tap go to label printing instead of connectAndPrint.
     */
    private int operateMode = 0; //0:正常打印模式 1：标签打印模式
    private BluetoothDevice currentDevice = null;
    private ListView deviceListView = null;
    private ListView bondListView = null;
    private TitleBarView titleBar = null;
    private BluetoothBusiness bluetoothBusiness = null;
    PrintDataBusiness printDataBusiness = null;
    private ArrayList<LabelPrintModel> labelPrintModels = new ArrayList<>();
    /**
     * From the SaleOrderType extra. A value of 2 replaces the receipt title in printReceipt, and
     * the value is forwarded to the immediate-print screen.
     */
    private int saleOrderType = 1;
    /**
     * Parsed from the PrintData extra by initPrintData; it stays null when the extra is missing or
     * is not valid JSON. Every layout reads its fields from here.
     */
    JSONObject billData = null;
    private ProgressDialog loadingDialog = null;
    /**
     * Parsed from the Type extra. It chooses the layout in printThread, the operation-log entry,
     * the header and footer variants in printBill2, the hand-off test in connectAndPrint and what
     * onDestroy closes.
     */
    int billType = 0;
    private String defaultDeviceName = "";
    private String labelPreviewTag = "";
    /**
     * Combined with the current user id to form the SharedPreferences key of the one-time hint
     * flag.
     */
    private String tipKeyPrefix = "IsShowTip";
    /**
     * Loaded from SharedPreferences under the user id concatenated with billType (user "25" with
     * billType 1 gives key "251"), default "0", and overridden by the FontSizeEnlarge extra. "1"
     * sends headers, names and delivery lines with BYTE_COMMANDS[4] and half the centering width.
     */
    private String printMode = "0";
    /**
     * Text of the related-business cell on the 800-wide stock page; the RelateBusi extra replaces
     * it when the A4 extra is present.
     */
    private String relatedBusiName = "销售";
    /**
     * Sent as the last send() of the text layouts. printData adds a pause and three blank lines
     * after it for the 58 and 80 layouts.
     */
    private String printEndMarker = "JCPrintEnd";

    /**
     * connectAndPrint wraps this Thread in a new Thread and starts that one, so only this object's
     * run() executes, on the new thread, and the pauses in the layouts do not block the UI. Bill
     * types 11 and 12 go to their own layouts; otherwise IsIO selects printBill, the ReceivePay
     * extra selects printReceivePayData, and everything else goes to printData.
     */
    Thread printThread = new Thread(() -> {
		// Paper width passed to every layout. 58, 80 and 808 are handled by all of them, 800 only
		// by printBill and printData; any other value skips the body but still reaches the closing
		// sends.
		int alientSize = getIntent().getIntExtra("PrintSize", 80);
		if(11==billType)
		{
			printReceipt(alientSize);
		}
		else if(12==billType)
		{
			printTransferBill(alientSize);
		}
		else{
			boolean isIO = getIntent().getBooleanExtra("IsIO", false);
			if(isIO) {
			    printBill(alientSize);
			}else {
				if(getIntent().hasExtra("ReceivePay"))
				{
					printReceivePayData(alientSize);
				}else
				{
					printData(alientSize);
				}
			}
		}
		// Runs after the layout returns and writes one operation-log entry for bill types 1 to 10.
		// Types 11, 12 and 13 have no case and log nothing; case 5 passes an empty id.
		switch (billType) {
			case 1:
				new BaseLDBusiness().insertLog("2","打印销售单："+ BusiUtil.getValue(billData, "BusiNoStr"),BusiUtil.getValue(billData, "BusiId"),BusiUtil.getValue(billData, "BusiNoStr"),"");
				break;
			case 2:
				new BaseLDBusiness().insertLog("3","打印销售退货单："+BusiUtil.getValue(billData, "BusiNoStr"),BusiUtil.getValue(billData, "BusiId"),BusiUtil.getValue(billData, "BusiNoStr"),"");
				break;
			case 3:
				new BaseLDBusiness().insertLog("4","打印进货单："+BusiUtil.getValue(billData, "BusiNoStr"),BusiUtil.getValue(billData, "BusiId"),BusiUtil.getValue(billData, "BusiNoStr"),"");
				break;
			case 4:
				new BaseLDBusiness().insertLog("5","打印进货退货单："+BusiUtil.getValue(billData, "BusiNoStr"),BusiUtil.getValue(billData, "BusiId"),BusiUtil.getValue(billData, "BusiNoStr"),"");
				break;

			case 5:
				new BaseLDBusiness().insertLog("12","打印入库单："+BusiUtil.getValue(billData, "BusiNoStr"),"",BusiUtil.getValue(billData, "BusiNoStr"),"");
				break;
			case 6:
				new BaseLDBusiness().insertLog("13","打印出库单："+BusiUtil.getValue(billData, "BusiNoStr"),BusiUtil.getValue(billData, "BusiId"),BusiUtil.getValue(billData, "BusiNoStr"),"");
				break;
			case 7:
				new BaseLDBusiness().insertLog("17","打印收款单："+BusiUtil.getValue(billData, "BusiNoStr"),BusiUtil.getValue(billData, "BusiId"),BusiUtil.getValue(billData, "BusiNoStr"),"");
				break;
			case 8:
				new BaseLDBusiness().insertLog("18","打印付款单："+BusiUtil.getValue(billData, "BusiNoStr"),BusiUtil.getValue(billData, "BusiId"),BusiUtil.getValue(billData, "BusiNoStr"),"");
				break;
			case 9: {
				// Product type 51 selects a different log title for bill type 9.
				String titleStr = BusiUtil.getProductType() == 51 ?  "打印门店订单" : "打印销售订单";
				new BaseLDBusiness().insertLog("41",titleStr+"："+BusiUtil.getValue(billData, "BusiNoStr"),BusiUtil.getValue(billData, "BusiId"),BusiUtil.getValue(billData, "BusiNoStr"),"");
				break;
			}
			case 10:
				new BaseLDBusiness().insertLog("40","打印进货订单："+BusiUtil.getValue(billData, "BusiNoStr"),BusiUtil.getValue(billData, "BusiId"),BusiUtil.getValue(billData, "BusiNoStr"),"");
				break;
			default:
				break;
		}
    });
    private int printSizeType = 2;
    /**
     * Registered by registerDiscoveryReceiver before each discovery or pairing. It adds only
     * unbonded devices as they are found and, when discovery finishes, redraws the unbonded list,
     * closes the dialog, stops discovery, unregisters itself and clears busy.
     */
    BroadcastReceiver deviceFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices already come from getBondedDevices in loadBondedDevices, so
                // skipping them here keeps a device out of both lists.
                if(device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    addUnbondDevices(device);
                }
            } else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            } else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))  {
                // progressDialog must be non-null here; searchDevices and pairDevice both create
                // it before registering this receiver.
                showUnbondDevices();
                progressDialog.dismiss();
                printDataBusiness.bluetoothAdapter.cancelDiscovery();
                // The receiver removes itself, so each later search or pairing registers it again;
                // onDestroy tolerates the IllegalArgumentException it gets when the receiver is
                // already gone.
                unregisterReceiver(deviceFoundReceiver);
                busy = false;
            }
        }
    };
    /**
     * Receives status codes that ConnectThread reads from PrinterInstance.getCurrentStatus. Codes
     * 0 and 101 mark the printer connected, 102, 103 and 104 mark it disconnected, -1, -2 and 102
     * show the busy alert, and -3 shows a toast.
     */
    private Handler labelPrinterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i("BluetoothActivity", "msg.what:" + msg.what);
            switch (msg.what) {
                case -3:
                    Toast.makeText(context, "打印机开盖!", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    showConnectBusyAlert();
                    break;
                case -1:
                    showConnectBusyAlert();
                    break;
                case 0:
                    isConnected = true;
                    break;
                case 101:
                    isConnected = true;
                    break;
                case 102:
                    isConnected = false;
                    showConnectBusyAlert();
                    LogUtil.e("BluetoothActivity", "labelPrinteHandler--->handleMessage-->102");
                    break;
                case 103:
                    isConnected = false;
                    AndroidUtil.showToast("连接关闭!");
                    LogUtil.w("BluetoothActivity", "labelPrinteHandler--->handleMessage-->103");
                    Log.i("BluetoothActivity", "连接关闭!");
                    break;
                case 104:
                    isConnected = false;
                    Toast.makeText(context, "没有可连接的设备", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // The loading dialog is closed after every message, including codes with no case, so
            // any status ends the wait shown by startConnecting.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

	/**
	 * Registered by startConnecting and bondOrConnect for bond-state changes. It only logs and
	 * toasts the action string; it does not start a connection when bonding completes.
	 */
	private BroadcastReceiver bondReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			LogUtil.i("BluetoothActivity", "boundDeviceReceiver的action："+action);
			AndroidUtil.showToast(action);
		}

	};

	/**
	 * Set by onPrinterConnected when the IDzPrinter callback reports a connection.
	 */
	private IDzPrinter.PrinterAddress printerAddress = null;
	private int printerStateCode = -1;
	private int printerStatusCode = -1;
	private int printerErrorCode = -1;
	private int printerFlagCode = -1;
    /**
     * Which of ProductProperty1 to ProductProperty5 supplies the colour on a label; the ColorId
     * extra overrides it. A value outside 1 to 5 leaves the colour empty.
     */
    private int colorFieldIndex = 1;// 颜色
    /**
     * Same choice for the size text, from the SizeId extra.
     */
    private int sizeFieldIndex = 2; // 尺码

	/**
	 * Polls the bond state of bondingDevice: pairDevice sends message 1 after 50 ms, BOND_BONDING
	 * re-sends it every 50 ms, BOND_BONDED moves the device into the bonded list, and BOND_NONE
	 * reports failure. printerCallback also posts its runnables here so they run on the main
	 * thread.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) { // 这里是接收蓝牙配对情况的数据
			try {
				// Only message 1 is handled, and only while bondCheckEnabled is set; a failed
				// createBond clears the flag so a queued poll does nothing.
				if(1 == msg.what && bondCheckEnabled) {
					switch (bondingDevice.getBondState()) {
					case BluetoothDevice.BOND_NONE:
						AndroidUtil.showToastMessage(BluetoothActivity.this, "配对失败！", 1);
						progressDialog.dismiss();
						break;
					case BluetoothDevice.BOND_BONDING:
						// Returning here keeps the progress dialog open while bonding is still in
						// progress.
						mHandler.sendEmptyMessageDelayed(1, 50L);
						return;
					case BluetoothDevice.BOND_BONDED:  // 已经配对
						AndroidUtil.showToastMessage(BluetoothActivity.this, "配对成功！", 1);
						// deviceIndex must still point at the same device in deviceList; if the
						// list changed since the tap, get can throw, and the catch below closes
						// the dialog.
						bluetoothDevices.add(deviceList.get(deviceIndex));
						deviceList.remove(deviceIndex);
						refreshBondedList();
						showUnbondDevices();
						progressDialog.dismiss();
						// In label mode a completed pairing connects at once: through
						// ConnectThread when a PrinterInstance already exists, otherwise through
						// startConnecting with the newly bonded device as currentDevice.
						if(operateMode == 1) {
							if(printerInstance != null) {
								new ConnectThread().start();
								return;
							}
							LogUtil.e("BluetoothActivity", "mLabelPrinterInstance为null");
							isConnected = false;
							currentDevice = bondingDevice;
							startConnecting();
						}
						return;
					default:
						break;
					}
					// Reached for BOND_NONE and for any other state value, so the dialog is closed
					// in both cases.
					progressDialog.dismiss();
				}
			} catch(Exception e){
				// Any exception, such as a null bondingDevice or an index that no longer fits, is
				// printed and the dialog is closed so the screen does not stay blocked.
				e.printStackTrace();
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	};

	/**
	 * Registered with IDzPrinter in onCreate. Each reaction is posted to mHandler, which was
	 * created with the activity on the main thread, so the toasts run there.
	 */
	final LPAPI.Callback printerCallback = new LPAPI.Callback() {
		@Override
		public void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {
			switch (state) {
				// Both connected states are handled alike by storing the address and showing a
				// toast.
				case Connected:
				case Connected2:
					mHandler.post(() -> onPrinterConnected(address));
					break;
				case Disconnected:
					mHandler.post(() -> showConnectFailure());
					break;
				default:
					break;
			}
		}

		@Override
		public void onProgressInfo(IDzPrinter.ProgressInfo arg0, Object arg1) {
		}

		@Override
		public void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo printerInfo) {
		}

		@Override
		public void onPrintProgress(IDzPrinter.PrinterAddress printerAddress, Object o, IDzPrinter.PrintProgress printProgress, Object o1) {
			// Only Success and Failed produce a toast; other progress values are ignored.
			switch (printProgress) {
				case Success:
					mHandler.post(() -> showPrintSuccess());
					break;
				case Failed:
					mHandler.post(() -> onPrintFailed());
					break;
				default:
					break;
			}
		}
	};

    /**
     * Measures every row and sets the list height to their sum plus the dividers between them, so
     * the list shows all rows without scrolling itself. Example: three rows of 60 px with 1 px
     * dividers give 180 + 2 = 182 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // An unset adapter leaves the layout height unchanged.
        if(listAdapter == null){
            return;
        }
        int totalHeight = 0;
        for(int i = 0,len = listAdapter.getCount(); i < len; i++){
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both specs means UNSPECIFIED with size 0, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider fewer than rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

	/**
	 * Extras are read first, then initViews, setImmersion and initBluetooth run; context is
	 * assigned last, and the handlers and startConnecting that read it only run after later
	 * events.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_device);
		// Registers eventBusCallBack; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		Intent intent = getIntent();

		// IDzPrinter must be initialised with printerCallback before connectAndPrint2 or
		// conectPrintDevice connects.
		IDzPrinter.Factory.getInstance().init(this, printerCallback);

		operateMode = intent.getIntExtra("printType", 0);
		if(intent.hasExtra("SaleOrderType"))
			saleOrderType = intent.getIntExtra("SaleOrderType", 1);
		// The lower-case printSize extra is the label template number, separate from the PrintSize
		// paper width read below. Templates 1 and 2 go through PrinterInstance; 3 to 7 go through
		// IDzPrinter.
		if(intent.hasExtra("printSize")) {
			printSizeType = getIntent().getIntExtra("printSize",2);
		}
		if (intent.hasExtra("ColorId")) {
			colorFieldIndex = getIntent().getIntExtra("ColorId", 1);
		}

		if (intent.hasExtra("SizeId")) {
			sizeFieldIndex = getIntent().getIntExtra("SizeId", 2);
		}

		// Label mode reads its models and field flags from the BUNDLE_LABEL_PRINT bundle.
		if(operateMode == 1) {
			labelPreviewTag = intent.getStringExtra("LabelPrintPreviewActivityTag");
			if("LabelPrintPreviewActivityTag".equals(labelPreviewTag)) {
				// This line is outside the try below, so in preview mode the intent must carry the
				// BUNDLE_LABEL_PRINT bundle.
				labelFieldList = (ArrayList<Boolean>) intent.getBundleExtra("BUNDLE_LABEL_PRINT").getSerializable("labelPrintField");
			}
			// loadingDialog exists only in label mode; startConnecting shows it and
			// labelPrinterHandler closes it.
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在连接打印机...");

			// A missing bundle throws before the assignment and leaves the empty list from the
			// field initialiser; a bundle without the key assigns null, and the size() call then
			// throws and is only logged.
			try {
				labelPrintModels = (ArrayList<LabelPrintModel>) intent.getBundleExtra("BUNDLE_LABEL_PRINT").getSerializable("printModelArrayList");
				LogUtil.e("BluetoothActivity", "labelPrintModelArrayList长度:" + labelPrintModels.size());
			} catch (Exception e) {
				LogUtil.e("BluetoothActivity", e.toString());
			}
		}

		// Paper width used for label lookups; printThread reads the same extra for the layout.
		paperWidth = getIntent().getIntExtra("PrintSize", 80);

		initViews();
		setImmersion();
		initBluetooth();

		// Toasts in labelPrinterHandler use this field, so it must be set before any printer
		// status message arrives.
		context = this;
	}

	/**
	 * Binds the two device lists and the title bar, then shows the hint overlay the first time
	 * each user opens the screen.
	 */
	private void initViews() {
		deviceListView = (ListView) findViewById(R.id.unbondDevices);
		bondListView = (ListView) findViewById(R.id.bondDevices);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		titleBar.setTitle("蓝牙打印");
		titleBar.setBtnRightSecond(R.drawable.refresh_bluetooth_device, this::onRefreshClick, "蓝牙打印");
		titleBar.setBtnRightFirst(R.drawable.tip_icon1, this::onHelpClick, "提示");

		SharedPreferences sharedPref = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		// Key is "IsShowTip" followed by the user id, so each user on the device sees the hint
		// once.
		if(sharedPref.contains(tipKeyPrefix + UserLoginInfo.getInstances().getUserId())) {
			tipShown = sharedPref.getBoolean(tipKeyPrefix + UserLoginInfo.getInstances().getUserId(),false);
		}

		// First visit: the hint is shown for two seconds, then hidden by the posted runnable, and
		// the flag is saved so later visits skip it.
		if(!tipShown)
		{
			Handler mHandlerHintDisplay = new Handler();
			final RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativelayout1);
			rl.setVisibility(View.VISIBLE);
			mHandlerHintDisplay.postDelayed(()->rl.setVisibility(View.GONE),2000L);// 延时2秒
			tipShown = true;
			// commit() writes synchronously, so the flag is stored before the screen can close.
			sharedPref.edit().putBoolean(tipKeyPrefix + UserLoginInfo.getInstances().getUserId(), tipShown).commit();
		}

	}

	/**
	 * busy is set before searching so device taps are ignored until the discovery receiver or
	 * searchDevices clears it.
	 */
	final void onRefreshClick(View view) {
		busy = true;
		searchDevices();
	}

	/**
	 * The help screen receives this class name to choose its content.
	 */
	final void onHelpClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("className", BluetoothActivity.class.getName());
		intent.setClass(this, PdaScanHelpActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始化蓝牙设置
	 */
	private void initBluetooth() {
		// With Bluetooth already on, print data and device lists are set up now. Otherwise
		// openBluetooth is asked to turn it on, and onActivityResult runs initPrintData when
		// request code 1 returns RESULT_OK.
		bluetoothBusiness = new BluetoothBusiness(this);//实例化蓝牙操作类
		if (bluetoothBusiness.isOpen()) {//若蓝牙已经打开
			initPrintData();//初始化打印数据
		} else {
			bluetoothBusiness.openBluetooth(this);//打开蓝牙
		}
	}

	/**
	 * Creates printDataBusiness, the static lists when needed, and the bill state from the extras,
	 * then lists devices. It runs again from onActivityResult and from searchDevices when
	 * Bluetooth was off at creation.
	 */
	private void initPrintData() {
		printDataBusiness = new PrintDataBusiness(this);
		// The static lists are created only once, so unbonded devices found by an earlier instance
		// remain until the next search clears them.
		if(deviceList==null)
		{
			deviceList = new ArrayList<BluetoothDevice>();
		}

		if(bluetoothDevices==null)
		{
			bluetoothDevices = new ArrayList<BluetoothDevice>();
		}

		if(getIntent().hasExtra("PrintData"))
		{
			String printData = getIntent().getStringExtra("PrintData");
			// Invalid JSON is only printed and leaves billData null.
			try {
				billData = new JSONObject(printData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(getIntent().hasExtra("Type"))
		{
			billType = StringUtil.StringToInt(getIntent().getStringExtra("Type"));
		}

		// The stored mode is per user and per bill type; see printMode.
		SharedPreferences sharedPref = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		printMode = sharedPref.getString(UserLoginInfo.getInstances().getUserId()+billType, "0");
		// An explicit FontSizeEnlarge extra overrides the stored mode.
		if(getIntent().hasExtra("FontSizeEnlarge"))
		{
			printMode = getIntent().getStringExtra("FontSizeEnlarge");
		}

		// Reset before reading because the field is static and may hold a previous caller's value.
		isSelectDevice = false;
		if(getIntent().hasExtra("IsSelectDevice"))
		{
			isSelectDevice = getIntent().getBooleanExtra("IsSelectDevice",false);
		}

		defaultDeviceIp = BusiUtil.getValueFromIntent(getIntent(), "DefaultDeviceIp");
		defaultDeviceName = BusiUtil.getValueFromIntent(getIntent(), "DefaultDeviceName");

		// Runs last because it uses printDataBusiness and the lists created above; it starts a
		// discovery when there is nothing to show.
		loadBondedDevices();
	}

	/**
	 * With Bluetooth on, makes sure print data exists, shows a progress dialog, clears the
	 * unbonded list, registers the receiver and starts discovery; the receiver finishes the job.
	 * With Bluetooth off it clears busy and shows a toast.
	 */
	public void searchDevices() {
		if (bluetoothBusiness.isOpen()) {
			// printDataBusiness is still null when Bluetooth was off while onCreate ran.
			if (printDataBusiness == null) {
				initPrintData();
				// With no devices listed, initPrintData has already started the search.
				if (bluetoothDevices.isEmpty() && deviceList.isEmpty())
					return;
			}
			// Any earlier dialog is closed before a new one replaces the reference, so it does not
			// stay on screen.
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = ProgressDialog.show(BluetoothActivity.this, "请稍等...", "搜索蓝牙设备中...", true);
			if (deviceList != null) {
				// Devices found by this run replace those of earlier runs.
				deviceList.clear();
			}
			// The receiver is registered before discovery starts so no early ACTION_FOUND
			// broadcast is missed.
			registerDiscoveryReceiver();
			printDataBusiness.bluetoothAdapter.startDiscovery();
		} else {
			// No receiver will clear busy here, so it is cleared directly.
			busy = false;
			AndroidUtil.showToastMessage(BluetoothActivity.this, "系统蓝牙已关闭，无法刷新列表", 1);
		}
	}

	/**
	 * 获取以配对的蓝牙信息
	 */
	private void loadBondedDevices() {
		boolean hasDevice = false;
		// 已配对的蓝牙设备
		Set<BluetoothDevice> pairDevices = printDataBusiness.bluetoothAdapter.getBondedDevices();
		// The list is cleared and refilled from the adapter's bonded set; the contains check keeps
		// each device once.
		bluetoothDevices.clear();
		for (BluetoothDevice device : pairDevices) {
			if(!bluetoothDevices.contains(device))
				bluetoothDevices.add(device);
		}

		// The bonded list is drawn only when it has entries, and the divider above it is shown.
		if (bluetoothDevices != null && bluetoothDevices.size() != 0) {
			refreshBondedList();
			hasDevice = true;
		}

		if(deviceList != null && deviceList.size() != 0) {
			showUnbondDevices();
			hasDevice = true;
		}
		// Neither list has entries, so a discovery starts; printDataBusiness is already set, so
		// searchDevices does not call initPrintData again.
		if(hasDevice == false) {   //重新搜索
			searchDevices();
		}
	}

	/**
	 * ACTION_STATE_CHANGED is added to the filter, but deviceFoundReceiver only acts on found and
	 * discovery-finished broadcasts.
	 */
	void registerDiscoveryReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);				// 找到
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);	//搜索开始
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);	// 搜索结束
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);		// 状态改变
		registerReceiver(deviceFoundReceiver, filter);
	}

	/**
	 * Builds one row per bonded device in bluetoothDevices order, so a clicked position indexes
	 * bluetoothDevices directly in onDeviceItemClick.
	 */
	void refreshBondedList() {
		ArrayList list = new ArrayList<>();
		// 名称含 "B11" 的已配对设备，倒序收集
		ArrayList searchList = new ArrayList<>();
		int bondedSize = bluetoothDevices.size();
		// The top divider is shown only when at least one bonded device exists.
		if(bondedSize>0){
			findViewById(R.id.top_line).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.top_line).setVisibility(View.GONE);
		}
		for (int i = 0; i < bondedSize; i++) {
			HashMap map = new HashMap<>();
			String deviceName = bluetoothDevices.get(i).getName();
			String deviceIp = bluetoothDevices.get(i).getAddress();
			// A device without a name is listed by its address.
			map.put("deviceName", deviceName == null ? deviceIp : deviceName);
			map.put("deviceIp", deviceIp);
			list.add(map);
		}

		for (int i = bondedSize - 1;i>-1;i--) {
			HashMap map = new HashMap<>();
			String deviceName = bluetoothDevices.get(i).getName();
			String deviceIp = bluetoothDevices.get(i).getAddress();
			deviceName = deviceName == null ? deviceIp : deviceName;
			if(deviceName.contains("B11")){
				map.put("deviceName", deviceName);
				map.put("deviceIp", deviceIp);
				searchList.add(map);
			}
		}

		// The adapter gets the rows in the same order as bluetoothDevices.
		BluetoothListAdapter adapter = new BluetoothListAdapter(this, list);
		bondListView.setAdapter(adapter);
		bondListView.setOnItemClickListener(this::onDeviceItemClick);
		// The height is recalculated after the adapter changes so every row stays visible.
		setListViewHeightBasedOnChildren(bondListView);

	}
	protected static ArrayList<String> deviceNames = null;

	SaleAndStorageBusiness saleAndStorageBusiness = null;
	int paperSize = 58;
	/**
	 * currentDevice is set before the busy test, so even an ignored tap changes it. Then the
	 * selection, label and receipt cases are tried in that order.
	 */
	final void onDeviceItemClick(AdapterView<?> l, View v, int position,
			long id) {
		// The position comes from the bonded list built by refreshBondedList.
		final BluetoothDevice device = bluetoothDevices.get(position);
		currentDevice = device;
		if (busy) {
			return;
		}

		//app内选择设备的情况进入功能
		if(isSelectDevice){
			// Selection mode returns the device to the caller and closes the screen without
			// connecting.
			returnSelectedDevice(device);
			return;
		}

		if (operateMode == 1) {
			// Devices whose name contains "B11" use the IDzPrinter path in connectAndPrint2; other
			// devices use the PrinterInstance path through toggleConnection.
			if (device.getName().contains("B11")) {
				connectAndPrint2(device);
			} else {
				toggleConnection(device);
			}
			// The chosen address and name are saved under suffix plus a fixed key for later label
			// printing.
			PreferenceUtils.putString(suffix + "LabelPrintIpAddress", device.getAddress());
			PreferenceUtils.putString(suffix + "LabelPrintName", device.getName());
			LogUtil.d("BluetoothActivity", "缓存的设备ip：" + PreferenceUtils.getString(suffix + "LabelPrintIpAddress", "null"));
			return;
		}

		connectAndPrint(device); // 连接设备并打印
	}

	/**
	 * Toggles the default device and returns it: tapping the current default clears both fields,
	 * any other device becomes the default. The result is sent with code 1 and the screen
	 * finishes.
	 */
	void returnSelectedDevice(BluetoothDevice device){

		String deviceIp = device.getAddress();

		// Example: with defaultDeviceIp "00:11:22:33:44:55", tapping that device again returns two
		// empty extras.
		if(defaultDeviceIp.equals(deviceIp)){//选中状态，取消选中
			defaultDeviceIp = "";

			defaultDeviceName = "";

		}else{
			defaultDeviceIp = device.getAddress();

			defaultDeviceName = device.getName();
		}


		Intent intent = new Intent();

		intent.putExtra("DefaultDeviceIp",defaultDeviceIp);

		intent.putExtra("DefaultDeviceName",defaultDeviceName);

		// Result code 1 is used rather than RESULT_OK, so the caller has to test for 1.
		setResult(1,intent);

		finish();


	}
	/**
	 * Shows unbonded device names in a SimpleAdapter; a click calls pairDevice with the position,
	 * which indexes deviceList.
	 */
	void showUnbondDevices() {
		ArrayList<Map<String, Object>> unbondlistData = new ArrayList<>();
		String PARAM_DeviceName = "deviceName";
		int deviceSize = deviceList.size();
		for(int i=0; i<deviceSize; i++){
			Map<String, Object> map = new HashMap<>();
			// addUnbondDevices drops entries whose name StringUtil reports as empty, so these rows
			// line up one to one with deviceList.
			map.put(PARAM_DeviceName, deviceList.get(i).getName());
			unbondlistData.add(map);
		}
		String[] from = {PARAM_DeviceName};
		int[] to = {R.id.undevice_name};
		SimpleAdapter adapter = new SimpleAdapter(this, unbondlistData,
				R.layout.unbonddevice_item, from, to);

		deviceListView.setAdapter(adapter);
		deviceListView
				.setOnItemClickListener((parent, view, position, id) -> pairDevice(parent, view, position, id));
		// The height is recalculated because the row count changes with every search.
		setListViewHeightBasedOnChildren(deviceListView);
	}

	/**
	 * Starts pairing the tapped unbonded device and hands the wait to mHandler's polling. It does
	 * nothing while busy.
	 */
	final void pairDevice(AdapterView<?> l, View v, int position, long id) {

		try {
			if (busy) {
				return;
			}
			// deviceFoundReceiver is registered again before pairing.
			registerDiscoveryReceiver();
			// An open dialog is closed before a new one replaces the reference.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			progressDialog = ProgressDialog.show(BluetoothActivity.this, "请稍等...",
					"蓝牙配对中...", true);

			// createBond is looked up by name through reflection and invoked on the chosen device;
			// its boolean result is not used, and the polling reads the bond state instead.
			Method createBondMethod = BluetoothDevice.class
					.getMethod("createBond");
			bondingDevice = deviceList.get(position);

			createBondMethod.invoke(bondingDevice);
			// Set only after invoke returns, so a throwing invoke leaves the previous index.
			deviceIndex = position;

			bondCheckEnabled = true;
			// The first poll runs 50 ms later; BOND_BONDING keeps it going every 50 ms.
			mHandler.sendEmptyMessageDelayed(1, 50);

		} catch (Exception e) {
			// Any failure stops polling, closes the dialog and reports the failed pairing.
			e.printStackTrace();

			// 移除标志
			bondCheckEnabled = false;
			progressDialog.dismiss();
			Toast.makeText(BluetoothActivity.this, "配对失败！", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Adds a device seen for the first time, then removes every entry whose name is empty from the
	 * whole list. A nameless device is therefore added and removed again on each broadcast for it.
	 */
	public void addUnbondDevices(BluetoothDevice device) {
		if (!deviceList.contains(device)) {
			deviceList.add(device);
			// The iterator's remove is used so entries can be dropped while iterating without a
			// ConcurrentModificationException.
			Iterator<BluetoothDevice> it =  deviceList.iterator();
			while(it.hasNext()){
				if(StringUtil.isStringEmpty(it.next().getName())){
					it.remove();
				}
			}
		}
	}

	/**
	 * 格式化输出字符串
	 * @param msg 原始数据内容
	 * @param paperSize 用空格补齐到的宽度（按GBK字节计）
	 * @return 补齐空格后的字符串
	 */
	public String formatPrintStr(String msg,int paperSize){

		// Pads msg on the right with spaces to paperSize bytes of its GBK encoding, where a
		// Chinese character takes 2 bytes. Example: "单号" is 4 bytes, so width 6 adds 2 spaces. A
		// string already that long or longer is returned unchanged, neither padded nor cut.
		StringBuffer sb = new StringBuffer();

		sb.append(msg);

		int strLength = 0;
		try {
			// If GBK is unavailable the length stays 0 and the full width is added as spaces.
			strLength = msg.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int maxLength = paperSize;

		if(strLength < maxLength){//数据长度小于最大长度

			// Example: "ab" at width 8 gets 6 spaces.
			int num = maxLength-strLength;

			for(int i=0;i<num;i++){
				sb.append(" ");
			}
		}

		return sb.toString();

	}

	public String formatPrintStrToCenter(String msg,int paperSize,boolean flag){

		// Centres msg by adding (paperSize - GBK bytes) / 2 spaces on the left, and the same
		// number on the right when flag is true.
		int strLength = 0;
		try {
			strLength = msg.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuffer sb = new StringBuffer();

		// The test uses the character count while the padding uses the byte count. Example: "调拨单"
		// is 3 characters and 6 bytes, so at width 32 it gets (32 - 6) / 2 = 13 spaces; a
		// 20-character Chinese title passes the test but has 40 bytes, the count is negative and
		// no spaces are added.
		if(msg.length() < paperSize){//数据长度小于最大长度

			int num = (paperSize-strLength)/2;

			for(int i=0;i<num;i++){
				sb.append(" ");
			}
		}

		sb.append(msg);

		// Right padding is only used by the total line in printBill3; for example "12" at width 6
		// becomes "  12  ".
		if(flag && msg.length() < paperSize){//数据长度小于最大长度

			int num = (paperSize-strLength)/2;

			for(int i=0;i<num;i++){
				sb.append(" ");
			}
		}

		return sb.toString();

	}

	/**
	 * 打印重复的字符
	 * @param msg 要打印的字符内容
	 * @param count 打印的次数
	 * @return 重复后的字符串，以换行结尾
	 */
	public String formatRepeatedPrintStr(String msg,int count){

		// Repeats msg count times and appends a newline; a count of 0 or less yields just "\n".
		// The 58 layouts use 31 or 32, the 80 layouts 48 and the page layouts 101.
		StringBuilder builder = new StringBuilder();

		for(int i=0;i<count;i++){
			builder.append(msg);
		}
		builder.append("\n");

		return builder.toString();

	}


	/**
	 * 连接设备并开始打印，或转到立即打印界面
	 * @param device 选中的蓝牙设备
	 */
	void connectAndPrint(BluetoothDevice device) {

		// Prints the bill directly for most bill types, or passes it to the immediate-print screen
		// and finishes. Bluetooth must be on.
		String address = device.getAddress();
		if (!bluetoothBusiness.isOpen()) {

			AndroidUtil.showToastMessage(BluetoothActivity.this,
					"系统蓝牙已关闭，无法连接打印设备", Toast.LENGTH_LONG);
			return;
		}

		// Prints here when the bill type is neither 1 nor 9 or the IsModel extra is present, and
		// the type is not 13. Examples: type 3 prints here, type 1 without IsModel is handed off,
		// type 1 with IsModel prints here, type 13 is always handed off.
		if ((1 != billType && 9 != billType || getIntent().hasExtra("IsModel")) && 13 != billType) {
			// Connects by MAC address through printDataBusiness.
			boolean connectSucc = printDataBusiness.connect(address);
			// For devices named "B11", the result of JCPrinter.isPrinterConnected replaces the
			// connect result.
			if (device.getName().contains("B11")) {
				connectSucc = JCPrinter.isPrinterConnected();
			}
			if (connectSucc) {
				connectedDevice = device;
				// Shows the loading view with a rotation animation; the linear interpolator keeps
				// its speed constant while printing runs.
				findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(this,R.anim.sync_round);
				LinearInterpolator interpolator = new LinearInterpolator();
				animation.setInterpolator(interpolator);
				findViewById(R.id.iv_loading).startAnimation(animation);
				AndroidUtil.showToastMessage(BluetoothActivity.this,
						"设备连接成功，开始打印！", Toast.LENGTH_LONG);
				// The Runnable in printThread runs on this new thread; the activity finishes from
				// there when printing ends.
				new Thread(printThread).start();
			} else {
				// Connection failure leaves the screen open so the user can pick again.
				alert("设备连接失败！\n1.若打印设备被占用，请稍候再试\n2.若打印设备未占用，请重启打印设备");
			}
		} else {
			// Hand-off path: the immediate-print screen receives the bill and device and prints it
			// itself.
			Intent intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
			// The whole PrintData JSON is forwarded when it was parsed; otherwise only BusiId is.
			if(billData!=null){
				intent.putExtra("PrintData", getIntent().getStringExtra("PrintData"));
			}else{
				intent.putExtra("BusiId", BusiUtil.getValueFromIntent(getIntent(), "BusiId"));
			}
			if(getIntent().hasExtra("IsModel"))
				intent.putExtra("IsModel", true);
			// The IsMultiWarehouse, Type and FontSizeEnlarge values go on so the other screen uses
			// the same bill type and print mode.
			intent.putExtra("IsMultiWarehouse", getIntent().getStringExtra("IsMultiWarehouse"));
			intent.putExtra("Type", billType + "");
			intent.putExtra("FontSizeEnlarge", printMode);
			// A4 jobs also carry ShowTax, header and footer.
			if (getIntent().hasExtra("A4")) {
				intent.putExtra("A4", "1");
				if (getIntent().hasExtra("ShowTax"))
					intent.putExtra("ShowTax", getIntent().getStringExtra("ShowTax"));
				intent.putExtra("header",getIntent().getStringExtra("header"));
				intent.putExtra("footer",getIntent().getStringExtra("footer"));
			}
			intent.putExtra("SaleOrderType", saleOrderType);
			if(getIntent().hasExtra("AccountType"))
				intent.putExtra("AccountType",getIntent().getStringExtra("AccountType"));
			if(getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt))
				intent.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt,getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt));
			// PrintIP carries the Bluetooth MAC address; the device name is added as well.
			intent.putExtra("PrintIP", device.getAddress());
			intent.putExtra("DeviceName", device.getName());//添加设备名称
			startActivity(intent);
			// finish() also posts the sticky finish event from the override below.
			finish();
			
		}

	}
	/**
	 * Layout for bill type 11: a title block, then two tables of write-off rows read from the
	 * preview screen's static lists, each with a total, then print time and footer. It sends blank
	 * lines and printEndMarker and finishes for any width.
	 */
	void printReceipt(int paperSizeForBDL) {

		String clientName = BusiUtil.getValue(billData, "ClientName");
		String supplierName = BusiUtil.getValue(billData, "SupplierName");
		String busiNo = BusiUtil.getValue(billData, "BusiNo");
		String busiType = BusiUtil.getValue(billData, "BusiType");
		String busiTypeStr = BusiUtil.getValue(billData, "BusiTypeStr");
		String busiDate = BusiUtil.getValue(billData, "BusiDate");
		String operateUserName = BusiUtil.getValue(billData, "OperateUserName");
		String header = BusiUtil.getValue(billData, "Header");
        // A saleOrderType of 2 replaces this title with a fixed online-order title.
        String busiName = BusiUtil.getValue(billData, "BusiName");
        if (saleOrderType == 2)
        	busiName = "线上订单";

        String footer = BusiUtil.getValue(billData, "Footer");
		String woTotalAmt = BusiUtil.getValue(billData, "WoTotalAmt");
		String branchName = BusiUtil.getValue(billData, "BranchName");

		// Default titles of the two tables and of the old-amount column; BusiType "1" and "2"
		// replace all three.
		String shouldTitle = "应收单据";
		String alsoShouldTitle = "应付单据";
		String oldTitle = "原单欠款";

		if ("1".equals(busiType)){
			shouldTitle = "预收单据";
			alsoShouldTitle = "应收单据";
			oldTitle = "原单收款";
		}else if ("2".equals(busiType)){
			shouldTitle = "预付单据";
			alsoShouldTitle = "应付单据";
			oldTitle = "原单付款";
		}

        // Starts the receipt with a blank line.
        printDataBusiness.send(" \n");

		List<Map<String, Object>> listData;
		List<Map<String, Object>> listDataTwo;
		// 58 mm paper uses 32 columns here; the 80 and 808 branch below uses 48.
		if (paperSizeForBDL == 58) { //58mm纸张
            //小票表头
            if (StringUtil.isStringNotEmpty(header)) {
                // Each header line is centred in 32 columns.
                String[] lines = header.split("\n");
                for (String line : lines) {
                    printDataBusiness.send(formatPrintStrToCenter(line, 32, false) + "\n");
                }
            }

            //标题
			printDataBusiness.send(formatPrintStrToCenter(busiName, 32, false) + "\n");
			// 打印主要内容和数据
			printDataBusiness.send(formatRepeatedPrintStr("=", 31));
			// Branch name prints only for product type 1; client and supplier lines only when
			// non-empty.
			printDataBusiness.send(busiTypeStr + "\n");

			//门店
			if(1 == BusiUtil.getProductType())
				printDataBusiness.send(branchName  + "\n");

            //客户名称
			if (StringUtil.isStringNotEmpty(clientName)) {
				printDataBusiness.send(clientName + "\n");
			}

            //供应商名称
			if (StringUtil.isStringNotEmpty(supplierName)) {
				printDataBusiness.send(supplierName + "\n");
			}

            //单据编号
			printDataBusiness.send(busiNo + "\n");

			// After a pause, the operator name is padded to 16 bytes and the date follows on the
			// same line.
			pauseBriefly();

			//操作人、单据日期
			printDataBusiness.send(formatPrintStr(operateUserName, 16) + busiDate + "\n");


            //分隔线
			printDataBusiness.send(formatRepeatedPrintStr("-", 32));
			pauseBriefly();


			// Column header: number 6, business 8, old amount 8 bytes, then the write-off label.
			printDataBusiness.send(shouldTitle + "\n");
			printDataBusiness.send(formatPrintStr("单号", 6)
					+ formatPrintStr("业务", 8) + formatPrintStr(oldTitle + " ", 8)
					+ "本次核销 \n");

			// Rows come from PrintPreviewModelActivity when IsModel is present and from
			// PrintPreviewActivity otherwise; a null list prints no rows.
			if(getIntent().hasExtra("IsModel")){
				listData = PrintPreviewModelActivity.listData;
				listDataTwo = PrintPreviewModelActivity.listDataTwo;
			}else{
                listData = PrintPreviewActivity.listData;
                listDataTwo = PrintPreviewActivity.listDataTwo;
            }
			if (listData != null) {
				for (int i=0; i<listData.size(); i++) {
					Map<String, Object> map = listData.get(i);
					// Each row map must contain all four keys, because toString() is called on
					// each value.
					String busiNo1 = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
					String busiTypeStr1 = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
					String oldWoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
					String thisWoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();

					// A non-empty number gets its own line; the values follow on an indented line
					// whose first cell is 6 spaces.
					if(StringUtil.isStringNotEmpty(busiNo1))
						printDataBusiness.send(busiNo1 + "\n");

					printDataBusiness.send(formatPrintStr("", 6)
                            + formatPrintStr(busiTypeStr1, 8)
                            + formatPrintStr(oldWoAmt, 8)
                            + thisWoAmt + "\n");
					pauseBriefly();
				}
			}
			// The total line is "合计" (4 bytes) plus 23 spaces, so the amount starts in column 28.
			// Both tables print the same woTotalAmt.
			printDataBusiness.send(formatRepeatedPrintStr("-", 32));
			printDataBusiness.send("合计" + formatPrintStr("", 23) + woTotalAmt
					+ "\n");

			printDataBusiness.send(" \n");

			//分块之间的分隔线
			printDataBusiness.send(formatRepeatedPrintStr("-", 32));
			pauseBriefly();

			// The second table repeats the same row format with listDataTwo.
			printDataBusiness.send(alsoShouldTitle + "\n");
			printDataBusiness.send(formatPrintStr("单号", 6) + formatPrintStr("业务 ", 8)
					+ formatPrintStr("原单欠款" +" ", 8) + "本次核销" + "\n");
			if (listDataTwo != null) {
				for (int i=0; i<listDataTwo.size(); i++) {
					Map<String, Object> map = listDataTwo.get(i);
					String busiNo2 = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
					String busiTypeStr2 = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
					String oldWoAmt2 = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
					String thisWoAmt2 = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();

					if(StringUtil.isStringNotEmpty(busiNo2))
						printDataBusiness.send(busiNo2 + "\n");

					printDataBusiness.send(formatPrintStr("", 6)
									+ formatPrintStr(busiTypeStr2, 8)
									+ formatPrintStr(oldWoAmt2, 8)
									+ thisWoAmt2 + "\n");
					pauseBriefly();
				}
			}
			printDataBusiness.send(formatRepeatedPrintStr("-", 32));
			printDataBusiness.send("合计" + formatPrintStr("", 23) + woTotalAmt
										   + "\n");

			printDataBusiness.send(" \n");
            // Print time uses the device's default locale and the pattern yyyy-MM-dd HH:mm:ss.
            Date paseDate = new Date();

            String paseString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat paseFormat = new SimpleDateFormat(
                    paseString, Locale.getDefault());
            String printTime = paseFormat.format(paseDate);

            // The label text comes from PrintUtil.getPrintKey for this width and bill type.
            printDataBusiness.send(PrintUtil.getPrintKey("打印时间", "" + paperSizeForBDL, "" + billType) + ": " + printTime + "\n");

            printDataBusiness.send(" \n");
            pauseBriefly();
            //小票表尾
            if (StringUtil.isStringNotEmpty(footer)) {
                String[] lines = footer.split("\n");
                for (String line : lines) {
                    printDataBusiness.send(formatPrintStrToCenter(line, 32, false) + "\n");
                }
            }


		} else if (paperSizeForBDL == 80 || paperSizeForBDL == 808) { //80mm纸张
			//小票表头
            if (StringUtil.isStringNotEmpty(header)) {
                String[] lines = header.split("\n");
                for (String line : lines) {
                    printDataBusiness.send(formatPrintStrToCenter(line, 48, false) + "\n");
                }
            }

            //标题
			printDataBusiness.send(formatPrintStrToCenter(busiName, 48, false) + "\n");
			// 打印主要内容和数据
			printDataBusiness.send(formatRepeatedPrintStr("=", 48));
			printDataBusiness.send(busiTypeStr + "\n");

			//门店
			if(1 == BusiUtil.getProductType())
				printDataBusiness.send(branchName  + "\n");

            //客户名称
			if (StringUtil.isStringNotEmpty(clientName)) {
				printDataBusiness.send(clientName + "\n");
			}

            //供应商名称
			if (StringUtil.isStringNotEmpty(supplierName)) {
				printDataBusiness.send(supplierName + "\n");
			}

            //单据编号
			printDataBusiness.send(busiNo + "\n");

			// Operator name is padded to 25 bytes here, followed by the date.
			pauseBriefly();

			//操作人、单据日期
			printDataBusiness.send(formatPrintStr(operateUserName, 25) + busiDate + "\n");


            //分隔线
			printDataBusiness.send(formatRepeatedPrintStr("-", 48));
			pauseBriefly();


			printDataBusiness.send(shouldTitle + "\n");
			// All three leading columns are 12 bytes wide at this width.
			printDataBusiness.send(formatPrintStr("单号 ", 12)
					+ formatPrintStr("业务 ", 12) + formatPrintStr(oldTitle + " ", 12)
					+ "本次核销 \n");

			if(getIntent().hasExtra("IsModel")){
				listData = PrintPreviewModelActivity.listData;
				listDataTwo = PrintPreviewModelActivity.listDataTwo;
			}else{
                listData = PrintPreviewActivity.listData;
                listDataTwo = PrintPreviewActivity.listDataTwo;
            }
			if (listData != null) {
				for (int i=0; i<listData.size(); i++) {
					Map<String, Object> map = listData.get(i);
					String busiNo1 = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
					String busiTypeStr1 = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
					String oldWoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
					String thisWoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();

					if(StringUtil.isStringNotEmpty(busiNo1))
						printDataBusiness.send(busiNo1 + "\n");

					printDataBusiness.send(formatPrintStr(" ", 12)
							+ formatPrintStr(busiTypeStr1, 12)
							+ formatPrintStr(oldWoAmt, 12)
							+ thisWoAmt + "\n");
					pauseBriefly();
				}
			}
			printDataBusiness.send(formatRepeatedPrintStr("-", 48));
			// "合计" plus 35 spaces puts the amount at column 40.
			printDataBusiness.send("合计" + formatPrintStr("", 35) + woTotalAmt
					+ "\n");

			printDataBusiness.send(" \n");

			//分块之间的分隔线
			printDataBusiness.send(formatRepeatedPrintStr("-", 48));
			pauseBriefly();

			printDataBusiness.send(alsoShouldTitle + "\n");
			printDataBusiness.send(formatPrintStr("单号 ", 12) + formatPrintStr("业务 ", 12)
					+ formatPrintStr("原单欠款" +" ", 12) + "本次核销 " + "\n");
			if (listDataTwo != null) {
				for (int i=0; i<listDataTwo.size(); i++) {
					Map<String, Object> map = listDataTwo.get(i);
					String busiNo2 = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
					String busiTypeStr2 = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
					String oldWoAmt2 = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
					String thisWoAmt2 = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();

					if(StringUtil.isStringNotEmpty(busiNo2))
						printDataBusiness.send(busiNo2 + "\n");

					printDataBusiness.send(formatPrintStr(" ", 12)
                            + formatPrintStr(busiTypeStr2, 12)
                            + formatPrintStr(oldWoAmt2, 12)
                            + thisWoAmt2 + "\n");
					pauseBriefly();
				}
			}
			printDataBusiness.send(formatRepeatedPrintStr("-", 48));
			printDataBusiness.send("合计" + formatPrintStr("", 35) + woTotalAmt
					+ "\n");

			printDataBusiness.send(" \n");
            Date paseDate = new Date();

            String paseString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat paseFormat = new SimpleDateFormat(
                    paseString, Locale.getDefault());
            String printTime = paseFormat.format(paseDate);

            printDataBusiness.send(PrintUtil.getPrintKey("打印时间", "" + paperSizeForBDL, "" + billType) + ": " + printTime + "\n");

            printDataBusiness.send(" \n");
            pauseBriefly();
            //小票表尾
            if (StringUtil.isStringNotEmpty(footer)) {
                String[] lines = footer.split("\n");
                for (String line : lines) {
                    printDataBusiness.send(formatPrintStrToCenter(line, 48, false) + "\n");
                }
            }


		}


		// 打印数据结尾
		printDataBusiness.send(" \n");
		// Three blank lines in total end the receipt before the marker.
		printDataBusiness.send(" \n");
		printDataBusiness.send(" \n");
		//最后一行发送结束标记
		printDataBusiness.send(printEndMarker);

		// After finish, onDestroy disconnects the printer, since type 11 falls in its default
		// branch.
		finish();

	}
	int defaultPaperWidth = 58;
	private String printContent = "";

	// 调拨单
	void printTransferBill(int paperWidth) {
		// Layout for bill type 12: warehouses, handler, date and number, then one row per item
		// with quantity and unit, a total, optional fee, account and remark, print time and
		// footer.
		String OutWarehouseName = BusiUtil.getValue(billData, "OutWarehouseName");
		String InWarehouseName = BusiUtil.getValue(billData, "InWarehouseName");
		String BillNo = BusiUtil.getValue(billData, "BillNo");
		String OperateUserName = BusiUtil
				.getValue(billData, "OperateUserName");
		String Header = BusiUtil.getValue(billData, "Header");
		String BusiDate = BusiUtil.getValue(billData, "BusiDate");
		BusiUtil.getValue(billData, "OtherFee");
		String Footer = BusiUtil.getValue(billData, "Footer");
		String AllCount = BusiUtil.getValue(billData, "AllCount");

		// The 58 branch uses 32 columns.
		if (paperWidth == 58) {
			if (StringUtil.isStringNotEmpty(Header)) {
				String[] headerArray = Header.split("\n");
				for (int i = 0; i < headerArray.length; i++) {
					printDataBusiness.send(formatPrintStrToCenter(headerArray[i], 32, false) + "\n");
				}
			}

			// Fixed title centred in 32 columns.
			printDataBusiness.send(formatPrintStrToCenter("调拨单", 32, false) + "\n");
			printDataBusiness.send(formatRepeatedPrintStr("=", 31));

			// Source and target warehouse names each print on their own line.
			printDataBusiness.send(OutWarehouseName + "\n");
			printDataBusiness.send(InWarehouseName + "\n");

			pauseBriefly();
			printDataBusiness.send("经手人：" + OperateUserName + "\n");
			printDataBusiness.send(BusiDate + "\n");
			printDataBusiness.send(BillNo + "\n");
			printDataBusiness.send(formatRepeatedPrintStr("-", 32));

			pauseBriefly();

			// 明细列表
			if (billData != null) {
				// 打印商品规格
				boolean PrintProductForm = true;
				// The rows, totals and footer print only when billData is not null.
				try {
					// A missing PrintProductForm key throws, leaving the default true.
					PrintProductForm = billData.getBoolean("PrintProductForm");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				printDataBusiness.send(formatPrintStr("商品", 16) + formatPrintStr("数量", 8) + formatPrintStr("单位", 8) + "\n");

				// Rows come from the model preview list when IsModel is present, otherwise from
				// the normal preview list.
				List<Map<String, Object>> listDatas;
				if(getIntent().hasExtra("IsModel"))
					listDatas = PrintPreviewModelActivity.listData;
				else listDatas = PrintPreviewActivity.listData;
				
				if(listDatas!=null){
				for (int i = 0; i < listDatas.size(); i++) {
					Map<String, Object> item = listDatas.get(i);
					// ProductName, UnitName, ProductForm, PropertyList and the count key must
					// exist in each row, because toString() is called on them.
					String ProductName = item.get("ProductName").toString();
					String TranCount = item.get(TransferListDataAdapter.PARAM_TranCount).toString();
					String UnitName = item.get("UnitName").toString();
					String ProductForm = item.get("ProductForm").toString();
					String propertyList = item.get("PropertyList").toString();
					propertyList = BusiUtil.formatPropertyList(propertyList);
					// Product type 2 drops the property text entirely.
					if (BusiUtil.getProductType() == 2)
						propertyList = "";
					// With IsModel the property text is appended without a separator, otherwise
					// after "/". Example: name "Tee", form "A1", property "Red" gives "Tee/A1Red"
					// or "Tee/A1/Red".
					if (PrintProductForm) {
						if(getIntent().hasExtra("IsModel"))
							ProductName += (StringUtil.isStringEmpty(ProductForm) ? ""
									: "/" + ProductForm)
									+ (StringUtil.isStringEmpty(propertyList) ? ""
											: propertyList);
						else ProductName += (StringUtil.isStringEmpty(ProductForm) ? ""
								: "/" + ProductForm)
								+ (StringUtil.isStringEmpty(propertyList) ? ""
										: "/" + propertyList);
					}
					// Names longer than 30 characters keep 30 and gain "...", so a 35-character
					// name prints as 33 characters.
					if (ProductName.length() > 30) {
						ProductName = ProductName.substring(0, 30) + "...";
					}

					// IsDecimal defaults to "0". Only "1" formats the count as a decimal with the
					// user's count digits; any other value prints it as the whole number
					// StringUtil.StringToInt returns.
					String IsDecimal = "0";
					if (item.containsKey(TransferListDataAdapter.PARAM_IsDecimal))
						IsDecimal = item.get(TransferListDataAdapter.PARAM_IsDecimal).toString();

					// 数量按设置的小数位数格式化
					TranCount = "1".equals(IsDecimal) ? StringUtil
							.doubleToStringForCount(StringUtil
									.strToDouble(TranCount), UserLoginInfo.getInstances().getCountDecimalDigits()) : ""
							+ StringUtil.StringToInt(TranCount);

					printDataBusiness.send(ProductName + "\n");
					// Row under the name: 16 blank columns, count 8, unit 8.
					printDataBusiness.send(formatPrintStr("", 16) + formatPrintStr(TranCount, 8) + formatPrintStr(UnitName, 8) + "\n");

					pauseBriefly();
				}}

				printDataBusiness.send(formatRepeatedPrintStr("-", 32));
				// Total is the label padded to 16 and AllCount padded to 8, matching the row
				// columns.
				printDataBusiness.send(formatPrintStr("合计", 16) + formatPrintStr(AllCount, 8) + "\n");
				printDataBusiness.send(" \n");

				pauseBriefly();
				// Optional OtherFee, AccountName and Remark values print as they are, one per
				// line.
				if (billData.has("OtherFee")) {
					try {
						printDataBusiness.send(billData.getString("OtherFee") + "\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (billData.has("AccountName")) {
					try {
						printDataBusiness.send(billData.getString("AccountName") + "\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (billData.has("Remark")) {
					try {
						printDataBusiness.send(billData.getString("Remark") + "\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// 打印时间
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String dateStr = sdf.format(date);
				// Print time label from getPrintKey for this width and bill type.
				printDataBusiness.send(PrintUtil.getPrintKey("打印时间",  paperWidth+"", billType+"") + ": " + dateStr + "\n");
				printDataBusiness.send(" \n");

				pauseBriefly();
				if (StringUtil.isStringNotEmpty(Footer)) {
					String[] headerArray = Footer.split("\n");
					for (int i = 0; i < headerArray.length; i++) {
						printDataBusiness.send(formatPrintStrToCenter(headerArray[i],
								32, false) + "\n");
					}
				}
			}

		} 
		
		else if (paperWidth == 80 || paperWidth == 808) {
			if (StringUtil.isStringNotEmpty(Header)) {
				String[] headerArray = Header.split("\n");
				for (int i = 0; i < headerArray.length; i++) {
					printDataBusiness.send(formatPrintStrToCenter(headerArray[i],
							48, false) + "\n");
				}
			}

			printDataBusiness.send(formatPrintStrToCenter("调拨单", 48, false) + "\n");
			printDataBusiness.send(formatRepeatedPrintStr("=", 48));

			printDataBusiness.send(OutWarehouseName + "\n");
			printDataBusiness.send(InWarehouseName + "\n");

			pauseBriefly();
			// Handler text padded to 25 bytes, then the date on the same line.
			printDataBusiness.send(formatPrintStr("经手人：" + OperateUserName, 25) + BusiDate + "\n");
			printDataBusiness.send(BillNo + "\n");

			printDataBusiness.send(formatRepeatedPrintStr("-", 48));

			pauseBriefly();

			boolean PrintProductForm = true;
			// 明细列表
			if (billData != null) {
				// 打印商品规格

				try {
					PrintProductForm = billData.getBoolean("PrintProductForm");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (billData != null) {
					// 打印商品规格

					try {
						PrintProductForm = billData
								.getBoolean("PrintProductForm");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Header columns: product 24, quantity 12, then unit.
					printDataBusiness.send(formatPrintStr("商品", 24) + formatPrintStr("数量 ", 12) + "单位 " + "\n");
					List<Map<String, Object>> listDatas;
					if(getIntent().hasExtra("IsModel"))
						listDatas = PrintPreviewModelActivity.listData;
					else listDatas = PrintPreviewActivity.listData;
					
					if(listDatas!=null){
					for (int i = 0; i < listDatas.size(); i++) {
						Map<String, Object> item = listDatas.get(i);
						String ProductName = item.get("ProductName").toString();
						String TranCount = item.get(TransferListDataAdapter.PARAM_TranCount).toString();
						String UnitName = item.get("UnitName").toString();
						String ProductForm = item.get("ProductForm").toString();
						String propertyList = item.get("PropertyList")
								.toString();
						propertyList = BusiUtil
								.formatPropertyList(propertyList);
						if (BusiUtil.getProductType() == 2)
							propertyList = "";

						if (PrintProductForm) {
							if(getIntent().hasExtra("IsModel"))
								ProductName += (StringUtil
										.isStringEmpty(ProductForm) ? "" : "/"
										+ ProductForm)
										+ (StringUtil
												.isStringEmpty(propertyList) ? ""
												: propertyList);
							else ProductName += (StringUtil
									.isStringEmpty(ProductForm) ? "" : "/"
									+ ProductForm)
									+ (StringUtil
											.isStringEmpty(propertyList) ? ""
											: "/" + propertyList);
						}

						// The wider paper allows names up to 45 characters before "..." is added.
						if (ProductName.length() > 45) {
							ProductName = ProductName.substring(0, 45) + "...";
						}

						String IsDecimal = "0";
						if (item.containsKey(TransferListDataAdapter.PARAM_IsDecimal))
							IsDecimal = item.get(TransferListDataAdapter.PARAM_IsDecimal).toString();

						// 数量按设置的小数位数格式化
						TranCount = "1".equals(IsDecimal) ? StringUtil
								.doubleToStringForCount(StringUtil
										.strToDouble(TranCount),UserLoginInfo.getInstances().getCountDecimalDigits()) : ""
										+ StringUtil.StringToInt(TranCount);

						printDataBusiness.send(ProductName + "\n");
						// Row under the name: 24 blank columns, count 12, unit 12.
						printDataBusiness.send(formatPrintStr("", 24) + formatPrintStr(TranCount, 12) + formatPrintStr(UnitName, 12) + "\n");

						pauseBriefly();
					}}

					printDataBusiness.send(formatRepeatedPrintStr("-", 48));
					printDataBusiness.send(formatPrintStr("合计", 24) + formatPrintStr(AllCount, 12) + "\n");
					printDataBusiness.send(" \n");

					pauseBriefly();

					if (billData.has("OtherFee")) {
						try {
							printDataBusiness.send(billData.getString("OtherFee")
									+ "\n");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (billData.has("AccountName")) {
						try {
							printDataBusiness.send(billData.getString("AccountName")
									+ "\n");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (billData.has("Remark")) {
						try {
							printDataBusiness.send(billData.getString("Remark") + "\n");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 打印时间
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					String dateStr = sdf.format(date);
					printDataBusiness.send(PrintUtil.getPrintKey("打印时间",  paperWidth+"", billType+"") + ": "
							+ dateStr + "\n");
					printDataBusiness.send(" \n");

					pauseBriefly();
					if (StringUtil.isStringNotEmpty(Footer)) {
						String[] headerArray = Footer.split("\n");
						for (int i = 0; i < headerArray.length; i++) {
							printDataBusiness.send(formatPrintStrToCenter(
									headerArray[i], 48, false)
									+ "\n");
						}
					}
				}
			}

		} 
		
		// The marker is sent for any width, even one with no body.
		printDataBusiness.send(printEndMarker);
		finish();
	}

	/**
	 * Layout for stock-in and stock-out bills (IsIO): 58 and 80/808 receipts, and an 800-wide page
	 * with a ruled table. billType 5 selects the stock-in quantity label; every width ends with
	 * printEndMarker and finish.
	 */
	void printBill(int papperWith) {
		String name = BusiUtil.getValue(billData, "Name");
		String busiNo = BusiUtil.getValue(billData, "BusiNo");
		String relatedNo = BusiUtil.getValue(billData, "RelatedNo");
		String wareHouseName = BusiUtil.getValue(billData, "WarehouseName");
		String branchName = BusiUtil.getValue(billData, "BranchName");
		String busiDate = BusiUtil.getValue(billData, "BusiDate");
		String allCount = BusiUtil.getValue(billData, "AllCount");
		String operateUserName = BusiUtil.getValue(billData, "OperateUserName");
		String header = BusiUtil.getValue(billData, "Header");
		String busiName = BusiUtil.getValue(billData, "BusiName");
		String footer = BusiUtil.getValue(billData, "Footer");

		// line is reused as a scratch string for each row built below.
		String line = " \n";
		printDataBusiness.send(line);

		String str;
		// Type 5 uses the stock-in label for the quantity column; every other type uses the
		// stock-out label.
		if (billType == 5) {// 入库
			str = "入库数量";
		} else {
			str = "出库数量";
		}

		if (papperWith == 58) {
			if (StringUtil.isStringNotEmpty(header)) {
				String[] arrHeader = header.split("\n");
				for (String arrStr : arrHeader) {
					String mheader = formatPrintStrToCenter(arrStr, 32, false)
							+ "\n";
					// Mode "1" centres each header line in 16 columns and sends it with
					// BYTE_COMMANDS[4]; otherwise it is centred in 32.
					if (printMode.equals("1")) {
						printDataBusiness.send(
								formatPrintStrToCenter(arrStr, 16, false)
										+ "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
					} else {
						printDataBusiness.send(mheader);
					}
				}
			}

			busiName = formatPrintStrToCenter(busiName, 32, false);
			printDataBusiness.send(busiName + "\n");
			line = formatRepeatedPrintStr("=", 31);
			printDataBusiness.send(line);

			// The name line follows the same print-mode rule as the header.
			if (printMode.equals("1")) {
				printDataBusiness.send(name + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
			} else {
				printDataBusiness.send(name + "\n");
			}

			printDataBusiness.send(busiNo + "\n");
			pauseBriefly();

			// RelatedNo and WarehouseName lines appear only when billData has those keys.
			if (billData.has("RelatedNo"))
				printDataBusiness.send(relatedNo + "\n");
			if (billData.has("WarehouseName"))
				printDataBusiness.send(wareHouseName + "\n");

			// Date padded to 17 bytes, then operator; a blank line precedes it.
			line = formatPrintStr(busiDate, 17) + operateUserName + "\n";
			printDataBusiness.send(" \n");
			printDataBusiness.send(line);

			line = formatRepeatedPrintStr("-", 32);
			printDataBusiness.send(line);
			pauseBriefly();

			// Header: product label plus a space padded to 19, quantity label plus a space padded
			// to 7, a space, then the unit label.
			line = formatPrintStr(PrintUtil.getPrintKey("商品", "" + papperWith,
					"" + billType) + " ", 19)
					+ formatPrintStr(
							PrintUtil.getPrintKey(str, "" + papperWith, ""
									+ billType)
									+ " ", 7)
					+ " "
					+ PrintUtil.getPrintKey("单位", "" + papperWith, ""
							+ billType) + "  " + "\n";
			printDataBusiness.send(line);

			boolean isPrintProductForm = true;
			// Barcodes default to shown at this width; the 80 branch defaults to hidden.
			boolean isPrintBarCode = true;


			if (billData.has("PrintProductForm")) {
				try {
					isPrintProductForm = billData
							.getBoolean("PrintProductForm");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (billData.has("PrintBarCode")) {
				try {
					isPrintBarCode = billData.getBoolean("PrintBarCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			List<Map<String, Object>> listData;
			if (getIntent().hasExtra("IsModel"))
				listData = PrintPreviewModelActivity.listData;
			else
				listData = PrintPreviewActivity.listData;

			if (listData != null) {
				for (int i = 0; i < listData.size(); i++) {
					Map<String, Object> map = listData.get(i);
					String productName = map.get(
							IOInListDataAdapter.PARAM_ProductName).toString();

					// Optional fields come through BusiUtil.getValueFromMap, so only the name,
					// unit and count must be present.
					String productForm = BusiUtil.getValueFromMap(map,"ProductForm");

					String barCodeStr = BusiUtil.getValueFromMap(map,"BarCode");

					String propertyList = BusiUtil.getValueFromMap(map,"PropertyList");

					propertyList = BusiUtil.formatPropertyList(propertyList);

					// 商品类型为 2 时不显示规格属性
					if( BusiUtil.getProductType() == 2)
						propertyList = "";

					if (isPrintProductForm) { //打印货号
						if(getIntent().hasExtra("IsModel")) // 模板打印
							productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
									"/" + productForm)+
									(StringUtil.isStringEmpty(propertyList)? "":
										propertyList);
						else
							productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
									"/" + productForm)+
									(StringUtil.isStringEmpty(propertyList)? "":
											"/" + propertyList);
					}

					// The bracketed barcode is added before truncation, so it counts toward the
					// 30-character limit.
					if(isPrintBarCode && StringUtil.isStringNotEmpty(barCodeStr))
						productName = "【"+barCodeStr + "】" + productName;

					if(productName.length() > 30){
						productName = productName.substring(0,30)+ "...";
					}

					String unitName = map.get(
							IOInListDataAdapter.PARAM_UnitName).toString();
					String amount = map.get(IOInListDataAdapter.PARAM_IOCount)
							.toString();

					// A row without the IsDecimal key counts as "0", and only "1" reformats the
					// amount with the user's count digits.
					String isdecimal = map.containsKey(IOInListDataAdapter.PARAM_IsDecimal) ?
							map.get(IOInListDataAdapter.PARAM_IsDecimal).toString() : "0";

					if("1".equals(isdecimal))
						amount = StringUtil.doubleToStringForCount(StringUtil
								.strToDouble(amount), UserLoginInfo.getInstances().
								getCountDecimalDigits());

					printDataBusiness.send(productName + "\n");
					// Row under the name: 19 spaces, amount padded to 8, then the unit.
					line = formatPrintStr(" ", 19)
							+ formatPrintStr(amount, 8) + unitName + "\n";
					printDataBusiness.send(line);
					pauseBriefly();
				}
			}
			line = formatRepeatedPrintStr("-", 32);
			printDataBusiness.send(line);
			// Total: label, 15 spaces, then AllCount through StringUtil.getStockCount.
			line = PrintUtil.getPrintKey("合计", "" + papperWith, ""
					+ billType)
					+ formatPrintStr("", 15)
					+ StringUtil.getStockCount(allCount) + "\n";
			printDataBusiness.send(line);

			printDataBusiness.send(" \n");
			// When billData has wl_no, four lines print in this order: wl_company, wl_no, pause,
			// wl_account, wl_fee.
			if (billData.has("wl_no")) {
				String wl_no = BusiUtil.getValue(billData, "wl_no");
				String wl_fee = BusiUtil.getValue(billData, "wl_fee");
				String wl_account = BusiUtil.getValue(billData, "wl_account");
				String wl_company = BusiUtil.getValue(billData, "wl_company");
				printDataBusiness.send(wl_company + "\n");
				printDataBusiness.send(wl_no + "\n");
				pauseBriefly();
				printDataBusiness.send(wl_account+"\n");
				printDataBusiness.send(wl_fee+"\n");
			}

			if (billData.has("Remark")) {
				try {
					printDataBusiness.send(billData.getString("Remark")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// One blank line follows the remark block and the wl block together.
			if (billData.has("Remark") || billData.has("wl_no"))
				printDataBusiness.send(" \n");

			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			String printDate = df.format(date);

			line = PrintUtil.getPrintKey("打印时间", "" + papperWith, ""
					+ billType)
					+ ": " + printDate + "\n";
			printDataBusiness.send(line);
			printDataBusiness.send(" \n");

			pauseBriefly();

			// Footer lines are centred in 32 columns.
			if (StringUtil.isStringNotEmpty(footer)) {
				String[] arrFooter = footer.split("\n");
				for (String arrStr : arrFooter) {
					String mfooter = formatPrintStrToCenter(arrStr, 32, false)
							+ "\n";
					printDataBusiness.send(mfooter);
				}
			}
		} else if (papperWith == 80 || papperWith == 808) { // 80 的打印格式
			if (StringUtil.isStringNotEmpty(header)) {
				String[] arrHeader = header.split("\n");
				for (String arrStr : arrHeader) {
					String mheader = formatPrintStrToCenter(arrStr, 48, false)
							+ "\n";
					if (printMode.equals("1")) {
						printDataBusiness.send(
								formatPrintStrToCenter(arrStr, 24, false)
										+ "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
					} else {
						printDataBusiness.send(mheader);
					}
				}
			}
			busiName = formatPrintStrToCenter(busiName, 48, false);
			printDataBusiness.send(busiName + "\n");
			line = formatRepeatedPrintStr("=", 48);
			printDataBusiness.send(line);

			if (printMode.equals("1")) {
				printDataBusiness.send(name + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
			} else {
				printDataBusiness.send(name + "\n");
			}

			printDataBusiness.send(busiNo + "\n");
			pauseBriefly();

			if (billData.has("RelatedNo"))
				printDataBusiness.send(relatedNo + "\n");

			if (billData.has("WarehouseName"))
				printDataBusiness.send(wareHouseName + "\n");

			// Date padded to 26 bytes, then operator, then a blank line.
			line = formatPrintStr(busiDate, 26) + operateUserName + "\n";
			printDataBusiness.send(line);
			printDataBusiness.send(" \n");
			pauseBriefly();
			line = formatRepeatedPrintStr("-", 48);
			printDataBusiness.send(line);



			boolean isPrintProductForm = true;
			// Barcodes are hidden by default at this width.
			boolean isPrintBarCode = false;


			if (billData.has("PrintProductForm")) {
				try {
					isPrintProductForm = billData
							.getBoolean("PrintProductForm");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (billData.has("PrintBarCode")) {
				try {
					isPrintBarCode = billData.getBoolean("PrintBarCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Header uses StringUtil.formatPrintStr with widths 27 and 14, and the field
			// paperWidth for label lookups; printThread passes the same PrintSize value, so both
			// match.
			line = StringUtil.formatPrintStr(
					PrintUtil.getPrintKey("商品", paperWidth + "", billType + ""),
					27)
					+ StringUtil.formatPrintStr(
							PrintUtil.getPrintKey(str, paperWidth + "",
									billType + ""), 14)
					+ PrintUtil
					.getPrintKey("单位", paperWidth + "", billType + "")
					+ "\n";
			printDataBusiness.send(line);

			List<Map<String, Object>> listData;
			if(getIntent().hasExtra("IsModel"))
				listData = PrintPreviewModelActivity.listData;
			else
				listData = PrintPreviewActivity.listData;

			if (listData != null) {
				for (int i = 0; i < listData.size(); i++) {
					Map<String, Object> map = listData.get(i);
					String productName = map.get(
							IOInListDataAdapter.PARAM_ProductName).toString();

					String productForm = BusiUtil.getValueFromMap(map,"ProductForm");

					String barCodeStr = BusiUtil.getValueFromMap(map,"BarCode");

					String propertyList = BusiUtil.getValueFromMap(map,"PropertyList");

					propertyList = BusiUtil.formatPropertyList(propertyList);

					// 商品类型为 2 时不显示规格属性
					if( BusiUtil.getProductType() == 2)
						propertyList = "";

					if (isPrintProductForm) { //打印货号
						if(getIntent().hasExtra("IsModel")) // 模板打印
							productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
									"/" + productForm)+
									(StringUtil.isStringEmpty(propertyList)? "":
											propertyList);
						else
							productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
									"/" + productForm)+
									(StringUtil.isStringEmpty(propertyList)? "":
											"/" + propertyList);
					}

					if(isPrintBarCode && StringUtil.isStringNotEmpty(barCodeStr))
						productName = "【"+barCodeStr + "】" + productName;

					if(productName.length() > 45){
						productName = productName.substring(0,45)+ "...";
					}

					String unitName = map.get(IOInListDataAdapter.PARAM_UnitName)
							.toString();
					String amount = map.get(IOInListDataAdapter.PARAM_IOCount)
							.toString();
					// One printed row is built from three sends: the name line, then 28 spaces
					// plus the amount padded to 14, then the unit padded to 4 and a newline.
					printDataBusiness.send(productName + "\n");
					line = formatPrintStr(" ", 28)
							+ formatPrintStr(amount, 14);
					printDataBusiness.send(line);
					line = formatPrintStr(unitName, 4)
							+ "\n";
					printDataBusiness.send(line);
					pauseBriefly();
				}
			}
			line = formatRepeatedPrintStr("-", 48);
			printDataBusiness.send(line);
			// Total: "合计", 24 spaces and the stock count.
			line = "合计" + formatPrintStr("", 24)
					+ StringUtil.getStockCount(allCount) + "\n";
			printDataBusiness.send(line);

			printDataBusiness.send(" \n");

			if (billData.has("wl_no")) {
				String wl_no = BusiUtil.getValue(billData, "wl_no");
				String wl_fee = BusiUtil.getValue(billData, "wl_fee");
				String wl_account = BusiUtil.getValue(billData, "wl_account");
				String wl_company = BusiUtil.getValue(billData, "wl_company");
				printDataBusiness.send(wl_company + "\n");
				printDataBusiness.send(wl_no + "\n");
				pauseBriefly();
				printDataBusiness.send(wl_account+"\n");
				printDataBusiness.send(wl_fee+"\n");
			}

			if (billData.has("Remark")) {
				try {
					printDataBusiness.send(billData.getString("Remark")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (billData.has("Remark") || billData.has("wl_no"))
				printDataBusiness.send(" \n");

			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			String printDate = df.format(date);

			line = PrintUtil.getPrintKey("打印时间", papperWith + "",
					billType + "")
					+ ": " + printDate + "\n";
			printDataBusiness.send(line);
			printDataBusiness.send(" \n");

			pauseBriefly();

			if (StringUtil.isStringNotEmpty(footer)) {
				String[] arrFooter = footer.split("\n");
				for (String arrStr : arrFooter) {
					String mfooter = formatPrintStrToCenter(arrStr, 48, false)
							+ "\n";
					printDataBusiness.send(mfooter);
				}
			}
		} else if (papperWith == 800) { // A4打印,自定义的a4单
			// With the A4 extra, header and footer come from the intent with "%&&*" turned into
			// newlines; both extras must then be present, since replace is called on them.
			if (getIntent().hasExtra("A4")) {
				String lHeader = getIntent().getStringExtra("header");
				String lFooter = getIntent().getStringExtra("footer");
				header = lHeader.replace("%&&*", "\n");
				footer = lFooter.replace("%&&*", "\n");
				if (getIntent().hasExtra("RelateBusi"))
					relatedBusiName = getIntent().getStringExtra("RelateBusi");
			}

			if (StringUtil.isStringNotEmpty(header)) {
				String[] arrHeader = header.split("\n");
				for (String arrStr : arrHeader) {
					// Each header line gets a suffix and is centred at 53 by
					// StringUtil.formatPrintStrToCenter; the loop walks the array split before
					// header is reassigned.
					header = StringUtil.formatPrintStrToCenter(arrStr
							+ "    出库单", 53, false)
							+ "\n";
					printDataBusiness.send(header,
							PrintDataBusiness.BYTE_COMMANDS[14]);
				}
			}

			// An empty send carrying only command 15 follows the header.
			printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[15]);

			try {
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			String crName = BusiUtil.getValue(billData, "CRName");
			String ioNo = BusiUtil.getValue(billData, "IONo");
			String sourceBusiNo = BusiUtil.getValue(billData, "BusiNo");

			String ioUserName = BusiUtil.getValue(billData, "CreateUserName");
			String createDate = BusiUtil.getValue(billData, "CreateDate");
			String recedate = BusiUtil.getValue(billData, "ReceDate");
			String ClientLink = BusiUtil.getValue(billData, "ClientLink");
			String ClientTel = BusiUtil.getValue(billData, "ClientTel");
			String ReceAddress = BusiUtil.getValue(billData, "ReceAddress");
			String logisticCompany = BusiUtil.getValue(billData, "LogisticCompany");
			String logisticNo = BusiUtil.getValue(billData, "LogisticNo");
			String accountName = BusiUtil.getValue(billData, "AccountName");
			String IOUserName = BusiUtil.getValue(billData, "IOUserName");

			// Freight is formatted with BaseActivity.MoneyDecimalDigits.
			String freight = StringUtil.parseMoneySplitEdit(BusiUtil.getValue(
					billData, "Freight"), BaseActivity.MoneyDecimalDigits);

			// Every page line starts with 4 spaces, here before a 101-character rule.
			printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
					+ formatRepeatedPrintStr("=", 101));
			// Without a counterparty the first row has two 32-wide cells, warehouse and number;
			// with one it has three.
			if (StringUtil.isStringEmpty((crName)))
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+ StringUtil.formatPrintStr("出库仓库:"
						+ BusiUtil.getNowVersionStr(branchName, wareHouseName),
						32)
						+ StringUtil.formatPrintStr("单号:" + ioNo, 32) + "\n");
			else {

				String personStr = "供应商:";
				// CRType "1" labels the counterparty as a customer; any other value labels it as a
				// supplier.
				if (BusiUtil.getValue(billData, "CRType").equals("1"))
					personStr = "客户:";

				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+ StringUtil.formatPrintStr("出库仓库:"
						+ BusiUtil.getNowVersionStr(branchName, wareHouseName),
						32)
						+ StringUtil.formatPrintStr(personStr + crName, 32)
						+ StringUtil.formatPrintStr("单号:" + ioNo, 32) + "\n");
			}
				// The related-business row always prints, using relatedBusiName and the source
				// bill number.
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+  StringUtil.formatPrintStr("关联业务:" + relatedBusiName, 32)
						+ StringUtil.formatPrintStr("关联业务单号:" + sourceBusiNo, 32)
						+ "\n");

			// Delivery rows print when any of the four delivery fields is non-empty; all four are
			// then shown, even the empty ones.
			if (!StringUtil.isStringEmpty(ReceAddress)
					|| !StringUtil.isStringEmpty(recedate)
					|| !StringUtil.isStringEmpty(ClientLink)
					|| !StringUtil.isStringEmpty(ClientTel)) {
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+ StringUtil.formatPrintStr("送货日期:" + recedate, 32)
						+ StringUtil.formatPrintStr("客户联系人:" + ClientLink, 32)
						+ StringUtil.formatPrintStr("联系电话:" + ClientTel, 32)
						+ "\n");
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+ "送货地址:" + ReceAddress + "\n");
			}

			// Rows are rebuilt from the DetailList array in billData, not from the preview lists.
			List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();


			try {
				JSONArray dList = billData.getJSONArray("DetailList");
				for (int i = 0; i < dList.length(); i++) {
					JSONObject jsonData = dList.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					Iterator<String> iterators = jsonData.keys();
					while (iterators.hasNext()) {
						String key = iterators.next();
						// Every value is stored as the string from
						// StringUtil.objectToDoubleString, so numbers and text share one form.
						String entryValue = StringUtil
								.objectToDoubleString(jsonData.get(key));
						map.put(key, entryValue);
					}
					detailList.add(map);

				}
			} catch (JSONException e) {
				// A missing or broken DetailList leaves the rows read so far; with none, the table
				// holds only its frame and total.
				e.printStackTrace();
			}

			if (detailList != null) {
				// Top border of the table; the cells below are 36, 14, 14 and 26 bytes wide.
				String title = StringUtil.formatPrintStr(" ", 4)
						+ "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510"
						+ "\n";
				printDataBusiness.send(title, PrintDataBusiness.BYTE_COMMANDS[17]);
				// Header row: the four column labels, each filled to its cell width.
				title = StringUtil.formatPrintStr(" ", 4)
						+ "│"
						+ StringUtil.formatPrintStrTo("商品", 36, true)
						+ StringUtil.formatPrintStrTo("商品编号", 14, true)
						+ StringUtil.formatPrintStrTo(str, 14, true)
						+ StringUtil.formatPrintStrTo("备注", 26, true)
						+ "\n";
				printDataBusiness.send(title, PrintDataBusiness.BYTE_COMMANDS[17]);
				title = StringUtil.formatPrintStr(" ", 4)
						+ "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524"
						+ "\n";
				printDataBusiness.send(title, PrintDataBusiness.BYTE_COMMANDS[17]);

				// Running total of the formatted quantities, printed in the total row.
				double countDouble = 0.0;
				for (int i = 0; i < detailList.size(); i++) {
					Map<String, Object> map = detailList.get(i);
					String productName = BusiUtil.getValueFromMap(map,"ProductName");
					String productForm = BusiUtil.getValueFromMap(map,"ProductForm");
					String productCode = BusiUtil.getValueFromMap(map,"ProductCode");
					String barCode = BusiUtil.getValueFromMap(map,"BarCode");
					String ioRemark = BusiUtil.getValueFromMap(map,"IORemark");
					String propertyList = BusiUtil.getValueFromMap(map,"PropertyList");
					propertyList = BusiUtil.formatPropertyList(propertyList);

					// 商品类型为 2 时不显示规格属性
					if( BusiUtil.getProductType() == 2)
						propertyList = "";

					// Name, form and property are joined as in the other layouts: no separator
					// before the property with IsModel, "/" otherwise.
					if(getIntent().hasExtra("IsModel")) // 模板打印
						productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
								"/" + productForm)+
								(StringUtil.isStringEmpty(propertyList)? "":
										propertyList);
					else
						productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
								"/" + productForm)+
								(StringUtil.isStringEmpty(propertyList)? "":
										"/" + propertyList);

					// A non-empty barcode is always put in front here; this layout does not read
					// PrintBarCode.
					if(StringUtil.isStringNotEmpty(barCode)) //排在前方
						productName = "【"+barCode + "】" + productName;

					// IOCount must exist in every detail row.
					String amountStr = map.get("IOCount")
							.toString();
					if ("1"
							.equals(BusiUtil.getValueFromMap(map,"IsDecimal"))) {
						amountStr = StringUtil.doubleToStringForCount(StringUtil
										.strToDouble(amountStr), UserLoginInfo
										.getInstances().getCountDecimalDigits());
					}

					// StringUtil.add sums the values for the total row.
					countDouble = StringUtil.add(
							StringUtil.strToDouble(amountStr),
							countDouble);
					String productMebuUnitName = "";
					// The unit is ProductUnitName when non-empty, otherwise UnitName, otherwise
					// empty.
					if (map.containsKey("ProductUnitName")
							&& StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map,"ProductUnitName")))  //商品独立单位
					{
						productMebuUnitName = map.get("ProductUnitName")
								.toString();
					} else if (map.containsKey("UnitName")) {
						productMebuUnitName = map.get("UnitName").toString();
					}

					// Each item row waits SLEEP_TIME before it is sent.
					try {
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}


					// lineCounts holds the number of wrapped lines each cell needs: GBK bytes
					// divided by the cell width, rounded up. Example: a name of 50 bytes in a
					// 36-wide cell gives 50 / 36 + 1 = 2; an empty remark gives 0.
					List<Integer> lineCounts = new ArrayList<Integer>();

					try {
						lineCounts.add(productName.getBytes("GBK").length % 36 > 0 ? productName.getBytes("GBK").length / 36 + 1 : productName.getBytes("GBK").length / 36);
						lineCounts.add(productCode.getBytes("GBK").length % 14 > 0 ? productCode.getBytes("GBK").length / 14 + 1 : productCode.getBytes("GBK").length / 14);
						lineCounts.add((amountStr + productMebuUnitName).getBytes("GBK").length % 14 > 0 ? (amountStr + productMebuUnitName).getBytes("GBK").length / 14 + 1 : (amountStr + productMebuUnitName).getBytes("GBK").length / 14);
						lineCounts.add(ioRemark.getBytes("GBK").length % 26 > 0 ? ioRemark.getBytes("GBK").length / 26 + 1 : ioRemark.getBytes("GBK").length / 26);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}


					int startIndex = 0;
					int remarkIndex = 0;
					// The row prints as many lines as its tallest cell; on each line a cell shows
					// its next piece, or nothing once its own line count is used up.
					for(int index =1;index<=Collections.max(lineCounts);index++){
						String productNameTemp = "" ;
						if(lineCounts.get(0) < index)
							productNameTemp = "";
						else{
							// The name piece is the next slice whose length StringUtil.printLenth
							// reports for a 36-wide cell; startIndex moves by the same amount so
							// the next line continues where this one ended.
							productNameTemp = StringUtil.subString(productName,startIndex,
									StringUtil.printLenth(StringUtil.subString(productName, startIndex, startIndex+36),36) + startIndex);
							startIndex += StringUtil.printLenth(StringUtil.subString(productName, startIndex, startIndex+36),36) ;
						}

						String  productCodeTemp = "";
						// The code and quantity cells are cut by character index in 14-character
						// chunks, with the last line taking the rest. Example: a 20-character
						// ASCII code prints characters 0–13, then 14–19.
						if(lineCounts.get(1) < index)
							productCodeTemp = "";
						else if(lineCounts.get(1) == index)
							productCodeTemp = productCode.substring((index-1)*14);
						else
							productCodeTemp = productCode.substring((index-1)*14,index*14);

						String amountStrTemp = "";
						if(lineCounts.get(2) < index)
							amountStrTemp = "";
						else if(lineCounts.get(2) == index)
							amountStrTemp = (amountStr + productMebuUnitName).substring((index-1)*14);
						else
							amountStrTemp = (amountStr + productMebuUnitName).substring((index-1)*14,index*14);

						String ioRemarkTemp = "";
						// The remark cell takes printLenth slices 26 wide, and its last line takes
						// whatever remains from remarkIndex.
						if(lineCounts.get(3) < index)
							ioRemarkTemp = "";
						else if(lineCounts.get(3) == index)
							ioRemarkTemp = ioRemark.substring(remarkIndex);
						else {
							ioRemarkTemp = StringUtil.subString(ioRemark, remarkIndex,
									StringUtil.printLenth(StringUtil.subString(ioRemark, remarkIndex, remarkIndex+26),26) + remarkIndex);
							remarkIndex += StringUtil.printLenth(StringUtil.subString(ioRemark, remarkIndex, remarkIndex+26),26);
						}


						// Only the first line of a row passes true to formatPrintStrTo for the
						// code, quantity and remark cells; the name cell always passes false.
						boolean isFillOut = false; //是否为第一行
						if(index ==1)
							isFillOut = true;


						line = StringUtil.formatPrintStr(" ", 4)+"│"+ StringUtil.formatPrintStrTo(productNameTemp, 36, false) + StringUtil.formatPrintStrTo(productCodeTemp, 14, isFillOut)
								+ StringUtil.formatPrintStrTo(amountStrTemp, 14,   isFillOut)
								+ StringUtil.formatPrintStrTo(ioRemarkTemp, 26,   isFillOut) + "\n";
						printDataBusiness.send(line, PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					// A separator goes between items but not after the last; the line before the
					// total row is sent separately below.
					if(i != detailList.size()-1){
						line = StringUtil.formatPrintStr(" ", 4)
								+"\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524"
								+ "\n";
						printDataBusiness.send(line, PrintDataBusiness.BYTE_COMMANDS[17]);
					}
				}
				line = StringUtil.formatPrintStr(" ", 4)
						+"\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524"
						+ "\n";
				printDataBusiness.send(line, PrintDataBusiness.BYTE_COMMANDS[17]);
				// The total is formatted with the user's count digits and then passed through
				// getStockCount.
				String countStrs = "" + StringUtil.getStockCount(StringUtil.doubleToStringForCount(countDouble,UserLoginInfo.getInstances().getCountDecimalDigits()));

				line = StringUtil.formatPrintStr(" ", 4)
						+ "│"
						+ StringUtil.formatPrintStrTo("合计", 36, true)
						+ StringUtil.formatPrintStrTo("", 14, true)
						+ StringUtil.formatPrintStrTo(countStrs, 14, true)
						+ StringUtil.formatPrintStrTo("", 26, true) + "\n";
				printDataBusiness.send(line, PrintDataBusiness.BYTE_COMMANDS[17]);
				line = StringUtil.formatPrintStr(" ", 4)
						+"\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518"
						+ "\n";
				printDataBusiness.send(line, PrintDataBusiness.BYTE_COMMANDS[17]);

			}



			// This local holds the Freight value. The logistics row prints when the logistics
			// number or company is non-empty, or this freight value is non-empty and not "0".
			String Remark = BusiUtil.getValue(billData, "Freight");

			if (StringUtil.isStringNotEmpty(logisticNo)
					|| StringUtil.isStringNotEmpty(logisticCompany)
					|| (StringUtil.isStringNotEmpty(Remark) && !"0".equals(Remark))) {
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+ StringUtil.formatPrintStr("物流公司:" + logisticCompany,
								26)
						+ StringUtil.formatPrintStr("物流单号:" + logisticNo, 26)
						+ StringUtil.formatPrintStr("运费(元):" + freight, 26)
						+ StringUtil.formatPrintStr("结算账户:" + accountName, 26)
						+ "\n");
			}

			// The handler, date, creator and creation-date row is four 26-wide cells.
			printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
					+ StringUtil.formatPrintStr("经手人:" + IOUserName, 26)
					+ StringUtil.formatPrintStr("业务日期:" + busiDate, 26)
					+ StringUtil.formatPrintStr("制单人:" + ioUserName, 26)
					+ StringUtil.formatPrintStr("制单日期:" + createDate, 26)
					+ "\n");

			// Wraps the IORemark text over page lines: the loop runs one time fewer than the GBK
			// byte count divided by 100, rounded up, and sends printLenth slices of up to 102,
			// then the rest goes out on a final line. Example: 250 bytes gives 3, so two slices
			// and a tail; 80 bytes gives 1, so only the tail line.
			if (billData.has("IORemark")) {
				try {
					String remark = "备注:" + billData.getString("IORemark");

					int index = 0;
					for (int i = 1; i < (remark.getBytes("GBK").length % 100 > 0 ? remark.getBytes("GBK").length / 100 + 1 : remark.getBytes("GBK").length / 100); i++) {
						String m = StringUtil.subString(remark, index,
								StringUtil.printLenth(StringUtil.subString(remark, index, index + 102),102) + index);


						index += StringUtil.printLenth(StringUtil.subString(remark, index, index + 102),102);

						printDataBusiness.send(
								StringUtil.formatPrintStr(" ", 4) + m + "\n");
					}

					if(index < remark.length()){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+remark.substring(index) + "\n");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}


			// A 101-character dashed rule closes the remark block.
			printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
					+ formatRepeatedPrintStr("-", 101));



			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			String printDate = df.format(date);

			// Each footer line is padded to 60 and sent without a newline.
			if (StringUtil.isStringNotEmpty(footer)) {
				String[] arrFooter = footer.split("\n");
				for (String arrStr : arrFooter) {
					String mfooter = StringUtil.formatPrintStr(" ", 4)
							+ StringUtil.formatPrintStr(arrStr, 60);
					printDataBusiness.send(mfooter);
				}

			}

			// A footer longer than 35 characters puts the print time on a new indented line;
			// otherwise the time is added on the same line, padded to 30.
			if(footer.length() > 35)  // 页脚较长时打印时间另起一行
				printDataBusiness.send("\n"+ StringUtil.formatPrintStr(" ", 4)
						+ "打印时间: " + printDate);
			else{
				printDataBusiness.send("打印时间: "
						+ StringUtil.formatPrintStr(printDate, 30));
			}



			// An empty send carrying command 16 ends the page.
			printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[16]);
		}
		// Sent for every width, followed by finish.
		printDataBusiness.send(this.printEndMarker);

		finish();
	}

    /**
     * Layout for receipts and payments (ReceivePay extra): header, counterparty, handler, number,
     * date and amounts, then optional write-off rows and a total, print time and footer. Widths
     * other than 58, 80 and 808 print only the opening blank line, then the marker, and finish.
     */
    public void printReceivePayData(int paperWidth){
        String ClientName = BusiUtil.getValue(billData,"ClientName");//客户
        String BusiNo    = BusiUtil.getValue(billData,"BusiNo");//单号
        String BusiDate     = BusiUtil.getValue(billData,"BusiDate"); //日期
        String CurAmt      = BusiUtil.getValue(billData,"CurAmt"); //付款金额
        String OperateUserName  = BusiUtil.getValue(billData,"OperateUserName"); //经手人
        String Header = BusiUtil.getValue(billData,"Header");
        String BusiName = BusiUtil.getValue(billData,"BusiName");
        String AccountName = BusiUtil.getValue(billData,"AccountName");
        String Footer = BusiUtil.getValue(billData,"Footer");

        printDataBusiness.send(" \n");

        // The 58 branch uses 32 columns and one line per value.
        if(paperWidth == 58){
            //打印头部
            if(StringUtil.isStringNotEmpty(Header)){
                String[] headers = Header.split("\n");
                for(String h : headers){
                    // A char '\n' appended to a String adds a newline, just as "\n" does.
                    printDataBusiness.send(formatPrintStrToCenter(h, 32, false)+'\n');
                }
            }
            printDataBusiness.send(formatPrintStrToCenter(BusiName, 32, false) + '\n');
            printDataBusiness.send(formatRepeatedPrintStr("=",31));

            //分店
            if(billData.has("BranchName")){
                // BranchName prints only when the key exists.
                printDataBusiness.send(BusiUtil.getValue(billData,"BranchName") + "\n"); //分店名称
            }

            //客户
            printDataBusiness.send(ClientName + '\n');

            //打印经手人
            printDataBusiness.send(PrintUtil.getPrintKey("经手人",paperWidth+"",billType+"") + ": " + OperateUserName + '\n');

            //单号
            printDataBusiness.send(BusiNo + '\n');
            printDataBusiness.send(BusiDate + '\n');

            pauseBriefly();

            printDataBusiness.send(formatRepeatedPrintStr("-",32));
            printDataBusiness.send(CurAmt + '\n');

            // FavAmt prints on its own line when present.
            if(billData.has("FavAmt")){
                String FavAmt   = BusiUtil.getValue(billData,"FavAmt");
                printDataBusiness.send(FavAmt + '\n');
            }

            pauseBriefly();

            //核销应收应付
            if(billData.has("HX") && billData.has("YSYF")){
                // HX and YSYF print only when both keys exist, each padded to 32.
                String HX =  BusiUtil.getValue(billData,"HX");
                String YSYF =  BusiUtil.getValue(billData,"YSYF");
                printDataBusiness.send(formatPrintStr(HX,32) + '\n'); //本次已核销
                printDataBusiness.send(formatPrintStr(YSYF,32) + '\n'); //原应收/应付
            }

            if(billData.has("AccountName")){
                printDataBusiness.send(AccountName + '\n');
            }

            if(billData.has("Remark")){
                try {
                    printDataBusiness.send(billData.getString("Remark") + '\n');
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Rows default to PrintPreviewActivity.listDataTwo; IsModel switches to
            // PrintPreviewModelActivity.listData.
            List<Map<String,Object>> listData = PrintPreviewActivity.listDataTwo;

            if(getIntent().hasExtra("IsModel")){
                listData = PrintPreviewModelActivity.listData;
            }

            // The write-off block prints only when there is at least one row.
            if(listData != null && listData.size() > 0){
                printDataBusiness.send(formatRepeatedPrintStr("-",32));
                String invo = PrintUtil.getPrintKey("核销单据",paperWidth+"",billType+"");
                printDataBusiness.send(invo + '\n');
                printDataBusiness.send(formatRepeatedPrintStr("-",32));
                //核销单据
                String dehao = PrintUtil.getPrintKey("单号",paperWidth+"",billType+"");
                String yewu = PrintUtil.getPrintKey("业务",paperWidth+"",billType+"");
                String qiankuan = PrintUtil.getPrintKey("原单欠款",paperWidth+"",billType+"");
                String benci = PrintUtil.getPrintKey("本次核销",paperWidth+"",billType+"");

                // Header widths 6, 6 and 10, then the last label and a space.
                String h = formatPrintStr(dehao,6);
                h +=formatPrintStr(yewu,6);
                h +=formatPrintStr(qiankuan,10);
                h += benci + ' ';

                printDataBusiness.send(h + '\n');
                pauseBriefly();

                if(listData != null){
                    for(int i=0;i<listData.size();i++){
                        Map map = listData.get(i);
                        // Only rows whose detailtype is 2 print; the value must be an Integer,
                        // since it is cast and unboxed.
                        if((Integer)map.get("detailtype") == 2){
                            String orderNo = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
                            String busiType = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
                            String woAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
                            String thisAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();

                            printDataBusiness.send(orderNo + '\n');
                            // Two extra spaces are added when woAmt is longer than 8 characters,
                            // because formatPrintStr does not pad or cut it. Example: "123456.789"
                            // is followed by two spaces before thisAmt.
                            printDataBusiness.send(formatPrintStr("",6) + formatPrintStr(PrintUtil.getPrintKey(busiType,this.paperWidth+"",billType+""),8) + formatPrintStr(woAmt,8) + (woAmt.length() > 8?"  ":"") + thisAmt + '\n');
                            pauseBriefly();
                        }
                    }
                }

                printDataBusiness.send(formatRepeatedPrintStr("-",32));
                // Total line: label padded to 4, then 18 spaces, then the amount padded to 8.
                String hej = formatPrintStr("合计",4);
                hej += formatPrintStr("",18);
                // This drops the first five characters of HX; an HX shorter than that, or none,
                // prints an empty total. The 80-column total uses TotalHX as it stands instead.
                String HX = BusiUtil.getValue(billData,"HX");
                hej += formatPrintStr(HX.length() >= 5 ? HX.substring(5) : "",8);
                hej += '\n';
                printDataBusiness.send(hej);
            }

            // A newline, then the print time, a blank line and the centred footer.
            printDataBusiness.send("\n");
            Date curDate = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String DateStr = formatter.format(curDate);
            printDataBusiness.send(PrintUtil.getPrintKey("打印时间",paperWidth+"",billType+"") + ": " + DateStr + '\n');
            printDataBusiness.send(" \n");

            if(StringUtil.isStringNotEmpty(Footer)){
                String[] foots = Footer.split("\n");
                for(String f : foots){
                    printDataBusiness.send(formatPrintStrToCenter(f, 32, false) + '\n');
                }
            }
        }else if(paperWidth == 80 || paperWidth == 808){
            //打印头部
            if(StringUtil.isStringNotEmpty(Header)){
                String[] headers = Header.split("\n");
                for(String h : headers){
                    printDataBusiness.send(formatPrintStrToCenter(h, 48, false)+'\n');
                }
            }
            // The 80 and 808 branch uses 48 columns and pairs values on one line.
            printDataBusiness.send(formatPrintStrToCenter(BusiName, 48, false) + '\n');
            printDataBusiness.send(formatRepeatedPrintStr("=",48));

            //分店
            if(billData.has("BranchName")){
                printDataBusiness.send(BusiUtil.getValue(billData,"BranchName") + "\n"); //分店名称
            }

            //客户
            String k = formatPrintStr(ClientName,26);
            //打印经手人
            k += PrintUtil.getPrintKey("经手人",paperWidth+"",billType+"") + ": " + OperateUserName;
            // Client padded to 26, with the handler label and name on the same line.
            printDataBusiness.send(k + '\n');

            //单号
            String d = formatPrintStr(BusiNo,26);
            // Number padded to 26, then the date.
            d += BusiDate;
            printDataBusiness.send(d + '\n');

            pauseBriefly();

            printDataBusiness.send(formatRepeatedPrintStr("-",48));
            //付款金额
            if(billData.has("FavAmt")){
                // With FavAmt, CurAmt is padded to 26 and FavAmt follows on the same line; without
                // it CurAmt prints alone.
                printDataBusiness.send(formatPrintStr(CurAmt,26));
                String FavAmt   = BusiUtil.getValue(billData,"FavAmt");
                printDataBusiness.send(FavAmt + '\n');
            }else{
                printDataBusiness.send(CurAmt + '\n');
            }

            pauseBriefly();

            //核销应收应付
            if(billData.has("HX") && billData.has("YSYF")){
                String HX     =  BusiUtil.getValue(billData,"HX");
                String YSYF   =  BusiUtil.getValue(billData,"YSYF");
                // HX padded to 26, then YSYF on the same line.
                printDataBusiness.send(formatPrintStr(HX,26) + YSYF + '\n'); //本次已核销
            }

            if(billData.has("AccountName")){
                printDataBusiness.send(AccountName + "\n");
            }

            if(billData.has("Remark")){
                try {
                    printDataBusiness.send(billData.getString("Remark") + '\n');
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            List<Map<String,Object>> listData = PrintPreviewActivity.listDataTwo;

            if(getIntent().hasExtra("IsModel")){
                listData = PrintPreviewModelActivity.listData;
            }

            if(listData != null && listData.size() > 0){
                printDataBusiness.send(formatRepeatedPrintStr("-",48));
                String invo = PrintUtil.getPrintKey("核销单据",paperWidth+"",billType+"");
                printDataBusiness.send(invo + '\n');
                printDataBusiness.send(formatRepeatedPrintStr("-",48));
                //核销单据
                String dehao = PrintUtil.getPrintKey("单号",paperWidth+"",billType+"");
                String yewu = PrintUtil.getPrintKey("业务",paperWidth+"",billType+"");
                String qiankuan = PrintUtil.getPrintKey("原单欠款",paperWidth+"",billType+"");
                String benci = PrintUtil.getPrintKey("本次核销",paperWidth+"",billType+"");

                // Header columns are 12 wide each.
                String h = formatPrintStr(dehao,12);
                h +=formatPrintStr(yewu,12);
                h +=formatPrintStr(qiankuan,12);
                h += benci + ' ';

                printDataBusiness.send(h + '\n');
                pauseBriefly();

                if(listData != null){
                    for(int i=0;i<listData.size();i++){
                        Map map = listData.get(i);
                        if((Integer)map.get("detailtype") == 2){
                            String orderNo = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
                            String busiType = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
                            String woAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
                            String thisAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();

                            printDataBusiness.send(orderNo + "\n");
                            // Row columns are 12 wide; the label of busiType comes from
                            // getPrintKey for this width.
                            printDataBusiness.send(formatPrintStr("",12) + formatPrintStr(PrintUtil.getPrintKey(busiType,paperWidth+"",billType+""),12) + formatPrintStr(woAmt,12) + thisAmt + "\n");
                            pauseBriefly();
                        }
                    }
                }

                printDataBusiness.send(formatRepeatedPrintStr("-",48));
                // The 80 total uses the TotalHX field as it stands.
                String hej = formatPrintStr(PrintUtil.getPrintKey("合计",paperWidth+"",billType+""),4);
                hej += formatPrintStr("",18);
                hej += formatPrintStr(BusiUtil.getValue(billData,"TotalHX"),8);
                hej += '\n';
                printDataBusiness.send(hej);
            }

            printDataBusiness.send("\n");
            Date curDate = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String DateStr = formatter.format(curDate);
            printDataBusiness.send(PrintUtil.getPrintKey("打印时间",paperWidth+"",billType+"") + ": " + DateStr + '\n');

            printDataBusiness.send(" \n");

            if(StringUtil.isStringNotEmpty(Footer)){
                String[] foots = Footer.split("\n");
                for(String f : foots){
                    printDataBusiness.send(formatPrintStrToCenter(f, 48, false) + "\n");
                }
            }
        }

        // Both widths end with a pause, the marker and finish.
        pauseBriefly();

        printDataBusiness.send(printEndMarker);

        finish();
    }

    /**
     * 停顿片刻
     */
    private void pauseBriefly(){
        // Sleeps the calling thread for SLEEP_TIME (220 ms). The layouts call it on the print
        // thread between groups of sends; an interrupt is printed and the pause simply ends early.
        try {
            Thread.sleep(SLEEP_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印单据
     * @param paperWidth 58：58类纸张，80：80类纸张
     */
    public void printData(int paperWidth){
        // Picks the sale-style layout by width: 58 to printBill3, 80 and 808 to printBill2, 800 to
        // printTaxedReceipt; other widths print no body.
        if(paperWidth == 58){
            printBill3(paperWidth);
        }else if(paperWidth == 80 || paperWidth == 808){
            printBill2(paperWidth);
        }else if(paperWidth == 800){
            printTaxedReceipt(paperWidth);
        }

        // The pause and three blank lines are sent after the layout, so for 58 and 80 they follow
        // printEndMarker.
        pauseBriefly();
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        // Sales and sale returns are then marked as printed through SaleAndStorageBusiness.
        if(billType == 1 || billType == 2){
            saleStorageBusiness = new SaleAndStorageBusiness(BluetoothActivity.this);
            String busiNo = BusiUtil.getValue(billData,"BusiNo");
            //去掉单号前缀
            if(busiNo.contains("单号")){
                // A number containing "单号" loses its first three characters. Example: "单号：A01"
                // becomes "A01".
                busiNo = busiNo.substring(3,busiNo.length());
            }
            // "Sale" is passed for type 1 and "SaleReturn" for type 2.
            saleStorageBusiness.setPrinted("1", BusiUtil.getValue(billData,"BusiId"),busiNo,(billType==1?"Sale":"SaleReturn"));
        }
        // Finishes after marking, whichever width was used.
        finish();
    }

    /**
     * 800-wide sale page: header and title sent with command 14, then command 15, a product table
     * with optional tax and serial columns, totals, delivery details, print time and footer, ended
     * by command 16. It does not send printEndMarker.
     */
    private void printTaxedReceipt(int paperWidth){
        String ClientName = BusiUtil.getValue(billData,"ClientName");//客户
        String BusiNo    = BusiUtil.getValue(billData,"BusiNo");//单号
        String BusiDate     = BusiUtil.getValue(billData,"BusiDate"); //销售日期
        String AllCount      = BusiUtil.getValue(billData,"AllCount"); //合计数量
        String AllAmt     = BusiUtil.getValue(billData,"AllAmt"); //合计金额
        String TaxAmt     = BusiUtil.getValue(billData,"TaxAmt"); //合计税额
        String OtherFee     = BusiUtil.getValue(billData,"OtherFee"); //其他费用
        String ShouldPayAmt     = BusiUtil.getValue(billData,"ShouldPayAmt"); //共计应收款
        String CreateUser     = BusiUtil.getValue(billData,"CreateUser"); //经手人
        String CreateData     = BusiUtil.getValue(billData,"CreateData");
        String RealPayAmt     = BusiUtil.getValue(billData,"RealPayAmt"); //实付金额
        String OperateUserName  = BusiUtil.getValue(billData,"OperateUserName"); //经手人
        String Header = BusiUtil.getValue(billData,"Header"); //打印头
        String BusiName = BusiUtil.getValue(billData,"BusiName");//商户名称
        String AccountName = BusiUtil.getValue(billData,"AccountName");//收款账户
        String Footer = BusiUtil.getValue(billData,"Footer");//打印尾部
        String DeductAmt = BusiUtil.getValue(billData,"DeductAmt"); //抹零金额
        String OderAmt = BusiUtil.getValue(billData,"OderAmt");
        String AllDebt = BusiUtil.getValue(billData,"AllDebt");
        String SendDate = BusiUtil.getValue(billData,"SendDate");
        String DiscountRate = BusiUtil.getValue(billData,"DiscountRate");//总折扣
        String SendLink = BusiUtil.getValue(billData,"SendLink");
        String SendTel = BusiUtil.getValue(billData,"SendTel");
        String SendAddress = BusiUtil.getValue(billData,"SendAddress");
        String SaleType = BusiUtil.getValue(billData,"SaleType");
        String FractionAmt = BusiUtil.getValue(billData,"FractionAmt"); //小数找零
        boolean isOpenTax = false;
        // A missing IsOpenTax key throws and leaves tax off, which removes the tax column.
        try {
            isOpenTax = billData.getBoolean("IsOpenTax");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        printDataBusiness.send(" \n");

        if(StringUtil.isStringNotEmpty(Header)){
            String[] headers = Header.split("\n");
            for(String h : headers){
                printDataBusiness.send(formatPrintStrToCenter(h,52,false)+'\n',PrintDataBusiness.BYTE_COMMANDS[14]);
            }
        }

        printDataBusiness.send(formatPrintStrToCenter(BusiName, 52, false) + '\n',PrintDataBusiness.BYTE_COMMANDS[14]);
        printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[15]);

        printDataBusiness.send("\n");
        // A single space padded to 4 is the page's left margin.
        String pre = " ";
        printDataBusiness.send(formatPrintStr(pre,4) + formatRepeatedPrintStr("=",101));
        printDataBusiness.send("\n");

        // Client padded to 50, then the number padded to 32.
        String bd = formatPrintStr(ClientName,50);
        bd += formatPrintStr(BusiNo,32);
        printDataBusiness.send(formatPrintStr(pre,4) + bd + '\n');

        // Handler padded to 50, then the date padded to 30.
        String b = formatPrintStr(pre,4) + formatPrintStr("经手人:" + OperateUserName,50);
        b += formatPrintStr(BusiDate,30) + '\n';

        printDataBusiness.send(b);

        // SaleType padded to 50; the warehouse name, when present, follows on the same line, and
        // the newline below ends it.
        printDataBusiness.send(formatPrintStr(pre,4)+formatPrintStr(SaleType,50));

        if(billData.has("WarehouseName")){
            try {
                String warName = billData.getString("WarehouseName");
                printDataBusiness.send(formatPrintStr(warName,30) + '\n');
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        printDataBusiness.send("\n");
        pauseBriefly();
        printDataBusiness.send(formatPrintStr(pre,4) + formatRepeatedPrintStr("-",101));
        printDataBusiness.send("\n");

        boolean isPrintProductForm = true;
        if(billData.has("PrintProductForm")){
            try {
                isPrintProductForm = billData.getBoolean("PrintProductForm");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        boolean isPrintBarCode = false;
        if(billData.has("PrintBarCode")){
            try {
                isPrintBarCode = billData.getBoolean("PrintBarCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The last column is headed by the serial-number label when the user has serials on, and
        // rows then print serials instead of the product remark.
        String rem = "备注";
        if(UserLoginInfo.getInstances().getIsOpenSN()){
            rem = "序列号";
        }

        // Header cells: product 12, code 16, price×count 16, tax 12 (only with tax on), amount 12,
        // then the last label.
        if(isOpenTax){
            String conProduct = formatPrintStr(pre,4) + formatPrintStr("商品",12);
            conProduct += formatPrintStr("商品编号",16);
            conProduct += formatPrintStr("单价*数量",16);
            conProduct += formatPrintStr("税率",12);
            conProduct += formatPrintStr("金额（元）",12);
            conProduct += rem + '\n';
            printDataBusiness.send(conProduct);
        }else{
            String conProduct = formatPrintStr(pre,4)  + formatPrintStr("商品",12);
            conProduct += formatPrintStr("商品编号",16);
            conProduct += formatPrintStr("单价*数量",16);
            conProduct += formatPrintStr("金额（元）",12);
            conProduct += rem + '\n';
            printDataBusiness.send(conProduct);
        }

        printDataBusiness.send("\n");

        //添加销售详情
        List<Map<String,Object>> listData = PrintPreviewActivity.listData;

        // IsModel switches the rows to the model preview list.
        if(getIntent().hasExtra("IsModel")){
            listData = PrintPreviewModelActivity.listData;
        }

        if(listData != null){
            for(int i = 0;i < listData.size();i++){
                Map map = listData.get(i);
                // ProductName, ProductForm, ProductSN, ProductCode, ProductRemark, BarCode,
                // SalePrice, SaleCount, TaxRate and SaleAmt must exist in every row, because
                // toString() is called on them.
                String ProductName = map.get("ProductName").toString();
                String ProductForm = map.get("ProductForm").toString();
                String ProductSN = map.get("ProductSN").toString();
                String ProductCode = map.get("ProductCode").toString();
                String ProductRemark = map.get("ProductRemark").toString();
                String BarCode = map.get("BarCode").toString();
                String PropertyList = BusiUtil.getValueFromMap(map,"PropertyList");
                PropertyList = BusiUtil.formatPropertyList(PropertyList);

                if(BusiUtil.getProductType() == 2){
                    PropertyList = "";
                }

                // Form and property are joined as in the other layouts.
                if(isPrintProductForm){
                    if(getIntent().hasExtra("IsModel")){
                        ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm)?"":("/"+ProductForm)) + (StringUtil.isStringEmpty(PropertyList)?"":(PropertyList));
                    }else{
                        ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm)?"":("/"+ProductForm)) + (StringUtil.isStringEmpty(PropertyList)?"":("/"+PropertyList));
                    }
                }

                // The barcode is put in front only when PrintBarCode is true and the code is
                // non-empty.
                if(isPrintBarCode && StringUtil.isStringNotEmpty(BarCode)){
                    ProductName = "【"+BarCode+"】" + ProductName;
                }

                // Names are cut to 45 characters plus "...".
                if(ProductName.length() > 45){
                    ProductName = ProductName.substring(0,45) + "...";
                }

                String SalePrice = map.get("SalePrice").toString();
                String SaleCount = map.get("SaleCount").toString();
                // Only IsDecimal "1" reformats the count with the user's count digits.
                String IsDecimal = BusiUtil.getValueFromMap(map,"IsDecimal");
                if("1".equals(IsDecimal)){
                    SaleCount = StringUtil.doubleToStringForCount(
                            StringUtil.strToDouble(SaleCount),
                            UserLoginInfo.getInstances().getCountDecimalDigits()
                    );
                }

                // Unit prefers a non-empty ProductUnitName, then UnitName.
                String ProductUnitName = "";
                if(map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map,"ProductUnitName"))){
                    ProductUnitName = map.get("ProductUnitName").toString();
                }else if(map.containsKey("UnitName")){
                    ProductUnitName = map.get("UnitName").toString();
                }
                String TaxRate = map.get("TaxRate").toString();
                String SaleAmt = map.get("SaleAmt").toString();
                // The name prints on its own indented line; the values follow on the next line.
                printDataBusiness.send(formatPrintStr(pre,4)  + ProductName + '\n');

                // 16 blank columns, the code padded to 16, then price, "*", count and unit padded
                // to 16. Example: "10", "3", "pcs" gives "10*3pcs" padded to 16.
                printDataBusiness.send(formatPrintStr("",16)  + formatPrintStr(ProductCode,16) +
                        formatPrintStr(SalePrice+"*"+SaleCount+ProductUnitName,16));
                if(isOpenTax){
                    //税率缺少%时补上
                    printDataBusiness.send(" " + formatPrintStr(TaxRate.indexOf("%")>-1?TaxRate:(TaxRate+"%"),12));
                }
                // Amount padded to 12; the serial or remark text then finishes the line.
                printDataBusiness.send(formatPrintStr(SaleAmt,12));

                if(UserLoginInfo.getInstances().getIsOpenSN()){
                    // The serials are cut into 17-character chunks. The first chunk finishes the
                    // product row, and each later chunk starts on its own line indented 73
                    // columns, which is 16+16+16+1+12+12, the width of a row with the tax column.
                    // Example: 40 characters of serials print characters 0–16, then 17–33, then
                    // 34–39.
                    for(int j = 0; j < (ProductSN.length()/17 +1); j++){
                        if(j == 0 && ProductSN.length() > 17){
                            printDataBusiness.send(ProductSN.substring((j)*17,(j+1)*17) + "\n");
                        }else if(j == 0){
                            printDataBusiness.send(ProductSN + "\n");
                        }else if(j == (ProductSN.length()/17)){
                            // Later serial chunks start on a new line indented 73 columns.
                            printDataBusiness.send(formatPrintStr(pre,73) + ProductSN.substring((j)*17) + "\n");
                        }else{
                            printDataBusiness.send(formatPrintStr(pre,73) + ProductSN.substring((j)*17,(j+1)*17) + "\n");
                        }
                    }
                }else{
                    // Without serials, the product remark ends the row.
                    printDataBusiness.send(ProductRemark + "\n");
                }

                pauseBriefly();
            }
        }

        printDataBusiness.send("\n");
        printDataBusiness.send(formatPrintStr(pre,4) + formatRepeatedPrintStr("-",101));
        printDataBusiness.send("\n");

        // Totals use four 20-wide cells: total amount, discount, tax and other fee.
        String s = formatPrintStr(pre,4) + formatPrintStr("总金额:￥"+AllAmt,20);
        s += formatPrintStr(DiscountRate,20);
        s += formatPrintStr(TaxAmt,20);
        s += formatPrintStr(OtherFee,20);
        printDataBusiness.send(s + '\n');

        // Second totals row: amount due and amount paid.
        String t = formatPrintStr(pre,4) + formatPrintStr(ShouldPayAmt,20);

        t += formatPrintStr(RealPayAmt,20);
        printDataBusiness.send(t + '\n');

        // Third row: creator and creation date.
        String g = formatPrintStr(pre,4) + formatPrintStr(CreateUser,20);
        g +=formatPrintStr(CreateData,20);

        printDataBusiness.send(g +'\n');

        pauseBriefly();

        // Delivery fields print only when present; the contact, padded to 20, shares a line with
        // the phone number.
        if(billData.has("SendDate")){
            try {
                printDataBusiness.send(formatPrintStr(pre,4) + "送货日期:" + billData.getString("SendDate")+'\n');
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(billData.has("SendLink")) {
            try {
                printDataBusiness.send(formatPrintStr(pre,4) + formatPrintStr("客户联系人:" + billData.getString("SendLink"), 20));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(billData.has("SendTel")) {
            try {
                printDataBusiness.send("联系电话:" + billData.getString("SendTel")+'\n');
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(billData.has("SendAddress")) {
            try {
                //送货地址
                String ra = billData.getString("SendAddress");
                printDataBusiness.send(formatPrintStr(pre,4) + (("送货地址:") + ra)+'\n');
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if(billData.has("Remark")) {
            try {
                printDataBusiness.send(formatPrintStr(pre,4) + billData.getString("Remark")+'\n');
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Print time uses the default locale.
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String DateStr = formatter.format(curDate);
        printDataBusiness.send(formatPrintStr(pre,4) + ("打印时间: ") + DateStr + '\n');

        printDataBusiness.send(" \n");

        // Footer lines are indented but not centred on the page layout.
        if(StringUtil.isStringNotEmpty(Footer)){
            String[] foots = Footer.split("\n");
            for(String f : foots){
                printDataBusiness.send(formatPrintStr(pre,4) + f + '\n');
            }
        }
        // An empty send carrying command 16 ends the page.
        printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[16]);
    }

    /**
     * Builds the whole bill as a sequence of send() calls, in printed order, and ends with
     * printEndMarker. billData and printDataBusiness must be set first. Layout widths are fixed at
     * 48 columns. dataWidth only selects label text and is passed on to printFooterDetails.
     */
    private void printBill2(int dataWidth){
        //客户名称
        String clientName = BusiUtil.getValue(billData,"ClientName");
        //单号
        String busiNo = BusiUtil.getValue(billData,"BusiNo");
        //日期
        String busiDate = BusiUtil.getValue(billData,"BusiDate");
        //总数量
        String allCount = BusiUtil.getValue(billData,"AllCount");
        //总金额
        String allAmt = BusiUtil.getValue(billData,"AllAmt");
        //总税额
        String taxAmt = BusiUtil.getValue(billData,"TaxAmt");
        //其它费用
        String otherFee = BusiUtil.getValue(billData,"OtherFee");
        //应付
        String shouldPayAmt = BusiUtil.getValue(billData,"ShouldPayAmt");
        //实付
        String realPayAmt = BusiUtil.getValue(billData,"RealPayAmt");
        //制单人
        String operateUserName = BusiUtil.getValue(billData,"OperateUserName");
        //头
        String header = BusiUtil.getValue(billData,"Header");
        //类型名称
        String busiName = BusiUtil.getValue(billData,"BusiName");
        //结算账户
        String accountName = BusiUtil.getValue(billData,"AccountName");
        //页脚
        String footer = BusiUtil.getValue(billData,"Footer");
        //折扣金额
        String deductAmt = BusiUtil.getValue(billData,"DeductAmt");
        //订金抵用
        String oderAmt = BusiUtil.getValue(billData,"OderAmt");

        //欠款
        String allDebt = BusiUtil.getValue(billData,"AllDebt");
        //送货日期
        BusiUtil.getValue(billData,"SendDate");
        //折扣率
        String discountRate = BusiUtil.getValue(billData,"DiscountRate");
        //联系人
        BusiUtil.getValue(billData,"SendLink");
        //联系电话
        BusiUtil.getValue(billData,"SendTel");
        //送货地址
        BusiUtil.getValue(billData,"SendAddress");
        // Fields below are read from billData through BusiUtil.getValue.
        BusiUtil.getValue(billData,"SaleType");

        String fractionAmt = BusiUtil.getValue(billData,"FractionAmt");

        String warehouseName = "";
        // The three-argument getValue returns false when IsOpenTax is absent.
        boolean IsOpenTax = BusiUtil.getValue(billData,"IsOpenTax", false);

        //备注
        String remark = BusiUtil.getValue(billData,"Remark");


        // The bill opens with a blank line.
        printDataBusiness.send(" "+"\n");

        if (StringUtil.isStringNotEmpty(header)){
            for (String headLine : header.split("\n")) {
                // Mode "1" centres header lines in 24 columns with BYTE_COMMANDS[4]; otherwise in
                // 48.
                if (printMode.equals("1")){
                    printDataBusiness.send(formatPrintStrToCenter(headLine, 24, false)+"\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                }else{
                    printDataBusiness.send(formatPrintStrToCenter(headLine, 48, false) + "\n");
                }
            }
        }

        printDataBusiness.send(formatPrintStrToCenter(busiName, 48, false) + "\n");
        printDataBusiness.send(formatRepeatedPrintStr("=", 48));

        // Bill type 9 uses printHeader with the operator, date and number; type 10 uses
        // printOperatorLine with client, operator, date and number; all other types print the
        // block inline below.
        if (billType == 9) {
            printHeader(operateUserName, busiDate, busiNo);
        } else if (billType == 10) {
            printOperatorLine(clientName, operateUserName, busiDate, busiNo);
        } else {
            if (printMode.equals("1")) {
                printDataBusiness.send(clientName+"\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            } else {
                printDataBusiness.send(StringUtil.formatPrintStr(clientName, 26) + "\n");
            }
            if (billData.has("SaleType")) {
                try {
                    String saleType = billData.getString("SaleType");
                    // SaleType padded to 26 and the warehouse share one line, ended by a newline
                    // when either key exists.
                    printDataBusiness.send(formatPrintStr(saleType, 26));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (billData.has("WarehouseName")) {
                try {
                    warehouseName = billData.getString("WarehouseName");
                    printDataBusiness.send(warehouseName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (billData.has("SaleType") || billData.has("WarehouseName")) {
                printDataBusiness.send("\n");
            }
            // The label lookup uses the field paperWidth, not dataWidth.
            printDataBusiness.send(PrintUtil.getPrintKey("经手人", paperWidth + "", billType + "") + ": " + operateUserName + "\n");
            printDataBusiness.send(formatPrintStr(busiNo, 26) + busiDate + "\n");
            if (billData.has("RelatedNo")) {
                try {
                    String relatedNo = billData.getString("RelatedNo");
                    printDataBusiness.send(relatedNo + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        pauseBriefly();

        printDataBusiness.send(" "+"\n");
        printDataBusiness.send(formatRepeatedPrintStr("-", 48));

        // Missing or bad PrintProductForm means form and property text are shown.
        boolean PrintProductForm = true;//单据打印'是否打印每行商品的型号'
        if(billData.has("PrintProductForm")){
            try {
                PrintProductForm = billData.getBoolean("PrintProductForm");
            } catch (JSONException e) {
                PrintProductForm = true;
                e.printStackTrace();
            }
        }
        boolean IsPrintBarCode = false;//单据打印'是否打印商品条形码'
        if(billData.has("PrintBarCode")){
            try {
                IsPrintBarCode = billData.getBoolean("PrintBarCode");
            } catch (JSONException e) {
                IsPrintBarCode = false;
                e.printStackTrace();
            }
        }
        // With per-line sale discount on and bill type 1, 2, 9 or 13, the header shows a
        // discounted-price column and a 10-wide product cell; otherwise a plain price column and a
        // 14-wide product cell. Tax on adds a 6-wide rate column.
        if(IsOpenTax) {
            if((UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) && (billType == 1 || billType == 2 || billType == 9 || billType == 13)) {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品",paperWidth+"",billType+""),10)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("折后单价",paperWidth+"",billType+""),10)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位",paperWidth+"",billType+""),5)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率",paperWidth+"",billType+""),6)
                        + PrintUtil.getPrintKey("金额",paperWidth+"",billType+"")+"\n");
            }else {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品",paperWidth+"",billType+""),14)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位",paperWidth+"",billType+""),5)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率",paperWidth+"",billType+""),6)
                        + PrintUtil.getPrintKey("金额",paperWidth+"",billType+"")+"\n");
            }

        }else {
            if((UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) && (billType == 1 || billType == 2 || billType == 9 || billType == 13)) {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品",paperWidth+"",billType+""),10)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("折后单价",paperWidth+"",billType+""),10)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位",paperWidth+"",billType+""),5)
                        + PrintUtil.getPrintKey("金额",paperWidth+"",billType+"")+"\n");
            }else {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品",paperWidth+"",billType+""),14)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位",paperWidth+"",billType+""),5)
                        + PrintUtil.getPrintKey("金额",paperWidth+"",billType+"")+"\n");
            }
        }

        // IsModel switches the rows to the model preview list.
        List<Map<String, Object>> listData;
        if (getIntent().hasExtra("IsModel")) {
            listData =PrintPreviewModelActivity.listData;
        } else {
            listData =PrintPreviewActivity.listData;
        }
        if(null != listData)
        {
            for(int i=0;i<listData.size();i++)
            {

                // ProductName, ProductForm, BarCode, SalePrice, SaleCount, TaxRate and SaleAmt
                // must exist in every row.
                Map map=(Map) listData.get(i);//将集合中的数据放入Map对象中
                String productName=map.get("ProductName").toString();//取得商品名称
                String productForm=map.get("ProductForm").toString();//取得商品型号
                String barCode=map.get("BarCode").toString();//取得商品条形码
                String propertyListStr = BusiUtil.getValueFromMap(map, "PropertyList");
                propertyListStr = BusiUtil.formatPropertyList(propertyListStr);
                if(BusiUtil.getProductType() ==2){
                    propertyListStr = "";
                }
                if(PrintProductForm) {
                    if (getIntent().hasExtra("IsModel")) {
                        productName = productName +(StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                + (StringUtil.isStringEmpty(propertyListStr) ? "" : propertyListStr);
                    } else {
                        productName = productName +(StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                + (StringUtil.isStringEmpty(propertyListStr) ? "" : "/" + propertyListStr);
                    }
                }

                if(IsPrintBarCode && StringUtil.isStringNotEmpty(barCode)){
                    productName = "【" + barCode + "】" + productName;
                }

                // Names longer than 45 characters are cut to 45 plus "...".
                if(productName.length() > 45){
                    productName = productName.substring(0,45)+"...";
                }
                String salePrice=map.get("SalePrice").toString();//取得商品价格
                String saleCount = map.get("SaleCount").toString();//取得商品数量

                if("1".equals(BusiUtil.getValueFromMap(map,"IsDecimal"))){
                    saleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(saleCount),UserLoginInfo.getInstances().getCountDecimalDigits());
                }

                String unitName = "";
                if(map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map,"ProductUnitName")))
                    unitName = map.get("ProductUnitName").toString();//取得商品单位
                else if(map.containsKey("UnitName"))
                    unitName = map.get("UnitName").toString();//取得商品单位
                String taxRate = map.get("TaxRate").toString();//取得商品税率
                String saleAmt = map.get("SaleAmt").toString();//取得商品金额
                // The name prints on its own line; the values line is built from several sends.
                printDataBusiness.send(productName + "\n");

                // 15 blank columns and price padded to 8, then count 6 and unit 5, an optional
                // space and rate 6, and the amount with a newline.
                printDataBusiness.send(formatPrintStr("",15) + formatPrintStr(salePrice,8));
                printDataBusiness.send(formatPrintStr(saleCount,6) + formatPrintStr(unitName,5));

                if(IsOpenTax)
                   printDataBusiness.send(" "+formatPrintStr(taxRate.indexOf("%")>-1?taxRate:taxRate+"%",6));
                printDataBusiness.send(saleAmt + "\n");
                pauseBriefly();
            }
        }
        printDataBusiness.send(formatRepeatedPrintStr("-", 48));
        // Totals: label padded to 14 with tax on or 20 with it off, the stock count, 12 spaces,
        // and the amount centred in 16. Example: "100.00" gets (16 - 6) / 2 = 5 leading spaces.
        if(IsOpenTax){
            printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计",dataWidth+"",billType+""),14)
                    + StringUtil.getStockCount(allCount)
                    + formatPrintStr("",12)
                    + formatPrintStrToCenter(allAmt,16,false)+"\n");
        }else {
            printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计",dataWidth+"",billType+""),20)
                    + StringUtil.getStockCount(allCount)
                    + formatPrintStr("",12)
                    + formatPrintStrToCenter(allAmt,16,false)+"\n");
        }

        printDataBusiness.send(" "+"\n");

        // The footer depends on the bill type: 9 uses the eight-argument printFooterDetails, 10
        // uses printShortFooter, 1 uses the thirteen-argument printFooterDetails, and all other
        // types print inline below.
        if (billType == 9) {
            // Arguments land in parameters with other names: IsOpenTax in hasOrderAmt, taxAmt in
            // orderAmtText, otherFee in backAmtText, fractionAmt in discountDisplay, shouldPayAmt
            // in shouldActuallyPayText, oderAmt in allDebtText, accountName in remarkText, and
            // dataWidth in printCount.
            printFooterDetails(IsOpenTax, taxAmt, otherFee, fractionAmt, shouldPayAmt, oderAmt, accountName, dataWidth);
        } else if (billType == 10) {
            // The tax line prints only with tax on; then the other fee and the amount due, and the
            // remark.
            printShortFooter(IsOpenTax, taxAmt, otherFee, shouldPayAmt);
        } else if (billType == 1) {
            // Tax off passes an empty string, so printPair ends the discount line without a tax
            // value.
            String texAmtStr= !IsOpenTax?"":taxAmt;
            String redPacketStr = "";
            if(billData.has("RedPacket"))
                try {
                    redPacketStr = billData.getString("RedPacket");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // Order: discount, tax, other fee, fraction, account, amount due, deduction, paid,
            // debt, remark, deposit, width and red packet.
            printFooterDetails(discountRate,
                    texAmtStr, otherFee, fractionAmt, accountName, shouldPayAmt, deductAmt, realPayAmt, allDebt, remark,
                    oderAmt, dataWidth, redPacketStr);
        } else {
            // Other bill types: discount line, then tax padded to 26, or a blank line when tax is
            // off but a discount rate exists.
            if(billData.has("DiscountRate")) {
                try {
                    discountRate = billData.getString("DiscountRate");
                    printDataBusiness.send(discountRate + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }
            if(IsOpenTax)
                printDataBusiness.send(formatPrintStr(taxAmt,26)+"\n");
            else if(billData.has("DiscountRate"))
                printDataBusiness.send("\n");

            if (billData.has("OtherFee")) {
                printDataBusiness.send(formatPrintStr(otherFee, 26));
            }

            printDataBusiness.send(shouldPayAmt + "\n");

            pauseBriefly();

            // Account padded to 26 shares a line with the deduction when it is non-empty,
            // otherwise with the paid amount.
            if (billData.has("AccountName") && StringUtil.isStringNotEmpty(accountName)) {
                printDataBusiness.send(formatPrintStr(accountName, 26));
            }
            if (StringUtil.isStringNotEmpty(deductAmt))
                printDataBusiness.send(deductAmt+"\n");
            printDataBusiness.send(realPayAmt+ "\n");

            if(billData.has("AllDebt"))
                printDataBusiness.send(allDebt+ "\n");

            if(billData.has("Remark")){
                try {
                    printDataBusiness.send(billData.getString("Remark")+ "\n");
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }

            }
            printDataBusiness.send(" "+"\n");
            printDataBusiness.send(formatRepeatedPrintStr("-", 48));
            printDataBusiness.send(" "+"\n");
            // Logistics and delivery lines print each present key; the bill-type argument to
            // getPrintKey is fixed at "1" here, and mode "1" sends address, phone and contact
            // values alone with BYTE_COMMANDS[4].
            if (billData.has("LogisticsCode")) {
                try {
                    printDataBusiness.send(PrintUtil.getPrintKey("物流单号:", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("LogisticsCode")) + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }
            if (billData.has("LogisticsCompany")) {
                try {
                    printDataBusiness.send(PrintUtil.getPrintKey("物流公司:", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("LogisticsCompany")) + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }
            if (billData.has("SendDate")) {
                try {
                    printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendDate")) + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }

            if (billData.has("SendAddress")) {
                try {
                    String sendAddress = billData.getString("SendAddress");
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(sendAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("送货地址", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(sendAddress) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }

            if (billData.has("SendTel")) {
                try {
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("联系电话", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }

            if (billData.has("SendLink")) {
                try {
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }
        }

        // Print time and the footer centred in 48 columns are common to all bill types.
        printDataBusiness.send("\n");

        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentPrintDateStr = sdf.format(dt);

        printDataBusiness.send(PrintUtil.getPrintKey("打印时间",dataWidth+"",billType+"") + ": " + currentPrintDateStr + "\n");
        printDataBusiness.send(" "+"\n");

        if (StringUtil.isStringNotEmpty(footer)) {

            for(String flie:footer.split("\n"))
                printDataBusiness.send(formatPrintStrToCenter(flie, 48, false)+"\n");

        }

        // Ends with the marker; printData then adds a pause and blank lines.
        printDataBusiness.send(printEndMarker);
    }

    /**
     * Prints two values on one line: the first padded to dataWidth, the second after it, then a
     * newline. Only the first gives it padded plus a newline, only the second gives it alone, and
     * both empty print nothing. Example: "9折" at 26 is 3 bytes, so 23 spaces and a newline.
     */
    private void printPair(String lineOne, String lineTwo, int dataWidth) {
        if (StringUtil.isStringEmpty(lineOne) && StringUtil.isStringEmpty(lineTwo)) {
            return;
        }
        if (StringUtil.isStringNotEmpty(lineOne)) {
            printDataBusiness.send(formatPrintStr(lineOne, dataWidth));
        }
        if (StringUtil.isStringNotEmpty(lineTwo)) {
            printDataBusiness.send(lineTwo + "\n");
        } else {
            printDataBusiness.send("\n");
        }
    }

    /**
     * Prints the text with a newline, or nothing when it is empty.
     */
    private void printLine(String line) {
        if (StringUtil.isStringNotEmpty(line)) {
            printDataBusiness.send(line + "\n");
        }
    }

    /**
     * Footer for bill type 1: pairs of discount and tax, other fee and fraction, account and
     * amount due, deduction and paid, with the red packet, debt and remark on their own lines,
     * then a rule and the delivery block. The oderAmt argument is not printed here.
     */
    private void printFooterDetails(String discountRate, String taxAmt, String otherFee, String fractionAmt,
                                    String accountName, String shouldPayAmt, String deductAmt, String realPayAmt, String allDebt,
                                    String remark, String oderAmt, int dataWidth, String redPacket) {
        pauseBriefly();
        printPair(discountRate, taxAmt, 26);
        if (StringUtil.isStringNotEmpty(redPacket)) {
            printLine(redPacket);
        }
        printPair(otherFee, fractionAmt, 26);
        printPair(accountName, shouldPayAmt, 26);
        printPair(deductAmt, realPayAmt, 26);
        printLine(allDebt);
        pauseBriefly();
        printLine(remark);
        printDataBusiness.send(" "+"\n");
        printDataBusiness.send(formatRepeatedPrintStr("-", 48));
        printDataBusiness.send(" "+"\n");
        pauseBriefly();
        // Each logistics and delivery key prints only when present; mode "1" sends address, phone
        // and contact values alone with BYTE_COMMANDS[4], otherwise with a label and ":".
        if (billData.has("LogisticsCode")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流单号:", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("LogisticsCode")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
        if (billData.has("LogisticsCompany")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流公司:", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("LogisticsCompany")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
        if (billData.has("SendDate")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendDate")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
        if (billData.has("SendAddress")) {
            try {
                String sendAddress = billData.getString("SendAddress");
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(sendAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(PrintUtil.getPrintKey("送货地址", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(sendAddress) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
        if (billData.has("SendTel")) {
            try {
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(PrintUtil.getPrintKey("联系电话", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
        if (billData.has("SendLink")) {
            try {
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
    }

    private String tempbointStr = "";

    /**
     * 58-mm sale-style bill. printCount is the paper width from printData and is used only for
     * label lookups; columns are fixed at 32.
     */
    private void printBill3(int printCount) {

        String clientName = BusiUtil.getValue(billData, "ClientName");
        String busiNo = BusiUtil.getValue(billData, "BusiNo");//单号
        String busiId = BusiUtil.getValue(billData,"BusiId");//流水号
        String busiTime = BusiUtil.getValue(billData, "BusiDate");
        String count = BusiUtil.getValue(billData, "AllCount");
        String allAmt = BusiUtil.getValue(billData, "AllAmt");
        // The TaxAmt value is kept in this local and printed when tax is on and the key exists.
        String discountAmt = BusiUtil.getValue(billData,"TaxAmt");
        String otherFeeAmt = BusiUtil.getValue(billData,"OtherFee");
        String shouldAmt = BusiUtil.getValue(billData,"ShouldPayAmt");
        String createUser = BusiUtil.getValue(billData,"CreateUser");
        String createTime = BusiUtil.getValue(billData,"CreateData");
        String realPayAmt = BusiUtil.getValue(billData,"RealPayAmt");
        String operate = BusiUtil.getValue(billData,"OperateUserName");
        String headerInfo = BusiUtil.getValue(billData,"Header");
        String title = BusiUtil.getValue(billData,"BusiName");
        String accountName = BusiUtil.getValue(billData,"AccountName");
        String footerInfo = BusiUtil.getValue(billData,"Footer");
        String deductAmt = BusiUtil.getValue(billData,"DeductAmt");
        String oderAmt = BusiUtil.getValue(billData,"OderAmt");
        String allDebt = BusiUtil.getValue(billData,"AllDebt");
        String discountRate = BusiUtil.getValue(billData,"DiscountRate");
        String SaleType = BusiUtil.getValue(billData,"SaleType");
        String fractionAmt = BusiUtil.getValue(billData,"FractionAmt");
        boolean IsOpenTax = false;
        try {
            IsOpenTax = billData.getBoolean("IsOpenTax");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        printDataBusiness.send(" \n");
        if(StringUtil.isStringNotEmpty(headerInfo)){
            String[] headers = headerInfo.split("\n");
            for(String header:headers){
                // Mode "1" centres header lines in 16 columns with BYTE_COMMANDS[4]; otherwise in
                // 32.
                if(printMode.equals("1"))
                    printDataBusiness.send(this.formatPrintStrToCenter(header,16,false)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(this.formatPrintStrToCenter(header,32,false)+"\n");
            }
        }

        printDataBusiness.send(this.formatPrintStrToCenter(title,32,false)+"\n");

        printDataBusiness.send(formatRepeatedPrintStr("=", 31));

        if(printMode.equals("1"))
            printDataBusiness.send(clientName+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
        else
            printDataBusiness.send(clientName+"\n");

        try {
            // SaleType goes out with BYTE_COMMANDS[3]; a JSON error skips the warehouse line too,
            // since both share one try.
            if(billData.has("SaleType"))
                printDataBusiness.send(billData.getString("SaleType")+"\n",PrintDataBusiness.BYTE_COMMANDS[3]);
            if(billData.has("WarehouseName"))
                printDataBusiness.send(billData.getString("WarehouseName")+"\n");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        printDataBusiness.send("经手人: "+operate+"\n");
        printDataBusiness.send(busiNo +"\n");
        if(billData.has("BranchName")){
            String branchName = BusiUtil.getValue(billData,"BranchName");
            printDataBusiness.send(branchName+"\n");
        }

        if(billData.has("RelatedNo")){
            try {
                printDataBusiness.send(billData.getString("RelatedNo")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        pauseBriefly();

        printDataBusiness.send(busiTime+"\n");

        printDataBusiness.send(" \n");
        printDataBusiness.send(formatRepeatedPrintStr("=", 31));
        // The column header is a fixed string, with the discounted-price label for bill types 1,
        // 2, 9 and 13 when per-line discount is on.
        if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()
                && (billType == 1|| billType == 2
                || billType == 9 || billType == 13)){
            printDataBusiness.send("商品     折后单价   数量 单位 \n");
        }else{
            printDataBusiness.send("商品     单价   数量 单位 \n");
        }

        boolean isPrintProductForm = true;
        if (billData.has("PrintProductForm")) {
            try {
                isPrintProductForm = billData.getBoolean("PrintProductForm");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        boolean isPrintBarCode = false;
        if(billData.has("PrintBarCode")){
            try {
                isPrintBarCode = billData.getBoolean("PrintBarCode");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        List<Map<String, Object>> listData ;
        pauseBriefly();
        if(getIntent().hasExtra("IsModel")){
            listData = PrintPreviewModelActivity.listData;
        }else{
            listData = PrintPreviewActivity.listData;
        }
        if(listData!=null){
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> item = listData.get(i);
                String productName = item.get("ProductName").toString();
                String productFormVal = item.get("ProductForm").toString();
                String barCode = item.get("BarCode").toString();
                String Property = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(item,"PropertyList"));
                if(BusiUtil.getProductType() == 2){
                    Property ="";
                }

                if(isPrintProductForm){
                    if(getIntent().hasExtra("IsModel")){
                        productName = productName +
                                (StringUtil.isStringEmpty(productFormVal)?"":"/"+ productFormVal)+
                                (StringUtil.isStringEmpty(Property)?"":Property);
                    }else{
                        productName = productName +
                                (StringUtil.isStringEmpty(productFormVal)?"":"/"+ productFormVal)+
                                (StringUtil.isStringEmpty(Property)?"":"/"+ Property);
                    }


                }

                if(isPrintBarCode && StringUtil.isStringNotEmpty(barCode)){
                    productName = "【"+barCode+"】"+productName;
                }

                if (productName.length() > 30) {
                    productName = productName.substring(0, 30) + "...";
                }
                String salePrice = item.get("SalePrice").toString();
                String saleCount = item.get("SaleCount").toString();
                String Isdeciaml = BusiUtil.getValueFromMap(item, "IsDecimal");
                if ("1".equals(Isdeciaml)) {
                    double number = StringUtil.strToDouble(saleCount);
                    saleCount = StringUtil.doubleToStringForCount(number, UserLoginInfo.getInstances().getCountDecimalDigits());
                }
                String unit = "";
                // Unit prefers ProductUnitName whenever the key exists, even if it is empty.
                if (item.containsKey("ProductUnitName"))
                    unit = item.get("ProductUnitName").toString();
                else if (item.containsKey("UnitName"))
                    unit = item.get("UnitName").toString();
                String allPrice = item.get("SaleAmt").toString();
                printDataBusiness.send(productName+"\n");
                {
                    // Values line: 9 spaces, price 7, count 5, unit 3.
                    printDataBusiness.send(formatPrintStr(" ", 9)
                            + formatPrintStr(salePrice, 7)
                            + formatPrintStr(saleCount, 5)
                            + formatPrintStr(unit, 3)
                            + "\n");
                    // Subtotal line: label, 13 spaces, and the amount centred in 13.
                    printDataBusiness.send("小计金额"+formatPrintStr(" ", 13)
                            + formatPrintStrToCenter(allPrice, 13, false) + "\n");
                }

                // A dashed rule goes between items but not after the last.
                if(i != (listData.size()-1))
                    printDataBusiness.send(formatRepeatedPrintStr("-",32));
                pauseBriefly();
            }
        }

        printDataBusiness.send(formatRepeatedPrintStr("=", 31));
        // Total: "合计", 12 spaces, the count centred in 6 with right padding, a space, and the
        // amount centred in 11. Example: count "5" prints as "  5  ".
        printDataBusiness.send("合计"
                + formatPrintStr("", 12)
                + formatPrintStrToCenter(StringUtil.getStockCount(count), 6, true)
                + formatPrintStr(" ", 1)
                + formatPrintStrToCenter(allAmt, 11, false)
                + "\n");
        printDataBusiness.send(" \n");
        if (billData.has("DiscountRate")){
            try {
                printDataBusiness.send(billData.getString("DiscountRate")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if (IsOpenTax && billData.has("TaxAmt")){
            printDataBusiness.send(discountAmt + "\n");
        }
        if (billData.has("RedPacket")){
            try {
                printDataBusiness.send(billData.getString("RedPacket")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if (billData.has("OtherFee")){
            printDataBusiness.send(otherFeeAmt + "\n");
        }
        if(StringUtil.isStringNotEmpty(fractionAmt))
            printDataBusiness.send(fractionAmt+"\n");

        pauseBriefly();

        if(billData.has("AccountName")){
            printDataBusiness.send(accountName+"\n");
        }

        // Bill types 1 to 4 get a 25-character rule before the amount due.
        if(1 == billType
                || 2 == billType
                || 3 == billType
                || 4 == billType){
            printDataBusiness.send(formatRepeatedPrintStr("-", 25));
        }
        printDataBusiness.send(shouldAmt + "\n");
        if (StringUtil.isStringNotEmpty(deductAmt)){
            printDataBusiness.send(deductAmt + "\n");
        }
        if (StringUtil.isStringNotEmpty(oderAmt)){
            printDataBusiness.send(oderAmt+"\n");
        }
        if (StringUtil.isStringNotEmpty(realPayAmt)){
            printDataBusiness.send(realPayAmt + "\n");
        }
        if(billData.has("AllDebt")){
            printDataBusiness.send(allDebt+"\n");
        }

        if(billData.has("Remark")){
            try {
                printDataBusiness.send(billData.getString("Remark")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // Logistics and delivery keys print when present; here the label has no colon and ":" is
        // added after it.
        if(billData.has("LogisticsCode")){//物流单号
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流单号",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(billData.getString("LogisticsCode"))+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("LogisticsCompany")){//物流公司
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流公司",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(billData.getString("LogisticsCompany"))+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendDate")){//送货日期
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("送货日期",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(billData.getString("SendDate"))+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendAddress")){//配送地址
            try {
                String address = billData.getString("SendAddress");
                if(printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(address)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(PrintUtil.getPrintKey("送货地址",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(address)+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendTel")){//送货电话
            try {
                if(printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(PrintUtil.getPrintKey("联系电话",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(billData.getString("SendTel"))+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendLink")){//送货联系人
            try {
                if(printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(PrintUtil.getPrintKey("客户联系人",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(billData.getString("SendLink"))+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        printDataBusiness.send("\n");
        Date date = new Date();
        String strTimeFormat="yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(strTimeFormat, Locale.getDefault());
        String printTime = sdf.format(date);
        printDataBusiness.send(PrintUtil.getPrintKey("打印时间",printCount+"",billType+"")+": "+printTime+"\n");//打印时间
        printDataBusiness.send(" \n");

        if(StringUtil.isStringNotEmpty(footerInfo)){
            String[] footers = footerInfo.split("\n");
            for(String footer:footers){
                printDataBusiness.send(this.formatPrintStrToCenter(footer,32,false)+"\n");
            }
        }

        // Ends with the marker; printData adds the trailing pause and blank lines.
        printDataBusiness.send(printEndMarker);
    }

    /**
     * Footer for bill type 9; see the call in printBill2 for which value fills each parameter.
     * Lines pair discount with tax, other fee with amount due, fraction and account with deposit,
     * then remark, a 48-wide rule and delivery lines.
     */
    private void printFooterDetails(boolean hasOrderAmt, String orderAmtText, String backAmtText, String discountDisplay, String shouldActuallyPayText, String allDebtText, String remarkText, int printCount){
        if(billData.has("DiscountRate")){
            try {
                printDataBusiness.send(formatPrintStr(billData.getString("DiscountRate"),26));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // With tax on, the tax value ends the discount line; with tax off, a newline ends it only
        // when a discount rate was printed.
        if (hasOrderAmt) {
            printDataBusiness.send(orderAmtText + "\n");
        } else if(billData.has("DiscountRate")){
            printDataBusiness.send("\n");
        }
        if (billData.has("OtherFee")) {
            printDataBusiness.send(formatPrintStr(backAmtText, 26));
        }
        printDataBusiness.send(shouldActuallyPayText + "\n");
        // The fraction amount, padded to 26, starts a line when FractionAmt exists.
        if(billData.has("FractionAmt"))
            printDataBusiness.send(formatPrintStr(discountDisplay, 26));
        // A present AccountName key adds a newline before the account, which is padded to 26.
        if(billData.has("AccountName"))
            printDataBusiness.send("\n");
        printDataBusiness.send(formatPrintStr(remarkText, 26));

        // The deposit value, when non-empty, follows on the account line; otherwise the line ends
        // at the blank sent after the pause.
        if(StringUtil.isStringNotEmpty(allDebtText)){
            printDataBusiness.send(allDebtText +"\n");
        }

        pauseBriefly();
        printDataBusiness.send(" \n");

        if(billData.has("Remark")){
            try {
                printDataBusiness.send(billData.getString("Remark")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        printDataBusiness.send(" \n");

        printDataBusiness.send(formatRepeatedPrintStr("-", 48));

        // The labels here include ":" and no separate colon is added.
        if(billData.has("SendDate")) {//送货日期
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("送货日期:", StringUtil.intToString(printCount), "1") + StringUtil.replaceNullStr(billData.getString("SendDate")) + "\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendAddress")) {//配送地址
            try {
                String address = billData.getString("SendAddress");
                if (printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(address) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                else{
                    printDataBusiness.send(PrintUtil.getPrintKey("送货地址:", StringUtil.intToString(printCount), "1") + StringUtil.replaceNullStr(address) + "\n");
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendTel")) {//送货电话
            try {
                if(printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(PrintUtil.getPrintKey("联系电话:", StringUtil.intToString(printCount), "1") + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendLink")) {//送货联系人
            try {
                if(printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(PrintUtil.getPrintKey("客户联系人:", StringUtil.intToString(printCount), "1") + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Footer for bill type 10: tax line when tax is on, other fee padded to 26 sharing a line with
     * the amount due, a pause, then the remark.
     */
    private void printShortFooter(boolean hasOrderAmt, String orderAmtText, String backAmtText, String shouldActuallyPayText){
        if (hasOrderAmt) {
            printDataBusiness.send(orderAmtText + "\n");
        }

        if(billData.has("OtherFee")){
            printDataBusiness.send(formatPrintStr(backAmtText,26));
        }
        printDataBusiness.send(shouldActuallyPayText + "\n");

        pauseBriefly();

        if(billData.has("Remark")){
            try {
                printDataBusiness.send(billData.getString("Remark")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Header for bill type 9; it is called with the operator, the bill date in strRandom and the
     * bill number in wareHouse.
     */
    private void printHeader(String operate, String strRandom, String wareHouse) {
        String clientName = BusiUtil.getValue(billData, "ClientName");
        if(printMode.equals("1"))
            printDataBusiness.send(clientName+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
        else
            printDataBusiness.send(clientName+"\n");
        if(billData.has("SaleType")){
            try {
                String saleType = billData.getString("SaleType");
                printDataBusiness.send(formatPrintStr(saleType,26));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // A newline ends the sale-type line when SaleType or WarehouseName exists; the warehouse
        // name itself is not printed here.
        if(billData.has("SaleType") || billData.has("WarehouseName"))
            printDataBusiness.send("\n");

        // Operator label and name padded to 26, then the date.
        printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("经手人",paperWidth+"",billType+"")+": "+operate,26)+strRandom+"\n");
        printDataBusiness.send(wareHouse+"\n");
        if(billData.has("BranchName")){
            String branchName = BusiUtil.getValue(billData,"BranchName");
            printDataBusiness.send(branchName+"\n");
        }
    }



    /**
     * Header for bill type 10: client padded to 26 with the operator, then on the next line the
     * number padded to 26 with the date.
     */
    private void printOperatorLine(String left, String operator, String right, String secondRowLeft) {
        printDataBusiness.send(formatPrintStr(left, 26)
                + PrintUtil.getPrintKey("经手人",paperWidth+"",billType+"") + ": " + operator);
        printDataBusiness.send("\n");
        printDataBusiness.send(formatPrintStr(secondRowLeft, 26)+right+"\n");
    }

    /**
     * Bill types 1 and 9 close the printer connections only when IsModel is present, because
     * without it connectAndPrint hands off instead of connecting. Type 13 leaves them open; all
     * other types always close them.
     */
    @Override
    public void onDestroy() {

        if(1 == billType || 9 == billType ){
            if(getIntent().hasExtra("IsModel")){
                if(printDataBusiness!=null)
                    printDataBusiness.disconnect();

                if(printerInstance!=null)
                    printerInstance.closeConnection();
            }
        }else if(billType == 13){
            // the connection stays open for this bill type
        }else{
            if(printDataBusiness!=null)
                printDataBusiness.disconnect();

            if(printerInstance!=null)
                printerInstance.closeConnection();
        }
        try {
            // The receiver may already be unregistered, as it removes itself when discovery
            // finishes; the resulting exception is ignored.
            unregisterReceiver(deviceFoundReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver is not registered at this point
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK runs initPrintData, which covers the case where Bluetooth
        // was off when the screen was created.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            initPrintData();

        }
    }

    /***
     * 打印
     */
    private void connectAndPrint2(BluetoothDevice device) {

        // Templates 1 and 2 are refused on this path; toggleConnection accepts only those two, so
        // each template uses one path.
        if (printSizeType == 1 || printSizeType == 2) {
            AndroidUtil.showToastMessage(BluetoothActivity.this, "该模板暂不支持此类型打印机", Toast.LENGTH_SHORT);
            return;
        }


        if (device == null) {
            return;
        }

        // String.valueOf on a BluetoothDevice gives its hardware address, which is what connect
        // receives.
        boolean b = IDzPrinter.Factory.getInstance().connect(String.valueOf(device));
        if (!b) {
            AndroidUtil.showToastMessage(BluetoothActivity.this, "连接打印机失败", Toast.LENGTH_SHORT);
            return;
        }

        // Remembered so conectPrintDevice can print later labels without this screen.
        LasePrinterForLabel = device;

        String title = "";
        String text = "";
        LabelPrintModel lpModel = new LabelPrintModel();
        Map<String, String> params = new HashMap<>();
        // Preview mode prints one fixed sample label for the template; otherwise every model is
        // printed.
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
            // Template 7 prints a bitmap through printText; other templates go to
            // JCPrinter.printResources with the params map.
            if (printSizeType==7){
                printText(title,"",text,"SP12345678901A",1,printSizeType);
            }else {
                JCPrinter.printResources(printSizeType, params, printerCallback, 1);
            }
        } else {
            // One label job per model, with its print count as the number of copies.
            for (int i = 0; i < labelPrintModels.size(); i++) {
                String color="";
                String size="";
                // Colour and size come from the property slot chosen by colorFieldIndex and
                // sizeFieldIndex.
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
                // Templates 5 and 6 cut names to 20 characters.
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
                    if (StringUtil.isStringNotEmpty(labelPrintModels.get(i).getProductForm()))
                        form = "\n"+labelPrintModels.get(i).getProductForm();
                    // The first character of SalePrice is dropped and "$" is put in front, so the
                    // price must not be empty. Example: "¥12.50" becomes "$12.50", followed by "/"
                    // and the unit.
                    priceText = "\n$"+labelPrintModels.get(i).getSalePrice().substring(1,labelPrintModels.get(i).getSalePrice().length())+"/"+labelPrintModels.get(i).getProductUnitName()+"\n";
                } else {
                    productName = "";
                }

                // LabelPrint60 supplies the barcode string for each model.
                LabelPrint60 labelPrin60 = new LabelPrint60(labelPrintModels.get(i));

                params.put("BARCODE", labelPrin60.getBarCodeStr(labelPrintModels.get(i)));

                if (printSizeType==7){
                    printText(productName,form,priceText,labelPrin60.getBarCodeStr(labelPrintModels.get(i)),labelPrintModels.get(i).getPrintCount(),printSizeType);
                }else {
                    JCPrinter.printResources(printSizeType, params, printerCallback, labelPrintModels.get(i).getPrintCount());
                }
            }
        }
    }


    /***
     * 动作切换
     */
    private void toggleConnection(BluetoothDevice device) {
        // Only templates 1 and 2 use this path. Both connection states end in startConnecting: a
        // connected state is reset first, and a disconnected state first closes and drops any
        // existing PrinterInstance.
        if (bluetoothBusiness.isOpen()) {
            if (printSizeType != 1 && printSizeType != 2) {
                AndroidUtil.showToastMessage(BluetoothActivity.this, "该模板暂不支持此类型打印机", Toast.LENGTH_SHORT);
            } else if (isConnected) {
                LogUtil.i("BluetoothActivity", "isConnected为true,并且mLabelPrinterInstance为null");
                isConnected = false;
                startConnecting();
            } else {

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
        // loadingDialog is declared as ProgressDialog, so for any non-null value the VdsAgent
        // branch is the one taken.
        if (!(loadingDialog instanceof ProgressDialog)) {
            loadingDialog.show();
        } else {
            VdsAgent.showDialog(loadingDialog);
        }
        // The PrinterInstance is created once for currentDevice with mHandler and reused until
        // toggleConnection closes it.
        if (printerInstance == null)
            printerInstance = PrinterInstance.getPrinterInstance(currentDevice, mHandler);
        // An unbonded device is bonded first; a bonded one is connected on ConnectThread.
        if (currentDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // bondOrConnect(true) registers bondReceiver again with the same action.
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
        // Bonding calls createBond through reflection and logs its result; no connection follows
        // from this method. Connecting starts ConnectThread.
        if (isBond) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(bondReceiver, filter);

            Boolean returnValue = false;
            try {
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                // invoke returns the Boolean of createBond; the exceptions caught below leave
                // false.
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
        // Reacts only to events tagged LabelPrintService: print_finish closes the screen and
        // print_error shows a toast. With the default thread mode, this runs on the thread that
        // posted the event.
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
        // Starts the label print service with the models, the barcode text and, in preview mode,
        // the field flags and tag.
        Intent intent = new Intent();
        intent.setAction("com.obbedor.wise.seller.free.action.Bluetooth_LabelPrint");
        intent.setClass(this, LabelPrintService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("printModelArrayList", labelPrintModels);
        intent.putExtra("barcodeStr", pendingText);
        if ("LabelPrintPreviewActivityTag".equals(labelPreviewTag) && null != labelFieldList) {
            bundle.putSerializable("labelPrintField", labelFieldList);
            intent.putExtra("LabelPrintPreviewActivityTag", "LabelPrintPreviewActivityTag");
        }
        intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
        this.startService(intent);
    }


    /**
     * 设备连接繁忙时出现弹框提示
     */
    private void showConnectBusyAlert() {
        // Shared failure message with retry and restart hints.
        alert("设备连接失败！\n1.若打印设备被占用，请稍候再试\n2.若打印设备未占用，请重启打印设备");
    }

    /**
     * 退出时发送finish事件
     */
    @Override
    public void finish() {
        // A sticky event is posted, so subscribers that register later still receive it; every
        // finish path passes through here.
        EventBus.getDefault().postSticky(new BaseEvent("BluetoothActivity", "finish"));
        super.finish();
    }

    /**
     * Stores the connected printer address and shows a toast.
     */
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
     * Static helpers use BaseActivity's baseAct for their toasts.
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
        // Prints only when isPrinterConnected says the printer is ready, which also shows a toast
        // when it is not. One or more copies go through getPrintParam, and dir is passed as the
        // template number.
        if (isPrinterConnected()) {
            Bundle param = getPrintParam(copies, 0);
            if(printText1DBarcode(title,text,price,barcode, param,dir))
                onPrintStart();
            else
                onPrintFailed();
        }
    }

    /**
     * Prints demo labels from four field flags. With exactly four flags, only the fourth decides
     * whether the price sample prints; with null or another size, the else branch prints firstLine
     * and adds the price when a fourth flag is set.
     */
    public void doPrintDemo(ArrayList<Boolean> fields, PrinterInstance mPrinter){

        String firstLine = "";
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
            if (fields != null && fields.size() > 3 && fields.get(3)) {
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
                result1 = printBitmapText(firstLine,getPrintParam(1,0));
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
        // Builds print options: a direction only when dir is non-zero, copies only when above 1.
        // Example: (1, 0) gives an empty bundle, (3, 0) gives PRINT_COPIES 3.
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
        // A null or Disconnected state and a Connecting state both show a toast and return false;
        // any other state returns true.
        boolean ret = false;
        IDzPrinter.PrinterState printerState = IDzPrinter.Factory.getInstance().getPrinterState();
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
        // Draws the text into a fixed-size bitmap job and prints it with the given options.
        IAtBitmap myBitmap = IAtBitmap.Factory.createInstance();

        // The job size arguments are 60 * 80 = 4800 and 50 * 100 = 5000.
        myBitmap.startJob(60 * 80, 50 * 100);

        // Text box at 400 across and 500 down, 4000 by 4000, with size argument 400.
        myBitmap.drawText(txt, 400, 500, 4000, 4000, 400, 0);

        myBitmap.endJob();
        return IDzPrinter.Factory.getInstance().print(myBitmap, options);
    }

	/**
	 * Lays out a label bitmap for templates 3 to 7: text, an optional note and price for template
	 * 7, a barcode, and a caption. Layout values are in whole units and are multiplied by 100 when
	 * drawn.
	 */
	public static boolean printText1DBarcode(String customerName, String CustName, String priceText,
											 String commodityNumber, Bundle bundle, int cp_size) {
		IAtBitmap iAtBitmap = IAtBitmap.Factory.createInstance();
		int the_height = 0;
		int the_print_size = 0;
		int the_barcode_height = 0;
		int the_barcode_top = 0;
		int the_print_top = 0;
		int the_barcode_position = 0;
		int the_print_width_size = 0;
		// Templates 3 and 4 share one job size and layout; 5 and 6 differ only in job height and
		// barcode top.
		if (cp_size == 3 || cp_size == 4) {
			iAtBitmap.startJob(3000, 2000);
			the_print_size = 2;
			the_barcode_position = 2;
			the_barcode_height = 1;
			the_height = 0;
			the_print_width_size = 30;
			the_barcode_top = 6;
			the_print_top = 0;
		} else if (cp_size == 5) {
			iAtBitmap.startJob(4000, 8000);
			the_print_size = 3;
			the_barcode_position = 4;
			the_barcode_height = 1;
			the_height = 0;
			the_print_width_size = 40;
			the_barcode_top = 34;
			the_print_top = 10;
		} else if (cp_size == 6) {
			iAtBitmap.startJob(4000, 6000);
			the_print_size = 3;
			the_barcode_position = 4;
			the_barcode_height = 1;
			the_height = 0;
			the_print_width_size = 40;
			the_barcode_top = 30;
			the_print_top = 10;
		} else if (cp_size == 7) {
			iAtBitmap.startJob(5000, 8000);
			the_print_size = 4;
			the_barcode_position = 0;
			the_barcode_height = 50;
			the_height = 12;
			the_print_width_size = 50;
			the_barcode_top = 24;
			the_print_top = 5;
			// 文字越长，文字区域越高，条码随之下移
			if (customerName.length() > 11) {
				the_height = 15;
				the_barcode_top = 29;
			}
			// Longer names make the text block taller and move the barcode down; each threshold
			// overrides the last. Example: a 30-character name passes 11 and 22, giving a height
			// of 17 and a barcode top of 35.
			if (customerName.length() > 22) {
				the_height = 17;
				the_barcode_top = 35;
			}
			if (customerName.length() > 33) {
				the_height = 22;
				the_barcode_top = 39;
			}
			if (customerName.length() > 44) {
				the_height = 27;
				the_barcode_position = 0;
				the_barcode_height = 50;
				the_barcode_top = 43;
				the_print_width_size = 50;
				the_print_top = 5;
			}
		}
		//-----添加内容-----
		iAtBitmap.setItemHorizontalAlignment(0);
		// Template 7 draws the name from x 0, the others from x 200; width is
		// (the_print_width_size - 4) * 100, so 3600 for templates 5 and 6.
		if (cp_size == 7) {
			iAtBitmap.drawText(customerName, 0, the_print_top * 100, (the_print_width_size - 4) * 100, the_height * 100, the_print_size * 100, 0);
		} else {
			iAtBitmap.drawText(customerName, 200, the_print_top * 100, (the_print_width_size - 4) * 100, the_height * 100, the_print_size * 100, 0);
		}

		// The note and price sit above the barcode top. Example: barcode top 24 puts the note at
		// 700 and the price at 1400; with no note, the price takes the 700 spot.
		if (cp_size == 7) {
			if (StringUtil.isStringNotEmpty(CustName)) {
				iAtBitmap.drawText(CustName, 0, (the_barcode_top - 17) * 100, (the_print_width_size - 4) * 100, the_height * 100, 300, 0);
				iAtBitmap.drawText(priceText, 0, (the_barcode_top - 10) * 100, (the_print_width_size - 4) * 100, the_height * 100, 400, 1);
			} else {
				iAtBitmap.drawText(priceText, 0, (the_barcode_top - 17) * 100, (the_print_width_size - 4) * 100, the_height * 100, 400, 1);
			}
		}

		if (cp_size == 7) {
			iAtBitmap.setItemHorizontalAlignment(1);
			// Template 7 centres the barcode with a height of (50 - 4) * 100 = 4600.
			iAtBitmap.draw1DBarcode(commodityNumber, 60, 2, the_barcode_top * 100, (the_barcode_height - 4) * 100, 1100, 300);
		} else {
			iAtBitmap.setItemHorizontalAlignment(0);
			iAtBitmap.draw1DBarcode(commodityNumber, 60, the_barcode_position * 100, the_barcode_top * 100, the_barcode_height * 100, 1000, 0);
		}

		// Template 7 adds a fixed caption at y 7000; templates 5 and 6 print the barcode text 11
		// units below the barcode top.
		if (cp_size == 7) {
			iAtBitmap.setItemHorizontalAlignment(1);
			iAtBitmap.drawText("AEQ Furniture  ", 0, 7000, the_print_width_size * 100, 0, 400, 1);
		} else if (cp_size == 5 || cp_size == 6) {
			iAtBitmap.setItemHorizontalAlignment(0);
			iAtBitmap.drawText(commodityNumber, the_barcode_position * 100, (the_barcode_top + 11) * 100, 0, 0, 300, 0);
		}

		//-----结束创建-----
		iAtBitmap.endJob();
		// Returns whether IDzPrinter accepted the job.
		return IDzPrinter.Factory.getInstance().print(iAtBitmap, bundle);
	}

	/**
	 * Prints labels without this screen when a label printer was remembered; otherwise opens this
	 * screen in label mode with the same template, colour and size choices and the models.
	 */
	public static void conectPrintDevice(final Context context, BluetoothDevice device, int cp_size, int ColorID, int SizeID, final ArrayList<LabelPrintModel> printModelArrayList, LPAPI.Callback mCallback) {
		// Templates 1 and 2 are refused here as well.
		if (cp_size == 1 || cp_size == 2) {
			AndroidUtil.showToastMessage(baseAct, "该模板暂不支持此类型打印机", Toast.LENGTH_SHORT);
		} else {
			if (LasePrinterForLabel != null) {
				// Reconnects by the remembered device's address.
				boolean isC = IDzPrinter.Factory.getInstance().connect(String.valueOf(LasePrinterForLabel));
				if (isC) {
					String ColorName = "";
					String SizeName = "";
					String ProductName = "";
					String note = "";
					String price = "";
					String Content = "";
					// One map is reused for every model; each template writes the same keys each
					// time.
					Map mapValue = new HashMap();
					for (int i = 0; i < printModelArrayList.size(); i++) {
						if (ColorID == 1)
							ColorName = printModelArrayList.get(i).getProductProperty1();
						else if (ColorID == 2)
							ColorName = printModelArrayList.get(i).getProductProperty2();
						else if (ColorID == 3)
							ColorName = printModelArrayList.get(i).getProductProperty3();
						else if (ColorID == 4)
							ColorName = printModelArrayList.get(i).getProductProperty4();
						else if (ColorID == 5)
							ColorName = printModelArrayList.get(i).getProductProperty5();

						if (SizeID == 1)
							SizeName = printModelArrayList.get(i).getProductProperty1();
						else if (SizeID == 2)
							SizeName = printModelArrayList.get(i).getProductProperty2();
						else if (SizeID == 3)
							SizeName = printModelArrayList.get(i).getProductProperty3();
						else if (SizeID == 4)
							SizeName = printModelArrayList.get(i).getProductProperty4();
						else if (SizeID == 5)
							SizeName = printModelArrayList.get(i).getProductProperty5();

						ProductName = printModelArrayList.get(i).getProductName();

						// Templates 5 and 6 cut names to 20 characters.
						if ((cp_size == 6 || cp_size == 5) && ProductName.length() > 20) {
							ProductName = ProductName.substring(0, 20);
						}

						if (cp_size == 3) {
							mapValue.put("NAME", "品名：" + ProductName);
							mapValue.put("DATE", "日期：");

							Content = "品名：" + ProductName + "\n" + "日期：";
						} else if (cp_size == 4) {
							mapValue.put("NAME", ProductName);
							mapValue.put("PRICE", printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName());

							Content = "品名：" + ProductName + "\n" + "价格：" + printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName();
						} else if (cp_size == 5) {
							mapValue.put("NAME", "品名：" + ProductName);
							mapValue.put("NO", "货号：" + printModelArrayList.get(i).getProductCode());
							mapValue.put("PRICE", "价格：" + printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName());
							mapValue.put("SIZE", "尺码：" + SizeName);
							mapValue.put("COLOR", "颜色：" + ColorName);

							Content = "品名：" + ProductName + "\n" + "货号:" + printModelArrayList.get(i).getProductCode() + "\n" + "尺码：" + SizeName + "\n" + "颜色：" + ColorName + "\n" + "价格：" + printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName();
						} else if (cp_size == 6) {
							mapValue.put("NAME", "品名：" + ProductName);
							mapValue.put("NO", "货号：" + printModelArrayList.get(i).getProductCode());
							mapValue.put("PRICE", "价格：" + printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName());
							mapValue.put("SIZE", "尺码：" + SizeName);

							Content = "品名：" + ProductName + "\n" + "货号:" + printModelArrayList.get(i).getProductCode() + "\n" + "尺码：" + SizeName + "\n" + "价格：" + printModelArrayList.get(i).getSalePrice() + "/" + printModelArrayList.get(i).getProductUnitName();
						} else if (cp_size == 7) {
							if (StringUtil.isStringNotEmpty(printModelArrayList.get(i).getProductForm())) {
								note = "\n" + printModelArrayList.get(i).getProductForm();
							} else {
								note = "";
							}

							// Template 7 drops the first character of SalePrice and puts "$" in
							// front, as in connectAndPrint2.
							price = "\n" + "$" + printModelArrayList.get(i).getSalePrice().substring(1,printModelArrayList.get(i).getSalePrice().length())
									+ "/" + printModelArrayList.get(i).getProductUnitName() + "\n";
						}

						LabelPrint60 lp = new LabelPrint60(printModelArrayList.get(i));
						mapValue.put("BARCODE", lp.getBarCodeStr(printModelArrayList.get(i)));

						// Template 7 prints through printText; other templates go to
						// JCPrinter.printResources with the caller's callback.
						if (cp_size == 7) {
							printText(ProductName, note, price, lp.getBarCodeStr(printModelArrayList.get(i)), printModelArrayList.get(i).getPrintCount(), cp_size);
						} else {
							JCPrinter.printResources(cp_size, mapValue, mCallback, printModelArrayList.get(i).getPrintCount());//打印条码所需数据集合
						}
					}
				} else {
					AndroidUtil.showToastMessage(context, "连接打印机失败", Toast.LENGTH_SHORT);
				}
			} else {
				// The extras set here are the ones onCreate reads to enter label mode.
				Intent printIntent = new Intent();
				printIntent.setAction(WiseActions.Bluetooth_Action);
				printIntent.putExtra("ColorId", ColorID);
				printIntent.putExtra("SizeId", SizeID);
				printIntent.putExtra("printSize", cp_size);
				Bundle bundle = new Bundle();
				printIntent.putExtra("printType", 1);
				bundle.putSerializable("printModelArrayList", printModelArrayList);
				printIntent.putExtra("printType", 1);
				printIntent.putExtra("BUNDLE_LABEL_PRINT", bundle);
				context.startActivity(printIntent);
			}
		}
	}

	/**
	 * Runs the PrinterInstance connection off the main thread and reports the status code to
	 * labelPrinterHandler. A status of 0 after opening starts the label print service.
	 */
	private class ConnectThread extends Thread {
		@Override
		public void run() {
			if (printerInstance != null) {
				LogUtil.i("BluetoothActivity", "ConnectThread()---->isConnected=" + isConnected);
				// When already connected, only the current status is reported; printing is not
				// started again.
				if (isConnected) {
					// 已连接时直接发送当前状态
					int status = printerInstance.getCurrentStatus();
					labelPrinterHandler.sendEmptyMessage(status);
					LogUtil.d("BluetoothActivity", "打印机连接状态：" + printerInstance.getCurrentStatus());
				} else {
					LogUtil.d("BluetoothActivity", "isConnected为false");
					// openConnection failures, including exceptions, leave isConnected false.
					if (printerInstance != null) {
						// 打开链接
						try {
							isConnected = printerInstance.openConnection();
						} catch (Exception e) {
							isConnected = false;
						}
					} else {
						isConnected = false;
					}
					int status = -1;
					if (printerInstance != null) {
						status = printerInstance.getCurrentStatus();
						labelPrinterHandler.sendEmptyMessage(status);
						LogUtil.d("BluetoothActivity", "打印机连接状态：" + printerInstance.getCurrentStatus());
					} else {
						LogUtil.e("BluetoothActivity", "mLabelPrinterInstance为null");
					}
					// Status 0 is also the code labelPrinterHandler treats as connected.
					if (status == 0) {
						// 连接成功后开始打印
						LogUtil.w("BluetoothActivity", "第一次打印");
						startLabelPrintService();
					}

				}
				LogUtil.d("BluetoothActivity", "isConnected:" + isConnected);
			} else {
				// No PrinterInstance exists, so nothing is connected.
				AndroidUtil.showToast("mLabelPrinterInstance为null！");
			}
		}
	}
}
