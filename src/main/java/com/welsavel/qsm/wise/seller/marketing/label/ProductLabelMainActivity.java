/*
 * Lists the products that carry one of three labels, one label per swipeable tab, and lets the
 * user add products to the current label or remove it from selected products. The int tabIndex
 * decides which of the inherited per-tab lists, page counters, adapters and empty-state views each
 * method works on, and currentLabel is the label string sent with every query. Loading runs
 * loadData, then reLoad, which resets the current tab's page and list before query sends one
 * request built from the title-bar search key and the sliding-menu filters. Replies arrive in
 * handle, which appends the rows or reloads after a batch removal. Removal mode swaps the bottom
 * button groups and collects product ids in selectedRemoveSet until they are sent as one
 * comma-joined string.
 */
package com.welsavel.qsm.wise.seller.marketing.label;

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
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class ProductLabelMainActivity extends BaseTabListActivity {

    /**
     * True while the bottom bar shows the remove group; set by onClickRemove and cleared by
     * onClickCancelRemove, which every tab change triggers through cancelRemoveButton.
     */
    private boolean removeMode;
    private TitleBarView titleBar;
    private ViewPager viewPager;
    /**
     * Tab导航按钮
     */
    private Button newTabButton;
    private Button hotTabButton;
    private Button recommendTabButton;
    /**
     * 顶部导航按钮指针
     */
    private ImageView newIndicator;
    private ImageView hotIndicator;
    private ImageView recommendIndicator;
    /**
     * 添加按钮，根据tab导航切换不同的文案
     */
    private Button addButton;
    /**
     * Clicked in code by onPageSelected so that each tab change runs this button's click handling
     * and leaves removal mode.
     */
    private Button cancelRemoveButton;
    /**
     * 底部按钮组，一组为移除标签板块，另一组为添加标签板块
     */
    private LinearLayout removeLayout;
    private LinearLayout modifyLayout;
    /**
     * The three filter views from the sliding menu; query reads their current values on every
     * request, so they must be found before the first loadData runs.
     */
    private SearchDropDownView serialStateSearch;
    private SearchDropDownView stopSaleSearch;
    private SearchDropDownView productStateSearch;
    /**
     * 当前tab下标，0，1，2
     */
    private int tabIndex = 0;
    /**
     * 当前数据需要使用的标签，
     */
    private String currentLabel = "推荐";
    /**
     * 移除标签模式下选中的商品ID集合
     */
    private Set<String> selectedRemoveSet = new HashSet<>();
    /**
     * 当前搜索关键字
     */
    private String searchKey = "";
    private String searchStatus = "1";
    private View slidingMenuContent = null;


    /**
     * Logs the page visit, then builds every view and starts the first query for tab 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CommonBusiness(baseAct).savePageLog("MP808");
        initViews();
    }


    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Order matters: the sliding menu must exist before loadData, because query reads its filter
     * views, and initTabs must find the tab buttons before updateTabColors uses them.
     */
    private void initViews() {
        initTitleBar();
        initSlidingMenu2();
        initBottomBar();
        initTabs();
        loadData();

    }

    /**
     * 初始化tablayout
     */
    private void initTabs() {
        // Sets the inherited page size to the same constant that query passes as the page size, so
        // both sides agree on how many rows a page holds.
        nowPageSize = APPConstants.PageMinSize;
        newIndicator = (ImageView) findViewById(R.id.iv_new_indicator);
        hotIndicator = (ImageView) findViewById(R.id.iv_hot_indicator);
        recommendIndicator = (ImageView) findViewById(R.id.iv_recommend_indicator);
        newTabButton = (Button) findViewById(R.id.btn_new);
        hotTabButton = (Button) findViewById(R.id.btn_hot);
        recommendTabButton = (Button) findViewById(R.id.btn_recommend);
        // The first indicator is shown because tabIndex starts at 0; onPageSelected moves it on
        // later tab changes.
        newIndicator.setVisibility(View.VISIBLE);
        hotIndicator.setVisibility(View.GONE);
        recommendIndicator.setVisibility(View.GONE);
        updateTabColors();
    }

    /**
     * 初始化底部两种状态的按钮组
     */
    private void initBottomBar() {
        // Without add/edit permission for this menu id, the whole bottom bar with the add and
        // remove buttons is hidden, so none of those actions can be started from here.
        if (!BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_ADD_EDIT)) {
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        }

        addButton = (Button) findViewById(R.id.btn_add);
        cancelRemoveButton = (Button) findViewById(R.id.btn_cancel_remove);
        removeLayout = (LinearLayout) findViewById(R.id.ll_remove);
        modifyLayout = (LinearLayout) findViewById(R.id.ll_modify);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("商品标签");
        // Both the search button and the keyboard's editor action lead to triggerSearch, so they
        // behave the same way.
        titleBar.setBtnRightFirst(R.drawable.title_search_btn, this::onSearchClick, "搜索商品");
        titleBar.setBtnRightThird(R.drawable.title_filter_btn, this::onFilterClick, "商品筛选");
        titleBar.setOnEditorFinishEvent(this::onSearchEditorAction);
        // The intro alert is shown once per logged-in contact: its flag is stored under a key made
        // of suffix, the contact id and a fixed text, and it stays false until markAlertShown
        // writes true.
        SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
                MODE_PRIVATE);
        if (!preferences.getBoolean(suffix +
                UserLoginInfo.getInstances().getContactId() + "IsShowAlertForLabel", false)) {
            alert("添加商品标签后，该商品会在您的网店首页显示该标签商品；建议您维护这类商品的图文信息，" +
                            "增加商品的曝光率和提升店铺销售额。", "关联商品介绍", "知道了",
                    (d, w) -> markAlertShown(preferences, d, w),
                    true);
        }
    }

    private void onSearchClick(View view) {
        triggerSearch();
    }

    private void onFilterClick(View view) {
        slidingMenu.showMenu();
    }

    private boolean onSearchEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        triggerSearch();
        return true;
    }

    /**
     * Static, so it works only on the preferences passed in; it builds the same key as
     * initTitleBar, writes true with commit so the write completes before the call returns, then
     * closes the dialog.
     */
    private static void markAlertShown(SharedPreferences preferences, DialogInterface dialog,
                                       int which) {
        preferences.edit().putBoolean(suffix + UserLoginInfo.getInstances().getContactId() +
                "IsShowAlertForLabel", true).commit();
        dialog.dismiss();
    }

    /*Sliding menu initialization, callback handling*/
    private void initSlidingMenu2() {
        // The menu content inflated here holds the filter views; the label and product class
        // filters are hidden because this screen selects by label through its tabs.
        slidingMenu = initSlidingMenu(R.layout.layout_product_label_main_sliding);
        slidingMenuContent = slidingMenu.getMenu();
        stopSaleSearch = (SearchDropDownView) slidingMenuContent.findViewById(R.id
                .product_stop_search);
        serialStateSearch = (SearchDropDownView) slidingMenuContent.findViewById(R.id.serial_state);
        // The serial-number filter only appears when the user's account has serial-number
        // management turned on.
        if (!UserLoginInfo.getInstances().getIsOpenSN()) {
            serialStateSearch.setVisibility(View.GONE);
        }
        productStateSearch = (SearchDropDownView) slidingMenuContent.findViewById(R.id
                .sddv_product_state);
        productStateSearch.setVisibility(View.VISIBLE);
        slidingMenuContent.findViewById(R.id.ll_label).setVisibility(View.GONE);
        slidingMenuContent.findViewById(R.id.product_class).setVisibility(View.GONE);
        // Clear only resets the filter values without querying; finish runs reLoad, so the next
        // request uses the new filters.
        slidingMenuContent.findViewById(R.id.clear_btn).setOnClickListener(this::onClearClick);
        slidingMenuContent.findViewById(R.id.finish_btn).setOnClickListener
                (this::onFilterConfirm);
    }

    private void onClearClick(View view) {
        resetSearchConditions();
    }

    private void onFilterConfirm(View view) {
        reLoad();
    }

    /**
     * First press opens the search field with its hint text; once the field is shown, a press
     * reads the typed value into searchKey and reloads the current tab from page 1.
     */
    private void triggerSearch() {
        if (titleBar.getSearchIsShow()) {
            searchKey = titleBar.getSearchValue();
            searchStatus = "1";
            reLoad();
        } else {
            titleBar.showSearchCondition(true, "商品名称、编号、条形码、规格、属性、备注");
        }
    }

    /**
     * 初始化三个标签页的滑动内容
     */
    @Override
    public void InitViewPager() {
        setCurrentTabIndex(0);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        LayoutInflater inflater = this.getLayoutInflater();
        tabList.add(inflater.inflate(R.layout.layout_product_label_main_list, null));
        tabList.add(inflater.inflate(R.layout.layout_product_label_main_list, null));
        tabList.add(inflater.inflate(R.layout.layout_product_label_main_list, null));

        viewPager.setAdapter(new TabPagerAdapter(tabList));
        viewPager.setCurrentItem(curentTabIndex);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Keeps the inherited curentTabIndex in step with tabIndex; onPageSelected sets both.
     */
    public void setCurrentTabIndex(int index) {
        this.curentTabIndex = index;
    }

    /**
     * Puts the filters back to their starting state: the stop-sale filter goes to "0" and the
     * others are blanked, and the search field is hidden and emptied. It does not query by itself.
     */
    private void resetSearchConditions() {
        searchStatus = "1";
        productStateSearch.setText("");
        serialStateSearch.setText("");
        stopSaleSearch.setText("0");
        titleBar.showSearchCondition(false, "");
        titleBar.setSercherValue("");
        searchKey = "";
    }

    /**
     * Resets only the current tab: its page index goes back to 1 and its rows are dropped, and its
     * adapter is redrawn if one was built, so the next result fills an empty list. The soft
     * keyboard is then hidden before query sends the request.
     */
    @Override
    public void reLoad() {
        switch (tabIndex) {
            case 0:
                curPageIndex_one = 1;
                listData_one.clear();
                if (adapter_one != null) adapter_one.notifyDataSetChanged();
                break;
            case 1:
                curPageIndex_two = 1;
                listData_two.clear();
                if (adapter_two != null) adapter_two.notifyDataSetChanged();
                break;
            case 2:
                curPageIndex_three = 1;
                listData_three.clear();
                if (adapter_three != null) adapter_three.notifyDataSetChanged();
                break;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        query();
    }

    /**
     * Gives the tab button at tabIndex the highlight color and the other two black; an index
     * outside 0 to 2 changes nothing.
     */
    private void updateTabColors() {
        switch (tabIndex) {
            case 0:
                newTabButton.setTextColor(getResources().getColor(R.color.tab_select_line));
                hotTabButton.setTextColor(getResources().getColor(R.color.black));
                recommendTabButton.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                newTabButton.setTextColor(getResources().getColor(R.color.black));
                hotTabButton.setTextColor(getResources().getColor(R.color.tab_select_line));
                recommendTabButton.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                newTabButton.setTextColor(getResources().getColor(R.color.black));
                hotTabButton.setTextColor(getResources().getColor(R.color.black));
                recommendTabButton.setTextColor(getResources().getColor(R.color.tab_select_line));
                break;
        }
    }

    /**
     * initCurrentTabList comes from the base class and runs before reLoad, so the tab's list setup
     * is in place before the first request.
     */
    private void loadData() {
        initCurrentTabList();
        reLoad();
    }

    @Override
    public void query() {
        String stopSale = stopSaleSearch.getText();
        String isSN = serialStateSearch.getSelectValue();
        String productState = productStateSearch.getSelectValue();
        int currentPageIndex = 0;
        switch (tabIndex) {
            case 0:
                currentPageIndex = curPageIndex_one;
                break;
            case 1:
                currentPageIndex = curPageIndex_two;
                break;
            case 2:
                // Case 2 has no break, but it is the last case, so nothing falls through.
                currentPageIndex = curPageIndex_three;
        }
        try {
            saleAndstorageBusiness.queryMerchandiseListToLabelPrint("1", stopSale, isSN,
                    searchKey.trim(), "", currentPageIndex, APPConstants.PageMinSize,
                    "UpdateDate", "desc", productState, currentLabel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_product_label_main;
    }

    @Override
    public void handle(Object dataObject, MessageType messageType) {
        try {
            if (dataObject instanceof BusinessData) {
                BusinessData resultData = (BusinessData) dataObject;
                if (resultData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("QueryMerchandiseList".equals(resultData.getActionName())) {
                        addData(resultData, "");
                        isSearching = false;
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                    } else if ("ACT_BatchRemoveProductLabel".equals(resultData
                            .getActionName())) {
                        reLoad();
                    }
                } else if ("tenementBusiness.runningAccount".equals(resultData.getActionName())
                        && BusinessData.TimeOutCode.equals(resultData.getData().getString
                        (BusinessData.RequstState))) {
                    // Confirm retries through onTimeOutRetry; cancel runs ignoreAlert, which does
                    // nothing.
                    confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                            this::onTimeOutRetry, ProductLabelMainActivity::ignoreAlert);
                } else {
                    sendMessageToActivity(resultData.getData().getString(BusinessData
                            .RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void ignoreAlert(DialogInterface d, int w) {
    }

    /**
     * Shows the list view of the current tab again and hides its empty-state view before
     * onRefresh, so a page marked empty by the timed-out request does not hide fresh data. Any
     * index other than 0 or 1 uses the third tab's views.
     */
    private void onTimeOutRetry(DialogInterface d, int w) {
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
     * Each call makes a new ProductLabelMainAdapter over the current tab's list and passes this
     * activity, which exposes removal mode and the selection set; an index other than 0 or 1 gets
     * the third list.
     */
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        if (tabIndex == 0) {
            return new ProductLabelMainAdapter(this, listData_one);
        } else if (1 == tabIndex) {
            return new ProductLabelMainAdapter(this, listData_two);
        } else {
            return new ProductLabelMainAdapter(this, listData_three);
        }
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
     * Returns the adapter the base class keeps for the current tab; it can be null before that
     * tab's list is built, which onClickCancelRemove checks for.
     */
    private ArrayAdapter<Map<String, Object>> currentAdapter() {
        if (tabIndex == 0) {
            return adapter_one;
        } else if (tabIndex == 1) {
            return adapter_two;
        } else {
            return adapter_three;
        }
    }

    @Override
    public void setNoData(boolean isNoData) {
        if (isNoData) {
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
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            reLoad();
        } else if (requestCode == 101 && resultCode == 30) {
            serialStateSearch.setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
        } else if (requestCode == 41 && resultCode == 1) {
            productStateSearch.setText(data.getStringExtra("Type"), data.getStringExtra
                    ("TypeStr"));
        }
    }

    /**
     * 当前是否进入移除标签模式
     */
    public boolean isRemoveState() {
        return removeMode;
    }

    /**
     * Returns the live set rather than a copy, so ids added or removed through it land directly in
     * the set that onClickConfirmRemove sends.
     */
    public Set<String> getSelectedToRemoveProductSet() {
        return selectedRemoveSet;
    }

    /**
     * 点击移除按钮时进入移除模式，{@link #onClickCancelRemove(View)}进入添加模式
     */
    public void onClickRemove(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this, BaseActivity.baseContext.
                    getString(com.welsavel.qsm.wise.seller.R.string.balance_sob_no_edit),
                    Toast.LENGTH_SHORT);
            return;
        }
        removeMode = true;
        removeLayout.setVisibility(View.VISIBLE);
        modifyLayout.setVisibility(View.GONE);
        currentAdapter().notifyDataSetChanged();
    }

    /**
     * Opens ProductAddLabelActivity with the current tab's label under the extra "Label", using
     * request code 1 so that onActivityResult reloads the list when it returns result 1.
     */
    public void onClickAdd(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this, BaseActivity.baseContext.getString(com.welsavel
                    .qsm.wise.seller.R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(this, ProductAddLabelActivity.class);
        intent.putExtra("Label", currentLabel);
        startActivityForResult(intent, 1);
    }

    /**
     * With nothing selected only a toast is shown. Otherwise each id gets a leading comma and
     * substring(1) drops the first one: the ids 12 and 7 give ",12,7" and then "12,7", in the
     * set's iteration order. The reply arrives in handle, which reloads on success.
     */
    public void onClickConfirmRemove(View v) {
        if (selectedRemoveSet.size() == 0) {
            showToastMessage("请选中商品");
        } else {// 发起批量操作
            String ids = "";
            for (String str : selectedRemoveSet) {
                ids += "," + str;
            }
            saleAndstorageBusiness.batchRemoveProductLabel(ids.substring(1, ids.length()));
        }
    }

    /**
     * Leaves removal mode and drops every selected id, so a selection never carries over into
     * another tab or a later removal.
     */
    public void onClickCancelRemove(View v) {
        removeMode = false;
        selectedRemoveSet.clear();
        removeLayout.setVisibility(View.GONE);
        modifyLayout.setVisibility(View.VISIBLE);
        if (currentAdapter() != null)
            currentAdapter().notifyDataSetChanged();
    }

    /**
     * Only moves the pager; all switching work happens in MyOnPageChangeListener.onPageSelected.
     */
    public void onChangeTab(View view) {
        int id = view.getId();
        if (id == R.id.btn_new) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.btn_hot) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.btn_recommend) {
            viewPager.setCurrentItem(2);
        }
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * Non-static inner class, so it can change the activity's tab state, filters and buttons
     * directly.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Filters and search are cleared first, so each tab's first query after a change runs
            // without the previous tab's conditions.
            resetSearchConditions();
            switch (position) {
                case 0:
                    // tabIndex must be set before loadData, because reLoad, query and the adapter
                    // and key methods all pick their per-tab state from it.
                    tabIndex = 0;
                    setCurrentTabIndex(0);
                    newIndicator.setVisibility(View.VISIBLE);
                    hotIndicator.setVisibility(View.GONE);
                    recommendIndicator.setVisibility(View.GONE);
                    // Tab 0 queries the label "推荐", tab 1 "新品" and tab 2 "热销", and the add button
                    // text matches that label.
                    currentLabel = "推荐";
                    addButton.setText("添加推荐");
                    loadData();
                    updateTabColors();
                    // Here removal mode is left after loading; tabs 1 and 2 leave it before
                    // loading.
                    cancelRemoveButton.performClick();
                    break;
                case 1:
                    tabIndex = 1;
                    setCurrentTabIndex(1);
                    newIndicator.setVisibility(View.GONE);
                    hotIndicator.setVisibility(View.VISIBLE);
                    recommendIndicator.setVisibility(View.GONE);
                    currentLabel = "新品";
                    addButton.setText("添加新品");
                    cancelRemoveButton.performClick();
                    loadData();
                    updateTabColors();
                    break;
                case 2:
                    tabIndex = 2;
                    setCurrentTabIndex(2);
                    newIndicator.setVisibility(View.GONE);
                    hotIndicator.setVisibility(View.GONE);
                    recommendIndicator.setVisibility(View.VISIBLE);
                    cancelRemoveButton.performClick();
                    currentLabel = "热销";
                    addButton.setText("添加热销");
                    loadData();
                    updateTabColors();
                    break;
            }
        }
    }


}
