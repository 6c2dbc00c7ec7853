/*
 * Prints a sale, sales order or online-shop order, picked by busiType "1", "9" or "13", on a
 * Bluetooth printer at width 58, 80/808 or 800, then closes the page. onCreate reads intent
 * options and makes sure Bluetooth is on. The print setting then comes back through handle and
 * onSettingResult, and the document through the PrintData extra or a query by BusiId, at times
 * followed by a payment-state query. getFormData turns busiData into labelled lines in printData
 * and extraData, fillPrintData copies the enabled extraData lines into printData, and
 * connectPrinter connects off the UI thread before printThread runs printBusiData.
 */
package com.obbedor.wise.seller.activity.print;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONArray;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PrintImmediatelyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to true by handle when any business result reports success, and back to false when a
	 * result other than the payment-state query fails. It is static, so its value outlives this
	 * page.
	 */
	public static boolean isSuccess = false;
	/**
	 * Static list with one map per document detail row. onCreate replaces it with an empty list,
	 * getFormData clears and refills it, and printBusiData swaps in
	 * PrintPreviewModelActivity.listData when the IsModel extra is present.
	 */
	public static List<Map<String,Object>> listData = null;
	/**
	 * Running total of the SaleCount values. getFormData adds each detail row's count to it
	 * through StringUtil.add, and formats the total as the AllCount line.
	 */
	double amount  = 0;
	CommonBusiness commonBusiness = null;
	/**
	 * Print layout selector. It starts at 58, is set to 80, 58, 808 or 800 by the setting's
	 * WidthType "1" to "4", is forced to 800 by the A4 extra, and is taken from PrintSize on the
	 * IsModel path. Every PrintUtil.getPrintKey label is looked up with this value, so it must be
	 * final before getFormData runs.
	 */
	int paperWidth = 58;
	/**
	 * Field switches from the saved print setting, or a default object with Field1 to Field9 set
	 * to "1" when the server has no setting. Null until getPrintSettingData runs. fillPrintData
	 * treats null or empty as "no setting" and then copies every optional line it finds.
	 */
	JSONObject printSetting = null;
	/**
	 * Optional, already labelled lines built by getFormData, keyed the same way as printData.
	 * fillPrintData reads them and decides which ones reach printData, and printBusiData reads
	 * only printData.
	 */
	JSONObject extraData = new JSONObject();
	/**
	 * header is stored as printData "Header" and printed first, centred line by line. bottomTitle
	 * becomes "Footer" and is printed after the print time.
	 */
	String header = "";
	String bottomTitle = "";
	/**
	 * Defers onSettingResult by 100 ms onto the UI thread. A java.util.Timer cannot schedule again
	 * once cancelled, and onSettingResult cancels it, so it serves a single settings result.
	 */
	Timer settingTimer = new Timer();
	/**
	 * Last result object passed to handle. onSettingResult reads it 100 ms later, so the action
	 * name it checks belongs to whichever result arrived most recently.
	 */
	BusinessData businessData = null;
	/**
	 * Delays readIntentExtras by 300 ms on the IsModel path. It is cancelled both when that task
	 * runs and in onDestroy.
	 */
	Timer delayTimer = new Timer();
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * Source document being printed. It comes from the PrintData extra or the sale or order query,
	 * and the payment-state result adds IsPay, TradeNo and TradeTime to it before getFormData
	 * reads it.
	 */
	private JSONObject busiData = null;
	private boolean stateFlag = false;
	/**
	 * The object printBusiData reads every printed line from. getFormData fills its fixed keys and
	 * fillPrintData adds or removes optional ones. On the IsModel path, readIntentExtras replaces
	 * it with the parsed PrintData extra.
	 */
	JSONObject printData = null;
	private BluetoothBusiness bluetoothBusiness = null;
	private PrintDataBusiness printDataBusiness = null;
	private String printEndTag = "JCPrintEnd";
	/**
	 * Chooses the branch in getFormData, fillPrintData and printBusiData and the query in
	 * querySaleForPrint. onCreate overwrites the "1" default with the Type extra, and
	 * getStringExtra gives null when that extra is absent.
	 */
	String busiType = "1";
	private boolean activeFlag = true;
	private boolean finishedFlag = false;
	private SalePayBusiness salePayBusiness = null;
	/**
	 * From the SaleOrderType extra, default 1. The value 2 makes printBusiData print a fixed
	 * online-order title in place of the document name.
	 */
	private int busiSource = 1;
	private String extraText = "";
	/**
	 * From the FontSizeEnlarge extra. "1" drops the customer label so only the name is printed,
	 * and makes the narrow layouts send the header, customer and delivery lines with
	 * BYTE_COMMANDS[4], centring the header at half the usual width.
	 */
	private String clientLabelFlag = "0";

	/** 打印业务数据并记录打印日志 */
	Thread printThread = new Thread(
			() -> {
				// paperWidth is read when the thread runs, so any width set before connecting
				// applies. finish() inside printBusiData only asks the page to close, so the log
				// entry below is still written on this thread. A Thread can start only once, and
				// onConnectResult is the only caller of start().
				printBusiData(paperWidth);

				// 日志
				if("1".equals(busiType)){ // 1销售
					// Sales are logged with type "2", and the log text carries the document number
					// read back from printData "BusiNoStr".
					new BaseLDBusiness().insertLog("2","打印销售单：" + BusiUtil.getValue(printData, "BusiNoStr"),BusiUtil.getValue(printData, "BusiId"),BusiUtil.getValue(printData, "BusiNoStr"),"");
				}else{
					// Any other busiType is logged as type "41". Product type 51 chooses the
					// store-order wording and every other product type the sales-order wording.
					String busiName = BusiUtil.getProductType() == 51 ? "打印门店订单" : "打印销售订单";
					new BaseLDBusiness().insertLog("41",busiName + "：" + BusiUtil.getValue(printData, "BusiNoStr"),BusiUtil.getValue(printData, "BusiId"),BusiUtil.getValue(printData, "BusiNoStr"),"");
				}
			}
	);

	/** 在界面线程执行 readIntentExtras */
	TimerTask bluetoothCheckTask = new TimerTask() {
		@Override
		public void run() {
			// Timer tasks run on the timer's own thread. readIntentExtras ends in connectPrinter,
			// which starts a view animation, so it is posted to the UI thread.
			runOnUiThread(() -> readIntentExtras());
		}
	};

	/** 在界面线程处理打印设置结果 */
	TimerTask settingResultTask = new TimerTask() {
		@Override
		public void run() {
			// onSettingResult reads views and starts the load chain, so it too is moved from the
			// timer thread to the UI thread.
			runOnUiThread(() -> onSettingResult());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.print_immediately);

		// 初始化业务层数据
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		// Each business helper gets this activity. Their results come back through handle, and
		// printDataBusiness is the only object that talks to the printer.
		bluetoothBusiness = new BluetoothBusiness(this);
		printDataBusiness = new PrintDataBusiness(this);
		salePayBusiness = new SalePayBusiness(this);
		commonBusiness = new CommonBusiness(this);

		// 初始化打印数据格式
        listData = new ArrayList<Map<String,Object>>();
        // Both print containers are fresh before any path fills them. The static listData is
        // replaced on every page creation, so rows from an earlier page do not carry over.
        printData = new JSONObject();

        // 读取打印业务类型
		busiType = getIntent().getStringExtra("Type");

		// 尝试读取打印业务来源
		if(getIntent().hasExtra("SaleOrderType")) {
			// Read only when present, so busiSource stays 1 otherwise.
			busiSource = getIntent().getIntExtra("SaleOrderType", 1);
		}

		// 尝试读取字体放大设置
		if(getIntent().hasExtra("FontSizeEnlarge")){
			// "1" switches to the enlarged client layout used all through printBusiData.
			clientLabelFlag = getIntent().getStringExtra("FontSizeEnlarge");
		}

		// 尝试读取打印“A4”
		if(getIntent().hasExtra("A4")) {
			// A4 forces the 800 layout here, and getPrintSettingData forces it again after reading
			// WidthType, so the saved width never wins over A4.
			paperWidth = 800;
		}

		// 修改文本
		if(BusiUtil.getValueFromIntent(getIntent(),"DeviceName").contains("B11")){
			((TextView)findViewById(R.id.tips)).setText("正在准备数据，请稍后...");
		}

		// 确保蓝牙开启
		ensureBluetoothOpen();
	}

	/** 确保蓝牙为开启状态，若已开启直接加载打印配置 */
	private void ensureBluetoothOpen()
	{
		// With Bluetooth on, the setting is loaded at once. Otherwise the page continues only when
		// onActivityResult receives request code 1 with RESULT_OK.
		if(bluetoothBusiness.isOpen()) {
			loadPrintSetting();
		}
		else {
			bluetoothBusiness.openBluetooth(this);
		}
	}

	/** 加载打印用数据 */
	private void loadPrintData()
	{
		// 尝试解析JSON数据
		if(getIntent().hasExtra("PrintData")) {
			// The PrintData extra is parsed straight into busiData, and getFormData runs only if
			// the parse succeeds. Each step has its own try, so a failure in one is logged and
			// connectPrinter still prints whatever printData holds.
			String printDataStr = getIntent().getStringExtra("PrintData");
			try { busiData = new JSONObject(printDataStr); getFormData(); }
			catch(JSONException e) { e.printStackTrace(); }
			try { fillPrintData(); } catch (JSONException e) { e.printStackTrace(); }
			connectPrinter();
		}
		// 尝试读取BusiId
		else if(getIntent().hasExtra("BusiId")) {
			// The document is fetched by id, and its result arrives in handle. When neither
			// PrintData nor BusiId is present, nothing further happens and the page stays open.
			String busiId = getIntent().getStringExtra("BusiId");
			querySaleForPrint(busiId);
		}
	}

	/** 连接打印机 */
	private void connectPrinter()
	{
		// The PrintIP extra is the address given to connect. The device name is read through the
		// helper so that a missing extra can still be tested with contains.
		String printerAddress = getIntent().getStringExtra("PrintIP");
		String deviceName = BusiUtil.getValueFromIntent(getIntent(),"DeviceName");

		// Bluetooth is checked again because it may have been switched off since onCreate. When it
		// is off, the tip is hidden, a toast is shown and the page stays open.
		if(bluetoothBusiness.isOpen()){
			Animation ani = AnimationUtils.loadAnimation(this, R.anim.sync_round);
			// A linear interpolator keeps the loading spinner turning at a constant speed.
			ani.setInterpolator(new LinearInterpolator());
			findViewById(R.id.iv_load).startAnimation(ani);

			// The blocking connect runs on its own thread, so the page keeps responding; the result
			// is handled back on the UI thread.
			new Thread(() -> {
				// The connect call blocks until it has a result. That boolean and the device name
				// are captured and handed back to the UI thread.
				boolean connectResult = printDataBusiness.connect(printerAddress);
				runOnUiThread(() -> onConnectResult(connectResult, deviceName));
			}).start();
		}
		else{
			findViewById(R.id.tips).setVisibility(View.GONE);
			AndroidUtil.showToastMessage(this,"系统蓝牙已关闭，无法连接打印设备",Toast.LENGTH_LONG);
		}
	}

	/** 连接结果：成功后开启线程打印，失败则提示 */
	private void onConnectResult(boolean connectResult, String deviceName)
	{
		// A page closed while the connect was running is left as it is.
		if (isFinishing())
			return;
		// For device names containing "B11", the result from connect is replaced by the static
		// isPrinterConnected() check, and the tip switches to the preparing-data text.
		if(deviceName.contains("B11")){
			connectResult = JCPrinter.isPrinterConnected();
			((TextView)findViewById(R.id.tips)).setText("正在准备数据，请稍后...");
		}

		// Only a successful connection starts printThread. Starting the same Thread object a
		// second time throws IllegalThreadStateException, so this branch must be reached at most
		// once per page.
		if (connectResult) {
			findViewById(R.id.tips).setVisibility(View.VISIBLE);
			// 连接成功后开启线程打印
			printThread.start();
		}
		else {
			findViewById(R.id.tips).setVisibility(View.GONE);
			// On failure, the tip is hidden and a dialog explains the two likely causes. Its
			// confirm button closes the page through onConnectFailedConfirm.
			alert("设备连接失败！\n1.若打印设备被占用，请稍候再试\n2.若打印设备未占用，请重启打印设备", (dialog, which) -> onConnectFailedConfirm(dialog, which));
		}
	}

	/** 打印失败后弹框的点击回调，关闭本活动 */
	final void onConnectFailedConfirm(DialogInterface dialog, int which)
	{
		// Closes the page after the connection-failed dialog is confirmed, then hides the tip.
		finish();
		findViewById(R.id.tips).setVisibility(View.GONE);
	}

	/** 根据打印的业务类型，构造查询销售（单）打印数据请求 */
	private void querySaleForPrint(String busiId)
	{
		try
		{
			// Type "9" queries a sales order and "1" queries a sale, each with the same trailing
			// "" and "1" arguments. For any other busiType no query is sent, so handle never
			// receives a document and the page waits.
			if("9".equals(busiType)){
				(new SaleOrderBusiness(this)).querySaleOrderById(busiId,"", "1");
			}
			else if("1".equals(busiType)){
				saleAndStorageBusiness.querySaleById(busiId, "", "1");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	void onSettingResult() {
		// Cancels the timer so it cannot fire again.
		settingTimer.cancel();
		// Reads the result that handle stored in the field, which is the latest one to have
		// arrived.
		String actionName = businessData.getActionName();
		try
		{
			// Only the settings result continues the chain. getPrintSettingData must run before
			// loadPrintData because paperWidth, header, bottomTitle and printSetting are all read
			// by getFormData and fillPrintData.
			if("ACT_getSettingByUserIdAndType".equals(actionName))
			{
				getPrintSettingData(businessData);
				loadPrintData();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void handle(Object businessData, MessageType msgType)
	{
		try {
			// Anything that is not a BusinessData is ignored.
			if(businessData instanceof BusinessData) {

				// Stored in the field so that onSettingResult can read it after the 100 ms delay.
				this.businessData = (BusinessData) businessData;
				// RP_IsSuccess selects between the success branches below and the failure handling
				// further down.
				if(this.businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					isSuccess = true;

					// A sale or sales-order query result carries the document under PARAM_DATA,
					// which becomes busiData.
					if ("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(this.businessData.getActionName())
							|| "ACT_SaleOrder_QuerySaleOrderById".equals(this.businessData.getActionName()))
					{
						this.busiData = this.businessData.getData().getJSONObject(BusinessData.PARAM_DATA);

						// AccountType "1" or "2" sends a payment-state query for the BusiId first,
						// and printing waits for its result. Any other value prints at once.
						if(getIntent().hasExtra("AccountType") &&
								(getIntent().getStringExtra("AccountType").equals("1") ||
								getIntent().getStringExtra("AccountType").equals("2"))) {
							salePayBusiness.queryBillStateByBillId(JoyinWiseApplication.sale_pay_url,
									getIntent().getStringExtra("BusiId"));
						}
						else {
							// Without a payment query, any TradeNo or TradeTime from the query is
							// dropped, so no transaction lines print.
							this.busiData.remove("TradeNo");
							this.busiData.remove("TradeTime");
							getFormData();
							fillPrintData();
							connectPrinter();
						}
					}
					else if("ACT_getSettingByUserIdAndType".equals(this.businessData.getActionName())) {
						 // The settings result is not handled here. It is deferred 100 ms through
						 // settingTimer and then read from the businessData field in
						 // onSettingResult.
						 settingTimer.schedule(settingResultTask, 100);
					}
					else if(SalePayBusiness.ACT_QueryBillStateByBillId.equals(this.businessData.getActionName()))
					{
						// The payment state arrives under "Data". OrderStatus -1 sets IsPay to
						// false, which makes getFormData print the real-pay line as unpaid. Any
						// other status copies the trade number and time if present and sets IsPay
						// to true.
						JSONObject data = this.businessData.getData().getJSONObject("Data");

						if(-1 == data.getInt("OrderStatus")) {
							this.busiData.put("IsPay",false);
						}
						else {
							if(data.has("TradeNo")) {
								this.busiData.put("TradeNo",data.getString("TradeNo"));
							}

							if(data.has("TradeTime")) {
								this.busiData.put("TradeTime",data.getString("TradeTime"));
							}

							this.busiData.put("IsPay",true);
						}

						// Once the payment state is merged into busiData, the normal build, fill
						// and connect chain runs.
						getFormData();
						fillPrintData();
						connectPrinter();
					}

				}
				else {

					// 查询支付状态失败时按未支付打印
					if(SalePayBusiness.ACT_QueryBillStateByBillId.equals(this.businessData.getActionName())) {
						// If the payment-state query fails, the document is still printed and
						// marked as unpaid.
						this.busiData.put("IsPay",false);
						getFormData();
						fillPrintData();
						connectPrinter();
					}
					else {
						// Every other failure shows the server message in a dialog and starts no
						// printing.
						isSuccess = false;
						String msg = this.businessData.getData().getString(BusinessData.RP_Message);
						sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
					}
				}
			}
		}
		catch(JSONException e) {
			// JSON errors are only logged, and the chain stops without printing or closing the
			// page.
			e.printStackTrace();
		}
	}

	/** 加载打印设置 */
	public void getPrintSettingData(BusinessData businessData) throws JSONException
	{
		// HasData decides whether the saved setting or a built-in default is used.
		JSONObject data = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		if(data.getBoolean("HasData")){

			// TopTitle becomes the header and BottomTitle the footer. Both are still raw here, and
			// line breaks are expanded below.
			this.printSetting = data.getJSONObject("SettingData");
			String widthType = BusiUtil.getValue(this.printSetting,"WidthType");
			header = BusiUtil.getValue(this.printSetting,"TopTitle");
			bottomTitle = BusiUtil.getValue(this.printSetting,"BottomTitle");

			// WidthType "1" gives 80, "2" gives 58, "3" gives 808 and "4" gives 800. Any other
			// value leaves paperWidth as it was: 58, or 800 after the A4 extra.
			if("1".equals(widthType)){
				paperWidth = 80;
			}
			else if("2".equals(widthType)){
				paperWidth = 58;
			}
			else if("3".equals(widthType)){
				paperWidth = 808;
			}
			else if("4".equals(widthType)){
				paperWidth = 800;
			}

			// A4 overrides the width and also takes the header and footer from the "header" and
			// "footer" extras in place of the saved titles.
			if(getIntent().hasExtra("A4")){
				paperWidth = 800;
				header = getIntent().getStringExtra("header");
				bottomTitle = getIntent().getStringExtra("footer");
			}

			//打印设置中的自定义信息，换行符%&&* 替换成\n
			header = header.replace("%&&*","\n");
			bottomTitle = bottomTitle.replace("%&&*","\n");
		} else {

			//如果获取不到  默认值显示
			this.printSetting = new JSONObject();

			this.printSetting.put("Field1","1");
			this.printSetting.put("Field2","1");
			this.printSetting.put("Field3","1");
			this.printSetting.put("Field4","1");
			this.printSetting.put("Field5","1");
			this.printSetting.put("Field6","1");
			this.printSetting.put("Field7","1");
			this.printSetting.put("Field8","1");
			this.printSetting.put("Field9","1");

			// The default header is the contact name, with the branch name added in parentheses
			// for product type 1.
			header = UserLoginInfo.getInstances().getContactName();

			if(1 == BusiUtil.getProductType()){
				header = header + "(" +UserLoginInfo.getInstances().getBranchName() +")";
			}

			String busiTel = UserLoginInfo.getInstances().getBusiTel();
			// The default footer is the thanks line, plus a phone line when a business phone is
			// known. The labels use paperWidth as it stands at this point, which is before any A4
			// override below.
			if(StringUtil.isStringEmpty(busiTel)){
				bottomTitle = PrintUtil.getPrintKey("谢谢惠顾", paperWidth +"", "" + busiType) + "！";
			} else {
				bottomTitle = PrintUtil.getPrintKey("谢谢惠顾", paperWidth +"", "" + busiType) + "！\n"+ PrintUtil.getPrintKey("联系电话", paperWidth +"", "" + busiType) +"："+ busiTel;
			}

			// The A4 extra overrides the default titles in the same way as the saved ones.
			if(getIntent().hasExtra("A4")){
				paperWidth = 800;
				header = getIntent().getStringExtra("header");
				bottomTitle = getIntent().getStringExtra("footer");
			}
		}
	}
	/**
	 * Set by getFormData from IsOpenTaxRate, TaxAmt and the ShowTax extra. fillPrintData and
	 * printBusiData read it to decide on tax lines and columns.
	 */
	private boolean isOpenTax = false;
	/**
	 * Set by fillPrintData from the product-form flag. The 58-width layout reads it to decide
	 * whether spec and properties are appended to each row's name.
	 */
	private boolean autoClose = true;
	private boolean printBarCode = false;


	/**
	 * Decides which optional lines print by copying them from extraData into printData or removing
	 * them, because printBusiData prints an optional line only when printData has its key. It must
	 * run after getFormData, which fills extraData and sets isOpenTax. The meaning of each Field
	 * number differs by busiType.
	 */
	private void fillPrintData() throws JSONException{
		int productType = BusiUtil.getProductType();
 		// A non-empty setting is applied field by field. A null or empty one falls through to the
 		// branch that copies every optional line present.
 		if(printSetting != null && printSetting.length() > 0){
			String field1 = BusiUtil.getValue(printSetting,"Field1");
			String field2 = BusiUtil.getValue(printSetting,"Field2");
			String field3 = BusiUtil.getValue(printSetting,"Field3");
			String field4 = BusiUtil.getValue(printSetting,"Field4");
			String field5 = BusiUtil.getValue(printSetting,"Field5");
			String field6 = BusiUtil.getValue(printSetting,"Field6");
			String field7 = BusiUtil.getValue(printSetting,"Field7");
			String field8 = BusiUtil.getValue(printSetting,"Field8");
			BusiUtil.getValue(printSetting,"Field9");
			BusiUtil.getValue(printSetting,"Field10");
			String field11 = BusiUtil.getValue(printSetting,"Field11");
			String field12 = BusiUtil.getValue(printSetting,"Field12");

 			//零售的打印设置
			if("9".equals(busiType)){
				if("1".equals(field1) || paperWidth == 800){
					// getString is called without has() because getFormData always puts SaleType
					// for types "1" and "9".
					printData.put("SaleType", extraData.getString("SaleType")); // 零售销售类型
				}else{
					printData.remove("SaleType");
				   }
				// getFormData also writes DiscountRate straight into printData, so removing it
				// here is what hides the discount line.
				if("1".equals(field2) || paperWidth == 800){
					if(extraData.has("DiscountRate"))
						printData.put("DiscountRate",extraData.getString("DiscountRate"));
				}else{
					printData.remove("DiscountRate");
				}
				// When isOpenTax is false, TaxAmt is neither added nor removed.
				if(isOpenTax){
					if("1".equals(field3) || paperWidth == 800){
						if(extraData.has("TaxAmt"))
							printData.put("TaxAmt",extraData.getString("TaxAmt"));
					}else{
						printData.remove("TaxAmt");
					}
				}
				
				
				if("1".equals(field4) || paperWidth == 800){
					if(extraData.has("OtherFee")){
						printData.put("OtherFee",extraData.getString("OtherFee"));
					}	
				}else{
					printData.remove("OtherFee");
				}
 				if("1".equals(field6) || paperWidth == 800){
					if(extraData.has("Remark")){
						printData.put("Remark",extraData.getString("Remark"));
					}
				}else{
					printData.remove("Remark");
				}
				
				// The branch line is added only for product type 1 and a system-branch user, the
				// same condition under which getFormData puts BranchName into extraData, so
				// getString finds it.
				if("1".equals(field7) || paperWidth == 800){
					if(BusiUtil.getProductType() == 1)
					{
 						if(UserLoginInfo.getInstances().getIsSysBranch()){
							printData.put("BranchName",extraData.getString("BranchName"));
						}
					}
				}else{
					printData.remove("BranchName");
				}
				// Nothing is removed when Field8 is off, because only this step adds delivery keys
				// to printData.
				if("1".equals(field8) || paperWidth == 800){
					if(extraData.has("SendDate")){
						printData.put("SendDate",extraData.getString("SendDate"));
					}
					if(extraData.has("SendLink")){
						printData.put("SendLink",extraData.getString("SendLink"));
					}
					if(extraData.has("SendTel")){
						printData.put("SendTel", extraData.getString("SendTel"));
					}
					if(extraData.has("SendAddress")){
						printData.put("SendAddress", extraData.getString("SendAddress"));
					}
				}
				// FractionAmt is copied whenever getFormData made it, which happens only when
				// odd-amount processing is on or the fraction is non-zero, and never at width 808.
				if(extraData.has("FractionAmt")){  // 抹零金额
					printData.put("FractionAmt",extraData.getString("FractionAmt"));
				}
			} else if("13".equals(busiType)){
				// Type "13": Field1 other fee, Field2 remark, Field3 pay type, Field4 warehouse,
				// Field7 delivery and logistics, Field8 red packet. OtherFee needs no has() check
				// because getFormData always puts it.
				if("1".equals(field1))
					printData.put("OtherFee",extraData.getString("OtherFee"));
				else
					printData.remove("OtherFee");

				if("1".equals(field3)){
					if(extraData.has("PayType"))
						printData.put("PayType",extraData.getString("PayType"));
				} else{
					printData.remove("PayType");
				}


				// The warehouse line is dropped when Field4 is off, when the user works with
				// multiple warehouses, or when the document's IsMultiWarehouse is "1". The last
				// test is reached only after the first two are false, and then busiData must hold
				// IsMultiWarehouse or getString throws out of this method.
				if(!"1".equals(field4) || UserLoginInfo.getInstances().getIsOpenMultiWarehouse() 
						|| busiData.getString("IsMultiWarehouse").equals("1")){
					printData.remove("WarehouseName");
				} else{
					if(extraData.has("WarehouseName"))
						printData.put("WarehouseName",extraData.getString("WarehouseName"));
				}
				if("1".equals(field2)){
					if(extraData.has("Remark"))
						printData.put("Remark",extraData.getString("Remark"));
				}else{
					printData.remove("Remark");
				}
				
				// Online-shop orders never print the discount line that getFormData put into
				// printData.
				printData.remove("DiscountRate");

				if("1".equals(field7)){
					if(extraData.has("SendDate"))
						printData.put("SendDate",extraData.getString("SendDate"));

					if(extraData.has("SendLink"))
						printData.put("SendLink",extraData.getString("SendLink"));

					if(extraData.has("SendTel"))
						printData.put("SendTel", extraData.getString("SendTel"));

					if(extraData.has("SendAddress"))
						printData.put("SendAddress", extraData.getString("SendAddress"));

					if(extraData.has("LogisticsCode"))
						printData.put("LogisticsCode", extraData.getString("LogisticsCode"));

					if(extraData.has("LogisticsCompany"))
						printData.put("LogisticsCompany", extraData.getString("LogisticsCompany"));
				}
				// The red packet line is added only when Field8 is "1", and it is not removed
				// otherwise.
				if("1".equals(field8))
					if(extraData.has("RedPacket"))
						printData.put("RedPacket",extraData.getString("RedPacket"));

			} else if("1".equals(busiType)){
				// 销售
				if("1".equals(field1) || paperWidth == 800){
					if(extraData.has("SaleType"))
						printData.put("SaleType",extraData.getString("SaleType"));
				}else{
					printData.remove("SaleType");
				   }
				if("1".equals(field2) || paperWidth == 800){
					// Type "1": the warehouse line is also dropped for product type 2. The same
					// IsMultiWarehouse precondition holds as for type "13".
					if(productType == 2 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse() 
							|| busiData.getString("IsMultiWarehouse").equals("1")){
						printData.remove("WarehouseName");
					} else{
						if(extraData.has("WarehouseName"))
							printData.put("WarehouseName",extraData.getString("WarehouseName"));
					}
				}else{
					printData.remove("WarehouseName");
				}
				if("1".equals(field3) || paperWidth == 800){
					// Unlike type "9", the discount text is passed through parseMoneyEdit with
					// MoneyDecimalDigits before it is stored.
					if(extraData.has("DiscountRate"))
						printData.put("DiscountRate",StringUtil.parseMoneyEdit(extraData.getString("DiscountRate"), MoneyDecimalDigits));
				}else{
					printData.remove("DiscountRate");
				}
 				// The ShowTax extra turns on the tax line even when isOpenTax is false.
 				if(isOpenTax || getIntent().hasExtra("ShowTax")){
					if("1".equals(field4) || paperWidth == 800){
						if(extraData.has("TaxAmt"))
							printData.put("TaxAmt",extraData.getString("TaxAmt"));
					}else{
						printData.remove("TaxAmt");
					}
				}
				
				if("1".equals(field5) || paperWidth == 800){
				if(extraData.has("OtherFee")){
					printData.put("OtherFee",extraData.getString("OtherFee"));
				}	
				}else{
					printData.remove("OtherFee");
				}
				
				
				if("1".equals(field6) || paperWidth == 800){
					if(extraData.has("AccountName"))
						printData.put("AccountName",extraData.getString("AccountName"));
				}else{
					printData.remove("AccountName");
				}
				if("1".equals(field7) || paperWidth == 800){
					if(extraData.has("Remark"))
						printData.put("Remark",extraData.getString("Remark"));
				}else{
					printData.remove("Remark");
				}
				// Field12 has no 800-width override and never removes the red packet line.
				if("1".equals(field12)){
					if(extraData.has("RedPacket"))
						printData.put("RedPacket",extraData.getString("RedPacket"));
				}

				if("1".equals(field8) || paperWidth == 800){
					if(extraData.has("AllDebt"))
						printData.put("AllDebt",extraData.getString("AllDebt"));
				}else{
					printData.remove("AllDebt");
				}
				// Field11 controls the delivery and logistics lines for sales.
				if("1".equals(field11) || paperWidth == 800){
					if(extraData.has("SendDate")){
						printData.put("SendDate",extraData.getString("SendDate"));
					}
					if(extraData.has("SendLink")){
						printData.put("SendLink",extraData.getString("SendLink"));
					}
					if(extraData.has("SendTel")){
						printData.put("SendTel", extraData.getString("SendTel"));
					}
					if(extraData.has("SendAddress")){
						printData.put("SendAddress", extraData.getString("SendAddress"));
					}
					if(extraData.has("LogisticsCode")){
						printData.put("LogisticsCode", extraData.getString("LogisticsCode"));
					}
					if(extraData.has("LogisticsCompany")){
						printData.put("LogisticsCompany", extraData.getString("LogisticsCompany"));
					}
				}
				if(extraData.has("FractionAmt")){  // 抹零金额
					printData.put("FractionAmt",extraData.getString("FractionAmt"));
				}
			}
		} else{
			//没有打印设置的，就把打印销售、服务的默认设置恢复
			if("9".equals(busiType)){
				if(extraData.has("SaleType"))
					printData.put("SaleType",extraData.getString("SaleType"));
				if(extraData.has("DiscountRate"))
					printData.put("DiscountRate",extraData.getString("DiscountRate"));
				if(isOpenTax && extraData.has("TaxAmt"))
					printData.put("TaxAmt",extraData.getString("TaxAmt"));
				if(extraData.has("OtherFee")){
					printData.put("OtherFee",extraData.getString("OtherFee"));
				}
				if(extraData.has("Remark")){
					printData.put("Remark",extraData.getString("Remark"));
				}
				if(extraData.has("BranchName")){
					printData.put("BranchName", extraData.getString("BranchName"));
				}
			} else if("13".equals(busiType)){
				// For type "13", an empty warehouse text is not copied.
				if(extraData.has("WarehouseName") && StringUtil.isStringNotEmpty(extraData.getString("WarehouseName")))
					printData.put("WarehouseName",extraData.getString("WarehouseName"));
				if(extraData.has("OtherFee"))
					printData.put("OtherFee",extraData.getString("OtherFee"));
				if(extraData.has("PayType"))
					printData.put("PayType",extraData.getString("PayType"));
				if(extraData.has("RedPacket"))
					printData.put("RedPacket",extraData.getString("RedPacket"));
				if(extraData.has("Remark"))
					printData.put("Remark",extraData.getString("Remark"));
			}else if("1".equals(busiType)){
				if(extraData.has("SaleType"))
					printData.put("SaleType",extraData.getString("SaleType"));
				// For type "1", the warehouse line is still skipped for product type 2.
				if(extraData.has("WarehouseName") && (productType != 2))
					printData.put("WarehouseName",extraData.getString("WarehouseName"));
				if(extraData.has("DiscountRate"))
					printData.put("DiscountRate",extraData.getString("DiscountRate"));
				if((isOpenTax || getIntent().hasExtra("ShowTax")) && extraData.has("TaxAmt"))
					printData.put("TaxAmt",extraData.getString("TaxAmt"));
				if(extraData.has("OtherFee")){
					printData.put("OtherFee",extraData.getString("OtherFee"));
				}
				if(extraData.has("AccountName")){
					printData.put("AccountName",extraData.getString("AccountName"));
				}
				if(extraData.has("Remark")){
					printData.put("Remark",extraData.getString("Remark"));
				}
				if(extraData.has("AllDebt"))
					printData.put("AllDebt",extraData.getString("AllDebt"));

				if(extraData.has("RedPacket")){
					printData.put("RedPacket",extraData.getString("RedPacket"));
				}
		}

		}
		
		String isPrintProductForm="";
		String isPrintBarCode = "";
		TextView tvProductForm = null;
		// The product-form and bar-code flags come from different Field numbers per busiType. Type
		// "1" with product type 2 uses Field7 and leaves the bar-code flag empty, and any other
		// type "1" uses Field9 and Field10.
		if("1".equals(busiType)){
			if(BusiUtil.getProductType() == 2)
			{
				isPrintProductForm = BusiUtil.getValue(printSetting,"Field7");
			}else
			{
				isPrintProductForm = BusiUtil.getValue(printSetting,"Field9");
				isPrintBarCode = BusiUtil.getValue(printSetting,"Field10");
			}
			tvProductForm = (TextView)findViewById(R.id.product_label);
		}else if("13".equals(busiType)){
			// Type "13" uses Field5 for the product form and Field6 for the bar code.
			isPrintProductForm = BusiUtil.getValue(printSetting,"Field5");
			isPrintBarCode = BusiUtil.getValue(printSetting,"Field6");
			tvProductForm = (TextView)findViewById(R.id.product_label);
		}else if("9".equals(busiType)){
			// Type "9" uses Field8 and Field9 for product type 1, and Field7 and Field8 otherwise.
			if(BusiUtil.getProductType() == 1)
			{
				isPrintProductForm = BusiUtil.getValue(printSetting,"Field8");
				isPrintBarCode = BusiUtil.getValue(printSetting,"Field9");
			}else
			{
				isPrintProductForm = BusiUtil.getValue(printSetting,"Field7");
				isPrintBarCode = BusiUtil.getValue(printSetting,"Field8");
			}
			tvProductForm = (TextView)findViewById(R.id.product_label);
		}

		// An empty flag or "1" prints the product form, and any other non-empty value turns it
		// off. Example: Field9 "0" sets PrintProductForm to false and autoClose to false, so
		// 58-width rows show only the product name.
		if(!StringUtil.isStringEmpty(isPrintProductForm) && !"1".equals(isPrintProductForm)) { //不要打印商品表格
			if(tvProductForm != null) {
				tvProductForm.setText(PrintUtil.getPrintKey("商品",paperWidth+"",busiType + ""));
			}
			try {
				printData.put("PrintProductForm",false);
				autoClose = false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			if(tvProductForm != null) {
				tvProductForm.setText(PrintUtil.getPrintKey("商品",paperWidth+"",busiType + ""));
			}
			try {
				printData.put("PrintProductForm",true);
				autoClose = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The bar code is printed only for exactly "1", so an empty flag turns it off, unlike the
		// product form, which an empty flag leaves on.
		if("1".equals(isPrintBarCode)){
			try {
				printData.put("PrintBarCode",true);
				printBarCode = true;
			}catch (JSONException e){
				e.printStackTrace();
			}
		}else{
			try {
				printData.put("PrintBarCode",false);
				printBarCode = false;
			}catch (JSONException e){
				e.printStackTrace();
			}
		}

	}
	
	private void loadPrintSetting(){
		// The IsModel extra, true, skips the server setting and prints the preview's data after
		// 300 ms. Otherwise the setting is requested for busiType, and the result comes back
		// through handle.
		boolean bluetoothModel = getIntent().hasExtra("IsModel") ? getIntent().getBooleanExtra("IsModel", false) : false;

		if(bluetoothModel)
			delayTimer.schedule(bluetoothCheckTask, 300);
		else{
			try {
				saleAndStorageBusiness.getSettingByUserIdAndType(busiType);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	void readIntentExtras(){
		// Cancels the delay timer so the task cannot run again.
		delayTimer.cancel();
		
		// On this path printData is replaced as a whole by the parsed PrintData extra. getFormData
		// and fillPrintData do not run, so the extra must already carry the printData keys that
		// printBusiData reads.
		if(getIntent().hasExtra("PrintData")){
			String str = getIntent().getStringExtra("PrintData");

			try {
				printData = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Type and PrintSize override busiType and the width, with 80 when PrintSize is absent.
		// This includes any 800 set by A4.
		if(getIntent().hasExtra("Type")){
			busiType = getIntent().getStringExtra("Type");
			paperWidth = getIntent().getIntExtra("PrintSize", 80);
		}

		// Connects and prints using the preview's printData and, inside printBusiData, its
		// listData.
		connectPrinter();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the Bluetooth request. Any other code is ignored.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// 返回成功则加载打印设置，否则关闭页面
				loadPrintSetting();
			} else {
				// If the user declines Bluetooth, the page closes without printing.
				finish();
			}
		}
	}
	/**
	 * Pay-type text for type "13", filled from PayType "1" to "5". It keeps its previous value
	 * when PayType is absent or unmatched, and the cash-on-delivery check near the end of
	 * getFormData reads it.
	 */
	private String extraInfo = "";       //支付方式
	/**
	 * Builds every printed text from busiData for the current busiType, with labels looked up
	 * through PrintUtil.getPrintKey for paperWidth and busiType. Fixed lines go straight into
	 * printData, optional ones into extraData, and the detail rows into listData and amount.
	 * busiData must be set and must carry SaleDetails, since the row loop reads it.
	 */
	public void getFormData() throws JSONException{
		String deductAmt = "";
		String orderAmt = "";   //订金
		String clientName = "";
		String operateUserName = "";
		String busiNo = "";

		String receAddress = "";
		String receDate = "";
		String clientLink = "";
		String clientTel = "";
		String logisticsCompany = "";
		String logisticsNo = "";

		String busiDate = "";
		String createDate = "";
		String createUserName = "";
		String saleId = "";
		String discountRate = "";
		String saleAmt =  ""; //总计金额
		String otherAmt = "";
		String fractionAmt = "";//抹零
		String faReceAmt = "";//应收金额

		String receAmt = "";
		String discountAmt = "";
		String accountName = "";
		String remark = "";
		String allDebt = "";

		String warehouseName = "";//出库仓库
		String branchName = ""; //所属门店

		String busiName = "";
		JSONArray saleDetails = null;

		// 1 means wholesale, and any other value means retail.
		int billType = 0;	//批发零售
		String isOpenTaxRate = "";
		// IsOpenTaxRate is the document's tax switch, and it stays empty when the key is absent.
		if(busiData.has("IsOpenTaxRate")){   //是否开启了税率选项
			try {
				isOpenTaxRate = busiData.getString("IsOpenTaxRate");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Defaults to "0", so a document without a tax amount counts as tax-free.
		String taxAmt = "0";              //税额
		if(busiData.has(PurchasedModifyDataAdapter.PARAM_TaxAmt)) {
			try {
				taxAmt = busiData.getString(PurchasedModifyDataAdapter.PARAM_TaxAmt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With no IsOpenTaxRate, tax is on only when the amount is non-zero. With a value, tax is
		// on for "1" or when the ShowTax extra is present. Example: IsOpenTaxRate "0", no ShowTax,
		// TaxAmt "12.5" gives off. IsOpenTaxRate absent and TaxAmt "12.5" gives on.
		if(StringUtil.isStringEmpty(isOpenTaxRate)){
			if(StringUtil.isStringNotEmpty(taxAmt) && StringUtil.strToDouble(taxAmt) != 0){
				isOpenTax = true;
			}else{
				isOpenTax = false;
			}
		}else if(!"1".equals(isOpenTaxRate) && !getIntent().hasExtra("ShowTax")){
			isOpenTax = false;
		}else{
			isOpenTax = true;
		}



		// The document-level warehouse name, used later for the warehouse line.
		warehouseName = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_WarehouseName);
		final String busiDetailData = busiData+"";
		// Writes the whole document to the debug log.
		LogUtil.d("busiDetailData...",busiDetailData);
		//销售单信息

		String shouldPayTxt = "";
		String realPayTxt = "";
		String warehouseNameStr = "";
		String otherTxt = "";
		String discountAmtTxt = "";
		String allCountTxt = "";
		String allAmtTxt = "";
		String allDebtTxt = "";
		String taxText = "";
		String fractionTxt = "";
		if("9".equals(busiType))
		{
			// Product type 51 is titled as a store order, and every other product type as a sales
			// order.
			busiName = PrintUtil.getPrintKey(BusiUtil.getProductType() == 51?"门店订单":"销售订单",paperWidth+"",busiType+"");
			// The deposit and account lines are built only when Deposit is non-empty and non-zero.
			// AccountName goes straight into printData here, because type "9" never gets an
			// AccountName in extraData.
			if(StringUtil.isStringNotEmpty(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_Deposit))
					&& StringUtil.strToDouble(BusiUtil.getValue(busiData, "Deposit")) != 0){
				orderAmt = PrintUtil.getPrintKey("订金",paperWidth+"",busiType+"")+":"+StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_Deposit),MoneyDecimalDigits);
				accountName = PrintUtil.getPrintKey("结算账户",paperWidth+"",busiType+"")+"："+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_AccountName);
				printData.put("AccountName", accountName);
			}

			// The creation date and creator lines use fixed labels, not getPrintKey, so they do
			// not change with width or type.
			createDate = "制单日期: "+StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateDate));
			createUserName = "制单人: "+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateUserName);

			// With clientLabelFlag "1" only the client name is printed, and otherwise the customer
			// label and ":" come first.
			clientName = (clientLabelFlag.equals("1")?"":PrintUtil.getPrintKey("客户",paperWidth+"",busiType+"")+":")+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ClientName);

			busiNo = PrintUtil.getPrintKey("单号",paperWidth+"",busiType+"")+":"+  BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleNo);

			saleId = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleId);
			// The 800 layout uses a different date label key than the narrow layouts.
			busiDate = PrintUtil.getPrintKey(paperWidth == 800?"业务日期":"日期",paperWidth+"",busiType+"")+": "+
					StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleDate));
			saleAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_OtherAmt);

			fractionAmt = BusiUtil.getValue(busiData, "FractionAmt");

			faReceAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			receDate = BusiUtil.getValue(busiData, "ReceDate");
			clientLink = BusiUtil.getValue(busiData, "ClientLink");
			clientTel = BusiUtil.getValue(busiData, "ClientTel");
			receAddress = BusiUtil.getValue(busiData, "ReceAddress");
			// DiscountType 0, or absent, prints the rate with "%" appended, and any other value
			// prints the discount amount DisAmt. Example: type 0 and DiscountRate 90 give the rate
			// label, ": " and "90%".
			int discountType = busiData.has(SaleModifyDataAdapter.PARAM_DiscountType)?busiData.getInt(SaleModifyDataAdapter.PARAM_DiscountType):0;
			//0-折扣率1-折扣额
			if(discountType == 0){
				discountRate = PrintUtil.getPrintKey("折扣率",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DiscountRate)+"%";
			}else{
				discountRate = PrintUtil.getPrintKey("折扣额",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DisAmt);
			}
			// The trimmed text goes to extraData. The untrimmed text is also written into
			// printData later in this method.
			extraData.put("DiscountRate", discountRate.trim());

			// The fraction line is made when odd-amount processing is on or the fraction is
			// non-zero, but never for width 808.
			if((UserLoginInfo.getInstances().getOddProcess() != 0 || StringUtil.strToDouble(fractionAmt) != 0)&&paperWidth != 808){
				fractionTxt = PrintUtil.getPrintKey("抹零",paperWidth+"",busiType+"")+": "+StringUtil.parseMoneyEdit(fractionAmt,MoneyDecimalDigits);
				extraData.put("FractionAmt", fractionTxt);
			}
			discountAmt = PrintUtil.getPrintKey("折后金额",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			operateUserName = PrintUtil.getPrintKey("经手人",paperWidth+"",busiType+"")+"："+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleUserName);
			remark = PrintUtil.getPrintKey("备注",paperWidth+"",busiType+"")+"："+StringUtil.replaceNullStr(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleRemark),"");

			try {
				// Missing keys leave billType 0 and saleDetails null. If saleDetails stays null,
				// the row loop below cannot run.
				billType = busiData.has(SaleModifyDataAdapter.PARAM_BillType)?busiData.getInt(SaleModifyDataAdapter.PARAM_BillType):0;
				saleDetails = busiData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
				branchName = BusiUtil.getValue(busiData, "BranchName");
				// The branch line exists only for product type 1 and a system-branch user.
				if(BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch()){
					extraData.put("BranchName", "门店："+branchName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		else if("1".equals(busiType))
		{
			busiName = PrintUtil.getPrintKey("销售单",paperWidth+"",busiType+"");
			// The deducted-deposit line is made only for a non-empty, non-zero DeductDeposit.
			if(StringUtil.isStringNotEmpty(BusiUtil.getValue(busiData, "DeductDeposit")) && StringUtil.strToDouble(BusiUtil.getValue(busiData, "DeductDeposit")) != 0){
				deductAmt = PrintUtil.getPrintKey("扣除订金",paperWidth+"",busiType+"")+":"+StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, "DeductDeposit"),MoneyDecimalDigits);
			}
			clientName = (clientLabelFlag.equals("1")?"":PrintUtil.getPrintKey("客户",paperWidth+"",busiType+"")+":") + BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ClientName);
			busiNo = PrintUtil.getPrintKey("单号",paperWidth+"",busiType+"")+":"+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleNo);
			saleId = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleId);
			busiDate = PrintUtil.getPrintKey("日期",paperWidth+"",busiType+"")+": "+StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleDate));
			createDate = "制单日期: "+StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateDate));
			createUserName = "制单人: "+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateUserName);

			saleAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_OtherAmt);
			fractionAmt = BusiUtil.getValue(busiData, "FractionAmt");
			faReceAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			// Only types "1" and "13" read ReceAmt. Type "9" never prints a real-pay line.
			receAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ReceAmt);
			receDate = BusiUtil.getValue(busiData, "ReceDate");
			clientLink = BusiUtil.getValue(busiData, "ClientLink");
			clientTel = BusiUtil.getValue(busiData, "ClientTel");
			receAddress = BusiUtil.getValue(busiData, "ReceAddress");
			// The document keys LogisticCompany and LogisticNo are stored later under
			// LogisticsCompany and LogisticsCode, which fillPrintData and printBusiData read.
			logisticsCompany = BusiUtil.getValue(busiData, "LogisticCompany");
			logisticsNo = BusiUtil.getValue(busiData, "LogisticNo");
			int discountType = busiData.has(SaleModifyDataAdapter.PARAM_DiscountType)?busiData.getInt(SaleModifyDataAdapter.PARAM_DiscountType):0;
			//0-折扣率1-折扣额
			if(discountType == 0){
				discountRate = PrintUtil.getPrintKey("折扣率",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DiscountRate)+"%";
			}else{
				discountRate = PrintUtil.getPrintKey("折扣额",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DisAmt);
			}
			discountAmt = PrintUtil.getPrintKey("折后金额",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			operateUserName = PrintUtil.getPrintKey("经手人",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleUserName);
			accountName = PrintUtil.getPrintKey("结算账户",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_AccountName);
			remark = PrintUtil.getPrintKey("备注",paperWidth+"",busiType+"")+"："+StringUtil.replaceNullStr(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleRemark),"");

			//应收总金额
			if(busiData.has(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)){
				// TotalReceiveAmt, when present, becomes the accumulated-debt line. Otherwise the
				// intent extra of the same name is tried further down.
				allDebt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			}
			if(busiData.has("RedPacket")){
				// A red packet is shown only when its amount is above zero.
				if(StringUtil.strToDouble(BusiUtil.getValue(busiData, "RedPacket"))>0){
					String redPacketTxt = "红包抵扣: "+ StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, "RedPacket"),MoneyDecimalDigits);
					extraData.put("RedPacket", redPacketTxt);
				}
			}
			try {
				billType = busiData.has(SaleModifyDataAdapter.PARAM_BillType)?busiData.getInt(SaleModifyDataAdapter.PARAM_BillType):0;
				saleDetails = busiData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			branchName = BusiUtil.getValue(busiData, "BranchName");

		}
		else if("13".equals(busiType))
		{
			String statusStr = "";
			// ShopOrderState "1" to "7" picks the status shown in the title's parentheses. An
			// unmatched state leaves them empty.
			String statusId = BusiUtil.getValue(busiData, "ShopOrderState");
			switch (statusId) {
				case "7":
					statusStr = "已关闭";
					break;
				case "5":
					statusStr = "全部退货";
					break;
				case "6":
					statusStr = "部分退货";
					break;
				case "4":
					statusStr = "已发货";
					break;
				case "3":
					statusStr = "待发货";
					break;
				case "2":
					statusStr = "待接单";
					break;
				case "1":
					statusStr = "待支付";
					break;

			}
			busiName = "网店订单" + "(" + statusStr + ")";
			clientName = (clientLabelFlag.equals("1")?"":PrintUtil.getPrintKey("客户",paperWidth+"",busiType+"")+":")+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ClientName);
			busiNo = PrintUtil.getPrintKey("单号",paperWidth+"",busiType+"")+":"+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleNo);
			saleId = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleId);
			busiDate = PrintUtil.getPrintKey("下单日期",paperWidth+"",busiType+"")+": "+StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleDate));
			createDate = "制单日期: "+StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateDate));
			createUserName = "制单人: "+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateUserName);
			if(busiData.has("RedPacket")){
				if(StringUtil.strToDouble(BusiUtil.getValue(busiData, "RedPacket"))>0){
					String redPacketTxt = "红包抵扣: "+StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, "RedPacket"),MoneyDecimalDigits);
					extraData.put("RedPacket", redPacketTxt);
				}
			}
			if(busiData.has("PayType")){
				// PayType "1" to "5" each map to a fixed pay-type text. Example: "3" stores the
				// cash-on-delivery text, which later makes the pay line use FAReceAmt.
				switch (BusiUtil.getValue(busiData, "PayType")) {
					case "1":
						extraInfo = "支付宝支付";
						break;
					case "2":
						extraInfo = "微信支付";
						break;
					case "3":
						extraInfo = "货到付款";
						break;
					case "4":
						extraInfo = "线下转账";
						break;
					case "5":
						extraInfo = "计入欠款";
						break;

				}
				String payTypeTxt = "支付方式: " + extraInfo;
				extraData.put("PayType", payTypeTxt);
			}
			saleAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_OtherAmt);
			fractionAmt = BusiUtil.getValue(busiData, "FractionAmt");
			faReceAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			receAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ReceAmt);
			receDate = BusiUtil.getValue(busiData, "ReceDate");
			clientLink = BusiUtil.getValue(busiData, "ClientLink");
			clientTel = BusiUtil.getValue(busiData, "ClientTel");
			receAddress = BusiUtil.getValue(busiData, "ReceAddress");
			logisticsCompany = BusiUtil.getValue(busiData, "LogisticCompany");
			logisticsNo = BusiUtil.getValue(busiData, "LogisticNo");
			// The delivery keys are written when any one of the four delivery values is non-empty.
			// The same test runs again below for every type.
			if(!StringUtil.isStringEmpty(receAddress) || !StringUtil.isStringEmpty(receDate) || !StringUtil.isStringEmpty(clientLink) || !StringUtil.isStringEmpty(clientTel)){
				extraData.put("SendDate", receDate);
				extraData.put("SendLink", clientLink);
				extraData.put("SendTel", clientTel);
				extraData.put("SendAddress", receAddress);
			}
			if(StringUtil.isStringNotEmpty(logisticsNo) || StringUtil.isStringNotEmpty(logisticsCompany)){
				extraData.put("LogisticsCode", logisticsNo);
				extraData.put("LogisticsCompany", logisticsCompany);
			}
			int discountType = busiData.has(SaleModifyDataAdapter.PARAM_DiscountType)?busiData.getInt(SaleModifyDataAdapter.PARAM_DiscountType):0;
			//0-折扣率1-折扣额
			if(discountType == 0){
				discountRate = PrintUtil.getPrintKey("折扣率",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DiscountRate)+"%";
			}else{
				discountRate = PrintUtil.getPrintKey("折扣额",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DisAmt);
			}
			discountAmt = PrintUtil.getPrintKey("折后金额",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			operateUserName = PrintUtil.getPrintKey("经手人",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleUserName);
			accountName = PrintUtil.getPrintKey("结算账户",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_AccountName);
			remark = PrintUtil.getPrintKey("备注",paperWidth+"",busiType+"")+"："+StringUtil.replaceNullStr(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleRemark),"");

			//应收总金额
			if(busiData.has(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)){
				allDebt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			}
			try {
				saleDetails = busiData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			branchName = BusiUtil.getValue(busiData, "BranchName");
		}
		if("1".equals(busiType)||"9".equals(busiType)){
			String saleType = "";
			// Sale type and tax lines are built only for types "1" and "9".
			if(billType == 1){
				saleType = PrintUtil.getPrintKey("销售类型",paperWidth+"",busiType+"")+"："+PrintUtil.getPrintKey("批发",paperWidth+"",busiType+"");
			}else{
				saleType = PrintUtil.getPrintKey("销售类型",paperWidth+"",busiType+"")+"："+PrintUtil.getPrintKey("零售",paperWidth+"",busiType+"");
			}
			extraData.put("SaleType", saleType);

			if(isOpenTax){
				// The tax text is built only when isOpenTax is true, so fillPrintData's has()
				// check then finds nothing to copy.
				taxText = PrintUtil.getPrintKey("折后税额",paperWidth+"",busiType+"")+": "+StringUtil.parseMoneyEdit(taxAmt,MoneyDecimalDigits);
				extraData.put("TaxAmt", taxText);
			}
			if((UserLoginInfo.getInstances().getOddProcess() != 0 || StringUtil.strToDouble(fractionAmt) != 0)&&paperWidth != 808){
				fractionTxt = PrintUtil.getPrintKey("抹零",paperWidth+"",busiType+"")+": "+StringUtil.parseMoneyEdit(fractionAmt,MoneyDecimalDigits);
				extraData.put("FractionAmt", fractionTxt);
			}
		}

		// Delivery lines are written for all types when any of the four values exists, empty parts
		// included. Logistics lines need a number or a company.
		if(!StringUtil.isStringEmpty(receAddress) || !StringUtil.isStringEmpty(receDate) || !StringUtil.isStringEmpty(clientLink) || !StringUtil.isStringEmpty(clientTel)){
			extraData.put("SendDate", receDate);
			extraData.put("SendLink", clientLink);
			extraData.put("SendTel", clientTel);
			extraData.put("SendAddress", receAddress);
		}
		if(StringUtil.isStringNotEmpty(logisticsNo) || StringUtil.isStringNotEmpty(logisticsCompany)) {
			extraData.put("LogisticsCode", logisticsNo);
			extraData.put("LogisticsCompany", logisticsCompany);
		}
		// getNowVersionStr combines the branch and warehouse names for the label. Type "13" uses
		// its own label, and the line is empty when no warehouse name exists.
		String warehouseStr = PrintUtil.getPrintKey("出库仓库",paperWidth+"",busiType+"")+"："+ BusiUtil.getNowVersionStr(branchName,warehouseName);
		if(busiType.equals("13") ){
			warehouseStr = StringUtil.isStringNotEmpty(warehouseName)?("发货仓库: "+warehouseName):"";
		}
		String saleAmtTxt = StringUtil.parseMoneySplitEdit(saleAmt,MoneyDecimalDigits);
		// Clearing first keeps rows from an earlier build out of the list.
		listData.clear();


		// Each detail object is copied key by key into a HashMap so that printBusiData can read it
		// like a preview row.
		for (int i = 0; i < saleDetails.length(); i++) {
			JSONObject jsonObject = null;
			try {
				jsonObject = saleDetails.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> iter = jsonObject.keys();
			String key;
			while (iter.hasNext()) {
				key = iter.next();
				try {
					map.put(key, jsonObject.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String saleCount = "";
			if("1".equals(busiType)||"9".equals(busiType)||"13".equals(busiType)){
				// Types "1", "9" and "13" read SaleCount, and the row must contain it, since
				// toString is called on the value. Other types add an empty count.
				saleCount = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
			}
			// Example: counts "2" and "1.5" bring amount to 3.5, which the AllCount line shows
			// with the configured count decimals.
			amount = StringUtil.add(StringUtil.strToDouble(saleCount),amount);
			listData.add(map);
		}

		allCountTxt = "" + StringUtil.getStockCount(StringUtil.doubleToStringForCount(amount, UserLoginInfo.getInstances().getCountDecimalDigits()));
		otherTxt = PrintUtil.getPrintKey("其他费用",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(otherAmt,MoneyDecimalDigits);
		// The should-pay line uses FAReceAmt. Type "9" relabels it as the total amount, and type
		// "13" relabels it again below.
		shouldPayTxt = PrintUtil.getPrintKey("应收金额",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(faReceAmt,MoneyDecimalDigits);
		if(busiType.equals("9")){
			shouldPayTxt = PrintUtil.getPrintKey("总计金额",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData,
					SaleModifyDataAdapter.PARAM_FAReceAmt),MoneyDecimalDigits);
		}
		// IsPay present and false prints the real-pay line as unpaid. If IsPay is missing or true,
		// ReceAmt is formatted as money.
		realPayTxt = busiData.has("IsPay") && !busiData.getBoolean("IsPay")
				? PrintUtil.getPrintKey("实收金额",paperWidth+"",busiType+"")+"：未支付"
				:PrintUtil.getPrintKey("实收金额",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(receAmt,MoneyDecimalDigits);

		discountAmtTxt = PrintUtil.getPrintKey("折后金额",paperWidth+"",busiType+"")+"："+StringUtil.parseMoneySplitEdit(discountAmt,MoneyDecimalDigits);

		warehouseNameStr = warehouseStr;

		// The document's TotalReceiveAmt wins over the intent extra. If neither exists, allDebt
		// stays empty.
		if(StringUtil.isStringNotEmpty(allDebt)){
			allDebt = PrintUtil.getPrintKey("累计应收欠款",paperWidth+"",busiType+"")+"："+StringUtil.parseMoneySplitEdit(allDebt,MoneyDecimalDigits);
		}else if(getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)){
			allDebt = PrintUtil.getPrintKey("累计应收欠款",paperWidth+"",busiType+"")+"："+StringUtil.parseMoneySplitEdit(getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt),MoneyDecimalDigits);
		}
		if(busiType.equals("13")){
			shouldPayTxt = PrintUtil.getPrintKey("总金额",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData,
					SaleModifyDataAdapter.PARAM_FAReceAmt),MoneyDecimalDigits);
			// Cash on delivery (PayType "3") prints FAReceAmt as the paid amount, and every other
			// pay type prints ReceAmt.
			if(extraInfo.contains("货到付款")){
				realPayTxt = PrintUtil.getPrintKey("支付金额",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_FAReceAmt),MoneyDecimalDigits);
			}else{
				realPayTxt = PrintUtil.getPrintKey("支付金额",paperWidth+"",busiType+"")+"："+StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ReceAmt),MoneyDecimalDigits);
			}
		}
		String taxAmtTxt = StringUtil.parseMoneyEdit(taxAmt,MoneyDecimalDigits);
		// Sales orders never get a warehouse line in extraData.
		if(!"9".equals(busiType)){
			extraData.put("WarehouseName", warehouseNameStr.trim());
		}

		// These keys are always written, so printBusiData can read them without has() checks.
		printData.put("ClientName", clientName.trim());
		printData.put("OperateUserName",operateUserName.trim());
		printData.put("BusiNo", busiNo.trim());
		printData.put("BusiDate", busiDate.trim());
		printData.put("CreateDate", createDate.trim());
		printData.put("CreateUserName", createUserName.trim());
		printData.put("SaleId", saleId.trim());
		printData.put("DiscountRate", discountRate);
		extraData.put("OtherFee", otherTxt.trim());
		printData.put("ShouldPayAmt", shouldPayTxt.trim());
		// Types "9" and "10" get neither a real-pay line nor an account line from this step.
		if(!"9".equals(busiType)&&!"10".equals(busiType)){
			extraData.put("AccountName", accountName);   //结算账户
			printData.put("RealPayAmt", realPayTxt.trim());
		}
		if("1".equals(busiType))
		{
			if(StringUtil.isStringNotEmpty(allDebt)){

			}
		}

		// AllDebt is always put into extraData, possibly empty, so fillPrintData's has() test is
		// true for it.
		extraData.put("AllDebt", allDebt);       //以前欠款 的 全部欠款 包括当前欠款
		// "Header" is printed at the top of the receipt and "Footer" at the bottom.
		printData.put("Header", header);         //打印机头
		printData.put("Footer", bottomTitle);    //打印底部标题
		printData.put("DeductAmt", deductAmt);

		// The deposit text is stored under "OderAmt", the same key printBusiData reads back.
		printData.put("OderAmt", orderAmt);
		extraData.put("Remark", remark);
		printData.put("BusiName", busiName.trim());
		printData.put("AllCount", allCountTxt.trim());
		printData.put("AllAmt", saleAmtTxt.trim());
		printData.put("IsOpenTax",isOpenTax);       //是否打印税额
		// Trade lines are added only when non-empty. handle removes them from busiData when no
		// payment query ran.
		if(busiData.has("TradeNo") && StringUtil.isStringNotEmpty(busiData.getString("TradeNo"))){
			printData.put("TradeNo", busiData.getString("TradeNo"));
		}

		if(busiData.has("TradeTime") && StringUtil.isStringNotEmpty(busiData.getString("TradeTime"))){
			printData.put("TradeTime", busiData.getString("TradeTime"));
		}
	}
	/**
	 * Created at the end of printing to mark a type "1" sale as printed.
	 */
	private SaleAndStorageBusiness saleBusiness = null;
	private JSONObject configData = null;
	/**
	 * Sent as the last item of each layout, after the footer lines.
	 */
	private String printEndAction = "JCPrintEnd";
	
	/**
	 * 打印机开始打印数据
	 * @param printWidth
	 */
	public void printBusiData(int printWidth) {
		// dj, danj and danw are reused per row for the SaleCount text, the formatted SalePrice and
		// the unit name. danj first holds the price column heading.
		String dj = "";// 数量
		String danj = "";// 单价
		String danw = "";// 单位
		
		String clientName = BusiUtil.getValue(printData, "ClientName");
		String busiNo = BusiUtil.getValue(printData, "BusiNo");
		String busiDate = BusiUtil.getValue(printData, "BusiDate");
		String saleId = BusiUtil.getValue(printData, "SaleId");
		String allCount = BusiUtil.getValue(printData, "AllCount");
		String createUser = BusiUtil.getValue(printData, "CreateUserName");
		String createDate = BusiUtil.getValue(printData, "CreateDate");
		String allAmt = BusiUtil.getValue(printData, "AllAmt");
		String saleType = BusiUtil.getValue(printData, "SaleType");
		String discountRate = BusiUtil.getValue(printData, "DiscountRate");
		String taxAmt = BusiUtil.getValue(printData, "TaxAmt");
		String otherFee = BusiUtil.getValue(printData, "OtherFee");
		String fractionAmt = BusiUtil.getValue(printData, "FractionAmt");
		String shouldPayAmt = BusiUtil.getValue(printData, "ShouldPayAmt");
		String realPayAmt = BusiUtil.getValue(printData, "RealPayAmt");
		String operateUser = BusiUtil.getValue(printData, "OperateUserName");
		String remark = BusiUtil.getValue(printData, "Remark");
		String buyName = "";
		// The operator label is added only when the text has no full-width colon. getFormData
		// always adds one, so this matters for printData from the preview extra.
		if(operateUser.indexOf("：")<0){
			buyName = PrintUtil.getPrintKey("经手人", paperWidth+"", busiType);
			buyName += "：" + operateUser;
		}else{
			buyName = operateUser;
		}		
		// bottomNote holds printData "Header" and is printed first. topTitle holds "Footer" and is
		// printed last.
		String bottomNote = BusiUtil.getValue(printData, "Header");
		String tradeTitle = BusiUtil.getValue(printData, "BusiName");
		// busiSource 2 replaces the document name with a fixed online-order title.
		if(busiSource == 2){
			tradeTitle = "线上订单" ;
		}
		String accoutName = BusiUtil.getValue(printData, "AccountName");
		String topTitle = BusiUtil.getValue(printData, "Footer");
		String deductAmt = BusiUtil.getValue(printData, "DeductAmt");
		String oderAmt = BusiUtil.getValue(printData, "OderAmt");
		String allDebt = BusiUtil.getValue(printData, "AllDebt");
		// If IsOpenTax is missing from printData, tax stays off.
		boolean isOpenTax = false;
		try {
			isOpenTax = printData.getBoolean("IsOpenTax");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String str = " ";
		
		printDataBusiness.send(str+"\n");
		
		// The price heading reads as a discounted price when detail discounts are on and busiType
		// is "1", "2", "9" or "13".
		if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()&&(busiType.equals("1")||busiType.equals("2")||busiType.equals("9")||busiType.equals("13"))){
			danj = "折后单价    ";
		}else{
			danj = "单价    ";
		}
		// The 58 layout is 32 characters wide, with each product on one name line, one price line
		// and one subtotal line.
		if(printWidth == 58) {

			if(StringUtil.isStringNotEmpty(bottomNote)){
					String[] notes = bottomNote.split("\n");
					for(String note:notes){
						// With clientLabelFlag "1", header lines are centred to 16 and sent with
						// BYTE_COMMANDS[4]. Otherwise they are centred to 32.
						if(clientLabelFlag.equals("1")) {
							printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 16, false)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
						}else {
							printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 32, false)+"\n");
						}
					}			
			}
			printDataBusiness.send(StringUtil.formatPrintStrToCenter(tradeTitle, 32, false)+"\n");
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
			
			try{
				// A 220 ms pause after each block of sends, repeated through all layouts.
				Thread.sleep(220);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(clientLabelFlag.equals("1")) {
				printDataBusiness.send(clientName + "\n",PrintDataBusiness.BYTE_COMMANDS[4]);
			}else {			
				printDataBusiness.send(clientName + "\n");
			}
			try {
				// Optional lines print only when fillPrintData left their key in printData.
				if(printData.has("SaleType")) {
					printDataBusiness.send(printData.getString("SaleType")+"\n");
				}
				if(printData.has("WarehouseName")) {
					if(StringUtil.isStringNotEmpty(printData.getString("WarehouseName"))) {
							printDataBusiness.send(printData.getString("WarehouseName")+"\n");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			printDataBusiness.send(buyName+"\n");
			printDataBusiness.send(busiNo+"\n");
			try {
				if(printData.has("BranchName")) {
					if(StringUtil.isStringNotEmpty(printData.getString("BranchName"))) {
						String branchName = BusiUtil.getValue(printData, "BranchName");
							printDataBusiness.send(branchName+"\n");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(printData.has("RelatedNo")) {
				try {
					printDataBusiness.send(printData.getString("RelatedNo")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			printDataBusiness.send(busiDate + "\n");
			
			printDataBusiness.send(str + "\n");
			
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
				
			printDataBusiness.send("商品     "+danj+"数量   单位 " + "\n");
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// If PrintBarCode is absent or unreadable, bar codes are printed.
			boolean printBarCode=true;
			if(printData.has("PrintBarCode")) {
				try {
					printBarCode=printData.getBoolean("PrintBarCode");
				} catch (JSONException e) {
					e.printStackTrace();
					printBarCode=true;
				}
			}
			
			// The preview's rows replace listData when the IsModel extra is present.
			if(getIntent().hasExtra("IsModel")){
				listData = PrintPreviewModelActivity.listData;
			}
						
			if(listData != null) {		
				for(int i=0; i<listData.size(); i++) {
					Map<String, Object> productInfo = listData.get(i);
					// Every row must have ProductName, ProductForm and BarCode, since toString is
					// called on each of them.
					String productName = productInfo.get("ProductName").toString();
					String spec = productInfo.get("ProductForm").toString();
					String productCode = productInfo.get("BarCode").toString();
					String productProperty = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(productInfo, "PropertyList"));
			   	 	// Product type 2 never prints properties.
			   	 	if(BusiUtil.getProductType()==2){
			   	 		productProperty="";
			   	 	}
					
					String itemName="";
					// autoClose decides whether spec and properties are appended to the name. A
					// property string that already starts with "/" is appended without an extra
					// separator.
					if(autoClose){
						// Example: "Tea", spec "500g" and property "/Red" give "Tea/500g/Red".
						// Property "Red" gives the same result through the other branch.
						if (productProperty.startsWith("/")) {
							itemName = productName+
									(StringUtil.isStringEmpty(spec)?"":"/" + spec)+
									(StringUtil.isStringEmpty(productProperty)?"":productProperty);
						}else{
							itemName = productName+
									(StringUtil.isStringEmpty(spec)?"":"/" + spec)+
									(StringUtil.isStringEmpty(productProperty)?"":"/" + productProperty);
						}
					}else{
						itemName=productName;
					}
					
					// A non-empty bar code is put in front of the name in 【】 brackets.
					if(printBarCode&&StringUtil.isStringNotEmpty(productCode))
						itemName="【"+productCode+"】"+itemName;
					// The name is cut at 30 Java characters, not at print width, and "..." is
					// added. Example: a 35-character name prints as 30 characters plus "...".
					if(itemName.length()>30){
						itemName=itemName.substring(0,30)+"..."; 
					}	
					
					danj = StringUtil.parseMoneyEdit(productInfo.get("SalePrice").toString(), MoneyDecimalDigits);
					dj = productInfo.get("SaleCount").toString();
					String isDecimal = BusiUtil.getValueFromMap(productInfo, "IsDecimal");
					// IsDecimal "1" reformats the count with the user's count decimal digits.
					if("1".equals(isDecimal)){
						dj = StringUtil.doubleToStringForCount(StringUtil.strToDouble(dj), 
								UserLoginInfo.getInstances().getCountDecimalDigits());
					}
					danw = "";
					// ProductUnitName is preferred even when empty. UnitName is used only when
					// that key is missing.
					if(productInfo.containsKey("ProductUnitName")){
						danw = productInfo.get("ProductUnitName")
								.toString();
					}else if(productInfo.containsKey("UnitName")){
						danw = productInfo.get("UnitName").toString();
					}
					String jj = StringUtil.parseMoneyEdit(productInfo.get("SaleAmt").toString(), MoneyDecimalDigits);
					printDataBusiness.send(itemName + "\n");
					// The price line is padded as 8+14+1+5+3 with detail discounts on, and
					// 7+10+1+5+3 otherwise, to line up under the column heading.
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + 
								StringUtil.formatPrintStrToCenter(danj, 14, true) + 
								StringUtil.formatPrintStr(" ", 1) +
								StringUtil.formatPrintStr(dj, 5) + 
								StringUtil.formatPrintStr(danw, 3) +"\n");
					}else{
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 7) + 
								StringUtil.formatPrintStrToCenter(danj, 10, true) + 
								StringUtil.formatPrintStr(" ", 1) +
								StringUtil.formatPrintStr(dj, 5) + 
								StringUtil.formatPrintStr(danw, 3) +"\n");
					}
					printDataBusiness.send("小计金额"+
							StringUtil.formatPrintStr(" ", 13) + 
							StringUtil.formatPrintStrToCenter(jj, 13, false) + "\n");	
					// A dashed line separates products, and none follows the last one.
					if(i!=listData.size()-1)
						printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
					try {
						Thread.sleep(220);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}			
				}
			}
			
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
			// The totals line pads the count into 6 and the amount into 11 after a 16-wide label
			// area.
			printDataBusiness.send("合计"+StringUtil.formatPrintStr("", 12) + 
					StringUtil.formatPrintStrToCenter(StringUtil.getStockCount(allCount), 6, true) + 
					StringUtil.formatPrintStr(" ", 1) +
					StringUtil.formatPrintStrToCenter(allAmt, 11, false) + "\n");
			printDataBusiness.send(str+"\n");
			
			if(printData.has("DiscountRate")) {
				try {
					printDataBusiness.send(printData.getString("DiscountRate")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// The tax line needs both isOpenTax and the TaxAmt key.
			if(isOpenTax) {
				if(printData.has("TaxAmt")) {
					printDataBusiness.send(taxAmt +"\n");
				}
			}
			if(printData.has("RedPacket")){
				try {
					printDataBusiness.send(printData.getString("RedPacket")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("OtherFee")) {
				printDataBusiness.send(otherFee +"\n");
			}
			if(printData.has("FractionAmt")) {
				printDataBusiness.send(fractionAmt +"\n");
			}
			
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	
			if(printData.has("AccountName")) {
				printDataBusiness.send(accoutName + "\n");//付款账户
			}
			// Types "1" to "4" get a 25-wide dashed line above the amounts.
			if("1".equals(busiType)|| "2".equals(busiType) ||"3".equals(busiType) ||"4".equals(busiType)){
				printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 25));
			}
			printDataBusiness.send(shouldPayAmt+"\n");
			if(StringUtil.isStringNotEmpty(deductAmt)){
				printDataBusiness.send(deductAmt+"\n");
			}
			if(StringUtil.isStringNotEmpty(oderAmt)){
				printDataBusiness.send(oderAmt+"\n");
			}
			// An empty real-pay text, as for type "9", is skipped.
			if(StringUtil.isStringNotEmpty(realPayAmt)) {
				printDataBusiness.send(realPayAmt+"\n");
			}
			
			if(printData.has("PayType")){
				try {
					String payType=printData.getString("PayType");
					printDataBusiness.send(payType+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// AllDebt is read under a variable named payType and printed as is.
			if(printData.has("AllDebt")){
				try {
					String payType=printData.getString("AllDebt");
					printDataBusiness.send(payType+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("Remark")) {
				try {
					printDataBusiness.send(printData.getString("Remark")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Uses this class's own formatRepeatedPrintStr, 24 wide.
			printDataBusiness.send(formatRepeatedPrintStr("-", 24));
			
			//快递单号 快递公司
			if(busiType.equals("1")||busiType.equals("13")) {
				// Logistics lines apply only to types "1" and "13". Their labels are looked up
				// with busiType "1" whatever the real type.
				if(printData.has("LogisticsCode")) {
					try {
						printDataBusiness.send(PrintUtil.getPrintKey("物流单号", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("LogisticsCode"))+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("LogisticsCompany")) {
					try {
						printDataBusiness.send(PrintUtil.getPrintKey("物流公司", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("LogisticsCompany"))+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(printData.has("SendDate")) {
				try {
					printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendDate"))+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("SendAddress")) {
				try {
					String sendAddr=printData.getString("SendAddress");
					// With clientLabelFlag "1", the address, phone and contact are sent as bare
					// values with BYTE_COMMANDS[4] and no label.
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(sendAddr)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("送货地址",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(sendAddr)+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			if(printData.has("SendTel")) {
				try {
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(printData.getString("SendTel"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("联系电话",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendTel"))+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			if(printData.has("SendLink")) {
				try {
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(printData.getString("SendLink"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("客户联系人",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendLink"))+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			try {
				if(printData.has("TradeNo") && StringUtil.isStringNotEmpty(printData.getString("TradeNo"))){
					printDataBusiness.send("交易流水号: "+printData.getString("TradeNo")+"\n");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			try {
				if(printData.has("TradeTime") && StringUtil.isStringNotEmpty(printData.getString("TradeTime"))){
					printDataBusiness.send("交易时间: "+ printData.getString("TradeTime")+"\n");
					printDataBusiness.send("\n");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			Date curDate = new Date();	
			// The print time is formatted in the device's default locale and time zone.
			String printTime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(curDate);
			printDataBusiness.send("打印时间: " + printTime + "\n");
			printDataBusiness.send(" "+"\n");
			// Each footer line is centred to 32.
			if(StringUtil.isStringNotEmpty(topTitle)){
				for(String note:topTitle.split("\n")){
					printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 32, false)+"\n");   
				}
			}
			printDataBusiness.send(printEndAction);
		} else if(printWidth == 80 || printWidth == 808) {
			if(StringUtil.isStringNotEmpty(bottomNote)){
				String[] notes = bottomNote.split("\n");
				for(String note:notes){
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 24, false)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 48, false)+"\n");
					}
				}
			}
			printDataBusiness.send(StringUtil.formatPrintStrToCenter(tradeTitle, 48, false)+"\n");
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if("9".equals(busiType)){
				// Type "9" passes (operator, date, number) into printOrderHeader's (leftTitle,
				// right, orderName).
				printOrderHeader(buyName, busiDate, busiNo);
			}else if("13".equals(busiType)){
				// Type "13" passes (operator, date, number) into printSaleHeader's (orderNumber,
				// orderDate, leftTitle), so the operator and date share a line and the number
				// follows.
				printSaleHeader(buyName, busiDate, busiNo);
			}else{
				if(clientLabelFlag.equals("1")) {
					printDataBusiness.send(clientName + "\n",PrintDataBusiness.BYTE_COMMANDS[4]);
				}else {
					printDataBusiness.send(StringUtil.formatPrintStr(clientName, 26));
				}
				printDataBusiness.send("\n");
				if(printData.has("SaleType")) {
					try {
						String saleTypeText=printData.getString("SaleType");
						printDataBusiness.send(StringUtil.formatPrintStr(saleTypeText, 26));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("WarehouseName")) {
					try {
						String warehouseName=printData.getString("WarehouseName");
						printDataBusiness.send(warehouseName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The sale type and warehouse share one line, which is ended only when either was
				// sent.
				if(printData.has("SaleType")||printData.has("WarehouseName")) {
					printDataBusiness.send("\n");
				}
				printDataBusiness.send(buyName+"\n");
				// The number is padded to 26 so that the date starts in a fixed column.
				printDataBusiness.send(StringUtil.formatPrintStr(busiNo, 26)+busiDate+"\n");
				if(printData.has("RelatedNo")) {
					try {
						printDataBusiness.send(printData.getString("RelatedNo")+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			printDataBusiness.send(str+"\n");
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
			
			// If PrintProductForm is absent or unreadable, spec and properties are printed.
			boolean printProductForm=true;
			if(printData.has("PrintProductForm")) {
				try {
					printProductForm=printData.getBoolean("PrintProductForm");
				} catch (JSONException e) {
					e.printStackTrace();
					printProductForm=true;
				}
			}
			boolean printBarCode=true;
			if(printData.has("PrintBarCode")) {
				try {
					printBarCode=printData.getBoolean("PrintBarCode");
				} catch (JSONException e) {
					e.printStackTrace();
					printBarCode=true;
				}
			}
			// The tax layout adds a 6-wide tax-rate column and narrows the unit column from 8 to
			// 6.
			if(isOpenTax) {
				printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", ""+paperWidth, busiType), 8)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey(danj.trim(), ""+paperWidth, busiType), 10)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", ""+paperWidth, busiType), 8)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", ""+paperWidth, busiType), 6)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", ""+paperWidth, busiType), 6)+
						PrintUtil.getPrintKey("金额", ""+paperWidth, busiType)+"\n");
			}else {
				printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", ""+paperWidth, busiType), 8)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey(danj.trim(), ""+paperWidth, busiType), 10)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", ""+paperWidth, busiType), 8)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", ""+paperWidth, busiType), 8)+
						PrintUtil.getPrintKey("金额", ""+paperWidth, busiType)+"\n");
			}
			if(getIntent().hasExtra("IsModel")){
				listData = PrintPreviewModelActivity.listData;
			}
			if(listData != null) {
				for(int i=0; i<listData.size(); i++) {
					Map<String, Object> productInfo = listData.get(i);
					String productName = productInfo.get("ProductName").toString();
					String spec = productInfo.get("ProductForm").toString();
					String productCode = productInfo.get("BarCode").toString();
					String productProperty = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(productInfo, "PropertyList"));
					if(BusiUtil.getProductType()==2){
						productProperty="";
					}
					// Here printProductForm is read from printData, while the 58 layout uses
					// autoClose. fillPrintData sets both from the same flag.
					if(printProductForm){
						if (productProperty.startsWith("/")) {
							productName = productName+
									(StringUtil.isStringEmpty(spec)?"":"/" + spec)+
									(StringUtil.isStringEmpty(productProperty)?"":productProperty);
						}else{
							productName = productName+
									(StringUtil.isStringEmpty(spec)?"":"/" + spec)+
									(StringUtil.isStringEmpty(productProperty)?"":"/" + productProperty);
						}
					}
					if(printBarCode&&StringUtil.isStringNotEmpty(productCode))
						productName="【"+productCode+"】"+productName;
					// The name is cut at 45 characters plus "...".
					if(productName.length()>45){
						productName=productName.substring(0,45)+"...";
					}
					danj = StringUtil.parseMoneyEdit(productInfo.get("SalePrice").toString(), MoneyDecimalDigits);
					dj = productInfo.get("SaleCount").toString();
					String isDecimal = BusiUtil.getValueFromMap(productInfo, "IsDecimal");
					if("1".equals(isDecimal)){
						dj = StringUtil.doubleToStringForCount(StringUtil.strToDouble(dj), 
								UserLoginInfo.getInstances().getCountDecimalDigits());
					}
					danw = "";
					// Unlike the 58 layout, an empty ProductUnitName falls back to UnitName.
					if(productInfo.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(productInfo, "ProductUnitName"))){
						danw = productInfo.get("ProductUnitName").toString();
					}else if(productInfo.containsKey("UnitName")){
						danw = productInfo.get("UnitName").toString();
					}
					// Every row must carry TaxRate, even when the tax column is not printed.
					String shuil = productInfo.get("TaxRate").toString();
					String jj = StringUtil.parseMoneyEdit(productInfo.get("SaleAmt").toString(), MoneyDecimalDigits);
					printDataBusiness.send(productName + "\n");
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 8)+StringUtil.formatPrintStr(danj, 11));
					if(isOpenTax) {
						printDataBusiness.send(StringUtil.formatPrintStr(dj, 8)+StringUtil.formatPrintStr(danw, 5));
						// "%" is added when missing. Example: "13" prints as "13%".
						printDataBusiness.send(" "+StringUtil.formatPrintStr(shuil.indexOf("%")>-1?shuil:shuil+"%", 6));
					}else {
						printDataBusiness.send(StringUtil.formatPrintStr(dj, 8)+StringUtil.formatPrintStr(danw, 7));
					}
					printDataBusiness.send(jj+"\n");
					try {
						Thread.sleep(220);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
			if(isOpenTax) {
				printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", ""+paperWidth, busiType), 16)+
						StringUtil.getStockCount(allCount)+
						StringUtil.formatPrintStr("", 8)+
						StringUtil.formatPrintStr("", 8)+
						StringUtil.formatPrintStrToCenter(allAmt, 12, false)+"\n");
			}else {
				printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", ""+paperWidth, busiType), 20)+
						StringUtil.getStockCount(allCount)+
						StringUtil.formatPrintStr("", 8)+
						StringUtil.formatPrintStr("", 10)+
						StringUtil.formatPrintStrToCenter(allAmt, 12, false)+"\n");
			}
			printDataBusiness.send(str+"\n");
			if("9".equals(busiType)){
				// printFooter gets (isOpenTax, taxAmt, otherFee, fractionAmt, shouldPayAmt,
				// oderAmt, accoutName). Its last three parameters therefore hold the should-pay
				// text, the deposit text and the account text.
				printFooter(isOpenTax, taxAmt, otherFee, fractionAmt, shouldPayAmt, oderAmt, accoutName);
			}else if("1".equals(busiType)){
				// Without tax, an empty text is passed, and printPairLine then prints the discount
				// alone.
				String taxText = !isOpenTax?"":taxAmt;
				String redPacketText = "";
				if(printData.has("RedPacket")){
					try {
						redPacketText = printData.getString("RedPacket");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The 13 arguments fill printReceipt's parameters in order. The pairs printed are
				// discount and tax, other fee and fraction, account and should-pay, and deduction
				// and real-pay, then the debt, the remark and the red packet line.
				printReceipt(discountRate, taxText, otherFee, fractionAmt, accoutName, shouldPayAmt, deductAmt, realPayAmt, allDebt, remark, oderAmt, printWidth, redPacketText);
			}else{
				if(printData.has("DiscountRate")) {
					try {
						printDataBusiness.send(printData.getString("DiscountRate")+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(isOpenTax) {
					printDataBusiness.send(StringUtil.formatPrintStr(taxAmt, 26)+"\n");
				}
				if(printData.has("OtherFee")) {
					printDataBusiness.send(StringUtil.formatPrintStr(otherFee, 26));
				}
				// Other non-"13" types print should-pay, account, deduction and real-pay. Type
				// "13" prints the red packet, then the total and paid amounts on one line.
				if(!"13".equals(busiType)){
					printDataBusiness.send(shouldPayAmt);
					printDataBusiness.send("\n");
					if(printData.has("AccountName")) {
						printDataBusiness.send(StringUtil.formatPrintStr(accoutName, 26));//付款账户
					}
					if(StringUtil.isStringNotEmpty(deductAmt)){
						printDataBusiness.send(deductAmt+"\n");
					}
					printDataBusiness.send(realPayAmt+"\n");
				}else{
					if(printData.has("RedPacket")){
						try {
							printDataBusiness.send(StringUtil.formatPrintStr(printData.getString("RedPacket"), 26));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					printDataBusiness.send("\n");
					printDataBusiness.send(StringUtil.formatPrintStr(shouldPayAmt, 26)+realPayAmt+"\n");
				}
				try {
					Thread.sleep(220);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(printData.has("PayType")){
					try {
						printDataBusiness.send(printData.getString("PayType")+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("AllDebt")){
					try {
						printDataBusiness.send(printData.getString("AllDebt")+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("Remark")) {
					try {
						printDataBusiness.send(printData.getString("Remark")+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Closes the footer with a 48-wide dashed line.
				printDataBusiness.send(formatRepeatedPrintStr("-", 48));
			}
			
			//快递单号 快递公司
			if(busiType.equals("1")||busiType.equals("13")) {
				if(printData.has("LogisticsCode")) {
					try {
						printDataBusiness.send(PrintUtil.getPrintKey("物流单号", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("LogisticsCode"))+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("LogisticsCompany")) {
					try {
						printDataBusiness.send(PrintUtil.getPrintKey("物流公司", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("LogisticsCompany"))+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(printData.has("SendDate")) {
				try {
					printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendDate"))+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("SendAddress")) {
				try {
					String sendAddr=printData.getString("SendAddress");
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(sendAddr)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("送货地址",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(sendAddr)+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("SendTel")) {
				try {
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(printData.getString("SendTel"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("联系电话",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendTel"))+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("SendLink")) {
				try {
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(printData.getString("SendLink"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("客户联系人",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendLink"))+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			try {
				if(printData.has("TradeNo") && StringUtil.isStringNotEmpty(printData.getString("TradeNo"))){
					printDataBusiness.send("交易流水号: "+printData.getString("TradeNo")+"\n");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				if(printData.has("TradeTime") && StringUtil.isStringNotEmpty(printData.getString("TradeTime"))){
					printDataBusiness.send("交易时间: "+ printData.getString("TradeTime")+"\n");
					printDataBusiness.send("\n");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Date curDate = new Date();
			String printTime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(curDate);
			// Unlike the 58 layout, the print-time label comes from getPrintKey.
			printDataBusiness.send(PrintUtil.getPrintKey("打印时间", ""+paperWidth, busiType)+": " + printTime + "\n");
			printDataBusiness.send(" "+"\n");
			if(StringUtil.isStringNotEmpty(topTitle)){
				for(String note:topTitle.split("\n")){
					// Each footer line is centred to 48.
					printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 48, false)+"\n");
				}
			}
			printDataBusiness.send(printEndAction);
		} else if(printWidth == 800) {		
			if(StringUtil.isStringNotEmpty(bottomNote)){
				String[] notes = bottomNote.split("\n");
				for(String note:notes){
					// In the 800 layout each header line is joined with the document title,
					// centred to 53 and sent with BYTE_COMMANDS[14].
					printDataBusiness.send(StringUtil.formatPrintStrToCenter(note + "    " +tradeTitle, 53, false)+"\n",PrintDataBusiness.BYTE_COMMANDS[14]);
				}
			}
			// An empty send carrying BYTE_COMMANDS[15] follows the header.
			printDataBusiness.send("",PrintDataBusiness.BYTE_COMMANDS[15]);
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Most lines in this layout start with a 4-space margin, and the rules are 101
			// characters wide.
			printDataBusiness.send(StringUtil.formatPrintStr(str, 4) + this.formatRepeatedPrintStr("=", 101));
			if("9".equals(busiType)){
				String contact = "";
				// The customer label is added only when the name does not already start with it,
				// as happens with clientLabelFlag "1". The text is padded to 32.
				if(clientName.startsWith("客户:")){
					contact =StringUtil.formatPrintStr(clientName, 32);
				}else{
					contact = "客户:"+StringUtil.formatPrintStr(clientName, 32);
				}
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+contact+StringUtil.formatPrintStr(busiNo, 32)+StringUtil.formatPrintStr(saleType, 32)+"\n");
				if(printData.has("SendDate")) {
					try {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+StringUtil.formatPrintStr("送货日期:"+printData.getString("SendDate"), 32));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("SendLink")) {
					try {
						printDataBusiness.send(StringUtil.formatPrintStr("客户联系人:"+printData.getString("SendLink"), 32));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("SendTel")) {
					try {
						printDataBusiness.send(StringUtil.formatPrintStr("联系电话:"+printData.getString("SendTel"), 32)+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("SendAddress")) {
					try {
						String sendAddr=printData.getString("SendAddress");
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+"送货地址:"+sendAddr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				String contact = "";
				if(clientName.startsWith("客户:")){
					// Other types pad the customer to 70 and put the number beside it, then the
					// operator and date, then the sale type.
					contact =StringUtil.formatPrintStr(clientName, 70);
				}else{
					contact = "客户:"+StringUtil.formatPrintStr(clientName, 70);
				}
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+contact+StringUtil.formatPrintStr(busiNo, 32)+"\n");
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+StringUtil.formatPrintStr(buyName, 70)+StringUtil.formatPrintStr(busiDate, 30) + "\n");
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+StringUtil.formatPrintStr(saleType, 70));
			}
			if(printData.has("WarehouseName")){
				try {
					String warehouseName=printData.getString("WarehouseName");
					printDataBusiness.send(StringUtil.formatPrintStr(warehouseName, 30));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			printDataBusiness.send("\n");
			
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// With no rows, the whole table and the totals are skipped, and only the remark, trade
			// and footer lines print.
			if(listData != null) {				
				String danjDetail = "单价*数量";
				if("9".equals(busiType)){
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
						danjDetail = "折后单价*数量";
					}
					// Border strings drawn before the heading, between rows and after the totals.
					// Each table layout has its own set.
					String barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2510";
					String middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2524";
					String downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2518";
					// The name column width picks the layout: 26 with tax and multi-warehouse, 36
					// with tax only, 34 with multi-warehouse only, 44 with neither. A warehouse
					// column (10) and a tax column (8) are added as needed.
					int commodity_width = 44;
					boolean isMultiWarehouse = false;
					try {
						// A missing IsMultiWarehouse key, or no document data, counts as single
						// warehouse.
						isMultiWarehouse = busiData != null && busiData.getString("IsMultiWarehouse").equals("1");
					} catch (JSONException e) {
						e.printStackTrace();
						isMultiWarehouse = false;
					}
					if((isOpenTax||(getIntent().hasExtra("ShowTax")))&&isMultiWarehouse) {
						commodity_width = 26;
						barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2510";
						middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2524";
						downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2518";
					}else if((isOpenTax||getIntent().hasExtra("ShowTax"))&&!isMultiWarehouse){
						commodity_width = 36;
						barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2510";
						middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2524";
						downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2518";
					}else if(!(isOpenTax||getIntent().hasExtra("ShowTax"))&&isMultiWarehouse){
						commodity_width = 34;
						barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2510";
						middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2524";
						downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2518";
					}
					// Every table line in this layout is sent with BYTE_COMMANDS[17].
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+barrTitle + "\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					if(commodity_width==26){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",commodity_width, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo("仓库",10, true)+
								StringUtil.formatPrintStrTo(danjDetail,20, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+
								StringUtil.formatPrintStrTo("税率",8, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else if(commodity_width==34){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",commodity_width, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo("仓库",10, true)+
								StringUtil.formatPrintStrTo(danjDetail,20, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else if(commodity_width==44){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",commodity_width, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo(danjDetail,20, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else{
						// This last branch serves width 36: a tax column but no warehouse column.
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",commodity_width, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo(danjDetail,20, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+
								StringUtil.formatPrintStrTo("税率",8, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+middleTitle + "\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					for(int i=0; i<listData.size(); i++) {
						Map<String, Object> productInfo = listData.get(i);
						String productName = productInfo.get("ProductName").toString();
						String spec = productInfo.get("ProductForm").toString();
						// Table rows show ProductCode in its own column, and the BarCode goes in
						// front of the name.
						String productCode = productInfo.get("ProductCode").toString();
						String warehouseName = BusiUtil.getValueFromMap(productInfo, "WarehouseName");
						// A row with no warehouse name shows a fixed placeholder text.
						if(StringUtil.isStringEmpty(warehouseName)){
							warehouseName = "预订";
						}
						String bar = productInfo.get("BarCode").toString();
						String productProperty = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(productInfo, "PropertyList"));
				   	 	if(BusiUtil.getProductType()==2){
				   	 		productProperty="";
				   	 	}
						// IsModel rows add the property with no separator, and other rows add "/".
						if(getIntent().hasExtra("IsModel")) {
							productName = productName+(StringUtil.isStringEmpty(spec)?"":"/" + spec)+(StringUtil.isStringEmpty(productProperty)?"":productProperty);
						}else {
							productName = productName+(StringUtil.isStringEmpty(spec)?"":"/" + spec)+(StringUtil.isStringEmpty(productProperty)?"":"/" + productProperty);
						}
						// Here the bar code is added whenever non-empty, without checking
						// PrintBarCode.
						if(StringUtil.isStringNotEmpty(bar))
							productName="【"+bar+"】"+productName;
						danj = StringUtil.parseMoneyEdit(productInfo.get("SalePrice").toString(), MoneyDecimalDigits);
						dj = productInfo.get("SaleCount").toString();
						String isDecimal = BusiUtil.getValueFromMap(productInfo, "IsDecimal");
						if("1".equals(isDecimal)){
							dj = StringUtil.doubleToStringForCount(StringUtil.strToDouble(dj), 
									UserLoginInfo.getInstances().getCountDecimalDigits());
						}
						danw = "";
						if(productInfo.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(productInfo, "ProductUnitName"))){
							danw = productInfo.get("ProductUnitName")
									.toString();
						}else if(productInfo.containsKey("UnitName")){
							danw = productInfo.get("UnitName").toString();
						}
						String shuil = productInfo.get("TaxRate").toString();
						String jj = StringUtil.parseMoneyEdit(productInfo.get("SaleAmt").toString(), MoneyDecimalDigits);
	
						try {
							Thread.sleep(220);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						/** 每列所需行数：商品名、商品编号、仓库、价格*数量、金额、税率 */
						List<Integer> listLinesCount = new ArrayList<Integer>();
						try {
							// Each column's row count is its GBK byte length divided by the column
							// width, rounded up. Example: a 60-byte name in a 26-wide column gives
							// 60/26+1 = 3 rows.
							listLinesCount.add(productName.getBytes("GBK").length%commodity_width>0?productName.getBytes("GBK").length/commodity_width+1:productName.getBytes("GBK").length/commodity_width);
							listLinesCount.add(productCode.getBytes("GBK").length%14>0?productCode.getBytes("GBK").length/14+1:productCode.getBytes("GBK").length/14);
							// The warehouse and tax counts are 0 in layouts without those columns,
							// which keeps the list indexes fixed.
							if(commodity_width==26||commodity_width==34){
								listLinesCount.add(warehouseName.getBytes("GBK").length%10>0?warehouseName.getBytes("GBK").length/10+1:warehouseName.getBytes("GBK").length/10);
							}else{
								listLinesCount.add(0);
							}
							listLinesCount.add((danj+"*"+dj+danw).getBytes("GBK").length%20>0?(danj+"*"+dj+danw).getBytes("GBK").length/20+1:(danj+"*"+dj+danw).getBytes("GBK").length/20);
							listLinesCount.add(jj.getBytes("GBK").length%10>0?jj.getBytes("GBK").length/10+1:jj.getBytes("GBK").length/10);
							if(commodity_width == 26||commodity_width==36)
								listLinesCount.add((shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length%8>0?(shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length/8+1:(shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length/8);
							else listLinesCount.add(0);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						int startIndex = 0;
						int startWarehouseIndex = 0;
						// The product takes as many printed rows as its tallest column.
						for(int j=1;j<=Collections.max(listLinesCount);j++){
							String productNamePrint = "",productCodePrint = "",danjPrint = "",jjPrint="",shuilPrint = "",warehousePrint="";
							
							// The name is sliced by print width from startIndex, which moves
							// forward by the width of each slice taken.
							if(listLinesCount.get(0)<j){
								productNamePrint = "";
							}else{
								productNamePrint = StringUtil.subString(productName, startIndex,
										StringUtil.printLenth(StringUtil.subString(productName, startIndex, startIndex+commodity_width),commodity_width)+startIndex);
								startIndex+=StringUtil.printLenth(StringUtil.subString(productName, startIndex, startIndex+commodity_width),commodity_width);
							}
							
							// Apart from the warehouse, which is cut by print width like the name,
							// rows are counted in GBK bytes but sliced by char offsets. The two
							// agree only when the value is single-byte text, so the last slice
							// starts at (j-1)*14 and takes the rest of the value.
							productCodePrint = listLinesCount.get(1)<j?"":listLinesCount.get(1)==j?productCode.substring((j-1)*14):productCode.substring((j-1)*14, j*14);
							if(listLinesCount.get(2)<j){
								warehousePrint = "";
							}else{
								warehousePrint = StringUtil.subString(warehouseName, startWarehouseIndex,
										StringUtil.printLenth(StringUtil.subString(warehouseName, startWarehouseIndex, startWarehouseIndex+10),10)+startWarehouseIndex);
								startWarehouseIndex+=StringUtil.printLenth(StringUtil.subString(warehouseName, startWarehouseIndex, startWarehouseIndex+10),10);
							}
							// The price text is built as price, "*", count and unit, then sliced
							// in 20-character pieces.
							danjPrint = listLinesCount.get(3)<j?"":listLinesCount.get(3)==j?(danj+"*"+dj+danw).substring((j-1)*20):(danj+"*"+dj+danw).substring((j-1)*20, j*20);
							jjPrint = listLinesCount.get(4)<j?"":listLinesCount.get(4)==j?jj.substring((j-1)*10):jj.substring((j-1)*10,j*10);
							if(commodity_width == 26||commodity_width == 36)
								shuilPrint = listLinesCount.get(5)<j?"":listLinesCount.get(5)==j?(shuil.indexOf("%")>-1?shuil:shuil+"%").substring((j-1)*8):(shuil.indexOf("%")>-1?shuil:shuil+"%").substring((j-1)*8,j*8);
							// Row 1 passes true as formatPrintStrTo's third argument and later
							// rows pass false, except the name column, which always passes false.
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
									"│"+
									StringUtil.formatPrintStrTo(productNamePrint,commodity_width,false)+
									StringUtil.formatPrintStrTo(productCodePrint,14, j==1?true:false)+
									(commodity_width==26||commodity_width==34?StringUtil.formatPrintStrTo(warehousePrint,10, j==1?true:false):"")+
									StringUtil.formatPrintStrTo(danjPrint,20, j==1?true:false)+
									StringUtil.formatPrintStrTo(jjPrint,10, j==1?true:false)+
									(commodity_width==26||commodity_width==36?StringUtil.formatPrintStrTo(shuilPrint,8, j==1?true:false):"")+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
						}
						// A separator follows every product except the last. The next send adds
						// one before the totals row anyway.
						if(i!=listData.size()-1)
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+middleTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+middleTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					if(commodity_width==44){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("合计",commodity_width,true)+
								StringUtil.formatPrintStrTo("",14,true)+
								StringUtil.formatPrintStrTo(StringUtil.getStockCount(allCount),20,true)+
								StringUtil.formatPrintStrTo(allAmt,10,true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else if(commodity_width==26){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("合计",commodity_width, true)+
								StringUtil.formatPrintStrTo("",14, true)+
								StringUtil.formatPrintStrTo("",10, true)+
								StringUtil.formatPrintStrTo(StringUtil.getStockCount(allCount),20, true)+
								StringUtil.formatPrintStrTo(allAmt,10, true)+
								StringUtil.formatPrintStrTo("",8, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else if(commodity_width==36){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("合计",commodity_width,true)+
								StringUtil.formatPrintStrTo("",14,true)+
								StringUtil.formatPrintStrTo(StringUtil.getStockCount(allCount),20,true)+
								StringUtil.formatPrintStrTo(allAmt,10,true)+
								StringUtil.formatPrintStrTo("",8, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else{
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("合计",commodity_width, true)+
								StringUtil.formatPrintStrTo("",14, true)+
								StringUtil.formatPrintStrTo("",10, true)+
								StringUtil.formatPrintStrTo(StringUtil.getStockCount(allCount),20,true)+
								StringUtil.formatPrintStrTo(allAmt,10,true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+downTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					
					// Discount, tax and other fee share one line in 26-wide slots.
					if(isOpenTax||(getIntent().hasExtra("ShowTax"))) {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								StringUtil.formatPrintStr(discountRate,26)+
								StringUtil.formatPrintStr(taxAmt,26)+
								StringUtil.formatPrintStr(otherFee,26));
					} else {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								StringUtil.formatPrintStr(discountRate,26)+
								StringUtil.formatPrintStr(otherFee,26));
					}
					// The fraction is added without a newline before it, so it continues the same
					// printed line until the newline that follows.
					if(printData.has("FractionAmt")) {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) +
								StringUtil.formatPrintStr(fractionAmt,26));
					}
					printDataBusiness.send( "\n");
					// Should-pay, account and deposit go on one line, and operator, date, creator
					// and creation date on the next.
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
							StringUtil.formatPrintStr(shouldPayAmt,26)+
							StringUtil.formatPrintStr(accoutName,26)+
							StringUtil.formatPrintStr(oderAmt,26)+"\n");
					
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
							StringUtil.formatPrintStr(buyName,26)+
							StringUtil.formatPrintStr(busiDate,26)+
							StringUtil.formatPrintStr(createUser,26)+
							StringUtil.formatPrintStr(createDate,26)+
							"\n");
	
					try {
						Thread.sleep(220);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					// Non-"9" tables end with a remark column, or a serial-number column when
					// serial numbers are on. The name column is 28 wide, and the last column is
					// 24, or 18 when a 4-wide tax column is added.
					String danjCount = "备注";
					if(UserLoginInfo.getInstances().getIsOpenSN()){
						danjCount = "序列号";
					}
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
						danjDetail = "折后单价*数量";
					}
					String barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510";
					String middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524";
					String downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518";
					int commodity_width = 24;
					if(isOpenTax||(getIntent().hasExtra("ShowTax"))) {
						commodity_width = 18;
						barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510";
						middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524";
						downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518";
					}
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+barrTitle + "\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					if(commodity_width==18){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",28, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo(danjDetail,14, true)+
								StringUtil.formatPrintStrTo("税率",4, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+
								StringUtil.formatPrintStrTo(danjCount,commodity_width, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else{
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",28, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo(danjDetail,14, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+
								StringUtil.formatPrintStrTo(danjCount,commodity_width, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+middleTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					
					for(int i=0; i<listData.size(); i++) {
						Map<String, Object> productInfo = listData.get(i);
						String productName = productInfo.get("ProductName").toString();
						String spec = productInfo.get("ProductForm").toString();
						String productCode = productInfo.get("ProductCode").toString();
						// warehouseName here holds the row's SaleRemark, which fills the last
						// column when serial numbers are off.
						String warehouseName = productInfo.get("SaleRemark").toString();
						String bar = productInfo.get("BarCode").toString();
						String productProperty = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(productInfo, "PropertyList"));
				   	 	if(BusiUtil.getProductType()==2){
				   	 		productProperty="";
				   	 	}
						String itemName="";
						if(getIntent().hasExtra("IsModel")) {
							itemName = productName + (StringUtil.isStringEmpty(spec)?"":"/" + spec)
									+(StringUtil.isStringEmpty(productProperty)?"":productProperty);
						}else {
							itemName = productName + (StringUtil.isStringEmpty(spec)?"":"/" + spec)
									+(StringUtil.isStringEmpty(productProperty)?"":"/" + productProperty);
						}
						if(StringUtil.isStringNotEmpty(bar))
							itemName="【"+bar+"】"+itemName;
						
						danj = StringUtil.parseMoneyEdit(productInfo.get("SalePrice").toString(), MoneyDecimalDigits);
						dj = productInfo.get("SaleCount").toString();
						String isDecimal = BusiUtil.getValueFromMap(productInfo, "IsDecimal");
						if("1".equals(isDecimal)){
							dj = StringUtil.doubleToStringForCount(StringUtil.strToDouble(dj), 
									UserLoginInfo.getInstances().getCountDecimalDigits());
						}
						danw = "";
						if(productInfo.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(productInfo, "ProductUnitName"))){
							danw = productInfo.get("ProductUnitName")
									.toString();
						}else if(productInfo.containsKey("UnitName")){
							danw = productInfo.get("UnitName").toString();
						}
						String shuil = productInfo.get("TaxRate").toString();
						
						String jj = StringUtil.parseMoneyEdit(productInfo.get("SaleAmt").toString(), MoneyDecimalDigits);
						try {
							Thread.sleep(220);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						// SNList is cast to a JSONArray and may be null, which gives zero serial
						// rows.
						JSONArray listSN = (JSONArray) productInfo.get("SNList");
						/** 每列所需行数：商品名、商品编号、价格*数量、税率、金额、备注或序列号 */
						List<Integer> listLinesCount = new ArrayList<Integer>();
						try {
							listLinesCount.add(itemName.getBytes("GBK").length%26>0?itemName.getBytes("GBK").length/26+1:itemName.getBytes("GBK").length/26);
							listLinesCount.add(productCode.getBytes("GBK").length%14>0?productCode.getBytes("GBK").length/14+1:productCode.getBytes("GBK").length/14);
							listLinesCount.add((danj+"*"+dj+danw).getBytes("GBK").length%14>0?(danj+"*"+dj+danw).getBytes("GBK").length/14+1:(danj+"*"+dj+danw).getBytes("GBK").length/14);
							if(commodity_width==18)
								listLinesCount.add((shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length%4>0?(shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length/4+1:(shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length/4);
							else listLinesCount.add(0);
							listLinesCount.add(jj.getBytes("GBK").length%14>0?jj.getBytes("GBK").length/14+1:jj.getBytes("GBK").length/14);
							// Remark rows come from GBK length over the column width. With
							// serials, each serial takes one row plus one more when longer than
							// the column. Example: width 24 and serials of 10 and 30 characters
							// give 2+1 = 3 rows.
							if(!UserLoginInfo.getInstances().getIsOpenSN()){
								listLinesCount.add(warehouseName.getBytes("GBK").length%commodity_width>0?warehouseName.getBytes("GBK").length/commodity_width+1:warehouseName.getBytes("GBK").length/commodity_width);
							}else{
								if(listSN!=null){
									int  lineCount = 0;
									try {
										for (int k = 0; k < listSN.length(); k++) {
											String sn = listSN.getJSONObject(k).getString("SerialNo");
											if(sn.length()>commodity_width){
												lineCount++;
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									listLinesCount.add(lineCount+listSN.length());
								}else{
									listLinesCount.add(0);
								}
							}
							
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// snPrintCount counts serials already split over two rows. Row j then
						// shows serial j-1-snPrintCount, and isSecondLine marks that the next row
						// carries a split serial's remainder.
						int snPrintCount = 0;// 已拆成两行的序列号个数
						boolean isSecondLine = false;
						int startIndex = 0;//itemName商品名起始位置
						int startJJIndex = 0;//备注起始位置
						for(int j=1;j<=Collections.max(listLinesCount);j++){
							String productNamePrint = "",productCodePrint = "",danjPrint = "",jjPrint="",snPrint= "",shuilPrint="";
							
							if(listLinesCount.get(0)<j){
								productNamePrint = "";
							}else{
								productNamePrint = StringUtil.subString(itemName, startIndex,
										StringUtil.printLenth(StringUtil.subString(itemName, startIndex, startIndex+28),28)+startIndex);
								startIndex+=StringUtil.printLenth(StringUtil.subString(itemName, startIndex, startIndex+28),28);
							}

							productCodePrint = listLinesCount.get(1)<j?"":listLinesCount.get(1)==j?productCode.substring((j-1)*14):productCode.substring((j-1)*14, j*14);
							danjPrint = listLinesCount.get(2)<j?"":listLinesCount.get(2)==j?(danj+"*"+dj+danw).substring((j-1)*14):(danj+"*"+dj+danw).substring((j-1)*14, j*14);
							shuilPrint = listLinesCount.get(3)<j?"":listLinesCount.get(3)==j?(shuil.indexOf("%")>-1?shuil:shuil+"%").substring((j-1)*4):(shuil.indexOf("%")>-1?shuil:shuil+"%").substring((j-1)*4,j*4);
							jjPrint = listLinesCount.get(4)<j?"":listLinesCount.get(4)==j?jj.substring((j-1)*10):jj.substring((j-1)*10,j*10);
							if(!UserLoginInfo.getInstances().getIsOpenSN()){
								if(listLinesCount.get(5)<j){
									snPrint = "";
								}else{
									snPrint = StringUtil.subString(warehouseName, startJJIndex,
											StringUtil.printLenth(StringUtil.subString(warehouseName, startJJIndex, startJJIndex+commodity_width),commodity_width)+startJJIndex);
									startJJIndex+=StringUtil.printLenth(StringUtil.subString(warehouseName, startJJIndex, startJJIndex+commodity_width),commodity_width);
								}
							}else{
								if(j<=listLinesCount.get(5)){
									if(listSN!=null){
										try {
											// Trace for serials A(10) and B(30) at width 24: row 1
											// prints A, row 2 prints B's first 24 characters, and
											// row 3 maps to index 3-1-1 = 1 and prints B from
											// character 24.
											if(snPrintCount>0){
												JSONObject sn = listSN.getJSONObject(j-1-snPrintCount);
												if(sn.getString("SerialNo").length()>commodity_width){
													if(isSecondLine){
														snPrint = sn.getString("SerialNo").substring(commodity_width);
														isSecondLine = false;
													}else{
														snPrint = sn.getString("SerialNo").substring(0, commodity_width);
														isSecondLine = true;
														snPrintCount++;
													}
												}else{
													snPrint = sn.getString("SerialNo");
												}
											}else{
												JSONObject sn = listSN.getJSONObject(j-1);
												if(sn.getString("SerialNo").length()>commodity_width){
													snPrint = sn.getString("SerialNo").substring(0, commodity_width);
													isSecondLine = true;
													snPrintCount++;
												}else{
													snPrint = sn.getString("SerialNo");
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											snPrint = "";
										}
									}
								}else{
									snPrint = "";
								}
							}
							if(commodity_width==18){
								printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
										"│"+
										StringUtil.formatPrintStrTo(productNamePrint,28,false)+
										StringUtil.formatPrintStrTo(productCodePrint,14, j==1?true:false)+
										StringUtil.formatPrintStrTo(danjPrint, 14, j==1?true:false)+
										StringUtil.formatPrintStrTo(shuilPrint, 4, j==1?true:false)+							
										StringUtil.formatPrintStrTo(jjPrint,10, j==1?true:false) +
										StringUtil.formatPrintStrTo(snPrint, commodity_width, j==1||UserLoginInfo.getInstances().getIsOpenSN()) +
										"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
							}else{
								printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
										"│"+
										StringUtil.formatPrintStrTo(productNamePrint,28,false)+
										StringUtil.formatPrintStrTo(productCodePrint,14, j==1?true:false)+
										StringUtil.formatPrintStrTo(danjPrint, 14, j==1?true:false)+
										StringUtil.formatPrintStrTo(jjPrint,10, j==1?true:false) +
										StringUtil.formatPrintStrTo(snPrint, commodity_width, j==1||UserLoginInfo.getInstances().getIsOpenSN()) +
										"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
							}
						}
						if(i!=listData.size()-1)
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+middleTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+downTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					if(isOpenTax||(getIntent().hasExtra("ShowTax"))) {
						// The total amount gets a currency sign and leads the summary line,
						// followed by discount, optional tax and other fee.
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								StringUtil.formatPrintStr("总金额:" + "￥"+allAmt,26)+
								StringUtil.formatPrintStr(discountRate,26)+
								StringUtil.formatPrintStr(taxAmt,26)+
								StringUtil.formatPrintStr(otherFee,26)+"\n");
					} else {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								StringUtil.formatPrintStr("总金额:" + "￥"+allAmt,26)+
								StringUtil.formatPrintStr(discountRate,26)+
								StringUtil.formatPrintStr(otherFee,26)+"\n");
					}
					
					if(printData.has("FractionAmt")) {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) +
								StringUtil.formatPrintStr(fractionAmt,26));
					}
					// For product type 51, the red packet follows the fraction on the same line,
					// or starts the line with a margin when there is no fraction.
					if(printData.has("RedPacket") && BusiUtil.getProductType() == 51 ) {
						try {
							if(printData.has("FractionAmt")) {
								printDataBusiness.send(StringUtil.formatPrintStr(printData.getString("RedPacket"),26));
							}else {
								printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) +
										StringUtil.formatPrintStr(printData.getString("RedPacket"),26));	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The 4-space margin is added only when nothing was sent before on that line.
					if(!printData.has("FractionAmt") && !(printData.has("RedPacket") && BusiUtil.getProductType() == 51)) {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								StringUtil.formatPrintStr(shouldPayAmt,26)+
								StringUtil.formatPrintStr(realPayAmt,26));
					}else {
						printDataBusiness.send(StringUtil.formatPrintStr(shouldPayAmt,26)+
								StringUtil.formatPrintStr(realPayAmt,26));
					}
					printDataBusiness.send("\n");
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
							StringUtil.formatPrintStr(createUser,26)+
							StringUtil.formatPrintStr(createDate,26)+
							"\n");

					try {
						Thread.sleep(220);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(printData.has("SendDate")) {
						try {
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+StringUtil.formatPrintStr("送货日期:"+printData.getString("SendDate"), 26));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(printData.has("SendLink")) {
						try {
							printDataBusiness.send(StringUtil.formatPrintStr("客户联系人:"+printData.getString("SendLink"), 26));
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
					if(printData.has("SendTel")) {
						try {
							printDataBusiness.send("联系电话:"+printData.getString("SendTel")+"\n");
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
					if(printData.has("SendAddress")) {
						try {
							String sendAddr=printData.getString("SendAddress");
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+"送货地址:"+sendAddr+"\n");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if(printData.has("Remark")) {
					try {
						String remarkStr = printData.getString("Remark");						
						int startRemarkIndex = 0;
						// The remark wraps at about 102 print columns. The row count is the GBK
						// length over 100, rounded up. The loop sends count-1 slices and then the
						// remainder. Example: 250 bytes gives 3, so two slices, then the rest.
						int maxlineRemark = remarkStr.getBytes("GBK").length%100>0?remarkStr.getBytes("GBK").length/100+1:remarkStr.getBytes("GBK").length/100;
						for(int k=1;k<maxlineRemark;k++){
							String remarkPrint = StringUtil.subString(remarkStr, startRemarkIndex,
									StringUtil.printLenth(StringUtil.subString(remarkStr, startRemarkIndex, startRemarkIndex+102),102)+startRemarkIndex);
							startRemarkIndex+=StringUtil.printLenth(StringUtil.subString(remarkStr, startRemarkIndex, startRemarkIndex+102),102);
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+remarkPrint+"\n");
						}
						if(startRemarkIndex<remarkStr.length()){
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+ remarkStr.substring(startRemarkIndex)+"\n");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				try {
					if(printData.has("TradeNo") && StringUtil.isStringNotEmpty(printData.getString("TradeNo"))){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+"交易流水号: "+printData.getString("TradeNo")+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					if(printData.has("TradeTime") && StringUtil.isStringNotEmpty(printData.getString("TradeTime"))){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+"交易时间: "+ printData.getString("TradeTime")+"\n");
						printDataBusiness.send("\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+this.formatRepeatedPrintStr("-", 101)); 
				
				Date curDates = new Date();	
				String printTimes = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(curDates);
				if(StringUtil.isStringNotEmpty(topTitle)){
					for(String note:topTitle.split("\n")){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+StringUtil.formatPrintStr(note, 60)); 
					}
				}
				// A footer longer than 35 characters pushes the print time onto its own line.
				// Otherwise the time follows on the same line, padded to 30.
				if(topTitle.length()>35) {
					printDataBusiness.send("\n"+StringUtil.formatPrintStr(" ", 4)+"打印时间: " + printTimes);
				}else {
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+"打印时间: " + StringUtil.formatPrintStr(printTimes, 30));
				}
				// An empty send carrying BYTE_COMMANDS[16] ends the 800 layout.
				printDataBusiness.send("",PrintDataBusiness.BYTE_COMMANDS[16]);
			}
		}
		
		try {
			Thread.sleep(220);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Three blank lines follow every layout.
		printDataBusiness.send(" \n");
		printDataBusiness.send(" \n");
		printDataBusiness.send(" \n");
		
		if(busiType.equals("1")) {
			saleBusiness = new SaleAndStorageBusiness(this);
			// substring(3) drops the first three characters of the labelled number, a
			// two-character label plus ":". Example: a number line that reads label, ":", "S001"
			// passes "S001".
			saleBusiness.setPrinted("1", saleId, busiNo.substring(3, busiNo.length()), "Sale");
		}
		// Closes the page once printing and the printed mark are sent.
		this.finish();
	}
	/**
	 * Pads str on the right with spaces to printWidth, measured in GBK bytes, where a Chinese
	 * character counts as two. Longer text is returned unchanged. Example: "AB" at width 5 gives
	 * "AB" plus three spaces.
	 */
	public String formatPrintStr(String str,int printWidth){
		StringBuffer sb = new StringBuffer();
		sb.append(str);
		//使用GBK编码去计算长度（一个汉字==两个字节）
		int jsonLen = 0;
		try {
			// If GBK is unavailable, the length stays 0 and the text is padded by the full width.
			jsonLen = str.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		
		if(jsonLen < printWidth){
			int lessCharlen = printWidth - jsonLen;
			for (int i = 0; i < lessCharlen; i++) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}
	
	/**
	 * 格式化左右格式的打印行，左边补空格到指定宽度
	 */
	private void printPairLine(String left, String right, int printWidth){
		// Nothing is sent when both sides are empty. The left side is padded to printWidth, and
		// the right side, when present, ends the line.
		if(StringUtil.isStringEmpty(left) && StringUtil.isStringEmpty(right))
			return;
		if(StringUtil.isStringNotEmpty(left))
			printDataBusiness.send(formatPrintStr(left, printWidth));
		if(StringUtil.isStringNotEmpty(right))
			printDataBusiness.send(right+"\n");
		else printDataBusiness.send("\n");
	}
	
	private void printLine(String line){
		// Empty lines are skipped.
		if(StringUtil.isStringNotEmpty(line)){
			printDataBusiness.send(line+"\n");
		}
	}
	
	private void printReceipt(String orderNumber,String billDate,
			String addresser,String operater,
			String orderDate,String operateDate,
			String leftTitle,String right,
			String costChanged,String remark,
			String goodsTitle,
			int tmpPrintTimes,String orderType){
		// Sends, in order: discount and tax, the red packet line (orderType), other fee and
		// fraction, account and should-pay, deduction and real-pay, the debt line, then the remark
		// and a dashed line, with pauses between groups.
		sleep();
		printPairLine(orderNumber,billDate, 26);
		if (StringUtil.isStringNotEmpty(orderType)) {
			printLine(orderType);
		}
		printPairLine(addresser, operater, 26);
		printPairLine(orderDate,operateDate, 26);
		printPairLine(leftTitle,right, 26);
		printLine(costChanged);
		sleep();
		printLine(remark);
		printDataBusiness.send(" \n");

		printDataBusiness.send(formatRepeatedPrintStr("-",48));
			
		printDataBusiness.send(" \n");
		sleep();
		
	}
	/**
	 * 睡眠0.22s 用于连续打印时保证蓝牙打印机可以完全执行完打印指令。
	 */
	private void sleep(){
		// Each pause is 220 ms, and an interrupt is only logged.
		try {
			Thread.sleep(220);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void printOrderHeader(String leftTitle,String right,String orderName){
		// With clientLabelFlag "1", the client line is sent with BYTE_COMMANDS[4]. Otherwise it is
		// padded to 26.
		String clientName = BusiUtil.getValue(printData, "ClientName");
		if(clientLabelFlag.equals("1"))
			printDataBusiness.send(clientName+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
		else printDataBusiness.send(StringUtil.formatPrintStr(clientName, 26)+"\n");
	
			// The operator text shares a line with the warehouse name when one is present.
			printDataBusiness.send(StringUtil.formatPrintStr(leftTitle, 26));
			try {
				if(printData.has("WarehouseName")&&StringUtil.isStringNotEmpty(printData.getString("WarehouseName"))){
					try {
						String warehourNameStr = printData.getString("WarehouseName");
						printDataBusiness.send(warehourNameStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			printDataBusiness.send("\n");

		// The number is padded to 26 with the date after it.
		printDataBusiness.send(StringUtil.formatPrintStr(orderName, 26) + right + "\n");

		// 分店
		if(printData.has("BranchName") && StringUtil
				.isStringNotEmpty(BusiUtil.getValue(printData, "BranchName"))){
			String branchName = BusiUtil.getValue(printData,"BranchName");
			printDataBusiness.send(branchName +"\n");
		}
	}
	
	private void printSaleHeader(String orderNumber,String orderDate,String leftTitle){
		String clientName = BusiUtil.getValue(printData, "ClientName");
		if(clientLabelFlag.equals("1"))
			printDataBusiness.send(clientName+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
		else printDataBusiness.send(clientName+"\n");

		if(printData.has("SaleType")){
			try {
				String saleTypeTemp = printData.getString("SaleType");
				printDataBusiness.send(StringUtil.formatPrintStr(saleTypeTemp,26));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// getFormData always writes ClientName, so this newline follows the sale type slot for
		// documents it built.
		if(printData.has("SaleType") || printData.has("ClientName"))
		        printDataBusiness.send("\n");

		// orderNumber holds the operator text and orderDate the date, and leftTitle, the number,
		// follows on its own line.
		printDataBusiness.send(StringUtil.formatPrintStr(orderNumber, 26) + orderDate+"\n");
		printDataBusiness.send(leftTitle+"\n");

		// 分店
		if(printData.has("BranchName") && StringUtil
				.isStringNotEmpty(BusiUtil.getValue(printData, "BranchName"))){
			String branchName = BusiUtil.getValue(printData,"BranchName");
			printDataBusiness.send(branchName +"\n");
		}

	}
	
	private void printFooter(boolean isHidden_receivable,String receivable,String otherFee,String fractionAmt, String totalAmt,String accountName,String discountRateName){
		// The discount is padded to 26 so that the tax text, when isHidden_receivable (isOpenTax)
		// is true, shares its line.
		if(printData.has("DiscountRate")){			
			try {
				String discountRate = printData.getString("DiscountRate");
				printDataBusiness.send(StringUtil.formatPrintStr(discountRate,26));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(isHidden_receivable)
			printDataBusiness.send(receivable+"\n");
		else {
			if(printData.has("DiscountRate")){	
				printDataBusiness.send("\n");
			}
		}
		if (printData.has("OtherFee")) {
			printDataBusiness.send(StringUtil.formatPrintStr(otherFee, 26));
		}
		// The fraction is skipped at width 808. getFormData already avoids it there.
		if (printData.has("FractionAmt")&&paperWidth != 808) {
			printDataBusiness.send(formatPrintStr(fractionAmt, 26));
		}
		if(printData.has("AccountName")){
			printDataBusiness.send("\n");
			// When AccountName exists, its text, passed in as discountRateName, starts a new line
			// padded to 26, and the should-pay text follows beside it.
			printDataBusiness.send(StringUtil.formatPrintStr(discountRateName, 26));
		}
		printDataBusiness.send(totalAmt+"\n");
		// accountName here holds the deposit text and is printed only when non-empty.
		if(StringUtil.isStringNotEmpty(accountName)){
			printDataBusiness.send(accountName+"\n");
		}
		sleep();
		if(printData.has("Remark")){
			try {
				String remarkTemp = printData.getString("Remark");
				printDataBusiness.send(remarkTemp+"\n");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
        // Reports the click to the instrumentation agent. No view ids are handled.
        VdsAgent.onClick(this,v);
		switch (v.getId()) {			
		}
	}

	@Override
	public void onDestroy() {
		// Disconnects the printer and cancels both timers, so no delayed task runs after the page
		// is gone.
		printDataBusiness.disconnect();
		settingTimer.cancel();
		delayTimer.cancel();
		super.onDestroy();
		
	}

	
	/**
	 * 格式化重复打印的字符（如拆分线）
	 * @param str 被重复打印的字符串
	 * @param printWidth 重复次数
	 * @return 返回打印字符串（最后已加"\n"）
	 */
	public String formatRepeatedPrintStr(String str,int printWidth){
		// Repeats str printWidth times and adds a newline. Example: ("=", 32) gives 32 "="
		// characters, then "\n".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < printWidth; i++) {
			sb.append(str);
		}
		sb.append("\n");
		return sb.toString();
	}
}
