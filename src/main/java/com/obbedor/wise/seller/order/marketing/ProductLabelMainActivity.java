/*
 * Shows the seller's products under three label tabs in a ViewPager, and lets the user search and
 * filter them, add products to the current label and batch-remove labels. Setup runs once from
 * onCreate: title bar, sliding filter menu, bottom bar and tab indicators, then initData, which
 * loads the first page. Every load goes through reLoad, which resets the current tab's page
 * counter and list, then query, which sends a request built from the filter views, searchValue and
 * labelType. The replies arrive in handle, which appends rows, reloads after a removal, offers a
 * retry on time-out or shows the server message. The field tabIndex picks which of the inherited
 * per-tab lists, counters, adapters and views each step touches, and the small static listener
 * classes only forward clicks to methods on the activity.
 */
package com.obbedor.wise.seller.order.marketing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Extends a tab-list base that supplies the per-tab lists, page counters, adapters, pull-down and
 * empty views, sliding menu and business object used below; this class adds tab switching,
 * filtering and label removal on top.
 */
public class ProductLabelMainActivity extends BaseTabListActivity {

	/**
	 * Stop-search filter in the sliding menu; resetFilter sets it back to "0" and query reads it
	 * with getText.
	 */
	private SearchDropDownView stopSearchView;
	/**
	 * Serial-state filter, hidden when the logged-in user has serial numbers off; onActivityResult
	 * fills it for request 101.
	 */
	private SearchDropDownView serialStateView;
	private TitleBarView titleBar;
	/**
	 * Product-state filter, filled by onActivityResult for request 41; query sends its selected
	 * value.
	 */
	private SearchDropDownView productStateView;

	//type
	private int tabIndex = 0;

	/**
	 * Label sent with every query and passed to the add screen; onPageSelected sets it per page: 0
	 * gives "推荐", 1 gives "新品", 2 gives "热销".
	 */
	private String labelType = "推荐";

	//是否进入移除状态
	private boolean removeState;
	//待移除的商品list
	private Set<String> selectedToRemoveProductSet = new HashSet<>();

	/**
	 * Holds the three list pages; onChangeTab moves it and its page listener does the reload.
	 */
	private ViewPager viewPager;

	private Button newTabButton;
	private Button hotTabButton;
	private Button recommendTabButton;

	private ImageView newIndicator;
	private ImageView hotIndicator;
	private ImageView recommendIndicator;

	private Button addButton;
	private Button cancelRemoveButton;
	private LinearLayout removeLayout;
	private LinearLayout modifyLayout;

	//查询关键字
	private String searchValue = "";
	/**
	 * Set back to "1" whenever a new search starts or the filters are cleared.
	 */
	private String searchPageNo = "1";

	/**
	 * Root of the sliding filter menu; the filter controls are looked up inside it, not in the
	 * activity layout.
	 */
	private View filterMenuView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs the whole setup chain, which ends in the first data load.
		loadNextPage();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Order matters: initData reaches query, which reads the filter views made in initFilterMenu,
	 * and updateTabTextColor needs the tab buttons, so the data load comes last.
	 */
	private void loadNextPage() {
		initTitleBar();
		initFilterMenu();
		initBottomBar();
		initTabIndicators();
		initData();
	}

	private void initTabIndicators() {
		// Sets the base class page size to the same value query requests,
		// APPConstants.PageMinSize.
		nowPageSize = APPConstants.PageMinSize;
		newIndicator = (ImageView) findViewById(R.id.iv_new_indicator);
		hotIndicator = (ImageView) findViewById(R.id.iv_hot_indicator);
		recommendIndicator = (ImageView) findViewById(R.id.iv_recommend_indicator);

		newTabButton = (Button) findViewById(R.id.btn_new);
		hotTabButton = (Button) findViewById(R.id.btn_hot);
		recommendTabButton = (Button) findViewById(R.id.btn_recommend);

		// Starts with the first tab's indicator, matching tabIndex 0.
		newIndicator.setVisibility(View.VISIBLE);
		hotIndicator.setVisibility(View.GONE);
		recommendIndicator.setVisibility(View.GONE);
		updateTabTextColor();
	}

	private void initBottomBar() {
		// Without add/edit permission on this menu the bottom bar is hidden; the buttons are still
		// looked up below, so later code can use them either way.
		if (!BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_ADD_EDIT))
			findViewById(R.id.rl_bottom).setVisibility(View.GONE);

		addButton = (Button) findViewById(R.id.btn_add);
		cancelRemoveButton = (Button) findViewById(R.id.btn_cancel_remove);
		removeLayout = (LinearLayout) findViewById(R.id.ll_remove);
		modifyLayout = (LinearLayout) findViewById(R.id.ll_modify);


	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("商品标签");
		// The first tap opens the search box and a second one runs the search; see triggerSearch.
		titleBar.setBtnRightFirst(R.drawable.title_search_btn,
				new SearchClickListener(this), "搜索商品");

		titleBar.setBtnRightThird(R.drawable.title_filter_btn,
				new FilterClickListener(this), "商品筛选");

		// Pressing the keyboard action in the search box runs the search and consumes the event by
		// returning true.
		titleBar.setOnEditorFinishEvent((v12, actionId, event) ->
		{
			triggerSearch();
			return true;
		});

		//alert显示框
		SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL,Context.MODE_PRIVATE);
		// The intro alert shows once per contact: the flag key joins the inherited suffix, the
		// contact id and a fixed tail, and stays false until the user confirms the alert.
		boolean isShowAlert = sp.getBoolean(suffix + UserLoginInfo.getInstances().getContactId() + "IsShowAlertForLabel",false);
		if (!isShowAlert) {
			alert("添加商品标签后，该商品会在您的网店首页显示该标签商品；建议您维护这类商品的图文信息，增加商品的曝光率和提升店铺销售额。",
					"关联商品介绍", "知道了",
					new AlertConfirmListener(sp), true);
		}
	}

	/**
	 * Like the other listener classes here, a static nested class that keeps a reference to the
	 * activity and forwards the click to it.
	 */
	private static class SearchClickListener implements View.OnClickListener{

		ProductLabelMainActivity activity;

		public SearchClickListener (ProductLabelMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onClickSearch(v);
		}
	}

	final void onClickSearch(View v) { triggerSearch(); }


	private static class FilterClickListener implements View.OnClickListener{

		ProductLabelMainActivity activity;

		public FilterClickListener (ProductLabelMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onClickFilter(v);
		}
	}

	/**
	 * Opens the sliding filter menu; the back key or a successful list reply closes it again.
	 */
	final void onClickFilter(View v) { slidingMenu.showMenu(); }


	/**
	 * Holds only the preferences, so confirming the alert needs no activity reference.
	 */
	private static class AlertConfirmListener implements DialogInterface.OnClickListener{

		SharedPreferences sp;

		public AlertConfirmListener (SharedPreferences sp) {
			this.sp = sp;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			onAlertConfirm(sp, dialog, which);
		}
	}

	/**
	 * Stores the shown-flag with commit, which writes synchronously before the dialog is
	 * dismissed, so the alert does not appear on the next start.
	 */
	static final void onAlertConfirm(SharedPreferences sp, DialogInterface dialog, int which){
		//获取editor对象
		SharedPreferences.Editor editor = sp.edit();
		//存储键值对
		editor.putBoolean(suffix + UserLoginInfo.getInstances().getContactId() + "IsShowAlertForLabel", true).commit();
		dialog.dismiss();
	}

	private void initFilterMenu() {
		// Builds the sliding menu from its layout; the views below live in that menu.
		slidingMenu = initSlidingMenu(R.layout.layout_product_label_main_sliding);
		filterMenuView = slidingMenu.getMenu();

		stopSearchView = (SearchDropDownView) filterMenuView
				.findViewById(R.id.product_stop_search);
		serialStateView = (SearchDropDownView) filterMenuView.findViewById(R.id.serial_state);
		// The serial-state filter is offered only when the user has serial numbers turned on.
		if(!UserLoginInfo.getInstances().getIsOpenSN()) serialStateView.setVisibility(View.GONE);

		productStateView = (SearchDropDownView) filterMenuView.findViewById(R.id.sddv_product_state);
		productStateView.setVisibility(View.VISIBLE);

		// The label and class filters are hidden on this screen.
		filterMenuView.findViewById(R.id.ll_label).setVisibility(View.GONE);
		filterMenuView.findViewById(R.id.product_class).setVisibility(View.GONE);

		filterMenuView.findViewById(R.id.clear_btn)
				.setOnClickListener(new ClearClickListener(this));

		// Finish reloads the current tab with whatever filters are set; the menu closes when the
		// list reply arrives in handle.
		filterMenuView.findViewById(R.id.finish_btn)
				.setOnClickListener(new FinishClickListener(this));
	}

	private static class ClearClickListener implements View.OnClickListener {

		ProductLabelMainActivity activity;

		public ClearClickListener(ProductLabelMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onClickReset(v);
		}
	}

	/**
	 * Only clears the filters; nothing is reloaded until the user presses finish or searches.
	 */
	final void onClickReset(View v) {
		resetFilter();
	}

	private static class FinishClickListener implements View.OnClickListener {

		ProductLabelMainActivity activity;

		public FinishClickListener(ProductLabelMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onClickRefresh(v);
		}
	}

	final void onClickRefresh(View v) {
		reLoad();
	}


	/**
	 * Two steps: if the search box is hidden, only show it with a hint; once visible, take its
	 * text as the keyword, go back to page one and reload. Example: first tap shows the box, the
	 * user types, a second tap runs reLoad with that keyword.
	 */
	private void triggerSearch() {
		if (titleBar.getSearchIsShow()) {
			searchValue = titleBar.getSearchValue();
			searchPageNo = "1";
			reLoad();
		} else {
			titleBar.showSearchCondition(true,
					"商品名称、编号、条形码、规格、属性、备注");
		}
	}

	@SuppressLint("InflateParams") @Override
	public void InitViewPager() {
		setCurrentTabIndex(0);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater mInflater = getLayoutInflater();
		tabList.add(mInflater.inflate(R.layout.layout_product_label_main_list, null));
		tabList.add(mInflater.inflate(R.layout.layout_product_label_main_list, null));
		tabList.add(mInflater.inflate(R.layout.layout_product_label_main_list, null));

		viewPager.setAdapter(new TabPagerAdapter(tabList));

		viewPager.setCurrentItem(curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Only onPageSelected acts; the scroll callbacks are empty.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Filters and the keyword are cleared before the new tab loads, so each tab starts
			// unfiltered.
			resetFilter();
			switch (arg0) {
				// Each case sets tabIndex and labelType before initData, because reLoad and query
				// pick lists and counters by tabIndex and query sends labelType.
				case 0:
					tabIndex = 0;
					setCurrentTabIndex(0);
					newIndicator.setVisibility(View.VISIBLE);
					hotIndicator.setVisibility(View.GONE);
					recommendIndicator.setVisibility(View.GONE);
					labelType = "推荐";
					addButton.setText("添加推荐");
					initData();
					updateTabTextColor();
					// Fires the cancel button's own click handler from code, as if the user had
					// tapped it.
					cancelRemoveButton.performClick();
					break;
				case 1:
					tabIndex = 1;
					setCurrentTabIndex(1);
					newIndicator.setVisibility(View.GONE);
					hotIndicator.setVisibility(View.VISIBLE);
					recommendIndicator.setVisibility(View.GONE);
					labelType = "新品";
					addButton.setText("添加新品");
					cancelRemoveButton.performClick();
					initData();
					updateTabTextColor();
					break;
				case 2:
					tabIndex = 2;
					setCurrentTabIndex(2);
					newIndicator.setVisibility(View.GONE);
					hotIndicator.setVisibility(View.GONE);
					recommendIndicator.setVisibility(View.VISIBLE);
					cancelRemoveButton.performClick();
					labelType = "热销";
					addButton.setText("添加热销");
					initData();
					updateTabTextColor();
					break;
				default:
					break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * Writes the base class field curentTabIndex; tabIndex is a separate field and onPageSelected
	 * sets both.
	 */
	public void setCurrentTabIndex(int index) {
		this.curentTabIndex = index;
	}

	/**
	 * Clears every filter, hides and empties the search box and resets the keyword; callers decide
	 * whether to reload.
	 */
	private void resetFilter() { // 重置
		searchPageNo = "1";
		productStateView.setText("");

		serialStateView.setText("");
		// The stop-search filter goes back to "0" rather than to an empty value.
		stopSearchView.setText("0");

		titleBar.showSearchCondition(false, "");
		titleBar.setSercherValue("");
		searchValue = "";
	}

	@Override
	public void reLoad() {
		switch (tabIndex) {
			case 0:
				curPageIndex_one = 1;
				listData_one.clear();
				// The adapter can still be null here, so the redraw is guarded.
				if(adapter_one!=null)
					adapter_one.notifyDataSetChanged();
				break;
			case 1:
				curPageIndex_two = 1;
				listData_two.clear();
				if(adapter_two!=null)
					adapter_two.notifyDataSetChanged();
				break;
			case 2:
				curPageIndex_three = 1;
				listData_three.clear();
				if(adapter_three!=null)
					adapter_three.notifyDataSetChanged();
				break;
			default:
				break;
		}
		// Hides the soft keyboard only when some view has focus, since getCurrentFocus can return
		// null.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		if (v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		query();

	}
	/**
	 * Colours the selected tab's button with the selection colour and the other two black; any
	 * other index leaves the colours unchanged.
	 */
	private void updateTabTextColor() {
		switch (tabIndex) {
			case 0:
				newTabButton.setTextColor(getResources().getColor((R.color.tab_select_line)));
				hotTabButton.setTextColor(getResources().getColor((R.color.black)));
				recommendTabButton.setTextColor(getResources().getColor((R.color.black)));
				break;
			case 1:
				newTabButton.setTextColor(getResources().getColor((R.color.black)));
				hotTabButton.setTextColor(getResources().getColor((R.color.tab_select_line)));
				recommendTabButton.setTextColor(getResources().getColor((R.color.black)));
				break;
			case 2:
				newTabButton.setTextColor(getResources().getColor((R.color.black)));
				hotTabButton.setTextColor(getResources().getColor((R.color.black)));
				recommendTabButton.setTextColor(getResources().getColor((R.color.tab_select_line)));
				break;
			default:
				break;
		}

	}

	/**
	 * Builds the current tab's view through the base class, then loads it from page one.
	 */
	private void initData() {
		initTabView();

		reLoad();
	}

	@Override
	public void query() {
		String stop_search = stopSearchView.getText();//停用搜索
		String serial_state = serialStateView.getSelectValue();
		String productState = productStateView.getSelectValue();

		// Results are sorted by UpdateDate, newest first.
		String order_feild = "UpdateDate";
		String sortBy = "desc";

		// The page number comes from the current tab's counter and stays 0 for a tabIndex outside
		// 0 to 2. Right after reLoad the counter is 1, so the request asks for page 1 with
		// PageMinSize rows.
		int curpageIndex = 0;
		switch (tabIndex)
		{
			case 0:
				curpageIndex = curPageIndex_one;
				break;
			case 1:
				curpageIndex = curPageIndex_two;
				break;
			case 2:
				curpageIndex = curPageIndex_three;
				break;
			default:
				break;
		}

		try {
			// The keyword is trimmed, so a keyword of only spaces is sent empty; labelType limits
			// the result to the current tab's label.
			saleAndstorageBusiness.queryMerchandiseListToLabelPrint("1", stop_search, serial_state,
					searchValue.trim(), "", curpageIndex, APPConstants.PageMinSize,
					order_feild, sortBy, productState, labelType);
		} catch (JSONException e) {
			// A JSONException while building the request is only logged, and super.query still
			// runs.
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_product_label_main;
	}

	@Override
	public void handle(Object data, MessageType type) {

		try {

			if (data instanceof BusinessData) {

				BusinessData businessData = (BusinessData) data;

				// On success, a list reply appends rows to the current tab, re-enables searching
				// and closes the filter menu if open; a batch-removal reply reloads so the removed
				// products drop out.
				if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("QueryMerchandiseList".equals(businessData.getActionName())) {
						addData(businessData, "");
						isSearching = false; // 恢复搜索按钮
						if (slidingMenu.isMenuShowing())
							slidingMenu.toggle();
					} else if ("ACT_BatchRemoveProductLabel".equals(businessData.getActionName())) {
						reLoad();
					}
				} else if ("tenementBusiness.runningAccount".equals(businessData.getActionName())
						&& BusinessData.TimeOutCode.equals(businessData.getData()
						.getString(BusinessData.RequstState))){
					// On failure, only a time-out for this one action name offers a retry dialog;
					// every other failure shows the server's message.
					confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
							new RetryDialogListener(this),
							ProductLabelMainActivity::ignoreDialog);
				} else {
					sendMessageToActivity(businessData.getData().getString(
							BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}

		} catch (JSONException e1) {
			// JSON errors while reading the reply are logged and the reply is dropped.
			e1.printStackTrace();
		}

	}

	private static class RetryDialogListener implements DialogInterface.OnClickListener{

		ProductLabelMainActivity activity;

		public RetryDialogListener (ProductLabelMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.onReloadConfirm(dialog, which);
		}
	}

	/**
	 * Retry from the time-out dialog: show the current tab's list again, hide its empty view, then
	 * let the base class refresh. Any tabIndex other than 0 or 1 falls to the third tab.
	 */
	final void onReloadConfirm(DialogInterface arg0, int arg1) {
		if (tabIndex == 0) {
			mPullDownView_one.setVisibility(View.VISIBLE);
			llNoDataRoot_one.setVisibility(View.GONE);

		} else if (1 == tabIndex) {
			mPullDownView_two.setVisibility(View.VISIBLE);
			llNoDataRoot_two.setVisibility(View.GONE);
		} else {
			mPullDownView_three.setVisibility(View.VISIBLE);
			llNoDataRoot_three.setVisibility(View.GONE);
		}
		onRefresh();
	}

	/**
	 * Cancel handler for the time-out dialog; it does nothing.
	 */
	static final void ignoreDialog(DialogInterface arg0, int arg1) {
		// 取消
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return tabIndex == 0 ? new ProductLabelMainAdapter(this, listData_one)
				: 1 == tabIndex ? new ProductLabelMainAdapter(this,
				listData_two) : new ProductLabelMainAdapter(this, listData_three);
	}

	@Override
	public void initListItemKey() {
		if (tabIndex == 0) {
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_CurCount);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductId);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductCode);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductName);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductUnit);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductUnitName);

			listItemKey_one.add(ProductLabelMainAdapter.PARAM_CurStoreCount);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductCostPrice);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductSalePrice);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_StoreWarnning);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductForm);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ClassName);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_StrPropertyValue);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_AvgCostPriceStr);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_InitStockAmt);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_InitStockCount);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_LowStockCount);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_HighStockCount);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductState);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_PropertyList);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_PropertyList1);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_BarCode);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductRemark);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductImg);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_SNManage);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_IsSys);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_Ext1);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_PFPrice);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_IsShelf);
			listItemKey_one.add(ProductLabelMainAdapter.PARAM_ProductLabel);
		} else if (1 == tabIndex) {
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_CurCount);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductId);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductCode);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductName);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductUnit);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductUnitName);

			listItemKey_two.add(ProductLabelMainAdapter.PARAM_CurStoreCount);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductCostPrice);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductSalePrice);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_StoreWarnning);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductForm);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ClassName);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_StrPropertyValue);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_AvgCostPriceStr);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_InitStockAmt);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_InitStockCount);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_LowStockCount);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_HighStockCount);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductState);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_PropertyList);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_PropertyList1);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_BarCode);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductRemark);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductImg);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_SNManage);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_IsSys);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_Ext1);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_PFPrice);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_IsShelf);
			listItemKey_two.add(ProductLabelMainAdapter.PARAM_ProductLabel);
		} else {
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_CurCount);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductId);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductCode);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductName);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductUnit);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductUnitName);

			listItemKey_three.add(ProductLabelMainAdapter.PARAM_CurStoreCount);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductCostPrice);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductSalePrice);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_StoreWarnning);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductForm);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ClassName);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_StrPropertyValue);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_AvgCostPriceStr);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_InitStockAmt);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_InitStockCount);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_LowStockCount);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_HighStockCount);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductState);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_PropertyList);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_PropertyList1);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_BarCode);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductRemark);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductImg);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_SNManage);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_IsSys);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_Ext1);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_PFPrice);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_IsShelf);
			listItemKey_three.add(ProductLabelMainAdapter.PARAM_ProductLabel);
		}
	}

	/**
	 * Returns the current tab's adapter, which may be null; any index other than 0 or 1 gives the
	 * third.
	 */
	private ArrayAdapter<Map<String, Object>> currentAdapter() {
		return tabIndex == 0 ? adapter_one : (tabIndex == 1 ? adapter_two : adapter_three);
	}

	@Override
	public void setNoData(boolean noData) {
		if (noData) {
			if (tabIndex == 0) {
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			} else if (tabIndex == 1) {
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			} else if (tabIndex == 2) {
				mPullDownView_three.setVisibility(View.GONE);
				llNoDataRoot_three.setVisibility(View.VISIBLE);
			}
		} else {
			if (tabIndex == 0) {
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			} else if (tabIndex == 1) {
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			} else if (tabIndex == 2) {
				mPullDownView_three.setVisibility(View.VISIBLE);
				llNoDataRoot_three.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes an open filter menu first instead of leaving the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the add screen from onClickAdd, and result 1 from it reloads the tab.
		// Requests 101 and 41 return a picked serial state or product state as a value and its
		// display text.
		if (requestCode == 1 && resultCode == 1) {
			reLoad();
		} else if (requestCode == 101 && resultCode == 30) {
			serialStateView.setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
		} else if(requestCode == 41 && resultCode == 1){
			productStateView.setText(data.getStringExtra("Type"),data.getStringExtra("TypeStr"));

		}
	}

	public boolean isRemoveState() {
		return removeState;
	}

	/**
	 * Returns the live set, not a copy, so codes that callers add are exactly what
	 * onClickConfirmRemove sends.
	 */
	public Set<String> getSelectedToRemoveProductSet() {
		return selectedToRemoveProductSet;
	}

	/**
	 * Enters remove mode: show the remove layout, hide the modify layout and redraw the current
	 * list.
	 */
	public void onClickRemove(View v) {
		removeState = true;
		removeLayout.setVisibility(View.VISIBLE);
		modifyLayout.setVisibility(View.GONE);
		if (currentAdapter() != null) currentAdapter().notifyDataSetChanged();
	}

	public void onClickAdd(View v) {
		Intent intent = new Intent(this, ProductAddLabelActivity.class);
		// The add screen receives the current label; its result comes back through
		// onActivityResult with request 1.
		intent.putExtra("Label", labelType);
		startActivityForResult(intent, 1);

	}

	/**
	 * Joins the selected product codes with commas and sends one batch request; handle reloads on
	 * success. Example: the set {A, B} builds ",A,B", and substring(1) drops the leading comma to
	 * send "A,B", in HashSet iteration order. An empty set only shows a toast, so the substring
	 * always has a leading comma to drop.
	 */
	public void onClickConfirmRemove(View v) {
		if (selectedToRemoveProductSet.size() == 0) {
			showToastMessage("请选中商品");
		} else {
			Iterator it = selectedToRemoveProductSet.iterator();
			String productCodeList = "";
			while (it.hasNext()) {
				String val = (String) it.next();
				productCodeList += "," + val;
			}
			saleAndstorageBusiness.batchRemoveProductLabel(productCodeList.substring(1, productCodeList.length()));
		}
	}

	/**
	 * Leaves remove mode and forgets every selection, so a later removal starts from an empty set.
	 */
	public void onClickCancelRemove(View v) {
		removeState = false;
		selectedToRemoveProductSet.clear();
		removeLayout.setVisibility(View.GONE);
		modifyLayout.setVisibility(View.VISIBLE);
		if (currentAdapter() != null) currentAdapter().notifyDataSetChanged();

	}

	/**
	 * Maps each tab button to its page; moving to a different page fires onPageSelected, which
	 * does the reload.
	 */
	public void onChangeTab(View v) {
		switch (v.getId()) {
			case R.id.btn_new:
				viewPager.setCurrentItem(0);
				break;
			case R.id.btn_hot:
				viewPager.setCurrentItem(1);
				break;
			case R.id.btn_recommend:
				viewPager.setCurrentItem(2);
				break;
			default:
				break;
		}
	}

}
