/*
 * Shows one product's details, stock figures and prices, loading settings and data through a chain
 * of asynchronous calls that all report back to handle. onCreate runs init and then requests the
 * real-time IO setting. Its reply sets IsOpenIO and triggers the SN setting query. That reply sets
 * isOpenSn and triggers query, whose product-detail reply reaches setFormData. setFormData reads
 * both flags, so the chain's order matters: it fills the stock and price fields that onClick later
 * forwards to the stock-detail and price-detail screens.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.MenuView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整体搜索-商品详细
 */
public class OverallSearchProductDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Business helpers are created in init and must exist before loadRealTimeIO or query run,
     * since both call into them.
     */
    CommonBusiness commonBusiness = null;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    AsyncImageLoader imageLoader = null;

    /**
     * Formatted count strings kept after setFormData so onClick can pass the same text shown on
     * screen as the "AllCount" extra; they stay "" until the detail reply arrives.
     */
    String currentStockCount = "";
    String availableStockCount = "";
    String awaitingInStockCount = "";
    String awaitingOutStockCount = "";
    /**
     * Name of the unit flagged IsMainUnit, appended to every displayed count and sent with each
     * drill-down; stays "" if no unit in the list is the main unit.
     */
    String unitName = "";
    String orderStockCount = "";

    /**
     * Raw unit array from the detail reply; onClick serialises it whole for the price-detail
     * screen, so a price row click before setFormData has run would find it null.
     */
    JSONArray unitList = null;

    /**
     * warehouseId is never assigned here and is always sent as "", while branchId is filled in by
     * query only for users outside the system branch.
     */
    String warehouseId = "";
    String branchId = "";
    /**
     * Menu key checked against the view and add/edit permissions in init.
     */
    private String menuId = "100305";
    /**
     * Starts as the "ProductId" extra, but setFormData may swap in MainProductId; only the edit
     * page uses this field, while query and onClick reread the extra.
     */
    private String productId = "";

    /**
     * init must run first because it creates saleAndStorageBusiness, which loadRealTimeIO uses to
     * start the settings-then-detail chain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overall_search_product_detail);
        init();
        loadRealTimeIO();
    }

    /**
     * Checks the view permission, creates the helpers, reads the product id and adds the edit
     * button only when the user may add or edit and LoginActivity.IsCanEditData is true.
     */
    private void init() {
        if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            this.finish();
        }
        saleAndStorageBusiness = new SaleAndStorageBusiness(OverallSearchProductDetailActivity.this);
        commonBusiness = new CommonBusiness(OverallSearchProductDetailActivity.this);
        imageLoader = new AsyncImageLoader(this, isHidePicture);
        TitleBarView title = (TitleBarView) findViewById(R.id.titleBar);
        title.setTitle("搜索商品详细");
        productId = getIntent().getStringExtra("ProductId");
        if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT) && LoginActivity.IsCanEditData)  {
        	title.setBtnRightFirst(R.drawable.title_edit_btn, v -> OverallSearchProductDetailActivity.this.openEditProduct(v), "编辑商品");
        }
    }

    /**
     * Opens the product editor web page in edit mode. routerPara is JSON built by string
     * concatenation: for productId "P1" it is {"productId": "P1","pageType": "edit"}, so the id is
     * inserted without escaping.
     */
    private void openEditProduct(View v)  {
    	Intent intent = new Intent(WiseActions.H5WebActivity_Action);
    	intent.putExtra("IndexPath", "/basic/product/add");
    	intent.putExtra("routerName", "basic_product_add");
    	intent.putExtra("routerPara", "{\"productId\": \"" + productId + "\",\"pageType\": \"edit\"}");
    	startActivity(intent);
    }
    
    /**
     * First link of the load chain; the reply arrives in handle as "ACT_RealTime_IO", and a
     * JSONException here is only printed, so the chain stops and the form stays empty.
     */
    private void loadRealTimeIO() {
        try {
            saleAndStorageBusiness.queryRealTimeIO();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the product detail and is reached from handle once the SN setting has arrived. A
     * system-branch user keeps branchId "", which leaves the request unscoped by branch; others
     * are limited to their own branch.
     */
    public void query() {
        try {
            // This local shadows the field, so the query always uses the id from the intent even
            // if setFormData replaced the field with MainProductId.
            String productId = getIntent().getStringExtra("ProductId");
            if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                branchId = UserLoginInfo.getInstances().getBranchId();
            }
            commonBusiness.searchProductDetail(branchId, warehouseId, productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each asynchronous reply by action name and moves the load chain to its next step.
     * Replies that are not BusinessData are ignored.
     */
    @Override
    public void handle(Object viewObj, MessageType mt) {
        try {
            if (viewObj instanceof BusinessData) {
                BusinessData result = (BusinessData) viewObj;
                // Any failed reply, whatever its action, shows its RP_Message in a dialog and ends
                // the chain there.
                if (result.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (CommonBusiness.ACT_OverallsearchProductDetail.equals(result.getActionName())) {
                        this.setFormData(result);
                    } else if ("ACT_RealTime_IO".equals(result.getActionName())) {
                        JSONObject dataObj = result.getData().getJSONObject("Data");
                        // IsOpenIO changes only when the reply's ConfigCode is "IsOpenIO", yet the
                        // SN query runs either way, so the chain continues with the previous
                        // IsOpenIO value.
                        if (dataObj.getString("ConfigCode").equals("IsOpenIO")) {
                            IsOpenIO = dataObj.getInt("ConfigValue");
                        }
                        queryIsOpenSn();
                    } else if ("ACT_Config_Sn".equals(result.getActionName())) {
                        JSONObject dataObj = result.getData().getJSONObject("Data");
                        int snValue = dataObj.getInt("ConfigValue");
                        // Only 0 and 1 are mapped; any other ConfigValue leaves isOpenSn as it was
                        // before query runs.
                        if (snValue == 0) {
                            isOpenSn = false;
                        } else if (snValue == 1) {
                            isOpenSn = true;
                        }
                        query();
                    }
                } else {
                    sendMessageToActivity(result.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every widget from the detail reply and decides which rows are visible and clickable
     * from IsOpenIO, isOpenSn, the multi-warehouse setting, the price permissions, the number of
     * units and the warehouse count.
     */
    public void setFormData(BusinessData result) throws JSONException {
        JSONObject dataObj = result.getData().getJSONObject(BusinessData.PARAM_DATA);
        String mainProductId = BusiUtil.getValue(dataObj, "MainProductId");
        // With multi-property products enabled, the edit button targets the main product rather
        // than the variant that was opened.
        if (StringUtil.isStringNotEmpty(mainProductId) && UserLoginInfo.getInstances().getIsOpenMultiProperty()) {
            productId = mainProductId;
        }
        String productName = BusiUtil.getValue(dataObj, "ProductName");
        String productNo = BusiUtil.getValue(dataObj, "ProductCode");
        unitList = dataObj.getJSONArray("UnitList");
        // Each count is formatted to the user's count decimal digits before it is both displayed
        // and stored for onClick.
        currentStockCount = StringUtil.formatCount(BusiUtil.getValue(dataObj, "StockCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
        orderStockCount = StringUtil.formatCount(BusiUtil.getValue(dataObj, "OrderStockCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
        availableStockCount = StringUtil.formatCount(BusiUtil.getValue(dataObj, "AvailableStockCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
        awaitingInStockCount = StringUtil.formatCount(BusiUtil.getValue(dataObj, "WInStockCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
        awaitingOutStockCount = StringUtil.formatCount(BusiUtil.getValue(dataObj, "WOutStockCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
        String isSN = BusiUtil.getValue(dataObj, "SNManage");
        String imageUrl = BusiUtil.getValue(dataObj, "ProductImg");
        // Warehouse count decides further down whether the stock rows act as drill-down links.
        int warehouseCount = StringUtil.StringToInt(BusiUtil.getValue(dataObj, "WarehouseCount"));
        String remark = BusiUtil.getValue(dataObj, "ProductRemark");

        String propertyList = BusiUtil.getValue(dataObj, "PropertyList");
        propertyList = BusiUtil.formatPropertyList(propertyList);
        String productForm = BusiUtil.getValue(dataObj, "ProductForm");

        TextView tvProductName = (TextView) this.findViewById(R.id.product_name);
        TextView tvProductNo = (TextView) this.findViewById(R.id.product_no);
        TextView productUnit = (TextView) this.findViewById(R.id.product_unit);
        TextView barCode1 = (TextView) findViewById(R.id.bar_code_1);
        TextView barCode2 = (TextView) findViewById(R.id.bar_code_2);
        TextView barCode3 = (TextView) findViewById(R.id.bar_code_3);
        TextView barCode4 = (TextView) findViewById(R.id.bar_code_4);
        
        List<TextView> list = new ArrayList<TextView>();
        list.add(barCode1);
        list.add(barCode2);
        list.add(barCode3);
        list.add(barCode4);
        MenuView availableStock = (MenuView) findViewById(R.id.available_stock);
        MenuView orderStockClose = (MenuView) findViewById(R.id.order_stock_count_close_io);
        MenuView currentStock = (MenuView) findViewById(R.id.cur_stock);
        MenuView awaitingInStock = (MenuView) findViewById(R.id.awaiting_in_stock);
        MenuView awaitingOutStock = (MenuView) findViewById(R.id.awaiting_out_stock);
        MenuView productSalePrice = (MenuView) findViewById(R.id.sale_price);
        MenuView productPFPrice = (MenuView) findViewById(R.id.pf_price);
        MenuView stockCountCloseIO = (MenuView) findViewById(R.id.stock_count_close_io);
        LinearLayout stockCountCloseIOLayout = (LinearLayout) findViewById(R.id.stock_count_close_io_ll);
        LinearLayout isOpenIOLayout = (LinearLayout) findViewById(R.id.is_open_io_ll);
        ImageView snIcon = (ImageView) findViewById(R.id.sn_icon);
        ImageView uploadImage = (ImageView) findViewById(R.id.upload_image);
        EditText remarkEditText = (EditText) findViewById(R.id.remark);

        // A product with no image URL shows the no_photo drawable, which also serves as the
        // placeholder while Picasso loads a given URL.
        if (StringUtil.isStringNotEmpty(imageUrl)) {
            imageLoader = new AsyncImageLoader(OverallSearchProductDetailActivity.this, isHidePicture);
            imageLoader.loadDrawableByPicasso(uploadImage, imageUrl, R.drawable.no_photo);
        } else {
            uploadImage.setImageResource(R.drawable.no_photo);
        }
        // Product type 2 suppresses the property list in the displayed name.
        if (BusiUtil.getProductType() == 2) {
            propertyList = "";
        }
        if (BusiUtil.getProductType() == 2) {
            propertyList = "";
        }
        // Empty parts are dropped with their slash: name "Cup", form "Box" and properties "Red"
        // give "Cup/Box/Red", and with no form the result is "Cup/Red".
        tvProductName.setText(productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList));
        tvProductNo.setText(productNo);
        remarkEditText.setText(StringUtil.replaceNullStr(remark));

        StringBuffer sb = new StringBuffer();
        List<String> barCodeList = new ArrayList<>();
        String autoSalePrice = "";
        String pfSalePrice = "";
        // One pass over the units builds the comma-separated unit list, picks the main unit's name
        // and prices, and collects barcodes; units "pc" and "box" produce "pc,box".
        for (int i = 0; i < unitList.length(); i++) {
            String singleUnitConversion = "";

            // This local shadows the field; only the main unit's name is copied into
            // this.unitName, and that copy is what the counts use as a suffix.
            String unitName = unitList.getJSONObject(i).getString("UnitName");
            if (1 == unitList.getJSONObject(i).getInt("IsMainUnit")) {
                singleUnitConversion = unitName;
                this.unitName = singleUnitConversion;
                autoSalePrice = BusiUtil.getValue(unitList.getJSONObject(i), "SalePrice");
                pfSalePrice = BusiUtil.getValue(unitList.getJSONObject(i), "PFPrice");
            }

            if (i != unitList.length() - 1) {
                sb.append(unitName + ",");
            } else {
                sb.append(unitName);
            }

            // Only units with a non-empty BarCode contribute, each tagged with its unit, for
            // example "6901(box)".
            if (StringUtil.isStringNotEmpty(unitList.getJSONObject(i).getString("BarCode"))) {
                barCodeList.add(unitList.getJSONObject(i).getString("BarCode") + "(" + unitName + ")");
            }
        }

        // Barcodes fill the four TextViews in order, and each one except the last gets a trailing
        // comma; with none, the first view shows "无".
        if (barCodeList.size() != 0) {
            for (int i = 0; i < barCodeList.size(); i++) {
                list.get(i).setVisibility(View.VISIBLE);
                if (i != barCodeList.size() - 1) {
                    list.get(i).setText(barCodeList.get(i) + ",");
                } else {
                    list.get(i).setText(barCodeList.get(i));
                }
            }
        } else {
            barCode1.setText("无");
        }

        // Locked (order) stock is shown only when multiple warehouses are enabled.
        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            orderStockClose.setVisibility(View.VISIBLE);
            orderStockClose
                    .setTips(orderStockCount + unitName, getResources().getColor(R.color.text_color_three));
        }

        // Without multiple warehouses the locked-stock row is absent, so with IO on the first
        // separator line is hidden as well.
        if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && IsOpenIO == 1) {
            findViewById(R.id.line_first).setVisibility(View.GONE);
        }
        // With IO on, the four-figure breakdown (available, current, awaiting in, awaiting out) is
        // shown. Otherwise a single stock row is shown, holding the available count relabelled
        // "可用库存" under multiple warehouses and the current count if not.
        if (IsOpenIO == 1) {
            isOpenIOLayout.setVisibility(View.VISIBLE);
            stockCountCloseIO.setVisibility(View.GONE);
            stockCountCloseIOLayout.setVisibility(View.GONE);
            availableStock
                    .setTips(availableStockCount + unitName, getResources().getColor(R.color.text_color_three));
            currentStock
                    .setTips(currentStockCount + unitName, getResources().getColor(R.color.text_color_three));
            awaitingInStock.setTips(awaitingInStockCount + unitName,
                    getResources().getColor(R.color.text_color_three));
            awaitingOutStock.setTips(awaitingOutStockCount + unitName,
                    getResources().getColor(R.color.text_color_three));
        } else {
            if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            	stockCountCloseIO
                        .setTips(availableStockCount + unitName, getResources().getColor(R.color.text_color_three));
            	stockCountCloseIO.setLabel("可用库存");
            } else {
            	stockCountCloseIO
                        .setTips(currentStockCount + unitName, getResources().getColor(R.color.text_color_three));
            }
            stockCountCloseIOLayout.setVisibility(View.VISIBLE);
            isOpenIOLayout.setVisibility(View.GONE);
            stockCountCloseIO.setVisibility(View.VISIBLE);
        }

        // A single unit shows its own prices without arrows and gets no click listener. With
        // several units, the main unit's prices are shown with arrows and taps open the per-unit
        // price screen.
        if (unitList != null && unitList.length() == 1) {
            // Sale price needs the LS price permission and wholesale price the PF permission; each
            // row missing its permission is hidden independently.
            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                productSalePrice.setTips(
                        StringUtil.parseMoneySplitView(BusiUtil.getValue(unitList.getJSONObject(0), "SalePrice"), MoneyDecimalDigits),
                        getResources().getColor(R.color.text_color_three));
                productSalePrice.isShowArrow(false);
                productSalePrice.setVisibility(View.VISIBLE);
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    productPFPrice.setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(unitList.getJSONObject(0), "PFPrice"), MoneyDecimalDigits),
                            getResources().getColor(R.color.text_color_three));
                    productPFPrice.isShowArrow(false);
                } else {
                    productPFPrice.setVisibility(View.GONE);
                }
            } else {
                productSalePrice.setVisibility(View.GONE);
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    productPFPrice
                            .setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(unitList.getJSONObject(0), "PFPrice"), MoneyDecimalDigits),
                                    getResources().getColor(R.color.text_color_three));
                    productPFPrice.isShowArrow(false);
                    // With the sale price row hidden, the PF row becomes the last one and its
                    // divider line is hidden.
                    productPFPrice.setLineVisiable(View.GONE);
                } else {
                    productPFPrice.setVisibility(View.GONE);
                    // Both price rows are hidden here; line_three is hidden only in the IO layout.
                    if (IsOpenIO == 1) {
                        findViewById(R.id.line_three).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                productSalePrice.isShowArrow(true);
                productSalePrice.setTips(StringUtil.parseMoneySplitView(autoSalePrice, MoneyDecimalDigits),
                        getResources().getColor(R.color.text_color_three));
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    productPFPrice.setVisibility(View.VISIBLE);
                    productPFPrice.setTips(StringUtil.parseMoneySplitView(pfSalePrice, MoneyDecimalDigits),
                            getResources().getColor(R.color.text_color_three));
                    productPFPrice.isShowArrow(true);
                } else {
                    productPFPrice.setVisibility(View.GONE);
                }
            } else {
                productSalePrice.setVisibility(View.GONE);
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    productPFPrice.setTips(StringUtil.parseMoneySplitView(pfSalePrice, MoneyDecimalDigits),
                            getResources().getColor(R.color.text_color_three));
                    productPFPrice.setVisibility(View.VISIBLE);
                    productPFPrice.isShowArrow(true);
                    productPFPrice.setLineVisiable(View.GONE);
                } else {
                    productPFPrice.setVisibility(View.GONE);
                    if (IsOpenIO == 1) {
                        findViewById(R.id.line_three).setVisibility(View.GONE);
                    }
                }
            }
            // Listeners are attached only in the multi-unit branch, so single-unit price rows do
            // nothing on tap.
            productSalePrice.setOnClickListener(this);
            productPFPrice.setOnClickListener(this);
        }
        // Comma-joined unit names built by the loop above.
        productUnit.setText(sb.toString());

        // Drill-down arrows and listeners are enabled only when the product is in more than one
        // warehouse. With one warehouse or fewer, this method attaches no listeners to these rows;
        // the locked-stock row gets a listener but no arrow change.
        if (warehouseCount > 1) {
            availableStock.isShowArrow(true);
            availableStock.setOnClickListener(this);
            currentStock.isShowArrow(true);
            currentStock.setOnClickListener(this);
            awaitingInStock.isShowArrow(true);
            awaitingInStock.setOnClickListener(this);
            awaitingOutStock.isShowArrow(true);
            awaitingOutStock.setOnClickListener(this);
            stockCountCloseIO.isShowArrow(true);
            stockCountCloseIO.setOnClickListener(this);
            stockCountCloseIO.isShowArrow(true);
            orderStockClose.setOnClickListener(this);
        } else {
            availableStock.isShowArrow(false);
            currentStock.isShowArrow(false);
            awaitingInStock.isShowArrow(false);
            awaitingOutStock.isShowArrow(false);
            stockCountCloseIO.isShowArrow(false);
        }
        // The SN icon needs both the global SN setting and the product's SNManage value "1".
        if (isOpenSn && "1".equals(isSN)) {
            snIcon.setVisibility(View.VISIBLE);
        } else {
            snIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Stock rows open the inventory stock detail screen with a StockType code: 1 for available and
     * for the single closed-IO row, 2 current, 3 awaiting in, 4 awaiting out, 5 locked. The price
     * rows open the price detail screen with PriceType 1 for sale or 2 for PF, along with the
     * whole unit list.
     */
    @Override
    public void onClick(View v) {
        // Reads the intent extra again, so the drill-downs use the opened product id, not a
        // MainProductId set by setFormData.
        String productId = getIntent().getStringExtra("ProductId");
        switch (v.getId()) {
        case R.id.available_stock:
            Intent intentAvailableStock = new Intent();
            intentAvailableStock.setAction(WiseActions.InventoryStockDetail_Action);
            intentAvailableStock.putExtra("ProductId", productId);
            intentAvailableStock.putExtra("StockType", 1);
            intentAvailableStock.putExtra("AllCount", availableStockCount);
            intentAvailableStock.putExtra("UnitName", unitName);
            intentAvailableStock.putExtra("AllCountLabel", "可用库存");
            intentAvailableStock.putExtra("BranchId", branchId);
            intentAvailableStock.putExtra("WarehouseId", warehouseId);
            startActivity(intentAvailableStock);
            break;
        case R.id.cur_stock:
            Intent intentCurrentStock = new Intent();
            intentCurrentStock.setAction(WiseActions.InventoryStockDetail_Action);
            intentCurrentStock.putExtra("StockType", 2);
            intentCurrentStock.putExtra("AllCount", currentStockCount);
            intentCurrentStock.putExtra("UnitName", unitName);
            intentCurrentStock.putExtra("ProductId", productId);
            intentCurrentStock.putExtra("AllCountLabel", "当前存货");
            intentCurrentStock.putExtra("BranchId", branchId);
            intentCurrentStock.putExtra("WarehouseId", warehouseId);
            startActivity(intentCurrentStock);
            break;
        case R.id.awaiting_in_stock:
            Intent intentAwaitingInStock = new Intent();
            intentAwaitingInStock.setAction(WiseActions.InventoryStockDetail_Action);
            intentAwaitingInStock.putExtra("StockType", 3);
            intentAwaitingInStock.putExtra("AllCount", awaitingInStockCount);
            intentAwaitingInStock.putExtra("UnitName", unitName);
            intentAwaitingInStock.putExtra("ProductId", productId);
            intentAwaitingInStock.putExtra("AllCountLabel", "待入库库存");
            intentAwaitingInStock.putExtra("BranchId", branchId);
            intentAwaitingInStock.putExtra("WarehouseId", warehouseId);
            startActivity(intentAwaitingInStock);
            break;
        case R.id.awaiting_out_stock:
            Intent intentAwaitingOutStock = new Intent();
            intentAwaitingOutStock.setAction(WiseActions.InventoryStockDetail_Action);
            intentAwaitingOutStock.putExtra("StockType", 4);
            intentAwaitingOutStock.putExtra("AllCount", awaitingOutStockCount);
            intentAwaitingOutStock.putExtra("UnitName", unitName);
            intentAwaitingOutStock.putExtra("AllCountLabel", "待出库库存");
            intentAwaitingOutStock.putExtra("ProductId", productId);
            intentAwaitingOutStock.putExtra("BranchId", branchId);
            intentAwaitingOutStock.putExtra("WarehouseId", warehouseId);
            startActivity(intentAwaitingOutStock);
            break;
        case R.id.stock_count_close_io:
            Intent intentStockCountCloseIO = new Intent();
            intentStockCountCloseIO.setAction(WiseActions.InventoryStockDetail_Action);
            // This row reuses StockType 1 and always sends the available count, whichever figure
            // setFormData displayed on it.
            intentStockCountCloseIO.putExtra("StockType", 1);
            intentStockCountCloseIO.putExtra("AllCount", availableStockCount);
            intentStockCountCloseIO.putExtra("UnitName", unitName);
            intentStockCountCloseIO.putExtra("AllCountLabel", "库存数量");
            intentStockCountCloseIO.putExtra("ProductId", productId);
            intentStockCountCloseIO.putExtra("BranchId", branchId);
            intentStockCountCloseIO.putExtra("WarehouseId", warehouseId);
            startActivity(intentStockCountCloseIO);
            break;
        case R.id.order_stock_count_close_io:
            Intent intentOrderStockCountCloseIO = new Intent();
            intentOrderStockCountCloseIO.setAction(WiseActions.InventoryStockDetail_Action);
            intentOrderStockCountCloseIO.putExtra("StockType", 5);
            intentOrderStockCountCloseIO.putExtra("AllCount", orderStockCount);
            intentOrderStockCountCloseIO.putExtra("UnitName", unitName);
            intentOrderStockCountCloseIO.putExtra("ProductId", productId);
            intentOrderStockCountCloseIO.putExtra("AllCountLabel", "锁库量");
            intentOrderStockCountCloseIO.putExtra("BranchId", branchId);
            intentOrderStockCountCloseIO.putExtra("WarehouseId", warehouseId);
            startActivity(intentOrderStockCountCloseIO);
            break;
        case R.id.sale_price:
            Intent intentAutoSalePrice = new Intent();
            intentAutoSalePrice.setAction(WiseActions.InventorySaleDetail_Action);
            // unitList is set only by setFormData; these listeners are attached there, after it
            // has been assigned.
            intentAutoSalePrice.putExtra("UnitList", unitList.toString());
            intentAutoSalePrice.putExtra("PriceType", 1);
            intentAutoSalePrice.putExtra("UnitName", unitName);
            startActivity(intentAutoSalePrice);
            break;
        case R.id.pf_price:
            Intent intentPFSalePrice = new Intent();
            intentPFSalePrice.setAction(WiseActions.InventorySaleDetail_Action);
            intentPFSalePrice.putExtra("UnitList", unitList.toString());
            intentPFSalePrice.putExtra("PriceType", 2);
            intentPFSalePrice.putExtra("UnitName", unitName);
            startActivity(intentPFSalePrice);
            break;
        }
    }
}
