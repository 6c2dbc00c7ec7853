/*
 * Shows one bank account for viewing, editing or creating, and sends the form to the server
 * through BankAccountBusiness. Without an "account_id" extra the page opens in add mode; with it,
 * the page opens read-only, and the title-bar button switches it to edit mode. Server calls answer
 * asynchronously in handle, which dispatches on the action name. Loading an account is therefore a
 * chain: the SOB state reply goes to getSOBState, then initField, then initFormData. defaultState,
 * accountStopState, branchId and isReferenced are shared by the reply handlers, the click toggles
 * and submitAccount, which reads them to build the save request.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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
import com.obbedor.wise.seller.adapter.BankAccountListAdapter;
import com.obbedor.wise.seller.adapter.BranchListAdapter;
import com.obbedor.wise.seller.business.BankAccountBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：添加或编辑银行账户
 */
public class BankAccountSaveActivity extends BaseActivity implements View.OnClickListener{
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	BankAccountBusiness bankAccountBusiness = null;
	/**
	 * True only while a loaded account is shown read-only. While it is true, onClick ignores the
	 * store picker and initFormData locks the form.
	 */
	boolean isDetailMode = false;//是否详情模式
	private String activityName = "ReceivePayablesModifyActivity";
	private Context context = null;
	String accountId = "";
	TitleBarView titleBar = null;
	private int accountStopState = 0;//0：不停用，1：停用
	private int defaultState = 0;//0：不默认，1：默认
	private ImageView stateImage = null;
	private ImageView defaultImage = null;
	LinearLayout deleteLayout = null;
	DropDownView storesDropDown = null;//所属门店
	private String branchId = "";
	String branchName = "";
	private FormRemarkEditText remarkEdit = null;//备注
	private FormEditText accountNameEdit = null;//账户名称
	private FormEditText accountShortNameEdit = null;//账户简称
	private FormEditText initAmtEdit = null;//期初余额
	private FormEditText accountNumberEdit = null;//账号
	private TextView defaultText = null;//是否默认文字
	private TextView stateText = null;//状态文字
	private FormEditText bankAccountNameEdit = null;//开户名称

	private String remark = "";
	private String accountName = "";
	private String accountNumber = "";
	private String menuId = "140201";//账户模块菜单ID
	private boolean isSaving = false;//是否正在保存
	/**
	 * Copied from the loaded record. Any value other than 0 hides the initial balance, default and
	 * stop controls and skips the reserved short-name check in submitAccount.
	 */
	int accountType = 0;//账户类型，0为普通账户
	/**
	 * Besides the title, pageMode selects the help module in sharkAction and gates the stop toggle
	 * in onClick when pageMode is 2.
	 */
	int pageMode = 1;//页面模式，1:添加模式；2：编辑模式；3：查看模式
	//摇一摇消息（10）打开帮助页
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case BaseActivity.SENSOR_SHAKE:
					// A shake calls sharkAction only while BaseActivity.IsOpenHelpPage is false.
					if(!BaseActivity.IsOpenHelpPage){
						BankAccountSaveActivity.this.sharkAction();
					}
					break;
				default:
					break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The listener gets the handler, so shakes come back as SENSOR_SHAKE messages. It is
		// registered in onResume and unregistered in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(handler) ;
		setContentView(R.layout.bank_account_save);
		// The config query runs only for product type 51 with the per-user online-mode preference
		// on (default true). Its reply sets isUsedByOnlineStore, which later guards stopping and
		// deleting.
		if(BusiUtil.getProductType() == 51 && BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,true)){
			try {
				//查询订货加配置
				commonBusiness.queryOrderPlusConfigInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		context = this;

		initPage();
	}

	private void initPage(){
		if(!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
			finish();
		}
		
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		bankAccountBusiness = new BankAccountBusiness(this);

		bindViews();

		if(51 == BusiUtil.getProductType()){
			bankAccountNameEdit.setVisibility(View.VISIBLE);
			accountNameEdit.setLabel("开户银行");
		}
		storesDropDown.setOnClickListener(this);
		if(1 == BusiUtil.getProductType()){
			storesDropDown.setVisibility(View.VISIBLE);
		}
		stateImage.setOnClickListener(this);
		defaultImage.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);

		// The reply sets defaultState to 1 when the count is 0, so the first account created
		// starts as the default.
		try {
			bankAccountBusiness.queryAccountCount();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// With an id the page starts as detail (pageMode 3). The edit button appears only with
		// add/edit permission and when the caller did not pass CanOperate as false.
		if(getIntent().hasExtra("account_id")){
			isDetailMode = true;
			accountId = getIntent().getStringExtra("account_id");
			deleteLayout.setVisibility(View.GONE);
			titleBar.setTitle("账户详细");
			pageMode = 3;

			boolean canOperate = true;
			if(getIntent().hasExtra("CanOperate"))
				canOperate = getIntent().getBooleanExtra("CanOperate",true);
			
			if(BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_ADD_EDIT) && canOperate){
				titleBar.setBtnRightFirst(R.drawable.title_edit_btn,this::enterEditMode,"编辑");
			}
		}else{
			pageMode = 1;
			deleteLayout.setVisibility(View.GONE);

			titleBar.setTitle("新增账户");
			//判断是否到期
			if (UserLoginInfo.getInstances().getIsDeadLine()&&(BusiUtil.getProductType() != 2)) {
				showTimeoutDialog();//弹出提示窗口
			}

			// New accounts take the logged-in user's branch. The store picker is hidden unless the
			// user is an admin or belongs to the system branch.
			branchId = UserLoginInfo.getInstances().getBranchId();
			branchName = UserLoginInfo.getInstances().getBranchName();

			storesDropDown.setText(branchId,branchName);
			
			if(!UserLoginInfo.getInstances().getIsAdmin() && !UserLoginInfo.getInstances().getIsSysBranch()){
				storesDropDown.setVisibility(View.GONE);
			}
			setUIEditable(true);
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn,this::onSaveClick,"保存");
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		if(!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_DELETE)){
			deleteLayout.setVisibility(View.GONE);
		}

		// Its reply reaches getSOBState, which starts loading the account, so in detail mode the
		// form fills only after that reply.
		querySOBState();

		// This runs after setUIEditable, so in add mode it hides the initial balance field again
		// when the user lacks init permission.
		updateInitAmtVisibility();
	}
	/**
	 * Switches detail mode to edit mode, unless LoginActivity.IsCanEditData is false, in which
	 * case it only shows a toast. Ordinary accounts get the delete row if the user has delete
	 * permission; other types hide the default, stop and total rows. The save button then calls
	 * onFinishClick, which, like onSaveClick, calls submitAccount.
	 */
	final void enterEditMode(View v) {
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(BankAccountSaveActivity.this, getResources().getString(R.string.balance_sob_no_edit), 0);
		}else{
			isDetailMode = false;
			if(accountType == 0){
				if(BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_DELETE))
					deleteLayout.setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.ll_default_line).setVisibility(View.GONE);
				findViewById(R.id.ll_default).setVisibility(View.GONE);
				findViewById(R.id.stop_top_line).setVisibility(View.GONE);
				findViewById(R.id.stop_line).setVisibility(View.GONE);
				findViewById(R.id.total_Amt).setVisibility(View.GONE);
			}
			
			titleBar.setTitle("编辑账户");
			pageMode = 2;
			((TextView)findViewById(R.id.is_state_label)).setText("开启");
			storesDropDown.setText(branchName,true);
			setUIEditable(true);
			clearEmptyFields();
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn,this::onFinishClick,"保存");
			updateInitAmtVisibility();
			
			accountShortNameEdit.getTxtValue().requestFocus();
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(accountShortNameEdit.getTxtValue(), InputMethodManager.SHOW_IMPLICIT);
		}
	}
	final void onSaveClick(View v) {
		submitAccount();
	}
	final void onFinishClick(View v) {
		submitAccount();
	}
	/**
	 * Shows the initial balance field only for type 0 accounts, and only when the user has init
	 * permission or the title still reads the detail title. Because the title text is compared,
	 * the result depends on which title initPage or enterEditMode set last.
	 */
	void updateInitAmtVisibility(){
		if((BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_INIT_ACCOUNT) || titleBar.getTxtTitle().getText().equals("账户详细"))
				&& accountType == 0){
			initAmtEdit.setVisibility(View.VISIBLE);
		}else
			initAmtEdit.setVisibility(View.GONE);

	}
	
	/**
	 * Called on entering edit mode. Each of remark, account name and account number whose loaded
	 * value was empty gets its field set to an empty string.
	 */
	void clearEmptyFields(){
		if(StringUtil.isStringEmpty(remark))
			remarkEdit.setText("");
		if(StringUtil.isStringEmpty(accountName))
			accountNameEdit.setText("");
		if(StringUtil.isStringEmpty(accountNumber))
			accountNumberEdit.setText("");
	}
	
	private void bindViews(){
		deleteLayout = (LinearLayout) findViewById(R.id.delete_bank_account);
		
		stateImage = (ImageView)findViewById(R.id.state_image);
		defaultImage = (ImageView)findViewById(R.id.default_img);
		storesDropDown = (DropDownView)findViewById(R.id.stores);
		remarkEdit = (FormRemarkEditText)findViewById(R.id.remark);
		accountNameEdit = (FormEditText)findViewById(R.id.accountName);
		accountShortNameEdit = (FormEditText)findViewById(R.id.accountShortName);
		initAmtEdit = (FormEditText)findViewById(R.id.initAmt);
		accountNumberEdit = (FormEditText)findViewById(R.id.accountNumber);
		defaultText = (TextView)findViewById(R.id.is_default_text);
		stateText = (TextView)findViewById(R.id.is_state_text);
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		bankAccountNameEdit = (FormEditText)findViewById(R.id.openaccountName);//开户名称
	}
	
	/**
	 * With true, the inputs are unlocked; for type 0 accounts the default and state text labels
	 * are swapped for the clickable images and the total is hidden. The three bank fields receive
	 * isReferenced as the second setState argument. With false, everything is locked and the text
	 * labels and total are shown.
	 */
	public void setUIEditable(boolean isEditable){
		FormEditText totalAmtEdit = (FormEditText)findViewById(R.id.total_Amt);
		
		if(isEditable){
			if(accountType == 0){
				storesDropDown.setState(true,false);
				accountShortNameEdit.setState(true,true);
				initAmtEdit.setState(true,false);
				defaultImage.setVisibility(View.VISIBLE);
				defaultText.setVisibility(View.GONE);
				findViewById(R.id.is_default_text_ll).setVisibility(View.GONE);
				stateImage.setVisibility(View.VISIBLE);
				stateText.setVisibility(View.GONE);
				defaultImage.setClickable(true);
				stateImage.setClickable(true);
				initAmtEdit.setVisibility(View.VISIBLE);
				initAmtEdit.setState(true,false);
				totalAmtEdit.setVisibility(View.GONE);
			}else{
				initAmtEdit.setVisibility(View.GONE);
			}
			
			accountNameEdit.setState(true,isReferenced);
			accountNumberEdit.setState(true,isReferenced);
			remarkEdit.setCanEdit(true);
			bankAccountNameEdit.setState(true, isReferenced ? true : false);//是否可以编辑由是否被引用确定
		}else{
			storesDropDown.setState(false,false);
			remarkEdit.setCanEdit(false);
			accountNameEdit.setState(false,false);
			accountShortNameEdit.setState(false,true);
			initAmtEdit.setState(false,false);
			accountNumberEdit.setState(false,false);
			defaultImage.setVisibility(View.GONE);
			defaultText.setVisibility(View.VISIBLE);
			findViewById(R.id.is_default_text_ll).setVisibility(View.VISIBLE);
			stateImage.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			defaultImage.setClickable(false);
			stateImage.setClickable(false);
			initAmtEdit.setVisibility(View.VISIBLE);
			totalAmtEdit.setVisibility(View.VISIBLE);
			bankAccountNameEdit.setState(false, false);//详情界面不可输入
		}
	}
	
	/**
	 * The balance without the initial amount: the TotalAmt extra minus the loaded initial balance.
	 * After a save, the edited initial balance is added back.
	 */
	private double totalAmt;
	void submitAccount(){
		try{	
			
			String accountName = accountNameEdit.getText();
			String accountNumber = accountNumberEdit.getText();
			String initAmt = initAmtEdit.getText();
			String remarkText = remarkEdit.getText().toString();
			String accountShortNameText = accountShortNameEdit.getText();
			String bankAccountName = bankAccountNameEdit.getText();
			JSONArray array  = new JSONArray();
			// The short name is the only field that is always required. The initial balance is
			// checked (type 10) only when it is filled. Bank account name, bank and number become
			// required only when isReferenced is true.
			array.put(new JSONObject().put(Validator.Param_Tip, "账户名称")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, accountShortNameText));
			if(StringUtil.isStringNotEmpty(initAmt))
				array.put(new JSONObject().put(Validator.Param_Tip, "期初余额")
						.put(Validator.Param_MustInput, false)
						.put(Validator.Param_Value, initAmt)
						.put(Validator.Param_Type, 10));
			if(isReferenced){
				array.put(new JSONObject().put(Validator.Param_Tip, "开户姓名")
						.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, bankAccountName));
				array.put(new JSONObject().put(Validator.Param_Tip, "开户银行")
						.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, accountName));
				array.put(new JSONObject().put(Validator.Param_Tip, "银行账号")
						.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, accountNumber));
			}
			
			JSONObject validateObj = Validator.validatorData(array);

			// The checks run in this order, and the first failure alerts and returns: validator
			// result, a stopped account marked as default, no branch, then the two reserved short
			// names for type 0 accounts. The name is compared after trim(), so spaces around a
			// reserved name do not get it through.
			if(!validateObj.getBoolean(Validator.Param_CanExecute)){
				alert(validateObj.getString(Validator.Param_ErrorMsg));
				return;
			}else if(1 == accountStopState && 1 == defaultState){
				alert(getResources().getString(R.string.default_account_stop_tip));
				return;
			}else if(StringUtil.isStringEmpty(branchId)){
				alert("请选择所属门店");
				return;
			}else if(accountShortNameText.trim().equals("支付宝支付") && accountType == 0){
				alert(getResources().getString(R.string.edit_zfb_tip));
				return;
			}else if(accountShortNameText.trim().equals("微信支付") && accountType == 0){
				alert(getResources().getString(R.string.edit_wx_tip));
				return;
			}else{
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				String userId = UserLoginInfo.getInstances().getUserId();
				// isSaving blocks a second request until a reply clears it in handle. state is the
				// value stored from the SOB state reply in getSOBState.
				if(!isSaving){
					isSaving = true;
					bankAccountBusiness.saveAccount(branchId,defaultState,accountId,accountNumber,contactId,sobId,accountName,accountShortNameText.trim(),initAmt,
							accountStopState,remarkText,userId,state,bankAccountName);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * The reply comes back through handle as QueryAccountById and is passed to initFormData.
	 */
	public void initField(){
		try {
			bankAccountBusiness.queryAccountById(accountId);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills the form from the QueryAccountById reply. getString throws JSONException on a missing
	 * key; handle catches it, and the remaining fields stay unfilled.
	 */
	public void initFormData(BusinessData businessData) throws JSONException{
		JSONObject data = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		
		remark = data.getString(BankAccountListAdapter.PARAM_AccountRemark);
		// OTAccountIsRef is optional. When it is absent, isReferenced keeps its earlier value,
		// which starts as false.
		if(data.has("OTAccountIsRef"))
			isReferenced = data.getBoolean("OTAccountIsRef");
		remarkEdit.setText(remark);
		accountName = data.getString(BankAccountListAdapter.PARAM_AccountName);
		accountType = StringUtil.StringToInt(data.getString(BankAccountListAdapter.PARAM_AccountType));
		accountNameEdit.setText(StringUtil.replaceNullStr(accountName));
		accountShortNameEdit.setText(data.getString(BankAccountListAdapter.PARAM_AccountSimpleName));
		if(data.has("BankAccountName"))
			bankAccountNameEdit.setText(data.getString("BankAccountName"));
		else{
			bankAccountNameEdit.setText("无");
		}
		String initAmt = "";

		if(data.has(BankAccountListAdapter.PARAM_InitAmtStr))
			initAmt = data.getString(BankAccountListAdapter.PARAM_InitAmtStr);

		// Example: TotalAmt "500" and InitAmtStr "200" give totalAmt 300, while the total field
		// still shows 500.
		String totalAmtStr = "0";
		if(getIntent().hasExtra("TotalAmt"))
			totalAmtStr = getIntent().getStringExtra("TotalAmt");

		totalAmt = StringUtil.doubleStrToDouble(totalAmtStr) - StringUtil.doubleStrToDouble(initAmt);
		
		initAmtEdit.setText(initAmt);
		accountNumber = data.getString(BankAccountListAdapter.PARAM_AccountNumber);
		accountNumberEdit.setText(StringUtil.replaceNullStr(accountNumber));
		branchId = data.getString(BranchListAdapter.PARAM_BranchId);
		branchName = data.getString(BranchListAdapter.PARAM_BranchName);
		defaultState = StringUtil.StringToInt(data.getString(BankAccountListAdapter.PARAM_DefaultOption));
		accountStopState = StringUtil.StringToInt(data.getString(BankAccountListAdapter.PARAM_IsStop));
		((TextView)findViewById(R.id.is_state_label)).setText("状态");
		if(1 == defaultState){
			defaultImage.setImageResource(R.drawable.able);
			defaultText.setText("启用");
		}else{
			defaultImage.setImageResource(R.drawable.unable);
			defaultText.setText("停用");
		}
		// For product type 2, the state also shows as stopped when payEndState is 3, even if
		// IsStop is 0. Only the display changes; accountStopState keeps the server value.
		if(BusiUtil.getProductType() == 2){
			if(accountStopState == 0 && 3 != payEndState){
				stateImage.setImageResource(R.drawable.able);
				stateText.setText("启用");
			}else{
				stateImage.setImageResource(R.drawable.unable);
				stateText.setText("停用");
			}
		}else{
			if(accountStopState == 0){
				stateImage.setImageResource(R.drawable.able);
				stateText.setText("启用");
			}else{
				stateImage.setImageResource(R.drawable.unable);
				stateText.setText("停用");
			}
		}
		
		if(isDetailMode){
			storesDropDown.setText(branchName,false);
			setUIEditable(false);
		}
		
		FormEditText totalAmtEdit = (FormEditText)findViewById(R.id.total_Amt);
		totalAmtEdit.setVisibility(View.VISIBLE);
		totalAmtEdit.setText(getIntent().hasExtra("TotalAmt") ? totalAmtStr : "");
		// The initial balance is shown only when it is nonzero and the account type is 0, and it
		// is locked here. setUIEditable(true) in enterEditMode unlocks it again.
		if(StringUtil.strToDouble(initAmt)!=0){
			initAmtEdit.setVisibility(View.VISIBLE);
		}else{
			initAmtEdit.setVisibility(View.GONE);
		}
		initAmtEdit.setState(false,false);
		
		if(accountType != 0){
			initAmtEdit.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Setting BaseListActivity.isRunReloadOnce before finishing makes the list page reload once.
	 */
	public void backReload(){
		BaseListActivity.isRunReloadOnce = true;
		finish();
	}

	/**
	 * Only BusinessData messages are handled. A true RP_IsSuccess dispatches on the action name;
	 * anything else goes to the failure branch.
	 */
	@Override
	public void handle(Object message,MessageType type) {
	
		try{		
			if(message instanceof BusinessData){
				BusinessData businessData = (BusinessData)message;
				if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("LoadBusiness.QueryAccountById".equals(businessData.getActionName())){
						initFormData(businessData);
					} else if("LoadBusiness.SaveAccount".equals(businessData.getActionName())){
						isSaving = false;
						AndroidUtil.showToastMessage(BankAccountSaveActivity.this, businessData.getData().getString(BusinessData.RP_Message), 1);
						// After editing an existing account, the detail page is reopened with a
						// recalculated TotalAmt. With totalAmt 300 and the initial balance edited
						// to 250, the extra is "550.0". New accounts have an empty accountId, skip
						// this and just finish.
						if(StringUtil.isStringNotEmpty(accountId)){
							Intent mIntent  = new Intent();
							mIntent.putExtra("account_id",accountId);
							mIntent.putExtra("TotalAmt",Double.toString(totalAmt + StringUtil.doubleStrToDouble(initAmtEdit.getText())));
							mIntent.setAction(WiseActions.AddBankAccount_Action);
							startActivity(mIntent);
						}
						BaseListActivity.isRunReloadOnce = true;
						finish();
						
					} else if("LoadBusiness.RemoveAccount".equals(businessData.getActionName())) {//删除账号实现
						AndroidUtil.showToastMessage(baseAct, businessData.getData().getString(BusinessData.RP_Message), 1);
						BaseListActivity.isRunReloadOnce = true;
						finish();
					} else if(CommonBusiness.ACT_QueryOrderPlusConfigInfo.equals(businessData.getActionName())){
						//在线模式查询订货加配置信息
						String cdAccountId = "";
						// CdAccountId and OtAccountId are comma-separated id lists compared
						// ignoring case, so "A1,b2" matches accountId "B2". This is the only place
						// the flag is set, and it is never cleared.
						JSONObject data = businessData.getData().getJSONObject("Data");
						if(data.has("CdAccountId"))
							cdAccountId = data.getString("CdAccountId");
						String otAccountId ="";
						if(data.has("OtAccountId"))
							otAccountId = data.getString("OtAccountId");
						String[] cdAccountIds = null;
						if(StringUtil.isStringNotEmpty(cdAccountId))
							cdAccountIds = cdAccountId.split(",");
						String[] otAccountIds = null;
						if(StringUtil.isStringNotEmpty(otAccountId))
							otAccountIds = otAccountId.split(",");
						if(cdAccountIds != null){
							for(String acId : cdAccountIds){
								if(acId.toLowerCase().equals(accountId.toLowerCase()))
									isUsedByOnlineStore = true;
							}
						}
						if(otAccountIds != null){
							for(String acId : otAccountIds){
								if(acId.toLowerCase().equals(accountId.toLowerCase()))
									isUsedByOnlineStore = true;
							}
						}
					} else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())) {
						getSOBState(businessData);
					} else if("LoadBusiness.QueryAccountCount".equals(businessData.getActionName())) {
						// A count of 0 turns the default on; any other count turns it off. The
						// image follows the state.
						if(businessData.getData().getInt(BusinessData.PARAM_DATA) == 0){
							defaultState = 1;
							defaultImage.setImageResource(R.drawable.able);
						}else{
							defaultState = 0;
							defaultImage.setImageResource(R.drawable.unable);
						}
					}
				}else{
					// Any failed reply clears isSaving, so the user can retry a save.
					isSaving = false;
					// The switch to compatible mode is offered only for a failed save whose
					// message is exactly the network-failure text, while login_flag is false and
					// the online-mode preference is on. Other failures show their message in a
					// dialog.
					if(!login_flag && BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,true) && "LoadBusiness.SaveAccount".equals(businessData.getActionName()) && "网络连接失败，请检查网络设置!".equals(businessData.getData().getString(BusinessData.RP_Message))){

						confirm("当前为在线模式",
								getResources().getString(R.string.internet_link_error), "切换至兼容模式", "关闭",this::onCompatibleModeConfirm, null);
					}else{
						sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
					}
				}
			} 
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes false to the same per-user key read in onCreate and handle. After that, the config
	 * query and this offer no longer happen for that user.
	 */
	final void onCompatibleModeConfirm(DialogInterface dialog, int which) {
		AndroidUtil.showToastMessage(baseContext,"已切换至兼容模式",1);
		BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,false);
		((TitleBarView)findViewById(R.id.titleBar)).setTopView();
	}
	private boolean isUsedByOnlineStore = false;//是否被在线门店引用
	private boolean isReferenced = false;//是否被引用
	//查询sob信息
	public void getSOBState(BusinessData businessData) throws JSONException{
		state = businessData.getData().getInt(BusinessData.PARAM_DATA);
		if(StringUtil.isStringNotEmpty(accountId)){
			initField();
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch(v.getId()){
			case R.id.default_img:
				// Toggles the default flag without checking the stop state; submitAccount rejects
				// an account that is both stopped and default.
				if(1 == defaultState){
					defaultImage.setImageResource(R.drawable.unable);
					defaultState = 0;
				}else{
					defaultImage.setImageResource(R.drawable.able);
					defaultState = 1;
				}
				break;
			case R.id.stores:
				if(!isDetailMode){
					Intent mIntent = new Intent();
					mIntent.putExtra("SelectedId", branchId);
					mIntent.putExtra("Name", branchName);
					mIntent.putExtra("ClassType", WiseActions.AddBankAccount_Action);
					mIntent.setAction(WiseActions.CommonSelect_Action);
					startActivityForResult(mIntent, 0);
				}
				break;
			case R.id.state_image:
				// Stopping an enabled account is refused in edit mode outside online pattern. For
				// product type 51, an account used by an online store first needs confirmation
				// through onStopConfirm. Stopping also clears the default, because a stopped
				// default is rejected on save. Re-enabling leaves the default off.
				if(accountStopState == 0){
					if(!BusiUtil.isOnlinePattern()&& pageMode == 2){
						showToastMessage(getResources().getString(R.string.notOnline_pattern));
					}else if(BusiUtil.getProductType() == 51 && isUsedByOnlineStore){
						confirm(getResources().getString(R.string.account_used_of_onlineStore_stop),
								this::onStopConfirm);
					}else{
						stateImage.setImageResource(R.drawable.unable);
						accountStopState = 1;
						defaultImage.setImageResource(R.drawable.unable);
						defaultState = 0;
					}
				}else{
					stateImage.setImageResource(R.drawable.able);
					accountStopState = 0;
				}
	
				break;
			case R.id.delete_bank_account:
				// Deleting requires online pattern. Every confirm path ends in removeBankAccount,
				// whose RemoveAccount reply shows a toast, flags the list reload and finishes.
				if(!BusiUtil.isOnlinePattern()){
					AndroidUtil.showToastMessage(this,getResources().getString(R.string.notOnline_pattern),0);
				}else if(BusiUtil.getProductType() == 51 && isUsedByOnlineStore){
					confirm(getResources().getString(R.string.account_used_of_onlineStore),
							this::onDeleteAccount);
				}else{
					confirm(getResources().getString(R.string.delete_account_tip),
							this::onDeleteConfirm);
				}
				break;
		}
	}

	/**
	 * Does the same as the direct stop branch in onClick: marks the account stopped and clears the
	 * default.
	 */
	final void onStopConfirm(DialogInterface dialog, int which) {
		stateImage.setImageResource(R.drawable.unable);
		accountStopState = 1;
		defaultImage.setImageResource(R.drawable.unable);
		defaultState = 0;
	}

	final void onDeleteConfirm(DialogInterface dialog, int which) {
		try {
			bankAccountBusiness.removeBankAccount(accountId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void onDeleteAccount(DialogInterface dialog, int which) {
		try {
			bankAccountBusiness.removeBankAccount(accountId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// requestCode 0 is the store picker started in onClick. Only resultCode 1 replaces
		// branchId and branchName from the returned extras.
		if(requestCode == 0 && resultCode == 1){
			branchId = data.getStringExtra("SelectedId");
			branchName = data.getStringExtra("Name");
			storesDropDown.setText(branchName,true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered only when sensorManager is not null.
		if(sensorManager != null)
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}
	
	/**
	 * pageMode 1 opens the add-account help module, 2 the edit module, and any other value the
	 * detail module.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		if(1 == pageMode)
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Account_Add);
		else if(2 == pageMode)
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Account_Edit);
		else
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Account_Detail);
		startActivity(intent);
	}
}
