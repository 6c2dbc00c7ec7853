/*
 * Drives a search screen over four kinds of records: products, bills, customers and suppliers,
 * chosen by selectType "1" to "4". A barcode mode sets selectType to the empty string and scanMode
 * to "1". onCreate binds the views, wires the text box, keyboard and buttons, and then picks a
 * starting type: from the Barcode extra if present, or, for non-admins, from their view
 * permissions. Typing fetches saved history for the current type. Pressing search, picking a
 * history entry or switching type reloads the list, and query sends each page through
 * CommonBusiness.searchList. Replies come back through handle, which fills results, redraws
 * history, or fires one balance query per customer or supplier row and patches the matching row
 * when each answer arrives. selectType, searchKeyStr and searchHistory are shared by all these
 * paths, so the type has to be set before a reload or history query is issued.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.CustomListDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.OverallSearchHistoryListAdapter;
import com.welsavel.qsm.wise.seller.adapter.OverallSearchListAdapter;
import com.welsavel.qsm.wise.seller.adapter.SupplierListDataAdapter;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.business.OverallSearchBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverallSearchActivity extends BaseListActivity implements
		View.OnClickListener {

	/**
	 * Current search kind: "1" products, "2" bills, "3" customers, "4" suppliers, and the empty
	 * string in barcode mode. It decides the row keys, the click target, the no-data text and
	 * which history bucket is read or written.
	 */
	public String selectType = "1";
	/**
	 * Last key read from the search box with every single quote removed; it is re-read from the
	 * box before each search and history call.
	 */
	public String searchKeyStr = "";
	/**
	 * History rows from the last history reply, each read by its "HisKey" field on click; null or
	 * empty switches the history panel to its tips view.
	 */
	JSONArray searchHistory = null;
	// 有任意单据的权限
	boolean hasBillPerm = false;

	/**
	 * Built anew each time the type popup opens and dismissed by switchSearchType.
	 */
	private PopupWindow typePopupWindow = null;
	private TextView typeText = null;
	private EditText searchKeyView = null;
	private ListView historyListView = null;
	/**
	 * Request senders created in postLoadMoreMessage before any listener that uses them is
	 * attached; handle matches their replies by action name.
	 */
	private CommonBusiness commonBusiness = null;
	private FinanacialManagementBusiness financeBusiness = null;
	private OverallSearchBusiness searchBusiness = null;

	/**
	 * Bill type filter passed to every searchList call; empty until the bill type picker returns
	 * an Id, and handed back to the picker as its "Id" extra.
	 */
	private String filterBusiId = "";
	/**
	 * Label for the bill filter dropdown, replaced by the picker's "Name" result.
	 */
	private String filterBusiName = "全部";
	/**
	 * Set to "1" only when the screen opens with a Barcode extra, and passed to every searchList
	 * call.
	 */
	private String scanMode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// View lookup has to run before postLoadMoreMessage, which attaches listeners to
		// searchKeyView and writes typeText through postLoadCompleteMessage.
		loadNextPage();
		postLoadMoreMessage();
	}

	/**
	 * Binds the search views and picks the header background from BusiUtil.getProductType: 2 and 3
	 * each get their own drawable and any other value gets the default one. It then focuses the
	 * search box.
	 */
	private void loadNextPage() {
		typeText = (TextView) findViewById(R.id.type_text);
		searchKeyView = (EditText) findViewById(R.id.search_key);
		findViewById(R.id.search_btn).setOnClickListener(this);
		historyListView = (ListView) findViewById(R.id.search_history_list_view);
		if (2 == BusiUtil.getProductType())
			findViewById(R.id.top_ll).setBackgroundResource(R.drawable.main_search_manystores);
		else if (3 == BusiUtil.getProductType())
			findViewById(R.id.top_ll).setBackgroundResource(R.drawable.main_search_free);
		else
			findViewById(R.id.top_ll).setBackgroundResource(R.drawable.main_search);
		// 搜索框获取焦点，弹出键盘
		searchKeyView.requestFocus();
		// Posting, even with no delay, runs showKeyboard on a later pass of the message queue,
		// after the focus request above.
		searchKeyView.postDelayed(this::showKeyboard, 0);
	}

	/**
	 * Asks the input method to show the keyboard for the search box, then schedules the
	 * empty-history hint 200 ms later.
	 */
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) searchKeyView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchKeyView, 0);

		// 延迟显示无搜索历史的提示
		findViewById(R.id.ll_history_no_data).postDelayed(this::showNoHistoryHint, 200);
	}

	/**
	 * Makes the empty-history hint visible; it runs only from the delayed post in showKeyboard.
	 */
	private void showNoHistoryHint() {
		findViewById(R.id.ll_history_no_data).setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the search state, creates the three business helpers and attaches the text, clear and
	 * keyboard listeners. It then chooses the start mode: a Barcode extra runs an immediate
	 * search, a non-admin gets a default type from permissions, and an admin keeps type "1" and
	 * loads its history.
	 */
	private void postLoadMoreMessage() {
		selectType = "1";
		searchKeyStr = "";
		commonBusiness = new CommonBusiness(this);
		searchBusiness = new OverallSearchBusiness(this);
		// 用于查询客户收款/供应商应付金额
		financeBusiness = new FinanacialManagementBusiness(this);

		// 搜索框中添加字段变化监听事件
		searchKeyView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Editable text = searchKeyView.getText();
				// The clear button is shown only while the box holds text.
				if (StringUtil.isStringEmpty(searchKeyView.getText()
						.toString())) {
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
				} else {
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}
				try {
					// Every change to the text reruns the history query with the trimmed key for
					// the current type. Single quotes are stripped before the key is stored or
					// sent.
					searchKeyStr = searchKeyView.getText().toString()
							.replaceAll("'", "");
					searchBusiness.querySearchHistory(searchKeyStr.trim(),
							selectType);
				} catch (JSONException e) {
					e.printStackTrace();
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
		findViewById(R.id.btn_clear).setOnClickListener(this);
		// 搜索键盘事件
		searchKeyView.setOnEditorActionListener(this::onSearchEditorAction);

		// A Barcode extra means an immediate search across types (selectType empty, scanMode "1").
		// The search header is replaced by a titled bar, and the permission defaults and the type
		// switcher are skipped.
		if (getIntent().hasExtra("Barcode")) {
			scanMode = "1";
			// 搜索框默认显示扫描条码
			selectType = "";
			searchKeyStr = (String) getIntent().getStringExtra("Barcode");
			// The key goes into the box before reLoad because query reads the box, not
			// searchKeyStr.
			searchKeyView.setText(searchKeyStr);
			initPullDownView();
			reLoad();

            TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
            titleBarView.setTitle("扫描结果");
            titleBarView.setVisibility(View.VISIBLE);
            findViewById(R.id.top_ll).setVisibility(View.GONE);
		} else {
			// 判断是否是管理员，不是管理员才需要根据权限显示默认界面
			if (!UserLoginInfo.getInstances().getIsAdmin()) {
				// Non-admins get a default type, and a type switcher only when they may view more
				// than one kind.
				postLoadCompleteMessage();
			} else {
				// Admins always get the type switcher and start with type "1" as set above, so
				// only that type's history is loaded here.
				findViewById(R.id.select_search_type).setOnClickListener(this);
				try {
					searchKeyStr = searchKeyView.getText().toString()
							.replaceAll("'", "");
					searchBusiness.querySearchHistory(searchKeyStr, selectType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Treats search, go and plain enter from the keyboard the same way as the search button:
	 * reload the list unless a search is already running, then save a non-empty key to history for
	 * the current type. It returns false for every action, so the keyboard's default handling
	 * still runs.
	 */
	private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO)) {
			// isSearching is set in query and cleared when a searchList reply succeeds or any
			// request fails, so presses made while a request is pending are dropped.
			if (!this.isSearching) {
				initPullDownView();
				reLoad();

				// History saves the trimmed key, while the search sent by query uses the untrimmed
				// text from the box.
				searchKeyStr = searchKeyView.getText().toString()
						.replaceAll("'", "");
				if (StringUtil.isStringNotEmpty(searchKeyStr)) {
					try {
						searchBusiness.saveSearchHistory(searchKeyStr.trim(),
								selectType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public void query() {
		searchKeyStr = searchKeyView.getText().toString().replaceAll("'", "");
		// Set before the request so the button and keyboard handlers ignore further presses until
		// handle clears it.
		this.isSearching = true;
		try {
			commonBusiness.searchList(scanMode, filterBusiId,
					selectType, searchKeyStr, this.curPageIndex,
					APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	/** 返回界面 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, such as a cancelled picker, leaves the filter and its label
		// unchanged.
		if (null != data) {
			// 1：单据类型选择的请求码，30：单据类型选择的返回码
			if (1 == requestCode && 30 == resultCode) {
				filterBusiId = data.getStringExtra("Id");
				filterBusiName = data.getStringExtra("Name");

				DropDownView dropDownView = (DropDownView) findViewById(R.id.filter_busi_type);
				dropDownView.setText(filterBusiName);

				// Reloading applies the new filterBusiId, since query passes it to searchList.
				reLoad();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		new CheckNetTask().execute("");
		if (this.getIsRefreshing())
			return;
		if (position >= listData.size())
			return;
		// 单据类型
		String busiType = BusiUtil.getValueFromMap(listData.get(position),
				OverallSearchListAdapter.PARAM_BusiType);
		String orderSaleType = BusiUtil.getValueFromMap(listData.get(position),
				OverallSearchListAdapter.PARAM_OrderSaleType);
		// In barcode mode a row with BusiType "0" carries its product inside the nested ProInfo
		// object, so the id is read from there. Other barcode rows fall through to the bill
		// routing below.
		if ("".equals(selectType) && "0".equals(busiType)) {
			JSONObject proObject = (JSONObject) listData.get(position).get(
					"ProInfo");
			try {
				String productId = proObject.getString("ProductId");
				// 2.点击商品进入商品详情页
				Intent intent = new Intent();
				intent.setAction(WiseActions.OverallSearchProductDetail_Action);
				intent.putExtra("ProductId", productId);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("1".equals(selectType)) {
			// 2.点击商品进入商品详情页
			Object objProductId = listData.get(position).get("ProductId");
			// 搜索结果点击进入商品详情页
			Intent intent = new Intent();
			intent.setAction(WiseActions.OverallSearchProductDetail_Action);
			intent.putExtra("ProductId", objProductId.toString());
			startActivity(intent);
		} else if ("2".equals(selectType) || "".equals(selectType)){
			// BusiId and WriteBack are read with toString, so every bill row must carry both keys;
			// BusiType then picks the page.
			String busiId = listData.get(position).get(
					OverallSearchListAdapter.PARAM_BusiId).toString();
			// 回写标记
			String writeBack = listData.get(position).get(
					OverallSearchListAdapter.PARAM_WriteBack).toString();
			String billCode = BusiUtil.getValueFromMap(listData.get(position),
					OverallSearchListAdapter.PARAM_BusiNO);
			Intent intent = new Intent();
			if ("1".equals(busiType)) {
				PageUtils.toSaleDetail(busiId);
			} else if ("11".equals(busiType)  ) {
				// When getProductType returns 2, rows with BusiType "11" or "33" open nothing.
				if (BusiUtil.getProductType() == 2)
					return;
				PageUtils.toSaleOrderDetail(busiId);
			} else if ("2".equals(busiType)) {
				PageUtils.toSaleReturnDetail(busiId);
			} else if ("3".equals(busiType)) {
				PageUtils.toBuyDetail(busiId);
			} else if ("33".equals(busiType)) {
				if (BusiUtil.getProductType() == 2)
					return;
				PageUtils.toBuyOrderDetail(busiId);
			} else if ("4".equals(busiType)) {
				PageUtils.toBuyReturnDetail(busiId);
			} else if ("5".equals(busiType)) {
				// A BusiType "5" row opens directly when TakingStatus is neither "1" nor "0", when
				// state equals 3, or when WriteBack is not "0"; otherwise a lock prompt is shown.
				// Example: TakingStatus "0", WriteBack "0" and state 1 give the prompt, while
				// TakingStatus "1" with WriteBack "1" opens toAddInvTak.
				String takingStatus = listData.get(position).get("TakingStatus").toString();
				boolean isQSMFollow = (!"1".equals(takingStatus) && !"0".equals(takingStatus))
						|| 3 == state;
				if (!"0".equals(writeBack))
					isQSMFollow = true;
				if (isQSMFollow) {
					String billId = listData.get(position).get(OverallSearchListAdapter.PARAM_BusiId).toString();
					if ("1".equals(takingStatus)) {//填报中的盘点回写
						PageUtils.toAddInvTak(billId, takingStatus);
					} else
						PageUtils.toInvDetail(billId);
					return;
				}
				// With inventory permission the confirm dialog offers to open the inventory list
				// and close this screen; without it only a notice is shown. The cancel and dismiss
				// callbacks do nothing.
				if (BusiUtil.getInventoryPerm()) {
					confirm("当前账套未锁定，请先锁定账套", "去锁定", "取消", this::gotoInvListAndFinish, OverallSearchActivity::onLockCancel);//有库存权限的，转到库存列表界面
				} else {
					alert(getString(R.string.sob_lock_tip), OverallSearchActivity::onLockTipDismiss);
				}
			} else if ("7".equals(busiType)) {
				PageUtils.toTransferDetail(busiId);
			} else if ("12".equals(busiType)) {
				PageUtils.toIOInDetail(busiId);
			} else if ("13".equals(busiType)) {
				PageUtils.toIOOutDetail(busiId);
			} else if ("14".equals(busiType)) {
				PageUtils.toIncomeAndPayDetail(busiId, "1");
			} else if ("16".equals(busiType)) {
				PageUtils.toPayDetail(busiId);
			} else if ("18".equals(busiType)) {
				PageUtils.toReceiveDetail(busiId);
			} else if ("17".equals(busiType)) {
				// BusiType "17" is the only bill type opened through an intent action rather than
				// PageUtils, with the id in the "WOId" extra. Types not listed here do nothing.
				intent.setAction(WiseActions.ClearanceDetailActivity_Action);
				intent.putExtra("WOId", busiId);
				startActivity(intent);
			} else if ("44".equals(busiType)) {
				PageUtils.toOnlineSaleOrderDetail(busiId);//线上销售订单
			}
		} else if ("3".equals(selectType)){
			// Customer and supplier rows must hold their id key, since it is read with toString.
			Object objCustomId = listData.get(position).get(CustomListDataAdapter.PARAM_CustomId);
			PageUtils.toClientDetail(objCustomId.toString());
		} else if ("4".equals(selectType)){
			Object objSupplierId = listData.get(position).get(SupplierListDataAdapter.PARAM_SupplierId);
			PageUtils.toSupplierDetail(objSupplierId.toString());
		}
	}

	//去库存列表页并结束当前页
	private void gotoInvListAndFinish(final DialogInterface d, final int which) {
		// Confirm callback for the lock prompt: opens the inventory list, then finishes this
		// screen so it is not left behind in the back stack.
		PageUtils.toInvList();
		finish();
	}

	@Override
	public int getLayout() {
		return R.layout.overall_search;
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// One adapter class serves every type; it gets the shared listData, which handle and the
		// balance replies update in place.
		return new OverallSearchListAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		// Supplies the field names added to listItemKey for the current selectType. The empty and
		// "1" types share the product and bill keys, and the empty type also adds TakingStatus and
		// ProInfo, which the barcode click routing reads. Any other type value adds nothing.
		if ("".equals(selectType)) {
			listItemKey.add("ProductId");
			listItemKey.add("ProductName");
			listItemKey.add("ProductForm");
			listItemKey.add("PropertyList");
			listItemKey.add("ProductCode");
			listItemKey.add("BarCode");
			listItemKey.add("ProductRemark");
			listItemKey.add("CurStoreCount");
			listItemKey.add("ProductUnitName");
			listItemKey.add("ProductImg");
			listItemKey.add("SNManage");
			listItemKey.add("ProductSalePrice");
			listItemKey.add("ProductState");
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiType);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiId);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiNO);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiAmt);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiClientName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiSupplierName);
			listItemKey.add(OverallSearchListAdapter.PARAM_StrProductName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiRemark);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_CreateDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_CreateDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiWarehouseIn);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiWarehouseOut);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiProjectName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiBranchIn);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiBranchOut);
			listItemKey.add(OverallSearchListAdapter.PARAM_WriteBack);
			listItemKey.add("TakingStatus");
			listItemKey.add("ProInfo");
		} else if ("1".equals(selectType)) {// 搜索结果搜索商品
			listItemKey.add("ProductId");
			listItemKey.add("ProductName");
			listItemKey.add("ProductForm");
			listItemKey.add("PropertyList");
			listItemKey.add("ProductCode");
			listItemKey.add("BarCode");
			listItemKey.add("ProductRemark");
			listItemKey.add("CurStoreCount");
			listItemKey.add("ProductUnitName");
			listItemKey.add("ProductImg");
			listItemKey.add("SNManage");
			listItemKey.add("ProductSalePrice");
			listItemKey.add("ProductState");
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiType);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiId);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiNO);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiAmt);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiClientName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiSupplierName);
			listItemKey.add(OverallSearchListAdapter.PARAM_StrProductName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiRemark);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_CreateDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_CreateDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiWarehouseIn);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiWarehouseOut);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiProjectName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiBranchIn);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiBranchOut);
			listItemKey.add(OverallSearchListAdapter.PARAM_WriteBack);
		} else if ("2".equals(selectType)) {// 搜索结果搜索单据
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiType);
			listItemKey.add(OverallSearchListAdapter.PARAM_OrderSaleType);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiId);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiNO);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiAmt);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiClientName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiSupplierName);
			listItemKey.add(OverallSearchListAdapter.PARAM_StrProductName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiRemark);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_CreateDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_CreateDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiWarehouseIn);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiWarehouseOut);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiProjectName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiBranchIn);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiBranchOut);
			listItemKey.add(OverallSearchListAdapter.PARAM_WriteBack);
			listItemKey.add("OrderSaleType");
			// 盘点回写
			listItemKey.add("TakingStatus");
			listItemKey.add("BillState");
		} else if ("3".equals(selectType)) {// 搜索结果搜索客户
			listItemKey.add(CustomListDataAdapter.PARAM_CustomName);
			listItemKey.add(CustomListDataAdapter.PARAM_CustomId);
			listItemKey.add(CustomListDataAdapter.PARAM_SupplierId);
			listItemKey.add(CustomListDataAdapter.PARAM_CustomCode);
			listItemKey.add(CustomListDataAdapter.PARAM_ClientLink);
			listItemKey.add(CustomListDataAdapter.PARAM_ClassName);
			listItemKey.add(CustomListDataAdapter.PARAM_InitReceAmt);
			listItemKey.add(CustomListDataAdapter.PARAM_ClientTel);
			listItemKey.add(CustomListDataAdapter.PARAM_ClientEmail);
			// 客户、供应商区域
			listItemKey.add(CustomListDataAdapter.PARAM_AreaName);
			// 客户、供应商余额
			listItemKey.add(CustomListDataAdapter.PARAM_ReceivablesStr);
			listItemKey.add(CustomListDataAdapter.PARAM_DefaultOption);

			//共享客户
			listItemKey.add(CustomListDataAdapter.PARAM_IsShared);
			listItemKey.add(CustomListDataAdapter.PARAM_BranchId);
			listItemKey.add(CustomListDataAdapter.PARAM_CustomRank);
			listItemKey.add("IsStop");

		} else if ("4".equals(selectType)) {// 搜索结果搜索供应商
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierName);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierId);
			listItemKey.add(SupplierListDataAdapter.PARAM_CustomId);
			listItemKey.add(SupplierListDataAdapter.PARAM_InitPayAmt);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierCode);
			listItemKey.add(SupplierListDataAdapter.PARAM_ClassName);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierLink);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierTel);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierFax);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierEmail);
			// 搜索供应商显示应付金额
			listItemKey.add(SupplierListDataAdapter.PARAM_PayablesStr);
			listItemKey.add(SupplierListDataAdapter.PARAM_DefaultOption);
			// 供应商共享逻辑处理
			listItemKey.add(SupplierListDataAdapter.PARAM_IsShared);
			listItemKey.add(SupplierListDataAdapter.PARAM_BranchId);
			// 供应商禁用
			listItemKey.add("IsStop");
		}

	}

	/**
	 * 根据客户或者供应商Id集合查询收付款(搜索客户/供应商)
	 * 
	 * @param jsonArray
	 *            客户或供应商数组
	 * @param csType
	 *            客户或供应商类型
	 * @throws JSONException
	 */
	private void queryReceivePayByClients(JSONArray jsonArray, String csType)
			throws JSONException {
		// Sends one balance request per array element, in array order. csType "1" reads the
		// customer id and name fields and any other value reads the supplier ones. A missing field
		// throws JSONException and ends the loop, so later rows get no request.
		String csId = "";
		String csName = "";
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			if ("1".equals(csType)) {
				csId = object.getString(CustomListDataAdapter.PARAM_CustomId);
				csName = object
						.getString(CustomListDataAdapter.PARAM_CustomName);
			} else {
				csId = object
						.getString(SupplierListDataAdapter.PARAM_SupplierId);
				csName = object
						.getString(SupplierListDataAdapter.PARAM_SupplierName);

			}
			// handle matches replies with action "ACT_ReceivePay_QueryReceivePayByCSId" back to
			// rows by their CSId.
			financeBusiness.queryReceivePayByCSId(csId, csType, csName);
		}

	}

	@Override
	public void handle(Object message, MessageType messageType) {
		// Routes each BusinessData by its action name on success. On any failure it clears
		// isSearching and either offers a retry for a searchList timeout or shows the server
		// message. Messages that are not BusinessData are ignored, and a JSONException is printed
		// and ends processing of that reply.
		try {
			if (message instanceof BusinessData) {
				BusinessData businessData = (BusinessData) message;

				if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if (CommonBusiness.ACT_searchList.equals(businessData
							.getActionName())) {
						this.isSearching = false;
						JSONObject dataObject = businessData.getData()
								.getJSONObject(BusinessData.PARAM_DATA);
						// A successful search hides the history area and shows the results before
						// the rows are added.
						findViewById(R.id.search_result_list_view)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.search_history).setVisibility(
								View.GONE);
						findViewById(R.id.delete_history).setVisibility(
								View.GONE);
						findViewById(R.id.margin_bottom)
								.setVisibility(View.GONE);
						addData(businessData, "");

						// For the customer and supplier types, each entry in the reply's List gets
						// its own balance query. cType "1" marks customers and "2" suppliers,
						// matching the Type codes read in the balance branch below.
						if (selectType.equals("3") || selectType.equals("4")) {
							// 当搜索类型是客户或者供应商时，根据id去查询所有的客户收款或者所有的供应商付款金额
							JSONArray jsonArray = dataObject
									.getJSONArray("List");
							// 根据搜索类型
							String cType = "";
							if (selectType.equals("3")) {
								cType = "1";// 客户
							} else {
								cType = "2";// 供应商
							}
							queryReceivePayByClients(jsonArray, cType);
						}

					} else if (OverallSearchBusiness.ACT_querySearchHistory
							.equals(businessData.getActionName())) {
						// Replaces the held history and redraws the history panel.
						searchHistory = businessData.getData().getJSONArray(
								BusinessData.PARAM_DATA);
						postRefreshMessage();
					} else if (OverallSearchBusiness.ACT_deleteSearchHistory
							.equals(businessData.getActionName())) {
						AndroidUtil.showToastMessage(this, businessData
								.getData().getString(BusinessData.RP_Message),
								Toast.LENGTH_LONG);
						// After a delete, the local history is cleared without another query, so
						// the panel shows its empty tips.
						searchHistory = null;
						postRefreshMessage();
					} else if ("ACT_ReceivePay_QueryReceivePayByCSId"
							.equals(businessData.getActionName())) {
						JSONObject dataObject = businessData.getData()
								.getJSONObject(BusinessData.PARAM_DATA);
						String csId = dataObject.getString("CSId");
						// 1 表示客户，其他表示供应商
						String cType = dataObject.getString("Type");
						// Only the first row whose id equals CSId, ignoring case, is updated, and
						// rows lacking the id key are skipped. Example: CSId "AB12" matches a row
						// id "ab12", which then gets the reply's receivable string.
						if (cType.equals("1")) {// 如果是客户，则给对应item赋值
							for (int i = 0; i < listData.size(); i++) {
								if (listData.get(i).containsKey(
										CustomListDataAdapter.PARAM_CustomId)
										&& csId.toLowerCase().equals(
												listData.get(i)
														.get(CustomListDataAdapter.PARAM_CustomId)
														.toString()
														.toLowerCase())) {
									listData.get(i)
											.put(CustomListDataAdapter.PARAM_ReceivablesStr,
													dataObject
															.getString(CustomListDataAdapter.PARAM_ReceivablesStr));
									adapter.notifyDataSetChanged();
									break;
								}
							}
						} else {
							// Any Type other than "1" takes this path, writing the payable string
							// into the first row whose supplier id matches.
							for (int i = 0; i < listData.size(); i++) {
								if (listData.get(i).containsKey(
										CustomListDataAdapter.PARAM_SupplierId)
										&& csId.toLowerCase().equals(
												listData.get(i)
														.get(CustomListDataAdapter.PARAM_SupplierId)
														.toString()
														.toLowerCase())) {
									listData.get(i)
											.put(SupplierListDataAdapter.PARAM_PayablesStr,
													dataObject
															.getString(SupplierListDataAdapter.PARAM_PayablesStr));
									adapter.notifyDataSetChanged();
									break;
								}
							}
						}

					}
				} else {//失败
					this.isSearching = false;
					if (CommonBusiness.ACT_searchList.equals(businessData
							.getActionName())
							&& BusinessData.TimeOutCode
							.equals(businessData.getData().getString(
									BusinessData.RequstState))) {
						// Only a searchList timeout offers a retry: confirming runs onTimeoutRetry
						// and cancelling does nothing.
						confirm(getResources().getString(R.string.time_out_tip),
								"确定", "取消", this::onTimeoutRetry, OverallSearchActivity::onTimeoutCancel);
					} else {
						sendMessageToActivity(businessData.getData().getString(
								BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the list again and hides the base no-data area before onRefresh restarts the request.
	 */
	private void onTimeoutRetry(final DialogInterface d, final int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	/** 重写父类的无数据处理 **/
	@Override
	public void setNoData(boolean isNoData) {
		// Replaces the base no-data view with a search-specific one whose text names the key and
		// current type. For example, key "tea" with type "3" reads 为“tea”的客户. In barcode mode the
		// tip text keeps its previous value.
		if (isNoData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.GONE);
			findViewById(R.id.search_result_no_data).setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(R.id.search_result_no_data_tips);
			if ("1".equals(selectType)) {
				textView.setText("为“" + searchKeyStr + "”的商品");
			} else if ("2".equals(selectType)) {
				textView.setText("为“" + searchKeyStr + "”的单据");
			} else if ("3".equals(this.selectType)) {
				textView.setText("为“" + searchKeyStr + "”的客户");
			} else if ("4".equals(this.selectType)) {
				textView.setText("为“" + searchKeyStr + "”的供应商");
			}
		} else {
			findViewById(R.id.search_result_no_data).setVisibility(View.GONE);
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws the history panel from searchHistory. With no entries it shows keyword tips for the
	 * current type; otherwise it binds a new adapter, the delete button and the item click
	 * handler. In barcode mode the tips keep their previous text.
	 */
	private void postRefreshMessage() {
		if (null == searchHistory || 0 == searchHistory.length()) {
			findViewById(R.id.margin_bottom).setVisibility(View.GONE);

			findViewById(R.id.history_has_data).setVisibility(View.GONE);
			findViewById(R.id.history_no_data).setVisibility(View.VISIBLE);
			findViewById(R.id.delete_history).setVisibility(View.GONE);
			TextView linkOne = (TextView) findViewById(R.id.history_no_data_tips1);
			TextView linkOneValue = (TextView) findViewById(R.id.history_no_data_tips2);
			if ("1".equals(selectType)) {
				linkOne.setText("查商品可以输入关键字：");
				// The product keyword tip depends on getProductType returning 2.
				if(BusiUtil.getProductType() == 2){
					linkOneValue.setText("名称、编号、规格、条形码");
				}else {
					linkOneValue.setText("名称、编号、规格、属性、条形码");
				}
				
			} else if ("2".equals(selectType)) {
				linkOne.setText("查单据可以输入关键字：");
				linkOneValue.setText("编号、备注");
			}
			if ("3".equals(this.selectType)) {
				linkOne.setText("查客户可以输入关键字：");
				linkOneValue.setText("编号、名称、备注、联系人、电话");
			}
			if ("4".equals(this.selectType)) {
				linkOne.setText("查供应商可以输入关键字：");
				linkOneValue.setText("编号、名称、备注 、联系人、电话");
			}
		} else {
			findViewById(R.id.margin_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.history_has_data).setVisibility(View.VISIBLE);
			findViewById(R.id.history_no_data).setVisibility(View.GONE);
			findViewById(R.id.delete_history).setVisibility(View.VISIBLE);
			findViewById(R.id.delete_history).setOnClickListener(this);
			OverallSearchHistoryListAdapter historyListAdapter = new OverallSearchHistoryListAdapter(
					this, searchHistory);
			historyListView.setAdapter(historyListAdapter);
			historyListView.setOnItemClickListener(this::onHistoryItemClick);
		}

	}

	/** 点击历史项 **/
	private void onHistoryItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Puts the tapped entry's HisKey into the box before reloading, because query reads the
		// box. The key is not saved to history again.
		try {
			searchKeyStr = searchHistory.getJSONObject(position).getString(
					"HisKey");
			searchKeyView.setText(searchKeyStr);
			initPullDownView();
			reLoad();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a new popup on each call, anchored under the header, and attaches switchSearchType
	 * only to the options the user may view; admins get all four. Bill access comes from
	 * hasBillPerm, which is set only in postLoadCompleteMessage.
	 */
	public void showSelectTypepWindow() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.search_type_popup_window, null);
		// 创建一个PopupWindow
		// 第一个参数指定了PopupWindow的View
		// 第二个和第三个分别指定了PopupWindow的宽度和高度
		// 第四个指定了PopupWindow能否获得focus
		typePopupWindow = new PopupWindow(contentView, 200,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 点击外部、点击其他PopupWindow、点击返回键dismiss
		typePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		typePopupWindow.showAsDropDown(findViewById(R.id.top_ll), 0, -12);
		
		boolean isAdmin = UserLoginInfo.getInstances().getIsAdmin();
		
		if (BusiUtil.getPermByMenuId("100305",BusiUtil.PERM_VIEW) || isAdmin) {
			contentView.findViewById(R.id.product).setOnClickListener(this::switchSearchType);
		} else {
			contentView.findViewById(R.id.product_ll).setVisibility(View.GONE);
		}

		// 单据权限有一个满足就行
		if (this.hasBillPerm || isAdmin) {
			contentView.findViewById(R.id.business).setOnClickListener(this::switchSearchType);
		} else {
			contentView.findViewById(R.id.business_ll).setVisibility(View.GONE);
		}

		if (BusiUtil.getPermByMenuId("120101",BusiUtil.PERM_VIEW) || isAdmin) {
			contentView.findViewById(R.id.client).setOnClickListener(this::switchSearchType);
		} else {
			contentView.findViewById(R.id.client_ll).setVisibility(View.GONE);
		}

		if (BusiUtil.getPermByMenuId("120102",BusiUtil.PERM_VIEW) || isAdmin) {
			contentView.findViewById(R.id.supplier).setOnClickListener(this::switchSearchType);
		} else {
			contentView.findViewById(R.id.supplier).setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the default type for a non-admin and counts viewable kinds in rightCount, in the order
	 * products, bills, customers, suppliers; the first match loads its history. Example: no
	 * product view, two bill entries and customer view give type "2", rightCount 2, and an active
	 * switcher.
	 */
	private void postLoadCompleteMessage() {

		JSONArray jsonArray;
		jsonArray = BusiUtil.getOverallSearchBillPermission();
		//仍有多少种权限通过
		int rightCount = 0;
		if (BusiUtil.getPermByMenuId(
				"100305",BusiUtil.PERM_VIEW)) {
			findViewById(R.id.filter_busi_type_ll).setVisibility(View.GONE);
			typeText.setText("商品");
			selectType = "1";

			findViewById(R.id.search_result_list_view).setVisibility(View.GONE);
			findViewById(R.id.search_history).setVisibility(View.VISIBLE);

			try {
				searchBusiness.querySearchHistory("", selectType);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// With product view granted, bills add to rightCount and hasBillPerm only when the
			// bill permission array has more than one entry.
			if (jsonArray.length() > 1) {
				this.hasBillPerm = true;
				rightCount++;
			}
			
			rightCount++;
		}else if (jsonArray.length() > 0) {
			// 默认显示单据
			this.hasBillPerm = true;
			typeText.setText("单据");
			selectType = "2";

			findViewById(R.id.filter_busi_type_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.filter_busi_type).setOnClickListener(this::openBillTypeSelect);
			findViewById(R.id.search_result_list_view).setVisibility(View.GONE);
			findViewById(R.id.search_history).setVisibility(View.VISIBLE);

			try {
				searchBusiness.querySearchHistory("", selectType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rightCount++;
		}

		if (BusiUtil.getPermByMenuId(
				"120101",BusiUtil.PERM_VIEW)) {
			// Customers become the default only when neither products nor bills were counted.
			if (0 == rightCount) {
				// 默认显示客户
				typeText.setText("客户");
				selectType = "3";
				
				findViewById(R.id.search_result_list_view).setVisibility(View.GONE);
				findViewById(R.id.search_history).setVisibility(View.VISIBLE);
				
				try {
					searchBusiness.querySearchHistory("", selectType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			rightCount++;
		}

		if (BusiUtil.getPermByMenuId(
				"120102",BusiUtil.PERM_VIEW)) {
			if (0 == rightCount) {
				// 默认显示供应商
				typeText.setText("供应商");
				selectType = "4";
				findViewById(R.id.filter_busi_type_ll).setVisibility(View.GONE);
				findViewById(R.id.search_history).setVisibility(View.VISIBLE);
				try {
					searchBusiness.querySearchHistory("", selectType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			rightCount++;
		}

		// 多于1项有权限则支持切换，否则隐藏切换图标
		if (rightCount > 1) {
			// With at most one viewable kind the switch icon is hidden and no click listener is
			// set, so the type cannot be changed.
			findViewById(R.id.select_search_type).setOnClickListener(this);
		} else {
			findViewById(R.id.select_search_type_img).setVisibility(View.GONE);
		}

	}

	/**
	 * Opens the bill type picker with request code 1 and the current filter id; onActivityResult
	 * handles its reply.
	 */
	private void openBillTypeSelect(View view) {
		// 单据类型选择
		Intent intent = new Intent();
		intent.setAction(WiseActions.OverallBillTypeSelect_Action);
		intent.putExtra("Id", filterBusiId);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View view) {
		// The search button here repeats the keyboard search in onSearchEditorAction.
		int viewId = view.getId();
		if (viewId == R.id.select_search_type) {
			this.showSelectTypepWindow();
		} else if (viewId == R.id.search_btn) {
			if (!this.isSearching) {
				initPullDownView();
				reLoad();

				searchKeyStr = searchKeyView.getText().toString()
						.replaceAll("'", "");
				if (StringUtil.isStringNotEmpty(searchKeyStr)) {
					try {
						searchBusiness.saveSearchHistory(searchKeyStr.trim(),
								selectType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (viewId == R.id.btn_clear) {
			// Clearing the box fires the text watcher, which hides this button and fetches history
			// for an empty key.
			searchKeyView.setText("");
			searchKeyStr = "";
		} else if (viewId == R.id.delete_history) {
			// Deletion runs only after confirmation and only for the current type's history.
			confirm("确定要清除搜索历史么？", this::confirmDeleteHistory);
		}
	}

	//清除搜索历史
	private void confirmDeleteHistory(final DialogInterface d, final int which) {
		// Sends the delete request for the current type; handle shows the reply message and
		// empties the panel.
		try {
			searchBusiness.deleteSearchHistory(selectType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the type picked in the popup; only bills show the filter row. With a non-empty key
	 * it searches and saves that key under the new type, and with an empty key it hides results
	 * and loads the new type's history. filterBusiId is not reset, so query still sends it after a
	 * switch.
	 */
	private void switchSearchType(View view) {
		searchKeyStr = searchKeyView.getText().toString()
				.replaceAll("'", "");
		if (view.getId() == R.id.product) {
			findViewById(R.id.filter_busi_type_ll).setVisibility(View.GONE);
			typeText.setText("商品");
			selectType = "1";
		} else if (view.getId() == R.id.business) {

			typeText.setText("单据");
			selectType = "2";
			findViewById(R.id.filter_busi_type_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.filter_busi_type).setOnClickListener(this::openBillTypeSelect2);
		} else if (view.getId() == R.id.client) {
			typeText.setText("客户");
			selectType = "3";
			findViewById(R.id.filter_busi_type_ll).setVisibility(View.GONE);
		} else if (view.getId() == R.id.supplier) {
			findViewById(R.id.filter_busi_type_ll).setVisibility(View.GONE);
			typeText.setText("供应商");
			selectType = "4";
		}

		typePopupWindow.dismiss();
		if (StringUtil.isStringNotEmpty(searchKeyStr)) {
			initPullDownView();
			reLoad();
			try {
				searchBusiness.saveSearchHistory(searchKeyStr.trim(),
						selectType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			findViewById(R.id.search_result_list_view).setVisibility(
					View.GONE);
			findViewById(R.id.search_history).setVisibility(View.VISIBLE);
			try {
				searchBusiness.querySearchHistory(searchKeyStr.trim(),
						selectType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empty callbacks let these dialogs close with no further action.
	 */
	private static void onTimeoutCancel(final DialogInterface dialogInterface, final int i) {
		//noop
	}

	private static void onLockCancel(final DialogInterface dialogInterface, final int i) {
		//noop
	}

	private static void onLockTipDismiss(final DialogInterface dialogInterface, final int i) {
		//noop
	}

	/**
	 * Same picker launch as openBillTypeSelect; switchSearchType attaches this one when bills are
	 * chosen from the popup.
	 */
	private void openBillTypeSelect2(View view) {

		// 单据类型选择
		Intent intent = new Intent();
		intent.setAction(WiseActions.OverallBillTypeSelect_Action);
		intent.putExtra("Id", filterBusiId);
		startActivityForResult(intent, 1);
	}
}
