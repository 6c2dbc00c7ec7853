/*
 * Screen for entering a new stock-in record, either prefilled from a JSON record passed in the
 * "IOObj" extra or copied from an existing record fetched through the "IOId" extra. Product rows
 * live in the static listData as maps of field name to value, and the form fillers, the row
 * renderer, the validators and the save call all read that same list. Saving is a chain of
 * asynchronous replies routed through handle: validation, a SOB state reply that submits saveIOIn,
 * a save reply that records the new id and asks for print settings, and a settings reply that
 * either offers printing or finishes with result 12. A shake of the device opens the help page
 * while the screen is in front.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditCanRunText;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IOInAddActivity extends BaseActivity implements View.OnClickListener { 
	
	/**
	 * Static, so the rows outlive this activity instance and anything else reading
	 * IOInAddActivity.listData sees them. The screen clears it on entry and on each exit path, so
	 * a new screen never starts with old rows.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	
	SaleAndStorageBusiness saleStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	IOBusiness ioBusiness = null;
	/**
	 * Set by onSaveClick. getSOBState reads it to choose between submitting the record and
	 * applying the state checks to the screen. Nothing in this class resets it.
	 */
	boolean saveClicked=false;
	/**
	 * Receives messages from the JoyinWiseSensorEventListener built in onCreate. A SENSOR_SHAKE
	 * message opens help unless IsOpenHelpPage is set, and any other message is ignored.
	 */
	Handler handler = new Handler() {
		//处理多种消息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				if(!IsOpenHelpPage){
					sharkAction();
				}
				break;
			default:
				break;
			}
		}
	};
	private String tag=IOInAddActivity.class.getSimpleName();
	/**
	 * Id of the handling user. An empty string means no handler is chosen, and saveService refuses
	 * to continue until one is picked.
	 */
	private String ioUserId="";
	private DropDownView ioUserView = null;
	private TitleBarView titleBar = null;
	/**
	 * Id of the record being copied when the screen is launched with "IOId". After a successful
	 * save, handle overwrites it with the new record's id, which openPrintPreview then sends.
	 */
	String ioId = "";
	//出入库的属性
	String busiType = "";
	boolean isSaleReturn = false;//是否是零售退货
	
	/**
	 * Guards against a second save request while one is pending. It is cleared only when the save
	 * call fails, and stays set after success because the screen then closes.
	 */
	private boolean submitting = false;
	/**
	 * Source record as JSON, taken from the intent extra or, in copy mode, from the detail reply.
	 * At save time it supplies the warehouse and relation ids. It stays null until one of those
	 * arrives.
	 */
	JSONObject ioData = null;
	/**
	 * Branch of the source record. The handler picker is given this branch, and fillFormFromIntent
	 * defaults the handler only when it matches the user's branch.
	 */
	private String branchId = "";
	/**
	 * The business helpers are built before initView because initView and initField send requests
	 * through them. The expiry dialog is shown only when the product type is not 2 and the login
	 * is past its deadline.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		
		setContentView(R.layout.io_in_save);
		if(2 != BusiUtil.getProductType()){
			if(UserLoginInfo.getInstances().getIsDeadLine()){
				showTimeoutDialog();
			}
		}
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		ioBusiness = new IOBusiness(this);
		
		initView();
	}
	
	private void initView(){
		// Cleared first so rows from an earlier screen or an earlier load never mix with the ones
		// about to be added.
		listData.clear();
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		// A non-empty "IOId" selects copy mode, which changes the title and requests the detail.
		// Otherwise the whole record comes in the "IOObj" extra.
		ioId = this.getIntent().getStringExtra("IOId");
		
		if(StringUtil.isStringEmpty(ioId))
			titleBar.setTitle("新增入库");
		else
			titleBar.setTitle("复制新增入库");
		
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new SaveClickListener(this), "保存");
		
		ioUserView = (DropDownView) this.findViewById(R.id.ioUser);
		ioUserView.setOnClickListener(this);
		// queryIsOpenSn is inherited; saveService branches on isOpenSn to choose which row checks
		// it runs.
		queryIsOpenSn();
		titleBar.setBtnLeftOnClickListener(new BackClickListener(this));
		
		initField();
		
		findViewById(R.id.show_base_data).setOnClickListener(this);
		
		// In copy mode the logged-in user becomes the handler at once. The form and rows are
		// filled later by initFormData, when the detail reply reaches handle.
		if(StringUtil.isStringNotEmpty(ioId)){
			String ioUserName = UserLoginInfo.getInstances().getUserName();
			 ioUserId = UserLoginInfo.getInstances().getUserId();
			
			ioUserView.setText(ioUserId,ioUserName);
			try {
				ioBusiness.queryIOInDetail("1",ioId);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}else{
			try {
				// A missing or malformed "IOObj" lands in the catch. ioData then stays null and
				// the form holds only the date and bill number.
				this.ioData = new JSONObject(this.getIntent().getStringExtra("IOObj"));
				fillFormFromIntent();
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	/**
	 * 保存
	 */
	final void onSaveClick(View view){
		// Marks the coming SOB state reply as part of a save before validation starts the request
		// chain.
		saveClicked=true;
		saveService();
	}

	/**
	 * 抬头左侧点击事件（返回）
	 */
	final void onBackClick(View viiew){
		// Passes false; onExitConfirmed clears the rows and finishes on either value.
		confirmExit(false);
	}
	
	/**
	 * 加载数据
	 */
	private void fillFormFromIntent(){		
		// Copies the source record from ioData into the form and turns each detail entry into a
		// row map, keeping every key and value, SNList included, exactly as stored in the JSON. A
		// missing required key throws JSONException, which is printed, and filling stops at that
		// point.
		try {
			busiType = this.ioData.getString(IOInListDataAdapter.PARAM_BusiType);
			//是否是退货
			isSaleReturn = this.ioData.getBoolean(IOInListDataAdapter.PARAM_IsSaleReturn);
			this.branchId = this.ioData.getString(IOInListDataAdapter.PARAM_BranchId);
			((FormEditText)findViewById(R.id.RelateNo)).setText(ioData.getString(IOInListDataAdapter.PARAM_BusiNo));
			((FormRemarkEditText)findViewById(R.id.ioRemark)).setText(ioData.getString(IOInListDataAdapter.PARAM_IORemark));
			
			((FormEditCanRunText)findViewById(R.id.warehouse)).setText(BusiUtil.getNowVersionStr(ioData.getString(IOInListDataAdapter.PARAM_BranchName), ioData.getString(IOInListDataAdapter.PARAM_WarehouseName)));
			// CRName names the counterparty. CRType "1" labels it as a customer and "2" as a
			// supplier; any other value keeps the layout's label. An empty name hides the field.
			if(StringUtil.isStringNotEmpty(ioData.getString(IOInListDataAdapter.PARAM_CRName))){
				((FormEditText)findViewById(R.id.supplierId)).setText(ioData.getString(IOInListDataAdapter.PARAM_CRName));
				if("1".equals(ioData.getString(IOInListDataAdapter.PARAM_CRType)))
					((FormEditText)findViewById(R.id.supplierId)).setLabel("客户");
				else if("2".equals(ioData.getString(IOInListDataAdapter.PARAM_CRType)))
					((FormEditText)findViewById(R.id.supplierId)).setLabel("供应商");
			}
			else{
				((FormEditText)findViewById(R.id.supplierId)).setVisibility(View.GONE);
			}
			//分支机构或总店
			if(this.branchId.equals(UserLoginInfo.getInstances().getBranchId())){
				// Reached only when the record's branch equals the user's branch. Otherwise
				// ioUserId stays empty and the user must pick a handler before saving.
				String ioUserName = UserLoginInfo.getInstances().getUserName();
				ioUserId = UserLoginInfo.getInstances().getUserId();
				ioUserView.setText(ioUserId,ioUserName);
			}
			
			
			JSONArray details = ioData.getJSONArray(IOInListDataAdapter.PARAM_DetailList);
			// Rebuilt from scratch so that running the fill again replaces the rows rather than
			// appending to them.
			listData.clear();
			for(int i=0;i<details.length();i++){
				JSONObject j = details.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				
				Iterator<String> iterator= j.keys();   
			    while(iterator.hasNext()){   
			        String key = iterator.next();
			        map.put(key,j.get(key));
			    }  
				listData.add(map);	
			}
			// Rows are drawn only after the whole list is built, so a JSONException in any detail
			// skips drawing entirely.
			refreshProductList();
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	void exitPage(){
		listData.clear();
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 3, the handler picker started in onClick, is handled. A null data
		// intent leaves the current handler unchanged.
		if(data==null) return;
		
		switch(requestCode){
			//经手人
			case 3:
				ioUserId = data.getStringExtra("Id");
				ioUserView.setText(ioUserId,data.getStringExtra("Name"));
				break;
		}
	}
	
	/**
	 * Stamps the current time as the bill date, with hours, minutes and seconds shown. It then
	 * requests the next bill number for the stock-in type; handle passes that reply to initIoNo.
	 */
	public void initField() {
		try {
			((DropDownView)findViewById(R.id.ioDate)).setText(CommonUtil.getNowTimeStr());
			((DropDownView)findViewById(R.id.ioDate)).setShowHMS(true);
			String contactId = UserLoginInfo.getInstances()
					.getContactId();
			String borderId = UserLoginInfo.getInstances().getSobId();
			saleStorageBusiness.queryBillNoByType(
					CommonBusiness.SetType_IOIn,contactId,borderId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Writes the returned BillNo into both the header text and the editable BillNo field. saveIOIn
	 * later sends whatever that field holds, so a user edit overrides the suggested number.
	 */
	public void initIoNo(BusinessData data) throws JSONException {
		JSONObject responseData = data.getData();
		JSONObject datas = responseData.getJSONObject(BusinessData.PARAM_DATA);
		String billNo = datas.getString(IOInListDataAdapter.PARAM_BillNo);
		((TextView)findViewById(R.id.billNo_txt)).setText(billNo);
		((FormEditText)findViewById(R.id.BillNo)).setText(billNo);
	}
	
	public void goBack(){
		listData.clear();
		finish();
	}
	
	/**
	 * Runs after a successful save. It clears the rows and sets the static reload flags on
	 * IONotInDetailActivity and BaseTabListActivity. It then requests settings of type "5", whose
	 * reply handle passes to onPrintSettingLoaded.
	 */
	public void backReload(){
		
		listData.clear();
		IONotInDetailActivity.must_reload = true;
		BaseTabListActivity.isRunReloadOnce = true;
		
		try {
			saleStorageBusiness.getSettingByUserIdAndType("5");
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Without saved settings (HasData false) both values default to "0", so no print prompt
	 * appears. The prompt appears only when NowPrint is "1" and the user holds print permission
	 * for inMenuId. For example, NowPrint "1" without that permission finishes with result 12, as
	 * the no-print case does.
	 */
	private void onPrintSettingLoaded(BusinessData data) throws JSONException {
		JSONObject responseData = data.getData();
		JSONObject respData = responseData.getJSONObject(BusinessData.PARAM_DATA);
		boolean hasData = respData.getBoolean("HasData");
		String nowPrint = "0";
		String isEnlargeFont = "0";
		if(hasData){
			JSONObject settingData = respData.getJSONObject("SettingData");
			nowPrint = settingData.getString("NowPrint");
			isEnlargeFont = BusiUtil.getValue(settingData,"IsEnlargeFont");
		}

		if ("1".equals(nowPrint) && BusiUtil.getPermByMenuId(inMenuId, BusiUtil.PERM_PRINT)) {
			confirm(	   			
					"立即打印该单据吗？", "确定", "取消",new PrintNowConfirmListener(this, isEnlargeFont),new PrintCancelListener(this));
		}else{
			this.setResult(12);
			finish();
		}
	}

	/**
	 * Opens the print preview for the record just saved, since ioId now holds the id from the save
	 * reply, then closes this screen. The dialog arguments are unused.
	 */
	final void openPrintPreview(String isEnlargeFont, DialogInterface arg0, int arg1) {
		Intent intent = new Intent(IOInAddActivity.this, PrintPreviewActivity.class);
		intent.putExtra("classType",	IOInDetailActivity.class.getName());
		intent.putExtra("BusiId",	ioId);
		intent.putExtra("IsIO", true);
		intent.putExtra("Type", "5");
		intent.putExtra("FontSizeEnlarge",	isEnlargeFont);
		IOInAddActivity.this.startActivity(intent);
		IOInAddActivity.this.finish();
	}

	/**
	 * Dialog-callback form of the no-print ending in onPrintSettingLoaded: it sets result 12, then
	 * finishes.
	 */
	final void finishWithResult(DialogInterface dialog, int whichButton) {
		setResult(12);
		finish();
	}
	
	//保存 传值到业务层执行网络请求
	public void saveService() {
		// Validates rows before anything is sent. Without serial-number management (isOpenSn
		// false), a row whose IsDecimal is "0" must have a whole-number count, so "2.5" stops the
		// save with a toast naming the product. Empty counts and rows without IsDecimal are not
		// checked.
		try {
			
			if(!isOpenSn){
				int listDataSize = listData.size();
				for(int i0=0;i0<listDataSize;i0++){
					String productName = listData.get(i0).get(IOInListDataAdapter.PARAM_ProductName).toString();
					String iocount = listData.get(i0).get(IOInListDataAdapter.PARAM_IOCount).toString();
					if(listData.get(i0).containsKey(IOInListDataAdapter.PARAM_IsDecimal)){
						if("0".equals(listData.get(i0).get(IOInListDataAdapter.PARAM_IsDecimal).toString())){
							if(StringUtil.isStringNotEmpty(iocount)){
								if(!CommonUtil.checkInt(iocount)) {
									AndroidUtil.showToastMessage(baseContext, "商品["+productName+"]的入库数量必须输入整数。", 1);
									return;
								}
							}
						}
					}
				}
			}
			else{
				// With serial numbers on, rows whose SNManage is 0 are skipped. For the rest, the
				// SNList length must equal IOCount: IOCount "3" with two serials fails, and a row
				// with no SNList passes only if its count is 0.
				int listDataSize = listData.size();
				for(int i0=0;i0<listDataSize;i0++){
					if(StringUtil.StringToInt(listData.get(i0).get(IOInListDataAdapter.PARAM_SNManage).toString()) == 0) continue;
					String productName = listData.get(i0).get(IOInListDataAdapter.PARAM_ProductName).toString();
					String iocount = listData.get(i0).get(IOInListDataAdapter.PARAM_IOCount).toString();
					JSONArray array = null;
					if(listData.get(i0).containsKey("SNList"))
					{
						array = new JSONArray(listData.get(i0).get("SNList").toString());
					}
					boolean b=true;
					if(array==null && StringUtil.StringToInt(iocount)!=0) b=false;
					if(array!=null && StringUtil.StringToInt(iocount) != array.length()) b=false;
					if(!b){
						AndroidUtil.showToastMessage(IOInAddActivity.this, "商品["+productName+"]入库数量与序列号数量不一致，请维护序列号！", 1);
						return;
					}
				}
			}
			
			// The handler is checked only after every row passes. Only then is the SOB state
			// requested, and the save continues in getSOBState when that reply arrives.
			if(StringUtil.isStringEmpty(ioUserId)){
				Toast.makeText(baseAct, "请选择经手人", Toast.LENGTH_LONG).show();
			}
			else{					
				querySOBState();
			}				
		} catch (Exception e) {
			// Any exception, such as a row missing a key or an unparsable SNList, is printed and
			// the save stops without a message.
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Stores the reply in the inherited state field. It then either finishes a save, when
	 * saveClicked is set, or applies the state to the screen.
	 */
	public void getSOBState(BusinessData data) throws JSONException{
		JSONObject responseData = data.getData();
		state = responseData.getInt(BusinessData.PARAM_DATA);
		if(saveClicked){//保存
			if(canChangeStore(this,true)){
				
				String billDate = ((DropDownView)findViewById(R.id.ioDate)).getText();
				
				String relateNo = "";
				// The record is linked to RelateIOId when the source carries a non-empty one, and
				// otherwise to the source's own IOId.
				if(ioData.has(IOInListDataAdapter.PARAM_RelateIOId) && StringUtil.isStringNotEmpty(ioData.getString(IOInListDataAdapter.PARAM_RelateIOId)))
					relateNo = ioData.getString(IOInListDataAdapter.PARAM_RelateIOId);
				else
					relateNo = ioData.getString(IOInListDataAdapter.PARAM_IOId);
				
				String remark = ((FormRemarkEditText)findViewById(R.id.ioRemark)).getText().toString();
				String input = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
				String opUserId = UserLoginInfo.getInstances()
						.getUserId();
				// This local branchId is the logged-in user's branch and shadows the field holding
				// the source record's branch.
				String branchId = UserLoginInfo.getInstances().getBranchId();
				
				String warehouseId = ioData.getString(IOInListDataAdapter.PARAM_WarehouseId);
				// A second tap while the first request is pending gets the same_submit_tip toast
				// instead of a duplicate save.
				if(!submitting){
					submitting = true;
					ioBusiness.saveIOIn(relateNo,input,warehouseId
							,ioUserId, billDate,opUserId,branchId, remark,listData);
					
					// The inherited serial cache is cleared once the request is sent, as it also
					// is on exit.
					snJSONArrayPerMerchandise = null;
				}else{
					AndroidUtil.showToastMessage(IOInAddActivity.this, this.getResources().getString(R.string.same_submit_tip), 1);
				}
			}
		}
		else{
			// Without a save pending, state 0 reloads the form unless canChangeStore() allows
			// changes, and 2 shows the not-editable alert. State 3 (locked) offers unlocking to
			// users with inventory permission and shows a plain alert to others. Any other value
			// reloads the form.
			if(state == 0){
				if(!canChangeStore())
					initView();
			}
			else if(state == 2){
				alert(getString(R.string.sob_can_not_edit), new SobEditAlertListener(this));
			}
			else if(3 == state){//锁定
				if(BusiUtil.getInventoryPerm()){
					confirm(getString(R.string.sob_lock_tip_unlock), "去解锁", "取消", new UnlockConfirmListener(this),new UnlockCancelListener(this));
				}
				else{
					alert(getString(R.string.sob_lock_tip), SobLockAlertListener.INSTANCE);
				}
			}
			else{
				initView();
			}
		}
	}

	final void closeActivity(DialogInterface dialog, int whichButton) {
		finish();
	}

	/**
	 * Opens the inventory count list by its action and closes this screen. The dialog arguments
	 * are unused.
	 */
	final void openInventoryCounts(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent);
		finish();
	}

	final void closeActivityOnCancel(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * Static, so it finishes the inherited static baseAct rather than going through an instance of
	 * this class.
	 */
	static final void finishBaseActivity(DialogInterface dialog, int which) {
		baseAct.finish();
	}

	/**
	 * Fills the form from the copy-mode detail reply. ioData becomes the fetched record, and
	 * branchId keeps its old value if the reply has none. Rows are appended to listData without
	 * their SNList key, with each value passed through StringUtil.objectToDoubleString.
	 */
	@SuppressWarnings("static-access")
	public void initFormData(BusinessData data) throws JSONException {
		JSONObject responseData = data.getData();
		JSONObject datas = responseData.getJSONObject(BusinessData.PARAM_DATA);
		ioData = datas;
		branchId = datas.optString(IOInListDataAdapter.PARAM_BranchId, branchId);
		JSONArray details = datas.getJSONArray(IOInListDataAdapter.PARAM_DetailList);
		for(int i=0;i<details.length();i++){
			JSONObject j = details.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			
			Iterator<String> iterator= j.keys();   
		    while(iterator.hasNext()){   
		        String key = iterator.next();
		        if(!key.equals("SNList"))
		        	map.put(key, StringUtil.objectToDoubleString(j.get(key)));
		    }  
			listData.add(map);	
		}
		ioUserId = datas.getString(IOInListDataAdapter.PARAM_IOUser);
		ioUserView.setText(ioUserId,datas.getString(IOInListDataAdapter.PARAM_IOUserName));
		((FormEditText)findViewById(R.id.RelateNo)).setText(datas.getString(IOInListDataAdapter.PARAM_BusiNo));
		
		String warehouseName = datas.getString(IOInListDataAdapter.PARAM_WarehouseName);
		
		((FormEditCanRunText)findViewById(R.id.warehouse)).setText(BusiUtil.getNowVersionStr(datas.getString(IOInListDataAdapter.PARAM_BranchName), warehouseName));
		// Unlike fillFormFromIntent, a missing CRName key is tolerated and just hides the
		// counterparty field. CRType does not change the label here.
		if(!datas.has(IOInListDataAdapter.PARAM_CRName) || StringUtil.isStringEmpty(datas.getString(IOInListDataAdapter.PARAM_CRName)))
			findViewById(R.id.supplierId).setVisibility(View.GONE);
		else
			((FormEditText)findViewById(R.id.supplierId)).setText(datas.getString(IOInListDataAdapter.PARAM_CRName));
		
		((FormRemarkEditText)findViewById(R.id.ioRemark)).setText(datas.getString(IOInListDataAdapter.PARAM_IORemark));
		
		refreshProductList();
	}
	
	/**
	 * Single entry point for replies from the business objects; the action name decides which
	 * method continues the flow. Messages that are not BusinessData are ignored.
	 */
	@Override
	public void handle(Object msgObj, MessageType msgType) {
		try {
			if (msgObj instanceof BusinessData) {
				BusinessData data = (BusinessData) msgObj;
				JSONObject responseData = data.getData();
				if (responseData.getBoolean(BusinessData.RP_IsSuccess)) {
					if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState
							.equals(data.getActionName())) {
						getSOBState(data);
					}
					else if (SaleAndStorageBusiness.ACT_QueryBillNoByType
							.equals(data.getActionName())) {
						initIoNo(data);
					}
					else if ("IOBusiness.QueryIOINSave"
							.equals(data.getActionName())) {
						// On a save reply the server message is shown and "Data" carries the new
						// record's id. backReload then starts the print-setting step.
						JSONObject obj = data.getData();
						Toast.makeText(IOInAddActivity.this,
								obj.getString(BusinessData.RP_Message),
								Toast.LENGTH_LONG).show();
						this.ioId = obj.getString("Data");//出入库ID
						backReload();
					}
					else if ("IOBusiness.QueryIOINDetail"
							.equals(data.getActionName())) {
						initFormData(data);
					}
					else if ("ACT_getSettingByUserIdAndType"
							.equals(data.getActionName())) {
						onPrintSettingLoaded(data);
					}
				} else {
					// Only save failures re-enable saving. Other failures just
					// show the message.
					if ("IOBusiness.QueryIOINSave"
							.equals(data.getActionName())){
						submitting = false;
					}
					sendMessageToActivity(responseData.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Product editors are started with startActivity, not for a result, so the rows are redrawn
	 * from listData whenever this screen restarts.
	 */
	@Override
	protected void onRestart() {
		try {
			refreshProductList();
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		super.onRestart();
	}
	
	//动态刷新商品列表
	void refreshProductList() throws JSONException{
		
		// Rebuilds every row view from listData, so calling it after any change to the list keeps
		// the screen in step. The first row hides its top divider.
		LinearLayout listView = (LinearLayout)findViewById(R.id.listView);
		listView.removeAllViews();
		
		int size = listData.size();
		for(int i=0;i<size;i++){
			View view = this.getLayoutInflater().inflate(R.layout.io_in_add_product_list_item, null);
			
			final Map productJson = listData.get(i);
			
			if(i == 0)
				view.findViewById(R.id.top_line).setVisibility(View.GONE);
			else
				view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			
			TextView productName = (TextView)view.findViewById(R.id.productName);
			
			String form = "";
			if(productJson.containsKey("ProductForm"))
				form = productJson.get("ProductForm").toString();
			
			String productProperty = "";
			if(productJson.containsKey("PropertyList"))
			{
				productProperty = BusiUtil.formatPropertyList(productJson.get("PropertyList").toString());
			}
			
			//商品备注
			if(StringUtil.isStringNotEmpty(String.valueOf(productJson.get("IORemark")))){
				view.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
			}
			
			if(BusiUtil.getProductType() == 2) productProperty = "";
			// The title joins name, form and formatted properties with "/", skipping empty parts.
			// Name "Tea", form "Box" and properties "Red" give "Tea/Box/Red", and product type 2
			// always drops the properties.
			productName.setText(productJson.get(IOInListDataAdapter.PARAM_ProductName).toString()
					+ (StringUtil.isStringEmpty(form)?"":"/"+form)
					+ (StringUtil.isStringEmpty(productProperty)?"":"/"+productProperty));
			
			final String productId = productJson.get(IOInListDataAdapter.PARAM_ProductId).toString();
			
			// The count is formatted by getCountByUnit with the row's IsDecimal flag and the
			// user's decimal digits, and the unit name is appended directly after it.
			String iocount = //出入库数量
					StringUtil.getCountByUnit(productJson.get(IOInListDataAdapter.PARAM_IOCount).toString()
							,productJson.get(IOInListDataAdapter.PARAM_IsDecimal).toString()
							,UserLoginInfo.getInstances().getCountDecimalDigits());
			((TextView)view.findViewById(R.id.count)).setText(iocount
					+ StringUtil.replaceNullStr(productJson.get(IOInListDataAdapter.PARAM_UnitName).toString()));
			
			final String ptId = BusiUtil.getValueFromMap(productJson, "PTId");//PTId不为空则为组合商品
			if(StringUtil.isStringNotEmpty(ptId))
			{
				view.findViewById(R.id.is_package_state).setVisibility(View.VISIBLE);
			}
			else
			{
				view.findViewById(R.id.is_package_state).setVisibility(View.GONE);
			}
			
			// Captured for the click listeners. Positions index listData as of this render and
			// stay valid because each removal redraws the whole list.
			final int position = i;
			
			view.findViewById(R.id.item_main).setOnClickListener(new ProductItemClickListener(this,ptId,productId,productJson,position));
			
			view.findViewById(R.id.item_main).setOnLongClickListener(v -> {
				// Deleting is offered only while more than one row remains, so a long press can
				// never empty the list. The long press is consumed either way.
				if(listData.size() > 1)
				{
					confirm("确定要删除该商品么？", new RemoveProductConfirmListener(IOInAddActivity.this,position));
				}
				
				return true;
			});
			
			listView.addView(view);
		}
	}

	/**
	 * Starts an editor for one row. Plain products get their ids, counts, unit, serial and
	 * warehouse data, while package products (non-empty ptId) get PTId and PackageDetail. Both
	 * receive Position, the row's index in listData. The View parameter is unused.
	 */
	final void openProductEdit(String ptId, String productId, Map productJson, int position, View paramView) {

		Intent intent = new Intent();
		if(StringUtil.isStringEmpty(ptId))//普通商品编辑
		{
			intent.putExtra(IOInListDataAdapter.PARAM_ProductId, productId);
			intent.putExtra(IOInListDataAdapter.PARAM_IONCount, productJson.get(IOInListDataAdapter.PARAM_IONCount).toString());
			intent.putExtra(IOInListDataAdapter.PARAM_IOCount, productJson.get(IOInListDataAdapter.PARAM_IOCount).toString());			
			
			intent.putExtra(IOInListDataAdapter.PARAM_UnitId, productJson.get(IOInListDataAdapter.PARAM_UnitId).toString());
			intent.putExtra(IOInListDataAdapter.PARAM_UnitName, productJson.get(IOInListDataAdapter.PARAM_UnitName).toString());
			intent.putExtra(IOInListDataAdapter.PARAM_IsDecimal,
					productJson.get(IOInListDataAdapter.PARAM_IsDecimal).toString());
			intent.putExtra(IOInListDataAdapter.PARAM_ProductForm,
					productJson.get(IOInListDataAdapter.PARAM_ProductForm).toString());
			
			intent.putExtra("BusiDetailId", productJson.get(IOInListDataAdapter.PARAM_BusiDetailId).toString());
			intent.putExtra("BusiType", busiType);
			intent.putExtra("RelateHasDetailIOId", productJson.get(IOInListDataAdapter.PARAM_RelateHasDetailIOId).toString());
			intent.putExtra("IsSaleReturn", isSaleReturn);
			
			intent.putExtra(IOInListDataAdapter.PARAM_SNManage,
					StringUtil.StringToInt(productJson.get(IOInListDataAdapter.PARAM_SNManage).toString()));
			intent.putExtra(IOInListDataAdapter.PARAM_ProductName,
					productJson.get(IOInListDataAdapter.PARAM_ProductName).toString());
			if(productJson.containsKey(IOInListDataAdapter.PARAM_ProductImg))
				intent.putExtra(IOInListDataAdapter.PARAM_ProductImg,
						productJson.get(IOInListDataAdapter.PARAM_ProductImg).toString());

			intent.putExtra(IOInListDataAdapter.PARAM_PropertyList, BusiUtil.formatPropertyList(productJson.get(IOInListDataAdapter.PARAM_PropertyList).toString()));
			
			intent.putExtra("Position", position);
			
			try {
				// Warehouse data is attached only once ioData exists, which in copy mode means
				// after the detail reply.
				if(ioData != null){
					intent.putExtra(IOInListDataAdapter.PARAM_WarehouseId, ioData.getString(IOInListDataAdapter.PARAM_WarehouseId));
					intent.putExtra(IOInListDataAdapter.PARAM_WarehouseName, ioData.getString(IOInListDataAdapter.PARAM_WarehouseName));
					intent.putExtra(IOInListDataAdapter.PARAM_BranchName, ioData.getString(IOInListDataAdapter.PARAM_BranchName));
				}
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			
			if(productJson.containsKey("SNList") && productJson.get("SNList") != null){
				intent.putExtra("SNList", productJson.get("SNList").toString());
			}
			
			if(productJson.containsKey("IORemark")){
				intent.putExtra("IORemark", productJson.get("IORemark").toString());
			}
			
			intent.setAction(WiseActions.IOInProductEdit_Action);
		}
		else//组合套餐商品编辑
		{
			intent.setAction(WiseActions.InProductPackageEdit_Action);
			intent.putExtra("PTId", ptId);
			intent.putExtra(IOInListDataAdapter.PARAM_IONCount, productJson.get(IOInListDataAdapter.PARAM_IONCount).toString());
			intent.putExtra(IOInListDataAdapter.PARAM_IOCount, productJson.get(IOInListDataAdapter.PARAM_IOCount).toString());
			intent.putExtra("Position", position);
			if(productJson.containsKey("IORemark")){
				intent.putExtra("IORemark", productJson.get("IORemark").toString());
			}
			intent.putExtra("ProductName",productJson.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
			intent.putExtra("PackageDetail",BusiUtil.getValueFromMap(productJson, "PackageDetail"));
		}

		
		baseAct.startActivity(intent);//打开一新的Activity
	
		
	}

	/**
	 * Removes the row at the index captured when the list was drawn, then redraws so the later
	 * rows get fresh indexes.
	 */
	final void removeProduct(int position, DialogInterface arg0, int arg1) {
		listData.remove(position);
		try {
			refreshProductList();
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	//返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back goes to the same confirmation as onBackClick, and the key event is consumed.
	    if (KeyEvent.KEYCODE_BACK == keyCode){
	    	confirmExit(false);
	        return true;
	    }else
	        return super.onKeyDown(keyCode, event);
	}

	/**
	 * An empty list leaves at once. Any rows lead to an unsaved-data confirmation whose listener
	 * carries exitToPrevious.
	 */
	void confirmExit(boolean exitToPrevious) {
		if(listData.size() <= 0)//列表中没有商品
		{
			this.finish();
			listData.clear();
		}
		else//提示用户
		{
			confirm("您的数据未保存，确定离开?", "确定", "取消",
					new ExitConfirmListener(this, exitToPrevious),
					ExitCancelListener.INSTANCE);
		}
	}

	/**
	 * Both branches clear listData and finish, and the inherited serial cache is cleared first
	 * either way.
	 */
	final void onExitConfirmed(boolean exitToPrevious, DialogInterface paramDialogInterface, int paramInt) {
		snJSONArrayPerMerchandise = null;
		if (exitToPrevious) {
			exitPage();
		} else {
			listData.clear();
			this.finish();
		}	
	}

	final static void ignoreDialog(DialogInterface paramDialogInterface, int paramInt) {		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.show_base_data:
			findViewById(R.id.show_base_data).setVisibility(View.GONE);
			findViewById(R.id.base_info).setVisibility(View.VISIBLE);
			break;
		case R.id.ioUser:
			Intent intent =  new Intent();
			// The picker preselects the current handler, or the logged-in user when none is set.
			// Request code 3 ties its reply to onActivityResult.
			intent.putExtra("SelectedId", StringUtil.isStringEmpty(ioUserId)?UserLoginInfo.getInstances().getUserId():ioUserId);
			intent.putExtra("ActionType", "3");
			intent.putExtra("SelectType", "1");
			
			intent.putExtra("BranchId",this.branchId);
			try {
				if(ioData != null)
					intent.putExtra("WarehouseId",ioData.getString(IOInListDataAdapter.PARAM_WarehouseId) );
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			
			intent.putExtra("ClassType",WiseActions.IOInAdd_Action);
			
			intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			//是否验证仓库权限
			intent.putExtra("VerifyWarehousePerm",ioUserView.getVerifyWarehousePerm());
			startActivityForResult(intent, 3);
			break;

		default:
			break;
		}
	}
	/**
	 * Accelerometer updates feed the shake listener only while the screen is shown, and onStop
	 * unregisters them. Both steps are skipped when the inherited sensorManager is null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(sensorManager!=null){
			sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(null!=sensorManager)
			sensorManager.unregisterListener(sensorEventListener);
	}

	/**
	 * Opens help for the stock-in add module. It is reached from the shake handler.
	 */
	public void sharkAction() {
		Intent i = new Intent();
		i.setClass(baseContext, HelpPageActivity.class);
		i.putExtra("ModuleId", HelpCenterModuleIdConstant.In_Add);
		startActivity(i);
	}


}
