/*
 * Lets the user search, sort, filter and pick products for a stock transfer, then hands the
 * checked products back to TransferAddActivity. Search, sort, class and stock-filter events set
 * SearchKey, queryType, the sort fields, classId and showZero, then call reLoad; query sends them
 * to queryProduct, and handle sorts the replies by action name. The picks live in the static
 * selectedDataList, which the adapter and the static helpers share. Child screens for scanning,
 * serial entry, class choice and unit choice report back through onActivityResult. The static
 * state is cleared after a confirmed selection and in onDestroy.
 */
package com.welsavel.qsm.wise.seller.transfer;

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
import android.widget.TextView;
import android.widget.Toast;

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
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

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

/**
 * List screen that supplies BaseListActivity with its layout, adapter, row keys, query and
 * response handler, and adds product selection, serial numbers and unit choice on top.
 */
public class MerchandiseTransferSelectListActivity extends BaseListActivity {

	/**
	 * Static, so it survives between instances of this screen; onCreate resets SearchKey for that
	 * reason. query trims SearchKey before sending it.
	 */
	public static String className = "", SearchKey = "";
	/**
	 * "1" or "0", passed to queryProduct as is; toggleShowZero flips it and swaps the second menu
	 * title to match.
	 */
	public String showZero = "1";

	public TitleBarView tilteBar = null;
	private LinearLayout searchLayout;
	private SelectRank selectRank;
	private String[] rankStates;
	/**
	 * A non-empty date order beats the name and code orders in query, so by default the list sorts
	 * by CreateDate descending until onRankChanged sets new values.
	 */
	private String sortDateOrder = "desc"; // 默认按日期降序
	private String sortNameOrder, sortCodeOrder;
	public EditText et_key;

	/**
	 * Static so code outside the constructor's scope can reset its label to the number of selected
	 * kinds, as in "确认选择(2种)".
	 */
	public static Button saveBtn;

	/**
	 * Each entry of selectedDataList is a map from fullfillSaleMap, looked up by its "ProductId".
	 * submitDataPerProduct creates it when it is null; confirmSelection and onDestroy set it back
	 * to null.
	 */
	public static List<Map<String, Object>> selectedDataList, addSnList; // 选中的数据
	public static String buyCount;
	/**
	 * Id of the product whose serial numbers are being entered; an empty string means none.
	 * setSnListForSelected and getCurSelectedProductSn match entries against it.
	 */
	public static String productId = ""; // 当前正在录入序列号的商品
	public String product_state = "";
	public String billCodeSave = "";
	public View click_view = null;
	CommonBusiness commonBusiness = null;
	SettingBusiness settingBusiness = null;

	/**
	 * menuTitles and menuListeners are parallel lists: index 0 is the class filter and index 1 the
	 * zero-stock toggle. Removing index 1 and appending keeps the pairs aligned only while there
	 * are exactly two items.
	 */
	List<String> menuTitles = new LinkedList<String>();
	List<View.OnClickListener> menuListeners = new LinkedList<View.OnClickListener>();
	private String menuId = "140101";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SearchKey = "";

		initViews();
		// needReload is never set back to false in this class, so after this point every reLoad
		// reaches queryProduct, including calls from handlers that don't set the flag themselves.
		needReload = true;

		reLoad();

		BaseListActivity.isRunReloadOnce = false;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * 获取布局id
	 */
	@Override
	public int getLayout() {
		return R.layout.merchandise_list;
	}

	private String warehouseId = "";
	private String classId = "";
	/**
	 * Keys are lower-cased product ids. An id is set to true only when its unit list has more than
	 * one unit. setProductHasMoreUnit returns this same map, so any changes the caller makes show
	 * up here too.
	 */
	private Map<String, Boolean> productMoreUnit = new HashMap<String, Boolean>();// 该商品是否有多计量单位
	/**
	 * position and editingView mark the row being edited. onActivityResult reads both for requests
	 * 1 and 111 and sets editingView back to null after it updates the row.
	 */
	public static int position;
	public static View editingView;
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	private boolean needReload = false;

	/**
	 * oweState 0 不允许库存不足，1允许负库存
	 */
	private static int oweState;

	/**
	 * Sent as the last argument of queryProduct. The search action, clear and scan paths set it to
	 * "1"; the class and zero-stock filters set it to "2".
	 */
	private String queryType = ""; // 1：查询功能进行查询 2非搜索功能

	/**
	 * 初始化界面上的控件
	 */
	private void initViews() {
		nowPageSize = APPConstants.PageMinSize;
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		settingBusiness = new SettingBusiness(this);
		tilteBar = (TitleBarView) findViewById(R.id.titleBar);
		tilteBar.setTitle("选择商品");
		className = this.getIntent().getStringExtra("class");
		oweState = getIntent().getIntExtra("OweState", 0);

		// The add-product button shows only when the add/edit permission check passes for menuId.
		if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT)) {
			tilteBar.setBtnRightFirst(R.drawable.title_add_btn, v -> onAddProductClick(v), "新增商品");
		}

		menuListeners.add(v -> openClassList(v));
		menuTitles.add("按分类筛选");

		menuListeners.add(v -> toggleShowZero(v));
		menuTitles.add("过滤无库存商品");

		tilteBar.setBtnRightThird(R.drawable.title_more_btn, menuListeners, menuTitles, "更多");
		tilteBar.btnLeft.setOnClickListener(v -> onBackClick(v));

		String tmpProductState = this.getIntent().getStringExtra("product_state");
		// A missing extra becomes an empty string, so queryProduct never gets null for the product
		// state.
		product_state = (tmpProductState == null) ? "" : tmpProductState;

		et_key = (EditText) this.findViewById(R.id.search_key);

		// For product type 2 the hint lists the extra fields the search also matches.
		if (2 == BusiUtil.getProductType()) {
			et_key.setHint("商品名称、编号、条形码、规格、备注");
		}

		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setAddStatesFromChildren(true);
		selectRank = (SelectRank) findViewById(R.id.select_rank);
		selectRank.setViewGone(3);
		// Any change of sort order reads the new states and reloads through onRankChanged.
		selectRank.setrank(() -> onRankChanged());

		findViewById(R.id.ll_search_rank).setOnClickListener(v -> showSearch(v));

		findViewById(R.id.iv_rank).setOnClickListener(v -> hideSearch(v));

		// Clearing the field hides the clear button and empties SearchKey, but it doesn't reload.
		// Typing text doesn't set SearchKey; only the search action, scan and clear paths do.
		et_key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
				if (StringUtil.isStringEmpty(et_key.getText().toString())) {
					findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					SearchKey = "";
				} else
					findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
		});
		et_key.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));

		saveBtn = (Button) this.findViewById(R.id.btnSave);
		saveBtn.setVisibility(View.VISIBLE);

		saveBtn.setOnClickListener(v -> onSaveClick(v));

		findViewById(R.id.btn_clear_search).setOnClickListener(v -> clearSearch(v));
		findViewById(R.id.btn_bar).setOnClickListener(v -> startScan(v));

	}

	private void onAddProductClick(View v) {
		toAddProduct();
	}

	private void openClassList(View v) {
		// The popup is dismissed before the class list opens with request code 2. onActivityResult
		// then stores the chosen ClassId and reloads.
		tilteBar.popupWindow.dismiss();
		Intent it = new Intent();
		it.putExtra("ClassId", classId);
		it.putExtra("ClassType", WiseActions.MerchandiseList_Action);
		it.setAction(WiseActions.ProductClassList_Action);
		startActivityForResult(it, 2);
	}

	/**
	 * Example: if showZero is "1", it becomes "0" and the second title becomes "已过滤无库存商品". The
	 * menu is bound again so the new title shows, and then the list reloads.
	 */
	private void toggleShowZero(View v) {
		tilteBar.popupWindow.dismiss();
		if ("0".equals(showZero)) {
			showZero = "1";
			menuTitles.remove(1);
			menuTitles.add("过滤无库存商品");
		} else {
			showZero = "0";
			menuTitles.remove(1);
			menuTitles.add("已过滤无库存商品");
		}
		tilteBar.setBtnRightThird(R.drawable.title_more_btn, menuListeners, menuTitles, "更多");
		queryType = "2";
		reLoad();
	}

	private void onBackClick(View v) {

		// The serial-number caches are cleared before finishing, and no result is set, so the
		// calling screen gets no selection.
		perSelectedSerialIds = null; // 清缓存
		snJSONArrayPerMerchandise = null;

		finish();
	}

	// 排序选择变更
	private void onRankChanged() {
		// The state array holds date at index 0, code at 1 and name at 2. query only uses the name
		// or code order when the date order is empty.
		rankStates = selectRank.getstate();
		sortDateOrder = rankStates[0];
		sortNameOrder = rankStates[2];
		sortCodeOrder = rankStates[1];
		needReload = true;
		reLoad();
	}

	// 点击搜索
	private void showSearch(View v) {
		selectRank.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		et_key.setFocusable(true);
		et_key.setFocusableInTouchMode(true);
		et_key.requestFocus();
		AndroidUtil.showSoftInputFromWindow(MerchandiseTransferSelectListActivity.this);

	}

	// 点击搜索右边隐藏的关闭按钮
	private void hideSearch(View v) {
		// Closing the search bar reloads with whatever SearchKey holds; it doesn't clear the key.
		selectRank.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		needReload = true;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
		reLoad();
	}

	private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL also covers a hardware Enter key. isSearching blocks repeat queries until
		// handle gets a successful product query and resets it. Returning false lets the default
		// editor handling go on.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) {
			if (!isSearching) {
				needReload = true; // 需要重新加载数据
				isSearching = true; // 设置开始搜索的标志
				SearchKey = et_key.getText().toString();
				queryType = "1";
				reLoad();
			}
		}
		return false;
	}

	// 添加并返回商品数据
	private void onSaveClick(View v) {
		confirmSelection();
	}

	// 清空搜索
	private void clearSearch(View v) {
		// setText("") already makes the watcher empty SearchKey; the explicit reset keeps the
		// query correct either way.
		et_key.setText("");
		SearchKey = "";
		queryType = "1";
		reLoad();
	}

	private void startScan(View v) {
		Intent scanIntent = new Intent(WiseActions.Scan_Action);
		scanIntent.putExtra("Searchkey", true);
		// Request code 0; onActivityResult puts SCAN_RESULT into the search box and reloads.
		startActivityForResult(scanIntent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 1 with no data, or with data but no SNList, means serial entry was left without
		// saving. If isAddNewProduct says the product has no saved serials, the row is unchecked,
		// its entry removed and the counter updated. For example, 3 selected becomes 2, shown as
		// "确认选择(2种)".
		if ((data == null && requestCode == 1) || (data != null && !data.hasExtra("SNList") && requestCode == 1)) {
			if (listData.size() != 0 && StringUtil.isStringNotEmpty(productId)) {// 针对输入序列号时，点击其它空白地方的处理
				if (isAddNewProduct(productId)) {
					ImageView imageView = (ImageView) editingView.findViewById(R.id.check_icon);
					LinearLayout snLayout = (LinearLayout) editingView.findViewById(R.id.more_info);
					snLayout.setVisibility(View.GONE);
					imageView.setImageResource(R.drawable.class_uncheck);
					removePerProductFor(productId);

					int total = 0;
					if (selectedDataList != null) {
						total = selectedDataList.size();
					}
					saveBtn.setText("确认选择(" + total + "种)");
					productId = "";// 清空，使重新选择该商品时可以弹出序列号录入框
				}
			}
			return;
		} else if (data == null) {
			return;
		}

		// resultCode 222 is checked before any request code, so a barcode reply is used as a
		// search whatever request started it.
		if (resultCode == 222) {
			// 扫描枪回调
			String text = data.getStringExtra("Barcode");
			et_key.setText(text);
			SearchKey = et_key.getText().toString();
			queryType = "1";
			reLoad();
			return;
		} else if (requestCode == 0) {
			// 扫描Intent之后的回调
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				et_key.setText(contents);
				SearchKey = et_key.getText().toString();
				queryType = "1";
				reLoad();
			}
		} else if (requestCode == 1) {// 自动弹出序列号录入界面
			// The SNList text is parsed as a JSON array; if parsing fails, snArray stays null and
			// nothing is updated. Otherwise the row quantity becomes the serial count (4 serials
			// give "4"), the array is stored on the selected entry for productId, and TranCount is
			// synced from the amount field.
			if (data != null && data.hasExtra("SNList")) {
				String changeSn = data.getStringExtra("SNList");
				JSONArray snArray = null;
				try {
					snArray = new JSONArray(changeSn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != snArray && listData.size() != 0 && editingView != null) {
					EditText amount = (EditText) editingView.findViewById(R.id.amount);

					amount.setText(snArray.length() + "");

					setSnListForSelected(snArray);

					updatePerProductFor(listData.get(position).get("ProductId").toString(), amount.getText().toString());
					editingView = null;
					adapter.notifyDataSetChanged();
				}
			}
			return;
		} else if (requestCode == 2) {
			// getStringExtra returns null when ClassId is missing, and that null is then passed on
			// as the class filter.
			classId = data.getStringExtra("ClassId");
			queryType = "2";
			reLoad();
			return;
		} else if (111 == requestCode) {
			// Unit choice: a main unit forces UnitRatio to "1". The row at position gets the new
			// unit, its decimal flag and an UpdateAmount marker, and the first selected entry with
			// the same id gets the unit id, name and ratio.
			String productUnitId = data.getStringExtra("UnitId");
			String productUnitName = data.getStringExtra("UnitName");
			String isDecimal = data.getStringExtra("IsDecimal");
			String IsMainUnit = data.getStringExtra("IsMainUnit");
			String UnitRatio = data.getStringExtra("UnitRatio");
			if ("1".equals(IsMainUnit)) {
				UnitRatio = "1";
			}

			listData.get(position).put(MerchandiseTransferSelectListAdapter.PARAM_OldSaleUnitName, productUnitName);
			listData.get(position).put(MerchandiseTransferSelectListAdapter.PARAM_ProductUnit, productUnitId);
			listData.get(position).put(MerchandiseTransferSelectListAdapter.PARAM_IsDecimal, isDecimal);
			listData.get(position).put("UnitRatio", UnitRatio);
			listData.get(position).put("UpdateAmount", true);

			int size = selectedDataList.size();
			for (int i = 0; i < size; i++) {
				if (selectedDataList.get(i).get("ProductId").toString().equals(listData.get(position).get(MerchandiseTransferSelectListAdapter.PARAM_ProductId).toString())) {
					selectedDataList.get(i).put("ProductUnit", productUnitId);
					selectedDataList.get(i).put("ProductUnitName", productUnitName);
					selectedDataList.get(i).put("UnitRatio", UnitRatio);
					break;
				}
			}

			// Sends the current amount again so the selected entry's TranCount matches the row
			// after the unit changes.
			EditText amount = (EditText) editingView.findViewById(R.id.amount);
			updatePerProductFor(listData.get(position).get("ProductId").toString(), amount.getText().toString());
			editingView = null;
			adapter.notifyDataSetChanged();
		}
	}

	// 为当前商品保存序列号列表
	private void setSnListForSelected(JSONArray snArray) {
		// Every entry whose id equals productId gets the same array, since the loop doesn't stop
		// at the first match.
		if (selectedDataList != null) {
			for (int i = 0; i < selectedDataList.size(); i++) {
				String tmpId = selectedDataList.get(i).get("ProductId").toString();
				if (productId.equals(tmpId)) {
					selectedDataList.get(i).put("SNList", snArray);
				}
			}
		}
	}

	public Map<String, Boolean> setProductHasMoreUnit() {
		return productMoreUnit;
	}

	public SaleAndStorageBusiness getSaleAndStorageBusiness() {
		return this.saleAndStorageBusiness;
	}

	@Override
	public void query() {
		if (needReload) {
			try {
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				String sortField;
				String sortOrder;
				// 优先级排序：日期 > 名称 > 编码
				if (StringUtil.isStringNotEmpty(sortDateOrder)) {
					sortOrder = sortDateOrder;
					sortField = "CreateDate";
				} else if (StringUtil.isStringNotEmpty(sortNameOrder)) {
					sortOrder = sortNameOrder;
					sortField = "ProductName";
				} else if (StringUtil.isStringNotEmpty(sortCodeOrder)) {
					sortOrder = sortCodeOrder;
					sortField = "ProductCode";
				} else {
					sortField = "";
					sortOrder = "";
				}

				saleAndStorageBusiness.queryProduct(SearchKey.trim(), classId, product_state, contactId, sobId, curPageIndex, APPConstants.PageMinSize, warehouseId, showZero, sortField, sortOrder, "", "0", "",
						queryType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.query();
		}
	}

	@Override
	public void handle(Object obj, MessageType type) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData sd = (BusinessData) obj;

				if (sd.getData().getBoolean(BusinessData.RP_IsSuccess)) {

					// The product page is appended, searching is marked finished, and focus moves
					// off the list.
					if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(sd.getActionName())) {
						addData(sd, "");
						isSearching = false;// 搜索完成
						findViewById(R.id.request_focus).requestFocus(); // 清除listview焦点
					} else if (CommonBusiness.ACT_QueryBillNoByType.equals(sd.getActionName())) {
						setBillNoByType(sd);
					} else if ("ACT_RemoveMerchandise".equals(sd.getActionName())) {
						sendMessageToActivity(sd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
						reLoad();
					} else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(sd.getActionName())) {
						getSOBState(sd);
					} else if ("ACT_Bill_QueryProductCount".equals(sd.getActionName())) {
						// If the count is above maxProductCount, the large-list tip and search bar
						// are shown and the keyboard is requested after 600 ms by a Timer that
						// cancels itself; otherwise the list is loaded in full.
						if (sd.getData().getInt("Data") > APPConstants.maxProductCount) {
							findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
							et_key.requestFocus();
							// 显示键盘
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
						} else {
							needReload = true;
							reLoad();
						}
					} else if ("ACT_queryProductGetTranNearUnit".equals(sd.getActionName())) {
						// 商品默认计量单位
						JSONObject downObject = sd.getData().getJSONObject("Data");
						int currentTime = downObject.getInt("Position"); // 当前列表编号
						String tmpId = downObject.getString("ProductId");
						String defaultUnitId = "";
						JSONArray downUintArray = downObject.getJSONArray("UnitList");
						int size = selectedDataList.size();

						if (downObject.has("Unit")) { // 指定了默认单位
							defaultUnitId = downObject.getString("Unit");
						} else {
							if (selectedDataList.get(size - 1).get("ProductId").toString().equals(tmpId)) {
								selectedDataList.get(size - 1).put("UnitList", downUintArray.toString());
							}
						}

						if (downUintArray.length() > 1) { // 该商品有多计量单位，存该状态
							if (StringUtil.isStringNotEmpty(defaultUnitId)) {
								for (int i = 0, len = downUintArray.length(); i < len; i++) {
									String tmp = defaultUnitId.toLowerCase();
									if (tmp.equals(downUintArray.getJSONObject(i).getString("UnitId").toLowerCase())) {
										listData.get(currentTime).put(MerchandiseTransferSelectListAdapter.PARAM_ProductUnit, defaultUnitId);
										listData.get(currentTime).put(MerchandiseTransferSelectListAdapter.PARAM_OldSaleUnitName, downUintArray.getJSONObject(i).getString("UnitName"));
										listData.get(currentTime).put("UnitRatio", downUintArray.getJSONObject(i).getString("UnitRatio"));
										if (selectedDataList.get(size - 1).get("ProductId").toString().toLowerCase().equals(tmpId.toLowerCase())) {
											selectedDataList.get(size - 1).put("UnitList", downUintArray.toString());
											selectedDataList.get(size - 1).put("ProductUnit", defaultUnitId);
											selectedDataList.get(size - 1).put("ProductUnitName", downUintArray.getJSONObject(i).getString("UnitName"));
											selectedDataList.get(size - 1).put("UnitRatio", downUintArray.getJSONObject(i).getString("UnitRatio"));
										}
										break;
									}
								}
							} else {
								for (int i = 0, len = downUintArray.length(); i < len; i++) {
									if (downUintArray.getJSONObject(i).getString("IsMainUnit").equals("1")) {
										String unitId = downUintArray.getJSONObject(i).getString("UnitId").toLowerCase();
										listData.get(currentTime).put(MerchandiseTransferSelectListAdapter.PARAM_ProductUnit, unitId);
										listData.get(currentTime).put(MerchandiseTransferSelectListAdapter.PARAM_OldSaleUnitName, downUintArray.getJSONObject(i).getString("UnitName"));
										listData.get(currentTime).put("UnitRatio", downUintArray.getJSONObject(i).getString("UnitRatio"));
										if (selectedDataList.get(size - 1).get("ProductId").toString().toLowerCase().equals(tmpId.toLowerCase())) {
											selectedDataList.get(size - 1).put("UnitList", downUintArray.toString());
											selectedDataList.get(size - 1).put("ProductUnit", unitId);
											selectedDataList.get(size - 1).put("ProductUnitName", downUintArray.getJSONObject(i).getString("UnitName"));
										}
										break;
									}
								}
							}
							// Marks the product as multi-unit, which callers can check through
							// setProductHasMoreUnit.
							productMoreUnit.put(tmpId.toLowerCase(), true);
						}
						adapter.notifyDataSetChanged();
					}

				} else {
					if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(sd.getActionName()) && BusinessData.TimeOutCode.equals(sd.getData().getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, which) -> retryQuery(dialog, which), (dialog, which) -> onTimeoutCancel(dialog, which));
					} else {
						sendMessageToActivity(sd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void retryQuery(DialogInterface dialog, int which) {
		// The retry restores the list view, which setNoData may have hidden, before refreshing.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	private static void onTimeoutCancel(DialogInterface dialog, int which) {

	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The warehouse id is read from the intent each time the adapter is built; query sends the
		// same field.
		warehouseId = this.getIntent().getStringExtra("WarehouseId");
		return new MerchandiseTransferSelectListAdapter(this, listData, isOpenSn, warehouseId);
	}

	public void setBillNoByType(BusinessData data) throws JSONException {
		// Keeps the bill number from the reply in billCodeSave.
		billCodeSave = data.getData().getJSONObject("Data").getString("BillNo");
	}

	// 判断是否选择了某种商品
	public static boolean isAddNewProduct(String id) {
		if (MerchandiseTransferSelectListActivity.selectedDataList != null) {
			for (int i = 0; i < MerchandiseTransferSelectListActivity.selectedDataList.size(); i++) {
				Map<String, Object> mapItem = MerchandiseTransferSelectListActivity.selectedDataList.get(i);
				String productid = mapItem.get("ProductId").toString();
				if (productid.equals(id)) {
					if (mapItem.containsKey("SNList")) {
						return false;
					}
					return true;// 是修改数量
				}
			}
			return true;// 不存在该商品
		} else {
			return true;
		}
	}

	/**
	 * 缓存数据格式转换处理
	 */
	public static Map<String, Object> fullfillSaleMap(String SNManage, String ProductCode, String ProductUnit, String ProductName, String ProductId, String TranCount, String ContactId, String SOBId,
			String ProductUnitName, String isDecimal, String stockCount, String lowSalePrice, String ProductForm, String PropertyList) {
		Map<String, Object> saleMap = new HashMap<String, Object>();
		saleMap.put("SNManage", SNManage);
		saleMap.put("ProductCode", ProductCode);
		saleMap.put("ProductUnitName", ProductUnitName);
		saleMap.put("ProductUnit", ProductUnit);
		saleMap.put("ProductName", ProductName);
		saleMap.put("ProductId", ProductId);
		saleMap.put("TranCount", StringUtil.doubleStrToStr(TranCount));
		saleMap.put("IsDecimal", isDecimal);
		saleMap.put("ContactId", ContactId);
		saleMap.put("SOBId", SOBId);
		saleMap.put("UnitRatio", "1");
		saleMap.put("CurStoreCount", stockCount);
		saleMap.put("LowSalePrice", lowSalePrice);
		saleMap.put("ProductForm", ProductForm);
		saleMap.put("PropertyList", PropertyList);

		return saleMap;
	}

	/**
	 * 删除某个商品数据
	 */
	public static void removePerProductFor(String id) {
		if (MerchandiseTransferSelectListActivity.selectedDataList != null) {
			for (int i = 0; i < MerchandiseTransferSelectListActivity.selectedDataList.size(); i++) {
				Map<String, Object> mapItem = MerchandiseTransferSelectListActivity.selectedDataList.get(i);
				if (mapItem.get("ProductId").toString().equals(id)) {
					MerchandiseTransferSelectListActivity.selectedDataList.remove(mapItem);
					return;
				}
			}
		}
	}

	/**
	 * 将商品加入选中列表
	 */
	public static void submitDataPerProduct(int index, String tranCount, Map<String, Object> product) {
		if (MerchandiseTransferSelectListActivity.selectedDataList == null) {
			MerchandiseTransferSelectListActivity.selectedDataList = new ArrayList<Map<String, Object>>();
		}
		String contactId = UserLoginInfo.getInstances().getContactId();
		String sobId = UserLoginInfo.getInstances().getSobId();
		String snManage = product.get("SNManage").toString();
		String productCode = product.get(MerchandiseTransferSelectListAdapter.PARAM_ProductCode).toString();
		String productUnit = product.get(MerchandiseTransferSelectListAdapter.PARAM_ProductUnit).toString();
		String productName = product.get(MerchandiseTransferSelectListAdapter.PARAM_ProductName).toString();
		String id = product.get(MerchandiseTransferSelectListAdapter.PARAM_ProductId).toString();
		String productUnitName = product.get(MerchandiseTransferSelectListAdapter.PARAM_ProductUnitName).toString();
		String stockCount = product.get(MerchandiseTransferSelectListAdapter.PARAM_CurStoreCount).toString();
		String lowSalePrice = product.get(MerchandiseTransferSelectListAdapter.PARAM_LowSalePrice).toString();
		Map<String, Object> saleMap = fullfillSaleMap(snManage, productCode, productUnit, productName, id, tranCount, contactId, sobId, productUnitName,
				product.get(MerchandiseTransferSelectListAdapter.PARAM_IsDecimal).toString(), stockCount, lowSalePrice,
				product.get(MerchandiseTransferSelectListAdapter.PARAM_ProductForm).toString(),
				product.get(MerchandiseTransferSelectListAdapter.PARAM_PropertyList).toString());
		MerchandiseTransferSelectListActivity.selectedDataList.add(saleMap);
	}

	public void getSOBState(BusinessData obj) throws JSONException {
		// Stores the number under PARAM_DATA in the inherited state field.
		state = obj.getData().getInt(BusinessData.PARAM_DATA);
	}

	/**
	 * 更新某个商品数量
	 *
	 * @param id   商品id
	 * @param data 数量
	 */
	public static void updatePerProductFor(String id, String data) {
		if (MerchandiseTransferSelectListActivity.selectedDataList != null) {
			for (int i = 0; i < MerchandiseTransferSelectListActivity.selectedDataList.size(); i++) {
				Map<String, Object> mapItem = MerchandiseTransferSelectListActivity.selectedDataList.get(i);
				String productId = mapItem.get("ProductId").toString();
				if (productId.equals(id) == true) {
					MerchandiseTransferSelectListActivity.selectedDataList.get(i).put("TranCount", data);
					break;
				}
			}
		}
	}

	// 序列号数量和商品数量一致性校验
	public static String checkSnAndProdCount(String proCount, int snCount) {
		if (StringUtil.StringToInt(proCount) != snCount) {
			return "商品序列号必填，序列号数量与商品数量保持一致";
		}
		return "true";
	}

	/**
	 * 新增和修改时校验数据（数量、库存、序列号）
	 */
	public static String submitDataCheck(String proId, int position, String data, View view, int isSN, Map<String, Object> product, int count, double svUnitRatio) {
		try {
			JSONArray checkData = new JSONArray();

			checkData.put(new JSONObject().put(Validator.Param_Tip, "数量").put(Validator.Param_MustInput, true).put(Validator.Param_Value, data).put(Validator.Param_Type, 16));
			if ("0".equals(product.get("IsDecimal").toString())) { // 禁止输入小数点
				checkData.put(new JSONObject().put(Validator.Param_Tip, "数量").put(Validator.Param_MustInput, true).put(Validator.Param_Value, data).put(Validator.Param_Type, 6)
						.put(Validator.Param_Msg, "该商品数量必须输入整数"));
			}

			JSONObject object = Validator.validatorData(checkData);
			if (!object.getBoolean(Validator.Param_CanExecute)) {
				return object.getString(Validator.Param_ErrorMsg);
			}

			String curCount = "";
			curCount = StringUtil.objectToDoubleString(product.get("CurStoreCount"));

			Double currentCount = StringUtil.mul(StringUtil.strToDouble(data), svUnitRatio);
			if (curCount != null && currentCount > StringUtil.strToDouble(curCount)) {
				if (1 != oweState) {
					return "库存不足，无法继续调拨";
				} else {// 负库存调拨，单据提示
					AndroidUtil.showToastMessage(baseAct, "库存不足，继续调拨将会导致负库存", Toast.LENGTH_LONG);
				}
			}

			if (isOpenSn && isSN != 0) {
				if (IsOpenIO == 0) {
					String msg = checkSnAndProdCount(data, count);
					if (!msg.equals("true")) {
						return msg;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "true";
	}

	// 获取已选中的某个商品数据
	public static Map<String, Object> isProductChecked(String id) {
		if (MerchandiseTransferSelectListActivity.selectedDataList != null) {
			for (int i = 0; i < MerchandiseTransferSelectListActivity.selectedDataList.size(); i++) {
				if (MerchandiseTransferSelectListActivity.selectedDataList.get(i).get("ProductId").equals(id)) {
					return MerchandiseTransferSelectListActivity.selectedDataList.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * The last matching entry that has an SNList wins; returns null if none has one.
	 */
	public static JSONArray getCurSelectedProductSn() {
		JSONArray snArray = null;
		if (MerchandiseTransferSelectListActivity.selectedDataList != null) {
			for (int i = 0; i < MerchandiseTransferSelectListActivity.selectedDataList.size(); i++) {
				Map<String, Object> mapItem = MerchandiseTransferSelectListActivity.selectedDataList.get(i);
				String tmpId = mapItem.get("ProductId").toString();
				if (productId.equals(tmpId)) {
					if (mapItem.containsKey("SNList")) {
						snArray = (JSONArray) mapItem.get("SNList");
					}
				}
			}
		}
		return snArray;
	}

	private void toAddProduct() {
		PageUtils.toAddProduct();
	}

	// 确认选择，进行缓存
	private void confirmSelection() {
		if (MerchandiseTransferSelectListActivity.selectedDataList != null && MerchandiseTransferSelectListActivity.selectedDataList.size() > 0) {

			String msg = checkAllSnAndProdCount();
			if (!msg.equals("true")) {
				alert(msg);
				return;
			}

			if (TransferAddActivity.listData == null) {
				TransferAddActivity.listData = new ArrayList<Map<String, Object>>();
			}

			for (int i = 0; i < MerchandiseTransferSelectListActivity.selectedDataList.size(); i++) {
				Map<String, Object> mapItem = MerchandiseTransferSelectListActivity.selectedDataList.get(i);
				if (mapItem.containsKey("SNList")) {
					cacheSnList(mapItem.get("ProductId").toString(), (JSONArray) mapItem.get("SNList"));
				}

				TransferAddActivity.addProductInforToListData(mapItem);

			}

			MerchandiseTransferSelectListActivity.selectedDataList = null;
			setResult(1);
			finish();
		} else {
			AndroidUtil.showToastMessage(baseContext, "请选择商品", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Empty arrays are skipped. Serials for an existing key are appended to its current list. An
	 * element that fails to parse is printed and left out.
	 */
	private void cacheSnList(String key, JSONArray snStringSelected) {

		if (TransferAddActivity.allSnMap == null) {
			TransferAddActivity.allSnMap = new HashMap<String, List<JSONObject>>();
		}

		if (snStringSelected.length() != 0) {
			if (TransferAddActivity.allSnMap.containsKey(key)) { // 更新value集合
				List<JSONObject> snList = TransferAddActivity.allSnMap.get(key);
				for (int i = 0; i < snStringSelected.length(); i++) {
					try {
						snList.add(snStringSelected.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				TransferAddActivity.allSnMap.put(key, snList);
			} else {// 新增
				List<JSONObject> snList = new ArrayList<JSONObject>();
				for (int i = 0; i < snStringSelected.length(); i++) {
					try {
						snList.add(snStringSelected.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				TransferAddActivity.allSnMap.put(key, snList);
			}
		}
	}

	/**
	 * 校验序列号和数量，不能大于0的情况也要提示
	 * 
	 * @return 校验通过返回"true"，否则返回错误提示
	 */
	public String checkAllSnAndProdCount() {

		String result = "true";
		if (MerchandiseTransferSelectListActivity.selectedDataList != null && MerchandiseTransferSelectListActivity.selectedDataList.size() != 0) {
			for (int i = 0; i < MerchandiseTransferSelectListActivity.selectedDataList.size(); i++) {

				Map<String, Object> mapItem = MerchandiseTransferSelectListActivity.selectedDataList.get(i);
				String ProductName = mapItem.get("ProductName").toString();
				String SNManage = mapItem.get("SNManage").toString();
				String tmpCount = mapItem.get("TranCount").toString();

				if (StringUtil.strToDouble(tmpCount) <= 0) {
					return ProductName + "商品数量必须大于0";
				}

				String curCount = "";

				curCount = StringUtil.objectToDoubleString(mapItem.get("CurStoreCount"));

				Double currentCount = StringUtil.mul(StringUtil.strToDouble(tmpCount), StringUtil.strToDouble(mapItem.get("UnitRatio").toString()));
				if (curCount != null && currentCount > StringUtil.strToDouble(curCount)) {
					if (1 != oweState) {
						return ProductName + "库存不足，无法继续调拨";
					}
				}

				if (isOpenSn && !SNManage.equals("0")) { // 开启序列号和开启序列号管理的商品
					if (IsOpenIO == 0) {
						if (mapItem.containsKey("SNList")) {
							JSONArray snArrayTmp = (JSONArray) mapItem.get("SNList");
							int size = 0;
							if (snArrayTmp != null) {
								size = snArrayTmp.length();
							}
							result = checkSnAndProdCount(tmpCount, size);

							if (!result.equals("true")) { // 有错误消息 停止循环， 错误提示
								if (result.contains(":")) {// 只取冒号前的提示
									String[] tmpStr = result.split(":");
									result = tmpStr[0];
								}
								return ProductName + result;
							}
						}
					}
				}
			}
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears perSelectedSerialIds before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			perSelectedSerialIds = null; // 清缓存

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 覆盖父类方法，自定义无数据时的视图
	 */
	@Override
	public void setNoData(boolean isNull) {
		// Switches between the list and the empty view, and always hides the large-list tip, so
		// any later result removes that tip.
		if (isNull) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}

		if (findViewById(R.id.large_tip) != null) {
			findViewById(R.id.large_tip).setVisibility(View.GONE);
		}
	}

	// 商品的键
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
	public void onDestroy() {
		// The static selection is cleared so the next instance starts empty, even when it closes
		// without confirming.
		MerchandiseTransferSelectListActivity.selectedDataList = null;
		addSnList = null;
		super.onDestroy();
	}
}
