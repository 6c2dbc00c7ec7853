/*
 * Holds one line of an existing bill as Gson reads it, mapping several server key spellings onto
 * one field through SerializedName alternates. objectFromData and getList turn JSON text into a
 * single bean or a list. The getters then expose the values, several of them substituting defaults
 * for missing data: the warehouse falls back to the old warehouse, and the returnable count falls
 * back to the not-yet-returned count. Only the warehouse fields can be changed after parsing.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.GsonUtil;

import java.util.List;

/**
 * Fields initialised to 0d keep that value when their key is absent from the JSON, because Gson
 * builds the bean through its implicit no-argument constructor; fields without an initializer stay
 * null.
 */
public class ProductBillBean {

    @SerializedName("DiscountRate")
    private Double billDiscount;
    /**
     * Reads whichever of Price, SalePrice or BuyPrice the JSON holds, so sale and purchase bills
     * share this field; Gson writes it back only under Price.
     */
    @SerializedName(value = "Price", alternate = {"SalePrice", "BuyPrice"})
    private Double billPrice;
    @SerializedName("TaxRate")
    private Double taxRate;
    @SerializedName(value = "BillCount", alternate = {"SaleCount", "BuyCount"})
    private Double mBillCount = 0d;
    @SerializedName(value = "Amt", alternate = {"SaleAmt", "BuyAmt"})
    private Double mAmt = 0d;
    @SerializedName("ProductUnit")
    private String unitId;
    @SerializedName("ProductUnitName")
    private String unitName;
    @SerializedName("NoReturnCount")
    private Double mNoReturnCount = 0d; //原单未退货数量
    @SerializedName("NeedReturnCount")
    private Double mNeedReturnCount;
    @SerializedName("IOCount")
    private Double mIOCount = 0d;
    @SerializedName("AlreadyIOCount")
    private Double mAlreadyIOCount = 0d;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    @SerializedName("WarehousePerm")
    private boolean warehousePerm = true;
    @SerializedName("Id")
    private String mDetailId;
    @SerializedName("SNList")
    private JsonArray mSnList;
    @SerializedName("RefPrice")
    private Double mRefPrice;
    @SerializedName("PriceType")
    private Integer mPriceType;
    @SerializedName("UnitRatio")
    private String mUnitRatio;
    @SerializedName("OldWarehouseId")
    private String oldWarehouseId;


    public static ProductBillBean objectFromData(String str) {

        // Parses with a builder first configured by GsonUtil.ToIntegerDoubleType; getList uses a
        // plain Gson without that configuration.
        return GsonUtil.ToIntegerDoubleType(new GsonBuilder()).create().fromJson(str, ProductBillBean.class);
    }

    public static List<ProductBillBean> getList(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries the generic element type that List.class alone
        // would lose to erasure.
        return gson.fromJson(json, new TypeToken<List<ProductBillBean>>() {
        }.getType());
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
        // An explicit JSON null is treated as zero here, so isPartReturn always has a number to
        // compare against.
        if (mAlreadyIOCount == null) {
            return 0d;
        }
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
        // True when some of the already moved quantity is still unreturned, but not all of it.
        // With AlreadyIOCount 5, NoReturnCount 2 gives true, while 0 or 5 give false.
        return mNoReturnCount < getAlreadyIOCount() && mNoReturnCount > 0;
    }

    public Double getTaxRate() {
        return taxRate;
    }

    public String getWarehouseId() {
        // Falls back to OldWarehouseId only when the current id is empty and the old one is not;
        // for example, warehouseId "" with oldWarehouseId "W1" yields "W1". Otherwise the current
        // value, possibly null or empty, is returned.
        if (StringUtil.isStringEmpty(warehouseId) && StringUtil.isStringNotEmpty(getOldWarehouseId())) {
            return getOldWarehouseId();
        }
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

    /**
     * 获取可退货数量
     */
    public Double getNeedReturnCount() {
        // Without a NeedReturnCount key, the not-yet-returned count of the source bill is used, so
        // callers get a number whenever NoReturnCount is set.
        if (mNeedReturnCount == null) {
            return getNoReturnCount();
        }
        return mNeedReturnCount;
    }

    public JsonArray getSnList() {
        // Returns a fresh empty array instead of null; anything added to it is not kept in the
        // bean.
        if (mSnList == null) {
            return new JsonArray();
        }
        return mSnList;
    }

    public Double getRefPrice() {
        return mRefPrice;
    }

    public Integer getPriceType() {
        // A missing PriceType reads as 0, so callers need no null check.
        if (mPriceType == null) {
            return 0;
        }
        return mPriceType;
    }

    public Double getAmt() {
        return mAmt;
    }

    public String getOldWarehouseId() {
        return oldWarehouseId;
    }

    public String getmUnitRatio() {
        // A missing UnitRatio is returned as the text "1", which callers parse themselves.
        if (mUnitRatio == null) {
            return "1";
        }
        return mUnitRatio;
    }
}
