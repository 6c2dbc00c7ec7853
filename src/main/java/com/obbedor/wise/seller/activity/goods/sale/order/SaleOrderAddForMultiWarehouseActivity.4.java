package com.obbedor.wise.seller.activity.goods.sale.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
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

public class SaleOrderAddForMultiWarehouseActivity extends BaseActivity implements
		View.OnClickListener, AsyncImageLoader.ImageCallback {
	Handler handler;
	private int pageNumber = 0;
	private String contactId;
	private SaleAndStorageBusiness saleAndStorageBusiness;
	private JSONArray dataArray;

	private FormCanEditSaleSpinner clientSpinner;		//客户
	private DropDownView busiUserSelector;		//经手人
	private String saleUserId;
	private boolean isDiscountRate = false;
	private String accountId ;
	
	private BusiContinueScanProductDialog scanDialog;

	private Dialog dialog;

	/**
	 * listData is static and shared by every instance of this page. It is cleared when leaving the
	 * page, so the next order starts empty.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private JSONObject clientInfo = null;
	
	private JSONObject currentItem;
	
	private boolean isAutoScan = false;
	private boolean hasSavedData = false;
	private final String cancelLabel;
	private String pendingText;
	private FormEditText otherAmtEdit;
	
	private String lastSaleId;
	private boolean isRetail;
	private int saleType;
	private boolean isBatchMode;
	private String billNoTip;
	private int lowerPriceCheck;
	private boolean isModifyMode;
	private boolean hasPending;
	private boolean isFlagJ;
	private int billMode;
	private String saleId;
	
	public void getSOBState(BusinessData responseData) throws JSONException {
		state = responseData.getData()
				.getInt(BusinessData.PARAM_DATA);
		switch (state) {
		// State 2 means the account set can't be edited. The alert closes this page instead of
		// saving.
		case 2:
			alert(getString(R.string.sob_can_not_edit),
					(dialogInterface, which) -> closeOnSobLocked(dialogInterface, which));
			return;
		default:
			// For a record that was already saved, the flow depends on isAllowNegativeInventory.
			// When negative stock is not allowed, stock is queried before submitting. When it is
			// allowed, the order is submitted directly.
			if(hasSavedData)
			{
				if(!isAllowNegativeInventory)
				{
					pageNumber = 2;
					buildStockQueryArray();
					saleAndStorageBusiness.queryProductListStock(dataArray);
				}
				else 
				{
					submitSaleOrder();
				}
				return;
			}
			doSave();
			return;
		}
	}
	
	public void queryBillNoAndCustomerList() {
		try {
			String contactId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			saleAndStorageBusiness.queryBillNoByType("25",contactId,sobId);
			String branchId = UserLoginInfo.getInstances().getBranchId();
			saleAndStorageBusiness.queryCustomerList(branchId,"");
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	//获取销售单号
	public void setSaleNo(BusinessData responseData) throws JSONException{
		// The number is written to both the label and the editable field. saveService validates
		// the editable field.
		String no = responseData.getData().getJSONObject(BusinessData.PARAM_DATA).
		getString(PurchasedModifyDataAdapter.PARAM_BillNo);
		
		((TextView)findViewById(R.id.billNo_txt)).setText(no);
		((FormEditText)findViewById(R.id.BillNo)).setText(no);
	}
	


	List<View> viewList;
	public void setClientList(BusinessData responseData) throws JSONException {
		JSONArray dataArray = responseData.getData().getJSONArray(
				BusinessData.PARAM_DATA);
		clientSpinner.setDataArray(dataArray);
	}
	
	
	ClientBusiUserUtil clientUserUtil;

	// 覆写返回按钮的回调
	public void goBack() {
		listData.clear();
		finish();
	}
	
	public void backReload() {
		setResult(1); // 返回时告诉前一页刷新数据
		listData.clear();
		// Batch mode sets billMode to 3, and otherwise 0, before setting type "9" is requested.
		if(isBatchMode){
			billMode = 3;
		}else{
			billMode = 0;
		}
		try {
			saleAndStorageBusiness.getSettingByUserIdAndType("9");
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	// 保存销售单的回调
	public void saveService() {
		try {
			String no = ((FormEditText) findViewById(R.id.BillNo)).getText()
					.toString();
			String saleDate = ((DropDownView) findViewById(R.id.saleDate))
					.getText();

			if (listData.size() == 0 && !isAutoScan ) {
				alert("请选择商品");
				return;
			}
			double fet_order_amt=StringUtil.strToDouble(((FormEditText) findViewById(R.id.fet_order_amt))
					.getText().toString());
			double fet_action = StringUtil.strToDouble(((FormEditText) findViewById(R.id.txt_shouldPayAmt))
					.getText());

			// 表单验证
			JSONArray validatorArray = new JSONArray();
			validatorArray.put(new JSONObject().put(
					Validator.Param_Tip, "单号").put(
					Validator.Param_MustInput, true)
					.put(Validator.Param_Value, no).put(
							Validator.Param_FieldType, 4));
			validatorArray.put(new JSONObject().put(
					Validator.Param_Tip, "客户").put(
					Validator.Param_MustInput, true).put(
					Validator.Param_Value, clientSpinner.getText()));
			validatorArray.put(new JSONObject().put(
					Validator.Param_Tip, "其他费用").put(
					Validator.Param_MustInput, false).put(
					Validator.Param_Value, otherAmtEdit.getText()).put(Validator.Param_Type,
					10));
			validatorArray.put(new JSONObject().put(
					Validator.Param_Tip, "业务时间").put(
					Validator.Param_MustInput, true)
					.put(Validator.Param_Value, saleDate).put(
							Validator.Param_FieldType, 2));
			// A settlement account is required only when a deposit greater than 0 is entered.
			if(fet_order_amt>0)
				validatorArray.put(new JSONObject().put(
					Validator.Param_Tip, "结算账户").put(
					Validator.Param_MustInput, true)
					.put(Validator.Param_Value, accountId).put(
							Validator.Param_FieldType, 2));
			
			validatorArray.put(new JSONObject().put(Validator.Param_Tip, "经手人")
					.put(Validator.Param_MustInput, true).put(
							Validator.Param_Value, busiUserSelector.getSelectValue()).put(
							Validator.Param_FieldType, 2));
			
			String discountRate_str = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			// The same discount field is validated with different rules depending on whether it
			// holds a rate or an amount.
			if (isDiscountRate) {
				validatorArray.put(new JSONObject().put(Validator.Param_Tip, "折扣率")
					.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, discountRate_str).put(Validator.Param_Type,
								15));
			}
			else{
				validatorArray.put(new JSONObject().put(Validator.Param_Tip, "折扣额")
						.put(Validator.Param_MustInput, true)
							.put(Validator.Param_Value, discountRate_str).put(Validator.Param_Type,
									4));
			}
			
			JSONObject result = Validator.validatorData(validatorArray);
			if (!result.getBoolean(Validator.Param_CanExecute)) {
				alert(result.getString(Validator.Param_ErrorMsg));
				return;
			}
			// The deposit may not exceed the payable amount. This is checked only when the deposit
			// field is visible and nonzero.
			if(fet_action < fet_order_amt&&fet_order_amt!=0&&findViewById(R.id.fet_order_amt).getVisibility()==View.VISIBLE)
			{
				alert("订金金额不允许超过总计金额");
				return ;
			}
			else if (hasEmptyWarehouse()) {
				AndroidUtil.showToastMessage(SaleOrderAddForMultiWarehouseActivity.this, "请选择出库仓库", 1);
				return;
			}

			else if(hasZeroPriceItem() && isZeroTipShown()){
                this.dialog = initDialogLocation("友情提醒", "部分商品单价为0，是否确认保存？",
                        "下次不再提醒", "取消", "确定", false,
                        view -> toggleZeroTip(view),
                        view -> saveGoon(view),
                        view -> dlgCancel(view)
                );
                VdsAgent.showDialog(dialog);
			}else{
				querySOBState();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	final void toggleZeroTip(View view) {
		// Flips the per-user preference. The key is the lower-cased user id plus "ShowZeroTip".
		BusiUtil.setSharedPreferencesValue(SaleOrderAddForMultiWarehouseActivity.this,UserLoginInfo.getInstances().getUserId()
				.toLowerCase() + "ShowZeroTip",!isZeroTipShown());
	}
	
	final void saveGoon(View view) {
		querySOBState();		
	}
	
	final void dlgCancel(View view) {
		dialog.dismiss();
	}
	
	private boolean isZeroTipShown() {
		// Defaults to true, so the prompt shows until the user turns it off.
		return BusiUtil.getSharedPreferencesValue(SaleOrderAddForMultiWarehouseActivity.this,
			UserLoginInfo.getInstances().getUserId().toLowerCase() + "ShowZeroTip", true);
	}
	
	private boolean hasZeroPriceItem() {
		for(Map map : listData){
			// Any row whose SaleAmt parses to exactly 0 counts as zero-priced.
			if(StringUtil.strToDouble(map.get("SaleAmt").toString()) == 0){
				return true;
			}
		}
		return false;
	}
	
	private boolean hasEmptyWarehouse() {
		// Every product row in viewList must show a warehouse.
		for(View view : viewList){
			if(StringUtil.isStringEmpty(((TextView)view.findViewById(R.id.tv_product_warehouse)).getText().toString())){
				return true;
			}
		}
		return false;
	}
	
	final void closeOnSobLocked(DialogInterface dialogInterface, int which) {
		finish();
	}
	
	// 按商品和仓库整理库存查询参数，套餐商品拆成明细商品
	private void buildStockQueryArray() {
		// Maps each product id to a set of warehouse ids, so a product repeated in the same
		// warehouse is queried once. Example: product A in W1 twice and in W2 once gives two
		// entries.
		Map<String, Set<String>> warehouseMap = new HashMap<>();
		for (Map m : listData) {
			String warehouse = BusiUtil.getValueFromMap(m, "WarehouseId");
			// Rows with no warehouse are left out of the stock query.
			if (!StringUtil.isStringNotEmpty(warehouse))
				continue;
			// Package rows are split into their detail products, and each detail product is
			// checked in the package row's warehouse. A parse failure logs the error and drops the
			// remaining details of that row.
			if (m.containsKey("PTId") && m.containsKey("PackageDetail")) {
				try {
					JSONArray packageDetail = new JSONArray(m.get("PackageDetail").toString());
					for (int i = 0; i < packageDetail.length(); i++) {
						String productId = packageDetail.getJSONObject(i).getString("ProductId");
						if (warehouseMap.containsKey(productId)) {
							warehouseMap.get(productId).add(BusiUtil.getValueFromMap(m, "WarehouseId"));
						} else {
							Set<String> warehouses = new HashSet<>();
							warehouses.add(BusiUtil.getValueFromMap(m, "WarehouseId"));
							warehouseMap.put(productId, warehouses);
						}
					}
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
				continue;
			}
			String productId = m.get("ProductId").toString();
			if (warehouseMap.containsKey(productId)) {
				warehouseMap.get(productId).add(BusiUtil.getValueFromMap(m, "WarehouseId"));
				continue;
			}
			Set<String> warehouses = new HashSet<>();
			warehouses.add(BusiUtil.getValueFromMap(m, "WarehouseId"));
			warehouseMap.put(productId, warehouses);
		}
		dataArray = new JSONArray();
		for (String productId : warehouseMap.keySet()) {
			for (String warehouse : warehouseMap.get(productId)) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("ProductId", productId);
					obj.put("WarehouseId", warehouse);
					dataArray.put(obj);
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}
	
	// 校验连续扫码弹框中的单价、数量、总价
	private boolean checkScanInput(boolean add) {
		try {
			JSONArray validatorArray = new JSONArray();
			validatorArray.put(new JSONObject().put(Validator.Param_Tip, "单价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getPrice()).put(Validator.Param_Type, 4));
			validatorArray.put(new JSONObject().put(Validator.Param_Tip, "数量")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getCount()).put(Validator.Param_Type, 16));
			validatorArray.put(new JSONObject().put(Validator.Param_Tip, "总价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getTotalAmt()).put(Validator.Param_Type, 4));
			JSONObject result = Validator.validatorData(validatorArray);
			if (!result.getBoolean(Validator.Param_CanExecute)) {
				alert(result.getString(Validator.Param_ErrorMsg));
				return false;
			}
			String isDecimal = BusiUtil.getValue(currentItem, "IsDecimal");
			String unitName = BusiUtil.getValue(currentItem, "UnitName");
			// When IsDecimal is "0", the quantity must be a whole number.
			if ("0".equals(isDecimal) && !CommonUtil.checkInt(scanDialog.getCount())) {
				alert("单位为 " + unitName + " 时，商品数量不能为小数。");
				return false;
			}
			String lowerPrice = BusiUtil.getValue(currentItem, "LowerPrice");
			// The lowest-price check applies only when lowerPriceCheck is 1.
			if (lowerPriceCheck == 1) {
				double lowest = StringUtil.strToDouble(lowerPrice);
				// A price below the lowest sale price returns false, but the user can confirm
				// anyway. In that case continueScan adds the item from the dialog callback, not
				// from this return value.
				if (StringUtil.strToDouble(scanDialog.getPrice()) < lowest) {
					confirm("当前商品单价低于最低销售价", "确定", "取消",
							(dialogInterface, which) -> continueScan(add, dialogInterface, which),
							(dialogInterface, which) -> focusPriceInput(dialogInterface, which));
					return false;
				}
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return true;
	}
	
	final void focusPriceInput(DialogInterface dialogInterface, int which) {
		// Focus is requested from touch as well as normally, so the price field gets focus even in
		// touch mode.
		scanDialog.findViewById(R.id.price).requestFocusFromTouch();
		scanDialog.findViewById(R.id.price).requestFocus();
	}
	
	private void addItemsFromArray(JSONArray arr) throws JSONException
	{
		for(int i = 0; i< arr.length();i++)
		{
			JSONObject obj = arr.getJSONObject(i);
			currentItem = obj;
			// The quantity is the number of serial numbers in SNList.
			int count = obj.getJSONArray("SNList").length();
			// 获取售价
			String saleAmt = "0";
			// Retail orders use SalePrice and other orders use PFPrice. The price defaults to "0"
			// when the key is missing.
			if (obj.has(isRetail ? "SalePrice" :"PFPrice"))
				saleAmt = obj.getString(isRetail ? "SalePrice" :"PFPrice");
			
			//往仓库列表中添加商品数据
			String warehouseId = obj.getString("WarehouseId");
			String warehouseName = obj.getString("WarehouseName");
			addProductToList(obj, count, saleAmt,StringUtil.strToDouble(saleAmt), "",
					warehouseId,warehouseName);
			updateProductListState();
			// currentItem is cleared after each row, so a later applyItemFromDialog can't add the
			// same item again.
			currentItem = null;
		}
	}
	
	/**
	 * @param add
	 * 					点击完成或再添加
	 */
	final void continueScan(boolean add, DialogInterface dialog, int which) {
		applyItemFromDialog();
		scanDialog.dismiss();
		if(add){
			// Restarts continuous scanning with request code 12. SaleType is 0 for retail and 1
			// otherwise.
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("IsBusiContinuousScan",true);
			intent.putExtra("WarehouseId",warehouseId);
			intent.putExtra("BillType",3);
			intent.putExtra("SaleType",isRetail?0:1);
			intent.putExtra("ContactName",clientSpinner.getText());
			startActivityForResult(intent,12);
		}
	}
	
	private void applyItemFromDialog() {
		// Does nothing when no scanned item is pending. The item is cleared after adding, so a
		// repeated call adds nothing.
		if(currentItem!=null){
			String price = scanDialog.getPrice();
			double count = StringUtil.strToDouble(scanDialog.getCount());
			double discountAmt = StringUtil.strToDouble(scanDialog.getTotalAmt());
			String applyType = scanDialog.getPriceType();
			String warehouseId=scanDialog.getSelectedWarehouseId();
			String warehouseName=scanDialog.getSelectedWarehouseName();

			addProductToList(currentItem, count, price,discountAmt, applyType,warehouseId,warehouseName);
			updateProductListState();
			currentItem = null;
		}
	}
	
	/**
	 * 提交
	 */
	private void submitSaleOrder() {

		// 表单
		String no = ((FormEditText) findViewById(R.id.BillNo)).getText();
		String clientName = clientSpinner.getText();
		String saleDate = ((DropDownView) findViewById(R.id.saleDate))
				.getText();
		String saleAmt = ((FormEditText) findViewById(R.id.saleAmt)).getText();
		String discountRate = getDiscountRateText();
		String discountAmt = getDiscountValue();
		String orderDiscountAmt = getDiscountedAmount();
		String remark = ((FormRemarkEditText) findViewById(R.id.saleRemark))
				.getText();
		String userId = busiUserSelector.getSelectValue();
		String txt_shouldPayAmt=((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText();
		String fet_order_amt=((FormEditText)findViewById(R.id.fet_order_amt)).getText();
		String otherAmt = otherAmtEdit.getText();
		String totalAmt = ((FormEditText)findViewById(R.id.fet_fraction_amt)).getText();
		double commonDiscount = sumDiscountedAmount(discountAmt);
		// The tax rate field is read only when isOpenSaleTaxRate is 1. Otherwise "0" is sent.
		String rate = isOpenSaleTaxRate == 1 ? ((FormEditText) findViewById(R.id.rateAmt)).getText() : "0";

		// An empty rate is sent as "100", meaning no discount.
		if (discountRate.equals(""))
			discountRate = "100";
		
		String sendDate="";
		String connectId = "";
		String receiver = "";
		String phone = "";
		String address = "";
		// Delivery fields are read only when hasPending is set. Otherwise they are sent as empty
		// strings.
		if(hasPending){
			sendDate = ((DropDownView) findViewById(R.id.send_date)).getText();
			connectId = ((DropDownView) findViewById(R.id.sync_to_client_info)).getSelectValue();
			// A contact id of "0" is sent as empty.
			if("0".equals(connectId)) connectId = "";
			receiver = ((FormEditText) findViewById(R.id.link_man)).getText();
			phone = ((FormEditText) findViewById(R.id.link_tel)).getText();
			address = ((FormRemarkEditText) findViewById(R.id.send_address)).getText();
		}
		
		// isAutoScan is set before the request, so a second tap is refused with the repeat-submit
		// toast. This holds while isAutoScan stays true or isFlagJ is set.
		if(!isAutoScan && !isFlagJ){
			isAutoScan = true;
			String branchId = branchDropDown.getSelectValue();
			SaleOrderBusiness sobi = new SaleOrderBusiness(SaleOrderAddForMultiWarehouseActivity.this);
			try {
				sobi.saveSaleOrderForMultiWarehouse(branchId,lastSaleId,contactId,rate, isOpenSaleTaxRate+"",no, clientName.trim(), saleDate, saleAmt,
						discountRate,orderDiscountAmt,remark,userId,isRetail,isDiscountRate,discountAmt,otherAmt,txt_shouldPayAmt,listData,sendDate,connectId, receiver, phone, address,fet_order_amt,accountId,saleType,totalAmt,photoUrl,billFileName,commonDiscount);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}else{
			AndroidUtil.showToastMessage(SaleOrderAddForMultiWarehouseActivity.this,
			getResources().getString(R.string.same_submit_tip), 1);
		}
		
	}

	private DropDownView branchDropDown;

	private String warehouseId;
	private String photoUrl;
	private String billFileName;
	
	//计算折扣率
	private String getDiscountRateText(){
		String discountRate;
		String AllPromotionAmt = ((FormEditText) findViewById(R.id.saleAmt)).getText();
		if (isDiscountRate) {
			discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if (discountRate.contains("%"))
				discountRate = discountRate.replace("%", "");
			if(StringUtil.isStringEmpty(discountRate))
				discountRate = "100";
		} else {
			discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if(StringUtil.isStringNotEmpty(discountRate)) {
				double AAmt = StringUtil.strToDouble(AllPromotionAmt);
				double DAmt = StringUtil.strToDouble(discountRate);
				//判断分母值是否为0
				if(AAmt!=0)
				{
                    // In amount mode the discount is turned into a percentage of the total.
                    // Example: total 200 and discount 50 give (200 - 50) / 200 * 100 = 75. A zero
                    // total yields "100" instead of dividing by zero, and an empty field yields
                    // "".
                    discountRate = StringUtil.doubleToString4(((AAmt - DAmt) / AAmt) * 100);
				}
				else
				discountRate = "100";
			}
			else
				discountRate = "";
		}
		return discountRate;
	}
	//折扣额计算
	private String  getDiscountValue(){
		String discountAmt;
		String AllPromotionAmt = ((FormEditText) findViewById(R.id.saleAmt)).getText();
		if (isDiscountRate) {
			String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if(StringUtil.isStringNotEmpty(discountRate)) {
				double AAmt = StringUtil.strToDouble(AllPromotionAmt);
				// In rate mode the discount amount is the share removed from the total. Example:
				// rate 80 on 200 gives 200 * (1 - 0.8) = 40. An empty result becomes "0".
				double DRate = ((1 - (StringUtil.strToDouble(discountRate) / 100)));
				discountAmt = StringUtil.doubleToString4(AAmt * DRate);
			}
			else
				discountAmt = "";
		} else {
			discountAmt = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
		}
		if(StringUtil.isStringEmpty(discountAmt)) discountAmt = "0";
		return discountAmt;
	}
	//折扣后金额计算
	private String getDiscountedAmount(){
		String orderDiscountAmt;		
		String AllPromotionAmt = ((FormEditText) findViewById(R.id.saleAmt)).getText();
		double AAmt = StringUtil.strToDouble(AllPromotionAmt);
		if (isDiscountRate) {
			String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			// In rate mode the discounted total is rate/100 of the total, for example 80 on 200
			// gives 160. It is rounded to MoneyDecimalDigits. An empty rate keeps the original
			// total.
			if(StringUtil.isStringNotEmpty(discountRate))
				orderDiscountAmt = StringUtil.parseMoneyEdit((StringUtil.strToDouble(discountRate) / 100)*AAmt+"",BaseActivity.MoneyDecimalDigits );
			else
				orderDiscountAmt = AllPromotionAmt;
		} else {
			double DAmt = StringUtil.strToDouble(((FormEditText) findViewById(R.id.discountRate)).getText().toString());
			// In amount mode the discounted total is the total minus the discount, for example 200
			// - 50 = 150.
			orderDiscountAmt=StringUtil.parseMoneyEdit(String.valueOf(AAmt - DAmt),BaseActivity.MoneyDecimalDigits);
		}
		return orderDiscountAmt;
	}
}
