/*
 * Lets the user pick a product template, which is a saved group of products with counts and units,
 * and appends each product in it as an order line to a static line list of a sale-order screen,
 * then finishes with result code 1. Startup either loads templates at once or, when the intent has
 * "IsMultiWarehouse", first fetches the warehouse list, sets up the title-bar warehouse picker and
 * only then loads templates, passing the chosen warehouse id. Tapping a template posts its product
 * and unit ids for current prices and writes those prices back into the template's detail JSON. It
 * then either adds the details directly or first compares the quantities needed with stock. The
 * warehouse id and name, the sale/wholesale flag and the listData rows are shared by all these
 * steps, and every added line copies the warehouse id current at that moment.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseModelSelectListAdapter;
import com.obbedor.wise.seller.adapter.MerchandisePackageSelectListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductModelSelectList extends BaseListActivity implements View.OnClickListener {
    /**
     * setNoData uses this to tell "no templates exist at all" apart from "this search found
     * nothing", and clears it after its first call.
     */
    private boolean isFirstLoad = true;//是否是第一次加载

    TitleBarView titleBar;
    /**
     * query() re-reads this from the search box before every request, so at request time it always
     * matches the box text.
     */
    String searchKeyword = "";
    /**
     * Empty means no warehouse is chosen; the multi-warehouse path sets it from the default
     * warehouse or the title-bar picker, and it is sent with each template query and stamped on
     * each added line.
     */
    String warehouseId = "";//指定出库仓库ID
    String warehouseName = "";//指定出库仓库名
    private String contactName = "";//客户名称
    /**
     * Static, so it outlives this instance and holds the last value initData read; it selects
     * PTPrice or PFPrice as the line price, LSPrice or NormalPFPrice as the discount reference,
     * and SaleType "1" or "2" in the price request.
     */
    public static boolean isSaleType = true;//是否是销售模式

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();

        // In multi-warehouse mode the template query is deferred: handle() receives the warehouse
        // list, and loadWarehouseList() calls query() once the default warehouse is known.
        if (getIntent().hasExtra("IsMultiWarehouse")) {
            SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
            try {
                // Page 1 with a page size of Integer.MAX_VALUE asks for every warehouse in one
                // page, so the picker never needs paging.
                business.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(),
                        1,
                        Integer.MAX_VALUE,
                        UserLoginInfo.getInstances().getUserId(),
                        "0"
                );
            } catch (JSONException e) {
                // If building this request fails, no template query starts on this path and the
                // list stays empty.
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            query();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Wires the title bar, the clear-search button and the search box; the clear button is shown
     * only while the box holds text.
     */
    private void initView() {
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        final EditText searchEdit = (EditText)findViewById(R.id.search_key);

        titleBar.setTitle("选择模板");
        titleBar.btnLeft.setOnClickListener(new ProductModelSelectFinishListener(this));

        findViewById(R.id.btn_clear_search).setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box hides the clear button and resets the keyword but does not
                // reload, so the current rows stay until the next search.
                if (StringUtil.isStringEmpty(searchEdit.getText().toString()))
                {
                    findViewById(R.id.btn_clear_search).setVisibility(View.GONE);

                    searchKeyword = "";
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

        //回车搜索请求
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Besides the search and go actions, IME_ACTION_UNSPECIFIED is accepted so a plain
            // Enter key also starts a search.
            if(((actionId == EditorInfo.IME_ACTION_UNSPECIFIED) || (actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_GO))) {
                // The isSearching guard drops repeat Enter presses while a request is pending;
                // handle() clears it after a template result arrives or after any failed result.
                if(!isSearching) {
                    isSearching = true;
                    searchKeyword = searchEdit.getText().toString();
                    reLoad();
                }
            }
            // Returning false leaves the event unconsumed, so the default editor-action handling
            // still runs.
            return false;
        });
    }

    /**
     * Finishes without calling setResult, so the caller does not get the result code 1 that
     * finishWithResult sends.
     */
    final void onBackClick(View view) {
        finish();
    }

    private void initData() {
        // Sale mode is the default when the extra is missing; contactName stays null in that case,
        // and JSONObject.put with a null value stores no ContactName key in the price request.
        isSaleType = getIntent().getBooleanExtra("IsSaleType", true);
        contactName = getIntent().getStringExtra("contactName");
    }

    /**
     * Sends the trimmed keyword, the current warehouse id and the current page index, then calls
     * the base query() after the asynchronous request has been dispatched.
     */
    @Override
    public void query() {
        try {
            EditText searchEdit = (EditText)findViewById(R.id.search_key);
            searchKeyword = searchEdit.getText().toString();

            SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
            business.queryProductPackage(searchKeyword.trim(),
                    warehouseId,
                    "2",
                    curPageIndex,
                    APPConstants.PageBigSize);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.merchandise_package_list;
    }

    @Override
    public void handle(Object result, MessageType type) {
        try {
            if (result instanceof BusinessData) {
                BusinessData data = (BusinessData) result;
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("SaleAndStorageBusiness.ACT_QueryProductPackage".equals(data.getActionName())) {
                        // addData fills listData from the response first; applyDefaultDiscount
                        // must come after it so the new rows are covered.
                        addData(data, "");
                        applyDefaultDiscount();

                        isSearching = false;
                        // Moves focus away from the search box once results are shown.
                        findViewById(R.id.request_focus).requestFocus();
                    } else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(data.getActionName())) {
                        JSONArray warehouseArr = data.getData().getJSONArray(BusinessData.PARAM_DATA);

                        loadWarehouseList(warehouseArr);
                    }
                } else {
                    // Any failure clears the guard so a fresh search can start.
                    isSearching = false;

                    if ("SaleAndStorageBusiness.ACT_QueryProductPackage".equals(data.getActionName()) &&
                            BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))) {
                        String msg = getResources().getString(R.string.time_out_tip);
                        confirm(msg, "确定", "取消", new ProductModelRefreshDialogListener(this), null);
                    }else {
                        sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),
                                MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Shows the list again and hides the empty view before refreshing, so the refresh result is
     * not hidden behind the no-data layout.
     */
    final void onRetryClick(DialogInterface dialog, int which) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);

        onRefresh();
    }
    /**
     * 应用默认折扣
     */
    private void applyDefaultDiscount() {
        // When the login setting is on, every row currently in listData gets DiscountRate 100,
        // including rows from earlier pages.
        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
            for (Map<String, Object> map : listData) {
                map.put("DiscountRate", 100);
            }
        }
    }

    /**
     * 加载仓库列表
     */
    private void loadWarehouseList(JSONArray warehouseArr) throws JSONException {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < warehouseArr.length(); i++) {
            JSONObject warehouse = warehouseArr.getJSONObject(i);
            Map<String, Object> warehouseMap = new HashMap<>();
            warehouseMap.put("Name", warehouse.getString("WarehouseName"));
            warehouseMap.put("ID", warehouse.getString("WarehouseId"));
            warehouseMap.put("isDestine", false);
            data.add(warehouseMap);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("Name", "预订");
        map.put("ID", "");
        map.put("isDestine", true);
        data.add(map);

        //默认仓库
        if (warehouseArr.length() > 0 && warehouseArr.getJSONObject(0).has("DefaultWarehouse")) {
            titleBar.setWarehouseSelectMode(data, warehouseArr.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName"), warehouseArr.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId"),
                    ()->{
                        warehouseId = titleBar.getWarehouseId();
                        warehouseName = titleBar.getWarehouseName();

                        query();
                    }, "选择模板");

            // Sets the default as current before the first query so that query already carries its
            // id.
            warehouseId = warehouseArr.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId");
            warehouseName = warehouseArr.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName");
        }

        // Runs whether or not a default warehouse was found, so templates always load after the
        // warehouse list.
        query();
    }

    /**
     * Adds every detail without checking stock; a detail whose JSON fails is skipped and the rest
     * are still added. The activity finishes once after the loop, and only when the detail array
     * exists.
     */
    private void addPackageDetails(Map<String, Object> data) {
        JSONArray packageDetails = (JSONArray)data.get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
        if (packageDetails != null) {
            for (int i = 0; i < packageDetails.length(); i++) {
                try {
                    JSONObject p = packageDetails.getJSONObject(i);
                    addProductToList(p);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            finishWithResult();
        }
    }

    void finishWithResult() {
        // Result code 1 tells the calling screen that lines were appended to its shared list.
        setResult(1);
        finish();
    }

    /**
     * Turns one template detail into an order-line map and appends it to the order screen's static
     * list; it always returns true.
     */
    private boolean addProductToList(JSONObject p) {
        String contactId = UserLoginInfo.getInstances().getContactId();
        String sobId = UserLoginInfo.getInstances().getSobId();
        String productCode = BusiUtil.getValue(p, "ProductCode");
        String p_SNManage = BusiUtil.getValue(p, "SNManage");
        String productImg = BusiUtil.getValue(p, "ProductImg");
        String p_ProductUnit = BusiUtil.getValue(p, MerchandisePackageSelectListAdapter.PARAM_ProductUnit);
        String p_ProductName = BusiUtil.getValue(p, MerchandiseListAdapter.PARAM_ProductName);
        String p_ProductForm = BusiUtil.getValue(p, "ProductForm");
        String p_PropertyList = BusiUtil.getValue(p, "PropertyList");
        String p_SalePrice;
        // Sale mode reads the template's PTPrice and wholesale mode reads PFPrice; onItemClick's
        // success path overwrites exactly these keys with current prices before this runs.
        if (isSaleType) {
            p_SalePrice = BusiUtil.getValue(p, MerchandisePackageSelectListAdapter.PARAM_PTPrice);
        } else {
            p_SalePrice = BusiUtil.getValue(p, "PFPrice");
        }
        String p_ProductId = BusiUtil.getValue(p, MerchandiseListAdapter.PARAM_ProductId);
        String p_SaleCount = BusiUtil.getValue(p, MerchandisePackageSelectListAdapter.PARAM_PTCount);
        String p_ProductUnitName = StringUtil.replaceNullStr(BusiUtil.getValue(p, "UnitName"), "");
        String LowSalePrice = BusiUtil.getValue(p, MerchandiseSaleSelectListAdapter.PARAM_LowSalePrice);
        String p_IsDecimal = StringUtil.replaceNullStr(BusiUtil.getValue(p, MerchandiseSaleSelectListAdapter.PARAM_IsDecimal),"0");
        String p_SpecialPrice = getSpecialPrice(p, p_ProductUnit);
        //默认销售税率
        String taxAmt = "";
        String afterTaxAmt = "";
        // The line amount is count times price; for example, count 3 at price 12.5 gives 37.5.
        double pPrice = StringUtil.strToDouble(p_SalePrice);
        double saleAmt = StringUtil.mul(StringUtil.strToDouble(p_SaleCount), pPrice);
        String saleAmtStr = StringUtil.doubleToString(saleAmt);
        String defaultSaleTaxRate = ProductModelSelectList.defaultSaleTaxRate;
        // Tax is added only when this flag equals 1: taxAmt = amount × rate / 100 and afterTaxAmt
        // = amount + taxAmt, both formatted to MoneyDecimalDigits. For example, 37.5 at rate 13
        // gives 4.875 and 42.375 before formatting.
        if (ProductModelSelectList.isOpenSaleTaxRate == 1){
            taxAmt = StringUtil.parseMoneyEdit(StringUtil.mul(saleAmt,StringUtil.div(StringUtil.strToDouble(defaultSaleTaxRate),100.0)   )+"",BaseActivity.MoneyDecimalDigits);
            afterTaxAmt = StringUtil.parseMoneyEdit(StringUtil.add(saleAmt,StringUtil.mul(saleAmt,StringUtil.div(StringUtil.strToDouble(defaultSaleTaxRate),100.0)   ))+"",BaseActivity.MoneyDecimalDigits);
        }

        // Compares the line price with the matching unit's reference price; see getDiscountRate.
        String discountRate = getDiscountRate(p_SalePrice, p, p_ProductUnit);
        Map<String, Object> productMap = new HashMap<>();
        productMap.put("ProductImg", productImg);
        productMap.put("DiscountRate", discountRate);
        productMap.put("SNManage", p_SNManage);
        productMap.put("RefPrice", p_SalePrice);
        productMap.put("TaxRate", defaultSaleTaxRate);
        productMap.put("TaxAmt", taxAmt);
        productMap.put("AfterTaxAmt", afterTaxAmt);
        productMap.put("ProductCode", productCode);
        productMap.put("ProductUnitName", p_ProductUnitName);
        productMap.put("ProductUnit", p_ProductUnit);
        productMap.put("ProductName", p_ProductName);
        productMap.put("ProductForm", p_ProductForm);
        productMap.put("PropertyList", p_PropertyList);
        productMap.put("ProductId", p_ProductId);
        // An empty PTId marks the row as a single product, and checkStockAndAdd counts such rows
        // by their own SaleCount rather than as template rows.
        productMap.put("PTId", "");
        productMap.put("SaleAmt", saleAmtStr);
        productMap.put("SalePrice", p_SalePrice);
        productMap.put("SaleCount", p_SaleCount);
        productMap.put("IsDecimal", p_IsDecimal);
        productMap.put("ContactId", contactId);
        productMap.put("SOBId", sobId);
        // The warehouse is copied at add time, so a later picker change does not alter lines
        // already added.
        productMap.put("WarehouseId", warehouseId);
        productMap.put("WarehouseName", warehouseName);
        productMap.put("LSPrice", BusiUtil.getValue(p, "LSPrice"));
        productMap.put("NormalPFPrice", BusiUtil.getValue(p, "NormalPFPrice"));
        productMap.put("PriceType", BusiUtil.getValue(p, "PriceType"));
        productMap.put("LowSalePrice", LowSalePrice);
        // SpecialPrice is set only when a matching unit carries a non-empty value; getSpecialPrice
        // returns null otherwise.
        if(StringUtil.isStringNotEmpty(p_SpecialPrice)){
            productMap.put("SpecialPrice", p_SpecialPrice);
        }
        // The target list depends on the intent extra, while checkStockAndAdd picks its list from
        // the login setting.
        if (getIntent().hasExtra("IsMultiWarehouse")) {
            SaleOrderAddForMultiWarehouseActivity.listData.add(productMap);
        } else {
            SaleOrderAdd.listData.add(productMap);
        }
        return true;
    }

    /**
     * 获取商品的的特价
     */
    private String getSpecialPrice(JSONObject product, String productUnit) {
        String specialPrice = null;
        try {
            JSONArray unitList = product.getJSONArray("UnitList");
            if (unitList != null) {
                for (int i = 0; i < unitList.length(); i++) {
                    JSONObject productUnitObj = unitList.getJSONObject(i);
                    if (productUnitObj.getString("UnitId").toLowerCase().equals(productUnit.toLowerCase())) {
                        specialPrice = BusiUtil.getValue(productUnitObj, "SpecialPrice");
                        break;
                    }
                }
            }
        } catch (JSONException e){
            ThrowableExtension.printStackTrace(e);
        }

        return specialPrice;
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new MerchandiseModelSelectListAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_ProductId);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTName);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTId);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_ProductUnit);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTPrice);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTCount);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_CurStoreCount);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_UnitName);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_ProductName);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTAmt);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_SalePrice);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTState);
    }

    @Override
    public void setNoData(boolean hasNoData) {
        if (hasNoData) {
            if (isFirstLoad) {
                llNoDataRoot.setImageResource(R.drawable.no_package_data_img);
                findViewById(R.id.ll_search).setVisibility(View.GONE);
                findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tips_text_1)).setText("您还没有任何商品模板");
                ((TextView) findViewById(R.id.tips_text_2)).setText("1、通过商品模板可以快速选择一组商品。");
                ((TextView) findViewById(R.id.tips_text_3)).setText("2、您可以在网页版软件管理商品模板。");
            }
            else {
                llNoDataRoot.setImageResource(R.drawable.no_data_img);
                findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
                findViewById(R.id.no_data_tips).setVisibility(View.GONE);
            }
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }
        else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }

        // The flag is cleared on the first call whether or not data came back, so the tips can
        // only appear on the very first result.
        if (isFirstLoad) {
            isFirstLoad = false;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        VdsAgent.onItemClick(this, parent, v, position, id);
        if (1 == Integer.parseInt(listData.get(position).get(MerchandiseModelSelectListAdapter.PARAM_PTState).toString())) {
            AndroidUtil.showToastMessage(this, "对不起，该模板中部分商品已停用。暂不能使用。", Toast.LENGTH_LONG);
        } else {
            // Each request entry carries only the detail's ProductId and its ProductUnit sent as
            // UnitId, which is the pair the success handler matches back on.
            JSONArray p = new JSONArray();
            JSONArray packageDetails = (JSONArray) listData.get(position).get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
            if (packageDetails != null) {
                for (int i = 0; i < packageDetails.length(); i++) {
                    try {
                        JSONObject productJson = new JSONObject();
                        String productId = BusiUtil.getValue(packageDetails.getJSONObject(i), "ProductId");
                        productJson.put("UnitId", BusiUtil.getValue(packageDetails.getJSONObject(i), "ProductUnit"));
                        productJson.put("ProductId", productId);
                        p.put(productJson);
                    }catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            JSONObject requestObj = new JSONObject();
            try {
                requestObj.put("WarehouseId", warehouseId);
                requestObj.put("ContactName", contactName);
                // Flags are sent as "1" or "0" strings; SaleType is "1" in sale mode and "2" in
                // wholesale mode.
                requestObj.put("IsOpenClientRankPrice", UserLoginInfo.getInstances().isOpenClientRankPrice() ? "1": "0");
                requestObj.put("HasClientPricePerm", BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) ? "1" : "0");
                requestObj.put("BranchId", UserLoginInfo.getInstances().getBranchId());
                requestObj.put("ProductList", p);
                requestObj.put("SaleType", isSaleType ? "1" : "2");
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
                @Override
                public void onError(JSONObject errResp) {
                    // On a request error the template's stored prices are used unchanged. The
                    // stock check runs only when multi-warehouse mode is on and a warehouse is
                    // chosen; otherwise everything is added without a stock check.
                    if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && StringUtil.isStringNotEmpty(warehouseId)) {
                        checkStockAndAdd(listData.get(position), true);
                    } else {
                        addPackageDetails(listData.get(position));
                    }
                }

                @Override
                public void onSuccess(JSONObject resp) throws JSONException {
                    // Without Data.ProductList the array stays empty, no prices change, and adding
                    // proceeds with the stored values.
                    JSONArray productList = new JSONArray();
                    if (resp.has("Data")) {
                        if (resp.getJSONObject("Data").has("ProductList")) {
                            productList = resp.getJSONObject("Data").getJSONArray("ProductList");
                        }
                    }

                    for (int i = 0; i < productList.length(); i++) {
                        JSONObject productData = productList.getJSONObject(i);

                        // Matches response items to details by ProductId and unit id, ignoring
                        // case, and writes the new values into the detail JSON objects held in the
                        // selected row. The add step below reads these updated objects.
                        JSONArray packageDetails = (JSONArray) listData.get(position).get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
                        for (int j = 0; j < packageDetails.length(); j++){
                            JSONObject productDetails = packageDetails.getJSONObject(j);

                            if (productData.getString("ProductId").toLowerCase().equals(productDetails.getString("ProductId").toLowerCase()) &&
                                    productData.getString("UnitId").toLowerCase().equals(productDetails.getString("ProductUnit").toLowerCase())) {
                                if (isSaleType) {           //销售价
                                    // Updates the key that addProductToList reads for the current
                                    // mode.
                                    productDetails.put("PTPrice", productData.getString("SalePrice"));
                                } else {                    //批发价
                                    productDetails.put("PFPrice", productData.getString("SalePrice"));
                                }
                                productDetails.put("LSPrice", productData.getString("LSPrice"));
                                productDetails.put("NormalPFPrice", productData.getString("NormalPFPrice"));
                                productDetails.put("PriceType", BusiUtil.getValue(productData, "PriceType"));
                                if(productData.has("UnitList")) {
                                    // Copying UnitList lets getSpecialPrice, getDiscountRate and
                                    // the stock check find this product's units.
                                    productDetails.put("UnitList", productData.get("UnitList"));
                                }
                            }
                        }
                    }

                    if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && StringUtil.isStringNotEmpty(warehouseId)) {
                        checkStockAndAdd(listData.get(position), true);
                    } else {
                        addPackageDetails(listData.get(position));
                    }
                }
            }, requestObj, APPUrl.URL_QueryProductPackageDetailPrice);

            // The base handler runs right after the request is dispatched, before any response
            // arrives.
            super.onItemClick(parent, v, position, id);
        }
    }

    /**检查库存并添加到商品列表中
     * @param data                            选中的商品模板
     * @param showStockLessAlertForAddAmount  是否在库存不足的情况下提示
     * @return                                是否有商品库存不足
     */
    private boolean checkStockAndAdd(Map<String, Object> data, boolean showStockLessAlertForAddAmount) {
        JSONArray packageDetails = (JSONArray)data.get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
        boolean isStockLess = false;
        if (packageDetails != null) {
            for (int i = 0; i < packageDetails.length(); i++) {
                try {
                    JSONObject p = packageDetails.getJSONObject(i);
                    String p_ProductId_p = BusiUtil.getValue(p, "ProductId");
                    String p_ProductUnit_p = BusiUtil.getValue(p, "ProductUnit");
                    BusiUtil.getValue(p, "ProductName");
                    BusiUtil.getValue(p, "UnitName");
                    String p_PTCount_p = BusiUtil.getValue(p, "PTCount");
                    String p_CurStoreCount_p = BusiUtil.getValue(p, "CurStoreCount");

                    String unitP_unitRatio = "";
                    // If UnitList is absent, getJSONArray throws, the catch below skips this whole
                    // detail, and it is neither checked nor added.
                    JSONArray unitList = p.getJSONArray("UnitList");
                    if (unitList != null) {
                        for (int j = 0; j < unitList.length(); j++) {
                            JSONObject unit = unitList.getJSONObject(j);
                            String _isMianUnit = BusiUtil.getValue(unit, "IsMainUnit");
                            String _UnitId = BusiUtil.getValue(unit, "UnitId");
                            // Stores the main unit's name on the detail itself, so the added
                            // line's source JSON carries it.
                            if (_isMianUnit.equals("1")) {
                                p.put("MainUnitName", BusiUtil.getValue(unit, "UnitName"));
                                BusiUtil.getValue(unit, "IsDecimal");
                            }

                            // The ratio of the detail's own unit; an empty ratio is treated as 1
                            // in the sums below.
                            if (_UnitId.equals(p_ProductUnit_p)) {
                                unitP_unitRatio = BusiUtil.getValue(unit, "UnitRatio");
                            }
                        }
                    }

                    double listDataSaleCount = 0;
                    //重复选择判断
                    List<Map<String, Object>> listData;
                    if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                        listData = SaleOrderAddForMultiWarehouseActivity.listData;
                    } else {
                        listData = SaleOrderAdd.listData;
                    }
                    if (listData != null){
                        for (int j = 0; j < listData.size(); j++){
                            Map<String,Object> tempMap = listData.get(j);
                            String ptId = BusiUtil.getValueFromMap(tempMap, "PTId");
                            String saleCount = BusiUtil.getValueFromMap(tempMap, "SaleCount");
                            // A row with an empty PTId is a single product, counted as SaleCount ×
                            // UnitRatio (default 1) when its product and warehouse match. For
                            // example, 2 at ratio 12 adds 24.
                            if (StringUtil.isStringEmpty(ptId)) {
                                String productId = BusiUtil.getValueFromMap(tempMap, "ProductId");
                                String warehouseId = BusiUtil.getValueFromMap(tempMap, "WarehouseId");
                                if (productId.equals(p_ProductId_p) && warehouseId.equals(this.warehouseId)) {
                                    String unitRatio = BusiUtil.getValueFromMap(tempMap, "UnitRatio");
                                    if (StringUtil.isStringEmpty(unitRatio)) {
                                        unitRatio = "1";
                                    }
                                    listDataSaleCount = StringUtil.add(StringUtil.mul(StringUtil.strToDouble(saleCount), StringUtil.strToDouble(unitRatio)), listDataSaleCount);
                                }
                            } else {
                                // A template row counts at most once (break): this detail's
                                // PTCount × ratio × the row's SaleCount. For example, 2 × 12 × 3
                                // adds 72.
                                JSONArray packageDetails_item = (JSONArray) tempMap.get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
                                if (packageDetails_item != null) {
                                    for (int k = 0; k < packageDetails_item.length(); k++) {
                                        JSONObject p_item = packageDetails_item.getJSONObject(k);
                                        String p_KProductId = BusiUtil.getValue(p_item, "ProductId");
                                        String p_wareHouseId = BusiUtil.getValue(p_item, "WarehouseId");
                                        if (p_KProductId.equals(p_ProductId_p) && p_wareHouseId.equals(this.warehouseId)) {
                                            listDataSaleCount = StringUtil.add(StringUtil.mul(StringUtil.mul(StringUtil.strToDouble(p_PTCount_p), StringUtil.strToDouble(StringUtil.isStringEmpty(unitP_unitRatio)?"1":unitP_unitRatio)), StringUtil.strToDouble(saleCount)), listDataSaleCount);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Starts from this detail's own need in base units; for example, PTCount 2 at
                    // ratio 12 gives 24.
                    double packoutCount = 0.0 + StringUtil.mul(StringUtil.strToDouble(p_PTCount_p), StringUtil.strToDouble(StringUtil.isStringEmpty(unitP_unitRatio)?"1":unitP_unitRatio));
                    //重复商品筛选
                    for (int j = 0; j < packageDetails.length(); j++) {
                        JSONObject p_temp = packageDetails.getJSONObject(j);
                        String temp_ProductId_p = BusiUtil.getValue(p_temp, "ProductId");
                        String temp_ProductUnit_p = BusiUtil.getValue(p_temp, "ProductUnit");
                        String wareHouseId_p = BusiUtil.getValue(p_temp, "WarehouseId");
                        if (temp_ProductId_p.equals(p_ProductId_p) &&
                                !temp_ProductUnit_p.equals(p_ProductUnit_p) && wareHouseId_p.equals(warehouseId)) {
                            String temp_PTCount_p = BusiUtil.getValue(p_temp, "PTCount");
                            String temp_unit_unitRatio = "";
                            if (unitList != null){
                                for (int k = 0; k < unitList.length(); k++){
                                    JSONObject tempUnit = unitList.getJSONObject(k);
                                    if (BusiUtil.getValue(tempUnit, "UnitId").equals(temp_ProductUnit_p)){
                                        temp_unit_unitRatio = BusiUtil.getValue(tempUnit, "UnitRatio");
                                    }
                                }
                            }
                            packoutCount += StringUtil.mul(StringUtil.strToDouble(temp_PTCount_p), StringUtil.strToDouble(StringUtil.isStringEmpty(temp_unit_unitRatio)?"1":temp_unit_unitRatio));
                        }
                    }

                    // For example, stock 25 against 29 needed plus 0 already ordered marks a
                    // shortage.
                    if (StringUtil.strToDouble(p_CurStoreCount_p) < packoutCount + listDataSaleCount) {
                        isStockLess = true;
                        if (isAllowNegativeInventory) {
                            addProductToList(p);
                        }
                    } else {
                        addProductToList(p);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            // Lines that passed are already appended before this point. With a shortage and
            // negative inventory not allowed, a notice dialog is shown and the activity stays
            // open; in every other case it finishes with result 1.
            if (isStockLess && showStockLessAlertForAddAmount) { //库存不足
                if (!isAllowNegativeInventory) {
                    DialogInterface.OnClickListener confirmClick = new ProductModelSelectRetryListener(this);
                    Dialog dialog;
                    dialog = AndroidUtil.initDialog(baseAct, "该商品模板中部分商品库存不足，无法添加全部商品。", "友情提示", "知道了", null, confirmClick, null, true);
                    if (dialog instanceof Dialog) {
                        VdsAgent.showDialog((Dialog) dialog);
                    } else {
                        dialog.show();
                    }
                } else {
                    finishWithResult();
                }
            } else {
                finishWithResult();
            }
        }

        return isStockLess;
    }

    /**
     * Finishes with result 1 so the lines already appended are kept by the caller.
     */
    final void onDialogConfirm(DialogInterface dialogInterface, int i) {
        finishWithResult();
    }

    /**
     * Splits saleCount into whole multiples of the salePrice argument and a remainder. For
     * example, salePrice 12 and count 30 give front 2 and behind 6, shown as 2 mainUnit 6
     * childUnit. With salePrice 0 the count is truncated to an integer and behind is 0.
     */
    public static String showProductCountView(String salePrice, String mainUnit, String childUnit, String saleCount, String isIntegralMode){
        double p_salePrice = StringUtil.strToDouble(salePrice);
        double p_salecount = StringUtil.strToDouble(saleCount);
        double p_salecount_ori = StringUtil.strToDouble(saleCount);

        int front = (int)(p_salecount);
        if (p_salePrice != 0){
            front = (int)(p_salecount/p_salePrice);
        }

        double behind = p_salePrice != 0 ? StringUtil.sub(p_salecount_ori,StringUtil.mul(front,p_salePrice)) : 0;
        String result = "";

        if (0 < behind) {
            result = StringUtil.roundReturnString(front, 2) + mainUnit + StringUtil.parseCountView(StringUtil.roundReturnString(behind, 2)) + childUnit;
        } else {
            // With no remainder, only the main-unit part is shown; isIntegralMode "1" formats it
            // with doubleStrToStr, and any other value uses parseCountView.
            if ("1".equals(isIntegralMode)) {
                result = StringUtil.doubleStrToStr(StringUtil.roundReturnString(front, 2) + "") + mainUnit;
            } else {
                result = StringUtil.parseCountView(StringUtil.roundReturnString(front, 2) + "") + mainUnit;
            }
        }

        return result;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Clearing the box also fires the TextWatcher, which hides the clear button. reLoad then
        // fetches the unfiltered list, since query() reads the now-empty box.
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.btn_clear_search:
                EditText searchEdit = (EditText)findViewById(R.id.search_key);

                searchEdit.setText("");
                searchKeyword = "";

                reLoad();

                break;
        }
    }

    /**
     * 获取折扣率
     */
    public String getDiscountRate(String price, JSONObject product, String productUnit) {
        String discountRate = "100.00";     //默认100.00

        try {
            JSONArray unitList = product.getJSONArray("UnitList");
            //获取商品原价
            String refPrice = "1";
            for (int i = 0; i < unitList.length(); i++) {
                JSONObject productUnitObj = unitList.getJSONObject(i);
                if (productUnitObj.getString("UnitId").toLowerCase().equals(productUnit.toLowerCase())) {
                    refPrice = isSaleType ? productUnitObj.getString("LSPrice") : productUnitObj.getString("NormalPFPrice");
                    break;
                }
            }
            // Any exception here, such as a missing UnitList or a failing conversion, leaves the
            // default "100.00".
            discountRate = DoubleUtil.getPriceStr(DoubleUtil.mul(DoubleUtil.div(price, refPrice), 100d), 2);
        } catch (Exception e) {

        }

        return discountRate;
    }
}
