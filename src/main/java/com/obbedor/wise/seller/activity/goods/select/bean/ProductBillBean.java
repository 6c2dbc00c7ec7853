/*
 * Holds one product line of an existing bill, read from server JSON through Gson. The Gson
 * annotations accept sale, purchase and generic key names into the same fields. The getters supply
 * defaults for some absent values, and derive return state from the billed count and the count
 * still returnable. Single objects are parsed with a builder adjusted by GsonUtil, while lists are
 * parsed with a default Gson.
 */
package com.obbedor.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.obbedor.wise.seller.activity.goods.select.util.GsonUtil;

import java.util.List;

public class ProductBillBean {
    /**
     * Gson reads "SaleCount", "BuyCount" or "BillCount" into this field, but writes it back only
     * as "BillCount".
     */
    @SerializedName(alternate = {"SaleCount", "BuyCount"}, value = "BillCount")
    private Double mBillCount = 0.0;
    @SerializedName(alternate = {"SaleAmt", "BuyAmt"}, value = "Amt")
    private Double mAmt = 0.0;
    //部分退货后，再次需要退货的数量
    @SerializedName("NoReturnCount")
    private Double mNoReturnCount = 0.0;
    @SerializedName("IOCount")
    private Double mIOCount = 0.0;
    @SerializedName("AlreadyIOCount")
    private Double mAlreadyIOCount = 0.0;
    @SerializedName("ProductUnit")
    private String unitId;
    @SerializedName("ProductUnitName")
    private String unitName;
    @SerializedName(alternate = {"SalePrice", "BuyPrice"}, value = "Price")
    private Double billPrice;
    @SerializedName("DiscountRate")
    private Double billDiscount;
    @SerializedName("TaxRate")
    private Double taxRate;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    @SerializedName("WarehousePerm")
    private boolean warehousePerm = true;
    @SerializedName("Id")
    private String mDetailId;
    @SerializedName("NeedReturnCount")
    private Double mNeedReturnCount;
    @SerializedName("SNList")
    private JsonArray mSnList;

    @SerializedName("RefPrice")
    private Double mRefPrice;

    @SerializedName("PriceType")
    private Integer mPriceType;


    public static ProductBillBean objectFromData(String str) {
        // Single objects get the GsonUtil-adjusted builder, whereas getList below uses a plain
        // Gson, so numbers in the two paths can be read differently.
        Gson gson = GsonUtil.ToIntegerDoubleType(new GsonBuilder()).create();
        return gson.fromJson(str, ProductBillBean.class);
    }

    public Double getBillPrice() {
        return billPrice;
    }

    public Double getNoReturnCount() {
        return mNoReturnCount;
    }

    public Double getBillCount() {
        return mBillCount;
    }

    public Double getIOCount() {
        return mIOCount;
    }

    public Double getAlreadyIOCount() {
        return mAlreadyIOCount;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public Double getBillDiscount() {
        return billDiscount;
    }

    public boolean isPartReturn() {
        // A line is partly returned only when some, but not all, of it can still be returned. For
        // example, with BillCount 10, NoReturnCount 4 gives true, 10 gives false (nothing returned
        // yet) and 0 gives false (fully returned). Both counts are unboxed, so neither may be null
        // here.
        return mNoReturnCount < mBillCount && mNoReturnCount > 0;
    }

    public Double getTaxRate() {
        return taxRate;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public boolean isWarehousePerm() {
        return warehousePerm;
    }

    public void setWarehousePerm(boolean warehousePerm) {
        this.warehousePerm = warehousePerm;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getDetailId() {
        return mDetailId;
    }

    public Double getNeedReturnCount() {
        // When the server sends no NeedReturnCount, the count still returnable after earlier
        // partial returns is used instead.
        if (mNeedReturnCount == null) {
            return getNoReturnCount();
        }
        return mNeedReturnCount;
    }

    public JsonArray getSnList() {
        // When the list is absent, a new empty array is returned on each call, so anything added
        // to it is not kept on the bean.
        return mSnList == null ? new JsonArray() : mSnList;
    }

    public static List<ProductBillBean> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ProductBillBean>>() {
        }.getType());
    }

    public Double getRefPrice() {
        return mRefPrice;
    }

    public Integer getPriceType() {
        // An absent price type reads as 0.
        return mPriceType == null ? 0 : mPriceType;
    }

    public Double getAmt() {
        return mAmt;
    }
}
