/*
 * Lists product templates and, when one is picked, adds its products as lines to the open bill's
 * shared list. query sends the template search with the static SearchKey and the current
 * warehouseId, and handle passes the response to the base list. With multiple warehouses on,
 * onCreate first asks for the warehouse list, and loadWarehouseList picks the default warehouse
 * before the first query. Tapping a template fetches current prices for its products and merges
 * them into the template's detail array. addPackageDetails then checks stock against the bill,
 * calls submitDataPerProduct for each product that may be added, and finishes with result 1.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseModelSelectListAdapter;
import com.obbedor.wise.seller.adapter.MerchandisePackageSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchandiseModelSelectListActivity extends BaseListActivity {
	public static String className = "";
    /**
     * Static, so it outlives an instance; onCreate and onDestroy reset it, and only the search
     * action, not typing, copies the field text into it.
     */
    public static String SearchKey = "";
    /**
     * Overwritten in initView from the Type extra; submitDataPerProduct adds bill lines only when
     * it equals "1", so a missing extra, which gives null, adds nothing.
     */
    public static String classType="1";
    /**
     * Set from the IsSaleType extra, default true; it picks PTPrice and LSPrice over PFPrice and
     * NormalPFPrice, and sends SaleType "1" rather than "2" in the price request.
     */
    public  static boolean isSaleType = true;

	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	SettingBusiness settingBusiness = null;
    TitleBarView titleBar;
    
    //仓库编号
  	String warehouseId = "";
  	/**
  	 * Name shown for the current warehouse; fullfillSaleMap copies it into each bill line beside
  	 * warehouseId, which also filters the template query and the stock history.
  	 */
  	String warehouseName = "";
    public EditText et_key;
    private boolean isFirstLoad = true;
    private int counter = 0;

    /**
     * From the OweState extra, default 0; when it is 1, products short of stock are still added
     * and no shortage dialog appears.
     */
    private int oweState;
    private String contactName;//查询价格时使用。
    @Override
    public void onCreate(Bundle bundle) {
    	// A missing extra gives null here; contactName is sent as ContactName in the price request
    	// in onItemClick.
    	warehouseId = getIntent().getStringExtra("WarehouseId");
    	contactName = getIntent().getStringExtra("contactName");
		super.onCreate(bundle);
		// SearchKey is static, so it is emptied to start this screen without an old search.
		SearchKey = "";
		initView();
		// In multi-warehouse mode the first load waits for the warehouse list; its response
		// reaches handle and then loadWarehouseList, which runs query.
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
		{
			SaleAndStorageBusiness mSaleAndStorageBusiness = new SaleAndStorageBusiness(this);
			try{
				mSaleAndStorageBusiness.queryWareHouseDropDownList(UserLoginInfo
						.getInstances().getBranchId(), 1, Integer.MAX_VALUE,
						UserLoginInfo.getInstances().getUserId(),"0");
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else{
			reLoad();
		}
		isRunReloadOnce = false;//只需运行一次。
		
		if(BusiUtil.getProductType() == 51)
			((TextView)findViewById(R.id.website)).setText("（网页版登录地址：http://portal.example / ）");
		
	}
	
	@Override
    public void onRestart()
    {
        super.onRestart();
        
    }
	
	private void initView()
	{
		isSaleType = getIntent().getBooleanExtra("IsSaleType",true);
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		settingBusiness = new SettingBusiness(this);
		oweState = getIntent().getIntExtra("OweState", 0);
		classType = getIntent().getStringExtra("Type");
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		
		titleBar.setTitle("选择模板");
		
		titleBar.btnLeft.setOnClickListener(this::onBackClick);
		et_key = (EditText) findViewById(R.id.search_key);
		
		et_key.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Emptying the field hides the clear button and resets SearchKey but does not
				// reload; typed text only shows the button, and the key changes on the search
				// action.
				if(StringUtil.isStringEmpty(et_key.getText().toString()))
				{
					findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					SearchKey = "";
				}
				else
				{
					findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

		// UNSPECIFIED is accepted too, so an Enter key that reports no specific IME action still
		// searches. isSearching blocks repeat reloads until the template query's response clears it
		// in handle.
		et_key.setOnEditorActionListener((v, actionId, e) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED
					|| actionId == EditorInfo.IME_ACTION_GO) {
				if (!isSearching) {
					isSearching = true;
					SearchKey = et_key.getText().toString();
					reLoad();
				}
			}
			// Returning false leaves the action unconsumed, so the editor's default handling still
			// runs.
			return false;
		});

		findViewById(R.id.btn_clear_search).setOnClickListener(this::onClearSearchClick);
	}

	final void onBackClick( View view )
	{
		finish();
	}

	final void onClearSearchClick( View view )
	{
		// setText fires the watcher above, which hides the clear button; the reload then runs with
		// an empty key.
		et_key.setText("");
		SearchKey = "";
		reLoad();
	}
	
	@Override
	public void query() {
		try {
			// The key is trimmed before sending, and the page index comes from the base list, so
			// paging goes through this same call.
			saleAndStorageBusiness.queryProductPackage(SearchKey.trim(),warehouseId,"2", curPageIndex, APPConstants.PageBigSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		super.query();
	}
	
	@Override
	public int getLayout() {
		return R.layout.merchandise_package_list;
	}
	
	/**
	 * Stores the integer from the response's data field in the inherited state.
	 */
	public void getSOBState(BusinessData data) throws JSONException{
		state = data.getData().getInt(BusinessData.PARAM_DATA);
	}
	
	@Override
	public void handle(Object obj, MessageType messageType) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData data = (BusinessData) obj;

				// Results are routed by action name; failed responses go to the else branch.
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {

					if ("SaleAndStorageBusiness.ACT_QueryProductPackage"
							.equals(data.getActionName())) {
						addData(data,"");
						// A finished template query clears isSearching, on success here and on
						// failure below, so the search action can run again.
						isSearching = false;
						findViewById(R.id.request_focus).requestFocus();
					} else if ("ACT_RemoveMerchandise".equals(data
							.getActionName())) {
						this.sendMessageToActivity(data.getData().getString(
								BusinessData.RP_Message),
								MessageType.SHOW_DIALOG);
						// Reloads the list after showing the server's message.
						this.reLoad();
					} else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(data
							.getActionName())) {

						loadWarehouseList(data.getData()
								.getJSONArray(BusinessData.PARAM_DATA));

					}else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data
							.getActionName())){
						getSOBState(data);
					}

				} else {
					if ("SaleAndStorageBusiness.ACT_QueryProductPackage".equals(data.getActionName()))
						isSearching = false;
					if ("SaleAndStorageBusiness.ACT_QueryProductPackage"
							.equals(data.getActionName())
							&& BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState)))
					{
						// On a timeout the user may retry: confirming shows the list again and
						// refreshes, cancelling does nothing.
						confirm(this.getResources().getString(R.string.time_out_tip),"确定","取消",this::showListAndRefresh,MerchandiseModelSelectListActivity::onDialogNoOp);
					}
					else
						this.sendMessageToActivity(data.getData().getString(
								BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void showListAndRefresh( DialogInterface dialog, int which )
	{
		mPullDownView.setVisibility(View.VISIBLE);
	    llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	static final void onDialogNoOp( DialogInterface dialog, int which )
	{
	}

	/**
	 * Builds Name/ID rows for the title bar picker, with isDestine false for each. If the first
	 * entry carries DefaultWarehouse, it becomes the current warehouse and the picker's initial
	 * choice, and picking another warehouse later updates warehouseId and warehouseName and
	 * queries again. Without a default, warehouseId keeps its earlier value. query runs once here
	 * either way.
	 */
	private void loadWarehouseList(JSONArray jsonArray) throws JSONException {
		List<Map<String, Object>> vData = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = jsonArray.getJSONObject(i);
			Map<String, Object> map_order = new HashMap<String, Object>();
			map_order.put("Name", jo.getString("WarehouseName"));
			map_order.put("ID", jo.getString("WarehouseId"));
			map_order.put("isDestine",false);
			vData.add(map_order);

		}
		if(jsonArray.getJSONObject(0).has("DefaultWarehouse")){
			titleBar.setWarehouseSelectMode(vData,jsonArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName"),jsonArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId"),()->{
					warehouseId = titleBar.getWarehouseId();
					warehouseName = titleBar.getWarehouseName();
					query();
				},"选择模板");
			warehouseId = jsonArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId");
			warehouseName = jsonArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName");
		}
		query();
	}
	/**
	 * Adds one template row's products to the bill and returns whether any product lacked stock.
	 * For each detail it works out the needed quantity in base units, adds what the bill already
	 * holds for that product in this warehouse, and compares the total with CurStoreCount. With a
	 * null detail array nothing is added, the screen does not finish, and false is returned.
	 */
	private boolean addPackageDetails(Map<String, Object> map_data,boolean isCountAlert) {
		boolean isCountAdjust = false;
		JSONArray packageDetail = (JSONArray)map_data.get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
		if(packageDetail == null){
			
		}else{
			for (int i=0;i<packageDetail.length();i++){
				try {
					JSONObject jsonObject = packageDetail.getJSONObject(i);
					String ProductId = BusiUtil.getValue(jsonObject,"ProductId");
					String ProductUnit = BusiUtil.getValue(jsonObject,"ProductUnit");
					String ProductName = BusiUtil.getValue(jsonObject,"ProductName");
					String UnitName = BusiUtil.getValue(jsonObject,"UnitName");
					String PTCount = BusiUtil.getValue(jsonObject,"PTCount");
					String CurStoreCount = BusiUtil.getValue(jsonObject,"CurStoreCount");

					String UnitRatio = "";
					JSONArray unitList = new JSONArray();

					// UnitList may come from the price merge in onItemClick; without it UnitRatio
					// stays empty, and the stock check treats an empty ratio as 1.
					if (jsonObject.has("UnitList"))
						unitList = jsonObject.getJSONArray("UnitList");

					if(unitList == null){

					}else{
						for(int j=0;j<unitList.length();j++){

							JSONObject selUnitJsonObject = unitList.getJSONObject(j);

							String isMainUnit = BusiUtil.getValue(selUnitJsonObject,"IsMainUnit");
							String selUnit = BusiUtil.getValue(selUnitJsonObject,"UnitId");
							// The main unit's name is written back into the detail, and the ratio
							// of the unit matching ProductUnit is saved as UnitRatio for
							// submitDataPerProduct.
							if(isMainUnit.equals("1")){
								jsonObject.put("MainUnitName",BusiUtil.getValue(selUnitJsonObject,"UnitName"));
								BusiUtil.getValue(selUnitJsonObject,"IsDecimal");
							}

							if(selUnit.equals(ProductUnit)){
								UnitRatio = BusiUtil.getValue(selUnitJsonObject,"UnitRatio");
								jsonObject.put("UnitRatio",UnitRatio);
							}
						}
					}
					//单据中已添加的数量
					double historyCount = 0;
					List<Map<String, Object>> data;
					// Bill lines live in the static listData of the bill screen that matches the
					// warehouse mode; submitDataPerProduct appends to the same list.
					if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){

						data = SaleAddForMultiWarehouseActivity.listData;

					}
					else
					{
						data = SaleAddActivity.listData;
					}

					if(data != null){
						for(int k=0;k < data.size();k++){
							Map<String, Object> map =data.get(k);
							String ptId = BusiUtil.getValueFromMap(map,"PTId");
							String currentCount = BusiUtil.getValueFromMap(map,"SaleCount");
							// An empty PTId marks a single-product line, as fullfillSaleMap writes
							// it; other lines hold a template with its own detail array.
							if(StringUtil.isStringEmpty(ptId)){
								String productId = BusiUtil.getValueFromMap(map,"ProductId");

								if(productId.equals(ProductId)){
									// Earlier bill quantity is counted only when the line's
									// warehouse matches. Example: SaleCount
									// 2 at ratio 6 adds 12.
									if(BusiUtil.getValueFromMap(map, "WarehouseId").equals(this.warehouseId)) {
										String unitRatio = BusiUtil.getValueFromMap(map, "UnitRatio");
										historyCount = StringUtil
												.add(StringUtil.mul(StringUtil.strToDouble(currentCount), StringUtil.strToDouble(unitRatio)),
														historyCount);
									}
								}

							}else{
								JSONArray packageDetailCheck =  (JSONArray)map.get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
								if(packageDetailCheck == null){

								}else{
									for (int l=0;l<packageDetailCheck.length();l++){
										JSONObject checkJsonObject = packageDetailCheck.getJSONObject(l);
										String productId = BusiUtil.getValue(checkJsonObject,"ProductId");
										if(productId.equals(ProductId)) {
											if (BusiUtil.getValueFromMap(map, "WarehouseId").equals(this.warehouseId)) {
												// Example: this detail's PTCount 3 and UnitRatio 2,
												// with the bill line's SaleCount 4, add 24.
												historyCount = StringUtil
														.add(StringUtil.mul(
																StringUtil.mul(StringUtil.strToDouble(PTCount),
																		StringUtil.strToDouble(UnitRatio)),
																StringUtil.strToDouble(currentCount)), historyCount);
											}
											// Stops at the first matching product in that template
											// line whether or not its warehouse matched, so a
											// product listed twice there is counted once.
											break;
										}
									}
								}
							}
						}
					}

					double myCount = 0;
					// The need starts as PTCount times UnitRatio, with an empty ratio taken as 1;
					// PTCount 2 at ratio 12 gives 24.
					myCount += StringUtil.mul(StringUtil.strToDouble(PTCount),StringUtil.strToDouble(StringUtil.isStringEmpty(UnitRatio)? "1":UnitRatio));
					for(int p=0;p<packageDetail.length();p++) {
						JSONObject packageDetailCheckJsonObject = packageDetail.getJSONObject(p);
						String productId = BusiUtil.getValue(packageDetailCheckJsonObject,"ProductId");
						String productUnit = BusiUtil.getValue(packageDetailCheckJsonObject,"ProductUnit");
						// Other details of the same product in a different unit add to the need
						// only when multi-warehouse is off and the detail's WarehouseId matches;
						// their ratio is looked up in this detail's UnitList and defaults to 1.
						if(productId.equals(ProductId) && !productUnit.equals(ProductUnit)) {
							if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
									&& this.warehouseId.equals(BusiUtil.getValue(packageDetailCheckJsonObject, "WarehouseId"))) {
								String detailPTCount = BusiUtil.getValue(packageDetailCheckJsonObject,"PTCount");
								String detailUnitRatio = "";

								if(unitList == null){

								}else{
									for(int j=0;j<unitList.length();j++){
										JSONObject selUnitJsonObject = unitList.getJSONObject(j);
										if(BusiUtil.getValue(selUnitJsonObject,"UnitId").equals(productUnit)){
											detailUnitRatio = BusiUtil.getValue(selUnitJsonObject,"UnitRatio");
										}
									}
								}
								myCount += StringUtil.mul(StringUtil.strToDouble(detailPTCount),StringUtil.strToDouble(StringUtil.isStringEmpty(detailUnitRatio)? "1":detailUnitRatio));;
							}
						}
					}

					// Example: CurStoreCount 30 against a need of 24 plus 10 already billed, 34 in
					// all, is short; the product is still added when oweState is 1 and skipped
					// otherwise.
					if(StringUtil.strToDouble(CurStoreCount) < myCount + historyCount)
					{
						isCountAdjust = true;
						if(1 == oweState){
							submitDataPerProduct(jsonObject);
						}
					}else{
						submitDataPerProduct(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The shortage dialog appears only when alerts are asked for and oweState is not 1;
			// confirming it finishes the screen, and in every other case the screen finishes at
			// once.
			if(isCountAdjust && isCountAlert) {
				if(1 != oweState) {
					Dialog d = AndroidUtil.initDialog(baseAct, "该商品模板中部分商品库存不足，无法添加全部商品。", "友情提示", "知道了", null, this::onDialogConfirm, null, true);
					View view = d.getWindow().getDecorView();
					// The dialog is measured without limits and capped at six tenths of the screen
					// height, divided first, so a 1920-pixel screen gives 192 * 6 = 1152.
					view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					int h = view.getMeasuredHeight();

					if (h > AndroidUtil.getScreenHeight(this) / 10 * 6) {
						d.getWindow().getAttributes().height = AndroidUtil.getScreenHeight(this) / 10 * 6;
					}
					d.show();
				}else{
					finishWithResult();
				}
			}else{
				finishWithResult();
			}
		}

		return isCountAdjust;
	}

	final void onDialogConfirm( DialogInterface dlg, int which )
	{
		finishWithResult();
	}

	void finishWithResult() {
		// Result 1 carries no intent data; the added lines are already in the shared bill list.
		this.setResult(1);
		finish();
	}

	/**
	 * Splits a stock count into whole basic units plus a remainder: basicUnitValue is count /
	 * ratio with the fraction dropped, and difference is what is left. With ratio 12 and count 30
	 * that is 2 basic units with 6 left, shown as 2, basicUnitStr, the formatted 6, then
	 * otherUnitStr; with nothing left only the basic part is shown. A zero ratio skips the
	 * division, so basicUnitValue holds the whole count.
	 */
	public static String showProductCountView(String basicUnitRatio, String basicUnitStr, String otherUnitStr, String curStoreCountStr,String UnitList){
		double basicUnitRatioDouble = StringUtil.strToDouble(basicUnitRatio);
		double curStoreCountDouble = StringUtil.strToDouble(curStoreCountStr);
		double difference = StringUtil.strToDouble(curStoreCountStr);
		int basicUnitValue = (int) curStoreCountDouble;
		if (basicUnitRatioDouble != 0)
			basicUnitValue = (int) (curStoreCountDouble / basicUnitRatioDouble);
		difference = StringUtil.sub(difference,
				StringUtil.mul(basicUnitValue, basicUnitRatioDouble));

		String curStoreCount = "";

		if (0 < difference) {
			curStoreCount = StringUtil.roundReturnString(basicUnitValue,
					2)
					+ basicUnitStr
					+ StringUtil.parseCountView(StringUtil.roundReturnString(
							difference, 2))
					+ otherUnitStr;
		} else {
			if("1".equals(UnitList))
				curStoreCount = StringUtil.roundReturnString(basicUnitValue,
						2)
						+ basicUnitStr;
			else
				curStoreCount = StringUtil.roundReturnString(basicUnitValue,
					2)
					+ basicUnitStr;
		}
		return curStoreCount;
	}

	//只处理，模板里的多个商品
	public boolean submitDataPerProduct(JSONObject jObject){
		// Turns one template detail into a bill line and appends it to the shared bill list only
		// when classType is "1"; it returns true in every case. The price is PTPrice or PFPrice as
		// isSaleType chooses, and it also becomes RefPrice and SalePrice.
		String ContactId = UserLoginInfo.getInstances().getContactId();
		String SOBId = UserLoginInfo.getInstances().getSobId();
		String CurStoreCount = "";
		String SNManage = BusiUtil.getValue(jObject,"SNManage");
		String ProductImg = BusiUtil.getValue(jObject,"ProductImg");
		String ProductUnit = BusiUtil.getValue(jObject,MerchandisePackageSelectListAdapter.PARAM_ProductUnit);
		String ProductName = BusiUtil.getValue(jObject,MerchandiseListAdapter.PARAM_ProductName);
		String ProductForm = BusiUtil.getValue(jObject,MerchandiseListAdapter.PARAM_ProductForm);
		String PropertyList = BusiUtil.getValue(jObject,"PropertyList");
		String price = "";
		if(isSaleType)
			price = BusiUtil.getValue(jObject,MerchandisePackageSelectListAdapter.PARAM_PTPrice);
		else
			price = BusiUtil.getValue(jObject,"PFPrice");
		String ProductId = BusiUtil.getValue(jObject,MerchandiseListAdapter.PARAM_ProductId);;
		String DiscountRate = getDiscountRate(price,jObject,ProductUnit);
		String SaleAmt = "";
		String RefPrice = "";

		String SaleCountView = BusiUtil.getValue(jObject,MerchandisePackageSelectListAdapter.PARAM_PTCount);;
		String ProductUnitName = BusiUtil.getValue(jObject,MerchandisePackageSelectListAdapter.PARAM_UnitName);;
		String PriceType = BusiUtil.getValue(jObject,"PriceType");
		CurStoreCount = BusiUtil.getValue(jObject,"CurStoreCount");;
		String TaxRate = "";
		String TaxAmt = "";
		String AfterTaxAmt = "";
		String UnitRatio = BusiUtil.getValue(jObject,"UnitRatio");

		double price_double = StringUtil.strToDouble(price);
		String SpecialPrice = getSpecialPrice(jObject,ProductUnit);
		

		// Example: a count of 2 at price 10 gives SaleAmt 20.
		SaleAmt = StringUtil.mul(StringUtil.strToDouble(SaleCountView),
				price_double)
				+ "";
		RefPrice = price;



		String tempStr = MerchandiseModelSelectListActivity.defaultSaleTaxRate;
		TaxRate = tempStr;
		if(isOpenSaleTaxRate == 1){
			// With rate 13, TaxAmt is 20 * 13 / 100 = 2.6 and AfterTaxAmt is the unit price with
			// tax, 10 + 1.3 = 11.3, both formatted to the money digits; without tax both stay
			// empty.
			TaxAmt = StringUtil.parseMoneyEdit("" + StringUtil.strToDouble(SaleAmt) * StringUtil.strToDouble(TaxRate)/100, BaseActivity.MoneyDecimalDigits);
			price_double = StringUtil.strToDouble(RefPrice);
			AfterTaxAmt = StringUtil.parseMoneyEdit(price_double + StringUtil.strToDouble(TaxRate) * price_double/100 + "", BaseActivity.MoneyDecimalDigits);
		}
		
		if(!"1".equals(classType))
		{
			
		}
		else
		{
			// BarCode and LowSalePrice go in empty and IsDecimal as "0".
			Map<String, Object> map = fullfillSaleMap(PriceType,ProductImg,SaleCountView,
					SNManage,TaxRate,TaxAmt,AfterTaxAmt,"",ProductUnit,
					ProductName,ProductForm,ProductId,SaleAmt,RefPrice,
					ContactId,SOBId,ProductUnitName,"0",CurStoreCount,"",UnitRatio,PropertyList,DiscountRate,SpecialPrice);

			if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
			{
				SaleAddForMultiWarehouseActivity.listData.add(map);
			}
			else
			{
				SaleAddActivity.listData.add(map);
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the SpecialPrice of the UnitList entry whose UnitId matches ProductUnit, ignoring
	 * case; it returns null when no entry matches or UnitList is missing, because that
	 * JSONException is caught.
	 */
	private String getSpecialPrice(JSONObject jObject,String ProductUnit){
		JSONArray unitListJsonArray;
		String SpecialPrice = null;

		try {
			unitListJsonArray = jObject.getJSONArray("UnitList");

		if(unitListJsonArray != null){
			for (int i=0;i<unitListJsonArray.length();i++){
				JSONObject jsonObject = unitListJsonArray.getJSONObject(i);
				if (jsonObject.getString("UnitId").toLowerCase().equals(ProductUnit.toLowerCase())){
					SpecialPrice = BusiUtil.getValue(jsonObject,"SpecialPrice");
					break;
				}
			}	
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return SpecialPrice;
	}

	/**
	 * Builds one bill line: an empty PTId marks it as a single product, the warehouse fields come
	 * from this screen, and SpecialPrice is stored only when not empty.
	 */
	public Map<String, Object> fullfillSaleMap(String PriceType,
			String ProductImg,String SaleCount,String SNManage,
			String SaleTaxRate,String TaxAmt,String AfterTaxAmt,
			String BarCode,String PU,String PN,String PF,String PI,String SA,
			String RefPrice,String ContactId,String SOBId,String ProductUnitName,String IsDecimal,String CurStoreCount,
			String LowSalePrice,String UnitRatio,String PropertyList,String DiscountRate,String SpecialPrice){
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("ProductImg",ProductImg);
		map.put("SNManage",SNManage);
		map.put("RefPrice",RefPrice);
		map.put("TaxRate",SaleTaxRate);
		map.put("TaxAmt",TaxAmt);
		map.put("AfterTaxAmt",AfterTaxAmt);
		map.put("ProductCode",BarCode);
		map.put("ProductUnitName",ProductUnitName);
		map.put("ProductUnit",PU);
		map.put("ProductName",PN);
		map.put("ProductForm",PF);
		map.put("ProductId",PI);//商品代码
		map.put("PTId","");
		map.put("SaleAmt",SA);
		map.put("SalePrice", RefPrice);
		
		map.put("SaleCount", SaleCount);
		map.put("IsDecimal", IsDecimal);
		
		map.put("ContactId",ContactId);
		map.put("SOBId", SOBId);
		
		map.put("CurStoreCount", CurStoreCount);
		map.put("WarehouseId", warehouseId);
		map.put("WarehouseName",warehouseName);
		map.put("CurStoreCount",CurStoreCount);
		map.put("UnitRatio",UnitRatio);
		map.put("PriceType",PriceType);
		map.put("LowSalePrice",LowSalePrice);
		map.put("PropertyList",PropertyList);
		map.put("DiscountRate",DiscountRate);
		if(StringUtil.isStringNotEmpty(SpecialPrice))
			map.put("SpecialPrice",SpecialPrice);
		return map;
	}
	

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new MerchandiseModelSelectListAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_ProductId);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTName);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTId);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_ProductUnit);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTPrice);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTCount);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_CurStoreCount);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_UnitName);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_ProductName);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTAmt);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_SalePrice);
		listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTState);
	}
	
	@Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        /* 回退时清空已选串号 */
        if ( KeyEvent.KEYCODE_BACK == keyCode ) {
            perSelectedSerialIds = null;
        }
        
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
    public void setNoData(boolean noData) {
        // With no templates and no search key the search bar is hidden as well as the list.
        if (noData){
        	llNoDataRoot.setImageResource(R.drawable.no_package_data_img);
        	findViewById(R.id.ll_search).setVisibility(StringUtil.isStringEmpty(SearchKey.trim()) ? View.GONE : View.VISIBLE);
        	findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
        	((TextView)findViewById(R.id.tips_text_1)).setText("您还没有任何商品模板");
        	((TextView)findViewById(R.id.tips_text_2)).setText("1、通过商品模板可以快速选择一组商品。");
        	((TextView)findViewById(R.id.tips_text_3)).setText("2、您可以在网页版软件管理商品模板。");
        	mPullDownView.setVisibility( View.GONE );
            llNoDataRoot.setVisibility( View.VISIBLE );
        } else {
            mPullDownView.setVisibility( View.VISIBLE );
            llNoDataRoot.setVisibility( View.GONE );
        }

		if(isFirstLoad)
		{
			isFirstLoad = false;

		}
    }
	
	@Override
	public void onDestroy()
	{
		// Clears the static key so the next screen starts without this search.
		SearchKey = "";
		super.onDestroy();
	}
	
	@Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		
		// A PTState of 1 blocks the template with a toast.
		if(1 == Integer.parseInt(listData.get(i).get(MerchandiseModelSelectListAdapter.PARAM_PTState).toString())){
			AndroidUtil.showToastMessage(this,"对不起，该模板中部分商品已停用。暂不能使用。",Toast.LENGTH_LONG);
		}else{
			// The price request lists each detail's ProductId with its ProductUnit as UnitId.
			JSONArray productList = new JSONArray();
			final JSONArray packagedetail = (JSONArray)listData.get(i).get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
			if(packagedetail == null){

			}else{
				for (int j = 0;j < packagedetail.length();j++){
					try {
						JSONObject jsonobject = new JSONObject();
						String productId = BusiUtil.getValue(packagedetail.getJSONObject(j),"ProductId");
						jsonobject.put("UnitId", BusiUtil.getValue(packagedetail.getJSONObject(j),"ProductUnit"));
						jsonobject.put("ProductId",productId);
						productList.put(jsonobject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("WarehouseId",warehouseId);
				jsonObject.put("ContactName",contactName);
				jsonObject.put("IsOpenClientRankPrice",UserLoginInfo.getInstances().isOpenClientRankPrice()?"1":"0");
				jsonObject.put("HasClientPricePerm",BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)?"1":"0");
				jsonObject.put("BranchId",UserLoginInfo.getInstances().getBranchId());
				jsonObject.put("ProductList",productList);
				jsonObject.put("SaleType",isSaleType ? "1" : "2");
			} catch (JSONException e) {
				e.printStackTrace();
			}


					AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
						@Override
						public void onError(JSONObject responseBean) {
							// If the price request fails, the template is still added with the
							// prices it already carries.
							boolean isCountAdjust = addPackageDetails(listData.get(i), true);
						}

						@Override
						public void onSuccess(JSONObject responseBean) throws JSONException {
							JSONArray ProductList = new JSONArray();
							if(responseBean.has("Data") && responseBean.getJSONObject("Data").has("ProductList")){
								ProductList = responseBean.getJSONObject("Data").getJSONArray("ProductList");
							}
							for(int k=0;k<ProductList.length();k++) {
								JSONObject tmp = ProductList.getJSONObject(k);
								final JSONArray packagedetail = (JSONArray) listData.get(i).get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
								for (int j = 0;j< packagedetail.length();j++){
									JSONObject tmp2 = packagedetail.getJSONObject(j);
									// Each returned price row updates every detail whose ProductId
									// and unit match, ignoring case; the price goes to PTPrice or
									// PFPrice as isSaleType chooses, and UnitList is copied only
									// when returned.
									if(tmp.getString("ProductId").toLowerCase().equals(tmp2.getString("ProductId").toLowerCase()) && tmp.getString("UnitId").toLowerCase().equals(tmp2.getString("ProductUnit").toLowerCase())){
										if(isSaleType){
											tmp2.put("PTPrice", tmp.getString("SalePrice"));
										}else{
											tmp2.put("PFPrice", tmp.getString("SalePrice"));
										}
										tmp2.put("LSPrice", tmp.getString("LSPrice"));
										tmp2.put("NormalPFPrice", tmp.getString("NormalPFPrice"));
										tmp2.put("PriceType", BusiUtil.getValue(tmp,"PriceType"));
										if (tmp.has("UnitList"))
											tmp2.put("UnitList", tmp.get("UnitList"));

									}
								}
							}
							boolean isCountAdjust = addPackageDetails(listData.get(i), true);
						}
					}, jsonObject, APPUrl.URL_QueryProductPackageDetailPrice);

			super.onItemClick(adapterView,view,i,l);
		}
	}
	/**
	 * Gives the price as a percent of the list price: LSPrice for a sale, otherwise NormalPFPrice,
	 * from the UnitList entry matching productUnit, ignoring case. Price 8 against list 10 gives
	 * 80 to two places. With no matching unit the divisor stays 1, so 8 gives 800; any exception,
	 * such as a missing UnitList, gives "100.00".
	 */
	public String getDiscountRate(String salePrice,JSONObject productList,String productUnit){
		try {
			String priceLS = "1";
			JSONArray unitListJsonArray = productList.getJSONArray("UnitList");
			for(int i=0;i<unitListJsonArray.length();i++){
				JSONObject manus = unitListJsonArray.getJSONObject(i);
				if(manus.getString("UnitId").toLowerCase().equals(productUnit.toLowerCase())){
					priceLS = isSaleType ? manus.getString("LSPrice") : manus.getString("NormalPFPrice");
					break;
				}
			}
			String discount = DoubleUtil.getPriceStr(DoubleUtil.mul(DoubleUtil.div(salePrice, priceLS),100),2);
			return discount;
		} catch (Exception e) {
			return "100.00";
		}
	}
}
