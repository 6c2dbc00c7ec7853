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

public class PrintImmediatelyActivity extends BaseActivity implements View.OnClickListener {

	public static boolean isSuccess = false;
	public static List<Map<String,Object>> listData = null;
	double amount  = 0;
	CommonBusiness commonBusiness = null;
	int paperWidth = 58;
	JSONObject printSetting = null;
	JSONObject extraData = new JSONObject();
	String header = "";
	String bottomTitle = "";
	Timer settingTimer = new Timer();
	BusinessData businessData = null;
	Timer delayTimer = new Timer();
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	private JSONObject busiData = null;
	private boolean stateFlag = false;
	private JSONObject printData = null;
	private BluetoothBusiness bluetoothBusiness = null;
	private PrintDataBusiness printDataBusiness = null;
	private String printEndTag = "JCPrintEnd";
	private String busiType = "1";
	private boolean activeFlag = true;
	private boolean finishedFlag = false;
	private SalePayBusiness salePayBusiness = null;
	private int busiSource = 1;
	private String extraText = "";
	private String clientLabelFlag = "0";

	/** 打印业务数据并记录打印日志 */
	Thread printThread = new Thread(
			() -> {
				printBusiData(paperWidth);

				// 日志
				if("1".equals(busiType)){ // 1销售
					new BaseLDBusiness().insertLog("2","打印销售单：" + BusiUtil.getValue(printData, "BusiNoStr"),BusiUtil.getValue(printData, "BusiId"),BusiUtil.getValue(printData, "BusiNoStr"),"");
				}else{
					// Product type 51 names the log entry as a store order, and everything else as
					// a sales order.
					String busiName = BusiUtil.getProductType() == 51 ? "打印门店订单" : "打印销售订单";
					new BaseLDBusiness().insertLog("41",busiName + "：" + BusiUtil.getValue(printData, "BusiNoStr"),BusiUtil.getValue(printData, "BusiId"),BusiUtil.getValue(printData, "BusiNoStr"),"");
				}
			}
	);

	/** 在界面线程执行 readIntentExtras */
	TimerTask bluetoothCheckTask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(() -> readIntentExtras());
		}
	};

	/** 在界面线程处理打印设置结果 */
	TimerTask settingResultTask = new TimerTask() {
		@Override
		public void run() {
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
		bluetoothBusiness = new BluetoothBusiness(this);
		printDataBusiness = new PrintDataBusiness(this);
		salePayBusiness = new SalePayBusiness(this);
		commonBusiness = new CommonBusiness(this);

		// 初始化打印数据格式
        listData = new ArrayList<Map<String,Object>>();
        printData = new JSONObject();

        // 读取打印业务类型
		busiType = getIntent().getStringExtra("Type");

		// 尝试读取打印业务来源
		if(getIntent().hasExtra("SaleOrderType")) {
			busiSource = getIntent().getIntExtra("SaleOrderType", 1);
		}

		// 尝试读取字体放大设置
		if(getIntent().hasExtra("FontSizeEnlarge")){
			clientLabelFlag = getIntent().getStringExtra("FontSizeEnlarge");
		}

		// 尝试读取打印“A4”
		if(getIntent().hasExtra("A4")) {
			// The saved settings can reset paperWidth later, so getPrintSettingData applies the A4
			// width again.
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
			String printDataStr = getIntent().getStringExtra("PrintData");
			// If parsing fails, fillPrintData and connectPrinter still run on whatever busiData
			// already holds.
			try { busiData = new JSONObject(printDataStr); getFormData(); }
			catch(JSONException e) { e.printStackTrace(); }
			try { fillPrintData(); } catch (JSONException e) { e.printStackTrace(); }
			connectPrinter();
		}
		// 尝试读取BusiId
		else if(getIntent().hasExtra("BusiId")) {
			String busiId = getIntent().getStringExtra("BusiId");
			querySaleForPrint(busiId);
		}
	}

	/** 连接打印机 */
	private void connectPrinter()
	{
		String printerAddress = getIntent().getStringExtra("PrintIP");
		String deviceName = BusiUtil.getValueFromIntent(getIntent(),"DeviceName");

		if(bluetoothBusiness.isOpen()){
			boolean connectResult = printDataBusiness.connect(printerAddress);
			if(deviceName.contains("B11")){
				// For device names containing "B11", the result of connect is ignored and replaced
				// by this check.
				connectResult = JCPrinter.isPrinterConnected();
				((TextView)findViewById(R.id.tips)).setText("正在准备数据，请稍后...");
			}
			Animation ani = AnimationUtils.loadAnimation(this, R.anim.sync_round);
			ani.setInterpolator(new LinearInterpolator());
			findViewById(R.id.iv_load).startAnimation(ani);

			// A Thread can be started only once, so a second successful connect in this instance
			// would throw IllegalThreadStateException.
			if (connectResult) {
				findViewById(R.id.tips).setVisibility(View.VISIBLE);
				// 连接成功后开启线程打印
				printThread.start();
			}
			else {
				findViewById(R.id.tips).setVisibility(View.GONE);
				alert("设备连接失败！\n1.若打印设备被占用，请稍候再试\n2.若打印设备未占用，请重启打印设备", (dialog, which) -> onConnectFailedConfirm(dialog, which));
			}
		}
		else{
			findViewById(R.id.tips).setVisibility(View.GONE);
			AndroidUtil.showToastMessage(this,"系统蓝牙已关闭，无法连接打印设备",Toast.LENGTH_LONG);
		}
	}

	/** 打印失败后弹框的点击回调，关闭本活动 */
	final void onConnectFailedConfirm(DialogInterface dialog, int which)
	{
		// The view is still reachable after finish(), because finish() only requests the close.
		finish();
		findViewById(R.id.tips).setVisibility(View.GONE);
	}

	/** 根据打印的业务类型，构造查询销售（单）打印数据请求 */
	private void querySaleForPrint(String busiId)
	{
		try
		{
			// Only types "9" (sale order) and "1" (sale) send a query. Any other type leaves the
			// screen waiting with nothing printed.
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

	private void onSettingResult() {
		settingTimer.cancel();
		String actionName = businessData.getActionName();
		try
		{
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
			if(businessData instanceof BusinessData) {

				this.businessData = (BusinessData) businessData;
				// isSuccess is static, so it holds the result of the last response handled by any
				// instance of this activity.
				if(this.businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					isSuccess = true;

					if ("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(this.businessData.getActionName())
							|| "ACT_SaleOrder_QuerySaleOrderById".equals(this.businessData.getActionName()))
					{
						this.busiData = this.businessData.getData().getJSONObject(BusinessData.PARAM_DATA);

						// Account types 1 and 2 ask for the payment state before printing.
						// Otherwise the trade number and time are removed so they are not printed.
						if(getIntent().hasExtra("AccountType") &&
								(getIntent().getStringExtra("AccountType").equals("1") ||
								getIntent().getStringExtra("AccountType").equals("2"))) {
							salePayBusiness.queryBillStateByBillId(JoyinWiseApplication.sale_pay_url,
									getIntent().getStringExtra("BusiId"));
						}
						else {
							this.busiData.remove("TradeNo");
							this.busiData.remove("TradeTime");
							getFormData();
							fillPrintData();
							connectPrinter();
						}
					}
					else if("ACT_getSettingByUserIdAndType".equals(this.businessData.getActionName())) {
						 // A TimerTask can be scheduled only once, and onSettingResult cancels
						 // settingTimer, so a second settings result on this instance would throw
						 // here. The 100 ms delay means onSettingResult reads whatever
						 // businessData holds when it runs, which may be a newer response.
						 settingTimer.schedule(settingResultTask, 100);
					}
					else if(SalePayBusiness.ACT_QueryBillStateByBillId.equals(this.businessData.getActionName()))
					{
						JSONObject data = this.businessData.getData().getJSONObject("Data");

						// An OrderStatus of -1 prints as unpaid. Any other status prints as paid,
						// with the trade fields copied when present.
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

						getFormData();
						fillPrintData();
						connectPrinter();
					}

				}
				else {

					// 查询支付状态失败时按未支付打印
					if(SalePayBusiness.ACT_QueryBillStateByBillId.equals(this.businessData.getActionName())) {
						this.busiData.put("IsPay",false);
						getFormData();
						fillPrintData();
						connectPrinter();
					}
					else {
						isSuccess = false;
						String msg = this.businessData.getData().getString(BusinessData.RP_Message);
						sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
					}
				}
			}
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
	}

	/** 加载打印设置 */
	public void getPrintSettingData(BusinessData businessData) throws JSONException
	{
		JSONObject data = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		if(data.getBoolean("HasData")){

			this.printSetting = data.getJSONObject("SettingData");
			String widthType = BusiUtil.getValue(this.printSetting,"WidthType");
			header = BusiUtil.getValue(this.printSetting,"TopTitle");
			bottomTitle = BusiUtil.getValue(this.printSetting,"BottomTitle");

			// A WidthType outside 1 to 4, or a missing one, keeps the current paperWidth.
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

			// The A4 extra is applied after WidthType so it always wins, and it replaces the
			// header and footer with the intent's values.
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

			// With no saved settings, Field1 to Field9 are all set to "1".
			this.printSetting.put("Field1","1");
			this.printSetting.put("Field2","1");
			this.printSetting.put("Field3","1");
			this.printSetting.put("Field4","1");
			this.printSetting.put("Field5","1");
			this.printSetting.put("Field6","1");
			this.printSetting.put("Field7","1");
			this.printSetting.put("Field8","1");
			this.printSetting.put("Field9","1");

			header = UserLoginInfo.getInstances().getContactName();

			if(1 == BusiUtil.getProductType()){
				header = header + "(" +UserLoginInfo.getInstances().getBranchName() +")";
			}

			String busiTel = UserLoginInfo.getInstances().getBusiTel();
			if(StringUtil.isStringEmpty(busiTel)){
				// The footer keys use paperWidth as it stands now: 58 by default, or 800 if the A4
				// extra was set in onCreate.
				bottomTitle = PrintUtil.getPrintKey("谢谢惠顾", paperWidth +"", "" + busiType) + "！";
			} else {
				bottomTitle = PrintUtil.getPrintKey("谢谢惠顾", paperWidth +"", "" + busiType) + "！\n"+ PrintUtil.getPrintKey("联系电话", paperWidth +"", "" + busiType) +"："+ busiTel;
			}

			// Same A4 override as with loaded settings. paperWidth was still the earlier value
			// when the footer above was built.
			if(getIntent().hasExtra("A4")){
				paperWidth = 800;
				header = getIntent().getStringExtra("header");
				bottomTitle = getIntent().getStringExtra("footer");
			}
		}
	}
}
