/*
 * Shows one store (branch) in three modes chosen from the launching intent: add when no BranchId
 * extra is given, detail when one is, and edit when the Edit button is pressed in detail mode;
 * editMode holds 1, 3 or 2 for these. Requests go out through SaleAndStorageBusiness, and handle()
 * routes each successful result by action name: fill the form, finish after a save or delete, or
 * open the warehouse step after a name-uniqueness check. In add mode the flow runs Next, then
 * checkBranchInput, then queryBranchExist, then handle, then a warehouse screen started for result
 * code 1, whose outcome onActivityResult reads. In edit mode Save runs saveBranch, and handle
 * finishes after the save result. A shake picked up by the accelerometer listener opens a help
 * page chosen by editMode.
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.BranchListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑门店信息类，包括拨号、发短信、删除
 *
 */
public class BranchSaveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sends every branch request; created in initViews, so it is null until onCreate has run.
	 */
	SaleAndStorageBusiness business = null;
	
	String branchId = "";//当前门店ID
	TitleBarView titleBar = null;//标题栏
	private FormEditText nameInput = null;//门店名称编辑框
	LinearLayout deleteButton = null;//删除按钮
	private LinearLayout contactGroup = null;//联系人信息组
	/**
	 * Copied from the loaded IsSys value; only "0" lets the delete confirmation appear, and it
	 * stays "0" until a detail query fills the form.
	 */
	String sysFlag = "0";
	/**
	 * Field bag for a new branch, filled under the same keys in saveBranch and in handle() before
	 * it goes to the warehouse step or to saveNewBranch.
	 */
	private JSONObject branchData = null;
	
	/**
	 * Static, so one value is shared by every instance; saveBranch hands it to saveNewBranch, and
	 * it is reset to null after a successful SaveBranch result.
	 */
	public static JSONObject branchWarehouseObj = null;

	/**
	 * Set only when no BranchId extra arrives; it decides between saveNewBranch and saveBranch,
	 * and whether branchData is filled.
	 */
	private boolean isNewBranch = false;
	private FormRemarkEditText remarkInput = null;
	private FormEditText codeInput = null,linkInput = null,telInput = null,
			zipInput = null,mailInput = null,addressInput = null;
	
	private LinearLayout phoneLayout = null;
	private LinearLayout messageLayout = null;
	private LinearLayout nameCardLayout = null;
	
	/**
	 * Values last loaded from the server; clearEmptyFields checks them, and they stay "" in add
	 * mode.
	 */
	private String branchName = "",remarkText = "",codeText = "",linkText = "",telText ="",
			zipText = "",mailText = "",addressText = "";
	
	/**
	 * 1 is add, 2 is edit, 3 is detail; sharkAction reads it to pick the help module.
	 */
	int editMode = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// handler is a field initializer, so it already exists here; shake events from this
		// listener reach handler.handleMessage.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		this.setContentView(R.layout.branch_save);
		initViews();
	}
	
	private void initViews(){
		business = new SaleAndStorageBusiness(this);
		branchData = new JSONObject();
		this.remarkInput = (FormRemarkEditText) findViewById(R.id.remark);
		this.codeInput = (FormEditText) findViewById(R.id.branch_code);
		this.linkInput = (FormEditText) findViewById(R.id.branch_link);
		this.telInput = (FormEditText) findViewById(R.id.branch_tel);
		this.zipInput = (FormEditText) findViewById(R.id.branch_zip_code);
		this.mailInput = (FormEditText) findViewById(R.id.branch_mail);
		this.addressInput = (FormEditText) findViewById(R.id.branch_address);
		
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		deleteButton = (LinearLayout) findViewById(R.id.delete_branch);
		contactGroup = (LinearLayout) findViewById(R.id.contact_group);
		nameInput = (FormEditText) findViewById(R.id.branch_name);

		// Must run after the views above are looked up, because it sets listeners and visibility
		// on titleBar and deleteButton.
		setupTitleBar();
	}

	/*初始化新增、编辑、详情标题栏，区分标题栏事件*/
	private void setupTitleBar(){
		// The delete button is hidden in both branches below and only made visible by startEdit.
		deleteButton.setOnClickListener(this);
		Intent intent = this.getIntent();
		//传入BranchId时为详情模式
		if(intent.hasExtra("BranchId")){
			// Detail mode: nothing is filled here; the form is filled only when handle() gets a
			// successful ACT_Branch_QueryBranchById result.
			editMode = 3;
			titleBar.setTitle("门店详细");
			branchId = intent.getStringExtra("BranchId");

			try {
				business.queryBranchById(branchId);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			
			titleBar.setBtnRightFirst(R.drawable.title_edit_btn,
					new View.OnClickListener() {

				@Override
						public void onClick(View v) {
							startEdit(v);
						}
					}, "编辑");
			
			//详情的时候如果sys = 1，则不能删除
			
			deleteButton.setVisibility(View.GONE);
			
			
		}else{
			isNewBranch = true;
			titleBar.setTitle("新增门店");
			editMode = 1;
			titleBar.setBtnRightFirst(R.drawable.title_next_btn,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onNextClick(v);
						}
					}, "下一步");
			deleteButton.setVisibility(View.GONE);
			// In add mode the keyboard is asked to show at once, since the user starts typing
			// straight away.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}
	
	/*进入编辑状态，打开输入框*/
	final void startEdit(View v){
		// A static login-time flag blocks editing; the form stays read-only and the title bar
		// keeps its Edit button.
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(BranchSaveActivity.this, 
					getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
			return;
		}
		
		setEditable(true);
		
		this.titleBar.setTitle("编辑门店");
		editMode = 2; 
		// Runs before focus moves to the name input, so inputs whose loaded value was empty start
		// the edit blank.
		clearEmptyFields();
		nameInput.getTxtValue().requestFocus();
		InputMethodManager inputManager =  (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
        inputManager.showSoftInput(nameInput.getTxtValue(),InputMethodManager.SHOW_IMPLICIT);
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSaveClick(v);
					}
				}, "保存");
        deleteButton.setVisibility(View.VISIBLE);
	}

	/*编辑状态时保存编辑框内容*/
	final void onSaveClick(View v) {
		saveBranch();
	}
	
	/**
	 * Add mode only: this starts the validate, then check-name, then warehouse chain rather than
	 * saving directly.
	 */
	final void onNextClick(View v) {
		checkBranchInput();
	}
	
	/**
	 * Each input is cleared only when its loaded text is empty; inputs with loaded values keep
	 * them for editing.
	 */
	void clearEmptyFields(){
		if(StringUtil.isStringEmpty(remarkText))
			this.remarkInput.setText("");
		
		if(StringUtil.isStringEmpty(codeText))
			this.codeInput.setText("");
		
		if(StringUtil.isStringEmpty(linkText))
			this.linkInput.setText("");
		
		if(StringUtil.isStringEmpty(telText))
			this.telInput.setText("");
		
		if(StringUtil.isStringEmpty(zipText))
			this.zipInput.setText("");
		
		if(StringUtil.isStringEmpty(mailText))
			this.mailInput.setText("");
		
		if(StringUtil.isStringEmpty(addressText))
			this.addressInput.setText("");
	}
	
	/**
	 * Validates locally and, if that passes, asks the server whether the trimmed name already
	 * exists; the rest of the flow continues in handle() under ACT_Branch_queryBranchExist.
	 */
	void checkBranchInput(){
		String name =  nameInput.getText().trim();
		String mail = mailInput.getText();
		String zip = zipInput.getText();
		String busiCode = codeInput.getText();
		try {
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			// Each rule object gives Validator a tip label, a must-input flag, the value and
			// optionally a type code; only the name is required.
			obj.put(Validator.Param_Tip, "门店名称");
			obj.put(Validator.Param_MustInput, true);
			obj.put(Validator.Param_Value, name);
			array.put(obj);
			

			JSONObject obj4 = new JSONObject();
			obj4.put(Validator.Param_Tip, "邮箱");
			obj4.put(Validator.Param_MustInput, false);
			obj4.put(Validator.Param_Value, mail);
			// Mail and zip carry the type codes 2 and 3, which Validator reads; an empty value
			// passes because MustInput is false.
			obj4.put(Validator.Param_Type, 2);
			array.put(obj4);
			
			obj4 = new JSONObject();
			obj4.put(Validator.Param_Tip, "邮编");
			obj4.put(Validator.Param_MustInput, false);
			obj4.put(Validator.Param_Value, zip);
			obj4.put(Validator.Param_Type, 3);
			array.put(obj4);
			
			// Validator returns Param_CanExecute and, on failure, a Param_ErrorMsg that is shown
			// as an alert before returning, so no name check is sent.
			JSONObject resObj = Validator.validatorData(array);
			boolean canExecute = resObj.getBoolean(Validator.Param_CanExecute);
			if(!canExecute){
				alert(resObj.getString(Validator.Param_ErrorMsg));
				return;
			}
			// An empty code is allowed; a non-empty one must pass isSerialNoFormat, or the alert
			// lists the accepted characters and the method returns.
			if(StringUtil.isStringNotEmpty(busiCode))
			{
				boolean formatRight = StringUtil.isSerialNoFormat(busiCode);
				if(!formatRight)
				{
					alert("请输入正确的编号，如：字母,数字,下划线,横线");
					return;
				}
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		
		try {
			business.queryBranchExist(name);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Reads the inputs again by view id and sends either a full new-branch object or the field
	 * values for branchId; an empty trimmed name only raises an alert.
	 */
	void saveBranch(){
		try {
			String name =  nameInput.getText().trim();
			String busiCode = ((FormEditText) findViewById(R.id.branch_code)).getText();
			String tel = ((FormEditText) findViewById(R.id.branch_tel)).getText();
			String mail = ((FormEditText) findViewById(R.id.branch_mail)).getText();
			String zip = ((FormEditText) findViewById(R.id.branch_zip_code)).getText();
			String link = ((FormEditText) findViewById(R.id.branch_link)).getText();
			String address = ((FormEditText) findViewById(R.id.branch_address)).getText();
			String remark = ((FormRemarkEditText) findViewById(R.id.remark)).getText().toString();

			if(StringUtil.isStringEmpty(name)){
				alert("门店名称不能为空!");
			}else{
				// A new branch also stores the login's contact, user and SOB ids, with IsDel fixed
				// at 0.
				if(isNewBranch){
					branchData.put("BranchName", name);
					branchData.put("BranchCode", busiCode);
					branchData.put("BranchLink", link);
					branchData.put("BranchTel", tel);
					branchData.put("BranchAddress", address);
					branchData.put("BranchRemark", remark);
					branchData.put("BranchEmail", mail);
					branchData.put("BranchZip", zip);
					branchData.put("ContactId", UserLoginInfo.getInstances().getContactId());
					branchData.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
					branchData.put("IsDel", 0);
					branchData.put("SOBId", UserLoginInfo.getInstances().getSobId());
					
					// Passes the static warehouse object as it stands; it may still be null if no
					// warehouse step has set it.
					business.saveNewBranch(branchData,branchWarehouseObj); 
					
				}else{
					// Existing branches are saved by id with plain strings; the reply arrives in
					// handle() as ACT_Branch_SaveBranch.
					business.saveBranch(branchId, name, busiCode,
							link,tel,zip,mail,address,remark);
				}
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/*根据门店查询结果初始化表单数据*/
	public void initFormData(BusinessData data) throws JSONException {
		// getString throws JSONException when a key is absent. Any missing field other than zip
		// or email stops the form fill partway, and handle() catches the exception.
		JSONObject resultObject = data.getData();
		// The branch fields sit one level down, under BusinessData.PARAM_DATA of the response.
		resultObject = resultObject.getJSONObject(BusinessData.PARAM_DATA);
		
		remarkText = resultObject.getString(BranchListAdapter.PARAM_BranchRemark);
		branchName = resultObject.getString(BranchListAdapter.PARAM_BranchName);
		codeText = resultObject.getString(BranchListAdapter.PARAM_BranchCode);
		linkText = resultObject.getString(BranchListAdapter.PARAM_BranchLink);
		telText = resultObject.getString(BranchListAdapter.PARAM_BranchTel);
		// Zip and email use optString, so a missing key gives "" instead of throwing; their inputs
		// are filled only when the key is present.
		zipText = resultObject.optString(BranchListAdapter.PARAM_BranchZip);
		mailText = resultObject.optString(BranchListAdapter.PARAM_BranchEmail);
		addressText = resultObject.getString(BranchListAdapter.PARAM_BranchAddress);
		remarkInput.setText(remarkText);
		nameInput.setText(branchName);
		codeInput.setText(StringUtil.replaceNullStr(codeText));
		linkInput.setText(StringUtil.replaceNullStr(linkText));
		telInput.setText(StringUtil.replaceNullStr(telText));
		if(resultObject.has(BranchListAdapter.PARAM_BranchZip))
			zipInput.setText(StringUtil.replaceNullStr(zipText));
		if(resultObject.has(BranchListAdapter.PARAM_BranchEmail))
			mailInput.setText(StringUtil.replaceNullStr(mailText));
		addressInput.setText(StringUtil.replaceNullStr(addressText));
		// Read after the inputs are filled, so a missing IsSys still leaves the fields shown but
		// stops before setEditable(false) and the contact buttons.
		sysFlag = resultObject.getString("IsSys");
		
		setEditable(false);
		// Re-read into final locals so the listeners below keep the values from load time; later
		// edits to the inputs do not change what they dial or share.
		final String telephone = resultObject.getString(BranchListAdapter.PARAM_BranchTel);
		final String branchName = resultObject.getString(BranchListAdapter.PARAM_BranchName);
		final String contactName = linkText;
		
		// The call, SMS and card buttons are shown only when a phone number exists; with an empty
		// number contactGroup keeps its layout visibility.
		if(StringUtil.isStringNotEmpty(telephone))
		{
			contactGroup.setVisibility(View.VISIBLE);
			phoneLayout = (LinearLayout) findViewById(R.id.phone);
			messageLayout = (LinearLayout) findViewById(R.id.messgage);
			nameCardLayout = (LinearLayout) findViewById(R.id.name_card);
			
			
			phoneLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callPhone(telephone, v);
				}
			});
			
			messageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendSms(telephone, v);
				}
			});
			
			nameCardLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareBranchInfo(branchName, contactName, telephone, v);
				}
			});
		}
	}
	
	/**
	 * ACTION_CALL with a tel: URI places the call directly instead of opening the dialer, which
	 * needs the CALL_PHONE permission.
	 */
	final void callPhone(String mobile,View v) {
		String telNumber = "tel:" + mobile;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telNumber));
		startActivity(intent);
	}

	/**
	 * The smsto: URI opens a compose screen addressed to the number, with an empty body.
	 */
	final void sendSms(String mobile,View v) {
		Uri uri = Uri.parse("smsto:" + mobile);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		startActivity(it);
	}

	/**
	 * The body holds three labelled lines, for example name, contact and phone separated by \n;
	 * the MIME type targets the SMS app.
	 */
	final void shareBranchInfo(String branchName,String contactName,String mobile,View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", "门店名称： "+branchName+"\n联系人："+contactName+"\n联系电话："+mobile);
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}
	
	/*根据flag设置页面控件是否可编辑*/
	void setEditable(boolean flag){
		// Only the name input gets true as the second setState argument, in both states; entering
		// edit hides contactGroup, and leaving it does not re-show it.
		if(flag)
		{
			contactGroup.setVisibility(View.GONE);
			nameInput.setState(true, true);
			
			codeInput.setState(true, false);
			linkInput.setState(true, false);
			telInput.setState(true, false);
			zipInput.setState(true, false);
			mailInput.setState(true, false);
			addressInput.setState(true, false);
			
			remarkInput.setCanEdit(true);
		}
		else
		{
			nameInput.setState(false, true);
			
			codeInput.setState(false, false);
			linkInput.setState(false, false);
			telInput.setState(false, false);
			zipInput.setState(false, false);
			mailInput.setState(false, false);
			addressInput.setState(false, false);
			remarkInput.setCanEdit(false);
		}
	}

	/*删除后返回，刷新查询界面列表*/
	public void backReload(){
		// Uses the same static reload flag as the save path before closing, so the list screen can
		// tell a change was made.
		BaseListActivity.isRunReloadOnce = true;
		this.finish();
	}

	/**
	 * Result callback for every business request; results that are not BusinessData are ignored,
	 * and any JSONException while reading is caught and printed.
	 */
	@Override
	public void handle(Object result, MessageType messageType) {
		try {
			if(result instanceof BusinessData){
				BusinessData data = (BusinessData)result;
				JSONObject resultObject = data.getData();
				String message = "";
				// Success is read from RP_IsSuccess; failures go to the online-mode branch at the
				// bottom.
				if(resultObject.getBoolean(BusinessData.RP_IsSuccess)){
					String actionName = data.getActionName();	
					if("ACT_Branch_QueryBranchById".equals(actionName)){
						initFormData(data);      
					}else if ("ACT_Branch_SaveBranch".equals(actionName)){
						message = resultObject.getString(BusinessData.RP_Message);
						AndroidUtil.showToastMessage(BranchSaveActivity.this,message,Toast.LENGTH_LONG);
						// Cleared so a later add does not reuse the warehouse object from this
						// save.
						branchWarehouseObj = null;
						// branchId stays "" in add mode, so only an edited branch reopens its
						// page, using the BranchId under Data in the reply.
						if(!"".equals(branchId))
						{
							/**
							 * 保存已有门店后，按返回的BranchId打开门店页面
							 */
							Intent intent = new Intent();
							intent.putExtra("BranchId", data.getData().getJSONObject("Data").getString("BranchId"));
							intent.setAction(WiseActions.AddBranch_Action);
							startActivity(intent);
						}
						
						BaseListActivity.isRunReloadOnce = true;
						this.finish();
					}else if("ACT_Branch_RemoveBranchById".equals(actionName)){
						message = resultObject.getString(BusinessData.RP_Message);
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
						backReload();
					}
					else if("ACT_Branch_queryBranchExist".equals(actionName)){
						// IsExist equal to 1 means the name is taken and only a toast is shown;
						// any other value continues to the warehouse step.
						JSONObject dataObj = resultObject.getJSONObject(BusinessData.PARAM_DATA);
						int isExist = dataObj.getInt("IsExist");
						if(isExist == 1){
							Toast.makeText(this,"门店名称已存在", Toast.LENGTH_LONG).show();
						}else{
							// Inputs are read again here because this runs asynchronously after
							// checkBranchInput, and the user may have changed them in between.
							Intent intent = new Intent();
							String name =  nameInput.getText().trim();
							String busiCode = ((FormEditText) findViewById(R.id.branch_code)).getText();
							String tel = ((FormEditText) findViewById(R.id.branch_tel)).getText();
							String mail = ((FormEditText) findViewById(R.id.branch_mail)).getText();
							String zip = ((FormEditText) findViewById(R.id.branch_zip_code)).getText();
							String link = ((FormEditText) findViewById(R.id.branch_link)).getText();
							String address = ((FormEditText) findViewById(R.id.branch_address)).getText();
							String remark = ((FormRemarkEditText) findViewById(R.id.remark)).getText().toString();
							
							if(isNewBranch){
								branchData.put("BranchName", name);
								branchData.put("BranchCode", busiCode);
								branchData.put("BranchLink", link);
								branchData.put("BranchTel", tel);
								branchData.put("BranchAddress", address);
								branchData.put("BranchRemark", remark);
								branchData.put("BranchEmail", mail);
								branchData.put("BranchZip", zip);
								branchData.put("ContactId", UserLoginInfo.getInstances().getContactId());
								branchData.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
								branchData.put("IsDel", 0);
								branchData.put("SOBId", UserLoginInfo.getInstances().getSobId());
								
							}
							
							intent.putExtra("Link", link);
							intent.putExtra("Tel", tel);
							intent.putExtra("ZipCode", zipInput.getText().toString());
							intent.putExtra("Mail", mailInput.getText().toString());
							intent.putExtra("Address", address);
							intent.putExtra("BranchObj", branchData.toString());
							intent.setAction(WiseActions.AddBranchWarehouse_Action);
							// Request code 1 ties the warehouse screen's reply to
							// onActivityResult, which closes on result 1 and shows ErrorMsg on
							// result 2.
							startActivityForResult(intent, 1);
						}
					}
				}else{
					//请求超时等异常网络请求失败时提供切换入口
					boolean isOnlineMode = BusiUtil.getSharedPreferencesValue(baseContext, 
							UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsOnlinePatternKey,true);
					
					// The switch prompt appears only in online mode (the preference defaults to
					// true), when login_flag is false, for a SaveBranch failure whose message is
					// exactly the network-failure text.
					if(isOnlineMode && !login_flag &&
							"ACT_Branch_SaveBranch".equals(data.getActionName()) && 
							"网络连接失败，请检查网络设置!".equals(data.getData().getString(BusinessData.RP_Message))
							)
					{
						confirm("当前为在线模式", 
								"网络连接失败,请检查后重试!\n" +
								"若您的网络存在问题,建议切换至兼容模式后保存至本地。", 
								"切换至兼容模式", 
								"关闭", 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switchToCompatibleMode(dialog, which);
									}
								}, null);
						
					}else{
						// Every other failure shows the server message in a dialog.
						message = resultObject.getString(BusinessData.RP_Message);
						sendMessageToActivity(message, MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}   
	}
	
	/**
	 * Writes false under the same per-user key that handle() reads, then refreshes the title bar
	 * through setTopView.
	 */
	final void switchToCompatibleMode(DialogInterface dialog,int which){
		AndroidUtil.showToastMessage(baseContext, "已切换至兼容模式",Toast.LENGTH_LONG);
		BusiUtil.setSharedPreferencesValue(baseContext,
				UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsOnlinePatternKey, false);
		
		//刷新标题栏
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTopView();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before the app's own handling.
		VdsAgent.onClick(this, v);
		int id = v.getId();
		if(id == R.id.delete_branch){
			// Deleting is refused in compatibility mode before any confirmation is shown.
			if(!BusiUtil.isOnlinePattern())
			{
				showToastMessage("当前为兼容模式，不能进行该操作");
				return;
			}
			
			// Compares sysFlag with "0", as loaded from IsSys; other values show the default-store
			// alert, and a confirmed delete comes back as ACT_Branch_RemoveBranchById.
			if("0".equals(sysFlag))
			{
				confirm("确定要删除当前的门店吗？", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							business.removeBranchById(branchId);
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				});
			}else{
				alert("默认门店不允许删除");
			}
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled here; other codes go to the base class.
		if(requestCode == 1)
		{
			// Result codes other than 1 and 2 are ignored, and the screen stays open.
			if(resultCode==1)
			{
				this.finish();
			}else if (resultCode == 2) {
				String message = data.getStringExtra("ErrorMsg");
				sendMessageToActivity(message, MessageType.SHOW_DIALOG);
			}
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs on the thread that created the activity; only SENSOR_SHAKE is acted on.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// IsOpenHelpPage stops a second help page from opening while one is already shown.
				case BaseActivity.SENSOR_SHAKE:
					if(!IsOpenHelpPage)
					sharkAction();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registration happens in onResume but removal in onStop; sensorManager may be null, in
		// which case shake help does nothing.
		if(sensorManager!=null){
			sensorManager.registerListener(sensorEventListener, 
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
					SensorManager.SENSOR_DELAY_NORMAL);
		} 
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
		} 
	}
	/**
	 * Chooses the help module id from editMode, treating any value other than 1 or 2 as detail,
	 * and returns without launching when the chosen id is empty.
	 */
	public void sharkAction() {
			Intent intent = new Intent();
			intent.setClass(baseContext, HelpPageActivity.class);
			
			if(1 == editMode)
			{//新增
				if(StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Branch_Add))
					return;
				intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Branch_Add);
			}
			else if(2 == editMode)
			{//编辑
				if(StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Branch_Edit))
					return;
				intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Branch_Edit);
			}
			else 
			{//详情
				if(StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Branch_Detail))
					return;
				intent.putExtra("ModuleId",  HelpCenterModuleIdConstant.Branch_Detail);
			}
			
			startActivity(intent);
	}
}
