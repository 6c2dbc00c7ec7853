/*
 * Holds the editable business values of one selected product line, such as price, count, amount,
 * tax, discount, warehouse and serial numbers, and derives some of them from the others. Getters
 * replace missing numbers with defaults (0 for price, tax rate, tax amount, discount and reference
 * price; 1 for count), so the calculation methods never see null. The no-argument setters
 * recompute from current state: setAmt from price and count, setTaxAmt from amount and tax rate,
 * and setDiscountRate from price and reference price. Callers therefore update the inputs first
 * and compute the amount before the tax. Changing the warehouse of a line that has serial numbers
 * clears them and resets count and amount.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import java.math.BigDecimal;
import java.util.Date;

public class ProductBusiBean {

    @SerializedName("Price")
    private Double mPrice;
    @SerializedName("Count")
    private Double mCount;
    @SerializedName("PriceType")
    private int mPriceTye;
    @SerializedName("UnitId")
    private String mUnitId;
    @SerializedName("UnitName")
    private String mUnitName;
    @SerializedName("Amt")
    private Double mAmt = 0d;
    @SerializedName("TaxRate")
    private Double mTaxRate;
    @SerializedName("TaxAmt")
    private Double mTaxAmt;
    @SerializedName("WarehouseName")
    private String warehouseName;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("SNList")
    private JsonArray mSnList;

    /**
     * Not annotated, so Gson maps it by its own field name StockCount; its value comes through
     * setStockCount.
     */
    private double StockCount;

    @SerializedName("DiscountRate")
    private Double mDiscountRate;
    @SerializedName("RefPrice")
    private Double refPrice = 0d;
    @SerializedName(value = "Remark", alternate = {"SaleRemark", "BuyRemark", "ReturnRemark"})
    private String remark;
    /**
     * Stamped with the construction time; for beans built by objectFromData this is the parse
     * time, since Gson uses the public no-argument constructor.
     */
    private Date mModifyTime = new Date();
    private boolean mIsRedMarked = false;

    public ProductBusiBean() {
    }

    public static ProductBusiBean objectFromData(String str) {

        return new Gson().fromJson(str, ProductBusiBean.class);
    }

    /**
     * @return 非空检测
     */
    public Double getPrice() {
        if (mPrice == null) {
            return 0d;
        }
        return mPrice;
    }

    public void setPrice(Double price) {
        this.mPrice = price;
    }

    public void setPrice(String price) {
        // An empty string clears the price to null rather than 0, so isPriceNull can tell an unset
        // price from a zero one while getPrice still reports 0.
        if (StringUtil.isStringEmpty(price)) {
            mPrice = null;
        } else {
            mPrice = StringUtil.strToDouble(price);
        }
    }

    public boolean isPriceNull() {
        return mPrice == null;
    }

    public String getUnitId() {
        if (mUnitId == null) {
            return "";
        }
        return mUnitId;
    }

    public void setUnitId(String unitId) {
        this.mUnitId = unitId;
    }

    public Double getCount() {
        if (mCount == null) {
            // A missing count counts as one unit, so setAmt on a fresh line yields the price
            // itself.
            return 1d;
        }
        return mCount;
    }

    public void setCount(Double count) {
        this.mCount = count;
    }

    public void setCount(String count) {
        this.mCount = StringUtil.strToDouble(count);
    }

    public Double getAmt() {
        if (mAmt == null) {
            return (double) 0;
        }
        return mAmt;
    }

    public void setAmt(Double amt) {
        // Every setAmt overload ends here. The amount is rounded half-up to the user's configured
        // price decimal digits before it is stored; for example, 10.126 with 2 digits becomes
        // 10.13.
        int priceDecimal = UserLoginInfo.getInstances().getPriceDecimalDigits();

        mAmt = new BigDecimal(amt).setScale(priceDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void setAmt(String amt) {
        setAmt(StringUtil.strToDouble(amt));
    }


    public void setAmt() {
        // Price times count through DoubleUtil, e.g. price 2.5 and count 4 give 10.0, then rounded
        // as above.
        setAmt(DoubleUtil.mul(getPrice(), getCount()));
    }


    public Double getTaxRate() {
        if (mTaxRate == null) {
            return 0d;
        }
        return mTaxRate;
    }

    public void setTaxRate(Double taxRate) {
        this.mTaxRate = taxRate;
    }

    public void setTaxRate(String taxRate) {
        mTaxRate = StringUtil.strToDouble(taxRate);
    }

    public String getTaxRateStr() {
        if (mTaxRate == null) {
            return StringUtil.doubleToString(0d);
        }
        return StringUtil.doubleToString(mTaxRate);
    }

    public Double getTaxAmt() {
        if (mTaxAmt == null) {
            return (double) 0;
        }
        return mTaxAmt;
    }

    public void setTaxAmt(Double amt) {
        this.mTaxAmt = amt;
    }

    public void setTaxAmt(String amt) {
        mTaxAmt = StringUtil.strToDouble(amt);
    }

    public String getTaxAmtStr() {
        if (mTaxAmt == null) {
            return StringUtil.parseMoneyEdit("0", UserLoginInfo.getInstances().getPriceDecimalDigits());
        }
        return StringUtil.parseMoneyEdit(mTaxAmt.toString(), UserLoginInfo.getInstances().getPriceDecimalDigits());
    }


    /**
     * Tax is a percentage of the amount: amount 200 at TaxRate 13 gives 200 × 13 / 100 = 26. Call
     * this after setAmt so it uses the current amount.
     */
    public void setTaxAmt() {
        // 税折金额
        mTaxAmt = DoubleUtil.div(DoubleUtil.mul(getAmt(), getTaxRate()), 100d);
    }

    /**
     * Amount plus tax amount, e.g. 200 + 26 = 226; either operand counts as 0 when unset.
     */
    public Double getAfterTaxAmt() {
        // 税后金额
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
        if (StringUtil.isStringEmpty(warehouseName)) {
            return "";
        }
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        // Keeps an existing warehouse when the new id is empty, treats null as empty, and does
        // nothing when the id is unchanged; setWarehouseIdForOrder is the way to clear it.
        if (StringUtil.isStringNotEmpty(this.warehouseId) && StringUtil.isStringEmpty(warehouseId)) {
            return;
        }
        if (warehouseId == null) {
            warehouseId = "";
        }
        if (warehouseId.equals(this.warehouseId)) {
            return;
        }
        this.warehouseId = warehouseId;
        // On a real change, a line that has a serial number list gets an empty list and count 0.
        // setAmt then stores price × 0 = 0, and the tax amount is recomputed to 0 only if one had
        // been set.
        if (mSnList != null) {
            mSnList = new JsonArray();
            mCount = 0d;
            setAmt();
            if (mTaxAmt != null) {
                setTaxAmt();
            }
        }

    }

    public void setWarehouseIdForOrder() {
        // Clears the id without the guard in setWarehouseId and leaves the serial list and count
        // untouched; with a name still set, isOrderWarehouse then returns true.
        this.warehouseId = "";
    }

    public JsonArray getSnList() {
        if (mSnList == null) {
            return new JsonArray();
        }
        return mSnList;
    }

    public void setSnList(String snList) {
        // Throws if the text is not a JSON array; the parsed array replaces any previous list.
        this.mSnList = new JsonParser().parse(snList).getAsJsonArray();
    }

    public int getSNCount() {
        return getSnList().size();
    }

    public Double getDiscountRate() {
        if (mDiscountRate == null) {
            return 0d;
        }
        return mDiscountRate;
    }

    public void setDiscountRate(Double discountRate) {
        // Goes through toString so that BigDecimal is built from the decimal text, then truncated
        // like the String overload.
        setDiscountRate(discountRate.toString());
    }

    public void setDiscountRate(String discountRate) {
        // Truncates toward zero at two decimals, e.g. "87.659" becomes 87.65; a non-numeric string
        // throws NumberFormatException.
        mDiscountRate = new BigDecimal(discountRate).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
    }

    public void setDiscountRate() {
        // The discount is the price as a percentage of the reference price: price 8 with RefPrice
        // 10 gives 80.0. If either is 0, the rate is set to 100 instead of dividing.
        if (getRefPrice() == 0 || getPrice() == 0) {
            setDiscountRate(100d);
        } else {
            setDiscountRate(DoubleUtil.mul(100d, DoubleUtil.div(getPrice(), getRefPrice())));
        }
    }

    public boolean hasDiscountRate() {
        return mDiscountRate != null;
    }

    public Double getRefPrice() {
        if (refPrice == null) {
            return 0d;
        }
        return refPrice;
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
        mModifyTime = modifyTime;
    }

    public boolean isOrderWarehouse() {
        // An empty id with a non-empty name is the state setWarehouseIdForOrder leaves behind when
        // a name is present.
        return StringUtil.isStringEmpty(warehouseId) && StringUtil.isStringNotEmpty(warehouseName);
    }

    public boolean isRedMarked() {
        return mIsRedMarked;
    }

    public void setRedMarked(Boolean redMarked) {
        this.mIsRedMarked = redMarked;
    }

    public double getStockCount() {
        return StockCount;
    }

    public void setStockCount(double stockCount) {
        StockCount = stockCount;
    }
}
