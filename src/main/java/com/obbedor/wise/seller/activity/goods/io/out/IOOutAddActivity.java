/*
 * Builds and submits a stock-out record from a source order. The source order comes either as a
 * JSON extra or, for a copy, is fetched by id. Its product rows are held in the shared static
 * listData and drawn as a list. Server calls go through the business helpers and return
 * asynchronously to handle, which picks a follow-up by action name: bill number, default account,
 * form data, save result or print settings. Saving is a chain: onSaveClick marks the request,
 * saveService checks the form, the account-set state reply triggers saveIOOut, and a successful
 * save fetches the print setting that decides whether a preview opens before finishing. Edits and
 * deletions address rows by their listData index, so refreshProductList must run after any change
 * to the list.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditCanRunText;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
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

public class IOOutAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Row maps for the product list, keyed by detail field names. It is static, so it outlives
	 * this instance, which is why initViews and every exit path clear it. A row's index is also
	 * the Position passed to the edit screens.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	
	private String tag = "IOInAddActivity";
	
	/**
	 * Helpers that send requests; their replies come back through handle rather than as return
	 * values.
	 */
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	IOBusiness ioBusiness = null;
	
	/**
	 * Blocks a second submit while a save is in flight. It is set just before saveIOOut and
	 * cleared in handle only when the save reply fails.
	 */
	private boolean isSaving = false;
	
	/**
	 * Id of the chosen handler; saveService stops with a toast while it is empty.
	 */
	private String ioUserId = "";
	private DropDownView ioUserView = null;
	
	private TitleBarView titleBar = null;
	
	String ioId = "";
	
	private DropDownView accountView = null;
	private FormEditText companyEdit = null;
	private FormEditText logisticsNoEdit = null;
	private FormEditText logisticsFeeEdit = null;

	/**
	 * Logistics values, read from the form in saveService just before the save is sent.
	 */
	String accountName = "";
	String accountId = "";
	String companyName = "";
	String logisticsNo = "";
	String logisticsFee = "";
	
	String busiType = "";
	boolean isBuyReturn = false;
	
	/**
	 * Delivery details from the source order, passed on to the send-goods screen.
	 */
	String receiveDate = "";
	String receiveAddress = "";
	String clientTel = "";
	String clientLink = "";
	
	boolean isFromBillAdd = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     /*注册传感器摇一摇事件*/
	    sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		setContentView(R.layout.io_out_save);
		
		// Product type 2 never sees the expired-account dialog; other types see it when the login
		// info flags a deadline.
		if(2!=BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
			showTimeoutDialog();
		}
		
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		ioBusiness = new IOBusiness(this);
		
		initViews();
	}
	
	/**
	 * Set only by the save button; it tells getSOBState whether a state reply should go on to save
	 * or only gate the screen.
	 */
	boolean saveRequested = false;
	private void initViews()
	{
		// Clearing first matters because getSOBState can re-run initViews, and both loaders below
		// append to listData.
		listData.clear();
		
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		// A non-empty IOId means copying a stored stock-out loaded from the server; otherwise the
		// source order comes in the IOObj JSON extra.
		ioId = getIntent().getStringExtra("IOId");
		if (StringUtil.isStringEmpty(ioId)) {
			titleBar.setTitle("新增出库");
		}else {
			titleBar.setTitle("复制新增出库");
		}
		
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				this::onSaveClick, "保存");
		
		ioUserView = (DropDownView)findViewById(R.id.ioUser);
		ioUserView.setOnClickListener(this);
		
		queryIsOpenSn();
		titleBar.setBtnLeftOnClickListener(this::onBackClick);

		accountView = (DropDownView)findViewById(R.id.wl_account);
		companyEdit = (FormEditText)findViewById(R.id.wl_company);
		logisticsNoEdit =  (FormEditText)findViewById(R.id.wl_no);
		logisticsNoEdit.setExtraImageButton(R.drawable.fuzzy_search_barcode, this::onScanClick);
		logisticsFeeEdit =  (FormEditText)findViewById(R.id.wl_fee);
		
		initField();
		isFromBillAdd = getIntent().getBooleanExtra("isFromBillAdd", false);
		findViewById(R.id.show_base_data).setOnClickListener(this);
		if(StringUtil.isStringNotEmpty(ioId)){
			try {
				// The reply reaches handle as IOBusiness.QueryIOOUTDetail and fills the form
				// through initFormData.
				ioBusiness.queryIOOutDetail("1", ioId);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}else{
			try{
				String ioObjStr = getIntent().getStringExtra("IOObj");
				// If the extra is not valid JSON, the exception is only logged and ioObj is not
				// assigned here.
				ioObj = new JSONObject(ioObjStr);
				loadDetailFromObj();
				// Relies on branchId already set by loadDetailFromObj; the reply goes to
				// setDefaultAccount.
				saleAndStorageBusiness.querySystemAllDefault(branchId);
				//单店默认当前用户为经手人
				if(branchId.equals(UserLoginInfo.getInstances().getBranchId())){
					String curUserName = UserLoginInfo.getInstances().getUserName();
					ioUserId = UserLoginInfo.getInstances().getUserId();
					ioUserView.setText(ioUserId, curUserName);
				}
				
			}catch(JSONException e){
				ThrowableExtension.printStackTrace(e);
			}
		}
		// The logistics account picker returns under request code 2 to onActivityResult.
		accountView.setOnClickListener(this::onLogisticsClick);
		findViewById(R.id.send_goods_ll).setOnClickListener(this::onSendGoodsClick);
		FormEditText relateNoEdit = (FormEditText) findViewById(R.id.RelateNo);
		relateNoEdit.setPaddingRight();
	}
	
	/**
	 * 点击保存按钮
	 * */
	final void onSaveClick(View v){
		saveRequested = true;
		saveService();
	}
	
	final void onBackClick(View v){
		confirmExit();
	}
	
	final void onScanClick(View v){
		scanLogisticsNum(v);
	}
	
	/**
	 * Opens the common selector for logistics accounts with the current account preselected and
	 * payment accounts hidden.
	 */
	final void onLogisticsClick(View v){
		Intent intent = new Intent();
		intent.putExtra("SelectedId", accountId);
		intent.putExtra("ActionType","2");
		intent.putExtra("SelectType", "1");
		intent.putExtra("BranchId", branchId);
		intent.putExtra("ShowPayAccount", false);
		intent.putExtra("ClassType",WiseActions.Logistics_Action);
		
		intent.setAction(WiseActions.CommonHasHeadSelect_Action);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Hands the receive date, address, phone and contact to the send-goods screen; it is started
	 * without a result, so nothing here changes on return.
	 */
	final void onSendGoodsClick(View v){
		Intent intent = new Intent();
		intent.setAction(WiseActions.SendGoodsInfo_Action);
		intent.putExtra(IOInListDataAdapter.PARAM_ReceDate, receiveDate);
		intent.putExtra(IOInListDataAdapter.PARAM_ReceAddress, receiveAddress);
		intent.putExtra(IOInListDataAdapter.PARAM_ClientTel, clientTel);
		intent.putExtra(IOInListDataAdapter.PARAM_ClientLink, clientLink);
		baseAct.startActivity(intent);
	}
	
	/**
	 * The source order record. Both loaders set it, and save, edit and the handler picker read
	 * warehouse and relation ids from it.
	 */
	JSONObject ioObj = null;
	String branchId = "";
	
	/**
	 * Copies header fields and detail rows from ioObj into the views and listData. Each getString
	 * throws when its key is missing; the single catch then skips every later step, so the list is
	 * not rendered either.
	 */
	private void loadDetailFromObj() {
		try {
			busiType = ioObj.getString(IOInListDataAdapter.PARAM_BusiType);
			isBuyReturn = ioObj.getBoolean(IOInListDataAdapter.PARAM_IsBuyReturn);
			branchId = ioObj.getString(IOInListDataAdapter.PARAM_BranchId);
			((FormEditText)findViewById(R.id.RelateNo)).setText(ioObj.getString(IOInListDataAdapter.PARAM_BusiNo));
			
			((FormEditCanRunText)findViewById(R.id.warehouse)).setText(BusiUtil.getNowVersionStr(ioObj.getString(IOInListDataAdapter.PARAM_BranchName), ioObj.getString(IOInListDataAdapter.PARAM_WarehouseName)));
			((FormRemarkEditText)findViewById(R.id.ioRemark)).setText(ioObj.getString(IOInListDataAdapter.PARAM_IORemark));
			if(StringUtil.isStringNotEmpty(ioObj.getString(IOInListDataAdapter.PARAM_CRName))){
				((FormEditText)findViewById(R.id.supplierId)).setText(ioObj.getString(IOInListDataAdapter.PARAM_CRName));
				// CRType picks the label: 1 shows the customer label, 2 the supplier label, and
				// any other value keeps the layout's label.
				if("1".equals(ioObj.getString(IOInListDataAdapter.PARAM_CRType))){
					((FormEditText)findViewById(R.id.supplierId)).setLabel("客户");
				}else if("2".equals(ioObj.getString(IOInListDataAdapter.PARAM_CRType))){
					((FormEditText)findViewById(R.id.supplierId)).setLabel("供应商");
				}
			}else{
				((FormEditText)findViewById(R.id.supplierId)).setVisibility(View.GONE);
			}
			ImageView shopView = (ImageView) findViewById(R.id.internet_shop);
			// The online-order row appears only for product type 51 with a non-empty OnlineOrderId
			// extra; that id is later sent with the save.
			if(BusiUtil.getProductType() == 51 && getIntent().hasExtra("OnlineOrderId")){
				onlineOrderId = getIntent().getStringExtra("OnlineOrderId");
				if(StringUtil.isStringNotEmpty(onlineOrderId)){
					shopView.setVisibility(View.VISIBLE);
					findViewById(R.id.OrderRelateNo).setVisibility(View.VISIBLE);
					((FormEditText)findViewById(R.id.OrderRelateNo)).setText(ioObj.getString("OnlineOrderNo"));
					((FormEditText)findViewById(R.id.RelateNo)).setLabel("关联销售单号");
				}
			}
			receiveDate = ioObj.getString(IOInListDataAdapter.PARAM_ReceDate);
			receiveAddress = ioObj.getString(IOInListDataAdapter.PARAM_ReceAddress);
			clientTel = ioObj.getString(IOInListDataAdapter.PARAM_ClientTel);
			clientLink = ioObj.getString(IOInListDataAdapter.PARAM_ClientLink);
			// The send-goods row is hidden only when address, contact and phone are all empty; a
			// receive date alone does not keep it visible.
			if(!StringUtil.isStringNotEmpty(receiveAddress) && !StringUtil.isStringNotEmpty(clientLink) && !StringUtil.isStringNotEmpty(clientTel)){
				findViewById(R.id.send_goods_ll).setVisibility(View.GONE);
			}else{
				findViewById(R.id.send_goods_ll).setVisibility(View.VISIBLE);
			}
 			
			// Each detail object is copied key by key into a new map, with values kept as their
			// JSON types, then appended to listData.
			JSONArray listArray = ioObj.getJSONArray(IOInListDataAdapter.PARAM_DetailList);
			for(int i=0;i<listArray.length();i++){
				JSONObject obj = listArray.getJSONObject(i);
				
				Map<String,Object> map = new HashMap<String,Object>();
				Iterator<String> it = obj.keys();
				while(it.hasNext()){
					String keyName = it.next();
					map.put(keyName, obj.get(keyName));
				}
				listData.add(map);
			}
			refreshProductList();
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	@Override
	protected void onRestart() {
		// Rebuilds the rows from listData whenever the screen returns from being stopped, so they
		// show the list as it is at that moment.
		refreshProductList();
		super.onRestart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// A null result intent is ignored, and resultCode is never checked.
		if(intent != null)
		{
			// Request codes: 3 is the handler picker, 2 the logistics account picker and 30 the
			// logistics number scan.
			if(3 == requestCode)
			{
					ioUserId = intent.getStringExtra("Id");
					ioUserView.setText(ioUserId, intent.getStringExtra("Name"));
			} else if(2 == requestCode) {
				accountId = intent.getStringExtra("Id");
				accountName = intent.getStringExtra("Name");
				accountView.setText(accountId, accountName);
			}else if(requestCode == 30){
				logisticsNoEdit.setText(intent.getStringExtra("SCAN_RESULT"));
			} 
		}
	}
	
	/**
	 * Fills the date with the current time, with hours, minutes and seconds shown, and requests
	 * the next stock-out bill number; the reply reaches initIoNo through handle.
	 */
	public void initField()
	{
		try {
			((DropDownView)findViewById(R.id.ioDate)).setText(CommonUtil.getNowTimeStr());
			((DropDownView)findViewById(R.id.ioDate)).setShowHMS(true);
			
			String contactId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			
			saleAndStorageBusiness.queryBillNoByType(
					CommonBusiness.SetType_IOOut, contactId,sobId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	public void initIoNo(BusinessData businessData) throws JSONException
	{
		// The number fills both the header text and the BillNo field; getSOBState reads BillNo
		// back from the field when saving.
		JSONObject data = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		String BillNo = data.getString(PurchasedModifyDataAdapter.PARAM_BillNo);
		((TextView)findViewById(R.id.billNo_txt)).setText(BillNo);
		((FormEditText)findViewById(R.id.BillNo)).setText(BillNo);
	}
	
	/**
	 * Clears the shared rows before finishing so they do not outlive this screen.
	 */
	public void goBack()
	{
		listData.clear();
		finish();
	}
	
	/**
	 * Runs after a successful save. It clears the rows, flags the not-out detail screen and the
	 * tab list to reload, and requests the user's type 6 print setting, whose reply goes to
	 * handlePrintSetting.
	 */
	public void backReload()
	{
		listData.clear();
		IONotOutDetailActivity.must_reload = true;
		//通知前个模块重新加载
		BaseTabListActivity.isRunReloadOnce = true;
		try {
			saleAndStorageBusiness
					.getSettingByUserIdAndType("6");
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Print header, footer and width type from the latest setting reply. They are kept in fields
	 * because the dialog callback reads them later.
	 */
	private String printTopTitle = "";
	private String printBottomTitle = "";
	private String printWidthType = "";
	
	private void handlePrintSetting(BusinessData businessData) throws JSONException
	{
		JSONObject objData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		// When HasData is false, nowPrint stays 0 and the screen just finishes with result 12.
		boolean hasData = objData.getBoolean("HasData");
		String nowPrint = "0";
		if(hasData)
		{
			JSONObject settingData = objData.getJSONObject("SettingData");
			nowPrint = settingData.getString("NowPrint");
			printWidthType = BusiUtil.getValue(settingData, "WidthType");
			printTopTitle = BusiUtil.getValue(settingData, "TopTitle");
			// Stored titles mark line breaks with this token, which is turned into real newlines
			// for the preview.
			printTopTitle = printTopTitle.replace("%&&*", "\n");
			printBottomTitle = BusiUtil.getValue(settingData, "BottomTitle");
			printBottomTitle = printBottomTitle.replace("%&&*", "\n");
		}
		
		// Prompts only when the setting asks to print now and the user holds print permission on
		// outMenuId; either answer ends this screen.
		if("1".equals(nowPrint) && BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_PRINT))
		{
			confirm("立即打印该单据吗？", "确定", "取消", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent it;
					// Width type 4 uses the AF preview, the only one given header and footer text;
					// every other width uses the plain preview.
					if(printWidthType.equals("4"))
					{
						it = new Intent(IOOutAddActivity.this,PrintPreviewAFActivity.class);
						it.putExtra("header", printTopTitle);
						it.putExtra("footer", printBottomTitle);
					}else
					{
						it = new Intent(IOOutAddActivity.this,PrintPreviewActivity.class);
					}
					it.putExtra("classType",IOOutDetailActivity.class.getName());
					it.putExtra("IsIO", true);
					// At this point ioId holds the new record's id, set from the save reply in
					// handle.
					it.putExtra("BusiId", ioId);
					it.putExtra("Type", "6");
					
					startActivity(it);
					finish();
				}},new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Result code 12 is set on both paths that finish without printing.
							setResult(12);
							finish();
						}});

		}else
		{
			setResult(12);
			finish();
		}
	}
	
	
	/**
	 * Reads the logistics fields, validates them and the rows, then calls querySOBState. The save
	 * itself happens later in getSOBState when the state reply arrives. A failed check returns
	 * early with a message, and any exception is logged and stops the save.
	 */
	public void saveService()
	{
		try{
			companyName = companyEdit.getText();
			logisticsNo = logisticsNoEdit.getText();
			logisticsFee = logisticsFeeEdit.getText();
			accountId = accountView.getSelectValue();
			accountName = accountView.getText();
			JSONArray checkArray = new JSONArray();
		  try {
			// The fee is optional, but when given it must pass validator type 4; on failure the
			// validator's own message is shown.
			checkArray.put(new JSONObject().put(Validator.Param_Tip, "运费")
											.put(Validator.Param_MustInput, false)
				      						.put(Validator.Param_Value, logisticsFee)
				      						.put(Validator.Param_Type, 4));
		    JSONObject validatorResult = Validator.validatorData(checkArray);
	      	 	if(!validatorResult.getBoolean(Validator.Param_CanExecute)){
					alert(validatorResult.getString(Validator.Param_ErrorMsg));
					return;
	      	 	}
		  } catch (JSONException e) {
			  ThrowableExtension.printStackTrace(e);
		  }
			// A non-zero fee needs a settlement account. A fee of 12.5 with no account stops here,
			// while an empty fee or 0 passes without one.
			if(StringUtil.isStringNotEmpty(logisticsFee)&&StringUtil.strToDouble(logisticsFee)!=0&&StringUtil.isStringEmpty(accountId))
			{
				Toast.makeText(baseAct, "请选择结算账户", Toast.LENGTH_LONG).show();
				return;
			}
			
			if(StringUtil.isStringEmpty(ioUserId))
			{
				Toast.makeText(baseAct, "请选择经手人", Toast.LENGTH_LONG).show();
				return;
			}
			
			// isOpenSn picks the row check. When it is off, rows whose IsDecimal is 0 must hold
			// whole counts, so 2.5 is refused; rows without IsDecimal are not checked.
			if(!isOpenSn){
				int snLength = listData.size();
				for(int i=0;i<snLength;i++){
					
					String ProductName = listData.get(i).get(IOInListDataAdapter.PARAM_ProductName).toString();
					String count = listData.get(i).get(IOInListDataAdapter.PARAM_IOCount).toString();
					
					if (listData.get(i).containsKey(IOInListDataAdapter.PARAM_IsDecimal) && "0".equals(listData.get(i).get(IOInListDataAdapter.PARAM_IsDecimal).toString())) {
						if (StringUtil.isStringNotEmpty(count) && !CommonUtil.checkInt(count)) {
							AndroidUtil.showToastMessage(baseContext, "商品["+ProductName+"]的出库数量必须输入整数。", 1);
							return;
						}
					}
				}
			}else{
				int snLength = listData.size();
				for(int i=0;i<snLength;i++){
					// With serial numbers on, each row with a non-zero SNManage must carry as many
					// SNList entries as its count. Count 3 with two serials fails, and a row
					// without SNList passes only at count 0.
					if(StringUtil.StringToInt(listData.get(i).get(IOInListDataAdapter.PARAM_SNManage).toString())!=0){
						
						String ProductName = listData.get(i).get(IOInListDataAdapter.PARAM_ProductName).toString();
						String count = listData.get(i).get(IOInListDataAdapter.PARAM_IOCount).toString();
						JSONArray snListArray = null;
						if(listData.get(i).containsKey("SNList")){
							snListArray = new JSONArray(listData.get(i).get("SNList").toString());
						}
						
						boolean checkSuc = true;
						if(snListArray == null && StringUtil.StringToInt(count)!=0){
							checkSuc = false;
						}else if(snListArray!=null && StringUtil.StringToInt(count)!=snListArray.length()){
							checkSuc = false;
						}
						if(!checkSuc){
							AndroidUtil.showToastMessage(this, "商品["+ProductName+"]出库数量与序列号数量不一致，请维护序列号！", 1);
							return;
						}
					}
				}
				
			}
			
			// Requests the account-set state. The reply enters getSOBState through handle, which
			// goes on to save because saveRequested is set.
			querySOBState();
		}catch(Exception e){
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/***
	 * 根据账套状态保存单据
	 * @throws JSONException 
	 */
	public void getSOBState(BusinessData businessData) throws JSONException
	{
		state = businessData.getData().getInt(BusinessData.PARAM_DATA);
		
		if(saveRequested)
		{
			// With a save pending, the store-change check decides whether the save is sent; if it
			// fails, nothing is sent.
			if(canChangeStore(this,true))
			{
				String ioDate = ((DropDownView)findViewById(R.id.ioDate)).getText();
				String relateId = "";
				// relateId prefers a non-empty RelateIOId and otherwise falls back to the source
				// order's IOId.
				if(ioObj.has(IOInListDataAdapter.PARAM_RelateIOId) && StringUtil.isStringNotEmpty(ioObj.getString(IOInListDataAdapter.PARAM_RelateIOId)))
				{
					relateId =ioObj.getString(IOInListDataAdapter.PARAM_RelateIOId);
				}else
				{
					relateId = ioObj.getString(IOInListDataAdapter.PARAM_IOId);
				}
				
				String ioRemark = ((FormRemarkEditText)findViewById(R.id.ioRemark)).getText().toString();
				String BillNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
				String userId = UserLoginInfo.getInstances().getUserId();
				// This local branchId is the login user's branch, not the field taken from the
				// order, and it is what saveIOOut receives.
				String branchId = UserLoginInfo.getInstances().getBranchId();
				String warehouseId =  ioObj.getString(IOInListDataAdapter.PARAM_WarehouseId);
				// Only one request goes through while isSaving is set; later taps get the
				// duplicate-submit toast until a failed reply clears the flag.
				if(!isSaving){
					isSaving = true;
					ioBusiness.saveIOOut(relateId, BillNo, warehouseId, ioUserId, ioDate, 
						userId, branchId, ioRemark,companyName,logisticsNo,logisticsFee,accountId,listData,onlineOrderId);
					
					// snJSONArrayPerMerchandise is cleared once the save is sent, as it is on the
					// clear-and-exit path.
					snJSONArrayPerMerchandise = null;
				}else {
					AndroidUtil.showToastMessage(this, getResources().getString(R.string.same_submit_tip), 1);
				}
			}
		}else
		{
			// Without a pending save, the state only gates the screen. 0 re-runs initViews when
			// the store cannot change; 2 warns and closes; 3 offers unlocking to users with
			// inventory permission and otherwise warns and closes; any other value re-runs
			// initViews.
			if(state == 0)
			{
				if(!canChangeStore())
				{
					initViews();
				}
				
			}else if(state == 2)
			{
				alert(getString(R.string.sob_can_not_edit),this::onFinishDialog);
			}else if(3 == state)
			{	
				if(BusiUtil.getInventoryPerm())
				{					
					confirm(getString(R.string.sob_lock_tip_unlock),"去解锁","取消",this::onGoInventoryClick,this::onCloseDialog);
				}else 
				{					
					// A static method reference is used, so the close goes through the shared
					// baseAct.
					alert(getString(R.string.sob_lock_tip),IOOutAddActivity::finishBaseAct);
				}
			}else
			{
				initViews();
			}
		}
	}
	
	final void onFinishDialog(DialogInterface dialog, int which) {
		finish();
	}

	// 说明:"去解锁"转到库存盘点列表页面
	final void onGoInventoryClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent);
		finish();
	}

	final void onCloseDialog(DialogInterface dialog, int which) {
		finish();
	}

	// 说明：关闭页面
	final static void finishBaseAct(DialogInterface dialog, int which) {
		baseAct.finish();
	}
	
	/**
	 * Loads a stored stock-out for copying. ioObj becomes the fetched record, branchId keeps its
	 * previous value when the record has none, and every detail row is appended to listData.
	 */
	public void initFormData(BusinessData businessData) throws JSONException
	{
		ioObj = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		branchId = ioObj.optString(IOInListDataAdapter.PARAM_BranchId, branchId);
		
		
		JSONArray listArray = ioObj.getJSONArray(IOInListDataAdapter.PARAM_DetailList);
		for(int i=0;i<listArray.length();i++){
			JSONObject obj = listArray.getJSONObject(i);
			Map<String,Object> map = new HashMap<String,Object>();
			
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				String keyName = it.next();
				// SNList is dropped so the copy starts without serial numbers; every other value
				// passes through objectToDoubleString before it is stored.
				if (keyName.equals("SNList")) {
					continue;
				}
				
				map.put(keyName, StringUtil.objectToDoubleString(obj.get(keyName)));
			}
			listData.add(map);
		}
		ioUserId = ioObj.getString(IOInListDataAdapter.PARAM_IOUser);
		ioUserView.setText(ioUserId, ioObj.getString(IOInListDataAdapter.PARAM_IOUserName));
		((FormEditText)findViewById(R.id.RelateNo)).setText(ioObj.getString(IOInListDataAdapter.PARAM_BusiNo));
		String warehouseName = ioObj.getString(IOInListDataAdapter.PARAM_WarehouseName);
		((FormEditCanRunText)findViewById(R.id.warehouse)).setText(BusiUtil.getNowVersionStr(ioObj.getString(IOInListDataAdapter.PARAM_BranchName),warehouseName));
		// Unlike loadDetailFromObj, a missing CRName key is tolerated here, and CRType does not
		// change the label.
		if(ioObj.has(IOInListDataAdapter.PARAM_CRName) && StringUtil.isStringNotEmpty(ioObj.getString(IOInListDataAdapter.PARAM_CRName))){
			((FormEditText)findViewById(R.id.supplierId)).setText(ioObj.getString(IOInListDataAdapter.PARAM_CRName));
		}else{
			findViewById(R.id.supplierId).setVisibility(View.GONE);
		}
		
		((FormRemarkEditText)findViewById(R.id.ioRemark)).setText(ioObj.getString(IOInListDataAdapter.PARAM_IORemark));
		refreshProductList();
	}
	
	
	@Override
	public void handle(Object data, MessageType type) {
		try{
			if(data instanceof BusinessData){
				BusinessData businessData = (BusinessData)data;
				if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())){
						//获取当前账套状态
						getSOBState(businessData);
					}else if(SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(businessData.getActionName())){
						initIoNo(businessData);
					}else if("ACT_querySystemAllDefault".equals(businessData.getActionName())){
						setDefaultAccount(businessData.getData().getJSONObject("Data"));
					}else if("IOBusiness.QueryIOOUTSave".equals(businessData.getActionName())){
						JSONObject resObj = businessData.getData();
						Toast.makeText(IOOutAddActivity.this, resObj.getString(BusinessData.RP_Message), Toast.LENGTH_LONG).show();
						// The save reply's Data is the new record id, used later by the print
						// preview.
						ioId = resObj.getString("Data");
						backReload();
					}else if("IOBusiness.QueryIOOUTDetail".equals(businessData.getActionName())){
						initFormData(businessData);
					}else if("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())){
						handlePrintSetting(businessData);	
					}
				}else
				{
					// Only a failed save re-enables saving. Every
					// failure is shown as a dialog.
					if("IOBusiness.QueryIOOUTSave".equals(businessData.getActionName()))
						isSaving = false;
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e){
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	
	/**
	 * Takes the first entry of DefaulstAccountList as the default settlement account; a missing or
	 * empty list leaves the current account as it is.
	 */
	private void setDefaultAccount(JSONObject dataObj){
		try {
			if(dataObj.has("DefaulstAccountList")){
				JSONArray list = dataObj.getJSONArray("DefaulstAccountList");
				if(list.length()>0){
					accountId = list.getJSONObject(0).getString("AccountId");
					accountView.setText(accountId, list.getJSONObject(0).getString("AccountName"));
				}
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	
	/**
	 * Rebuilds every product row from listData, so it must run after any change to the list. A row
	 * shows name, form and formatted properties joined by slashes, the count formatted by unit and
	 * decimal setting, and optional remark and package markers.
	 */
	void refreshProductList() {	
		LinearLayout listViewLayout = (LinearLayout) findViewById(R.id.listView);
		listViewLayout.removeAllViews();
		LayoutInflater mInflater = getLayoutInflater();
		int length = listData.size();
		
		for (int i =0 ;i < length; i++) {
			View productItemView = mInflater.inflate(R.layout.io_out_add_product_list_item, null);

			Map<String,Object> productInfo = listData.get(i);
			// The first row hides its top separator line.
			if(i==0)
				productItemView.findViewById(R.id.top_line).setVisibility(View.GONE);
			else 
				productItemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			
			TextView productNameTxt = (TextView) productItemView
					.findViewById(R.id.productName);
			String form = "";
			if (productInfo.containsKey("ProductForm")) {
				form = productInfo.get("ProductForm").toString();
			}
			
			String propertyList = "";
			if (productInfo.containsKey("PropertyList")) {
				propertyList = productInfo.get("PropertyList").toString();
				propertyList = BusiUtil.formatPropertyList(propertyList);
			}
			
			// Product type 2 never shows properties.
			if(BusiUtil.getProductType() == 2)
			    propertyList = "";
				
			// Example: name Tea with form 500g and no properties is shown as Tea/500g.
			productNameTxt.setText(productInfo.get(IOInListDataAdapter.PARAM_ProductName).toString()
					+ (StringUtil.isStringEmpty(form) ? "" : "/" + form)
					+ (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList));
			
			final String productID = productInfo.get(IOInListDataAdapter.PARAM_ProductId)
					.toString();
			
			// The remark marker is only switched on here; otherwise the row keeps the inflated
			// layout's default.
			if(StringUtil.isStringNotEmpty(String.valueOf(productInfo.get("IORemark")))){
				productItemView.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
			}
			
			String planCount = StringUtil.getCountByUnit(productInfo.get(IOInListDataAdapter.PARAM_IOCount).toString(),productInfo.get(IOInListDataAdapter.PARAM_IsDecimal).toString(), UserLoginInfo.getInstances().getCountDecimalDigits());
			
			TextView productQuantityTxt = (TextView) productItemView
					.findViewById(R.id.count);
			
			productQuantityTxt.setText(planCount + StringUtil.replaceNullStr(productInfo.get(IOInListDataAdapter.PARAM_UnitName).toString()));
			
			// A non-empty PTId marks a package row, which also decides which edit screen opens.
			final String ptId = BusiUtil.getValueFromMap(productInfo, "PTId");
			if(StringUtil.isStringNotEmpty(ptId))
			{
				productItemView.findViewById(R.id.is_package_state).setVisibility(View.VISIBLE);
			}else
			{
				productItemView.findViewById(R.id.is_package_state).setVisibility(View.GONE);
			}
			
			// position is fixed when the row is built; removing a row shifts later indexes, which
			// is why the whole list is rebuilt right after a deletion.
			final int position = i;
			View.OnClickListener editListener = v -> startProductEdit(ptId,productID,productInfo,position,v);
			productItemView.findViewById(R.id.item_main).setOnClickListener(editListener);
			productItemView.findViewById(R.id.item_main)
					.setOnLongClickListener(v -> {
										// The last remaining row cannot be deleted; a long press
										// on it shows nothing but is still consumed.
										if(listData.size()>1)
										{
											confirm("确定要删除该商品么？",new DialogInterface.OnClickListener(){

												@Override
												public void onClick(DialogInterface arg0,int arg1) {
													listData.remove(position);
													refreshProductList();
												}});
										}
										return true;
									});
			listViewLayout.addView(productItemView);
		}
	}
	
	/**
	 * Opens the matching edit screen for one row. A plain product gets its fields, SN setting,
	 * warehouse and any SNList; a package row gets its PTId and PackageDetail. Both carry Position
	 * as the row's listData index. Every key read with toString must be present in the row, or a
	 * NullPointerException ends the call.
	 */
	final void startProductEdit(String ptId,String productID,Map<String,Object> productInfo,int position,View v)
	{
		// 启动商品编辑Activity
		Intent intent = new Intent();
		
		if (StringUtil.isStringEmpty(ptId)) {
			intent.putExtra(IOInListDataAdapter.PARAM_ProductId, productID);
			intent.putExtra(IOInListDataAdapter.PARAM_IONCount, productInfo.get(IOInListDataAdapter.PARAM_IONCount)
					.toString());
			intent.putExtra(IOInListDataAdapter.PARAM_IOCount, productInfo.get(IOInListDataAdapter.PARAM_IOCount)
					.toString());
			intent.putExtra(IOInListDataAdapter.PARAM_UnitId, productInfo.get(IOInListDataAdapter.PARAM_UnitId)
					.toString());
			intent.putExtra(IOInListDataAdapter.PARAM_UnitName, productInfo.get(IOInListDataAdapter.PARAM_UnitName)
					.toString());
			intent.putExtra(IOInListDataAdapter.PARAM_IsDecimal, productInfo.get(IOInListDataAdapter.PARAM_IsDecimal)
					.toString());
			intent.putExtra(IOInListDataAdapter.PARAM_ProductForm, productInfo
					.get(IOInListDataAdapter.PARAM_ProductForm).toString());
			intent.putExtra("BusiDetailId", productInfo.get(IOInListDataAdapter.PARAM_BusiDetailId)
					.toString());
			
			if(productInfo.containsKey("IORemark"))
				intent.putExtra("IORemark", productInfo.get("IORemark").toString());
			intent.putExtra("BusiType", busiType);
			intent.putExtra("IsBuyReturn", isBuyReturn);
			intent.putExtra(IOInListDataAdapter.PARAM_SNManage, StringUtil.StringToInt(productInfo.get(IOInListDataAdapter.PARAM_SNManage).toString()));
			intent.putExtra(IOInListDataAdapter.PARAM_ProductName, productInfo.get(IOInListDataAdapter.PARAM_ProductName).toString());
			if(productInfo.containsKey(IOInListDataAdapter.PARAM_ProductImg))
				intent.putExtra(IOInListDataAdapter.PARAM_ProductImg, productInfo.get(IOInListDataAdapter.PARAM_ProductImg).toString());
			intent.putExtra(IOInListDataAdapter.PARAM_PropertyList, BusiUtil.formatPropertyList(productInfo.get(IOInListDataAdapter.PARAM_PropertyList).toString()));
			intent.putExtra("Position",  position);
			try {
				// These come from ioObj; if a key is missing, the exception is logged and the
				// screen opens without the remaining values.
				intent.putExtra(IOInListDataAdapter.PARAM_WarehouseId, ioObj.getString(IOInListDataAdapter.PARAM_WarehouseId));
				intent.putExtra(IOInListDataAdapter.PARAM_WarehouseName, ioObj.getString(IOInListDataAdapter.PARAM_WarehouseName));
				intent.putExtra(IOInListDataAdapter.PARAM_BranchName, ioObj.getString(IOInListDataAdapter.PARAM_BranchName));
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			
			if(productInfo.containsKey("SNList") && productInfo.get("SNList") != null)
				intent.putExtra("SNList", productInfo.get("SNList").toString());
			intent.setAction(WiseActions.IOOutProductEdit_Action);
		}else
		{
			intent.setAction(WiseActions.OutProductPackageEdit_Action);
			intent.putExtra("PTId", ptId);
			if(productInfo.containsKey("IORemark"))
				intent.putExtra("IORemark", productInfo.get("IORemark").toString());
			intent.putExtra(IOInListDataAdapter.PARAM_IONCount, productInfo.get(IOInListDataAdapter.PARAM_IONCount).toString());
			intent.putExtra(IOInListDataAdapter.PARAM_IOCount, productInfo.get(IOInListDataAdapter.PARAM_IOCount).toString());
			intent.putExtra("Position", position);
			intent.putExtra("ProductName", productInfo.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
			intent.putExtra("PackageDetail", BusiUtil.getValueFromMap(productInfo, "PackageDetail"));

		}
		// Started without a result, so onActivityResult gets nothing from it; the rows are redrawn
		// from listData in onRestart.
		baseAct.startActivity(intent);
		
	}
	
	/**
	 * 捕获返回键，有未保存数据时先确认再退出
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//捕获返回键
			confirmExit();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * With rows present, the user must confirm, and confirming clears the rows and finishes; with
	 * no rows, the screen finishes at once.
	 */
	private void confirmExit(){
		if (listData.size() > 0) {
			confirm("您的数据未保存，确定离开?", "确定","取消", this::onClearAndExit, IOOutAddActivity::onIgnoreDialog);
		}else {
			finish();
			listData.clear();
		}
	}
	
	final void onClearAndExit(DialogInterface dlg, int which)
	{
		snJSONArrayPerMerchandise = null;
		listData.clear();
		finish();
	}
	
	final static void onIgnoreDialog(DialogInterface dlg, int which)
	{
		// 取消离开，不做处理
	}
	
	/**
	 * Set only in loadDetailFromObj and sent with the save; it stays null otherwise.
	 */
	private String onlineOrderId = null;
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		// Tapping the collapsed header hides it and reveals the base info block; nothing here
		// collapses it again.
		case R.id.show_base_data:
			findViewById(R.id.show_base_data).setVisibility(View.GONE);
			findViewById(R.id.base_info).setVisibility(View.VISIBLE);
			break;
		case R.id.ioUser:
			Intent intent = new Intent();
			// Preselects the current handler, or the logged-in user when none is chosen.
			// WarehouseId is sent only once ioObj is loaded, and the pick returns under request
			// code 3.
			intent.putExtra("SelectedId", StringUtil.isStringEmpty(ioUserId)?UserLoginInfo.getInstances().getUserId():ioUserId);
			intent.putExtra("ActionType","3");
			try {
				if (ioObj != null)
					intent.putExtra("WarehouseId", ioObj.getString(IOInListDataAdapter.PARAM_WarehouseId));
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			intent.putExtra("SelectType", "1");
			intent.putExtra("BranchId", branchId);
			intent.putExtra("ClassType",WiseActions.IOOutAdd_Action);
			intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			intent.putExtra("VerifyWarehousePerm", ioUserView.getVerifyWarehousePerm());
			startActivityForResult(intent, 3);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When sensorManager is null, shake detection stays off; registering here pairs with the
		// removal in onStop.
		if (null != sensorManager) {
			sensorManager.registerListener(
					sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != sensorManager) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * Receives messages from the shake listener created in onCreate; a shake opens help unless
	 * IsOpenHelpPage says a help page is already open.
	 */
	Handler sharkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				if (!BaseActivity.IsOpenHelpPage) {
					sharkAction();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Opens the help page for the stock-out add module.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Out_Add);
		startActivity(intent);
	}
	
	/**
	 * Starts a barcode scan with request code 30; onActivityResult puts the scanned text into the
	 * logistics number field.
	 */
	public void scanLogisticsNum(View v){
			Intent i = new Intent(WiseActions.Scan_Action);
			i.putExtra("Searchkey", true);
			i.putExtra("ScanHint", "请扫描 物流单号");
			startActivityForResult(i, 30);
	}
}
