/*
 * Provides a product picker for building a purchase bill or a sales-return bill. It pages products
 * through SaleAndStorageBusiness and filters them by keyword, scanned barcode or product class,
 * sorted by creation date, name or code. Chosen products build up as maps in the static
 * selectedDataList, which static helpers create, edit, look up and remove by ProductId. The
 * className extra decides whether entries carry Buy* or Return* keys and which tax setting
 * applies. On confirm, quantities are checked and the entries are appended to the caller's static
 * listData before the screen finishes.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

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
import com.obbedor.wise.seller.activity.goods.buy.PurchasedDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.adapter.MerchandisePurchasedOrderSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most selection state is static so the static helpers can use it without an instance. It lives
 * across instances until confirmSelection or onDestroy sets selectedDataList back to null.
 */
public class MerchandisePurchasedOrderSelectList extends BaseListActivity {
	private String tag = "MerchandisePurchasedSelectListActivity";
	/**
	 * Filled from the "class" extra in readIntentExtras. It is compared with the class names of
	 * PurchasedOrderAdd, PurchasedDetailActivity and SaleReturnAddActivity to pick map keys, tax
	 * settings and where confirmed rows go.
	 */
	public static String className = "";
	/**
	 * Trimmed and sent as the keyword in query(). onCreate resets it because a value from an
	 * earlier instance would otherwise still filter the first load.
	 */
	public static String SearchKey = "";
	/**
	 * buyAmt is overwritten by each call to submitDataPerProduct (rounded to MoneyDecimalDigits)
	 * and updatePerProductFor (String.valueOf of the raw product), so it only holds the most
	 * recent result.
	 */
	public static String buyPrice,buyCount,buyAmt;//购货入库  单价，数量，金额
	/**
	 * Read by onRestart and onActivityResult as an index into listData to get the edited row's
	 * product id and SN flag.
	 */
	public static int position;//当前编辑商品在列表中的位置
	/**
	 * Static so onRestart can relabel it with the selected count, for example "确认选择(2种)" after a
	 * removal leaves two entries.
	 */
	public static Button saveBtn = null;
	/**
	 * Created lazily by submitDataPerProduct. Each entry is a map keyed by the strings written in
	 * setPurchasedMap or fullfillSaleReturnMap. Entries are looked up by their "ProductId" value,
	 * and each lookup stops at the first match.
	 */
	public static List<Map<String, Object>> selectedDataList = null;
	public static String productId = "";//当前选中的商品Id
	/**
	 * Set to the last index after every addition. saveSnList writes "SNList" into this entry, so
	 * serial numbers go to the most recently added product rather than to the row at position.
	 */
	private static int selectedIndex = 0;//当前选中第x个商品
	public static View editingView = null;//点击编辑单据某一个商品时记录这个商品的View
    /**
     * Read only by fullfillSaleReturnMap: 1 gives PriceType "2", and any other value gives "1".
     */
    public static int saleType = 0;//批发价或零售价
	/**
	 * Overwritten by the "SelectedId" extra from the price list result. It is copied into
	 * PriceType only when updatePerProductFor gets isUpdatePrice true.
	 */
	public static  String selectedPriceId = "1";//记录当前选择的价格Id
    public static View priceEditingView = null;//点击编辑单据某一个商品价格时记录这个商品的View
    /**
     * Gates all handling in onRestart. It is cleared after one pass, so later restarts do nothing
     * until it is set again.
     */
    public static  boolean isEditSn = false;

    private LinearLayout searchLayout;
    private TitleBarView titleBar;
    public EditText et_key;
    private String[] rankState;
    private String codeRank;
    private String nameRank;
    private SelectRank rankSelector;
	SaleAndStorageBusiness saleStorageBusiness = null;
	CommonBusiness commonBusiness = null;

    public String billCodeSave = "";

	/**
	 * Used in bindListeners for the add/edit permission check that decides whether the add-product
	 * title button is shown.
	 */
	private String menuId = "140101";//默认菜单编码
    /**
     * Starts as "desc". Because query() checks this field first, the first load sorts by
     * CreateDate even when the name or code rank is set.
     */
    private String sortOrder = "desc";
	public String product_state = "";
	public String warehouseId = "";
	public String warehouseName = "";
	public String branchName = "";



	String classId = "";

	/**
	 * query() sends a request only while this is true. Paths that must hit the server set it just
	 * before calling reLoad().
	 */
	private boolean needReload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initialize() must come before the branch below, because readIntentExtras creates
		// saleStorageBusiness.
		super.onCreate(savedInstanceState);
		
		SearchKey = "";
		
		initialize();
		
		// In offline mode only the product count is requested first. handle() then either loads
		// the list or shows the large-list tip and forces a keyword search. In online mode the
		// list loads at once.
		if(!BusiUtil.isOnlinePattern())
		{
			try {
				saleStorageBusiness.queryProductCount();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			needReload = true;
			reLoad();
		}
	}



	/**
	 * 从其他页面返回商品选择列表时（针对编辑），为选择SN号而做的处理
	 */
	@Override
	public void onRestart() {
		// Nothing happens unless isEditSn was set before leaving. onActivityResult also calls this
		// method directly for request and result code 12.
		if(isEditSn){

			// Returning from the serial-number screen with data. For a product under SN
			// management, the count box is set to the number of serials; for example, three
			// serials give "3". That count is saved with editType 1 before the serials are stored.
			if(snJSONArrayPerMerchandise !=null&& snJSONArrayPerMerchandise.length() !=0&&listData.size()!=0) {//从添加sn列表页面返回数据

				EditText et_buyCount = (EditText) editingView.findViewById(R.id.amount);
				EditText et_buyPrice = (EditText) editingView.findViewById(R.id.price);
				int sn = StringUtil.StringToInt(listData.get(position).get(MerchandisePurchasedOrderSelectListAdapter.PARAM_SN_MANAGE) + "");

				if (sn != 0) {
					et_buyCount.setText(snJSONArrayPerMerchandise.length() + "");
					String productId = listData.get(position).get(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductId).toString();
					updatePerProductFor(productId, et_buyCount.getText().toString()
							, et_buyPrice.getText().toString(), 1,false);
					saveSnList();
				}
			}else if(className.equals(SaleReturnAddActivity.class.getName()) && (listData.size() !=0)&&
					StringUtil.isStringNotEmpty(productId)) {
				//销售退货并且是取消选择商品操作
				if (editingView != null){
					ImageView checkIcon = (ImageView) editingView.findViewById(R.id.check_icon);
					LinearLayout lLayout = (LinearLayout) editingView.findViewById(R.id.more_info);
					lLayout.setVisibility(View.GONE);
					checkIcon.setImageResource(R.drawable.class_uncheck);

					removePerProductFor(productId);
					int selectedCount = selectedDataList == null ? 0 : selectedDataList.size() ;
					saveBtn.setText("确认选择("+selectedCount+"种)");
					// This assigns the static productId, not a local, so the same removal is not
					// repeated on a later restart.
					productId = "";
				}
			}
            isEditSn = false;
		}
		super.onRestart();
	}

	private void saveSnList(){
		// The serials are copied one by one into a new array before being stored under "SNList".
		// The shared array is set to null afterwards, so each batch is used only once.
		JSONArray snJSONArray = new JSONArray();//购货单入库商品序列号存储数组列表
		if (snJSONArrayPerMerchandise != null){
			try{
				
				for(int i=0;i<snJSONArrayPerMerchandise.length();i++)
					snJSONArray.put(snJSONArrayPerMerchandise.getJSONObject(i));
				selectedDataList.get(selectedIndex).put("SNList", snJSONArray);
									
			}catch(JSONException e){e.printStackTrace();}
			
			snJSONArrayPerMerchandise=null;
		}
	}
	private void initViews() {
		// The list starts with the minimum page size; query() also always asks for
		// APPConstants.PageMinSize rows.
		nowPageSize = APPConstants.PageMinSize;
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		et_key = (EditText) findViewById(R.id.search_key);


        // Reassigned on every create, so the static reference points to the current screen's
        // button.
        saveBtn = (Button)findViewById(R.id.btnSave);
	    saveBtn.setVisibility(View.VISIBLE);
}

	private void bindListeners() {
        titleBar.setTitle("选择商品");
		titleBar.setBtnRightSecond(R.drawable.classes, this::onChooseClass,"商品搜索");
		titleBar.btnLeft.setOnClickListener(this::onBackClick);
		if (BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_ADD_EDIT)) {
            titleBar.setBtnRightFirst(R.drawable.title_add_btn, this::onAddClick,"新增商品");

        }
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setAddStatesFromChildren(true);
		rankSelector = (SelectRank) findViewById(R.id.select_rank);
		// Rank option 2 is hidden only offline; option 3 is hidden in both modes.
		if(!BusiUtil.isOnlinePattern())
			rankSelector.setViewGone(2);
		rankSelector.setViewGone(3);
		// getstate() returns sort order, code rank and name rank at indexes 0, 1 and 2. query()
		// applies them in the order sort order, then name, then code, using the first one that is
		// not empty.
		rankSelector.setrank(()->{
			rankState = rankSelector.getstate();
			sortOrder = rankState[0];
			codeRank = rankState[1];
			nameRank = rankState[2];
			needReload = true;
			reLoad();
		});
        findViewById(R.id.ll_search_rank).setOnClickListener(this::onShowSearchClick);
        findViewById(R.id.iv_rank).setOnClickListener(this::onHideSearchClick);
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box hides the clear button and resets SearchKey but does not
                // reload. The next search, rank change or reload uses no keyword.
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
                    SearchKey = "";
                } else {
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
		// Search, unspecified and go actions all start a search. isSearching blocks a second
		// request until handle() clears it on success or failure. The listener returns false
		// either way, so the keyboard's default handling still runs.
		et_key.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                    actionId == EditorInfo.IME_ACTION_GO) {
                //在这里执行搜索
                if(!isSearching) {
                    isSearching = true;
                    SearchKey = et_key.getText().toString();
                    needReload = true;
                    reLoad();
                }
                return false;
            }
            return false;
        });


        saveBtn.setOnClickListener(this::onConfirmClick);
        findViewById(R.id.btn_clear_search).setOnClickListener(this::onClearSearchClick);
        findViewById(R.id.btn_bar).setOnClickListener(this::onScanClick);
  
	}
	
	/**
	 * Opens the class list with request code 1; onActivityResult stores the returned ClassId and
	 * reloads. editingView is cleared because the rows will be rebuilt.
	 */
	final void onChooseClass(View v)
	{
		Intent it = new Intent();
		it.putExtra("ClassId", classId);
		it.putExtra("ClassType", WiseActions.MerchandiseList_Action);
		it.setAction(WiseActions.ProductClassList_Action);
		startActivityForResult(it, 1);
		
		editingView = null;
	}
	
	final void onBackClick(View v)
	{
		// Leaving discards the package selection and any serials not yet saved, so they are not
		// picked up by the next screen.
		MerchandisePackageSelectListActivity.selectedSavePackgeDataList = null;
		snJSONArrayPerMerchandise = null;
		finish();
	}
	final void onAddClick(View v){
		openAddMerchandise();
		editingView = null;
	}

	final void onShowSearchClick(View v){
		rankSelector.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		// Focus must be allowed and requested before the soft keyboard is shown, or the keyboard
		// has no target.
		et_key.setFocusable(true);
		et_key.setFocusableInTouchMode(true);
		et_key.requestFocus();
		AndroidUtil.showSoftInputFromWindow(MerchandisePurchasedOrderSelectList.this);
	}

	/**
	 * Switching back to ranking keeps SearchKey as it is, so the reload still filters by the last
	 * keyword.
	 */
	final void onHideSearchClick(View v){
		rankSelector.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		needReload = true;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0); //隐藏键盘
		reLoad();
	}

	final void onConfirmClick(View v) {
		confirmSelection();
	}

	final void onClearSearchClick(View v) {
		et_key.setText("");
		SearchKey = "";
		reLoad();
	}

	/**
	 * Uses request code 0; onActivityResult reads "SCAN_RESULT" when the scanner returns
	 * RESULT_OK.
	 */
	final void onScanClick(View v) {
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
		intent.putExtra("Searchkey", true);
		startActivityForResult(intent, 0);
	}
	
	private void readIntentExtras() {
		// The business helpers are built here, before any query can run.
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		className = getIntent().getStringExtra("class");
		warehouseId = getIntent().getStringExtra("WarehouseId");
		warehouseName = getIntent().getStringExtra("WarehouseName");
		branchName = getIntent().getStringExtra("BranchName");
		String state = getIntent().getStringExtra("product_state");
		// A missing product_state becomes "" so query() always passes a non-null string.
		product_state = state == null?"":state;

        String barCodeStr = getIntent().getStringExtra("barCode");
        if (StringUtil.isStringNotEmpty(barCodeStr))
        {
            et_key.setText(barCodeStr);
            SearchKey = barCodeStr;
            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
        }
	}
	
	private void initialize() {
		// Order matters: extras and business objects are read before views are looked up, and
		// listeners are bound last.
		readIntentExtras();
		initViews();
		bindListeners();
	}
	

	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// Results without an Intent are ignored, including a cancelled scan.
    	if(intent != null){
        	// resultCode 222 is checked before requestCode, so any screen that returns 222 with a
        	// "Barcode" extra runs a barcode search.
        	if(resultCode == 222)
        	{
    			String barcode =  intent.getStringExtra("Barcode");
    			
    			et_key.setText(barcode);
    			SearchKey = et_key.getText().toString();
    			reLoad();
        	}
        	else if (requestCode == 0) {
        			if (resultCode == RESULT_OK) {
    					String barcode =  intent.getStringExtra("SCAN_RESULT"); 
    					
    					et_key.setText(barcode);
    					SearchKey = et_key.getText().toString();
    					reLoad();
        			}
        	}else if(requestCode ==1){
        		classId = intent.getStringExtra("ClassId");
        		reLoad();
           	}else if(requestCode ==101 && resultCode ==3){// 从价格列表页面返回
               if (priceEditingView == null) {
                   return ;
               }
        	   selectedPriceId = intent.getStringExtra("SelectedId");
        	   String price = intent.getStringExtra("Price");
               EditText et_buyCount = (EditText)priceEditingView.findViewById(R.id.amount);
               EditText et_buyPrice = (EditText)priceEditingView.findViewById(R.id.price);
  
               et_buyPrice.setText(price) ;
                 
                   String productId = listData.get(position).get(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductId).toString();
                   updatePerProductFor(productId,et_buyCount.getText().toString()
                           ,et_buyPrice.getText().toString(),0,true);

               
               priceEditingView = null;        	   
        	}else if(requestCode == 12 && resultCode == 12){
    			onRestart();
        	}
    	}	
    }
    
	@Override
	public void query() {
		// Without needReload the call is skipped and super.query() is not reached.
		if(needReload) {
			try {
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();

				String sortField = "";
				String sort = "";
				// Only one sort field is sent. For example, sortOrder "asc" with nameRank "desc"
				// gives CreateDate asc. Only when sortOrder is empty do nameRank and then codeRank
				// apply.
				if(StringUtil.isStringNotEmpty(sortOrder))
				{
					sortField = "CreateDate";
					sort = sortOrder;
				}
				else if(StringUtil.isStringNotEmpty(nameRank))
				{
					sortField = "ProductName";
					sort = nameRank;
				}else if(StringUtil.isStringNotEmpty(codeRank))
				{
					sortField = "ProductCode";
					sort = codeRank;
				}

				// Sends the keyword, class, state, contact, account set, current page and
				// warehouse. The results arrive in handle() under
				// "SaleAndStorageBusiness.ACT_QueryProduct".
				saleStorageBusiness.queryProduct(false, SearchKey.trim(), classId, product_state, contactId, sobId, curPageIndex, APPConstants.PageMinSize, warehouseId, sortField, sort, "", "0", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.query();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.purchased_order_merchandise_select_list;
	}
    public void getSOBState(BusinessData busiData) throws JSONException
    {
        // Stores the integer from the data payload into the state field.
        state =   busiData.getData().getInt(BusinessData.PARAM_DATA);
    }
	@Override
	public void handle(Object msgObj, MessageType msgType) {
		BusinessData busiData = null;
		try{
			// Only BusinessData messages are handled; anything else returns with no effect.
			if(msgObj instanceof BusinessData)
				busiData = (BusinessData) msgObj;
			else
				return;
			
			if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
				if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(busiData.getActionName())) {
					// A successful product page is appended by addData, and the search guard is
					// released so another search can start.
					addData(busiData, "");
					isSearching = false;
				}else if("ACT_RemoveMerchandise".equals(busiData.getActionName())){
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					reLoad();
				}else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData.getActionName()))
                {
                    getSOBState(busiData);
                }else if("ACT_Bill_QueryProductCount".equals(busiData.getActionName()))
				{
					int count = busiData.getData().getInt("Data");

					// Offline case from onCreate. If the count exceeds
					// APPConstants.maxProductCount, the list is not loaded; the tip and search box
					// are shown so the user narrows the list by keyword. Otherwise every product
					// is queried.
					if(count >APPConstants.maxProductCount)
					{
						findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
						et_key.requestFocus();
						// The keyboard is requested 600 ms later on the UI thread, after the
						// focus request above.
						et_key.postDelayed(() -> {
								InputMethodManager im = (InputMethodManager) et_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								im.showSoftInput( et_key, 0);
						}, 600);

						searchLayout.setVisibility(View.VISIBLE);
						rankSelector.setVisibility(View.GONE);
					}
					else
					{
                        needReload = true;
						reLoad();
					}
				}
			}
			else {
				// Any failure releases the search guard. A timed-out product query offers a retry
				// dialog; other failures show the server message.
				isSearching = false;
				if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(busiData.getActionName())
						&& BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))) {
					confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onDialogRefreshClick, MerchandisePurchasedOrderSelectList::onDialogIgnoreClick);
				}
				else
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
			}
			
		}catch(JSONException e){e.printStackTrace();}
	}

	final void onDialogRefreshClick(DialogInterface dialog, int which) {
		// The list is shown again before onRefresh so fresh rows are visible if the no-data view
		// was showing.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}



	/**
	 * Intentionally empty so "取消" only closes the timeout dialog.
	 */
	static final void onDialogIgnoreClick(DialogInterface dialog, int which) {

	}

    /**
     * Builds a new selection entry from a product row map, which must contain every key read
     * below. No check is made for an existing entry with the same ProductId, so two calls add two
     * entries. Amount = count × price, rounded to MoneyDecimalDigits. With the relevant tax switch
     * on, tax is added on top: count 2, price 10.5, rate 13 gives BuyAmt 21.00, TaxAmt 2.73 and
     * AfterTaxAmt 23.73.
     */
    public static void submitDataPerProduct(int editType_submitDataCheck,String buyCount,String buyPrice,Map<String,Object> map)
    {	
		{
	    	String snManage = map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_SN_MANAGE).toString();
	    	String productCode = map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductCode).toString();
	    	String productUnit = map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductUnit).toString();
	    	String productName = map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductName).toString();
	    	String productId = map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductId).toString();
	    	String productUnitName = map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductUnitName).toString();
	    	String isDecimal = map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_IsDecimal).toString();
	    	String curStoreCount = map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_CurStoreCount).toString();
	    	String productForm = map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductForm).toString();
	    	String propertyList = map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_PropertyList).toString();
	    	String taxAmt = "0"; //税额
		    String taxRate = "0"; //税率
            double b = StringUtil.strToDouble(buyCount)*StringUtil.strToDouble(buyPrice);
            buyAmt = StringUtil.parseMoneyEdit(String.valueOf(b),MoneyDecimalDigits);

            String afterTaxAmt = buyAmt; //含税金额

			// Sales returns use the sales tax switch and rate; every other className uses the
			// purchase ones.
			if (SaleReturnAddActivity.class.getName().equals(className)){
	            //销售退货
				//如果打开销售含税率设置
				if(isOpenSaleTaxRate == 1)
				{

					taxRate = defaultSaleTaxRate;
					taxAmt = StringUtil.parseMoneyEdit(String.valueOf(StringUtil.strToDouble(buyAmt)* StringUtil.strToDouble(taxRate)/100),MoneyDecimalDigits);
					afterTaxAmt = StringUtil.parseMoneyEdit(String.valueOf(b + StringUtil.strToDouble(taxRate)*b/100),MoneyDecimalDigits);
				}
			}else{
				if(isOpenPurchaseTaxRate == 1)
				{
					//如果打开采购含税率设置
					taxRate = defaultPurchaseTaxRate;
					taxAmt = StringUtil.parseMoneyEdit(String.valueOf(StringUtil.strToDouble(buyAmt)* StringUtil.strToDouble(taxRate)/100),MoneyDecimalDigits);

					afterTaxAmt = StringUtil.parseMoneyEdit(String.valueOf(b + StringUtil.strToDouble(taxRate)*b/100),MoneyDecimalDigits);
				}
			}

	    	if(selectedDataList == null)
	    		selectedDataList = new ArrayList<>();

			// Only purchase-bill, purchase-detail and sales-return callers add an entry. For any
			// other className the list may be created but nothing is added.
			if(PurchasedOrderAdd.class.getName().equals(className) ||PurchasedDetailActivity.class.getName().equals(className)) //增加
	    	{
				Map<String, Object> tempMap = setPurchasedMap(curStoreCount,snManage, taxRate, taxAmt, afterTaxAmt, productCode, productUnit,
						productName, productId, buyAmt, buyPrice, buyCount, productUnitName, isDecimal,
						productForm, propertyList);
				selectedDataList.add(tempMap);
    		}
	    	// 销售退货首页面选择商品
	    	else if(SaleReturnAddActivity.class.getName().equals(className))
	    	{
	    		Map<String, Object> tempMap = fullfillSaleReturnMap(snManage, taxRate, taxAmt, afterTaxAmt, productCode, productUnit,
						productName, productId, buyAmt, buyPrice, buyCount, productUnitName, isDecimal,
						curStoreCount, productForm, propertyList);
				selectedDataList.add(tempMap);
	    	}
			// Points selectedIndex at the newest entry so saveSnList attaches serials to it.
			selectedIndex =  selectedDataList.size()-1;
		}
		
	}

	/**
	 * Purchase entry: amounts go under Buy* keys, and UnitRatio and PriceType are always "1".
	 */
	public static Map<String, Object> setPurchasedMap(String curStoreCount, String snManage,
													  String taxRate, String taxAmt, String afterTaxAmt,
													  String productCode, String productUnit,
													  String productName, String productId,
													  String buyAmt, String buyPrice, String buyCount,
													  String productUnitName, String isDecimal,
													  String productForm, String propertyList){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("SNManage", snManage);
		map.put("TaxRate", taxRate);
		map.put("TaxAmt", taxAmt);
		map.put("AfterTaxAmt", afterTaxAmt);
		map.put("ProductCode", productCode);
		map.put("ProductUnitName", productUnitName);
		map.put("ProductUnit", productUnit);
		map.put("ProductName", productName);
		map.put("ProductId", productId);
		map.put("BuyAmt", buyAmt);
		map.put("BuyPrice", buyPrice);
		map.put("UnitRatio", "1");
		map.put("BuyCount", buyCount);
		map.put("IsDecimal", isDecimal);
		map.put("CurStoreCount", curStoreCount);
		map.put("PriceType", "1");
		map.put("ProductForm", productForm);
		map.put("PropertyList", propertyList);
		return map;
	}

	/**
	 * Sales-return entry: amounts go under Return* keys, SaleId and ReturnRemark are empty,
	 * CreateUserId comes from the logged-in user, and PriceType follows saleType.
	 */
	public static Map<String, Object> fullfillSaleReturnMap(String snManage, String taxRate, String taxAmt,
															String afterTaxAmt, String productCode, String productUnit,
															String productName, String productId, String buyAmt,
															String buyPrice, String buyCount, String productUnitName,
															String isDecimal, String curStoreCount, String productForm,
															String propertyList){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("SNManage", snManage);
		map.put("TaxRate", taxRate);
		map.put("TaxAmt", taxAmt);
		map.put("AfterTaxAmt", afterTaxAmt);
		map.put("ProductCode", productCode);
		map.put("ProductUnitName", productUnitName);
		map.put("ProductUnit", productUnit);
		map.put("ProductName", productName);
		map.put("ProductId", productId);
		map.put("ReturnAmt", buyAmt);
		map.put("ReturnPrice", buyPrice);
		map.put("ReturnCount", buyCount);
		map.put("IsDecimal", isDecimal);
		map.put("CurStoreCount", curStoreCount);
		map.put("UnitRatio", "1");
		map.put("SaleId", "");
		map.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
		map.put("ReturnRemark", "");
		map.put("ProductForm", productForm);
		map.put("PropertyList", propertyList);
		if(saleType != 1)
			map.put("PriceType","1");
		else
			map.put("PriceType","2");
		return map;
	}


	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The caller's "ContactName" extra is passed through to the adapter.
		String contactName = getIntent().getStringExtra("ContactName");
		return new MerchandisePurchasedOrderSelectListAdapter(this, listData, contactName);
	}


	@Override
	public void initListItemKey() {
		// Registers the product fields kept for each list row. submitDataPerProduct reads several
		// of them, such as ProductCode, IsDecimal and PropertyList, from a row's map.
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductId);
		
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductCode);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductName);
		
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductUnit);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductUnitName);
		
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_CurStoreCount);
		
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductCostPrice);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductSalePrice);
		
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_StoreWarnning);
		
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductForm);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_ClassName);
		
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_StrPropertyValue);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_AvgCostPriceStr);
		
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_InitStockAmt);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_InitStockCount);
		
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_LowerStock);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_HighStock);
		
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_PropertyList);
		
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_BarCode);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductRemark);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_ProductImg);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_SNManage);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_IsDecimal);
		listItemKey.add(MerchandisePurchasedOrderSelectListAdapter.PARAM_PFPrice);
	}

	   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The hardware back key also drops serials not yet saved; default back handling still
			// runs afterwards.
			snJSONArrayPerMerchandise=null;
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	@Override
	public void setNoData(boolean noData) {

        // Switches between the list and the empty view. The large-list tip is always hidden when
        // present, since any data result replaces it.
        if(noData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }
        else{
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }

		if(findViewById(R.id.large_tip) !=null)
			findViewById(R.id.large_tip).setVisibility(View.GONE);
	}
	    
    private void openAddMerchandise()
    {
    	Intent it = new Intent();

			// Product type 51 opens the order commodity add screen; otherwise the generic
			// add-merchandise action is used, and only then is the Intent built above needed.
			if(BusiUtil.getProductType()== 51)
			{
				OrderCommodityInfoActivity.startActivityForAdd(MerchandisePurchasedOrderSelectList.this);
			}
			else {
				it.setAction(WiseActions.AddMerchandise_Action);
				startActivity(it);
			}
    }    

	/**
	 * 确定商品选择,校验数量
	 */
	void confirmSelection() {
		// An empty or missing selection only shows a toast. Otherwise the first failing entry's
		// message is shown, or all entries are handed over when every check passes.
		if (selectedDataList != null && selectedDataList.size() > 0) {
			String checkRet = checkAllSnAndProdCount();
			if (!checkRet.equals("true")) {
				alert(checkRet);
			} else {
				// Purchase entries go through PurchasedOrderAdd.addProductInforToListData one by
				// one, while return entries are appended directly. For other callers, such as
				// PurchasedDetailActivity, nothing is appended, but the list is still cleared and
				// the screen finishes.
				if (PurchasedOrderAdd.class.getName().equals(className)) {
					if (PurchasedOrderAdd.listData == null)
						PurchasedOrderAdd.listData = new ArrayList<>();

					for (int i = 0; i < selectedDataList.size(); i++)
						PurchasedOrderAdd.addProductInforToListData(selectedDataList.get(i));
				} else if (SaleReturnAddActivity.class.getName().equals(className)) {
					if (SaleReturnAddActivity.listData == null)
						SaleReturnAddActivity.listData = new ArrayList<Map<String, Object>>();

					for (int i = 0; i < selectedDataList.size(); i++) {
						Map<String, Object> itemMap = selectedDataList.get(i);
						SaleReturnAddActivity.listData.add(itemMap);
					}
				}
				// 选择结果已交给调用页面，清空已选列表
				selectedDataList = null;
				finish();
			}
		} else
			AndroidUtil.showToastMessage(MerchandisePurchasedOrderSelectList.this, "请选择商品", 1);
	}



	/**
	 * 去除选择的一种商品 
	 * @param productId
	 */
	public static void removePerProductFor(String productId){
		// Removes the first entry whose ProductId matches. The break stops the loop right after
		// the list changes. An unknown id leaves the list as it is.
		if (selectedDataList != null){
			for(int i=0;i<selectedDataList.size();i++)
			{
				Map<String, Object> tempMap = selectedDataList.get(i);
				if(tempMap.get("ProductId").toString().equals(productId))
				{
					selectedDataList.remove(tempMap);										
					break;
				}
			}
		}
	}
	
	/**
	 * 修改某一个商品的数量、单价和金额
	 * @param productId 
	 * @param buyCount - 修改为的数量
	 * @param buyPrice - 修改为的单价
	 * @param editType  0单价，1数量
	 */
	public static void updatePerProductFor(String productId,String buyCount,String buyPrice,int editType,boolean isUpdatePrice){
		// Updates the first entry with a matching ProductId. editType 0 stores the price, 1 stores
		// the count, and any other value stores neither. All of them recompute the amount and tax
		// from the given count and price. With tax off, TaxRate and TaxAmt become empty strings
		// here. With tax on: count 4, price 2.5, rate 10 gives amount "10.0", TaxAmt 1.00 and
		// AfterTaxAmt 11.00.
		if(selectedDataList != null)
		{
			for(int i=0;i<selectedDataList.size();i++)
			{
				String pro_id = selectedDataList.get(i).get("ProductId").toString();
				
				if(pro_id.equals(productId))
				{
					 if(editType ==  0)
					 	 {
							 if(SaleReturnAddActivity.class.getName().equals(className))
							 	selectedDataList.get(i).put("ReturnPrice", buyPrice);//退货 单价
							 else
					 			selectedDataList.get(i).put("BuyPrice", buyPrice);//购货入库  单价
					 	 }
					 else if(editType == 1)
					 {
						 if(SaleReturnAddActivity.class.getName().equals(className))
							 selectedDataList.get(i).put("ReturnCount", buyCount);//退货  数量
						 else
					 		selectedDataList.get(i).put("BuyCount", buyCount);//购货入库  数量
					 }

			        double b = StringUtil.strToDouble(buyCount)*StringUtil.strToDouble(buyPrice);
					 buyAmt = String.valueOf(b);
					if(SaleReturnAddActivity.class.getName().equals(className))
						selectedDataList.get(i).put("ReturnAmt", buyAmt);
					else
						selectedDataList.get(i).put("BuyAmt", buyAmt);

					String taxAmt = "";
					String taxRate = "";
					String afterTaxAmt = buyAmt;

					if (SaleReturnAddActivity.class.getName().equals(className)){
						//销售退货, 如果打开销售含税率设置
						if(isOpenSaleTaxRate == 1)//打开销售含税
						{
							taxRate = defaultSaleTaxRate;
							taxAmt = StringUtil.parseMoneyEdit(String.valueOf(StringUtil.strToDouble(buyAmt)* StringUtil.strToDouble(taxRate)/100),MoneyDecimalDigits);
							afterTaxAmt = StringUtil.parseMoneyEdit(String.valueOf(b + StringUtil.strToDouble(taxRate)*b/100),MoneyDecimalDigits);
						}
					}else{
						//购货入库, 如果打开采购含税率设置
						if(isOpenPurchaseTaxRate == 1)//打开采购含税
						{
							taxRate = defaultPurchaseTaxRate;
							taxAmt = StringUtil.parseMoneyEdit(String.valueOf(StringUtil.strToDouble(buyAmt)* StringUtil.strToDouble(taxRate)/100),MoneyDecimalDigits);
							afterTaxAmt = StringUtil.parseMoneyEdit(String.valueOf(b + StringUtil.strToDouble(taxRate)*b/100),MoneyDecimalDigits);
						}
					}
					selectedDataList.get(i).put("TaxRate", taxRate);
					selectedDataList.get(i).put("TaxAmt", taxAmt);
					selectedDataList.get(i).put("AfterTaxAmt", afterTaxAmt);


					if(isUpdatePrice) {
						selectedDataList.get(i).put("PriceType", selectedPriceId);
					}
					
					break;
				}
			}
		}
	}

	/**
	 * 修改商品时，校验输入的单价和数量
	 * @param productId
	 * @param buyPrice
	 * @param buyCount
	 * @param type- 0-商品修改单价，1-商品修改数量，2商品新加单价数量
	 * @param obj
	 * @return - "true" 校验成功，
	 */
	public static String submitDataCheck(String productId, int i, String buyPrice, String buyCount, int type, View obj,
										 int editType, Map<String,Object> map){
		// Returns "true" when every rule passes, otherwise the validator's error message. An
		// exception leaves "true" in place. Type 0 checks the price, type 1 the count, and type 2
		// both. The integer-only count rule is added only when the row's IsDecimal is "0". Any
		// other type sends an empty rule set.
		String tip = "true";
		try{
			JSONArray validatorJsonArray = new JSONArray();

			//商品修改单价
			if (type == 0) {
				validatorJsonArray.put(new JSONObject()
						.put(Validator.Param_Tip, "单价")
						.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, buyPrice)
						.put(Validator.Param_Type, 4));
				//商品修改数量
			} else if (type == 1) {
				validatorJsonArray.put(new JSONObject()
						.put(Validator.Param_Tip, "数量")
						.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, buyCount)
						.put(Validator.Param_Type, 16));
				if("0".equals(map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_IsDecimal).toString())) {
					validatorJsonArray.put(new JSONObject()
							.put(Validator.Param_Tip, "数量")
							.put(Validator.Param_MustInput, true)
							.put(Validator.Param_Value, buyCount)
							.put(Validator.Param_Type, 6)
							.put(Validator.Param_Msg, "该商品数量必须输入整数"));
				}
				//商品新加单价数量
			} else if (2 == type) {
				validatorJsonArray.put(new JSONObject()
						.put(Validator.Param_Tip, "单价")
						.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, buyPrice)
						.put(Validator.Param_Type, 4));
				validatorJsonArray.put(new JSONObject()
						.put(Validator.Param_Tip, "数量")
						.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, buyCount)
						.put(Validator.Param_Type, 16));
				if("0".equals(map.get(MerchandisePurchasedOrderSelectListAdapter.PARAM_IsDecimal).toString())) {
					validatorJsonArray.put(new JSONObject()
							.put(Validator.Param_Tip, "数量")
							.put(Validator.Param_MustInput, true)
							.put(Validator.Param_Value, buyCount)
							.put(Validator.Param_Type, 6)
							.put(Validator.Param_Msg, "该商品数量必须输入整数"));
				}
			}

			JSONObject jsonObject = Validator.validatorData(validatorJsonArray);

			if (jsonObject.getBoolean(Validator.Param_CanExecute) == false) {
				tip = jsonObject.getString(Validator.Param_ErrorMsg);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return tip;
	}


	public String checkAllSnAndProdCount(){

		// An empty selection passes here; confirmSelection already rejects that case before
		// calling.
		if(selectedDataList == null ||selectedDataList.size()==0){
			return "true";
		}

		for(int i=0;i<selectedDataList.size();i++) {


				String productName = selectedDataList.get(i).get("ProductName").toString();
				String sn = selectedDataList.get(i).get("SNManage").toString();

				String productNum="0";

				if(SaleReturnAddActivity.class.getName().equals(className))//退货
					productNum =selectedDataList.get(i).get("ReturnCount").toString();
				else
					productNum =selectedDataList.get(i).get("BuyCount").toString();

			// Stops at the first entry whose count is 0 or less. For example, an SN-managed
			// product (SNManage "1") with ReturnCount "0" returns the add-serials prompt;
			// otherwise the message says the count must be above 0.
			if (StringUtil.strToDouble(productNum) <= 0)
                return sn.equals("1") ?"请添加 "+productName+" 商品序列号" : productName + " 商品数量必须大于0";
		}
	    return "true";
    }



	@Override
	public void onDestroy() {
		// Clears the static selections so the next opening of the picker starts empty.
		selectedDataList = null;
		MerchandisePackageSelectListActivity.selectedSavePackgeDataList = null;
		super.onDestroy();
	}
	/**
	 * 该商品是否已经被选择
	 * @param pId
	 * @return
	 */
	public static Map<String,Object> isProductChecked(String pId)
	{
		// Returns the first entry whose ProductId equals pId through Object.equals, or null when
		// nothing matches or no list exists yet.
		Map<String, Object> tempMap = null;
		if(selectedDataList != null)
		{
			for(int i =0;i<selectedDataList.size();i++)
			{
				if(selectedDataList.get(i).get("ProductId").equals(pId))
				{
					tempMap = selectedDataList.get(i);
					break;
				}
			}
		}
		return tempMap;
	}
}
