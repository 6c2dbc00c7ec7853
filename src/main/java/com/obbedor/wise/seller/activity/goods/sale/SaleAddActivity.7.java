package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SelectPaymentPopup;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddActivity extends BaseActivity implements AsyncImageLoader.ImageCallback,
		View.OnClickListener {

	public static List<Map<String, Object>> listData = new ArrayList<>();
	public static String taxRateStr = "";
	private SelectPaymentPopup paymentPopup;
	private ImageView photoImage;
	private TextView filePreviewText;
	private String receAddress;
	private JSONArray originalProductArray;
	private CommonSelectDialog commonSelectDialog;
	private String deviceName;
	SaleAndStorageBusiness saleAndStorageBusiness;
	CommonBusiness commonBusiness;
	boolean setDiscount;
	String branchId;
	boolean isEditing;
	String oldDebt;
	AutoCompleteTextView searchInput;
	Timer timer;
	private String discountPrefKeyBase;
	private FormEditText totalAmountInput;
	private FormEditText otherAmtInput;
	private FormEditText actualAmtEdit;
	private DropDownView warehouseDropDown;
	private DropDownView classDropDown;
	private FormCanEditSaleSpinner clientSpinner;
	private TitleBarView titleBar;
	private String clientId;
	private String warehouseId;
	private String accountType;
	private String classId;
	private boolean isDiscountByRate;
	private boolean isRetail;
	private int negativeInventoryConfig;
	private int isCheckSalePrice;
	private boolean hasUploadedImage;
	private JSONObject saleDetail;
	private String saleId;
	Handler handler;
	private String warehouseName;
	private String defaultRate;
	private boolean isClientNameChanged;
	private String discountPrefSuffix;
	private boolean autoCompleteReceAmt;
	private boolean isAddingProduct;
	private String orderNo2;
	private String printIp;
	private boolean isBarPay;
	private SharedPreferences payPrefs;
	private SalePayBusiness salePayBusiness;
	private boolean isPaying;
	private boolean hasOverdue;
	private String accountPeriodDate;
	private String creditLimit;
	private String imageUrl;
	private boolean ignoreZeroTip;
	private boolean ignoreCreditTip;
	private String clientLink;
	private String clientTel;
	private String clientContactName;
	private String clientContactTel;
	private String clientContactAddress;
	private boolean isLocking;
	private boolean isPayEnded;

	/**
	 * Server responses are dispatched by action name. A JSONException from any missing field is
	 * only printed, so the rest of that branch's steps are skipped.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handle(Object viewObj, MessageType messageType) {
		try {
			boolean result = false;

			if (viewObj instanceof BusinessData) {

				BusinessData businessData = (BusinessData) viewObj;
				result = businessData.getData().getBoolean(
						BusinessData.RP_IsSuccess);

				if (result) {
					if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData
							.getActionName())) {

						getSOBState(businessData);

					} else if("URL_QueryNearSaleTypeByClientId".equals(businessData.getActionName())){
						JSONObject jsonObject = businessData
								.getData();
						// isRetail is true only when the client's latest sale exists and has
						// BillType "0". A client with no sale gets false.
						if(jsonObject.getJSONObject("Data").getBoolean("HasSale")) {
							isRetail = jsonObject.getJSONObject("Data").getString("BillType").equals("0");
						} else isRetail = false;
						refreshSaleTypeAndPrices();
					} else if (SalePayBusiness.ACT_GetPayEndDate.equals(businessData
							.getActionName())){
						JSONObject jsonObject = businessData
								.getData().getJSONObject("Data");
						payEndDate = jsonObject.getString("PayEndDate");
						payEndState = jsonObject.getInt("PayEndState");
						// Only PayEndState 3 marks the pay period as ended. The raw state is kept
						// per account set under sobId + "PayEndDate".
						if(payEndState==3) isPayEnded = true;
						BusiUtil.setSharedPreferencesValue(SaleAddActivity.this,
								UserLoginInfo.getInstances().getSobId() + "PayEndDate", payEndState);
					} else if("CustomBusiness.QueryCustomDetail".equals(businessData.getActionName())){
						JSONObject jsonObject = businessData
								.getData().getJSONObject("Data");
						clientLink = BusiUtil.getValue(jsonObject, "ClientLink");
						clientTel = BusiUtil.getValue(jsonObject, "ClientTel");
						receAddress = BusiUtil.getValue(jsonObject, "ClientAddress");
						clientContactName = BusiUtil.getValue(jsonObject, "ClientLink");
						clientContactTel = BusiUtil.getValue(jsonObject, "ClientTel");
						clientContactAddress = BusiUtil.getValue(jsonObject, "ClientAddress");
					} else if("ACT_WareHouse_UpdateWarehouseLockState".equals(businessData.getActionName())){
						((Map) commonSelectDialog.getListData().get(commonSelectDialog.getRecPosition()))
								.put("IsLocked", isLocking ? "1" : "0");
						commonSelectDialog.getListView().performItemClick(null,
								commonSelectDialog.getRecPosition(), 0L);
					} else if("SystemConfig.SysConfig".equals(businessData.getActionName())){
						JSONObject jsonObject = businessData
								.getData();
						negativeInventoryConfig = jsonObject.getJSONObject("Data").getInt("ConfigValue");
						// Both fields come from the same ConfigValue; negative inventory is
						// allowed only when it is 1.
						isAllowNegativeInventory = jsonObject.getJSONObject("Data").getInt("ConfigValue") == 1;
					} else if ("SystemConfig.SysConfigValue".equals(businessData.getActionName())){
						isCheckSalePrice = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
						// The value is copied into a static so the PDA scan screen checks sale
						// prices under the same setting.
						PdaScanActivity.IsCheckSalePriceForPda = isCheckSalePrice;
					} else if("ACT_queryProductStock".equals(businessData.getActionName())){
						handleStockQueryResult(businessData);
					} else if (SaleAndStorageBusiness.ACT_QueryCustomerList.equals(businessData
							.getActionName())) {

						initClient(businessData);

					} else if (SaleAndStorageBusiness.ACT_QueryBillNoByType
							.equals(businessData.getActionName())) {
						initSaleNo(businessData);
					} else if ("SystemConfig.SysConfigValueAutoCompleteSaleReceAmt".equals(businessData
							.getActionName())) {
						autoCompleteReceAmt = 1 == businessData.getData()
								.getJSONObject("Data").getInt("ConfigValue");
					}else if ("ACT_querySystemAllDefault".equals(businessData
							.getActionName())) {
						applyDefaultData(businessData.getData().getJSONObject("Data"));
					} else if ("ACT_WareHouse_QueryWareHouseDropDownList"
							.equals(businessData.getActionName())) {
						originalProductArray = businessData
								.getData().getJSONArray(BusinessData.PARAM_DATA);

						if (UserLoginInfo.getInstances()
								.getIsOpenMultiWarehouse()) {// 有多仓库的情况
							if (originalProductArray.length() == 0) {
								alert("您无任何仓库的权限，请配置权限后继续该操作", "确认",
										(dialog, which) -> closeActivity(dialog, which));
							}
							if ((!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || originalProductArray
									.length() == 1)
									&& originalProductArray.getJSONObject(0).has("DefaultWarehouse")) {
								warehouseId = originalProductArray.getJSONObject(
										0).getJSONObject("DefaultWarehouse").getString("WarehouseId");
								warehouseName = originalProductArray.getJSONObject(
										0).getJSONObject("DefaultWarehouse").getString("WarehouseName");
							}
							// Locked warehouse names are joined with trailing commas, such as
							// "A,B,", and the last comma is cut before alerting, giving "A,B".
							String lockedWarehouseName = "";
							for (int i = 0; i < originalProductArray.length(); i++) {
								JSONObject tempObj = originalProductArray.getJSONObject(i);
								String isLocked = BusiUtil.getValue(tempObj, "IsLocked");
								if (isLocked.equals("1")) {
									lockedWarehouseName += tempObj.getString("WarehouseName") + ",";
								}
							}
							if (StringUtil.isStringNotEmpty(lockedWarehouseName)) {
								// When orderNo2 is set, the page closes at once without the
								// locked-warehouse alert.
								if(StringUtil.isStringNotEmpty(orderNo2)){
									finish();
								} else {
									lockedWarehouseName = lockedWarehouseName.substring(0, lockedWarehouseName.length() - 1);
									alert("仓库" + lockedWarehouseName + "正在盘点，请解锁仓库后再进行此操作", "知道了", new DialogInterface.OnClickListener() {
												@Override
												@Instrumented
												public void onClick(DialogInterface dialog, int which) {
													VdsAgent.onClick(this, dialog, which);
													finish();
												}
											}
									);
								}
							}
						} else {// 没有多仓库的情况
							// Without multiple warehouses, a default is chosen only for product
							// type 1. The first warehouse is used if it is marked DefaultOption
							// "1" or is the only one; otherwise both fields stay empty for the
							// user to pick.
							if (BusiUtil.getProductType() == 1) {
								if (originalProductArray.length() == 0) {
									warehouseId = "";
									warehouseName = "";
								} else if (originalProductArray.getJSONObject(0).getString(
										"DefaultOption").equals("1")) {
									warehouseId = originalProductArray.getJSONObject(
											0).getString("WarehouseId");
									warehouseName = originalProductArray.getJSONObject(
											0).getString("WarehouseName");
								} else {
									if (originalProductArray.length() == 1) {
										warehouseId = originalProductArray
												.getJSONObject(0).getString("WarehouseId");
										warehouseName = originalProductArray.getJSONObject(
												0).getString("WarehouseName");
									} else {
										warehouseId = "";
										warehouseName = "";
									}
								}
								warehouseDropDown.setText(warehouseId, warehouseName);
							}
						}
					} else if ("SaleAndStorageBusiness.ACT_Sale_SaveSale"
							.equals(businessData.getActionName())) {

						// saleId is still empty here only for a new sale, since it is assigned
						// further down. So the buried point is recorded once per created sale, not
						// on edits.
						if (StringUtil.isStringEmpty(saleId)) {
							commonBusiness.saveBuriedPointRecord(
									1012,
									inPageTime, DateUtil.formatDateTime(new Date()),
									BusiUtil.getOperateDescByModuleId(1012));
						}

						JSONObject jsonObj = businessData.getData();
						String msg = jsonObj.getString(BusinessData.RP_Message);
						// The server reports a stopped client through this exact message, so the
						// client selection is cleared.
						if (msg.equals(getString(R.string.client_stop_tip))) {
							clientSpinner.setText("", "");
						}
						
						Toast toast = Toast.makeText(baseContext, msg, Toast.LENGTH_LONG);
						if(!(toast instanceof Toast))
							toast.show();
						else
							VdsAgent.showToast(toast);

						// Dismissed zero and credit tips are stored per account set, client name
						// and account period date, so they are not shown again for that same
						// period.
						if(ignoreZeroTip)
							BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + clientSpinner.getText() + accountPeriodDate, true);
						if(ignoreCreditTip)
							BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + clientSpinner.getText() + accountPeriodDate  + "_HasOverdue", true);

						if(allSnMap!=null)allSnMap.clear();

						// saleId must be taken from the response before saveWholesaleFlag,
						// newOrder and startPayment, because all of them use it.
						saleId = jsonObj.getString("Data");
						saveWholesaleFlag();
						SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
						LogUtil.d("保存时的", branchId);
						// The discount mode is remembered per key base, suffix and branch, so each
						// branch restores its own choice.
						sharedPreferences.edit().putBoolean(discountPrefKeyBase+discountPrefSuffix+branchId, isDiscountByRate).commit();

						// Account type "1" (alipay) and "2" (wxpay) start an online payment for
						// the saved sale; any other type returns and reloads the previous page.
						if(!"1".equals(accountType) && !"2".equals(accountType)){
							backReload(true);
						} else {
							salePayBusiness.newOrder(JoyinWiseApplication.sale_pay_url, actualAmtEdit.getText(), saleId, "1", "1".equals(accountType) ? "alipay" : "wxpay");
							startPayment();
						}
						MainWithFragmentsActivity.needQueryLastMoneyRecord = true;
					} else if ("ACT_UploadProductPhotoLogo".equals(businessData.getActionName())) {
						imageUrl = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
						if(StringUtil.isStringNotEmpty(imageUrl)){
							hasUploadedImage = true;
							findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
							updateRemarkButton();
							AsyncImageLoader.loadImageByPicasso(photoImage, imageUrl, R.drawable.no_photo, this);
							filePreviewText.setText("查看详情");
						} else {
							photoImage.setImageResource(R.drawable.no_photo);
							filePreviewText.setText("上传纸质单据");
						}
						findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
					}
					else if ("ACT_Config_TaxRate_Sale".equals(businessData
							.getActionName())) {
						JSONObject jsonObj = businessData.getData();
						isOpenSaleTaxRate = jsonObj.getJSONObject("Data").getInt("ConfigValue");
						// The tax rate is applied only when the config value is 1; otherwise the
						// default becomes "0". The static taxRateStr is updated only in the
						// enabled case.
						if(isOpenSaleTaxRate == 1){
							defaultSaleTaxRate = jsonObj.getJSONObject("Data").getString("TaxRate");
							taxRateStr = defaultSaleTaxRate;
						} else
							defaultSaleTaxRate = "0";
					} else if ("ACT_Config_Sn".equals(businessData.getActionName())) {
						int isOpenSn = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
						// Config values other than 0 and 1 leave isOpenSn unchanged.
						if (isOpenSn == 0) {
							this.isOpenSn = false;
						} else if (isOpenSn == 1) {
							this.isOpenSn = true;
						}
					} else if ("ACT_RealTime_IO".equals(businessData.getActionName())){
						JSONArray objs = businessData.getData().getJSONArray("Data");
						if(objs.length()>0){
							int len = objs.length();
							for (int i = 0; i < len; i++) {
								JSONObject tempObj = objs.getJSONObject(i);
								if(tempObj.getString("ConfigCode").equals("IsOpenIO")){
									IsOpenIO = tempObj.getInt("ConfigValue");
								}
							}
						}
						// The set-of-books state is queried only after the IO config arrives, even
						// when the config list is empty.
						querySOBState();
					} else if ("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())) {
						handlePrintSetting(businessData);
					} else if ("ACT_SaleOder_isUserHasWarehousePerm".equals(businessData.getActionName())) {
						applySaleUserData(businessData);
					} else if("ACT_getDefaultPrintDeviceByUserId".equals(businessData.getActionName())) {
						JSONObject dataObj = businessData.getData().getJSONObject("Data");
						// Without a default print device printIp is cleared, but deviceName keeps
						// its previous value.
						if(dataObj.getBoolean("HasData")){
							printIp = dataObj.getString("PrintIP");
							deviceName = dataObj.getString("PrintName");
						} else {
							printIp = "";
						}
					} else if (SalePayBusiness.ACT_BarCodeSalePay.equals(businessData
							.getActionName())) {
						JSONObject jsonObject = businessData
								.getData().getJSONObject("Data");
						isPaying = false;
						findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
						// TradeStatus present and not 2 means the trade is final: -1 is a failure
						// and any other value a success; both go back and reload. When TradeStatus
						// is missing or 2, the wait page is opened with the server's WaitUrl.
						// Request code 9 is the same one startPayment uses.
						if(jsonObject.has("TradeStatus") && 2 != jsonObject.getInt("TradeStatus")) {
							if(-1 != jsonObject.getInt("TradeStatus")) {
								saleAndStorageBusiness.updateSalePayState(saleId, jsonObject.getString("TradeNo"), jsonObject.getString("TradeTime"));
								AndroidUtil.showToastMessage(baseContext, "支付成功", 1);
								// The payment method is remembered as type 2 when the popup's
								// remember option is checked or no popup exists. startPayment
								// later reads this record.
								if(paymentPopup!=null&&paymentPopup.getIsRemember() || paymentPopup==null){
									payPrefs.edit().putBoolean("HasPayRecore", true).commit();
									payPrefs.edit().putInt("PayRecordType", 2).commit();
								}
							} else {
								AndroidUtil.showToastMessage(baseContext, "支付失败", 1);
							}
							backReload(true);
						} else{
							String waitUrl = jsonObject.getString("WaitUrl");
							android.content.Intent intent = new android.content.Intent();
							intent.setAction(WiseActions.SalePayCode_Action);
							intent.putExtra("WaitUrl", waitUrl);
							startActivityForResult(intent, 9);
						}
					} else if (CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(businessData
							.getActionName())) {
						JSONObject dataObj = businessData.getData()
								.getJSONObject("Data");
						// Each field is overwritten only when the response has it; otherwise the
						// earlier value stays.
						if(dataObj.has("ReceiveAmt"))oldDebt = dataObj.getString("ReceiveAmt");
						isEditing = true;
						if(dataObj.has("AccountPeriodDate")) accountPeriodDate = dataObj.getString("AccountPeriodDate");
						if(dataObj.has("HasOverdue")) hasOverdue = dataObj.getBoolean("HasOverdue");
						if(dataObj.has("CreditLimit")) creditLimit = dataObj.getString("CreditLimit");
						if(dataObj.has("LastAccountPeriodAmt")) defaultRate = dataObj.getString("LastAccountPeriodAmt");

						// 加载历史欠款
						TextView historyDebtTV = (TextView)findViewById(R.id.debt_history);
						// Debt = total - received - deducted deposit + old debt. For example, 100
						// - 60 - 10 + 50 = 80. If the received amount is not a valid number, only
						// the old debt is shown.
						if(StringUtil.isInputNumberAllowNegative(actualAmtEdit.getText())){
							double total = StringUtil.strToDouble(totalAmountInput.getText());
							double deductAmt = StringUtil.strToDouble(((FormEditText) findViewById(R.id.fet_deductDeposit)).getText());
							double cur = StringUtil.strToDouble(actualAmtEdit.getText());
							double lastDebt = StringUtil.strToDouble(oldDebt);
							double debt = total - cur - deductAmt + lastDebt;
							historyDebtTV.setText(StringUtil.parseMoneyView(debt + "", BaseActivity.MoneyDecimalDigits));
						} else {
							historyDebtTV.setText(StringUtil.parseMoneyView(oldDebt + "", BaseActivity.MoneyDecimalDigits));
						}
						isClientNameChanged = false;
						searchInput.clearFocus();
						actualAmtEdit.requestLayout();
					} else if ("ACT_queryProductStockByWarehouseId"
							.equals(businessData.getActionName())) {
						JSONArray jsonArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);

						Map<String, String> map = buildStoreCountMap(jsonArray);

						// Package rows update the stock of each component in PackageDetail, while
						// plain rows update by ProductId. Products missing from the response keep
						// their previous count.
						for(Map<String, Object> map2:listData){
							String ptId = BusiUtil.getValueFromMap(map2, "PTId");
							if(StringUtil.isStringNotEmpty(ptId)) {
								JSONArray dArray = (JSONArray) map2.get("PackageDetail");
								for (int i = 0; i < dArray.length(); i++) {
									JSONObject dObj = dArray.getJSONObject(i);
									String productId = BusiUtil.getValue(dObj, "ProductId");
									if (map.containsKey(productId)) {
										dObj.put("CurStoreCount", map.get(productId));
									}
								}
							} else {
								String productId = BusiUtil.getValueFromMap(map2, "ProductId");
								if(map.containsKey(productId)){
									map2.put("CurStoreCount", map.get(productId));
								}
							}
						}
					}

				} else {
					// A failed save or print-setting query clears isAddingProduct so the user can
					// try again; the server message is still shown below.
					if ("SaleAndStorageBusiness.ACT_Sale_SaveSale".equals(businessData
							.getActionName())
							|| "ACT_getSettingByUserIdAndType".equals(businessData
							.getActionName())) {
						isAddingProduct = false;
					} else if (SalePayBusiness.ACT_BarCodeSalePay.equals(businessData
							.getActionName())) {
						// A failed bar-code payment hides the waiting page and goes back without
						// reload. The return stops a second dialog from showing the same message.
						isPaying = false;
						findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
						alert(businessData.getData().getString(BusinessData.RP_Message),
								(dialog, which) -> backWithoutReload(dialog, which));
						return;
					}
					// Failures of these queries are silent. For the others, the server message is
					// shown as a dialog.
					if (SaleAndStorageBusiness.ACT_QueryCustomerList.equals(businessData
							.getActionName())
							|| CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(businessData.getActionName())
							|| "ACT_queryProductStockByWarehouseId".equals(businessData.getActionName())
							|| CommonBusiness.ACT_SaveBuriedPointRecord.equals(businessData.getActionName()))
						return;
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void closeActivity(DialogInterface dialogInterface, int i) {
		finish();
	}


	/**
	 * 返回上一页但不更新上一页数据
	 */
	final void backWithoutReload(DialogInterface dialogInterface, int i){
		backReload(false);
	}

	/**
	 * Maps ProductId to CurStoreCount. If a ProductId appears twice, the later entry wins.
	 */
	private Map<String, String> buildStoreCountMap(JSONArray jsonArray) throws JSONException {
		JSONObject jsonObject;
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.getJSONObject(i);
			map.put(jsonObject.getString("ProductId"), BusiUtil.getValue(jsonObject, "CurStoreCount"));
		}
		return map;
	}

	// 根据记住的支付方式打开收款码页面或移动支付页面
	private void startPayment() {
		if(payPrefs.getBoolean("HasPayRecore", false)){
			if(1==payPrefs.getInt("PayRecordType", 1)) {
				Intent intent = new Intent();
				intent.setAction(WiseActions.SalePayCode_Action);
				intent.putExtra("SaleId", saleId);
				intent.putExtra("AccountType", accountType);
				intent.putExtra("BusinessType", "1");
				intent.putExtra("Amount", actualAmtEdit.getText());
				startActivityForResult(intent, 9);
			} else {
				Intent intent = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
				intent.putExtra("AccountType", accountType+"");
				intent.putExtra("SaleId", saleId);
				startActivityForResult(intent, 9);
			}
		} else {
			if(isBarPay) {
				Intent intent = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
				intent.putExtra("AccountType", accountType+"");
				intent.putExtra("SaleId", saleId);
				startActivityForResult(intent, 9);
			} else{
				Intent intent = new Intent();
				intent.setAction(WiseActions.SalePayCode_Action);
				intent.putExtra("SaleId", saleId);
				intent.putExtra("AccountType", accountType);
				intent.putExtra("BusinessType", "1");
				intent.putExtra("Amount", actualAmtEdit.getText());
				startActivityForResult(intent, 9);
			}
		}
	}
}
