package com.obbedor.wise.seller.activity.goods.sale.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderAdd extends BaseActivity implements
		View.OnClickListener,AsyncImageLoader.ImageCallback {
	/**
	 * Static, so the lines outlive this activity and are shared by every instance. Every exit path
	 * clears the list, or the next order would open with the old lines.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	
	private String accountId;
	private JSONArray productStockList;
	private String branchId;
	private String sendDate;
	private String clientLink;
	private String clientTel;
	private String receAddress;

	private final String clientId;

	ClientBusiUserUtil clientBusiUserUtil;

	private String clientIdValue;
	private SaleAndStorageBusiness saleAndStorageBusiness;
	private boolean checkStock;
	private FormEditText otherAmtEdit;
	private DropDownView saleUserDropDown;
	private FormCanEditSaleSpinner clientSpinner;
	private String billNoValue;
	private String afterTaxAmtStr;
	private String totalAmount2;
	private JSONObject clientInfoJson;
	private String clientNameValue;
	private boolean isAutoBillNo;
	private boolean isRetail;
	private JSONObject currentProduct;
	private String saleId;
	private boolean flagY;

//	获取当前扫码商品
	private BusiContinueScanProductDialog scanProductDialog;

	private boolean isSaving;
	private String billId;
	private boolean hasSavedDraft;
	private boolean isSaveSuccess;
	private int billMode;
	Handler handler;
	private int saleType;
	private String busiFilePath;
	private String busiFileName;
	private boolean isAllowDiscount;
	private String defaultSendRemark;
	private String defaultSendTel;
	private String defaultSendLink;
	private String remarkCode;

	/**
	 * Builds a product line from the scan dialog's price, count, total and price type. It does
	 * nothing when no product is pending.
	 */
	private void applyScannedProduct(){
		if (currentProduct != null) {
			String price = scanProductDialog.getPrice();
			double num = StringUtil.strToDouble(scanProductDialog.getCount());
			double totalPrice = StringUtil.strToDouble(scanProductDialog.getTotalAmt());
			String pricategId = scanProductDialog.getPriceType();

			addOrUpdateProduct(currentProduct, num, price, totalPrice, pricategId);

			refreshViewState();
			// Clearing the pending product stops a second call from adding the same line again.
			currentProduct = null;
		}
	}

	private void addProductsFromArray(JSONArray products) throws JSONException {
		int size = products.length();
		for(int i=0;i<size;i++){
			currentProduct = products.getJSONObject(i);
			// The quantity is the number of serial numbers in the product's SNList.
			int scanedCunt = currentProduct.getJSONArray("SNList").length();

			String price =  "0";
			// Retail orders take SalePrice and other orders take PFPrice. A product without that
			// key gets a price of "0".
			if(currentProduct.has(isRetail ?"SalePrice":"PFPrice")){
				price = currentProduct.getString(isRetail ?"SalePrice":"PFPrice");
			}
			addOrUpdateProduct(currentProduct, scanedCunt,price
					,StringUtil.strToDouble(price),"");
			refreshViewState();
			currentProduct = null;
		}
	}

	public void queryBillNoAndCustomerList(){
		try {
			String userId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			saleAndStorageBusiness.queryBillNoByType("25", userId,sobId);
			saleAndStorageBusiness.queryCustomerList(branchId, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setSaleNo(BusinessData businessData) throws JSONException{
		// The bill number is read from the PARAM_DATA object. It is written both to the header
		// text and to the editable field.
		String billNo = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString(PurchasedModifyDataAdapter.PARAM_BillNo);
		((TextView)findViewById(R.id.billNo_txt)).setText(billNo);
		((FormEditText)findViewById(R.id.BillNo)).setText(billNo);
	}

	public void setClientList(BusinessData businessData) throws JSONException{
		JSONArray clients = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);
		this.clientSpinner.setDataArray(clients);
	}

	public void goBack() {
		// Clears the shared static lines before closing.
		listData.clear();
		finish();
	}
	
	public void backReload(){
	    // The preference key is the contact id plus a suffix, so each user keeps a separate
	    // choice. If it is unset or false, the finished screen opens and this activity closes.
	    if(!BusiUtil.getSharedPreferencesValue(SaleOrderAdd.this,UserLoginInfo.getInstances().getContactId()+"CloseSavedSaleOrderActivity",false)){
	    	Intent intent = new Intent();
			intent.setClass(SaleOrderAdd.this, CommonFinishedActivity.class);
			intent.putExtra("SaleId", saleId);
			intent.putExtra("BusiType", 2);
			intent.putExtra("SaleType", saleType);
			intent.putExtra("SaleNo", ((FormEditText)findViewById(R.id.BillNo)).getText());
			startActivity(intent);
			SaleOrderAdd.this.finish();	
	    } else {
			// Otherwise the user stays here with result code 1 and the lines are cleared. The mode
			// is set to 3 if a draft was saved, and 0 otherwise.
			setResult(1);
			listData.clear();
			if(hasSavedDraft)
                billMode = 3;
			else
				billMode = 0;
			try {
			    saleAndStorageBusiness.getSettingByUserIdAndType("9");
			}catch (JSONException e){
	    		e.printStackTrace();
			}
		}
	}
	
	public void saveService() {
		try{
			final String billNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
			final String saleDateStr = ((DropDownView)findViewById(R.id.saleDate)).getText();
			// An empty list only blocks the save when no save is in flight.
			if(listData.size() == 0 && !isSaving){
				alert("请选择商品");
				return;
			}
			final double billAmount = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_order_amt)).getText().toString());
			final double shouldPayAmt = StringUtil.strToDouble(((FormEditText)findViewById(R.id.sale_shouldPayAmt)).getText());
			
			final JSONArray array = new JSONArray();
			array.put(new JSONObject().put(Validator.Param_Tip, "单号").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, billNo)
					.put(Validator.Param_FieldType, 4));
			array.put(new JSONObject().put(Validator.Param_Tip, "客户").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, clientSpinner.getText()));
			array.put(new JSONObject().put(Validator.Param_Tip, "其他费用").put(Validator.Param_MustInput, false)
					.put(Validator.Param_Value, otherAmtEdit.getText()).put(Validator.Param_Type, 10));
			array.put(new JSONObject().put(Validator.Param_Tip, "业务时间").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, saleDateStr)
					.put(Validator.Param_FieldType, 2));
			// A settlement account is required only when the order amount is above zero.
			if (billAmount > 0) {
					array.put(new JSONObject().put(Validator.Param_Tip, "结算账户").put(Validator.Param_MustInput, true)
							.put(Validator.Param_Value, accountId).put(Validator.Param_FieldType, 2));
			}
			array.put(new JSONObject().put(Validator.Param_Tip, "经手人").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, saleUserDropDown.getSelectValue())
					.put(Validator.Param_FieldType, 2));
			
			String discountRate = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			// In rate mode the discount field holds a percentage; in the other mode it holds an
			// amount. Each mode gets its own validator type.
			if(isAutoBillNo){
				array.put(new JSONObject().put(Validator.Param_Tip, "整单折扣").put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, discountRate).put(Validator.Param_Type, 15));
				
			}else{
				array.put(new JSONObject().put(Validator.Param_Tip, "整单折扣").put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, discountRate).put(Validator.Param_Type, 4));
			}
			
			JSONObject result = Validator.validatorData(array);
			if (!result.getBoolean(Validator.Param_CanExecute))
				alert(result.getString(Validator.Param_ErrorMsg));
			else {
				// The paid amount must not be below the order amount, but only while that
				// order-amount field is visible.
				if(shouldPayAmt < billAmount && findViewById(R.id.fet_order_amt).getVisibility() == View.VISIBLE) {
					alert(getResources().getString(R.string.deposit_larger));
				}else if (hasZeroPriceItem() && shouldShowZeroTip()){
					confirmDialog = initDialogLocation("友情提醒","部分商品单价为0，是否确认保存？","下次不再提醒",
							"取消","确定", false,
							view -> saveZeroTipChoice(view),
							view -> recheckSobState(view),
							view -> dismissConfirmDialog(view));
					// Dialog instances are shown through VdsAgent so the GrowingIO SDK records
					// them.
					if (!(confirmDialog instanceof Dialog)) {
						confirmDialog.show();
					}
					else {
						VdsAgent.showDialog((Dialog) confirmDialog);
					}
				}else{
					querySOBState();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	final void saveZeroTipChoice(View v){
		// Stores the inverse of the current value, so each tap on "don't remind me again" flips
		// the stored choice. The key uses the lower-cased user id.
		BusiUtil.setSharedPreferencesValue(SaleOrderAdd.this
				,UserLoginInfo.getInstances().getUserId().toLowerCase()+"ShowZeroTip",!shouldShowZeroTip());
	}
	final void recheckSobState(View v){
		querySOBState();
	}
	final void dismissConfirmDialog(View v){
		confirmDialog.dismiss();
	}
	private Dialog confirmDialog;
	private boolean shouldShowZeroTip(){
		return BusiUtil.getSharedPreferencesValue(SaleOrderAdd.this
				,UserLoginInfo.getInstances().getUserId().toLowerCase()+"ShowZeroTip",true);
	}
	
	/**
	 * Returns true as soon as one line's SaleAmt parses to 0. An empty list gives false.
	 */
	private boolean hasZeroPriceItem(){
		boolean zeroFlag = false;
		for(Map pro:listData) {
			double price = StringUtil.strToDouble(pro.get("SaleAmt").toString());
			if (price == 0) {
				zeroFlag = true;
				break;
			}
		}
		return zeroFlag;
	}
	
	public void getSOBState(BusinessData businessData)  throws JSONException {
		state = businessData.getData().getInt(BusinessData.PARAM_DATA);
		switch(state){
		// State 2 means the books cannot be edited. Dismissing the alert closes the activity.
		case 2:
			alert(getResources().getString(R.string.sob_can_not_edit),
					(dialog, whichButton) -> onDialogExit(dialog, whichButton));
			break;
		default:
			if (checkStock) {
				// Stock is checked per product and warehouse only when negative inventory is not
				// allowed and multiple warehouses are on. In every other case the order is
				// submitted directly.
				if (!UserLoginInfo.getInstances().getIsAllowNegativeInventory() && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
					buildProductWarehouseArray();
					saleAndStorageBusiness.queryProductListStock(productStockList);
				} else{
					submitSaleOrder();
				}
			}else{
				initOrderForm();
			}
			break;
		}
	}

	final void onDialogExit(DialogInterface dialog,int whichButton){
		finish();
	}
	
	/**
	 * Collects distinct product and warehouse pairs from the lines. Lines with no warehouse are
	 * skipped.
	 */
	private void buildProductWarehouseArray(){
		Map<String, Set<String>> warehouseInfo = new HashMap<String, Set<String>>();
		for(Map item:listData){
			String warehouseId=BusiUtil.getValueFromMap(item,"WarehouseId");
			if (StringUtil.isStringNotEmpty(warehouseId)) {
				// A package line is broken into its component products, and each one takes the
				// package line's warehouse. If the PackageDetail JSON is malformed, that line is
				// logged and skipped.
				if (item.containsKey("PTId") && item.containsKey("PackageDetail")) {
					try {
						JSONArray packageDetailArray = new JSONArray(item.get("PackageDetail").toString());
						for (int i = 0; i < packageDetailArray.length(); i++) {
							JSONObject jsonObject = packageDetailArray.getJSONObject(i);
							String productId = jsonObject.getString("ProductId");
							if (warehouseInfo.containsKey(productId)) {
								Set<String> set = warehouseInfo.get(productId);
								set.add(BusiUtil.getValueFromMap(item,"WarehouseId"));
								warehouseInfo.put(productId, set);
							} else {
								Set<String> set = new HashSet<String>();
								set.add(BusiUtil.getValueFromMap(item,"WarehouseId"));
								warehouseInfo.put(productId, set);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					String productId = item.get("ProductId").toString();
					if (warehouseInfo.containsKey(productId)) {
						Set<String> set = warehouseInfo.get(productId);
						set.add(BusiUtil.getValueFromMap(item,"WarehouseId"));
						warehouseInfo.put(productId, set);
					} else {
						Set<String> set = new HashSet<String>();
						set.add(BusiUtil.getValueFromMap(item,"WarehouseId"));
						warehouseInfo.put(productId, set);
					}
				}
			}
		}
		// Rebuilt from scratch on each call. For example, two lines of one product in one
		// warehouse give a single entry, because the warehouse ids sit in a set.
		productStockList = new JSONArray();
		for (String productId : warehouseInfo.keySet()){
			for(String warehouseId : warehouseInfo.get(productId)){
				JSONObject json = new JSONObject();
				try {
					json.put("ProductId",productId);
					json.put("WarehouseId",warehouseId);
					productStockList.put(json);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}

	}
	private void submitSaleOrder() {
		String orderAmount;
		String billNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
		String clientName = clientSpinner.getText();
		String saleDate = ((DropDownView)findViewById(R.id.saleDate)).getText();
		String shouldAmt = totalAmount2;
		String discountPercent = computeDiscountRate();
		String discountedAmt = computeDiscountedPrice();
		String beforeDiscountAmt = computeReducedAmount();
		String memo = ((TextView)findViewById(R.id.saleRemark)).getText().toString();
		String busiPerson = saleUserDropDown.getSelectValue();
		String shouldPayAmt = ((FormEditText)findViewById(R.id.sale_shouldPayAmt)).getText();
		String otherAmt = otherAmtEdit.getText();

		orderAmount = ((FormEditText)findViewById(R.id.fet_order_amt)).getText();

		String yjf = StringUtil.filterYJF(((TextView)findViewById(R.id.fet_fraction_amt)).getText().toString());
		
		// The tax rate is sent as "0" unless sale tax is turned on (isOpenSaleTaxRate == 1).
		String saleTaxRate = isOpenSaleTaxRate == 1 ? ((FormEditText)findViewById(R.id.rateAmt)).getText() : "0";
		
		if(discountPercent.equals("")){
			discountPercent = "100"; //折扣率不填的默认一折也不打
		}
		double discountTotal = sumDiscountTotal(discountedAmt);
		// A remark code of "0" is sent as empty.
		if ("0".equals(remarkCode)) {
			remarkCode = "";
		}

		sendDate = ((TextView)findViewById(R.id.send_date)).getText().toString();

		// With flagY off, the delivery date, contact, phone and address are sent empty, whatever
		// the fields hold.
		if(!flagY){
			sendDate = "";
			clientLink = "";
			clientTel = "";
			receAddress = "";
		}


		// isSaving is set before the request goes out, so a second tap gets a toast instead of a
		// duplicate order. Nothing here resets it.
		if(!isSaving && !isSaveSuccess){
			isSaving = true;
			SaleOrderBusiness business = new SaleOrderBusiness(this);
			try {
				if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
					business.saveSaleOrderForMultiWarehouse(branchId,saleId, billId, saleTaxRate, isOpenSaleTaxRate + "", billNo, clientName.trim(), saleDate,
							shouldAmt, discountPercent,beforeDiscountAmt, memo, busiPerson,
							isRetail, isAutoBillNo, discountedAmt, otherAmt, shouldPayAmt, listData,sendDate,remarkCode,clientLink
							,clientTel,receAddress, orderAmount, accountId, saleType,yjf,busiFilePath,busiFileName,discountTotal);
				}else{
					business.saveSaleOrder( branchId,saleId, billId, saleTaxRate, isOpenSaleTaxRate + "", billNo, clientName.trim(), saleDate,
							shouldAmt, discountPercent,beforeDiscountAmt, memo, busiPerson,
							isRetail, isAutoBillNo, discountedAmt, otherAmt, shouldPayAmt, listData,sendDate,remarkCode,clientLink
									,clientTel,receAddress, orderAmount, accountId, saleType,yjf,busiFilePath,busiFileName,discountTotal);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			AndroidUtil.showToastMessage(SaleOrderAdd.this, getResources().getString(R.string.same_submit_tip), 1);
		}
	}

	/*当有商品编辑折扣*/
	private double sumDiscountTotal(String discountTotal) {
		double discountProduct = 0;
		for (Map map : listData) {
			if (isAllowDiscount) {
				map.put("DiscountPrice", map.get("SalePrice"));
				double realSaleAmount = BusiUtil.getValueFromMap(map, "SalePrice", 0d);
				double discountRate = BusiUtil.getValueFromMap(map, "DiscountRate", 100d);
				// A rate of 0 would divide by zero, so the price is set to 0.
				if(discountRate == 0){
					map.put("SalePrice", DoubleUtil.getPriceStr(0.0, UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}else {
					map.put("SalePrice", DoubleUtil.getPriceStr(DoubleUtil.div(realSaleAmount, DoubleUtil.div(discountRate, 100.0)), UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}
				discountProduct = DoubleUtil.mul(Double.toString(
						DoubleUtil.sub(map.get("SalePrice").toString(), map.get("DiscountPrice").toString())
						),
						map.get("SaleCount").toString()) + discountProduct;
			} else {
				map.remove("DiscountPrice");
				map.remove("DiscountRate");
			}
		}
		double discountAmount = DoubleUtil.add(Double.toString(discountProduct), discountTotal);
		return discountAmount;
	}

	/**
	 * 计算整单折扣
	 */
	private String computeDiscountRate() {
		String shouldAmt = totalAmount2;
		String discountRate;
		// In rate mode the field is a percentage: any "%" is stripped, and an empty field means
		// 100, which is no discount.
		if(isAutoBillNo){
			discountRate = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			if(discountRate.contains("%")){
				discountRate = discountRate.replace("%", "");
			}
			if(StringUtil.isStringEmpty(discountRate)){
				discountRate = "100";
			}
		}else{
			String discountText = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			if(StringUtil.isStringNotEmpty(discountText)){
				double totalAmoutCurrent = StringUtil.strToDouble(shouldAmt);
				double discountCurrent = StringUtil.strToDouble(discountText);
				if(totalAmoutCurrent!=0) { // 分母不能为0，否则报错
					// In amount mode the rate is derived from the amount. For example, a total of
					// 200 with a discount of 50 gives (200 - 50) / 200 * 100 = 75. An empty field
					// returns "", which the caller turns into "100".
					discountRate = StringUtil.doubleToString4((totalAmoutCurrent - discountCurrent) / totalAmoutCurrent * 100);
				}else{
					discountRate = "100";
				}
			}else{
				discountRate = "";
			}
		}
		return discountRate;
	}
	
	/**
	 * 计算优惠金额
	 */
	private String computeDiscountedPrice(){
		
		String discountedAmt, discount,shouldAmt;
		
		// Based on the saleAmt text, not totalAmount2.
		shouldAmt = StringUtil.filterYJF(((TextView)findViewById(R.id.saleAmt)).getText().toString());
		if(isAutoBillNo){
			discount = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			if(StringUtil.isStringNotEmpty(discount)){
				double amount = StringUtil.strToDouble(shouldAmt);
				double discountDou = StringUtil.strToDouble(discount);
				// A rate of 80 on an amount of 150 gives (1 - 0.8) * 150 = 30 off.
				discountedAmt = StringUtil.doubleToString4((1 - (discountDou/100)) * amount);
			}else{
				discountedAmt = "";
			}
		}else{
			discountedAmt = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
		}
		// An empty result is sent as "0".
		if(StringUtil.isStringEmpty(discountedAmt)){
			discountedAmt = "0";
		}
		return discountedAmt;
	}
	
	/**
	 * 算出折后金额
	 */
	private String computeReducedAmount(){
		String shouldAmt = totalAmount2;
		String discount;
		double amount = StringUtil.strToDouble(shouldAmt);
		double discountDou;
		if(isAutoBillNo){
			discount = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			if(StringUtil.isStringNotEmpty(discount)){
				discountDou = StringUtil.strToDouble(discount);
				// A rate of 80 on 150 gives 120, rounded to MoneyDecimalDigits. An empty rate
				// leaves the amount unchanged.
				discount = StringUtil.parseMoneyEdit("" + (discountDou / 100 * amount), BaseActivity.MoneyDecimalDigits);
			}else{
				discount = shouldAmt;
			}
		}else{
			String discountCurrent = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			// In amount mode the result is the total minus the entered amount. An empty field
			// parses as 0 here.
			discount = StringUtil.parseMoneyEdit("" + (amount - StringUtil.strToDouble(discountCurrent)), BaseActivity.MoneyDecimalDigits);
		}
		return discount;

	}

}
