/*
 * Shows a paged, filterable product list from which the user picks products to relate, then hands
 * the picks back to the calling screen. Products the caller already chose arrive in the
 * "ProductList" intent extra and fill selectedDataList and selectedDataMap. The adapter receives
 * those same two collections. Search text, scanned codes, sort order, class, label toggles and the
 * hot or unsalable mode are all kept in fields. query() reads those fields when it sends the list
 * request. handle() receives the results, and confirmSelection() returns the chosen entries with
 * result code 1.
 */
package com.welsavel.qsm.wise.seller.product.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;
import com.welsavel.qsm.wise.seller.order.product.entity.RelativeProductEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订货模块  选择关联商品
 */
public class OrderProductSelectProductActivity extends BaseListActivity {
	/** 选中的明细数据 */
	public List<Map<String, Object>> selectedDataList = new ArrayList<Map<String, Object>>();
	/** 选中的明细数据 -- ID */
	public Set<String> selectedDataMap = new HashSet<String>();
	/** 底部按钮 */
	public Button saveBtn = null;
	/**
	 * Search input; its text becomes SearchKey on an IME search action, a scan result or a barcode
	 * result, and is emptied by the clear button and the all-products menu item.
	 */
	public EditText et_key;

	/**
	 * Static, so it is shared by every instance; onCreate resets it to "" so a keyword from an
	 * earlier visit does not leak into the first query, and query() sends it trimmed.
	 */
	public static String SearchKey = "";

	public static int position;
	public static String buyCount;

	public String billCodeSave = "";

	public String product_state = "";
	/** 选中的商品id */
	public String productId = "";
	//标题栏
	public TitleBarView tilteBar = null;

	/** 排序状态 */
	private String[] rankState;
	/** 商品名称排序方式 */
	private String productNameSort;
	/** 商品编号排序方式 */
	private String productCodeSort;
	/** 显示零库存商品*/
	public String showZero = "1";
	/**
	 * Business helpers built in initViews with this activity as context; query() uses only
	 * saleAndStorageBusiness, and results come back through handle().
	 */
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	SettingBusiness settingBusiness = null;

	List<String> stringList = new LinkedList<String>();
	List<View.OnClickListener> clickListeners = new LinkedList<View.OnClickListener>();
	/** 最新创建排序方式 */
	private String sortOrder = "desc";
	/** 商品标签 */
	private String labelFilter = "";
	/**新品 */
	private String newLabel = "";
	/** 推荐 */
	private String recommendLabel = "";
	/** 热销 */
	private String hotLabel = "";
	/** 商品类别ID */
	private String classId = "";

	/** 商品类别 */
	private SearchDropDownView productClassView;
	/**
	 * query() sends a request only while this is true; onCreate sets it true and nothing here sets
	 * it back to false, so every later reLoad reaches the server.
	 */
	private boolean needReload = false;
	private SelectRank rankView;

	/** 搜索输入框 */
	private LinearLayout searchLayout;

	/** 滞销商品标记 */
	private String unsalableFlag = "0";
	/** 热销商品标记 */
	private String hotFlag = "0";
	/** 是否显示筛选菜单项 */
	private boolean showFilterItems = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before initTitleBarMenu because it assigns tilteBar; needReload is
		// set before the first reLoad so that load is not skipped by query().
		super.onCreate(savedInstanceState);
		SearchKey = "";
		initViews();
		this.initTitleBarMenu();
		needReload = true;
		reLoad();
		isRunReloadOnce = false;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	private void initViews() {
		// Page size for this list; query() also passes APPConstants.PageMinSize as its page size,
		// so the two stay equal.
		nowPageSize = APPConstants.PageMinSize;
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		settingBusiness = new SettingBusiness(this);

		tilteBar = (TitleBarView) findViewById(R.id.titleBar);
		tilteBar.setTitle("选择关联的商品");
		// The sliding menu is the filter panel; menuroot is its root view, and the filter controls
		// below are looked up inside it rather than in the activity layout.
		slidingMenu = initSlidingMenu(R.layout.merchandise_list_menu);

		menuroot = slidingMenu.getMenu();
		et_key = (EditText) findViewById(R.id.search_key);


		// Product type 51 gets the label toggles and the class picker, and the state, stop and
		// serial filters are hidden; for other types the panel keeps its layout defaults.
		if(BusiUtil.getProductType() == 51){
			ImageView iv_labelNew = (ImageView) menuroot.findViewById(R.id.iv_label_new);
			ImageView iv_labelRecommendation = (ImageView) menuroot.findViewById(R.id.iv_label_recommendation);
			ImageView iv_labelHot = (ImageView) menuroot.findViewById(R.id.iv_label_hot);
			productClassView = (SearchDropDownView) menuroot.findViewById(R.id.product_class);

			// Opens the class list with request code 105, passing the current classId;
			// onActivityResult stores the returned id and name without reloading, so the new class
			// applies at the next query.
			productClassView.findViewById(R.id.ll_main).setOnClickListener(v -> {
                Intent lunchIntent = new Intent();
                lunchIntent.putExtra("ClassId", classId);
                lunchIntent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
                lunchIntent.setAction(WiseActions.ProductClassList_Action);
                startActivityForResult(lunchIntent, 105);
            });

			//隐藏上下架状态、停用启用状态
			menuroot.findViewById(R.id.sddv_product_state).setVisibility(View.GONE);
			menuroot.findViewById(R.id.product_stop_search).setVisibility(View.GONE);
			menuroot.findViewById(R.id.serial_state).setVisibility(View.GONE);

			final ImageView ivLabelnew = iv_labelNew;
			final ImageView ivLabelRecommendation = iv_labelRecommendation;
			final ImageView ivLabelHot = iv_labelHot;
			// One listener serves all three label icons: each click flips its field between "" and
			// the label text and swaps the drawable. query() later joins the non-empty ones, so
			// new plus hot gives "新品,热销".
			View.OnClickListener toggleLabelListener = v -> {
                int id = v.getId();
                if (id == R.id.iv_label_new) {//新品
                    if(newLabel.equals("新品")){//点击前：负性  点击后：正性
                        ivLabelnew.setImageResource(R.drawable.order_product_label_new_n);
                        newLabel = "";
                    }else{
                        newLabel = "新品";
                        ivLabelnew.setImageResource(R.drawable.order_product_label_new_s);
                    }
                } else if (id == R.id.iv_label_recommendation) {//推荐
                    if(recommendLabel.equals("推荐")){//点击前：负性  点击后：正性
                        ivLabelRecommendation.setImageResource(R.drawable.order_product_label_recommendation_n);
                        recommendLabel = "";
                    }else{
                        ivLabelRecommendation.setImageResource(R.drawable.order_product_label_recommendation_s);
                        recommendLabel = "推荐";
                    }
                } else if (id == R.id.iv_label_hot) {//热销
                    if(hotLabel.equals("热销")){//点击前：负性  点击后：正性
                        hotLabel = "";
                        ivLabelHot.setImageResource(R.drawable.order_product_label_hot_n);
                    }else{
                        hotLabel = "热销";
                        ivLabelHot.setImageResource(R.drawable.order_product_label_hot_s);
                    }
                }
            };
			iv_labelNew.setOnClickListener(toggleLabelListener);
			iv_labelRecommendation.setOnClickListener(toggleLabelListener);
			iv_labelHot.setOnClickListener(toggleLabelListener);

			menuroot.findViewById(R.id.ll_label).setVisibility(View.VISIBLE);
			menuroot.findViewById(R.id.product_class).setVisibility(View.VISIBLE);
		}
		product_state = "1";

		// Type 3 widens the hint to list every field the keyword search is shown to cover.
		if(3 == BusiUtil.getProductType()){
			et_key.setHint("商品名称、编号、条形码、规格、备注");
		}
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setAddStatesFromChildren(true);
		rankView = (SelectRank) findViewById(R.id.select_rank);
		rankView.setViewGone(3);
		//联动排序
		rankView.setrank(() -> {
            rankState = rankView.getstate();
            sortOrder = rankState[0];
            productNameSort = rankState[2];
            productCodeSort = rankState[1];
            needReload = true;
            reLoad();
        });

		// Switches the header from the rank bar to the search box, then focuses the field and
		// opens the keyboard so typing can start at once.
		findViewById(R.id.ll_search_rank).setOnClickListener(v -> {
            rankView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            et_key.setFocusable(true);
            et_key.setFocusableInTouchMode(true);
            et_key.requestFocus();
            AndroidUtil.showSoftInputFromWindow(OrderProductSelectProductActivity.this);
        });
		// Switches back to the rank bar, hides the keyboard and reloads, so the list matches
		// whatever SearchKey holds at that moment.
		findViewById(R.id.iv_rank).setOnClickListener(v -> {
            rankView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            needReload = true;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
            reLoad();
        });

		et_key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Emptying the field hides the clear button and clears SearchKey but does not
				// reload; the old results stay until the next reload.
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

		et_key.setOnEditorActionListener( (v1, actionId, event) -> {

            // Accepts search, go and IME_NULL (hardware enter) actions. isSearching blocks a
            // second request until handle() gets the list result and resets it. Returning false
            // leaves the editor's default handling in place.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_GO) && isSearching == false) {
                isSearching = true;
                SearchKey = et_key.getText().toString();
                needReload = true;
                reLoad();
            }
            return false;
        });

		// Both the finish row and its button reload with the current filter fields;
		// setAddStatesFromChildren lets the row show the button's pressed state.
		LinearLayout root = (LinearLayout) menuroot.findViewById(R.id.ll_finish_btn);
		root.setOnClickListener(reloadListener);
		root.setAddStatesFromChildren(true);
		// 完成按钮
		((Button) menuroot.findViewById(R.id.finish_btn)).setOnClickListener(reloadListener);
		//底部的确定选择
		saveBtn = (Button) findViewById(R.id.btnSave);
		saveBtn.setVisibility(View.VISIBLE);
		// Confirming returns the selection through confirmSelection; the button label counts
		// selected products via notifyBottomButton.
		saveBtn.setOnClickListener(v -> confirmSelection());

		//点击清空
		findViewById(R.id.btn_clear_search).setOnClickListener(v -> {
            // Clears the text and SearchKey, then reloads the unfiltered keyword list.
            et_key.setText("");
            SearchKey = "";
            reLoad();
        });

		findViewById(R.id.btn_bar).setOnClickListener(v -> {
            // Starts the scanner with request code 0; onActivityResult copies a RESULT_OK
            // "SCAN_RESULT" into the search field and reloads.
            Intent in = new Intent(WiseActions.Scan_Action);
            in.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
            in.putExtra("Searchkey", true);
            startActivityForResult(in, 0);
        });
		// Clears the panel's filters without reloading; the finish button applies them.
		menuroot.findViewById(com.welsavel.qsm.wise.seller.R.id.clear_btn).setOnClickListener(clickedView -> resetFilters());

		// The caller is expected to pass its current related products; each is stored both as a
		// map for the adapter rows and as an id in the set used for membership checks.
		ArrayList<RelativeProductEntity> selectedProductList = (ArrayList<RelativeProductEntity>) getIntent().getSerializableExtra("ProductList");
		for(RelativeProductEntity pl : selectedProductList){
			selectedDataList.add(pl.toMap());
			selectedDataMap.add(pl.getProductId());
		}
		// Sets the button label from the preselected count, so "确认选择（2种）" appears at once when two
		// products were passed in.
		notifyBottomButton(selectedDataList.size());
	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when initViews
	 * attaches it.
	 */
	private View.OnClickListener reloadListener = clickedView -> reLoad();

	/**
	 * 标题栏右边更多菜单
	 */
	private void initTitleBarMenu() {
		// Rebuilt on every call so the filter entry can come and go. Listeners and labels pair by
		// position, so the conditional "筛选" entry must be added to both lists or the labels shift.
		List<View.OnClickListener> clickListeners = new LinkedList<View.OnClickListener>();
		clickListeners.add(this::onAllProductsClick);
		clickListeners.add(this::onHotProductsClick);
		clickListeners.add(this::onUnsalableClick);
		if(showFilterItems){
			clickListeners.add( this::onFilterClick);
		}
		List<String> stringList = new LinkedList<String>();
		stringList.add("全部商品");
		stringList.add("热销商品");
		stringList.add("滞销商品");
		if(showFilterItems) {
			stringList.add("筛选");
		}
		tilteBar.setBtnRightThird(R.drawable.title_more_btn, clickListeners, stringList, "更多");
		tilteBar.setBtnRightFirstIsShow(false);
		tilteBar.btnLeft.setOnClickListener(this::onBackClick);
	}

	/**
	 * Leaves hot or unsalable mode: both flags return to "0", the filter entry comes back, and
	 * filters and keyword are cleared before reloading and rebuilding the menu.
	 */
	private void onAllProductsClick(View v) {
		showFilterItems = true;
		unsalableFlag = "0";
		hotFlag = "0";
		resetFilters();
		// 清空搜索
		et_key.setText("");
		SearchKey = "";
		reLoad();
		this.initTitleBarMenu();
		tilteBar.popupWindow.dismiss();
	}

	/**
	 * Hot mode sorts by sales and hides the filter entry. The tip shows only until dismissed once
	 * per contact, keyed by suffix, contact id and "IsShowHot". The first time, the reload runs in
	 * the dialog callback.
	 */
	private void onHotProductsClick(View v) {
		unsalableFlag = "0";
		hotFlag = "1";
		showFilterItems = false;
		this.resetFilters();
		this.initTitleBarMenu();
		//判断提示
		SharedPreferences preferenceTip = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
		if (!preferenceTip.getBoolean(suffix + UserLoginInfo.getInstances().getContactId() + "IsShowHot", false)) {
			alert("热销商品是按商品销量排序，与“热销”商品标签不同",
					"温馨提示", "知道了", (dialog, which) -> {
						preferenceTip.edit().putBoolean(suffix + UserLoginInfo.getInstances().getContactId() + "IsShowHot", true).commit();
						tilteBar.popupWindow.dismiss();
						reLoad();
					},true);
		}else{
			reLoad();
			tilteBar.popupWindow.dismiss();
		}
	}

	/**
	 * Same flow as hot mode with the opposite flags; the one-time tip key ends in
	 * "IsShowUnsalable".
	 */
	private void onUnsalableClick(View v) {
		showFilterItems = false;
		unsalableFlag = "1";
		hotFlag = "0";
		this.resetFilters();
		this.initTitleBarMenu();
		//判断提示
		SharedPreferences preferenceTip = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
		if (!preferenceTip.getBoolean(suffix + UserLoginInfo.getInstances().getContactId() + "IsShowUnsalable", false)) {
			alert("我们定义30天前创建且未卖出一件的商品和超过库存最高预警的商品为滞销商品。",
					"温馨提示", "知道了", (dialog, which) -> {
						preferenceTip.edit().putBoolean(suffix + UserLoginInfo.getInstances().getContactId() + "IsShowUnsalable", true).commit();
						tilteBar.popupWindow.dismiss();
						reLoad();
					},true);
		}else{
			reLoad();
			tilteBar.popupWindow.dismiss();
		}
	}

	/**
	 * Closes the popup and keyboard before opening the filter panel, so neither covers it.
	 */
	private void onFilterClick(View v) {
		tilteBar.popupWindow.dismiss();
		et_key.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
		slidingMenu.showMenu();
	}

	/**
	 * Clears the inherited serial-number selection state and finishes without setting a result.
	 */
	private void onBackClick(View v) {
		perSelectedSerialIds = null;
		snJSONArrayPerMerchandise = null;
		finish();
	}

	/**
	 * Branch order matters. Request 1 without "SNList" is handled first, then the class picker
	 * (105). After that, any result with data whose resultCode is 222 counts as a barcode,
	 * whatever its request code, before request codes 0 and 2 are checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (((data == null) && (requestCode == 1))
				|| ((data != null) && !data.hasExtra("SNList") && (requestCode == 1))) {

			if (listData.size() != 0) {
				StringUtil.isStringNotEmpty(productId);
			}
		}else if (requestCode == 105 && data != null) {
			// Updates only the class id and label; the list reloads when the filter panel is
			// finished.
			classId = data.getStringExtra("ClassId");
			String className = data.getStringExtra("ClassName");
			productClassView.setText(className);
		}else if(data!=null){
			// A barcode return fills the search field and reloads immediately, using it as the
			// keyword.
			if(resultCode==222){
				String returnStr = data.getStringExtra("Barcode");
				et_key.setText(returnStr);
				SearchKey = et_key.getText().toString();
				reLoad();
			}else if (requestCode == 0) {
				if (resultCode == Activity.RESULT_OK) {
					String returnCode  = data.getStringExtra("SCAN_RESULT");
					et_key.setText(returnCode);
					SearchKey = et_key.getText().toString();
					reLoad();
				}
			}else if(requestCode==2){
				// Request 2 sets the class and reloads at once, unlike the 105 picker.
				classId = data.getStringExtra("ClassId");
				reLoad();
			}
		}

	}

	/**
	 * Resets the panel and the class and label fields but does not reload; callers reload or rely
	 * on the finish button.
	 */
	private void resetFilters() {
		((SearchDropDownView) menuroot.findViewById(R.id.product_stop_search)).setText("0");
		((SearchDropDownView) menuroot.findViewById(R.id.serial_state)).setText("");
		// productClassView is assigned only for product type 51, so it can be null here.
		if (productClassView != null) {
			productClassView.setText("");
		}
		classId = "";
		if(BusiUtil.getProductType() == 51){
			ImageView iv_labelNew = (ImageView) menuroot.findViewById(R.id.iv_label_new);
			ImageView iv_labelRecommendation = (ImageView) menuroot.findViewById(R.id.iv_label_recommendation);
			ImageView iv_labelHot = (ImageView) menuroot.findViewById(R.id.iv_label_hot);
			((SearchDropDownView) menuroot.findViewById(R.id.sddv_product_state)).setText("");
			iv_labelNew.setImageResource(R.drawable.order_product_label_new_n);
			iv_labelRecommendation.setImageResource(R.drawable.order_product_label_recommendation_n);
			iv_labelHot.setImageResource(R.drawable.order_product_label_hot_n);
			labelFilter = "";
			newLabel = "";
			recommendLabel = "";
			hotLabel = "";
		}
	}

	@Override
	public void query() {
		// Builds the request from the current field values; when needReload is false neither the
		// request nor super.query() runs.
		if(needReload){
			try {
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				//排序
				String sortField = "";
				String sortType = "";
				if (StringUtil.isStringNotEmpty(sortOrder)) {
					sortType = sortOrder;
					sortField = "CreateDate";
				} else if (StringUtil.isStringNotEmpty(productNameSort)) {
					sortType = productNameSort;
					sortField = "ProductName";
				} else if (StringUtil.isStringNotEmpty(productCodeSort)) {
					sortType = productCodeSort;
					sortField = "ProductCode";
				}
				//标签
				labelFilter = (StringUtil.isStringEmpty(newLabel) ? "" : newLabel + ",")
						+ (StringUtil.isStringEmpty(recommendLabel) ? "" : recommendLabel + ",")
						+ (StringUtil.isStringEmpty(hotLabel) ? "" : hotLabel + ",");
				// Only trims when at least one label was added, so an empty filter stays "" and
				// substring never gets a negative end index.
				if (StringUtil.isStringNotEmpty(labelFilter)) {
					labelFilter = labelFilter.substring(0, labelFilter.length() - 1);
				}
				// Requests page curPageIndex of PageMinSize rows with the trimmed keyword, class,
				// sort, labels and the unsalable and hot flags.
				saleAndStorageBusiness.queryMerchandiseListForRelate(
						"1", "0", "", SearchKey.trim(),
						classId, curPageIndex, APPConstants.PageMinSize,
						sortField, sortType, "1", labelFilter, unsalableFlag, hotFlag,""
				);
			} catch (JSONException e) {
				// A JSONException while building the request is only logged; super.query() still
				// runs afterwards.
				e.printStackTrace();
			}
			super.query();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.merchandise_list;
	}

	public void setBillNoByType(BusinessData data) throws JSONException {
		// Reads "BillNo" from the nested "Data" object; a missing key throws JSONException, which
		// handle() catches and logs.
		JSONObject billViewObj = data.getData().getJSONObject("Data");
		billCodeSave = billViewObj.getString("BillNo");
	}

	public void getSOBState(BusinessData data) throws JSONException{
		// Stores the integer data value in the inherited state field.
		state = data.getData().getInt(BusinessData.PARAM_DATA);
	}

	@Override
	public void handle(final Object obj,MessageType type) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData data = (BusinessData) obj;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){//是否成功
					if ("QueryMerchandiseList"
							.equals(data.getActionName())) {
						// Appends the returned page, ends the isSearching guard and moves focus
						// off the search box. It also closes the filter panel if open, so applying
						// filters returns to the list.
						addData(data,"");
						isSearching = false;
						findViewById(R.id.request_focus).requestFocus();
						if(slidingMenu.isMenuShowing()){
							slidingMenu.toggle();
						}
					}else if (CommonBusiness.ACT_QueryBillNoByType.equals(data
							.getActionName())) {
						setBillNoByType(data);
					}else if ("ACT_RemoveMerchandise".equals(data.getActionName())) {
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
						reLoad();
					}else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName())) {
						getSOBState(data);
					}else if ("ACT_Bill_QueryProductCount".equals(data.getActionName())) {
						// Above APPConstants.maxProductCount the full list is not loaded: a tip is
						// shown, the search box replaces the rank bar, and the keyboard opens
						// after 600 ms so the user searches instead.
						int count = data.getData().getInt("Data");
						if (count > APPConstants.maxProductCount) {
							findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
							//弹出输入键盘
							et_key.requestFocus();
							new Timer().schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager inputManager = (InputMethodManager) et_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(et_key, 0);
								}

							}, 600);
							searchLayout.setVisibility(View.VISIBLE);
							rankView.setVisibility(View.GONE);
						} else {
							// At or below the limit the list loads normally.
							needReload = true;
							reLoad();
						}
					}
				}else{//不成功
					if("SaleAndStorageBusiness.ACT_QueryProduct".equals(data.getActionName())&&BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))){
						// Timeout reply: confirming retries through onTimeOutRetry, cancelling
						// does nothing further.
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                                (dialog, which) -> onTimeOutRetry(dialog,which),
								(dialog, which) -> ignoreDialog(dialog,which));
					}else{
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}

	}

	private void onTimeOutRetry(DialogInterface dialog, int which) {
		// Shows the list view again, hides the empty view, then refreshes from the first page.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();

	}

	/** 商品数据adapter */
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// Passes the same selectedDataList and selectedDataMap instances, not copies, so the
		// adapter and confirmSelection work on one selection. It also passes the "ProductId" extra
		// and isOpenSn.
		return new OrderProductSelectProductAdapter(this, listData, isOpenSn, selectedDataList,getIntent().getStringExtra("ProductId"),selectedDataMap);
	}

	@Override
	public void initListItemKey() {
		// Lists the fields kept for each result row; the last five are given as literal names
		// rather than adapter constants.
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductId);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductCode);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductName);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductUnit);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductUnitName);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_CurStoreCount);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductCostPrice);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductSalePrice);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_StoreWarnning);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_SN_MANAGE);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductForm);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_ClassName);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_StrPropertyValue);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_AvgCostPriceStr);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_InitStockAmt);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_InitStockCount);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_IsDecimal);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_LowSalePrice);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_LowStockCount);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_HighStockCount);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_PropertyList);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductImg);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_BarCode);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductRemark);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_LowerStock);
		listItemKey.add(OrderProductSelectProductAdapter.PARAM_HighStock);
		listItemKey.add("PFPrice");
		listItemKey.add("IsShelf");
		listItemKey.add("MaxPFPrice");
		listItemKey.add("MaxProductUnitName");
		listItemKey.add("ProductLabel");
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open filter panel and consumes the key; otherwise it clears the
		// serial selection and lets the base class handle back.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK ) {
			perSelectedSerialIds = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setNoData(boolean showNoData) {
		// Switches between the pull list and the empty image. The over-limit tip is hidden in both
		// cases, so it disappears once any load result arrives.
		if (showNoData) {
			llNoDataRoot.setImageResource(R.drawable.no_data_img);
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
			if(findViewById(R.id.large_tip)!= null){
				findViewById(R.id.large_tip).setVisibility(View.GONE);//隐藏商品数目超过上限的提示
			}

	}

	/**
	 * 保存选中的商品信息
	 */
	private void confirmSelection() {
		//传递需要的信息
		if (selectedDataList != null && selectedDataList.size() > 0) {
			//设置回传的信息然后关闭当前Activity
			Intent i = new Intent();
			// Converts the selection in order, but the nested size checks stop at eight entries:
			// with 10 selected, only the first 8 are returned.
			ArrayList<RelativeProductEntity> entityList = new ArrayList<>();

				RelativeProductEntity relativeProductEntity = new RelativeProductEntity();
				relativeProductEntity.setData(selectedDataList.get(0));
				entityList.add(relativeProductEntity);
			if(selectedDataList.size()>1){
				RelativeProductEntity relativeProductEntity2 = new RelativeProductEntity();
				relativeProductEntity2.setData(selectedDataList.get(1));
				entityList.add(relativeProductEntity2);
				if(selectedDataList.size()>2){
					RelativeProductEntity relativeProductEntity3 = new RelativeProductEntity();
					relativeProductEntity3.setData(selectedDataList.get(2));
					entityList.add(relativeProductEntity3);
					if(selectedDataList.size()>3){
						RelativeProductEntity relativeProductEntity4 = new RelativeProductEntity();
						relativeProductEntity4.setData(selectedDataList.get(3));
						entityList.add(relativeProductEntity4);
						if(selectedDataList.size()>4){
							RelativeProductEntity relativeProductEntity5 = new RelativeProductEntity();
							relativeProductEntity5.setData(selectedDataList.get(4));
							entityList.add(relativeProductEntity5);
							if(selectedDataList.size()>5){
								RelativeProductEntity relativeProductEntity6 = new RelativeProductEntity();
								relativeProductEntity6.setData(selectedDataList.get(5));
								entityList.add(relativeProductEntity6);
								if(selectedDataList.size()>6){
									RelativeProductEntity relativeProductEntity7 = new RelativeProductEntity();
									relativeProductEntity7.setData(selectedDataList.get(6));
									entityList.add(relativeProductEntity7);
									if(selectedDataList.size()>7){
										RelativeProductEntity relativeProductEntity8 = new RelativeProductEntity();
										relativeProductEntity8.setData(selectedDataList.get(7));
										entityList.add(relativeProductEntity8);
									}
								}
							}
						}
					}
				}
			}
			// The caller reads the list under "ProductList" with result code 1, the same extra
			// name this screen reads at start.
			i.putExtra("ProductList", entityList);
			//设置返回码和返回信息
			setResult(1, i);
			//关闭该界面
			finish();
		} else {
			// With nothing selected, a toast appears and the screen stays open with no result set.
			AndroidUtil.showToastMessage(baseContext, "请选择商品", 1);
		}
	}


	private static void ignoreDialog(DialogInterface dialog, int which) {
	}

	/**
	 * 更新底部按钮的文字
	 * @param selectCount 选中的商品种数
	 */
	public void notifyBottomButton(int selectCount) {
		// Zero shows the plain label; three shows "确认选择（3种）".
		if(0==selectCount){
			saveBtn.setText("确认选择");
		}else{
			saveBtn.setText("确认选择（" + selectCount + "种）");
		}
	}
}
