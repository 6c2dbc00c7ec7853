/*
 * Holds one sellable product as parsed from server JSON and works out what a sales screen shows
 * for it in the unit currently chosen in the business bean from getBusiBean(). The unit list, when
 * present, supplies per-unit ratio, decimal flag and special price; otherwise the main-unit fields
 * of this bean are used. Stock is kept as a count in the main unit, and stock text for another
 * unit is derived from it. getMainStockCount(callback, storeID) can fill that count lazily from
 * the repository. The display name gets optional low-stock and special-price labels in front of
 * the product name.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.bean;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetStockCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.GsonUtil;
import com.welsavel.qsm.wise.seller.repository.SaleRepository;

import java.util.List;

/**
 * 销售产品的bean
 */
public class ProductBean extends BaseProductBean {

    /**
     * Parses through a Gson built on GsonUtil.ToIntegerDoubleType rather than a plain Gson, so
     * numeric fields here read with that builder's adapters. toJson does not use that builder.
     */
    public static ProductBean objectFromData(String str) {
        Gson gson = GsonUtil.ToIntegerDoubleType(new GsonBuilder()).create();
        return gson.fromJson(str, ProductBean.class);
    }
    //所属主分类
    private String topClassId = "";
    @SerializedName("Property4")
    private String property4;
    @SerializedName("Property3")
    private String property3;
    @SerializedName("Property2")
    private String property2;
    @SerializedName("Property1")
    private String property1;
    /**
     * Gson accepts either "ProductUnitName" or "UnitName" as the key for this field.
     */
    @SerializedName(value = "ProductUnitName", alternate = {"UnitName"})
    private String productUnitName;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("BarCode")
    private String barCode;
    @SerializedName("HighStock")
    private String highStock;
    @SerializedName("ProductForm")
    private String productForm;
    @SerializedName("ClassId")
    private String classId;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("UnitRatio")
    private Double unitRatio;
    @SerializedName("LowSalePrice")
    private String lowSalePrice;
    @SerializedName("IsMainUnit")
    private Integer isMainUnit;
    @SerializedName("PFPrice2")
    private Double pfPrice2;
    @SerializedName("PFPrice1")
    private Double pfPrice1;
    @SerializedName("InitStockAmt")
    private String initStockAmt;
    /**
     * Gson accepts either "ProductSalePrice" or "SalePrice" as the key for this field.
     */
    @SerializedName(value = "ProductSalePrice", alternate = {"SalePrice"})
    private Double productSalePrice;
    @SerializedName("ClassName")
    private String className;
    @SerializedName("ProductState")
    private Integer productState;
    @SerializedName("IsDel")
    private Integer isDel;
    @SerializedName("ProductMainName")
    private String productMainName;
    @SerializedName("IsSpecial")
    private Integer isSpecial;
    @SerializedName("ProductCode")
    private String productCode;
    /**
     * Current stock counted in the main unit. A null value means unknown, and
     * getMainStockCount(callback, storeID) then queries it.
     */
    @SerializedName("CurStoreCount")
    private Double mMainStockCount;
    @SerializedName("IsShelf")
    private Integer isShelf;
    @SerializedName("InitStockCount")
    private String initStockCount;
    @SerializedName("ProductRemark")
    private String productRemark;
    @SerializedName("PFPrice3")
    private Double pfPrice3;
    @SerializedName("PFPrice")
    private Double pfPrice;
    @SerializedName("ProductUnit")
    private String productUnit;
    @SerializedName("PropertyList")
    private String propertyList;
    @SerializedName("SNManage")
    private Integer snManage = 0;
    @SerializedName("ProductImg")
    private String productImg;
    @SerializedName("ProductCostPrice")
    private Double productCostPrice;
    @SerializedName("UnitList")
    private List<UnitBean> mUnitList;//多单位列表
    @SerializedName("Property5")
    private String property5;
    @SerializedName("LowerStock")
    private Double lowerStock;//参考数量
    @SerializedName("IsDecimal")
    private Integer isDecimal = 0;//主单位是否为小数，默认否
    @SerializedName("SaleCount")
    private double SaleCount;//销售数量
    /**
     * Has no serialized name and is set through setShowLessStockLabel. It controls only whether
     * the low-stock label is prepended in getSpannableStringCompleteName.
     */
    private boolean mShowLessStockLabel = false;//是否显示低于下限库存标签，默认为否
    @SerializedName("PTCount")
    private Double mPTCount;//最小起订量
    @SerializedName("PTPrice")
    private Double mPTPrice;
    @SerializedName("DefaultUnitId")
    private String defaultUnitId;
    @SerializedName("DefaultUnitName")
    private String defaultUnitName;
    @SerializedName("ProductLabel")
    private String productLabel;
    @SerializedName("PTAmt")
    private Double mPTAmt;// 最小起定额
    @SerializedName("RefPrice")
    private Double mRefPrice;// 参考零售价格
    @SerializedName("SpecialPrice")
    private Double mSpecialPrice;//特价
    @SerializedName("Id")
    private String mDetailId;//详情Id

    public String getTopClassId() {
        return topClassId;
    }

    public void setTopClassId(String topClassId) {
        this.topClassId = topClassId;
    }

    public String getProperty4() {
        return property4;
    }

    public void setProperty4(String property4) {
        this.property4 = property4;
    }

    public String getProperty3() {
        return property3;
    }

    public void setProperty3(String property3) {
        this.property3 = property3;
    }

    public String getProperty2() {
        return property2;
    }

    public void setProperty2(String property2) {
        this.property2 = property2;
    }

    public String getProperty1() {
        return property1;
    }

    public void setProperty1(String property1) {
        this.property1 = property1;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public CharSequence getSpannableStringCompleteName() {
        // The labels are appended before the name, so a low-stock, special-price product reads as
        // the low-stock label, then the special label, then the name. Each span covers exactly its
        // label's characters (0..1 and 0..2), so the name text gets no background span.
        SpannableStringBuilder productName = new SpannableStringBuilder();
        if (isShowLessStockLabel()) {
            SpannableString lessLabel = new SpannableString("低");
            lessLabel.setSpan(new HollowBackgroundColorSpan(R.color.all_label_lower_stock), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            productName.append(lessLabel);
        }
        // The special label appears when the current price is a special price, or when the server
        // marked the product special, even if the current price is not.
        if (isCurPriceSpecial() || getIsSpecial() == 1) {
            SpannableString specialLabel = new SpannableString("特价");
            specialLabel.setSpan(new HollowBackgroundColorSpan(R.color.all_label_special_price), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            productName.append(specialLabel);
        }
        productName.append(new SpannableString(ProductUtils.getProductNameWithSpecificationProperty(getProductName(), getProductForm(), getPropertyList())));
        return productName;
    }

    @Override
    public CharSequence getCompleteName() {
        // Same text as the spannable version, but without the low-stock and special labels.
        return ProductUtils.getProductNameWithSpecificationProperty(getProductName(), getProductForm(), getPropertyList());
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getHighStock() {
        return highStock;
    }

    public void setHighStock(String highStock) {
        this.highStock = highStock;
    }

    public String getProductForm() {
        return productForm == null ? "" : productForm;
    }

    public void setProductForm(String productForm) {
        this.productForm = productForm;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * The id of this bean is the product id. getProductId and setId both route through it, so both
     * pairs of accessors share one field.
     */
    @Override
    public String getId() {
        return productId;
    }

    @Override
    public void setId(String id) {
        setProductId(id);
    }

    @Override
    public CharSequence getName() {
        return getProductName();
    }

    @Override
    public void setName(String name) {
        setProductName(name);
    }

    public String getProductId() {
        return getId();
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Double getUnitRatio() {
        // A null or zero ratio is treated as 1.0. For example, a stored 0 gives 1.0, so dividing
        // stock by this ratio cannot divide by zero.
        return (unitRatio == null || unitRatio == 0) ? 1.0 : unitRatio;
    }

    public void setUnitRatio(Double unitRatio) {
        this.unitRatio = unitRatio;
    }

    public String getLowSalePrice() {
        return lowSalePrice;
    }

    public void setLowSalePrice(String lowSalePrice) {
        this.lowSalePrice = lowSalePrice;
    }

    public Integer getIsMainUnit() {
        return isMainUnit;
    }

    public void setIsMainUnit(Integer isMainUnit) {
        this.isMainUnit = isMainUnit;
    }

    public Double getPfPrice2() {
        return pfPrice2 == null ? 0 : pfPrice2;
    }

    public void setPfPrice2(Double pfPrice2) {
        this.pfPrice2 = pfPrice2;
    }

    public Double getPfPrice1() {
        return pfPrice1 == null ? 0 : pfPrice1;
    }

    public void setPfPrice1(Double pfPrice1) {
        this.pfPrice1 = pfPrice1;
    }

    public String getInitStockAmt() {
        return initStockAmt;
    }

    public void setInitStockAmt(String initStockAmt) {
        this.initStockAmt = initStockAmt;
    }

    public Double getProductSalePrice() {
        return productSalePrice == null ? 0 : productSalePrice;
    }

    public void setProductSalePrice(Double productSalePrice) {
        this.productSalePrice = productSalePrice;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Integer getProductState() {
        // A missing state is reported as 1.
        return productState == null ? 1 : productState;
    }

    public void setProductState(Integer productState) {
        this.productState = productState;
    }

    public Integer getIsDel() {
        return isDel;
    }

    public void setIsDel(Integer isDel) {
        this.isDel = isDel;
    }

    public String getProductMainName() {
        return productMainName;
    }

    public void setProductMainName(String productMainName) {
        this.productMainName = productMainName;
    }

    public Integer getIsSpecial() {
        return isSpecial == null ? 0 : isSpecial;
    }

    public void setIsSpecial(Integer isSpecial) {
        this.isSpecial = isSpecial;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Double getMainStockCount() {
        return mMainStockCount;
    }

    public void setMainStockCount(Double mMainStockCount) {
        this.mMainStockCount = mMainStockCount;
    }

    /**
     * Delivers stock to the callback through one of three paths. A known count is returned
     * directly. An unknown count with a non-empty store id is fetched with
     * SaleRepository.queryProductStock. With no store id, a very large value is passed so that no
     * stock check fails.
     */
    public void getMainStockCount(GetStockCallBack callback, String storeID) {
        if (mMainStockCount != null)
            callback.onLoad(mMainStockCount);
        else if (StringUtil.isStringNotEmpty(storeID)) {
            SaleRepository.queryProductStock(jsonObject -> {
                // The response only fills the count if it is still null, so a value set before the
                // response arrives is kept. The callback then receives whatever the field holds.
                if (mMainStockCount == null) {
                    setMainStockCount(jsonObject.getDouble("CurStoreCount"));
                }
                callback.onLoad(getMainStockCount());
            }, storeID, productId);
        } else {
            // 创建一个超大库存，保证不会提示库存不足
            callback.onLoad(1e9);
        }
    }

    public Integer getIsShelf() {
        return isShelf;
    }

    public void setIsShelf(Integer isShelf) {
        this.isShelf = isShelf;
    }

    public String getInitStockCount() {
        return initStockCount;
    }

    public void setInitStockCount(String initStockCount) {
        this.initStockCount = initStockCount;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    public Double getPfPrice3() {
        // Unlike the other price getters, this returns null when the price is missing.
        return pfPrice3;
    }

    public void setPfPrice3(Double pfPrice3) {
        this.pfPrice3 = pfPrice3;
    }

    public Double getPfPrice() {
        return pfPrice == null ? 0 : pfPrice;
    }

    public void setPfPrice(Double pfPrice) {
        this.pfPrice = pfPrice;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getPropertyList() {
        return propertyList == null ? "" : propertyList;
    }

    public void setPropertyList(String propertyList) {
        this.propertyList = propertyList;
    }

    public Integer getSnManage() {
        return snManage == null ? 0 : snManage;
    }

    public void setSnManage(Integer snManage) {
        this.snManage = snManage;
    }

    public Integer getIsDecimal() {
        return isDecimal;
    }

    public void setIsDecimal(Integer isDecimal) {
        this.isDecimal = isDecimal;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public Double getProductCostPrice() {
        return productCostPrice == null ? 0 : productCostPrice;
    }

    public void setProductCostPrice(Double productCostPrice) {
        this.productCostPrice = productCostPrice;
    }

    public Double getLowerStock() {
        return lowerStock;
    }

    public void setLowerStock(Double lowerStock) {
        this.lowerStock = lowerStock;
    }

    public boolean isLessThanLower() {
        // False when either the lower limit or the stock is unknown. For example, stock 3 with
        // lower limit 5 gives true, and stock 5 with lower limit 5 gives false.
        return lowerStock != null && getMainStockCount() != null && getMainStockCount() < lowerStock;
    }

    public String getProperty5() {
        return property5;
    }

    public void setProperty5(String property5) {
        this.property5 = property5;
    }

    public List<UnitBean> getUnitList() {
        return mUnitList;
    }

    /**
     * Also copies the main unit's id, name and ratio into this bean's main-unit fields. If several
     * entries have a main flag of 1, the last one wins. The list must not be null, because it is
     * iterated right away.
     */
    public void setUnitList(List<UnitBean> unitList) {
        this.mUnitList = unitList;
        for (UnitBean unitBean : unitList) {
            if (unitBean.getIsMainUnit() == 1) {
                setProductUnit(unitBean.getUnitId());
                setProductUnitName(unitBean.getUnitName());
                setUnitRatio(unitBean.getUnitRatio());
            }
        }
    }

    //只赋值多单位，不重设主单位
    public void setUnitListOnly(List<UnitBean> unitList) {
        this.mUnitList = unitList;
    }

    /**
     * Formats main-unit stock for the unit selected in the business bean.
     */
    public String getStockByCurUnit() {
        String curUnitId = getBusiBean().getUnitId();
        String add;
        // The multi-unit formatter is used only when there are at least two units, the current
        // unit id is not empty and that id is found in the list. In every other case the code
        // falls through to the ratio division below.
        if (mUnitList != null && mUnitList.size() > 1 && StringUtil.isStringNotEmpty(curUnitId)) {
            UnitBean unitBean = UnitBean.getUnitBeanById(mUnitList, curUnitId);
            if (unitBean != null) {
                return StringUtil.getMultiUnitCount(unitBean.getUnitRatioStr(), getProductUnitName(), unitBean.getUnitName(), StringUtil.doubleToString(mMainStockCount), Integer.toString(isDecimal),
                        UserLoginInfo.getInstances().getCountDecimalDigits());
            }
        }
        //无多单位或单位id不存在，显示单位转化数量
        Double unitRatio = (this.unitRatio == null || this.unitRatio == 0) ? 1 : this.unitRatio;
        // Divides main-unit stock by the main ratio. For example, stock 24 with ratio 12 formats
        // as "2" followed by the unit name, using the user's count decimal digits.
        add = String.format("%s%s", StringUtil.formatCount(DoubleUtil.div(getMainStockCount(), unitRatio), UserLoginInfo.getInstances().getCountDecimalDigits()), getProductUnitName());

        return add;
    }

    /**
     * Same as getStockByCurUnit, but adds num to the main-unit stock before formatting. For
     * example, stock 10 plus num 2 with ratio 6 gives 2 units.
     */
    public String getStockByCurUnitForOnline(double num) {
        String curUnitId = getBusiBean().getUnitId();
        String add;
        if (mUnitList != null && mUnitList.size() > 1 && StringUtil.isStringNotEmpty(curUnitId)) {
            UnitBean unitBean = UnitBean.getUnitBeanById(mUnitList, curUnitId);
            if (unitBean != null) {
                // mMainStockCount + num unboxes the stock, so the stock must already be known
                // before this is called.
                return StringUtil.getMultiUnitCount(unitBean.getUnitRatioStr(), getProductUnitName(), unitBean.getUnitName(), StringUtil.doubleToString(mMainStockCount + num), Integer.toString(isDecimal),
                        UserLoginInfo.getInstances().getCountDecimalDigits());
            }
        }
        //无多单位或单位id不存在，显示单位转化数量
        Double unitRatio = (this.unitRatio == null || this.unitRatio == 0) ? 1 : this.unitRatio;
        add = String.format("%s%s", StringUtil.formatCount(DoubleUtil.div(getMainStockCount() + num, unitRatio), UserLoginInfo.getInstances().getCountDecimalDigits()), getProductUnitName());
        return add;
    }

    /**
     * Uses the current unit's decimal flag when the current unit is found in the list. With no
     * list, an empty list, or an unknown unit id, it falls back to the main unit's isDecimal.
     */
    public boolean isCurUnitDecimal() {
        if (mUnitList == null || mUnitList.size() == 0) {
            return isDecimal == 1;
        } else {
            UnitBean unitBean = UnitBean.getUnitBeanById(mUnitList, getBusiBean().getUnitId());
            //单位id不存在，显示主单位是否小数
            if (unitBean == null) {
                return isDecimal == 1;
            } else {
                return unitBean.getIsDecimal() == 1;
            }
        }
    }

    /**
     * Returns the ratio of the given unit when it is listed. Otherwise it returns getUnitRatio(),
     * which is never null or zero.
     */
    public Double getRatioByUnitId(String unitId) {
        if (mUnitList == null || mUnitList.size() == 0) {
            return getUnitRatio();
        } else {
            UnitBean unitBean = UnitBean.getUnitBeanById(mUnitList, unitId);
            //单位id不存在，显示主单位比例
            if (unitBean == null) {
                return getUnitRatio();
            } else {
                return unitBean.getUnitRatio();
            }
        }
    }

    /**
     * A list with only one entry counts as single-unit, which matches the more-than-one check in
     * the stock formatters.
     */
    public boolean isMultiUnit() {
        if (mUnitList == null) {
            return false;
        } else {
            return mUnitList.size() > 1;
        }
    }

    //获取当前单位对象
    public UnitBean getCurUnitBean() {
        // With a unit list, this returns null when the current unit id is not in it. Without a
        // list, it builds a unit from the main-unit fields. That built unit uses the raw
        // unitRatio, which may be null, unlike getUnitRatio.
        if (mUnitList != null) {
            return UnitBean.getUnitBeanById(mUnitList, getBusiBean().getUnitId());
        } else {
            UnitBean unitBean = new UnitBean();
            unitBean.setUnitId(productUnit);
            unitBean.setUnitName(productUnitName);
            unitBean.setIsMainUnit(isMainUnit);
            unitBean.setUnitRatio(unitRatio);
            return unitBean;
        }
    }

    @Override
    public String toJson() {
        // Uses a default Gson, so fields are written under their @SerializedName keys. Unannotated
        // fields such as topClassId and mShowLessStockLabel are written under their Java field
        // names.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getProductLabel() {
        return productLabel;
    }

    public String getDefaultUnitId() {
        return defaultUnitId;
    }

    public String getDefaultUnitName() {
        return defaultUnitName;
    }

    public Double getPTCount() {
        return mPTCount;
    }

    public Double getPTPrice() {
        return mPTPrice;
    }

    public void setRefPrice(Double refPrice) {
        mRefPrice = refPrice;
    }

    /**
     * 是否使用下限库存标签
     */
    public boolean isShowLessStockLabel() {
        return mShowLessStockLabel;
    }

    public void setShowLessStockLabel(boolean showLessStockLabel) {
        mShowLessStockLabel = showLessStockLabel;
    }

    /**
     * 当前产品是否为特价
     *
     * @return true为特价
     */
    public boolean isCurPriceSpecial() {
        // Returns false when there is no business bean. Otherwise the current price type must be
        // the special price type.
        ProductBusiBean busiBean = getBusiBean();
        if (busiBean != null) {
            String curUnitId = getBusiBean().getUnitId();
            Double curPrice = getBusiBean().getPrice();
            int curPriceType = getBusiBean().getPriceTye();
            // Without a unit list, a known special price must also equal the current price
            // exactly, compared with Double.equals. With no special price on record, the price
            // type alone decides.
            if (mUnitList == null) {
                if (mSpecialPrice != null) {
                    return curPriceType == PriceBean.PriceType.SPECIAL_PRICE.getValue() && curPrice.equals(mSpecialPrice);
                } else {
                    return curPriceType == PriceBean.PriceType.SPECIAL_PRICE.getValue();
                }
            } else {
                // With a unit list, the current unit must be found and its special price must
                // equal the current price. An unknown unit id therefore gives false. In both
                // branches the current price must be non-null whenever it is compared.
                UnitBean curUnitBean = UnitBean.getUnitBeanById(mUnitList, curUnitId);
                return curPriceType == PriceBean.PriceType.SPECIAL_PRICE.getValue() && curUnitBean != null && curPrice.equals(curUnitBean.getSpecialPrice());
            }
        }
        return false;
    }

    public Double getSpecialPrice() {
        // A missing special price is reported as 0.
        return mSpecialPrice == null ? 0 : mSpecialPrice;
    }

    @Override
    public boolean isNormalProduct() {
        // Always true for this bean.
        return true;
    }

    public String getDetailId() {
        return mDetailId;
    }
}
