/*
 * Holds the state of a product-selection session for a sale or purchase bill (bill type, client,
 * branch, warehouse, feature switches, the selected product lines) and answers the screen's
 * questions about prices, stock, units, warehouses and existing bill details. The query methods
 * start an asynchronous request through the Sale, Buy, Product or Warehouse repositories and pass
 * a private handler as the success callback. That handler parses the JSON response, may update
 * fields such as warehouseBeans, billDetail, billId or clientRank, and then calls the caller's
 * callback. billType selects sale-side or buy-side behaviour, while BusiUtil permissions and
 * UserLoginInfo switches decide which prices are visible. Bill-based methods need billDetail to be
 * filled first, by setBillDetail or the getBillDetail loading path, and the whole object
 * round-trips through toJson and objectFromData.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.SuccessCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.UnitBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.CallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetBillDetailCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetNearUnitAndPriceCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetPackageStockCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetPricesCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetProductClassCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetStockCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetUnitsCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetWarehousesCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.IsHasWarehousePermCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.UpdateWarehouseStateCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.GsonUtil;
import com.welsavel.qsm.wise.seller.repository.BuyRepository;
import com.welsavel.qsm.wise.seller.repository.ProductRepository;
import com.welsavel.qsm.wise.seller.repository.SaleRepository;
import com.welsavel.qsm.wise.seller.repository.WarehouseRepository;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSelectRepository {
    /**
     * Read by getNearPriceAndUnit, getRefPrice and the price rules: 0 picks the retail price, and
     * any other value picks the PF price.
     */
    private int saleType;

    /**
     * warehouseId is the bill-level warehouse, used whenever multi-warehouse mode is off. An empty
     * id combined with a non-empty name marks the order warehouse checked by isOrderWarehouse.
     */
    private String warehouseId, warehouseName;
    private String contactName;
    /**
     * Besides the setters, filterPricesByPerm also overwrites this field while it scans price
     * entries of type 91 to 93. The value is then used by the client-rank branches of both price
     * rules.
     */
    private int clientRank;
    private String clientId;
    private String branchName, branchId;
    private boolean openAllowNegativeInventory, openSaleDetailDiscount, openCheckSalePrice, openMultiWarehouse, openIO;
    /**
     * Drives nearly every predicate below: 1, 2 and 5 count as the sale module, 3, 4 and 6 as the
     * buy module, and 2 and 4 as returns.
     */
    private int billType;
    /**
     * The lines currently chosen on the screen. Stock lookups, lock counts, SN lists and
     * replaceSelectedProduct all read or change this list.
     */
    private List<BaseProductBean> selectedList = new ArrayList<>();
    /**
     * Stays null until a warehouse list has been loaded; hasWarehousesData and the cache in
     * getAllWarehouseList depend on that null.
     */
    private List<WarehouseBean> warehouseBeans;
    private String onlineOrderId = "";
    /**
     * Parsed detail of the related sale or buy bill. getProductInBill, buildWarehouseIdArray and
     * setWarehouseLockState dereference it without a null check, so it must be set before they
     * run.
     */
    private JsonObject billDetail;
    private String orderId = "";
    private boolean fromAdd = false;
    private String billId;
    private String billCode;
    /**
     * Taken from the loaded sale bill's IsMultiWarehouse flag and compared with the user's setting
     * in handleSaleDetail.
     */
    private boolean openMultiWarehouseInBill;

    private boolean openTax;
    private double taxRate;
    /**
     * Both decimal settings are read from the login singleton when the object is constructed. When
     * Gson builds the object through the default constructor, these initializers run first and any
     * value present in the JSON then overwrites them.
     */
    private int priceDecimalSetting = UserLoginInfo.getInstances().getPriceDecimalDigits();
    private int countDecimalSetting = UserLoginInfo.getInstances().getCountDecimalDigits();

    private boolean onlineOrder = false;

    private boolean canEditPrice = true;

    /**
     * The registered adapter makes Gson build every BaseProductBean, including the elements of
     * selectedList, by turning the element back into a JSON string and handing it to
     * BaseProductBean.objectFromData. A plain Gson would try to build the declared base type
     * directly.
     */
    public static ProductSelectRepository objectFromData(String str) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(BaseProductBean.class, (JsonDeserializer<BaseProductBean>) (jsonElement, type, jsonDeserializationContext) -> deserializeBaseProduct(jsonElement, type, jsonDeserializationContext));
        Gson gson = gsonBuilder.create();
        return gson.fromJson(str, ProductSelectRepository.class);
    }

    private static BaseProductBean deserializeBaseProduct(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        BaseProductBean baseProductBean = BaseProductBean.objectFromData(jsonElement.toString());
        return baseProductBean;
    }

    public boolean isCanEditPrice() {
        return canEditPrice;
    }

    public void setCanEditPrice(boolean canEditPrice) {
        this.canEditPrice = canEditPrice;
    }

    public boolean isOnlineOrder() {
        return onlineOrder;
    }

    public void setOnlineOrder(boolean onlineOrder) {
        this.onlineOrder = onlineOrder;
    }

    /**
     * Uses a plain Gson with no adapters, so reading the result back needs objectFromData to
     * restore the product beans.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getClientRank() {
        return clientRank;
    }

    public void setClientRank(int clientRank) {
        this.clientRank = clientRank;
    }

    /**
     * An empty or null string becomes rank 0. Any other text goes through Integer.valueOf, so a
     * non-numeric value such as "A" throws NumberFormatException.
     */
    public void setClientRank(String clientRank) {
        this.clientRank = Integer.valueOf(StringUtil.isStringEmpty(clientRank) ? "0" : clientRank);
    }

    public String getmClientId() {
        return clientId;
    }

    public void setmClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public boolean isOpenAllowNegativeInventory() {
        return openAllowNegativeInventory;
    }

    public void setOpenAllowNegativeInventory(boolean openAllowNegativeInventory) {
        this.openAllowNegativeInventory = openAllowNegativeInventory;
    }

    public boolean isOpenSaleDetailDiscount() {
        return openSaleDetailDiscount;
    }

    public void setOpenSaleDetailDiscount(boolean openSaleDetailDiscount) {
        this.openSaleDetailDiscount = openSaleDetailDiscount;
    }

    public boolean isOpenCheckSalePrice() {
        return openCheckSalePrice;
    }

    public void setOpenCheckSalePrice(boolean openCheckSalePrice) {
        this.openCheckSalePrice = openCheckSalePrice;
    }

    public boolean isOpenMultiWarehouse() {
        return openMultiWarehouse;
    }

    public void setOpenMultiWarehouse(boolean openMultiWarehouse) {
        this.openMultiWarehouse = openMultiWarehouse;
    }

    public boolean isOpenMultiWarehouseInBill() {
        return openMultiWarehouseInBill;
    }

    public boolean isOpenIO() {
        return openIO;
    }

    public void setOpenIO(boolean openIO) {
        this.openIO = openIO;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public List<BaseProductBean> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<BaseProductBean> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Sums the amount of every selected line's busi bean with DoubleUtil.add, giving 0 for an
     * empty selection. For example, lines of 12.5 and 7.5 give 20.0.
     */
    public Double getSelectedAmt() {
        Double amt = 0d;
        for (BaseProductBean baseProductBean : getSelectedList()) {
            amt = DoubleUtil.add(amt, baseProductBean.getBusiBean().getAmt());
        }
        return amt;
    }

    /**
     * Empty selection gives 0. The count uses DoubleUtil.add, like the amount.
     */
    public Double getSelectedCount() {
        Double count = 0d;
        for (BaseProductBean baseProductBean : selectedList) {
            count = DoubleUtil.add(count, baseProductBean.getBusiBean().getCount());
        }
        return count;
    }

    /**
     * Serves the cached list when one exists. Otherwise it queries the branch's warehouses for the
     * current user, passing 1 and Integer.MAX_VALUE so the whole list comes back in one response.
     */
    public void getAllWarehouseList(GetWarehousesCallBack callBack) {
        if (null == warehouseBeans) {
            WarehouseRepository.queryWareHouseDropDownList((jsonObject) -> {
                handleWarehouseList(callBack, jsonObject);
            }, branchId, 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0", "1");
        } else {
            callBack.onLoad(warehouseBeans);
        }
    }

    /**
     * Stores the list directly rather than through setWarehouseBeans, so no order-warehouse entry
     * is inserted and no selection is marked on this path.
     */
    private void handleWarehouseList(GetWarehousesCallBack callBack, JSONObject jsonObject) throws JSONException {
        warehouseBeans = WarehouseBean.getList(jsonObject.getJSONArray("Data").toString());
        callBack.onLoad(warehouseBeans);
    }

    /**
     * Not cached: each call queries the warehouses that hold stock for the given product and type,
     * replacing warehouseBeans.
     */
    public void getAllWarehouseListForStock(GetWarehousesCallBack callBack, String productId, String productType) {
        WarehouseRepository.queryWareHouseDropDownListForStock((jsonObject) -> {
            handleStockWarehouseList(callBack, jsonObject);
        }, 1, Integer.MAX_VALUE, productId, productType);
    }

    /**
     * Goes through setWarehouseBeans, so the bill-type-5 entry and the selection mark for the
     * current warehouse id are applied before the callback fires.
     */
    private void handleStockWarehouseList(GetWarehousesCallBack callBack, JSONObject jsonObject) throws JSONException {
        setWarehouseBeans(WarehouseBean.getList(jsonObject.getJSONArray("Data").toString()));
        callBack.onLoad(warehouseBeans);
    }

    public boolean isOpenTax() {
        return openTax;
    }

    public void setOpenTax(boolean openTax) {
        this.openTax = openTax;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    /**
     * Returns a fresh empty list when nothing is loaded, so adding to the result does not reach
     * the field; use setWarehouseBeans to store a list.
     */
    public List<WarehouseBean> getWarehouseBeans() {
        if (null == warehouseBeans) {
            return new ArrayList<>();
        }
        return warehouseBeans;
    }

    public void setWarehouseBeans(List<WarehouseBean> warehouseBeans) {
        // With bill type 5 in multi-warehouse mode, a flagged entry with an empty id is put first.
        // Because its id is empty and its name is not, choosing it makes isOrderWarehouse true.
        // The passed list is changed in place, so it must be mutable and non-null.
        if (billType == 5 && isOpenMultiWarehouse()) {
            WarehouseBean order = new WarehouseBean();
            order.setWarehouseId("");
            order.setWarehouseName("预订仓");
            order.setOrder(true);
            warehouseBeans.add(0, order);
        }
        // Marks the entry matching the current warehouse id, so setWarehouseId must run before
        // this call for the mark to land on the right warehouse.
        this.warehouseBeans = WarehouseBean.putSelectToList(warehouseBeans, getWarehouseId());
    }

    public boolean hasWarehousesData() {
        return warehouseBeans != null;
    }

    public String getOnlineOrderId() {
        return onlineOrderId;
    }

    public void setOnlineOrderId(String onlineOrderId) {
        this.onlineOrderId = onlineOrderId;
    }

    public JsonObject getBillDetailJson() {
        return billDetail;
    }

    /**
     * Null or empty input keeps the previous detail. The cast expects a JSON object, so text
     * holding a JSON array throws ClassCastException.
     */
    public void setBillDetail(String billDetail) {
        if (TextUtils.isEmpty(billDetail)) {
            return;
        }
        this.billDetail = (JsonObject) new JsonParser().parse(billDetail);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isFromAdd() {
        return fromAdd;
    }

    public void setIsFromAdd(boolean fromAdd) {
        this.fromAdd = fromAdd;
    }

    /**
     * 是否是出库
     */
    public boolean isIOOut() {
        // Bill types 1, 4 and 5 count as outbound. Type 2 is a sale-module type but is not counted
        // here.
        return (billType == 1 || billType == 4 || billType == 5);
    }

    /**
     * 是否销售模块
     */
    public boolean isSaleModule() {
        return (billType == 1 || billType == 2 || billType == 5);
    }

    /**
     * 是否采购模块
     */
    public boolean isBuyModule() {
        return (billType == 3 || billType == 4 || billType == 6);
    }

    /**
     * 是否退货单
     */
    public boolean isReturnModule() {
        return (billType == 2 || billType == 4);
    }

    /**
     * 是否需要判断库存
     */
    public boolean isNeedCheckStock() {
        // Only bill type 1, or type 5 with multi-warehouse on, checks stock. Returns and buy bills
        // never do.
        return (billType == 1) || (billType == 5 && openMultiWarehouse);
    }

    /**
     * true 需要显示 false 不显示
     */
    public boolean isNeedShowStock() {
        // True for bill types 1 to 4, and for 5 only with multi-warehouse on; type 6 never shows
        // stock. isNeedShowStockForList below tests the same set.
        return (billType == 1) || (billType == 2) || (billType == 5 && openMultiWarehouse) ||
                (billType == 3) || (billType == 4);
    }

    /**
     * true 需要显示 false 不显示
     */
    public boolean isNeedShowStockForList() {
        return (billType == 1) || (billType == 5 && openMultiWarehouse) ||
                (billType == 3) || (billType == 4) || (billType == 2);
    }

    /**
     * true 是 false 不是
     */
    public boolean isSaleOrderTurn() {
        // A non-empty orderId on a type-1 bill means the bill is being built from an order. This
        // also switches on the lock-stock add-back in getLockStockCountForId.
        return StringUtil.isStringNotEmpty(orderId) && getBillType() == 1;
    }

    public boolean isBuyOrderTurn() {
        return StringUtil.isStringNotEmpty(orderId) && getBillType() == 3;
    }

    /**
     * true 是 false 不是
     */
    public boolean isCanOperatorSN() {
        // SN handling is available only when openIO is off and the bill type is 1 to 4.
        return !isOpenIO() && (getBillType() == 1 || getBillType() == 2 || getBillType() == 3 || getBillType() == 4);
    }

    /**
     * The return types 2 and 4 cannot add products; every other bill type can.
     */
    public boolean isCanAddNewProduct() {
        return !(getBillType() == 4 || getBillType() == 2);
    }

    /**
     * 是否检测最低限价
     *
     * @return true 是 false 不是
     */
    public boolean isNeedCheckLower() {
        // All three conditions are needed: the base permission, the check-sale-price switch, and
        // bill type 1 or 5.
        return BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice) && isOpenCheckSalePrice() && (billType == 1 || billType == 5);
    }

    /**
     * Price type code 1 is sent for sale-module bills and 3 otherwise. The line's current unit
     * from its busi bean is used, so the returned prices belong to that unit.
     */
    public void getPriceBeans(GetPricesCallBack callBack, BaseProductBean baseProductBean) {
        SaleRepository.queryProductPriceWithContact((jsonObject) -> {
            handlePriceList(callBack, jsonObject);
        }, isSaleModule() ? 1 : 3, baseProductBean.getId(), baseProductBean.getBusiBean().getUnitId(), getContactName());
    }

    private void handlePriceList(GetPricesCallBack callBack, JSONObject jsonObject) throws JSONException {
        callBack.onLoad(PriceBean.getList(filterPricesByPerm(jsonObject.getJSONArray("Data")).toString()));
    }

    /**
     * 根据权限过滤价格
     */
    private JSONArray filterPricesByPerm(JSONArray jsonArray) {
        // Builds a new array holding only the entries the user may see for this module. Entries
        // with an unlisted Type are dropped, and an entry whose read fails is logged and skipped.
        JSONArray jsonArrayTemp = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonTemp = jsonArray.getJSONObject(i);

                int type = jsonTemp.getInt("Type");

                switch (type) {
                    case 1:
                        if (isSaleModule() && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                            jsonArrayTemp.put(jsonTemp);
                        }
                        break;
                    case 2:
                        if (isSaleModule() && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                            jsonArrayTemp.put(jsonTemp);
                        }
                        break;
                    case 3:
                        if (isBuyModule() && BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
                            jsonArrayTemp.put(jsonTemp);
                        }
                        break;
                    case 4:
                        // Type 4 is shown on the sale side for any product type except 51, given
                        // at least one of the client-rank, PF or retail price permissions.
                        if (BusiUtil.getProductType() != 51 && isSaleModule() && (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) || BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) || BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))) {
                            jsonArrayTemp.put(jsonTemp);
                        }
                        break;
                    case 5:
                        if (isBuyModule() && BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_VIEW)) {
                            jsonArrayTemp.put(jsonTemp);
                        }
                        break;
                    // Type 6 is kept only for product type 51. Its Type is rewritten in the
                    // original JSON object to the recent-sale or recent-buy value, so the
                    // PriceBean built from it reports that type instead of 6.
                    case 6:
                        if (BusiUtil.getProductType() == 51) {
                            if (isSaleModule()) {
                                if ((BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) || BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) || BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))) {
                                    jsonTemp.put("Type", PriceBean.PriceType.RECENT_SALE_PRICE.getValue());
                                    jsonArrayTemp.put(jsonTemp);
                                }
                            } else {
                                if (isBuyModule() && BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_VIEW)) {
                                    jsonTemp.put("Type", PriceBean.PriceType.RECENT_BUY_PRICE.getValue());
                                    jsonArrayTemp.put(jsonTemp);
                                }
                            }
                        }
                        break;
                    case 7:
                        if (BusiUtil.getProductType() == 51 && isSaleModule()) {
                            jsonArrayTemp.put(jsonTemp);
                        }
                        break;
                    case 91:
                    case 92:
                    case 93:
                        // This assigns the repository field, not a local. After filtering,
                        // clientRank holds the ClientRank (default 0) of the last entry of type 91
                        // to 93, and that later steers the price rules. For example, entries with
                        // ranks 2 then 0 leave clientRank at 0.
                        clientRank = BusiUtil.getValue(jsonTemp, "ClientRank", 0);
                        if (isSaleModule() && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo.getInstances().isOpenClientRankPrice() && clientRank != 0) {
                            jsonArrayTemp.put(jsonTemp);
                        }
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        return jsonArrayTemp;
    }

    /**
     * The warehouse comes from the line in multi-warehouse mode and from the bill otherwise. Each
     * branch reads a different response shape: top-level CurStoreCount for one warehouse, and
     * Data.AvailableStock for all warehouses.
     */
    public void getProductStock(GetStockCallBack callBack, ProductBean productBean) {
        String warehouseId;
        if (isOpenMultiWarehouse()) {
            warehouseId = productBean.getBusiBean().getWarehouseId();
        } else {
            warehouseId = getWarehouseId();
        }
        if (!StringUtil.isStringNotEmpty(warehouseId)) {
            // For the order warehouse no request is made, and the fixed value 1000000000 is
            // reported as stock.
            if (isOrderWarehouse()) {
                callBack.onLoad(1000000000d);
            } else {
                SaleRepository.queryProductAllStock((jsonObject) -> {
                    handleAvailableStock(callBack, jsonObject);
                }, productBean.getProductId());
            }

        } else {
            SaleRepository.queryProductStock((jsonObject) -> {
                handleStockCount(callBack, jsonObject);
            }, warehouseId, productBean.getProductId());
        }
    }

    private static void handleStockCount(GetStockCallBack callBack, JSONObject jsonObject) throws JSONException {
        callBack.onLoad(jsonObject.getDouble("CurStoreCount"));
    }

    private static void handleAvailableStock(GetStockCallBack callBack, JSONObject data) throws JSONException {
        callBack.onLoad(data.getJSONObject("Data").getDouble("AvailableStock"));
    }

    /**
     * For the order warehouse, every requested product id gets the fixed 1000000000 without a
     * request. Otherwise a single request covers the whole id set.
     */
    public void getPackageStock(GetPackageStockCallBack callBack, Set<String> productIds, ProductPackageBean productPackageBean) {
        if (isOrderWarehouse()) {
            Map<String, Double> value = new HashMap<>();
            for (String productId : productIds) {
                value.put(productId, 1000000000d);
            }
            callBack.onLoad(value);
        } else {
            String warehouseId;
            if (isOpenMultiWarehouse()) {
                warehouseId = productPackageBean.getBusiBean().getWarehouseId();
            } else {
                warehouseId = getWarehouseId();
            }
            if (StringUtil.isStringNotEmpty(warehouseId)) {
                SaleRepository.queryProductStock((jsonObject) -> {
                    handlePackageStock(warehouseId, callBack, jsonObject);
                }, warehouseId, productIds);
            }
        }
    }

    /**
     * For each returned row, the stock is CurStoreCount plus the quantity the current selection
     * already holds in that warehouse. A product id returned twice keeps the later row's value.
     */
    private void handlePackageStock(String warehouseId, GetPackageStockCallBack callBack, JSONObject jsonObject) throws JSONException {
        JSONArray list = jsonObject.getJSONArray("Data");
        Map<String, Double> value = new HashMap<>();
        for (int i = 0; i < list.length(); i++) {
            double lockStockCountForId;
            JSONObject data = list.getJSONObject(i);
            lockStockCountForId = getLockStockCountForId(data.getString("ProductId"), warehouseId);
            value.put(data.getString("ProductId"), StringUtil.add(data.getDouble("CurStoreCount"), getLockStockCountForId(data.getString("ProductId"), warehouseId)));
        }

        callBack.onLoad(value);
    }


    /**
     * 获取当前选中产品（单品+组合包）的库存占用
     */
    public double getLockStockCountForId(String productId, String warehouseId) {
        // Returns 0 unless this is an online order or a sale order being turned into a sale. Only
        // then are the quantities recorded in the selected lines' bill data added back to stock.
        double count = 0;
        double packageTotal = 0;
        if (isOnlineOrder() || isSaleOrderTurn()) {
            for (BaseProductBean baseProductBean : getSelectedList()) {
                if (baseProductBean.isNormalProduct()) {
                    // Ids are compared case-insensitively. An empty warehouseId argument matches a
                    // line in any warehouse; otherwise it must equal the bill bean's warehouse.
                    if (baseProductBean.getId().toLowerCase().equals(productId.toLowerCase())) {
                        if (StringUtil.isStringNotEmpty(baseProductBean.getBusiBean().getWarehouseId()) && baseProductBean.getBillBean() != null && (StringUtil.isStringEmpty(warehouseId) || warehouseId.toLowerCase().equals(baseProductBean.getBillBean().getWarehouseId().toLowerCase()))) {
                            // The bill count is converted to the main unit. For example, a bill
                            // count of 3 with unit ratio "12" adds 36.
                            count += StringUtil.mul(baseProductBean.getBillBean().getBillCount(), StringUtil.strToDouble(baseProductBean.getBillBean().getmUnitRatio()));
                        }
                    }
                } else {
                    // For a package, matching components add component count times unit ratio, and
                    // that total is multiplied by the package's bill count. For example, 2 pieces
                    // at ratio 6 in 5 packages give 2*6*5 = 60.
                    double packageCount = 0;
                    for (ProductBean productBean : ((ProductPackageBean) baseProductBean).getProductPackages()) {
                        if (productBean.getProductId().toLowerCase().equals(productId.toLowerCase())) {
                            if (baseProductBean.getBillBean() != null && baseProductBean.getBillBean().getWarehouseId().toLowerCase().equals(warehouseId.toLowerCase())) {
                                packageCount += StringUtil.mul(productBean.getPTCount(), productBean.getRatioByUnitId(productBean.getProductUnit()));
                            }
                        }
                    }
                    if (baseProductBean.getBillBean() != null) {
                        packageCount = StringUtil.mul(packageCount, baseProductBean.getBillBean().getBillCount());
                    }
                    packageTotal += packageCount;
                }
            }
        }
        return StringUtil.add(count, packageTotal);
    }

    /**
     * Sale-module bills query by client, with sale type, branch and the specialPrice flag. Other
     * bills query by supplier with sale type 0 and no flag. Both feed the same handler.
     */
    public void getNearPriceAndUnit(GetNearUnitAndPriceCallBack callBack, String productId, boolean specialPrice) {
        SuccessCallBack successCallBack = (jsonObject) -> handleNearPriceAndUnit(callBack, jsonObject);
        if (isSaleModule()) {
            SaleRepository.queryProductNearPriceAndUnitByClient(successCallBack, getBillType(), 0, productId, getContactName(), getSaleType(), getBranchId(), specialPrice);
        } else {
            BuyRepository.queryProductNearPriceAndUnitBySupplier(successCallBack, getBillType(), 0, productId, getContactName(), 0, getBranchId());
        }
    }

    /**
     * Parses Data.UnitList first. When Data names a Unit, that unit is looked up in the list and
     * its default price is derived with getPriceByBusi. Without Unit, onNoRecord still receives
     * the parsed list.
     */
    private void handleNearPriceAndUnit(GetNearUnitAndPriceCallBack callBack, JSONObject jsonObject) throws JSONException {
        UnitBean unitBean;
        JSONObject data = jsonObject.getJSONObject("Data");
        List<UnitBean> unitBeans = UnitBean.getList(data.getJSONArray("UnitList").toString());
        if (data.has("Unit")) {
            unitBean = UnitBean.getUnitBeanById(unitBeans, data.getString("Unit"));
            callBack.onLoad(getPriceByBusi(unitBean), unitBean, unitBeans);
        } else {
            callBack.onNoRecord(unitBeans);
        }
    }

    /**
     * Sends the same request as getNearPriceAndUnit with specialPrice false, but keeps only the
     * unit list.
     */
    public void getUnitList(GetUnitsCallBack callBack, String productId) {
        SuccessCallBack successCallBack = (jsonObject) -> handleUnitList(callBack, jsonObject);
        if (isSaleModule()) {
            SaleRepository.queryProductNearPriceAndUnitByClient(successCallBack, getBillType(), 0, productId, getContactName(), getSaleType(), getBranchId(), false);
        } else {
            BuyRepository.queryProductNearPriceAndUnitBySupplier(successCallBack, getBillType(), 0, productId, getContactName(), 0, getBranchId());
        }
    }

    private static void handleUnitList(GetUnitsCallBack callBack, JSONObject jsonObject) throws JSONException {
        callBack.onLoad(UnitBean.getList(jsonObject.getJSONObject("Data").getJSONArray("UnitList").toString()));
    }

    /**
     * The price starts at 0.0 and stays there whenever the matching view permission is missing.
     * The price type is still set, so the caller knows which price it would be. For example, a buy
     * unit with no near price, buyPrice 8.5 and no JH permission gives price 0.0 with type
     * JH_PRICE.
     */
    public PriceBean getPriceByBusi(UnitBean unitBean) {
        PriceBean priceBean = new PriceBean();
        priceBean.setPrice(0.0);
        if (isSaleModule()) {
            // Bill types 1 and 5 take the special-first rule. Type 2, the only other sale-module
            // type, takes the near-first rule.
            if (billType == 1 || billType == 5) {
                applySaleModuleSpecialPrice(priceBean, unitBean);
            } else {
                applySaleModulePrice(priceBean, unitBean);
            }
        } else {
            // On the buy side, a recorded recent price wins over the unit's buy price, and each
            // has its own permission check.
            if (null != unitBean.getNearPrice()) {
                if (BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
                    priceBean.setPrice(unitBean.getNearPrice());
                }
                priceBean.setType(PriceBean.PriceType.RECENT_BUY_PRICE.getValue());
            } else {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
                    priceBean.setPrice(unitBean.getBuyPrice());
                }
                priceBean.setType(PriceBean.PriceType.JH_PRICE.getValue());
            }
        }
        return priceBean;
    }

    /**
     * 销售退货取价：近期价优先，其次特价、客户等级价、零售价或批发价
     */
    private void applySaleModulePrice(PriceBean priceBean, UnitBean unitBean) {
        priceBean.setPrice(0.0);
        if (null != unitBean.getNearPrice()) {
            priceBean.setPrice(unitBean.getNearPrice());
            priceBean.setType(PriceBean.PriceType.RECENT_SALE_PRICE.getValue());
        } else {
            if (null != unitBean.getSpecialPrice()) {
                priceBean.setPrice(unitBean.getSpecialPrice());
                priceBean.setType(PriceBean.PriceType.SPECIAL_PRICE.getValue());
            } else {
                // Unlike the special-first rule, this branch does not require the
                // client-rank-price switch in UserLoginInfo. A rank outside 1 to 3 leaves the
                // price at 0.0, and no type is set here.
                if (clientRank != 0 && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                    if (clientRank == 1) {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                            priceBean.setPrice(unitBean.getPFPrice1());
                        }
                        priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_1.getValue());
                    } else if (clientRank == 2) {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                            priceBean.setPrice(unitBean.getPFPrice2());
                        }
                        priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_2.getValue());
                    } else if (clientRank == 3) {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                            priceBean.setPrice(unitBean.getPFPrice3());
                        }
                        priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_3.getValue());
                    }
                } else {
                    // With no usable client rank, sale type 0 falls back to the retail price and
                    // any other sale type to the PF price.
                    if (getSaleType() == 0) {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                            priceBean.setPrice(unitBean.getSalePrice());
                        }
                        priceBean.setType(PriceBean.PriceType.LS_PRICE.getValue());
                    } else {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                            priceBean.setPrice(unitBean.getPFPrice());
                        }
                        priceBean.setType(PriceBean.PriceType.PF_PRICE.getValue());
                    }
                }
            }
        }
    }

    /**
     * 销售单、销售订单取价：特价优先，其次近期价、客户等级价、零售价或批发价
     */
    private void applySaleModuleSpecialPrice(PriceBean priceBean, UnitBean unitBean) {
        priceBean.setPrice(0.0);
        if (null != unitBean.getSpecialPrice()) {
            priceBean.setPrice(unitBean.getSpecialPrice());
            priceBean.setType(PriceBean.PriceType.SPECIAL_PRICE.getValue());
        } else {
            if (null != unitBean.getNearPrice()) {
                priceBean.setPrice(unitBean.getNearPrice());
                priceBean.setType(PriceBean.PriceType.RECENT_SALE_PRICE.getValue());
            } else {
                // Client-rank pricing here needs a non-zero rank, the permission and the login
                // switch. Rank 4, for example, matches none of the branches and leaves the price
                // at 0.0 with no type set here.
                if (clientRank != 0 && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                    if (clientRank == 1) {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                            priceBean.setPrice(unitBean.getPFPrice1());
                        }
                        priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_1.getValue());
                    } else if (clientRank == 2) {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                            priceBean.setPrice(unitBean.getPFPrice2());
                        }
                        priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_2.getValue());
                    } else if (clientRank == 3) {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                            priceBean.setPrice(unitBean.getPFPrice3());
                        }
                        priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_3.getValue());
                    }
                } else {
                    if (getSaleType() == 0) {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                            priceBean.setPrice(unitBean.getSalePrice());
                        }
                        priceBean.setType(PriceBean.PriceType.LS_PRICE.getValue());
                    } else {
                        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                            priceBean.setPrice(unitBean.getPFPrice());
                        }
                        priceBean.setType(PriceBean.PriceType.PF_PRICE.getValue());
                    }
                }
            }
        }
    }

    /**
     * 获取参考价格
     */
    public PriceBean getRefPrice(UnitBean unitBean) {
        // No permission check is made here; hasRefPricePerm holds the matching check. On the sale
        // side the retail reference reads getLsPrice, not the getSalePrice used by the default
        // rules. On the buy side only the price is set, not the type.
        PriceBean priceBean = new PriceBean();
        if (isSaleModule()) {
            if (getSaleType() == 0) {
                priceBean.setPrice(unitBean.getLsPrice());
                priceBean.setType(PriceBean.PriceType.LS_PRICE.getValue());
            } else {
                priceBean.setPrice(unitBean.getPFPrice());
                priceBean.setType(PriceBean.PriceType.PF_PRICE.getValue());
            }
        } else {
            priceBean.setPrice(unitBean.getBuyPrice());
        }
        return priceBean;
    }

    /**
     * 得到商品分类列表
     */
    public void getProductClass(GetProductClassCallBack onProductClassCallBack, String billName) {
        ProductRepository.queryProductClass((jsonObject -> handleProductClass(onProductClassCallBack, jsonObject)), billName);
    }

    private static void handleProductClass(GetProductClassCallBack callBack, JSONObject jsonObject) throws JSONException {
        callBack.onLoad(jsonObject.getJSONArray("Data"));
    }

    /**
     * 得到商品顶级分类ID列表
     */
    public void getProductTopClassByProductId(GetProductClassCallBack onProductClassCallBack, String productId) {
        ProductRepository.queryTopClassIdByProductId((jsonObject -> handleTopClassIdByProduct(onProductClassCallBack, jsonObject)), productId);
    }

    private static void handleTopClassIdByProduct(GetProductClassCallBack callBack, JSONObject jsonObject) throws JSONException {
        callBack.onLoad(jsonObject.getJSONArray("Data"));
    }

    /**
     * 得到商品顶级分类ID
     */
    public void getProductTopClass(GetProductClassCallBack onProductClassCallBack, String productId) {
        // Data is read as an object here, while the two class queries above pass a Data array.
        ProductRepository.queryTopClassId((jsonObject -> handleTopClass(onProductClassCallBack, jsonObject)), productId);
    }

    private static void handleTopClass(GetProductClassCallBack callBack, JSONObject jsonObject) throws JSONException {
        callBack.onLoad(jsonObject.getJSONObject("Data"));
    }

    /**
     * 获取产品已选择的sn列表（跳过 menuId 位置的明细）
     */
    public String getSelectedSNList(String productId, int menuId) {
        // menuId is used as a list index: the line at that position is skipped, so a line being
        // edited does not see its own SNs. Product ids must match exactly, case included.
        JSONArray resultArray = new JSONArray();
        for (int i = 0; i < getSelectedList().size(); i++) {
            if (i != menuId && getSelectedList().get(i).isNormalProduct()) {
                ProductBean productBean = (ProductBean) getSelectedList().get(i);
                if (productBean.getProductId().equals(productId)) {
                    ProductBusiBean busiBean = productBean.getBusiBean();
                    try {
                        // If converting a line's SN list fails, the error is logged, and that line
                        // adds only the entries read before the failure.
                        JSONArray snListArray = GsonUtil.JsonToJSON(busiBean.getSnList());
                        for (int j = 0; j < snListArray.length(); j++) {
                            resultArray.put(snListArray.getJSONObject(j));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resultArray.toString();
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    /**
     * 判断是否是关联退货
     *
     * @return true 是
     */
    public boolean isRelateReturn() {
        // A return bill (type 2 or 4) that already knows its source bill id counts as a related
        // return.
        return isReturnModule() && StringUtil.isStringNotEmpty(billId);
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getmBillId() {
        return billId;
    }

    /**
     * A detail already loaded for the same source bill id is reused without a request. The sale
     * path passes the current warehouseName field, while the buy path passes the bill's
     * WarehouseName. For bill types other than 2 and 4, a miss does nothing and no callback fires.
     */
    public void getBillDetail(GetBillDetailCallBack callBack, GetWarehousesCallBack warehousesCallBack) {
        if (null != billDetail && billType == 2 && billDetail.get("SaleId").getAsString().equals(billId)) {
            callBack.onLoad(getProductInBill(), billDetail.get("SaleNo").getAsString(), warehouseName);
        } else if (null != billDetail && billType == 4 && billDetail.get("BuyId").getAsString().equals(billId)) {
            // getProductInBill parses billDetail again, so warehouse changes made earlier on a
            // previously returned product list are not carried into this list.
            callBack.onLoad(getProductInBill(), billDetail.get("BuyNo").getAsString(), billDetail.get("WarehouseName").getAsString());
        } else {
            if (billType == 2) {
                loadSaleBillDetail(callBack, warehousesCallBack);
            } else if (billType == 4) {
                loadBuyBillDetail(callBack);
            }
        }
    }

    /**
     * 更新关联仓库的锁定状态
     */
    public void getUpdateWarehouseState(UpdateWarehouseStateCallBack callBack) {
        setWarehouseLockState(callBack);
    }

    /**
     * 修改仓库锁定状态
     */
    private void setWarehouseLockState(UpdateWarehouseStateCallBack callBack) {
        // Needs billDetail loaded: the bill's WarehouseId and WarehouseName are sent with false,
        // and the handler ignores the response body.
        WarehouseRepository.updateWarehouseLockState((jsonObject) -> {
            handleWarehouseStateUpdated(callBack, jsonObject);
        }, billDetail.get("WarehouseId").getAsString(), billDetail.get("WarehouseName").getAsString(), false);
    }

    private static void handleWarehouseStateUpdated(UpdateWarehouseStateCallBack callBack, JSONObject jsonObject) throws JSONException {
        callBack.onLoad();
    }

    public void queryIsHasWarehousePerm(IsHasWarehousePermCallBack callBack) {
        // The warehouse ids are gathered from the loaded bill's SaleDetails, so this needs a sale
        // bill detail to be loaded.
        WarehouseRepository.isUserHasWarehousePerm((jsonObject) -> {
            handleWarehousePerm(callBack, jsonObject);
        }, buildWarehouseIdArray());
    }

    private static void handleWarehousePerm(IsHasWarehousePermCallBack callBack, JSONObject jsonObject) throws JSONException {
        callBack.load(jsonObject.getJSONArray("Data"));
    }

    /**
     * 加载销售单、订单
     */
    private void loadSaleBillDetail(GetBillDetailCallBack callBack, GetWarehousesCallBack warehousesCallBack) {
        // With a known billId the detail is fetched directly. The last argument is 1 when an
        // online order id is set and 0 otherwise. Without a billId, the id is first looked up by
        // billCode and this method is called again.
        if (StringUtil.isStringNotEmpty(this.billId)) {
            SaleRepository.querySaleDetail((jsonObject) -> {
                handleSaleDetail(callBack, warehousesCallBack, jsonObject);
            }, this.billId, StringUtil.isStringEmpty(onlineOrderId) ? 0 : 1);
        } else {
            SaleRepository.querySaleId((jsonObject) -> {
                handleSaleId(callBack, warehousesCallBack, jsonObject);
            }, this.billCode);
        }
    }

    private void handleSaleDetail(GetBillDetailCallBack callBack, GetWarehousesCallBack warehousesCallBack, JSONObject jsonObject) throws JSONException {
        billDetail = GsonUtil.JSONToJson(jsonObject.getJSONObject("Data"));
        // A locked bill reports error code 2 and leaves the session fields unchanged, apart from
        // billDetail itself.
        if (billDetail.get("IsLocked").getAsString().equals("1")) {
            callBack.onError(2);
        } else {
            setContactName(billDetail.get("ClientName").getAsString());
            setOpenSaleDetailDiscount(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount());
            setOpenTax(UserLoginInfo.getInstances().getIsOpenSaleTaxRate());
            if (isOpenTax()) {
                setTaxRate(UserLoginInfo.getInstances().getSaleTaxRate());
            }
            // A missing or JSON-null IsMultiWarehouse keeps the earlier openMultiWarehouseInBill
            // value.
            if (billDetail.has("IsMultiWarehouse") && !billDetail.get("IsMultiWarehouse").isJsonNull()) {
                openMultiWarehouseInBill = billDetail.get("IsMultiWarehouse").getAsString().equals("1");
            }

            // Products are parsed before the session switch is reloaded. The loop below then
            // changes this same list, and it is the one passed to the callback.
            List<BaseProductBean> products = getProductInBill();
            openMultiWarehouse = UserLoginInfo.getInstances().getIsOpenMultiWarehouse();
            // When both sides use a single warehouse, the bill's warehouse becomes the session
            // warehouse. When both use multiple warehouses, each line keeps its own warehouse.
            if (openMultiWarehouse == openMultiWarehouseInBill) {
                if (!openMultiWarehouse) {
                    warehouseId = billDetail.get("WarehouseId").getAsString();
                    warehouseName = billDetail.get("WarehouseName").getAsString();
                    openMultiWarehouse = false;
                }
            } else {
                // User is single-warehouse but the bill is multi-warehouse: the warehouse list is
                // loaded so one can be chosen. That choice arrives later through
                // warehousesCallBack, after the onLoad below has already passed the current
                // warehouseName.
                if (!openMultiWarehouse) {
                    loadAllWarehouses(warehousesCallBack);
                } else {
                    // User is multi-warehouse but the bill used one warehouse: that warehouse is
                    // copied onto every line that has bill data.
                    String billWarehouseId = billDetail.get("WarehouseId").getAsString();
                    String billWarehouseName = billDetail.get("WarehouseName").getAsString();
                    for (BaseProductBean product : products) {
                        if (null != product.getBillBean()) {
                            product.getBillBean().setWarehouseId(billWarehouseId);
                            product.getBillBean().setWarehouseName(billWarehouseName);
                        }
                    }
                }
            }

            callBack.onLoad(products, billDetail.get("SaleNo").getAsString(), warehouseName);
        }
    }

    private void handleSaleId(GetBillDetailCallBack callBack, GetWarehousesCallBack warehousesCallBack, JSONObject jsonObject) throws JSONException {
        // For product type 51 the online order id is read first, because it sets the 0/1 flag in
        // the querySaleDetail request made by the recursive call.
        if (BusiUtil.getProductType() == 51) {
            onlineOrderId = jsonObject.getJSONObject("Data").getString("OnlineOrderId");
        }
        // JSONObject.get(...).toString() turns the id into text whatever its JSON type. Once
        // billId is set, the recursive call takes the detail branch.
        billId = jsonObject.getJSONObject("Data").get("SaleId").toString();
        loadSaleBillDetail(callBack, warehousesCallBack);
    }

    private void loadAllWarehouses(GetWarehousesCallBack callBack) {
        // Does nothing, and never calls back, when multi-warehouse is on or a warehouse list is
        // already cached.
        if (!openMultiWarehouse && !hasWarehousesData()) {
            WarehouseRepository.queryAllWarehouses((jsonObject) -> {
                handleAllWarehouses(callBack, jsonObject);
            }, getBranchId());
        }
    }

    private void handleAllWarehouses(GetWarehousesCallBack callBack, JSONObject jsonObject) throws JSONException {
        // The list goes through setWarehouseBeans first, so the selection mark uses the warehouse
        // id held before the default is picked below.
        setWarehouseBeans(WarehouseBean.getList(jsonObject.getJSONArray("Data").toString()));
        for (WarehouseBean warehouseBean : getWarehouseBeans()) {
            // Evaluates as (default warehouse and no id chosen yet) or (exactly one warehouse).
            // After the first pick sets an id, later defaults no longer match unless the list has
            // one entry. Locked warehouses are never picked.
            if (warehouseBean.getDefaultOption() == 1 && StringUtil.isStringEmpty(getWarehouseId()) || getWarehouseBeans().size() == 1) {
                if (warehouseBean.getIsLocked() != 1) {
                    setWarehouseId(warehouseBean.getWarehouseId());
                    setWarehouseName(warehouseBean.getWarehouseName());
                    // Refreshes the stock of the selected lines for the new warehouse. The empty
                    // callback means the per-line completions are not reported.
                    notifyStockOnChangeWarehouse(() -> {});
                }
            }
        }
        callBack.onLoad(getWarehouseBeans());
    }

    /**
     * 加载采购单
     */
    private void loadBuyBillDetail(GetBillDetailCallBack callBack) {
        // Mirrors the sale path: fetch by billId when present, otherwise resolve the id from
        // billCode and call again.
        if (StringUtil.isStringNotEmpty(this.billId)) {
            BuyRepository.queryBuyById((jsonObject) -> {
                handleBuyDetail(callBack, jsonObject);
            }, this.billId, "1");
        } else {
            BuyRepository.queryBuyIdByBuyNo((jsonObject) -> {
                handleBuyId(callBack, jsonObject);
            }, this.billCode);
        }
    }

    private void handleBuyDetail(GetBillDetailCallBack callback, JSONObject jsonObject) throws JSONException {
        billDetail = GsonUtil.JSONToJson(jsonObject.getJSONObject("Data"));
        // A locked buy bill reports error code 2, as on the sale side.
        if (billDetail.get("IsLocked").getAsString().equals("1")) {
            callback.onError(2);
        } else {
            setContactName(billDetail.get("SupplierName").getAsString());
            setOpenTax(UserLoginInfo.getInstances().getIsOpenBuyTaxRate());
            if (isOpenTax()) {
                setTaxRate(UserLoginInfo.getInstances().getBuyTaxRate());
            }
            setWarehouseName(billDetail.get("WarehouseName").getAsString());
            // The buy detail's warehouse id is read under the key WareHouseId, which is spelled
            // differently from the WarehouseId read elsewhere.
            setWarehouseId(billDetail.get("WareHouseId").getAsString());
            callback.onLoad(getProductInBill(), billDetail.get("BuyNo").getAsString(), billDetail.get("WarehouseName").getAsString());
        }
    }

    private void handleBuyId(GetBillDetailCallBack callBack, JSONObject jsonObject) throws JSONException {
        billId = jsonObject.getJSONObject("Data").get("BuyId").toString();
        loadBuyBillDetail(callBack);
    }

    /**
     * Builds new bean objects from billDetail on every call: SaleDetails for sale-module bill
     * types and BuyDetails otherwise. billDetail must be non-null.
     */
    public List<BaseProductBean> getProductInBill() {
        if (isSaleModule()) {
            return BaseProductBean.getBillList(billDetail.get("SaleDetails").getAsJsonArray().toString());
        } else {
            return BaseProductBean.getBillList(billDetail.get("BuyDetails").getAsJsonArray().toString());
        }
    }

    public boolean isTurn() {
        // Unlike isSaleOrderTurn and isBuyOrderTurn, any non-empty orderId counts, whatever the
        // bill type.
        return StringUtil.isStringNotEmpty(orderId);
    }

    /**
     * 获取单据中仓库id array
     */

    private JSONArray buildWarehouseIdArray() {
        // The HashSet removes repeats and empty ids are skipped. For example, ids A, A and "" give
        // one entry {"WarehouseId":"A"}. Entry order follows the set's iteration, not the bill.
        Set<String> warehouseIds = new HashSet<>();
        for (int i = 0; i < billDetail.get("SaleDetails").getAsJsonArray().size(); i++) {
            String warehouseId = billDetail.get("SaleDetails").getAsJsonArray().get(i).getAsJsonObject().get("WarehouseId").getAsString();
            if (StringUtil.isStringNotEmpty(warehouseId)) {
                warehouseIds.add(warehouseId);
            }
        }
        Iterator<String> iterator = warehouseIds.iterator();

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            while (iterator.hasNext()) {
                jsonObject = new JSONObject();
                jsonObject.put("WarehouseId", iterator.next());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 按明细ID替换已选产品，找不到时追加
     */
    public void replaceSelectedProduct(BaseProductBean baseProductBean) {
        // Lines are matched by the detail id in their bill data, so every selected line and the
        // new bean need non-null bill data. Only the first match is replaced; with no match the
        // bean is appended.
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).getBillBean().getDetailId().equals(baseProductBean.getBillBean().getDetailId())) {
                selectedList.set(i, baseProductBean);
                return;
            }
        }

        selectedList.add(baseProductBean);
    }

    /**
     * 检查是否有参考价格权限
     */
    public boolean hasRefPricePerm() {
        // Mirrors getRefPrice: retail permission for sale type 0, PF permission for other sale
        // types, and the buy-price permission on the buy side.
        if (isSaleModule()) {
            if (getSaleType() == 0) {
                return BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice);
            } else {
                return BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice);
            }
        } else {
            return BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice);
        }
    }

    /**
     * 通知当前选中的仓库明细更新库存
     */
    public void notifyStockOnChangeWarehouse(CallBack callBack) {
        // Starts one asynchronous request per selected line, so callBack.onCall runs once for each
        // line as its answer arrives. With an empty selection it never runs.
        for (BaseProductBean baseProductBean : selectedList) {
            String selectedWarehouseId;
            if (isOpenMultiWarehouse()) {
                selectedWarehouseId = baseProductBean.getBusiBean().getWarehouseId();
            } else {
                selectedWarehouseId = getWarehouseId();
            }
            if (baseProductBean.isNormalProduct()) {
                SaleRepository.queryProductStock((jsonObject) -> {
                    handleProductStock(baseProductBean, selectedWarehouseId, callBack, jsonObject);
                }, selectedWarehouseId, baseProductBean.getId());
            } else {
                ((ProductPackageBean) baseProductBean).getStockFromAPI((packageCount) -> {
                    invokeCallback(callBack, packageCount);
                }, selectedWarehouseId);
            }
        }
    }

    private void handleProductStock(BaseProductBean baseProductBean, String selectedWarehouseId, CallBack callBack, JSONObject jsonObject) throws JSONException {
        double lockStockCountForId;
        ProductBean product = (ProductBean) baseProductBean;
        lockStockCountForId = getLockStockCountForId(product.getProductId(), selectedWarehouseId);
        // The main stock is CurStoreCount plus this selection's lock count, formatted for the
        // current unit's decimal flag and the count-decimal setting, then parsed back to a double.
        product.setMainStockCount(StringUtil.strToDouble(StringUtil.getStockByUnit(DoubleUtil.add(jsonObject.getDouble("CurStoreCount"), lockStockCountForId), product.getCurUnitBean().getIsDecimal().toString(), UserLoginInfo.getInstances().getCountDecimalDigits())));

        callBack.onCall();
    }

    private static void invokeCallback(CallBack callBack, Double aDouble) {
        callBack.onCall();
    }

    public boolean isOrderWarehouse() {
        // True for a type-5 bill whose warehouse has a name but an empty id, which is the shape of
        // the entry setWarehouseBeans puts first.
        return billType == 5 && StringUtil.isStringEmpty(warehouseId) && StringUtil.isStringNotEmpty(warehouseName);
    }

    public int getPriceDecimalSetting() {
        return priceDecimalSetting;
    }

    public int getCountDecimalSetting() {
        return countDecimalSetting;
    }

    //销售订单不显示
    public boolean showLockWarehouseLabel() {
        return billType != 5;
    }

    //销售单/销售退货/采购单/采购退货才能切换
    public boolean isCanChangeWarehouse() {
        // Parsed as (not a related return and bill type 1 to 4) or a sale-order turn or a
        // buy-order turn. An order turn can therefore switch warehouse even if the first group
        // fails.
        return !isRelateReturn()
                && (billType == 1 ||
                billType == 2 || billType == 3 || billType == 4)
                || isSaleOrderTurn()
                || isBuyOrderTurn();
    }

    /**
     * Only normal products with at least one SN appear, each as an object holding productId and
     * the line's snList array.
     */
    public JsonArray getSelectSNList() {
        JsonArray snArray = new JsonArray();
        for (BaseProductBean baseProductBean : selectedList) {
            if (baseProductBean.isNormalProduct()) {
                if (baseProductBean.getBusiBean().getSnList().size() > 0) {
                    JsonArray key = baseProductBean.getBusiBean().getSnList();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("productId", baseProductBean.getId());
                    jsonObject.add("snList", key);
                    snArray.add(jsonObject);
                }
            }
        }
        return snArray;
    }
}
