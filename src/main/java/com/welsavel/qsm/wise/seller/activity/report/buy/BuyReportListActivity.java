/*
 * Shows a purchase report as two swipeable list pages: page 0 lists products (reportType "1") and
 * page 1 lists suppliers (reportType "0"). Date range, branch, warehouse and account-set filters
 * come from the launching Intent, while the search text and the product or supplier class filters
 * are set on this screen and passed to ReportBusiness on each query. Replies arrive in handle(),
 * which picks the product or supplier list by what the reply holds. The reportType and
 * curentTabIndex fields decide which list, adapter, key set and empty view every other method
 * uses, so the two must always be changed together.
 */
package com.welsavel.qsm.wise.seller.activity.report.buy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.BuyReportListAdapter;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>功能描述：进货报表列表</p>
 */
public class BuyReportListActivity extends BaseTabListActivity implements View.OnClickListener {
    //商品按钮图片
    private ImageView product_img;
    //供应商按钮图片
    private ImageView supplier_img;
    /**
     * The pager holding the two report pages, set up in InitViewPager and moved by the product and
     * supplier buttons.
     */
    private ViewPager mViewPager;
    /**
     * Hosts the search box and the search and class-filter buttons; the back key closes its search
     * box before leaving the screen.
     */
    private TitleBarView titleBar;
    //搜索参数
    private String searchValue = "";
    //选择是供应商还是商品
    private String reportType = "1";
    /**
     * Built in queryNextPage, which onCreate calls before query(), so it exists by the time the
     * first request is sent.
     */
    private ReportBusiness reportBusiness = null;
    //商品分类搜索参数
    private String productType = "";
    //供应商分类搜索参数
    private String supplierType = "";
    /**
     * Assigned nowhere else in this class.
     */
    private String placeholderText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base setup runs first so the views exist before queryNextPage looks them up.
        super.onCreate(savedInstanceState);
        // Despite its name this only binds views and handlers and creates reportBusiness; query()
        // on the next line needs that object.
        queryNextPage();
        // The first request goes out for the product page, because reportType starts as "1".
        query();
    }

    /**
     * <p>方法描述：初始化页面</p>
     */
    private void queryNextPage() {
        product_img = (ImageView) findViewById(R.id.product_select);
        supplier_img = (ImageView) findViewById(R.id.supplier_select);
        product_img.setVisibility(View.VISIBLE);
        supplier_img.setVisibility(View.INVISIBLE);
        // Starts on the product page, index 0, which matches the initial reportType "1".
        setCurrentTabIndex(0);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        String title = BusiUtil.getValueFromIntent(
                getIntent(), "Duration");
        // The report period passed in as "Duration" becomes the prefix of the title.
        titleBar.setTitle(title+"进货");
        titleBar.setBtnRightFirst(R.drawable.title_search_btn, (v) -> onSearchClick(v), "搜索");
        titleBar.getSearchEditText().setOnEditorActionListener((v,actionId,event)->onSearchEditorAction(v,actionId,event));
        // At first the class button opens the product class picker; onPageSelected swaps its
        // handler when the supplier page is shown.
        titleBar.setBtnRightSecond(R.drawable.title_class_btn, (v) -> onProductClassClick(v),
                "商品分类搜索");
        // 获取切换按钮并绑定事件
        ((Button) findViewById(R.id.product_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.supplier_btn)).setOnClickListener(this);
        reportBusiness = new ReportBusiness(this);
    }

    private void onSearchClick(View v) {
        // The first tap only opens the search box with a hint for the current page; a tap while it
        // is open takes the typed text and reloads.
        if (titleBar.getSearchIsShow()) {
            searchValue = titleBar.getSearchValue();
            reLoad();

        } else {
            if ("0".equals(reportType)){
                // reportType "0" is the supplier page, so the hint names supplier code and name.
                titleBar.showSearchCondition(true,"搜索供应商编号、供应商名称");
            }else if ("1".equals(reportType)){
                // When BusiUtil.getProductType() returns 3 the product hint leaves out attributes;
                // any other value keeps them in the hint.
                if (3!=BusiUtil.getProductType()){
                    titleBar.showSearchCondition(true,"搜索编号、名称、规格、属性");
                }else {
                    titleBar.showSearchCondition(true,"搜索编号、名称、规格");
                }

            }
        }
    }

    /**
     * Does the same as onSearchClick for the keyboard action key, and returns true so the key is
     * treated as handled.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if(titleBar.getSearchIsShow()){
            searchValue = titleBar.getSearchValue();
            reLoad();

        }else {
            if ("0".equals(reportType)){
                titleBar.showSearchCondition(true,"搜索供应商编号、供应商名称");
            }else if ("1".equals(reportType)){
                if (3!=BusiUtil.getProductType()){
                    titleBar.showSearchCondition(true,"搜索编号、名称、规格、属性");
                }else {
                    titleBar.showSearchCondition(true,"搜索编号、名称、规格");
                }

            }
        }
        return true;
    }

    /**
     * Request code 1 sends the result to the product class filter in onActivityResult.
     */
    private void onProductClassClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("ClassId", productType);
        intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
        intent.setAction(WiseActions.ProductClassList_Action);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without a result Intent changes nothing; resultCode is not checked, so
        // any returned Intent is applied.
        if (data != null) {
            if (requestCode == 1) {
                // Request 1 comes from the product class picker and 222 from the supplier class
                // picker; each stores its class id and reloads.
                productType = data.getStringExtra("ClassId");
                reLoad();
            } else if (222 == requestCode) {
                supplierType = data.getStringExtra("ClassId");
                reLoad();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void InitViewPager() {
        // The page order below must match the index convention used throughout: 0 for products, 1
        // for suppliers.
        setCurrentTabIndex(0);
        mViewPager = (ViewPager) findViewById(R.id.vPager);
        LayoutInflater mLi = getLayoutInflater();
        // Both pages are inflated from the same inner list layout, one for products and one for
        // suppliers.
        tabList.add(mLi.inflate(R.layout.buy_report_inner_list, null));
        tabList.add(mLi.inflate(R.layout.buy_report_inner_list, null));
        mViewPager.setAdapter(new BaseTabListActivity.TabPagerAdapter(tabList));
        mViewPager.setCurrentItem(curentTabIndex);
        // Page changes reach MyOnPageChangeListener, which updates reportType, the page icons, the
        // search hint and the class button, and loads a page the first time it is shown.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Sets only the tab index; callers must also set reportType to match.
     */
    public void setCurrentTabIndex(int index) {
        curentTabIndex = index;
    }

    /**
     * Used the first time a page is shown, to set up that page's views and then reload it.
     */
    private void sendMoreMessage() {
        initTabViews();
        reLoad();
    }

    /* 查询进货报表 */
    @Override
    public void query() {
        // All of these filters come from the launching Intent and stay the same for the life of
        // the screen.
        String beginDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
        String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
        String branchIds = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
        String warehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
        // Uses the account set passed in as "SOBId", or the logged-in user's account set when that
        // extra is empty.
        String sobIdValue = StringUtil.isStringNotEmpty(BusiUtil.getValueFromIntent(getIntent(), "SOBId")) ? BusiUtil.getValueFromIntent(getIntent(), "SOBId")
                : UserLoginInfo.getInstances()
                .getSobId();
        try {
            // The supplier page sends the supplier class filter and its own page counter; the
            // product page sends the product class filter and the product page counter. Both send
            // the shared search text.
            if ("0".equals(reportType)) {
                reportBusiness
                        .queryBuyReportListData(supplierType, branchIds,
                                warehouseId, beginDate, endDate, searchValue, curPageIndex_two,
                                APPConstants.PageMiddleSize, sobIdValue, reportType);
            } else {
                reportBusiness
                        .queryBuyReportListData(productType, branchIds,
                                warehouseId, beginDate, endDate, searchValue, curPageIndex_one,
                                APPConstants.PageMiddleSize, sobIdValue, reportType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base query is called after the request is sent, even when building the request
        // failed with a JSONException.
        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.buy_report_list;
    }

    @Override
    public void handle(final Object msgObj, MessageType msgType) {
        try {
            if (msgObj instanceof BusinessData) {
                BusinessData data = (BusinessData) msgObj;
                // Only replies that report success and carry this action name are turned into list
                // data; others fall through to the timeout and message branches below.
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_queryBuyReportListData".equals(data.getActionName())) {
                        JSONObject tempData = data.getData().getJSONObject("Data");
                        // A reply holding "SupplierList" is treated as supplier data; any other
                        // reply must hold "ProductList", or getJSONArray throws and the reply is
                        // dropped in the catch below.
                        if (tempData.has("SupplierList")) {
                            JSONArray dataListArray = tempData.getJSONArray(
                                    "SupplierList");
                            // The chosen array is stored under the shared data key so addData can
                            // read either kind of list in the same way.
                            data.getData().put(BusinessData.PARAM_DATA,
                                    dataListArray);
                        } else {
                            JSONArray dataListArray = tempData.getJSONArray(
                                    "ProductList");
                            data.getData().put(BusinessData.PARAM_DATA,
                                    dataListArray);
                        }
                        // The list cleared and filled is chosen by the data in the response, not
                        // by the tab shown when it arrives.
                        boolean isSupplier = tempData.has("SupplierList");
                        // The page on screen is saved before reportType and the tab index are set
                        // to the reply's kind, so addData runs as if that page were shown.
                        // Example: a supplier reply that lands while the product page is shown
                        // runs addData with "0" and 1, then "1" and 0 are put back.
                        String shownType = reportType;
                        int shownTab = curentTabIndex;
                        reportType = isSupplier ? "0" : "1";
                        setCurrentTabIndex(isSupplier ? 1 : 0);
                        try {
                            if (isSupplier) {
                                // The matching list is emptied before addData, so the reply
                                // replaces its rows instead of adding to them.
                                listData_two.clear();
                            } else {
                                listData_one.clear();
                            }
                            addData(data, "");
                        } finally {
                            // In a finally block, so the shown page is put back even if addData
                            // throws.
                            reportType = shownType;
                            setCurrentTabIndex(shownTab);
                        }
                    }
                } else if ("ACT_queryBuyReportListData".equals(
                        data.getActionName())
                        && BusinessData.TimeOutCode.equals(
                                data.getData().getString(BusinessData.RequstState))) {
                    // A timeout on this action asks whether to retry; choosing cancel does
                    // nothing.
                    confirm(
                            getResources().getString(R.string.time_out_tip),
                            "确定", "取消", (dialogInterface, i) -> {
                                onTimeOutConfirm(dialogInterface, i);
                            }, (dialogInterface, i) -> {
                                onTimeOutCancel(dialogInterface, i);
                            });
                } else {
                    // Every other failed reply shows the server message in a dialog.
                    sendMessageToActivity(
                            data.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base handler runs for every message, whatever branch was taken above.
        super.handle(msgObj, msgType);
    }

    /**
     * Empty on purpose: cancelling the timeout dialog keeps the screen as it is.
     */
    private static void onTimeOutCancel(DialogInterface dialogInterface, int i) {

    }

    /**
     * Shows the list and hides the empty view of the current page, then refreshes it.
     */
    private void onTimeOutConfirm(DialogInterface dialogInterface, int i) {
        if ("1".equals(reportType)) {
            mPullDownView_one.setVisibility(View.VISIBLE);
            llNoDataRoot_one.setVisibility(View.GONE);
        } else {
            mPullDownView_two.setVisibility(View.VISIBLE);
            llNoDataRoot_two.setVisibility(View.GONE);
        }
        onRefresh();
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // A new adapter is bound to the list for the current reportType, so this must be called
        // while reportType matches the page it is for.
        if ("0".equals(reportType)) {
            return new BuyReportListAdapter(this, listData_two, reportType);
        } else{
            return new BuyReportListAdapter(this, listData_one, reportType);
        }
    }

    @Override
    public void initListItemKey() {
        // Each call clears the key list first, so calling it again does not append duplicate keys.
        if ("0".equals(reportType)) {
            listItemKey_two.clear();
            //税额
            listItemKey_two.add(BuyReportListAdapter.PARAM_taxamt);
            //进货量
            listItemKey_two.add(BuyReportListAdapter.PARAM_buycount);
            //退货额
            listItemKey_two.add(BuyReportListAdapter.PARAM_buyreturnamt);
            //退货量
            listItemKey_two.add(BuyReportListAdapter.PARAM_buyreturncount);
            //进货额
            listItemKey_two.add(BuyReportListAdapter.PARAM_buyamt);
            //平均金额
            listItemKey_two.add(BuyReportListAdapter.PARAM_buyaverageamt);
            //税额
            listItemKey_two.add(BuyReportListAdapter.PARAM_taxamt);
            //单位
            listItemKey_two.add(BuyReportListAdapter.PARAM_unitname);
            //供应商
            listItemKey_two.add(BuyReportListAdapter.PARAM_suppliername);
            //供应商id
            listItemKey_two.add(BuyReportListAdapter.PARAM_supplierid);
            //供应商的进货量
            listItemKey_two.add(BuyReportListAdapter.PARAM_supplierbuycount);
        }else {
            // The product page keeps its own key list, holding product code, form, image,
            // attributes, the decimal and serial flags and product state, besides the amounts.
            listItemKey_one.clear();
            //商品编号
            listItemKey_one.add(BuyReportListAdapter.PARAM_productcode);
            //商品形态
            listItemKey_one.add(BuyReportListAdapter.PARAM_productform);
            //商品id
            listItemKey_one.add(BuyReportListAdapter.PARAM_productid);
            //图片
            listItemKey_one.add(BuyReportListAdapter.PARAM_productimg);
            //商品名称
            listItemKey_one.add(BuyReportListAdapter.PARAM_productname);
            //属性列
            listItemKey_one.add(BuyReportListAdapter.PARAM_propertytext);
            //是否启用小数
            listItemKey_one.add(BuyReportListAdapter.PARAM_isdecimal);
            //退货额
            listItemKey_one.add(BuyReportListAdapter.PARAM_buyreturnamt);
            //退货量
            listItemKey_one.add(BuyReportListAdapter.PARAM_buyreturncount);
            //进货额
            listItemKey_one.add(BuyReportListAdapter.PARAM_buyamt);
            //平均金额
            listItemKey_one.add(BuyReportListAdapter.PARAM_buyaverageamt);
            //进货量
            listItemKey_one.add(BuyReportListAdapter.PARAM_buycount);
            //税额
            listItemKey_one.add(BuyReportListAdapter.PARAM_taxamt);
            //是否是序列号商品
            listItemKey_one.add(BuyReportListAdapter.PARAM_SNManage);
            //单位
            listItemKey_one.add(BuyReportListAdapter.PARAM_unitname);

            listItemKey_one.add(BuyReportListAdapter.PARAM_productstate);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Taps are ignored while the list is refreshing.
            if (!getIsRefreshing()) {
                Intent _intent = new Intent();
                // position is used as an index into the list of the current page; any error, such
                // as an index out of range, is caught and only printed below.
                if ("0".equals(reportType)) {
                    String suppliername = BusiUtil.getValueFromMap(listData_two.get(position), BuyReportListAdapter.PARAM_suppliername);
                    String supplierId = BusiUtil.getValueFromMap(listData_two.get(position), BuyReportListAdapter.PARAM_supplierid);
                    // Counts go through StringUtil.getStockCount before being passed on, while
                    // amounts are passed on as read.
                    String buyCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData_two.get(position), BuyReportListAdapter.PARAM_supplierbuycount));
                    String buyAmt = BusiUtil.getValueFromMap(listData_two.get(position), BuyReportListAdapter.PARAM_buyamt);
                    String returnAmt = BusiUtil.getValueFromMap(listData_two.get(position), BuyReportListAdapter.PARAM_buyreturnamt);
                    String unitName = BusiUtil.getValueFromMap(listData_two.get(position), BuyReportListAdapter.PARAM_unitname);
                    String taxAmt = BusiUtil.getValueFromMap(listData_two.get(position), BuyReportListAdapter.PARAM_taxamt);
                    _intent.putExtra("UnitName", unitName);
                    _intent.putExtra("BuyCount", buyCount);
                    _intent.putExtra("BuyAmt", buyAmt);
                    _intent.putExtra("ReturnAmt", returnAmt);
                    _intent.putExtra("SupplierId", supplierId);
                    _intent.putExtra("SupplierName", suppliername);
                    _intent.putExtra("TaxAmt", taxAmt);
                    // Supplier rows open the supplier statistics screen and pass the supplier's
                    // own buy count; no "SOBId" extra is set on this path.
                    _intent.setAction(WiseActions.BuySupplierStatistics_Action);
                } else {
                    String productName = BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_productname);
                    String productId = BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_productid);
                    String productImg = BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_productimg);
                    String buyCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_buycount));
                    String buyAmt = BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_buyamt);
                    String buyAverage = BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_buyaverageamt);
                    String returnCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_buyreturncount));
                    String returnAmt = BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_buyreturnamt);
                    String unitName = BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_unitname);
                    String taxAmt = BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_taxamt);
                    String isDecimal = BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_isdecimal);
                    String productForm = BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_productform);
                    String propertyList = BusiUtil.getValueFromMap(listData_one.get(position), BuyReportListAdapter.PARAM_propertytext);
                    _intent.putExtra("ProductName", productName);
                    _intent.putExtra("ProductId", productId);
                    _intent.putExtra("ProductImg", productImg);
                    _intent.putExtra("BuyCount", buyCount);
                    _intent.putExtra("BuyAmt", buyAmt);
                    _intent.putExtra("BuyAverage", buyAverage);
                    _intent.putExtra("ReturnCount", returnCount);
                    _intent.putExtra("ReturnAmt", returnAmt);
                    _intent.putExtra("UnitName", unitName);
                    _intent.putExtra("TaxAmt", taxAmt);
                    _intent.putExtra("IsDecimal", isDecimal);
                    _intent.putExtra("ProductForm", productForm);
                    _intent.putExtra("PropertyList", propertyList);
                    // Passes the raw "SOBId" extra, which can be empty; the fallback used in
                    // query() is not applied here.
                    _intent.putExtra("SOBId", BusiUtil.getValueFromIntent(getIntent(), "SOBId"));
                    _intent.setAction(WiseActions.BuyProductStatistics_Action);
                }

                // Both detail screens get the same date, period, branch and warehouse filters this
                // screen was opened with.
                String beginDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
                String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
                String dateValue = BusiUtil.getValueFromIntent(getIntent(), "Duration");
                String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
                String warehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
                String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
                String warehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
                _intent.putExtra("BranchName", branchName);
                _intent.putExtra("WarehouseName", warehouseName);
                _intent.putExtra("WarehouseId", warehouseId);
                _intent.putExtra("StartDate", beginDate);
                _intent.putExtra("EndDate", endDate);
                _intent.putExtra("BranchId", branchId);
                _intent.putExtra("Duration", dateValue);

                startActivity(_intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 监听返回事件 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the search box is open, back only closes it and the screen stays.
            if (titleBar.getSearchIsShow()) {
                titleBar.hideSearch();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNoData(boolean isNoData) {
        // "1" is the product page; any other value shows or hides the supplier page's views.
        if (isNoData) {
            if ("1".equals(reportType)) {
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_two.setVisibility(View.GONE);
                llNoDataRoot_two.setVisibility(View.VISIBLE);
            }
        } else {
            if ("1".equals(reportType)) {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            } else {
                mPullDownView_two.setVisibility(View.VISIBLE);
                llNoDataRoot_two.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each button sets the tab index and reportType together before moving the pager. When the
        // page really changes, onPageSelected also runs and sets the same values, which is where
        // the first-time load, the search hint and the class button are updated.
        int viewId = view.getId();
        if (viewId == R.id.product_btn) {
            curentTabIndex = 0;
            reportType = "1";
            product_img.setVisibility(View.VISIBLE);
            supplier_img.setVisibility(View.INVISIBLE);
            setCurrentTabIndex(0);
            mViewPager.setCurrentItem(curentTabIndex);
        } else if (viewId == R.id.supplier_btn) {
            curentTabIndex = 1;
            reportType = "0";
            product_img.setVisibility(View.INVISIBLE);
            supplier_img.setVisibility(View.VISIBLE);
            setCurrentTabIndex(1);
            mViewPager.setCurrentItem(curentTabIndex);
        }

    }

    /**
     * Keeps reportType, the tab index, the page icons, the search hint and the class filter button
     * in step with the page the user is on.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 is the product page and 1 the supplier page, the order set in
            // InitViewPager.
            switch (position) {
                case 0:
                    reportType = "1";
                    setCurrentTabIndex(0);
                    product_img.setVisibility(View.VISIBLE);
                    supplier_img.setVisibility(View.INVISIBLE);
                    // A page is loaded only the first time it is shown; after that, moving back to
                    // it keeps the rows it already has.
                    if (!already_load_tab_one) {
                        sendMoreMessage();
                    }
                    if (3!=BusiUtil.getProductType()){
                        titleBar.setSearchHint("搜索编号、名称、规格、属性");
                    }else {
                        titleBar.setSearchHint("搜索编号、名称、规格");
                    }

                    // Points the class button back at the product class picker, undoing the
                    // supplier handler set in case 1.
                    titleBar.setBtnRightSecond(R.drawable.title_class_btn,
                            (view)->openProductClassList(view),
                            "商品分类搜索");

                    break;
                case 1:
                    reportType = "0";
                    setCurrentTabIndex(1);
                    product_img.setVisibility(View.INVISIBLE);
                    supplier_img.setVisibility(View.VISIBLE);
                    if (!already_load_tab_two) {
                        sendMoreMessage();
                    }
                    titleBar.setSearchHint("搜索供应商编号、供应商名称");
                    // On the supplier page the same button opens the supplier class picker,
                    // request 222, though its label is not changed.
                    titleBar.setBtnRightSecond(R.drawable.title_class_btn,
                            (view)->openSupplierClassList(view),
                            "商品分类搜索");
                    break;
                default:
                    break;
            }
        }

        /**
         * Does the same as onProductClassClick, request code 1, with the current product class id
         * as the starting choice.
         */
        private void openProductClassList(View view) {
            Intent intent = new Intent();
            intent.putExtra("ClassId", productType);
            intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
            intent.setAction(WiseActions.ProductClassList_Action);
            startActivityForResult(intent, 1);
        }
        /**
         * Opens the class picker with the current supplier class id; request code 222 routes its
         * result to supplierType in onActivityResult.
         */
        private void openSupplierClassList(View view) {
            Intent intent = new Intent();
            intent.setAction(WiseActions.ContactsClassSelectActivity_Action);
            intent.putExtra("ClassId", supplierType);
            intent.putExtra("ActionType", 222);
            startActivityForResult(intent, 222);
        }
    }
}
