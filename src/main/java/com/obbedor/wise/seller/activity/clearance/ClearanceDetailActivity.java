/*
 * Shows one write-off record, chosen by the "WOId" intent extra, and lets the user print it or
 * void it. Loading first checks view permission, then sends two requests: one for the record's
 * details and one for the user's default print device. Their replies come back through handle,
 * which dispatches on the action name. initFormData fills the header fields and both bill lists,
 * and stores the JSON that print preview depends on. Shake events from the accelerometer listener
 * arrive in sharkHandler as messages and may open a help page.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.ClearanceListDataAdapter;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;
import com.obbedor.wise.seller.business.ClearanceBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核销单详细
 *
 */
public class ClearanceDetailActivity extends BaseActivity {
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	private TitleBarView titleBar = null;
	
	ClearanceBusiness clearanceBusiness = null;
	
	/**
	 * Holds the WriteOff object from the detail reply. It stays null until initFormData runs, so
	 * printing before the reply arrives does nothing.
	 */
	JSONObject writeOffData = null;
	
	/**
	 * Taken from the "WOId" extra and reused for the detail query, for removal and for immediate
	 * printing.
	 */
	String woId = "";
	
	LinearLayout upBillContainer = null;
	LinearLayout downBillContainer = null;

	/**
	 * Set from the default print device reply. When it is empty, immediate printing uses the
	 * Bluetooth action instead of the IP-based print action.
	 */
	private String printIp = "";
	private String flagValue = "0";
	
	Timer netCheckTimer = new Timer();
	/**
	 * Each run switches to the UI thread before starting a CheckNetTask. onDestroy cancels the
	 * timer that owns this task.
	 */
	TimerTask netCheckTask = new TimerTask() {
		public void run() {
			runOnUiThread(() -> new CheckNetTask().execute(""));
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener gets sharkHandler so shake events come back as handler messages. It is
		// registered in onResume and unregistered in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		setContentView(R.layout.clearance_detail);
		loadClearanceDetail();
	}
	/**
	 * Defaults to "1" until the detail reply overwrites it. Both fill methods read it to pick
	 * their amount labels, so it must be set before they run.
	 */
	private String woType = "1";
	
	private void loadClearanceDetail(){
		// Without view permission the screen shows a toast and closes before any request is sent.
		if(!BusiUtil.getPermByMenuId(clearanceMenuId, BusiUtil.PERM_VIEW) ){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
			finish();
			return;
		}
		woId = getIntent().getStringExtra("WOId");
		upBillContainer = (LinearLayout)findViewById(R.id.listViewOne);
		// Both containers are emptied here, and again in each fill method, so rows never pile up
		// on a repeated fill.
		upBillContainer.removeAllViews();
		downBillContainer = (LinearLayout)findViewById(R.id.listViewTwo);
		downBillContainer.removeAllViews();
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		clearanceBusiness = new ClearanceBusiness(this);
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("核销单详细");
		
		// The print button is added only for users with print permission on this menu.
		if(BusiUtil.getPermByMenuId(clearanceMenuId, BusiUtil.PERM_PRINT)){
			titleBar.setBtnRightFirst(R.drawable.title_preview_btn, new View.OnClickListener() {
				public void onClick(View v) {
					printClearance(v);
				}
			},"打印");
		}
		
		// A JSONException while building the request is only printed, and the form then stays
		// empty.
		try {
			clearanceBusiness.queryClearanceDetail(woId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The reply to this request sets printIp, which startPrintIfEnabled reads later.
		loadDefaultPrintDevice();
	}
	
	/**
	 * Sends the whole write-off JSON as a string to PrintPreviewActivity with type "11". It does
	 * nothing until initFormData has stored writeOffData.
	 */
	final void printClearance(View v) {
		if(null != writeOffData) {
			Intent it = new Intent(this, PrintPreviewActivity.class);
			it.putExtra("classType", ClearanceDetailActivity.class.getName());
			it.putExtra("PrintData", writeOffData.toString());
			it.putExtra("Type", "11");
			startActivity(it);
		}
	}
	
	/**
	 * 获取默认的打印设备
	 */
	private void loadDefaultPrintDevice(){
		try {
			saleAndStorageBusiness.getDefaultPrintDeviceByUserId();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops the network-check task from running after the activity is
		// destroyed.
		if(netCheckTimer != null)  netCheckTimer.cancel();
	}
	
	/**
	 * Reads Data.WriteOff from the reply. getString throws for any missing key, which stops the
	 * fill partway through; handle catches and prints that exception.
	 */
	public void initFormData(BusinessData result) throws JSONException{
		writeOffData = result.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONObject(ClearanceListDataAdapter.PARAM_WriteOff);
		// The same total amount is shown in both total fields.
		String total = writeOffData.getString("saleamt");
		
		((FormEditText)findViewById(R.id.fet_total_amt_one)).setText(total);
		((FormEditText)findViewById(R.id.fet_total_amt_two)).setText(total);
		((FormEditText)findViewById(R.id.wo_no)).setText(writeOffData.getString(ClearanceListDataAdapter.PARAM_WONo));
		((FormEditText)findViewById(R.id.wo_type)).setText(writeOffData.getString(ClearanceListDataAdapter.PARAM_WOTypeStr));
		// The client row is hidden when the client name is empty, and the supplier row below
		// follows the same rule.
		if(StringUtil.isStringNotEmpty(writeOffData.getString(ClearanceListDataAdapter.PARAM_ClientName))){
			((FormEditText)findViewById(R.id.client)).setText(writeOffData.getString(ClearanceListDataAdapter.PARAM_ClientName));
			findViewById(R.id.client).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.client).setVisibility(View.GONE);
		}
		
		// The branch row is shown only for product type 1. For any other type it keeps the
		// visibility set in the layout.
		if(1 == BusiUtil.getProductType()){
			((FormEditText)findViewById(R.id.branch)).setText(writeOffData.getString(ClearanceListDataAdapter.PARAM_BranchName));
			findViewById(R.id.branch).setVisibility(View.VISIBLE);
		}
		
		if(StringUtil.isStringNotEmpty(writeOffData.getString(ClearanceListDataAdapter.PARAM_SupplierName))){
			((FormEditText)findViewById(R.id.supplier)).setText(writeOffData.getString(ClearanceListDataAdapter.PARAM_SupplierName));
			findViewById(R.id.supplier).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.supplier).setVisibility(View.GONE);
		}
		
		// Read before fillUpBills and fillDownBills, because both choose their labels from it.
		woType = writeOffData.getString(ClearanceListDataAdapter.PARAM_WOType);
		
		// Type "1" labels the lists as advance receipts and receivables, "2" as advance payments
		// and payables, and any other value as receivables and payables.
		if("1".equals(woType)){
			((TextView)findViewById(R.id.tv_bill_one_tip)).setText("预收单据");
			((TextView)findViewById(R.id.tv_bill_two_tip)).setText("应收单据");
		}else if("2".equals(woType)){
			((TextView)findViewById(R.id.tv_bill_one_tip)).setText("预付单据");
			((TextView)findViewById(R.id.tv_bill_two_tip)).setText("应付单据");
		}else  {
			((TextView)findViewById(R.id.tv_bill_one_tip)).setText("应收单据");
			((TextView)findViewById(R.id.tv_bill_two_tip)).setText("应付单据");
		}
		
		fillUpBills(writeOffData.getJSONArray(ClearanceListDataAdapter.PARAM_UpBillDetail));
		fillDownBills(writeOffData.getJSONArray(ClearanceListDataAdapter.PARAM_DownBillDetail));
		
		((FormEditText)findViewById(R.id.wo_date)).setText(writeOffData.getString(ClearanceListDataAdapter.PARAM_WODate));
		((FormEditText)findViewById(R.id.operUser)).setText(writeOffData.getString(ClearanceListDataAdapter.PARAM_WOUserName));
		((EditText)findViewById(R.id.remark)).setText(writeOffData.getString(ClearanceListDataAdapter.PARAM_WORemark));
		((FormEditText)findViewById(R.id.createDate)).setText(writeOffData.getString(ClearanceListDataAdapter.PARAM_CreateDate));
		((FormEditText)findViewById(R.id.createUser)).setText(writeOffData.getString(ClearanceListDataAdapter.PARAM_CreateUserName));		
		
		if("0".equals(writeOffData.getString(ClearanceListDataAdapter.PARAM_WriteBack))){//只有未冲销的单据可作废
			findViewById(R.id.delete_wo).setVisibility(View.VISIBLE);
			findViewById(R.id.delete_wo).setOnClickListener(v ->
					voidClearance(v));
		}
		// Saved here for voidClearance, which passes both ids to the other-user write-off
		// permission check.
		createUserId = BusiUtil.getValue(writeOffData,"createuserid");
		woUserId = BusiUtil.getValue(writeOffData,"wouserid");
	}
	
	String createUserId, woUserId;
	
	/**
	 * Voiding passes three gates in order: the account set must be editable, the user needs
	 * PERM_WB plus the permission for other users' bills, and then the user must confirm. Only a
	 * confirmed dialog sends the remove request, and its reply is handled in handle.
	 */
	final void voidClearance(View view) {
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), 0);
			return;
		}
		if(!BusiUtil.getPermByMenuId(clearanceMenuId, BusiUtil.PERM_WB) ||
				!BusiUtil.getWriteOffOtherBillPerm(createUserId,woUserId)){
			AndroidUtil.showToastMessage(baseContext, "您没有作废该单据的权限", Toast.LENGTH_LONG);
			return;
		}
		confirm("确定要作废这条单据么？", (dialog, which) -> {
			try {
				clearanceBusiness.removeClearance(woId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}
	
	/**
	 * Inflates one row per bill. Row 0 hides its top line, so with three bills only rows 1 and 2
	 * show a separator. The bill number falls back to the bill type text when BusiNo is empty.
	 */
	private void fillUpBills(JSONArray billData) throws JSONException{
		upBillContainer.removeAllViews();
		View listItem;
		LayoutInflater inflater = getLayoutInflater();
		int len = billData.length();

		for(int i =0;i<len;i++){
			listItem = inflater.inflate(R.layout.clearance_detail_bill_list_item, null);
			JSONObject b = billData.getJSONObject(i);

			if(i == 0){
				listItem.findViewById(R.id.top_line).setVisibility(View.GONE);
			}else{
				listItem.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}

			TextView billNo = (TextView)listItem.findViewById(R.id.billNo);
			if(StringUtil.isStringNotEmpty(b.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo))){
				billNo.setText(b.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));//单据编号
			}
			else{
				billNo.setText(b.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));//单据类型
			}

			// For type "1" the label reads original receipt, for "3" original debt, and for any
			// other type original payment.
			String woAmtLabel ="原单收款：";
			if("1".equals(woType)){
				woAmtLabel= "原单收款：";
			}else if("3".equals(woType)){
				woAmtLabel= "原单欠款："; 
			}else  {
				woAmtLabel ="原单付款："; 
			}

			((TextView)listItem.findViewById(R.id.tv_woAmt)).setText(woAmtLabel+StringUtil.parseMoneyView(b.getString(SelectReceivePayListDataAdapter.PARAM_WOAmt), BaseActivity.MoneyDecimalDigits));
			((TextView)listItem.findViewById(R.id.tv_thiswoAmt)).setText("本次核销："+StringUtil.parseMoneyView(b.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt), BaseActivity.MoneyDecimalDigits));

            upBillContainer.addView(listItem);
		}
	}
	
	/**
	 * Uses the same row layout and separator rule as fillUpBills. Here every branch yields the
	 * original-debt label, whatever woType is.
	 */
	private void fillDownBills(JSONArray billData) throws JSONException{
		downBillContainer.removeAllViews();
		View listItem;
		LayoutInflater inflater = getLayoutInflater();
		int len =billData.length();

		for(int i =0;i<len;i++){
			listItem = inflater.inflate(R.layout.clearance_detail_bill_list_item, null);
			JSONObject b = billData.getJSONObject(i);

			if(i == 0){
				listItem.findViewById(R.id.top_line).setVisibility(View.GONE);
			}else{
				listItem.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}

			TextView billNo = (TextView)listItem.findViewById(R.id.billNo);
			if(StringUtil.isStringNotEmpty(b.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo))){
				billNo.setText(b.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));//单据编号
			}
			else{
				billNo.setText(b.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));//单据类型
			}

			String woAmtLabel ="原单欠款：";
			if("1".equals(woType)){
				woAmtLabel= "原单欠款：";
			}else if("3".equals(woType)){
				woAmtLabel= "原单欠款：";
			}

			((TextView)listItem.findViewById(R.id.tv_woAmt)).setText(woAmtLabel+StringUtil.parseMoneyView(b.getString(SelectReceivePayListDataAdapter.PARAM_WOAmt), BaseActivity.MoneyDecimalDigits));
			((TextView)listItem.findViewById(R.id.tv_thiswoAmt)).setText("本次核销："+StringUtil.parseMoneyView(b.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt), BaseActivity.MoneyDecimalDigits));

            downBillContainer.addView(listItem);
		}
	}
	/**
	 * Only BusinessData replies are processed. A failed reply shows its server message in a
	 * dialog, and a successful one is routed by action name. JSON errors from any branch,
	 * including initFormData, are caught and printed here.
	 */
	@Override
	public void handle(Object data, MessageType type) {
		try{
			
			if(data instanceof BusinessData){
				BusinessData result = (BusinessData)data;
				if(result.getData().getBoolean(BusinessData.RP_IsSuccess)){
					
					if(ClearanceBusiness.ACT_Clearance_QueryClearanceDetail.equals(result.getActionName())){
						initFormData(result);
					}else if("ACT_getDefaultPrintDeviceByUserId".equals(result.getActionName())){
						// When HasData is false, printIp is cleared, which makes immediate
						// printing fall back to Bluetooth.
						JSONObject printData = result.getData().getJSONObject("Data");
						if(printData.getBoolean("HasData")){
							printIp = printData.getString("PrintIP");
						}else{
							printIp = "";
						}
					}else if("ACT_getSettingByUserIdAndType".equals(result.getActionName())){
						
						startPrintIfEnabled(result);
						
					}else if(ClearanceBusiness.ACT_Clearance_RemoveClearance.equals(result.getActionName())){
						AndroidUtil.showToastMessage(this, result.getData().getString(BusinessData.RP_Message), 1);
						// Sets the flag that tells the list screen to reload once. Hiding the
						// button prevents a second void attempt on this screen.
						BaseListActivity.isRunReloadOnce = true;//通知列表界面重新load
						findViewById(R.id.delete_wo).setVisibility(View.GONE);
					}
				}else{
					sendMessageToActivity(result.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
			
			
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * NowPrint is read only when HasData is true, so with no stored setting nothing prints. With
	 * NowPrint "1", a non-empty printIp selects the IP print action, and otherwise the Bluetooth
	 * action is used. The record id, not the JSON, is passed, with request code 90.
	 */
	private void startPrintIfEnabled(BusinessData result) throws JSONException {
		JSONObject data = result.getData().getJSONObject(BusinessData.PARAM_DATA);
		String isNowPrint = "0";
		if(data.getBoolean("HasData")){
			isNowPrint = data.getJSONObject("SettingData").getString("NowPrint");
		}
		if("1".equals(isNowPrint)){//即时打印
			Intent it ;
			if(StringUtil.isStringNotEmpty(printIp)) {
				it = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
				it.putExtra("PrintIP", printIp);
			}else{
				it = new Intent(WiseActions.Bluetooth_Action);
			}
			it.putExtra("classType", ClearanceDetailActivity.class.getName());
			it.putExtra("BusiId", woId);
			it.putExtra("Type", "1");
			startActivityForResult(it,90);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// sensorManager comes from the base class and may be null, so both registering and
		// unregistering check it first.
		if(sensorManager != null)
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null) sensorManager.unregisterListener(sensorEventListener);
	}
	/**
	 * Only product type 51 opens the help page for module HX_Detail. For other types the intent is
	 * built but never started.
	 */
	public void sharkAction()
	{
		Intent intent=new Intent();
		if(BusiUtil.getProductType() == 51)
		{
			intent.setClass(baseContext, HelpPageActivity.class);
			intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.HX_Detail);
			startActivity(intent);
				
		}
	}
	Handler sharkHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				// Skips the shake action while IsOpenHelpPage is set, so a shake does not open the
				// help page again while that flag is true.
				if(!IsOpenHelpPage) sharkAction();
				break;
			default:
				break;
			}
		}
		
	};
}
