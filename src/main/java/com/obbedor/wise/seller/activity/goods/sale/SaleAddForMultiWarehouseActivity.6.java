package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback  {
	/**
	 * This is a static list, so every instance of this screen shares the same goods rows.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private final String saleMenuKey;

	SaleAndStorageBusiness saleAndStorageBusiness;
	CommonBusiness commonBusiness;
	Dialog dialog;
	boolean hasSaved = false;
	private boolean hasSendInfo = false;
	private String warehouseId = "";
	private String saleId = "";
	private String branchNumber = "";
	private String lastWarehouseId2;
	String branchId = "";
	private String discountRateText = "";
	private boolean isDiscountRate = true;
	private boolean isRetailSale;
	boolean isEditMode = false;
	private boolean isBarcodeEnabled = false;
	String clientId;
	AutoCompleteTextView autoCompleteView;
	private FormEditText busiNoEdit;
	private FormEditText payAmtEdit;
	private FormCanEditSaleSpinner clientSpinner;
	private DropDownView salesmanDropDown;
	private DropDownView accountDropDown;
	JSONObject clientData;
	private FormEditText extraAmtEdit;
	private String paymentAccountId;
	private String paymentAccountName;
	private boolean isCreditSale;
	private String accountType;
	Handler handler;
	private SharedPreferences payPrefs;
	private String discountRateKeyPrefix;
	private String billId;
	private boolean isSnScanned = false;
	private boolean isSnInputShown = false;
	private String billFilePath;
	private String billFileName;
	private boolean allowNoProducts = false;
	boolean isDebtShown;
	private double depositAmt;


	/**
	 * Asks for confirmation only when the received amount exceeds discountAmt; otherwise it
	 * submits directly.
	 */
	final void checkReceiveAmount(String text, double discountAmt, View v){
		if(StringUtil.strToDouble(text) > discountAmt) {
			confirm("实收金额已大于总计金额,确认保存?", this::onSubmitConfirm);
		}else {
			submitPayment();
		}
	}

	final void onSubmitConfirm(DialogInterface dialog, int which) {
		submitPayment();
	}

	/**
	 * Flips the per-user flag stored under the lower-cased user id + "ShowZeroTip".
	 */
	final void onShowZeroTipClick(View v) {
		BusiUtil.setSharedPreferencesValue(this,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + "ShowZeroTip", !isZeroTipShown());
	}

	final void onSaveConfirm(DialogInterface dialog, int which) {
		submitPayment();
	}

	/**
	 * Every row must carry a "SaleAmt" entry. An empty list returns false.
	 */
	private boolean hasZeroSaleAmt() {
		for(Map<String,Object> item : listData) {
			if(StringUtil.strToDouble(item.get("SaleAmt").toString()) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A row counts as missing when the key is absent or its value is empty. An empty list returns
	 * false.
	 */
	private boolean hasMissingWarehouse() {
		boolean nullWarehouse = false;
		for(Map<String,Object> item : listData) {
			if(!item.containsKey("WarehouseId") || StringUtil.isStringEmpty(item.get("WarehouseId").toString())) {
				nullWarehouse = true;
			}
		}
		return nullWarehouse;
	}

	private void submitPayment() {
		// Both toggle flags start from false each time, so each prompt's checkbox state begins
		// unticked.
		isSnInputShown = false;
		isSnScanned = false;

		String payAmt = payAmtEdit.getText();
		FormEditText discountAmtEdit = (FormEditText) findViewById(R.id.txt_shouldPayAmt);
		double shouldPayAmt = StringUtil.strToDouble(discountAmtEdit.getText().toString());

		// totalAmt is discountRateText plus the should-pay amount minus the amount received. For
		// example, "200" + 150 - 50 gives 300, and the credit prompt fires only if
		// paymentAccountName parses below 300.
		double totalAmt = StringUtil.strToDouble(discountRateText);

		totalAmt += shouldPayAmt;
		totalAmt -= StringUtil.strToDouble(payAmt);
		// The credit-limit prompt needs both account fields set, the account period open, and no
		// stored dismissal under the key sobId + client name + paymentAccountId.
		if(StringUtil.isStringNotEmpty(paymentAccountName) && StringUtil.isStringNotEmpty(paymentAccountId) && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
				&& !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + clientSpinner.getText() + paymentAccountId,false)
				&& totalAmt > 0 && totalAmt > StringUtil.strToDouble(paymentAccountName))
		{
			dialog = initDialogLocation("友情提醒", "客户\""+clientSpinner.getText()+"\"欠款已超出其信用额度，是否继续开单？", "当前账期不再提醒", "取消", "继续开单",false,
					this::onCreditDialogCancel, this::onCreditDialogContinue, this::onCreditDialogRemindToggle);
			// A non-null Dialog always takes the VdsAgent branch.
			if(!(dialog instanceof Dialog)) {
				dialog.show();
			} else {
				VdsAgent.showDialog((Dialog)dialog);
			}
		}else if(totalAmt > 0 && isCreditSale && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
				&& StringUtil.isStringNotEmpty(paymentAccountId) && !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + clientSpinner.getText() + paymentAccountId+"_HasOverdue",false))
		{
			dialog = initDialogLocation("友情提醒", "客户\""+clientSpinner.getText()+"\"往期欠款逾期未还，是否继续开单？？", "当前账期不再提醒", "取消", "继续开单", false,
					this::onOverdueDialogCancel, this::onOverdueDialogContinue, this::onOverdueDialogRemindToggle);
			if(!(dialog instanceof Dialog)) {
				dialog.show();
			} else {
				VdsAgent.showDialog((Dialog)dialog);
			}
		}else if(!(accountType.equals("1") || accountType.equals("2")))
			querySOBState();
		else {
			if(!JoyinWiseApplication.isServer_can_connection()) {
				alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
				isBarcodeEnabled = false;
				return;
			}
			if(StringUtil.strToDouble(payAmtEdit.getText()) <= 0)
			{
				AndroidUtil.showToastMessage(baseContext, "结算账户为微信/支付宝时,实收金额必须大于零.",1);
				isBarcodeEnabled = false;
				return;
			}
			// Amounts such as "0.004" pass the > 0 test above but become 0.00 at two decimals, so
			// they are rejected here.
			if(payAmtEdit.getText().startsWith("0.00")) {
				alert("支付系统仅支持2位小数。系统自动抹去多余小数位之后，支付页面实收金额为0.00，无法使用移动支付。");
				isBarcodeEnabled = false;
				return;
			}
			// Once "HasPayRecore" is stored, the payment popup is skipped and the state query runs
			// directly.
			if(payPrefs.getBoolean("HasPayRecore", false)) {
				querySOBState();
			} else {
				showPaymentPopup();
			}
		}
	}

	final void onCreditDialogCancel(View v) {
		dialog.dismiss();
	}

	/**
	 * This repeats the routing from submitPayment but skips the overdue check. On the early
	 * returns the dialog stays open.
	 */
	final void onCreditDialogContinue(View v) {
		if(!(accountType.equals("1") || accountType.equals("2")))
			querySOBState();
		else {
			if(!JoyinWiseApplication.isServer_can_connection()) {
				alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
				isBarcodeEnabled = false;
				return;
			}
			if(StringUtil.strToDouble(payAmtEdit.getText()) <= 0)
			{
				AndroidUtil.showToastMessage(baseContext, "结算账户为微信/支付宝时,实收金额必须大于零.",1);
				isBarcodeEnabled = false;
				return;
			}
			if(payAmtEdit.getText().startsWith("0.00")) {
				alert("支付系统仅支持2位小数。系统自动抹去多余小数位之后，支付页面实收金额为0.00，无法使用移动支付。");
				isBarcodeEnabled = false;
				return;
			}
			if(payPrefs.getBoolean("HasPayRecore", false)) {
				querySOBState();
			} else {
				showPaymentPopup();
			}
		}
		dialog.dismiss();
	}

	final void onCreditDialogRemindToggle(View v) {
		isSnInputShown = !isSnInputShown;
	}

	final void onOverdueDialogCancel(View v) {
		dialog.dismiss();
	}

	final void onOverdueDialogContinue(View v) {
		if(!(accountType.equals("1") || accountType.equals("2")))
			querySOBState();
		else {
			if(!JoyinWiseApplication.isServer_can_connection()) {
				alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
				isBarcodeEnabled = false;
				return;
			}
			if(StringUtil.strToDouble(payAmtEdit.getText()) <= 0)
			{
				AndroidUtil.showToastMessage(baseContext, "结算账户为微信/支付宝时,实收金额必须大于零.",1);
				isBarcodeEnabled = false;
				return;
			}
			if(payAmtEdit.getText().startsWith("0.00")) {
				alert("支付系统仅支持2位小数。系统自动抹去多余小数位之后，支付页面实收金额为0.00，无法使用移动支付。");
				isBarcodeEnabled = false;
				return;
			}
			if(payPrefs.getBoolean("HasPayRecore", false)) {
				querySOBState();
			} else {
				showPaymentPopup();
			}
		}
		dialog.dismiss();
	}

	final void onOverdueDialogRemindToggle(View v) {
		isSnScanned = !isSnScanned;
	}

	/**
	 * With isBarcodeEnabled set, this builds and submits the sale. Otherwise the returned state
	 * decides: 0 re-inits only if the store can't change, 2 exits, 3 offers unlocking, and any
	 * other value re-inits.
	 */
	public void getSOBState(BusinessData busiData) throws JSONException {
		state = busiData.getData().getInt(BusinessData.PARAM_DATA);
		if(isBarcodeEnabled) {
			if (canChangeStore(this, true)) {
				FormEditText busiNoEdit = (FormEditText) this.findViewById(R.id.BillNo);
				String busino = busiNoEdit.getText().toString();
				String clientName = clientSpinner.getText();
				DropDownView dropDownView = (DropDownView) this.findViewById(R.id.saleDate);
				String saleDate = dropDownView.getText();
				FormEditText saleAmtEdit = (FormEditText) this.findViewById(R.id.saleAmt);
				String saleAmt = saleAmtEdit.getText();

				String discountRate = getDiscountRateValue();
				String discountAmt = getDiscountAmountText();
				String discountMoney = getDiscountMoneyText();

				String payAmt = payAmtEdit.getText();
				String remark = ((FormRemarkEditText) this.findViewById(R.id.saleRemark)).getText().toString();

				String salesman = salesmanDropDown.getSelectValue();

				FormEditText countDiscountEdit = (FormEditText) this.findViewById(R.id.txt_shouldPayAmt);
				String shouldpayamt = countDiscountEdit.getText();

				String account = accountDropDown.getSelectValue();

				String extraAmt = extraAmtEdit.getText();
				FormEditText feEdit = (FormEditText) this.findViewById(R.id.fet_fraction_amt);
				String fractionAmt = feEdit.getText();
				double nominalDiscountAmt = calculateDiscountTotal(discountAmt);

				String receipt = "0";
				// Without tax rates enabled, the receipt value is always "0".
				if (isOpenSaleTaxRate == 1) {
					FormEditText rateEdit = (FormEditText) this.findViewById(R.id.rateAmt);
					receipt = rateEdit.getText();
				}
				// An empty rate is sent as "100", meaning no discount.
				if (discountRate.equals("")) discountRate = "100";
				String sendDate = "";
				String syncToClient = "";
				String linkMan = "";
				String linkTel = "";
				String sendAddress = "";
				String deductDeposit = "";
				// The deposit deduction is read only when branchNumber is set and a positive
				// deposit exists; otherwise an empty string is sent.
				if(StringUtil.isStringNotEmpty(branchNumber) && depositAmt>0)
					deductDeposit = ((FormEditText) findViewById(R.id.fet_deductDeposit)).getText();

				// 配送信息
				if (hasSendInfo) {
					dropDownView = (DropDownView) this.findViewById(R.id.send_date);
					sendDate = dropDownView.getText();

					dropDownView = (DropDownView) this.findViewById(R.id.sync_to_client_info);
					syncToClient = dropDownView.getSelectValue();
					// "0" from the sync selector is sent as an empty string.
					if ("0".equals(syncToClient)) syncToClient = "";

					FormEditText linkManEdit = (FormEditText) this.findViewById(R.id.link_man);
					linkMan = linkManEdit.getText();

					FormEditText linkTelEdit = (FormEditText) this.findViewById(R.id.link_tel);
					linkTel = linkTelEdit.getText();

					FormRemarkEditText sendAddEdit = (FormRemarkEditText) this.findViewById(R.id.send_address);
					sendAddress = sendAddEdit.getText();
				}

				int isQuoted = 0;
				// The sale is marked as quoted when it comes from an existing sale or from a
				// branchNumber.
				if (StringUtil.isStringNotEmpty(saleId) || StringUtil.isStringNotEmpty(branchNumber)) {
					isQuoted = 1;
				}

				// 防止重复提交
				if (!allowNoProducts) {
					allowNoProducts = true;
					saleAndStorageBusiness.saveSale(
							branchNumber,
							receipt,
							branchId,
							"" + isOpenSaleTaxRate,
							busino,
							clientName,
							warehouseId,
							"" + IsOpenIO,
							saleDate,
							saleAmt,
							discountRate,
							discountMoney,
							payAmt,
							remark,
							salesman,
							isRetailSale,
							isDiscountRate,
							discountAmt,
							extraAmt,
							account,
							shouldpayamt,
							listData,
							sendDate,
							syncToClient,
							linkMan,
							linkTel,
							sendAddress,
							isQuoted,
							accountType,
							deductDeposit,
							"1",
							fractionAmt,
							billFilePath,
							billFileName,
							nominalDiscountAmt);
				} else {
					AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this, getResources().getString(R.string.same_submit_tip), 1);
				}
			}
		}else if(state == 0){
			if(!canChangeStore()){
				initViews();
			}
		} else if(state == 2) {
			alert(getString(R.string.sob_can_not_edit), this::exitAndStopTimer);
		}else if(3 == state){
			if(BusiUtil.getInventoryPerm())
			{
				confirm(getString(R.string.sob_lock_tip_unlock), "去解锁", "取消", this::openInventoryCountsList, this::exitOnDialogConfirm);
			}else
			{
				alert(getString(R.string.sob_lock_tip), this::exitOnDialogCancel);
			}
		}else{
			initViews();
		}
	}

	Timer timer;
	TimerTask autoSaveTask;

	/**
	 * timer must already exist when these exit handlers run, because cancel() is called on it
	 * unguarded.
	 */
	final void exitAndStopTimer(DialogInterface dialog, int which) {
		finish();
		timer.cancel();
	}

	final void openInventoryCountsList(DialogInterface dialog, int which) {
		Intent it = new Intent();
		it.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(it);
		finish();
		timer.cancel();
	}

	final void exitOnDialogConfirm(DialogInterface dialog, int which) {
		finish();
		timer.cancel();
	}

	final void exitOnDialogCancel(DialogInterface dialog, int which) {
		finish();
		timer.cancel();
	}


	/**
	 * The discountRate field holds a percentage or an amount depending on isDiscountRate. In
	 * amount mode, sale 200 with discount 30 gives (200-30)/200*100 = 85. A zero sale gives "100",
	 * and an empty field returns "".
	 */
	private String getDiscountRateValue() {
		FormEditText saleAmtEdit = (FormEditText) this
				.findViewById(R.id.saleAmt);
		String saleAmt = saleAmtEdit.getText();
		String discountRate = "";
		if (isDiscountRate) {
			FormEditText discountRateEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			discountRate = discountRateEdit.getText().toString();
			// 折扣率
			if(discountRate.contains("%"))
				discountRate = discountRate.replace("%","");
			if (StringUtil.isStringEmpty(discountRate))
				discountRate = "100";
		} else {
			FormEditText discountAmtEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			String discountAmt = discountAmtEdit.getText().toString();
			if (StringUtil.isStringNotEmpty(discountAmt)) {
				double saleamt = StringUtil.strToDouble(saleAmt);
				double disAmt = StringUtil.strToDouble(discountAmt);
				if(saleamt != 0)
					discountRate = StringUtil
						.doubleToString4((saleamt - disAmt) / saleamt * 100);
				else
					discountRate = "100";
			}
		}
		return discountRate;
	}

	/**
	 * In rate mode, sale 200 at 85 gives 200*(1-0.85) = 30. In amount mode the text is returned
	 * raw, and an empty result becomes "0".
	 */
	private String getDiscountAmountText() {
		FormEditText saleAmtEdit = (FormEditText) this
				.findViewById(R.id.saleAmt);
		String saleAmt = saleAmtEdit.getText();
		String discountAmt = "";
		if (isDiscountRate) {
			FormEditText discountAmtEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			String discountRate = discountAmtEdit.getText().toString();
			if (StringUtil.isStringNotEmpty(discountRate)) {
				double saleamt = StringUtil.strToDouble(saleAmt);
				double disRate = StringUtil.strToDouble(discountRate);
				disRate = 1 - disRate/100;
				discountAmt = StringUtil
						.doubleToString4((disRate * saleamt));
			}
		} else {
			FormEditText discountAmtEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			discountAmt = discountAmtEdit.getText().toString();
		}
		return StringUtil.isStringEmpty(discountAmt)?"0":discountAmt;
	}


	/**
	 * This returns the amount after the discount, formatted to MoneyDecimalDigits. Both 200 at 85%
	 * and 200 minus 30 give 170. An empty rate returns the sale amount unchanged.
	 */
	private String getDiscountMoneyText() {
		FormEditText saleAmtEdit = (FormEditText) this
				.findViewById(R.id.saleAmt);
		String saleAmt = saleAmtEdit.getText();
		String discountMoney = "";
		double saleamt = StringUtil.strToDouble(saleAmt);
		if (isDiscountRate) {
			FormEditText discountAmtEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			String discountRate = discountAmtEdit.getText().toString();
			if (StringUtil.isStringNotEmpty(discountRate)) {
				double disRate = StringUtil.strToDouble(discountRate);
				disRate = disRate/100;
				discountMoney = StringUtil
						.parseMoneyEdit((disRate * saleamt)+"",
								MoneyDecimalDigits);
			}else
				discountMoney = saleAmt;
		} else {
			FormEditText discountAmtEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			String discountAmt = discountAmtEdit.getText().toString();
			double discountAmt1 = StringUtil.strToDouble(discountAmt);
			double discountMoney1 = saleamt - discountAmt1;
			discountMoney = StringUtil
					.parseMoneyEdit(discountMoney1 + "",
							MoneyDecimalDigits);
		}
		return discountMoney;
	}

}
