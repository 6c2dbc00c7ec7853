/*
 * Lets the user pick products and label counts for batch label printing, from two tabs. Tab 0
 * lists inventory products that can be selected with a per-product count. Tab 1 lists purchase or
 * stock-in bills, and tapping one opens a per-bill print screen. Queries go out through the
 * business objects, and results come back asynchronously in handle, where they are kept only if
 * the tab they belong to is still showing. The selection (selectedProductMap), the counts
 * (printCountMap) and the empty-input flags are keyed by product id and feed both the footer total
 * and the print confirmation. The sliding filter menu is re-inflated on every tab switch, so
 * queries must run with the matching menu active.
 */
package com.obbedor.wise.seller.labelprint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.PurchasedListDataAdapter;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.printer.sdk.PrinterInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 批量打印标签Activity
 */
public class MultiLabelPrintActivity extends BaseTabListActivity implements View.OnClickListener {

    /**
     * Ceiling on the sum of all selected label counts. printSelected shows the out-of-range toast
     * when totalPrintCount exceeds it: 1001 is refused, and 1000 still opens the confirm screen.
     */
    private static final int MAX_PRINT_COUNT = 1000;

    private Button btnByProduct;
    private Button btnByStock;
    private ImageView ivByProduct, ivByStock;

    /**
     * The product filter views below are rebound by initProductMenu each time the product menu
     * layout is inflated.
     */
    private SearchDropDownView productClassView;
    private SearchDropDownView serialStateView;
    private SearchDropDownView productStopView;
    /**
     * The bill filter views from here on are assigned only in initBuyMenu, so they stay null until
     * tab 1 is first selected. They keep pointing at the old buy-menu views after the menu is
     * swapped back to the product layout.
     */
    private SearchDropDownView createStartDateView;
    private SearchDropDownView createEndDateView;
    private SearchDropDownView saleStartDateView;
    private SearchDropDownView saleEndDateView;
    private SearchDropDownView createUserView;
    /**
     * Also written directly by onBranchResult when the branch picker returns.
     */
    private SearchDropDownView branchView;/*门店*/
    private SearchDropDownView operatorUserView;
    private SearchDropDownView warehouseView;
    private SearchDropDownView writeBackView;
    private SearchDropDownView ioStateView;
    private SearchDropDownView billStateView;

    /**
     * Holds the select-all and print buttons. Selection exists only for tab 0, so onPageSelected
     * hides the footer on tab 1.
     */
    private LinearLayout footer;
    private TextView tvSelectAll;
    private TextView tvSelect;

    private HashMap<String, Boolean> productFlagMap = new HashMap<>();
    private ViewPager viewPager;
    /**
     * Index of the visible tab: 0 is products and 1 is bills. query, handle, setNoData,
     * initListItemKey and updateTabColors all branch on it. onPageSelected updates it together
     * with the inherited curentTabIndex.
     */
    private int currentTab = 0;
    /**
     * Sum of printCountMap values over the selected product ids. selectAll, onProductItemClick and
     * setSelectedProductCount recompute it, and printSelected compares it with MAX_PRINT_COUNT.
     */
    private int totalPrintCount;

    /**
     * serialStateId is filled from request 101 in onActivityResult. productStopId is overwritten
     * from the stop switch text on every queryInventory, so assigning it elsewhere does not reach
     * the query.
     */
    private String serialStateId = "";
    private String productStopId = "";

    /**
     * Shared by both tabs. Whatever text was last submitted in the title bar goes into the next
     * query on either tab.
     */
    private String searchValue = "";
    /**
     * Set when the search bar is opened on the product tab (isSearchingProduct) or on the bill tab
     * (isSearchingBill). Neither flag is cleared in this class.
     */
    private boolean isSearchingProduct = false;
    private boolean isSearchingBill = false;
    private TitleBarView titleBar;

    /**
     * 设置每个打印项的打印数量，用Map来存储，键为ProductId
     */
    private Map<String, Integer> printCountMap = new HashMap<>();

    /**
     * 已选择打印的商品列表，键为ProductId
     */
    private Map<String, Map<String, Object>> selectedProductMap = new HashMap<>();

    /**
     * EditText为空的记录
     */
    private Map<String, Boolean> editTextEmptyMap = new HashMap<>();

    /**
     * Root view of whichever sliding-menu layout was set last. queryInventory and queryBuyList
     * look their filter views up from it, so it must match the current tab.
     */
    private View menuView = null;
    private Button clearBtn;
    /**
     * Product class filter sent to queryInventory. It is set from request 105 and reset to empty
     * by clearProductFilter.
     */
    private String classId = "";

    @Override
    public void InitViewPager() {
        setCurrentTabIndex(0);
        viewPager = (ViewPager) findViewById(R.id.vPager);

        LayoutInflater lf = getLayoutInflater();
        tabList.add(lf.inflate(R.layout.io_in_inner_list, null));
        tabList.add(lf.inflate(R.layout.io_in_inner_list, null));

        BaseTabListActivity.TabPagerAdapter pagerAdapter = new BaseTabListActivity.TabPagerAdapter(tabList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(curentTabIndex);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Writes the inherited curentTabIndex, which queryProductCount and onActivityResult branch on.
     * The separate currentTab field is not touched here.
     */
    public void setCurrentTabIndex(int curentTabIndex) {
        this.curentTabIndex = curentTabIndex;
    }

    /**
     * queryBuyList compares actionName with the buy-return action to decide the return-bill and
     * run-state flags. productStateId is only reset by clearProductFilter.
     */
    private String actionName = "";
    private String productStateId = "";

    /**
     * Per-user default label count. A value above 0 replaces the stock-derived default for newly
     * selected products, and 0 means the default is derived from stock. It is read in the
     * constructor with the inherited suffix prefix, before onCreate runs.
     */
    private int labelCountSetting;
    /**
     * Serves both as the bill-type label written into billStateView and as the text compared
     * against billStateView.getText() to decide whether the stock-in permission governs tab 1.
     */
    private final String IO_LIST_TITLE = "进货入库单";

    /**
     * Constructed with this activity as the target, so its responses come back through handle
     * under SaleAndStorageBusiness action names.
     */
    private SaleAndStorageBusiness saleBusiness = new SaleAndStorageBusiness(this);

    /**
     * Runs before onCreate. It chooses the initial bill source for tab 1 (stock-in list when
     * IsOpenIO is 1, purchase list otherwise) and loads the label count preference.
     */
    public MultiLabelPrintActivity() {
        isShowIOList = IsOpenIO == 1;
        labelCountSetting = PreferenceUtils.getInt(suffix + "LABEL_COUNT_SETTING", 0);
    }

	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		initViews();

        setImmersion();

        initPermissions();

        queryProductCount();

        loadCurrentTab();

        if(BusiUtil.getProductType() == 1 && !UserLoginInfo.getInstances().getIsSysBranch()){//分店隐藏搜索
            findViewById(R.id.header).setVisibility(View.GONE);
        }
	}

    /**
     * The title bar goes first because it creates slidingMenu and the initial product menu. The
     * tab buttons and footer only bind views from the activity layout.
     */
    private void initViews() {
        setImmersion();

        initTitleBar();

        initTabButtons();

        initFooter();
    }

    /**
     * The print button starts disabled and greyed out. It becomes clickable once a selection
     * yields a total count above zero.
     */
    private void initFooter() {
        footer = (LinearLayout) findViewById(R.id.footer);
        tvSelect = (TextView) findViewById(R.id.tvSelect);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
        tvSelect.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tvSelect.setClickable(false);
        tvSelect.setTextColor(ContextCompat.getColor(this, R.color.bottom_bar_top_line));
    }

    /**
     * Indicator images and text colours start in the product-tab state, since currentTab is 0 at
     * this point.
     */
    private void initTabButtons() {
        ivByProduct = (ImageView) findViewById(R.id.ivByProduct);
        ivByStock = (ImageView) findViewById(R.id.ivByStock);
        ivByProduct.setVisibility(View.VISIBLE);
        ivByStock.setVisibility(View.GONE);
        updateTabColors();

        btnByProduct = (Button) findViewById(R.id.btnByProduct);
        btnByStock = (Button) findViewById(R.id.btnByStock);

        btnByStock.setOnClickListener(this);
        btnByProduct.setOnClickListener(this);
    }

    /**
     * The first right button works as a toggle. While the search bar is open it submits the text
     * and reloads. Otherwise it opens the bar with the hint for the current tab and marks that tab
     * as searching.
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("打印标签");
        titleBar.setBtnRightFirst(R.drawable.title_search_btn, v -> {
            if (titleBar.getSearchIsShow()) {
                searchValue = titleBar.getSearchValue();
                reLoad();
            } else {
                if (currentTab == 0) {
                    titleBar.showSearchCondition(true, "商品编号、名称、条形码");
                    isSearchingProduct = true;
                } else {
                    titleBar.showSearchCondition(true, "单据编号、供应商名称、商品名称");
                    isSearchingBill = true;
                }
            }
        }, "搜索");

        // Enter, Search and Go on the keyboard submit the same way as the search button. IME_NULL
        // is what a hardware Enter key reports. Returning true consumes the event so the editor
        // does not handle it again.
        titleBar.getEt_search().setOnEditorActionListener((v, actionId, event) -> {
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_GO) {
                String searchString = titleBar.getSearchValue();
                searchValue = searchString;
                reLoad();
                result = true;
            }
            return result;
        });

        // The filter button's lambda reads slidingMenu when clicked, so creating the menu on the
        // next line is still in time. initProductMenu dereferences slidingMenu and must come after
        // createSlidingMenu.
        titleBar.setBtnRightSecond(R.drawable.title_filter_btn, v -> slidingMenu.showMenu(), "筛选");
        slidingMenu = createSlidingMenu();
        initProductMenu();
    }

    /**
     * Replaces the menu content with the product filter layout and rebinds the product fields.
     * This runs at start-up and on every switch to page 0, so the freshly inflated views show
     * layout defaults. The classId and serialStateId fields keep their values across the switch.
     */
    private void initProductMenu() {
        slidingMenu.setMenu(R.layout.merchandise_list_menu);

        menuView = slidingMenu.getMenu();
        productClassView = (SearchDropDownView) menuView.findViewById(R.id.product_class);
        serialStateView = (SearchDropDownView) menuView.findViewById(R.id.serial_state);
        // The serial-number filter is hidden for product type 2, or when serial-number management
        // is off for the logged-in user.
        if ((BusiUtil.getProductType() == 2) || (!UserLoginInfo.getInstances().getIsOpenSN())) {
            serialStateView.setVisibility(View.GONE);
        }
        productStopView = (SearchDropDownView) menuView.findViewById(R.id.product_stop_search);
        clearBtn = (Button) menuView.findViewById(R.id.clear_btn);
        // Clearing resets the filters without querying. Only the finish button calls reLoad, which
        // applies the current values.
        clearBtn.setOnClickListener(v -> clearProductFilter());

        menuView.findViewById(R.id.finish_btn).setOnClickListener(v -> reLoad());
    }

    /**
     * Swaps in the bill filter layout and binds every bill field. It runs on each switch to page
     * 1, before that tab's first load, because queryBuyList reads these views from menuView.
     */
    private void initBuyMenu() {
        slidingMenu.setMenu(R.layout.label_print_select_sliding_menu);

        menuView = slidingMenu.getMenu();
        createStartDateView = (SearchDropDownView) menuView.findViewById(R.id.createStartDate);
        createEndDateView = (SearchDropDownView) menuView.findViewById(R.id.createEndDate);
        saleEndDateView = (SearchDropDownView) menuView.findViewById(R.id.saleEndDate);
        saleStartDateView = (SearchDropDownView) menuView.findViewById(R.id.saleStartDate);
        createUserView = (SearchDropDownView) menuView.findViewById(R.id.create_user);
        branchView = (SearchDropDownView) menuView.findViewById(R.id.branch);
        billStateView = (SearchDropDownView) menuView.findViewById(R.id.bill_states);
        writeBackView = (SearchDropDownView) menuView.findViewById(R.id.write_back_search);
        billStateView.setIntentTag("MultiLabelPrintActivity");
        operatorUserView = (SearchDropDownView) menuView.findViewById(R.id.operator_user);

        warehouseView = (SearchDropDownView) menuView.findViewById(R.id.warehouse_search);

        // The write-back filter is hidden, yet queryBuyList still reads its text and
        // clearBuyFilter resets it to "0".
        writeBackView.setVisibility(View.GONE);
        branchView.setLabel("门店");

        if (BusiUtil.getProductType() == 2) {
            warehouseView.setVisibility(View.GONE);
        }

        if (BusiUtil.getProductType() == 1) {
            branchView.setVisibility(View.VISIBLE);
        }

        writeBackView = (SearchDropDownView) menuView.findViewById(R.id.write_back_search);
        ioStateView = (SearchDropDownView) menuView.findViewById(R.id.io_state);

        // With IsOpenIO equal to 1 or product type 51, the bill-type chooser is shown. Its default
        // comes from isShowIOList: id "1" with the stock-in title, or id "0" for purchase bills.
        // Otherwise the purchase type is fixed and the chooser keeps its layout visibility.
        if ((IsOpenIO == 1)||(BusiUtil.getProductType() == 51)) {
            if (isShowIOList) {
                billStateView.setText("1", IO_LIST_TITLE);
            } else {
                billStateView.setText("0", "进货单");
            }
            selectBillStr = IO_LIST_TITLE;
            billStateView.setVisibility(View.VISIBLE);
            menuView.findViewById(R.id.bill_state_line).setVisibility(View.VISIBLE);
        } else {
            billStateView.setText("0", "进货单");
            selectBillStr = "进货单";
        }

        // Both date checks compare the texts as strings, so an end date equal to the start date
        // passes and only a strictly greater start date is rejected. The check is skipped when
        // either side is empty. Any rejection returns before reLoad, leaving the list unchanged.
        menuView.findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String createStartDate = createStartDateView.getText();
                String createEndDate = createEndDateView.getText();
                if(StringUtil.isStringNotEmpty(createStartDate)&&StringUtil.isStringNotEmpty(createEndDate)){
                    if(createStartDate.compareTo(createEndDate) >= 1){
                        alert("制单开始日期不能大于制单结束日期");
                        return;
                    }
                }

                String saleStartDate = saleStartDateView.getText();
                String saleEndDate = saleEndDateView.getText();
                if(StringUtil.isStringNotEmpty(saleStartDate)&&StringUtil.isStringNotEmpty(saleEndDate)){
                    if(saleStartDate.compareTo(saleEndDate) >= 1){
                        alert("业务开始日期不能大于业务结束日期");
                        return;
                    }
                }

                reLoad();
            }
        });

        menuView.findViewById(R.id.clear_btn).setOnClickListener(v -> clearBuyFilter());
    }

    /**
     * Opens from the right, and a swipe only starts from the screen edge (TOUCHMODE_MARGIN), which
     * leaves list scrolling alone. The menu is attached to the whole window. Closing it hides the
     * soft keyboard, so a filter field's input does not linger over the list.
     */
    private SlidingMenu createSlidingMenu() {
        SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeEnabled(true);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
        menu.setOnClosedListener(() -> AndroidUtil.hideSoftInputFromWindow(this));
        return menu;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_multilabel_print;
    }

    /**
     * Swipes and the two tab buttons both end up here, because the buttons call setCurrentItem.
     * onPageSelected is the only callback that acts.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Shows the footer, restores product-tab state and rebuilds the product menu before
            // any load. The first visit triggers loadCurrentTab, while later visits reuse the
            // loaded list because queryInventory sets already_load_tab_one. The search bar is
            // closed on every switch.
            switch (position) {
                case 0:
                    footer.setVisibility(View.VISIBLE);
                    currentTab = 0;
                    setCurrentTabIndex(0);
                    updateTabColors();
                    ivByProduct.setVisibility(View.VISIBLE);
                    ivByStock.setVisibility(View.GONE);
                    initProductMenu();
                    if (!already_load_tab_one) {
                        loadCurrentTab();
                    }
                    titleBar.setSearchHint("商品编号、名称、条形码");
                    if (isSearchingProduct) {
                        titleBar.showSearchCondition(false, "商品编号、名称、条形码");
                    } else {
                        titleBar.showSearchCondition(false, "商品编号、名称、条形码");
                    }

                    break;
                // The footer is hidden because selection exists only for products. initBuyMenu has
                // to run before loadCurrentTab, since queryBuyList looks up buy-menu views through
                // menuView. After loading, a missing purchase permission shows the empty view and
                // a toast. With the stock-in bill type chosen, a missing stock-in permission shows
                // the empty view.
                case 1:
                    footer.setVisibility(View.GONE);
                    currentTab = 1;
                    ivByStock.setVisibility(View.VISIBLE);
                    ivByProduct.setVisibility(View.GONE);
                    setCurrentTabIndex(1);
                    updateTabColors();

                    initBuyMenu();
                    if (!already_load_tab_two) {
                        loadCurrentTab();
                    }
                    titleBar.setSearchHint("单据编号、供应商名称、商品名称");
                    if (isSearchingBill) {
                        titleBar.showSearchCondition(false, "单据编号、供应商名称、商品名称");
                    } else {
                        titleBar.showSearchCondition(false, "单据编号、供应商名称、商品名称");
                    }

                    if(!stockPermission){
                        setNoData(true);
                        AndroidUtil.showToast("对不起，您没有操作权限");
                    }else if((billStateView != null && IO_LIST_TITLE.equals(billStateView.getText()))){
                        if(inStockPermission){
                        }else{
                            setNoData(true);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    /**
     * In tab 0 the page size is first set to the minimum page size. The count request goes out
     * through saleBusiness, and a JSONException while building it is printed and swallowed.
     */
    private void queryProductCount() {
        if (curentTabIndex == 0) {
            nowPageSize = APPConstants.PageMinSize;
        }
        try {
            saleBusiness.queryProductCount();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadCurrentTab() {
        // initTabView must run before reLoad so the shown tab's list exists when the query fills it.
        initTabView();
        reLoad();
    }

    @Override
    public void initListItemKey() {

        switch (currentTab) {
            case 0:
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_ProductId);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_ProductForm);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_ProductName);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_ProductCode);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_PropertyList);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_BarCode);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_ProductImg);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_ProductRemark);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_ProductSalePrice);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_SN_MANAGE);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_ClassName);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_StrPropertyValue);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_Ext1);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_IsSys);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_SNManage);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_ProductState);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_CurStoreCount);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_ProductUnitName);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_StockCount);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_AvailableStockCount);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_PropertyList1);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_PropertyText1);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_PropertyText2);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_PropertyText3);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_PropertyText4);
                listItemKey_one.add(MultiPrintByMerchandiseListAdapter.PARAM_PropertyText5);


                break;
            case 1:

                listItemKey_two.add(IOInListDataAdapter.PARAM_IOId); // 入库Id
                listItemKey_two.add(IOInListDataAdapter.PARAM_IONo); //出入库单号
                listItemKey_two.add(IOInListDataAdapter.PARAM_IOState);
                listItemKey_two.add(IOInListDataAdapter.PARAM_IODate);
                listItemKey_two.add(IOInListDataAdapter.PARAM_BusiNo); //   业务单号
                listItemKey_two.add(IOInListDataAdapter.PARAM_CRName);  // 供应商名字
                listItemKey_two.add(IOInListDataAdapter.PARAM_CRType); //合作方类型
                listItemKey_two.add(IOInListDataAdapter.PARAM_WarehouseName);  // 仓库
                listItemKey_two.add(IOInListDataAdapter.PARAM_BranchName); //  门店
                listItemKey_two.add(IOInListDataAdapter.PARAM_BusiType);// 类型
                listItemKey_two.add(IOInListDataAdapter.PARAM_WriteBack); // 是否回写
                listItemKey_two.add(IOInListDataAdapter.PARAM_IOType); // 出入库类型
                listItemKey_two.add("CreateUserId"); // 制单人Id
                listItemKey_two.add("BusiUserId"); // 经手人Id
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_BuyNo);
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_OtherFee);//附加费用
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_BuyId);
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_BuyAmtStr);  // 金额
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_SupplierName);
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_DisCountAmtStr);//优惠金额
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_DiscountRateStr);//优惠百分比
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_StrBuyDate);
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_RealPayAmtStr);//本次实付款
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_StrStatrDate);//业务日期
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_BuyUserName);//经手人
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_BuyUserName);//经手人
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_WriteBack);// 是否回写
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_CreateUserName);// 制单人
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_StrProductName);//商品名称
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_BillState);//单据状态
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_FAReceAmt);
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_IOState);
                listItemKey_two.add(PurchasedListDataAdapter.PARAM_TotalAmt);//合计金额
                listItemKey_two.add(BusinessData.PARAM_CreateUserName);//制单人
                listItemKey_two.add(BusinessData.PARAM_CreateDate);//制单日期
                listItemKey_two.add("IsRealTimeIO");//开单实时出入库
                listItemKey_two.add("SupplierIsStop");//判断合作方是否停用
                listItemKey_two.add("BuyUser");//经手人ID
                listItemKey_two.add("CreateUserId");
                listItemKey_two.add("StrProductName");
                break;
        }
    }

    @Override
    public void query() {
        switch (currentTab) {
            case 0:
                queryInventory();
                break;
            case 1:
                LogUtil.d("MultiLabelPrintActivity", "是否有权限：" + BusiUtil.getPermByMenuId(BaseActivity.inMenuId, BusiUtil.PERM_VIEW));
                queryBuyList();
                if (!BusiUtil.getPermByMenuId(BaseActivity.inMenuId, BusiUtil.PERM_VIEW)) {
                    setNoData(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setNoData(boolean isNoData) {
        if (isNoData) {
            if (currentTab == 0) {
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);
            } else if (currentTab == 1) {
                mPullDownView_two.setVisibility(View.GONE);
                llNoDataRoot_two.setVisibility(View.VISIBLE);
            }
        } else {
            if (currentTab == 0) {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            } else if (currentTab == 1) {
                if (billStateView != null) {
                    if (!stockPermission) {
                        mPullDownView_two.setVisibility(View.GONE);
                        llNoDataRoot_two.setVisibility(View.VISIBLE);
                    } else if (IO_LIST_TITLE.equals(billStateView.getText())) {
                        if (inStockPermission) {
                            mPullDownView_two.setVisibility(View.VISIBLE);
                            llNoDataRoot_two.setVisibility(View.GONE);
                        } else {
                            mPullDownView_two.setVisibility(View.GONE);
                            llNoDataRoot_two.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(stockPermission){
                            mPullDownView_two.setVisibility(View.VISIBLE);
                            llNoDataRoot_two.setVisibility(View.GONE);
                        }else{
                            mPullDownView_two.setVisibility(View.GONE);
                            llNoDataRoot_two.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        }
    }

    /**
	 * 重写handle，回来的数据在此处理
	 */
	@Override
	public void handle(Object dataObj, MessageType messageType) {
		try {
			if (dataObj instanceof BusinessData) {

				BusinessData data = (BusinessData) dataObj;

                if (data.getActionName().equals("SaleAndStorageBusiness.ACT_QueryInventory") && (currentTab == 0)) {
                        addData(data, "");

                        LogUtil.i("MultiLabelPrintActivity", "ACT_QueryInventory:" + data.getData().toString());

                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
				}
                else if (data.getActionName().equals("SaleAndStorageBusiness.queryBuyList") && (currentTab == 1)) {
                    addData(data, PurchasedListDataAdapter.PARAM_StrBuyDate);

                    LogUtil.w("MultiLabelPrintActivity", "ACT_queryBuyList:" +  data.getData().toString());

                    if (slidingMenu.isMenuShowing()) {
                        slidingMenu.toggle();
                    }
                }
                else if(data.getActionName().equals("IOBusiness.QueryIOINList") && (currentTab == 1)){
                    addData(data, IOInListDataAdapter.PARAM_IODate);
                    if(slidingMenu.isMenuShowing()){
                        slidingMenu.toggle();
                    }
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Issues the stock-in list query for tab 1 when isShowIOList is true. Its reply arrives in
     * handle as IOBusiness.QueryIOINList.
     */
    private IOBusiness ioBusiness = new IOBusiness(this);

    /**
     * Reads every bill filter from menuView at call time. The buy layout must be the active menu,
     * because with the product layout these lookups return null and getText throws. Only
     * JSONException is caught here.
     */
    private void queryBuyList() {
        try {
            SearchDropDownView stateSDDV = (SearchDropDownView) menuView.findViewById(R.id.write_back_search);
            String write_back = stateSDDV.getText();
            SearchDropDownView createStartDate = (SearchDropDownView) menuView
                    .findViewById(R.id.createStartDate);
            String startDate = createStartDate.getText();
            SearchDropDownView createEndDate = (SearchDropDownView) menuView
                    .findViewById(R.id.createEndDate);
            String endDate = createEndDate.getText();

            SearchDropDownView saleStartDate = (SearchDropDownView) menuView
                    .findViewById(R.id.saleStartDate);
            String bstartDate = saleStartDate.getText();
            SearchDropDownView saleEndDate = (SearchDropDownView) menuView
                    .findViewById(R.id.saleEndDate);
            String bendDate = saleEndDate.getText();

            SearchDropDownView createUser = (SearchDropDownView) menuView
                    .findViewById(R.id.create_user);
            String createUserId = createUser.getSelectValue();

            SearchDropDownView operatorUser = (SearchDropDownView) menuView
                    .findViewById(R.id.operator_user);
            String operatorUserId = operatorUser.getSelectValue();
            SearchDropDownView warehouse = (SearchDropDownView) menuView
                    .findViewById(R.id.warehouse_search);
            String warehouseId = warehouse.getSelectValue();
            SearchDropDownView branch = (SearchDropDownView) menuView
                    .findViewById(R.id.branch);
            String branchId = branch.getSelectValue();

            SearchDropDownView searchDropDownView =
                    (SearchDropDownView) menuView.findViewById(R.id.io_state);
            String ioState = searchDropDownView.getSelectValue();
            String runState = "", retrunBill = "0";
            // Both flags become "1" only when actionName matches the buy-return action. Otherwise
            // the return-bill flag is "0" and the run state is empty.
            if (WiseActions.BuyReturnAdd_Action.equals(actionName)) {
                retrunBill = "1";
                runState = "1";
            }

            // Marked as loaded before the request is sent, so onPageSelected will not start a
            // second load while this one is pending.
            already_load_tab_two = true;
            // isShowIOList selects the stock-in query or the purchase-bill query. Both use
            // curPageIndex_two with the minimum page size, but only the purchase query trims the
            // search text.
            if (isShowIOList) {
                ioBusiness.queryIOInList("", "1", branchId, "", "1", write_back, warehouseId,searchValue,startDate,endDate,
                bstartDate,bendDate,createUserId,operatorUserId,curPageIndex_two,APPConstants.PageMinSize);
            } else {
                saleBusiness.queryBuyList(runState, ioState, retrunBill, branchId, false, write_back, warehouseId, searchValue.trim(), startDate, endDate,
                        bstartDate, bendDate, createUserId, operatorUserId, "", curPageIndex_two, APPConstants.PageMinSize, "", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The local named serialState actually reads the product-stop switch, and its text becomes
     * productStopId. serialStateId and classId come from earlier picker results. The load flag is
     * set before sending, as in queryBuyList.
     */
    private void queryInventory() {
        SearchDropDownView serialState =
                (SearchDropDownView) menuView.findViewById(R.id.product_stop_search);
        productStopId = serialState.getText();
        LogUtil.d("MultiLabelPrintActivity", "productStop:" + productStopId);
        LogUtil.d("MultiLabelPrintActivity", "serialState:" + serialStateId);
        already_load_tab_one = true;

        try {
            saleBusiness.queryInventory(
                    serialStateId, "",
                    productStopId ,"",
                    "",
                    searchValue.trim(),
                    classId,
                    curPageIndex_one, APPConstants.PageMinSize,"1","","","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        switch (currentTab) {
            case 0:
                return new MultiPrintByMerchandiseListAdapter(this, listData_one);
        }
        return isShowIOList ? new IOInListDataAdapter(this, listData_two) : new PurchasedListDataAdapter(this, listData_two);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSelectAll:
                selectAll();
                break;
            case R.id.tvSelect:
                printSelected();
                break;
            case R.id.btnByProduct:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btnByStock:
                if(stockPermission){
                    if((billStateView != null && IO_LIST_TITLE.equals(billStateView.getText()))){
                        if(inStockPermission){
                        }else{
                            setNoData(true);
                        }
                    }
                }else{
                    AndroidUtil.showToast("对不起，您没有操作权限");
                    setNoData(true);
                }
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Toggles based on whether fewer products are selected than there are rows. When adding, each
     * unselected row gets a default count only if it has none yet: labelCountSetting when above 0,
     * otherwise AvailableStockCount truncated, with a fallback to StockCount truncated and floored
     * at 1. For example, "3.7" gives 3, while "0" followed by StockCount "-2" gives max(1, -2) =
     * 1. The deselect branch clears the selection but keeps printCountMap, so old counts return on
     * the next selection.
     */
    private void selectAll() {
        int totalCount = 0;
        if (selectedProductMap.size() < listData_one.size()) {
            tvSelectAll.setText("全不选");
            for (Map<String, Object> product : listData_one) {
                String productId = product.get(MultiPrintByMerchandiseListAdapter.PARAM_ProductId).toString();
                if (!selectedProductMap.containsKey(productId)) {
                    selectedProductMap.put(productId, product);
                    // Reassigns the inherited suffix to the user's contact id. startPrint uses
                    // suffix to build the barcode-first preference key.
                    suffix = UserLoginInfo.getInstances().getContactId();
                    int count = 0;
                    if (!printCountMap.containsKey(productId)) {
                        if (labelCountSetting > 0) {
                            count = labelCountSetting;
                        } else {
                            if (product.containsKey("AvailableStockCount"))
                                count = (int) Double.valueOf(product.get("AvailableStockCount").toString()).doubleValue();
                            if (count <= 0) {
                                double d = StringUtil.strToDouble(BusiUtil.getValueFromMap(product, "StockCount"));
                                count = Math.max(1, (int) d);
                            }
                        }
                        printCountMap.put(productId, count);
                    }
                }
            }
            tvSelect.setClickable(true);
            tvSelect.setTextColor(ContextCompat.getColor(this, R.color.form_button_text));
            // Every selected id has a printCountMap entry at this point, either kept from before
            // or added in the loop above. That matters because get is unboxed into int.
            for (String productId : selectedProductMap.keySet()) {
                totalCount += printCountMap.get(productId);
            }
            totalPrintCount = totalCount;
            tvSelect.setText("打印（" + totalCount + "）");
        } else {
            selectedProductMap = new HashMap<>();
            tvSelectAll.setText("全选");
            tvSelect.setClickable(false);
            tvSelect.setText("打印（0）");
            totalPrintCount = 0;
            tvSelect.setTextColor(ContextCompat.getColor(this, R.color.bottom_bar_top_line));
        }
        // Redraws the rows so their selection state matches selectedProductMap.
        adapter_one.notifyDataSetChanged();
    }

    /**
     * The total limit is checked here rather than at selection time, so the user can go over it
     * while adjusting counts and is stopped only on print.
     */
    private void printSelected() {
        if (totalPrintCount > MAX_PRINT_COUNT) {
            AndroidUtil.showToast(getResources().getString(R.string.outOfRange));
        } else {
            startPrint();
        }
    }

    /**
     * Builds one print model per selected product, skipping ids whose count input is flagged empty
     * in editTextEmptyMap. Each field is read with toString, so the row map must hold non-null
     * values for those keys. The five property texts are copied only when PropertyText1 exists,
     * and then all five must exist.
     */
    private void startPrint() {
        ArrayList<LabelPrintModel> modelList = new ArrayList<>();
        for (String productId : selectedProductMap.keySet()) {
            if (!selectedProductMap.containsKey(productId) ||
                    (editTextEmptyMap.containsKey(productId) && editTextEmptyMap.get(productId))) {
                continue;
            }

            Map<String, Object> product = selectedProductMap.get(productId);
            LabelPrintModel printModel = new LabelPrintModel();
            printModel.setProductName(product.get(MultiPrintByMerchandiseListAdapter.PARAM_ProductName).toString());
            printModel.setProductCode(product.get(MultiPrintByMerchandiseListAdapter.PARAM_ProductCode).toString());
            printModel.setBarCodeStr(product.get(MultiPrintByMerchandiseListAdapter.PARAM_BarCode).toString());
            printModel.setProductForm(product.get(MultiPrintByMerchandiseListAdapter.PARAM_ProductForm).toString());
            printModel.setProductAttr(BusiUtil.formatPropertyList(product.get(MultiPrintByMerchandiseListAdapter.PARAM_PropertyList).toString(), ","));
            if (product.containsKey(MultiPrintByMerchandiseListAdapter.PARAM_PropertyText1)) {
                printModel.setProductProperty1(product.get(MultiPrintByMerchandiseListAdapter.PARAM_PropertyText1).toString());
                printModel.setProductProperty2(product.get(MultiPrintByMerchandiseListAdapter.PARAM_PropertyText2).toString());
                printModel.setProductProperty3(product.get(MultiPrintByMerchandiseListAdapter.PARAM_PropertyText3).toString());
                printModel.setProductProperty4(product.get(MultiPrintByMerchandiseListAdapter.PARAM_PropertyText4).toString());
                printModel.setProductProperty5(product.get(MultiPrintByMerchandiseListAdapter.PARAM_PropertyText5).toString());
            }
            // The sale price is formatted with the app-wide money decimal digits before it goes on
            // the label.
            printModel.setSalePrice(StringUtil.parseMoneyView(product.get(MultiPrintByMerchandiseListAdapter.PARAM_ProductSalePrice).toString(),
                    BaseActivity.MoneyDecimalDigits));
            printModel.setProductCount(product.get(MultiPrintByMerchandiseListAdapter.PARAM_CurStoreCount).toString());
            printModel.setProductUnitName(product.get(MultiPrintByMerchandiseListAdapter.PARAM_ProductUnitName).toString());
            printModel.setPrintCount(printCountMap.get(productId));

            // The preference defaults to 1 when unset, so barcode-first printing is on unless the
            // user has turned it off.
            if(PreferenceUtils.getInt(suffix+"LABEL_PRINT_FIRST",1) == 1){//选中时，即是条码优先
                printModel.setPrintBarCodeFirst(true);
            }else{
                printModel.setPrintBarCodeFirst(false);
            }

            modelList.add(printModel);
        }

        // The models travel as a Serializable ArrayList inside a nested bundle under
        // BUNDLE_LABEL_PRINT, with printType 1. The confirm screen is opened even when every
        // product was skipped and the list is empty.
        Intent intent = new Intent();
        intent.setClass(this, LabelPrintConfirmActivity.class);
        Bundle confirmBundle = new Bundle();
        intent.putExtra("printType", 1);
        confirmBundle.putSerializable("printModelArrayList", modelList);
        intent.putExtra("BUNDLE_LABEL_PRINT", confirmBundle);
        startActivity(intent);
    }

    /**
     * 更新tab的颜色
     */
    private void updateTabColors() {
        switch (currentTab) {
            case 0:
                ((Button) findViewById(R.id.btnByProduct))
                        .setTextColor(getResources().getColor(R.color.tab_select_line));
                ((Button) findViewById(R.id.btnByStock))
                        .setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                ((Button) findViewById(R.id.btnByProduct))
                        .setTextColor(getResources().getColor(R.color.black));
                ((Button) findViewById(R.id.btnByStock))
                        .setTextColor(getResources().getColor(R.color.tab_select_line));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentTab == 0) {
            onProductItemClick(position);
        } else {
            openBuyDetail(parent, view, position, id);
        }
        super.onItemClick(parent, view, position, id);
    }

    /**
     * Clicks are ignored during a refresh and on positions past the data, such as an extra loading
     * row. A first selection sets the default count from StockCount, overridden by
     * labelCountSetting when above 0, floored at 1 and then truncated. For example, "2.9" gives 2,
     * "0.5" gives 1, and a setting of 5 gives 5. Deselecting keeps the stored count.
     */
    public void onProductItemClick(int position) {
        if (!this.getIsRefreshing() && position < listData_one.size()) {
            Map<String, Object> product = listData_one.get(position);
            String productId = product.get(MultiPrintByMerchandiseListAdapter.PARAM_ProductId).toString();
            if (selectedProductMap.keySet().contains(productId)) {
                selectedProductMap.remove(productId);
            } else {
                if (!printCountMap.containsKey(productId)) {
                    double stockCount = StringUtil.strToDouble(product.get("StockCount").toString());
                    if (labelCountSetting > 0) {
                        stockCount = labelCountSetting;
                    }
                    if (stockCount < 1) {
                        stockCount = 1;
                    }
                    printCountMap.put(productId, (int) stockCount);
                }
                selectedProductMap.put(productId, product);
            }
            adapter_one.notifyDataSetChanged();

            // The select-all label reflects whether every loaded row is selected. The print button
            // is enabled only when the summed count is positive, since counts set to 0 keep it
            // disabled.
            if (selectedProductMap.size() > 0) {
                if (listData_one.size() == selectedProductMap.size()) {
                    tvSelectAll.setText("反选");
                } else {
                    tvSelectAll.setText("全选");
                }

                int totalCount = 0;
                for (String productIdStr : selectedProductMap.keySet()) {
                    totalCount += printCountMap.get(productIdStr);
                }
                totalPrintCount = totalCount;
                tvSelect.setText("打印（" + totalCount + "）");
                tvSelect.setTextColor(ContextCompat.getColor(MultiLabelPrintActivity.this, R.color.form_button_text));
                if (totalCount > 0) {
                    tvSelect.setClickable(true);
                } else {
                    tvSelect.setClickable(false);
                }
            } else {
                tvSelect.setText("打印（0）");
                tvSelect.setTextColor(ContextCompat.getColor(MultiLabelPrintActivity.this, R.color.bottom_bar_top_line));
                tvSelect.setClickable(false);
            }
        }
    }

    /**
     * Sends the bill id under BusiId, taken from the IO id or the buy id depending on
     * isShowIOList. IsIO tells the next screen which kind of bill it received, and the chosen bill
     * type name is passed only for stock-in bills.
     */
    private void openBuyDetail(AdapterView<?> parent, View view, int position, long id) {
        if (!this.getIsRefreshing()) {
            if(position < listData_two.size()){
                Intent intent = new Intent(this, MultiLabelPrintForBuyActivity.class);
                if (isShowIOList) {
                    intent.putExtra("BusiId", listData_two.get(position).get(IOInListDataAdapter.PARAM_IOId).toString());
                    intent.putExtra("selectBillStr", selectBillStr);
                } else {
                    intent.putExtra("BusiId", listData_two.get(position).get(PurchasedListDataAdapter.PARAM_BuyId).toString());
                }
                intent.putExtra("IsIO", isShowIOList);
                startActivity(intent);
            }
        }
    }

    /**
     * 判断某项是否已经选择要打印
     */
    public boolean hasSelectedProduct(String productId) {
        return selectedProductMap.containsKey(productId);
    }

    /**
     * Resolution order: a stored count wins. With no stored count, labelCountSetting is used when
     * positive, 0 gives -1, and 1 comes back only for a negative setting. For example, an unknown
     * product with setting 0 returns -1.
     */
    public int getSelectedProductCount(String productId) {
        int count = 1;
        if (printCountMap.containsKey(productId)) {
            count = printCountMap.get(productId);
        } else if (labelCountSetting > 0) {
            count = labelCountSetting;
        } else if (labelCountSetting == 0) {
            count = -1;
        }
        return count;
    }

    /**
     * Stores the count even for unselected products, while the total sums only selected ones.
     * Editing an unselected row therefore leaves the total unchanged, but the stored value is kept
     * on selection, because defaults are applied only when no entry exists.
     */
    public void setSelectedProductCount(String productId, int count) {
        printCountMap.put(productId, count);
        int totalCount = 0;
        for (String selectedProductIdStr : selectedProductMap.keySet()) {
            totalCount += printCountMap.get(selectedProductIdStr);
        }
        totalPrintCount = totalCount;
        tvSelect.setText("打印（" + totalCount + "）");
        if (totalCount > 0) {
            tvSelect.setClickable(true);
            tvSelect.setTextColor(ContextCompat.getColor(MultiLabelPrintActivity.this, R.color.form_button_text));
        } else {
            tvSelect.setClickable(false);
            tvSelect.setTextColor(ContextCompat.getColor(MultiLabelPrintActivity.this, R.color.bottom_bar_top_line));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.d("MultiLabelPrintActivity", "requestCode" + requestCode);
        if (curentTabIndex == 0) {
            if (requestCode == 105) {
                if (productClassView != null && intent != null) {
                    classId = intent.getStringExtra("ClassId");
                    String className = intent.getStringExtra("ClassName");

                    LogUtil.d("MultiLabelPrintActivity", "ClassId= " + classId);
                    LogUtil.d("MultiLabelPrintActivity", "ClassName= " + className);
                    productClassView.setText(intent.getStringExtra("ClassName"));
                }
            } else if(requestCode == 101){
                // Only result code 30 is applied. The intent is read without a null check, so that
                // result must carry data.
                if(resultCode == 30){
                    serialStateView.setText(intent.getStringExtra("Name"));
                    serialStateView.setRelateId(intent.getStringExtra("Id"));
                    serialStateId = intent.getStringExtra("Id");
                    LogUtil.d("MultiLabelPrintActivity", "serialState:" + serialStateId);
                    LogUtil.d("MultiLabelPrintActivity", "Name" + intent.getStringExtra("Name"));
                }
            }
        }else if(curentTabIndex == 1){
            switch (requestCode) {
                case 34:
                    onBillTypeResult(resultCode, intent);
                    break;
                case 3:
                    onWarehouseResult(resultCode, intent);
                    break;
                case 5:
                    onCreateUserResult(resultCode, intent);
                    break;
                case 4:
                    onOperatorUserResult(resultCode, intent);
                    break;
                case 2:
                    onBranchResult(resultCode, intent);
                    break;
            }
        }
    }

    /**
     * A result without an Id extra, such as a cancelled pick, leaves the filter as it was. The
     * result code is not consulted.
     */
    private void onCreateUserResult(int resultCode, Intent intent) {
        if (intent != null && intent.hasExtra("Id")) {
            ((SearchDropDownView) menuView
                    .findViewById(R.id.create_user)).setText(intent.getStringExtra("Id"),
                    intent.getStringExtra("Name"));
        }
    }

    /**
     * Same rule as the creator filter: the operator filter is updated only when the returned
     * intent carries an Id.
     */
    private void onOperatorUserResult(int resultCode, Intent intent) {
        if (intent != null && intent.hasExtra("Id")) {
            ((SearchDropDownView) menuView
                    .findViewById(R.id.operator_user)).setText(intent.getStringExtra("Id"),
                    intent.getStringExtra("Name"));
        }
    }

    /**
     * selectBillStr is the display name of the chosen bill type and is forwarded to the bill print
     * screen for stock-in bills. isShowIOList decides which query, adapter and id key tab 1 uses.
     */
    private String selectBillStr = "";
    private boolean isShowIOList;

    /**
     * Updates the bill-type view, then shows or hides the list according to the permission for the
     * chosen type. isShowIOList is set only when the selected id is "1". The list is not
     * re-queried here; the finish button does that.
     */
    private void onBillTypeResult(int resultCode, Intent intent) {
        if (intent != null && intent.hasExtra("Id")) {
            String billTypeName = intent.getStringExtra("Name");
            billStateView.setText(intent.getStringExtra("Id"), billTypeName);
            selectBillStr = billTypeName;
            if(!stockPermission){
                setNoData(true);
                AndroidUtil.showToast("对不起，您没有操作权限");
            }else if(billTypeName.equals(IO_LIST_TITLE)){
                if(inStockPermission){
                    setNoData(false);
                }else{
                    setNoData(true);
                }
            }
            else{
                LogUtil.d("MultiLabelPrintActivity", " onSelectBillTypeResult（） setNoData(false)");
                setNoData(false);
            }

            isShowIOList = billStateView.getSelectValue().equals("1");
            LogUtil.d("MultiLabelPrintActivity", "isShowIOList:" + isShowIOList);
            LogUtil.d("MultiLabelPrintActivity", "bill_state.getSelectValue():" + billStateView.getSelectValue());
        }
    }

    /**
     * The warehouse filter is written through a fresh lookup in menuView, so it lands in the
     * currently inflated buy menu.
     */
    private void onWarehouseResult(int resultCode, Intent intent) {
        if (intent != null && intent.hasExtra("Id")) {
            ((SearchDropDownView) menuView
                    .findViewById(R.id.warehouse_search)).setText(intent.getStringExtra("Id"),
                    intent.getStringExtra("Name"));
        }
    }

    /**
     * Unlike the other handlers, this one writes through the branchView field set in initBuyMenu.
     */
    private void onBranchResult(int resultCode, Intent intent) {
        if (intent != null && intent.hasExtra("Id")) {
            branchView.setText(intent.getStringExtra("Id"), intent.getStringExtra("Name"));
        }
    }

    /**
     * Back closes an open filter menu first and consumes the key. Only when the menu is closed
     * does the base class handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (slidingMenu != null && slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                    returnValue = true;
                } else {
                    returnValue = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                returnValue = super.onKeyDown(keyCode, event);
                break;

        }
        return returnValue;
    }

    /**
     * Resets the product filter state and views without querying. Product type 51 also resets the
     * label images and the product-state filter. The stop value is re-read from its switch on the
     * next query.
     */
    private void clearProductFilter() {
        classId = "";
        productStopId = "";
        serialStateId = "";
        productClassView.setText("");
        serialStateView.setText("");
        productStopView.closeSwitch();

        if (BusiUtil.getProductType() == 51) {
            ((ImageView) menuView.findViewById(R.id.iv_label_new)).setImageResource(R.drawable.order_product_label_new_n);
            ((ImageView) menuView.findViewById(R.id.iv_label_recommendation)).setImageResource(R.drawable.order_product_label_recommendation_n);
            ((ImageView) menuView.findViewById(R.id.iv_label_hot)).setImageResource(R.drawable.order_product_label_hot_n);
            ((SearchDropDownView) menuView.findViewById(R.id.sddv_product_state)).setText("");
            productStateId = "";
        }
    }

    /**
     * Resets every bill filter to its default and resets the bill type the same way: the stock-in
     * type when IsOpenIO is 1 or product type is 51, purchase bills otherwise. isShowIOList
     * follows that choice. Nothing is queried until finish is pressed.
     */
    private void clearBuyFilter() {
        if (menuView != null) {
            createStartDateView.setText("");
            createEndDateView.setText("");
            saleStartDateView.setText("");
            createStartDateView.setText("");
            createEndDateView.setText("");
            saleEndDateView.setText("");
            createUserView.setText("");
            branchView.setText("");
            operatorUserView.setText("");
            warehouseView.setText("");
            warehouseView.setBranchId("");
            writeBackView.setText("0");
            ioStateView.setText("");
            if ((IsOpenIO == 1)||(BusiUtil.getProductType() == 51)) {
                billStateView.setText("1", IO_LIST_TITLE);
                isShowIOList = true;
            } else {
                billStateView.setText("0", "进货单");
                isShowIOList = false;
            }
        }
    }

    /**
     * Read once in onCreate from view rights. stockPermission covers the purchase-bill menu and
     * inStockPermission the stock-in menu.
     */
    private boolean stockPermission, inStockPermission;

    private void initPermissions(){
        stockPermission =  BusiUtil.getPermByMenuId(BaseActivity.buyMenuId, BusiUtil.PERM_VIEW);
        inStockPermission =  BusiUtil.getPermByMenuId(BaseActivity.inMenuId, BusiUtil.PERM_VIEW);
        LogUtil.d("MultiLabelPrintActivity", "进货单查询权限:stockPermission:" + stockPermission);
        LogUtil.d("MultiLabelPrintActivity", "进货入库单查询权限:inStockPermission:" + inStockPermission);
    }

    /**
     * Returns the live map rather than a copy. Writers mark products whose count input is empty,
     * and startPrint skips any id flagged true.
     */
    public Map<String, Boolean> getIsSelectedProductEditTextEmptyMap(){
        return editTextEmptyMap;
    }

    @Override
    public void onDestroy() {
        if(PrinterInstance.mPrinter!=null){
            PrinterInstance.mPrinter.closeConnection();
            LabelPrintConfirmActivity.isConnected = false;
            PrinterInstance.mPrinter = null;
            LogUtil.d("MultiLabelPrintActivity", "蓝牙已断开连接");
        }
        super.onDestroy();
    }
}
