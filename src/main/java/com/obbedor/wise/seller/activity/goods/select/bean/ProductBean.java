/*
 * A single non-package product, parsed from server JSON by Gson, with its price, stock, unit and
 * display fields. Many getters turn null into 0, 1 or an empty string so callers can compute
 * without null checks. Answers that depend on the unit (stock text, decimal flag, ratio, current
 * unit, special-price check) look up the unit id of the inherited business bean in mUnitList. They
 * fall back to the product's own main-unit fields when there is no list or no match. Stock is
 * cached in mMainStockCount, and the callback overload of getMainStockCount fills it from
 * SaleRepository the first time it is needed.
 */
package com.obbedor.wise.seller.activity.goods.select.bean;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.HollowBackgroundColorSpan;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.callback.GetStockCallBack;
import com.obbedor.wise.seller.activity.goods.select.util.GsonUtil;
import com.obbedor.wise.seller.repository.SaleRepository;

import java.util.List;

/**
 * 货品信息
 */

public class ProductBean extends BaseProductBean {
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("Id")
    private String mDetailId;
    @SerializedName("ProductCode")
    private String productCode;
    @SerializedName("Property1")
    private String property1;
    /**
     * Gson accepts either key when reading, but toJson writes only ProductUnitName.
     */
    @SerializedName(alternate = "UnitName", value = "ProductUnitName")
    private String productUnitName;
    @SerializedName("Property2")
    private String property2;
    @SerializedName("Property3")
    private String property3;
    @SerializedName("Property4")
    private String property4;
    /**
     * Read from either key and written back as ProductSalePrice; getProductSalePrice turns a
     * missing value into 0.
     */
    @SerializedName(alternate = "SalePrice", value = "ProductSalePrice")
    private Double productSalePrice;
    @SerializedName("Property5")
    private String property5;
    @SerializedName("IsMainUnit")
    private Integer isMainUnit;
    @SerializedName("BarCode")
    private String barCode;
    @SerializedName("IsDel")
    private Integer isDel;
    @SerializedName("HighStock")
    private String highStock;
    /**
     * Starts at 0, so a product parsed without the SNManage key reads 0.
     */
    @SerializedName("SNManage")
    private Integer snManage = 0;
    @SerializedName("ClassId")
    private String classId;
    @SerializedName("DefaultUnitId")
    private String defaultUnitId;
    @SerializedName("PFPrice")
    private Double pfPrice;
    @SerializedName("PFPrice1")
    private Double pfPrice1;
    @SerializedName("PFPrice2")
    private Double pfPrice2;
    @SerializedName("IsShelf")
    private Integer isShelf;
    @SerializedName("ProductState")
    private Integer productState;
    @SerializedName("ProductMainName")
    private String productMainName;
    @SerializedName("PFPrice3")
    private Double pfPrice3;
    @SerializedName("ClassName")
    private String className;
    @SerializedName("LowSalePrice")
    private String lowSalePrice;
    /**
     * Starts at 0; isCurUnitDecimal compares this field with 1 directly when it cannot use the
     * unit list.
     */
    @SerializedName("IsDecimal")
    private Integer isDecimal = 0;

    @SerializedName("DefaultUnitName")
    private String defaultUnitName;
    @SerializedName("ProductRemark")
    private String productRemark;
    /**
     * 货品单位
     */
    @SerializedName("ProductUnit")
    private String productUnit;
    @SerializedName("ProductForm")
    private String productForm;
    @SerializedName("InitStockAmt")
    private String initStockAmt;
    @SerializedName("ProductCostPrice")
    private Double productCostPrice;
    @SerializedName("ProductImg")
    private String productImg;
    @SerializedName("PropertyList")
    private String propertyList;
    @SerializedName("PTPrice")
    private Double mPTPrice;
    @SerializedName("PTAmt")
    private Double mPTAmt;
    @SerializedName("PTCount")
    private Double mPTCount;
    @SerializedName("IsSpecial")
    private Integer isSpecial;
    @SerializedName("RefPrice")
    private Double mRefPrice;

    @SerializedName("ProductName")
    private String productName;

    @SerializedName("LowerStock")
    private Double lowerStock;

    @SerializedName("InitStockCount")
    private String initStockCount;

    @SerializedName("ProductLabel")
    private String productLabel;

    @SerializedName("UnitRatio")
    private Double unitRatio;

    /**
     * Null means stock has not been loaded. The callback overload of getMainStockCount relies on
     * this to decide whether to query the repository.
     */
    @SerializedName("CurStoreCount")
    private Double mMainStockCount;

    /**
     * When present, this list is the source for every unit-dependent lookup, and the product's own
     * unit fields act only as fallbacks.
     */
    @SerializedName("UnitList")
    private List<UnitBean> mUnitList;

    @SerializedName("SpecialPrice")
    private Double mSpecialPrice;//货品特价

    /**
     * Has no server key; callers set it, and getSpannableStringCompleteName reads it to prepend
     * the low-stock label.
     */
    private boolean mShowLessStockLabel = false;//货品库存是否不足，显示一个库存不足的标识

    /**
     * The builder goes through GsonUtil.ToIntegerDoubleType before parsing, while toJson
     * serializes with a plain Gson.
     */
    public static ProductBean objectFromData(String str) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder = GsonUtil.ToIntegerDoubleType(gsonBuilder);
        Gson gson = gsonBuilder.create();
        ProductBean productBean = gson.fromJson(str, ProductBean.class);
        return productBean;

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

    @Override
    public CharSequence getName() {
        return getProductName();
    }

    @Override
    public void setName(String name) {
        setProductName(name);
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public CharSequence getSpannableStringCompleteName() {
        // Labels go in a fixed order: the low-stock mark first, then the special-price mark, then
        // the name with its specification.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (isShowLessStockLabel()) {
            SpannableString ssl = new SpannableString("低");
            // The span covers exactly the one label character; the special-price span below covers
            // its two.
            ssl.setSpan(new HollowBackgroundColorSpan(R.color.all_label_lower_stock), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(ssl);
        }

        //当前价格为特价或货品本身为特价时显示特价标识
        if (isCurPriceSpecial() || getIsSpecial() == 1) {
            SpannableString ssl = new SpannableString("特价");
            ssl.setSpan(new HollowBackgroundColorSpan(R.color.all_label_special_price), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(ssl);
        }

        //获取一个带有规格的拼接后的产品名称
        SpannableString spForm = new SpannableString(ProductUtils.getProductNameWithSpecificationProperty(getProductName(), getProductForm(), getPropertyList()));
        stringBuilder.append(spForm);
        return stringBuilder;
    }

    @Override
    public CharSequence getCompleteName() {
        // Same text as getSpannableStringCompleteName, without labels or spans.
        return ProductUtils.getProductNameWithSpecificationProperty(getProductName(), getProductForm(), getPropertyList());
    }

    public void setProductName(String productName) {
        this.productName = productName;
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
        // Gives an empty string for null so the name builder always gets a non-null form.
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

    @Override
    public String getId() {
        return productId;
    }

    @Override
    public void setId(String id) {
        setProductId(id);
    }

    public String getProductId() {
        // Reads through getId, so both getters return productId.
        return getId();
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Double getUnitRatio() {
        // A missing ratio counts as 1.
        return unitRatio == null ? 1 : unitRatio;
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
        // The wholesale price getters return 0 for a missing value; getPfPrice3 below is the one
        // that returns the raw field.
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
        return productState;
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
        // Unloaded stock reads as 0.0 here; the callback overload below instead loads it before
        // answering.
        return mMainStockCount == null ? 0.0 : mMainStockCount;
    }

    /**
     * If stock is cached, the callback runs at once inside this call. With a store id,
     * SaleRepository is queried and the CurStoreCount from its response is cached before the
     * callback runs, so later calls skip the query. Without a store id nothing is cached, so every
     * such call answers the large default again.
     */
    public void getMainStockCount(final GetStockCallBack getStockCallBack, String storeId) {
        if (mMainStockCount != null) {
            getStockCallBack.onLoad(mMainStockCount);
        } else {
            if (StringUtil.isStringNotEmpty(storeId)) {
                SaleRepository.queryProductStock(jsonObject -> {
                    setMainStockCount(jsonObject.getDouble("CurStoreCount"));
                    getStockCallBack.onLoad(getMainStockCount());
                }, storeId, productId);
            } else {
                //没有仓库ID时默认给个大库存
                getStockCallBack.onLoad(1E9);
            }
        }
    }

    public void setMainStockCount(Double mainStockCount) {
        mMainStockCount = mainStockCount;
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

    //是否小于最低库存
    public boolean isLessThanLower() {
        // False when no lower limit is set. Unloaded stock counts as 0, so a lower limit of 5 with
        // no stock loaded returns true.
        return lowerStock != null && getMainStockCount() < lowerStock;
    }

    public void setLowerStock(Double lowerStock) {
        this.lowerStock = lowerStock;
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
     * Also copies the id, name and ratio of the unit flagged as main into the product's own
     * fields. If several units are flagged, the last one wins; unitList must not be null.
     */
    public void setUnitList(List<UnitBean> unitList) {
        mUnitList = unitList;
        for (UnitBean unitBean : unitList) {
            if (unitBean.getIsMainUnit() == 1) {
                setProductUnit(unitBean.getUnitId());
                setProductUnitName(unitBean.getUnitName());
                setUnitRatio(unitBean.getUnitRatio());
            }
        }
    }

    public String getStockByCurUnit() {
        // Requires a business bean, because its unit id is read first.
        String unitId = getBusiBean().getUnitId();
        // Only a list of two or more units with a matching current unit takes the multi-unit
        // format, which gets the raw cached stock and that unit's ratio and name.
        if (mUnitList != null && mUnitList.size() > 1 && StringUtil.isStringNotEmpty(unitId)) {
            UnitBean unitBean = UnitBean.getUnitBeanById(mUnitList, unitId);
            if (unitBean != null) {
                return StringUtil.getMultiUnitCount(unitBean.getUnitRatioStr(), getProductUnitName(), unitBean.getUnitName(), StringUtil.doubleToString(mMainStockCount), Integer.toString(isDecimal), UserLoginInfo.getInstances().getCountDecimalDigits());
            }
        }

        //单位换算系数为空或为0时按1计算
        Double ratio = unitRatio;
        if (ratio == null || ratio == 0) {
            ratio = 1D;
        }

        // Stock is divided by the product ratio and followed by the main unit name. For example,
        // stock 24 with ratio 12 gives 2, formatted to the user's count digits and then the unit
        // name.
        Double curStock = DoubleUtil.div(getMainStockCount(), ratio);
        String multiUnitCnt = StringUtil.formatCount(curStock, UserLoginInfo.getInstances().getCountDecimalDigits());
        return String.format("%s%s", multiUnitCnt, getProductUnitName());
    }

    public boolean isCurUnitDecimal() {
        boolean isDecimalProduct;
        // Uses the product's isDecimal when there are no units or the current unit id matches none
        // of them; otherwise uses that unit's own flag.
        if (mUnitList == null || mUnitList.size() == 0) {
            isDecimalProduct = isDecimal == 1;
        } else {
            UnitBean unitBean = UnitBean.getUnitBeanById(mUnitList, getBusiBean().getUnitId());
            if (unitBean == null) {
                isDecimalProduct = isDecimal == 1;
            } else {
                isDecimalProduct = unitBean.getIsDecimal() == 1;
            }
        }
        return isDecimalProduct;
    }

    public Double getRatioByUnitId(String unitId) {
        Double ratio;
        // Same fallback rule as isCurUnitDecimal, but it looks up the given unitId instead of the
        // current one, and it falls back to getUnitRatio, so the result defaults to 1 rather than
        // null.
        if (mUnitList == null || mUnitList.size() == 0) {
            ratio = getUnitRatio();
        } else {
            UnitBean unitBean = UnitBean.getUnitBeanById(mUnitList, unitId);
            if (unitBean == null) {
                ratio = getUnitRatio();
            } else {
                ratio = unitBean.getUnitRatio();
            }
        }
        return ratio;
    }

    public boolean isMultiUnit() {
        // A list with only one unit does not count as multi-unit.
        return mUnitList != null ? mUnitList.size() > 1 : false;
    }

    /**
     * 获取当前聚焦的单位的信息
     */
    public UnitBean getCurUnitBean() {
        UnitBean unitBean;
        // With a list, the result is null when the current unit id matches no entry. Without a
        // list, a new UnitBean is built on each call, so edits to it do not reach the product.
        if (mUnitList != null) {
            unitBean = UnitBean.getUnitBeanById(mUnitList, getBusiBean().getUnitId());
        } else {
            //没有多单位时用货品自身的单位信息构造
            unitBean = new UnitBean();
            unitBean.setUnitId(productUnit);
            unitBean.setUnitName(productUnitName);
            unitBean.setIsMainUnit(isMainUnit);
            unitBean.setUnitRatio(unitRatio);
        }
        return unitBean;
    }

    @Override
    public boolean isNormalProduct() {
        return true;
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        // A plain Gson also writes the inherited BusiBean and BillBean and the unmapped label
        // flag; BaseProductBean.copy parses this output back.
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

    public boolean isShowLessStockLabel() {
        return mShowLessStockLabel;
    }

    public void setShowLessStockLabel(boolean showLessStockLabel) {
        mShowLessStockLabel = showLessStockLabel;
    }

    /**
     * 判断当前选择的货品的价格是不是特价
     */
    public boolean isCurPriceSpecial() {
        // Special only when the business bean's price type is SPECIAL_PRICE (7) and the current
        // price exactly equals the comparison price: the current unit's special price when there
        // is a unit list, otherwise mSpecialPrice. With no unit list and no special price, the
        // type alone decides. For example, type 7 with price 9.5 against a unit special price of
        // 9.5 gives true, and price 9.0 gives false.
        boolean isCurPriceSpecial;
        if (getBusiBean() == null) {
            isCurPriceSpecial = false;
        } else {
            String curUnitId = getBusiBean().getUnitId();
            Double curPrice = getBusiBean().getPrice();
            int priceTye = getBusiBean().getPriceTye();

            if (mUnitList == null) {
                if (mSpecialPrice == null) {
                    isCurPriceSpecial = priceTye == PriceBean.PriceType.SPECIAL_PRICE.getValue();
                } else {
                    isCurPriceSpecial = priceTye == PriceBean.PriceType.SPECIAL_PRICE.getValue()
                            && curPrice.equals(mSpecialPrice);
                }
            } else {
                isCurPriceSpecial = priceTye == PriceBean.PriceType.SPECIAL_PRICE.getValue()
                        && curPrice.equals(UnitBean.getUnitBeanById(mUnitList, curUnitId).getSpecialPrice());
            }
        }
        return isCurPriceSpecial;
    }

    public Double getSpecialPrice() {
        // Returns 0 when absent, whereas isCurPriceSpecial reads the raw field so that it can tell
        // a missing special price from 0.
        return mSpecialPrice == null ? 0D : mSpecialPrice;
    }

    public String getDetailId() {
        return mDetailId;
    }
    
}
