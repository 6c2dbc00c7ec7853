/*
 * Lets the user enter a new transfer between two bank accounts, or shows one saved transfer
 * read-only when a "TranId" extra is passed. Every server call is asynchronous: requests go out
 * from initViews, saveTran, initField and removeTran, and each reply comes back to handle, which
 * dispatches on the action name. The account-book state reply is the gate. In getSOBState it
 * either loads the saved record in view mode or decides whether a new entry may go on. Account and
 * handler pickers are separate activities whose choices return through onActivityResult, and
 * shaking the device opens context help.
 */
package com.obbedor.wise.seller.activity.bank;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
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
import com.obbedor.wise.seller.adapter.BankAccountTranListAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.BankAccountBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountTransferSaveActivity extends BaseActivity implements View.OnClickListener {
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	BankAccountBusiness bankAccountBusiness = null;
	private Context context = null;
	/**
	 * Empty means create mode. Any other value switches the screen to read-only detail mode and is
	 * the id used to load and to void the record.
	 */
	String tranId = ""; 
	TitleBarView titleBar = null;
	/**
	 * Menu id against which the write-back permission is checked, both for showing the delete
	 * button and for acting on it.
	 */
	private String menuId = "110204";
    /**
     * Creator and business user of a loaded transfer, kept by initFormData for the void-permission
     * check in onClick.
     */
    private String createUserId;
	private String busiUserId;
	String feeType = "1"; // 1-转出 2-转入

	ImageView feeTypeImage = null;
	/**
	 * Branches of the chosen out and in accounts. Both start as the login branch and are replaced
	 * by picker results, and the handler picker will not open while either is empty.
	 */
	private String outBranchId = "";
	private String inBranchId = "";

	/**
	 * Blocks a second save request while one is pending. handle clears it on a save reply or on
	 * any failed reply.
	 */
	private boolean isSaving = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler field is set during construction, before onCreate runs, so the listener gets
		// a live handler to post shake messages to.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		setContentView(R.layout.account_tran_save);
		context=this;
		initViews();
	}

	private void initViews(){  
		outBranchId = UserLoginInfo.getInstances().getBranchId();
		inBranchId = UserLoginInfo.getInstances().getBranchId();

		feeTypeImage = (ImageView)findViewById(R.id.feeType);

		saleAndStorageBusiness = new SaleAndStorageBusiness(this); 
		bankAccountBusiness = new BankAccountBusiness(this);
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		tranId = getIntent().getStringExtra("TranId");
		// A present id means detail mode: no save button and no default-account query, because the
		// fields are filled later from the saved record.
		if(StringUtil.isStringNotEmpty(tranId)){
			titleBar.setTitle("转账详细");
		}else{
			titleBar.setTitle("新增转账");
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick,"保存");
			
			// The reply arrives in handle as ACT_querySystemAllDefault and is applied by
			// applyDefaultAccounts.
			try {
				//获取系统默认账户
                saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
			} catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
			}
		}
		
		if(UserLoginInfo.getInstances().getIsDeadLine())
		{
			showTimeoutDialog();
		}

        findViewById(R.id.in_account).setOnClickListener(this);
        findViewById(R.id.out_account).setOnClickListener(this);
        findViewById(R.id.tranUser).setOnClickListener(this);
		
		// Its reply reaches getSOBState. In detail mode the saved record is loaded only from
		// there, so the form stays empty until that reply succeeds.
		querySOBState();
		((DropDownView)findViewById(R.id.outDate)).setText(CommonUtil.getNowDateStr());
		((DropDownView)findViewById(R.id.inDate)).setText(CommonUtil.getNowDateStr());

		// Wired separately from the onClick switch, which has no case for the fee-type icon.
		feeTypeImage.setOnClickListener(feeTypeClickListener);
	}

	private View.OnClickListener feeTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			toggleFeeType(view);
		}
	};

	final void onSaveClick(View view){
		saveTran();
	}

	/**
	 * Switches between "1" and "2" and swaps the icon to match. The id check makes clicks from any
	 * other view a no-op.
	 */
	final void toggleFeeType(View view){
		if(view.getId()==R.id.feeType) {
			if ("1".equals(feeType)) {
				feeType = "2";
				feeTypeImage.setImageResource(R.drawable.in_pay);
			} else {
				feeType = "1";
				feeTypeImage.setImageResource(R.drawable.out_pay);
			}
		}
	}

    /**
     * Validates the form, then applies two cross-field rules. Any failure only shows an alert. A
     * passing form sends one save request, whose reply is handled in handle.
     */
    void saveTran(){
    	try {
			String outAccount = ((DropDownView)findViewById(R.id.out_account)).getSelectValue(); //转出账户
			String inAccount = ((DropDownView)findViewById(R.id.in_account)).getSelectValue(); //转入账户
			String tranAmt = ((FormEditText)findViewById(R.id.tranAmt)).getText(); //金额
			String feeAmt = ((FormEditText)findViewById(R.id.feeAmt)).getText(); //手续费
			String tranUserId = ((DropDownView)findViewById(R.id.tranUser)).getSelectValue(); //经手人
			
			// Each rule names the field for the message, says whether it is required and carries
			// its value. Validator.validatorData returns Param_CanExecute and, on failure,
			// Param_ErrorMsg.
			JSONArray data = new JSONArray();
			JSONObject checkJson = new JSONObject();
			checkJson.put(Validator.Param_Tip, "转出账户").put(Validator.Param_MustInput, true)
			.put(Validator.Param_Value, outAccount).put(Validator.Param_FieldType, 2);
			data.put(checkJson);
			
			checkJson = new JSONObject();
			checkJson.put(Validator.Param_Tip, "转入账户").put(Validator.Param_MustInput, true)
			.put(Validator.Param_Value, inAccount).put(Validator.Param_FieldType, 2);
			data.put(checkJson);
			
			checkJson = new JSONObject();
			checkJson.put(Validator.Param_Tip, "金额").put(Validator.Param_MustInput, true)
			.put(Validator.Param_Value, tranAmt).put(Validator.Param_Type, 10);
			data.put(checkJson);
			
			// The fee is the only optional field. Accounts, amount and handler must all be filled.
			checkJson = new JSONObject();
			checkJson.put(Validator.Param_Tip, "手续费").put(Validator.Param_MustInput, false)
			.put(Validator.Param_Value, feeAmt).put(Validator.Param_Type, 4);
			data.put(checkJson);
			
			checkJson = new JSONObject();
			checkJson.put(Validator.Param_Tip, "经手人").put(Validator.Param_MustInput, true)
			.put(Validator.Param_Value, tranUserId).put(Validator.Param_FieldType, 2);
			data.put(checkJson);
			
			JSONObject checkResult = Validator.validatorData(data);
			if(!checkResult.getBoolean(Validator.Param_CanExecute))
			{
				alert(checkResult.getString(Validator.Param_ErrorMsg)); 
			}else{
				// applyDefaultAccounts puts the same default account into both selectors, so a new
				// transfer stops here until the user changes one of them.
				if(outAccount.equals(inAccount)){
					alert("转出账户和转入账户不能为同一账户！");
				}else{
					String tranRemark = ((FormRemarkEditText)findViewById(R.id.remark)).getText();
					String outDate = ((DropDownView)findViewById(R.id.outDate)).getText();
					String inDate = ((DropDownView)findViewById(R.id.inDate)).getText();
					// The dates are compared as strings, so the order is right only when both use
					// the same fixed-width, year-first layout. compareTo >= 1 means strictly
					// later, so equal dates pass, and the rule is skipped when either date is
					// empty.
					if(StringUtil.isStringNotEmpty(outDate) && StringUtil.isStringNotEmpty(inDate) 
							&& outDate.compareTo(inDate)>=1){
						alert("转出时间不能大于到账时间");
					}else{
						String contactId = UserLoginInfo.getInstances().getContactId();
						String sobId = UserLoginInfo.getInstances().getSobId();
						String userId = UserLoginInfo.getInstances().getUserId();
						String currBranchId = UserLoginInfo.getInstances().getBranchId();
						
						// A repeated tap while a save is pending passes validation again but sends
						// nothing.
						if(!isSaving){
							isSaving = true;
							bankAccountBusiness.saveAccountTran(currBranchId, outAccount, inAccount, tranAmt, 
									contactId, sobId, feeType, feeAmt, tranRemark, outDate, inDate, tranUserId, userId);
						}
					}
				}
				
			}
		} catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
		} 
    }
    
    /**
     * Loads the saved transfer. It is called only from getSOBState in detail mode, and its reply
     * goes through handle to initFormData.
     */
    public void initField(){
    	try {
			bankAccountBusiness.queryAccountTran(tranId);
		} catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Copies each value from the QueryAccountTran reply into its field and makes the field
	 * read-only. json.getString throws when a key is absent, which stops filling part way and ends
	 * in handle's catch. Keys read through BusiUtil.getValue do not throw this way.
	 */
	public void initFormData(BusinessData data) throws JSONException{
		JSONObject json = data.getData().getJSONObject(BusinessData.PARAM_DATA);
		String branchName = BusiUtil.getValue(json, "OutBranchName");
		String outAccountName = BusiUtil.getValue(json, BankAccountTranListAdapter.PARAM_OutAccountName);
		((DropDownView)findViewById(R.id.out_account)).setText(BusiUtil.getNowVersionStr(branchName,outAccountName),false);
		((DropDownView)findViewById(R.id.out_account)).setState(false, false);
		((DropDownView)findViewById(R.id.out_account)).setClickable(false);

		branchName = BusiUtil.getValue(json, "InBranchName");
		String inAccountName = BusiUtil.getValue(json, BankAccountTranListAdapter.PARAM_InAccountName);
		((DropDownView)findViewById(R.id.in_account)).setText(BusiUtil.getNowVersionStr(branchName,inAccountName),false);
		((DropDownView)findViewById(R.id.in_account)).setState(false, false);
		((DropDownView)findViewById(R.id.in_account)).setClickable(false);
		
		((FormEditText)findViewById(R.id.tranAmt))
		.setText(StringUtil.parseMoneySplitView(json.getString(BankAccountTranListAdapter.PARAM_TranAmt), MoneyDecimalDigits));
		((FormEditText)findViewById(R.id.tranAmt)).setState(false, false);
		((FormRemarkEditText)findViewById(R.id.remark)).setText(StringUtil.replaceNullStr(json.getString(BankAccountTranListAdapter.PARAM_TranRemark)));
		((FormRemarkEditText)findViewById(R.id.remark)).setCanEdit(false);
		DropDownView outDateDDV = ((DropDownView)findViewById(R.id.outDate));
		outDateDDV.setText(json.getString(BankAccountTranListAdapter.PARAM_OutDate),false);
		outDateDDV.setState(false, false);
		outDateDDV.setClickable(false);
		outDateDDV.setEnabled(false);
		
		DropDownView inDateDDV = ((DropDownView)findViewById(R.id.inDate));
		inDateDDV.setText(json.getString(BankAccountTranListAdapter.PARAM_InDate),false);
		inDateDDV.setState(false, false);
		inDateDDV.setClickable(false);
		
		((DropDownView)findViewById(R.id.tranUser)).setText(json.getString("TranUserName"), false);
		((DropDownView)findViewById(R.id.tranUser)).setState(false, false);
		((DropDownView)findViewById(R.id.tranUser)).setClickable(false);
		
		((FormEditText)findViewById(R.id.feeAmt))
		.setText(StringUtil.parseMoneySplitView(json.getString(BankAccountTranListAdapter.PARAM_FeeAmt), MoneyDecimalDigits));
		((FormEditText)findViewById(R.id.feeAmt)).setState(false, false);

		// The stored payer replaces the toggle's default. The icon is hidden below and a text
		// label is shown instead, so the choice cannot be changed.
		feeType = json.getString(BankAccountTranListAdapter.PARAM_FeeType);
		TextView tv = (TextView)findViewById(R.id.feeType_str);
		((TextView)findViewById(R.id.feeType_label)).setTextColor(getResources().getColor(R.color.detail_label));
		if("1".equals(feeType)){
			feeTypeImage.setImageResource(R.drawable.out_pay);
			tv.setText("转出账户支付");
		}else{
			feeTypeImage.setImageResource(R.drawable.in_pay);
			tv.setText("转入账户支付");
		}
		feeTypeImage.setVisibility(View.GONE);
		findViewById(R.id.ll_feeType_str).setVisibility(View.VISIBLE);
		

		// Voiding is offered only when write-back is "0", the caller has not passed
		// CanOperate=false (absent counts as true) and the menu permission is granted.
		String writeBack = BusiUtil.getValue(json, SaleModifyDataAdapter.PARAM_WriteBack);
		boolean operate = true;
		if(getIntent().hasExtra("CanOperate")){
			operate = getIntent().getBooleanExtra("CanOperate", true);
		}

		if("0".equals(writeBack) && operate && BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_WB)){
			findViewById(R.id.delete_trans).setVisibility(View.VISIBLE);
			findViewById(R.id.delete_trans).setOnClickListener(this);
		}else{
			findViewById(R.id.delete_trans).setVisibility(View.GONE);
		}
		findViewById(R.id.create_info).setVisibility(View.VISIBLE);
		String createUser = BusiUtil.getValue(json, "CreateUserName");
		String createDate = BusiUtil.getValue(json, "CreateDate");
		FormEditText fet = (FormEditText)findViewById(R.id.createUser);
		FormEditText fed = (FormEditText)findViewById(R.id.createDate);
		fet.setText(createUser);
		fed.setText(StringUtil.formatDateTime(createDate));
		fet.setState(false, false);
		fed.setState(false, false);

        // Kept for onClick, which checks them again before a void is confirmed.
        createUserId = BusiUtil.getValue(json, "CreateUserId");
		busiUserId= BusiUtil.getValue(json, "BusiUserId");
	}

	/**
	 * Leaves without touching the reload flag. The save branch of handle sets the flag itself
	 * before calling this.
	 */
	public void goBack(){
		finish();
	}
	
	/**
	 * Same as goBack, but it first raises the shared reload flag, as the save and remove replies
	 * do.
	 */
	public void backReload(){
		BaseListActivity.isRunReloadOnce = true;
		finish();
	}
	
	@Override
	public void handle(Object busiObj, MessageType msgType){
		try {
			if(busiObj instanceof BusinessData){
				BusinessData data = (BusinessData)busiObj;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if("LoadBusiness.QueryAccountTran".equals(data.getActionName()))
		            {
		            	initFormData(data);
		            }
					else if("LoadBusiness.SaveAccountTran".equals(data.getActionName()))
					{ 
						String resultMsg = data.getData().getString(BusinessData.RP_Message);
						Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();
						// Raised so the list screen reloads once after this screen closes.
						BaseListActivity.isRunReloadOnce = true;
						isSaving = false;
						goBack();
					}else if("LoadBusiness.RemoveAccountTran".equals(data.getActionName()))
		            {
		            	AndroidUtil.showToastMessage(AccountTransferSaveActivity.this,data.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
		            	BaseListActivity.isRunReloadOnce = true;
		            	// After a void the screen stays open, but the button is hidden so the same
		            	// record cannot be voided twice.
		            	findViewById(R.id.delete_trans).setVisibility(View.GONE);
		            }else if("ACT_querySystemAllDefault".equals(data.getActionName())){
						JSONObject dataJson = data.getData().getJSONObject("Data");
						applyDefaultAccounts(dataJson);
					}
					else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName()))
                    {
                        getSOBState(data);
                    }
				}else{
					// Any failed reply, not only a failed save, clears the save guard and shows
					// the server message in a dialog.
					isSaving = false;
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Puts the first entry of DefaulstAccountList into both account selectors. A missing key or an
	 * empty list leaves them blank.
	 */
	private void applyDefaultAccounts(JSONObject jsonObject){
		// 默认自动设置第一个账户
		try {
			if(jsonObject.has("DefaulstAccountList")){
				JSONArray ja = jsonObject.getJSONArray("DefaulstAccountList");
				if(ja.length()>0  ){
					String defaultAccountId = ja.getJSONObject(0).getString("AccountId");
					String defaultAccountName = ja.getJSONObject(0).getString("AccountName");
					((DropDownView)findViewById(R.id.out_account)).setText(defaultAccountId, defaultAccountName);
					((DropDownView)findViewById(R.id.in_account)).setText(defaultAccountId, defaultAccountName);
					// The default handler is filled only when a non-empty default account id was
					// found.
					if(StringUtil.isStringNotEmpty(defaultAccountId)){
						fillDefaultUser();
					}
				}
			}
		} catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Fills the login user as handler only when no handler is chosen yet, so a handler the user
	 * already picked is kept.
	 */
	private void fillDefaultUser(){
		String defaultUserName = UserLoginInfo.getInstances().getUserName();
		DropDownView tranUserDdv = (DropDownView)findViewById(R.id.tranUser);
		if(StringUtil.isStringEmpty(tranUserDdv.getSelectValue())){
			tranUserDdv.setText(UserLoginInfo.getInstances().getUserId(), defaultUserName);
		}
	}
	
	/**
	 * state is held by the base class. In create mode, 0 allows store changes and 2 shows a
	 * message then closes the screen. Any other value does nothing.
	 */
	public void getSOBState(BusinessData data) throws JSONException
	{
		state = data.getData().getInt(BusinessData.PARAM_DATA);
		if(StringUtil.isStringNotEmpty(tranId)){
			initField();
		}else{
			if(state==0)
				canChangeStore();
			else if(state == 2)
				alert(getString(R.string.sob_can_not_edit), this::finishOnConfirm);
		}
	}

	/**
	 * Dialog callback used by getSOBState to close the screen once the message is confirmed.
	 */
	final void finishOnConfirm(DialogInterface dialog, int which){
		finish();
	}

	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the presence of data is checked, not resultCode. Codes 22, 23 and 3 match the
		// requests started in onClick.
		if(data != null)
		{
			if(22 == requestCode) // 转入账户
			{
				// The branch is stored before the check, so the default handler is filled only
				// once both branches are known.
				inBranchId = data.getStringExtra("BranchId");
				if(StringUtil.isStringNotEmpty(inBranchId) 
						&& StringUtil.isStringNotEmpty(outBranchId)){//转出、转入账户都已选择时，填入默认经手人
					fillDefaultUser();
				}
				((DropDownView)findViewById(R.id.in_account)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
			}else if(23 == requestCode)  //转出账户
			{
				outBranchId = data.getStringExtra("BranchId");
				if(StringUtil.isStringNotEmpty(inBranchId) 
						&& StringUtil.isStringNotEmpty(outBranchId)){//转出、转入账户都已选择时，填入默认经手人
					fillDefaultUser();
				}
				((DropDownView)findViewById(R.id.out_account)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
			}else if(3 == requestCode)//经手人
			{
				((DropDownView)findViewById(R.id.tranUser)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
			}
		}
    }
	@Override
	@Instrumented
	public void onClick(View v) {
        VdsAgent.onClick(this, v);
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.out_account:
				intent.putExtra("SelectedId", ((DropDownView)findViewById(R.id.out_account)).getSelectValue());
				intent.putExtra("SelectType", "1");
				intent.putExtra("ActionType", "2");//账户选择逻辑
				intent.putExtra("ClassType", WiseActions.AccountTransferSave_Action);
				intent.putExtra("ShowPayAccount", false);
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent, 23);
				break;
			case R.id.in_account:
				intent.putExtra("SelectedId", ((DropDownView)findViewById(R.id.in_account)).getSelectValue());
				intent.putExtra("SelectType", "1");
				intent.putExtra("ActionType", "2");//账户选择逻辑
				intent.putExtra("ClassType", WiseActions.AccountTransferSave_Action);
				intent.putExtra("ShowPayAccount", false);
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent, 22);
				break;
			case R.id.tranUser:
				if(StringUtil.isStringEmpty(inBranchId) || StringUtil.isStringEmpty(outBranchId)){
					AndroidUtil.showToastMessage(this, "请先选择转出账户和转入账户", Toast.LENGTH_LONG);
					return;
				}
				intent.putExtra("SelectedId", ((DropDownView)findViewById(R.id.tranUser)).getSelectValue());
				intent.putExtra("ActionType", "3");
				intent.putExtra("SelectType", "1");
				intent.putExtra("ClassType", WiseActions.AccountTransferSave_Action);

				// For a system-branch user whose two accounts share one branch, the handler list
				// is limited to that branch. Otherwise no branch is passed.
				if(UserLoginInfo.getInstances().getIsSysBranch() && inBranchId.equals(outBranchId))//根据转出账户和转入账户是否一致，决定人员选择逻辑
					intent.putExtra("SelectBranchId", inBranchId);

				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent, 3);
				break;
			case R.id.delete_trans:
				// A global edit flag blocks voiding before any permission check is made.
				if(LoginActivity.IsCanEditData==false)
				{
					AndroidUtil.showToastMessage(this,getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
					return;
				}
				// Voiding needs both the creator or business-user rule and the menu write-back
				// permission. The confirm dialog then calls removeTran.
				if(BusiUtil.getWriteOffOtherBillPerm(createUserId,busiUserId) && BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_WB))
					confirm("确定要作废这条单据么？", this::removeTran);
				else
					AndroidUtil.showToastMessage(this,"您没有作废该单据的权限",Toast.LENGTH_SHORT);
				break;
			default:
				break;
		}
	}

	/**
	 * Its reply arrives in handle as LoadBusiness.RemoveAccountTran.
	 */
	final void removeTran(DialogInterface dialog,int which){
		try {
			bankAccountBusiness.removeBankAccountTran(tranId);
		} catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	protected  void onResume(){
		super.onResume();
		// Shake detection runs while the screen is visible. The listener is registered here and
		// removed in onStop.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop(){
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * Receives the messages posted by the sensor listener created in onCreate. Only the shake
	 * message is acted on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE: // 摇一摇
					// Skipped while a help page is already open, so repeated shakes do not stack
					// help screens.
					if (!IsOpenHelpPage) {
						sharkAction();
					}
					break;
			}
		}
	};

	/**
	 * Opens the help page for detail or create mode, choosing the module by whether tranId is set.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext,HelpPageActivity.class);
		if(StringUtil.isStringNotEmpty(tranId)){
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.AccountTran_Detail);
		}else{
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.AccountTran_Add);
		}
		startActivity(intent);
	}
}
