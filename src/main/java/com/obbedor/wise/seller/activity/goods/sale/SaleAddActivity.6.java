package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddActivity extends BaseActivity implements View.OnClickListener,
		AsyncImageLoader.ImageCallback{

	/**
	 * Static, so it outlives this activity and is shared by every instance; it is the line list
	 * sent with saveSale.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<>();
	private String receAddress;
	SaleAndStorageBusiness saleAndStorageBusiness;
	String branchId;
	boolean statusFlag;
	String extraValue;
	AutoCompleteTextView autoCompleteView;
	JSONObject dataJson;
	Timer timer;
	TimerTask timerTask;
	private boolean isDataLoaded;
	private FormEditText inputEditText;
	private FormEditText otherAmtInput;
	private FormEditText actualAmtEdit;
	private DropDownView saleUserView;
	private DropDownView accountDropDown;
	private FormCanEditSaleSpinner clientSpinner;
	private String orderNo;
	private String warehouseId;
	private String accountType;
	private boolean isDiscountByRate;
	private boolean isRetail;
	private String saleId;
	private boolean isHasDelivery;
	private boolean isAddingProduct;
	private String orderNo2;
	private double depositAmount;
	private String imageUrl;
	private String busiFileName;
	private String receDate;
	private String clientLink;
	private String clientTel;
	private String discountRateText;
	private boolean isDeductDepositChecked;

	/**
	 * Handles the account-set state reply. Once data is loaded it runs the save. Before that,
	 * state decides whether the page opens, closes or offers an unlock.
	 */
	public void getSOBState(BusinessData data) throws JSONException {
		 state = data.getData().getInt(
				BusinessData.PARAM_DATA);
		if(isDataLoaded){
			if (canChangeStore(SaleAddActivity.this, true)) {
				String billNO = ((FormEditText) findViewById(R.id.BillNo))
						.getText().toString();
				String clientId = clientSpinner.getText();
				String saleDate = ((DropDownView) findViewById(R.id.saleDate))
						.getText();
				String remark = ((TextView) findViewById(R.id.saleRemark))
						.getText().toString();
				String totalAmt = orderNo;
				String discountRate = getDiscountRate();
				String discountAmt = getDiscountAmount();
				String totalValue = getPayableAmount();
				String actuallyRece = actualAmtEdit.getText();
				String sMan = saleUserView.getSelectValue();
				String shouldPayamount = ((FormEditText) findViewById(R.id.sale_shouldPayAmt))
						.getText().toString();
				String accountId = accountDropDown.getSelectValue();
				String otherAmt = otherAmtInput.getText();
				String fractionAmt = ((TextView) findViewById(R.id.fet_fraction_amt)).getText().toString();
				String taxAmt = "0";
				// Tax amount stays "0" unless the sale tax rate switch is 1.
				if (isOpenSaleTaxRate == 1) {
					taxAmt = ((FormEditText) findViewById(R.id.rateAmt)).getText();
				}
				
				// getDiscountRate returns "" when the discount amount is blank; "100" is sent
				// instead, meaning no discount.
				if(discountRate.equals("")){
					discountRate = "100";
				}
				
				String deductDeposit = "";
				// The deduction is only read with an order number, a positive deposit and the box
				// ticked; otherwise an empty string is sent.
				if (StringUtil.isStringNotEmpty(orderNo2) && depositAmount > 0 && isDeductDepositChecked) {
					deductDeposit = ((FormEditText) findViewById(R.id.fet_deductDeposit)).getText();
				}
				
				// A "0" rate text is sent as empty.
				if("0".equals(discountRateText))
					discountRateText = "";
				
				int payType = 0;
				// payType is 1 whenever a sale id or orderNo2 is present, else 0.
				if (StringUtil.isStringNotEmpty(saleId) || StringUtil.isStringNotEmpty(orderNo2)) {
					payType = 1;
				}
				
				SharedPreferences sp = this.getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE);
				// This runs before receDate is re-read and before the no-delivery clearing below,
				// so the per-user IsOpenSendKey flag reflects the delivery fields held before this
				// save.
				if (StringUtil.isStringNotEmpty(receDate) || StringUtil.isStringNotEmpty(clientLink) || 
					StringUtil.isStringNotEmpty(clientTel) || StringUtil.isStringNotEmpty(receAddress))
					sp.edit().putBoolean("IsOpenSendKey" + UserLoginInfo.getInstances().getContactId(), true).commit();
				else
					sp.edit().putBoolean("IsOpenSendKey" + UserLoginInfo.getInstances().getContactId(), false).commit();
				
				// Must come after the flag above and before the no-delivery clearing, so a page
				// without delivery still sends an empty date.
				receDate = ((TextView)findViewById(R.id.send_date)).getText().toString();
				
				// These are fields, not locals, so clearing them also leaves them empty for any
				// later save from this page.
				if (isHasDelivery == false) { // 不发货 就没收货信息
					receDate = "";
					clientLink = "";
					clientTel = "";
					receAddress = "";
				}
				
				// An empty actual amount with a positive debt this time needs user confirmation
				// before saving; otherwise the save goes straight through.
				if (StringUtil.isStringEmpty(actualAmtEdit.getText())
						&& StringUtil.strToDouble(StringUtil.filterYJF(((TextView)findViewById(R.id.debt_this_time)).getText().toString())) > 0  ){
					// taxAmt, discountRate, deductDeposit and payType are reassigned above, so
					// they are not effectively final; the anonymous listener needs these final
					// copies.
					final String taxAmtValue = taxAmt;
					final String discountRateValue = discountRate;
					final String deductDepositValue = deductDeposit;
					final int payTypeValue = payType;
					confirm("未填写实收金额，本单产生欠款，是否确认保存？", "确认", "取消",
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									onDebtConfirmSave(discountAmt, taxAmtValue, billNO, clientId, saleDate,
											totalAmt, discountRateValue, totalValue, actuallyRece, remark, sMan,
											otherAmt, accountId, shouldPayamount, payTypeValue, deductDepositValue,
											fractionAmt, dialog, which);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									onDebtConfirmCancel(dialog, which);
								}
							});
				}else{
					if (!isAddingProduct) {
						// Set before the request so a second tap shows the same-submit toast
						// instead of sending the sale twice.
						isAddingProduct = true;// 保存中
						double discountTotal = calcDiscountTotal(discountAmt);
						try {
							saleAndStorageBusiness.saveSale(orderNo2,taxAmt, branchId,
									isOpenSaleTaxRate + "", billNO, clientId,
									warehouseId,IsOpenIO+"",
									saleDate, totalAmt, discountRate,
									totalValue, actuallyRece,
									remark, sMan, isRetail,
									isDiscountByRate , discountAmt, otherAmt,accountId,shouldPayamount,
									listData, receDate, 
									discountRateText, clientLink, clientTel, receAddress, payType,
									accountType, deductDeposit, UserLoginInfo
									.getInstances().getIsOpenMultiWarehouse() ? "1" : "0", fractionAmt, imageUrl,
									busiFileName, discountTotal);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						AndroidUtil
								.showToastMessage(
										this,
										getResources()
												.getString(
														R.string.same_submit_tip),
										1);
					}
				}
			}
		}else{
			if (state == 0) {
				if(!canChangeStore())
					initViews();
			} else if (state == 2) {
				// State 2 means the account set cannot be edited: the user is told and the page
				// closes.
				alert(getString(R.string.sob_can_not_edit), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						onCannotEditConfirm(dialog, which);
					}
				});
			} else if (state == 3){
				// State 3 is a lock. Users with inventory permission may go to the unlock list;
				// others are only told and the page closes.
				if(BusiUtil.getInventoryPerm()){
					confirm(getString(R.string.sob_lock_tip_unlock), "去解锁", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onUnlockConfirm(dialog, which);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onUnlockCancel(dialog, which);
						}
					});
				}else{
					alert(getString(R.string.sob_lock_tip), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							onLockTipConfirm(dialog, which);
						}
					});
				}
			} else {
				initViews();
			}
		}
	}

	final void onDebtConfirmSave(String discountAmt, String taxAmt, String billNO, String clientId, String saleDate,
			String totalAmt, String discountRate, String totalValue, String actuallyRece, String remark, String sMan,
			String otherAmt, String accountId, String shouldPayamount, int payType, String deductDeposit,
			String fractionAmt, DialogInterface dialog, int which) {
		// The guard is repeated because this save runs later, from the dialog, and the flag may
		// have been set since.
		if (!isAddingProduct) {
			isAddingProduct = true;// 保存中
			double discountTotal = calcDiscountTotal(discountAmt);
			try {
				saleAndStorageBusiness.saveSale(orderNo2,taxAmt, branchId,
						isOpenSaleTaxRate + "", billNO, clientId,
						warehouseId,IsOpenIO+"",
						saleDate, totalAmt, discountRate,
						totalValue, actuallyRece,
						remark, sMan, isRetail,
						isDiscountByRate , discountAmt, otherAmt,accountId,shouldPayamount,
						listData, receDate, 
						discountRateText, clientLink, clientTel, receAddress, payType,
						accountType, deductDeposit, UserLoginInfo
						.getInstances().getIsOpenMultiWarehouse() ? "1" : "0", fractionAmt, imageUrl,
						busiFileName, discountTotal);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			AndroidUtil
					.showToastMessage(
							SaleAddActivity.this,
							getResources()
									.getString(
											R.string.same_submit_tip),
							1);
		}
	}

	/**
	 * Cancelling only dismisses the dialog; nothing is saved and isAddingProduct is left as it
	 * was.
	 */
	static final void onDebtConfirmCancel(DialogInterface dialog, int which) {}

	final void onCannotEditConfirm(DialogInterface dialog, int which) {
		finish();
		// The timer is cancelled after finish; it must already be set here or this throws.
		this.timer.cancel();
	}

	final void onUnlockConfirm(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent);
		finish();
		this.timer.cancel();
	}

	final void onUnlockCancel(DialogInterface dialog, int which) {
		finish();
		this.timer.cancel();
	}

	final void onLockTipConfirm(DialogInterface dialog, int which) {
		finish();
		this.timer.cancel();
	}

	/**
	 * The discountRate box holds a percentage or an amount, depending on isDiscountByRate. In
	 * amount mode the rate is (saleAmt - amount) / saleAmt * 100. Example: 200 and 50 give 75. A
	 * zero saleAmt gives "100" and a blank amount gives "".
	 */
	private String getDiscountRate() {
		String saleAmt = StringUtil.filterYJF(((TextView) findViewById(R.id.saleAmt)).getText()
				.toString());
		String discountRate;
		if (isDiscountByRate) {
			discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if (discountRate.contains("%")) {
				discountRate = discountRate.replace("%", "");
			}
			if (StringUtil.isStringEmpty(discountRate)) {
				discountRate = "100";
			}
		} else {
			String discountAmt = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if (StringUtil.isStringNotEmpty(discountAmt)) {
				double saleAmtValue = StringUtil.strToDouble(saleAmt);
				double discountAmtValue = StringUtil.strToDouble(discountAmt);
				if (saleAmtValue != 0.0) {
					discountRate = StringUtil.doubleToString4((saleAmtValue - discountAmtValue) / saleAmtValue * 100.0);
				} else {
					discountRate = "100";
				}
			} else {
				discountRate = "";
			}
		}
		return discountRate;
	}

	/**
	 * Rate mode: (1 - rate / 100) * orderNo. Example: rate 80 on 250 gives 50. A blank result
	 * becomes "0".
	 */
	private String getDiscountAmount() {
		String totalAmt = orderNo;
		String discountAmt;
		if (isDiscountByRate) {
			String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if (StringUtil.isStringNotEmpty(discountRate)) {
				double totalAmtValue = StringUtil.strToDouble(totalAmt);
				discountAmt = StringUtil.doubleToString4((1.0 - StringUtil.strToDouble(discountRate) / 100.0) * totalAmtValue);
			} else {
				discountAmt = "";
			}
		} else {
			discountAmt = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
		}
		return StringUtil.isStringEmpty(discountAmt) ? "0" : discountAmt;
	}

	/**
	 * Rate mode: rate / 100 * orderNo, rounded to MoneyDecimalDigits. Example: rate 80 on 250
	 * gives 200. A blank rate returns orderNo unchanged. Amount mode subtracts the amount from
	 * orderNo.
	 */
	private String getPayableAmount() {
		String totalAmt = orderNo;
		double totalAmtValue = StringUtil.strToDouble(totalAmt);
		String payableAmt;
		if (isDiscountByRate) {
			String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			payableAmt = StringUtil.isStringNotEmpty(discountRate)
					? StringUtil.parseMoneyEdit("" + StringUtil.strToDouble(discountRate).doubleValue() / 100.0 * totalAmtValue,
					BaseActivity.MoneyDecimalDigits) : totalAmt;
		} else {
			payableAmt = StringUtil.parseMoneyEdit("" + (totalAmtValue
					- StringUtil.strToDouble(((FormEditText) findViewById(R.id.discountRate))
					.getText().toString())), BaseActivity.MoneyDecimalDigits);
		}
		return payableAmt;
	}
	
}
