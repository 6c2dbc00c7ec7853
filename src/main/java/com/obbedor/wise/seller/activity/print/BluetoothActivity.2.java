package com.obbedor.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class BluetoothActivity extends BaseActivity {

	/**
	 * Set by the caller. When true, a tap returns the device as the activity result instead of
	 * connecting to it.
	 */
	public static boolean isSelectDevice = false;

	/**
	 * Static, so the chosen default address outlives this activity instance and is compared on the
	 * next selection.
	 */
	public static String defaultDeviceIp= "";
	
	/**
	 * Source for showUnbondDevices and pairDevice. Both use the same position, so the adapter rows
	 * must follow this list's order.
	 */
	protected static ArrayList<BluetoothDevice> deviceList = null;
	/**
	 * Indexed by list position in onDeviceItemClick, so its order must match the rows on screen.
	 */
	protected static ArrayList<BluetoothDevice> bluetoothDevices = null;
	protected static ArrayList<String> deviceNames = null;
	private static boolean bondCheckEnabled = true;

	SaleAndStorageBusiness saleAndStorageBusiness = null;
	ProgressDialog progressDialog = null;
	int deviceIndex = -1;
	BluetoothDevice bondingDevice = null;
	BluetoothDevice connectedDevice = null;
	boolean busy = false;
	int paperSize = 58;

	private int operateMode = 0;
	private BluetoothDevice currentDevice = null;

	private ListView deviceListView = null;

	private BluetoothBusiness bluetoothBusiness = null;
	private PrintDataBusiness printDataBusiness = null;
	private int saleOrderType = 1;
	private JSONObject billData = null;
	private int billType = 0;

	private String defaultDeviceName = "";
	private String printMode = "0";
	/**
	 * currentDevice is set before the busy check, so even an ignored tap changes it. Selection
	 * mode is checked first, then label mode (operateMode 1), and only then the normal
	 * connect-and-print path.
	 */
	final void onDeviceItemClick(AdapterView<?> l, View v, int position,
			long id) {
		final BluetoothDevice device = bluetoothDevices.get(position);
		currentDevice = device;
		if (busy) {
			return;
		}

		//app内选择设备的情况进入功能
		if(isSelectDevice){
			returnSelectedDevice(device);
			return;
		}

		if (operateMode == 1) {
			if (device.getName().contains("B11")) {
				connectAndPrint2(device);
			} else {
				toggleConnection(device);
			}
			// The address and name are cached under suffix-prefixed keys right after the connect
			// call, whatever its outcome.
			PreferenceUtils.putString(suffix + "LabelPrintIpAddress", device.getAddress());
			PreferenceUtils.putString(suffix + "LabelPrintName", device.getName());
			LogUtil.d("BluetoothActivity", "缓存的设备ip：" + PreferenceUtils.getString(suffix + "LabelPrintIpAddress", "null"));
			return;
		}

		connectAndPrint(device); // 连接设备并打印
	}

	private void returnSelectedDevice(BluetoothDevice device){

		String deviceIp = device.getAddress();

		// Tapping the device that is already the default clears it. The caller then receives empty
		// strings with result code 1.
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

		setResult(1,intent);

		finish();


	}
	private void showUnbondDevices() {
		// Rows show deviceList names in order, and a click pairs the device at the same position.
		ArrayList<Map<String, Object>> unbondlistData = new ArrayList<>();
		String PARAM_DeviceName = "deviceName";
		int deviceSize = deviceList.size();
		for(int i=0; i<deviceSize; i++){
			Map<String, Object> map = new HashMap<>();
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
		setListViewHeightBasedOnChildren(deviceListView);
	}

	/**
	 * createBond is invoked by reflection. deviceIndex is set only after the invoke returns. Any
	 * earlier progress dialog is dismissed first so only one is shown. Message 1 is posted to
	 * mHandler 50 ms later.
	 */
	final void pairDevice(AdapterView<?> l, View v, int position, long id) {

		try {
			if (busy) {
				return;
			}
			registerDiscoveryReceiver();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			progressDialog = ProgressDialog.show(BluetoothActivity.this, "请稍等...",
					"蓝牙配对中...", true);

			Method createBondMethod = BluetoothDevice.class
					.getMethod("createBond");
			bondingDevice = deviceList.get(position);

			createBondMethod.invoke(bondingDevice);
			deviceIndex = position;

			mHandler.sendEmptyMessageDelayed(1, 50);

		} catch (Exception e) {
			e.printStackTrace();

			// 移除标志
			bondCheckEnabled = false;
			progressDialog.dismiss();
			Toast.makeText(BluetoothActivity.this, "配对失败！", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Adds the device only if it is not already listed. Every entry whose name is empty is then
	 * removed, including the one just added, so nameless devices never stay in the list.
	 */
	public void addUnbondDevices(BluetoothDevice device) {
		if (!deviceList.contains(device)) {
			deviceList.add(device);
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

		StringBuffer sb = new StringBuffer();

		sb.append(msg);

		int strLength = 0;
		try {
			strLength = msg.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int maxLength = paperSize;

		if(strLength < maxLength){//数据长度小于最大长度

			int num = maxLength-strLength;

			for(int i=0;i<num;i++){
				sb.append(" ");
			}
		}

		return sb.toString();

	}

	/**
	 * The padding on each side is (paperSize - GBK bytes) / 2. For example, "合计" at 32 is 4 bytes,
	 * so (32 - 4) / 2 = 14 spaces. The right side is padded only when flag is true. If the byte
	 * length exceeds paperSize, num is negative and no padding is added.
	 */
	public String formatPrintStrToCenter(String msg,int paperSize,boolean flag){

		int strLength = 0;
		try {
			strLength = msg.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuffer sb = new StringBuffer();

		if(msg.length() < paperSize){//数据长度小于最大长度

			int num = (paperSize-strLength)/2;

			for(int i=0;i<num;i++){
				sb.append(" ");
			}
		}

		sb.append(msg);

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
	private void connectAndPrint(BluetoothDevice device) {

		String address = device.getAddress();
		if (!bluetoothBusiness.isOpen()) {

			AndroidUtil.showToastMessage(BluetoothActivity.this,
					"系统蓝牙已关闭，无法连接打印设备", Toast.LENGTH_LONG);
			return;
		}

		// The screen forwards to PrintImmediatelyActivity when billType is 13, or when it is 1 or
		// 9 without the IsModel extra. Every other case connects and prints from here.
		if ((1 != billType && 9 != billType || getIntent().hasExtra("IsModel")) && 13 != billType) {
			boolean connectSucc = printDataBusiness.connect(address);
			// For devices whose name contains "B11", the connect result is replaced by the
			// JCPrinter connection state.
			if (device.getName().contains("B11")) {
				connectSucc = JCPrinter.isPrinterConnected();
			}
			if (connectSucc) {
				connectedDevice = device;
				findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(this,R.anim.sync_round);
				LinearInterpolator interpolator = new LinearInterpolator();
				animation.setInterpolator(interpolator);
				findViewById(R.id.iv_loading).startAnimation(animation);
				AndroidUtil.showToastMessage(BluetoothActivity.this,
						"设备连接成功，开始打印！", Toast.LENGTH_LONG);
				printThread.start();
			} else {
				alert("设备连接失败！\n1.若打印设备被占用，请稍候再试\n2.若打印设备未占用，请重启打印设备");
			}
		} else {
			Intent intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
			// When billData is set, the raw PrintData extra is passed on; otherwise only BusiId is
			// passed and the next screen works from that.
			if(billData!=null){
				intent.putExtra("PrintData", getIntent().getStringExtra("PrintData"));
			}else{
				intent.putExtra("BusiId", BusiUtil.getValueFromIntent(getIntent(), "BusiId"));
			}
			if(getIntent().hasExtra("IsModel"))
				intent.putExtra("IsModel", true);
			intent.putExtra("IsMultiWarehouse", getIntent().getStringExtra("IsMultiWarehouse"));
			intent.putExtra("Type", billType + "");
			intent.putExtra("FontSizeEnlarge", printMode);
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
			intent.putExtra("PrintIP", device.getAddress());
			intent.putExtra("DeviceName", device.getName());//添加设备名称
			startActivity(intent);
			// Finishing here means Back does not return to this device list.
			finish();
			
		}

	}

	private String printEndMarker = "JCPrintEnd";
	/**
	 * A 58 mm paper size uses 32-column lines, while 80 and 808 use 48. Any other size prints only
	 * the leading blank line, the trailing blank lines and the end marker. The item rows come from
	 * the static lists of PrintPreviewModelActivity when IsModel is present, otherwise from
	 * PrintPreviewActivity. The activity finishes when printing is done.
	 */
	private void printReceipt(int paperSizeForBDL) {

		String clientName = BusiUtil.getValue(billData, "ClientName");
		String supplierName = BusiUtil.getValue(billData, "SupplierName");
		String busiNo = BusiUtil.getValue(billData, "BusiNo");
		String busiType = BusiUtil.getValue(billData, "BusiType");
		String busiTypeStr = BusiUtil.getValue(billData, "BusiTypeStr");
		String busiDate = BusiUtil.getValue(billData, "BusiDate");
		String operateUserName = BusiUtil.getValue(billData, "OperateUserName");
		String header = BusiUtil.getValue(billData, "Header");
        String busiName = BusiUtil.getValue(billData, "BusiName");
        // Online orders (saleOrderType 2) replace the business name in the title.
        if (saleOrderType == 2)
        	busiName = "线上订单";

        String footer = BusiUtil.getValue(billData, "Footer");
		String woTotalAmt = BusiUtil.getValue(billData, "WoTotalAmt");
		String branchName = BusiUtil.getValue(billData, "BranchName");

		String shouldTitle = "应收单据";
		String alsoShouldTitle = "应付单据";
		String oldTitle = "原单欠款";

		// Section titles follow busiType: "1" uses receipt wording, "2" uses payment wording, and
		// any other value keeps the defaults set above.
		if ("1".equals(busiType)){
			shouldTitle = "预收单据";
			alsoShouldTitle = "应收单据";
			oldTitle = "原单收款";
		}else if ("2".equals(busiType)){
			shouldTitle = "预付单据";
			alsoShouldTitle = "应付单据";
			oldTitle = "原单付款";
		}

        printDataBusiness.send(" \n");

		List<Map<String, Object>> listData;
		List<Map<String, Object>> listDataTwo;
		if (paperSizeForBDL == 58) { //58mm纸张
            //小票表头
            if (StringUtil.isStringNotEmpty(header)) {
                String[] lines = header.split("\n");
                for (String line : lines) {
                    printDataBusiness.send(formatPrintStrToCenter(line, 32, false) + "\n");
                }
            }

            //标题
			printDataBusiness.send(formatPrintStrToCenter(busiName, 32, false) + "\n");
			// 打印主要内容和数据
			printDataBusiness.send(formatRepeatedPrintStr("=", 31));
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

			pauseBriefly();

			//操作人、单据日期
			printDataBusiness.send(formatPrintStr(operateUserName, 16) + busiDate + "\n");


            //分隔线
			printDataBusiness.send(formatRepeatedPrintStr("-", 32));
			pauseBriefly();


			printDataBusiness.send(shouldTitle + "\n");
			// The column widths of 6, 8 and 8 bytes match the rows below, so values line up under
			// their headers. The order number is printed on its own line, which is why each row
			// starts with a blank column.
			printDataBusiness.send(formatPrintStr("单号", 6)
					+ formatPrintStr("业务", 8) + formatPrintStr(oldTitle + " ", 8)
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

					printDataBusiness.send(formatPrintStr("", 6)
                            + formatPrintStr(busiTypeStr1, 8)
                            + formatPrintStr(oldWoAmt, 8)
                            + thisWoAmt + "\n");
					pauseBriefly();
				}
			}
			printDataBusiness.send(formatRepeatedPrintStr("-", 32));
			// "合计" is 4 bytes plus 23 spaces, which places the total at column 27.
			printDataBusiness.send("合计" + formatPrintStr("", 23) + woTotalAmt
					+ "\n");

			printDataBusiness.send(" \n");

			//分块之间的分隔线
			printDataBusiness.send(formatRepeatedPrintStr("-", 32));
			pauseBriefly();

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
            Date paseDate = new Date();

            String paseString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat paseFormat = new SimpleDateFormat(
                    paseString, Locale.getDefault());
            String printTime = paseFormat.format(paseDate);

            // The label text is looked up by paper size and bill type.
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

			pauseBriefly();

			//操作人、单据日期
			printDataBusiness.send(formatPrintStr(operateUserName, 25) + busiDate + "\n");


            //分隔线
			printDataBusiness.send(formatRepeatedPrintStr("-", 48));
			pauseBriefly();


			printDataBusiness.send(shouldTitle + "\n");
			// Each column is 12 bytes wide, the same as the row lines below.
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
			// "合计" is 4 bytes plus 35 spaces, which places the total at column 39 on 48-column
			// paper.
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
		printDataBusiness.send(" \n");
		printDataBusiness.send(" \n");
		//最后一行发送结束标记
		printDataBusiness.send(printEndMarker);

		finish();

	}


}
