/*
 * Lets the user pick products, with count, price, unit and serial numbers, for a sale bill or a
 * purchase-return bill; the caller's class name, passed in the "class" extra, chooses which key
 * set is used. query() asks SaleAndStorageBusiness for pages of products, and handle() takes each
 * response and fills listData, then fills in unit and price details. Row edits go through the
 * static helpers (submitDataCheck, submitDataPerProduct, updatePerProductFor,
 * removePerProductFor), which keep the static selectedDataList cart. Those helpers read other
 * static fields (className, warehouseId, oweState, isSaleType), so initViews must have run first.
 * confirmSelection checks the cart, copies it into the caller's static list, returns result 1 and
 * finishes; onDestroy clears the shared statics.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;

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
 * 商品选择列表 用于销货单和采购退货单
 */
public class MerchandiseSaleSelectListActivity extends BaseListActivity {
    /**
     * Filled by setBillNoByType from the "BillNo" field of a bill-number response.
     */
    public String billCodeSave = "";  //单据号
    /**
     * Copied from the "product_state" extra, with null turned into an empty string, and passed
     * unchanged to every product query.
     */
    public String product_state = "";
    public TitleBarView tilteBar = null;
    /**
     * Holds the opposite of the stored preference: a stored "1" (filter zero stock on) gives
     * showZero "0", and the default stored "0" gives "1", which the query sends as the
     * show-zero-stock flag.
     */
    public String showZero = "1";//是否显示库存为0的商品
    CommonBusiness commonBusiness = null;
    SettingBusiness settingBusiness = null;


    private String tag = MerchandiseSaleSelectListActivity.class.getSimpleName();
    /**
     * Checked with PERM_ADD_EDIT in initViews; only with that permission does the title bar get
     * the add-product button.
     */
    private String permMenuId = "140101";//商品新增页面的菜单ID
    /**
     * Static, so it keeps the value from an earlier launch when the intent has no "BranchId"
     * extra; it is sent with each per-product unit and price request.
     */
    public static String branchId = "";
    /**
     * Read from the "OweState" extra, default 0. With 1, a count above stock is accepted after a
     * toast; with any other value submitDataCheck and checkAllSnAndProdCount reject it.
     */
    static int oweState;//是否允许库存不足继续销售 0:禁止 1:允许
    /**
     * Taken from the "IsOpenSaleDetailDiscount" extra and handed to the adapter and to the package
     * picker.
     */
    private boolean openSaleDetailDiscount;//明细折扣
    /**
     * Nothing here assigns it after the initializer, so the adapter and the package picker always
     * get 100.
     */
    private double saleDetailDiscount = 100;//售价折扣率

    /**
     * Static scratch values; buyAmt is overwritten by each submitDataPerProduct and
     * updatePerProductFor call before it is stored in a cart entry.
     */
    public static String buyPrice, buyAmt, buyCount;
    /**
     * Index into listData of the row being edited; the unit, price and serial-number result
     * branches read it, and findPositionByProductId falls back to it.
     */
    public static int position;
    /**
     * Created in initViews and used by onCreate and query to send the product count and product
     * list requests.
     */
    public static SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Fully qualified class name of the calling activity. Comparing it with
     * PurchasedReturnAddActivity picks the Return* keys instead of the Sale* keys and relaxes the
     * stock, low-price and warehouse rules.
     */
    public static String className = "";
    /**
     * Current search keyword, trimmed in query; onCreate, onDestroy and the clear button reset it
     * to an empty string.
     */
    public static String SearchKey = "";

    /**
     * The cart: one map per picked product, plus package entries marked by a "PTId" key. It stays
     * null until the first add and is set back to null after confirmSelection and in onDestroy.
     */
    public static List<Map<String, Object>> selectedDataList = null;
    /**
     * Confirm button; its label is rewritten with the cart size after package merges,
     * serial-number cancels and special-price pruning.
     */
    public static Button saveBtn = null;
    /**
     * Starts at "desc", so the first query on the sale path asks for ranked order (isRank "1"),
     * and on the return path sorts by CreateDate.
     */
    private String sortState = "desc";
    private String dateSortState;//日期排序
    private String codeSortState;//商品编号排序
    private String nameSortState;//商品名称排序
    private SelectRank rankView;
    /**
     * Rank view state array: index 0 feeds sortState, 1 feeds dateSortState, 2 feeds codeSortState
     * and 3 feeds nameSortState.
     */
    private String[] rankStates;
    /**
     * Class filter sent with each query; it is replaced by the "ClassId" returned from the class
     * picker (request 2).
     */
    String classId = "";
    /**
     * Product whose serial numbers are being picked. getCurSelectedProductSn and
     * saveSnListToSelection match cart entries against it, and the cancel path of request 1 clears
     * it.
     */
    public static String productId = "";

    /**
     * From the "IsSaleType" extra. true selects SalePrice and price type "1"; false selects
     * PFPrice and price type "2".
     */
    public static boolean isSaleType = true;//是否是零售

    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public EditText et_key;
    private LinearLayout searchBar;

    //点击修改数量的View
    public static View editingView = null;
    //点击修改售价的View
    public static View priceEditingView = null;
    //点击修改售价的产品selectedId
    public static String selectedPriceId = "1";
    /**
     * Set to 1 when a near, special or client price is applied from a unit response; showAlert
     * resets it to 0.
     */
    public static int isCheckForPriceChange = 0;

    /**
     * query() sends nothing while this is false. Nothing in this class sets it back to false, so
     * once any action sets it, every later reLoad queries.
     */
    boolean needReload = false;

    /**
     * Set from the "ContactName" extra when the adapter is built. It is sent with per-product
     * price requests and to the template picker; query uses its own local value from "ClientName"
     * instead.
     */
    private String contactName = "";
    /**
     * "ClientRank" extra; the values "1", "2" and "3" select PFPrice1, PFPrice2 or PFPrice3 of a
     * unit when client rank pricing is on and permitted.
     */
    private String clientRank = "";
    /**
     * "1" limits queries and unit lookups to special-price products; an empty string shows all
     * products.
     */
    private String onlySpecial = "";//是否只查看特价商品

    /**
     * Marks products whose unit list has more than one entry; the loadProductUnits callback
     * removes the mark when only one unit comes back.
     */
    public static Map<String, Boolean> productHasMoreUnit = new HashMap<String, Boolean>();

    /**
     * Current warehouse, from the "WarehouseId" extra or the title-bar selector. In
     * multi-warehouse sale mode, cart lookups match it against each entry's "WarehouseId", so one
     * product can have one entry per warehouse.
     */
    static String warehouseId = "";

    private static int checkSalePriceFlag = 0;//销售商品时，是否检查售价低于最低售价 0不检查，1检查

    /**
     * Validates one row edit and returns "true" or an error message. flag 0 checks the price and,
     * when checkSalePriceFlag is 1, the minimum sale price; flag 1 checks the count and then the
     * stock. The count is multiplied by productRatio before the stock test: a count of "2" with
     * ratio 12 needs 24 in stock, so stock of 20 is short. A shortage passes for purchase returns,
     * passes with a toast when oweState is 1, and otherwise gives "库存不足，无法继续销售".
     */
    public static String submitDataCheck(String productId, int index, String buyPrice, String buyCount,
                                         int flag, View view,
                                         int snFlag, Map<String, Object> productData, int snCount, double productRatio) {
        String checkResult = "true";
        try {
            // Holds a single rule, so each call validates only the field that flag names.
            JSONArray validatorJsonArray = new JSONArray();
            if (0 == flag)
                validatorJsonArray.put(new JSONObject()
                        .put(Validator.Param_Tip, "单价")
                        .put(Validator.Param_MustInput, true)
                        .put(Validator.Param_Value, buyPrice)
                        .put(Validator.Param_Type, 4));

            if (1 == flag) {
                validatorJsonArray.put(new JSONObject()
                        .put(Validator.Param_Tip, "数量")
                        .put(Validator.Param_MustInput, true)
                        .put(Validator.Param_Value, buyCount)
                        .put(Validator.Param_Type, 16));
                productData.get(MerchandiseSaleSelectListAdapter.PARAM_IsDecimal).toString();
            }

            // Validator.validatorData runs the rule list; Param_CanExecute false means the field
            // failed and Param_ErrorMsg gives the message returned to the row.
            JSONObject validateJson = Validator.validatorData(validatorJsonArray);

            if (!validateJson.getBoolean(Validator.Param_CanExecute))
                return validateJson.getString(Validator.Param_ErrorMsg);
            else if (1 == flag) {
                // A null stock value means the stock is unknown, and the count is accepted without
                // a stock test.
                String curStoreCount = StringUtil.objectToDoubleString(productData.get(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount));
                Double count = StringUtil.strToDouble(buyCount);
                count = StringUtil.mul(count,productRatio);
                if (curStoreCount == null) return "true";
                if (count > StringUtil.strToDouble(curStoreCount)) {
                    if (PurchasedReturnAddActivity.class.getName().equals(className))
                        return "true";
                    else if (1 == oweState) {
                        AndroidUtil.showToastMessage(baseAct, "库存不足，继续销售将会导致负库存", 1);
                        return "true";
                    } else
                        return "库存不足，无法继续销售";
                } else return "true";
            } else if (0 == flag && checkSalePriceFlag == 1) {
                checkResult = checkLowSalePrice(index, buyPrice, productData);
                if (!checkResult.equals("true")) return checkResult;
            }

            if (isOpenSn && flag == 1 && snFlag != 0 && IsOpenIO == 0) {
                checkResult = checkSnAndProdCount(buyCount, snCount);
                if (!checkResult.equals("true")) return checkResult;
            }
        } catch (Exception e) {
            // Any exception while building or reading the JSON is printed, and the method then
            // falls through to "true".
            e.printStackTrace();
        }
        return "true";
    }

    /**
     * Rejects a negative price outright. Otherwise it rejects a sale price below a positive
     * LowSalePrice: with a floor of 10, a price of 9.5 fails and 10 passes. A floor of 0 or less
     * means no floor, and purchase returns skip the floor test.
     */
    private static String checkLowSalePrice(int index, String buyPrice, Map<String, Object> productData) {
        double price = StringUtil.strToDouble(buyPrice);
        double lowSalePrice = StringUtil.strToDouble(productData.get(MerchandiseSaleSelectListAdapter.PARAM_LowSalePrice).toString());
        if (price < 0) {
            return "单价不能小于0！";
        } else if (!className.equals(PurchasedReturnAddActivity.class.getName()) &&
                lowSalePrice > 0 && price < lowSalePrice) {
            return "当前售价低于最低销售价";
        } else return "true";
    }

    /**
     * Builds a new cart entry from a list row and appends it; it does not look for an existing
     * entry for the product. The amount is price times count and is not rounded here: "12.5" × "4"
     * gives 50. With tax on at a rate of 13, TaxAmt is 50 × 13 / 100 = 6.5 and AfterTaxAmt is
     * 56.5, both formatted to MoneyDecimalDigits. With tax off, both stay empty while TaxRate
     * still carries the default rate. A caller class other than the two bill screens adds nothing.
     */
    public static void submitDataPerProduct(int index, String buyCount, String buyPrice, String productRatio,
                                            Map<String, Object> productData) {
        String operateId = UserLoginInfo.getInstances().getContactId();
        String sobId = UserLoginInfo.getInstances().getSobId();
        String productCode = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_ProductCode);
        String isSN = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE);
        String productMainName = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_ProductUnit);
        String productName = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_ProductName);
        String productId = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_ProductId);
        String productUnitName = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_ProductUnitName);
        String curStoreCount = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount);
        String lowerSalePrice = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_LowSalePrice);
        String isDecimal = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_IsDecimal);
        String productForm = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_ProductForm);
        String wid = BusiUtil.getValueFromMap(productData, "WarehouseId");
        String wName = BusiUtil.getValueFromMap(productData, "WarehouseName");
        String proList = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_PropertyList);
        String discountRate = BusiUtil.getValueFromMap(productData, "DiscountRate");
        String ISSpecial = BusiUtil.getValueFromMap(productData, "IsSpecial");

        String taxRate;
        String taxAmt = "";
        String afterTaxAmt = "";
        String buyPrice1 = "";

        // LowSalePrice of the row, used below as the floor for the low-price toast.
        double price = StringUtil.strToDouble(lowerSalePrice);

        double amount = StringUtil.strToDouble(buyPrice) * StringUtil.strToDouble(buyCount);
        buyAmt = String.valueOf(amount);
        if (PurchasedReturnAddActivity.class.getName().equals(className)) {
            taxRate = defaultPurchaseTaxRate;
            if (1 == isOpenPurchaseTaxRate) {
                taxAmt = StringUtil.parseMoneyEdit(""+StringUtil.strToDouble(buyAmt) * StringUtil.strToDouble(taxRate) / 100, BaseActivity.MoneyDecimalDigits);
                afterTaxAmt = StringUtil.parseMoneyEdit("" + (amount + StringUtil.strToDouble(taxRate) * amount / 100), BaseActivity.MoneyDecimalDigits);
            }
        } else {
            taxRate = defaultSaleTaxRate;
            if (1 == isOpenSaleTaxRate) {
                taxAmt = StringUtil.parseMoneyEdit(""+StringUtil.strToDouble(buyAmt) * StringUtil.strToDouble(taxRate) / 100, BaseActivity.MoneyDecimalDigits);
                afterTaxAmt = StringUtil.parseMoneyEdit("" + (StringUtil.strToDouble(taxRate) * amount / 100 + amount), BaseActivity.MoneyDecimalDigits);
            }
            // The sale path also keeps the list price (retail or wholesale) as buyPrice1;
            // fullfillSaleMap stores it under "RefPrice".
            if (isSaleType) {
                buyPrice1 = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_ProductSalePrice);
            } else {
                buyPrice1 = BusiUtil.getValueFromMap(productData, MerchandiseSaleSelectListAdapter.PARAM_PFPrice);
            }
        }

        if (selectedDataList == null)
            selectedDataList = new ArrayList<Map<String, Object>>();

        if (PurchasedReturnAddActivity.class.getName().equals(className)) {
            Map<String, Object> item = setPurchasedReturnMap(isSN, taxRate, taxAmt, afterTaxAmt, productCode, productMainName, productName, productForm, productId,
                    buyAmt, buyPrice, buyCount, operateId, sobId, productUnitName, isDecimal, curStoreCount, productRatio,productForm,proList);
            selectedDataList.add(item);

        } else if (SaleAddActivity.class.getName().equals(className)) {
            Map<String, Object> item = fullfillSaleMap(buyPrice1, isSN, taxRate, taxAmt, afterTaxAmt, productCode, productMainName, productName,
                    productForm, productId, buyAmt, buyPrice, buyCount, operateId, sobId, productUnitName,
                    isDecimal, curStoreCount, lowerSalePrice, productRatio, wid, wName, proList,discountRate,ISSpecial);
            selectedDataList.add(item);
            Double count = StringUtil.strToDouble(buyCount);
            count = StringUtil.mul(count,StringUtil.strToDouble(productRatio));
            // After adding, a stock shortfall only shows a toast when oweState is 1. The low-price
            // toast is checked only when stock suffices, and it compares the list price buyPrice1,
            // not the entered price, with the floor.
            if (curStoreCount != null && count > StringUtil.strToDouble(curStoreCount)) {
                if (1 == oweState) {
                    AndroidUtil.showToastMessage(baseAct, "库存不足，继续销售将会导致负库存", 1);
                }
            } else if (checkSalePriceFlag == 1 && StringUtil.strToDouble(buyPrice1) < price) {
                AndroidUtil.showToastMessage(baseAct, "当前售价低于最低销售价", 1);
            }
        }

    }

    /**
     * Finds the first cart entry for productId (in multi-warehouse sale mode, the one in the
     * current warehouse) and updates it. flag 0 writes the price and flag 1 writes the count,
     * under the Sale* or Return* keys. The amount is recomputed from buyPrice times the count;
     * when buyCount is null or empty the stored count is used: price "8" with a stored SaleCount
     * of "3" gives SaleAmt 24. The loop stops at the first match; an absent product changes
     * nothing.
     */
    public static void updatePerProductFor(String productId, String buyPrice, String buyCount,
                                           String productRatio, int flag,
                                           boolean needUpdatePriceType, String refPrice) {
        if (selectedDataList != null) {
            for (int i = 0; i < selectedDataList.size(); i++) {
                if (selectedDataList.get(i).get("ProductId").toString().equals(productId)) {
                    if (className.equals(PurchasedReturnAddActivity.class.getName())
                            || !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                            || warehouseId.equals(selectedDataList.get(i).get("WarehouseId"))) {
                        if (flag == 0) {
                            if (PurchasedReturnAddActivity.class.getName().equals(className))
                                selectedDataList.get(i).put("ReturnPrice", buyPrice);
                            else selectedDataList.get(i).put("SalePrice", buyPrice);
                        } else if (flag == 1) {
                            if (PurchasedReturnAddActivity.class.getName().equals(className))
                                selectedDataList.get(i).put("ReturnCount", buyCount);
                            else selectedDataList.get(i).put("SaleCount", buyCount);
                        }

                        String curBuyCount = buyCount;
                        // Callers that only change the price pass null here, so the count comes
                        // back from the entry, trying SaleCount first and then ReturnCount.
                        if (StringUtil.isStringEmpty(curBuyCount)) {
                            if (selectedDataList.get(i).containsKey("SaleCount"))
                                curBuyCount = selectedDataList.get(i).get("SaleCount").toString();
                            else
                                curBuyCount = selectedDataList.get(i).get("ReturnCount").toString();
                        }


                        double amount = StringUtil.strToDouble(buyPrice) * StringUtil.strToDouble(curBuyCount);
                        // Unlike submitDataPerProduct, the stored amount here is rounded to
                        // MoneyDecimalDigits. The tax amount below is based on this rounded value,
                        // while AfterTaxAmt uses the unrounded product.
                        buyAmt = StringUtil.parseMoneyEdit("" + amount, BaseActivity.MoneyDecimalDigits);
                        if (PurchasedReturnAddActivity.class.getName().equals(className))
                            selectedDataList.get(i).put("ReturnAmt", buyAmt);
                        else
                            selectedDataList.get(i).put("SaleAmt", buyAmt);

                        // With tax off, TaxRate and TaxAmt are written as empty strings and
                        // AfterTaxAmt equals the amount.
                        String afterTaxAmt = buyAmt;
                        String taxRate = "";
                        String taxAmt = "";
                        if (PurchasedReturnAddActivity.class.getName().equals(className)) {
                            if (1 == isOpenPurchaseTaxRate) {
                                taxRate = defaultPurchaseTaxRate;
                                taxAmt = StringUtil.parseMoneyEdit(""+StringUtil.strToDouble(buyAmt) * StringUtil.strToDouble(taxRate) / 100, BaseActivity.MoneyDecimalDigits);
                                afterTaxAmt = StringUtil.parseMoneyEdit("" + (amount + StringUtil.strToDouble(taxRate) * amount / 100), BaseActivity.MoneyDecimalDigits);
                            }
                        } else {
                            if (1 == isOpenSaleTaxRate) {
                                taxRate = defaultSaleTaxRate;
                                taxAmt = StringUtil.parseMoneyEdit(""+StringUtil.strToDouble(buyAmt) * StringUtil.strToDouble(taxRate) / 100, BaseActivity.MoneyDecimalDigits);
                                afterTaxAmt = StringUtil.parseMoneyEdit("" + (amount + StringUtil.strToDouble(taxRate) * amount / 100), BaseActivity.MoneyDecimalDigits);
                            }
                        }

                        selectedDataList.get(i).put("TaxRate", taxRate);
                        selectedDataList.get(i).put("TaxAmt", taxAmt);
                        // An empty ratio leaves the stored UnitRatio as it is, so price-only
                        // updates keep the unit chosen earlier.
                        if (StringUtil.isStringNotEmpty(productRatio)) {
                            selectedDataList.get(i).put("UnitRatio", productRatio);
                        }
                        selectedDataList.get(i).put("AfterTaxAmt", afterTaxAmt);
                        // Copies the static selectedPriceId, so callers must set that field before
                        // passing true here.
                        if (needUpdatePriceType) {
                            selectedDataList.get(i).put("PriceType", selectedPriceId);
                            selectedDataList.get(i).put("RefPrice", refPrice);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes the first matching entry and stops. In multi-warehouse sale mode, an entry whose
     * "WarehouseId" differs from the current one is kept and the scan goes on. An entry with no
     * "WarehouseId" key matches any warehouse.
     */
    public static void removePerProductFor(String productId) {
        if (selectedDataList != null) {
            for (int i = 0; i < selectedDataList.size(); i++) {
                Map<String, Object> data = selectedDataList.get(i);
                if (data.get("ProductId").toString().equals(productId)) {
                    if (className.equals(PurchasedReturnAddActivity.class.getName())
                            || !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                       // Removing by object and then breaking out at once keeps the loop from
                       // moving past a shifted index.
                       selectedDataList.remove(data);
                        break;
                    }
                    if(!selectedDataList.get(i).containsKey("WarehouseId")
                            || selectedDataList.get(i).get("WarehouseId").toString().equals(warehouseId)){
                        selectedDataList.remove(data);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the first cart entry for the product already holds an "SNList". The
     * serial-number cancel path in onActivityResult uses this to uncheck a product picked for the
     * first time, while keeping one that already had serials.
     */
    public static boolean isAddNewProduct(String productId) {
        if (selectedDataList != null) {
            for (int i = 0; i < selectedDataList.size(); i++) {
                Map<String, Object> data = selectedDataList.get(i);
                if (data.get("ProductId").toString().equals(productId)) {
                    if (data.containsKey("SNList")) return false;
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Maps a sale row to the keys read later by updatePerProductFor, checkAllSnAndProdCount and
     * confirmSelection (SaleCount, SalePrice, SaleAmt, SNManage, IsDecimal and others). The
     * argument named PriceType is stored as "RefPrice"; the "PriceType" key comes from isSaleType:
     * "1" for retail, "2" for wholesale.
     */
    public static Map<String, Object> fullfillSaleMap(String PriceType, String isSN, String taxRate, String taxAmt,
                                                      String afterTaxAmt, String productCode,
                                                      String productMainName, String productName,
                                                      String productForm, String productId, String buyAmt,
                                                      String buyPrice, String buyCount, String operateId,
                                                      String sobId, String productUnitName, String isDecimal,
                                                      String curStoreCount, String lowerSalePrice,
                                                      String unitRatio, String warehouseId, String warehouseName,
                                                      String proList, String DiscountRate, String ISSpecial) {

        Map<String, Object> item = new HashMap<String, Object>();
        item.put("SNManage", isSN);
        item.put("RefPrice", PriceType);
        item.put("TaxRate", taxRate);
        item.put("TaxAmt", taxAmt);
        item.put("AfterTaxAmt", afterTaxAmt);
        item.put("ProductCode", productCode);
        item.put("ProductUnitName", productUnitName);
        item.put("ProductUnit", productMainName);
        item.put("ProductName", productName);
        item.put("ProductForm", productForm);
        item.put("ProductId", productId);
        item.put("SaleAmt", buyAmt);
        item.put("SalePrice", buyPrice);
        item.put("SaleCount", buyCount);
        item.put("IsDecimal", isDecimal);
        item.put("ContactId", operateId);
        item.put("SOBId", sobId);
        item.put("UnitRatio", unitRatio);
        item.put("CurStoreCount", curStoreCount);
        item.put("LowSalePrice", lowerSalePrice);
        item.put("WarehouseId", warehouseId);
        item.put("WarehouseName", warehouseName);
        item.put("ProductList", proList);
        item.put("DiscountRate",DiscountRate);
        item.put("IsSpecial",ISSpecial);
        if(isSaleType)
            item.put("PriceType","1");
        else
            item.put("PriceType","2");

        return item;
    }

    //选中的商品
    public static Map<String, Object> setPurchasedReturnMap(String isSN, String taxRate, String taxAmt,
                                                            String afterTaxAmt, String productCode,
                                                            String productMainName, String productName,
                                                            String productForm, String productId,
                                                            String returnAmt, String returnPrice,
                                                            String returnCount, String operateId, String sobId,
                                                            String productUnitName, String isDecimal, String curStoreCount,
                                                            String unitRatio,String discountRate,String proList) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("SNManage", isSN);
        item.put("TaxRate", taxRate);
        item.put("TaxAmt", taxAmt);
        item.put("AfterTaxAmt", afterTaxAmt);
        item.put("ProductCode", productCode);
        item.put("ProductUnitName", productUnitName);
        item.put("ProductUnit", productMainName);
        item.put("ProductName", productName);
        item.put("ProductForm", productForm);
        item.put("ProductId", productId);
        item.put("ReturnAmt", returnAmt);
        item.put("ReturnPrice", returnPrice);
        item.put("ReturnCount", returnCount);
        item.put("ContactId", operateId);
        item.put("IsDecimal", isDecimal);
        item.put("UnitRatio", unitRatio);
        item.put("SOBId", sobId);
        item.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
        item.put("ReturnRemark", "");
        item.put("BuyId", "");
        item.put("CurStoreCount", curStoreCount);
        item.put("PriceType", "1");
        item.put("PropertyList", proList);
        return item;
    }
    /*
     * 验证售货序列号
     */
    public static String checkSnAndProdCount(String buyCount, int snCount) {
        // The count string becomes an int and must equal the number of serials exactly: a count of
        // "3" with three serials gives "true", and with two gives the message.
        int buyCountInt = StringUtil.StringToInt(buyCount);
        if (buyCountInt != snCount)
            return "商品序列号必填，序列号数量与商品数量保持一致";
        return "true";
    }

    /**
     * Returns the cart entry for a product, or null. In multi-warehouse sale mode it skips entries
     * from other warehouses and keeps scanning, so it returns the entry for the current warehouse.
     */
    public static Map<String, Object> isProductChecked(String productId) {
        if (selectedDataList != null) {
            for (int i = 0; i < selectedDataList.size(); i++) {
                if (selectedDataList.get(i).get("ProductId").equals(productId)) {
                    if (className.equals(PurchasedReturnAddActivity.class.getName())
                            || !UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
                        return selectedDataList.get(i);
                    else {
                        if (!selectedDataList.get(i).containsKey("WarehouseId")
                                || selectedDataList.get(i).get("WarehouseId").toString().equals(warehouseId)) {
                            return selectedDataList.get(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the serial list of the cart entry for the static productId, within the current
     * warehouse in multi-warehouse sale mode. The loop does not stop at a match, so the last
     * matching entry wins; with none it returns null.
     */
    public static JSONArray getCurSelectedProductSn() {
        JSONArray snList= null;
        if (selectedDataList != null) {
            for (int i = 0; i < selectedDataList.size(); i++) {
                Map<String, Object> data = selectedDataList.get(i);
                String pId = data.get(MerchandiseSaleSelectListAdapter.PARAM_ProductId).toString();
                if (productId.equals(pId) && data.containsKey("SNList")){
                    if(className.equals(PurchasedReturnAddActivity.class.getName())
                            || !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
                        snList = (JSONArray)data.get("SNList");
                    }else {
                        if(warehouseId.equals(data.get("WarehouseId")))
                            snList = (JSONArray)data.get("SNList");
                    }
                }
            }
        }
        return snList;
    }

    /**
     * Shows the low-price toast and resets isCheckForPriceChange to 0.
     */
    public static void showAlert()
    {
        AndroidUtil.showToastMessage(baseAct, "当前售价低于最低销售价", 0);
        isCheckForPriceChange = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The discount switch, warehouse and branch come from the intent before super.onCreate
        // runs.
        openSaleDetailDiscount = this.getIntent().getBooleanExtra("IsOpenSaleDetailDiscount", false);
        warehouseId = getIntent().getStringExtra("WarehouseId");
        if(getIntent().hasExtra("BranchId"))
            branchId = getIntent().getStringExtra("BranchId");
        super.onCreate(savedInstanceState);
        // Clears a keyword left in the static field by an earlier instance.
        SearchKey = "";
        initViews();
        // Offline, the product count is requested first, and its response in handle decides
        // between loading the list and showing the large-catalogue search prompt. Online, the list
        // loads at once and the warehouse selector is built.
        if (!BusiUtil.isOnlinePattern()) {
            try {
                saleAndStorageBusiness.queryProductCount();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            needReload = true;
            reLoad();
            if (this.getIntent().getBooleanExtra("IsMultiWarehouse",false)) {
                initWarehouseSelector();
            }
        }

        isRunReloadOnce = false;
    }

    /**
     * Turns the "WarehouseList" extra into selector entries (Name, ID, isDestine false). The
     * selector is only set up when the first warehouse object has a "DefaultWarehouse"; that
     * default is applied at once and a query is sent. Choosing another warehouse later updates
     * warehouseId and the adapter, then queries again. An empty or unparsable list ends in a
     * caught JSONException with no selector.
     */
    private void initWarehouseSelector(){
        try {
            JSONArray warehouseArray = new JSONArray(this.getIntent().getStringExtra("WarehouseList"));
            List<Map<String,Object>>  list = new ArrayList<>();
            for (int i = 0; i < warehouseArray.length(); i++) {
                JSONObject w = warehouseArray.getJSONObject(i);
                Map<String,Object> map = new HashMap<>();
                map.put("Name", w.getString("WarehouseName"));
                map.put("ID", w.getString("WarehouseId"));
                map.put("isDestine",false);
                list.add(map);
            }
            if(warehouseArray.getJSONObject(0).has("DefaultWarehouse")){
                tilteBar.setWarehouseSelectMode(list, warehouseArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName"),
                        warehouseArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId"), () -> {
                            // An empty selector id is ignored, so the current warehouse and list
                            // stay in place.
                            if (StringUtil.isStringNotEmpty(tilteBar.getWarehouseId())) {
                                warehouseId = tilteBar.getWarehouseId();
                                ((MerchandiseSaleSelectListAdapter) adapter).setWarehouseId(tilteBar.getWarehouseId());
                                query();
                            }
                        }, "返回");
                warehouseId = tilteBar.getWarehouseId();
                ((MerchandiseSaleSelectListAdapter) adapter).setWarehouseId(tilteBar.getWarehouseId());
                query();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Puts the picked serial list on every cart entry for the static productId; in multi-warehouse
     * sale mode only entries of the current warehouse are written. The loop does not stop at the
     * first match.
     */
    private void saveSnListToSelection(JSONArray SnList) {
        if (selectedDataList != null) {
            for (int i = 0; i < selectedDataList.size(); i++) {
                Map<String, Object> data = selectedDataList.get(i);
                String pId = data.get(MerchandiseSaleSelectListAdapter.PARAM_ProductId).toString();
                if (productId.equals(pId)) {
                    if(className.equals(PurchasedReturnAddActivity.class.getName())
                            || !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                            || warehouseId.equals(data.get("WarehouseId").toString()))
                        selectedDataList.get(i).put("SNList", SnList);
                }
            }
        }
    }

    /**
     * Adds the serial objects to SaleAddActivity.allSnMap under the product id, creating the map
     * when needed. An existing list is extended: 2 cached plus 3 new gives 5, with no duplicate
     * check. An empty array changes nothing.
     */
    private void cacheSnList(String productId, JSONArray jsonArray) {
        if (SaleAddActivity.allSnMap == null) SaleAddActivity.allSnMap = new HashMap<>();
        if (jsonArray.length() != 0) {
            if (SaleAddActivity.allSnMap.containsKey(productId)) {
                List<JSONObject> curSnList = SaleAddActivity.allSnMap.get(productId);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        curSnList.add(jsonArray.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SaleAddActivity.allSnMap.put(productId, curSnList);
            } else {
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        list.add(jsonArray.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SaleAddActivity.allSnMap.put(productId, list);
            }
        }
    }

    /**
     * Same merge as cacheSnList, but into the map of the multi-warehouse sale screen; entries are
     * keyed by product id only, not by warehouse.
     */
    private void cacheSnListForWarehouse(String productId, JSONArray jsonArray) {
        if (SaleAddForMultiWarehouseActivity.allSnMap == null)
            SaleAddForMultiWarehouseActivity.allSnMap = new HashMap<>();
        if (jsonArray.length() != 0) {
            if (SaleAddForMultiWarehouseActivity.allSnMap.containsKey(productId)) {
                List<JSONObject> curSnList = SaleAddForMultiWarehouseActivity.allSnMap.get(productId);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        curSnList.add(jsonArray.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SaleAddForMultiWarehouseActivity.allSnMap.put(productId, curSnList);
            } else {
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        list.add(jsonArray.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SaleAddForMultiWarehouseActivity.allSnMap.put(productId, list);
            }
        }
    }

    private void initViews() {
        // Pages use APPConstants.PageMinSize, the same size query passes to the server.
        nowPageSize = APPConstants.PageMinSize;
        isSaleType = getIntent().getBooleanExtra("IsSaleType", true);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        commonBusiness = new CommonBusiness(this);
        settingBusiness = new SettingBusiness(this);
        // The stock and low-price rules are read here into statics, because the static validators
        // have no intent of their own.
        oweState = getIntent().getIntExtra("OweState", 0);
        checkSalePriceFlag = getIntent().getIntExtra("IsCheckSalePrice",0);
        tilteBar = (TitleBarView) findViewById(R.id.titleBar);
        tilteBar.setTitle("选择商品");
        className = getIntent().getStringExtra("class");
        String ps = getIntent().getStringExtra("product_state");
        product_state = ps == null ? "" : ps;
        // The sale screens get the add-product button when permitted and a retail or wholesale
        // title. The price id defaults to "1" for retail and "2" for wholesale, and purchase
        // returns use "3".
        if(!className.equals(PurchasedReturnAddActivity.class.getName())){
            if(BusiUtil.getPermByMenuId(permMenuId, BusiUtil.PERM_ADD_EDIT)) {
                tilteBar.setBtnRightFirst(R.drawable.title_add_btn, this::onAddMerchandiseClick ,"新增商品");
            }

            if(isSaleType) {
                tilteBar.setTitle("选择商品(零售)");
                selectedPriceId = "1";

            }
            else {
                tilteBar.setTitle("选择商品(批发)");
                selectedPriceId = "2";
            }
        }else {
            selectedPriceId = "3";
        }

        // The special-price toggle is added only for sale bills and product type 51.
        if(!className.equals(PurchasedReturnAddActivity.class.getName())&& BusiUtil.getProductType() == 51){
            menuListeners.add(this::onSpecialPriceToggle);
            menuTitles.add("查看特价商品");
        }
        // Package and template pickers are offered only for sale bills when the product type is
        // not 2.
        if(!className.equals(PurchasedReturnAddActivity.class.getName())&& 2 !=BusiUtil.getProductType()) {
            menuListeners.add(this::onPackageSelectClick);//套餐
            menuTitles.add("商品套餐");
            menuListeners.add(this::onModelSelectClick);//模板
            menuTitles.add("商品模板");
        }
        // menuListeners and menuTitles are filled in step, so the nth title runs the nth listener;
        // the class filter and zero-stock entries are always present.
        menuListeners.add(this::onClassFilterClick);//分类
        menuTitles.add("按分类筛选");

        menuListeners.add(this::onShowZeroToggle);//过滤库存
        menuTitles.add("过滤无库存商品");
        tilteBar.setBtnRightThird(R.drawable.title_more_btn, menuListeners, menuTitles, "更多");

        tilteBar.btnLeft.setOnClickListener(this::onCloseClick);
        et_key = (EditText) this.findViewById(R.id.search_key);
        if (2 == BusiUtil.getProductType() )
            et_key.setHint("商品名称、编号、条形码、规格、备注");
        String barCode = getIntent().getStringExtra("barCode");
        if (StringUtil.isStringNotEmpty(barCode)) {
            et_key.setText(barCode);
            SearchKey = barCode;
        }

        searchBar = (LinearLayout) findViewById(R.id.ll_search);
        searchBar.setAddStatesFromChildren(true);

        rankView = (SelectRank) findViewById(R.id.select_rank);

        // The rank callback copies the four sort states and forces a reload.
        rankView.setrank(() -> {
            rankStates = rankView.getstate();
            sortState = rankStates[0];
            codeSortState = rankStates[2];
            dateSortState = rankStates[1];
            nameSortState = rankStates[3];

            needReload = true;
            reLoad();
        });
        // Purchase returns and product type 2 hide rank option 3, and also option 2 when offline.
        // The sale path restores the saved intelligent-sort setting, kept per user id in upper
        // case, and hides options 0 and 3 when offline.
        if(className.equals(PurchasedReturnAddActivity.class.getName()) || BusiUtil.getProductType() == 2) {
            if (!BusiUtil.isOnlinePattern()) rankView.setViewGone(2);
            rankView.setViewGone(3);
        }else {
            rankView.setIsIntelligentSort("SaleSelectRank", BusiUtil.getSharedPreferencesValue(this,"SaleSelectRank" + UserLoginInfo.getInstances().getUserId().toUpperCase(),0));
            if (!BusiUtil.isOnlinePattern()) {
                rankView.setViewGone(0);
                rankView.setViewGone(3);
            }
        }

        findViewById(R.id.ll_search_rank).setOnClickListener(this::onSearchOpen);
        findViewById(R.id.iv_rank).setOnClickListener(this::onSearchClose);

        // Emptying the box only hides the clear button and clears SearchKey; the list is not
        // reloaded until the next search action.
        et_key.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
                    SearchKey = "";
                } else {
                    findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Search, Go or Enter (IME_NULL) starts a search unless one is already running.
        // isSearching is cleared in handle when the query answers, whether it succeeded or failed.
        // Returning false lets the default editor handling continue.
        et_key.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) && !isSearching) {
                needReload = true;
                isSearching = true;
                SearchKey = et_key.getText().toString();
                reLoad();
            }
            return false;
        });

        saveBtn = (Button) findViewById(R.id.btnSave);

        saveBtn.setVisibility(View.VISIBLE);

        saveBtn.setOnClickListener(this::onConfirmClick);

        findViewById(R.id.btn_clear_search).setOnClickListener(this::onClearSearchClick);
        findViewById(R.id.btn_bar).setOnClickListener(this::onScanClick);

        // Must run after the menu is built, because it renames the "过滤无库存商品" entry that was added
        // above.
        initShowZeroOption();
    }

    final void onAddMerchandiseClick(View view){
        goAddMerchandise();
    }

    /**
     * Switches between all products and special-price products and swaps the menu title. Turning
     * the filter on also prunes the cart. priceCheckPending makes the next query response reload
     * units and prices for the cart entries through loadProductUnits.
     */
    final void onSpecialPriceToggle(View view){
        tilteBar.popupWindow.dismiss();
        if (onlySpecial.equals("1")) {
            onlySpecial = "";
            replaceListItem(menuTitles, "查看所有商品", "查看特价商品");
        } else {
            onlySpecial = "1";
            replaceListItem(menuTitles, "查看特价商品", "查看所有商品");
            if (selectedDataList != null) dropIncompleteSpecialProducts();
        }
        priceCheckPending = true;
        tilteBar.setBtnRightThird(R.drawable.title_more_btn, menuListeners, menuTitles, "更多");
        reLoad();
    }

    /**
     * Opens the package picker with request 1000. onActivityResult merges its static result list
     * into the cart when it returns result 1.
     */
    final void onPackageSelectClick(View view){
        tilteBar.popupWindow.dismiss(); // 选择套餐
        Intent intent = new Intent();
        intent.putExtra("Type", "1");
        intent.putExtra("OweState",oweState);
        intent.putExtra("WarehouseId",warehouseId);
        intent.putExtra("WarehouseName",tilteBar.getWarehouseName());
        intent.putExtra("IsOpenSaleDetailDiscount",openSaleDetailDiscount);
        intent.putExtra("SaleDetailDiscount",saleDetailDiscount);
        intent.setAction(WiseActions.MerchandisePackageSelectList_Action);
        startActivityForResult(intent, 1000);
    }

    /**
     * Opens the template picker with request 1001. A result of 1 makes this screen return 1002 and
     * finish at once, without confirming the cart.
     */
    final void onModelSelectClick(View view){
        Intent intent = new Intent();
        intent.putExtra("Type", "1");
        intent.putExtra("OweState",oweState);
        intent.putExtra("WarehouseId",warehouseId);
        intent.putExtra("IsSaleType", isSaleType);
        intent.putExtra("contactName", contactName);
        intent.setAction(WiseActions.MerchandiseModelSelectList_Action);
        startActivityForResult(intent, 1001);
    }

    /**
     * Opens the class picker with request 2; the returned "ClassId" becomes the query filter.
     */
    final void onClassFilterClick(View view){
        tilteBar.popupWindow.dismiss();
        Intent intent = new Intent();
        intent.putExtra("ClassId", classId);
        intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
        intent.setAction(WiseActions.ProductClassList_Action);
        startActivityForResult(intent, 2);
    }

    /**
     * Flips showZero, renames the menu entry, and saves the opposite value under the user-specific
     * key, so initShowZeroOption can rebuild the same state on the next launch.
     */
    final void onShowZeroToggle(View view){
        tilteBar.popupWindow.dismiss();
        if ("0".equals(showZero)) {
            showZero = "1";
            replaceListItem(menuTitles, "已过滤无库存商品", "过滤无库存商品");
        } else {
            showZero = "0";
            replaceListItem(menuTitles, "过滤无库存商品", "已过滤无库存商品");
        }
        prefsEditor.putString(suffix + "MerchandiseSaleSelectListActivityShowZero", showZero.equals("0") ? "1" : "0");
        prefsEditor.commit();
        tilteBar.setBtnRightThird(R.drawable.title_more_btn, menuListeners, menuTitles, "更多");
        reLoad();
    }

    /**
     * Clears the package picker's static list and the base class's selected serial ids before
     * finishing; onDestroy then clears the cart.
     */
    final void onCloseClick(View view){
        MerchandisePackageSelectListActivity.selectedSavePackgeDataList = null;
        perSelectedSerialIds = null;
        finish();
    }

    /**
     * Replaces the rank bar with the search bar, then focuses the box and opens the keyboard.
     */
    final void onSearchOpen(View view){
        rankView.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        et_key.setFocusable(true);
        et_key.setFocusableInTouchMode(true);
        et_key.requestFocus();
        AndroidUtil.showSoftInputFromWindow(this);
    }

    /**
     * Brings the rank bar back, hides the keyboard and reloads with the current SearchKey.
     */
    final void onSearchClose(View view){
        rankView.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
        needReload = true;
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_key.getWindowToken(), 0);
        reLoad();
    }

    final void onConfirmClick(View view){
        confirmSelection();
    }

    /**
     * Clears both the box and SearchKey, then reloads the unfiltered list.
     */
    final void onClearSearchClick(View view){
        et_key.setText("");
        SearchKey = "";
        reLoad();
    }

    /**
     * Starts the scanner with request 0. A RESULT_OK with "SCAN_RESULT" becomes the keyword; a
     * result code of 222 with a "Barcode" extra is handled before any request code check.
     */
    final void onScanClick(View view){
        needReload = true;
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("Searchkey",true);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        startActivityForResult(intent, 0);
    }

    /**
     * Set by the special-price toggle and consumed by the next successful product query.
     */
    private boolean priceCheckPending = false;
    /**
     * Sends one near-price and unit request per non-package cart entry, with the entry's row
     * position and the special-only flag. Each async response stores the entry's "UnitList",
     * refreshes the list and updates productHasMoreUnit. Entries that have a "PTId" are skipped.
     */
    private void loadProductUnits() {
        if (selectedDataList != null) {
            for (Map<String, Object> item : selectedDataList) {
                try {
                    if(!StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(item, "PTId"))) {
                    String productId = BusiUtil.getValueFromMap(item, "ProductId");
                        int position = findPositionByProductId(productId);
                        JSONObject jo = SaleAndStorageBusiness.queryProductNearPriceAndUnitByClientJson("1", position
                                , productId, contactName, isSaleType ? "0" : "1", branchId, onlySpecial);
                        AsyncRequestUtil.getInstance(this).request(response -> {
                            JSONArray UnitList = response.getJSONObject("Data").getJSONArray("UnitList");
                            item.put("UnitList", UnitList);
                                adapter.notifyDataSetChanged();
                            if (UnitList.length() > 1)
                                productHasMoreUnit.put(productId, true);
                            else
                                productHasMoreUnit.remove(productId);
                        }, jo, APPUrl.URL_queryProductNearPriceAndUnitByClient);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the listData index of the product. When the product is not on the loaded pages, it
     * returns the static position of the last edited row.
     */
    private int findPositionByProductId(String id) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).get("ProductId").equals(id)) return i;
        }
        return position;
    }

    private void dropIncompleteSpecialProducts() {
        List<Map<String, Object>> incompleteSpecialProducts = new ArrayList<>();
        for (Map<String, Object> item : selectedDataList) {
            try {
                if (item.containsKey("UnitList")) {
                    JSONArray UnitList = new JSONArray(item.get("UnitList").toString());
                    if (UnitList.length() > 1 && BusiUtil.getValueFromMap(item, "IsSpecial").equals("1")) {
                        JSONObject lUnit = findUnitById(UnitList, item.get("ProductUnit").toString());
                        if (lUnit != null && StringUtil.isStringEmpty(BusiUtil.getValue(lUnit, "SpecialPrice")))
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            incompleteSpecialProducts.add(item);
        }
        // The cart is replaced by the new list, and the button is relabelled using Locale.CHINA
        // number formatting.
        selectedDataList = incompleteSpecialProducts;
        saveBtn.setText(String.format(Locale.CHINA, "确认选择(%d种)", selectedDataList.size()));
    }

    /**
     * Compares unit ids without regard to case and returns the first match, or null when the list
     * has none.
     */
    private JSONObject findUnitById(JSONArray UnitList, String unitId) throws JSONException {
        for (int i = 0; i < UnitList.length(); i++) {
            JSONObject item = UnitList.getJSONObject(i);
            if (item.getString("UnitId").toLowerCase().equals(unitId.toLowerCase()))
                return item;
        }
        return null;
    }

    /**
     * Shared by the title bar's more-menu; renaming an entry with replaceListItem keeps each title
     * at the same index as its listener.
     */
    List<String> menuTitles = new LinkedList<>();
    List<View.OnClickListener> menuListeners = new LinkedList<>();
    /**
     * Reads the stored zero-stock choice under the user-specific key, default "0", turns it into
     * showZero, and renames the menu entry to match.
     */
    private void initShowZeroOption() {
        prefs = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
        prefsEditor = prefs.edit();
        showZero = prefs.getString(suffix + "MerchandiseSaleSelectListActivityShowZero", "0");
        if ("0".equals(showZero)) {
            showZero = "1";
            replaceListItem(menuTitles, "已过滤无库存商品", "过滤无库存商品");
        } else {
            showZero = "0";
            replaceListItem(menuTitles, "过滤无库存商品", "已过滤无库存商品");
        }
        tilteBar.setBtnRightThird(R.drawable.title_more_btn, menuListeners, menuTitles, "更多");
    }

    /**
     * Replaces only the first entry equal to target; when target is absent, the list stays as it
     * is.
     */
    private void replaceListItem(List<String> list, String target, String replacement) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).equals(target)) {
            list.set(i, replacement);
            break;
        }
    }

    /**
     * Request 1000 and 1001 results are handled first, even when data is null. With data, a result
     * code of 222 wins over any request code. With no data, or data without "SNList", request 1 is
     * the cancelled serial-number pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 1000 && resultCode == 1){
            if(MerchandisePackageSelectListActivity.selectedSavePackgeDataList!=null){
                //清空原有的套餐
                if (selectedDataList == null){
                    selectedDataList = new ArrayList<Map<String, Object>>();
                }else {
                    for (int i = 0; i < selectedDataList.size(); i++) {
                        if(selectedDataList.get(i).containsKey("PTId")){
                            selectedDataList.remove(i);
                            i--;
                        }
                    }
                }
                for(int i=0;i<MerchandisePackageSelectListActivity.selectedSavePackgeDataList.size();i++){
                    selectedDataList.add(MerchandisePackageSelectListActivity.selectedSavePackgeDataList.get(i));

                }
                int selectListSize = selectedDataList == null ? 0
                : selectedDataList.size();
                saveBtn.setText("确认选择(" + selectListSize + "种)");
            }
        } else if (requestCode == 1001 && resultCode == 1) {
            setResult(1002);
            finish();
        } else if (data != null) {
            if (resultCode == 222) {
                String productCode = data
                        .getStringExtra("Barcode");
                et_key.setText(productCode);
                SearchKey = et_key.getText().toString();
                reLoad();
            } else if (requestCode == 0) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(result);
                    SearchKey = et_key.getText().toString();
                    reLoad();
                }
            } else if (requestCode == 1) {//选择序列号
                // A picked serial list sets the row count to the number of serials (4 serials give
                // "4"), stores the list in the cart, and recomputes the amount with the row's
                // price.
                if (data != null && data.hasExtra("SNList")) {
                    String snList = data.getStringExtra("SNList");
                    JSONArray snListJson=null;
                    try {
                            snListJson = new JSONArray(snList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (snListJson != null && listData.size() != 0
                            && editingView != null) {
                        EditText et_buyCount = (EditText) editingView
                                .findViewById(R.id.amount);
                        EditText et_buyPrice = (EditText) editingView
                                .findViewById(R.id.price);

                        et_buyCount.setText("" + snListJson.length());
                        saveSnListToSelection(snListJson);
                        updatePerProductFor(listData
                                        .get(position).get("ProductId").toString(),
                                et_buyPrice.getText().toString(), et_buyCount
                                        .getText().toString(), "", 1,false, "");
                        editingView = null;
                    }
                }

            } else if (requestCode == 2) {//分类选择返回
                classId = data.getStringExtra("ClassId");
                needReload = true;
                reLoad();
            }else if (requestCode == 101 && resultCode == 3 && priceEditingView != null) {
                selectedPriceId = data.getStringExtra("SelectedId");
                String price = data.getStringExtra("Price");
                String refPrice = data.getStringExtra("RefPrice");
                EditText et_buyCount = priceEditingView.findViewById(R.id.amount);
                EditText et_buyPrice = (EditText) priceEditingView.findViewById(R.id.price);

                et_buyPrice.setText(price);
                updatePerProductFor(listData.get(position)
                                .get("ProductId").toString(),
                        et_buyPrice.getText().toString(),
                        et_buyCount.getText().toString(),"", 0,true,refPrice);
                priceEditingView = null;
            }else if (111 == requestCode) {
                // A unit choice (request 111) rewrites the row's unit, decimal rule, floor price
                // and ratio, with "1" for the main unit. A returned "NearPrice" is used with price
                // type "3". Otherwise the retail price is used with "1", or the wholesale price
                // with "2", each only with its price permission; without permission the price
                // stays empty.
                String unitId = data.getStringExtra("UnitId");
                String unitName = data.getStringExtra("UnitName");
                String isDecimal = data.getStringExtra("IsDecimal");
                String lowSalePrice = data.getStringExtra("LowerPrice");
                String isMainUnit = data.getStringExtra("IsMainUnit");

                //主单位比例为1，其他单位取返回的比例
                String unitRatio = "1";
                if (!"1".equals(isMainUnit)) {
                    unitRatio = data.getStringExtra("UnitRatio");
                }

                listData.get(position).put(MerchandiseSaleSelectListAdapter.PARAM_OldSaleUnitName, unitName);
                listData.get(position).put(MerchandiseSaleSelectListAdapter.PARAM_ProductUnit, unitId);
                listData.get(position).put(MerchandiseSaleSelectListAdapter.PARAM_IsDecimal, isDecimal);
                listData.get(position).put(MerchandiseSaleSelectListAdapter.PARAM_LowSalePrice, lowSalePrice);
                listData.get(position).put(MerchandiseSaleSelectListAdapter.PARAM_UnitRatio, unitRatio);
                String selectedPriceId1= "1";


                String unitPrice = "";
                if (data.hasExtra("NearPrice")) {
                    unitPrice = data.getStringExtra("NearPrice");
                    selectedPriceId1= "3";

                } else {
                    if (isSaleType) {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                            unitPrice = data.getStringExtra("SalePrice");
                        }
                    } else {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                            unitPrice = data.getStringExtra("PFPrice");
                            selectedPriceId1 = "2";
                        }
                    }
                }
                String refPrice = "";
                if(isSaleType)
                    refPrice = data.getStringExtra("SalePrice");
                else
                    refPrice = data.getStringExtra("PFPrice");
                selectedPriceId = selectedPriceId1;

                int selectListSize = selectedDataList.size();

                // The first cart entry for this row gets the new unit, reference price and decimal
                // rule. Its stored SaleCount is written back into the count field.
                for (int i = 0; i < selectListSize; i++) {
                    Map<String, Object> map = selectedDataList.get(i);
                    if (map.get("ProductId").toString().equals(listData.get(position).get(MerchandiseSaleSelectListAdapter.PARAM_ProductId).toString())) {
                        selectedDataList.get(i).put("ProductUnit", unitId);
                        selectedDataList.get(i).put("ProductUnitName", unitName);
                        selectedDataList.get(i).put("RefPrice",refPrice);
                        selectedDataList.get(i).put("IsDecimal",isDecimal);
                        EditText et_buyCount = priceEditingView.findViewById(R.id.amount);
                        String curBuyCount = map.get("SaleCount").toString();
                        et_buyCount.requestFocus();
                        et_buyCount.setText(curBuyCount);
                        break;
                    }
                }
                EditText et_buyPrice = (EditText) priceEditingView.findViewById(R.id.price);


                et_buyPrice.setText(StringUtil.parseMoneyEdit(unitPrice,BaseActivity.MoneyDecimalDigits));
                // A null count keeps the stored count, while the new ratio replaces UnitRatio; the
                // amount is recomputed at the new unit price.
                updatePerProductFor(listData.get(position).
                        get(MerchandiseSaleSelectListAdapter.PARAM_ProductId).toString(),
                        StringUtil.parseMoneyEdit(unitPrice,BaseActivity.MoneyDecimalDigits), null, unitRatio, 0,true,refPrice);
                adapter.notifyDataSetChanged();
            }
        } else if ((data == null || (data != null && !data.hasExtra("SNList"))) &&
                requestCode == 1) {
            // Backing out of serial selection for a product that has no serial list yet unchecks
            // its row, hides its extra info, removes it from the cart, updates the count and
            // clears productId.
            if(listData.size()!=0
                    && StringUtil.isStringNotEmpty(productId)) {
                if (isAddNewProduct(productId)) {
                    ImageView iv_check_icon = (ImageView) editingView
                            .findViewById(R.id.check_icon);
                    LinearLayout ll_more_info = (LinearLayout) editingView
                            .findViewById(R.id.more_info);
                    LogUtil.d("13123114",ll_more_info.toString());
                    ll_more_info.setVisibility(View.GONE);

                    iv_check_icon.setImageResource(R.drawable.class_uncheck);
                    //从购物车删除
                    removePerProductFor(productId);
                    int selectListSize = selectedDataList == null ? 0
                            : selectedDataList.size();
                    saveBtn.setText("确认选择(" + selectListSize + "种)");
                    productId = "";
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void query() {
        // Without needReload, query() does nothing, not even super.query().
        if(needReload) {
            try {
                String contactId = UserLoginInfo.getInstances().getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();
                String sort = "";
                String sortId = "";

                String contactName = "";
                if (getIntent().hasExtra("ClientName"))
                    contactName = getIntent().getStringExtra("ClientName");

                String isRank = "0";

                // Sale path: a non-empty sortState asks for ranked order with no sort field;
                // otherwise the first non-empty state among date, code and name picks CreateDate,
                // ProductCode or ProductName.
                if(!className.equals(PurchasedReturnAddActivity.class.getName())&& BusiUtil.getProductType() != 2) {
                    if (StringUtil.isStringNotEmpty(sortState)) {
                        isRank = "1";
                    } else if (StringUtil.isStringNotEmpty(dateSortState)) {
                        sort = "CreateDate";
                        sortId = dateSortState;
                    } else if (StringUtil.isStringNotEmpty(codeSortState)) {
                        sort = "ProductCode";
                        sortId = codeSortState;
                    } else if (StringUtil.isStringNotEmpty(nameSortState)) {
                        sort = "ProductName";
                        sortId = nameSortState;
                    }
                }else{
                    if (StringUtil.isStringNotEmpty(sortState)) {
                        sort = "CreateDate";
                        sortId = sortState;
                    } else if (StringUtil.isStringNotEmpty(dateSortState)) {
                        sort = "ProductCode";
                        sortId = dateSortState;
                    } else if (StringUtil.isStringNotEmpty(codeSortState)) {
                        sort = "ProductName";
                        sortId = codeSortState;
                    } else if (StringUtil.isStringNotEmpty(nameSortState)) {
                        sort = isSaleType ? "SalePrice" : "PFPrice";
                        sortId = nameSortState;
                    }
                }
                saleAndStorageBusiness.queryProduct(SearchKey.trim(), classId, product_state,
                        contactId, sobId, curPageIndex, APPConstants.PageMinSize, warehouseId, showZero, sort, sortId, contactName, isRank, onlySpecial);
            }catch(JSONException e){
                e.printStackTrace();
            }
            // The request goes out first, and the base query runs afterwards.
            super.query();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.merchandise_list;
    }

    public void setBillNoByType(BusinessData responseData) throws JSONException {
        // Reads the bill number from the nested "Data" object of the response.
        JSONObject json = responseData.getData().getJSONObject("Data");
        billCodeSave = json.getString("BillNo");
    }

    /**
     * Stores the integer "Data" value in the base class's state field.
     */
    public void getSOBState(BusinessData responseData) throws JSONException {
        state = responseData.getData().getInt(BusinessData.PARAM_DATA);
    }

    @Override
    public void handle(Object busiData, MessageType messageType) {
        try {
            // Successful responses are dispatched by action name. Failures clear isSearching for
            // product queries, then show a retry prompt on timeout or the server message
            // otherwise.
            if (busiData instanceof BusinessData) {
                BusinessData responseData = (BusinessData) busiData;
                if (responseData.getData().getBoolean(BusinessData.RP_IsSuccess)) {

                    /* 业务：ACT_QueryProduct */
                    if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(responseData.getActionName())) {
                        addData(responseData, "");
                        // Resets the red count flag that confirmSelection may have set on earlier
                        // rows.
                        clearAmountRed();
                        isSearching = false;
                        // Moves focus to the hidden focus view, away from the search box.
                        this.findViewById(R.id.request_focus).requestFocus();
                        // In multi-warehouse sale mode each row is stamped with the selected
                        // warehouse, which later becomes the cart entry's WarehouseId in
                        // submitDataPerProduct.
                        if (!className.equals(PurchasedReturnAddActivity.class.getName())
                                && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                            for (Map<String,Object> data : listData) {
                                data.put("WarehouseId",tilteBar.getWarehouseId());
                                data.put("WarehouseName",tilteBar.getWarehouseName());
                            }
                        }
                        ((MerchandiseSaleSelectListAdapter) adapter).setOnlySpecial(onlySpecial);
                        if (priceCheckPending) {
                            loadProductUnits();
                            priceCheckPending = false;
                        }
                    } else if (CommonBusiness.ACT_QueryBillNoByType.equals(responseData.getActionName())) {
                        //根据类型，获取单据号
                        setBillNoByType(responseData);
                    } else if ("ACT_RemoveMerchandise".equals(responseData.getActionName())) {
                        sendMessageToActivity(responseData.getData().getString(
                                BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                        reLoad();
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(responseData.getActionName())) {
                        getSOBState(responseData);
                    } else if ("ACT_Bill_QueryProductCount".equals(responseData.getActionName())) {
                        // When the catalogue is larger than APPConstants.maxProductCount, the list
                        // is not loaded. A tip and the search bar appear, and the keyboard opens
                        // after 600 ms. Otherwise the list loads. Either way the warehouse
                        // selector is then set up.
                        int productCount = responseData.getData().getInt("Data");
                        if (productCount > APPConstants.maxProductCount) {
                            this.findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
                            et_key.requestFocus();
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    InputMethodManager inputManager = (InputMethodManager) et_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.showSoftInput(et_key, 0);
                                }
                            }, 600);
                            searchBar.setVisibility(View.VISIBLE);
                            rankView.setVisibility(View.GONE);
                        } else {
                            needReload = true;
                            reLoad();
                        }
                        if (this.getIntent().getBooleanExtra("IsMultiWarehouse",false)) {
                            initWarehouseSelector();
                        }
                    } else if ("ACT_queryProductNearPriceAndUnitBySupplier".equals(responseData.getActionName())) {
                        // Supplier price response: it takes the row position and product id from
                        // the response. Only the last cart entry is updated, and only when its id
                        // matches, so the product added just before the request is the one that
                        // changes.
                        JSONObject priceAndUnit = responseData.getData().getJSONObject("Data");
                        int position = priceAndUnit.getInt("Position");
                        String productId = priceAndUnit.getString("ProductId");
                        View curView = adapter.getView(position, null, null);
                        String selectedPriceId = "1";
                        //请求商品历史销售价格
                        JSONArray UnitList = priceAndUnit.getJSONArray("UnitList");
                        EditText et_price = (EditText) curView.findViewById(R.id.price);
                        String unitId = "";
                        String curUnitPrice = "";
                        int listDataSize = selectedDataList.size();
                        // With a unit in the response, "Price" sets price type "3" and "BuyPrice"
                        // sets type "1", and the price is shown formatted. Without a unit, only
                        // the unit list is saved on the cart entry.
                        if (priceAndUnit.has("Unit")) {
                            unitId = priceAndUnit.getString("Unit");
                            if (priceAndUnit.has("Price")) {
                                curUnitPrice = priceAndUnit.getString("Price");

                                if (selectedDataList.get(listDataSize - 1).get("ProductId").toString().equals(productId)) {
                                    selectedDataList.get(listDataSize - 1).put("PriceType", "3");
                                }
                                selectedPriceId = "3";
                            } else if (priceAndUnit.has("BuyPrice")) {
                                curUnitPrice = priceAndUnit.getString("BuyPrice");

                                if (selectedDataList.get(listDataSize - 1).get("ProductId").toString().equals(productId)) {
                                    selectedDataList.get(listDataSize - 1).put("PriceType", "1");
                                }
                                selectedPriceId = "1";
                            }

                            et_price.setText(StringUtil.parseMoneyEdit(curUnitPrice,BaseActivity.MoneyDecimalDigits));
                        } else {
                            if (selectedDataList.get(listDataSize - 1).get("ProductId").toString().equals(productId))
                                selectedDataList.get(listDataSize - 1).put("UnitList", UnitList.toString());
                        }


                        // With several units, the row and the last cart entry take the unit named
                        // in the response, with its name, ratio, price type and price; the product
                        // is then marked as multi-unit.
                        if (UnitList.length() > 1) {
                            if (StringUtil.isStringNotEmpty(unitId)) {
                                for (int i = 0, Len = UnitList.length(); i < Len; i++) {
                                    JSONObject temp = UnitList.getJSONObject(i);
                                    if (unitId.toLowerCase().equals(temp.getString("UnitId").toLowerCase())) {
                                        listData.get(position).put(MerchandiseSaleSelectListAdapter.PARAM_ProductUnit, unitId);
                                        listData.get(position).put(MerchandiseSaleSelectListAdapter.PARAM_OldSaleUnitName, temp.getString("UnitName"));
                                        listData.get(position).put(MerchandiseSaleSelectListAdapter.PARAM_UnitRatio, temp.getString("UnitRatio"));

                                        Map<String, Object> curProductData = selectedDataList.get(listDataSize - 1);
                                        if (curProductData.get("ProductId").toString().equals(productId)) {
                                            curProductData.put("UnitList", UnitList.toString());
                                            curProductData.put("ProductUnit", unitId);
                                            curProductData.put("ProductUnitName", temp.getString("UnitName"));
                                            curProductData.put("UnitRatio", temp.getString("UnitRatio"));
                                            curProductData.put("PriceType", selectedPriceId);
                                            curProductData.put("BuyPrice", curUnitPrice);
                                        }
                                        break;
                                    }
                                }
                            }
                            productHasMoreUnit.put(productId, true);
                        }
                        //更新列表
                        adapter.notifyDataSetChanged();
                    } else if ("ACT_queryProductNearPriceAndUnitByClient".equals(responseData.getActionName())) {

                        // Client price response. The price type starts at "1" for retail or "2"
                        // for wholesale. It becomes "99" for client ranks 1-3 when rank pricing is
                        // on and permitted, "3" when a recent price exists and any price
                        // permission is held, and "7" when the product is special. Each later rule
                        // overrides the one before: a special product with a recent price ends
                        // with type "7" and its SpecialPrice.
                        JSONObject priceAndUnit = responseData.getData().getJSONObject("Data");
                        int position = priceAndUnit.getInt("Position");
                        String productId = priceAndUnit.getString("ProductId");
                        String unitId = "";
                        View curView = adapter.getView(position, null, null);
                        //请求商品历史销售价格
                        JSONArray UnitList = priceAndUnit.getJSONArray("UnitList");
                        int listDataSize = selectedDataList.size();


                        selectedPriceId = isSaleType ? "1" : "2";

                        if ((clientRank.equals("1") || clientRank.equals("2") || clientRank.equals("3")) &&
                                UserLoginInfo.getInstances().isOpenClientRankPrice() &&
                                (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice))) {
                            selectedPriceId = "99";

                        }

                        String curUnitPrice = "";
                        if (priceAndUnit.has("Unit")) {
                            unitId = priceAndUnit.getString("Unit");
                            //有最近销售价格,直接使用,否则使用普通商品价格
                            if (priceAndUnit.has("Price") &&
                                    (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
                                            BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) ||
                                            BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice))) {
                                curUnitPrice = priceAndUnit.getString("Price");
                                selectedPriceId = "3";
                            }

                            // The special price is also saved on the last cart entry as
                            // "SpecialPrice", without first checking that the entry's product id
                            // matches.
                            if (BusiUtil.getValue(priceAndUnit, "IsSpecial").equals("1")) {
                                //有特价
                                selectedPriceId = "7";
                                curUnitPrice = BusiUtil.getValue(priceAndUnit, "SpecialPrice");
                                selectedDataList.get(listDataSize - 1).put("SpecialPrice", curUnitPrice);
                            }

                            if (null != curView) {
                                // A recent or special price is applied as price type and marked
                                // with isCheckForPriceChange. Otherwise the retail or wholesale
                                // list price is used when the permission is held, or an empty
                                // price when it is not. In both cases RefPrice is the list price
                                // of the response's unit.
                                if (StringUtil.isStringNotEmpty(curUnitPrice)) {
                                    isCheckForPriceChange = 1;
                                    updatePerProductFor(productId, StringUtil.parseMoneyEdit(curUnitPrice, BaseActivity.MoneyDecimalDigits), null, "", 0, true, findPriceByUnit(UnitList, unitId));
                                } else {
                                    if (isSaleType) {
                                        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
                                            curUnitPrice = priceAndUnit.getString("SalePrice");
                                    } else {
                                        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                            curUnitPrice = priceAndUnit.getString("PFPrice");
                                        }
                                    }
                                    updatePerProductFor(productId, StringUtil.parseMoneyEdit(curUnitPrice, BaseActivity.MoneyDecimalDigits), null, "", 0, true, findPriceByUnit(UnitList, unitId));
                                }
                            }
                        } else {
                            if (selectedDataList.get(listDataSize - 1).get("ProductId").toString().toLowerCase().equals(productId.toLowerCase())) {
                                selectedDataList.get(listDataSize - 1).put("UnitList", UnitList.toString());
                            }
                        }

                        // With several units, the matching unit updates the row's unit, name,
                        // floor price and ratio, and then the last cart entry when its id matches,
                        // compared without regard to case.
                        if (UnitList.length() > 1) {
                            if (StringUtil.isStringNotEmpty(unitId)) {
                                //更新最后的购物车数据，用于ListView刷新
                                if (selectedDataList.get(listDataSize - 1).get("ProductId").toString().toLowerCase().equals(productId.toLowerCase())) {
                                    selectedDataList.get(listDataSize - 1).put("UnitList", UnitList.toString());
                                }

                                for (int i = 0, Len = UnitList.length(); i < Len; i++) {
                                    JSONObject temp = UnitList.getJSONObject(i);
                                    if (unitId.toLowerCase().equals(temp.getString("UnitId").toLowerCase())) {

                                        listData.get(position).put(MerchandiseSaleSelectListAdapter
                                                .PARAM_ProductUnit, unitId);
                                        listData.get(position).put(MerchandiseSaleSelectListAdapter.
                                                PARAM_OldSaleUnitName, temp.getString("UnitName"));
                                        listData.get(position).put(MerchandiseSaleSelectListAdapter.
                                                PARAM_LowSalePrice, temp.getString("LowerPrice"));
                                        listData.get(position).put(MerchandiseSaleSelectListAdapter.
                                                PARAM_UnitRatio, temp.getString("UnitRatio"));

                                        Map<String, Object> curProductData = selectedDataList.get(listDataSize - 1);
                                        if (curProductData.get("ProductId").toString().toLowerCase().equals(productId.toLowerCase())) {
                                            curProductData.put("ProductUnit", unitId);
                                            if(StringUtil.isStringNotEmpty(curUnitPrice))
                                                curProductData.put("hasNearPrice", true);
                                            String priceTemp="";
                                            // With rank pricing on and permitted, the client rank
                                            // picks PFPrice1, PFPrice2 or PFPrice3 of the unit,
                                            // with PFPrice as the fallback. A recent or special
                                            // price found above replaces it.
                                            if(UserLoginInfo.getInstances().isOpenClientRankPrice() && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {

                                                priceTemp = clientRank.equals("1") ? temp.getString("PFPrice1") :
                                                        (clientRank.equals("2") ? temp.getString("PFPrice2") :
                                                                (clientRank.equals("3") ? temp.getString("PFPrice3") : temp.getString("PFPrice")));
                                            }
                                            if(StringUtil.isStringNotEmpty(curUnitPrice)) {
                                                priceTemp = curUnitPrice;
                                            }
                                            curProductData.put("ProductUnitName", temp.getString("UnitName"));
                                            curProductData.put("UnitRatio", temp.getString("UnitRatio"));

                                            curProductData.put("RefPrice", isSaleType ? temp.getString("SalePrice") : temp.getString("PFPrice") );
                                            if (PurchasedReturnAddActivity.class.getName().equals(className))
                                                curProductData.put("ReturnPrice", priceTemp);
                                            else curProductData.put("SalePrice", priceTemp);

                                            //数量小于1时按单位比例换算数量和金额
                                            double  oldSaleCount = BusiUtil.getValueFromMap(curProductData, "SaleCount", 0.0);
                                            // A count strictly between 0 and 1 is divided by the
                                            // unit ratio. For example, 0.5 with ratio 0.25 gives a
                                            // count of 2; at a SalePrice of 3 the amount is 6, and
                                            // with 13% sales tax AfterTaxAmt is 6.78.
                                            if(oldSaleCount < 1 && oldSaleCount > 0){
                                                double ratio = StringUtil.strToDouble(UnitList.getJSONObject(i).getString("UnitRatio"));
                                                double realCount = StringUtil.div(oldSaleCount,ratio);
                                                double price = BusiUtil.getValueFromMap(curProductData,"SalePrice", 0.0);
                                                double newSaleAmt = StringUtil.mul(realCount,price);
                                                curProductData.put("SaleCount", StringUtil.formatCount(oldSaleCount / ratio, UserLoginInfo.getInstances().getCountDecimalDigits()));
                                                curProductData.put("SaleAmt",StringUtil.parseMoneyEdit(Double.toString(newSaleAmt),BaseActivity.MoneyDecimalDigits));
                                                if(UserLoginInfo.getInstances().getIsOpenSaleTaxRate()){
                                                    curProductData.put("AfterTaxAmt",StringUtil.parseMoneyEdit(Double.toString(newSaleAmt
                                                            + newSaleAmt * StringUtil.strToDouble(defaultSaleTaxRate) / 100),BaseActivity.MoneyDecimalDigits));
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            //更新多单位标记
                            productHasMoreUnit.put(productId, true);
                        }
                        // The row keeps the recent or special price as "DefaultPrice"; this is an
                        // empty string when none applied.
                        listData.get(position).put("DefaultPrice",curUnitPrice);
                        adapter.notifyDataSetChanged();
                    }


                } else {
                    if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(responseData.getActionName())) {
                        isSearching = false;
                    }
                    if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(responseData.getActionName())
                            && BusinessData.TimeOutCode.equals(responseData.getData().getString(
                            BusinessData.RequstState))) {
                        // A timeout on the product query offers a retry, which shows the list
                        // again and refreshes; cancelling does nothing.
                        confirm(getResources().getString(R.string.time_out_tip),
                                "确定", "取消", this::onTimeoutRetry,
                                MerchandiseSaleSelectListActivity::onTimeoutCancel);
                    } else
                        sendMessageToActivity(responseData.getData().getString(
                                BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void onTimeoutRetry(DialogInterface dialog, int which) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    static final void onTimeoutCancel(DialogInterface dialog, int which) {
    }

    /**
     * Returns the unit's SalePrice for retail or PFPrice for wholesale, matching unit ids without
     * regard to case; it returns an empty string when no unit matches.
     */
    private String findPriceByUnit(JSONArray UnitList, String unitId){
        for (int i = 0, Len = UnitList.length(); i < Len; i++) {
            try {
                JSONObject temp = UnitList.getJSONObject(i);
                if (BusiUtil.getValue(temp, "UnitId").toLowerCase().equals(unitId.toLowerCase())) {
                    return isSaleType ? BusiUtil.getValue(temp, "SalePrice") :
                            BusiUtil.getValue(temp, "PFPrice");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Clears the red count mark on every loaded row.
     */
    private void clearAmountRed() {
        for (Map<String, Object> data : listData) {
            data.put("AmountIsRed", false);
        }
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // contactName and clientRank are taken from the intent at the moment the adapter is built,
        // and are read later by the price handlers and the template picker.
        contactName = getIntent().getStringExtra("ContactName");
        clientRank = getIntent().getStringExtra("ClientRank");
        return new MerchandiseSaleSelectListAdapter(this, listData, isOpenSn,warehouseId,
                contactName,clientRank,saleDetailDiscount,openSaleDetailDiscount);
    }

    @Override
    public void initListItemKey() {
        // Lists the row fields: the adapter's named keys plus the literal keys PFPrice1-PFPrice3,
        // ProductMainName and UnitRatio.
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_LowerStock);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_HighStock);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_SN_BusiDetailId);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_ProductId);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_ProductCode);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_ProductName);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_ProductUnit);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_ProductUnitName);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_ProductCostPrice);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_ProductSalePrice);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_StoreWarnning);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_ProductForm);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_ClassName);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_StrPropertyValue);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_AvgCostPriceStr);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_InitStockAmt);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_InitStockCount);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_IsDecimal);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_LowSalePrice);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_LowStockCount);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_HighStockCount);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_PropertyList);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_ProductImg);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_PFPrice);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_BarCode);
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_ProductRemark);
        listItemKey.add("PFPrice1");
        listItemKey.add("PFPrice2");
        listItemKey.add("PFPrice3");
        listItemKey.add("ProductMainName");
        listItemKey.add(MerchandiseSaleSelectListAdapter.PARAM_IsSpecial);
        listItemKey.add("UnitRatio");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the selected serial ids before the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            perSelectedSerialIds = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNoData(boolean isNoDate) {
        // The special-only filter shows its own tip and image when there is no data. Each call
        // also hides the large-catalogue tip when the layout has one.
        if (isNoDate) {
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

    /**
     * Product type 51 opens the order commodity screen in add mode; other types start the
     * add-product action. Neither waits for a result.
     */
    void goAddMerchandise(){
        Intent intent = new Intent();
        if(BusiUtil.getProductType() ==51){
            OrderCommodityInfoActivity.startActivityForAdd(this);
        }else {
            intent.setAction(WiseActions.AddMerchandise_Action);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy(){
        // Clears the shared statics so the next screen instance starts with an empty cart, keyword
        // and package list.
        selectedDataList = null;
        SearchKey = "";
        MerchandisePackageSelectListActivity.selectedSavePackgeDataList = null;
        super.onDestroy();
    }

    /**
     * Confirms only a non-empty cart that passes the count, stock and serial checks. A count with
     * a decimal point on a unit whose IsDecimal is "0" (for example "1.5") shows an alert, marks
     * the row red and stops. Entries are then added to the caller's static list, with serial lists
     * cached first. The cart is cleared, result 1 is returned and the screen finishes.
     */
    void confirmSelection() {
        if (selectedDataList != null && selectedDataList.size() > 0) {
            String tipStr = checkAllSnAndProdCount();
            if (tipStr.equals("true")) {
                //不允许小数的单位输入了小数时，在列表中标红
                for (int i = 0; i < selectedDataList.size(); i++) {
                    Map<String, Object> curSelectedData = selectedDataList.get(i);
                    String isDecimal = curSelectedData.get(MerchandiseSaleSelectListAdapter.PARAM_IsDecimal).toString();
                    if ("0".equals(isDecimal)) {
                        String buyCount = "";
                        if (PurchasedReturnAddActivity.class.getName().equals(className))
                            buyCount = curSelectedData.get("ReturnCount").toString();
                        else buyCount = curSelectedData.get("SaleCount").toString();

                        if (buyCount.contains(".")) {
                            MerchandiseSaleSelectListActivity.this.alert("单位为" + curSelectedData.get("ProductUnitName").toString() + "时暂不允许输入小数，您可以至单位设置中修改");
                            for (int j = 0; j < listData.size(); j++) {
                                if (listData.get(j).get("ProductId").equals(curSelectedData.get("ProductId")))
                                    listData.get(j).put("AmountIsRed", true);
                            }

                            MerchandiseSaleSelectListActivity.this.adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
                // Sale bills go through SaleAddActivity.addProductInforToListData. The
                // multi-warehouse path creates the multi-warehouse screen's list and caches
                // serials in that screen's map; the single-warehouse path uses SaleAddActivity's
                // list and map.
                if (SaleAddActivity.class.getName().equals(className)) {
                    if (this.getIntent().getBooleanExtra("IsMultiWarehouse", false)) {
                        if (SaleAddForMultiWarehouseActivity.listData == null) {
                            SaleAddForMultiWarehouseActivity.listData = new ArrayList<>();
                        }
                        for (int j = 0; j < selectedDataList.size(); j++) {
                            Map<String, Object> map = selectedDataList.get(j);
                            if (map.containsKey("SNList")) {
                                cacheSnListForWarehouse(map.get("ProductId").toString(), (JSONArray) map.get("SNList"));
                            }
                            SaleAddActivity.addProductInforToListData(map);
                        }
                    } else {
                        if (SaleAddActivity.listData == null)
                            SaleAddActivity.listData = new ArrayList<>();
                        for (int j = 0; j < selectedDataList.size(); j++) {
                            Map<String, Object> map = selectedDataList.get(j);
                            if (map.containsKey("SNList"))
                                cacheSnList(map.get("ProductId").toString(), (JSONArray) map.get("SNList"));
                            SaleAddActivity.addProductInforToListData(map);
                        }
                    }
                } else if (PurchasedReturnAddActivity.class.getName().equals(className)) {
                    if (PurchasedReturnAddActivity.listData == null)
                        PurchasedReturnAddActivity.listData = new ArrayList<>();

                    for (int i = 0; i < selectedDataList.size(); i++) {
                        PurchasedReturnAddActivity.addProductInforToListData(selectedDataList.get(i));
                    }
                }
                // The cart is cleared before finishing, so the picked entries live on only in the
                // caller's list.
                selectedDataList = null;
                setResult(1);
                finish();
            } else {
                alert(tipStr);
            }
        } else {
            AndroidUtil.showToastMessage(this, "请选择商品", 1);
        }
    }

    //判断数量及序列
    public String checkAllSnAndProdCount() {
        // An empty or null cart passes. Each entry needs a count above 0: "0" gives the product
        // name plus "商品数量必须大于0". The stock test for non-package entries compares the raw count
        // with the stored stock, without the unit ratio.
        String tipStr = "true";
        if (selectedDataList == null || selectedDataList.size() == 0)
            return tipStr;
        for (int i = 0; i < selectedDataList.size(); i++) {
            Map<String, Object> curSelectedData = selectedDataList.get(i);
            String productName = curSelectedData.get("ProductName").toString();
            String isOpenSnFlag = curSelectedData.get("SNManage").toString();
            String buyCount = "";
            if (PurchasedReturnAddActivity.class.getName().equals(className))
                buyCount = curSelectedData.get("ReturnCount").toString();
            else buyCount = curSelectedData.get("SaleCount").toString();

            //数量必须大于0
            if (StringUtil.strToDouble(buyCount) <= 0)
                return productName + "商品数量必须大于0";

            if(StringUtil.isStringEmpty(BusiUtil.getValueFromMap(curSelectedData, "PTId"))){

                String curStoreCount = StringUtil.objectToDoubleString(curSelectedData.get(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount));
                Double count = StringUtil.strToDouble(buyCount);
                if (curStoreCount != null && count > StringUtil.strToDouble(curStoreCount)) {
                    if (!PurchasedReturnAddActivity.class.getName().equals(className)) {
                        if (1 == oweState) {
                            return "true";
                        } else
                            return productName + "库存不足，无法继续销售";
                    }
                    return "true";
                }

            }
            //是否检查序列号
            if (isOpenSn && !isOpenSnFlag.equals("0") && IsOpenIO == 0
                    && curSelectedData.containsKey("SNList")) {
                JSONArray snList = (JSONArray) curSelectedData.get("SNList");
                int snListCount = snList != null ? snList.length() : 0;
                tipStr = checkSnAndProdCount(buyCount, snListCount);
                if (!tipStr.equals("true")) {
                    if (tipStr.contains(":"))
                        tipStr = tipStr.split(":")[0];
                    return productName + tipStr;
                }
            }

        }

        return tipStr;
    }

    /**
     * Writes the new DiscountRate to the first cart entry for the product, whatever its warehouse;
     * an absent product or null cart changes nothing.
     */
    public void updateDiscountDate(String productId, String discountRate){
        if (selectedDataList != null) {
            for (Map<String, Object> item : selectedDataList) {
                if (item.get("ProductId").equals(productId)) {
                    item.put("DiscountRate", discountRate);
                    break;
                }
            }
        }
    }
}
