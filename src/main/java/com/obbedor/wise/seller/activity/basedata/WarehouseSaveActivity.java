/*
 * Screen for adding, editing and viewing one warehouse: an empty warehouse-id extra opens add
 * mode, a non-empty one opens read-only detail mode, and the edit action rebuilds the layout into
 * edit mode. initViews wires the views and sends the asynchronous queries (warehouse count, plus
 * the warehouse record when an id is present). Their results come back through handle, which
 * dispatches on the action name to fill the form, set the default switch, record online-store use,
 * or finish after a save or removal. The stop and default switches keep their 0/1 values in
 * stopState and defaultState, which saveWarehouse validates and sends along with the field values.
 * A shake sensor listener posts to uiHandler, which opens the help page for the current pageMode.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.BranchListAdapter;
import com.obbedor.wise.seller.adapter.WareHouseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仓库新增/编辑/详细
 */
public class WarehouseSaveActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Issues the warehouse queries, the save and the removal; their replies reach handle.
	 */
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * True while an existing warehouse is shown read-only; set from the id extra in initData and
	 * cleared only by onEditClick.
	 */
	boolean isDetailMode = false;
	private String logTag = "WarehouseSaveActivity";
	private Context activityContext = null;
	/**
	 * Empty in add mode; also sent with the save request, used for removal and compared against
	 * the online-store warehouse id list.
	 */
	String warehouseId = "";
	private TitleBarView titleBar = null;
	/**
	 * Both flags are 0 or 1: stopState 1 means stopped, defaultState 1 means default on; saving
	 * refuses the two together.
	 */
	private int stopState = 0, defaultState = 0;
	private ImageView stateImage = null, defaultImage = null;
	private LinearLayout deleteLayout = null;
	private DropDownView storesDropDown = null;
	private String branchId = "";
	private String branchName = "";
	private LinearLayout contactGroup = null;
	FormEditText warehouseNameEdit;
	private boolean isSaving = false;// 是否正在保存数据（防止重复提交）
	/**
	 * 1 add, 2 edit, 3 detail, matching the branches in initViews; it drives the stop check in
	 * onClick and the help module chosen in sharkAction.
	 */
	private int pageMode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the layout so the shake listener already posts to uiHandler when onResume
		// registers it.
		sensorEventListener =  new JoyinWiseSensorEventListener(uiHandler);
		setContentView(R.layout.warehouse_save);
		activityContext = this;
		initData();
	}

	private void initData() {

		saleAndStorageBusiness = new SaleAndStorageBusiness(this);

		warehouseId = getIntent().getStringExtra(WareHouseListAdapter.PARAM_WarehouseId);

		if (StringUtil.isStringNotEmpty(warehouseId)) {
			// 查看明细
			isDetailMode = true;
		} else {
			isDetailMode = false;
		}
		// 在线模式下查询网店配置，用于判断该仓库是否被网店使用
		int productType = BusiUtil.getProductType();
		// The config is queried only for product type 51 with the per-user online-pattern
		// preference on (true when unset); its reply sets hasOnlineStoreUse, which gates stopping
		// and deleting.
		if(productType == 51){
			Context ctx = baseContext;
			// The preference key is the lower-cased user id followed by IsOnlinePatternKey, so
			// each user keeps a separate setting.
			boolean isOnlinePattern = BusiUtil.getSharedPreferencesValue(ctx,
					UserLoginInfo.getInstances().getUserId().toLowerCase()
							+ APPConstants.IsOnlinePatternKey, true);
			if(isOnlinePattern){
				try {
					commonBusiness.queryOrderPlusConfigInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		initViews();
	}

	/**
	 * Runs from initData and again from onEditClick after the layout is inflated anew, so it looks
	 * up every view again and re-sends its queries rather than keeping old references.
	 */
	void initViews() {
		
		
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_warehouse);
		storesDropDown = (DropDownView) findViewById(R.id.stores);
		
		// The store picker is shown only for product type 1; in add mode branchId is still filled
		// from the user's branch, so the store check in saveWarehouse passes either way.
		if (1 == BusiUtil.getProductType()) {
			storesDropDown.setVisibility(View.VISIBLE);
		} else {
			storesDropDown.setVisibility(View.GONE);
		}
		
		deleteLayout.setOnClickListener(this);
		// Only a new warehouse can pick its store; an existing one keeps the branch loaded from
		// its record.
		if(StringUtil.isStringEmpty(warehouseId)){
			storesDropDown.setOnClickListener(this);
		}
		
		contactGroup = (LinearLayout) findViewById(R.id.contact_group);
		
		try {
			// Its reply in handle sets defaultState to 1 when the count is zero, so the first
			// warehouse starts as default, and to 0 otherwise.
			saleAndStorageBusiness.queryWarehouseCount();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		warehouseNameEdit = (FormEditText) findViewById(R.id.warehouseShortName);
		
		warehouseNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any exception from the pinyin lookup is caught so typing in the name field
				// cannot crash the screen.
				try{
					String btnShortName = warehouseNameEdit.getText()
							.toString();
					if(StringUtil.isStringNotEmpty(btnShortName)){
						StringUtil.getFirstPinYin(btnShortName);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// isDetailMode is true whenever an id is present on first entry, so the edit branch below
		// is reached only through onEditClick.
		if (StringUtil.isStringNotEmpty(warehouseId)) {
			if (isDetailMode) {
				// 查看模式
				pageMode = 3;
				titleBar.setTitle("仓库详细");
				titleBar.setBtnRightFirst(R.drawable.title_edit_btn,
						new WarehouseSaveEditClickListener(this), "编辑");
				deleteLayout.setVisibility(View.GONE);
			} else {
				// 修改模式
				titleBar.setTitle("编辑仓库");
				pageMode = 2;
				titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
						new WarehouseSaveClickListener(this), "保存");
				deleteLayout.setVisibility(View.VISIBLE);
				// Focus plus SHOW_IMPLICIT opens the keyboard on the name field right after
				// switching into edit mode.
				warehouseNameEdit.getTxtValue().requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(warehouseNameEdit.getTxtValue(),InputMethodManager.SHOW_IMPLICIT);  
			}
		} else {
			// 新增模式
			titleBar.setTitle("新增仓库");
			// Expired accounts see the timeout dialog when adding, except for product type 2; the
			// form is still built.
			if(UserLoginInfo.getInstances().getIsDeadLine() && BusiUtil.getProductType() != 2){
				showTimeoutDialog();
			}
			pageMode = 1;
			// A new warehouse defaults to the logged-in user's branch, which the store picker can
			// replace through onActivityResult.
			branchId = UserLoginInfo.getInstances().getBranchId();
			branchName = UserLoginInfo.getInstances().getBranchName();
			storesDropDown.setText(branchId,branchName);
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
					new WarehouseSaveFinishClickListener(this), "保存");
			deleteLayout.setVisibility(View.GONE);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		stateImage = (ImageView) findViewById(R.id.state_image);
		stateImage.setOnClickListener(this);
		defaultImage = (ImageView) findViewById(R.id.default_img);
		defaultImage.setOnClickListener(this);

		// The record is fetched after the toggle images are looked up because initFormData, run
		// from handle, updates those images.
		try {
			if (StringUtil.isStringNotEmpty(warehouseId)) {
				saleAndStorageBusiness.queryWareHouseById(warehouseId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocked with a toast when the login reports that data cannot be edited; otherwise leaves
	 * detail mode and rebuilds the layout, whose re-sent record query refills the form in editable
	 * state.
	 */
	final void onEditClick(View v) {
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(
					WarehouseSaveActivity.this,
					getResources().getString(R.string.balance_sob_no_edit),
					0);
		} else {
			isDetailMode = false;
			setContentView(R.layout.warehouse_save);
			initViews();
		}
	}

	/**
	 * The edit-mode and add-mode save buttons both end in saveWarehouse.
	 */
	final void onSaveButtonClick(View v) {
		saveWarehouse();
	}

	final void onFinishClick(View v) {
		saveWarehouse();
	}
	
	/**
	 * Collects the fields, runs the validator, then checks in order: validator result,
	 * stopped-and-default, missing store, number format; the first failure shows an alert and
	 * nothing is sent.
	 */
	void saveWarehouse() {
		try {
			String warehouseShortName = "";
			
			warehouseShortName = warehouseNameEdit.getText().trim();
			
			String warehouseFullName = "";
			String warehouseNum = ((FormEditText) findViewById(R.id.warehouseCode))
					.getText();
			String warehouseTel = ((FormEditText) findViewById(R.id.warehouseTel))
					.getText();
			String warehouseEmail = ((FormEditText) findViewById(R.id.warehouseMail))
					.getText();
			String warehouseZipCode = ((FormEditText) findViewById(R.id.warehouseZipcode))
					.getText();

			// Each rule object gives the validator a tip, a required flag, the value and
			// optionally a type code; only the name is required.
			JSONArray ja = new JSONArray();
			JSONObject j = new JSONObject();
			j.put(Validator.Param_Tip, "仓库名称");
			j.put(Validator.Param_MustInput, true);
			j.put(Validator.Param_Value, warehouseShortName);
			ja.put(j);

			JSONObject j2 = new JSONObject();
			j2.put(Validator.Param_Tip, "邮箱");
			j2.put(Validator.Param_MustInput, false);
			j2.put(Validator.Param_Value, warehouseEmail);
			j2.put(Validator.Param_Type, 2);
			ja.put(j2);

			JSONObject j3 = new JSONObject();
			j3.put(Validator.Param_Tip, "邮编");
			j3.put(Validator.Param_MustInput, false);
			j3.put(Validator.Param_Value, warehouseZipCode);
			j3.put(Validator.Param_Type, 3);
			ja.put(j3);
			
			JSONObject jResp = Validator.validatorData(ja);
			
			if (!jResp.getBoolean(Validator.Param_CanExecute)) {
				alert(jResp.getString(Validator.Param_ErrorMsg));
			} else if (stopState == 1 && defaultState == 1) {
				alert(getResources().getString(R.string.default_warehouse_stop_tip));
			} else if (StringUtil.isStringEmpty(branchId)) {
				alert("请选择所属门店");
			} else if(StringUtil.isStringNotEmpty(warehouseNum) && !StringUtil.isSerialNoFormat(warehouseNum)){
				alert(getResources().getString(R.string.num_format_error_tip));
			} else {
				
				String warehouseLink = ((FormEditText) findViewById(R.id.warehouseLink))
						.getText();
				String warehouseAddress = ((FormEditText) findViewById(R.id.warehouseAddress))
						.getText();
				String warehouseRemark = ((FormRemarkEditText) findViewById(R.id.remark))
						.getText().toString();
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				String userId = UserLoginInfo.getInstances().getUserId();
				
				// isSaving stays true until handle gets the save reply, success or failure, so
				// repeated taps while the request is out send nothing.
				if(!isSaving){
					isSaving = true;
					// warehouseFullName is always sent empty, and warehouseId is empty for a new
					// warehouse.
					saleAndStorageBusiness.saveWareHouse(branchId, defaultState,
							warehouseId, warehouseNum, warehouseShortName,
							warehouseFullName, warehouseLink, warehouseTel,
							warehouseZipCode,
							warehouseEmail, warehouseAddress, warehouseRemark,
							contactId, sobId, userId, stopState);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called from handle with the queried record; fills every field, loads the two 0/1 flags and
	 * the system flag, then sets read-only or editable state from isDetailMode.
	 */
	public void initFormData(BusinessData businessData) throws JSONException {
		JSONObject data = businessData.getData().getJSONObject(
				BusinessData.PARAM_DATA);

		FormRemarkEditText remarkEt = (FormRemarkEditText) findViewById(R.id.remark);
		
		FormEditText warehouseNumEt = (FormEditText) findViewById(R.id.warehouseCode);
		FormEditText warehouseLinkEt = (FormEditText) findViewById(R.id.warehouseLink);
		
		// Phone and contact person are kept in fields because the call, SMS and share actions read
		// them later.
		warehouseTel = getJsonString(data,
				WareHouseListAdapter.PARAM_WarehouseTel);
		
		warehouseLink = getJsonString(data,
				WareHouseListAdapter.PARAM_WarehouseLink);
		
		FormEditText warehouseTelEt = (FormEditText) findViewById(R.id.warehouseTel);
		FormEditText warehouseZipCodeEt = (FormEditText) findViewById(R.id.warehouseZipcode);
		FormEditText warehouseEmailEt = (FormEditText) findViewById(R.id.warehouseMail);
		FormEditText warehouseAddressEt = (FormEditText) findViewById(R.id.warehouseAddress);

		branchName = getJsonString(data, BranchListAdapter.PARAM_BranchName);

		remarkEt.setText(getJsonString(data,
				WareHouseListAdapter.PARAM_WarehouseRemark));
		warehouseNameEdit.setText(getJsonString(data,
				WareHouseListAdapter.PARAM_WarehouseName));
		warehouseNumEt.setText(getJsonString(data,
				WareHouseListAdapter.PARAM_WarehouseCode));
		warehouseLinkEt.setText(warehouseLink);
		warehouseTelEt.setText(warehouseTel);
		warehouseZipCodeEt.setText(getJsonString(data,
				WareHouseListAdapter.PARAM_WarehouseZipCode));
		warehouseEmailEt.setText(getJsonString(data,
				WareHouseListAdapter.PARAM_WarehouseEmail));
		warehouseAddressEt.setText(getJsonString(data,
				WareHouseListAdapter.PARAM_WarehouseAddress));

		// Unlike the other reads these call getString directly, so a missing key throws
		// JSONException to the catch in handle and the rest of the form stays unset.
		stopState = StringUtil.StringToInt(data
				.getString(WareHouseListAdapter.PARAM_IsStop));
		defaultState = StringUtil.StringToInt(data
				.getString(WareHouseListAdapter.PARAM_DefaultOption));
		// "0" marks an ordinary warehouse and "1" the main one; onClick allows stopping and
		// deleting only for "0".
		isSystemWarehouse = getJsonString(data,
				WareHouseListAdapter.PARAM_IsSys);

		branchId = getJsonString(data, WareHouseListAdapter.PARAM_BranchId);

		if (stopState == 0) {
			stateImage.setImageResource(R.drawable.able);
			((TextView) findViewById(R.id.is_state_text)).setText("启用");
		} else {
			stateImage.setImageResource(R.drawable.unable);
			((TextView) findViewById(R.id.is_state_text)).setText("停用");
		}

		if (1 == defaultState) {
			defaultImage.setImageResource(R.drawable.able);
			((TextView) findViewById(R.id.is_default_text)).setText("开启");
		} else {
			defaultImage.setImageResource(R.drawable.unable);
			((TextView) findViewById(R.id.is_default_text)).setText("关闭");
		}

		if (isDetailMode) {
			((TextView) findViewById(R.id.is_state_label)).setText("状态");
			
			// In both modes the store is shown but cannot be changed for an existing warehouse.
			storesDropDown.setText(branchName,false);
			storesDropDown.setState(false,false);
			
			warehouseNameEdit.setState(false, true);
			
			warehouseNumEt.setState(false, false);
			warehouseLinkEt.setState(false, false);
			warehouseTelEt.setState(false, false);
			warehouseZipCodeEt.setState(false, false);
			warehouseEmailEt.setState(false, false);
			warehouseAddressEt.setState(false, false);

			// Detail mode swaps the toggle images for plain text labels so the states cannot be
			// flipped.
			defaultImage.setVisibility(View.GONE);
			findViewById(R.id.is_default_text).setVisibility(View.VISIBLE);
			findViewById(R.id.is_default_text_ll).setVisibility(View.VISIBLE);
			stateImage.setVisibility(View.GONE);
			findViewById(R.id.is_state_text).setVisibility(View.VISIBLE);
			findViewById(R.id.is_state_text_ll).setVisibility(View.VISIBLE);

			remarkEt.setCanEdit(false);// 不能编辑
			// The call, SMS and share row appears only when the record has a phone number.
			if(StringUtil.isStringNotEmpty(warehouseTel)){
				contactGroup.setVisibility(View.VISIBLE);

				LinearLayout phone = (LinearLayout) findViewById(R.id.phone);
				LinearLayout messgage = (LinearLayout) findViewById(R.id.messgage);
				LinearLayout nameCard = (LinearLayout) findViewById(R.id.name_card);

				phone.setOnClickListener(new CallClickListener(this));
				messgage.setOnClickListener(new SmsClickListener(this));
				nameCard.setOnClickListener(new ShareClickListener(this));
			}
		} else {
			
			storesDropDown.setText(branchName,false);
			storesDropDown.setState(false,false);
			
			warehouseNameEdit.setState(true, true);
			warehouseNumEt.setState(true, false);
			contactGroup.setVisibility(View.GONE);
			warehouseLinkEt.setState(true, false);
			warehouseTelEt.setState(true, false);
			warehouseZipCodeEt.setState(true, false);
			warehouseEmailEt.setState(true, false);
			warehouseAddressEt.setState(true, false);
			defaultImage.setVisibility(View.VISIBLE);
			findViewById(R.id.is_default_text).setVisibility(View.GONE);
			findViewById(R.id.is_default_text_ll).setVisibility(View.GONE);

			stateImage.setVisibility(View.VISIBLE);
			findViewById(R.id.is_state_text).setVisibility(View.GONE);
			findViewById(R.id.is_state_text_ll).setVisibility(View.GONE);
			remarkEt.setCanEdit(true);// 可编辑
		}
	}

	
	/**
	 * ACTION_CALL dials warehouseTel directly, which needs the call-phone permission.
	 */
	final void onCallClick(View v) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ warehouseTel));
		
		startActivity(intent);
	}
	
	final void onSmsClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ warehouseTel));
		
		startActivity(intent);
	}
	
	/**
	 * Opens the SMS app with a prefilled body listing the warehouse name, contact person and
	 * phone.
	 */
	final void onShareClick(View v) {
		Intent it=new Intent(Intent.ACTION_VIEW);
		it.putExtra("sms_body", 
				"仓库名称： " + warehouseNameEdit.getText().toString()+"\n"
						+"联系人："+ warehouseLink+"\n"
						+"联系电话："+ warehouseTel );
		it.setType("vnd.android-dir/mms-sms");
		startActivity(it);
	}

	/**
	 * Returns an empty string when the key is absent or getString throws, so the form fields never
	 * get null from here.
	 */
	private String getJsonString(JSONObject json, String key) {
		String ret = "";
		if (json.has(key)) {
			try {
				ret = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 返回刷新
	 */
	public void backReload() {
		// The static reload flag is set before finishing, as the save and remove replies in handle
		// also do.
		BaseListActivity.isRunReloadOnce = true;
		finish();
	}

	/**
	 * Receives replies from the business calls; only BusinessData is handled, successes dispatch
	 * by action name and failures reset isSaving and report the message.
	 */
	@Override
	public void handle(Object data, MessageType messageType) {
		try {
			if (data instanceof BusinessData) {
				BusinessData businessData = (BusinessData) data;
				if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_WareHouse_QueryWareHouseById"
							.equals(businessData.getActionName())) {
						initFormData(businessData);
					} else if ("ACT_WareHouse_SaveWareHouse"
							.equals(businessData.getActionName())) {
						String msg = businessData.getData().getString(
								BusinessData.RP_Message);
						Toast toast = Toast.makeText(activityContext, msg,
								Toast.LENGTH_LONG);;;toast.show();
						BaseListActivity.isRunReloadOnce = true;
						
						isSaving = false;
						
						finish();
					} else if ("ACT_WareHouse_QueryWareHouseCount"
							.equals(businessData.getActionName())) {
						int count = businessData.getData().getInt(
								BusinessData.PARAM_DATA);
						// Zero existing warehouses means the new one becomes default.
						if (0 == count) {
							defaultState = 1;
							defaultImage.setImageResource(R.drawable.able);
						} else {
							defaultState = 0;
							defaultImage.setImageResource(R.drawable.unable);
						}
					} else if ("ACT_WareHouse_RemoveWareHouseById"
							.equals(businessData.getActionName())) {
						String msg = businessData.getData().getString(
								BusinessData.RP_Message);
						AndroidUtil.showToastMessage(this, msg,
								1);
						BaseListActivity.isRunReloadOnce = true;
						finish();
					}else if(CommonBusiness.ACT_QueryOrderPlusConfigInfo.equals(businessData
							.getActionName())){
						// WarehouseId holds a comma-separated id list; e.g. "a1,B2" with this
						// warehouseId "b2" matches after lower-casing and sets hasOnlineStoreUse.
						// A missing or empty list leaves the flag unchanged.
						JSONObject orderPlusInfoData = businessData.getData().getJSONObject("Data");
						String warehoseId = "";
						String[] warehouseIds =null;
						if(orderPlusInfoData.has("WarehouseId")){
							warehoseId = orderPlusInfoData.getString("WarehouseId");
						}
						
						if(StringUtil.isStringNotEmpty(warehoseId)){
							warehouseIds = warehoseId.split(",");
						}
						
						if(warehouseIds != null){
							// The loop variable hides the field, hence this.warehouseId for the
							// screen's own id.
							for(String warehouseId:warehouseIds){
								if(this.warehouseId != null && warehouseId.toLowerCase().equals(this.warehouseId.toLowerCase())){
									hasOnlineStoreUse = true;
								}
							}
						}
						
					}
				} else {
					// Cleared on every failure so the user can retry a failed save.
					isSaving = false;
					Context ctx = baseContext;
					boolean isOnlinePattern = BusiUtil.getSharedPreferencesValue(ctx,
							UserLoginInfo.getInstances().getUserId().toLowerCase()
									+ APPConstants.IsOnlinePatternKey, true);
					
					// Only a save that failed with this exact network-failure message, while
					// online pattern is on and login_flag is false, offers a switch to compatible
					// mode; every other failure is shown as a dialog.
					if(isOnlinePattern && !login_flag && "ACT_WareHouse_SaveWareHouse".equals(businessData
							.getActionName()) 
							&& "网络连接失败，请检查网络设置!".equals(businessData
									.getData().getString(BusinessData.RP_Message))){							
						confirm("当前为在线模式",
								getResources().getString(R.string.internet_link_error),
								"切换至兼容模式", "关闭",
								new CompatibleModeListener(this), null);
					}else{
						sendMessageToActivity(
								businessData.getData().getString(
										BusinessData.RP_Message),
								MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores false under the same per-user key read in initData, so later online-pattern checks
	 * see compatible mode.
	 */
	final void onCompatibleModeConfirm(DialogInterface dialog,
			int which){
		AndroidUtil.showToastMessage(baseContext, "已切换至兼容模式", 1);
		BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances()
						.getUserId().toLowerCase()
						+ APPConstants.IsOnlinePatternKey, false);
		TitleBarView tb = (TitleBarView)findViewById(R.id.titleBar);
		tb.setTopView();
	}
	
	@Override
	public void onClick(View v) {
		// Stopping is toggled only for ordinary warehouses; the main one shows a toast when asked
		// to stop, and any other value does nothing.
		if (v.getId() == R.id.state_image) {
			if("0".equals(isSystemWarehouse)){
				if (stopState == 0) {
					// Stopping is refused in edit mode when not in online pattern; for product
					// type 51 with online-store use it waits for confirmation, applied in
					// onDisableConfirm. Re-enabling has no checks.
					if(!BusiUtil.isOnlinePattern() && pageMode == 2){
						showToastMessage(getResources().getString(R.string.notOnline_pattern));
					}else if(BusiUtil.getProductType() == 51 && hasOnlineStoreUse){
						confirm(getResources().getString(R.string.warehouse_used_of_onlineStore_stop), 
								new StopConfirmListener(this));
					}else{
						stateImage.setImageResource(R.drawable.unable);
						stopState = 1;
					}
				} else {
					stateImage.setImageResource(R.drawable.able);
					stopState = 0;
				}				
			}else if("1".equals(isSystemWarehouse)){
				if(stopState == 0){
					Toast toast = Toast.makeText(activityContext,"主仓库不能停用",Toast.LENGTH_LONG);;;toast.show();
				}
			}
		} else if (v.getId() == R.id.default_img) {
			// Flips defaultState between 0 and 1; saveWarehouse rejects default together with
			// stopped.
			if (1 == defaultState) {
				defaultImage.setImageResource(R.drawable.unable);
				defaultState = 0;
			} else {
				defaultImage.setImageResource(R.drawable.able);
				defaultState = 1;
			}
		} else if (v.getId() == R.id.delete_warehouse) {
			// Checked in order: online pattern, ordinary warehouse, confirmation for online-store
			// use, then the normal delete confirmation.
			if(!BusiUtil.isOnlinePattern()){
				AndroidUtil.showToastMessage(
						WarehouseSaveActivity.this,
						getResources().getString(R.string.notOnline_pattern),
						0);
			}else if(!"0".equals(isSystemWarehouse)){
				alert(getResources().getString(R.string.default_warehouse_delete_tip));
			}else if(BusiUtil.getProductType() == 51 && hasOnlineStoreUse){
				confirm(getResources().getString(R.string.account_used_of_onlineStore), 
						new DeleteOnlineListener(this));
			}else{
				if ("0".equals(isSystemWarehouse)) {
					confirm(getResources().getString(R.string.delete_warehouse_tip), new DeleteConfirmListener(this));
				} else {
					alert(getResources().getString(R.string.default_warehouse_delete_tip));
				}
			}
		} else if (v.getId() == R.id.stores){
			// Opens the common selector with the current branch; the choice comes back with
			// request code 0 to onActivityResult.
			if(!isDetailMode){
				Intent it = new Intent();
				it.putExtra("SelectedId", branchId);
				it.putExtra("Name", branchName);
				it.putExtra("ClassType", WiseActions.AddWarehouse_Action);
				it.setAction(WiseActions.CommonSelect_Action);
				startActivityForResult(it,0);
			}
		}
	}
	
	/**
	 * Starts as "0" so a new warehouse can be stopped; initFormData replaces it from the record.
	 */
	private String isSystemWarehouse = "0";

	String warehouseTel = "";

	String warehouseLink = "";

	/**
	 * Applies the stop that onClick held back for confirmation.
	 */
	final void onDisableConfirm(DialogInterface dialog,
			int which){
		stateImage.setImageResource(R.drawable.unable);
		stopState = 1;
	}

	/**
	 * Sends the removal; its reply in handle shows the message and finishes with the reload flag
	 * set.
	 */
	final void onDeleteConfirmed(DialogInterface dialog,
			int which){
		try {
			saleAndStorageBusiness.removeWareHouseById(warehouseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the same removal request as onDeleteConfirmed.
	 */
	final void onDeleteConfirmedAlt(DialogInterface dialog,
									int which){
		try {
			saleAndStorageBusiness.removeWareHouseById(warehouseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only request code 0 from the store picker with result code 1 updates the branch; any
	    // other result leaves it unchanged.
	    if (requestCode == 0 && resultCode == 1) {
	        branchId = data.getStringExtra("SelectedId");
	        branchName = data.getStringExtra("Name");
	        storesDropDown.setText(branchName,true);
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Set true only by the order-plus config reply and never reset.
	 */
	private boolean hasOnlineStoreUse = false;
	
	/**
	 * 摇一摇
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only SENSOR_SHAKE is handled, and it is ignored while the help page flag is set.
			switch (msg.what) {

			case BaseActivity.SENSOR_SHAKE:
				if (!BaseActivity.IsOpenHelpPage) {
					sharkAction();
				}
				break;
			}
		}
	};
	

	@Override
	protected void onResume() {
		super.onResume();
		// 监听摇晃
		if(sensorManager != null){
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
			SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * 摇一摇操作
	 */
    public void sharkAction(){
    	Intent it = new Intent();
		it.setClass(baseContext, HelpPageActivity.class);
		// The help module follows pageMode; any value other than 1 or 2 gets the detail page.
		if(1 == pageMode){
			it.putExtra("ModuleId", HelpCenterModuleIdConstant.Warehouse_Add);
		}else if(2 == pageMode){
			it.putExtra("ModuleId", HelpCenterModuleIdConstant.Warehouse_Edit);
		}else{
			it.putExtra("ModuleId", HelpCenterModuleIdConstant.Warehouse_Detail);
		}
		startActivity(it);
    }
}
