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

public class BluetoothActivity extends BaseActivity {

    public static BluetoothDevice LasePrinterForLabel;
    public static final int SLEEP_TIME = 220;
    public static int barcodeWidth;
    public static String demoBarcode;
    /**
     * Static, so the connection state is shared by every instance of this screen.
     */
    public static boolean isConnected = false;//是否已经连接到了设备
    public static String defaultDeviceIp = "";//默认打印的设备
    public static boolean isSelectDevice = false;
    protected static ArrayList<BluetoothDevice> deviceList = null;			// 未配对的设备
    protected static ArrayList<BluetoothDevice> bluetoothDevices = null;  // 已配对的设备
    protected static ArrayList<String> deviceNameList = null;
    private static int unit = 10;
    /**
     * Evaluated once at class load from unit 10, giving 750 and 900. A later change to unit does
     * not affect them.
     */
    private static final int labelWidth = 75 * unit; // 标签的宽度
    private static final int labelHeight = 90 * unit;  //标签高度
    private static boolean bondCheckEnabled = true;       // 蓝牙配对检测标志
    private ArrayList<Boolean> labelFieldList;
    private Context context;
    private boolean tipShown = false;
    private PrinterInstance printerInstance;
    private final Handler mainHandler = new Handler();
    SaleAndStorageBusiness saleStorageBusiness = null;
    ProgressDialog progressDialog = null;
    /**
     * -1 until a device in the unbonded list is chosen for bonding.
     */
    int deviceIndex = -1;
    // binding process
    BluetoothDevice bondingDevice = null;
    BluetoothDevice connectedDevice = null;
    boolean busy = false;
    int paperWidth = 58;
    private List<IDzPrinter.PrinterAddress> printerAddressList = new ArrayList<>();
    private String pendingText = "";
    /**
     * Read from the printType extra, which defaults to 0.
     */
    private int operateMode = 0; //0:正常打印模式 1：标签打印模式
    private BluetoothDevice currentDevice = null;
    private ListView deviceListView = null;
    private ListView bondListView = null;
    private TitleBarView titleBar = null;
    private BluetoothBusiness bluetoothBusiness = null;
    private PrintDataBusiness printDataBusiness = null;
    private ArrayList<LabelPrintModel> labelPrintModels = new ArrayList<>();
    private int saleOrderType = 1;
    private JSONObject billData = null;
    private ProgressDialog loadingDialog = null;
    private int billType = 0;
    private String defaultDeviceName = "";
    private String labelPreviewTag = "";
    private String tipKeyPrefix = "IsShowTip";
    private String printMode = "0";
    private String relatedBusiName = "销售";
    private String printEndMarker = "JCPrintEnd";

    /**
     * Runs on a worker thread and picks one print routine: Type 11 and 12 first, then the IsIO
     * extra, then the ReceivePay extra, with printData as the fallback. PrintSize defaults to 80
     * when absent.
     */
    Thread printThread = new Thread(() -> {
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
		// Writes an operation log only for bill types 1 to 10. Types 11, 12 and any other value
		// print without a log entry. Type 9's title depends on the product type, and type 5 passes
		// an empty BusiId.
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
     * Registered anew for each search and unregistered only when discovery finishes. The busy flag
     * is cleared at that same point.
     */
    private BroadcastReceiver deviceFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped here because loadBondedDevices already lists them.
                if(device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    addUnbondDevices(device);
                }
            } else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            } else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))  {
                showUnbondDevices();
                progressDialog.dismiss();
                printDataBusiness.bluetoothAdapter.cancelDiscovery();
                unregisterReceiver(deviceFoundReceiver);
                busy = false;
            }
        }
    };
    /**
     * Maps label printer status codes: -3 cover open, -2 and -1 busy, 0 and 101 connected, 102
     * failed, 103 closed, 104 no device.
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
            // Every message, including unknown codes, closes the connecting dialog.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

	private BroadcastReceiver bondReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			LogUtil.i("BluetoothActivity", "boundDeviceReceiver的action："+action);
			AndroidUtil.showToast(action);
		}

	};

	private IDzPrinter.PrinterAddress printerAddress = null;
	private int printerStateCode = -1;
	private int printerStatusCode = -1;
	private int printerErrorCode = -1;
	private int printerFlagCode = -1;
    private int colorFieldIndex = 1;// 颜色
    private int sizeFieldIndex = 2; // 尺码

	/**
	 * Polls the bond state of bondingDevice while what is 1 and bondCheckEnabled is set. Any
	 * exception, including a null bondingDevice, is caught and only printed.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) { // 这里是接收蓝牙配对情况的数据
			try {
				if(1 == msg.what && bondCheckEnabled) {
					switch (bondingDevice.getBondState()) {
					case BluetoothDevice.BOND_NONE:
						AndroidUtil.showToastMessage(BluetoothActivity.this, "配对失败！", 1);
						progressDialog.dismiss();
						break;
					case BluetoothDevice.BOND_BONDING:
						// Still bonding: checks again in 50 ms and leaves the progress dialog
						// open.
						mHandler.sendEmptyMessageDelayed(1, 50L);
						return;
					case BluetoothDevice.BOND_BONDED:  // 已经配对
						AndroidUtil.showToastMessage(BluetoothActivity.this, "配对成功！", 1);
						// deviceIndex must still point at bondingDevice in deviceList, because
						// that entry moves to the bonded list.
						bluetoothDevices.add(deviceList.get(deviceIndex));
						deviceList.remove(deviceIndex);
						refreshBondedList();
						showUnbondDevices();
						progressDialog.dismiss();
						// In label mode a successful bond goes straight on to connecting.
						// ConnectThread is used when a printer instance exists, otherwise
						// startConnecting.
						if(operateMode == 1) {
							if(printerInstance != null) {
								new ConnectThread().start();
								return;
							}
							LogUtil.e("BluetoothActivity", "mLabelPrinterInstance为null");
							isConnected = false;
							startConnecting();
						}
						return;
					default:
						break;
					}
					// Reached for BOND_NONE and for any unlisted state, so the dialog is closed in
					// both cases.
					progressDialog.dismiss();
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * SDK callbacks are posted to mHandler, which was created with the activity, so the UI work
	 * runs on that thread. Connected and Connected2 are both treated as a connection.
	 */
	final LPAPI.Callback printerCallback = new LPAPI.Callback() {
		@Override
		public void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {
			switch (state) {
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
     * Gives the ListView a fixed height equal to the sum of its rows, so it shows every row
     * without scrolling itself. measure(0, 0) measures each row unconstrained.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null){
            return;
        }
        int totalHeight = 0;
        for(int i = 0,len = listAdapter.getCount(); i < len; i++){
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 60 px with a 1 px divider give 180 + 2 = 182. With an empty
        // adapter the result is minus one divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_device);
		EventBus.getDefault().register(this);

		Intent intent = getIntent();

		// The printer SDK is initialised before any extras are read, so its callbacks can arrive
		// during the rest of onCreate.
		IDzPrinter.Factory.getInstance().init(this, printerCallback);

		operateMode = intent.getIntExtra("printType", 0);
		if(intent.hasExtra("SaleOrderType"))
			saleOrderType = intent.getIntExtra("SaleOrderType", 1);
		if(intent.hasExtra("printSize")) {
			printSizeType = getIntent().getIntExtra("printSize",2);
		}
		if (intent.hasExtra("ColorId")) {
			colorFieldIndex = getIntent().getIntExtra("ColorId", 1);
		}

		if (intent.hasExtra("SizeId")) {
			sizeFieldIndex = getIntent().getIntExtra("SizeId", 2);
		}

		// Label mode expects BUNDLE_LABEL_PRINT. The field flags are read only when the preview
		// tag matches.
		if(operateMode == 1) {
			labelPreviewTag = intent.getStringExtra("LabelPrintPreviewActivityTag");
			if("LabelPrintPreviewActivityTag".equals(labelPreviewTag)) {
				labelFieldList = (ArrayList<Boolean>) intent.getBundleExtra("BUNDLE_LABEL_PRINT").getSerializable("labelPrintField");
			}
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在连接打印机...");

			try {
				// A missing bundle throws here, is only logged, and leaves the initial empty list.
				labelPrintModels = (ArrayList<LabelPrintModel>) intent.getBundleExtra("BUNDLE_LABEL_PRINT").getSerializable("printModelArrayList");
				LogUtil.e("BluetoothActivity", "labelPrintModelArrayList长度:" + labelPrintModels.size());
			} catch (Exception e) {
				LogUtil.e("BluetoothActivity", e.toString());
			}
		}

		// Replaces the 58 default with the PrintSize extra, or 80 when absent.
		paperWidth = getIntent().getIntExtra("PrintSize", 80);

		initViews();
		setImmersion();
		initBluetooth();

		// Set last, so toasts in labelPrinterHandler see a null context until onCreate returns.
		context = this;
	}

	private void initViews() {
		deviceListView = (ListView) findViewById(R.id.unbondDevices);
		bondListView = (ListView) findViewById(R.id.bondDevices);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		titleBar.setTitle("蓝牙打印");
		titleBar.setBtnRightSecond(R.drawable.refresh_bluetooth_device, this::onRefreshClick, "蓝牙打印");
		titleBar.setBtnRightFirst(R.drawable.tip_icon1, this::onHelpClick, "提示");

		// The hint is shown once per user. The key is the prefix plus the user id, and commit
		// writes it synchronously.
		SharedPreferences sharedPref = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		if(sharedPref.contains(tipKeyPrefix + UserLoginInfo.getInstances().getUserId())) {
			tipShown = sharedPref.getBoolean(tipKeyPrefix + UserLoginInfo.getInstances().getUserId(),false);
		}

		if(!tipShown)
		{
			Handler mHandlerHintDisplay = new Handler();
			final RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativelayout1);
			rl.setVisibility(View.VISIBLE);
			mHandlerHintDisplay.postDelayed(()->rl.setVisibility(View.GONE),2000L);// 延时2秒
			tipShown = true;
			sharedPref.edit().putBoolean(tipKeyPrefix + UserLoginInfo.getInstances().getUserId(), tipShown).commit();
		}

	}

	/**
	 * busy stays true until discovery finishes or Bluetooth turns out to be off.
	 */
	final void onRefreshClick(View view) {
		busy = true;
		searchDevices();
	}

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
		bluetoothBusiness = new BluetoothBusiness(this);//实例化蓝牙操作类
		// initPrintData runs only when Bluetooth is already on. Otherwise printDataBusiness stays
		// null.
		if (bluetoothBusiness.isOpen()) {//若蓝牙已经打开
			initPrintData();//初始化打印数据
		} else {
			bluetoothBusiness.openBluetooth(this);//打开蓝牙
		}
	}

	private void initPrintData() {
		printDataBusiness = new PrintDataBusiness(this);
		// The device lists are static, so they are created once and outlive this activity
		// instance.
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
			try {
				billData = new JSONObject(printData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// billType must be read before printMode, because it forms part of the preference key.
		if(getIntent().hasExtra("Type"))
		{
			billType = StringUtil.StringToInt(getIntent().getStringExtra("Type"));
		}

		SharedPreferences sharedPref = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		// The key is the user id followed by the bill type, so user "u1" with type 3 reads "u13".
		// The FontSizeEnlarge extra overrides the stored value.
		printMode = sharedPref.getString(UserLoginInfo.getInstances().getUserId()+billType, "0");
		if(getIntent().hasExtra("FontSizeEnlarge"))
		{
			printMode = getIntent().getStringExtra("FontSizeEnlarge");
		}

		// Reset on every start because the static value would otherwise carry over from the
		// previous screen.
		isSelectDevice = false;
		if(getIntent().hasExtra("IsSelectDevice"))
		{
			isSelectDevice = getIntent().getBooleanExtra("IsSelectDevice",false);
		}

		defaultDeviceIp = BusiUtil.getValueFromIntent(getIntent(), "DefaultDeviceIp");
		defaultDeviceName = BusiUtil.getValueFromIntent(getIntent(), "DefaultDeviceName");

		loadBondedDevices();
	}

	/**
	 * The receiver is registered before startDiscovery so that no found or started broadcast is
	 * missed. Old unbonded results are cleared first.
	 */
	public void searchDevices() {
		if (bluetoothBusiness.isOpen()) {
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = ProgressDialog.show(BluetoothActivity.this, "请稍等...", "搜索蓝牙设备中...", true);
			if (deviceList != null) {
				deviceList.clear();
			}
			registerDiscoveryReceiver();
			printDataBusiness.bluetoothAdapter.startDiscovery();
		} else {
			// busy is cleared here because no discovery-finished broadcast will come.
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
		// Rebuilt from the adapter on every call. The contains check keeps each device once.
		bluetoothDevices.clear();
		for (BluetoothDevice device : pairDevices) {
			if(!bluetoothDevices.contains(device))
				bluetoothDevices.add(device);
		}

		if (bluetoothDevices != null && bluetoothDevices.size() != 0) {
			refreshBondedList();
			hasDevice = true;
		}

		if(deviceList != null && deviceList.size() != 0) {
			showUnbondDevices();
			hasDevice = true;
		}
		// With neither bonded nor unbonded devices, a search starts on its own.
		if(hasDevice == false) {   //重新搜索
			searchDevices();
		}
	}

	private void registerDiscoveryReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);				// 找到
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);	//搜索开始
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);	// 搜索结束
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);		// 状态改变
		registerReceiver(deviceFoundReceiver, filter);
	}

	private void refreshBondedList() {
		ArrayList list = new ArrayList<>();
		// 名称含 "B11" 的已配对设备，倒序收集
		ArrayList searchList = new ArrayList<>();
		int bondedSize = bluetoothDevices.size();
		if(bondedSize>0){
			// The divider above the bonded list is shown only when at least one device is bonded.
			findViewById(R.id.top_line).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.top_line).setVisibility(View.GONE);
		}
		for (int i = 0; i < bondedSize; i++) {
			HashMap map = new HashMap<>();
			String deviceName = bluetoothDevices.get(i).getName();
			String deviceIp = bluetoothDevices.get(i).getAddress();
			// A device without a name is shown by its address.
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

		BluetoothListAdapter adapter = new BluetoothListAdapter(this, list);
		bondListView.setAdapter(adapter);
		bondListView.setOnItemClickListener(this::onBondedDeviceItemClick);
		setListViewHeightBasedOnChildren(bondListView);

	}
}
