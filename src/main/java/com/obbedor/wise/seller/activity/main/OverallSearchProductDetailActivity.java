/*
 * Shows one product's details opened from the overall search: name, code, units, bar codes, image,
 * remark, stock figures and prices, with links to per-warehouse stock breakdowns and per-unit
 * price lists. Loading is a chain of three requests, and handle() starts each one after the
 * previous reply succeeds. The real-time IO config reply sets IsOpenIO, the queryIsOpenSn reply
 * sets isOpenSn, and then query() asks for the product detail, whose reply goes to setFormData.
 * This order matters because setFormData reads IsOpenIO and isOpenSn to decide which stock rows
 * and whether the serial-number icon appear. setFormData also stores the formatted counts, the
 * main unit name and the unit list in fields, and onClick puts these into the intents it starts.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.InventoryqueryListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses members not declared here (IsOpenIO, isOpenSn, isHidePicture, MoneyDecimalDigits,
 * queryIsOpenSn, sendMessageToActivity), so they come from BaseActivity or its ancestors.
 */
public class OverallSearchProductDetailActivity extends BaseActivity implements View.OnClickListener {
    CommonBusiness commonBusiness = null;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    AsyncImageLoader imageLoader = null;
    /**
     * The count fields hold values that setFormData has already formatted with the user's count
     * decimal digits. setFormData fills them before it attaches any click listener that reads
     * them.
     */
    String stockCount="";//库存数量
    String availableStockCount = "";//可用库存数量
    String awaitingInCount="";//待入库数量
    String awaitingOutCount="";//待出库数量
    /**
     * Name of the unit whose IsMainUnit is 1. It is appended to every displayed count and passed
     * to the detail screens. If several units are flagged the last one wins, and if none is
     * flagged it keeps its previous value.
     */
    String unitName="";//单位名
    String orderStockCount="";//订货库存
    /**
     * Raw UnitList from the detail reply. onClick sends it as JSON text to the price-detail
     * screen, and setFormData assigns it before it makes any price row clickable.
     */
    JSONArray unitList = null;
    /**
     * Permission menu id, checked for both the view right and the add/edit right.
     */
    private String menuId = "100305";
    /**
     * Not reassigned in this class, so every detail query and stock-detail intent carries its
     * initial value.
     */
    String warehouseId = "";//仓库Id
    /**
     * query() sets this only for users outside the system branch. The same value scopes the detail
     * query and goes into every stock-detail intent.
     */
    String branchId = "";//机构Id
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up the title bar.
        // queryRealTime then starts the request chain.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overall_search_product_detail);
        initView();
        queryRealTime();
    }

    private void initView() {
        // A user without view permission for menuId gets the no-permission toast and the activity
        // is finished.
        if (!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this,this.getResources().getString(R.string.no_perm),1);
            this.finish();
        }

        // Both business objects are bound to this activity. handle() dispatches on their replies
        // by action name, so they must exist before queryRealTime runs.
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        commonBusiness = new CommonBusiness(this);
        imageLoader = new AsyncImageLoader(this,isHidePicture);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("搜索商品详细");

        // Final so the edit button's lambda can capture it.
        final String productId = getIntent().getStringExtra("ProductId");
        // The edit button appears only with add/edit permission for menuId and when
        // LoginActivity.IsCanEditData is true.
        if(BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_ADD_EDIT) && LoginActivity.IsCanEditData){
            titleBarView.setBtnRightFirst(R.drawable.title_edit_btn, v -> editProduct(productId, v), "编辑商品");
        }
    }

    /**
     * 根据商品类型进入相应界面
     * @param productId 商品ID
     * @param v 控件
     */

    final void editProduct(String productId, View v) {
        // Product type 51 edits through OrderCommodityInfoActivity. Every other type opens the
        // merchandise screen by implicit action, in detail mode and flagged as coming from overall
        // search.
        if(BusiUtil.getProductType() == 51){
            OrderCommodityInfoActivity.startActivityForEdit(OverallSearchProductDetailActivity.this,productId);
        } else {
            Intent intent = new Intent();
            intent.setAction(WiseActions.AddMerchandise_Action);
            intent.putExtra("ProductId", productId);
            intent.putExtra("classType", "ViewMerchandiseDetail");
            intent.putExtra("IsFromOverallSearch", true);
            startActivity(intent);
        }
    }

    private void queryRealTime() {
        try {
            // First request of the chain. If a JSONException is thrown here it is only printed, so
            // the serial-number and detail queries never start.
            saleAndStorageBusiness.queryRealTimeIO();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Third step of the chain, called from handle() after the serial-number config reply. A
     * non-system-branch user's detail is scoped to their own branch; for a system-branch user
     * branchId keeps its initial value.
     */
    public void query() {
        try {
            String productId = getIntent().getStringExtra("ProductId");
            if(!UserLoginInfo.getInstances().getIsSysBranch()){
                branchId = UserLoginInfo.getInstances().getBranchId();
            }
            commonBusiness.searchProductDetail(branchId,warehouseId,productId);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Drives the load chain: the IO config reply leads to queryIsOpenSn, the serial-number reply
     * leads to query(), and the detail reply leads to setFormData. A failed reply of any action
     * shows its RP_Message in a dialog and ends the chain. Any JSONException is printed and also
     * ends it.
     */
    @Override
    public void handle(Object msg, MessageType type) {
        try {
            // Replies that are not BusinessData are ignored.
            if(msg instanceof BusinessData) {
                BusinessData busiData = (BusinessData)msg;
                if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)){
                    if(CommonBusiness.ACT_OverallsearchProductDetail.equals(busiData.getActionName())) {
                        setFormData(busiData);
                    } else if("ACT_RealTime_IO".equals(busiData.getActionName())){
                        // Every entry is scanned, and IsOpenIO takes the ConfigValue of the entry
                        // whose ConfigCode is IsOpenIO. Without such an entry IsOpenIO keeps its
                        // inherited value. An entry lacking ConfigCode makes getString throw,
                        // which ends the chain in the catch.
                        JSONArray configlist = busiData.getData().getJSONArray("Data");
                        if(configlist.length()>0){
                            for(int i=0;i<configlist.length();i++){
                                JSONObject configObj = configlist.getJSONObject(i);
                                if(configObj.getString("ConfigCode").equals("IsOpenIO")){
                                    IsOpenIO = configObj.getInt("ConfigValue");
                                }
                            }
                        }
                        // Runs even when the Data array is empty, so the chain continues.
                        queryIsOpenSn();
                    }else if("ACT_Config_Sn".equals(busiData.getActionName())){
                        // Here Data is a single object, unlike the array in the IO reply. A
                        // ConfigValue other than 0 or 1 leaves isOpenSn unchanged.
                        JSONObject configlist = busiData.getData().getJSONObject("Data");
                        int ConfigValue = configlist.getInt("ConfigValue");
                        if(ConfigValue == 0){
                            isOpenSn = false;
                        } else if (ConfigValue == 1){
                            isOpenSn = true;
                        }
                        // Both flags are set by now, so setFormData can rely on them when the
                        // detail reply arrives.
                        query();
                    }
                } else {
                    sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制界面
     * @param busiData 业务数据
     * @throws JSONException JSON异常
     */
    public void setFormData(BusinessData busiData) throws JSONException {
        // Most fields are read through BusiUtil.getValue, but UnitList and each unit's UnitName,
        // IsMainUnit and BarCode use strict getters. If any of these is missing, a JSONException
        // reaches handle()'s catch and the form is left partly filled.
        JSONObject data = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);

        String productName = BusiUtil.getValue(data, InventoryqueryListDataAdapter.PARAM_ProductName);
        String productCode = BusiUtil.getValue(data, InventoryqueryListDataAdapter.PARAM_ProductCode);
        unitList = data.getJSONArray("UnitList");
        // Counts are formatted once here and reused both for display and for the stock-detail
        // intents.
        stockCount = StringUtil.formatCount(BusiUtil.getValue(data, "StockCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
        orderStockCount = StringUtil.formatCount(BusiUtil.getValue(data, "OrderStockCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
        availableStockCount = StringUtil.formatCount(BusiUtil.getValue(data, "AvailableStockCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
        awaitingInCount = StringUtil.formatCount(BusiUtil.getValue(data, "WInStockCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
        awaitingOutCount = StringUtil.formatCount(BusiUtil.getValue(data, "WOutStockCount"),UserLoginInfo.getInstances().getCountDecimalDigits());
        String snManage = BusiUtil.getValue(data, "SNManage");
        String productImg = BusiUtil.getValue(data,"ProductImg");
        // Only a value above 1 makes the stock rows clickable further down.
        int WarehouseCount = StringUtil.StringToInt(BusiUtil.getValue(data,"WarehouseCount"));
        String remark = BusiUtil.getValue(data,"ProductRemark");
        String productForm = BusiUtil.getValue(data,"ProductForm");
        String propertyList = BusiUtil.formatPropertyList(BusiUtil.getValue(data,"PropertyList"));

        TextView product_name = (TextView) findViewById(R.id.product_name);
        TextView product_no = (TextView) findViewById(R.id.product_no);
        TextView product_unit = (TextView) findViewById(R.id.product_unit);
        TextView bar_code_1 = (TextView) findViewById(R.id.bar_code_1);
        TextView bar_code_2 = (TextView) findViewById(R.id.bar_code_2);
        TextView bar_code_3 = (TextView) findViewById(R.id.bar_code_3);
        TextView bar_code_4 = (TextView) findViewById(R.id.bar_code_4);
        // The four bar-code views are filled in unit order from index 0, one code per view.
        List<TextView> barTextViewList = new ArrayList<TextView>();
        barTextViewList.add(bar_code_1);
        barTextViewList.add(bar_code_2);
        barTextViewList.add(bar_code_3);
        barTextViewList.add(bar_code_4);
        MenuView availableStock = (MenuView) findViewById(R.id.available_stock);
        // This local MenuView shadows the orderStockCount String field, which is why the field is
        // reached as this.orderStockCount below.
        MenuView orderStockCount = (MenuView) findViewById(R.id.order_stock_count_close_io);
        MenuView curStock = (MenuView) findViewById(R.id.cur_stock);
        MenuView awaitingInStock = (MenuView) findViewById(R.id.awaiting_in_stock);
        MenuView awaitingOutStock = (MenuView) findViewById(R.id.awaiting_out_stock);
        MenuView salePrice = (MenuView) findViewById(R.id.sale_price);
        MenuView pfPrice = (MenuView) findViewById(R.id.pf_price);
        MenuView stockCountCloseIo = (MenuView) findViewById(R.id.stock_count_close_io);
        LinearLayout stockCountCloseIoLL = (LinearLayout) findViewById(R.id.stock_count_close_io_ll);
        LinearLayout isOpenIoLL = (LinearLayout) findViewById(R.id.is_open_io_ll);
        ImageView snIcon = (ImageView) findViewById(R.id.sn_icon);
        ImageView uploadImage = (ImageView) findViewById(R.id.upload_image);
        EditText edit_remark = (EditText)findViewById(R.id.remark);


        // An empty image path shows the no_photo placeholder directly. Otherwise the loader
        // fetches the image through Picasso and is given no_photo as its fallback resource.
        if(StringUtil.isStringNotEmpty (productImg)) {
            imageLoader = new AsyncImageLoader (this, isHidePicture);
            imageLoader.loadDrawableByPicasso (uploadImage, productImg, R.drawable.no_photo);
        } else {
            uploadImage.setImageResource (R.drawable.no_photo);
        }

        // Product type 2 leaves the property list out of the displayed name.
        if(BusiUtil.getProductType() == 2){
            propertyList = "";
        }

        if(BusiUtil.getProductType() == 2){
            propertyList = "";
        }

        // Form and properties are appended only when non-empty. For example, name Tea, form Green
        // and properties 500g give Tea/Green/500g, and with product type 2 the result is
        // Tea/Green.
        product_name.setText(productName + (StringUtil.isStringEmpty(productForm)?"":("/" + productForm)) + (StringUtil.isStringEmpty(propertyList) ? "" : ("/" + propertyList)));
        product_no.setText(productCode);
        edit_remark.setText(StringUtil.replaceNullStr(remark));
        StringBuffer unitNames = new StringBuffer();

        List<String> barCodes = new ArrayList<String>();
        String salePriceValue = "";
        String pfPriceValue = "";
        // One pass builds the comma-separated unit names, picks the main unit's name and prices,
        // and collects bar codes. For units box (main, bar code 123) and piece (empty bar code),
        // this gives unitNames box,piece, unitName box, and the single code 123(box).
        for(int i=0;i<unitList.length();i++){
            String unit = unitList.getJSONObject(i).getString("UnitName");
            int isMainUnit = unitList.getJSONObject(i).getInt("IsMainUnit");
            if(1==isMainUnit){
                unitName = unit;
                salePriceValue =BusiUtil.getValue(unitList.getJSONObject(i),"SalePrice");
                pfPriceValue =BusiUtil.getValue(unitList.getJSONObject(i),"PFPrice");
            }
            // A comma follows every unit except the last, so a lone unit gives just its name.
            if(i!=unitList.length()-1) {
                unitNames.append(unit + ",");
            } else {
                unitNames.append(unit);
            }
            // Units with an empty bar code are skipped, and each code is tagged with its unit
            // name.
            if(StringUtil.isStringNotEmpty(unitList.getJSONObject(i).getString("BarCode"))){
                barCodes.add( unitList.getJSONObject(i).getString("BarCode") + "(" + unit + ")");
            }
        }
        // Each code goes into the matching view, which is made visible, with a trailing comma on
        // all but the last. Codes 123(box) and 456(piece) show as "123(box)," and "456(piece)".
        // With no codes, the first view shows 无 and the others keep their layout visibility.
        if(barCodes.size() != 0){
            for(int i=0;i<barCodes.size();i++){
                TextView tv = barTextViewList.get(i);
                tv.setVisibility(View.VISIBLE);
                if(i!=barCodes.size()-1) {
                    tv.setText(barCodes.get(i) + ',');
                } else {
                    tv.setText(barCodes.get(i));
                }
            }
        } else {
            bar_code_1.setText("无");
        }

        // The order-stock row is shown only when multiple warehouses are enabled, and its text
        // comes from the field, not the shadowing view.
        if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
            orderStockCount.setVisibility(View.VISIBLE);
            orderStockCount.setTips(this.orderStockCount + unitName, getResources().getColor(R.color.text_color_three));
        }

        // With a single warehouse and IO open, line_first is hidden.
        if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && 1==IsOpenIO){//单仓库开启库存
            findViewById(R.id.line_first).setVisibility(View.GONE);
        }

        // With IO open, the four-figure block (available, current, awaiting in, awaiting out) is
        // shown and the single stock row is hidden. Otherwise only the single row shows: multiple
        // warehouses show available stock under the 可用库存 label, and one warehouse shows the plain
        // stock count.
        if(1==IsOpenIO){
            isOpenIoLL.setVisibility(View.VISIBLE);
            stockCountCloseIo.setVisibility(View.GONE);
            stockCountCloseIoLL.setVisibility(View.GONE);
            availableStock.setTips(availableStockCount+unitName, getResources().getColor(R.color.text_color_three));
            curStock.setTips(stockCount+unitName,getResources().getColor(R.color.text_color_three));
            awaitingInStock.setTips(awaitingInCount+unitName,getResources().getColor(R.color.text_color_three));
            awaitingOutStock.setTips(awaitingOutCount+unitName,getResources().getColor(R.color.text_color_three));
        } else {
            if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){//多仓库
                stockCountCloseIo.setTips(availableStockCount+unitName, getResources().getColor(R.color.text_color_three));
                stockCountCloseIo.setLabel("可用库存");
            } else {
                stockCountCloseIo.setTips(stockCount+unitName,getResources().getColor(R.color.text_color_three));
            }

            stockCountCloseIoLL.setVisibility(View.VISIBLE);
            isOpenIoLL.setVisibility(View.GONE);
            stockCountCloseIo.setVisibility(View.VISIBLE);
        }

        // A single unit shows that unit's own prices without arrows and gets no price click
        // listeners. The retail row needs Perm_LSPrice and the wholesale row needs Perm_PFPrice,
        // each checked separately.
        if(unitList != null && unitList.length() == 1){
            if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                salePrice.setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(unitList.getJSONObject(0), "SalePrice"),MoneyDecimalDigits),getResources().getColor(R.color.text_color_three));
                salePrice.isShowArrow(false);
                salePrice.setVisibility(View.VISIBLE);
                if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
                    pfPrice.setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(unitList.getJSONObject(0), "PFPrice"),MoneyDecimalDigits),getResources().getColor(R.color.text_color_three));
                    pfPrice.isShowArrow(false);
                } else {
                    pfPrice.setVisibility(View.GONE);
                }
            } else {
                salePrice.setVisibility(View.GONE);
                if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
                    pfPrice.setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(unitList.getJSONObject(0), "PFPrice"),MoneyDecimalDigits),getResources().getColor(R.color.text_color_three));
                    pfPrice.isShowArrow(false);
                    // With the retail row hidden, the wholesale row's own divider is dropped.
                    pfPrice.setLineVisiable(View.GONE);
                } else {
                    pfPrice.setVisibility(View.GONE);
                    // When neither price row shows, one divider is hidden: line_three with IO open
                    // and line_second otherwise, matching the two stock layouts.
                    if(1==IsOpenIO) {//开启库存之后
                        findViewById(R.id.line_three).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.line_second).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Several units show the main unit's prices collected in the loop, with arrows. If no
            // unit is flagged as main, the prices stay empty.
            if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
                salePrice.isShowArrow(true);
                salePrice.setTips(StringUtil.parseMoneySplitView(salePriceValue,MoneyDecimalDigits),getResources().getColor(R.color.text_color_three));
                if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    pfPrice.setVisibility(View.VISIBLE);
                    pfPrice.setTips(StringUtil.parseMoneySplitView(pfPriceValue,MoneyDecimalDigits), getResources().getColor(R.color.text_color_three));
                    pfPrice.isShowArrow(true);
                } else {
                    pfPrice.setVisibility(View.GONE);
                }
            } else {
                salePrice.setVisibility(View.GONE);
                if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
                    pfPrice.setTips(StringUtil.parseMoneySplitView(pfPriceValue,MoneyDecimalDigits),getResources().getColor(R.color.text_color_three));
                    pfPrice.setVisibility(View.VISIBLE);
                    pfPrice.isShowArrow(true);
                    pfPrice.setLineVisiable(View.GONE);
                } else {
                    pfPrice.setVisibility(View.GONE);
                    if(1==IsOpenIO) {//开启库存之后
                        findViewById(R.id.line_three).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.line_second).setVisibility(View.GONE);
                    }
                }
            }

            // Price rows become clickable only in the multi-unit case, leading to the per-unit
            // price list.
            salePrice.setOnClickListener(this);
            pfPrice.setOnClickListener(this);
        }
        product_unit.setText(unitNames.toString());

        // With more than one warehouse, each stock row gets an arrow and opens its per-warehouse
        // breakdown. The order-stock row is also made clickable but gets no arrow call. Otherwise
        // the arrows are removed and no stock listeners are set.
        if(WarehouseCount > 1){
            availableStock.isShowArrow(true);
            availableStock.setOnClickListener(this);
            curStock.isShowArrow(true);
            curStock.setOnClickListener(this);
            awaitingInStock.isShowArrow(true);
            awaitingInStock.setOnClickListener(this);
            awaitingOutStock.isShowArrow(true);
            awaitingOutStock.setOnClickListener(this);
            stockCountCloseIo.isShowArrow(true);
            stockCountCloseIo.setOnClickListener(this);
            stockCountCloseIo.isShowArrow(true);
            orderStockCount.setOnClickListener(this);
        } else {
            availableStock.isShowArrow(false);
            curStock.isShowArrow(false);
            awaitingInStock.isShowArrow(false);
            awaitingOutStock.isShowArrow(false);
            stockCountCloseIo.isShowArrow(false);
        }

        // The serial-number icon needs both the serial-number config on and the product's SNManage
        // equal to 1.
        if(isOpenSn && "1".equals(snManage)) {
            snIcon.setVisibility(View.VISIBLE);
        }
        else {
            snIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every stock row opens the same stock-detail action and they differ only in StockType,
        // count and label: 1 available, 2 current, 3 awaiting in, 4 awaiting out, 5 order stock.
        // branchId and warehouseId repeat the scope used for the detail query.
        final String productId = getIntent().getStringExtra("ProductId");
        switch (v.getId()) {
            case R.id.available_stock:
                Intent intent = new Intent();
                intent.setAction(WiseActions.InventoryStockDetail_Action);
                intent.putExtra("ProductId",productId);
                intent.putExtra("StockType",1);
                intent.putExtra("AllCount",availableStockCount);
                intent.putExtra("UnitName", unitName);
                intent.putExtra("AllCountLabel", "可用库存");
                intent.putExtra("BranchId", branchId);
                intent.putExtra("WarehouseId", warehouseId);
                startActivity(intent);
                break;
            case R.id.cur_stock:
                Intent intent2 = new Intent();
                intent2.setAction(WiseActions.InventoryStockDetail_Action);
                intent2.putExtra("StockType",2);
                intent2.putExtra("AllCount",stockCount);
                intent2.putExtra("UnitName", unitName);
                intent2.putExtra("ProductId", productId);
                intent2.putExtra("AllCountLabel", "当前存货");
                intent2.putExtra("BranchId", branchId);
                intent2.putExtra("WarehouseId", warehouseId);
                startActivity(intent2);
                break;
            case R.id.awaiting_in_stock:
                Intent intent3 = new Intent();
                intent3.setAction(WiseActions.InventoryStockDetail_Action);
                intent3.putExtra("StockType",3);
                intent3.putExtra("AllCount",awaitingInCount);
                intent3.putExtra("UnitName", unitName);
                intent3.putExtra("ProductId", productId);
                intent3.putExtra("AllCountLabel", "待入库库存");
                intent3.putExtra("BranchId", branchId);
                intent3.putExtra("WarehouseId", warehouseId);
                startActivity(intent3);
                break;
            case R.id.awaiting_out_stock:
                Intent intent4 = new Intent();
                intent4.setAction(WiseActions.InventoryStockDetail_Action);
                intent4.putExtra("StockType",4);
                intent4.putExtra("AllCount",awaitingOutCount);
                intent4.putExtra("UnitName", unitName);
                intent4.putExtra("AllCountLabel", "待出库库存");
                intent4.putExtra("ProductId", productId);
                intent4.putExtra("BranchId", branchId);
                intent4.putExtra("WarehouseId", warehouseId);
                startActivity(intent4);
                break;
            // The single stock row used when IO is off reuses StockType 1 and sends
            // availableStockCount, labelled 库存数量.
            case R.id.stock_count_close_io:
                Intent intent5 = new Intent();
                intent5.setAction(WiseActions.InventoryStockDetail_Action);
                intent5.putExtra("StockType",1);
                intent5.putExtra("AllCount",availableStockCount);
                intent5.putExtra("UnitName", unitName);
                intent5.putExtra("AllCountLabel", "库存数量");
                intent5.putExtra("ProductId", productId);
                intent5.putExtra("BranchId", branchId);
                intent5.putExtra("WarehouseId", warehouseId);
                startActivity(intent5);
                break;
            case R.id.order_stock_count_close_io:
                Intent intent6 = new Intent();
                intent6.setAction(WiseActions.InventoryStockDetail_Action);
                intent6.putExtra("StockType",5);
                intent6.putExtra("AllCount",orderStockCount);
                intent6.putExtra("UnitName", unitName);
                intent6.putExtra("ProductId", productId);
                intent6.putExtra("AllCountLabel", "锁库量");
                intent6.putExtra("BranchId", branchId);
                intent6.putExtra("WarehouseId", warehouseId);
                startActivity(intent6);
                break;
            // Both price rows open the same price-detail action with the whole unit list as JSON
            // text. PriceType 1 is retail and 2 is wholesale, and neither intent carries the
            // product id.
            case R.id.sale_price:
                Intent intent7 = new Intent();
                intent7.setAction(WiseActions.InventorySaleDetail_Action);
                intent7.putExtra("UnitList",unitList.toString());
                intent7.putExtra("PriceType", 1);
                intent7.putExtra("UnitName", unitName);
                startActivity(intent7);
                break;
            case R.id.pf_price:
                Intent intent8 = new Intent();
                intent8.setAction(WiseActions.InventorySaleDetail_Action);
                intent8.putExtra("UnitList",unitList.toString());
                intent8.putExtra("PriceType",2);
                intent8.putExtra("UnitName", unitName);
                startActivity(intent8);
                break;
        }
    }

}
