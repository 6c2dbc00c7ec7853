/*
 * Shows one write-off voucher read-only, lets the user void and print it, and opens help on a
 * shake. initView checks view permission and sends two requests: the detail query and the
 * default-printer lookup. Their replies are dispatched in handle by action name, to initFormData,
 * to the printIp field, or to the void handling. initFormData stores writeOffData and woType;
 * printBill does nothing until writeOffData is set, and the bill renderers take their labels from
 * woType. A sensor listener feeds shakeHandler; it is registered in onResume and removed in
 * onStop.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewTDActivity;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.ClearanceBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核销单详细
 */
public class ClearanceDetailActivity extends BaseActivity {
	SaleAndStorageBusiness saleStorageBusiness = null;
	String woId = ""; // 核销ID

	LinearLayout upBillContainer = null; // 上方单据容器
	LinearLayout downBillContainer = null; // 下方单据容器

	Timer timer = new Timer();
	/**
	 * run() is called on the Timer's background thread, so the network check is moved onto the UI
	 * thread before it starts.
	 */
	TimerTask checkNetTask = new TimerTask() {
		private void runCheckNet() {
			new CheckNetTask().execute("");
		}

		@Override
		public void run() {
			runOnUiThread(() -> runCheckNet());
		}
	};

	@SuppressLint("HandlerLeak")
	Handler shakeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message code 10 calls sharkAction, unless IsOpenHelpPage is already set.
			if (msg.what == 10) {
				if (!IsOpenHelpPage) {
					sharkAction();
				}
			}
		}
	};

	private TitleBarView titleBar = null;

	private ClearanceBusiness clearanceBusiness = null;
	/**
	 * WriteOff object from the detail reply. It stays null until initFormData runs, and while it
	 * is null printBill does nothing.
	 */
	private JSONObject writeOffData = null;
	/**
	 * Printer address from the default-printer reply. It is empty when the user has no printer,
	 * and then startPrintAction prints over Bluetooth.
	 */
	private String printIp = "";
	private String defaultWoType = "0"; // 暂时未用
	/**
	 * Overwritten from the reply's wotype. renderUpBills maps "1" to the received-amount prefix,
	 * "3" to the owed-amount prefix, and any other value to the paid-amount prefix.
	 */
	private String woType = "1"; // 当前核销单据类型，1预收核销单据，2预付核销单据
	/**
	 * createUserId and woUserId come from the detail reply and feed the void permission check in
	 * onDeleteWoClick.
	 */
	private String createUserId;
	private String woUserId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener posts to shakeHandler, and onResume registers it with sensorManager.
		sensorEventListener = new JoyinWiseSensorEventListener(shakeHandler);
		setContentView(R.layout.clearance_detail);
		initView();
	}

	private void initView() {
		// 核销单查看权限的判断
		if (!BusiUtil.getPermByMenuId(MenuId.clearanceMenuId,
				BusiUtil.PERM_VIEW)) {
			AndroidUtil.showToastMessage(ClearanceDetailActivity.this,
					this.getResources().getString(R.string.no_perm),
					Toast.LENGTH_LONG);
			// finish() only schedules the close, so the setup below still runs after the toast.
			finish();
		}
		woId = this.getIntent().getStringExtra("WOId");
		upBillContainer = (LinearLayout) this.findViewById(R.id.listViewOne);
		// Both containers are emptied here and again in each renderer, so rendering a second time
		// replaces the rows instead of adding to them.
		upBillContainer.removeAllViews();
		downBillContainer = (LinearLayout) this.findViewById(R.id.listViewTwo);
		downBillContainer.removeAllViews();
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		clearanceBusiness = new ClearanceBusiness(this);
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("核销单详细");

		if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId,
				BusiUtil.PERM_PRINT)) {
			// The print button is created only with print permission, so without it printBill
			// cannot be reached.
			titleBar.setBtnRightFirst(R.drawable.title_preview_btn,
					(v) -> printBill(v), "打印");
		}
		try {
			// The reply comes back through handle, which passes it to initFormData.
			clearanceBusiness.queryClearanceDetail(woId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadDefaultPrintDevice();
	}

	private void printBill(View v) {
		// Fetches this user's print settings for BusiType "11" and hands the reply to
		// openPrintPreview. A JSONException while building the body is only logged, and the
		// request is still sent.
		if (writeOffData != null) {
			JSONObject data = new JSONObject();
			try {
				data.put("BusiType", "11");
				data.put("UserId", UserLoginInfo.getInstances().getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AsyncRequestUtil.getInstance().request(
					result -> openPrintPreview(result), data,
					"User/Print/GetSettingByUserIdAndType");
		}
	}

	private void openPrintPreview(JSONObject result) throws JSONException {
		JSONObject data = result.getJSONObject(BusinessData.PARAM_DATA);
		// HasData is turned into a string and compared with "true". If HasData is missing, a
		// JSONException leaves this method.
		String hasData = data.getBoolean("HasData") + "";
		if ("true".equals(hasData)) {
			JSONObject saveData = data.getJSONObject("SettingData");
			String widthType = BusiUtil.getValue(saveData, "WidthType");
			// Width types "8" to "13" use the TD preview, which also receives WidthType and the
			// voucher number. Any other width, or a reply without saved settings, opens
			// PrintPreviewActivity with only the id and type 11. For example, "10" opens
			// PrintPreviewTDActivity and "7" opens PrintPreviewActivity.
			if ("8".equals(widthType) || "9".equals(widthType)
					|| "10".equals(widthType) || "11".equals(widthType)
					|| "12".equals(widthType) || "13".equals(widthType)) {
				Intent intent = new Intent(ClearanceDetailActivity.this,
						PrintPreviewTDActivity.class);
				try {
					// 传递要打印的单据ID给打印界面
					intent.putExtra("BusiId", woId);
					intent.putExtra("WidthType", widthType);
					intent.putExtra("Type", "11"); // 核销
					// This reads "wono", the same key initFormData reads, and JSON keys are
					// case-sensitive. If the key is absent, the empty catch swallows the exception
					// and the preview still opens without BusiNo.
					intent.putExtra("BusiNo", writeOffData.getString("wono"));

				} catch (Exception e) {
				}
				startActivity(intent);
			} else {
				Intent intent = new Intent(ClearanceDetailActivity.this,
						PrintPreviewActivity.class);
				intent.putExtra("classType", "ClearanceDetailActivity");
				// 传递要打印的单据ID给打印界面
				intent.putExtra("BusiId", woId);
				intent.putExtra("Type", "11"); // 核销
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(ClearanceDetailActivity.this,
					PrintPreviewActivity.class);
			intent.putExtra("classType", "ClearanceDetailActivity");
			// 传递要打印的单据ID给打印界面
			intent.putExtra("BusiId", woId);
			intent.putExtra("Type", "11"); // 核销
			startActivity(intent);
		}
	}

	/**
	 * 加载默认打印设备信息
	 */
	private void loadDefaultPrintDevice() {
		try {
			// handle sets printIp when this reply arrives. If immediate printing starts before the
			// reply, printIp is still empty and Bluetooth is used.
			saleStorageBusiness.getDefaultPrintDeviceByUserId();
		} catch (JSONException e) {
			// 不处理
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer's thread so that it does not outlive the activity.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 初始化表单数据
	 * 
	 * @param result
	 * @throws JSONException
	 */
	public void initFormData(BusinessData result) throws JSONException {
		// Each getString or getJSONObject below throws on a missing key. handle catches and logs
		// that exception, which leaves the form only partly filled. Client and supplier are the
		// only fields checked with has() first.
		JSONObject info = result.getData().getJSONObject(BusinessData.PARAM_DATA);
		writeOffData = info.getJSONObject("WriteOff");

		// The single saleamt value fills both total fields.
		String totalAmt = writeOffData.getString("saleamt");
		((FormEditText) ClearanceDetailActivity.this
				.findViewById(R.id.fet_total_amt_one)).setText(totalAmt);
		((FormEditText) ClearanceDetailActivity.this
				.findViewById(R.id.fet_total_amt_two)).setText(totalAmt);

		((FormEditText) ClearanceDetailActivity.this
				.findViewById(R.id.wo_no)).setText(writeOffData.getString("wono"));
		((FormEditText) ClearanceDetailActivity.this
				.findViewById(R.id.wo_type))
				.setText(writeOffData.getString("wotypestr"));

		// The client row is shown only when clientname exists and is non-empty; otherwise it is
		// removed from the layout.
		if (writeOffData.has("clientname")
				&& StringUtil.isStringNotEmpty(writeOffData.getString("clientname"))) {
			((FormEditText) ClearanceDetailActivity.this
					.findViewById(R.id.client)).setText(writeOffData
					.getString("clientname"));
			findViewById(R.id.client).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.client).setVisibility(View.GONE);
		}

		// Branch is filled and shown only for product type 2. For other types its visibility stays
		// as the layout sets it.
		if (2 == BusiUtil.getProductType()) {
			((FormEditText) ClearanceDetailActivity.this
					.findViewById(R.id.branch)).setText(writeOffData
					.getString("branchname"));
			findViewById(R.id.branch).setVisibility(View.VISIBLE);
		}
		if (writeOffData.has("suppliername")
				&& StringUtil.isStringNotEmpty(BusiUtil.getValue(
						writeOffData, "suppliername"))) {
			((FormEditText) ClearanceDetailActivity.this
					.findViewById(R.id.supplier)).setText(writeOffData
					.getString("suppliername"));
			findViewById(R.id.supplier).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.supplier).setVisibility(View.GONE);
		}

		woType = writeOffData.getString("wotype"); // 1-预收单据，2-预付单据，其他-应收(应付)
		// The section captions follow woType: "1" pairs advance receipts with receivables, "2"
		// pairs advance payments with payables, and any other value pairs receivables with
		// payables. woType must be assigned before the two renderers below run, because they read
		// it.
		if ("1".equals(woType)) {
			((TextView) findViewById(R.id.tv_bill_one_tip)).setText("预收单据");
			((TextView) findViewById(R.id.tv_bill_two_tip)).setText("应收单据");
		} else if ("2".equals(woType)) {
			((TextView) findViewById(R.id.tv_bill_one_tip)).setText("预付单据");
			((TextView) findViewById(R.id.tv_bill_two_tip)).setText("应付单据");
		} else {
			((TextView) findViewById(R.id.tv_bill_one_tip)).setText("应收单据");
			((TextView) findViewById(R.id.tv_bill_two_tip)).setText("应付单据");
		}

		// 渲染上方挂核销单据
		renderUpBills(writeOffData.getJSONArray("upbilldetail"));
		// 渲染下方挂核销单据
		renderDownBills(writeOffData.getJSONArray("downbilldetail"));

		((FormEditText) ClearanceDetailActivity.this
				.findViewById(R.id.wo_date)).setText(writeOffData
				.getString("wodatesdf"));
		((FormEditText) ClearanceDetailActivity.this
				.findViewById(R.id.operUser)).setText(writeOffData
				.getString("wousername"));
		((EditText) ClearanceDetailActivity.this
				.findViewById(R.id.remark)).setText(writeOffData
				.getString(ClearanceListDataAdapter.PARAM_WORemark));

		((FormEditText) ClearanceDetailActivity.this
				.findViewById(R.id.createDate)).setText(writeOffData
				.getString(ClearanceListDataAdapter.PARAM_CreateDate));
		((FormEditText) ClearanceDetailActivity.this
				.findViewById(R.id.createUser)).setText(writeOffData
				.getString(ClearanceListDataAdapter.PARAM_CreateUserName));

		// The void button appears only when WriteBack is "0". Otherwise it keeps its layout
		// visibility and gets no click handler.
		if ("0".equals(writeOffData
				.getString(ClearanceListDataAdapter.PARAM_WriteBack))) {
			findViewById(R.id.delete_wo).setVisibility(View.VISIBLE);
			findViewById(R.id.delete_wo).setOnClickListener((v) -> onDeleteWoClick(v));
		}
		
		createUserId = BusiUtil.getValue(writeOffData, "createuserid");
		woUserId = BusiUtil.getValue(writeOffData, "wouserid");
	}

	private void onDeleteWoClick(View v) {
		// Voiding needs editing to be allowed, the write-back permission on the clearance menu,
		// and getWriteOffOtherBillPerm for the voucher's creator and operator. Only when all three
		// pass is the confirm dialog shown.
		if (LoginActivity.IsCanEditData) {
			if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId,
					BusiUtil.PERM_WB) && BusiUtil.getWriteOffOtherBillPerm(createUserId, woUserId)) {
				confirm("确定要作废这条单据么？",
						(dialog, which) -> doRemoveClearance(dialog, which));
			} else {
				AndroidUtil.showToastMessage(baseContext, "您没有作废该单据的权限",
						Toast.LENGTH_LONG);
			}
		} else {
			AndroidUtil.showToastMessage(ClearanceDetailActivity.this,
					getString(R.string.balance_sob_no_edit),
					Toast.LENGTH_SHORT);
		}
	}

	private void doRemoveClearance(DialogInterface dialog, int which) {
		try {
			// The success reply comes back through handle, which shows the server message, sets
			// the list reload flag and hides the void button.
			clearanceBusiness.removeClearance(woId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 渲染上方挂核销单据
	 * 
	 * @param billList
	 * @throws JSONException
	 */
	private void renderUpBills(JSONArray billList) throws JSONException {
		upBillContainer.removeAllViews();
		int len = billList.length();
		for (int i = 0; i < len; i++) {
			View view = getLayoutInflater().inflate(
					R.layout.clearance_detail_bill_list_item, null);

			JSONObject billObj = billList.getJSONObject(i);
			// Every row uses the same item layout. The first row hides its top divider, and every
			// later row shows one to separate it from the row above.
			if (i == 0) {
				view.findViewById(R.id.top_line).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}
			TextView tvBillNo = (TextView) view.findViewById(R.id.billNo);
			// When busino is empty, the row shows the business type label instead.
			if (StringUtil.isStringNotEmpty(billObj.getString("busino"))) {
				tvBillNo.setText(billObj.getString("busino"));
			} else {
				tvBillNo.setText(billObj.getString("busitypestr"));
			}

			// For example, woType "3" with woamt "100" shows 原单欠款： followed by 100 formatted to
			// MoneyDecimalDigits places; woType "2" shows 原单付款： instead.
			String prefix = "1".equals(woType) ? "原单收款：" : ("3".equals(woType) ? "原单欠款："
					: "原单付款：");
			((TextView) view.findViewById(R.id.tv_woAmt)).setText(prefix
					+ StringUtil.parseMoneyView(billObj.getString("woamt"),
							MoneyDecimalDigits));

			((TextView) view.findViewById(R.id.tv_thiswoAmt))
					.setText("本次核销："
							+ StringUtil.parseMoneyView(billObj
									.getString("thiswoamt"), MoneyDecimalDigits));

			upBillContainer.addView(view);
		}
	}

	/**
	 * 渲染下方挂核销单据
	 * 
	 * @param billList
	 * @throws JSONException
	 */
	private void renderDownBills(JSONArray billList) throws JSONException {
		// Builds rows the same way as renderUpBills, except that the prefix for the original
		// amount does not depend on woType.
		downBillContainer.removeAllViews();
		int len = billList.length();
		for (int i = 0; i < len; i++) {
			View view = getLayoutInflater().inflate(
					R.layout.clearance_detail_bill_list_item, null);

			JSONObject billObj = billList.getJSONObject(i);
			if (i == 0) {
				view.findViewById(R.id.top_line).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}
			TextView tvBillNo = (TextView) view.findViewById(R.id.billNo);
			if (StringUtil.isStringNotEmpty(billObj.getString("busino"))) {
				tvBillNo.setText(billObj.getString("busino"));
			} else {
				tvBillNo.setText(billObj.getString("busitypestr"));
			}

			if (!"1".equals(woType)) {
				"3".equals(woType);
			}
			// 下方单据始终显示原单欠款
			((TextView) view.findViewById(R.id.tv_woAmt)).setText("原单欠款："
					+ StringUtil.parseMoneyView(billObj.getString("woamt"),
							MoneyDecimalDigits));

			((TextView) view.findViewById(R.id.tv_thiswoAmt))
					.setText("本次核销："
							+ StringUtil.parseMoneyView(billObj
									.getString("thiswoamt"), MoneyDecimalDigits));

			downBillContainer.addView(view);
		}
	}

	@Override
	public void handle(Object result, MessageType type) {

		try {
			// Results that are not BusinessData are ignored. For any action, a failed reply shows
			// the server message as a dialog.
			if (result instanceof BusinessData) {
				BusinessData businessData = (BusinessData) result;
				if (businessData.getData().getBoolean(
						BusinessData.RP_IsSuccess)) {
					// 获取详情
					if (ClearanceBusiness.ACT_Clearance_QueryClearanceDetail
							.equals(businessData.getActionName())) {
						initFormData(businessData);
					} else if ("ACT_getDefaultPrintDeviceByUserId"
							.equals(businessData.getActionName())) {
						JSONObject data = businessData.getData()
								.getJSONObject("Data");
						String hasData = data.getBoolean("HasData") + "";
						if ("true".equals(hasData)) {
							// Stored for startPrintAction. A reply without data clears the
							// address.
							printIp = data.getString("PrintIP");
						} else {
							printIp = "";
						}
					} else if ("ACT_getSettingByUserIdAndType"
							.equals(businessData.getActionName())) {
						startPrintAction(businessData);
					} else if (ClearanceBusiness.ACT_Clearance_RemoveClearance.equals(businessData
							.getActionName())) {
						AndroidUtil.showToastMessage(
								ClearanceDetailActivity.this, businessData
										.getData().getString(
												BusinessData.RP_Message),
								Toast.LENGTH_LONG);
						// Sets the shared BaseListActivity.isRunReloadOnce flag. Hiding the button
						// stops a second void request from this screen.
						BaseListActivity.isRunReloadOnce = true;
						findViewById(R.id.delete_wo).setVisibility(View.GONE);
					}
				} else {
					sendMessageToActivity(
							businessData.getData().getString(
									BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			// 不处理
			e.printStackTrace();
		}
	}

	private void startPrintAction(BusinessData businessData)
			throws JSONException {
		// 打开打印界面
		JSONObject data = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		// Only NowPrint "1" starts printing, and a reply without settings counts as "0", so that
		// case prints nothing.
		String hasData = data.getBoolean("HasData") + "";
		String nowPrint = "';";
		if ("true".equals(hasData)) {
			nowPrint = data.getJSONObject("SettingData").getString("NowPrint");
		} else {
			nowPrint = "0";
		}

		// 是否立即打印
		if ("1".equals(nowPrint)) {
			Intent intent = null;
			// Network printing needs both a printer address and print-setting permission. If
			// either is missing, Bluetooth is used; an empty printIp, for example, always goes to
			// Bluetooth.
			if (StringUtil.isStringNotEmpty(printIp)
					&& BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId,
							BusiUtil.PERM_SET)) {
				intent = new Intent(WiseActions.PrintImmediatelyActivity_Action);// 打印设置维护
				intent.putExtra("PrintIP", printIp);
			} else {
				intent = new Intent(WiseActions.Bluetooth_Action);// 蓝牙打印
			}

			intent.putExtra("classType", "ClearanceDetailActivity");
			intent.putExtra("BusiId", woId); // 传递要打印的单据ID给打印界面
			// This path passes Type "1", while the preview paths pass "11".
			intent.putExtra("Type", "1");
			startActivityForResult(intent, 90);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered only between resume and stop. When sensorManager is null,
		// shakes are not detected.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	public void sharkAction() {
		Intent intent = new Intent();
		// Help opens only for product type 51. For any other type the intent is built but never
		// started.
		if (BusiUtil.getProductType() == 51) {
			intent.setClass(baseContext, HelpPageActivity.class);
			intent.putExtra("ModuleId",
					HelpCenterModuleIdConstantForOrderPlus.HX_Detail);
			startActivity(intent);
		}
	}
}
