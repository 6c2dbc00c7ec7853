/*
 * Lets the user pick products for an inventory-count bill and hands the picks back to
 * InventoryCountsNewActivity. Searching, sorting, class filtering and barcode scans all set the
 * query state and call reLoad(). That reaches query(), which asks SaleAndStorageBusiness for a
 * page, and the responses come back through handle(). Picked rows live in the static
 * selectedDataList, which the list adapter fills through the static helpers. Serial-number picks
 * return through onActivityResult with request code 1. When BusiUtil.isOnlinePattern() is false,
 * the product count is fetched first, and the list loads only if that count is not above
 * APPConstants.maxProductCount.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.MerchandiseInventorySelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchandiseInventorySelectListActivity extends BaseListActivity
{
	/**
	 * Set from the intent extra "class" in initViews.
	 */
	public static String 		className = ""; 
	private static int 			loadFlag = 1;
	public static String        buyCount;
	/**
	 * Index into listData that is read when a serial-number result returns, so it must still point
	 * at the row being edited at that time.
	 */
	public static int 			position;
	/**
	 * Static, so onCreate resets it to keep an earlier screen's search from filtering this one;
	 * query() trims it before sending.
	 */
	public static String 		SearchKey = "";
	/**
	 * Null until submitDataPerProduct adds the first pick. Each entry is a map from
	 * fullfillSaleMap, plus an optional "SNList" JSONArray. It is set back to null on confirm and
	 * in onDestroy.
	 */
	public static List<Map<String, Object>> selectedDataList = null;
	public static Button saveBtn = null;
	/**
	 * Set to null in onDestroy together with selectedDataList.
	 */
	public static List<Map<String, Object>> addSnList = null;//序列号列表缓存
	/**
	 * Id of the product whose serial list is being edited; onActivityResult empties it after a
	 * cancelled edit deselects the row.
	 */
	public static String  productId = "";
	/**
	 * Row view whose amount field receives the serial count when request 1 returns; set to null
	 * once that count is written.
	 */
	public  static View editingView = null;
	public EditText et_key;
	private String[] rankState;
	private String nameSortOrder;
	private String codeSortOrder;
	private LinearLayout searchLayout;
	private SelectRank rankView;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	public String billCodeSave = "";
	public String product_state = "";
	/**
	 * Menu id checked for add/edit permission before the title bar gets its add button.
	 */
	private String permMenuId = "140101";
	/**
	 * Starts as "desc", so the first query sorts by CreateDate newest first until the rank view
	 * changes it.
	 */
	private String dateSortOrder = "desc";
	SettingBusiness settingBusiness = null;
	public View click_view = null;
	private String warehouseId = "";
	private String warehouseName = "";
	private String branchName = "";
	String classId = "";
	public TitleBarView tilteBar = null;
	public String showZero = "1";
	/**
	 * query() sends nothing while this is false. In offline mode with too many products it stays
	 * false, so the list stays empty until a search, a sort or hiding the search bar sets it.
	 */
	private boolean needReload = false;
	List<String> tempStringList = new LinkedList<>();
	List<View.OnClickListener> clickListeners = new LinkedList<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SearchKey = "";
		
		// Builds the business objects that both branches below use, so it must run first.
		initViews();
		// Offline mode only counts products first; handle() decides from that count whether to
		// load the list.
		if(!BusiUtil.isOnlinePattern()){
			try {
				saleAndStorageBusiness.queryProductCount();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			needReload = true;
			reLoad();//查询商品列表
		}
		
		isRunReloadOnce = false;
	}

	@Override
	public void onRestart() 
	{
		super.onRestart();
	}

	private void initViews()
	{
		// Page size for the first load; query() also passes APPConstants.PageMinSize on every
		// request.
		nowPageSize = APPConstants.PageMinSize;
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		settingBusiness = new SettingBusiness(this);
		tilteBar = (TitleBarView) findViewById(R.id.titleBar);
		tilteBar.setTitle("选择商品");
		className = getIntent().getStringExtra("class");
		// The add button is shown only with add/edit permission; the class search button below is
		// added in every case.
		if(BusiUtil.getPermByMenuId(permMenuId, BusiUtil.PERM_ADD_EDIT))
			tilteBar.setBtnRightFirst(R.drawable.title_add_btn, this::onAddClick, "新增商品");
		tilteBar.setBtnRightFirst(R.drawable.classes, this::onClassSearchClick, "商品分类搜索");
		tilteBar.btnLeft.setOnClickListener(this::onBackClick);

		String tmpState = getIntent().getStringExtra("product_state");
		product_state = tmpState == null ? "" : tmpState;
		et_key	= (EditText) findViewById(R.id.search_key);
		String searchHint = "商品名称、编号、条形码";
		// Product type 2 also searches spec and remark, so only then is the hint replaced;
		// otherwise the hint from the layout stays.
		if(2 == BusiUtil.getProductType()){
			searchHint += "、规格、备注";
			et_key.setHint(searchHint);
		}

		// A barcode passed in makes the first query already filtered by it.
		String preBarCode = getIntent().getStringExtra("barCode");
		if(StringUtil.isStringNotEmpty(preBarCode))
		{
			et_key.setText(preBarCode);
			SearchKey = preBarCode;
			findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
		}

		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setAddStatesFromChildren(true);

		rankView = (SelectRank) findViewById(R.id.select_rank);
		rankView.setViewGone(3);
		// Offline mode hides one more rank option than online mode.
		if(!BusiUtil.isOnlinePattern()){
			rankView.setViewGone(2);
		}
		rankView.setrank(
				() -> {
					// getstate() gives date, code and name orders at indexes 0, 1 and 2; query()
					// uses the first non-empty one in the order date, name, code.
					rankState = rankView.getstate();
					dateSortOrder = rankState[0];
					nameSortOrder = rankState[2];
					codeSortOrder = rankState[1];
					needReload = true;
					reLoad();
				}
		);
		findViewById(R.id.ll_search_rank).setOnClickListener(this::onSearchClick);
		findViewById(R.id.iv_rank).setOnClickListener(this::onSearchHideClick);
		et_key.addTextChangedListener(new TextWatcher()
		{			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the field clears SearchKey but does not reload; the list keeps its last
				// results until the next search.
				if(StringUtil.isStringEmpty(et_key.getText().toString()))
				{
					findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					SearchKey = "";
				}else
				{
					findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		
        et_key.setOnEditorActionListener((v, action, event) ->
		{
			if(action == EditorInfo.IME_ACTION_SEARCH || action == EditorInfo.IME_NULL || action == EditorInfo.IME_ACTION_GO){
				// isSearching blocks a second request while one is pending; handle() clears it on
				// success or failure of QueryMerchandiseList.
				if(!isSearching){
					isSearching = true;
					SearchKey = et_key.getText().toString();
					needReload = true;
					reLoad();//查询商品列表
				}
			}
			// Returning false lets the keyboard's default action run as well.
			return false;
        });
        saveBtn = (Button)findViewById(R.id.btnSave);
		saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(this::onSaveClick);
		findViewById(R.id.btn_clear_search).setOnClickListener(this::onClearSearchClick);
		findViewById(R.id.btn_bar).setOnClickListener(this::onScanClick);
	}

	final void onAddClick(View v)
	{
		openAddMerchandise();
	}
	
	final void onClassSearchClick(View v)
	{
		Intent intent1 = new Intent();
		intent1.putExtra("ClassId", classId);
		intent1.putExtra("ClassType",WiseActions.MerchandiseList_Action);
		intent1.setAction(WiseActions.ProductClassList_Action);
		// Request code 2; onActivityResult reads the chosen ClassId back and reloads.
		startActivityForResult(intent1, 2);
	}

	final void onBackClick(View v)
	{
		//返回时清除全局的商品缓存
		perSelectedSerialIds = null;
		// Clears the base-class serial caches before leaving, so the next selection starts without
		// old serial picks.
		snJSONArrayPerMerchandise = null;
		finish();
	}
	
	final void onSearchClick(View v)
	{
		rankView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		et_key.setFocusable(true);
		et_key.setFocusableInTouchMode(true);
		et_key.requestFocus();
		AndroidUtil.showSoftInputFromWindow(this);
	}
	
	final void onSearchHideClick(View v)
	{
		rankView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		// The search text stays in SearchKey, so hiding the bar reloads with the same filter.
		needReload = true;
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0); // 强制隐藏键盘
		reLoad();//查询商品列表
	}

	final void onSaveClick(View v)
	{
		confirmSelection();
	}

	final void onClearSearchClick(View v) 
	{
		et_key.setText("");
		SearchKey = "";
		reLoad();
	}

	final void onScanClick(View v) 
	{
		Intent openCameraIntent = new Intent(WiseActions.Scan_Action);
		openCameraIntent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
		openCameraIntent.putExtra("Searchkey", true);
		// Request code 0; a RESULT_OK reply carries the code in "SCAN_RESULT".
		this.startActivityForResult(
				openCameraIntent,
				0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		// Request 1 with no "SNList" extra means the serial screen was left without a result. The
		// row is then deselected only if isAddNewProduct is true. Example: P1 checked with no
		// earlier serials, user backs out, P1 is removed and the button count drops by one. If P1
		// already held an SNList, the pick is kept.
		if(i==null && requestCode == 1 || (i!=null && !i.hasExtra("SNList") && requestCode == 1)) {
			if (listData.size() != 0 && StringUtil.isStringNotEmpty(productId)) {
				if(isAddNewProduct(productId))
				{
					ImageView check_icon = ((ImageView) editingView.findViewById(R.id.check_icon));
					((LinearLayout) editingView.findViewById(R.id.more_info)).setVisibility(View.GONE);
					check_icon.setImageResource(R.drawable.class_uncheck);
					removePerProductFor(productId);
					int selectCount = (selectedDataList == null) ? 0 : selectedDataList.size();
					saveBtn.setText("确认选择(" + selectCount + "种)");
					productId = "";
				}
			}
		}else{
			if(i != null)
			{
				// Result 222 comes from scan history and is handled whatever the request code.
				if(resultCode == 222)//扫码历史记录
				{
					String barCode = i.getStringExtra("Barcode");
					et_key.setText(barCode);
					SearchKey = et_key.getText().toString();
					reLoad();//查询商品列表
				}
				else if(requestCode == 0)
				{
					// -1 is Activity.RESULT_OK.
					if (resultCode == -1) {
						String barCode = i.getStringExtra("SCAN_RESULT");
						et_key.setText(barCode);
						SearchKey = et_key.getText().toString();
						reLoad();//查询商品列表
					}
				}else if(requestCode == 1 ){
					
					if (i!=null && i.hasExtra("SNList") ) {

						String SNListString = i.getStringExtra("SNList");

						JSONArray moreSnList = null;
						try {
							moreSnList = new JSONArray(SNListString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(moreSnList != null && listData.size() != 0 && editingView!=null)
						{
							EditText amount = (EditText) editingView.findViewById(R.id.amount);
							int snCount = 0;
							// Counts entries whose SerialType is not "2". Example: types "1", "2",
							// "1" give an amount of 2. An entry without SerialType throws inside
							// the try and is not counted.
							for(int snIndex = 0;snIndex < moreSnList.length();snIndex++){
								try {
									if(moreSnList.getJSONObject(snIndex).getString("SerialType").equals("2") == false){
										snCount++;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							amount.setText(snCount + "");
							// The serial list is stored by the static productId, but the count is
							// stored by listData.get(position), so both must point at the same
							// product.
							updateSelectedSnList(moreSnList);
							updatePerProductFor(listData.get(position).get("ProductId").toString(), amount.getText().toString());
							editingView = null;
						}
					}
				}else if(requestCode == 2){
					// Request 2 is the class picker; the new classId filters every later query.
					classId = i.getStringExtra("ClassId");
					reLoad();
				}
			}
		}
	}

	/**
	 * Sets the list on every entry matching productId, not only the first one.
	 */
	private void updateSelectedSnList(JSONArray moreSnList)
	{
		if(selectedDataList != null)
		{
			for(int i=0;i<selectedDataList.size();i++)
			{
				Map<String, Object> itemData = selectedDataList.get(i);
				String id = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_ProductId).toString();
				if(productId.equals(id))
				{
					selectedDataList.get(i).put("SNList", moreSnList);
				}
			}
		}
	}

	/**
	 * Returns true when the product is not picked or is picked without an "SNList"; with no
	 * selection at all it returns true. Only the first match is checked.
	 */
	public static boolean isAddNewProduct(String id)
	{
		if(selectedDataList != null)
		{
			for(int i=0;i<selectedDataList.size();i++)
			{
				Map<String, Object> itemData = selectedDataList.get(i);
				if(itemData.get("ProductId").toString().equals(id))
				{
					if(itemData.containsKey("SNList"))
					{
						return false;
					}else
					{
						return true;
					}
				}
			}
		}
		return true;
	}
	
	@Override
	public void query()
	{
		// Sort precedence: a non-empty date order wins over name, and name wins over code; with
		// all three empty, both sort values go out as "".
		if(needReload)
		{
			try 
			{
				String contractId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();

				String sortColumn = "";
				String sortOrder = "";

				if(StringUtil.isStringNotEmpty(dateSortOrder)){
					sortColumn = "CreateDate";
					sortOrder = dateSortOrder;
				}else if(StringUtil.isStringNotEmpty(nameSortOrder)) {
					sortColumn = "ProductName";
					sortOrder = nameSortOrder;
				}else  if(StringUtil.isStringNotEmpty(codeSortOrder)){
					sortColumn = "ProductCode";
					sortOrder = codeSortOrder;
				}


				saleAndStorageBusiness.queryProductForInventory(
						SearchKey.trim(),
						classId,
						product_state,
						contractId,
						sobId,
						curPageIndex,
						APPConstants.PageMinSize,
						warehouseId,
						showZero,
						sortColumn,
						sortOrder);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			// The base query runs after the request is sent, and only when needReload is set.
			super.query();
		}
	}
	
	@Override
	public int getLayout() 
	{
		return R.layout.merchandise_list;
	}

	public void setBillNoByType(BusinessData data) throws JSONException
	{
		// Reads BillNo from the nested "Data" object; a missing key throws to handle(), which logs
		// it.
		JSONObject jsonData = data.getData().getJSONObject("Data");
		billCodeSave = jsonData.getString("BillNo");
	}

	public void getSOBState(BusinessData data)throws JSONException
	{
		// Stores the integer result in the base-class field state.
		state = data.getData().getInt(BusinessData.PARAM_DATA);
	}

	@Override
	public void handle(Object msg,MessageType msgType) 
	{
		try {
			// Responses are routed by action name. Any JSONException stops handling of that
			// message and is only logged.
			if(msg instanceof BusinessData)
			{
				BusinessData data = (BusinessData) msg;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if("QueryMerchandiseList".equals(data.getActionName()))
					{
						// Appends the page; focus then moves to a hidden view so the search field
						// loses focus after each refresh.
						addData(data,"");
						isSearching = false;
						//刷新后聚焦隐藏输入框
						findViewById(R.id.request_focus).requestFocus();
					}
					else if(CommonBusiness.ACT_QueryBillNoByType.equals(data.getActionName()))
					{
						setBillNoByType(data);
					}
					else if("ACT_RemoveMerchandise".equals(data.getActionName()))
					{
						JSONObject responseData = data.getData();
						String msg2 = responseData.getString(BusinessData.RP_Message);
						this.sendMessageToActivity(msg2, MessageType.SHOW_DIALOG);
						reLoad();
					}
					else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState
							.equals(data.getActionName()))
					{
						getSOBState(data);
					}else if("ACT_Bill_QueryProductCount".equals(data.getActionName()))
					{
						int productCount = data.getData().getInt("Data");
						// Above the limit the list is not loaded; the search bar opens instead of
						// the rank view so the user narrows the query first.
						if(productCount > APPConstants.maxProductCount)
						{
							findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
							et_key.requestFocus();
                            // The keyboard is shown after 600 ms on the UI thread, after
                            // the search field has taken focus.
							et_key.postDelayed(() -> {
									InputMethodManager inputManager = (InputMethodManager) et_key.getContext()
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(et_key, 0);
							}, 600);
							searchLayout.setVisibility(View.VISIBLE);
							rankView.setVisibility(View.GONE);
						}else
						{
							needReload = true;
							reLoad();
						}
					}
				}else
				{
					if("QueryMerchandiseList".equals(data.getActionName()))
					{
						isSearching = false;
					}
					// The retry dialog appears only for a timeout on the list query. Every other
					// failure shows the server message.
					if("QueryMerchandiseList".equals(data.getActionName()) &&
							BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState)))
					{
						confirm(getResources().getString(R.string.time_out_tip),
								"确定", "取消", this::onRetryDialogClick,
								MerchandiseInventorySelectListActivity::ignoreDialogClick);
					}
					else{
						this.sendMessageToActivity(data.getData()
								.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void onRetryDialogClick(DialogInterface dialog, int which)
	{
		// Shows the list again in place of the empty view before the refresh reruns the query.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	/**
	 * Does nothing, so cancel just closes the dialog.
	 */
	final static void ignoreDialogClick(DialogInterface dialog, int which){}


	/**
	 * Values are stored by position. submitDataPerProduct passes the current stock as buyPrice, so
	 * it lands under "TakSaveCount", and the item's LowSalePrice lands under "LowSalePrice".
	 * UnitRatio is always "1".
	 */
	public static Map<String, Object> fullfillSaleMap(String snMange, String productCode, String productUnit, String productName, String productId, String takRealCount, String contactId, String sobId, String productUnitName, String isDecimal, String buyPrice, String offerPrice, String ProduceForm, String Properties)
	{
		Map<String, Object> saleMap = new HashMap<>();
		saleMap.put("SNManage", snMange);
		saleMap.put("ProductCode", productCode);
		saleMap.put("UnitName", productUnitName);
		saleMap.put("ProductUnit", productUnit);
		saleMap.put("ProductName", productName);
		saleMap.put("ProductId", productId);
		saleMap.put("TakRealCount", takRealCount);
		saleMap.put("IsDecimal", isDecimal);
		saleMap.put("ContactId", contactId);
		saleMap.put("SOBId", sobId);
		saleMap.put("UnitRatio", "1");
		saleMap.put("TakSaveCount", buyPrice);
		saleMap.put("LowSalePrice", offerPrice);
		saleMap.put("ProductForm", ProduceForm);
		saleMap.put("PropertyList", Properties);
		return saleMap;
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The warehouseId that query() sends is only set here, so it stays empty until the adapter
		// is created.
		warehouseId = getIntent().getStringExtra("WarehouseId");
		warehouseName = getIntent().getStringExtra("WarehouseName");
		branchName = getIntent().getStringExtra("BranchName");
		return new MerchandiseInventorySelectListAdapter(this, listData,isOpenSn,warehouseId,warehouseName,branchName);
	}
	
	@Override
	public void initListItemKey() {
		// Keys copied from each result row into listData; the adapter, submitDataPerProduct and
		// the serial checks read these same keys.
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_ProductId);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_ProductCode);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_ProductName);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_ProductUnit);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_ProductUnitName);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_CurStoreCount);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_ProductCostPrice);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_ProductSalePrice);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_StoreWarnning);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_SN_MANAGE);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_ProductForm);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_ClassName);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_StrPropertyValue);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_AvgCostPriceStr);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_InitStockAmt);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_InitStockCount);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_IsDecimal);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_LowSalePrice);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_LowStockCount);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_HighStockCount);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_PropertyList);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_ProductImg);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_BarCode);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_ProductRemark);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_LowerStock);
		listItemKey.add(MerchandiseInventorySelectListAdapter.PARAM_HighStock);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Hardware back clears only perSelectedSerialIds, while the title back button also clears
        // snJSONArrayPerMerchandise.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	//返回时清除全局的商品缓存
        	perSelectedSerialIds = null;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void setNoData(boolean isTrue)
	{
		if(isTrue){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
		// The large-list tip is hidden on every call, whether or not rows were found.
		if(findViewById(R.id.large_tip) != null) {
			findViewById(R.id.large_tip).setVisibility(View.GONE);
		}
	}

	/**
	 *  打开  新增商品页；
	 */
	void openAddMerchandise()
	{
		Intent intent1 = new Intent();
		intent1.setAction(WiseActions.AddMerchandise_Action);
		startActivity(intent1);
	}
	
	/**
	 * Removes only the first entry with this id and stops; a null list is ignored.
	 */
	public static void removePerProductFor(String productId)
	{
		if(selectedDataList != null)
		{
			for(int i=0;i<selectedDataList.size();i++)
			{
				Map<String, Object> itemData = selectedDataList.get(i);
				if(itemData.get("ProductId").toString().equals(productId))
				{
					selectedDataList.remove(itemData);
					return;
				}
			}
		}
	}

	/**
	 * Creates the list on first use and appends without checking for duplicates. Each key read
	 * below must be present in itemData, or toString throws.
	 */
	public static void submitDataPerProduct(int flag,String takeRealCount,Map<String, Object> itemData) 
	{
		if(selectedDataList == null)
		{
			selectedDataList = new ArrayList<>();
		}
		Map<String, Object> _itemData;
		String contractId = UserLoginInfo.getInstances().getContactId();
		String sobId = UserLoginInfo.getInstances().getSobId();
		String snMange = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_SN_MANAGE).toString();
		String productCode = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_ProductCode).toString();
		String productUnit = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_ProductUnit).toString();
		String productName = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_ProductName).toString();
		String productId = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_ProductId).toString();
		String productUnitName = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_ProductUnitName).toString();
		String curStoreCount = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_CurStoreCount).toString();
		String buyPrice = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_LowSalePrice).toString();
		String IsDecimal = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_IsDecimal).toString();
		String ProductForm = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_ProductForm).toString();
		String PropertyList = itemData.get(MerchandiseInventorySelectListAdapter.PARAM_PropertyList).toString();
		_itemData = fullfillSaleMap(snMange, productCode, productUnit, productName,productId,takeRealCount, contractId, sobId,productUnitName,IsDecimal,curStoreCount,buyPrice,ProductForm,PropertyList);
		selectedDataList.add(_itemData);
	}
	
	/**
	 * Updates the count of the first matching entry only; an unknown id changes nothing.
	 */
	public static void updatePerProductFor(String productId,String takeRealCount)
	{
		if(selectedDataList != null)
		{
			for(int i=0;i<selectedDataList.size();i++)
			{
				Map<String, Object> itemData = selectedDataList.get(i);
				if(itemData.get("ProductId").toString().equals(productId))
				{
					selectedDataList.get(i).put("TakRealCount", takeRealCount);
					return;
				}
			}
		}
	}
	
	/**
	 * 盘点单新增商品，单个商品时的校验
	 */
	public static String submitDataCheck(String takeSaveCount,int perTakeSaveCount,String takeRealCount, View item,int _productId,Map<String, Object> itemData,int _from)
	{
		// Returns "true" when the entry passes, otherwise the error text. An exception inside is
		// logged and also gives "true".
		try 
		{
			JSONArray validatorList = new JSONArray();
			JSONObject validatorItem = new JSONObject();

			validatorItem.put(Validator.Param_Tip, "数量");
			validatorItem.put(Validator.Param_MustInput, true);
			validatorItem.put(Validator.Param_Value, takeRealCount);
			validatorItem.put(Validator.Param_Type, 16);
			validatorList.put(validatorItem);
			// The second rule is added only for items whose IsDecimal is "0".
			if("0".equals(itemData.get(MerchandiseInventorySelectListAdapter.PARAM_IsDecimal).toString()))
			{
				validatorItem = new JSONObject();
				validatorItem.put(Validator.Param_Tip, "数量");
				validatorItem.put(Validator.Param_MustInput, true);
				validatorItem.put(Validator.Param_Value, takeRealCount);
				validatorItem.put(Validator.Param_Type, 6);
				validatorItem.put(Validator.Param_Msg, "该商品数量必须输入整数");
				validatorList.put(validatorItem);
			}
			
			JSONObject validatorResult = Validator.validatorData(validatorList);
			if(validatorResult.getBoolean(Validator.Param_CanExecute))
			{
				StringUtil.objectToDoubleString(itemData.get(MerchandiseInventorySelectListAdapter.PARAM_CurStoreCount));  //当前库存
				StringUtil.strToDouble(takeRealCount);
				if(isOpenSn)
				{
					// The serial count is checked only with serial numbers switched on, a non-zero
					// product id and IsOpenIO equal to 0.
					boolean isSn = (_productId != 0 && IsOpenIO==0) ? true : false;
					if(isSn)
					{
						String ss =checkSnAndProdCount(takeRealCount,perTakeSaveCount);
						if(!ss.equals("true")){
							return ss;
						}
					}
				}
			}else{
				return validatorResult.getString(Validator.Param_ErrorMsg);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return "true";
	}

	public static String checkSnAndProdCount(String takeRealCount,int perTakeSaveCount)
	{
		// Example: a count of "3" with 2 serials fails and returns the message; "2" with 2 returns
		// "true".
		int inputCount = StringUtil.StringToInt(takeRealCount);  //盘点数量
		boolean isSnCnt = (inputCount == perTakeSaveCount) ? true : false;
		if(!isSnCnt){
			return "商品序列号必填，序列号数量与商品数量保持一致";
		}
		return "true";
	}

	//确认选择
	@SuppressWarnings("unchecked")
	void confirmSelection()
	{
		if(selectedDataList != null && selectedDataList.size()>0)
		{
			//匹配是否有序列号和结果数是否一致
			String SnAndProdCount = checkAllSnAndProdCount();
			if(!SnAndProdCount.equals("true")){
				alert(SnAndProdCount);
				return;
			}
			Map<String, Object> _itemData;
			if(InventoryCountsNewActivity.listData==null){
				InventoryCountsNewActivity.listData = new ArrayList<>();
			}
			for(int i=0;i<selectedDataList.size();i++)
			{
				_itemData = selectedDataList.get(i);
					//放开序列号选择结果
					if(_itemData.containsKey("SNList"))
					{
						cacheSnList(_itemData.get("ProductId").toString(),(JSONArray) _itemData.get("SNList"));
					}
					// Each pick is appended through InventoryCountsNewActivity; this screen then
					// clears its own selection and returns result 1.
					InventoryCountsNewActivity.addProductInforToListData(_itemData);
				
			}
			selectedDataList = null;
			setResult(1);
			finish();
		}else
		{
			AndroidUtil.showToastMessage(baseContext, "请选择商品", 1);
		}
	}

	private void cacheSnList(String productId,JSONArray SNList)
	{
		String proid = productId;
		if(InventoryCountsNewActivity.allSnMap == null)
		{
			InventoryCountsNewActivity.allSnMap = new HashMap<>();
		}
		// An empty list leaves allSnMap unchanged, so no key is created for that product.
		if(SNList.length() != 0)
		{
			if(InventoryCountsNewActivity.allSnMap.containsKey(proid))
			{
				// Serials are appended to the existing list for the product, so repeated confirms
				// add to what is already there.
				List<JSONObject> allList = InventoryCountsNewActivity.allSnMap.get(proid);
				for(int i=0;i<SNList.length();i++)
				{
					try {
						allList.add(SNList.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				InventoryCountsNewActivity.allSnMap.put(proid, allList);
			}else
			{
				List<JSONObject> allList = new ArrayList<>();
				for(int i=0;i<SNList.length();i++)
				{
					try {
						allList.add(SNList.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				InventoryCountsNewActivity.allSnMap.put(proid, allList);
			}
		}
	}


	/**
	 * 校验所选商品的序列号数量与商品数量是否一致
	 */
	public String checkAllSnAndProdCount()
	{
		String checkResult = "true";
		if(selectedDataList == null || selectedDataList.size() == 0)
			return checkResult;
		for(int i=0;i<selectedDataList.size();i++)
		{
			Map<String, Object> _itemData = selectedDataList.get(i);
			
			String productName = _itemData.get("ProductName").toString();
			String productSnManage = _itemData.get("SNManage").toString();
			// Only products with SNManage not "0" and an attached SNList are checked; the rest
			// pass.
			if(isOpenSn && !productSnManage.equals("0") && IsOpenIO == 0 && _itemData.containsKey("SNList"))
			{
				JSONArray SNArray = (JSONArray) _itemData.get("SNList");
				int l = 0;
				if(SNArray!=null ){
					for(int k = 0; k < SNArray.length(); k++){
						// Entries without SerialType default to "2" and are not counted.
						if(!"2".equals(SNArray.optJSONObject(k).optString("SerialType", "2")))
							l++;
					}
				}
				checkResult = checkSnAndProdCount(_itemData.get("TakRealCount").toString(), l);
				if(!checkResult.equals("true"))
				{
					// Prefixes the product name and keeps only the text before the first ":".
					// Example: "Pen" plus the count message.
					return productName + (checkResult.contains(":")?checkResult.split(":")[0]:checkResult);
				}
			}
		}
		return checkResult;
	}

	public static Map<String, Object> isProductChecked(String productId)
	{
		if(selectedDataList != null)
		{
			for(int i=0;i<selectedDataList.size();i++)
			{
				Map<String, Object> _itemData = selectedDataList.get(i);
				// Compares the stored object directly, so it matches only when the stored
				// ProductId equals the given String.
				if(_itemData.get("ProductId").equals(productId))
				{
					return _itemData;
				}
			}
		}
		return null;
	}
	
	@Override
	public void onDestroy() 
	{
		// Clears the static picks so the next opening of this screen starts empty.
		selectedDataList = null;
		addSnList = null;
		super.onDestroy();
	}

	public static JSONArray getCurSelectedProductSn()
	{
		JSONArray snList = null;
		Map<String, Object> itemData;
		if(selectedDataList != null)
		{
			// Each pass overwrites snList, so the result is the last entry's SNList, or null when
			// there is no entry or the last one has none.
			for(int i=0;i<selectedDataList.size();i++)
			{
				itemData = selectedDataList.get(i);
				itemData.get(MerchandiseInventorySelectListAdapter.PARAM_ProductId).toString();
				snList = (JSONArray) itemData.get("SNList");
			}
		}
		return snList;
	}
}
