/*
 * Runs a product picker for promotions, sale gift lists and bargain-price activities. It pages
 * products from the server through SaleAndStorageBusiness and keeps the chosen rows in the static
 * selectedDataList through the static submit, update, remove and lookup methods. Server replies
 * come back into handle(), which dispatches on the action name to append pages, fill unit lists
 * and prices, apply warehouse choices or return the selection. Intent extras (IsAddPT,
 * IsBarginPriceActivity, IsSaleType, ForMultiWarehouse) decide which menu items, sorting and save
 * path apply. Selection and mode state are static, so onCreate re-reads the flags, and onDestroy
 * and the save paths set the list back to null.
 */
package com.welsavel.qsm.wise.seller.marketing.promotion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.product.ProductClassActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseListActivity for paging and list display, and handles the save, clear-search and
 * scan buttons itself through onClick. Most selection state is static so the static helpers can
 * reach it without an instance. That state outlives one screen, which is why initViews,
 * initPageParams, onCreate and onDestroy reset parts of it.
 */
@SuppressWarnings({"unchecked"})
public class PromotionSelectProductActivity extends BaseListActivity implements View.OnClickListener {
    // Scratch value holding the last line total computed by submitDataPerProduct or
    // updatePerProductFor, copied straight into a row map; it carries no meaning between calls.
    private static String saleAmount;

    // True for retail pricing, false for wholesale. Set from the IsSaleType extra in initViews, it
    // decides whether ProductSalePrice or PFPrice becomes RefPrice and whether PriceType 1 or 2 is
    // written.
    public static boolean isSaleType = true;
    // Rows the user has chosen, one map per product and warehouse, appended by
    // submitDataPerProduct. Null until the first row is added, and set back to null when the
    // screen saves or is destroyed.
    public static List<Map<String, Object>> selectedDataList;
    // Price type written as PriceType whenever a row update passes isChanged. initPageParams sets
    // 1 for retail and 2 for wholesale; the unit, price and near-price callbacks switch it to
    // other codes such as 3, 7 or 99 just before updating a row.
    public static String selectedPriceId = "1";
    // Product ids whose unit list has more than one unit; queryNearPrices and the unit callbacks
    // in handle add or remove entries each time a unit list arrives.
    public static Map<String, Boolean> productHasMoreUnit = new HashMap<>();

    // Index in listData of the row being edited. It is read by the unit (111) and price (101)
    // results in onActivityResult, and findPositionByProductId falls back to it when an id is not
    // in the loaded page.
    public static int position;

    // Row view that receives the result of the unit or price picker. applyPriceEditResult sets it
    // back to null after use, and a 101 result is ignored while it is null.
    public static View priceEditingView;
    public static Button saveBtn;
    // Title bar of the current instance. The static helpers read its selected warehouse id, so
    // initViews must have run before they are called.
    private static TitleBarView titleBarView = null;
    public static String branchId = "";
    // True when the Intent carries IsAddPT (gift selection). It adds the PT price, count and
    // amount fields to rows and hides the add-product, package and template menu entries.
    private static boolean isAddPt = false;
    // 1 when the IsCheckSalePrice extra asks for floor-price checks; it enables validateSalePrice
    // in submitDataCheck and the warning toast in submitDataPerProduct.
    private static int checkSalePrice = 0;

    // Validates one edited field of a row and returns the string "true" on success or a message to
    // show. type 0 checks the price and type 1 the count; prodId and view are not read. The rules
    // go to Validator.validatorData, and only a price that passes and has checkSalePrice at 1 goes
    // on to validateSalePrice. Any exception is printed and the method still returns "true", so
    // the value is accepted.
    public static String submitDataCheck(String prodId, int position, String price, String count, int type, View view, Map<String, Object> data) {
        try {
            JSONArray validatorParamArray = new JSONArray();
            if (type == 0) {
                JSONObject priceParamObject = new JSONObject().put(Validator.Param_Tip, "单价").put(Validator.Param_MustInput, true).put(Validator.Param_Value, price).put(Validator.Param_Type, 4);
                validatorParamArray.put(priceParamObject);
            }
            if (type == 1) {
                JSONObject countParamObject = new JSONObject().put(Validator.Param_Tip, "数量").put(Validator.Param_MustInput, true).put(Validator.Param_Value, count).put(Validator.Param_Type, 16);
                validatorParamArray.put(countParamObject);
                //如果该商品不支持小数，那么必须输入整数
                if ("0".equals(data.get("IsDecimal").toString())) {
                    // An IsDecimal of "0" adds a second, stricter count rule with its own
                    // whole-number message. If the map has no IsDecimal entry, the exception is
                    // caught below and the check returns "true".
                    JSONObject countParamObject1 = new JSONObject().put(Validator.Param_Tip, "数量").put(Validator.Param_MustInput, true).put(Validator.Param_Value, count).put(Validator.Param_Type, 6).put(Validator.Param_Msg, "该商品数量必须输入整数");
                    validatorParamArray.put(countParamObject1);
                }
            }
            JSONObject validatorResult = Validator.validatorData(validatorParamArray);
            // The validator reports through Param_CanExecute, and its Param_ErrorMsg is returned
            // unchanged so the caller can display it.
            if (!validatorResult.getBoolean(Validator.Param_CanExecute))
                return validatorResult.getString(Validator.Param_ErrorMsg);
            else {
                if (type == 0 && checkSalePrice == 1) {
                    String validateMsg = validateSalePrice(position, price, data);
                    if (!validateMsg.equals("true")) {
                        return validateMsg;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "true";
    }

    /**
     * 验证当前售价是否符合要求
     */
    private static String validateSalePrice(int position, String price, Map<String, Object> data) {
        // Negative prices are rejected first. The floor test runs only when LowSalePrice is above
        // zero. Example: price "8" with LowSalePrice "10" returns the below-minimum message, while
        // LowSalePrice "0" accepts any non-negative price.
        double dPrice = StringUtil.strToDouble(price);
        double lowSalePrice = StringUtil.strToDouble(data.get("LowSalePrice").toString());
        if (dPrice < 0)
            return "单价不能小于0！";
        else {
            if (lowSalePrice > 0 && dPrice < lowSalePrice) {
                return "当前售价低于最低销售价";
            }
        }
        return "true";
    }

    /**
     * 提交选择的数据
     */
    public static void submitDataPerProduct(int position, String jin, String price, Map<String, Object> data, String specialPrice, String unitList) {
        // Builds a new selected row from the list row data plus the entered count (jin) and price.
        // It appends the row to selectedDataList without looking for an existing entry, so two
        // calls for the same product add two rows. position and unitList are not read here.
        String contactId = UserLoginInfo.getInstances().getContactId();
        String sobid = UserLoginInfo.getInstances().getSobId();
        String barCode = BusiUtil.getValueFromMap(data, "ProductCode");
        String snManage = BusiUtil.getValueFromMap(data, "SNManage");
        String unitId = BusiUtil.getValueFromMap(data, "ProductUnit");
        String productName = BusiUtil.getValueFromMap(data, "ProductName");

        String productId = BusiUtil.getValueFromMap(data, "ProductId");
        String unitName = BusiUtil.getValueFromMap(data, "ProductUnitName");
        String curStoreCount = BusiUtil.getValueFromMap(data, "CurStoreCount");

        String lowSalePrice = BusiUtil.getValueFromMap(data, "LowSalePrice");
        String isDecimal = BusiUtil.getValueFromMap(data, "IsDecimal");

        String warehouseId = BusiUtil.getValueFromMap(data, "WarehouseId");
        String warehouseName = BusiUtil.getValueFromMap(data, "WarehouseName");
        String productForm = BusiUtil.getValueFromMap(data, "ProductForm");
        String propertyList = BusiUtil.getValueFromMap(data, "PropertyList");
        String productImg = BusiUtil.getValueFromMap(data, "ProductImg");
        String isSpecial = BusiUtil.getValueFromMap(data, "IsSpecial");
        //价格
        double dLowSalePrice = StringUtil.strToDouble(lowSalePrice);
        double dPrice = StringUtil.strToDouble(price);
        //SaleAmt
        double dAmount = StringUtil.mul(StringUtil.strToDouble(jin), dPrice);
        // The line total is count times price. For example, jin "3" and price "2.5" give 7.5.
        // Unlike updatePerProductFor, it is stored as the raw double text ("7.5") without money
        // formatting.
        saleAmount = dAmount + "";


        // Tax fields stay empty unless isOpenSaleTaxRate is 1. Then tax = amount × rate / 100 and
        // after-tax = amount + tax, each formatted to MoneyDecimalDigits; amount 20 at rate 13
        // gives 2.6 and 22.6. TaxRate is stored even when tax is off, whereas updatePerProductFor
        // blanks it in that case.
        String sTaxRate = defaultSaleTaxRate;
        String sTaxAmt = "";
        String sAfterTaxAmt = "";
        if (isOpenSaleTaxRate == 1) {
            sTaxAmt = StringUtil.parseMoneyEdit((StringUtil.mul(dAmount, StringUtil.div(StringUtil.strToDouble(sTaxRate), 100)) + ""), MoneyDecimalDigits);//通过税率计算的税额
            sAfterTaxAmt = StringUtil.parseMoneyEdit((StringUtil.add(dAmount, StringUtil.mul(dAmount, StringUtil.div(StringUtil.strToDouble(sTaxRate), 100))) + ""), MoneyDecimalDigits);//通过税率计算的含税金额
        }

        String pfPrice = BusiUtil.getValueFromMap(data, "PFPrice");
        String productSalePrice = BusiUtil.getValueFromMap(data, "ProductSalePrice");
        // RefPrice follows the pricing mode: the retail ProductSalePrice when isSaleType is set,
        // the wholesale PFPrice otherwise.
        String refPrice;
        if (isSaleType) {
            refPrice = productSalePrice;
        } else {
            refPrice = pfPrice;
        }

        // Creates the shared list on demand; it is null at first and again after any save or
        // onDestroy.
        if (selectedDataList == null) {
            selectedDataList = new ArrayList<>();
        }

        Map<String, Object> product = new HashMap<>();
        //snManage
        product.put("SNManage", snManage);
        //参考价
        product.put("RefPrice", refPrice);
        //批发
        product.put("PFPrice", pfPrice);
        //零售
        product.put("ProductSalePrice", productSalePrice);
        //税率
        product.put("TaxRate", sTaxRate);
        //税额
        product.put("TaxAmt", sTaxAmt + "");
        //含税金额
        product.put("AfterTaxAmt", sAfterTaxAmt + "");
        //Code
        product.put("ProductCode", barCode);
        //ProductUnitName
        product.put("ProductUnitName", unitName);
        product.put("UnitName", unitName);
        //ProductUnit
        product.put("ProductUnit", unitId);
        //ProductName
        product.put("ProductName", productName);
        //ProductId
        product.put("ProductId", productId);
        //SaleAmt
        product.put("SaleAmt", saleAmount);
        //SalePrice
        product.put("SalePrice", price);
        //SaleCount
        product.put("SaleCount", jin);
        //是否支持小数
        product.put("IsDecimal", isDecimal);
        //ContactId
        product.put("ContactId", contactId);
        //sobid
        product.put("SOBId", sobid);
        //单位换算比例默认为1
        product.put("UnitRatio", "1");
        //当前库存
        product.put("CurStoreCount", curStoreCount);
        //LowSalePrice
        product.put("LowSalePrice", lowSalePrice);
        //仓库Id
        product.put("WarehouseId", warehouseId);
        //仓库Name
        product.put("WarehouseName", warehouseName);

        product.put("PropertyList", propertyList);
        product.put("ProductForm", productForm);
        product.put("ProductImg", productImg);
        // 商品特价价格
        product.put("SpecialPrice", specialPrice);
        // OldPrice starts equal to SalePrice, and type-0 updates in updatePerProductFor keep the
        // two in step.
        product.put("OldPrice", price);
        // 目前是否是特价商品
        product.put("IsSpecial", isSpecial);

        // Gift rows also carry PTPrice, PTCount and PTAmt, mirroring the sale price, count and
        // amount, plus copies of the name and decimal flag under the PT-side keys.
        if (isAddPt) {
            product.put("PTPrice", price);
            product.put("PTCount", jin);
            product.put("PTAmt", saleAmount);
            product.put("UnitName", unitName);
            product.put("ProductNameForm", productName);
            product.put("IsDecimal1", isDecimal);
        }
        // IsShelf is copied only when the source row has that key, so rows without it get no
        // IsShelf entry at all.
        if (data.containsKey("IsShelf")) {
            product.put("IsShelf", BusiUtil.getValueFromMap(data, "IsShelf"));
        }
        if (isSaleType) {
            product.put("PriceType", "1");
        } else {
            product.put("PriceType", "2");
        }
        selectedDataList.add(product);
        // The floor warning compares PFPrice in wholesale mode but the entered price in retail
        // mode. It is only a toast: the row has already been added by this point.
        double dprice;
        if (!isSaleType) {
            dprice = StringUtil.strToDouble(pfPrice);
        } else {
            dprice = dPrice;
        }
        //判断如果当前售价小于最低销售价
        if (checkSalePrice == 1) {
            if (dprice < dLowSalePrice) {
                AndroidUtil.showToastMessage(baseAct, "当前售价低于最低销售价", 1);
            }
        }
    }

    /**
     * 更新商品
     *
     * @param productId    商品id
     * @param price        当前售价
     * @param jin          数量
     * @param type         类型（0单价 1数量）
     * @param isChanged    是否更新价格类型和参考价
     * @param refPrice     参考价
     * @param specialPrice 特价
     */
    public static void updatePerProductFor(String productId, String price, String jin, int type, boolean isChanged, String refPrice, String specialPrice) {
        // Updates the first selected row whose ProductId matches and, with multi-warehouse on,
        // whose WarehouseId equals the title bar's. It then recomputes that row's amount and tax.
        // Nothing happens when the list is null or no row matches.
        if (selectedDataList != null) {
            for (int i = 0; i < selectedDataList.size(); i++) {
                Map<String, Object> map = selectedDataList.get(i);
                if (productId.equals(map.get("ProductId").toString())) {
                    if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                        // With several warehouses the same product can be selected once per
                        // warehouse, so the warehouse must match too. A row for another warehouse
                        // is skipped and the search goes on.
                        if (!titleBarView.getWarehouseId().equals(map.get("WarehouseId"))) continue;
                    }
                    // type 0 writes the price to both SalePrice and OldPrice, and type 1 writes
                    // only the count. Any other type changes neither field but still recomputes
                    // the totals from the arguments.
                    if (type == 0) {
                        map.put("SalePrice", price);
                        map.put("OldPrice", price);
                    } else if (type == 1)
                        map.put("SaleCount", jin);
                    // An empty jin means the count was not edited, so the stored SaleCount is
                    // used. The price always comes from the argument, so a type-1 call must pass
                    // the current price. Example: SaleCount "4" and price "2.5" give 10, formatted
                    // to MoneyDecimalDigits.
                    double jinCount = StringUtil.strToDouble(StringUtil.isStringEmpty(jin) ? selectedDataList.get(i).get("SaleCount").toString() : jin);
                    double salePrice = StringUtil.strToDouble(price);
                    //SaleAmtPrice
                    double amtPrice = StringUtil.mul(jinCount, salePrice);
                    saleAmount = StringUtil.parseMoneyEdit(amtPrice + "", MoneyDecimalDigits);
                    map.put("SaleAmt", saleAmount);
                    if (isAddPt) {
                        map.put("PTPrice", price);
                        map.put("PTAmt", saleAmount);
                    }

                    String afterTaxAmount = "";
                    String taxAmount = "";
                    String taxRate = "";
                    // With tax on, tax = amount × rate / 100 and after-tax = amount + rate ×
                    // amount / 100; amount 20 at rate 13 gives tax 2.6 and after-tax 22.6. With
                    // tax off, TaxRate and TaxAmt are written as empty strings and AfterTaxAmt
                    // equals SaleAmt.
                    if (isOpenSaleTaxRate == 1) {
                        afterTaxAmount = saleAmount;
                        taxRate = defaultSaleTaxRate;
                        taxAmount = StringUtil.parseMoneyEdit((StringUtil.mul(StringUtil.strToDouble(afterTaxAmount), StringUtil.div(StringUtil.strToDouble(taxRate), 100)) + ""), MoneyDecimalDigits);//通过税率计算的税额
                        afterTaxAmount = StringUtil.parseMoneyEdit((amtPrice + (StringUtil.strToDouble(taxRate) * amtPrice / 100) + ""), MoneyDecimalDigits);//通过税率计算的含税金额
                    } else {
                        afterTaxAmount = saleAmount;
                    }
                    map.put("TaxRate", taxRate);
                    map.put("TaxAmt", taxAmount);
                    map.put("AfterTaxAmt", afterTaxAmount);
                    //特价
                    map.put("SpecialPrice", specialPrice);
                    // When isChanged is passed, the row takes the current static selectedPriceId
                    // as its PriceType, so callers set selectedPriceId before calling.
                    if (isChanged) {
                        map.put("PriceType", selectedPriceId);
                        map.put("RefPrice", refPrice);
                    }
                    // Stops at the first match, so at most one row changes per call.
                    break;
                }
            }
        }
    }

    // Returns the selected row for this product in the title bar's current warehouse, or null. A
    // row without a WarehouseId key matches on id alone. A row whose WarehouseId differs is
    // skipped, so the same product's entry for the current warehouse can still be found further
    // on.
    public static Map<String, Object> isProductChecked(String productId) {
        if (selectedDataList != null) {
            for (int i = 0; i < selectedDataList.size(); i++) {
                if (selectedDataList.get(i).get("ProductId").equals(productId)) {
                    if (selectedDataList.get(i).containsKey("WarehouseId"))
                        if (!selectedDataList.get(i).get("WarehouseId").toString().equals(titleBarView.getWarehouseId()))
                            continue;
                    return selectedDataList.get(i);
                }
            }
        }
        return null;
    }

    // Removes the first row for this product in the current warehouse, using the same matching as
    // isProductChecked. Breaking right after the removal stops the index loop from running on over
    // a list that has just shrunk.
    public static void removePerProductFor(String productId) {
        if (selectedDataList != null) {
            for (int i = 0; i < selectedDataList.size(); i++) {
                Map<String, Object> map = selectedDataList.get(i);
                if (map.get("ProductId").toString().equals(productId)) {
                    if (selectedDataList.get(i).containsKey("WarehouseId"))
                        if (!selectedDataList.get(i).get("WarehouseId").toString().equals(titleBarView.getWarehouseId()))
                            continue;
                    selectedDataList.remove(map);
                    break;
                }
            }
        }
    }

    // Sets DiscountRate on the first selected row with this ProductId, whatever its warehouse, and
    // returns.
    public void updateDiscountDate(String productId, String discountRate) {
        for (Map<String, Object> map : selectedDataList) {
            if (map.get("ProductId").equals(productId)) {
                map.put("DiscountRate", discountRate);
                return;
            }
        }
    }

    //region 初始化,页面初始化
    public static SaleAndStorageBusiness saleAndStorageBusiness;
    private EditText searchEdit;
    private LinearLayout searchLayout;

    public boolean getIsBarginPrice() {
        return isBarginPrice;
    }

    public boolean getIsAddPt() {
        return isAddPt;
    }

    private SelectRank selectRank;
    // Sort state from SelectRank: index 0 is the default (intelligent) sort, 1 creation date, 2
    // product code and 3 product name, as onRankChanged copies them.
    private String[] rankState;
    private final int initialIndex = 0;
    private final int secondMode = 2;
    private final int requestSelectPrice = 101;
    // Starts non-empty ("desc"), so the first query uses the default sort until the rank bar
    // changes it.
    private String defaultSortRank = "desc"; // 默认排序
    private String createDateRank; // 选中根据时间排序
    private String productCodeRank; // 选中根据编号排序
    private String productNameRank; // 选中根据名称排序
    // The activity date range is sent with the overlap check that runs when saving in bargain
    // mode.
    private String startDate = ""; // 活动开始时间
    private String endDate = ""; // 活动结束时间
    // Category filter sent with each product query; empty means no filter. It is set from the
    // category picker result (request code 2).
    private String classId = "";
    private String defaultPriceId = "1";// 选择价格
    private SharedPreferences.Editor prefsEditor = null; // 修改，提交
    // dataTitles and dataListeners are parallel lists: the entry at each index of one belongs to
    // the same menu item in the other, so they must be added and replaced in step.
    private List<String> dataTitles = new LinkedList<>();
    private List<View.OnClickListener> dataListeners = new LinkedList<>();
    // Trimmed and sent with each product query. It is static, so onCreate clears it.
    public static String searchKey = "";
    private boolean isBarginPrice = false;
    // Client rank from the ClientRank extra, read in getListDataAdapter. Values "1" to "3" select
    // PFPrice1 to PFPrice3 and, with rank pricing on and permitted, price type 99.
    private String clientRank = "";
    // query() sends a request only while this is true; onCreate and the rank, search and
    // product-count handlers set it.
    private boolean needReload = false;
    private double defaultDiscount = 100.0;
    private boolean isOpenSaleDetailDiscount;
    // Contact name from the ContactName extra, set in getListDataAdapter and sent with each
    // request in queryNearPrices. query() uses its own local value taken from ClientName instead.
    private String contactName = "";

    // 是否是单展示特价商品
    private String onlySpecial = "";
    // 切换特价展示后，需要重新加载已选商品的单位
    private boolean pendingSpecialCheck = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The detail-discount flag is later passed to the adapter in getListDataAdapter and to the
        // product package screen.
        isOpenSaleDetailDiscount = getIntent().getBooleanExtra("IsOpenSaleDetailDiscount", false);
        // searchKey is static and would otherwise keep the previous screen's search text.
        searchKey = "";
        super.onCreate(savedInstanceState);
        // initViews must run before initPageParams and query. It creates saleAndStorageBusiness,
        // sets isSaleType (which initPageParams reads for selectedPriceId) and finds the title bar
        // whose warehouse id query() sends.
        initViews();
        initPageParams();
        needReload = true;
        // With multi-warehouse on, outside gift and bargain modes, the first query is left to the
        // warehouse list reply in handle, which calls query() after choosing a warehouse.
        if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || isAddPt || isBarginPrice) {
            query();
        }
        if (this.getIntent().getBooleanExtra("ForMultiWarehouse", false)) {
            try {
                saleAndStorageBusiness.queryWareHouseDropDownList(branchId, 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        isRunReloadOnce = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void initViews() {
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        // A missing IsSaleType extra means retail mode.
        isSaleType = getIntent().getBooleanExtra("IsSaleType", true);
        //region title
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        searchEdit = (EditText) findViewById(R.id.search_key);
        saveBtn = (Button) findViewById(R.id.btnSave);
        // isAddPt is static, so it is reset before being re-read. The gift, bargain and date
        // settings depend on whether the extras exist, not on their values.
        isAddPt = false;
        if (getIntent().hasExtra("IsAddPT")) {
            isAddPt = true;
        }
        if (getIntent().hasExtra("StartDate")) {
            startDate = getIntent().getStringExtra("StartDate");
            endDate = getIntent().getStringExtra("EndDate");
        }
        if (getIntent().hasExtra("IsBarginPriceActivity")) {
            isBarginPrice = true;
        }
        titleBarView.setTitle("选择商品");

        // Product type 2 gets the wider search hint and, further down, a hidden fourth sort
        // option.
        if (2 == BusiUtil.getProductType()) {
            searchEdit.setHint("商品名称、编号、条形码、规格、备注");
        }
        saveBtn.setVisibility(View.VISIBLE);

        // The add-product button needs add/edit permission on the product menu and is not offered
        // in bargain or gift mode.
        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_ADD_EDIT)) {
            if (!isBarginPrice && !isAddPt) {
                titleBarView.setBtnRightFirst(R.drawable.title_add_btn, this::onAddProductClick, "新增商品");
            }
        }

        if (!isBarginPrice && !isAddPt) {
            if (isSaleType) {
                titleBarView.setTitle("选择商品(零售)");
            } else {
                titleBarView.setTitle("选择商品(批发)");
            }
        }

        //不是添加赠品、不是特价活动时，展示 查看特价商品按钮
        if (!isAddPt && !isBarginPrice && BusiUtil.getProductType() == 51) {
            // The special-products toggle is offered only for product type 51 outside gift and
            // bargain modes; onToggleSpecialView later swaps its title in place.
            dataListeners.add(this::onToggleSpecialView);
            dataTitles.add("查看特价商品");
        }

        //不是添加赠品、不是特价活动时，添加 商品套餐
        if (!isAddPt && !isBarginPrice) {
            dataListeners.add(this::onProductPackageClick);
            dataTitles.add("商品套餐");
        }

        //不是添加赠品、不是特价活动时，添加 商品模版
        if (!isAddPt && !isBarginPrice) {
            // The template entry is wired to doNothing, so choosing it has no effect.
            dataListeners.add(PromotionSelectProductActivity::doNothing);
            dataTitles.add("商品模板");
        }

        //按分类筛选在最后
        dataTitles.add("按分类筛选");
        // Category filtering is added in every mode and is always the last menu entry.
        dataListeners.add(this::onCategoryFilterClick);
        // The popup menu is built from the two lists at this point, so any later title change
        // needs setBtnRightThird again, as onToggleSpecialView does.
        titleBarView.setBtnRightThird(R.drawable.title_more_btn, dataListeners, dataTitles, "更多");
        titleBarView.btnLeft.setOnClickListener(this::onBackClick);
        saveBtn.setOnClickListener(this);
        findViewById(R.id.btn_clear_search).setOnClickListener(this);
        findViewById(R.id.btn_bar).setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout.setAddStatesFromChildren(true);
        selectRank = (SelectRank) findViewById(R.id.select_rank);
        selectRank.setrank(this::onRankChanged);
        // Product type 2, and bargain mode, hide rank view 3. The intelligent-sort preference is
        // stored per user under SaleOrderSelectRank plus the upper-cased user id, and applies only
        // outside gift and bargain modes.
        if (BusiUtil.getProductType() == 2) {

            selectRank.setViewGone(3);
        } else {
            if (isBarginPrice) {
                selectRank.setViewGone(3);
            }
            if (!isBarginPrice && !isAddPt) {
                // 智能排序
                selectRank.setIsIntelligentSort("SaleOrderSelectRank", BusiUtil.getSharedPreferencesValue(this, "SaleOrderSelectRank" + UserLoginInfo.getInstances().getUserId().toUpperCase(), 0));
            }
        }
        findViewById(R.id.ll_search_rank).setOnClickListener(this::onShowSearchClick);
        findViewById(R.id.iv_rank).setOnClickListener(this::onHideSearchClick);
        /**
         * 搜索框变化监听
         */
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Emptying the box hides the clear button and clears searchKey at once, but the
                // list is not reloaded until a search action, the clear button or another reload.
                if (StringUtil.isStringEmpty(searchEdit.getText().toString())) {
                    findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
                    searchKey = "";
                } else {
                    findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        /**
         * 搜索框键盘按钮监听
         */
        searchEdit.setOnEditorActionListener(this::onEditorAction);
    }
    //endregion

    //region 事件
    private void onAddProductClick(View view) {
        toAddProduct();
    }

    private void onToggleSpecialView(View view) {
        // Flips onlySpecial between "" (all products) and "1" (special-price only) and swaps the
        // menu title to offer the opposite view. Entering special-only trims the selection through
        // trimSelectedList. pendingSpecialCheck makes the next page reply call queryNearPrices,
        // initListItemKey adjusts the requested fields, and reLoad fetches the list again.
        titleBarView.popupWindow.dismiss();
        if (onlySpecial.equals("1")) {
            onlySpecial = "";
            replaceMenuTitle(dataTitles, "查看所有商品", "查看特价商品");
        } else {
            onlySpecial = "1";
            replaceMenuTitle(dataTitles, "查看特价商品", "查看所有商品");
            if (selectedDataList != null) {
                trimSelectedList();
            }
        }
        pendingSpecialCheck = true;
        titleBarView.setBtnRightThird(R.drawable.title_more_btn, dataListeners, dataTitles, "更多");
        initListItemKey();
        reLoad();
    }

    private void onProductPackageClick(View view) {
        titleBarView.popupWindow.dismiss();
        Intent intent = new Intent();
        intent.putExtra("Type", "4");
        // OweState is 1 by default. It is 0 only when the screen serves multiple warehouses,
        // negative inventory is not allowed and a warehouse is chosen.
        int oweState = 1;
        if (this.getIntent().getBooleanExtra("ForMultiWarehouse", false)) {
            if (!UserLoginInfo.getInstances().getIsAllowNegativeInventory() && StringUtil.isStringNotEmpty(titleBarView.getWarehouseId())) {
                oweState = 0;
            }
        }
        intent.putExtra("OweState", oweState);
        intent.putExtra("WarehouseName", titleBarView.getWarehouseName());
        intent.putExtra("WarehouseId", titleBarView.getWarehouseId());
        intent.putExtra("IsOpenSaleDetailDiscount", isOpenSaleDetailDiscount);
        this.startActivityForResult(intent, 1000);
    }

    private void onCategoryFilterClick(View view) {
        titleBarView.popupWindow.dismiss();
        Intent intent = new Intent();
        // The reply comes back as request code 2, and its ClassId becomes the new filter in
        // onActivityResult.
        intent.putExtra("ClassId", classId);
        intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
        intent.setClass(baseContext, ProductClassActivity.class);
        startActivityForResult(intent, 2);
    }

    private void onBackClick(View view) {
        // Leaves without setting a result; the static selection is cleared later in onDestroy.
        AndroidUtil.hideSoftInputFromWindow(this);
        perSelectedSerialIds = null;
        finish();
    }

    private void onRankChanged() {
        // Copies the four SelectRank states into the sort fields, and query() uses the first
        // non-empty one in the order default, date, code, name. needReload is set so query() sends
        // the request.
        rankState = selectRank.getstate();
        defaultSortRank = rankState[initialIndex];
        productCodeRank = rankState[2];
        createDateRank = rankState[1];
        productNameRank = rankState[3];
        needReload = true;
        reLoad();
    }

    private void onShowSearchClick(View view) {
        selectRank.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        AndroidUtil.showSoftInputFromWindow(this);
    }

    private void onHideSearchClick(View view) {
        // Closing the search bar keeps searchKey, so the reload still uses the last submitted
        // search text.
        selectRank.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        needReload = true;
        ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        reLoad();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, Go and the null action (the Enter key) all submit. isSearching blocks a second
        // submit until the ACT_QueryProduct reply in handle resets it, whether it succeeds or
        // fails. Returning false leaves the event to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) {
            needReload = true;
            if (!isSearching) {
                isSearching = true;
                searchKey = searchEdit.getText().toString();
                reLoad();
            }
        }
        return false;
    }
    //endregion

    //region 加载数据

    /**
     * 加载销售单位和当前配置价格(批量)
     */
    private void queryNearPrices() {
        // For each selected row without a PTId, sends one near-price-and-unit request for the
        // current client, pricing mode and special filter. The callback stores UnitList on the row
        // as a JSONArray, where other paths store its string form; trimSelectedList reparses
        // toString, so it accepts both. The callback then refreshes the list and records whether
        // the product has several units.
        List<Map<String, Object>> tempList = selectedDataList;
        if (tempList == null) return;
        for (final Map<String, Object> map : tempList) {
            try {
                if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "PTId")))
                    continue;
                String prodId = BusiUtil.getValueFromMap(map, "ProductId");
                final String temp = prodId;
                // The row index travels with the request; when the product is not in the loaded
                // page, the static position is sent instead.
                final int curPosition = findPositionByProductId(prodId);
                JSONObject temp1 = SaleAndStorageBusiness.queryProductNearPriceAndUnitByClientJson("1", curPosition, prodId, contactName, isSaleType ? "0" : "1", branchId, onlySpecial);
                AsyncRequestUtil.getInstance(this).request(jsonObject -> {
                    JSONArray temp2 = jsonObject.getJSONObject("Data").getJSONArray("UnitList");
                    map.put("UnitList", temp2);
                    adapter.notifyDataSetChanged();
                    if (temp2.length() > 1) {
                        productHasMoreUnit.put(temp, true);
                    } else {
                        productHasMoreUnit.remove(temp);
                    }
                }, temp1, "User/Product/QueryProductNearPriceAndUnitByClient");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Example: with listData ids [A, B, C] and prodId B it returns 1; with D it returns whatever
    // the static position holds.
    private int findPositionByProductId(String prodId) {
        int index = PromotionSelectProductActivity.position;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).get("ProductId").equals(prodId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void trimSelectedList() {
        // Rebuilds the selection for special-only view. A row is dropped only when its UnitList
        // has more than one unit, IsSpecial is "1", its ProductUnit is found in that list and that
        // unit has no SpecialPrice. Rows with no UnitList, one unit, no special flag, a unit not
        // in the list, or an unparsable list are kept. The save button then shows the new count,
        // e.g. 确认选择(3种).
        List<Map<String, Object>> temp = new ArrayList<>();
        for (Map<String, Object> item : selectedDataList) {
            try {
                if (item.containsKey("UnitList")) {
                    JSONArray unitList = new JSONArray(item.get("UnitList").toString());
                    if (unitList.length() > 1) {
                        if (!BusiUtil.getValueFromMap(item, "IsSpecial").equals("1")) {
                            temp.add(item);
                            continue;
                        }
                        JSONObject target = findUnitObject(unitList, item.get("ProductUnit").toString());
                        if (target != null) {
                            if (!StringUtil.isStringEmpty(BusiUtil.getValue(target, "SpecialPrice"))) {
                                temp.add(item);
                                continue;
                            } else {
                                continue;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Fall-through: rows not decided above, including those whose unit list failed to
            // parse, are kept.
            temp.add(item);
        }
        selectedDataList = temp;
        saveBtn.setText(String.format(Locale.CHINA, "确认选择(%d种)", selectedDataList.size()));
    }

    // Matches UnitId without regard to case and returns null when no unit matches.
    private JSONObject findUnitObject(JSONArray unitList, String unitId) throws JSONException {
        for (int i = 0; i < unitList.length(); i++) {
            JSONObject temp = unitList.getJSONObject(i);
            if (temp.getString("UnitId").toLowerCase().equals(unitId.toLowerCase()))
                return temp;
        }
        return null;
    }

    // Only the title changes; the listener at that index stays, which is why titles and listeners
    // must stay index-aligned. Only the first match is replaced, and nothing happens if the title
    // is absent.
    private void replaceMenuTitle(List<String> titles, String finding, String replaceing) {
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i).equals(finding)) {
                titles.set(i, replaceing);
                break;
            }
        }
    }

    private void initPageParams() {
        // checkSalePrice and branchId are static, so they are reset from this Intent each time; a
        // missing BranchId extra leaves branchId null.
        nowPageSize = APPConstants.PageMinSize;
        checkSalePrice = getIntent().getIntExtra("IsCheckSalePrice", 0);
        branchId = getIntent().getStringExtra("BranchId");
        if (isSaleType) {
            selectedPriceId = "1";
        } else {
            selectedPriceId = "2";
        }
    }

    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 with result 1 passes result 1002 to this screen's caller and closes. Other
        // results need data: result 222 (barcode) or request 0 with RESULT_OK (scanner) set the
        // search text and reload; request 2 sets the category; 111 applies a chosen unit; 101 with
        // result 3 applies a chosen price while a row view is waiting.
        if (requestCode == 1001 && resultCode == 1) {
            this.setResult(1002);
            finish();
        } else {
            if (data != null) {
                if (resultCode == 222) {//条码扫描后的回来的
                    searchEdit.setText(data.getStringExtra("Barcode"));
                    searchKey = searchEdit.getText().toString();
                    reLoad();
                } else if (requestCode == 0 && resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    searchEdit.setText(contents);
                    searchKey = searchEdit.getText().toString();
                    reLoad();
                } else if (requestCode == 2) {
                    classId = data.getStringExtra("ClassId");
                    reLoad();
                } else if (111 == requestCode) {//选择单位后
                    // Applies the chosen unit to the row at position: its name, id, decimal flag,
                    // floor price and ratio (forced to "1" for the main unit). It also flags
                    // UpdateAmount on the row.
                    String unitId = data.getStringExtra("UnitId");
                    String unitName = data.getStringExtra("UnitName");
                    String isDecimal = data.getStringExtra("IsDecimal");
                    String lowerPrice = data.getStringExtra("LowerPrice");
                    boolean isBaseUnit = "1".equals(data.getStringExtra("IsMainUnit"));
                    String unitRatio = isBaseUnit ? "1" : data.getStringExtra("UnitRatio");
                    listData.get(position).put(PromotionSelectProductAdapter.PARAM_OldSaleUnitName, unitName);
                    listData.get(position).put("ProductUnit", unitId);
                    listData.get(position).put("IsDecimal", isDecimal);
                    listData.get(position).put("LowSalePrice", lowerPrice);
                    listData.get(position).put("UnitRatio", unitRatio);
                    listData.get(position).put("UpdateAmount", true);
                    String salePrice = "";
                    String priceType = "1";
                    // SpecialPrice falls back to the unit's SalePrice when the picker sends none.
                    String specialPrice = data.hasExtra("SpecialPrice") ? data.getStringExtra("SpecialPrice") : data.getStringExtra("SalePrice");

                    // Price precedence: a NearPrice from the picker wins, with type 3. Otherwise
                    // retail mode takes SalePrice with type 1 if the retail-price permission is
                    // held, and wholesale mode takes PFPrice with type 2 if the wholesale
                    // permission is held. Without the permission the price stays empty and the
                    // type stays 1.
                    if (data.hasExtra("NearPrice")) {
                        salePrice = data.getStringExtra("NearPrice");
                        priceType = "3";
                    } else {
                        //根据售价还是批发去进行判断
                        if (isSaleType) {//判断当前售价权限
                            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                salePrice = data.getStringExtra("SalePrice");
                            }
                        } else {//判断批发的权限
                            if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                salePrice = data.getStringExtra("PFPrice");
                                priceType = "2";
                            }
                        }
                    }
                    // RefPrice follows the mode whether or not the matching price permission is
                    // held.
                    String refPrice = "";
                    if (isSaleType) {
                        refPrice = data.getStringExtra("SalePrice");
                    } else {
                        refPrice = data.getStringExtra("PFPrice");
                    }
                    // selectedPriceId must be set before updatePerProductFor below, which writes
                    // it as PriceType because isChanged is true.
                    selectedPriceId = priceType;
                    // Only the selected row for this product, in the current warehouse when
                    // multi-warehouse is on, gets the new unit, unit name and RefPrice.
                    int selectedLength = selectedDataList.size();
                    for (int i = 0; i < selectedLength; i++) {
                        Map<String, Object> map = selectedDataList.get(i);
                        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                            if (!map.get("WarehouseId").equals(titleBarView.getWarehouseId())) continue;
                        }
                        if (map.get("ProductId").toString().equals(listData.get(position).get("ProductId").toString())) {
                            selectedDataList.get(i).put("ProductUnit", unitId);
                            selectedDataList.get(i).put("ProductUnitName", unitName);
                            selectedDataList.get(i).put("RefPrice", refPrice);
                            break;
                        }
                    }
                    ((EditText) priceEditingView.findViewById(R.id.price)).setText(StringUtil.parseMoneyEdit(salePrice, MoneyDecimalDigits));
                    // priceEditingView must have been set before the unit picker was opened. The
                    // formatted price is shown there, then pushed into the selected row as a
                    // type-0 change with no count.
                    updatePerProductFor(listData.get(position).get("ProductId").toString(), StringUtil.parseMoneyEdit(salePrice, MoneyDecimalDigits), null, 0, true, refPrice, specialPrice);
                    adapter.notifyDataSetChanged();
                } else if (requestCode == 101 && resultCode == 3 && priceEditingView != null) {
                    applyPriceEditResult(data);
                }
            }
        }
    }

    private void applyPriceEditResult(Intent data) {
        // Takes the picker's SelectedId as the new price type and its Price for the row. In
        // bargain mode the price goes into the old_price field instead of price. The current
        // bargin_price text becomes the SpecialPrice and the amount field supplies the count.
        // priceEditingView is cleared so that later results are ignored until a row sets it again.
        selectedPriceId = data.getStringExtra("SelectedId");
        String price = data.getStringExtra("Price");
        String refPrice = data.getStringExtra("RefPrice");
        EditText numEdit = (EditText) priceEditingView.findViewById(R.id.amount);
        EditText priceEdit = (EditText) priceEditingView.findViewById(R.id.price);
        if (isBarginPrice) {
            priceEdit = (EditText) priceEditingView.findViewById(R.id.old_price);
        }
        priceEdit.setText(price);
        String newPrice = ((EditText) priceEditingView.findViewById(R.id.bargin_price)).getText().toString();
        updatePerProductFor(listData.get(position).get("ProductId").toString(), priceEdit.getText().toString(), numEdit.getText().toString(), 0, true, refPrice, newPrice);
        priceEditingView = null;
    }

    //region BaseList跳转
//region 网络操作
    @Override
    public void query() {
        // Runs only while needReload is set. Outside product type 2, the first non-empty sort
        // field wins: the default rank means intelligent sort (no expression, ruleValue 1), then
        // CreateDate, ProductCode, ProductName. Product type 2 maps the same fields one step
        // along: default to CreateDate, date to ProductCode, code to ProductName, with ruleValue
        // 0. The initial "desc" default therefore gives ruleValue 1.
        if (needReload) {
            try {
                String contactId = UserLoginInfo.getInstances().getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();
                String contactName = "";
                // This client name comes from ClientName and goes only into this query; it is
                // separate from the contactName field, which comes from ContactName.
                if( this.getIntent().hasExtra("ClientName")){
                    contactName = this.getIntent().getStringExtra("ClientName");
                }
                String sortType = "";
                String sortExpression = "";
                String ruleValue = "0";
                if (BusiUtil.getProductType() != 2) {
                    if (StringUtil.isStringNotEmpty(defaultSortRank)) { // 智能排序
                        sortExpression = "";
                        sortType = "";
                        ruleValue = "1";
                    } else if (StringUtil.isStringNotEmpty(createDateRank)) { // 按时间排序
                        sortExpression = "CreateDate";
                        sortType = createDateRank;
                    } else if (StringUtil.isStringNotEmpty(productCodeRank)) { // 按编号排序
                        sortExpression = "ProductCode";
                        sortType = productCodeRank;
                    } else if (StringUtil.isStringNotEmpty(productNameRank)) {
                        sortExpression = "ProductName";
                        sortType = productNameRank;
                    }
                } else {
                    if (StringUtil.isStringNotEmpty(defaultSortRank)) {
                        sortExpression = "CreateDate";
                        sortType = defaultSortRank;
                    } else if (StringUtil.isStringNotEmpty(createDateRank)) {
                        sortExpression = "ProductCode";
                        sortType = createDateRank;
                    } else if (StringUtil.isStringNotEmpty(productCodeRank)) {
                        sortExpression = "ProductName";
                        sortType = productCodeRank;
                    }
                }
                // Each page asks for PageMinSize rows at curPageIndex, filtered by search text,
                // category, the current warehouse and the special-only flag. The reply is handled
                // under ACT_QueryProduct in handle.
                saleAndStorageBusiness.queryProduct(isAddPt, searchKey.trim(), classId, "0", contactId, sobId, curPageIndex, APPConstants.PageMinSize,
                        titleBarView.getWarehouseId(), sortExpression, sortType, contactName, ruleValue, onlySpecial);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.query();
        }


    }

    @Override
    public int getLayout() {
        return R.layout.activity_promotion_select_product;
    }

    // Stores the integer under PARAM_DATA of the reply into the inherited state field.
    public void getSOBState(BusinessData businessData) throws JSONException {
        state = businessData.getData().getInt(BusinessData.PARAM_DATA);
    }
    //endregion 网络操作

    //region 回调handle

    @Override
    public void handle(Object object, MessageType messageType) {
        // Dispatches server replies by action name. Success replies append product pages, store
        // state, react to the product count, fill unit and price data for a newly selected row,
        // set bargain prices, drop products already in another activity before returning the
        // selection, or set up the warehouse picker. Failed product queries release isSearching
        // and offer a retry on timeout; otherwise the server message is shown. JSON errors are
        // printed and the reply is dropped.
        try {
            if (object instanceof BusinessData) {
                BusinessData businessData = (BusinessData) object;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(businessData.getActionName())) {
                        // After a page is added, searching is unlocked and focus moves to a
                        // neutral view. Rows get the warehouse fields when serving multiple
                        // warehouses, and the adapter learns the special-only flag. A pending
                        // special toggle then starts queryNearPrices once.
                        addData(businessData, "");
                        isSearching = false;
                        findViewById(R.id.request_focus).requestFocus();
                        if (this.getIntent().getBooleanExtra("ForMultiWarehouse", false)) {
                            applyWarehouseToList();
                        }
                        ((PromotionSelectProductAdapter) adapter).setOnlySpecial(onlySpecial);
                        if (pendingSpecialCheck) {
                            queryNearPrices();
                            pendingSpecialCheck = false;
                        }
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())) {
                        getSOBState(businessData);

                    } else if ("ACT_Bill_QueryProductCount".equals(businessData.getActionName())) {
                        onProductCountLoaded(businessData);
                    } else if ("ACT_queryProductNearPriceAndUnitByClient".equals(businessData.getActionName())) {
                        JSONObject response = businessData.getData().getJSONObject("Data");
                        int curPosition = response.getInt("Position");
                        String prodId = response.getString("ProductId");
                        String unitId = "";
                        View secondLevelView = adapter.getView(curPosition, null, null);
                        JSONArray unitlst = response.getJSONArray("UnitList");
                        String temPrice = "";
                        // Changes go to the last row in selectedDataList, so this reply must
                        // belong to the row added most recently, and the list must not be empty.
                        int chosenIndex = selectedDataList.size() - 1;
                        // The price type starts as 1 (retail) or 2 (wholesale). It becomes 99 for
                        // client ranks 1–3 when rank pricing is on and permitted. In the unit
                        // branch it becomes 3 when the reply has a Price and some price permission
                        // is held, and 7 when the product is special, which overrides the others.
                        selectedPriceId = isSaleType ? "1" : "2";

                        if (clientRank.equals("1") || clientRank.equals("2") || clientRank.equals("3")) {
                            if (UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                                if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                                    selectedPriceId = "99";
                                }
                            }
                        }

                        // A reply with a Unit, outside gift mode, sets the row price: the special
                        // price, else the near Price, else the retail or wholesale price the
                        // permissions allow. The update runs only when adapter.getView returns a
                        // view. It passes that unit's own price from getUnitPrice as RefPrice and
                        // an empty special price.
                        if (response.has("Unit") && !isAddPt) {
                            unitId = response.getString("Unit");
                            if (response.has("Price") && (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)
                                    || BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)
                                    || BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice))) {
                                temPrice = response.getString("Price");
                                selectedPriceId = "3";
                            }
                            if (BusiUtil.getValue(response, "IsSpecial").equals("1")) {
                                selectedPriceId = "7";
                                temPrice = BusiUtil.getValue(response, "SpecialPrice");
                                selectedDataList.get(chosenIndex).put("SpecialPrice", temPrice);
                            }

                            if (secondLevelView != null) {
                                if (StringUtil.isStringNotEmpty(temPrice)) {
                                    if (isSaleType) {//判断当前售价权限
                                        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                            response.getString("SalePrice");
                                        }
                                    } else {//判断批发的权限
                                        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                            response.getString("PFPrice");
                                        }
                                    }
                                    updatePerProductFor(prodId, StringUtil.parseMoneyEdit(temPrice, MoneyDecimalDigits), null, 0, true,
                                            getUnitPrice(unitlst, unitId), "");
                                } else {
                                    if (isSaleType) {//判断当前售价权限
                                        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                            temPrice = response.getString("SalePrice");
                                        }
                                    } else {//判断批发的权限
                                        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                            temPrice = response.getString("PFPrice");
                                        }
                                    }
                                    updatePerProductFor(prodId, StringUtil.parseMoneyEdit(temPrice, MoneyDecimalDigits), null, 0, true,
                                            getUnitPrice(unitlst, unitId), "");
                                }
                            }
                        } else {
                            // Without a Unit, or in gift mode, only the unit list is stored, and
                            // only if the last selected row is this product.
                            if (selectedDataList.get(chosenIndex).get("ProductId").toString().equals(prodId)) {
                                selectedDataList.get(chosenIndex).put("UnitList", unitlst.toString());
                            }
                        }
                        // For multi-unit products outside bargain mode, when a Unit was given
                        // outside gift mode, the list row at curPosition takes that unit's id,
                        // name, floor price and ratio. The last selected row takes the unit, its
                        // name, RefPrice and a SalePrice. The product is then marked as having
                        // more units even when the unit step was skipped.
                        if (unitlst.length() > 1 && !isBarginPrice) {
                            if (StringUtil.isStringNotEmpty(unitId) && !isAddPt) {
                                Map<String, Object> map = selectedDataList.get(chosenIndex);
                                if (map.get("ProductId").toString().toLowerCase().equals(prodId.toLowerCase())) {
                                    map.put("UnitList", unitlst.toString());
                                }

                                for (int i = 0; i < unitlst.length(); i++) {
                                    if (unitId.toLowerCase().equals(unitlst.getJSONObject(i).getString("UnitId").toLowerCase())) {
                                        listData.get(curPosition).put("ProductUnit", unitId);
                                        listData.get(curPosition).put(PromotionSelectProductAdapter.PARAM_OldSaleUnitName, unitlst.getJSONObject(i).getString("UnitName"));
                                        listData.get(curPosition).put("LowSalePrice", unitlst.getJSONObject(i).getString("LowerPrice"));
                                        listData.get(curPosition).put("UnitRatio", unitlst.getJSONObject(i).getString("UnitRatio"));

                                        Map<String, Object> map1 = selectedDataList.get(chosenIndex);
                                        if (map1.get("ProductId").toString().toLowerCase().equals(prodId.toLowerCase())) {
                                            selectedDataList.get(chosenIndex).put("ProductUnit", unitId);
                                            // SalePrice comes from PFPrice1–3 for client ranks
                                            // 1–3, or from PFPrice for other ranks when the
                                            // wholesale permission is held. Both cases also need
                                            // the rank-price permission. A price already found
                                            // earlier in this reply (temPrice) replaces it.
                                            // Example: rank "2" and no temPrice give the unit's
                                            // PFPrice2.
                                            String salePrice = "";
                                            // 优先显示客户等级价格
                                            if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                                                if (clientRank.equals("1")) {
                                                    salePrice = unitlst.getJSONObject(i).getString("PFPrice1");
                                                } else if (clientRank.equals("2")) {
                                                    salePrice = unitlst.getJSONObject(i).getString("PFPrice2");
                                                } else if (clientRank.equals("3")) {
                                                    salePrice = unitlst.getJSONObject(i).getString("PFPrice3");
                                                } else if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                                    salePrice = unitlst.getJSONObject(i).getString("PFPrice");
                                                }
                                            }

                                            if (StringUtil.isStringNotEmpty(temPrice)) {
                                                salePrice = temPrice;
                                            }
                                            if (isSaleType) {
                                                if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                                    listData.get(curPosition).put("ProductSalePrice", unitlst.getJSONObject(i).getString("SalePrice"));
                                                }
                                            } else {
                                                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                                    listData.get(curPosition).put("PFPrice", unitlst.getJSONObject(i).getString("PFPrice"));
                                                }
                                            }
                                            selectedDataList.get(chosenIndex).put("ProductUnitName", unitlst.getJSONObject(i).getString("UnitName"));
                                            // RefPrice uses SalePrice in retail mode with the
                                            // retail permission. Otherwise it uses PFPrice if the
                                            // wholesale permission is held, which also applies in
                                            // retail mode without the retail permission.
                                            if (isSaleType && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                                selectedDataList.get(chosenIndex).put("RefPrice", unitlst.getJSONObject(i).getString("SalePrice"));
                                            } else if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                                selectedDataList.get(chosenIndex).put("RefPrice", unitlst.getJSONObject(i).getString("PFPrice"));
                                            }
                                            map1.put("SalePrice", salePrice);
                                        }
                                        break;
                                    }
                                }
                            }
                            productHasMoreUnit.put(prodId, true);
                        }
                        adapter.notifyDataSetChanged();
                    } else if ("ACT_QueryNearSpecialPriceByProductId".equals(businessData.getActionName())) {
                        // Takes the main unit's NearSpecialPrice when HasNearSpecialPrice is true,
                        // else its SalePrice, and shows it in the bargin_price field of the view
                        // from adapter.getView. The price and unit list are then copied to every
                        // selected row of this product, in any warehouse. If no unit has
                        // IsMainUnit "1", the price stays empty.
                        JSONObject response = businessData.getData().getJSONObject("Data");
                        int curPosition = response.getInt("Position");
                        String price = "";
                        String prodId = response.getString("ProductId");
                        View secondLevelView = adapter.getView(curPosition, null, null);
                        JSONArray unitlst = response.getJSONArray("UnitList");
                        for (int i = 0; i < unitlst.length(); i++) {
                            if (unitlst.getJSONObject(i).getString("IsMainUnit").equals("1")) {
                                if (unitlst.getJSONObject(i).getBoolean("HasNearSpecialPrice")) {
                                    price = unitlst.getJSONObject(i).getString("NearSpecialPrice");
                                } else {
                                    price = unitlst.getJSONObject(i).getString("SalePrice");
                                }
                            }
                        }
                        ((EditText) secondLevelView.findViewById(R.id.bargin_price)).setText(StringUtil.parseMoneyEdit(price, MoneyDecimalDigits));
                        for (int i = 0; i < selectedDataList.size(); i++) {
                            if (selectedDataList.get(i).get("ProductId").toString().toLowerCase().equals(prodId.toLowerCase())) {
                                selectedDataList.get(i).put("SpecialPrice", price);
                                selectedDataList.get(i).put("UnitList", unitlst.toString());
                            }
                        }
                        if (unitlst.length() > 1) productHasMoreUnit.put(prodId, true);
                        adapter.notifyDataSetChanged();
                    } else if ("ACT_QueryCurrentActivityCount".equals(businessData.getActionName())) {
                        JSONObject response = businessData.getData().getJSONObject("Data");
                        // Rows whose product and unit already belong to another activity in the
                        // same period are removed, with a toast for each removal. j-- keeps the
                        // loop from skipping the element that moves into slot j. The remaining
                        // rows are copied into new HashMaps for the result Intent, the static list
                        // is cleared and the screen closes with result 1.
                        JSONArray activityProductList = response.getJSONArray("ActivityProductList");
                        if (activityProductList.length() > 0) {
                            for (int i = 0; i < activityProductList.length(); i++) {
                                String productId = activityProductList.getJSONObject(i).get("ProductId").toString();
                                String unitId = activityProductList.getJSONObject(i).get("ProductUnit").toString();
                                for (int j = 0; j < selectedDataList.size(); j++) {
                                    if (selectedDataList.get(j).get("ProductId").toString().toLowerCase().equals(productId.toLowerCase())
                                            && selectedDataList.get(j).get("ProductUnit").toString().toLowerCase().equals(unitId.toLowerCase())) {
                                        selectedDataList.remove(j);
                                        j--;
                                        AndroidUtil.showToastMessage(baseAct, "已为您自动过滤参与了同一时段内其他特价活动的同一单位商品", 0);
                                    }
                                }
                            }
                        }
                        Intent data = new Intent();
                        List<Map<String, Object>> temp = new ArrayList<>();
                        for(Map<String, Object> item :selectedDataList){
                            temp.add(new HashMap<>(item));
                        }
                        data.putExtra("selectedDataList", (ArrayList)temp);
                        selectedDataList = null;
                        this.setResult(1, data);
                        this.finish();
                    } else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(businessData.getActionName())) {
                        // Builds the title-bar picker entries from the server list and adds a
                        // reservation entry (预订) with an empty ID. With no warehouses, that entry
                        // is selected and the list queried. Otherwise the picker opens on the
                        // first item's DefaultWarehouse, and no query is made when the first item
                        // lacks that key.
                        JSONArray tempObj = businessData.getData().getJSONObject("Data").getJSONArray("List");
                        List<Map<String, Object>> warehouseNameIdList = new ArrayList<>();
                        for (int i = 0; i < tempObj.length(); i++) {
                            JSONObject warehouseData = tempObj.getJSONObject(i);
                            Map<String, Object> newWarehouse = new HashMap<>();
                            newWarehouse.put("Name", warehouseData.getString("WarehouseName"));
                            newWarehouse.put("ID", warehouseData.getString("WarehouseId"));
                            newWarehouse.put("isDestine", false);
                            warehouseNameIdList.add(newWarehouse);
                        }
                        Map<String, Object> destineWarehouse = new HashMap<>();
                        destineWarehouse.put("Name", "预订");
                        destineWarehouse.put("ID", "");
                        destineWarehouse.put("isDestine", true);
                        warehouseNameIdList.add(destineWarehouse);
                        if (tempObj.length() == 0) {
                            titleBarView.setWarehouseSelectMode(warehouseNameIdList, "预订", "", this::onDestineWarehouseSelected, "返回");
                            query();
                        } else {
                            if (tempObj.getJSONObject(0).has("DefaultWarehouse")) {
                                titleBarView.setWarehouseSelectMode(warehouseNameIdList, tempObj.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName"), tempObj.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId"), this::onDefaultWarehouseSelected, "返回");
                                query();
                            }
                        }
                    }
                } else {
                    // Any failed product query releases isSearching so search works again. A
                    // timeout offers a retry dialog, and every other failure shows the server
                    // message.
                    if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(businessData.getActionName())) {
                        isSearching = false;
                    }
                    if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(businessData.getActionName()) && BusinessData.TimeOutCode.equals(businessData.getData().getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onTimeoutRetry, null);
                    } else {
                        sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // With a real warehouse chosen, the list is queried again. With the reservation entry (empty
    // id), each loaded row is relabelled 预订 with an empty WarehouseId and loses its
    // single-warehouse stock, without a new request.
    private void onDestineWarehouseSelected() {
        if (StringUtil.isStringNotEmpty(titleBarView.getWarehouseId())) {
            query();
        } else {
            for (Map<String, Object> item : listData) {
                item.remove("SingleWarehouseStoreCount");
                item.put("WarehouseName", "预订");
                item.put("WarehouseId", "");
            }
            adapter.notifyDataSetChanged();
        }
    }

    // Same handling as onDestineWarehouseSelected, used by the picker opened on the server's
    // default warehouse.
    private void onDefaultWarehouseSelected() {
        if (StringUtil.isStringNotEmpty(titleBarView.getWarehouseId())) {
            query();
        } else {
            for (Map<String, Object> item : listData) {
                item.remove("SingleWarehouseStoreCount");
                item.put("WarehouseName", "预订");
                item.put("WarehouseId", "");
            }
            adapter.notifyDataSetChanged();
        }
    }

    // Shows the list again, hides the empty-state view and restarts loading through onRefresh.
    private void onTimeoutRetry(DialogInterface dialogInterface, int id) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }
    //endregion


    private String getUnitPrice(JSONArray unitList, String unitId) {
        // Returns the matching unit's SalePrice in retail mode or PFPrice in wholesale mode,
        // comparing UnitId without regard to case. Entries that fail to parse are skipped. Returns
        // an empty string when no unit matches or the needed price permission is missing.
        for (int i = 0; i < unitList.length(); i++) {
            try {
                JSONObject unitObj = unitList.getJSONObject(i);
                if (BusiUtil.getValue(unitObj, "UnitId").toLowerCase().equals(unitId.toLowerCase())) {
                    if (isSaleType) {//判断当前售价权限
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                            return BusiUtil.getValue(unitObj, "SalePrice");
                        }
                    } else {//判断批发的权限
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                            return BusiUtil.getValue(unitObj, "PFPrice");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // Stamps every loaded row with the title bar's warehouse id and name. With a warehouse chosen,
    // SingleWarehouseStoreCount copies CurStoreCount; with none (reservation), that key is
    // removed.
    private void applyWarehouseToList() {
        for (Map<String, Object> item : listData) {
            if (StringUtil.isStringEmpty(titleBarView.getWarehouseId())) {
                if (item.containsKey("SingleWarehouseStoreCount")) {
                    item.remove("SingleWarehouseStoreCount");
                }
            } else {
                item.put("SingleWarehouseStoreCount", item.get("CurStoreCount").toString());
            }
            item.put("WarehouseId", titleBarView.getWarehouseId());
            item.put("WarehouseName", titleBarView.getWarehouseName());
        }
    }

    private void onProductCountLoaded(BusinessData businessData) {
        try {
            // Above APPConstants.maxProductCount the list is not queried: the large-data tip and
            // search bar appear, and the keyboard opens shortly after. Otherwise the list is
            // queried, unless multi-warehouse is on, where the warehouse reply does it. In both
            // cases a screen serving multiple warehouses also requests the warehouse list.
            if (businessData.getData().getInt("Data") > APPConstants.maxProductCount) {
                findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                // The Timer runs its task on a background thread 600 ms later, after the search
                // box has taken focus.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(searchEdit, 0);
                    }
                }, 600);
                searchLayout.setVisibility(View.VISIBLE);
                selectRank.setVisibility(View.GONE);
            } else {
                needReload = true;
                if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                    query();
                }
            }
            if (this.getIntent().getBooleanExtra("ForMultiWarehouse", false)) {
                try {
                    saleAndStorageBusiness.queryWareHouseDropDownList(branchId, 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //endregion 回调handle

    //region 功能方法

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // Also captures ContactName and ClientRank from the Intent into the fields that
        // queryNearPrices and handle read, so those fields hold values only once the adapter has
        // been requested.
        contactName = this.getIntent().getStringExtra("ContactName");
        clientRank = BusiUtil.getValueFromIntent(this.getIntent(), "ClientRank");
        return new PromotionSelectProductAdapter(this, listData, contactName, clientRank, defaultDiscount, isOpenSaleDetailDiscount);
    }

    @Override
    public void initListItemKey() {
        // Lists the row fields kept from each product reply. ProductMainName and UnitRatio are
        // added in special-only view and removed when leaving it; onToggleSpecialView calls this
        // on each toggle.
        listItemKey.add("ProductId");
        listItemKey.add("ProductCode");
        listItemKey.add("ProductName");
        listItemKey.add("ProductUnit");
        listItemKey.add("ProductUnitName");
        listItemKey.add("CurStoreCount");
        listItemKey.add("ProductCostPrice");
        listItemKey.add("ProductSalePrice");
        listItemKey.add("ProductForm");
        listItemKey.add("StrPropertyValue");
        listItemKey.add("AvgCostPriceStr");
        listItemKey.add("InitStockAmt");
        listItemKey.add("InitStockCount");
        listItemKey.add("IsDecimal");
        listItemKey.add("LowSalePrice");
        listItemKey.add("LowStockCount");
        listItemKey.add("PropertyList");
        listItemKey.add("ProductImg");
        listItemKey.add("PFPrice");

        listItemKey.add("BarCode");
        listItemKey.add("ProductRemark");
        // snManage
        listItemKey.add("SNManage");
        listItemKey.add("IsSpecial");
        listItemKey.add("IsOpenQPB");
        listItemKey.add("LowerStock");
        listItemKey.add("HighStock");
        listItemKey.add("IsShelf");
        listItemKey.add("PFPrice1");
        listItemKey.add("PFPrice2");
        listItemKey.add("PFPrice3");
        listItemKey.add("IsSpecial");
        if (onlySpecial.equals("1")) {
            listItemKey.add("ProductMainName");
            listItemKey.add("UnitRatio");
        } else {
            listItemKey.remove("ProductMainName");
            listItemKey.remove("UnitRatio");
        }
    }

    /**
     * 是否展示无数据的样式
     */
    @Override
    public void setNoData(boolean isShow) {
        // The empty state uses the package image and a tip text in special-only view, and the
        // default image otherwise. Showing data resets the image to the default. The large-data
        // tip is hidden in both cases.
        if (isShow) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
            if (onlySpecial.equals("1")) {
                findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
                llNoDataRoot.setImageResource(R.drawable.no_package_data_img);
            } else {
                findViewById(R.id.no_data_tips).setVisibility(View.GONE);
                llNoDataRoot.setImageResource(R.drawable.no_data_img_left);
            }
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
            findViewById(R.id.no_data_tips).setVisibility(View.GONE);
            llNoDataRoot.setImageResource(R.drawable.no_data_img_left);
        }
        if (findViewById(R.id.large_tip) != null) {
            findViewById(R.id.large_tip).setVisibility(View.GONE);
        }

    }

    //    跳转到商品的新增页面
    private void toAddProduct() {
        PageUtils.toAddProduct();
    }

    // 选择完毕
    private void onSaveClick() {
        // Needs at least one selected row and every count above zero. Gift mode returns copies of
        // the rows as selectedDataList with result 1. Bargain mode first asks the server which
        // products already run an activity in the date range and finishes in handle. Other modes
        // return result 1 without data and clear the static list.
        if (selectedDataList != null && selectedDataList.size() > 0) {
            String prodcount = checkProdCount();
            if (!prodcount.equals("true")) {
                alert(prodcount);
                return;
            }
            if (this.getIntent().hasExtra("IsAddPT")) {
                Intent data = new Intent();//销售订单支持选择赠品
                List<Map<String, Object>> temp = new ArrayList<>();
                for(Map<String, Object> item :selectedDataList){
                    temp.add(new HashMap<>(item));
                }
                data.putExtra("selectedDataList", (ArrayList)temp);
                selectedDataList = null;
                this.setResult(1, data);
                PromotionSelectProductActivity.this.finish();
            } else if (this.getIntent().hasExtra("IsBarginPriceActivity")) {//进行活动的查询
                // Builds a quoted, comma-separated id list. Example: ids A and B give "'A','B',",
                // and the trailing comma is then cut to give "'A','B'".
                String productIdArray = "";
                for (int i = 0; i < selectedDataList.size(); i++) {
                    productIdArray += "'" + selectedDataList.get(i).get("ProductId").toString() + "',";
                }
                if (StringUtil.isStringNotEmpty(productIdArray)) {
                    productIdArray = productIdArray.substring(0, productIdArray.length() - 1);
                }
                try {
                    saleAndStorageBusiness.queryCurrentProductActivityCount(productIdArray, startDate, endDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                selectedDataList = null;
                PromotionSelectProductActivity.this.setResult(1);
                PromotionSelectProductActivity.this.finish();
            }

        } else {
            AndroidUtil.showToastMessage(PromotionSelectProductActivity.this, "请选择商品", 1);
        }
    }

    public String checkProdCount() {
        // Returns "true" or the message for the first row whose count is zero or below. Example: a
        // row named X with SaleCount "0" yields "X商品数量必须大于0".
        if (selectedDataList == null || selectedDataList.size() == 0) return "true";
        for (int i = 0; i < selectedDataList.size(); i++) {
            Map<String, Object> data = selectedDataList.get(i);
            String productname = data.get("ProductName").toString();
            // 数量
            String prodcount = data.get("SaleCount").toString();
            double checkJin = StringUtil.strToDouble(prodcount);
            if (checkJin <= 0) return productname + "商品数量必须大于0";
        }
        return "true";
    }

    @Override
    public void onDestroy() {
        // Clears the static selection so the next screen starts empty.
        selectedDataList = null;
        super.onDestroy();
    }
    //endregion 功能方法

    @Override
    public void onClick(View v) {
        // Save, clear-search and scan share this listener. Clearing empties the box and searchKey,
        // then reloads. Scan opens the scanner with request code 0, whose SCAN_RESULT comes back
        // through onActivityResult.
        int viewId = v.getId();
        if (viewId == R.id.btnSave) {
            onSaveClick();
        } else if (viewId == R.id.btn_clear_search) {
            searchEdit.setText("");
            searchKey = "";
            reLoad();
        } else if (viewId == R.id.btn_bar) {
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("Searchkey", true);
            intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
            startActivityForResult(intent, 0);
        }

    }

    // 商品模板菜单项，点击后不做处理
    private static void doNothing(View view) {
    }

}
