/*
 * Holds the state of one product-selection screen for a sale or purchase document and runs its
 * data requests through the sale, buy, product and warehouse repositories. The state covers bill
 * type, contact, branch, warehouse, tax and feature switches, and the list of chosen products.
 * Network replies are parsed from JSON into beans and handed to the caller's callback, so results
 * arrive asynchronously. The bill type decides almost every branch: which repository is called,
 * which price types survive filtering, how a default price is picked, and whether stock is checked
 * or shown. For return bills, getBillDetail loads the source bill and caches it in billDetailJson.
 * getProductInBill, updateWarehouseLock and buildWarehouseIdArray read that cache, so they must
 * run only after a load has filled it. The whole object can be turned into a JSON string with
 * toJson and rebuilt with objectFromData.
 */
package com.obbedor.wise.seller.activity.goods.select;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.obbedor.wise.seller.activity.goods.select.callback.CallBack;
import com.obbedor.wise.seller.activity.goods.select.callback.GetBillDetailCallBack;
import com.obbedor.wise.seller.activity.goods.select.callback.GetNearUnitAndPriceCallBack;
import com.obbedor.wise.seller.activity.goods.select.callback.GetPackageStockCallBack;
import com.obbedor.wise.seller.activity.goods.select.callback.GetPricesCallBack;
import com.obbedor.wise.seller.activity.goods.select.callback.GetProductClassCallBack;
import com.obbedor.wise.seller.activity.goods.select.callback.GetStockCallBack;
import com.obbedor.wise.seller.activity.goods.select.callback.GetUnitsCallBack;
import com.obbedor.wise.seller.activity.goods.select.callback.GetWarehousesCallBack;
import com.obbedor.wise.seller.activity.goods.select.callback.IsHasWarehousePermCallBack;
import com.obbedor.wise.seller.activity.goods.select.callback.UpdateWarehouseStateCallBack;
import com.obbedor.wise.seller.activity.goods.select.util.GsonUtil;
import com.obbedor.wise.seller.repository.BuyRepository;
import com.obbedor.wise.seller.repository.ProductRepository;
import com.obbedor.wise.seller.repository.SaleRepository;
import com.obbedor.wise.seller.repository.WarehouseRepository;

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

/**
 * 商品选择页面的数据，数据请求由各业务Repository完成
 */
public class ProductSelectRepository {

    /**
     * 客户或供应商名称
     */
    private String contactName;
    /**
     * 分支id
     */
    private String branchId;

    /**
     * 是否开启负库存
     */
    private boolean openAllowNegativeInventory;
    /**
     * 是否开启销售明细折扣
     */
    private boolean openSaleDetailDiscount;
    /**
     * 是否检测低于最低售价
     */
    private boolean openCheckSalePrice;
    /**
     * 是否多仓库开启
     */
    private boolean openMultiWarehouse;
    /**
     * 是否开启进销存
     */
    private boolean openIO;
    /**
     * Products chosen on the screen. Totals, serial-number collection, replacement by detail id
     * and stock refresh all walk this list, in list order.
     */
    private List<BaseProductBean> selectedList = new ArrayList<>();
    /**
     * 单据类型，1销售开单，2销售退货，3采购单，4采购退货， 5 ：销售订单，6 采购订单
     */
    private int billType;
    /**
     * 0=零售，其他=批发
     */
    private int saleType;
    /**
     * 客户等级
     */
    private int clientRank;
    /**
     * 分支名称
     */
    private String branchName;
    /**
     * 仓库id
     */
    private String warehouseId;
    /**
     * 仓库名称
     */
    private String warehouseName;
    /**
     * 是否开启税率
     */
    private boolean openTax;
    /**
     * 默认税率
     */
    private double taxRate;
    /**
     * 仓库集合
     */
    private List<WarehouseBean> warehouseBeans;

    /**
     * 关联单号
     */
    private String billCode;

    /**
     * 关联单据id
     */
    private String billId;

    /**
     * 根据单号加载的单据详情缓存
     */
    private JsonObject billDetailJson;

    /**
     * 线上订单id
     */
    private String onlineOrderId = "";
    /**
     * 采购订单转采购单和销售订单转销售单时候需要
     */
    private String orderId = "";
    /**
     * 是否是新建
     */
    private boolean isFromAdd = false;
    /**
     * 价格和数量的小数位数设置
     */
    private int priceDecimalSetting = UserLoginInfo.getInstances().getPriceDecimalDigits();
    /**
     * Like priceDecimalSetting, this is read from the login info when the object is created, and
     * no method here changes it afterwards.
     */
    private int countDecimalSetting = UserLoginInfo.getInstances().getCountDecimalDigits();

    /**
     * Gson writes every non-transient field, including selectedList and the cached billDetailJson,
     * so the full screen state travels as one string. objectFromData is the matching reader.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * The list field is declared with element type BaseProductBean. The registered deserializer
     * hands each element's JSON text to BaseProductBean.objectFromData, so that method builds each
     * entry instead of Gson's default reflection.
     */
    public static ProductSelectRepository objectFromData(String str) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(BaseProductBean.class, (JsonDeserializer<BaseProductBean>) (json, typeOfT, context) -> BaseProductBean.objectFromData(json.toString()));
        Gson gson = builder.create();
        return gson.fromJson(str, ProductSelectRepository.class);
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
     * An empty string maps to rank 0, so "" gives 0 and "2" gives 2. A non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    public void setClientRank(String clientRank) {
        this.clientRank = Integer.valueOf(StringUtil.isStringEmpty(clientRank) ? "0" : clientRank);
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

    /**
     * Starts from 0.0 and adds each selected line's busi-bean amount through DoubleUtil.add. An
     * empty list gives 0.0.
     */
    public Double getSelectedAmt() {
        Double ret = 0.0;
        for (BaseProductBean bean : getSelectedList()) {
            ret = DoubleUtil.add(ret, bean.getBusiBean().getAmt());
        }
        return ret;
    }

    /**
     * Same accumulation as getSelectedAmt but over counts. With counts 1.5 and 2 the result is
     * 3.5, and an empty list gives 0.
     */
    public Double getSelectedCount() {
        double ret = 0;
        for (BaseProductBean bean : selectedList) {
            ret = DoubleUtil.add(ret, bean.getBusiBean().getCount());
        }
        return ret;
    }

    public void setSelectedList(List<BaseProductBean> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * 仓库列表，未加载时从网络获取
     */
    public void getAllWarehouseList(GetWarehousesCallBack back) {
        // A null warehouseBeans means the list was never loaded. The first call fetches the
        // branch's drop-down list with page 1 and a page size of Integer.MAX_VALUE, so one page
        // holds everything, then caches it. Later calls answer at once from the cache. The fetched
        // list is stored directly, not through setWarehouseBeans, so no order entry is prepended
        // and no selection is marked here.
        if (warehouseBeans == null) {
            WarehouseRepository.queryWareHouseDropDownList(o -> {
                warehouseBeans = WarehouseBean.getList(o.getJSONArray("Data").toString());
                back.onLoad(warehouseBeans);
            }, branchId, 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0", "1");
        } else {
            back.onLoad(warehouseBeans);
        }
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

    public List<WarehouseBean> getWarehouseBeans() {
        // When nothing is loaded this returns a fresh empty list, so adding to it does not change
        // the stored state. Use hasWarehousesData to tell "not loaded" apart from "loaded but
        // empty".
        return warehouseBeans == null ? new ArrayList<>() : warehouseBeans;
    }

    public boolean hasWarehousesData() {
        return warehouseBeans != null;
    }

    public void setOnlineOrderId(String onlineOrderId) {
        this.onlineOrderId = onlineOrderId;
    }

    public String getOnlineOrderId() {
        return onlineOrderId;
    }

    public void setWarehouseBeans(List<WarehouseBean> warehouseBeans) {
        // For a sales order (type 5) with multi-warehouse on, a pseudo warehouse with an empty id
        // and the order flag is put first. isOrderWarehouse later recognises it by its empty id
        // plus non-empty name. The insert changes the passed list in place, so that list must be
        // non-null and mutable. putSelectToList then marks the entry matching the current
        // warehouseId.
        if (billType == 5 && isOpenMultiWarehouse()) {
            WarehouseBean allBean = new WarehouseBean();
            allBean.setWarehouseId("");
            allBean.setWarehouseName("预订");
            allBean.setOrder(true);
            warehouseBeans.add(0, allBean);
        }
        this.warehouseBeans = WarehouseBean.putSelectToList(warehouseBeans, getWarehouseId());
    }

    public JsonObject getBillDetailJson() {
        return billDetailJson;
    }

    public void setBillDetail(String billDetail) {
        // Empty input keeps any earlier cached detail. The cast assumes the text is a JSON object,
        // so a top-level array would throw ClassCastException.
        if (TextUtils.isEmpty(billDetail)) return;
        billDetailJson = (JsonObject) new JsonParser().parse(billDetail);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderNo) {
        this.orderId = orderNo;
    }

    public boolean getIsFromAdd() {
        return isFromAdd;
    }

    public void setmIsFromAdd(boolean fromAdd) {
        isFromAdd = fromAdd;
    }

    public boolean isIOOut() {
        // Types 1, 4 and 5 move goods out of stock. Types 2, 3 and 6 count as inbound here.
        return billType == 1 || billType == 4 || billType == 5; //销售开单，采购退货，销售预订单
    }

    public boolean isSaleModule() {
        return billType == 1 || billType == 2 || billType == 5;
    }

    public boolean isBuyModule() {
        return billType == 3 || billType == 4 || billType == 6;
    }

    public boolean isReturnModule() {
        return billType == 2 || billType == 4;
    }

    public boolean isNeedCheckStock() {
        // && binds tighter than ||, so this is true for type 1, or for type 5 only when
        // multi-warehouse is on. For example, type 5 with multi-warehouse off gives false.
        return billType == 1 || billType == 5 && openMultiWarehouse;//销售和预购单需要检查
    }

    public boolean isNeedShowStock() {
        // Covers types 1 through 4, plus type 5 only with multi-warehouse. Purchase orders (type
        // 6) never show stock. It gives the same set as isNeedShowStockForList.
        return billType == 1 || billType == 2 || (billType == 5 && openMultiWarehouse)
                || billType == 3 || billType == 4;
    }

    /**
     * 搜索列表显示库存（开单和退货）
     */
    public boolean isNeedShowStockForList() {
        return billType == 1 || (billType == 5 && openMultiWarehouse)
                || billType == 3 || billType == 4 || billType == 2;
    }

    public boolean isSaleOrderTurn() {
        // True when this screen turns an existing sales order into a sales bill, that is, orderId
        // is set and the bill type is 1. isBuyOrderTurn is the purchase counterpart with type 3.
        return StringUtil.isStringNotEmpty(orderId) && getBillType() == 1;
    }

    public boolean isBuyOrderTurn() {
        return StringUtil.isStringNotEmpty(orderId) && getBillType() == 3;
    }

    /**
     * 是否可以维护序列号
     */
    public boolean isCanOperatorSN() {
        // Serial numbers are editable only while openIO is off, and only for bill types 1 to 4.
        // The order types 5 and 6 are excluded.
        return !openIO && (billType == 1 || billType == 2 || billType == 3 || billType == 4);//来自页面销售开单退货采购入库退货
    }

    /**
     * 退货单不能添加新商品
     */
    public boolean isCanAddNewProduct() {
        return !(billType == 2 || billType == 4);//销售退货和采购退货
    }

    /**
     * 最低售价检测
     */
    public boolean isNeedCheckLower() {
        // All three must hold: the base minimum-price permission, the check switch, and a sales
        // bill or sales order.
        return BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)
                && isOpenCheckSalePrice() && (billType == 1 || billType == 5);
    }

    public void getPriceBeans(GetPricesCallBack back, BaseProductBean inBean) {
        // The price request uses 1 for the sale module and 3 otherwise, together with the
        // product's current unit and the contact. The reply's Data array passes through
        // filterPriceArray before conversion, and that filter can overwrite the clientRank field
        // as a side effect.
        SaleRepository.queryProductPriceWithContact(o -> {
            back.onLoad(PriceBean.getList(filterPriceArray(o.getJSONArray("Data")).toString()));
        }, isSaleModule() ? 1 : 3, inBean.getId(), inBean.getBusiBean().getUnitId(), getContactName());
    }

    /**
     * 按权限过滤销售、采购多价格体系
     */
    private JSONArray filterPriceArray(JSONArray data) {
        // Keeps only the price entries allowed by the bill's module and the user's permissions.
        // Types not named in the switch are dropped. An entry that raises JSONException is logged
        // and skipped, and the loop goes on with the next one.
        JSONArray ret = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject jsonObject = data.getJSONObject(i);
                //1=（销售）零售价，2=（销售）批发价，3=(采购)进货价，4=销售多价格体系，5=（采购）最近一次采购价
                //6:（销售、采购）最近一次价格, 7:（销售）特价
                // 91：（销售）等级1 92（销售）等级2 93（销售）等级3
                switch (jsonObject.getInt("Type")) {
                    case 1://销售零售价
                        //销售权限
                        if (isSaleModule()) {
                            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                ret.put(jsonObject);
                            }
                        }
                        break;
                    case 2://销售批发价
                        if (isSaleModule()) {
                            if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                ret.put(jsonObject);
                            }
                        }
                        break;
                    case 3://采购进货价
                        if (isBuyModule()) {
                            if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
                                ret.put(jsonObject);
                            }
                        }
                        break;
                    case 4://销售多价格体系
                        // With product type 51, the multi-price entry (4) is dropped, and only
                        // then can the special price (7) and recent price (6) entries pass.
                        if (BusiUtil.getProductType() != 51) {
                            if (isSaleModule()) {
                                if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)
                                        || BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)
                                        || BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                    ret.put(jsonObject);
                                }
                            }
                        }
                        break;
                    case 7://特价
                        if (BusiUtil.getProductType() == 51) {
                            if (isSaleModule()) {
                                ret.put(jsonObject);
                            }
                        }
                        break;
                    case 5://最近一次采购价
                        if (isBuyModule()) {
                            if (BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_VIEW)) {
                                ret.put(jsonObject);
                            }
                        }
                        break;
                    case 6://最近一次价格，在本地转换为最近销售价或最近进货价
                        // A type-6 entry needs the module's view permission. It is changed in
                        // place to the recent-sale or recent-buy type before being added, so the
                        // reply's own object is altered.
                        if (BusiUtil.getProductType() == 51) {
                            if (isSaleModule()
                                    && (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)
                                    || BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)
                                    || BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
                                    || isBuyModule() && BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_VIEW)
                            ) {
                                if (isSaleModule()) {
                                    jsonObject.put("Type", PriceBean.PriceType.RECENT_SALE_PRICE.getValue());
                                } else {
                                    jsonObject.put("Type", PriceBean.PriceType.RECENT_BUY_PRICE.getValue());
                                }
                                ret.put(jsonObject);
                            }
                        }
                        break;
                    case 91:
                    case 92:
                    case 93:
                        // Every rank entry overwrites the clientRank field with its ClientRank
                        // value (default 0), even when it is then filtered out. fillSalePrice and
                        // fillSalePriceSpecialFirst later read that field. The entry is kept only
                        // when rank pricing is on and the rank is non-zero.
                        clientRank = BusiUtil.getValue(jsonObject, "ClientRank", 0);
                        if (isSaleModule() && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                            if (UserLoginInfo.getInstances().isOpenClientRankPrice() && clientRank != 0) {
                                ret.put(jsonObject);
                            }
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 获取商品在当前仓库的库存，没有仓库时使用商品自带库存，预订仓库视为库存充足
     */
    public void getProductStock(GetStockCallBack back, ProductBean product) {
        String currentWarehouseId;
        // With multi-warehouse on, each line carries its own warehouse. Otherwise the bill-level
        // warehouse applies to every product.
        if (isOpenMultiWarehouse()) {
            currentWarehouseId = product.getBusiBean().getWarehouseId();
        } else {
            currentWarehouseId = getWarehouseId();
        }
        if (StringUtil.isStringNotEmpty(currentWarehouseId)) {
            SaleRepository.queryProductStock(o -> back.onLoad(o.getDouble("CurStoreCount")), currentWarehouseId,
                    product.getProductId());
        } else {
            // With no warehouse id, the order pseudo-warehouse reports 1000000000 so stock checks
            // always pass. Otherwise the product's own main stock count is used.
            back.onLoad(isOrderWarehouse() ? 1000000000d : product.getMainStockCount().doubleValue());
        }
    }

    /**
     * 当设置一个商品的时候 - 获取最近 单价和单位
     *
     * @param back      回调
     * @param productId 产品id
     * @param isReturn  传给接口的标志
     */
    public void getNearPriceAndUnit(GetNearUnitAndPriceCallBack back, String productId, boolean isReturn) {
        // Shared reply handler. It parses UnitList, and when the reply names a default "Unit" it
        // looks that unit up and derives the starting price through getPriceByBusi. Without
        // "Unit", only the unit list goes to onNoRecord.
        SuccessCallBack back1 = o1 -> {
            JSONObject busiData = o1.getJSONObject("Data");
            List<UnitBean> unitBeanList = UnitBean.getList(busiData.getJSONArray("UnitList").toString());
            if (busiData.has("Unit")) {
                UnitBean defaultUnit = UnitBean.getUnitBeanById(unitBeanList, busiData.getString("Unit"));
                PriceBean defaultPrice = getPriceByBusi(defaultUnit);
                back.onLoad(defaultPrice, defaultUnit, unitBeanList);
            } else {
                back.onNoRecord(unitBeanList);
            }
        };
        if (isSaleModule()) {
            // The sale side sends the sale type and the isReturn flag. The buy side sends 0 in
            // that position and has no return flag.
            SaleRepository.queryProductNearPriceAndUnitByClient(back1, getBillType(), 0, productId, getContactName(), getSaleType(), getBranchId(), isReturn);
        } else {
            BuyRepository.queryProductNearPriceAndUnitBySupplier(back1, getBillType(), 0, productId, getContactName(), 0, getBranchId());
        }
    }

    public void getUnitList(GetUnitsCallBack callBack, String productId) {
        // Sends the same request as getNearPriceAndUnit with isReturn fixed to false, but keeps
        // only the unit list from the reply.
        SuccessCallBack back1 = o1 -> {
            JSONObject busiData = o1.getJSONObject("Data");
            List<UnitBean> unitBeanList = UnitBean.getList(busiData.getJSONArray("UnitList").toString());
            callBack.onLoad(unitBeanList);
        };
        if (isSaleModule()) {
            SaleRepository.queryProductNearPriceAndUnitByClient(back1, getBillType(), 0, productId, getContactName(), getSaleType(), getBranchId(), false);
        } else {
            BuyRepository.queryProductNearPriceAndUnitBySupplier(back1, getBillType(), 0, productId, getContactName(), 0, getBranchId());
        }
    }

    /**
     * 根据业务类型获取“最近”一个价格
     */
    public PriceBean getPriceByBusi(UnitBean defaultUnit) {
        // The price starts at 0, so when a permission is missing the price stays 0 while the type
        // is still set. The caller then knows which kind of price applies without seeing its
        // value. Sales bills and orders (1, 5) try the special price first, sales returns try the
        // recent price first. Purchases use the recent price when present, shown only with
        // buy-menu view permission, otherwise the purchase price with its own permission.
        PriceBean ret = new PriceBean();
        ret.setPrice(0.0);
        if (isSaleModule()) {
            if (billType == 1 || billType == 5) {
                fillSalePriceSpecialFirst(ret, defaultUnit);//特价优先
            } else {
                fillSalePrice(ret, defaultUnit);
            }
        } else {
            //采购加载最近一次
            if (defaultUnit.getNearPrice() != null) {
                if (BusiUtil.getPermByMenuId(BaseActivity.buyMenuId, BusiUtil.PERM_VIEW)) {
                    ret.setPrice(defaultUnit.getNearPrice());
                }
                ret.setType(PriceBean.PriceType.RECENT_BUY_PRICE.getValue());
            } else {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
                    ret.setPrice(defaultUnit.getBuyPrice());
                }
                ret.setType(PriceBean.PriceType.JH_PRICE.getValue());
            }
        }
        return ret;
    }

    /**
     * 销售单据加载最近一次价格
     */
    private void fillSalePrice(PriceBean priceBean, UnitBean defaultUnit) {
        // Priority is recent price, then special price, then client-rank price, then retail when
        // saleType is 0, otherwise wholesale. Example: no recent price, no special price,
        // clientRank 2 with rank permission gives PFPrice2 with type CLIENT_PRICE_2. A rank other
        // than 1 to 3 leaves the price at 0 and sets no type.
        priceBean.setPrice(0d);
        if (defaultUnit.getNearPrice() != null) {
            priceBean.setPrice(defaultUnit.getNearPrice());
            priceBean.setType(PriceBean.PriceType.RECENT_SALE_PRICE.getValue());
        } else if (defaultUnit.getSpecialPrice() != null) {
            priceBean.setPrice(defaultUnit.getSpecialPrice());
            priceBean.setType(PriceBean.PriceType.SPECIAL_PRICE.getValue());
        } else if (clientRank != 0 && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
            if (clientRank == 1) {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                    priceBean.setPrice(defaultUnit.getPFPrice1());
                }
                priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_1.getValue());
            } else if (clientRank == 2) {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                    priceBean.setPrice(defaultUnit.getPFPrice2());
                }
                priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_2.getValue());
            } else if (clientRank == 3) {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                    priceBean.setPrice(defaultUnit.getPFPrice3());
                }
                priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_3.getValue());
            }
        } else if (getSaleType() == 0) {
            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                priceBean.setPrice(defaultUnit.getSalePrice());
            }
            priceBean.setType(PriceBean.PriceType.LS_PRICE.getValue());
        } else {
            if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                priceBean.setPrice(defaultUnit.getPFPrice());
            }
            priceBean.setType(PriceBean.PriceType.PF_PRICE.getValue());
        }

    }

    /**
     * 销售单据填充单价
     */
    private void fillSalePriceSpecialFirst(PriceBean priceBean, UnitBean defaultUnit) {
        // Same ladder as fillSalePrice but with the special price ahead of the recent price. The
        // client-rank step also requires rank pricing to be enabled in the login info.
        priceBean.setPrice(0d);
        if (defaultUnit.getSpecialPrice() != null) {
            priceBean.setPrice(defaultUnit.getSpecialPrice());
            priceBean.setType(PriceBean.PriceType.SPECIAL_PRICE.getValue());
        } else if (defaultUnit.getNearPrice() != null) {
            priceBean.setPrice(defaultUnit.getNearPrice());
            priceBean.setType(PriceBean.PriceType.RECENT_SALE_PRICE.getValue());
        } else if (clientRank != 0 && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)
                && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
            if (clientRank == 1) {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                    priceBean.setPrice(defaultUnit.getPFPrice1());
                }
                priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_1.getValue());
            } else if (clientRank == 2) {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                    priceBean.setPrice(defaultUnit.getPFPrice2());
                }
                priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_2.getValue());
            } else if (clientRank == 3) {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                    priceBean.setPrice(defaultUnit.getPFPrice3());
                }
                priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_3.getValue());
            }
        } else if (getSaleType() == 0) {
            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                priceBean.setPrice(defaultUnit.getSalePrice());
            }
            priceBean.setType(PriceBean.PriceType.LS_PRICE.getValue());
        } else {
            if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                priceBean.setPrice(defaultUnit.getPFPrice());
            }
            priceBean.setType(PriceBean.PriceType.PF_PRICE.getValue());
        }

    }

    /**
     * 获取参考价格
     *
     * @param defaultUnit 单位
     */
    public PriceBean getRefPrice(UnitBean defaultUnit) {
        // The reference price ignores recent and special prices and does no permission check;
        // hasRefPricePerm offers the matching check. Sales use the retail price when saleType is
        // 0, otherwise wholesale. Purchases use the buy price and leave the type unset.
        PriceBean priceBean = new PriceBean();
        if (isSaleModule()) {
            if (getSaleType() == 0) {
                priceBean.setPrice(defaultUnit.getLsPrice());
                priceBean.setType(PriceBean.PriceType.LS_PRICE.getValue());
            } else {
                priceBean.setPrice(defaultUnit.getPFPrice());
                priceBean.setType(PriceBean.PriceType.PF_PRICE.getValue());
            }
        } else {
            priceBean.setPrice(defaultUnit.getBuyPrice());
        }
        return priceBean;
    }

    public void getProductClass(GetProductClassCallBack back, String productName) {
        // The reply's Data array is passed on unparsed.
        ProductRepository.queryProductClass(o -> {
            back.onLoad(o.getJSONArray("Data"));
        }, productName);
    }

    /**
     * 把已选中的同一商品的序列号信息拼接返回，跳过正在操作的那一项，防止序列号录入时候把自己也算上
     */
    public String getSelectedSNList(String productId, int exceptIndex) {
        // Joins the serial-number objects of every other selected line of the same product into
        // one JSON array string. exceptIndex is the line being edited; an index matching no line,
        // such as -1, includes all lines. A line whose serial list fails to parse is logged and
        // skipped.
        JSONArray ret = new JSONArray();
        for (int i = 0; i < getSelectedList().size(); i++) {
            if (i != exceptIndex) {
                ProductBean selected = (ProductBean) getSelectedList().get(i);
                if (selected.getProductId().equals(productId)) {//产品相同
                    ProductBusiBean busiBean = selected.getBusiBean();
                    try {
                        JSONArray selectedSNJsonArray = GsonUtil.JsonToJSON(busiBean.getSnList());
                        for (int ii = 0; ii < selectedSNJsonArray.length(); ii++) {
                            ret.put(selectedSNJsonArray.getJSONObject(ii));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret.toString();
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public boolean isRelateReturn() {
        // A return counts as linked to a source bill whenever billId is set.
        return StringUtil.isStringNotEmpty(billId);
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getmBillId() {
        return billId;
    }

    public void getBillDetail(GetBillDetailCallBack back) {
        //如果已经有JSON对象则不再请求
        if (billDetailJson != null && billType == 2
                && billDetailJson.get("SaleId").getAsString().equals(billId)) {
            back.onLoad(getProductInBill(), billDetailJson.get("SaleNo").getAsString());
        } else if (billDetailJson != null && billType == 4
                && billDetailJson.get("BuyId").getAsString().equals(billId)) {
            back.onLoad(getProductInBill(), billDetailJson.get("BuyNo").getAsString());
        } else {
            if (billType == 2) {//销售退货
                loadSaleBill(back);
            } else if (billType == 4) {//采购退货
                loadBuyBill(back);
            }
        }
    }

    public void getUpdateWarehouseState(UpdateWarehouseStateCallBack back) {
        updateWarehouseLock(back);
    }

    private void updateWarehouseLock(UpdateWarehouseStateCallBack back) {
        // Reads the warehouse from the cached detail, so a bill must have been loaded first.
        // Purchase details spell the key WareHouseId and sales details WarehouseId. The lock state
        // is sent as false.
        WarehouseRepository.updateWarehouseLockState(o -> back.onLoad(),
                billDetailJson.get(billType == 4 ? "WareHouseId" : "WarehouseId").getAsString(),
                billDetailJson.get("WarehouseName").getAsString(), false);
    }

    /**
     * 查询当前用户是否有单据明细中各仓库的权限
     */
    public void queryIsHasWarehousePerm(IsHasWarehousePermCallBack back) {
        // Sends the distinct non-empty warehouse ids found in the cached sales details, and passes
        // the reply's Data array to the callback.
        WarehouseRepository.isUserHasWarehousePerm(o -> back.load(o.getJSONArray("Data")), buildWarehouseIdArray());
    }

    private void loadSaleBill(GetBillDetailCallBack back) {
        // This is a two-step load. Without billId, the id is looked up from billCode and the
        // method calls itself again. With billId, the detail is fetched and cached. A locked bill
        // is reported as error 2 and the callback's onLoad is not called.
        if (StringUtil.isStringNotEmpty(billId)) {//如果有id则直接加载
            SaleRepository.querySaleDetail(o -> {
                billDetailJson = GsonUtil.JSONToJson(o.getJSONObject("Data"));
                if (billDetailJson.get("IsLocked").getAsString().equals("1")) {
                    back.onError(2);
                } else {
                    setContactName(billDetailJson.get("ClientName").getAsString());
                    setOpenSaleDetailDiscount(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount());
                    setOpenTax(UserLoginInfo.getInstances().getIsOpenSaleTaxRate());
                    if (isOpenTax()) {
                        setTaxRate(UserLoginInfo.getInstances().getSaleTaxRate());
                    }
                    // IsMultiWarehouse "1" means each line carries its own warehouse. Otherwise
                    // the bill's single warehouse is copied into warehouseId and warehouseName.
                    if (billDetailJson.has("IsMultiWarehouse") &&
                            !billDetailJson.get("IsMultiWarehouse").isJsonNull()
                            && billDetailJson.get("IsMultiWarehouse").getAsString().equals("1")) {
                        setOpenMultiWarehouse(true);
                    } else {
                        warehouseId = billDetailJson.get("WarehouseId").getAsString();
                        warehouseName = billDetailJson.get("WarehouseName").getAsString();
                        setOpenMultiWarehouse(false);
                    }
                    back.onLoad(getProductInBill(), billDetailJson.get("SaleNo").getAsString());
                }
            }, billId, StringUtil.isStringEmpty(onlineOrderId) ? 0 : 1);
        } else {//如果无则读取id再读取
            SaleRepository.querySaleId(o -> {
                // Only product type 51 reads OnlineOrderId from the reply. When one exists and
                // online mode is off, error 1 ends the load.
                if (BusiUtil.getProductType() == 51) {
                    onlineOrderId = o.getJSONObject("Data").getString("OnlineOrderId");
                }
                if (StringUtil.isStringNotEmpty(onlineOrderId) && !BusiUtil.isOnlinePattern()
                        && BusiUtil.getProductType() == 51) {
                    back.onError(1);
                } else {
                    // billId must be set before the recursive call. That makes the next call take
                    // the detail branch instead of looking up the id again.
                    billId = o.getJSONObject("Data").get("SaleId").toString();
                    loadSaleBill(back);
                }
            }, billCode);
        }
    }

    private void loadBuyBill(GetBillDetailCallBack back) {
        if (StringUtil.isStringNotEmpty(billId)) {
            // Same two-step shape as loadSaleBill, without the online-order check or the
            // multi-warehouse switch. The warehouse is always taken from the bill detail.
            BuyRepository.queryBuyById(o -> {
                billDetailJson = GsonUtil.JSONToJson(o.getJSONObject("Data"));
                if (billDetailJson.get("IsLocked").getAsString().equals("1")) {
                    back.onError(2);
                } else {
                    setContactName(billDetailJson.get("SupplierName").getAsString());
                    setOpenTax(UserLoginInfo.getInstances().getIsOpenBuyTaxRate());
                    if (isOpenTax()) {
                        setTaxRate(UserLoginInfo.getInstances().getBuyTaxRate());
                    }
                    setWarehouseName(billDetailJson.get("WarehouseName").getAsString());
                    setWarehouseId(billDetailJson.get("WareHouseId").getAsString());
                    back.onLoad(getProductInBill(), billDetailJson.get("BuyNo").getAsString());
                }
            }, billId, "1");
        } else {
            BuyRepository.queryBuyIdByBuyNo(o -> {
                billId = o.getJSONObject("Data").get("BuyId").toString();
                loadBuyBill(back);
            }, billCode);
        }
    }

    public List<BaseProductBean> getProductInBill() {
        // Needs billDetailJson loaded. Returns the sales or purchase detail lines for return types
        // 2 and 4, and null for every other type.
        if (billType == 2) {//销售退货
            return BaseProductBean.getBillList(billDetailJson.get("SaleDetails").getAsJsonArray().toString());
        } else if (billType == 4) {//采购退货
            return BaseProductBean.getBillList(billDetailJson.get("BuyDetails").getAsJsonArray().toString());
        }
        return null;
    }

    public boolean isTurn() {
        // Unlike isSaleOrderTurn and isBuyOrderTurn, this ignores the bill type.
        return StringUtil.isStringNotEmpty(orderId);
    }

    private JSONArray buildWarehouseIdArray() {
        // The HashSet drops duplicate ids, and empty ids are skipped, so details with warehouses
        // A, A, "" and B give two items, A and B. Their output order follows set iteration and is
        // not fixed. Only SaleDetails is read.
        Set<String> idSet = new HashSet<>();
        for (int i = 0; i < billDetailJson.get("SaleDetails").getAsJsonArray().size(); i++) {
            String id = billDetailJson.get("SaleDetails").getAsJsonArray().get(i).getAsJsonObject()
                    .get("WarehouseId").getAsString();
            if (StringUtil.isStringNotEmpty(id)) {
                idSet.add(id);
            }
        }
        Iterator<String> iterator = idSet.iterator();
        JSONArray ret = new JSONArray();
        JSONObject idItem = new JSONObject();
        try {
            while (iterator.hasNext()) {
                idItem = new JSONObject();
                idItem.put("WarehouseId", iterator.next());
                ret.put(idItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 按明细id替换已选商品，没有则直接添加
     */
    public void replaceSelectedProduct(BaseProductBean bean) {
        // The first line whose detail id matches is replaced in place, keeping its position. With
        // no match the bean is appended. equals is called on each listed line's detail id, so
        // those ids must be non-null.
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).getBillBean().getDetailId().equals(bean.getBillBean().getDetailId())) {
                selectedList.set(i, bean);
                return;
            }
        }
        selectedList.add(bean);
    }

    public boolean hasRefPricePerm() {
        // Sale module with saleType 0 checks the retail permission, sale module with any other
        // saleType checks wholesale, and the buy module checks the purchase-price permission.
        return isSaleModule() ? getSaleType() == 0 ?
                BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) :
                BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) :
                BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice);
    }

    /**
     * 重新获取所有已选商品的库存，区分普通商品和包装商品
     */
    public void notifyStockOnChangeWarehouse(CallBack back) {
        // One asynchronous request is sent per selected line, and back.onCall fires once per
        // reply, in reply order. With three lines the caller gets three calls, and with an empty
        // list none. Normal products get a new main stock count, and package products refresh
        // through their own API call.
        for (BaseProductBean product : selectedList) {
            String currentWarehouseId;//is change sale multi-warehouse type need,when other type the warehouse must be same
            if (isOpenMultiWarehouse()) {
                currentWarehouseId = product.getBusiBean().getWarehouseId();
            } else {
                currentWarehouseId = getWarehouseId();
            }
            if (product.isNormalProduct()) {
                SaleRepository.queryProductStock(o -> {
                    ((ProductBean) product).setMainStockCount(o.getDouble("CurStoreCount"));
                    back.onCall();
                }, currentWarehouseId, product.getId());
            } else {
                ((ProductPackageBean) product).getStockFromAPI(result -> {
                    back.onCall();
                }, currentWarehouseId);
            }
        }
    }

    public boolean isOrderWarehouse() {
        // Recognises the pseudo order warehouse built in setWarehouseBeans: a sales order with an
        // empty warehouse id but a non-empty name.
        return billType == 5 && StringUtil.isStringEmpty(warehouseId) && StringUtil.isStringNotEmpty(warehouseName);
    }

    public void getPackageStock(GetPackageStockCallBack back, Set<String> allProductId) {
        // For the order warehouse, every id maps to 1000000000. With a real warehouse, one request
        // covers all ids and the reply fills the map from ProductId and CurStoreCount. With
        // neither, the callback is never called.
        if (isOrderWarehouse()) {
            Map<String, Double> ret = new HashMap<>();
            for (String productId : allProductId) {
                ret.put(productId, 1000000000d);
            }
            back.onLoad(ret);
        } else if (StringUtil.isStringNotEmpty(getWarehouseId())) {
            SaleRepository.queryProductStock(o -> {
                JSONArray stockList = o.getJSONArray("Data");
                Map<String, Double> ret = new HashMap<>();
                for (int i = 0; i < stockList.length(); i++) {
                    JSONObject product = stockList.getJSONObject(i);
                    ret.put(product.getString("ProductId"), product.getDouble("CurStoreCount"));
                }
                back.onLoad(ret);
            }, getWarehouseId(), allProductId);
        }
    }

    /**
     * Both decimal settings are fixed when the object is created and are read from the login info.
     */
    public int getPriceDecimalSetting() {
        return priceDecimalSetting;
    }

    public int getCountDecimalSetting() {
        return countDecimalSetting;
    }
}
