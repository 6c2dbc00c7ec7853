/*
 * Shows the seller's product list for managing related products, and lets the user relate or
 * unrelate products one row at a time or as a batch. BaseListActivity supplies the paging list.
 * query() turns the search key, sort, class, label and drop-down filters into a
 * queryMerchandiseListForRelate call. handle() acts on each server result by its action name. In
 * edit mode, the static flags ProductRelevanceAdapter.isEdit and IsAllSelect plus
 * selectedPositions track the chosen rows, and the batch buttons either clear their relations or
 * open OrderProductSelectProductActivity. The picker's result (request code 1) goes back to the
 * server through addManyProductRelation. Public helpers at the end fetch, clear and add relations
 * for a single row.
 */
package com.welsavel.qsm.wise.seller.marketing.relate;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;
import com.welsavel.qsm.wise.seller.marketing.label.ProductAddLabelAdapter;
import com.welsavel.qsm.wise.seller.order.product.entity.RelativeProductEntity;
import com.welsavel.qsm.wise.seller.product.order.OrderProductSelectProductActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品关联 描述：主要用来查询商品关联关系
 */
public class ProductRelevanceActivity extends BaseListActivity {
	// =========================变量=========================
	/* 布局 */
	public static String SearchKey = "";// 搜索关键字
	public static String buyCount;
	/**
	 * List index of the row last passed to addRelateProduct. When no rows are selected,
	 * onActivityResult falls back to this row. Because the field is static, every instance of this
	 * activity shares it.
	 */
	public static int position;
	private LinearLayout searchLayout;
	private SelectRank selectRank;
	public EditText et_key;
	private Button editButton; // 编辑按钮
	private Button allSelectButton; // 全选
	private Button cancelButton; // 取消
	private SearchDropDownView productStateView; // 商品状态弹出框
	private SearchDropDownView relateCountView; // 关联数量弹出框
	private SearchDropDownView stopSearchView;
	private SearchDropDownView serialStateView; // 序列号状态弹出框
	private IntelligenceReletedProductDialog intelligenceDialog;

	// 数据
	public String billCodeSave = "";
	public String product_state = ""; // 商品状态
	public List<Map<String, Object>> selectedDataList = new ArrayList<Map<String, Object>>();

	/** 标题栏 */
	public TitleBarView tilteBar = null;
	/** 是否显示零库存 */
	public String showZero = "1";
	/** 业务类 */
	SaleAndStorageBusiness saleStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	SettingBusiness settingBusiness = null;
	/** 标题 */
	List<String> menuTitles = new LinkedList<String>();

	/** 菜单监听器 */
	List<View.OnClickListener> menuClickListeners = new LinkedList<View.OnClickListener>();

	/**
	 * Indexes into listData of the rows ticked in edit mode, in the order they were ticked.
	 * onItemClick looks for an existing entry before adding, and select-all clears the list before
	 * refilling it, so on those paths each index appears only once.
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	
	private String[] rankState;
	private String sortByCode;
	private String sortByName;
	/**
	 * The default "desc" makes the first query sort by CreateDate descending, because query()
	 * checks sortOrder before the name and code sorts.
	 */
	private String sortOrder = "desc";
	private String classId = "";

	// 为 true 时 query() 才发起查询
	private boolean needReload = false;

	/** 标签 搜索条件*/
	private String labelFilter = "";
	private String newLabel = "";
	private String recommendLabel = "";
	private String hotLabel = "";

	/**
	 * Product ids already related to the row opened in addRelateProduct. onActivityResult leaves
	 * them out of newProductId. The batch path clears this set, so every picked id counts as new
	 * there.
	 */
	private Set<String> relatedIds = new HashSet<String>();
	// ======================变量=====================================
	
	// ======================初始化=====================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 记录页面浏览log
		if(LoginActivity.IsAutoProductRelate){
			new CommonBusiness(baseAct).savePageLog("MP810");
		}else{
			new CommonBusiness(baseAct).savePageLog("MP809");
		}

		// The search key and the adapter's edit and select-all flags are static, so they are reset
		// here or they would keep the values left by an earlier instance.
		SearchKey = "";
		ProductRelevanceAdapter.isEdit = false;
		ProductRelevanceAdapter.IsAllSelect = false;
		SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		// The intro dialog keeps showing until its OK button stores true under this per-contact
		// key. The same button also opens RelatedProductGuide.
		Boolean IsShow = sharedPreferences.getBoolean(suffix+UserLoginInfo.getInstances().getContactId() + "IsShowRelated", false);
		if (!IsShow) {
			// 第一次进入商品列表 显示
			final Activity context = this;
			alert("当某个商品关联了其他商品后，则在您的网店中该商品详情页底部会展示关联的商品，且客户购买了该商品，下完订单后也会将关联的商品推荐给客户，最大程度的增加关联商品曝光率，刺激消费，提升销售额（最多可关联8种商品）。",
					"关联商品介绍", "知道了", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							//下次不再提示
							SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
							sharedPreferences.edit()
									.putBoolean(suffix + UserLoginInfo.getInstances().getContactId() + "IsShowRelated",
											true).commit();
							Intent it = new Intent();
							it.setClass(context, RelatedProductGuide.class);
							startActivity(it);
							dialog.dismiss();
						}

					}, true);
		}
		// The views must exist before the first reLoad, because query() reads the drop-down views
		// and the search key. needReload is set here so the first query goes through. Nothing in
		// this class sets it back to false, so later queries go through as well.
		initViews();
		needReload = true;
		reLoad();
		// Cleared after the initial load. onRestart reloads only when something sets this static
		// flag to true again.
		BaseListActivity.isRunReloadOnce =  false;
	}
	
	@Override
	public void onRestart(){
		// When the static BaseListActivity.isRunReloadOnce flag is set as the user returns to this
		// screen, the list reloads once and the flag is cleared.
		if(BaseListActivity.isRunReloadOnce){
			reLoad();
			BaseListActivity.isRunReloadOnce =  false;
		}
		super.onRestart();
	}

	private void initViews() {
		// query() also passes APPConstants.PageMinSize explicitly as the page size.
		nowPageSize = APPConstants.PageMinSize;
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		settingBusiness = new SettingBusiness(this);
		intelligenceDialog = IntelligenceReletedProductDialog.createDialog(this);

		initButtons();

		// 筛选状态
		product_state = "1";
		et_key = (EditText) findViewById(R.id.search_key);
		// Product type 2 widens the hint so it also names specification and remark.
		if(2 == BusiUtil.getProductType()) {
			et_key.setHint("商品名称、编号、条形码、规格、备注");
		}
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setAddStatesFromChildren(true);
		selectRank = (SelectRank) findViewById(R.id.select_rank);
		selectRank.setViewGone(3);
		// Each rank change re-reads the sort state and reloads the list.
		selectRank.setrank(() -> onRankChanged());
		findViewById(R.id.ll_search_rank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSearchBar(view);
			}
		});
		findViewById(R.id.iv_rank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideSearchBar(view);
			}
		});
		// 监听
		et_key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 如果是空的那么隐藏掉删除按钮
				if (StringUtil.isStringEmpty(et_key.getText().toString())) {
					findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					SearchKey = "";
				} else {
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
		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				return onSearchAction(v, keyCode, event);
			}
		});
		findViewById(R.id.btn_clear_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearSearch(view);
			}
		});
		findViewById(R.id.btn_bar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startScan(view);
			}
		});

		initSlidingMenu3();
	}

	/**
	 * getstate() returns the sort order at index 0, the code sort at index 1 and the name sort at
	 * index 2. query() then uses the first non-empty value among sortOrder, sortByName and
	 * sortByCode.
	 */
	private void onRankChanged() {
		rankState = selectRank.getstate();
		sortOrder = rankState[0];
		sortByName = rankState[2];
		sortByCode = rankState[1];
		needReload = true;
		reLoad();
	}
	
	/**
	 * Swaps the rank bar for the search bar and focuses the key field with the soft keyboard
	 * shown. It does not start a query.
	 */
	private void showSearchBar(View view) {
		selectRank.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		et_key.setFocusable(true);
		et_key.setFocusableInTouchMode(true);
		et_key.requestFocus();
		AndroidUtil.showSoftInputFromWindow(this);
	}
	
	/**
	 * The reverse of showSearchBar, and it also hides the keyboard and reloads. SearchKey is kept,
	 * so the last search still filters the list.
	 */
	private void hideSearchBar(View view) {
		selectRank.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		needReload = true;
		//隐藏软键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
		reLoad();
	}

	private boolean onSearchAction(TextView v, int keyCode, KeyEvent event) {

		if (keyCode == EditorInfo.IME_ACTION_SEARCH || keyCode == EditorInfo.IME_NULL
				|| keyCode == EditorInfo.IME_ACTION_GO) {
			// isSearching blocks a second search while one is pending. handle clears it when
			// QueryMerchandiseList returns.
			if (isSearching) {
				return false;
			}
			isSearching = true;
			SearchKey = et_key.getText().toString();
			// 重新搜索
			needReload = true;
			reLoad();
		}

		// Returning false leaves the editor action unconsumed, so the default IME handling still
		// runs.
		return false;
	}
	
	/**
	 * Emptying the field already clears SearchKey through the TextWatcher. It is set to empty
	 * again here before the reload.
	 */
	private void clearSearch(View view) {
		et_key.setText("");
		SearchKey = "";
		reLoad();
	}
	
	/**
	 * The result comes back in onActivityResult with request code 0, with the scanned text under
	 * SCAN_RESULT.
	 */
	private void startScan(View view) {
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");//扫描框提示信息
		intent.putExtra("Searchkey", true);
		startActivityForResult(intent, 0);
	}

	/**
	 * Sets up the normal, non-edit title bar: the title, the intelligent-relate button, the More
	 * menu and the back button. Edit mode replaces the title and the left listener, so leaving
	 * edit mode calls this method again to restore them.
	 */
	private void initButtons() {
		// 按钮和textView
		editButton = (Button) findViewById(R.id.btnEdit);
		allSelectButton = (Button) findViewById(R.id.btnAllSelect);
		cancelButton = (Button) findViewById(R.id.btnCancel);

		findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btnSave)).setText("批量操作");
		// 上方标题栏
		tilteBar = (TitleBarView) findViewById(R.id.titleBar);
		tilteBar.setTitle("关联商品");
		updateEditButtonColors();

		// 标题栏右侧按钮
		final Activity context = this;
		tilteBar.setBtnRightFirst(R.drawable.relete_product_titel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
				// The intelligent-relate dialog shows until something stores true under this key.
				// Once the key is set, the button saves a system config and opens
				// IntelligenceReletedProduct from the request callback.
				Boolean IsShow = sharedPreferences.getBoolean(UserLoginInfo.getInstances().getContactId() + "IsShowRelatedDialog", false);
				if (!IsShow) {
					intelligenceDialog.show();
				} else {
					JSONObject o = new JSONObject();
					try {
						o.put("ConfigCode", "17");
						o.put("ConfigValue", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AsyncRequestUtil.getInstance(context).request(callBack -> {
						// Set inside the request callback, before the list is opened. onCreate
						// reads this flag to choose the page log code.
						LoginActivity.IsAutoProductRelate = true;
						// 跳转到智能关联列表
						Intent intent = new Intent();
						intent.setClass(context, IntelligenceReletedProduct.class);
						startActivity(intent);
					}, o, "User/SystemConfig/SaveSysConfig");
				}

			}
		}, "智能关联");

		// 更多中的下拉列表
		List<String> moreTitles = new LinkedList<String>();
		// Titles and listeners are matched by index: the first entry opens the class list and the
		// second opens the filter panel.
		moreTitles.add("按分类查看");
		moreTitles.add("筛选");

		List<View.OnClickListener> moreListeners = new LinkedList<View.OnClickListener>();
		moreListeners.add(v -> openClassList(v));
		moreListeners.add(v -> openFilterMenu(v));
		tilteBar.setBtnRightThird(R.drawable.title_more_btn, moreListeners, moreTitles, "更多");
		tilteBar.btnLeft.setOnClickListener(v -> onBackClick(v));
		findViewById(R.id.btnSave).setOnClickListener(v -> onEditClick(v));
	}

	/**
	 * Passes the current classId. The chosen class comes back under request code 2, replaces
	 * classId and triggers a reload.
	 */
	private void openClassList(View v) {
		Intent intent = new Intent();
		intent.putExtra("ClassId", classId);
		intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
		intent.setAction(WiseActions.ProductClassList_Action);
		startActivityForResult(intent, 2);
		tilteBar.popupWindow.dismiss();
	}

	private void openFilterMenu(View v) {
		tilteBar.popupWindow.dismiss();
		slidingMenu.toggle();
	}

	/**
	 * Besides finishing, this clears perSelectedSerialIds and snJSONArrayPerMerchandise. Back in
	 * onKeyDown also clears perSelectedSerialIds.
	 */
	private void onBackClick(View v) {
		perSelectedSerialIds = null;
		snJSONArrayPerMerchandise = null;
		ProductRelevanceActivity.this.finish();
	}

	/**
	 * Enters batch edit mode. The first time for each contact, edit mode starts only when the
	 * tip's OK button is pressed; after that it starts at once. The three batch buttons get their
	 * listeners in both cases.
	 */
	private void onEditClick(View v) {
		SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		Boolean IsShow = sharedPreferences.getBoolean(suffix+UserLoginInfo.getInstances().getContactId() + "IsShowBatchEdit", false);
		if (!IsShow) {
			alert("批量操作支持批量修改和清空关联商品：\n"
							+ "批量修改关联商品会将之前的关联关系解除后部重新添加关联商品；\n"
							+ "批量清空关联商品会将选择的商品关联关系全部解除；", "温馨提示", "知道了", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 下次不再提示
							SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
							sharedPreferences.edit()
									.putBoolean(suffix+UserLoginInfo.getInstances().getContactId() + "IsShowBatchEdit", true)
									.commit();// 要提交都能存成功
							// Same steps as the else branch below, except that the left title
							// button is wired to onEditBackClick.
							ProductRelevanceAdapter.isEdit = true;
							tilteBar.setBtnRightFirst(false);
							tilteBar.setTitle("取消");
							tilteBar.setTitleBackNo(false);
							adapter.notifyDataSetChanged();
							findViewById(R.id.ll_more_btn).setVisibility(View.VISIBLE);
							findViewById(R.id.btnSave).setVisibility(View.GONE);
							tilteBar.setBtnLeftOnClickListener(view -> onEditBackClick(view));
						}

					}, true);
		} else {
			ProductRelevanceAdapter.isEdit = true;
			adapter.notifyDataSetChanged();
			findViewById(R.id.ll_more_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.btnSave).setVisibility(View.GONE);
			tilteBar.setBtnRightFirst(false);
			tilteBar.setTitle("取消");
			tilteBar.setTitleBackNo(false);
			tilteBar.setBtnLeftOnClickListener(view -> onEditCancelClick(view));
		}

		editButton.setOnClickListener(view -> onAddRelateClick(view)); // 批量添加关联商品
		cancelButton.setOnClickListener(view -> onClearRelateClick(view)); // 批量清除关联商品
		allSelectButton.setOnClickListener(view -> onSelectAllClick(view));
	}

	/**
	 * onEditBackClick and onEditCancelClick take the same steps: reset the edit state, redraw the
	 * rows, then rebuild the normal title bar.
	 */
	private void onEditBackClick(View v) {
		exitEditMode();
		adapter.notifyDataSetChanged();
		initButtons();
	}

	private void onEditCancelClick(View v) {
		exitEditMode();
		adapter.notifyDataSetChanged();
		initButtons();
	}

	/**
	 * Does nothing when no rows are selected. Batch add opens the picker with an empty list and
	 * clears relatedIds, so every product picked is treated as new.
	 */
	private void onAddRelateClick(View v) {
		if (selectedPositions.size() > 0) {
			relatedIds.clear();
			ArrayList<RelativeProductEntity> selectedProductList = new ArrayList<RelativeProductEntity>();
			Intent intent = new Intent(this, OrderProductSelectProductActivity.class);
			intent.putExtra("ProductList", selectedProductList);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Does nothing when no rows are selected. The confirm dialog's OK button runs
	 * clearSelectedRelations.
	 */
	private void onClearRelateClick(View v) {
		if (selectedPositions.size() > 0) {
			confirm("温馨提示", "确认清空选择商品的关联关系", "确认",
					"取消", (dialog, which) -> clearSelectedRelations(dialog, which),
					(dialog, which) -> dismissDialog(dialog, which));
		}
	}

	/**
	 * Joins the selected rows' ProductIds with commas and removes the leading comma. For example,
	 * rows with ids 11 and 13 give ",11,13", which becomes "11,13".
	 */
	private void clearSelectedRelations(DialogInterface dialog, int which) {
		String productIdList = "";
		for (int i = 0; i < selectedPositions.size(); i++) {
			productIdList += "," + listData.get(selectedPositions.get(i))
					.get(ProductAddLabelAdapter.PARAM_ProductId);
		}
		if (!productIdList.isEmpty()) {
			productIdList = productIdList.substring(1, productIdList.length());
		}
		saleStorageBusiness.clearManyProductRelation(productIdList);
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Toggles select-all. Selecting refills selectedPositions with every index from 0 to
	 * listData.size()-1, so three loaded rows give 0, 1 and 2; only rows already loaded count.
	 * Deselecting empties the list.
	 */
	private void onSelectAllClick(View v) {
		if (ProductRelevanceAdapter.IsAllSelect) {
			// 全选经去掉，按钮文本设置为 全选
			selectedPositions.clear();
			ProductRelevanceAdapter.IsAllSelect = false;
			adapter.notifyDataSetChanged();
			allSelectButton.setText("全选");
		} else {
			// 全选给所有的item添加勾选图标
			ProductRelevanceAdapter.IsAllSelect = true;
			selectedPositions.clear();
			for (int i = 0; i < listData.size(); i++) {
				addRelatePosition(i);
			}
			adapter.notifyDataSetChanged();
			allSelectButton.setText("取消全选");
		}
		updateEditButtonColors();
	}

	/**
	 * The batch buttons take their active colours when at least one row is selected and grey
	 * otherwise. addRelatePosition and removeRelatePosition call this after each change.
	 */
	private void updateEditButtonColors() {
		if (selectedPositions.size() > 0) {
			Button editButton = (Button) findViewById(R.id.btnEdit);
			editButton.setTextColor(getResources().getColor(R.color.text_color_six));
			cancelButton.setTextColor(getResources().getColor(R.color.red));
		} else {
			Button editButton = (Button) findViewById(R.id.btnEdit);
			editButton.setTextColor(getResources().getColor(R.color.text_color_four));
			cancelButton.setTextColor(getResources().getColor(R.color.text_color_four));
		}
	}

	/**
	 * Resets the static adapter flags and the selection, and restores the bottom buttons. Callers
	 * then redraw the list and call initButtons.
	 */
	private void exitEditMode() {
		ProductRelevanceAdapter.isEdit = false;
		ProductRelevanceAdapter.IsAllSelect = false;
		selectedPositions.clear();
		allSelectButton.setText("全选");
		tilteBar.setTitleBackNo(true);
		findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_more_btn).setVisibility(View.GONE);
	}

	@Override
	public int getLayout() {
		return R.layout.merchandise_list;
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter receives the shared listData list itself and the isOpenSn setting.
		return new ProductRelevanceAdapter(this, listData , isOpenSn);
	}

	@Override
	public void initListItemKey() {
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductId); // 商品id
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductCode); // 商品编号
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductName); // 商品名称
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductUnit); // 基本单位的Id
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductUnitName); // 基本单位名称
		listItemKey.add(ProductAddLabelAdapter.PARAM_CurStoreCount); // 当前库存数量
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductCostPrice); // 商品成本价
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductSalePrice); // 商品零售价
		listItemKey.add(ProductAddLabelAdapter.PARAM_StoreWarnning); // 库存警报
		listItemKey.add(ProductAddLabelAdapter.PARAM_SN_MANAGE); // SN是否管理
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductForm); // 商品形态
		listItemKey.add(ProductAddLabelAdapter.PARAM_ClassName); // 商品分类
		listItemKey.add(ProductAddLabelAdapter.PARAM_StrPropertyValue);
		listItemKey.add(ProductAddLabelAdapter.PARAM_AvgCostPriceStr);
		listItemKey.add(ProductAddLabelAdapter.PARAM_InitStockAmt);
		listItemKey.add(ProductAddLabelAdapter.PARAM_InitStockCount);
		listItemKey.add(ProductAddLabelAdapter.PARAM_IsDecimal);
		listItemKey.add(ProductAddLabelAdapter.PARAM_LowSalePrice);
		listItemKey.add(ProductAddLabelAdapter.PARAM_LowStockCount);
		listItemKey.add(ProductAddLabelAdapter.PARAM_HighStockCount);
		listItemKey.add(ProductAddLabelAdapter.PARAM_PropertyList);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductImg); // 图片
		listItemKey.add(ProductAddLabelAdapter.PARAM_BarCode); // 条形码
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductRemark); // 备注
		listItemKey.add(ProductAddLabelAdapter.PARAM_LowerStock); // 库存下限
		listItemKey.add(ProductAddLabelAdapter.PARAM_HighStock); // 库存上限
		// The literal keys PFPrice, IsShelf, ProductState and ProductLabel have no
		// ProductAddLabelAdapter constant.
		listItemKey.add("PFPrice");
		listItemKey.add("IsShelf"); // 是否上架
		listItemKey.add(ProductAddLabelAdapter.PARAM_MaxPFPrice); // 批发价
		listItemKey.add(ProductAddLabelAdapter.PARAM_MaxProductUnitName); // 批发单位Name
		listItemKey.add("ProductState"); // 商品状态
		listItemKey.add(ProductAddLabelAdapter.PARAM_RelationProductCount); // 商品关联数量
		listItemKey.add("ProductLabel"); // 商品标签
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with result 1 is the product picker. newProductId keeps only the picked
		// ids that are not in relatedIds. For example, with relatedIds {5} and picks 5, 7 and 9,
		// it becomes "7,9".
		if (requestCode == 1 && resultCode == 1) {
			// 按关联
			ArrayList<RelativeProductEntity> productList = (ArrayList<RelativeProductEntity>) data
					.getSerializableExtra("ProductList");
			String newProductId = "";
			for (RelativeProductEntity product : productList) {
				if (!relatedIds.contains(product.getProductId())) {
					newProductId += "," + product.getProductId();
				}
			}
			if (!newProductId.isEmpty()) {
				newProductId = newProductId.substring(1, newProductId.length());
			}
			// Same comma join as in clearSelectedRelations: each selected row's ProductId,
			// separated by commas. With no selection, the row recorded by addRelateProduct is used.
			String productIdList = "";
			for (int i = 0; i < selectedPositions.size(); i++) {
				productIdList += "," + listData.get(selectedPositions.get(i))
						.get(ProductAddLabelAdapter.PARAM_ProductId);
			}
			if (!productIdList.isEmpty()) {
				productIdList = productIdList.substring(1, productIdList.length());
			} else {
				productIdList = String.valueOf(listData.get(ProductRelevanceActivity.position)
						.get(ProductAddLabelAdapter.PARAM_ProductId));
			}
			// The server call receives the target rows and the new related ids, both joined with
			// commas.
			saleStorageBusiness.addManyProductRelation(productIdList, newProductId);
		} else if (requestCode == 333) {
			finish();
		} else if (requestCode == 41 && resultCode == 1) {
			// Codes 41, 46 and 101 return values for the side-panel drop-downs. They only set the
			// view text; the list reloads when the panel's finish button is pressed.
			productStateView.setText(data.getStringExtra("Type"), data.getStringExtra("TypeStr"));
		} else if (requestCode == 46 && resultCode == 1) {
			relateCountView.setText(data.getStringExtra("Type"), data.getStringExtra("TypeStr"));
		} else if (requestCode == 0) {
			// 处理扫描结果（在界面上显示）
			if (resultCode == RESULT_OK) {
				// The scanned code becomes the search key, and the list reloads with it.
				String contents = data.getStringExtra("SCAN_RESULT");
				et_key.setText(contents);
				SearchKey = et_key.getText().toString();
				// 重新搜索
				reLoad();
			}
		} else if (requestCode == 2) {
			if (resultCode == 1) {
				// The chosen class filters later queries through classId.
				classId = data.getStringExtra("ClassId");
				reLoad();
			}
		} else if (requestCode == 101 && resultCode == 30) {
			serialStateView.setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the side panel if it is open.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			return true;
		}
		// While in edit mode, Back leaves edit mode and is consumed. It does not reach the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && ProductRelevanceAdapter.isEdit) {
			exitEditMode();
			adapter.notifyDataSetChanged();
			initButtons();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			perSelectedSerialIds = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 左侧滑动面板相关控件
	private void initSlidingMenu3() {
		// Builds the filter side panel. The serial-number drop-down is visible only when the
		// logged-in user has SN enabled.
		slidingMenu = initSlidingMenu(R.layout.merchandise_list_menu);
		menuroot = slidingMenu.getMenu();

		// 侧滑面板标签选择
		ImageView iv_label_new = (ImageView) menuroot.findViewById(R.id.iv_label_new);
		ImageView iv_label_recommendation = (ImageView) menuroot.findViewById(R.id.iv_label_recommendation);
		ImageView iv_label_hot = (ImageView) menuroot.findViewById(R.id.iv_label_hot);
		// One listener serves all three label images and tells them apart by view id.
		View.OnClickListener listener = v -> onLabelFilterClick(iv_label_new, iv_label_recommendation, iv_label_hot, v);
		iv_label_new.setOnClickListener(listener);
		iv_label_recommendation.setOnClickListener(listener);
		iv_label_hot.setOnClickListener(listener);
		menuroot.findViewById(R.id.ll_label).setVisibility(View.VISIBLE);
		menuroot.findViewById(R.id.product_class).setVisibility(View.GONE);

		// 侧滑面板 商品状态 上下架
		productStateView = (SearchDropDownView) menuroot.findViewById(R.id.sddv_product_state);
		productStateView.setVisibility(View.VISIBLE);

		// 商品关联
		relateCountView = (SearchDropDownView) menuroot.findViewById(R.id.relate_product_count);
		relateCountView.setVisibility(View.VISIBLE);

		stopSearchView = (SearchDropDownView) menuroot.findViewById(R.id.product_stop_search);

		// 商品序列号
		serialStateView = (SearchDropDownView) menuroot.findViewById(R.id.serial_state);
		if (UserLoginInfo.getInstances().getIsOpenSN()) {
			serialStateView.setVisibility(View.VISIBLE);
		} else {
			serialStateView.setVisibility(View.GONE);
		}
		menuroot.findViewById(R.id.clear_btn).setOnClickListener(v -> clearFilters(iv_label_new, iv_label_recommendation, iv_label_hot, v));
		menuroot.findViewById(R.id.finish_btn).setOnClickListener(v -> onFinishFilterClick(v));
	}

	/**
	 * Each label toggles between its name and an empty string and swaps its image. Nothing reloads
	 * here; query() reads the three values on the next load.
	 */
	private void onLabelFilterClick(ImageView iv_label_new, ImageView iv_label_recommendation,
			ImageView iv_label_hot, View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_label_new) {
			if (newLabel.equals("新品")) {
				iv_label_new.setImageResource(R.drawable.order_product_label_new_n);
				newLabel = "";
			} else {
				newLabel = "新品";
				iv_label_new.setImageResource(R.drawable.order_product_label_new_s);
			}
		} else if (viewId == R.id.iv_label_recommendation) {
			if (recommendLabel.equals("推荐")) {
				iv_label_recommendation.setImageResource(R.drawable.order_product_label_recommendation_n);
				recommendLabel = "";
			} else {
				recommendLabel = "推荐";
				iv_label_recommendation.setImageResource(R.drawable.order_product_label_recommendation_s);
			}
		} else if (viewId == R.id.iv_label_hot) {
			if (hotLabel.equals("热销")) {
				hotLabel = "";
				iv_label_hot.setImageResource(R.drawable.order_product_label_hot_n);
			} else {
				hotLabel = "热销";
				iv_label_hot.setImageResource(R.drawable.order_product_label_hot_s);
			}
		}
	}

	/**
	 * Resets every panel filter without reloading; the finish button does the reload.
	 * stopSearchView goes back to "0" and the other filters to empty.
	 */
	private void clearFilters(ImageView iv_label_new, ImageView iv_label_recommendation, ImageView iv_label_hot, View v) {
		// 标签
		labelFilter = "";
		iv_label_new.setImageResource(R.drawable.order_product_label_new_n);
		newLabel = "";
		iv_label_recommendation.setImageResource(R.drawable.order_product_label_recommendation_n);
		recommendLabel = "";
		iv_label_hot.setImageResource(R.drawable.order_product_label_hot_n);
		hotLabel = "";
		// 下拉筛选条件
		serialStateView.setText("");
		stopSearchView.setText("0");
		productStateView.setText("");
		relateCountView.setText("");
	}

	private void onFinishFilterClick(View v) {
		// 重新查询报表
		reLoad();
	}

	@Override
	public void query() {
		if (needReload) {
			try {
				String sortOrder = "";
				String sortField = "";
				// The sort field follows the first non-empty value among sortOrder, sortByName and
				// sortByCode. If all three are empty, both sort values are sent empty.
				if (StringUtil.isStringNotEmpty(this.sortOrder)) {
					sortOrder = this.sortOrder;
					sortField = "CreateDate";
				} else if (StringUtil.isStringNotEmpty(this.sortByName)) {
					sortOrder = this.sortByName;
					sortField = "ProductName";
				} else if (StringUtil.isStringNotEmpty(this.sortByCode)) {
					sortOrder = this.sortByCode;
					sortField = "ProductCode";
				}
				// Joins the chosen labels with commas and drops the trailing one. For example,
				// choosing new and hot gives "新品,热销,", which becomes "新品,热销".
				labelFilter = (StringUtil.isStringEmpty(newLabel) ? "" : newLabel + ",") + (StringUtil.isStringEmpty(recommendLabel) ? "" : recommendLabel + ",") + (StringUtil.isStringEmpty(hotLabel) ? "" : hotLabel + ",");
				if (StringUtil.isStringNotEmpty(labelFilter)) {
					labelFilter = labelFilter.substring(0, labelFilter.length() - 1);
				}
				// The page index comes from BaseListActivity's curPageIndex. The trimmed
				// SearchKey, classId and the drop-down values are sent along with the sort and
				// label filters.
				saleStorageBusiness.queryMerchandiseListForRelate("1",
						stopSearchView.getText(),
						serialStateView.getSelectValue(),
						SearchKey.trim(), classId, curPageIndex, APPConstants.PageMinSize, sortField,
						sortOrder, productStateView.getSelectValue(), labelFilter, "", "",
						relateCountView.getSelectValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The base query step runs only inside the needReload branch.
			super.query();
		}
	}

	/**
	 * 业务流程处理
	 */
	@Override
	public void handle(final Object msgObj, MessageType msgType) {
		try {
			if (msgObj instanceof BusinessData) {
				BusinessData data = (BusinessData) msgObj;
				// Failure results go to the else branch. A timeout on QueryMerchandiseList offers a
				// retry, and every other failure shows the server message.
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// A successful list query appends rows via addData and releases the search
					// lock. It also moves focus off the key field and closes the side panel if it
					// is open.
					if ("QueryMerchandiseList".equals(data.getActionName())) {
						addData(data, "");
						isSearching = false;
						findViewById(R.id.request_focus).requestFocus();
						if (slidingMenu.isMenuShowing()) {
							slidingMenu.toggle();
						}
					} else if ("ACT_ClearProductRelation".equals(data.getActionName())) {
						AndroidUtil.showToastMessage(this, "清空关联商品成功", 0);
						selectedPositions.clear();
						exitEditMode();
						reLoad();
						initButtons();
					} else if ("ACT_Bill_QueryProductCount".equals(data.getActionName())) {
						// When the product count is above APPConstants.maxProductCount, the list
						// is not loaded; the large-list tip and the search bar show instead.
						// Otherwise the list loads.
						int productCount = data.getData().getInt("Data");
						if (productCount > APPConstants.maxProductCount) {
							findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
							et_key.requestFocus();
							// The keyboard opens after 600 ms on a one-shot Timer, which cancels
							// itself the first time it runs.
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									timer.cancel();
									InputMethodManager imm = (InputMethodManager) et_key.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(et_key, 0);
								}
							}, 600);
							searchLayout.setVisibility(View.VISIBLE);
							selectRank.setVisibility(View.GONE);
						} else {
							needReload = true;
							reLoad();
						}
					} else if ("ACT_AddProductRelation".equals(data.getActionName())) {
						AndroidUtil.showToastMessage(this, "批量修改关联商品成功", 0);
						selectedPositions.clear();
						ProductRelevanceAdapter.isEdit = false;
						ProductRelevanceAdapter.IsAllSelect = false;
						int num = listData.size();
						for (int i = 0; i < num; i++) {
							listData.get(i).put("IsSelect", "0");
						}
						allSelectButton.setText("全选");
						findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_more_btn).setVisibility(View.GONE);
						reLoad();
					}
				} else {
					String action = data.getActionName();
					if ("QueryMerchandiseList".equals(action)) {
						isSearching = false;
					}
					if ("QueryMerchandiseList".equals(action)
							&& BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, which) -> onTimeOutRetry(dialog, which), (dialog, which) -> onEmptyConfirm(dialog, which));
					} else {
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),
								MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrying after a timeout shows the list again, hides the empty view and refreshes through
	 * the base onRefresh.
	 */
	private void onTimeOutRetry(DialogInterface dialog, int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}
	
	/**
	 * Cancel handler for the timeout dialog; it does nothing.
	 */
	private static void onEmptyConfirm(DialogInterface dialog, int which) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In edit mode, a tap toggles the row's selection and its check image. Otherwise it opens
		// ProductReletedDetailActivity for the row's ProductId.
		Map<String, Object> itemData = listData.get(position);
		if (ProductRelevanceAdapter.isEdit) {
			for (int i = 0; i < selectedPositions.size(); i++) {
				// equals compares the boxed Integer with the tapped position by value.
				if (selectedPositions.get(i).equals(position)) {
					((ImageView) view.findViewById(R.id.iv_check))
							.setBackground(ProductRelevanceActivity.this.getResources().getDrawable(R.drawable.class_uncheck));
					// i is the index within selectedPositions, not the row position.
					// removeRelatePosition relies on ArrayList.remove(int) removing by index.
					removeRelatePosition(i);
					return;
				}
			}

			((ImageView) view.findViewById(R.id.iv_check))
					.setBackground(ProductRelevanceActivity.this.getResources().getDrawable(R.drawable.class_check));
			addRelatePosition(position);
		} else {
			Intent intent = new Intent();
			intent.setClass(ProductRelevanceActivity.this, ProductReletedDetailActivity.class);
			intent.putExtra("ProductId", itemData.get(ProductAddLabelAdapter.PARAM_ProductId).toString());
			startActivity(intent);
		}
	}

	/**
	 * Fetches one product's relations and stores the JSON array under RelateProducts in that row's
	 * map, with HasShown set to true, then redraws. addRelateProduct reads RelateProducts back
	 * from the row.
	 */
	public void requestSingleProductRelation(final Map<String, Object> itemData) {
		final JSONObject o = new JSONObject();
		try {
			o.put("ProductId", itemData.get(ProductAddLabelAdapter.PARAM_ProductId).toString());
			AsyncRequestUtil.getInstance(ProductRelevanceActivity.this).request(callBack -> {
				JSONObject resObj = callBack.getJSONObject("Data");
				JSONArray relateProducts = resObj.getJSONArray("RelateProductList");
				itemData.put("RelateProducts", relateProducts);
				itemData.put("HasShown", true);
				adapter.notifyDataSetChanged();
			}, o, "User/Product/QueryRelateProductList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears one relation by its id. In the request callback it re-fetches the row's relations, so
	 * the row shows the server's current list.
	 */
	public void clearProductRelation(final Map<String, Object> itemData, String relationId) {
		try {
			final JSONObject o = new JSONObject();
			o.put("RelationId", relationId);
			AsyncRequestUtil.getInstance(ProductRelevanceActivity.this).request(callBack -> {
				requestSingleProductRelation(itemData);
			}, o, "User/Product/ClearProductRelation");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the picker for one row, pre-filled with that row's current relations. It expects the
	 * row's RelateProducts to hold a JSONArray, as requestSingleProductRelation stores it. Those
	 * ids go into relatedIds so onActivityResult sends only the newly picked ones. The row index
	 * is kept in the static position field for the result.
	 */
	public void addRelateProduct(int position) {
		ProductRelevanceActivity.position = position;
		relatedIds.clear();
		ArrayList<RelativeProductEntity> productList = new ArrayList<RelativeProductEntity>();
		String productId = listData.get(position).get("ProductId").toString();
		JSONArray relateProducts = (JSONArray) listData.get(position).get("RelateProducts");
		for (int i = 0; i < relateProducts.length(); i++) {
			JSONObject jo = null;
			try {
				jo = relateProducts.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RelativeProductEntity product = new RelativeProductEntity();
			product.setData(jo);
			relatedIds.add(product.getProductId());
			productList.add(product);
		}

		Intent intent = new Intent(this, OrderProductSelectProductActivity.class);
		intent.putExtra("ProductList", productList);
		intent.putExtra("ProductId", productId);
		startActivityForResult(intent, 1);
	}

	/**
	 * Adds without checking for duplicates; onItemClick checks before calling, and select-all
	 * clears first.
	 */
	public void addRelatePosition(int position) {
		selectedPositions.add(position);
		updateEditButtonColors();
	}

	public void removeRelatePosition(int positionIndex) {
		selectedPositions.remove(positionIndex);
		updateEditButtonColors();
	}

	/**
	 * Returns the live list itself, so any change a caller makes also changes the activity's
	 * selection.
	 */
	public ArrayList<Integer> getPositionList() {
		return selectedPositions;
	}
}
