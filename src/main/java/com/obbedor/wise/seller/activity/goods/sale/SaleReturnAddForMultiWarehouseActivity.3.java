package com.obbedor.wise.seller.activity.goods.sale;
import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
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
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleReturnAddForMultiWarehouseActivity extends BaseActivity implements
		View.OnClickListener,AsyncImageLoader.ImageCallback {
	public static int INTENT_TO_SELECT_SALE = 100;
	/**
	 * Static, so the rows are shared by every instance of this screen and survive it being
	 * recreated.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	SaleAndStorageBusiness saleStorageBusiness = null;
	JSONObject saleInfo = null;
	boolean isEditing = false;
	List<View> viewList = null;
	String warehouseName = "";
	String productId = "";
	String saleDate = "";
	private BusiContinueScanProductDialog scanDialog = null;
	private JSONObject productJson = null;
	private String activityTag = "SaleReturnAddForMultiWarehouseActivity";
	private String cachedText = "";
	private DropDownView warehouseDropDown = null;
	private FormCanEditSaleSpinner clientSpinner = null;
	private String branchName = "";
	private String addressStr = "";
	private int saleType = 0;
	private boolean firstLoad = false;
	private String clientRank = "";
	private String warehouseId = "";

	final void startScan(View v){
		// A customer must be chosen before scanning, since the scan page receives the contact name
		// and client rank.
		if(!checkCustomerSelected())
			return ;

		boolean res = validateProductInput(true);
		if(res)
		{
			// The product in the dialog is added to the list before the dialog closes and scanning
			// continues.
			commitCurrentProduct();
			scanDialog.dismiss();
			// IsOpenIO selects between the warehouse-aware scan page and the one used when inbound
			// and outbound warehouse handling is off; both return with request code 12.
			if(IsOpenIO != 0) {
				//操作Activity并带参数
				Intent intent = new Intent(WiseActions.Scan_Action);
				intent.putExtra("IsBusiContinuousScan", true);
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("BillType",1);
				intent.putExtra("SaleType",saleType);
				intent.putExtra("ContactName",clientSpinner.getText());
				intent.putExtra("ClientRank",clientRank);
				startActivityForResult(intent, 12);
			} else {
				Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
				intent.putExtra("IsBusiContinuousScan", true);
				intent.putExtra("IsNoWarehouseScan", true);
				intent.putExtra("isSaleType", saleType == 0);
				intent.putExtra("IsCheckSalePrice",false);
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("BillType",1);
				intent.putExtra("SaleType",saleType);
				intent.putExtra("ContactName",clientSpinner.getText());
				intent.putExtra("ClientRank",clientRank);
				startActivityForResult(intent, 12);
			}
		}
	}
	
	final void submitAndClose(View v)
	{
		boolean res = validateProductInput(false);
		if (res)
		{
			commitCurrentProduct();
			scanDialog.dismiss();
		}
	}

    /**
     * 打开序列号编辑页面
     * @param v
     */
	final void openSnEditor(View v){
		Intent intent = new Intent();
		String productId = getJsonString(productJson, MerchandiseListAdapter.PARAM_ProductId);

		intent.putExtra("ClassType","addPurchaseMerchandise");
		intent.putExtra("ProductId", productId);
		intent.putExtra("WarehouseId", warehouseId);
		intent.putExtra("WarehouseName", warehouseName);
		// -1 marks a product that is not yet a row in the list.
		intent.putExtra("Position", -1);
        intent.putExtra("BranchName", branchName);

        // Stays empty when the product has no SNList or it cannot be read.
        String snList = "";
        try {
            if (productJson.has("SNList"))
                snList = productJson.getJSONArray("SNList").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("SnList", snList);

		intent.setAction(WiseActions.AddSn_Action);
		startActivityForResult(intent, 21);
	}
	
	final void switchUnit(View v){
		String mainUnitName = "";
		
		JSONArray units = scanDialog.getUnitList();
		for(int i=0;i<units.length();i++)
		{
			try {
				if(units.getJSONObject(i).has("IsMainUnit") && units.getJSONObject(i).getString("IsMainUnit").equals("1"))
    			{
    				mainUnitName = units.getJSONObject(i).getString("UnitName");
    			}
				// Unit ids are compared without regard to case; the loop stops at the first match,
				// so mainUnitName only comes from entries up to and including the current unit.
				if(scanDialog.getUnitId().toLowerCase().equals(units.getJSONObject(i).get("UnitId").toString().toLowerCase()))
    			{
    				JSONObject curUnitJson = new JSONObject();
    				// Cycles to the next unit in the list, wrapping from the last back to the
    				// first: with three units, pressing on the third selects the first.
    				if(i < units.length()-1){
        				curUnitJson = units.getJSONObject(i+1);
        			}else if(i == units.length() -1){
        				curUnitJson = units.getJSONObject(0);
        			}else{
        				curUnitJson = units.getJSONObject(i-1);
        			}
    				
    				String curUnitId = "";
    				String curUnitName = "";
    				String curUnitIsDecimal = ""; 
    				String price = "";
    				String curUnitIsMain = "";
    				String curUnitPriceType = "";
    				
    				if(curUnitJson.has("UnitId"))
    					curUnitId = curUnitJson.getString("UnitId");
    				if(curUnitJson.has("UnitName"))
    					curUnitName = curUnitJson.getString("UnitName");
    				if(curUnitJson.has("IsDecimal"))
    					curUnitIsDecimal = curUnitJson.getString("IsDecimal");
					// Retail price applies to retail sales, and also to wholesale ones when the
					// client has a non-empty rank other than "0"; price type is then "99" for a
					// ranked client and "1" otherwise.
					if (saleType == 0 || (!clientRank.equals("0") && StringUtil.isStringNotEmpty(clientRank))) {
						if(curUnitJson.has("SalePrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
						{
							price = curUnitJson.getString("SalePrice");
							if(StringUtil.isStringNotEmpty(clientRank) && !clientRank.equals("0"))
								curUnitPriceType = "99";
							else
								curUnitPriceType = "1";
						}
					}
					else
					{
						// Wholesale price type "2" is used only when the user holds the wholesale
						// price permission.
						if(curUnitJson.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
						{
							price = curUnitJson.getString("NormalPFPrice");
							curUnitPriceType = "2";
						}

					}

    				if(curUnitJson.has("IsMainUnit"))
    					curUnitIsMain = curUnitJson.getString("IsMainUnit");
    				
    				// NearPrice, when present and non-empty, overrides any price chosen above
    				// (type "3"); SpecialPrice (type "7") applies only when there is no NearPrice.
    				if(curUnitJson.has("NearPrice") && StringUtil.isStringNotEmpty(curUnitJson.getString("NearPrice"))){
    					price = curUnitJson.getString("NearPrice");
    					curUnitPriceType = "3";
    				}else if(curUnitJson.has("SpecialPrice") && StringUtil.isStringNotEmpty(curUnitJson.getString("SpecialPrice"))){//有最近售价取最近售价，最近售价没有特殊价
    					price = curUnitJson.getString("SpecialPrice");
    					productJson.put("SpecialPrice", price);
    					curUnitPriceType = "7";
    				}
    				String curLSPrice = "";
					if(curUnitJson.has("LSPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
						curLSPrice = curUnitJson.getString("LSPrice");
					String curPFPrice = "";
					if(curUnitJson.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
						curPFPrice = curUnitJson.getString("NormalPFPrice");
    				String curUnitBarcode = curUnitJson.getString("BarCode");
    				String curUnitRatio = "1";
    				// The main unit always has ratio "1"; any other unit takes its own UnitRatio.
    				if(!"1".equals(curUnitIsMain))
    				{
    					curUnitRatio = curUnitJson.getString("UnitRatio");
    				}
    				scanDialog.setSelectUnit(curUnitId, curUnitIsMain, curUnitIsDecimal, curUnitRatio, curUnitName, mainUnitName);
    				scanDialog.setPrice(price);
    				scanDialog.setPriceType(curUnitPriceType);
    				scanDialog.setbarcode(curUnitBarcode);
    				productJson.put("LowerPrice", BusiUtil.getValue(curUnitJson, "LowerPrice"));
    				try {
    					// A non-main unit is kept under the cur* keys so the main unit's UnitName
    					// and UnitRatio stay as they were; UnitId and IsMain are replaced in both
    					// cases.
    					if(!"1".equals(curUnitIsMain)){
    						productJson.put("curUnitName", curUnitName);
    						productJson.put("curUnitId", curUnitId);
    						productJson.put("IsDecimal", curUnitIsDecimal);
    						productJson.put("curUnitRatio", curUnitRatio);
    						productJson.put("IsMain", curUnitIsMain);
    						productJson.put("UnitId", curUnitId);
    					}else{
    						productJson.put("UnitName", curUnitName);
    						productJson.put("UnitId", curUnitId);
    						productJson.put("IsDecimal", curUnitIsDecimal);
    						productJson.put("UnitRatio", curUnitRatio);
    						productJson.put("IsMain", curUnitIsMain);
    					}
    					productJson.put("NormalPFPrice", curPFPrice);
    					productJson.put("LSPrice", curLSPrice);
    				 } catch (JSONException e) {
    					e.printStackTrace();
    				 }
    				break;
    			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	private void loadProducts(JSONArray products) throws JSONException{
		for(int i=0; i<products.length(); i++){
			productJson = products.getJSONObject(i);
			// Each product's quantity is the number of its serial numbers; a product without
			// SNList makes getJSONArray throw, and the exception leaves the method.
			JSONArray arr = productJson.getJSONArray("SNList");
			int goods_count = arr.length();

			String price = "0";
			// Retail sales read SalePrice, other sale types PFPrice; the price stays "0" when that
			// key is missing.
			if(productJson.has(saleType == 0 ? "SalePrice":"PFPrice"))
				price = productJson.has(saleType == 0 ? "SalePrice":"PFPrice") ? productJson.getString(saleType == 0 ? "SalePrice":"PFPrice") : "0";
			addProductInforToListData(productJson, goods_count, price);
			
			showListView();
			// Cleared after each product so a later commitCurrentProduct cannot add it a second
			// time.
			productJson = null;
		}
	}
	
	private void commitCurrentProduct(){
		// With no product pending, nothing is added and the list is not refreshed.
		if (productJson != null)
		{
			String price = scanDialog.getPrice();
			double goods_count = StringUtil.strToDouble(scanDialog.getCount());
			double total = StringUtil.strToDouble(scanDialog.getTotalAmt());
			String priceType = scanDialog.getPriceType();
			try {
				productJson.put("PriceType", priceType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addProductInforToListData(productJson, goods_count, price);

			showListView();
			// Cleared so a second submit or scan does not add the same product again.
			productJson = null;
		}
	}

	private boolean validateProductInput(boolean needContinue){
		try {
			JSONArray vArray = new JSONArray();
			JSONObject param = new JSONObject();
			//单价
			param.put(Validator.Param_Tip, "单价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getPrice())
					.put(Validator.Param_Type, 4);
			vArray.put(param);
			//数量
			param = new JSONObject();
			param.put(Validator.Param_Tip, "数量")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getCount())
					.put(Validator.Param_Type, 16);
			vArray.put(param);
			//总价
			param = new JSONObject();
			param.put(Validator.Param_Tip, "总价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getTotalAmt())
					.put(Validator.Param_Type, 4);
			vArray.put(param);
			JSONObject retVal = Validator.validatorData(vArray);
			if(!retVal.getBoolean(Validator.Param_CanExecute)){
				this.alert(retVal.getString(Validator.Param_ErrorMsg));
				return false;
			}

			double goods_count = StringUtil.strToDouble(scanDialog.getCount());
			// Runs after the required-field check, so an empty count is reported by the validator
			// rather than here.
			if(goods_count <= 0){
				alert("数量必须大于0。");
				return false;
			}
			
			String IsDecimal = BusiUtil.getValue(productJson, "IsDecimal");
			String UnitName = BusiUtil.getValue(productJson, "UnitName");
			// Only an IsDecimal of exactly "0" forbids fractional counts; a missing value allows
			// them.
			if("0".equals(IsDecimal) && !CommonUtil.checkInt(scanDialog.getCount())){
				alert("单位为 "+UnitName +" 时，商品数量不能为小数。");
				return false;
			}
			
			String curStoreCount = BusiUtil.getValue(productJson, MerchandiseListAdapter.PARAM_CurStoreCount);
			// Picks the ratio key that matches how switchUnit stored the current unit: UnitRatio
			// for the main unit, curUnitRatio otherwise.
			String gRatio = BusiUtil.getValue(productJson, (BusiUtil.getValue(productJson, "IsMain").equals("1") ? "UnitRatio" : "curUnitRatio"));
			if("0".equals(gRatio)){
			}
			
			String LowerPrice = BusiUtil.getValue(productJson, "LowerPrice");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	private void setWarehouseForAll(String warehouseId,String warehouseName){
		try{
			for (int i=0;i<listData.size();i++)
			{
				Map<String, Object> map = listData.get(i);
				map.put("WarehouseName", warehouseName);
				map.put("WarehouseId", warehouseId);
				// Package rows, those with a non-empty PTId, also carry the warehouse on each
				// entry of PackageDetail, which is expected to hold a JSONArray.
				if(map.containsKey("PTId") && StringUtil.isStringNotEmpty(map.get("PTId").toString())){
					JSONArray arr = (JSONArray)map.get("PackageDetail");
					for(int j=0; j<arr.length(); j++){
						JSONObject jsonObject = arr.getJSONObject(j);
						jsonObject.put("WarehouseName", warehouseName);
						jsonObject.put("WarehouseId", warehouseId);
					}
				}
			}

			// Set before the permission check for the newly selected warehouse runs.
			firstLoad = true;

			checkWarehousePermission(warehouseDropDown.getSelectValue());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void gotoSelectSaleListPage(){
		/*****启动activity并传递参数******/
		Intent intent = new Intent();
		intent.putExtra("classType", "returnedSale_selectBuy");
		intent.putExtra("SaledBarCode", addressStr);
		intent.setAction(WiseActions.SaleList_Action);
		// The chosen sale comes back through onActivityResult under INTENT_TO_SELECT_SALE.
		startActivityForResult(intent,INTENT_TO_SELECT_SALE);
	}

	public void initField(){
		try{
	      ((DropDownView)findViewById(R.id.returnDate)).setText(CommonUtil.getNowTimeStr());
	      ((DropDownView)findViewById(R.id.returnDate)).setShowHMS(true);
	      
	     String ContactId = UserLoginInfo.getInstances().getContactId();
		 String sobId = UserLoginInfo.getInstances().getSobId();
	     String branchId = UserLoginInfo.getInstances().getBranchId();
		 // Starts three queries at once: the customer list, the next bill number for a sale
		 // return, and the system defaults for the branch.
		 saleStorageBusiness.queryCustomerList(branchId, "");
	     saleStorageBusiness.queryBillNoByType(CommonBusiness.SetType_SaleReturn, ContactId,sobId);
	     saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
		}catch (JSONException je) {
			je.printStackTrace();
		}
	}
}
