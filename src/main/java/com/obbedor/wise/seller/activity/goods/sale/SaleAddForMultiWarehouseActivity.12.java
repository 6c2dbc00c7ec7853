package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SelectPaymentPopup;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
	private DropDownView baseDataDropDown;
	private DropDownView salesmanDropDown;
	private FormCanEditSaleSpinner clientSpinner;
	private FormEditText billNoField;
	private FormEditText busiNoEdit;//实付金额
	private FormEditText extraAmtEdit;
	private FormEditText payAmtEdit;//已收金额
	public static List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();
	private String warehouseId; //仓库ID
	private String accountId;//结算账户ID
	private String accountType;//账户类型
	private String salesUserId;//业务员id
	String branchId;//门店ID
	private String branchName;//门店名称
	public static String taxRateStr = "";//单价增值税率
	private String warehouseName;
	Dialog dialog;
	private boolean isPayStatusPending;
	private boolean isAutoFill;
	SaleAndStorageBusiness saleAndStorageBusiness;
	CommonBusiness commonBusiness;
	boolean enabledFlag;
	boolean checkedFlag;
	private String savedValue;
	private String cachedValue;
	private JSONObject cachedJson;

	private int checkSalePrice;
	private int oweState;
	private boolean isRetailSale;
	private String clientRank;
	private boolean isAutoCalcDiscount;
	private boolean isCouponApplied;
	private double discountRatio;
	private double fixedTotalAmt;
	private int originalTotalCount;
	private boolean isDiscountAmount;
	private boolean isDiscountEditing;
	private boolean isDiscountRate;
	private double depositAmt;
	private boolean isDiscountWatchEnabled;
	private boolean isDetailDiscountEnabled;
	private String clientName;
	private String beforeDiscountAmt;//应收金额（折扣前）
	private String pendingText;//未优惠前的合计金额

	/**
	 * Sets the payable amount from the discount field. In rate mode the field is a percentage of
	 * beforeDiscountAmt: 90 on 200.00 gives 180.00. In amount mode it is an amount off
	 * pendingText, turned into a ratio and applied to beforeDiscountAmt: 20 off 200 gives 0.9, so
	 * 180.00.
	 */
	private void recalcDiscountAndPay() {
		String discountAmt = ((FormEditText)findViewById(R.id.discountRate)).getText();
		Double needPay = 0.00d;
		double discountRate = 0.00d;
		if(isDiscountRate){//折扣
			//使用应收金额（折扣前）计算折扣优惠
			needPay = StringUtil.strToDouble(discountAmt) * StringUtil.strToDouble(beforeDiscountAmt) / 100.0;
		}else{//优惠金额
			// A zero total would divide by zero, so the ratio is forced to 1 and no discount
			// applies.
			if(StringUtil.strToDouble(pendingText) != 0){
				// On the first pass in amount mode the typed amount is used as it is, and the flag
				// is only raised.
				if(!isDiscountAmount && !isDiscountEditing){
					isDiscountAmount = true;
				}else if(isAutoCalcDiscount && !isDiscountEditing){
					//按实际出库金额重新计算优惠金额
					boolean flag = false;
					double saleCount = 0;
					int mSaleCount = 0;
					double originalNoReturnCount;
					double price = 0;
					double originalOutAmt = 0;
					for(Map<String, Object> map : listData){
						// The compound assignment narrows each count to int, so fractional counts
						// are truncated before they are summed.
						saleCount = (Double.parseDouble(map.get("SaleCount").toString()));
						mSaleCount += saleCount;
						// These values must be boxed Doubles. A missing key or another type fails
						// at the cast.
						originalNoReturnCount = (double) map.get("OriginalNoReturnCount");
						price = (double) map.get("OriginalPrice");
						if(saleCount != originalNoReturnCount)
							flag = true;
						double minCount = Math.min(saleCount, originalNoReturnCount);
						originalOutAmt = DoubleUtil.add(originalOutAmt,DoubleUtil.mul(price, minCount));
					}
					needPay = DoubleUtil.mul(originalOutAmt, discountRatio);
					// If no row differs and the total count matches, fixedTotalAmt is reused
					// exactly, so the derived amount cannot drift from it through rounding.
					if(!flag && originalTotalCount == mSaleCount){
						needPay = fixedTotalAmt;
					}
					discountAmt = DoubleUtil.getPriceStr(needPay,UserLoginInfo.getInstances().getPriceDecimalDigits());
					// The flag is cleared around this programmatic write so that anything checking
					// it ignores the change and does not start a recalculation.
					isDiscountWatchEnabled = false;
					((FormEditText)findViewById(R.id.discountRate)).setText(discountAmt);
					isDiscountWatchEnabled = true;
				}
				discountRate = StringUtil.div(StringUtil.sub(StringUtil.strToDouble(pendingText),StringUtil.strToDouble(discountAmt)),StringUtil.strToDouble(pendingText));
			}else{
				discountRate = 1;
			}
			// A ratio outside 0..1 means the discount exceeds the total. The field is reset and
			// the full amount is charged.
			if(discountRate > 1 || discountRate < 0){
				((FormEditText)findViewById(R.id.discountRate)).setText("0.00");
				showToastMessage("折扣额不能大于合计金额");
				discountRate = 1;
			}
			needPay = StringUtil.mul(StringUtil.strToDouble(beforeDiscountAmt), discountRate);
		}
		// The extra amount is added after the discount, so it is never discounted.
		needPay += StringUtil.strToDouble(extraAmtEdit.getText());
		String priceStr = StringUtil.parseMoneyEdit(""+needPay,BaseActivity.MoneyDecimalDigits);
		// When rounding is on, the shown payable amounts take the rounded part, and the removed
		// remainder goes to the fraction field.
		if(UserLoginInfo.getInstances().getOddProcess() != 0){//开启抹零
			FormEditText formEditText = (FormEditText)findViewById(R.id.fet_fraction_amt);
			String oddAmt = splitOddAmount(priceStr)[1];
			formEditText.setText(oddAmt);
			formEditText.setVisibility(View.VISIBLE);
			busiNoEdit.setText(splitOddAmount(priceStr)[0]);//实付金额
			((FormEditText)findViewById(R.id.txt_shouldPayAmt)).setText(splitOddAmount(priceStr)[0]);//应付金额
		}else {
			busiNoEdit.setText(priceStr);//实付金额
			((FormEditText)findViewById(R.id.txt_shouldPayAmt)).setText(priceStr);//应付金额

		}
	}

	private SelectPaymentPopup paymentPopup;
	/**
	 * Deducts the deposit from the payable amount. Paying 100 with a deposit of 30 deducts 30 and
	 * leaves 70. A deposit of 150 deducts the whole 100 and leaves 0.
	 */
	private void applyDeposit() {
		String payAmtStr = busiNoEdit.getText();
		if(depositAmt > 0){
			double payAmt = StringUtil.strToDouble(payAmtStr);
			double balanceAmt = payAmt - depositAmt;
			if(balanceAmt >= 0){
				((FormEditText)findViewById(R.id.fet_deductDeposit)).setText(
						StringUtil.parseMoneyEdit(StringUtil.doubleToStr(depositAmt, MoneyDecimalDigits)
								, MoneyDecimalDigits));
				payAmtStr = StringUtil.parseMoneyEdit(StringUtil.doubleToStr(balanceAmt, MoneyDecimalDigits)
						, MoneyDecimalDigits);
			}else{
				((FormEditText)findViewById(R.id.fet_deductDeposit)).setText(
						payAmtStr);
				payAmtStr = StringUtil.parseMoneyEdit("0",MoneyDecimalDigits);
			}
		}
		// For account types 1 and 2 the received amount always equals the payable amount and is
		// read-only.
		if("1".equals(accountType) || "2".equals(accountType)){
			payAmtEdit.setText(payAmtStr);	
			payAmtEdit.setState(false, true);
		}else{
			// If a coupon was applied, the received amount the user already has is kept. Otherwise
			// it is filled only when auto-fill is on.
			if(!isCouponApplied){
				if(isAutoFill)
					payAmtEdit.setText(payAmtStr);//已收金额
				else
					payAmtEdit.setText("");
			}else {
				payAmtEdit.setText(payAmtEdit.getText());
			}
			payAmtEdit.setState(true, true);
		}
		payAmtEdit.getText();
	}

	//按抹零方式拆分金额：[0]为处理后金额，[1]为抹零金额
	private String[] splitOddAmount(String total) {
		String[] amt = new String[2];
		int oddProcess = UserLoginInfo.getInstances().getOddProcess();
		//金额处理方式
		//0:不抹零；1:抹到角；2:抹到元；3：四舍五入到角；4：四舍五入到元
		if(oddProcess == 0){
			amt[0] = total;
			amt[1] = DoubleUtil.getPriceStr(0,UserLoginInfo.getInstances().getPriceDecimalDigits());
		} else{
			if(oddProcess == 1){
				amt[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(total, 1),UserLoginInfo.getInstances().getPriceDecimalDigits());
			} else if(oddProcess == 2){
				amt[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(total, 0),UserLoginInfo.getInstances().getPriceDecimalDigits());
			} else if(oddProcess == 3){
				amt[0] = DoubleUtil.getPriceStr(DoubleUtil.round(total,1),UserLoginInfo.getInstances().getPriceDecimalDigits());
			} else if(oddProcess == 4){
				amt[0] = DoubleUtil.getPriceStr(DoubleUtil.round(total,0),UserLoginInfo.getInstances().getPriceDecimalDigits());
			}
			amt[1] = DoubleUtil.getPriceStr(DoubleUtil.sub(total, amt[0]),UserLoginInfo.getInstances().getPriceDecimalDigits());
		}

		return amt;
	}
	private JSONArray productArray;
	
	/*************************返回键弹出确认框 start*************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is always consumed. It closes an open payment popup first, then asks for
		// confirmation while a payment status is pending, and otherwise asks whether to discard
		// the unsaved data.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (paymentPopup != null && paymentPopup.isShowing()) {
				setBackgroundAlpha(1.0f);
				paymentPopup.dismiss();
				flag = true;
			}else if(isPayStatusPending){
				confirm("尚未获取到支付状态，返回后您可在销售历史中查询。确定返回？", this::exitActivity);
				flag = true;
			}else{
				confirmExit(false);
				flag = true;
			}
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	
	final void exitActivity(DialogInterface dialog, int which){
		this.finish();//关闭activity
	}
	
	private void confirmExit(boolean backToSaleList){
		// listData is static, so it outlives this screen. It is cleared on every exit path here so
		// the next sale does not start with these rows.
		if(listData.size() > 0)
			confirm("您的数据未保存，确定离开?", "确定","取消",
					(dialog, which) -> handleExitChoice(backToSaleList, dialog, which),
					SaleAddForMultiWarehouseActivity::onExitCanceled);
		else{
			this.finish();//关闭activity
			listData.clear();
		}
	}

	final void handleExitChoice(boolean backToSaleList, DialogInterface dialog, int which){
		// This path leaves listData untouched.
		if(backToSaleList){
			backToSaleList();
		}else{
			listData.clear();
			allSnMap = null;
			this.finish();//关闭activity
		}
	}

	static final void onExitCanceled(DialogInterface dialog, int which) {
	}
	/*************************返回键弹出确认框 end*************************/
	AutoCompleteTextView clientNameView;
	JSONObject clientData;

	private boolean checkClientInput() {
		// A null productArray means the warehouse list is still loading. That check takes priority
		// over a missing client.
		if(!StringUtil.isStringNotEmpty(clientSpinner.getText()) || productArray == null){
			if(productArray == null)
				Toast.makeText(baseAct, "正在查询仓库列表，请等待", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(baseAct, "请先输入/选择客户信息", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private void fillPriceTypes(){
		if(listData != null && listData.size() > 0){
			int size = listData.size();
			for(int i = 0; i < size; i++){
				Map<String, Object> map = listData.get(i);
				// Rows that already have a PTId keep the pricing they have.
				if (map.containsKey("PTId") && StringUtil.isStringNotEmpty(map.get("PTId").toString())){
					continue;
				}
				double saleCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "SaleCount"));
				int priceType = 0;
				double salePrice = 0;
				String refPrice;
				// Price priority is special price (7), then last price for the same client (3),
				// then rank price (99), then retail (1), then wholesale (2).
				if (map.containsKey("SpecialPrice")){
					salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "SpecialPrice"));
					priceType = 7;
				}else if(map.containsKey("NearPrice") && clientName.equals(clientSpinner.getText())){
					salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "NearPrice"));
					priceType = 3;
				}else if(clientRank.equals("1") && map.containsKey("PFPrice1") && StringUtil.isStringNotEmpty("PFPrice1")){
					salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice1"));
					priceType = 99;
				}else if(clientRank.equals("2") && map.containsKey("PFPrice2") && StringUtil.isStringNotEmpty("PFPrice2")){
					salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice2"));
					priceType = 99;
				}else if(clientRank.equals("3") && map.containsKey("PFPrice3") && StringUtil.isStringNotEmpty("PFPrice3")){
					salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice3"));
					priceType = 99;
				}else if (isRetailSale){
					if(map.containsKey("ProductSalePrice"))//最新销售价格
						salePrice =  StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "ProductSalePrice"));
					else
						salePrice =  StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "RefPrice"));
					priceType = 1;
				}else{
					if(map.containsKey("PFPrice")){
						salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice"));
					}else{
						salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "RefPrice"));
					}
					priceType = 2;
				}
				if(isRetailSale){
					refPrice = BusiUtil.getValueFromMap(map, "ProductSalePrice");
				}else {
					refPrice = BusiUtil.getValueFromMap(map, "PFPrice");
				}

				double sumPrice = StringUtil.mul(saleCount, salePrice);
				// TaxRate is a percentage. Two units at 50 with a TaxRate of 13 give 100, a tax of
				// 13 and 113 in total.
				double taxRate = StringUtil.div(StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "TaxRate")),100);
				double taxAmount = StringUtil.mul(sumPrice, taxRate);
				double sumTaxPrice = StringUtil.add(sumPrice,taxAmount);
				map.put("PriceType", priceType + "");
				if (isDetailDiscountEnabled) {
					// The line discount is salePrice over refPrice as a percentage: 80 against 100
					// gives 80.00. A zero reference price shows 100.00 instead of dividing by
					// zero.
					if (StringUtil.strToDouble(refPrice) == 0) {
						map.put("DiscountRate", "100.00");
					} else
						map.put("DiscountRate", DoubleUtil.getPriceStr(DoubleUtil.mul(DoubleUtil.div(salePrice, StringUtil.strToDouble(refPrice)), 100), 2));
				}
				map.put("SalePrice", salePrice + "");
				map.put("RefPrice", refPrice + "");
				map.put("SaleAmt", sumPrice + "");
				map.put("TaxAmt", taxAmount + "");
				map.put("AfterTaxAmt", sumTaxPrice + "");
			}

		}
	}

	private void showSaleTypeInfo() {
		findViewById(R.id.show_base_data).setVisibility(View.GONE);
		baseDataDropDown.setDisable(false);
		baseDataDropDown.setClickable(false);
		clientSpinner.showLine(true);
		billNoField.setState(false, false);
		billNoField.setVisibility(View.VISIBLE);
		findViewById(R.id.busi_no_line).setVisibility(View.VISIBLE);
		findViewById(R.id.base_info).setVisibility(View.VISIBLE);
		findViewById(R.id.sale_type_img).setVisibility(View.GONE);
		TextView saleTypeStr = (TextView)findViewById(R.id.sale_type_str);
		saleTypeStr.setVisibility(View.VISIBLE);
		TextView saleTypeTv = (TextView)findViewById(R.id.sale_type);
		saleTypeStr.setTextColor(getResources().getColor(R.color.detail_content));
		saleTypeTv.setTextColor(getResources().getColor(R.color.detail_label));
		if (isRetailSale){
			saleTypeStr.setText("零售");
		}else{
			saleTypeStr.setText("批发");
		}
	}

	private void openProductSelect() {
		// Clears the serial number selection held for a single item and restores the default tax
		// rate before picking products. The result returns under request code 4.
		snJSONArrayPerMerchandise = null;
		taxRateStr = defaultSaleTaxRate;
		Intent intent = new Intent();
		intent.setAction(WiseActions.SaleSelectProduct_Action);
		intent.putExtra("product_state", "1");
		intent.putExtra("class", SaleAddActivity.class.getName());
		intent.putExtra("IsMultiWarehouse",true);
		intent.putExtra("WarehouseList",productArray.toString());
		intent.putExtra("WarehouseId",warehouseId);
		intent.putExtra("WarehouseName", warehouseName);
		intent.putExtra("BranchId", branchId);
		intent.putExtra("BranchName", branchName);
		intent.putExtra("taxRateStr", taxRateStr);
		intent.putExtra("IsSaleType", isRetailSale);
		intent.putExtra("OweState",oweState);//欠款状态
		intent.putExtra("IsCheckSalePrice",checkSalePrice);
		intent.putExtra("ContactName", clientSpinner.getText());
		intent.putExtra("ClientName", clientNameView.getText().toString());
		intent.putExtra("ClientRank",clientRank);
		intent.putExtra("IsOpenSaleDetailDiscount",isDetailDiscountEnabled);
		this.startActivityForResult(intent, 4);
	}

	private ClientBusiUserUtil clientBusiUserUtil;

	private void checkClientThenNext(String clientName, int step) {
		clientBusiUserUtil.queryClientInfoByName(clientName, new SuccessCallBack() {
			@Override
			public void onSuccess(JSONObject jo) throws JSONException {
				// An unknown client needs no ownership check and goes straight to the next step.
				if (!jo.getJSONObject("Data").getBoolean("ClientIsExist")) {
					next(step);
					clientBusiUserUtil.reset();
				} else {
					clientBusiUserUtil.setData(jo.getJSONObject("Data"));
					// 没有权限查看其他人的客户
					if (!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient) &&
							clientBusiUserUtil.hasUser() &&
							!clientBusiUserUtil.isNowUser()) {
						alert( "您暂无权限为该客户开单");
						clientBusiUserUtil.reset();
					} else {
						setDefaultSalesUser();
						next(step);
					}
				}
			}

			private void next(int step) {
				// Step 1 opens product selection, step 2 starts continuous scanning, and step 3
				// switches the sale type. Other values do nothing.
				if (step == 1) {
					openProductSelect();
				} else if (step == 2) {
					startContinuousScan();
				} else if (step == 3) {
					toggleSaleType();
				}
			}
		});
	}

	private void validateClientAndSave(String clientName) {
		// A handler is required before the client is checked.
		if (StringUtil.isStringEmpty(salesmanDropDown.getText())) {
			showToastMessage("请选择经手人");
			return;
		}
		clientBusiUserUtil.queryClientInfoByName(clientName, jo -> {
			if (!jo.getJSONObject("Data").getBoolean("ClientIsExist")) {//客户不存在
				clientBusiUserUtil.reset();
				saveService();
				return;
			}
			clientBusiUserUtil.setData(jo.getJSONObject("Data"));

			// An existing client with no linked user, or linked to the current user, is saved
			// directly. The second case first resets the handler to the default.
			if (!clientBusiUserUtil.hasUser()) {
				clientBusiUserUtil.reset();
				saveService();
			} else if (clientBusiUserUtil.isNowUser()) {
				setDefaultSalesUser();
				saveService();
			} else if (!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {// 没有权限查看其他人的客户
				alert( "您暂无权限为该客户开单", this::clearSalesman);
				clientBusiUserUtil.reset();
			} else {
				// 客户关联的业务员不是当前用户，需判断该业务员的出库仓库权限
				AsyncRequestUtil.getInstance(this).request(r -> {
					if (!allWarehousePermitted(r.getJSONArray("Data"))) {
						String clientName1 = clientSpinner.getText();
						String originUser = clientBusiUserUtil.getClientBusiUserName();
						alert( String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，该员工无对应出库仓库权限，不可开单。", clientName1, originUser));
						setDefaultSalesUser();
						return;
					}
					// If the handler already matches the linked user, saving proceeds. Otherwise
					// the handler is reset and the user must confirm before saving.
					if (clientBusiUserUtil.isSameUser(salesmanDropDown.getSelectValue())) {
						saveService();
					} else {
						setDefaultSalesUser();
						String clientName1 = clientSpinner.getText();
						String originUser = clientBusiUserUtil.getClientBusiUserName();
						confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改",
								clientName1, originUser), this::saveOnConfirm);
					}
				}, buildWarehousePermParams(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
			}
		});

	}

	final void saveOnConfirm(DialogInterface dialog, int which) {
		saveService();
	}

	final void clearSalesman(DialogInterface dialog, int which) {
		salesUserId = "";
		salesmanDropDown.setText(salesUserId, "");
	}

	private JSONObject buildWarehousePermParams() {
		Set<String> set = new HashSet<>();
		// Every row must have a WarehouseId entry. Empty ids are skipped, and the set sends each
		// warehouse only once.
		for (Map<String, Object> map : listData) {
			String warehouseId = map.get("WarehouseId").toString();
			if (!StringUtil.isStringNotEmpty(warehouseId)) continue;
			set.add(warehouseId);
		}

		Iterator<String> it = set.iterator();
		JSONObject params = new JSONObject();
		try {
			JSONArray ids = new JSONArray();
			while (it.hasNext()) {
				ids.put(new JSONObject().put("WarehouseId", it.next()));
			}
			params.put("UserId", clientBusiUserUtil.getClientBusiUserId());
			params.put("WarehouseIds", ids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Any entry without permission fails the check. An empty array passes.
	 */
	private boolean allWarehousePermitted(JSONArray ids) throws JSONException {
		for (int i = 0; i < ids.length(); i++) {
			if (!ids.getJSONObject(i).getBoolean("Perm")) {
				return false;
			}
		}
		return true;
	}

}
