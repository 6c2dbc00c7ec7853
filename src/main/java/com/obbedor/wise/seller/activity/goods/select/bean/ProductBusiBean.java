/*
 * Holds the editable business values of one product line on a bill: count, price, discount,
 * amount, tax, warehouse and serial numbers. The setters are meant to be chained. Setting price
 * and count, then calling setAmt() and then setTaxAmt(), gives amounts in which each step reads
 * the one before it. Absent values read as defaults (count 1, price 0, rates 0), so the
 * derivations work on partly filled lines. Changing the warehouse of a serial-tracked line clears
 * its serial numbers and zeroes its count and amounts.
 */
package com.obbedor.wise.seller.activity.goods.select.bean;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 该对象是业务对象，保存单据单品业务表的数据
 */
public class ProductBusiBean {
    @SerializedName("Count")
    private Double mCount;
    @SerializedName(alternate = {"BuyRemark", "ReturnRemark", "SaleRemark"}, value = "Remark")
    private String remark;

    @SerializedName("Amt")
    private Double mAmt = 0.0;


    @SerializedName("SNList")
    private JsonArray mSnList;

    @SerializedName("DiscountRate")
    private Double mDiscountRate;
    @SerializedName("Price")
    private Double mPrice;

    @SerializedName("PriceType")
    private int mPriceTye;

    @SerializedName("RefPrice")
    private Double refPrice = 0.0;
    @SerializedName("UnitId")
    private String mUnitId;
    @SerializedName("UnitName")
    private String mUnitName;
    @SerializedName("TaxRate")
    private Double mTaxRate;

    @SerializedName("TaxAmt")
    private Double mTaxAmt;

    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;

    private Date mModifyTime = new Date();
    private boolean mIsRedMarked = false;

    public static ProductBusiBean objectFromData(String str) {

        return new Gson().fromJson(str, ProductBusiBean.class);
    }

    public Double getPrice() {
        // Returns 0 for an unset price. isPriceNull lets callers tell "no price" apart from a real
        // zero.
        return mPrice == null ? 0 : mPrice;
    }

    public boolean isPriceNull() {
        return mPrice == null;
    }

    public void setPrice(Double price) {
        this.mPrice = price;
    }

    public void setPrice(String price) {
        // An empty string clears the price back to null rather than storing 0.
        if (StringUtil.isStringEmpty(price)) {
            mPrice = null;
        } else {
            mPrice = StringUtil.strToDouble(price);
        }
    }

    public String getUnitId() {
        return mUnitId == null ? "" : mUnitId;
    }

    public void setUnitId(String UnitId) {
        this.mUnitId = UnitId;
    }

    public Double getCount() {
        // An unset count reads as 1, so setAmt on a fresh line charges one unit.
        return mCount == null ? 1 : mCount;
    }

    public void setCount(Double count) {
        this.mCount = count;
    }

    public void setCount(String count) {
        this.mCount = StringUtil.strToDouble(count);
    }

    public Double getAmt() {
        return mAmt == null ? 0 : mAmt;
    }

    public void setAmt(Double amt) {
        this.mAmt = amt;
    }

    public void setAmt(String amt) {
        this.mAmt = StringUtil.strToDouble(amt);
    }

    /**
     * The amount is price times count, rounded half-up to the user's price decimal digits. For
     * example, with price 2.345, count 3 and 2 digits, 7.035 becomes 7.04. This must run after
     * price and count are set and before setTaxAmt, which reads the amount.
     */
    public void setAmt() {
        int temp = UserLoginInfo.getInstances().getPriceDecimalDigits();
        double v = DoubleUtil.mul(getPrice(), getCount());
        BigDecimal result = BigDecimal.valueOf(v);
        result = result.setScale(temp, BigDecimal.ROUND_HALF_UP);
        this.mAmt = result.doubleValue();
    }

    public Double getTaxRate() {
        return mTaxRate == null ? 0.0 : mTaxRate;
    }

    public String getTaxRateStr() {
        // An unset rate is formatted as 0 through the same formatter, so the display stays
        // consistent.
        return mTaxRate == null ? StringUtil.doubleToString((double) 0) : StringUtil.doubleToString(mTaxRate);
    }

    public void setTaxRate(Double taxRate) {
        this.mTaxRate = taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.mTaxRate = StringUtil.strToDouble(taxRate);
    }

    public Double getTaxAmt() {
        return mTaxAmt == null ? 0 : mTaxAmt;
    }

    public String getTaxAmtStr() {
        // Both branches format with the user's price decimal digits; an unset tax amount shows as
        // a formatted zero.
        return mTaxAmt == null ?
                StringUtil.parseMoneyEdit("0",
                        UserLoginInfo.getInstances().getPriceDecimalDigits())
                : StringUtil.parseMoneyEdit(mTaxAmt.toString(),
                UserLoginInfo.getInstances().getPriceDecimalDigits());
    }

    public void setTaxAmt(Double taxRate) {
        this.mTaxAmt = taxRate;
    }

    public void setTaxAmt(String amt) {
        this.mTaxAmt = StringUtil.strToDouble(amt);
    }

    /**
     * Tax is amount times rate percent. For example, amount 200 at rate 13 gives 26, and
     * getAfterTaxAmt then gives 226.
     */
    public void setTaxAmt() {
        this.mTaxAmt = DoubleUtil.div(DoubleUtil.mul(getAmt(),
                getTaxRate()), 100);
    }

    /**
     * 税后金额
     */
    public Double getAfterTaxAmt() {
        return DoubleUtil.add(getAmt(), getTaxAmt());
    }

    public String getUnitName() {
        return mUnitName;
    }

    public void setUnitName(String unitName) {
        this.mUnitName = unitName;
    }

    public int getPriceTye() {
        return mPriceTye;
    }

    public void setPriceTye(int priceTye) {
        this.mPriceTye = priceTye;
    }

    public String getWarehouseName() {
        return StringUtil.isStringEmpty(warehouseName) ? "" : warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(@NonNull String warehouseId) {
        // Nothing happens when the same warehouse is set again. A new warehouse is passed through
        // equals, so it must be non-null.
        if (!warehouseId.equals(this.warehouseId)) {
            this.warehouseId = warehouseId;
            // For a serial-tracked line, serial numbers picked in the old warehouse no longer
            // apply. The count is zeroed before setAmt so that the amount becomes 0, and tax is
            // recomputed from that only when a tax amount was already present.
            if (mSnList != null) {
                mSnList = new JsonArray();
                mCount = 0.0;
                setAmt();
                if (mTaxAmt != null)
                    setTaxAmt();
            }
        }
    }

    public JsonArray getSnList() {
        return mSnList == null ? new JsonArray() : mSnList;
    }

    public int getSNCount() {
        return getSnList().size();
    }

    public void setSnList(String snList) {
        // The string must parse as a JSON array; any other JSON shape makes getAsJsonArray throw.
        mSnList = new JsonParser().parse(snList).getAsJsonArray();
    }

    public Double getDiscountRate() {
        return mDiscountRate == null ? 0 : mDiscountRate;
    }

    public void setDiscountRate(Double discountRate) {
        // Goes through the string form so that the same BigDecimal truncation applies to both
        // overloads. A null argument cannot be converted.
        this.setDiscountRate(discountRate.toString());
    }

    public void setDiscountRate(String discountRate) {
        BigDecimal b = new BigDecimal(discountRate);
        // The rate is truncated, not rounded, to two decimals: 66.666… becomes 66.66.
        this.mDiscountRate = b.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
    }

    public void setDiscountRate() {
        // Price as a percentage of the reference price. For example, price 8 and reference 12 give
        // 66.66. A zero on either side gives 100 (no discount) and avoids dividing by zero.
        if (getRefPrice() == 0 || getPrice() == 0) {
            setDiscountRate(100.00);
        } else {
            setDiscountRate(DoubleUtil.mul(100,
                    DoubleUtil.div(getPrice(), getRefPrice())));
        }
    }

    public boolean hasDiscountRate() {
        return mDiscountRate != null;
    }

    public Double getRefPrice() {
        return refPrice == null ? 0 : refPrice;
    }

    public void setRefPrice(Double refPrice) {
        this.refPrice = refPrice;
    }

    public void setRefPrice(String refPrice) {
        this.refPrice = StringUtil.strToDouble(refPrice);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getModifyTime() {
        return mModifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.mModifyTime = modifyTime;
    }

    public boolean isOrderWarehouse() {
        // True when only a warehouse name is known and there is no id.
        return StringUtil.isStringEmpty(warehouseId)
                && StringUtil.isStringNotEmpty(warehouseName);
    }

    public boolean isRedMarked() {
        return mIsRedMarked;
    }

    public void setRedMarked(Boolean isRedMarked) {
        // The Boolean is unboxed into the primitive field, so null cannot be stored.
        this.mIsRedMarked = isRedMarked;
    }

}
