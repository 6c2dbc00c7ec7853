/*
 * Lets the user pick products for a stock transfer bill and hands the picks to
 * TransferAddActivity. onCreate builds the screen. When offline it first asks for the product
 * count; when online it loads the list at once. Each later search, sort, filter or scan calls
 * reLoad, which reaches query and queryProduct, and handle adds the resulting page to the list.
 * Public static fields such as selectedDataList, productId, position and editingView hold the
 * current picks and the row being edited, so the static helpers and the results returned to
 * onActivityResult work on the same data. confirmSelection checks every pick, copies them into
 * TransferAddActivity, clears the selection and finishes.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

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
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseTransferSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchandiseTransferSelectListActivity extends BaseListActivity {
	/**
	 * Static, so it would outlive this screen; onCreate resets it to empty. query trims it before
	 * sending it as the search keyword.
	 */
	public static String SearchKey = "";// 商品搜索条件
	CommonBusiness commonBusiness = null;
	public String billCodeSave = "";
	public String product_state = "";
	private LinearLayout searchLayout;
	public EditText et_key;
	public static String className = "";
	private SelectRank selectRank;
	/**
	 * The menu id whose add/edit permission decides whether the title bar shows the add-product
	 * button.
	 */
	private String menuId = "140101";
	/**
	 * query uses the first non-empty value among sortOrder, sortByName and sortByCode. With this
	 * default, results sort by creation date, descending, until the rank control supplies other
	 * values.
	 */
	private String sortOrder = "desc";
	private String sortByName;
	private String sortByCode;
	private String[] rankParams;
	SettingBusiness settingBusiness = null;
	public View click_view = null;
	/**
	 * Each entry is a map built by fullfillSaleMap and found by its "ProductId" value. It stays
	 * null until the first submitDataPerProduct, and is set back to null by confirmSelection and
	 * onDestroy.
	 */
	public static List<Map<String, Object>> selectedDataList = null;// 已选中的数据
	public static Button saveBtn = null;
	/**
	 * Id of the product whose serial numbers are being entered. attachSnList,
	 * getCurSelectedProductSn and the cancel path of request 1 in onActivityResult match against
	 * it.
	 */
	public static String productId = ""; // 当前选中的商品id
	public static List<Map<String, Object>> addSnList = null;
	private String warehouseId = "";
	String classId = "";
	/**
	 * Row view whose amount field receives the result of the serial-number or unit screen.
	 * onActivityResult clears it after writing to it.
	 */
	public static View editingView = null;
	public static String buyCount;
	/**
	 * Read from the intent extra "OweState", default 0. Both stock checks consult it.
	 */
	private static int oweState;// 为1时允许库存不足继续调拨
	/**
	 * 记录商品是否多单位
	 */
	private Map<String, Boolean> productMoreUnitMap = new HashMap<String, Boolean>();
	/**
	 * Index into listData of the row being edited. Request codes 1 and 111 in onActivityResult use
	 * it to find the row.
	 */
	public static int position;
	public TitleBarView tilteBar = null;
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * Sent to queryProduct on every load. The second "more" menu entry toggles it between "1" and
	 * "0".
	 */
	public String showZero = "1";
	/**
	 * query sends a request only while this is true. The code here sets it, never clears it, and
	 * it starts false.
	 */
	private boolean needReload = false;
	/**
	 * Parallel to moreMenuListeners: the title at index i goes with the listener at index i when
	 * setBtnRightThird builds the menu.
	 */
	List<String> moreMenuTitles = new LinkedList<String>();
	List<OnClickListener> moreMenuListeners = new LinkedList<OnClickListener>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SearchKey = "";
		initView();
		// Offline, loading waits for the product-count reply in handle, which either shows the
		// large-list tip or sets needReload and loads. Online, the list loads directly.
		if(!BusiUtil.isOnlinePattern()){
			try {
				saleAndStorageBusiness.queryProductCount();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			needReload = true;
			reLoad();
		}						
		isRunReloadOnce = false;
	}
	@Override
	public void onRestart(){
		super.onRestart();
	}
	private void initView()
	{
		// Every page request uses APPConstants.PageMinSize; query passes the same constant as its
		// page size.
		this.nowPageSize = APPConstants.PageMinSize;
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness=new CommonBusiness(this);
		settingBusiness = new SettingBusiness(this);
		tilteBar = (TitleBarView) findViewById(R.id.titleBar);
		tilteBar.setTitle("选择商品");
		className = (String) this.getIntent().getStringExtra("class");
		oweState = (int) this.getIntent().getIntExtra("OweState", 0);
		if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT))
			tilteBar.setBtnRightFirst(R.drawable.title_add_btn, new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAddMerchandise();
				}
			}, "新增商品");
		
		// First menu entry: opens the product class picker with request code 2. Its result sets
		// classId and reloads.
		moreMenuListeners.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tilteBar.popupWindow.dismiss();
				Intent intent = new Intent();
				intent.putExtra("ClassId", classId);
				intent.putExtra("ClassType",WiseActions.MerchandiseList_Action);
				intent.setAction(WiseActions.ProductClassList_Action);
				startActivityForResult(intent,2);
			}
		});
		moreMenuTitles.add("按分类筛选");
		
		// Second menu entry: flips showZero. It removes the title at index 1, appends the new
		// title, rebuilds the popup with the updated titles and reloads.
		moreMenuListeners.add(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tilteBar.popupWindow.dismiss();
				if("0".equals(showZero)){
					showZero = "1";
					moreMenuTitles.remove(1);
					moreMenuTitles.add("过滤无库存商品");
				}else{
					showZero = "0";
					moreMenuTitles.remove(1);
					moreMenuTitles.add("已过滤无库存商品");
				}
				tilteBar.setBtnRightThird(R.drawable.title_more_btn, moreMenuListeners,
						moreMenuTitles, "更多");
				reLoad();
			}
		});
		
		tilteBar.setBtnRightThird(R.drawable.title_more_btn, moreMenuListeners,
				moreMenuTitles, "更多");

		// Clears the inherited serial-selection fields before leaving, so a later selection does
		// not start with them.
		tilteBar.btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				perSelectedSerialIds = null;
				snJSONArrayPerMerchandise = null;
				finish();
			}
		});
		String state = getIntent().getStringExtra("product_state");
		product_state = (state == null ? "" : state);
		// 搜索
		et_key = (EditText) findViewById(R.id.search_key);
        // Product type 2 gets a hint that lists more searchable fields.
        if(2 == BusiUtil.getProductType()){
        	et_key.setHint("商品名称、编号、条形码、规格、备注");
        }
		// 扫描商品加入后，搜索框内容是商品的条形码
		String barCode = getIntent().getStringExtra("barCode");
		// A barcode passed in from a scan fills the search box and becomes SearchKey before the
		// first load.
		if(StringUtil.isStringNotEmpty(barCode)){
			et_key.setText(barCode);
	        SearchKey = barCode;
	        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
		}
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setAddStatesFromChildren(true);
		// 排序方式（按日期，按名称）
		selectRank = (SelectRank) findViewById(R.id.select_rank);
		selectRank.setViewGone(3);
		if(!BusiUtil.isOnlinePattern()){
			selectRank.setViewGone(2);
		}
		// getstate yields order at index 0, code sort at index 1 and name sort at index 2. Setting
		// needReload makes the reload send a request.
		selectRank.setrank(() -> {
			rankParams = selectRank.getstate();
			sortOrder = rankParams[0];
			sortByName = rankParams[2];
			sortByCode = rankParams[1];
			needReload = true;
			reLoad();
		});
		// Tapping the rank area swaps the rank bar for the search box, focuses it and opens the
		// keyboard.
		findViewById(R.id.ll_search_rank).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectRank.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				et_key.setFocusable(true);
				et_key.setFocusableInTouchMode(true);
				et_key.requestFocus();
				AndroidUtil.showSoftInputFromWindow(MerchandiseTransferSelectListActivity.this);
			}
		});
		// The reverse swap: shows the rank bar, hides the keyboard and reloads with the current
		// SearchKey.
		findViewById(R.id.iv_rank).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectRank.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				needReload = true;
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_key.getWindowToken(), 0);
				reLoad();
			}
		});
		et_key.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the box clears SearchKey at once without reloading, so the next load is
				// unfiltered.
				if(StringUtil.isStringEmpty(et_key.getText().toString())){
					findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					SearchKey = "";
				}else{
					findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_key.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 搜索、前往或回车时执行搜索
				if(actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_GO
						){
					// isSearching blocks a second search while one is in flight. handle clears it
					// when a product query reply comes back, whether it succeeded or failed.
					if(!isSearching)
					{
						needReload = true;
						isSearching = true;
						SearchKey = et_key.getText().toString();
						reLoad();
					}
				}
				// Returning false leaves the editor action to the default handling as well.
				return false;
			}
		});
		saveBtn = (Button) findViewById(R.id.btnSave);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelection();
			}
		});
		findViewById(R.id.btn_clear_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing resets both the box and SearchKey, then reloads the full list.
				et_key.setText("");
				SearchKey = "";
				reLoad();
			}
		});
		findViewById(R.id.btn_bar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到扫描界面
				Intent blueToothIntent = new Intent(WiseActions.Scan_Action);
				blueToothIntent.putExtra("Searchkey", true);
				startActivityForResult(blueToothIntent,0);
			}
		});
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with no "SNList" extra is the cancel path of serial-number entry. A
		// product that isAddNewProduct still reports as new is unchecked and removed from
		// selectedDataList.
		if((data == null && requestCode == 1) 
    			|| (data != null && !data.hasExtra("SNList") && requestCode == 1)){
	    		if(listData.size() != 0)
		        {
		        	if(StringUtil.isStringNotEmpty(productId) && isAddNewProduct(productId)){//点击添加序列号发现已选中商品集合中不包含这个商品，则是新添加的商品，点取消则会移出新添加的商品
		        		ImageView imgCheckIcon = (ImageView)editingView.findViewById(R.id.check_icon);
				        LinearLayout moreInfo= (LinearLayout)editingView.findViewById(R.id.more_info);
				        moreInfo.setVisibility(View.GONE);
				        imgCheckIcon.setImageResource(R.drawable.class_uncheck);
				        removePerProductFor(productId);
				        // The save button shows the number of distinct picks. For example, 3
				        // selected entries give "确认选择(3种)".
				        int count = selectedDataList == null ? 0 : selectedDataList.size();
						saveBtn.setText("确认选择("+count+"种)");
						productId = "";//重置商品id
		        	}
		        }
    	}else if(data != null){
    		// resultCode 222 is checked before any request code, so a "Barcode" reply becomes the
    		// search key whichever screen sent it.
    		if(resultCode == 222){
    			String Barcode = data.getStringExtra("Barcode");
    			et_key.setText(Barcode);
    			SearchKey = et_key.getText().toString();
   			
    			reLoad();
    		}else if(requestCode == 0)
		    {
	            // Handle scan intent
	            if (resultCode == Activity.RESULT_OK) {
	            	String Barcode = data.getStringExtra("SCAN_RESULT");
	    			et_key.setText(Barcode);
	    			SearchKey = et_key.getText().toString();
	    			reLoad();
	            }
	        }else if(requestCode == 1)
		    {
            	if(data != null && data.hasExtra("SNList")){
    	    		String SnList = data.getStringExtra("SNList");
    	    		JSONArray sna = null;
  				   try {
  						sna = new JSONArray(SnList);
  				   } catch (JSONException e) {
  						e.printStackTrace();
  				   }
  				   // If the SNList text fails to parse, sna stays null and neither the row nor the
  				   // selection changes.
  				   if(sna != null && listData.size() != 0 && editingView != null){
  					   EditText  amount= (EditText)editingView.findViewById(R.id.amount);//得到选中条目的下的数量
  					   // The amount becomes the serial count. For example, 4 serial numbers set
  					   // the amount to "4", and that value is then written to TranCount.
  					   amount.setText(""+sna.length());//将序列号的个数赋值到数量这里
  					   attachSnList(sna);
  					   updatePerProductFor(listData.get(position).get("ProductId").toString(), amount.getText().toString());//更新选中商品的数量信息，同时将序列号信息一起更新到集合里
  					   editingView = null;
  					   adapter.notifyDataSetChanged();
  				   }
            	}
             }else if((requestCode == 2))
             {
                 // The picked class id is stored in the field that query sends to queryProduct, so
                 // the reload is filtered by class.
                 String classId = data.getStringExtra("ClassId");
                 this.classId = classId;
                 reLoad();
             }else if(111 == requestCode){
    			String unitId = data.getStringExtra("UnitId");
    			String unitName = data.getStringExtra("UnitName");
    			String idDec = data.getStringExtra("IsDecimal");
    			String unitRatio;
    			// A main-unit pick forces a ratio of "1". Any other unit takes its "UnitRatio"
    			// extra.
    			if("1".equals(data.getStringExtra("IsMainUnit")))
    				unitRatio = "1";
    			else
    				unitRatio = data.getStringExtra("UnitRatio");

    			// Stores the chosen unit on the list row so the row shows it and later stock
    			// checks can scale by its ratio.
    			listData.get(position).put(MerchandiseTransferSelectListAdapter.PARAM_OldSaleUnitName, unitName);
    			listData.get(position).put(MerchandiseTransferSelectListAdapter.PARAM_ProductUnit, unitId);//保存商品的单位ID
    			listData.get(position).put(MerchandiseTransferSelectListAdapter.PARAM_IsDecimal, idDec);
    			listData.get(position).put("UnitRatio", unitRatio);//保存商品的单位换算比例
    			listData.get(position).put("UpdateAmount", true);

    			// Only the unit ID, name and ratio of the selected entry change. TranCount is then
    			// refreshed from the row's amount field, so it is held in the chosen unit, not in
    			// base units.
    			int length = selectedDataList.size();
    			for (int i = 0; i < length; i++) {
    				if(selectedDataList.get(i)
    		    			.get("ProductId").toString().equals(listData.get(position)
    		    					.get(MerchandiseTransferSelectListAdapter.PARAM_ProductId).toString())){
    					
    					selectedDataList.get(i).put("ProductUnit", unitId);
    					selectedDataList.get(i).put("ProductUnitName", unitName);
    					selectedDataList.get(i).put("UnitRatio", unitRatio);
    					break;
    				}
    			}
    			// Writes the row's current amount field into TranCount after the unit change, then
    			// releases editingView and redraws.
    			EditText amount= (EditText)editingView.findViewById(R.id.amount);//得到选中条目的下的数量
    			updatePerProductFor(listData.get(position).get("ProductId").toString(), amount.getText().toString());//更新选中商品的数量信息，同时将序列号信息一起更新到集合里
  				editingView = null;
  				adapter.notifyDataSetChanged();
    		}
    	}
    }
	
    /**
     * Stores sna on every selected entry whose id equals productId. It does nothing while
     * selectedDataList is null.
     */
    private void attachSnList(JSONArray sna){
    	if(selectedDataList != null){
			int length = selectedDataList.size();
			for (int k = 0; k < length; k++) {//为选中的商品添加序列号信息
				String pId = selectedDataList.get(k).get(MerchandiseSaleSelectListAdapter.PARAM_ProductId).toString();
				if(productId.equals(pId)){
					selectedDataList.get(k).put("SNList", sna);
				}
			}
		}
    }
    
	/**
	 * 保存记录已选择商品是否需要管理其单位
	 */
	public Map<String,Boolean> setProductHasMoreUnit(){
		return productMoreUnitMap;
	}
	public SaleAndStorageBusiness getSaleAndStorageBusiness(){
		return saleAndStorageBusiness;
	}
	/**
	 * Returns false only when the product is already picked and already has an "SNList". It
	 * returns true when the product is absent, is present without serials, or when nothing has
	 * been picked yet. Only the first matching entry is examined.
	 */
	public static boolean isAddNewProduct(String productId){
		if(selectedDataList != null){
			int length = selectedDataList.size();
			for (int i = 0; i < length; i++) {
				Map<String, Object> proInfo = selectedDataList.get(i);
				if(proInfo.get("ProductId").toString().equals(productId)){
					return proInfo.containsKey("SNList") ? false : true;
				}
			}
		}
		return true;
	}
	
	@Override
	public void query() {
		if(needReload){
			try {
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				
				String sortBy = "";
				String sortValue = "";
				if(StringUtil.isStringNotEmpty(sortOrder)){
					sortBy = "CreateDate";
					sortValue = sortOrder;
				}else if(StringUtil.isStringNotEmpty(sortByName)){
					sortBy = "ProductName";
					sortValue = sortByName;
				}else if(StringUtil.isStringNotEmpty(sortByCode)){
					sortBy = "ProductCode";
					sortValue = sortByCode;
				}
				
				// Sends the trimmed keyword and the class, state, warehouse and showZero filters,
				// plus the current page index and page size. The reply comes back to handle.
				saleAndStorageBusiness.queryProduct(SearchKey.trim(),classId,product_state, contactId,
						sobId, curPageIndex, APPConstants.PageMinSize,warehouseId,showZero,sortBy,sortValue,
						"","0","");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.query();
		}
    }
	
	@Override
	public int getLayout() {
		 return R.layout.merchandise_list; 
	}

	/**
	 * Copies the "BillNo" value inside the reply's "Data" object into billCodeSave.
	 */
	public void setBillNoByType(BusinessData businessData)
			throws JSONException {
		JSONObject data = businessData.getData().getJSONObject(
				"Data");
		billCodeSave = data.getString("BillNo");
	}

	/**
	 * Stores the integer reply in the inherited state field.
	 */
	public void getSOBState(BusinessData businessData) throws JSONException {
		state = businessData.getData().getInt(BusinessData.PARAM_DATA);
	}

	@Override
	public void handle(Object data,MessageType mesageType) {
		try {
			if(data instanceof BusinessData){
				BusinessData bData = (BusinessData) data;
				JSONObject jsonData = bData.getData();
				Boolean isSuccess = jsonData.getBoolean(BusinessData.RP_IsSuccess);
				if (isSuccess) {
					if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(bData
							.getActionName())) {
						// Hands the reply to addData with an empty second argument, then allows
						// the next search.
						this.addData(bData,"");
						this.isSearching = false;
						//去掉光标
						findViewById(R.id.request_focus).requestFocus();
					}else if (CommonBusiness.ACT_QueryBillNoByType.equals(bData
							.getActionName())) {
						this.setBillNoByType(bData);
					}else if (("ACT_RemoveMerchandise").equals(
							bData.getActionName())) {
						// After a product removal, shows the server message and reloads so the
						// removed product leaves the list.
						this.sendMessageToActivity(bData.getData().getString(
								BusinessData.RP_Message), MessageType.SHOW_DIALOG);
						this.reLoad();
					}else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState
							.equals(bData.getActionName()))                           
						this.getSOBState(bData);
					else if("ACT_Bill_QueryProductCount".equals(bData.getActionName())){
						// Above APPConstants.maxProductCount, the tip and search box are shown
						// instead of loading, and the keyboard opens 600 ms later from a one-shot
						// timer that cancels itself. At or below the limit, the list loads.
						int productCount = bData.getData().getInt("Data");
						if(productCount > APPConstants.maxProductCount){
							findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
							et_key.requestFocus();
							final Timer keyboardTimer = new Timer();
							keyboardTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									keyboardTimer.cancel();
									InputMethodManager inputManager = (InputMethodManager) et_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(et_key, 0);
								}
							}, 600);
							searchLayout.setVisibility(View.VISIBLE);
							selectRank.setVisibility(View.GONE);
						}else{
							needReload = true;
							reLoad();
						}
					}else if ("ACT_queryProductGetTranNearUnit".equals(bData.getActionName())) {
						// A unit-list reply carries Position, ProductId and UnitList, and
						// optionally a preset Unit. Only the most recently added selected entry,
						// at index size-1, is updated, and only when its id matches.
						JSONObject resData = bData.getData().getJSONObject("Data");
						int position = resData.getInt("Position");
						String productId = resData.getString("ProductId");
						JSONArray produnitlist = resData.getJSONArray("UnitList");
						String unitId = "";
						int count = selectedDataList.size()-1;
						if(resData.has("Unit")){
							unitId = resData.getString("Unit");
						}else{
							
							if(selectedDataList.get(count).get("ProductId").toString().equals(productId)){
								selectedDataList.get(count).put("UnitList", produnitlist.toString());
							}
						}
						//无论从单据中初始化的商品Id还是从非单据初始化的商品Id，都应该标记一个是否是多单位商品
						if(produnitlist.length() > 1){
							if(StringUtil.isStringNotEmpty(unitId)){
								int length = produnitlist.length();
								for (int i = 0; i < length; i++) {
									if(unitId.toLowerCase().
											equals(produnitlist.getJSONObject(i).getString("UnitId").toLowerCase())){
										listData.get(position).put(MerchandiseTransferSelectListAdapter.PARAM_ProductUnit, unitId);//保存售出商品的单位ID
										listData.get(position).put(MerchandiseTransferSelectListAdapter.PARAM_OldSaleUnitName, produnitlist.getJSONObject(i).getString("UnitName"));//保存商品的单位名称
										listData.get(position).put("UnitRatio", produnitlist.getJSONObject(i).getString("UnitRatio"));//保存商品的单位Ratio
										//成本价和销售价不再根据单位切换进行改变
										if(selectedDataList.get(count).get("ProductId").toString().toLowerCase().equals(productId.toLowerCase())){
											selectedDataList.get(count).put("UnitList", produnitlist.toString());
											selectedDataList.get(count).put("ProductUnit", unitId);//保存售出商品的单位ID
											selectedDataList.get(count).put("ProductUnitName", produnitlist.getJSONObject(i).getString("UnitName"));//保存商品的单位名称
											selectedDataList.get(count).put("UnitRatio", produnitlist.getJSONObject(i).getString("UnitRatio"));
										}
										break;
									}
								}
							}else{
								int length = produnitlist.length();
								for (int i = 0; i < length; i++) {
									if(produnitlist.getJSONObject(i).getString("IsMainUnit").equals("1")){
										String unitIdTemp = produnitlist.getJSONObject(i).getString("UnitId").toLowerCase();
										listData.get(position).put(MerchandiseTransferSelectListAdapter.PARAM_ProductUnit, unitIdTemp);//保存售出商品的单位ID
										listData.get(position).put(MerchandiseTransferSelectListAdapter.PARAM_OldSaleUnitName, produnitlist.getJSONObject(i).getString("UnitName"));//保存商品的单位名称
										listData.get(position).put("UnitRatio", produnitlist.getJSONObject(i).getString("UnitRatio"));//保存商品的单位Ratio
										//成本价和销售价不再根据单位切换进行改变
										if(selectedDataList.get(count).get("ProductId").toString().toLowerCase().equals(productId.toLowerCase())){
											selectedDataList.get(count).put("UnitList", produnitlist.toString());
											selectedDataList.get(count).put("ProductUnit", unitIdTemp);//保存售出商品的单位ID
											selectedDataList.get(count).put("ProductUnitName", produnitlist.getJSONObject(i).getString("UnitName"));//保存商品的单位名称
										}
										break;
									}
								}
							}
							productMoreUnitMap.put(productId.toLowerCase(), true);
						}
						// Redraws the list so rows show the chosen unit names.
						adapter.notifyDataSetChanged();
					}
				} else {
					if("SaleAndStorageBusiness.ACT_QueryProduct".equals(bData
							.getActionName())){
						this.isSearching = false;
					}
					if("SaleAndStorageBusiness.ACT_QueryProduct".equals(bData
							.getActionName()) && BusinessData.TimeOutCode.equals(bData.getData().getString(BusinessData.RequstState))){
						// 查询超时，确认后重新加载
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
								(DialogInterface dialog, int which) -> {
									// Confirming the retry shows the list again in place of the
									// no-data view and refreshes. Cancel leaves the screen as it
									// is.
									mPullDownView.setVisibility(View.VISIBLE);
									llNoDataRoot.setVisibility(View.GONE);
									onRefresh();
								}, (DialogInterface dialog, int which) -> {
								});
					}else{
						this.sendMessageToActivity(
								bData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a selection entry from row values. UnitRatio always starts as "1", and TranCount
	 * passes through StringUtil.doubleStrToStr. The unit handlers later overwrite ProductUnit,
	 * ProductUnitName and UnitRatio.
	 */
	public static Map<String, Object> fullfillSaleMap(String snManage,String productCode,String productUnit,String productName,String productId,String tranCount
			,String contactId,String sobId,String productUnitName,String isDecimal,String curStoreCount,String lowSalePrice,String prdForm,String ProductPropertyList){
		Map<String, Object> attrMap = new HashMap<String, Object>();
		attrMap.put("SNManage", snManage);
		attrMap.put("ProductCode", productCode);
		attrMap.put("ProductUnitName", productUnitName);
		attrMap.put("ProductUnit", productUnit);
		attrMap.put("ProductName", productName);
		attrMap.put("ProductId", productId);//已选的商品id存储在selectedDataList中，key为ProductId
		attrMap.put("TranCount", StringUtil.doubleStrToStr(tranCount));
		attrMap.put("IsDecimal", isDecimal);
		attrMap.put("ContactId", contactId);
		attrMap.put("SOBId", sobId);
		attrMap.put("UnitRatio", "1");
		attrMap.put("CurStoreCount", curStoreCount);
		attrMap.put("LowSalePrice", lowSalePrice);
		attrMap.put("ProductForm", prdForm);
		attrMap.put("PropertyList", ProductPropertyList);
		return attrMap;
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		warehouseId = getIntent().getStringExtra("WarehouseId");
		ArrayAdapter<Map<String, Object>> adp = new MerchandiseTransferSelectListAdapter(this,
				this.listData,this.isOpenSn,warehouseId);
		return adp;
	}

	@Override
	public void initListItemKey() {
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_ProductId);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_ProductCode);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_ProductName);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_ProductUnit);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_ProductUnitName);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_CurStoreCount);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_ProductCostPrice);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_ProductSalePrice);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_StoreWarnning);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_SN_MANAGE);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_ProductForm);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_ClassName);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_StrPropertyValue);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_AvgCostPriceStr);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_InitStockAmt);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_InitStockCount);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_IsDecimal);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_LowSalePrice);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_LowStockCount);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_HighStockCount);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_PropertyList);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_ProductImg);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_BarCode);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_ProductRemark);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_LowerStock);
		listItemKey.add(MerchandiseTransferSelectListAdapter.PARAM_HighStock);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
        // The Back key clears only perSelectedSerialIds, then falls through to the default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	perSelectedSerialIds = null;
        }
    	return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void setNoData(boolean noData)
	{
		if(noData)
		{
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}
		else
		{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
		if(findViewById(R.id.large_tip) != null){
			findViewById(R.id.large_tip).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Starts the add screen without waiting for a result, so a new product shows up only after a
	 * later reload.
	 */
	void openAddMerchandise() {
		Intent intent = new Intent();
		intent.setAction(WiseActions.AddMerchandise_Action);
		startActivity(intent);
	}
	
	public static void removePerProductFor(String productId){
		if(selectedDataList != null){
			int length = selectedDataList.size();
			for (int i = 0; i < length; i++) {
				Map<String, Object> proInfo = selectedDataList.get(i);
				if(proInfo.get("ProductId").toString().equals(productId)){
					selectedDataList.remove(proInfo);
					break;
				}
			}
		}
	}
	/**
	 * Creates the list on first use and always appends a new entry. Lookups by id, such as
	 * updatePerProductFor, act on the first matching entry.
	 */
	public static void submitDataPerProduct(int position,String amount,Map<String, Object> products){
		if(selectedDataList == null){
			selectedDataList = new ArrayList<Map<String,Object>>();
		}
		String contactId = UserLoginInfo.getInstances().getContactId();
		String sobId = UserLoginInfo.getInstances().getSobId();
		String snManage =  products.get(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE).toString();
		String productCode = products.get(MerchandiseTransferSelectListAdapter.PARAM_ProductCode).toString();
		String productUnit = products.get(MerchandiseTransferSelectListAdapter.PARAM_ProductUnit).toString();
		String productName = products.get(MerchandiseTransferSelectListAdapter.PARAM_ProductName).toString();
		String productId = products.get(MerchandiseTransferSelectListAdapter.PARAM_ProductId).toString();
		String productUnitName = products.get(MerchandiseTransferSelectListAdapter.PARAM_ProductUnitName).toString();
		String curStoreCount = products.get(MerchandiseTransferSelectListAdapter.PARAM_CurStoreCount).toString();
		String lowSalePrice = products.get(MerchandiseTransferSelectListAdapter.PARAM_LowSalePrice).toString();
		Map<String, Object> saleData = fullfillSaleMap(snManage,productCode,productUnit,productName,productId,amount
			,contactId,sobId,productUnitName,products.get(MerchandiseTransferSelectListAdapter.PARAM_IsDecimal).toString(),curStoreCount,lowSalePrice,products.get(MerchandiseTransferSelectListAdapter.PARAM_ProductForm).toString(),
			products.get(MerchandiseTransferSelectListAdapter.PARAM_PropertyList).toString());
		selectedDataList.add(saleData);
	}
	
	/**
	 * Sets TranCount on the first entry with this id, storing the amount text as given. It does
	 * nothing when the list is null or the id is absent.
	 */
	public static void updatePerProductFor(String productId,String amount){
		if(selectedDataList != null){
			int length = selectedDataList.size();
			for (int i = 0; i < length; i++) {
				Map<String, Object> proInfo = selectedDataList.get(i);
				if(proInfo.get("ProductId").toString().equals(productId)){
					selectedDataList.get(i).put("TranCount", amount);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns "true" when the amount passes every check; otherwise it returns the message to show.
	 * It validates a required amount, and for products whose IsDecimal is "0" it adds a second
	 * rule whose message demands a whole number.
	 */
	public static String submitDataCheck(String productId,int position,String amount,View convertView,int snManage,Map<String, Object> products,int realCount, double unitRatio){
		String result = "";
		try {
			JSONArray checkArray = new JSONArray();
			JSONObject data = new JSONObject();
			data.put(Validator.Param_Tip, "数量").put(
					Validator.Param_MustInput, true).put(
					Validator.Param_Value, amount).put(
					Validator.Param_Type,
					16);
			checkArray.put(data);
			if("0".equals(products.get(MerchandiseSaleSelectListAdapter.PARAM_IsDecimal).toString())){
				data = new JSONObject();
				data.put(Validator.Param_Tip, "数量").put(
						Validator.Param_MustInput, true).put(
						Validator.Param_Value, amount).put(
						Validator.Param_Type,
						6).put(
						Validator.Param_Msg, "该商品数量必须输入整数");
				checkArray.put(data);
			}
			JSONObject jData = Validator.validatorData(checkArray);

			boolean canExecute = jData.getBoolean(Validator.Param_CanExecute);
			if (!canExecute) {
				String tip = jData.getString(Validator.Param_ErrorMsg);
				return  tip;
			}else{
				String storeCount = StringUtil.objectToDoubleString(products.get(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount)); 
				// Stock is compared in base units. For example, an amount of 2 with unitRatio 12
				// against a stock of 20 gives 24 > 20, which is rejected unless oweState is 1.
				// With oweState 1, only a warning toast is shown.
				Double realAmount = StringUtil.mul(StringUtil.strToDouble(amount),unitRatio);
				if(storeCount != null && realAmount > StringUtil.strToDouble(storeCount))  // 按单位换算后的数量超过库存
				{
					if(1 != oweState)
						return "库存不足，无法继续调拨";
					else
						AndroidUtil.showToastMessage(baseAct,"库存不足，继续调拨将会导致负库存",Toast.LENGTH_LONG);
				}
				// The serial count must match the amount only when isOpenSn is set, the product's
				// snManage is non-zero and IsOpenIO is 0.
				if(isOpenSn && snManage != 0 && IsOpenIO == 0){
					result = checkSnAndProdCount(amount,realCount);
					if(!result.equals("true")){
						return result;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "true";
	}

	/**
	 * Compares the integer value of the count with the serial count. For example, "3" with 2
	 * serials returns the mismatch message; "3" with 3 returns "true".
	 */
	public static String checkSnAndProdCount(String prodCount,int SnListLen){
				return StringUtil.StringToInt(prodCount) != SnListLen ?
				"商品序列号必填，序列号数量与商品数量保持一致" : "true";
	}
    
	/**
	 * Picks that fail checkAllSnAndProdCount stay here, and an alert shows the reason. On success,
	 * each pick's serial list is cached and the pick is copied into TransferAddActivity. The
	 * selection is then cleared, result 1 is set and the screen closes.
	 */
	void confirmSelection() {
		if(selectedDataList != null && selectedDataList.size() > 0){
			String result = checkAllSnAndProdCount();// 校验序列号
			if(!result.equals("true")){
				alert(result);
			}else{
				if(TransferAddActivity.listData == null){
					TransferAddActivity.listData = new ArrayList<Map<String,Object>>();
				}
				//直接将已选商品信息存入调拨单主界面
				int length = selectedDataList.size();
				for (int i = 0; i < length; i++) {
					Map<String, Object> newProduct = selectedDataList.get(i);
					if(newProduct.containsKey("SNList")){
						//缓存序列号
						cacheSnList(newProduct.get("ProductId").toString(),(JSONArray)newProduct.get("SNList"));
					}
					TransferAddActivity.addProductInforToListData(newProduct);
				}
				selectedDataList = null;
				setResult(1);
				finish();
			}
		}else{
			AndroidUtil.showToastMessage(baseContext, "请选择商品", Toast.LENGTH_LONG);
		}
    }
	
    /**
     * Appends the serials to any list already cached for the product, or starts a new list. An
     * empty array returns before the map entry is touched, though the map itself is still created.
     * Items that are not JSON objects are skipped.
     */
    private void cacheSnList(String productId,JSONArray snList){
    	if(TransferAddActivity.allSnMap == null){
			TransferAddActivity.allSnMap = new HashMap<String,List<JSONObject>>();
		}
		if(snList.length() == 0)
			return;
		if(TransferAddActivity.allSnMap.containsKey(productId)){
			List<JSONObject> temp = TransferAddActivity.allSnMap.get(productId);
			for (int i = 0; i < snList.length(); i++) {
				try {
					temp.add(snList.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			TransferAddActivity.allSnMap.put(productId, temp);
		}else{
			List<JSONObject> temp = new ArrayList<JSONObject>();
			for (int i = 0; i < snList.length(); i++) {
				try {
					temp.add(snList.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			TransferAddActivity.allSnMap.put(productId, temp);
		}
    }
    
    
    
    /**
     * 校验选中商品的序列号保存时是否符合要求
     * @return true:检查通过；否则为不通过
     */
    public String checkAllSnAndProdCount() {
		// Checks every selected entry before confirming. The quantity must be above 0, and in base
		// units (times UnitRatio) it may exceed stock only when oweState is 1. Serial counts are
		// checked only for entries that carry an SNList.
		String result = "true";
		if(selectedDataList == null || selectedDataList.size() == 0)
			return result;
		
		int size = selectedDataList.size();
		String productName = "";
		String snManage = "";
		String tranCount = "";
		String storeCount = "";
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = selectedDataList.get(i);
			productName = map.get("ProductName").toString();
			snManage = map.get("SNManage").toString();
			tranCount = map.get("TranCount").toString();

			if(StringUtil.strToDouble(tranCount) <= 0)
			{
				return productName+"商品数量必须大于0";
			}
			
			storeCount = StringUtil.objectToDoubleString(map.get(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount));
			// For example, a TranCount of "5" with a UnitRatio of "6" means 30 base units; against
			// a stock of 20 this fails unless oweState is 1.
			if(storeCount != null && StringUtil.mul(StringUtil.strToDouble(tranCount), StringUtil.strToDouble(map.get("UnitRatio").toString())) > StringUtil.strToDouble(storeCount))  // 按单位换算后的调拨数量超过库存数量
			{
				if(1 != oweState)
					return productName+"库存不足，无法继续调拨";
			}
							
			if(isOpenSn && !snManage.equals("0") 
					&& IsOpenIO == 0 && map.containsKey("SNList")){  
				JSONArray jsona = (JSONArray) map.get("SNList");
				result = checkSnAndProdCount(tranCount,jsona != null ?
						jsona.length() : 0);
						if(!result.equals("true")){
							// Any text after a colon in the check result is dropped, and the
							// product name is put in front of the rest.
							return productName+(result.contains(":") ? result.split(":")[0] : result);
						}
			}
		}
		
		return result;
	}
    
    /**
     * 校验商品是否被勾选
     * @param productId 商品Id
     * @return 所选中的商品信息
     */
    public static Map<String, Object> isProductChecked(String productId){
		if(selectedDataList != null){
			int length = selectedDataList.size();
			for (int i = 0; i < length; i++) {
				Map<String, Object> proMap = selectedDataList.get(i);
				if(proMap.get("ProductId").equals(productId)){
					return proMap;
				}
			}
		}
		return null;
	}
    
    @Override
    public void onDestroy(){
    	selectedDataList = null;
    	addSnList = null;
        super.onDestroy();
    }
    
    /**
     * 获取当前选中商品的包含的序列号
     * @return 当前选中商品的序列号，没有则为null
     */
    public static JSONArray getCurSelectedProductSn(){
		JSONArray sna = null;
		if(selectedDataList != null){
			int length = selectedDataList.size();
			for (int i = 0; i < length; i++) {
				Map<String, Object> proInfo = selectedDataList.get(i);
				String proId = proInfo.get(MerchandiseSaleSelectListAdapter.PARAM_ProductId).toString();
				
				if(productId.equals(proId) && proInfo.containsKey("SNList")){
					sna = (JSONArray)proInfo.get("SNList");
				}
			}
		}
		return sna;
	}
}
