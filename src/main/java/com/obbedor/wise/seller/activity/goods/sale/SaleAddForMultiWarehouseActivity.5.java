package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sale entry form where every product row carries its own warehouse. Rows live in the static
 * listData, so they outlive this activity until goBack or backReload clears them.
 */
public class SaleAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback {
	boolean verifyProduct;
	boolean hasPendingSave;
	String discountTypeKeyPrefix;
	boolean includeReceiveAmt;
	JSONObject detailData;

	Dialog promptDialog;
    private FormCanEditSaleSpinner clientSpinner;

	private boolean isRetailSale;
	private DropDownView salesmanDropDown;

	/**
	 * Writes the warehouse onto every row and, for package rows, onto each PackageDetail entry
	 * too, so detail rows and their parent never disagree.
	 */
	private void setWarehouseForAll(String wId,String wName){
		JSONArray packageArr = null;
		for(int k=0;k < listData.size();k++) {
			Map<String,Object> m = listData.get(k);
			m.put("WarehouseName",wName);
			m.put("WarehouseId",wId);
			// Only rows holding both PTId and PackageDetail are treated as packages; any other row
			// keeps just its own WarehouseId.
			if(m.containsKey("PTId") && m.containsKey("PackageDetail")){
				packageArr = (JSONArray)m.get("PackageDetail");
				for(int q = 0;q < packageArr.length();q++){
					try {
						JSONObject pckDetailObj = packageArr.getJSONObject(q);
						pckDetailObj.put("WarehouseName",wName);
						pckDetailObj.put("WarehouseId",wId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private DropDownView accountDropDown;
	
	private boolean isDiscountRate = false;
	
	private final String presetValue;
	
	Handler handler;
	CommonBusiness commonBusiness;
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private BusiContinueScanProductDialog continueScanDialog;
	SaleAndStorageBusiness saleAndStorageBusiness;

	private double depositAmt;
	private int saveStep ;
	private FormEditText busiNoEdit;
	private FormEditText extraAmtEdit;
	private FormEditText payAmtEdit;
	private boolean isBarcodeEnabled;
	private String defaultWarehouseId;
	private String warehouseId ;
	private TitleBarView titleBar;

	private boolean allowNoProducts;

	private String lastWarehouseId;
	
	private String accountType;
	
	private String branchNumber;

	private int checkSalePrice;

	private String clientRank;

	private String saleId;
	private int oweState;
	private boolean needRefresh;
	Timer timer;
	private String billId;
	private String saleMenuKey;
	private String brandId;
	String receivedAmt;

	/**
	 * Builds the product payload. Package rows are expanded into their detail rows, so one package
	 * of three items adds three entries.
	 */
	private JSONArray buildProductArray() {
		JSONArray dataArray = new JSONArray();
		for(int s = 0;s < listData.size();s++) {
			Map<String,Object> m = listData.get(s);
			if (m.containsKey("PTId") && m.containsKey("PackageDetail")) {
				// package products are sent as their detail rows
				try {
					// The detail array is re-parsed from its string form, so setting WarehouseId
					// below edits the parsed array, not the one stored in the row.
					JSONArray packageArr = new JSONArray(m.get("PackageDetail").toString());
					for (int z = 0; z < packageArr.length(); z++) {
						JSONObject pack = packageArr.getJSONObject(z);
						// The parent row's warehouse overrides whatever each detail row held.
						pack.put("WarehouseId", BusiUtil.getValueFromMap(m,"WarehouseId"));
						dataArray.put(pack);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				dataArray.put(new JSONObject(m));
			}
		}
		return  dataArray;
	}

	/**
	 * Empties the serial list of every row whose warehouse is not currentWarehouseId. Every row
	 * that has SNList is expected to hold WarehouseId.
	 */
	private void clearSnListForOtherWarehouses(String currentWarehouseId) {
		for(int z = 0;z < listData.size();z++){
			Map<String,Object> m = listData.get(z);
			if(m.containsKey("SNList")){
				if(!m.get("WarehouseId").toString().equals(currentWarehouseId)){
					m.put("SNList",new JSONArray());
				}
			}
		}
	}

	/**
	 * Checks the product in the scan dialog. A false return means it was not added here; the
	 * confirm callbacks add it or reopen the scanner later.
	 */
	private boolean validateCurrentProduct(boolean checkStock){
		try {
			JSONArray valiArray = new JSONArray();
			valiArray.put(new JSONObject().put(Validator.Param_Tip,"单价").put(Validator.Param_MustInput,true).put(Validator.Param_Value,continueScanDialog.getPrice()).put(Validator.Param_Type,4));
			valiArray.put(new JSONObject().put(Validator.Param_Tip,"数量").put(Validator.Param_MustInput,true).put(Validator.Param_Value,continueScanDialog.getCount()).put(Validator.Param_Type,16));
			valiArray.put(new JSONObject().put(Validator.Param_Tip,"总价").put(Validator.Param_MustInput,true).put(Validator.Param_Value,continueScanDialog.getTotalAmt()).put(Validator.Param_Type,4));
			JSONObject retArray = Validator.validatorData (valiArray);
			if(!retArray.getBoolean(Validator.Param_CanExecute))
			{
				alert(retArray.getString(Validator.Param_ErrorMsg));
				return false;
			}else{
				// The validator only checks format, so zero and negative counts are rejected
				// separately.
				if(StringUtil.strToDouble(continueScanDialog.getCount())<=0){
					alert("数量必须大于0。");
					return false;
				}
				String isDecimal = BusiUtil.getValue(currentProduct,"IsDecimal");
				String unitName = BusiUtil.getValue(currentProduct,"UnitName");
				if("0".equals(isDecimal) && !CommonUtil.checkInt(continueScanDialog.getCount()))
				{
					alert("单位为 "+unitName+" 时，商品数量不能为小数。");
					return false;
				}
				String cStoreCount = BusiUtil.getValue(currentProduct,MerchandiseListAdapter.PARAM_CurStoreCount);

				String newratio = "";
				// Main-unit rows use UnitRatio and other units use curUnitRatio. A ratio of "0"
				// counts as 1, so the stock check never collapses to zero.
				if(BusiUtil.getValue(currentProduct, "IsMain").equals("1")){
					newratio = BusiUtil.getValue(currentProduct, "UnitRatio");
				}else{
					newratio = BusiUtil.getValue(currentProduct, "curUnitRatio");
				}

				if("0".equals(newratio))
					newratio = "1";

				// Stock is compared in base units. For example, 3 boxes at a ratio of 12 need 36
				// in stock.
				Double dCount =  StringUtil.strToDouble(continueScanDialog.getCount()) * StringUtil.strToDouble(newratio);
				if(StringUtil.strToDouble(cStoreCount)<dCount)
				{
					// With oweState 0, short stock blocks the add. Any other value only warns that
					// stock will go negative.
					if(oweState == 0) {
						confirm("当前库存不足，请调整销售数量", "调整数量", "取消添加", this::focusCountInput,
								(dialog, which) -> cancelAddAndContinueScan(checkStock, dialog, which));
						return false;
					}else{
						AndroidUtil.showToastMessage(this,"库存不足，继续销售将会导致负库存",Toast.LENGTH_LONG);
					}
				}

				String lorePrice = BusiUtil.getValue(currentProduct,"LowerPrice");

               // The minimum-price check runs only when checkSalePrice is 1. Confirming the
               // warning still adds the product.
               if(checkSalePrice == 1) {
					double lPrice = StringUtil.strToDouble(lorePrice);
					if (StringUtil.strToDouble(continueScanDialog.getPrice()) < lPrice) {
						confirm("当前商品单价低于最低销售价", "确定", "取消",
								(dialog, which) -> confirmLowPriceAndContinueScan(checkStock, dialog, which),
								this::focusPriceInput);
						return false;
					}
				}
				return true;
			}
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
		return true;
	}

	private JSONObject currentProduct;

	final void focusCountInput(DialogInterface dialog, int which) {
		continueScanDialog.findViewById(R.id.count).requestFocusFromTouch();
		continueScanDialog.findViewById(R.id.count).requestFocus();
	}

	/**
	 * Leaves the product out. When continueScan is set, the scanner reopens for the current
	 * warehouse under request code 12.
	 */
	final void cancelAddAndContinueScan(boolean continueScan, DialogInterface dialog, int which) {
		continueScanDialog.dismiss();
		if (continueScan) {
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("WarehouseId", warehouseId);
			intent.putExtra("BillType", 1);
			intent.putExtra("SaleType", isRetailSale ? 0 : 1);
			intent.putExtra("ContactName", clientSpinner.getText());
			startActivityForResult(intent, 12);
		}
	}

	/**
	 * The user accepted the low price, so the product is added before the scan dialog closes.
	 */
	final void confirmLowPriceAndContinueScan(boolean continueScan, DialogInterface dialog, int which) {
		addCurrentProduct();
		continueScanDialog.dismiss();
		if (continueScan) {
			// IsOpenIO picks between the warehouse scan action and the scan action without a
			// warehouse. Both use request code 12 and the default warehouse.
			if (IsOpenIO != 0) {
				Intent intent = new Intent(WiseActions.Scan_Action);
				intent.putExtra("IsBusiContinuousScan", true);
				intent.putExtra("WarehouseId", defaultWarehouseId);
				intent.putExtra("BillType", 1);
				intent.putExtra("IsMultiWarehouse", true);
				intent.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
				intent.putExtra("SaleType", isRetailSale ? 0 : 1);
				intent.putExtra("ContactName", clientSpinner.getText());
				intent.putExtra("IsMultiWarehouse", true);
				intent.putExtra("ClientRank", clientRank);
				startActivityForResult(intent, 12);
			} else {
				Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
				intent.putExtra("IsBusiContinuousScan", true);
				intent.putExtra("IsNoWarehouseScan", true);
				intent.putExtra("isSaleType", isRetailSale);
				intent.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
				intent.putExtra("IsCheckSalePrice", checkSalePrice);
				intent.putExtra("WarehouseId", defaultWarehouseId);
				intent.putExtra("IsSale", isRetailSale);
				intent.putExtra("BillType", 1);
				intent.putExtra("SaleType", isRetailSale ? 0 : 1);
				intent.putExtra("ContactName", clientSpinner.getText());
				intent.putExtra("IsMultiWarehouse", true);
				intent.putExtra("ClientRank", clientRank);
				startActivityForResult(intent, 12);
			}
		}
	}

	final void focusPriceInput(DialogInterface dialog, int which) {
		continueScanDialog.findViewById(R.id.price).requestFocusFromTouch();
		continueScanDialog.findViewById(R.id.price).requestFocus();
	}

	/**
	 * Clearing currentProduct afterwards stops a second confirm from adding the same product
	 * twice.
	 */
	private void addCurrentProduct() {
		if (currentProduct != null) {
			String price = continueScanDialog.getPrice();
			double count = StringUtil.strToDouble(continueScanDialog.getCount());
			double totalAmt = StringUtil.strToDouble(continueScanDialog.getTotalAmt());
			String priceType = continueScanDialog.getPriceType();
			String selectedWarehouseId = continueScanDialog.getSelectedWarehouseId();
			String selectedWarehouseName = continueScanDialog.getSelectedWarehouseName();
			addProductToList(currentProduct, count, price, totalAmt, priceType, selectedWarehouseId, selectedWarehouseName);
			refreshProductList();
			currentProduct = null;
		}
	}

	/**
	 * Each scanned product is added with its serial-number count as the quantity.
	 */
	private void addScannedProducts(JSONArray array) throws JSONException {
		int length = array.length();
		for (int i = 0; i < length; i++) {
			currentProduct = array.getJSONObject(i);
			int snCount = currentProduct.getJSONArray("SNList").length();
			String price = "0";
			// Retail sales use SalePrice and other sales use PFPrice. The price falls back to "0"
			// when the key is missing.
			if (currentProduct.has(isRetailSale ? "SalePrice" : "PFPrice")) {
				price = currentProduct.getString(isRetailSale ? "SalePrice" : "PFPrice");
			}
			String productWarehouseId;
			String productWarehouseName;
			// without a warehouse on the product, take it from its first serial number
			if (StringUtil.isStringNotEmpty(BusiUtil.getValue(currentProduct, "WarehouseId"))) {
				productWarehouseId = currentProduct.getString("WarehouseId");
				productWarehouseName = currentProduct.getString("WarehouseName");
			} else {
				// This fallback needs a non-empty SNList; otherwise getJSONObject(0) throws and
				// the remaining products are skipped.
				productWarehouseId = currentProduct.getJSONArray("SNList").getJSONObject(0).getString("WarehouseId");
				productWarehouseName = currentProduct.getJSONArray("SNList").getJSONObject(0).getString("WarehouseName");
			}
			addProductToList(currentProduct, snCount, price, StringUtil.strToDouble(price).doubleValue(), "", productWarehouseId, productWarehouseName);
			refreshProductList();
			currentProduct = null;
		}
	}
	
	public void initField()
	{
		
		try {
			((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
			((DropDownView)findViewById(R.id.saleDate)).setShowHMS(true);
			((DropDownView)findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());
			String contactId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			saleAndStorageBusiness.queryBillNoByType(CommonBusiness.SetType_Sale, contactId, sobId);
			String branchId = "";
			// The customer query is limited to the user's branch only when the product type is 1;
			// otherwise the branch id is empty.
			if(BusiUtil.getProductType() == 1)
			    branchId = UserLoginInfo.getInstances().getBranchId();
		    saleAndStorageBusiness.queryCustomerList(branchId,"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void initSaleNo(BusinessData data) throws JSONException
	{
		String billNo = data.getData().getJSONObject(BusinessData.PARAM_DATA).getString(PurchasedModifyDataAdapter.PARAM_BillNo);
		((TextView)findViewById(R.id.billNo_txt)).setText(billNo);
		((FormEditText)findViewById(R.id.BillNo)).setText(billNo);
	}

	public void initClient(BusinessData data) throws JSONException
	{
		JSONArray array = data.getData().getJSONArray(BusinessData.PARAM_DATA);
        clientSpinner.setDataArray(array);
	}
	
	public void goBack()
	{
		// listData is static, so it must be cleared before leaving or the next form would start
		// with these rows.
		listData.clear();
		this.finish();
		timer.cancel();
	}

	public void backReload(boolean showXSDSubMenu){
		listData.clear();
		// Set so the list screen reloads once on return.
		BaseListActivity.isRunReloadOnce = true;
		if(showXSDSubMenu){
			try {
				saleAndStorageBusiness.getSettingByUserIdAndType("1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			Intent detailAction = new Intent();
			detailAction.setAction(WiseActions.SaleDetail_Action);
			detailAction.putExtra("SaleId", saleId);
			detailAction.putExtra("CanPay", true);

			startActivity(detailAction);
			finish();
			timer.cancel();
		}
	}

	
	private void handlePrintSetting(BusinessData data) throws JSONException
	{
		JSONObject paramData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
		boolean hasSet = paramData.getBoolean("HasData");
		String nowPrint = "0";
		String topTitle = "";
		String bottomTitle = "";
		String widthType = "";
		String isEnlarge = "0";
		if(hasSet)
		{
			JSONObject settingData = paramData.getJSONObject("SettingData");
			nowPrint = settingData.getString("NowPrint");
			widthType = BusiUtil.getValue(settingData,"WidthType");
			// Stored titles mark line breaks with "%&&*"; they are turned back into newlines for
			// printing.
			topTitle = BusiUtil.getValue(settingData,"TopTitle").replace("%&&*", "\n");
			bottomTitle = BusiUtil.getValue(settingData,"BottomTitle").replace("%&&*", "\n");
			isEnlarge = BusiUtil.getValue(settingData,"IsEnlargeFont");
		}

		// Printing starts only when NowPrint is "1" and the user has print permission; otherwise
		// the form just closes.
		if(nowPrint.equals("1") && BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_PRINT))
		{
			Intent i = null;
			if(UserLoginInfo.getInstances().getIsOpenQuickPrint())
			{
				if(StringUtil.isStringNotEmpty(lastWarehouseId)){
					i = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
					i.putExtra("PrintIP",lastWarehouseId);
				}else{
					i = new Intent(WiseActions.Bluetooth_Action);
				}
			}
			else
			{	if(widthType.equals("4")) {
					i = new Intent(this.baseContext,
							PrintPreviewAFActivity.class);
					i.putExtra("header",topTitle);
					i.putExtra("footer",bottomTitle);
				} else
					i = new Intent(this.baseContext,PrintPreviewActivity.class);
                i.putExtra("PrintIP",lastWarehouseId);

			}

			i.putExtra("classType", SaleDetailActivity.class.getName());
			i.putExtra("BusiId", saleId);
			i.putExtra("Type", "1");
			i.putExtra("IsMultiWarehouse","1");
			i.putExtra("FontSizeEnlarge",isEnlarge);
			double totalReceived = 0;
			if(includeReceiveAmt) {
				// Example: 100 − 20 paid − 10 deposit + 5 already received gives 75.
				totalReceived = StringUtil.strToDouble(busiNoEdit.getText()) - StringUtil.strToDouble(payAmtEdit.getText())- StringUtil.strToDouble(((FormEditText) findViewById(R.id.fet_deductDeposit)).getText()) + StringUtil.strToDouble(receivedAmt);
				i.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt,totalReceived+"");
			}
			i.putExtra("AccountType",accountType);

			// Request code 90 identifies the return from printing.
			startActivityForResult(i,90);

		}else{
			finish();
			timer.cancel();
		}
	}
	
	public void saveService()
	{
		isBarcodeEnabled = true;
		try{
			String cash = payAmtEdit.getText();
			String BillNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
			String accountID = accountDropDown.getSelectValue();
			String date = ((DropDownView)findViewById(R.id.saleDate)).getText();
			// A missing customer only shows a toast and does not stop here. The later validation
			// rejects the empty customer.
			if(StringUtil.isStringEmpty(clientSpinner.getText()) && !allowNoProducts)
				AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", Toast.LENGTH_LONG);
			else if(listData.size() == 0 && !allowNoProducts) {
				alert("请选择商品");
				return;
			}else
			{
				JSONArray array = new JSONArray();
				array.put(new JSONObject().put(Validator.Param_Tip, "单号").put(Validator.Param_MustInput, true).put(Validator.Param_Value, BillNo).put(Validator.Param_FieldType, 4));
				array.put(new JSONObject().put(Validator.Param_Tip, "客户").put(Validator.Param_MustInput, true).put(Validator.Param_Value, clientSpinner.getText()));
				array.put(new JSONObject().put(Validator.Param_Tip, "其他费用").put(Validator.Param_MustInput, false).put(Validator.Param_Value, extraAmtEdit.getText()) .put(Validator.Param_Type, 10));
				array.put(new JSONObject().put(Validator.Param_Tip, "业务时间").put(Validator.Param_MustInput, true).put(Validator.Param_Value, date).put(Validator.Param_FieldType, 2));
				array.put(new JSONObject().put(Validator.Param_Tip, "结算账户").put(Validator.Param_MustInput, true).put(Validator.Param_Value, accountID).put(Validator.Param_FieldType, 2));
				array.put(new JSONObject().put(Validator.Param_Tip, "经手人").put(Validator.Param_MustInput, true).put(Validator.Param_Value, salesmanDropDown.getSelectValue()).put(Validator.Param_FieldType, 2));
				array.put(new JSONObject().put(Validator.Param_Tip, "实收金额").put(Validator.Param_MustInput, true).put(Validator.Param_Value, cash).put(Validator.Param_Type, 10));
				String discount = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
				if(isDiscountRate)
					array.put(new JSONObject().put(Validator.Param_Tip, "折扣率").put(Validator.Param_MustInput, true).put(Validator.Param_Value, discount).put(Validator.Param_Type, 15));
				else
					array.put(new JSONObject().put(Validator.Param_Tip, "折扣额").put(Validator.Param_MustInput, true).put(Validator.Param_Value, discount).put(Validator.Param_Type, 4));

				JSONObject retArray = Validator.validatorData (array);
				if(!retArray.getBoolean(Validator.Param_CanExecute)) {
					alert(retArray.getString(Validator.Param_ErrorMsg));
				}else{
					// Serial-numbered products must have as many serials as their quantity.
					if(!isSerialNumberCountMatched()){
						alert("商品开启序列号，则商品数量和序列号数量需一致");
						return;
					}
					double txt_shouldPayAmtStr = StringUtil.strToDouble(((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText());
					// Deposit limits apply only when branchNumber is set and a deposit remains.
					// The deduction may exceed neither the remaining deposit nor the bill total.
					if(StringUtil.isStringNotEmpty(branchNumber) && this.depositAmt > 0){
						double depositNum = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_deductDeposit)).getText());
						if(depositAmt < depositNum){
							alert("扣除订金不能大于原单剩余订金！");
							return;
						}else if(depositNum > txt_shouldPayAmtStr){
							alert("订金金额不能大于总计金额");
							return;
						}
					}

					// Both branches reject rows without a warehouse. With branchNumber set the
					// message is a toast, otherwise an alert.
					if(StringUtil.isStringNotEmpty(branchNumber) && hasProductWithoutWarehouse()) {
						AndroidUtil.showToastMessage(this,"请选择出库仓库",Toast.LENGTH_LONG);
						return;
					}
					else if(hasProductWithoutWarehouse()) {
						alert("请给所有商品指定仓库。");
						return;
					}
					// When negative stock is not allowed, the bill is not saved from here. Only
					// the stock query for the expanded product rows is sent, and saveStep is set
					// to 2.
					if(oweState == 0) {
						// negative stock not allowed: check stock first
						saleAndStorageBusiness.queryProductListStock(buildProductArray());
						saveStep = 2;
						return;
					}else if(hasZeroPricedProduct() && isZeroPriceConfirmed()){
						this.promptDialog = initDialogLocation("友情提醒", "部分商品单价为0，是否确认保存？", "下次不再提醒", "取消", "确定", false,
								this::dismissPromptDialog,
								v -> {
									// Taking more than the total needs a second confirmation.
									if(StringUtil.strToDouble(cash)>txt_shouldPayAmtStr)
									{
										confirm("实收金额已大于总计金额,确认保存?", (dialog, which) -> doSaveBill());
									}else
										doSaveBill();

									promptDialog.dismiss();
								},
								v -> doSaveBill());
						if (!(promptDialog instanceof Dialog))
							promptDialog.show();
						else
							VdsAgent.showDialog((Dialog) promptDialog);
						return;
					}else{
						double actualPayed = StringUtil.strToDouble(cash);
						// Same overpayment confirmation as in the zero-price path.
						if(actualPayed>txt_shouldPayAmtStr)
						{
							confirm("实收金额已大于总计金额,确认保存?", (dialog, which) -> doSaveBill());
						}else
							doSaveBill();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	final void dismissPromptDialog(View view) {
		promptDialog.dismiss();
	}
	
}
