/*
 * Lets the user finish paying an existing sale: the sale arrives as JSON in the "SaleDetail"
 * intent extra, fills the amount fields, and is saved through updateSaleInfo once the settlement
 * account and received amount pass validation and the credit-limit and overdue checks. Business
 * requests are answered asynchronously in handle, which dispatches by action name and shares state
 * with the rest of the activity through fields such as accountType, saleId and the account-period
 * values. For account types 1 and 2 (sent as "alipay" and "wxpay"), a successful save starts a QR
 * or barcode payment through startActivityForResult with request code 9. Those flows finish in
 * onActivityResult or handle, which set result 100 and finish. A Timer runs CheckNetTask on the UI
 * thread every 500 ms from onCreate until it is cancelled.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SelectPaymentPopup;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContinuePayActivity extends BaseActivity implements View.OnClickListener {

	SaleAndStorageBusiness saleStorageBusiness = null;
	private TitleBarView titleBar = null;
	/**
	 * Empty until initFormData reads PARAM_SaleId; every updateSaleInfo call and payment intent
	 * sends it, so initFormData must have run before any save or payment.
	 */
	String saleId = "";
	/**
	 * Defaults to true until the AutoCompleteSaleReceAmt config reply reaches handle;
	 * onActivityResult reads it when a non-mobile account is picked, to choose between prefilling
	 * realAmt and clearing it.
	 */
	private boolean autoCompleteSaleReceAmt = true;
	/**
	 * Parsed in initViews from the "SaleDetail" extra and read by almost every later step
	 * (amounts, client name, deposit, discount).
	 */
	JSONObject saleDetail = null;
	DropDownView accountView = null;
	SalePayBusiness salePayBusiness = null;
	private SettingBusiness settingBusiness = null;
	private CommonBusiness commonBusiness = null;
	SharedPreferences sharedPrefs = null;
	/**
	 * Values 1 and 2 select the mobile-payment path throughout; in barCodeSign 1 maps to "alipay"
	 * and any other value to "wxpay". It is set to 0 when mobile payment has expired.
	 */
	int accountType = 0;
	SelectPaymentPopup paymentPopup;
	/**
	 * True when the scan (barcode) route is chosen and false for the QR route; stored as
	 * PayRecordType 2 or 1 when the user asks to remember the choice.
	 */
	boolean barCodePay = false;
	private boolean hasOverdue = false;//是否有逾期未还的账期  true为有 false为没有
	/**
	 * Filled from the overdue query reply; while empty, checkOverdueAndSave shows neither warning
	 * dialog.
	 */
	private String accountPeriodDate = "";//到期日期（账期结 止日期）
	/**
	 * An empty value disables the credit-limit warning, because checkOverdueAndSave requires it to
	 * be non-empty.
	 */
	private String creditLimit = "";//信用额度
	private String receiveAmt = "0";//当前账期应收金额
	/**
	 * Added to the total receivable when it is compared with creditLimit.
	 */
	private String lastAccountPeriodAmt = "0"; //上期应收欠款
	/**
	 * Scheduled in onCreate and cancelled in onDestroy and on every path that returns result 100.
	 */
	Timer timer = new Timer();
    TimerTask task = new TimerTask() {
		public void run() {
			
			// A new CheckNetTask is built and executed on the UI thread on each tick instead of
			// reusing one instance.
			runOnUiThread(() -> {
				// UI thread 
				CheckNetTask checkNetTask = new CheckNetTask();
				checkNetTask.execute("");
			});
		}
	};
	/**
	 * Set when a scanned barcode is sent for payment and cleared when the barcode pay reply
	 * arrives, whether it succeeds or fails; while it is set, onKeyDown asks before leaving.
	 */
	private boolean waitingPay = false;
	/**
	 * These two flags are toggled by the warning dialogs' checkbox and reset at each
	 * checkOverdueAndSave call; they are written to shared preferences only after a successful
	 * UpdateSaleInfo reply.
	 */
	boolean rememberCreditWarning = false;
	boolean rememberOverdueWarning = false;
	/**
	 * Holds the warning dialog that is currently shown, so the dialog callbacks can dismiss it.
	 */
	Dialog dialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.continue_pay);
		// Starts immediately and repeats every 500 ms; the task touches no views, so it may run
		// before the layout is wired up.
		timer.schedule(task, 0, 500); //延时0ms，每隔500ms执行一次task
		// initViews must run first, because it parses saleDetail and looks up accountView, and
		// initFormData uses both.
		initViews();
		try {
			initFormData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates the business helpers with this activity as context; their replies come back to
	 * handle and are matched by action name.
	 */
	private void initViews() {
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		salePayBusiness = new SalePayBusiness(this);
		settingBusiness = new SettingBusiness(this);
		commonBusiness = new CommonBusiness(this);
		// Shared static flag that makes the list screens reload after this sale is changed.
		BaseListActivity.isRunReloadOnce = true;//修改需要重新加载数据
		try {
			// Asynchronous request; the reply sets autoCompleteSaleReceAmt in handle.
			settingBusiness.querySysConfigValueForAutoCompleteSaleReceAmt("AutoCompleteSaleReceAmt");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sharedPrefs = getSharedPreferences(APPConstants.SharedPreferences_URL,
				Context.MODE_PRIVATE);
		
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("继续支付");
		
		accountView = (DropDownView)findViewById(R.id.account);
		accountView.setOnClickListener(this);
		
		try {
			saleDetail = new JSONObject(this.getIntent().getStringExtra("SaleDetail"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The title bar's right button is the only submit trigger.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, v -> onSubmitClick(v), "完成");
	}

	/**
	 * Mobile account types (1 or 2) need the application's server-connection flag to be set; other
	 * account types go straight to validation.
	 */
	final void onSubmitClick(View v) {
		if( (1 == accountType || 2 == accountType) &&
				!JoyinWiseApplication.isServer_can_connection() ){
			alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
			return ;
		}
		try {
			validateAndSave();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds one validator rule per field: the account must be selected, and realAmt must be
	 * entered with type 10. The method then demands realAmt > 0 for mobile types and asks for
	 * confirmation when realAmt exceeds the total. Example: total 100 and realAmt 120 show the
	 * confirm dialog, and OK leads to checkOverdueAndSave through onSaveConfirmed; a realAmt of 80
	 * goes there directly.
	 */
	void validateAndSave() throws JSONException {
		JSONArray array = new JSONArray();
		array.put(new JSONObject().put(Validator.Param_Tip, "结算账户")
				.put(Validator.Param_MustInput, true)
				.put(Validator.Param_Value, accountView.getSelectValue())
				.put(Validator.Param_FieldType, 2));
		array.put(new JSONObject().put(Validator.Param_Tip, "实收金额")
				.put(Validator.Param_MustInput, true)
				.put(Validator.Param_Value, ((FormEditText) findViewById(R.id.realAmt)).getText())
				.put(Validator.Param_Type, 10));
				
		// The returned object carries Param_CanExecute and, when that is false, Param_ErrorMsg.
		JSONObject v = Validator.validatorData(array);
		if (!v.getBoolean(Validator.Param_CanExecute)) {// 验证不通过
			AndroidUtil.showToastMessage(this, v.getString(Validator.Param_ErrorMsg), 1);
			return;
		}

		
		if(StringUtil.strToDouble(((FormEditText) findViewById(R.id.realAmt)).getText()) <= 0 &&
				(2 == accountType || 1 == accountType)){
			AndroidUtil.showToastMessage(baseContext, "微信/支付宝支付时，实收金额应大于0", 1);
			return ;
		}
		
		// fareceAmt holds the total receivable that initFormData copies from PARAM_FAReceAmt.
		double fareceAmt = StringUtil
				.strToDouble(((FormEditText) findViewById(R.id.fareceAmt))
						.getText().toString());
		if (StringUtil.strToDouble(((FormEditText) findViewById(R.id.realAmt))
				.getText()) > fareceAmt) {
			confirm("实收金额已大于总计金额,确认保存?", (dialogInterface, which) -> onSaveConfirmed(dialogInterface, which));
		} else {
			checkOverdueAndSave();
		}
	}
	final void onSaveConfirmed(DialogInterface v,int w) {
		checkOverdueAndSave();
	}
	/**
	 * Computes the debt after this payment as total + lastAccountPeriodAmt − realAmt. Example:
	 * total 100, last period 50, paid 30 gives 120; with creditLimit "100" the credit warning
	 * appears. The credit check is tested first, so at most one dialog shows. Suppression is read
	 * from shared preferences under sobId + clientName + accountPeriodDate, with "_HasOverdue"
	 * appended for the overdue warning and false as the default.
	 */
	private void checkOverdueAndSave(){
	 	//账期判断
		try {
			// Cleared here so that checkbox toggles from an earlier dialog don't carry over to
			// this attempt.
			rememberCreditWarning = false;
			rememberOverdueWarning = false;
			String realAmt = ((FormEditText) findViewById(R.id.realAmt)).getText();
			String clientName = saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName);
			 double  totalReceiveAmt = StringUtil.strToDouble(((FormEditText) findViewById(R.id.fareceAmt)).getText().toString()) + StringUtil.strToDouble(lastAccountPeriodAmt) - StringUtil.strToDouble(realAmt);
			 if(StringUtil.isStringNotEmpty(creditLimit)  &&  StringUtil.isStringNotEmpty(accountPeriodDate) && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
					 && !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId()  + clientName+accountPeriodDate, false)
					 && totalReceiveAmt > 0 &&totalReceiveAmt > StringUtil.strToDouble(creditLimit)){
                 //超过信用额度提醒
                 dialog = initDialogLocation("友情提醒", "客户\"" + clientName + "\"欠款已超出其信用额度，是否继续开单？", "当前账期不再提醒", "取消", "继续开单", false,
						 this::onRememberCreditToggle,
						 this::onDialogCancel,
						 this::onDialogConfirmSave);
                 // The dialog is shown through the GrowingIO VdsAgent so the tracking SDK records
                 // it.
                 if (dialog instanceof Dialog) {
					 VdsAgent.showDialog((Dialog) dialog);
				 } else {
					 dialog.show();
				 }
			 }else if(totalReceiveAmt > 0 &&hasOverdue && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
                     && StringUtil.isStringNotEmpty(accountPeriodDate) && !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId()  + clientName+accountPeriodDate+"_HasOverdue", false)){
                 //逾期提醒
                 dialog = initDialogLocation("友情提醒", "客户\"" + clientName + "\"往期欠款逾期未还，是否继续开单？？", "当前账期不再提醒", "取消", "继续开单", false,
						 this::onRememberOverdueToggle,
						 this::onDialogDismiss,
						 this::onDialogSaveSale);
                 if (dialog instanceof Dialog) {
					 VdsAgent.showDialog((Dialog) dialog);
				 } else {
					 dialog.show();
				 }
             }else{
                 // No warning applies, so the sale is saved directly; the outcome arrives in
                 // handle as the UpdateSaleInfo action.
                 saleStorageBusiness.updateSaleInfo(saleId,
                         accountView.getSelectValue(),
                         ((FormEditText) findViewById(R.id.realAmt)).getText(),
                         accountType,
                         ((FormEditText) findViewById(R.id.deductAmt)).getText());
             }
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The checkbox toggles only the in-memory flag; handle persists it after a successful save.
	 */
	final void onRememberOverdueToggle(View v) {
		rememberOverdueWarning =!rememberOverdueWarning ;
	}
	final void onRememberCreditToggle(View v) {
		rememberCreditWarning =!rememberCreditWarning ;
	}
	/**
	 * Cancel only dismisses the dialog: nothing is saved, and the flags are reset on the next
	 * attempt.
	 */
	final void onDialogCancel(View v) {
		dialog.dismiss();
	}
	final void onDialogDismiss(View v) {
		dialog.dismiss();
	}
	/**
	 * Continuing after the overdue warning sends the same updateSaleInfo call as the direct path,
	 * then closes the dialog.
	 */
	final void onDialogSaveSale(View v) {
		try {
			saleStorageBusiness.updateSaleInfo(saleId,
					accountView.getSelectValue(),
					((FormEditText) findViewById(R.id.realAmt)).getText(),
					accountType,
					((FormEditText) findViewById(R.id.deductAmt)).getText());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog.dismiss();
	}
	/**
	 * Continuing after the credit warning saves in the same way as onDialogSaveSale.
	 */
	final void onDialogConfirmSave(View v) {
		try {
			saleStorageBusiness.updateSaleInfo(saleId,
					accountView.getSelectValue(),
					((FormEditText) findViewById(R.id.realAmt)).getText(),
					accountType,
					((FormEditText) findViewById(R.id.deductAmt)).getText());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog.dismiss();
	}
	/**
	 * Fills the form from saleDetail, starts the overdue query and attaches the deposit watcher.
	 * It must run after initViews, and before any save, because it sets saleId and accountType.
	 */
	public void initFormData() throws JSONException {

		accountType = StringUtil.StringToInt(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_AccountType));
		// Product type 2 with payEndState 3 means mobile payment has expired: the user is alerted,
		// accountType drops to 0 and the account is left unselected. Otherwise the sale's account
		// is prefilled only when AccountIsStop is "0".
		if( BusiUtil.getProductType() == 2 && 3 == payEndState ){
			alert("您的移动支付功能已经到期，不能继续使用。请选择其它结算方式进行结算。");
			accountType = 0;
		}
		else{
			if("0".equals(getStringOrEmpty(saleDetail, "AccountIsStop"))) {
				accountView.setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_AccountId), getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_AccountName));
			}
		}

		//查询当前客户是否有欠款 逾期未还
		commonBusiness.queryIsOverdueByClientName(saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName));
		JSONArray saleDetails = saleDetail.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
		((TextView) findViewById(R.id.tv_sale_no)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SaleNo));
		saleId = getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SaleId);
		((TextView) findViewById(R.id.tv_sale_total)).setText("共计" + saleDetails.length() + "件商品    合计"
				+ StringUtil.parseMoneyEdit(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SaleAmt),MoneyDecimalDigits) + "元");
		String optionalVal = saleDetail.has(SaleModifyDataAdapter.PARAM_OtherAmt)?saleDetail.getString(SaleModifyDataAdapter.PARAM_OtherAmt):"";

		// With a non-zero surplus deposit, deductAmt becomes the smaller of FAReceAmt and the
		// deposit, and realAmt is the rest. Example: total 100 and deposit 30 give deduct 30 and
		// real 70; a deposit of 150 gives deduct 100 and real 0. Without a deposit, realAmt is the
		// whole total.
		if(saleDetail.has(SaleModifyDataAdapter.PARAM_SurplusDeposit) && StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit)) != 0){
			if(StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt)) > StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit)))
				((FormEditText) findViewById(R.id.deductAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit));
			else
				((FormEditText) findViewById(R.id.deductAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt));
			((FormEditText) findViewById(R.id.deductAmt)).setVisibility(View.VISIBLE);
			((FormEditText) findViewById(R.id.realAmt)).setText(
					StringUtil.doubleToString( StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt)) - StringUtil.strToDouble(((FormEditText) findViewById(R.id.deductAmt)).getText())));
		}
		else {
			((FormEditText) findViewById(R.id.realAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt));
		}

		((FormEditText) findViewById(R.id.otherFee)).setText(optionalVal);
		((FormEditText) findViewById(R.id.fareceAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt));
		// realAmt gets a different state for account types 1 and 2 than for the others, matching
		// the same switch in onActivityResult.
		if(1 == accountType || 2 == accountType){
			((FormEditText) findViewById(R.id.realAmt)).setState(false, true);
		} else{
			((FormEditText) findViewById(R.id.realAmt)).setState(true, true);
		}
		FormEditText discount = (FormEditText) findViewById(R.id.discount);
		// A missing DiscountType counts as 0, which shows the rate as a percentage; any other
		// value shows the discount amount.
		int discountType = saleDetail.has(SaleModifyDataAdapter.PARAM_DiscountType)?saleDetail.getInt(SaleModifyDataAdapter.PARAM_DiscountType):0;
		if(discountType == 0){
			discount.setLabel("折扣率");
			discount.setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_DiscountRate) + "%");
		}else{
			discount.setLabel("折扣额");
			discount.setText(StringUtil.parseMoneySplitView(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_DisAmt),MoneyDecimalDigits));
		}

		FormEditText deductAmt = (FormEditText) findViewById(R.id.deductAmt);
		// Clamps the typed deduction. For mobile types the cap is the deposit when the total
		// exceeds it and the total otherwise, and realAmt is recomputed as total − deduction;
		// other types are capped only at the deposit, and realAmt is left as it is. Example: total
		// 100, deposit 30, typed 50 gives "30.0", a toast and realAmt 70. Writing the capped value
		// fires this watcher again, but that value is within the cap, so nothing changes on the
		// second pass.
		deductAmt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Double deductAmt = StringUtil.strToDouble(((FormEditText) findViewById(R.id.deductAmt)).getText());
				Double realAmt = StringUtil.strToDouble(((FormEditText) findViewById(R.id.realAmt)).getText());
				Double totalAmt = StringUtil.strToDouble(((FormEditText) findViewById(R.id.fareceAmt)).getText());
				Double deposit = StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit));
				if(1 == accountType || 2 == accountType){
					if(totalAmt > deposit){
						if(deductAmt > deposit){
							((FormEditText) findViewById(R.id.deductAmt)).setText(deposit.toString());
							AndroidUtil.showToastMessage(ContinuePayActivity.this, "扣除订金不能大于原单剩余订金", 0);
						}
					}else{
						if(deductAmt > totalAmt){
							((FormEditText) findViewById(R.id.deductAmt)).setText(totalAmt.toString());
							AndroidUtil.showToastMessage(ContinuePayActivity.this, "扣除订金不能大于总计金额", 0);
						}
					}
					((FormEditText) findViewById(R.id.realAmt)).setText(
							StringUtil.doubleToString( StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt)) - StringUtil.strToDouble(((FormEditText) findViewById(R.id.deductAmt)).getText())));
				} else{
					if(deductAmt > deposit){
						((FormEditText) findViewById(R.id.deductAmt)).setText(deposit.toString());
						AndroidUtil.showToastMessage(ContinuePayActivity.this, "扣除订金不能大于原单剩余订金", 0);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Returns "" when the key is absent or getString throws, so callers parse missing amounts as
	 * empty strings instead of catching exceptions.
	 */
	String getStringOrEmpty(JSONObject jsonObject,String attr){
		String value = "";
		if(jsonObject.has(attr)){
			try {
				value = jsonObject.getString(attr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Successful replies are dispatched by action name. On failure, a barcode payment hides the
	 * waiting page and shows the message, and closing that alert returns IsPaySuccess false; any
	 * other failure is forwarded as a dialog message.
	 */
	@Override
	public void handle(Object obj, MessageType type) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData data = (BusinessData) obj;
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// After a successful save, mobile types persist the remember flags and either
					// pay straight away with the remembered method or open the payment popup over
					// a dimmed background. Other types persist the flags and return result 100
					// with IsPaySuccess true.
					if (data.getActionName().equals("SaleAndStorageBusiness.ACT_Sale_UpdateSaleInfo")) {
						AndroidUtil.showToastMessage(baseContext, "保存销售单信息成功", 1);
						BaseListActivity.isRunReloadOnce = true;//修改需要重新加载数据
						if(accountType == 1 || accountType == 2){
							if(StringUtil.strToDouble(((FormEditText) findViewById(R.id.realAmt)).getText()) <= 0){
								AndroidUtil.showToastMessage(baseContext, "结算账户为微信/支付宝时,实收金额必须大于零.", 1);
								return ;
							}
							if(rememberCreditWarning)//记住每次提醒状态
								BusiUtil.setSharedPreferencesValue(baseContext,
										UserLoginInfo.getInstances().getSobId() + saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName) + accountPeriodDate,true);
							if(rememberOverdueWarning)
								BusiUtil.setSharedPreferencesValue(baseContext,
										UserLoginInfo.getInstances().getSobId() + saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName) + accountPeriodDate + "_HasOverdue",true);

							// This key (spelled as stored) and PayRecordType are written after a
							// payment succeeds or when the popup's remember option is on; the key
							// names must match those writes.
							if(sharedPrefs.getBoolean("HasPayRecore", false)){
								startPayByRecord(true);
							}else{
								try {
									paymentPopup = new SelectPaymentPopup(this, this::onPayPopupClick,
											accountType+"",((FormEditText) findViewById(R.id.realAmt)).getText());
									paymentPopup.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -10, -10);
									setBackgroundAlpha(0.5f);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}else{
							if(rememberCreditWarning)
								BusiUtil.setSharedPreferencesValue(baseContext,
										UserLoginInfo.getInstances().getSobId() + saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName) + accountPeriodDate,true);
							if(rememberOverdueWarning)
								BusiUtil.setSharedPreferencesValue(baseContext,
										UserLoginInfo.getInstances().getSobId() + saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName) + accountPeriodDate + "_HasOverdue",true);

							Intent intent = new Intent();
							intent.putExtra("AccountType", accountType);
							intent.putExtra("IsPaySuccess", true);
							intent.putExtra("AccountName", accountView.getText());
							intent.putExtra("AccountId", accountView.getSelectValue());
							intent.putExtra("RealPayAmt", ((FormEditText) findViewById(R.id.realAmt)).getText());
							this.setResult(100, intent);
							this.finish();
							timer.cancel();
						}
					}else if (data.getActionName().equals(SalePayBusiness.ACT_BarCodeSalePay)) {
						JSONObject resultData = data.getData().getJSONObject("Data");
						waitingPay = false;
						findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
						if(resultData.has("TradeStatus") && 2 != resultData.getInt("TradeStatus")){
							if (-1 != resultData.getInt("TradeStatus")){
								saleStorageBusiness.updateSalePayState(saleId,resultData.getString("TradeNo"),resultData.getString("TradeTime"));
								AndroidUtil.showToastMessage(baseContext, "支付成功", 1);
								// When paymentPopup is null, payment started from a remembered
								// record, so the barcode type is stored again without asking.
								if(paymentPopup != null && paymentPopup.getIsRemember() ||
										paymentPopup == null){
									sharedPrefs.edit().putBoolean("HasPayRecore", true).commit();
									sharedPrefs.edit().putInt("PayRecordType", 2).commit();
								}
							}else
								AndroidUtil.showToastMessage(baseContext, "支付失败", 1);
							Intent intent = new Intent();
							intent.putExtra("AccountType", accountType);
							intent.putExtra("AccountName", accountView.getText());
							intent.putExtra("AccountId", accountView.getSelectValue());
							intent.putExtra("RealPayAmt", ((FormEditText) findViewById(R.id.realAmt)).getText());
							intent.putExtra("IsPaySuccess", -1 != resultData.getInt("TradeStatus"));
							this.setResult(100, intent);
							this.finish();
							timer.cancel();
						}else{
							String waitUrl = resultData.getString("WaitUrl");
							Intent intent = new Intent();
							intent.setAction(WiseActions.SalePayCode_Action);
							intent.putExtra("WaitUrl", waitUrl);
							startActivityForResult(intent, 9);
						}
					}else if ("SystemConfig.SysConfigValueAutoCompleteSaleReceAmt".equals(data.getActionName())) {
						// A ConfigValue of 1 enables autocompleting realAmt; any other value
						// disables it.
						autoCompleteSaleReceAmt = (1 == data.getData().getJSONObject("Data").getInt("ConfigValue"));
					}else if (CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(data.getActionName())) {
						JSONObject resultData = data.getData().getJSONObject("Data");
						if (resultData.has("ReceiveAmt")) {
							receiveAmt = resultData.getString("ReceiveAmt");
						}
						if (resultData.has("AccountPeriodDate")) {
							accountPeriodDate = resultData.getString("AccountPeriodDate");
						}
						if (resultData.has("LastAccountPeriodAmt")) {
							lastAccountPeriodAmt = resultData.getString("LastAccountPeriodAmt");
						}
						if (resultData.has("HasOverdue")) {
							hasOverdue = resultData.getBoolean("HasOverdue");
						}
						if (resultData.has("CreditLimit")) {
							creditLimit = resultData.getString("CreditLimit");
						}
					}
				} else {
					if (SalePayBusiness.ACT_BarCodeSalePay.equals(data.getActionName())) {
						findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
						waitingPay = false;
						alert(data.getData().getString(BusinessData.RP_Message), (dialogInterface, which) -> onExitConfirmedCancel(dialogInterface, which));
					} else
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Close and remember act on the popup only. QR and barcode each check the connection flag, set
	 * barCodePay, start payment and close the popup, then record the choice as PayRecordType 1
	 * (QR) or 2 (barcode) if remember is on.
	 */
	final void onPayPopupClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			paymentPopup.dismiss();
			setBackgroundAlpha(1f);
			break;
		case R.id.ll_remember:
			paymentPopup.rememberToggle();
			break;
		case R.id.ll_qr:
			if( !JoyinWiseApplication.isServer_can_connection() ){
				this.alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
				return ;
			}
			
			// barCodePay must be set before startPayByRecord, because with historyPay false that
			// method branches on it.
			barCodePay = false;
			startPayByRecord(false);
			paymentPopup.dismiss();
			setBackgroundAlpha(1f);
			if(paymentPopup.getIsRemember()){
				sharedPrefs.edit().putBoolean("HasPayRecore", true).commit();
				sharedPrefs.edit().putInt("PayRecordType", barCodePay ? 2 : 1).commit();
			}
			break;
		case R.id.ll_bar:
			if( !JoyinWiseApplication.isServer_can_connection() ){
				this.alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
				return ;
			}
			barCodePay = true;
			startPayByRecord(false);
			paymentPopup.dismiss();
			setBackgroundAlpha(1f);
			if(paymentPopup.getIsRemember()){
				sharedPrefs.edit().putBoolean("HasPayRecore", true).commit();
				sharedPrefs.edit().putInt("PayRecordType", barCodePay ? 2 : 1).commit();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Back first closes an open payment popup. While a barcode payment is pending, any key asks
	 * before leaving, and onExitConfirmed then finishes without setting a result; the timer stops
	 * in onDestroy.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK &&
				paymentPopup != null && paymentPopup.isShowing()) {
			paymentPopup.dismiss();
			setBackgroundAlpha(1f);
			return true;
		}
		if(waitingPay){
			confirm("尚未获取到支付状态，返回后您可在销售历史中查询。确定返回？", (dialogInterface, which) -> onExitConfirmed(dialogInterface, which));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	final void onExitConfirmed(DialogInterface v,int w) {
		this.finish();
	}
	/**
	 * Returns result 100 with IsPaySuccess false after a barcode payment is rejected; unlike the
	 * other result paths, no AccountId is sent.
	 */
	final void onExitConfirmedCancel(DialogInterface v,int w) {
		Intent intent = new Intent();
		intent.putExtra("AccountType", accountType);
		intent.putExtra("AccountName", accountView.getText());
		intent.putExtra("RealPayAmt", ((FormEditText) findViewById(R.id.realAmt)).getText());
		intent.putExtra("IsPaySuccess", false);
		this.setResult(100, intent);
		this.finish();
		timer.cancel();
	}
	/**
	 * With historyPay, the stored PayRecordType (default 1) chooses the route: 1 opens the QR page
	 * with the amount, and anything else opens the scan action. Without it, barCodePay chooses.
	 * Every route uses request code 9, so results return to onActivityResult.
	 */
	void startPayByRecord(boolean historyPay){
		if(historyPay){
			if(1 == sharedPrefs.getInt("PayRecordType", 1)){
				Intent intent = new Intent();
				intent.setAction(WiseActions.SalePayCode_Action);
				intent.putExtra("SaleId", saleId);
				intent.putExtra("AccountType", accountType+"");
				intent.putExtra("BusinessType", "1");
				intent.putExtra("Amount",((FormEditText) findViewById(R.id.realAmt)).getText());
				startActivityForResult(intent, 9);
			}else{
				Intent intent = new Intent(
						"com.obbedor.wise.seller.free.action.MobilePayAction");
				intent.putExtra("AccountType", accountType+"");			
				intent.putExtra("SaleId", saleId);
				startActivityForResult(intent, 9);
			}
		}else{
			if(barCodePay){
				Intent intent = new Intent(
						"com.obbedor.wise.seller.free.action.MobilePayAction");
				intent.putExtra("AccountType", accountType+"");
				intent.putExtra("SaleId", saleId);
				startActivityForResult(intent,9);
			}else{
				Intent intent = new Intent();
				intent.setAction(WiseActions.SalePayCode_Action);
				intent.putExtra("SaleId", saleId);
				intent.putExtra("AccountType", accountType+"");
				intent.putExtra("BusinessType", "1");
				intent.putExtra("Amount",((FormEditText) findViewById(R.id.realAmt)).getText());
				startActivityForResult(intent,9);
			}
		}
	}
	/**
	 * A null data intent is ignored entirely. Request 2 is the account picker. Request 9 with
	 * result 999 carries a scanned code; result 99 either switches route (CodeType 2 to scan, 1 to
	 * QR) or reports the final payment result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (2 == requestCode) {
				String id = data.getStringExtra("Id");
				accountType = StringUtil.StringToInt(data.getStringExtra("AccountType"));
				accountView.setText(id, data.getStringExtra("Name"));
				
				// For non-mobile accounts, realAmt is prefilled with total − deduction (100 − 30
				// gives "70") or cleared, depending on the config. Mobile accounts repeat
				// initFormData's deposit split, or copy the total when there is no deposit.
				if(1 != accountType && 2 != accountType){
					((FormEditText) findViewById(R.id.realAmt)).setState(true, true);
					if(autoCompleteSaleReceAmt)
						((FormEditText) findViewById(R.id.realAmt)).setText(StringUtil.doubleToString2Or3Or4(StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt)) -
								StringUtil.strToDouble(((FormEditText) findViewById(R.id.deductAmt)).getText())));
					else
						((FormEditText) findViewById(R.id.realAmt)).setText("");
				} else{
					if(saleDetail.has(SaleModifyDataAdapter.PARAM_SurplusDeposit) && StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit)) != 0){

						if(StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt)) > StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit)))
							((FormEditText) findViewById(R.id.deductAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit));
						else
							((FormEditText) findViewById(R.id.deductAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt));
						((FormEditText) findViewById(R.id.deductAmt)).setVisibility(View.VISIBLE);
						((FormEditText) findViewById(R.id.realAmt)).setText(
								StringUtil.doubleToString( StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt)) - StringUtil.strToDouble(((FormEditText) findViewById(R.id.deductAmt)).getText())));
					}
					else {
						((FormEditText) findViewById(R.id.realAmt)).setText(((FormEditText) findViewById(R.id.fareceAmt)).getText());
					}
					((FormEditText) findViewById(R.id.realAmt)).setState(false, true);
				}
			}else if (requestCode == 9 && resultCode == 999) {
				String barCode = data.getStringExtra("SCAN_RESULT");
				if(StringUtil.isStringNotEmpty(barCode)){
					try {
						waitingPay = true;
						findViewById(R.id.rl_wating_page).setVisibility(View.VISIBLE);
						// The amount text is converted by parsePayAmountToIntStr before signing.
						String fee = StringUtil.parsePayAmountToIntStr(((FormEditText) findViewById(R.id.realAmt)).getText());
						salePayBusiness.barCodeSign(JoyinWiseApplication.sale_pay_url, fee, saleId, 1 == accountType ? "alipay":"wxpay", "1",barCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			}else if (9 == requestCode && 99 == resultCode) {
				int type = data.getIntExtra("CodeType",0);
				if(2 == type) {
					barCodePay = true;
					Intent  intent = new Intent(
							"com.obbedor.wise.seller.free.action.MobilePayAction");
					intent.putExtra("AccountType", accountType+"");
					intent.putExtra("SaleId", saleId);
					startActivityForResult(intent,9);
				}else if(1 == type) {
					Intent intent = new Intent();
					barCodePay = false;
					intent.setAction(WiseActions.SalePayCode_Action);
					intent.putExtra("SaleId", saleId);
					intent.putExtra("AccountType", accountType+"");
					intent.putExtra("BusinessType", "1");
					intent.putExtra("Amount",((FormEditText) findViewById(R.id.realAmt)).getText());
					startActivityForResult(intent,9);
				}else{
					// A missing IsPaySuccess extra counts as failure.
					boolean isPaySuccess = false;
					if(data.hasExtra("IsPaySuccess")) {
						isPaySuccess = data.getBooleanExtra("IsPaySuccess", false);
					}
					if(isPaySuccess){
						try {
							saleStorageBusiness.updateSalePayState(saleId,data.getStringExtra("TradeNo"),data.getStringExtra("TradeTime"));
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						AndroidUtil.showToastMessage(baseContext, "支付成功", 1);
						// Same remember rule as in handle, but the stored type follows barCodePay,
						// because this result can come from either route.
						if(paymentPopup != null && paymentPopup.getIsRemember() ||
								paymentPopup == null){
							sharedPrefs.edit().putBoolean("HasPayRecore", true).commit();
							sharedPrefs.edit().putInt("PayRecordType", barCodePay ? 2 : 1).commit();
						}
					}else
						AndroidUtil.showToastMessage(baseContext, "支付失败", 1);
					
					Intent intent = new Intent();
					intent.putExtra("AccountType", accountType);
					intent.putExtra("AccountName", accountView.getText());
					intent.putExtra("AccountId", accountView.getSelectValue());
					intent.putExtra("RealPayAmt", ((FormEditText) findViewById(R.id.realAmt)).getText());
					intent.putExtra("IsPaySuccess", isPaySuccess);
					this.setResult(100, intent);
					this.finish();
					timer.cancel();
				}
			}
		}
	}
	/**
	 * Opens the account picker under request 2; IsPayEndDate tells the picker that mobile payment
	 * has expired (payEndState 3).
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.account:
				Intent intent = new Intent();
				intent.putExtra("SelectedId", accountView.getSelectValue());
				intent.putExtra("SelectType", "1");
				intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
				intent.putExtra("ActionType", "2");
				intent.putExtra("ClassType",WiseActions.SaleAdd_Action);// 表明是哪个界面跳转过来的
				intent.putExtra("IsSale",true);
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				intent.putExtra("IsPayEndDate",payEndState == 3);
				startActivityForResult(intent, 2);
				break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the network-check timer; Timer.cancel has no further effect if it has already run
		// on a finish path.
		timer.cancel();
	}
}
