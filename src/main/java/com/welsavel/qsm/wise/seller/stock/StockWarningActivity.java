/*
 * Shows stock warnings on three ViewPager pages, one each for tab values 0, 1 and 2, which the
 * code's comments name all, high and low warnings. Each page keeps its own list, page index and
 * adapter from BaseTabListActivity. A swipe, a tab button or the "SelectType" intent extra sets
 * selectedTab, updates the check marks and button colours, and reloads that page. reLoad resets
 * the page to index 1 and clears its list, then query calls loadWarningPage, which asks
 * MessageRemindingBusiness for one page of ACT_QueryStockWarningList. Results come back through
 * handle, which appends rows on success, offers a retry on timeout and otherwise shows the server
 * message. Warehouse and branch filters live in a sliding side menu and are filled from
 * onActivityResult, while accelerometer shakes arrive on the handler and open a help page.
 */
package com.welsavel.qsm.wise.seller.stock;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.adapter.StockWarningListAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.business.MessageRemindingBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

/**
 * 库存预警
 */
public class StockWarningActivity extends BaseTabListActivity implements View.OnClickListener {
    /**
     * Assigned in InitViewPager. The SelectType branch of queryNextPage and the tab buttons in
     * onClick move it with setCurrentItem, so it must be set before either runs.
     */
    private ViewPager viewPager;
    FinanacialManagementBusiness finanacialManagementBusiness = null;
    SaleAndStorageBusiness saleAndStorageBusiness = null;

    /**
     * Receives messages from the JoyinWiseSensorEventListener built in onCreate. Only what == 10
     * is acted on, and the code's own comment marks it as a shake; every other message is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {// 摇一摇
                // While a help page is marked open, further shakes are dropped, so repeated
                // shaking opens no second help page.
                if (BaseActivity.IsOpenHelpPage) {
                    return;
                }
                sharkAction();
            }
        }
    };

    /**
     * Decides which of the three lists reLoad, query, initListItemKey, getListDataAdapter and
     * setNoData work on. The switches do nothing for a value outside 0 to 2, but
     * getListDataAdapter and initListItemKey treat any value other than 0 or 1 as tab 2.
     */
    private int selectedTab = 0;// 选中的是哪个页签

    private TitleBarView titleBarView = null;
    private View menuView = null;

    // 筛选条件
    private ImageView allSelectImage = null;
    private ImageView highSelectImage = null;
    private ImageView lowSelectImage = null;

    /** 搜索关键字 */
    private String searchValue = "";
    /**
     * Set to "2" by the menu's finish button and back to "1" by the clear button.
     */
    private String stockFilterType = "1";
    private int unusedCount = 0;
    /**
     * An empty string means no warehouse is chosen. It is set from a result with request code 3,
     * cleared by the clear button and sent with every page request.
     */
    private String warehouseId = "";

    /**
     * Read again from the branch dropdown on each request, but only for product types 1 and 2.
     */
    private String branchId = "";// 当前分店id

    private MessageRemindingBusiness messageRemindingBusiness = null;

    /**
     * Shared by the finish Button and its LinearLayout wrapper in the side menu. Either one
     * reloads the current tab from page 1 with the filters now chosen, then closes the menu.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            stockFilterType = "2";
            reLoad();
            // toggle would open a closed menu, so it is called only when the menu is showing.
            if (slidingMenu.isMenuShowing())
                slidingMenu.toggle();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here but registered in onResume and unregistered in onStop, so shakes are
        // detected only between those two calls.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        // Builds the whole screen, wires every listener and sends the first request. Despite its
        // name, it does not advance a page.
        queryNextPage();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * 初始化界面并加载数据
     */
    private void queryNextPage() {
        // Uses the same page size that loadWarningPage sends to the server.
        nowPageSize = APPConstants.PageMinSize;
        slidingMenu = initSlidingMenu(R.layout.stock_warning_menu);
        // 左菜单
        menuView = slidingMenu.getMenu();
        // Product type 3 sets the menu's touch mode to 2 and, further down, hides the filter
        // button. Product type 2 makes the branch dropdown visible in the menu.
        if (BusiUtil.getProductType() == 3) {
            slidingMenu.setTouchModeAbove(2);
        } else if (BusiUtil.getProductType() == 2) {
            menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
        }

        finanacialManagementBusiness = new FinanacialManagementBusiness(this);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        messageRemindingBusiness = new MessageRemindingBusiness(this);

        allSelectImage = (ImageView) findViewById(R.id.all_select);
        highSelectImage = (ImageView) findViewById(R.id.high_select);
        lowSelectImage = (ImageView) findViewById(R.id.low_select);

        // 搜索条
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("库存预警");

        // The first tap opens the search bar. A tap while the bar is showing runs the search, as
        // handled in onSearchClick.
        titleBarView.setBtnRightFirst(R.drawable.title_search_btn,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onSearchClick(v);
                    }
                }, "搜索");

        // Keyboard actions in the search field follow the same path as the search button: store
        // the text, then reLoad.
        titleBarView.setOnEditorFinishEvent(
                (v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        titleBarView.setBtnRightThird(R.drawable.title_filter_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFilterClick(v);
                    }
                }, "库存预警筛选");

        // Hides the funnel button for product type 3, matching the touch-mode change made above
        // for the same type.
        if (BusiUtil.getProductType() == 3) {
            titleBarView.setBtnRightThird(false);
        }

        // selectedTab is still 0 here, so this highlights the all-warnings button before any
        // SelectType extra is read.
        sendRefreshMessage();

        LinearLayout ll = (LinearLayout) menuView
                .findViewById(com.welsavel.qsm.wise.seller.R.id.ll_finish_btn);
        ll.setOnClickListener(finishClickListener);
        // Lets the wrapper show the pressed state of its child views, so the whole strip looks
        // pressed when the finish button is.
        ll.setAddStatesFromChildren(true);

        Button btn = (Button) menuView.findViewById(R.id.finish_btn);
        btn.setOnClickListener(finishClickListener);

        // 清除筛选条件
        findViewById(R.id.clear_btn).setOnClickListener(this);

        // 全部预警高、低预警筛选条件
        btn = (Button) findViewById(R.id.all_btn);
        btn.setOnClickListener(this);
        btn = (Button) findViewById(R.id.high_btn);
        btn.setOnClickListener(this);
        btn = (Button) findViewById(R.id.low_btn);
        btn.setOnClickListener(this);
        // Default marks for tab 0. The SelectType branch below overrides them for tabs 1 and 2.
        allSelectImage.setVisibility(View.VISIBLE);
        highSelectImage.setVisibility(View.GONE);
        lowSelectImage.setVisibility(View.GONE);

        // SelectType 1 or 2 selects the high or low tab. For example, 2 sets curPageIndex_three to
        // 1, curentTabIndex and selectedTab to 2, shows only the low mark, recolours the buttons
        // and moves the pager to item 2. That branch calls no sendLoadMessage, so the load is left
        // to onPageSelected. Any other value, or no extra, loads tab 0 directly.
        if (getIntent().hasExtra("SelectType")) {
            selectedTab = getIntent().getIntExtra("SelectType", 0);
            // 0--全部预警，1--高预警，2--低预警

            if (1 == selectedTab) {
                curPageIndex_two = 1;
                curentTabIndex = 1;
                selectedTab = 1;
                allSelectImage.setVisibility(View.GONE);
                highSelectImage.setVisibility(View.VISIBLE);
                lowSelectImage.setVisibility(View.GONE);
                sendRefreshMessage();

                viewPager.setCurrentItem(curentTabIndex);
            } else if (2 == selectedTab) {
                curPageIndex_three = 1;
                curentTabIndex = 2;
                selectedTab = 2;
                allSelectImage.setVisibility(View.GONE);
                highSelectImage.setVisibility(View.GONE);
                lowSelectImage.setVisibility(View.VISIBLE);
                sendRefreshMessage();

                viewPager.setCurrentItem(curentTabIndex);
            } else {
                sendLoadMessage();
            }
        } else {
            sendLoadMessage();
        }
        ((SearchDropDownView) menuView.findViewById(R.id.warehouse))
                .setText("", "全部");
    }

    /**
     * 搜索按钮点击事件
     *
     * @param v
     */
    private void onSearchClick(View v) {
        // When the bar is already open, the current text becomes searchValue and the selected tab
        // reloads from page 1. Otherwise the bar opens with a hint that leaves out attributes for
        // product type 3.
        if (titleBarView.getSearchIsShow()) {
            searchValue = titleBarView.getSearchValue();
            reLoad();
        } else {
            titleBarView.showSearchCondition(
                    true,
                    (3 == BusiUtil.getProductType()) ? "商品名称、编号、规格" : "商品名称、编号、规格、属性");
        }
    }

    /**
     * 键盘确认事件
     *
     * @param v
     * @param actionId
     * @param event
     * @return
     */
    private boolean onSearchEditorAction(TextView v, int actionId,
                                           KeyEvent event) {
        // IME_ACTION_UNSPECIFIED is 0, the same value an Enter key reports as IME_NULL, so Enter
        // also submits. The method returns true for every action, which consumes all editor
        // actions, including ones that do not search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_GO) {
            searchValue = titleBarView.getSearchValue();
            reLoad();
        }
        return true;
    }

    /**
     * 漏斗，条件筛选
     *
     * @param v
     */
    private void onFilterClick(View v) {
        // Opens the side menu that holds the warehouse and branch filters and the clear and finish
        // buttons.
        slidingMenu.showMenu();
    }

    @Override
    public void InitViewPager() {
        // Resets the tab index before setCurrentItem below, so the pager starts on page 0.
        setCurrentTabIndex(0);

        viewPager = (ViewPager) findViewById(R.id.vPager);
        LayoutInflater mInflater = getLayoutInflater();
        // All three pages come from the same layout, and pager positions 0, 1 and 2 match the
        // selectedTab values.
        tabList.add(mInflater.inflate(R.layout.stock_warning_list, null));
        tabList.add(mInflater.inflate(R.layout.stock_warning_list, null));
        tabList.add(mInflater.inflate(R.layout.stock_warning_list, null));

        // 设置外面viewpager页面左右滑动
        viewPager.setAdapter(new TabPagerAdapter(tabList));
        // 当前显示页
        viewPager.setCurrentItem(curentTabIndex);
        // Every page change reaches onPageSelected, which is what loads data after swipes and
        // setCurrentItem calls.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * ViewPager页面改变事件监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Each case sets selectedTab first, because initTabViews, reLoad, query and the
            // adapter setup all branch on it. Showing a tab always reloads it from page 1, so rows
            // loaded earlier on that tab are discarded.
            switch (arg0) {
                case 0:
                    selectedTab = 0;
                    setCurrentTabIndex(0);
                    allSelectImage.setVisibility(View.VISIBLE);
                    highSelectImage.setVisibility(View.GONE);
                    lowSelectImage.setVisibility(View.GONE);
                    sendLoadMessage();
                    sendRefreshMessage();
                    break;
                case 1:
                    selectedTab = 1;
                    setCurrentTabIndex(1);
                    allSelectImage.setVisibility(View.GONE);
                    highSelectImage.setVisibility(View.VISIBLE);
                    lowSelectImage.setVisibility(View.GONE);
                    sendLoadMessage();
                    sendRefreshMessage();
                    break;
                case 2:
                    selectedTab = 2;
                    setCurrentTabIndex(2);
                    allSelectImage.setVisibility(View.GONE);
                    highSelectImage.setVisibility(View.GONE);
                    lowSelectImage.setVisibility(View.VISIBLE);
                    sendLoadMessage();
                    sendRefreshMessage();
                    break;
                default:
                    break;
            }
        }
    }

    public void setCurrentTabIndex(int curentTabIndex) {
        // Writes the base class's tab index, the value onClick and queryNextPage pass to the
        // pager.
        this.curentTabIndex = curentTabIndex;
    }

    // 清除筛选条件
    private void sendMoreMessage() {
        ((SearchDropDownView) menuView.findViewById(R.id.warehouse))
                .setText("", "全部");
        ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("",
                "全部");
        // Resets the dropdowns, filter type and warehouse but sends no request, so the list
        // changes only after the finish button. branchId is left as is, but the next request reads
        // it again from the now-cleared dropdown.
        stockFilterType = "1";
        warehouseId = "";
    }

    @Override
    public void reLoad() {
        // Resets only the selected tab. For example, on tab 1 after three pages were loaded,
        // curPageIndex_two goes back to 1 and listData_two is emptied. The adapter is notified, if
        // one exists yet, so old rows disappear before page 1 of tab 1 is requested.
        switch (selectedTab) {
            case 0:
                curPageIndex_one = 1;
                listData_one.clear();
                if (adapter_one != null)
                    adapter_one.notifyDataSetChanged();
                break;
            case 1:
                curPageIndex_two = 1;
                listData_two.clear();
                if (adapter_two != null)
                    adapter_two.notifyDataSetChanged();
                break;
            case 2:
                curPageIndex_three = 1;
                listData_three.clear();
                if (adapter_three != null)
                    adapter_three.notifyDataSetChanged();
                break;
            default:
                break;
        }

        // 都是关闭键盘
        AndroidUtil.hideSoftInputFromWindow(StockWarningActivity.this);
        // The keyboard is hidden before the request, so a search started from the keyboard leaves
        // the list uncovered.
        query();
    }

    // 设置已选tab页的文字颜色变化
    private void sendRefreshMessage() {
        // Gives the tab_select_line colour to the selected tab's button and black to the other
        // two. Any value outside 0 to 2 leaves the colours as they are.
        switch (selectedTab) {
            case 0:
                //库存预警
                Button btn = (Button) findViewById(R.id.all_btn);
                btn.setTextColor(getResources().getColor(R.color.tab_select_line));
                btn = (Button) findViewById(R.id.high_btn);
                btn.setTextColor(getResources().getColor(R.color.black));
                btn = (Button) findViewById(R.id.low_btn);
                btn.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                btn = (Button) findViewById(R.id.all_btn);
                btn.setTextColor(getResources().getColor(R.color.black));
                btn = (Button) findViewById(R.id.high_btn);
                btn.setTextColor(getResources().getColor(R.color.tab_select_line));
                btn = (Button) findViewById(R.id.low_btn);
                btn.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                btn = (Button) findViewById(R.id.all_btn);
                btn.setTextColor(getResources().getColor(R.color.black));
                btn = (Button) findViewById(R.id.high_btn);
                btn.setTextColor(getResources().getColor(R.color.black));
                btn = (Button) findViewById(R.id.low_btn);
                btn.setTextColor(getResources().getColor(R.color.tab_select_line));
                break;
            default:
                break;
        }
    }

    private void sendLoadMessage() {
        // initTabViews runs before reLoad, so whatever it prepares for the selected tab is in
        // place when the list is cleared and queried.
        initTabViews();
        reLoad();
    }

    @Override
    public void query() {
        // 库存预警
        switch (selectedTab) {
            case 0:
                loadWarningPage(selectedTab, curPageIndex_one);
                break;
            case 1:
                loadWarningPage(selectedTab, curPageIndex_two);
                break;
            case 2:
                loadWarningPage(selectedTab, curPageIndex_three);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.stock_warning;
    }

    @Override
    public void handle(Object msg, MessageType type) {
        // 走到这里来，说明网络请求已经结束
        try {
            // Only BusinessData results are handled. A successful result for any action other than
            // ACT_QueryStockWarningList is ignored.
            if (msg instanceof BusinessData) {
                BusinessData businessData = (BusinessData) msg;
                if (businessData.getData().getBoolean(
                        BusinessData.RP_IsSuccess)) {
                    if ("ACT_QueryStockWarningList"
                            .equals(businessData.getActionName())) {
                        LogUtil.i("StockWarningActivity", businessData.getData().toString());
                        // Appends the rows to the selected tab through the base class's addData.
                        addData(businessData, "");
                    }
                } else {
                    // 走到这里说明失败了
                    if ("ACT_QueryStockWarningList".equals(businessData.getActionName()) &&
                            BusinessData.TimeOutCode.equals(businessData.getData().getString(BusinessData.RequstState))) {
                        // A timeout on the warning query opens a confirm dialog. Its first button
                        // retries the request and its second only closes the dialog.
                        confirm(
                                getResources().getString(R.string.time_out_tip),
                                "确定",
                                "取消",
                                retryClickListener,
                                cancelClickListener
                        );
                    } else {
                        // Any other failure shows the server's RP_Message text as a dialog.
                        sendMessageToActivity(businessData.getData()
                                .getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error is only logged, so the screen keeps whatever it showed before.
            LogUtil.e("StockWarningActivity", e.toString());
        }
    }

    /**
     * Does nothing, so the dialog just closes. It holds no activity state, which lets it be
     * static.
     */
    private static final DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    private final DialogInterface.OnClickListener retryClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Shows the list again and hides the empty view for the selected tab before onRefresh
            // requests data. Any tab value other than 0 or 1 falls to tab 2.
            if (selectedTab == 0) {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            } else if (1 == selectedTab) {
                mPullDownView_two.setVisibility(View.VISIBLE);
                llNoDataRoot_two.setVisibility(View.GONE);
            } else {
                mPullDownView_three.setVisibility(View.VISIBLE);
                llNoDataRoot_three.setVisibility(View.GONE);
            }
            onRefresh();
        }
    };

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // Builds a new adapter for the selected tab's list and passes it the tab number. Any value
        // other than 0 or 1 binds listData_three.
        LogUtil.i("StockWarningActivity", "getListDataAdapter()执行---->" + selectedTab);
        ArrayAdapter<Map<String, Object>> listDataAdapter = null;
        if (selectedTab == 0) {
            // 库存预警
            listDataAdapter = new StockWarningListAdapter(this, listData_one, selectedTab);
        } else if (1 == selectedTab) {
            // 高库存预警
            listDataAdapter = new StockWarningListAdapter(this, listData_two, selectedTab);
        } else {
            // 低库存预警
            listDataAdapter = new StockWarningListAdapter(this, listData_three, selectedTab);
        }

        return listDataAdapter;
    }

    @Override
    public void initListItemKey() {
        // Appends the field keys for the selected tab's rows. Tab 0 adds PARAM_WarehouseName later
        // than the other tabs but uses the same keys, including the literal "PropertyText" and
        // "ProductForm".
        if (selectedTab == 0) {
            // 全部预警
            listItemKey_one.add(StockWarningListAdapter.PARAM_CanUseStock);
            listItemKey_one.add(StockWarningListAdapter.PARAM_ProductForm);
            listItemKey_one.add(StockWarningListAdapter.PARAM_ProductName);
            listItemKey_one.add(StockWarningListAdapter.PARAM_ProductNo);
            listItemKey_one.add(StockWarningListAdapter.PARAM_ProductProper);
            listItemKey_one.add(StockWarningListAdapter.PARAM_StockWarning);
            listItemKey_one.add(StockWarningListAdapter.PARAM_WarehouseId);

            listItemKey_one.add(StockWarningListAdapter.PARAM_WarehouseName);
            listItemKey_one.add(StockWarningListAdapter.PARAM_HighestInventory);
            listItemKey_one.add(StockWarningListAdapter.PARAM_LowestInventory);
            listItemKey_one.add(StockWarningListAdapter.PARAM_ProductImg);
            listItemKey_one.add(StockWarningListAdapter.PARAM_UnitName);


            listItemKey_one.add("PropertyText");
            listItemKey_one.add("ProductForm");


        } else if (1 == selectedTab) {
            // 高库存预警
            listItemKey_two.add(StockWarningListAdapter.PARAM_WarehouseName);
            listItemKey_two.add(StockWarningListAdapter.PARAM_CanUseStock);
            listItemKey_two.add(StockWarningListAdapter.PARAM_ProductForm);
            listItemKey_two.add(StockWarningListAdapter.PARAM_ProductName);
            listItemKey_two.add(StockWarningListAdapter.PARAM_ProductNo);
            listItemKey_two.add(StockWarningListAdapter.PARAM_ProductProper);
            listItemKey_two.add(StockWarningListAdapter.PARAM_StockWarning);
            listItemKey_two.add(StockWarningListAdapter.PARAM_WarehouseId);
            listItemKey_two.add(StockWarningListAdapter.PARAM_HighestInventory);
            listItemKey_two.add(StockWarningListAdapter.PARAM_LowestInventory);
            listItemKey_two.add(StockWarningListAdapter.PARAM_ProductImg);
            listItemKey_two.add(StockWarningListAdapter.PARAM_UnitName);


            listItemKey_two.add("PropertyText");
            listItemKey_two.add("ProductForm");

        } else {
            // 低库存预警
            listItemKey_three.add(StockWarningListAdapter.PARAM_WarehouseName);
            listItemKey_three.add(StockWarningListAdapter.PARAM_CanUseStock);
            listItemKey_three.add(StockWarningListAdapter.PARAM_ProductForm);
            listItemKey_three.add(StockWarningListAdapter.PARAM_ProductName);
            listItemKey_three.add(StockWarningListAdapter.PARAM_ProductNo);
            listItemKey_three.add(StockWarningListAdapter.PARAM_ProductProper);
            listItemKey_three.add(StockWarningListAdapter.PARAM_StockWarning);
            listItemKey_three.add(StockWarningListAdapter.PARAM_WarehouseId);
            listItemKey_three.add(StockWarningListAdapter.PARAM_HighestInventory);
            listItemKey_three.add(StockWarningListAdapter.PARAM_LowestInventory);
            listItemKey_three.add(StockWarningListAdapter.PARAM_ProductImg);
            listItemKey_three.add(StockWarningListAdapter.PARAM_UnitName);

            listItemKey_three.add("PropertyText");
            listItemKey_three.add("ProductForm");

        }

    }

    @Override
    public void setNoData(boolean isNoData) {
        LogUtil.i("StockWarningActivity", "setNoData:"+isNoData);
        // Swaps between the pull-down list and the no-data view for the selected tab. A tab value
        // outside 0 to 2 changes neither view.
        if (isNoData) {
            if (selectedTab == 0) {
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);
            } else if (selectedTab == 1) {
                // 高库存预警
                mPullDownView_two.setVisibility(View.GONE);
                llNoDataRoot_two.setVisibility(View.VISIBLE);
            } else if (selectedTab == 2) {
                mPullDownView_three.setVisibility(View.GONE);
                llNoDataRoot_three.setVisibility(View.VISIBLE);
            }
        } else {
            if (selectedTab == 0) {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            } else if (selectedTab == 1) {
                // 高库存预警
                mPullDownView_two.setVisibility(View.VISIBLE);
                llNoDataRoot_two.setVisibility(View.GONE);
            } else if (selectedTab == 2) {
                mPullDownView_three.setVisibility(View.VISIBLE);
                llNoDataRoot_three.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open side menu first. A second back press falls through to the normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab button resets that tab's page index and sets the marks and colours, then moves
        // the pager. The request itself comes from onPageSelected.
        if (id == R.id.all_btn) {
            curPageIndex_one = 1;
            curentTabIndex = 0;
            selectedTab = 0;
            allSelectImage.setVisibility(View.VISIBLE);
            highSelectImage.setVisibility(View.GONE);
            lowSelectImage.setVisibility(View.GONE);
            sendRefreshMessage();
            viewPager.setCurrentItem(curentTabIndex);
        } else if (id == R.id.high_btn) {
            curPageIndex_two = 1;
            curentTabIndex = 1;
            selectedTab = 1;
            allSelectImage.setVisibility(View.GONE);
            highSelectImage.setVisibility(View.VISIBLE);
            lowSelectImage.setVisibility(View.GONE);
            sendRefreshMessage();
            viewPager.setCurrentItem(curentTabIndex);
        } else if (id == R.id.low_btn) {
            curPageIndex_three = 1;
            curentTabIndex = 2;
            selectedTab = 2;
            allSelectImage.setVisibility(View.GONE);
            highSelectImage.setVisibility(View.GONE);
            lowSelectImage.setVisibility(View.VISIBLE);
            sendRefreshMessage();
            viewPager.setCurrentItem(curentTabIndex);
        } else if (id == R.id.clear_btn) {
            // Clears the filters only, without sending a request.
            sendMoreMessage();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择仓库、分店
        if (data != null) {
            // Request code 3 returns a warehouse, which sets warehouseId and its dropdown. Code 2
            // returns a branch, which only updates the branch dropdown; loadWarningPage reads it
            // on the next request. A null intent or a missing "Id" leaves the filters unchanged.
            if (3 == requestCode) {
                if (data.hasExtra("Id")) {
                    warehouseId = data.getStringExtra("Id");
                    LogUtil.d("StockWarningActivity", "仓库ID：" + warehouseId);
                    ((SearchDropDownView) menuView
                            .findViewById(R.id.warehouse)).setText(
                            data.getStringExtra("Id"),
                            data.getStringExtra("Name"));
                }
            } else if (2 == requestCode) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.branch))
                            .setText(data.getStringExtra("Id"),
                                    data.getStringExtra("Name"));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the shake listener for the accelerometer each time the screen resumes, paired
        // with the unregister call in onStop.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener, sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    // 摇一摇
    public void sharkAction() {
        // Opens the help page with the Capital_Flow module id. The handler calls this for every
        // shake while no help page is open.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Capital_Flow);
        startActivity(intent);

    }

    @Override
    public void handle_error(Object result, MessageType type) {
        // Adds nothing to the base class's error handling.
        super.handle_error(result, type);
    }

    /**
     * Sends one page request for the given tab. Only product types 1 and 2 send the branch chosen
     * in the menu. All other types pass null.
     */
    private void loadWarningPage(int selectedTabs, int pageIndex) {
        // Any exception is only logged, so no request is sent and no error is shown to the user.
        try {

            LogUtil.d("StockWarningActivity", "传入的仓库ID：" + warehouseId);
            // warehouseId and searchValue are sent as they stand, so empty strings mean no
            // warehouse and no keyword. The second argument is always an empty string.
            if (BusiUtil.getProductType() == 1 || BusiUtil.getProductType() == 2) {
                branchId = ((SearchDropDownView) menuView
                        .findViewById(R.id.branch)).getSelectValue();
                LogUtil.d("StockWarningActivity", "barchId=" + branchId);
                messageRemindingBusiness.queryStockWarningList(selectedTabs, "",
                        warehouseId, searchValue, pageIndex,
                        APPConstants.PageMinSize, branchId);
            } else {
                messageRemindingBusiness.queryStockWarningList(selectedTabs, "",
                        warehouseId, searchValue, pageIndex,
                        APPConstants.PageMinSize, null);
            }
        } catch (Exception E) {
            LogUtil.e("StockWarningActivity", E.toString());
        }
    }
}
