/*
 * Runs a paged, searchable product picker for building an order: the user filters and sorts a
 * product list, enters a price and count per row, and the picks collect in the static
 * selectedDataList. Static methods add, update, look up and remove picks in that list, matching by
 * ProductId and, when multi-warehouse is on, by the title bar's warehouse. Server replies come
 * through handle, which appends pages, fills unit and price data into picks, drops picks that
 * overlap other activities and loads warehouses. On save, submitSelection passes the list to one
 * of four order screens chosen by intent extras, then clears it and finishes with result 1.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;
import com.obbedor.wise.seller.adapter.MerchandiseSaleOrderSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;
import com.obbedor.wise.seller.order.promotion.AddPTActivity;
import com.obbedor.wise.seller.order.promotion.BarginPriceAddOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of the state is static, so it is shared by every instance and outlives one screen. That is
 * why onCreate clears searchKey, initViews resets addPtMode, and onDestroy and both save paths set
 * selectedDataList to null.
 */
public class MerchandiseSaleOrderSelectList extends BaseListActivity implements OnClickListener{
	/**
	 * Amount of the latest add or update, kept as text. submitDataPerProduct stores the raw
	 * product of count and price; updatePerProductFor stores it rounded with parseMoneyEdit.
	 */
	private static String lastSaleAmount;
	/**
	 * Replaced by each initViews call, so the static methods and the other screens reach the
	 * business object of the newest picker.
	 */
	public static SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * Search term sent by query, which trims it. It is set only when a search is submitted or a
	 * scan result comes back, and it is cleared when the box is emptied or the clear button is
	 * pressed.
	 */
	public static String searchKey = "";
	
	/**
	 * Picked rows, one map per product (per product and warehouse when multi-warehouse is on). It
	 * stays null until the first pick and goes back to null after a save or onDestroy.
	 */
	public static List<Map<String,Object>> selectedDataList = null;
	/**
	 * Index into listData of the row being edited. The unit result (request 111) and
	 * applyPriceSelection write to that row, and findPositionByProductId falls back to it.
	 */
	public static int position;
	/**
	 * From the IsSaleType extra, default true. It picks retail prices (SalePrice, PriceType "1")
	 * or wholesale prices (PFPrice, PriceType "2") throughout.
	 */
	public static boolean isSaleType = true;
	/**
	 * Row view whose price editor opened another screen; onActivityResult writes the returned
	 * price into it, and applyPriceSelection resets it to null afterwards.
	 */
	public static View priceEditingView = null;
	/**
	 * Price type written to PriceType when updatePerProductFor is called with isSalePrice true.
	 * initParams resets it to "1" or "2", and later results overwrite it.
	 */
	public static String selectedPriceId = "1";
	/**
	 * Static so that filterSelectedDataWithUnits and the package result can rewrite the label with
	 * the current pick count.
	 */
	public static Button saveBtn = null;
	public static Map<String,Boolean> productHasMoreUnit = new HashMap<String,Boolean>();//用来记录商品是否有多单位	
	/**
	 * Set from the BranchId extra in initParams (null if the extra is absent), and sent with the
	 * warehouse and near-price requests.
	 */
	public static String branchId = "";
	
	/**
	 * True whenever the intent has an IsAddPT key, whatever its value; then submitDataPerProduct
	 * also fills the PT* fields and handle skips unit matching.
	 */
	private static boolean addPtMode = false;
	/**
	 * Read from the IsCheckSalePrice extra; only the value 1 turns on the floor checks in
	 * submitDataCheck and submitDataPerProduct.
	 */
	private static int checkSalePriceMode = 0;//是否保存价格校验,0不校验，1 校验
	/**
	 * Static because static methods read the selected warehouse id from it to match picks.
	 */
	static TitleBarView titleBar = null;
	/**
	 * Scan (0), class filter (2) and price edit (101) codes; onActivityResult also handles the
	 * literal codes 1000, 1001 and 111.
	 */
	private final int scanRequestCode = 0;
	private final int classRequestCode = 2;
	private final int priceEditRequestCode = 101;
	
	private SelectRank rankView;
	/**
	 * The four sort fields come from rankView.getstate(): index 0 goes to defaultSortOrder, 1 to
	 * createDateSort, 2 to productCodeSort and 3 to productNameSort. query uses the first one that
	 * is non-empty.
	 */
	private String createDateSort;
	private String productCodeSort;
	/**
	 * Starts as "desc", so until the rank view is touched the default order wins in query.
	 */
	private String defaultSortOrder = "desc";
	private String productNameSort;
	/**
	 * startDate and endDate come from extras and are used only by the overlap check in bargin
	 * mode.
	 */
	private String startDate = "";
	private String endDate = "";
	/**
	 * Set from the class picker's ClassId result and passed to queryProduct.
	 */
	String classId = "";
	private String defaultPriceType = "1";
	private String[] rankState;
	EditText searchEdit;
	private LinearLayout searchLayout;
	private SharedPreferences.Editor prefsEditor = null;
	/**
	 * menuTitles and menuActions are parallel: title i belongs to action i. replaceMenuTitle
	 * renames in place, so the order must stay in step.
	 */
	private List<String> menuTitles = new LinkedList<String>();
	private List<OnClickListener> menuActions = new LinkedList<OnClickListener>();
	/**
	 * True whenever the intent has an IsBarginPriceActivity key.
	 */
	private boolean barginPriceMode = false;
	/**
	 * Set in getListDataAdapter from the ClientRank extra; "1", "2" and "3" select PFPrice1,
	 * PFPrice2 and PFPrice3 in handle.
	 */
	private String clientRank = "";
	/**
	 * query sends nothing until this is true; onCreate (online), rank changes, search submit,
	 * hiding search and the product count reply set it.
	 */
	boolean needQuery = false;
	/**
	 * Fixed at 100 and passed only to the adapter.
	 */
	private double defaultDiscountPercent = 100;
	private String contactName = "";
	/**
	 * Besides the server filter, "1" also adds list keys in initListItemKey and changes the
	 * empty-state image in setNoData.
	 */
	private String onlySpecialFilter = "";//为"1"时仅过滤特价商品
	/**
	 * Set by the special-price toggle; the next successful product page runs refreshUnitLists once
	 * and then clears it.
	 */
	private boolean pendingSpecialPriceQuery = false;
	/**
	 * Read from the intent and forwarded to the adapter and to the package screen.
	 */
	private boolean openSaleDetailDiscount = false;//是否启用行折扣

	/**
	 * Validates one edited field of a row: type 0 checks the price, type 1 checks the count, and
	 * adds an integer-only rule when the row's IsDecimal is "0". Returns "true" when everything
	 * passes, otherwise the validator's message or the floor message. Any exception while building
	 * or validating is printed and the method still returns "true".
	 */
	public static String submitDataCheck(String salePrice,
			int position, String price, String count, int type, View v, Map<String, Object> dataItem) {
		try {
			JSONArray array = new JSONArray();
			
			if(type == 0){
				array.put(new JSONObject()
	 			.put(Validator.Param_Tip, "单价")
	 			.put(Validator.Param_MustInput, true)
	 			.put(Validator.Param_Value, price)
	 			.put(Validator.Param_Type, 4)
	 		);
			}
			
			if(type == 1){
				array.put(new JSONObject()
	 			.put(Validator.Param_Tip, "数量")
	 			.put(Validator.Param_MustInput, true)
	 			.put(Validator.Param_Value, count)
	 			.put(Validator.Param_Type, 16)
	 		);
				// toString on a missing IsDecimal throws, which the catch below turns into a
				// "true" result.
				if ("0".equals(dataItem.get("IsDecimal").toString())) {
					array.put(new JSONObject()
					 			.put(Validator.Param_Tip, "数量")
					 			.put(Validator.Param_MustInput, true)
					 			.put(Validator.Param_Value, count)
					 			.put(Validator.Param_Type, 6)
					 			.put(Validator.Param_Msg, "该商品数量必须输入整数")
					 		);
				}
			}
	 		
	 		// The validator result carries a can-execute flag and, when false, the message to
	 		// show.
	 		JSONObject ret = Validator.validatorData(array);
	 		if(!ret.getBoolean(Validator.Param_CanExecute))
	 			return ret.getString(Validator.Param_ErrorMsg);
	 		
	 		//设置最低售价保存
	 		if(type == 0 && checkSalePriceMode == 1){
	 			// The floor check runs only for price edits, and only when checkSalePriceMode is
	 			// 1.
	 			String checkPriceRet = checkLowSalePrice(position,price,dataItem);
	 			if(!checkPriceRet.equals("true"))return checkPriceRet;
	 		}
		} catch (Exception e){
			e.printStackTrace();
		}
		return "true";
	}
	
	/**
	 * Returns "true" or a message. A negative price fails first; a floor of zero or less means no
	 * floor. Example: price "8" with LowSalePrice "10" fails; price "8" with LowSalePrice "0"
	 * passes.
	 */
	private static String checkLowSalePrice(int position,String price,Map<String, Object> map){
		double salePrice = StringUtil.strToDouble(price);
		double lowSalePrice = StringUtil.strToDouble(map.get("LowSalePrice").toString());
		
		if(salePrice < 0){
			return "单价不能小于0！";
		}else if(lowSalePrice > 0.0 && salePrice < lowSalePrice){
			return "当前售价低于最低销售价";
		}
		return "true";
	}

	/** The below-floor price warning, as the row's own check shows it. */
	public static void alertLowSalePrice(){
		AndroidUtil.showToastMessage(baseAct, "当前售价低于最低销售价", 1);
	}
	
	/**
	 * Appends a new pick built from a product row plus the entered count, price and special price.
	 * It does not look for an existing entry, so calling it twice for the same product and
	 * warehouse gives two picks; use updatePerProductFor or removePerProductFor for changes. After
	 * adding, it shows the floor warning when checks are on.
	 */
	public static void submitDataPerProduct(int position,String count,
			String price,Map<String, Object> map,String nearSpecialPrice,
			String barginPrice){
		String contactId = UserLoginInfo.getInstances().getContactId();
		String sobId = UserLoginInfo.getInstances().getSobId();
		
		String productCode = BusiUtil.getValueFromMap(map,"ProductCode");
		String snManage = BusiUtil.getValueFromMap(map,"SNManage");
		String unitId = BusiUtil.getValueFromMap(map,"ProductUnit");
		String name = BusiUtil.getValueFromMap(map,"ProductName");
		String productId = BusiUtil.getValueFromMap(map,"ProductId");
		String unitName = BusiUtil.getValueFromMap(map,"ProductUnitName");
		String storeCount = BusiUtil.getValueFromMap(map,"CurStoreCount");
		// Despite its name this holds LowSalePrice; it is stored back under LowSalePrice and used
		// as the floor below.
		String salePrice = BusiUtil.getValueFromMap(map,"LowSalePrice");
		String isDecimal = BusiUtil.getValueFromMap(map,"IsDecimal");
		String warehouseId = BusiUtil.getValueFromMap(map, "WarehouseId");
		String warehouseName = BusiUtil.getValueFromMap(map, "WarehouseName");
		String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
		String propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
		String productImg = BusiUtil.getValueFromMap(map, "ProductImg");
		String taxRate = "",taxAmt = "",afterTaxAmt = "";
		String isSpecial = BusiUtil.getValueFromMap(map, "IsSpecial");
		
		double fLowSalePrice = StringUtil.strToDouble(salePrice);
		double fSalePrice = StringUtil.strToDouble(price);
		double fSaleCount = StringUtil.strToDouble(count);
		
		// Example: count "3" and price "12.5" give 37.5, stored as "37.5" without rounding.
		double saleAmount = StringUtil.mul(fSaleCount, fSalePrice);
		
		lastSaleAmount = saleAmount +"";
		// The rate is always copied, but the two tax amounts stay empty unless sale tax is on.
		taxRate = defaultSaleTaxRate;
		        
        if(isOpenSaleTaxRate == 1){
        	// Example: amount 100 at rate "13" gives a tax of 13 and an after-tax total of 113,
        	// each formatted to MoneyDecimalDigits.
        	taxAmt = StringUtil.parseMoneyEdit(StringUtil.mul(saleAmount, StringUtil.div(StringUtil.strToDouble(taxRate).doubleValue(), 100)) + "",BaseActivity.MoneyDecimalDigits);
        	afterTaxAmt = StringUtil.parseMoneyEdit(StringUtil.add(saleAmount, StringUtil.mul(saleAmount, StringUtil.div(StringUtil.strToDouble(taxRate).doubleValue(), 100))) + "",BaseActivity.MoneyDecimalDigits);
        }

		String pfPrice = BusiUtil.getValueFromMap(map, "PFPrice");
		String salePrice2 = BusiUtil.getValueFromMap(map, "ProductSalePrice");
		// RefPrice is the row's retail list price in retail mode and its wholesale price
		// otherwise.
		String refPrice = isSaleType ? salePrice2 : pfPrice;
		
		if(selectedDataList == null) selectedDataList = new ArrayList<Map<String,Object>>();
		
		Map<String,Object> selectData = new HashMap<String,Object>();
		selectData.put("SNManage", snManage);
		
		selectData.put("RefPrice", refPrice);	
		selectData.put("PFPrice", pfPrice);	
		selectData.put("ProductSalePrice", salePrice2);	
		selectData.put("TaxRate", taxRate);
		selectData.put("TaxAmt", taxAmt);
		selectData.put("AfterTaxAmt", afterTaxAmt);
		selectData.put("ProductCode", productCode);
		selectData.put("ProductUnitName", unitName);
		selectData.put("UnitName", unitName);
		selectData.put("ProductUnit", unitId);
		selectData.put("ProductName", name);
		selectData.put("ProductId", productId);
		selectData.put("SaleAmt", lastSaleAmount);
		selectData.put("SalePrice", price);
		selectData.put("SaleCount", count);
		selectData.put("IsDecimal", isDecimal);
		selectData.put("ContactId", contactId);
		selectData.put("SOBId", sobId);
		// New picks start with unit ratio "1"; unit changes set UnitRatio on the listData row, not
		// here.
		selectData.put("UnitRatio", "1");
		selectData.put("CurStoreCount", storeCount);
		selectData.put("LowSalePrice", salePrice);
		selectData.put("WarehouseId", warehouseId);
		selectData.put("WarehouseName", warehouseName);
		
		selectData.put("PropertyList", propertyList);
		selectData.put("ProductForm", productForm);
		selectData.put("ProductImg", productImg);
		
		// SpecialPrice holds the caller's special price; OldPrice starts equal to the entered
		// price, and updatePerProductFor sets both on later price edits.
		selectData.put("SpecialPrice", nearSpecialPrice);
		selectData.put("OldPrice", price);
		selectData.put("IsSpecial", isSpecial);
		
		// In add-PT mode the price, count and amount are also kept under PT* keys.
		if(addPtMode)
        {
        	selectData.put("PTPrice", price);
        	selectData.put("PTCount",count);
        	selectData.put("PTAmt",lastSaleAmount);
        	selectData.put("UnitName", unitName);
        	selectData.put("ProductNameForm", name);
        	selectData.put("IsDecimal1",isDecimal);
        }
		
		// IsShelf is copied only when the row has it, so picks from rows without it have no such
		// key.
		if(map.containsKey("IsShelf")){
			selectData.put("IsShelf", BusiUtil.getValueFromMap(map, "IsShelf"));
		}
		
		if(isSaleType){
			selectData.put("PriceType", "1");
		}else{
			selectData.put("PriceType", "2");
		}
		
		selectedDataList.add(selectData);
		
		// The floor is compared with the entered price in retail mode but with the row's PFPrice
		// in wholesale mode. Example: wholesale, entered 5, PFPrice 9, floor 8 gives no warning.
		double priceForCheck = isSaleType ? fSalePrice : StringUtil.strToDouble(pfPrice).doubleValue();
		
		if(checkSalePriceMode == 1 && priceForCheck < fLowSalePrice){
			AndroidUtil.showToastMessage(baseAct, "当前售价低于最低销售价", 1);
		}
	}
	
	/**
	 * Finds the first pick for productId (and for the title bar's warehouse when multi-warehouse
	 * is on) and rewrites it. Type 0 sets the price and OldPrice, type 1 sets the count, and other
	 * types set neither. The amount, tax fields and SpecialPrice are then rebuilt from the price
	 * argument. When isSalePrice is true, PriceType takes selectedPriceId and RefPrice takes
	 * pfPrice. With no match, nothing changes.
	 */
	public static void updatePerProductFor(String productId,String price,
			String count,int type,boolean isSalePrice,String pfPrice,String nearSpecialPrice){
		if(selectedDataList != null){
			for(int i = 0;i<selectedDataList.size(); i++){
				Map<String,Object> dataItem = selectedDataList.get(i);
				
				if(productId.equals(dataItem.get("ProductId").toString()) &&
						(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || 
								titleBar.getWarehouseId().equals(dataItem.get("WarehouseId")))){
					
					if(type == 0){
						dataItem.put("SalePrice", price);
						dataItem.put("OldPrice", price);
					}else if(type == 1){
						dataItem.put("SaleCount", count);
					}
					
					// When StringUtil reports count as empty, the stored SaleCount is used.
					// Example: stored "2", price "15" gives an amount of 30, formatted by
					// parseMoneyEdit.
					double fSaleCount = StringUtil.strToDouble(StringUtil.isStringEmpty(count) ? selectedDataList.get(i).get("SaleCount").toString() : count);
					double fSalePrice = StringUtil.strToDouble(price);
					double saleAmount = StringUtil.mul(fSaleCount, fSalePrice);
					
					lastSaleAmount = StringUtil.parseMoneyEdit(saleAmount + "",BaseActivity.MoneyDecimalDigits);
					dataItem.put("SaleAmt", lastSaleAmount);
					
					String taxAmt = "";
					String afterTaxAmt = "";
					String taxRate = "";
					
					// Example: amount 30 at rate "10" gives a tax of 3 and 33 after tax. With tax
					// off, the rate stays empty here and the after-tax total equals the amount.
					if(isOpenSaleTaxRate == 1){
						taxRate = defaultSaleTaxRate;
						taxAmt = StringUtil.parseMoneyEdit(StringUtil.mul(StringUtil.strToDouble(lastSaleAmount), 
				        		StringUtil.div(StringUtil.strToDouble(taxRate).doubleValue(), 100)) + "",BaseActivity.MoneyDecimalDigits);
						afterTaxAmt = StringUtil.parseMoneyEdit(saleAmount + StringUtil.strToDouble(taxRate) * saleAmount /100 + "",BaseActivity.MoneyDecimalDigits);
					}else{
						afterTaxAmt = lastSaleAmount;
					}

					dataItem.put("TaxRate", taxRate);
					dataItem.put("TaxAmt", taxAmt);
					dataItem.put("AfterTaxAmt", afterTaxAmt);
					dataItem.put("SpecialPrice", nearSpecialPrice);
					
					if(isSalePrice){
						dataItem.put("PriceType", selectedPriceId);
						dataItem.put("RefPrice", pfPrice);
					}
					break;
				}
			}
		}
	 }
	
	//判断商品是否选取
	 public static Map<String,Object> isProductChecked(String productId){
		 // Returns the first pick with this id whose WarehouseId matches the title bar or that has
		 // no WarehouseId key; null when there is none or the list is null.
		 Map<String,Object> item = null;
		 if(selectedDataList != null){
			 for(int i = 0;i < selectedDataList.size();i++){
				 if(selectedDataList.get(i).get("ProductId").equals(productId)){
					 	if(!selectedDataList.get(i).containsKey("WarehouseId") || 
					 			selectedDataList.get(i).get("WarehouseId").toString().equals(titleBar.getWarehouseId())){
							item = selectedDataList.get(i);
							break;
					 	}
				 } 
			 }
		 }
		 return item;
	 }
	 
	/**
	 * Removes only the first pick that matches under the same rule as isProductChecked; the break
	 * right after the removal keeps the loop from reading shifted indexes.
	 */
	public static void removePerProductFor(String productId){
		if(selectedDataList != null){
			for(int i = 0;i< selectedDataList.size();i++){
				Map<String,Object> dataItem = selectedDataList.get(i);
				if(dataItem.get("ProductId").toString().equals(productId)){
					if(!selectedDataList.get(i).containsKey("WarehouseId") || 
				 			selectedDataList.get(i).get("WarehouseId").toString().equals(titleBar.getWarehouseId())){
							selectedDataList.remove(dataItem);
							break;
					 	}
				} 
			}
		}
	 }
	
	/**
	 * Sets DiscountRate on the first pick with this id, whatever its warehouse.
	 */
	public void updateDiscountDate(String productId, String discountRate) {
			for (Map<String, Object> dataItem : selectedDataList) {
				if (dataItem.get("ProductId").equals(productId)) {
					dataItem.put("DiscountRate", discountRate);
					break;
				}
			}
	}

	/**
	 * The discount flag is read and the static searchKey cleared before super.onCreate, so no
	 * earlier screen's term carries over.
	 */
	public void onCreate(Bundle savedInstanceState) {
		openSaleDetailDiscount = getIntent().getBooleanExtra("IsOpenSaleDetailDiscount", false);
		MerchandiseSaleOrderSelectList.searchKey = "";
		super.onCreate(savedInstanceState);

		initViews();
		initParams();
		
		// Offline, it first asks for the product count and handleProductCount decides whether to
		// load. Online, it loads at once unless multi-warehouse is on outside PT and bargin mode;
		// there the warehouse reply starts the query instead.
		if(!BusiUtil.isOnlinePattern()){
			try {
				saleAndStorageBusiness.queryProductCount();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			needQuery = true;
			if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || addPtMode || barginPriceMode)
				this.query();
		}
		
		if(getIntent().getBooleanExtra("ForMultiWarehouse", false)){
			try {
				// Integer.MAX_VALUE as the page size asks for all warehouses in one page.
				saleAndStorageBusiness.queryWareHouseDropDownList(branchId, 1, Integer.MAX_VALUE,
						UserLoginInfo.getInstances().getUserId(), "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		isRunReloadOnce = false;
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	public boolean getIsBarginPrice(){
		return barginPriceMode;
	}
	
	public boolean getIsAddPt(){
		return addPtMode;
	}
	
	@SuppressWarnings("deprecation")
	private void initViews(){
		// Each screen makes its own business object and publishes it through the static field.
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		
		isSaleType = getIntent().getBooleanExtra("IsSaleType", true);
		titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		searchEdit = (EditText)findViewById(R.id.search_key);
		saveBtn = (Button)findViewById(R.id.btnSave);
		
		// Reset explicitly because the static keeps the last screen's value.
		addPtMode = false; //默认为否
		if(getIntent().hasExtra("IsAddPT")){
			addPtMode = true;
		}
		
		if(getIntent().hasExtra("StartDate")){
			startDate = getIntent().getStringExtra("StartDate");
			endDate = getIntent().getStringExtra("EndDate");
		}
		
		if(getIntent().hasExtra("IsBarginPriceActivity")){
			barginPriceMode = true;
		}
		
		titleBar.setTitle("选择商品");
		
		if (2 == BusiUtil.getProductType()) {
			searchEdit.setHint("商品名称、编号、条形码、规格、备注");
		}

		saveBtn.setVisibility(View.VISIBLE);
		// The add-product button appears only when the permission check passes and the screen is
		// in neither PT nor bargin mode.
		if(BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_ADD_EDIT) 
				&& !barginPriceMode && !addPtMode){
			titleBar.setBtnRightFirst(R.drawable.title_add_btn, new OnClickListener() {
				public void onClick(View v) {
					onAddMerchandiseClick(v);
				}
			},"新增商品");
		}
		
		if(!barginPriceMode && !addPtMode){
			if(isSaleType){
				titleBar.setTitle("选择商品(零售)");
			}else{
				titleBar.setTitle("选择商品(批发)");
			}
		}
		
		// Menu order: the special-price toggle (product type 51 only), packages, templates (those
		// three only outside PT and bargin mode), then the class filter, which is always present.
		if(!addPtMode && !barginPriceMode && BusiUtil.getProductType() == 51)
		{
			menuActions.add(new OnClickListener() {
				public void onClick(View v) {
					onSpecialPriceToggleClick(v);
				}
			});
			menuTitles.add("查看特价商品");
		}
		
		if(!addPtMode && !barginPriceMode){
			menuActions.add(new OnClickListener() {
				public void onClick(View v) {
					onPackageSelectClick(v);
				}
			});
			menuTitles.add("商品套餐");
		}
		
		if(!addPtMode && !barginPriceMode){
			menuActions.add(new OnClickListener() {
				public void onClick(View v) {
					onProductModelClick(v);
				}
			});
			menuTitles.add("商品模板");
		}
		                   
		//按分类筛选
		menuTitles.add("按分类筛选");
    	menuActions.add(new OnClickListener()
		{
			public void onClick(View view) {
				onClassFilterClick(view);
			}});
		
    	// The third button takes both lists; the special-price toggle calls this again after it
    	// renames a title.
    	titleBar.setBtnRightThird(R.drawable.title_more_btn,menuActions,menuTitles,"更多");
		titleBar.btnLeft.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				onBackClick(v);
			}});
		saveBtn.setOnClickListener(this);
		
		findViewById(R.id.btn_clear_search).setOnClickListener(this);
		findViewById(R.id.btn_bar).setOnClickListener(this);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setAddStatesFromChildren(true);
		rankView = (SelectRank) findViewById(R.id.select_rank);
		// Sort changes copy the rank view's state into the four sort fields and reload with
		// needQuery on.
		rankView.setrank(() -> {
				rankState = rankView.getstate();
				defaultSortOrder = rankState[0];
				productCodeSort = rankState[2];
				createDateSort = rankState[1];
				productNameSort = rankState[3];
				
				needQuery = true;
				reLoad();
		});
		
		// Which rank options are hidden depends on product type and online mode. Intelligent sort,
		// keyed by the upper-cased user id, runs only outside PT and bargin mode for product types
		// other than 2.
		if(BusiUtil.getProductType() != 2){
			if(!BusiUtil.isOnlinePattern()){
				rankView.setViewGone(0);
				rankView.setViewGone(3);
			}
			if(barginPriceMode){
				rankView.setViewGone(3);
			}
			
			if(!barginPriceMode && !addPtMode
				){//非特价、非添加模式时启用智能排序
				rankView.setIsIntelligentSort("SaleOrderSelectRank", BusiUtil.getSharedPreferencesValue(this,"SaleOrderSelectRank" + UserLoginInfo.getInstances().getUserId().toUpperCase(),0));
			}
		}else{
			if(!BusiUtil.isOnlinePattern()){
				rankView.setViewGone(2);
			}
			rankView.setViewGone(3);
		}
		
		findViewById(R.id.ll_search_rank).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				onSearchShowClick(view);
			}});
		
		findViewById(R.id.iv_rank).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				onSearchHideClick(view);
			}});
		
		searchEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the box hides the clear button and clears searchKey, but does not
				// reload.
				if(StringUtil.isStringEmpty(searchEdit.getText().toString())){
					findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					searchKey = "";
				}else{
					findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}});
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@SuppressLint("InlinedApi") @Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// isSearching blocks a second submit while a product query is pending; handle
				// resets it when that query returns, whether it succeeds or fails. Returning false
				// leaves the editor's default action in place.
				if(actionId == EditorInfo.IME_ACTION_SEARCH 
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_GO){
					needQuery = true;
					if(!isSearching)
					{
						isSearching = true;
						searchKey = searchEdit.getText().toString();
						reLoad();
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * 新增商品入口
	 * @param view
	 */
	final void onAddMerchandiseClick(View view) {
		startAddMerchandise();
	}
	
	/**
	 * 仅过滤特价商品
	 * @param view
	 */
	final void onSpecialPriceToggleClick(View view) {
		titleBar.popupWindow.dismiss();
		if (onlySpecialFilter.equals("1")) {
			onlySpecialFilter = "";
			replaceMenuTitle(menuTitles, "查看所有商品", "查看特价商品");
		} else {
			onlySpecialFilter = "1";
			replaceMenuTitle(menuTitles, "查看特价商品", "查看所有商品");
			
			if (selectedDataList != null) {
				filterSelectedDataWithUnits();
			}
		}
		
		pendingSpecialPriceQuery = true;//切换过滤之后需要获取每个单位，定制单价
		
		titleBar.setBtnRightThird(R.drawable.title_more_btn,menuActions,menuTitles,"更多");
		initListItemKey();
		reLoad();
	}

	/**
	 * 商品套餐入口
	 * @param view
	 */
	final void onPackageSelectClick(View view) {
		titleBar.popupWindow.dismiss();
		
		Intent intent = new Intent();
		intent.putExtra("Type", "4");
		intent.putExtra("OweState",(!getIntent().getBooleanExtra("ForMultiWarehouse", false) 
				|| UserLoginInfo.getInstances().getIsAllowNegativeInventory()
				|| !StringUtil.isStringNotEmpty(titleBar.getWarehouseId())) ? 1 : 0);
		intent.putExtra("WarehouseName", titleBar.getWarehouseName());
		intent.putExtra("WarehouseId", titleBar.getWarehouseId());
		intent.putExtra("IsOpenSaleDetailDiscount", openSaleDetailDiscount);
		intent.setAction(WiseActions.MerchandisePackageSelectList_Action);
		startActivityForResult(intent,1000);
	}

	/**
	 * 商品模板入口
	 * @param view
	 */
	final void onProductModelClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("IsSaleType", isSaleType);
		intent.putExtra("contactName", contactName);
		if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
			intent.putExtra("IsMultiWarehouse", true);
		}
		intent.setAction("com.obbedor.wise.seller.free.action.ProductModelSelectList");
		startActivityForResult(intent,1001);
	}

	/**
	 * 按分类筛选
	 * @param v
	 */
	final void onClassFilterClick(View v) {
		titleBar.popupWindow.dismiss();
		Intent intent = new Intent();
		intent.putExtra("ClassId", classId );
		intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
		intent.setAction(WiseActions.ProductClassList_Action);
		startActivityForResult(intent,classRequestCode);
	}

	/**
	 * Clears the package picks and perSelectedSerialIds before finishing; selectedDataList itself
	 * is cleared in onDestroy.
	 */
	final void onBackClick(View v) {
		AndroidUtil.hideSoftInputFromWindow(MerchandiseSaleOrderSelectList.this);
		MerchandisePackageSelectListActivity.selectedSavePackgeDataList = null;
		perSelectedSerialIds = null;
		finish();
	}

	final void onSearchShowClick(View view) {
		rankView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		AndroidUtil.showSoftInputFromWindow(this);
	}

	/**
	 * Hiding the search bar reloads with the current searchKey; it does not clear the term.
	 */
	final void onSearchHideClick(View view) {
		rankView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		needQuery = true;
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),0);
		reLoad();
	}

	/**
	 * 重新获取选择商品的信息
	 */
	private void refreshUnitLists() {
		if (selectedDataList != null) {
			for (int i = 0, len = selectedDataList.size(); i < len; i++) {
				Map<String, Object> item = selectedDataList.get(i);
				try {
					if (!StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(item, "PTId"))) {
						final String productId = BusiUtil.getValueFromMap(item, "ProductId");
						
						// If the product is not on the loaded page, the static position is used.
						int position = findPositionByProductId(productId);
						
						JSONObject postData = SaleAndStorageBusiness.queryProductNearPriceAndUnitByClientJson("1", position, productId, 
								contactName, isSaleType ? "0" : "1", MerchandiseSaleOrderSelectList.branchId, onlySpecialFilter);

						final Map<String, Object> finalItem = item;

						AsyncRequestUtil.getInstance(this).request(
								rsp -> {
									JSONObject result = rsp.getJSONObject("Data");
									JSONArray unitList = result.getJSONArray("UnitList");
									finalItem.put("UnitList", unitList);

									adapter.notifyDataSetChanged();

									if (unitList.length() > 1) {
										productHasMoreUnit.put(productId, true);
									} else {
										productHasMoreUnit.remove(productId);
									}
								}, postData, APPUrl.URL_queryProductNearPriceAndUnitByClient);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 通过productId 找到 position
	 * @param productId
	 * @return
	 */
	private int findPositionByProductId(String productId) {
		for (int i = 0, len = listData.size(); i < len; i++) {
			Map<String, Object> item = listData.get(i);
			if (item.get("ProductId").equals(productId)) return i;
		}
		return MerchandiseSaleOrderSelectList.position;
	}

	/**
	 * 过滤已选择的商品
	 */
	private void filterSelectedDataWithUnits() {
		// Copies the selections into a new list but skips each entry that has more than
		// one unit, is flagged IsSpecial "1" and whose chosen unit has no SpecialPrice. Only such
		// entries are left out. Entries without a UnitList, or whose UnitList
		// fails to parse, are kept. Example: A, B (multi-unit, special, no unit price), C gives
		// [A, C].
		List<Map<String, Object>> filteredDataList = new ArrayList<>();
		
		for (int i = 0, len = selectedDataList.size(); i < len; i++) {
			Map<String, Object> item = selectedDataList.get(i);
			try {
				if (item.containsKey("UnitList")) {
					// UnitList may be JSON text or a JSONArray; toString followed by reparsing
					// handles both.
					JSONArray unitList = new JSONArray(item.get("UnitList").toString());
					if (unitList.length() > 1 
							&& BusiUtil.getValueFromMap(item, "IsSpecial").equals("1")) {
						String parentUnitId = item.get("ProductUnit").toString();
						JSONObject unitObj = findUnitObject(unitList, parentUnitId);
						if (unitObj != null && StringUtil.isStringEmpty(BusiUtil.getValue(unitObj, "SpecialPrice"))) {
							continue;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			filteredDataList.add(item);
		}
		
		// The static field now points to a new list, so any other reference to the old list does
		// not see the filtering.
		MerchandiseSaleOrderSelectList.selectedDataList = filteredDataList;
		saveBtn.setText(String.format(Locale.CHINA, "确认选择(%d种)", MerchandiseSaleOrderSelectList.selectedDataList.size()));
	}

	/**
	 * 在UnitList 里 找 UnitId为unitId的项
	 * @param unitList
	 * @param unitId
	 * @return
	 * @throws JSONException
	 */
	private JSONObject findUnitObject(JSONArray unitList, String unitId) throws JSONException {
		for (int i = 0, len = unitList.length(); i < len; i++) {
			JSONObject unitObj = unitList.getJSONObject(i);
			if (unitObj.getString("UnitId").toLowerCase().equals(unitId.toLowerCase())) {
				return unitObj;
			}
		}
		return null;
	}

	/**
	 * 替换menuTitle
	 * @param menuTitles
	 * @param from
	 * @param to
	 */
	private void replaceMenuTitle(List<String> menuTitles, String from, String to) {
		// Only the first matching title is replaced; if there is no match the list stays as it is.
		for (int i = 0, len = menuTitles.size(); i < len; i++) {
			if (menuTitles.get(i).equals(from)) {
				menuTitles.set(i, to);
				break;
			}
		}
	}
	
	private void initParams(){
		// Paging uses the minimum page size, and query requests that same size.
		super.nowPageSize = APPConstants.PageMinSize;
		
		checkSalePriceMode = getIntent().getIntExtra("IsCheckSalePrice",0);
		branchId = getIntent().getStringExtra("BranchId");
		
		// The price type starts from the trade mode and is later overwritten by results and
		// replies.
		if(isSaleType){
			selectedPriceId = "1";
		}else{
			selectedPriceId = "2";
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1000 && resultCode == 1){
			if(MerchandisePackageSelectListActivity.selectedSavePackgeDataList != null){
				if(selectedDataList == null) {
					selectedDataList = new ArrayList<Map<String,Object>>();
				}else{
					for(int i = 0; i < selectedDataList.size();i++)
					{
						// Package picks carry PTId. Removing them and stepping i back before
						// appending the new set means picking packages again replaces the old ones
						// instead of adding copies.
						if(selectedDataList.get(i).containsKey("PTId"))
						{
							selectedDataList.remove(i);
							i --;
						}
					}
				}
				
				for(int i = 0; i < MerchandisePackageSelectListActivity.selectedSavePackgeDataList.size();i++){
					selectedDataList.add(MerchandisePackageSelectListActivity.selectedSavePackgeDataList.get(i));
				}
				
				int selectCount = selectedDataList == null ? 0 : selectedDataList.size();
				saveBtn.setText("确认选择(" + selectCount + "种)");
			}
		}
		else if (requestCode == 1001 && resultCode == 1) {
			Intent intent = new Intent();
			setResult(1002);
			finish();

			return;
		}
		
		if(data != null){
			if(resultCode == 222){//扫描返回
				String sKey = data.getStringExtra("Barcode");
				searchEdit.setText(sKey);
				searchKey = searchEdit.getText().toString();
				reLoad();
				return;
			}
			else if(requestCode == scanRequestCode && resultCode == RESULT_OK){
                    String sKey = data.getStringExtra("SCAN_RESULT");   
                    searchEdit.setText(sKey);
                    searchKey = searchEdit.getText().toString();
    				reLoad();
                    return;
            } else if(requestCode == classRequestCode){
            	classId = data.getStringExtra("ClassId");
            	reLoad();
            	return;
            }
			else if(111 == requestCode){
				String unitId = data.getStringExtra("UnitId");
				String unitName = data.getStringExtra("UnitName");
				String isMainUnit = data.getStringExtra("IsMainUnit");
				String isDecimal = data.getStringExtra("IsDecimal");
				String lowerPrice = data.getStringExtra("LowerPrice");
				String unitRatio = "1";
				if(!"1".equals(isMainUnit)){
					unitRatio = data.getStringExtra("UnitRatio");
				}
				listData.get(position).put(MerchandiseSaleOrderSelectListAdapter.PARAM_OldSaleUnitName, unitName);
				listData.get(position).put("ProductUnit", unitId);
				listData.get(position).put("IsDecimal", isDecimal);
				listData.get(position).put("LowSalePrice", lowerPrice);
				listData.get(position).put("UnitRatio", unitRatio);
				listData.get(position).put("UpdateAmount", true);
				
				// SpecialPrice, when present, wins over SalePrice and is passed on as the special
				// price.
				String price = data.hasExtra("SpecialPrice") ? data.getStringExtra("SpecialPrice") : data.getStringExtra("SalePrice");
				
				String priceType = "1";
				String priceName = "";
				String refPrice = "";
				
				// The price type becomes "3" with NearPrice, "1" in retail mode (price only with
				// the retail permission), or "2" in wholesale mode with the wholesale permission.
				// Example: wholesale mode without that permission keeps "1" and an empty price.
				if(data.hasExtra("NearPrice")){
					priceType = "3";
					priceName = data.getStringExtra("NearPrice");
				}else if(isSaleType){
					priceType = "1";
					if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
					{
						priceName = data.getStringExtra("SalePrice");
					}
				}else if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
					priceType = "2";
					priceName = data.getStringExtra("PFPrice");
				}
				
				if(isSaleType){
					refPrice = data.getStringExtra("SalePrice");
				}else{
					refPrice = data.getStringExtra("PFPrice");
				}
				
				selectedPriceId = priceType;
				
				// Only the first matching pick takes the new unit, unit name and RefPrice.
				int size = selectedDataList.size();
				for(int i = 0;i < size ;i++){
					Map<String, Object> dataItem = selectedDataList.get(i);
					if((!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || 
							dataItem.get("WarehouseId").equals(titleBar.getWarehouseId()))
							&& dataItem.get("ProductId").toString().equals(listData.get(position).get("ProductId").toString())){
							selectedDataList.get(i).put("ProductUnit", unitId);
							selectedDataList.get(i).put("ProductUnitName", unitName);
							selectedDataList.get(i).put("RefPrice", refPrice);
							break;
					}
				}
				
				// The formatted price goes into the row's price editor and then into the pick as a
				// type-0 update.
				EditText priceCtrl = (EditText)priceEditingView.findViewById(R.id.price);
				priceCtrl.setText(StringUtil.parseMoneyEdit(priceName, BaseActivity.MoneyDecimalDigits));
				
				this.updatePerProductFor(listData.get(position).get("ProductId").toString(), 
						StringUtil.parseMoneyEdit(priceName, BaseActivity.MoneyDecimalDigits), 
						null, 0, true,refPrice,price);
				
				adapter.notifyDataSetChanged();
	            return;
			}else if (requestCode == priceEditRequestCode && resultCode == 3) {
				if (priceEditingView != null) {
					applyPriceSelection(data);
				}
			}
		}
	}

	/**
	 * 改变价格选择
	 * @param data
	 */
	private void applyPriceSelection(Intent data) {
		// SelectedId becomes the price type, and Price and RefPrice are the chosen and reference
		// prices.
		selectedPriceId = data.getStringExtra("SelectedId");
		String price = data.getStringExtra("Price");
		String pfPrice = data.getStringExtra("RefPrice");
		
		View v = priceEditingView;
		EditText amountEdit = (EditText)v.findViewById(R.id.amount);
		
		EditText priceCtrl = (EditText)v.findViewById(R.id.price);
		
		// In bargin mode the chosen price goes to the old_price field instead of the price field.
		if(barginPriceMode){
			priceCtrl = (EditText)v.findViewById(R.id.old_price);
		}
		
		priceCtrl.setText(price);
		
		EditText priceCtrl2 = (EditText)v.findViewById(R.id.bargin_price);
		// The count is read from the row's amount field and the special price from its
		// bargin_price field, so the pick matches what the row shows.
		String nearSpecialPrice = priceCtrl2.getText().toString();
		
		this.updatePerProductFor(listData.get(position).get("ProductId").toString(), priceCtrl.getText().toString(), 
				amountEdit.getText().toString(), 0, true,pfPrice,nearSpecialPrice);
		
		// Cleared so a later return cannot write into a stale row.
		priceEditingView = null;
	}
	
	/**
	 * Sends a page request only when needQuery is set; super.query runs after the request is sent.
	 */
	public void query() {
		if(needQuery)
		{
			try {
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				
				String orderField = "";
				String orderType = "";
				String clientName = "";
				String desc = "0";
				
				if (getIntent().hasExtra("ClientName")) {
					clientName = getIntent().getStringExtra("ClientName");
				}
				
				if (2 == BusiUtil.getProductType()) {
					if(StringUtil.isStringNotEmpty(defaultSortOrder)){
						orderField = "CreateDate";
						orderType = defaultSortOrder;
					}else if(StringUtil.isStringNotEmpty(createDateSort)){
						orderField = "ProductCode";
						orderType = createDateSort;
					}else if(StringUtil.isStringNotEmpty(productCodeSort)){
						orderField = "ProductName";
						orderType = productCodeSort;
					}
				} else {
					// For product types other than 2, a set default order sends desc "1" and no
					// field; otherwise the first set field wins. Example: default empty and
					// createDateSort "asc" give CreateDate asc with desc "0". Type 2 uses its own
					// field mapping above and never reads productNameSort.
					if(StringUtil.isStringNotEmpty(defaultSortOrder)){
						desc = "1";
					}else if(StringUtil.isStringNotEmpty(createDateSort)){
						orderField = "CreateDate";
						orderType = createDateSort;
					}else if(StringUtil.isStringNotEmpty(productCodeSort)){
						orderField = "ProductCode";
						orderType = productCodeSort;
					}else if(StringUtil.isStringNotEmpty(productNameSort)){
						orderField = "ProductName";
						orderType = productNameSort;
					}
				}
				
				// The page index comes from the base list, so paging continues from the current
				// page.
				saleAndStorageBusiness.queryProduct(addPtMode,
						searchKey.trim(), classId, "0", contactId, sobId, curPageIndex,
						APPConstants.PageMinSize, titleBar.getWarehouseId(), orderField, orderType, clientName, desc, onlySpecialFilter);
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			super.query();
		}
	}

	public int getLayout() {
		return R.layout.merchandise_list;
	}
		
	public void getSOBState(BusinessData data) throws JSONException
	{
		// Stores the state value into the inherited state field.
		state = data.getData().getInt(BusinessData.PARAM_DATA);
	}
	
	/**
	 * Replies are routed by action name. Successful ones update the list or the picks; failed ones
	 * reset the search guard and show a retry prompt or a message. JSON errors are printed and the
	 * reply is dropped.
	 */
	public void handle(Object t,MessageType type)
	{
		try {
			if(t instanceof BusinessData)
			{
				BusinessData data = (BusinessData)t;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					// A product page is appended, the search guard is reset and focus leaves the
					// search box. In multi-warehouse mode the current warehouse is stamped on the
					// rows, and a pending unit refresh runs once.
					if("SaleAndStorageBusiness.ACT_QueryProduct".equals(data.getActionName())){
						addData(data, "");
						isSearching = false;
						findViewById(R.id.request_focus).requestFocus();
					
						if(getIntent().getBooleanExtra("ForMultiWarehouse", false)){
							applyWarehouseToList();
						}
						
						((MerchandiseSaleOrderSelectListAdapter)adapter).setOnlySpecial(onlySpecialFilter);
						
						if (pendingSpecialPriceQuery) {
							refreshUnitLists();
							pendingSpecialPriceQuery = false;
						}
					}else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName())){
						getSOBState(data);
					}else if("ACT_Bill_QueryProductCount".equals(data.getActionName())){
						handleProductCount(data);
					}else if("ACT_queryProductNearPriceAndUnitByClient".equals(data.getActionName())){
						// Near-price reply for one row. The price type starts as "1" or "2",
						// becomes "99" for client ranks 1 to 3 with that setting and permission,
						// "3" when a matched unit has a Price and a price permission is held, and
						// "7" when IsSpecial is "1". Later checks override earlier ones. Example:
						// rank "2", matched Price and IsSpecial "0" give "3".
						JSONObject result = data.getData().getJSONObject("Data");
						int position = result.getInt("Position");
						String productId = result.getString("ProductId");
						String unitId = "", priceName = "";
						// Builds a row view with no parent; here it only serves as a non-null
						// check.
						View orderView = adapter.getView(position, null, null);

						JSONArray unitList = result.getJSONArray("UnitList");
						
						int unitListLength = unitList.length();

						// This branch writes to the last pick in the list, the one added most
						// recently.
						int selectProductLength = selectedDataList.size();
						
						selectedPriceId = isSaleType ? "1" : "2";
						
						if((clientRank.equals("1") || clientRank.equals("2") || clientRank.equals("3"))
								&& UserLoginInfo.getInstances().isOpenClientRankPrice() && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice))
						{
							selectedPriceId = "99";
						}
						
						if(result.has("Unit") && !addPtMode)
						{//是否有匹配单位
							unitId = result.getString("Unit");
							if(result.has("Price") && (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) || BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) ||
									BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)))
							{//是否有匹配单价 且有正确的权限
								selectedPriceId = "3";
								priceName = result.getString("Price");
							}
							
							//如果近期特价模式 且有近期特价则取改状态
							String last = BusiUtil.getValue(result,"IsSpecial");
							if(last.equals("1"))
							{
								selectedPriceId = "7";
								priceName = BusiUtil.getValue(result,"SpecialPrice");
								selectedDataList.get(selectProductLength - 1).put("SpecialPrice",priceName);
							}
							
							if(orderView != null)
							{									
								// With a special or matched price, that price is applied;
								// otherwise the retail or wholesale price is used. Both paths take
								// RefPrice from the matched unit.
								if(StringUtil.isStringNotEmpty(priceName))	
								{//有近期特价时,存在三个价格 pfPrice salePrice nearSpecialPrice
									String pfPrice = "",salePrice = "";
									
									if(isSaleType){
							        	if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
							        		salePrice = result.getString("SalePrice");
							        	}
									}else if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
										pfPrice = result.getString("PFPrice");
							        }
									
									this.updatePerProductFor(productId, StringUtil.parseMoneyEdit(priceName, BaseActivity.MoneyDecimalDigits), 
											null, 0, true,findUnitPrice(unitList,unitId),"");
								}else{
									if(isSaleType){
							        	if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
							        		priceName = result.getString("SalePrice");
							        	}
									}else if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
										priceName = result.getString("PFPrice");
							        }
									this.updatePerProductFor(productId,StringUtil.parseMoneyEdit( priceName, BaseActivity.MoneyDecimalDigits), 
											null, 0, true,findUnitPrice(unitList,unitId),"");
								}
								
							}
						}else{
							// Without a matched unit, or in PT mode, only the unit list is stored
							// on the last pick, and only if it is the same product.
							if(selectedDataList.get(selectProductLength - 1).get("ProductId").toString().equals(productId)){
								selectedDataList.get(selectProductLength - 1).put("UnitList",unitList.toString());
							}
						}
						
						// For multi-unit products outside bargin mode, the matched unit's name,
						// floor and ratio go to the list row, and its unit, reference price and
						// price go to the last pick. If no price has been chosen, a client-rank
						// price is used. Example: rank "3" with the permission gives that unit's
						// PFPrice3.
						if(unitList.length() > 1 && !barginPriceMode)
						{
							if(StringUtil.isStringNotEmpty(unitId) && !addPtMode){
								Map<String,Object> selectMap = selectedDataList.get(selectProductLength - 1);
								
								if(selectMap.get("ProductId").toString().toLowerCase().equals(productId.toLowerCase()))
									selectMap.put("UnitList",unitList.toString());
								
								for(int i = 0; i < unitListLength;i++){
									if(unitId.toLowerCase().equals(unitList.getJSONObject(i).getString("UnitId").toLowerCase())){										
										listData.get(position).put("ProductUnit", unitId);
										listData.get(position).put(MerchandiseSaleOrderSelectListAdapter.PARAM_OldSaleUnitName, unitList.getJSONObject(i).getString("UnitName"));
										listData.get(position).put("LowSalePrice", unitList.getJSONObject(i).getString("LowerPrice"));
										listData.get(position).put("UnitRatio", unitList.getJSONObject(i).getString("UnitRatio"));
										
										Map<String,Object> selectMap2 = selectedDataList.get(selectProductLength - 1);
										
										if(selectMap2.get("ProductId").toString().toLowerCase().equals(productId.toLowerCase()))
										{
											selectedDataList.get(selectProductLength - 1).put("ProductUnit", unitId);
											
											String SalePrice = "";
											if(BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
												if(clientRank.equals("1")){
													SalePrice = unitList.getJSONObject(i).getString("PFPrice1");
												}else if(clientRank.equals("2")){
													SalePrice = unitList.getJSONObject(i).getString("PFPrice2");
												}else if(clientRank.equals("3")){
													SalePrice = unitList.getJSONObject(i).getString("PFPrice3");
												}else{
													if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
														SalePrice = unitList.getJSONObject(i).getString("PFPrice");
												}
											}
											
											if(!StringUtil.isStringNotEmpty(priceName)){
												priceName = SalePrice;
											}
											
											if(isSaleType){
									        	if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
									        		listData.get(position).put("ProductSalePrice",unitList.getJSONObject(i).getString("SalePrice"));
									        	}
											}else if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
												listData.get(position).put("PFPrice",unitList.getJSONObject(i).getString("PFPrice"));
									        }
											
											selectedDataList.get(selectProductLength - 1).put("ProductUnitName", unitList.getJSONObject(i).getString("UnitName"));
											
											if(isSaleType && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
												selectedDataList.get(selectProductLength - 1).put("RefPrice", unitList.getJSONObject(i).getString("SalePrice"));
											}else if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
												selectedDataList.get(selectProductLength - 1).put("RefPrice", unitList.getJSONObject(i).getString("PFPrice"));
									        }
											
											selectMap2.put("SalePrice", priceName);
										}
										break;
										}
									}								
								}
							// Marked as multi-unit even when no unit was matched.
							productHasMoreUnit.put(productId, true);
						}
						
						adapter.notifyDataSetChanged();
					}else if("ACT_QueryNearSpecialPriceByProductId".equals(data.getActionName()))
					{
						JSONObject result = data.getData().getJSONObject("Data");
						int position = result.getInt("Position");
						String productId = result.getString("ProductId");
						String priceName = "";
						
						View orderView = adapter.getView(position, null, null);
						JSONArray unitList = result.getJSONArray("UnitList");
						
						for(int i = 0; i < unitList.length();i++){
							priceName = unitList.getJSONObject(i).getString("IsMainUnit").equals("1") ?
									unitList.getJSONObject(i).getBoolean("HasNearSpecialPrice") ? unitList.getJSONObject(i).getString("NearSpecialPrice") : 
										unitList.getJSONObject(i).getString("SalePrice")
									: priceName;
						}
						
						EditText priceCtrl = (EditText)orderView.findViewById(R.id.bargin_price);
						priceCtrl.setText(StringUtil.parseMoneyEdit(priceName, BaseActivity.MoneyDecimalDigits));
						
						for(int i = 0;i < selectedDataList.size(); i ++){
							if(selectedDataList.get(i).get("ProductId").toString().toLowerCase().equals(productId.toLowerCase()))
							{
								selectedDataList.get(i).put("SpecialPrice", priceName);
								selectedDataList.get(i).put("UnitList", unitList.toString());
							}
						}
						
						if(unitList.length() > 1){
							productHasMoreUnit.put(productId, true);
						}
						
						adapter.notifyDataSetChanged();
					}else if("ACT_QueryCurrentActivityCount".equals(data.getActionName()))
					{
						// Overlap check reply. With an empty list every pick goes to the bargin
						// order. Otherwise picks matching a listed product and unit are removed,
						// with a toast for each, and the rest are passed on. Either way the picks
						// are then cleared and the screen finishes with result 1.
						JSONArray curActivityCount =  data.getData().getJSONObject("Data").getJSONArray("ActivityProductList");
						if(curActivityCount.length() <= 0)//不需过滤
						{
							if(BarginPriceAddOrderActivity.listData == null){
								BarginPriceAddOrderActivity.listData = new ArrayList<Map<String,Object>>();
							}
							
							for(int j = 0; j < selectedDataList.size();j++)
							{
								Map<String, Object> map = selectedDataList.get(j);
								BarginPriceAddOrderActivity.addProductInforToListData(map);
							}
						}else
						{
							for(int i = 0;i < curActivityCount.length(); i++)
							{
								String productId = curActivityCount.getJSONObject(i).get("ProductId").toString();
								String unitId = curActivityCount.getJSONObject(i).get("ProductUnit").toString();
								
								for(int j = 0; j < selectedDataList.size();j++){
									if(selectedDataList.get(j).get("ProductId").toString().toLowerCase().equals(productId.toLowerCase()) 
											&& selectedDataList.get(j).get("ProductUnit").toString().toLowerCase().equals(unitId.toLowerCase())){
										// Stepping j back after the removal keeps the next pick
										// from being skipped.
										selectedDataList.remove(j);
										j--;
										AndroidUtil.showToastMessage(baseAct, "已为您自动过滤参与了同一时段内其他特价活动的同一单位商品", Toast.LENGTH_SHORT);
									}
								}
							}
							
							for(int j = 0; j < selectedDataList.size();j++)
							{
								Map<String, Object> map = selectedDataList.get(j);
								BarginPriceAddOrderActivity.addProductInforToListData(map);
							}
						}
						
						selectedDataList = null;
						setResult(1);
						finish();
					}else if("ACT_WareHouse_QueryWareHouseDropDownList".equals(data.getActionName())){
						JSONArray ja = data.getData().getJSONArray(BusinessData.PARAM_DATA);
						List<Map<String,Object>> warehouseList = new ArrayList<Map<String,Object>>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject tmpJson = ja.getJSONObject(i);
							Map<String,Object> temp = new HashMap<String,Object>();
							temp.put("Name", tmpJson.getString("WarehouseName"));
							temp.put("ID", tmpJson.getString("WarehouseId"));
							temp.put("isDestine", false);//是否不需要库存
							warehouseList.add(temp);
						}
						Map<String,Object> temp = new HashMap<String,Object>();
						temp.put("Name", "预订");
						temp.put("ID", "");
						temp.put("isDestine", true);
						warehouseList.add(temp);
						
						if(ja.length() == 0){
							titleBar.setWarehouseSelectMode(warehouseList, "预订","", () -> {
									if(StringUtil.isStringNotEmpty(titleBar.getWarehouseId())){
										query();
									}else{
										for (Map<String, Object> map : listData) {
											map.remove("SingleWarehouseStoreCount");
											map.put("WarehouseName", "预订");
											map.put("WarehouseId", "");
										}
										adapter.notifyDataSetChanged();
									}
							},"返回");
							
							query();
						}else if(ja.getJSONObject(0).has("DefaultWarehouse")){
							titleBar.setWarehouseSelectMode(warehouseList, ja.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName"),
									ja.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId"), () -> {
									if(StringUtil.isStringNotEmpty(titleBar.getWarehouseId())){
										query();
									}else{
										for (Map<String, Object> map : listData) {
											map.remove("SingleWarehouseStoreCount");
											map.put("WarehouseName", "预订");
											map.put("WarehouseId", "");
										}
										adapter.notifyDataSetChanged();
									}
							},"返回");
							
							query();
						}
					}
				}
				else{
					// Any failed product query frees the search guard. A timeout offers a retry;
					// other failures show the server's message.
					if("SaleAndStorageBusiness.ACT_QueryProduct".equals(data.getActionName())){
						isSearching = false;
					}
					if("SaleAndStorageBusiness.ACT_QueryProduct".equals(data.getActionName()) 
							&& BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip),"确定","取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onRetryClick(dialog, which);
							}
						},null);
					}else{
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the list again, hides the empty view and restarts loading through onRefresh.
	 */
	final void onRetryClick(DialogInterface dialog, int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	/**
	 * 在UnitList中 找到UnitId为unitId的项 返回SalePrice或者PFPrice
	 * @param unitList
	 * @param unitId
	 * @return
	 */
	private String findUnitPrice(JSONArray unitList, String unitId) {
		for (int i = 0, len = unitList.length(); i < len; i++) {
			JSONObject unitObject;
			try {
				unitObject = unitList.getJSONObject(i);
				if (BusiUtil.getValue(unitObject, "UnitId").toLowerCase().equals(unitId.toLowerCase())) {
					String priceName = "";
					if (isSaleType) {
						if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
							priceName = BusiUtil.getValue(unitObject, "SalePrice");
						} else {
							continue;
						}
					} else {
						if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
							priceName = BusiUtil.getValue(unitObject, "PFPrice");
						} else {
							continue;
						}
					}
					return priceName;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 把当前选择的仓库应用在list上
	 */
	private void applyWarehouseToList() {
		
		// Every row gets the title bar's warehouse. With a real warehouse, CurStoreCount is copied
		// into SingleWarehouseStoreCount; with the reservation entry, that key is removed.
		for (Map<String, Object> map : listData) {
			if(StringUtil.isStringEmpty(titleBar.getWarehouseId())){
				if(map.containsKey("SingleWarehouseStoreCount")){
					map.remove("SingleWarehouseStoreCount");
				}
			}else{
				map.put("SingleWarehouseStoreCount", map.get("CurStoreCount").toString());
			}
			map.put("WarehouseId", titleBar.getWarehouseId());
			map.put("WarehouseName", titleBar.getWarehouseName());
		}
	}

	/**
	 * 处理返回的商品个数
	 * @param data
	 */
	private void handleProductCount(BusinessData data) {
		try {
			// Above maxProductCount, the list is not loaded. The tip and search bar are shown
			// instead, and the keyboard opens after 600 ms through a Timer. Otherwise the list
			// loads unless multi-warehouse is on.
			if(data.getData().getInt("Data") > APPConstants.maxProductCount){
				findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
				searchEdit.requestFocus();
				
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
							InputMethodManager m = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							m.showSoftInput(searchEdit, 0);
					}
				}, 600);

				searchLayout.setVisibility(View.VISIBLE);
				rankView.setVisibility(View.GONE);
			}else{
				needQuery = true;
				if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
					this.query();
				}
			}
			
			// In multi-warehouse mode the warehouses are requested here as well; their reply
			// triggers the query.
			if(getIntent().getBooleanExtra("ForMultiWarehouse", false)){
				try {
					saleAndStorageBusiness.queryWareHouseDropDownList(branchId, 1, Integer.MAX_VALUE,
							UserLoginInfo.getInstances().getUserId(), "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayAdapter<Map<String, Object>> getListDataAdapter(){
		// clientRank is set only here, so the rank pricing in handle depends on this having run.
		contactName = getIntent().getStringExtra("ContactName");
		clientRank = BusiUtil.getValueFromIntent(getIntent(), "ClientRank");
		return new MerchandiseSaleOrderSelectListAdapter(this,listData,contactName, clientRank, defaultDiscountPercent, openSaleDetailDiscount);
	}
	
	public void initListItemKey(){
		listItemKey.add("ProductId");
		listItemKey.add("ProductCode");
		listItemKey.add("ProductName");
		listItemKey.add("ProductUnit");
		listItemKey.add("ProductUnitName");
		listItemKey.add("CurStoreCount");
		listItemKey.add("ProductCostPrice");
		listItemKey.add("ProductSalePrice");
		listItemKey.add("ProductForm");
		listItemKey.add("StrPropertyValue");
		listItemKey.add("AvgCostPriceStr");
		listItemKey.add("InitStockAmt");
		listItemKey.add("InitStockCount");
		listItemKey.add("IsDecimal");
		listItemKey.add("LowSalePrice");
		listItemKey.add("LowStockCount");
		listItemKey.add("PropertyList");
		listItemKey.add("ProductImg");
		listItemKey.add("PFPrice");
		listItemKey.add("BarCode");
		listItemKey.add("ProductRemark");
		listItemKey.add("SNManage");
		listItemKey.add("IsSpecial");
		listItemKey.add("LowerStock");
		listItemKey.add("HighStock");
		listItemKey.add("IsShelf");
		listItemKey.add("PFPrice1");
		listItemKey.add("PFPrice2");
		listItemKey.add("PFPrice3");
		
		listItemKey.add("IsSpecial");
		
		// The special-price filter needs ProductMainName and UnitRatio; they are removed again
		// when the filter is off.
		if (onlySpecialFilter.equals("1")) {
			listItemKey.add("ProductMainName");
			listItemKey.add("UnitRatio");
		} else {
			listItemKey.remove("ProductMainName");
			listItemKey.remove("UnitRatio");
		}
	}
	
	@SuppressLint("NewApi")
	public void setNoData(boolean noDataFlag){
		if(noDataFlag){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);

			// Under the special-price filter, an empty list shows the extra tip and a different
			// image. In both states the large-count tip is hidden.
			if (onlySpecialFilter.equals("1")) {
				findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
				llNoDataRoot.setImageResource(R.drawable.no_package_data_img);
			} else {
				findViewById(R.id.no_data_tips).setVisibility(View.GONE);
				llNoDataRoot.setImageResource(R.drawable.no_data_img_left);
			}
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
			
			findViewById(R.id.no_data_tips).setVisibility(View.GONE);;
			llNoDataRoot.setImageResource(R.drawable.no_data_img_left);
		}
		
		if(findViewById(R.id.large_tip) != null){
			findViewById(R.id.large_tip).setVisibility(View.GONE);
		}
	}
	
	/**
	 * 跳转到新增商品页面
	 */
	void startAddMerchandise() {
		Intent intent = new Intent();
		// Product type 51 opens the commodity screen; other types use the add-product action.
		// Neither waits for a result.
		if(BusiUtil.getProductType() == 51) {
			OrderCommodityInfoActivity.startActivityForAdd(this);
		} else {
			intent.setAction(WiseActions.AddMerchandise_Action);
			startActivity(intent);
		}
	}
	
	/**
	 * 提交所选商品
	 */
	private void submitSelection() {
		// The count check runs first. Then the picks are routed in this order: the multi-warehouse
		// order, the add-PT screen, a bargin order (which first sends an overlap check and
		// finishes in handle), and otherwise the sale order.
		if(selectedDataList != null && selectedDataList.size() > 0){
    		String msg = checkProdCount();
    		if(!msg.equals("true"))
    		{
    			alert(msg);
    		}else{
	    		if(getIntent().getBooleanExtra("ForMultiWarehouse", false)){
	    			if(SaleOrderAddForMultiWarehouseActivity.listData == null){
	    				SaleOrderAddForMultiWarehouseActivity.listData = new ArrayList<Map<String,Object>>();
					}
					
					for(int j = 0; j < selectedDataList.size();j++){
						SaleOrderAddForMultiWarehouseActivity.addProductInforToListData(selectedDataList.get(j));
					}
				}else if (getIntent().hasExtra("IsAddPT")){
	    			if(AddPTActivity.listData == null){
	    				AddPTActivity.listData = new ArrayList<Map<String,Object>>();
					}
					
					for(int j = 0; j < selectedDataList.size();j++){
						AddPTActivity.addProductInforToListData(selectedDataList.get(j));
					}
				}
				else{
					if(getIntent().hasExtra("IsBarginPriceActivity"))
					{
						if(BarginPriceAddOrderActivity.listData == null){
							BarginPriceAddOrderActivity.listData = new ArrayList<Map<String,Object>>();
						}
						
						String proIdList = "";
						for(int i = 0; i < selectedDataList.size(); i ++){
								String productId = selectedDataList.get(i).get("ProductId").toString();
								// Builds a quoted, comma-separated id list. Example: ids a and b
								// give 'a','b' once the trailing comma is cut.
								proIdList += "'" + productId + "',";
						}
						
						if(StringUtil.isStringNotEmpty(proIdList)){
							proIdList = proIdList.substring(0,proIdList.length() - 1);
						}

						try {
							saleAndStorageBusiness.queryCurrentProductActivityCount(proIdList,
									startDate,endDate);//过滤下重叠的活动
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						return;
					}
					else
					{
						if(SaleOrderAdd.listData == null){
							SaleOrderAdd.listData = new ArrayList<Map<String,Object>>();
						}
						
						for(int j = 0; j < selectedDataList.size();j++){
							SaleOrderAdd.addProductInfoToListData(selectedDataList.get(j));
						}
					}
				}
				
				selectedDataList = null;
				setResult(1);
				finish();
    		}
		}else{
			AndroidUtil.showToastMessage(this,"请选择商品",Toast.LENGTH_LONG);
		}
	}
	
	public String checkProdCount()
	{
		// Returns the message for the first pick whose count is zero or less. A null or empty list
		// gives "true". Example: SaleCount "0" fails.
		if(selectedDataList != null && selectedDataList.size() != 0)
		{
			for(int i = 0;i < selectedDataList.size(); i++){
				Map<String, Object> map = selectedDataList.get(i);
				String prodName = map.get("ProductName").toString();
				double saleCount = StringUtil.strToDouble(map.get("SaleCount").toString());
				
				if(saleCount <= 0)
					return prodName + "商品数量必须大于0";
			}
		}
		
		return "true";
	}
	
	@Override
	public void onDestroy(){
		// Clears the static picks so they do not leak into the next screen.
		selectedDataList = null;
		MerchandisePackageSelectListActivity.selectedSavePackgeDataList = null;
		super.onDestroy();
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Dispatches by view id. A scan comes back as scanRequestCode with RESULT_OK or as result
		// code 222; clear empties the term and reloads.
		switch (v.getId()) {
		case R.id.btnSave:
			submitSelection();

			break;
		case R.id.btn_bar:
			Intent intent2 = new Intent(WiseActions.Scan_Action);
			intent2.putExtra("Searchkey", true);
			intent2.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
			startActivityForResult(intent2, scanRequestCode);
			break;
		case R.id.btn_clear_search:
			searchEdit.setText("");
			searchKey = "";
            reLoad();
			break;
		}
	}	
}
