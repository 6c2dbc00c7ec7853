/*
 * Maps one unit of a goods item (barcode, ratio, main-unit and decimal flags, and several prices)
 * to and from JSON with Gson, and picks the price a business document starts from. Static helpers
 * work on unit lists: they find a unit by id with a fallback to the main unit, read the main
 * unit's name, and mark the selected unit in place. Most price getters turn a missing value into 0
 * or into another price. getBusiPrice routes a type code to one of three private rules, which
 * check BusiUtil permissions and, for sales and returns, the logged-in user's settings.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.GsonUtil;

import java.util.List;

public class UnitBean {

        @SerializedName("BarCode")
        private String mBarCode;

        @SerializedName("BuyPrice")
        private Double mBuyPrice; //进货价
        /**
         * This field has no SerializedName, so Gson still reads and writes it under the key
         * "isSelected"; putSelectToList sets it.
         */
        private boolean isSelected = false;
        @SerializedName("IsDecimal")
        private Integer mIsDecimal; //是否是小数单位
        @SerializedName("SalePrice")
        private Double mSalePrice;  //销售参考价

        /**
         * Reads one unit through a builder prepared by GsonUtil.ToIntegerDoubleType; getList uses
         * the same setup for a JSON array.
         */
        public static UnitBean objectFromData(String str) {// 将json字符串转成javaBean
            return GsonUtil.ToIntegerDoubleType(new GsonBuilder()).create().fromJson(str, UnitBean.class);
        }
        public static List<UnitBean> getList(String json) {
            return  GsonUtil.ToIntegerDoubleType(new GsonBuilder()).create()
                    .fromJson(json, new TypeToken<List<UnitBean>>() {}.getType());
        }
        /**
         * Returns the first unit whose id matches without regard to case. Failing that, it returns
         * the first main unit, where a missing IsMainUnit counts as main. Failing both, it returns
         * a new empty UnitBean, so the result is never null. Example: ids "A" and "B" with B main
         * and unitId "c" give B. Each id checked, and unitId, must be non-null.
         */
        public static UnitBean getUnitBeanById(List<UnitBean> list, String unitId) {
            for (UnitBean unit : list) {
                if (unit.isSame(unitId))
                    return unit;
            }
            for (UnitBean unit : list) {
                if (unit.getIsMainUnit() == 1) {
                    return unit;
                }
            }
            return new UnitBean();
        }

        /**
         * A unit with no IsMainUnit value counts as main. An empty list, or a list with no main
         * unit, gives the empty string.
         */
        public static String getMainUnitName(List<UnitBean> list) {
            for (UnitBean unit : list) {
                if (unit.getIsMainUnit() == 1)
                    return unit.getUnitName();
            }
            return "";
        }

        /**
         * Changes the list in place and returns the same reference. A null list or an id that
         * StringUtil.isStringEmpty rejects leaves all earlier flags as they were. Otherwise every
         * flag is rewritten, so only matching units stay selected.
         */
        public static List<UnitBean> putSelectToList(List<UnitBean> list, String unitId) {
            if (list == null || StringUtil.isStringEmpty(unitId)) {
                return list;
            }
            for (UnitBean unit : list) {
                unit.setSelected(unit.isSame(unitId));
            }
            return list;

        }

        /**
         * A null list gives an empty array. Otherwise the list is written with a default Gson and
         * parsed back into a JsonArray tree.
         */
        public static JsonArray toJson(List<UnitBean> list) {
            JsonArray jarry = new JsonArray();
            if(list == null)
                return jarry;
            JsonParser parser =new JsonParser();
            return parser.parse(new Gson().toJson(list)).getAsJsonArray();
        }

        public String toJson() {// 将javaBean转成json字符串
            return new Gson().toJson(this);
        }
        @SerializedName("IsSpecial")
        private Integer mIsSpecial; //是否特价
        // 是否是特价单位,true标识是特价单位,不需要获取近期价格
        public boolean isSpecial() {
            // Only a stored value of exactly 1 counts; null or any other number gives false.
            if (mIsSpecial == null)
                return false;
            return mIsSpecial == 1;
        }

        public void setIsSpecial(Integer isSpecial) {
            this.mIsSpecial = isSpecial;
        }

        @SerializedName("LowerPrice")
        private Double mLowerPrice; //最低价

        public Double getLowerPrice() {
            if (mLowerPrice == null) {
                return 0d;
            }
            return mLowerPrice;
        }

        public void setLowerPrice(Double mLowerPrice) {
            this.mLowerPrice = mLowerPrice;
        }

        @SerializedName("UnitName")
        private String mUnitName;  //单位名称

        public String getUnitName() {
            return mUnitName;
        }

        public void setUnitName(String unitName) {
            this.mUnitName = unitName;
        }

        @SerializedName("UnitRatio")
        private Double mUnitRatio;

        public Double getUnitRatio() {
            return mUnitRatio;
        }

        public void setUnitRatio(Double mUnitRatio) {
            this.mUnitRatio = mUnitRatio;
        }

        /**
         * Uses the count-decimal-digit setting of the logged-in user, read from the UserLoginInfo
         * singleton on each call.
         */
        public String getUnitRatioStr() {
            return StringUtil.formatCount(mUnitRatio,
                    UserLoginInfo.getInstances().getCountDecimalDigits());
        }

        @SerializedName("PFPrice3")
        private Double mPFPrice3;  //批发价3

        /**
         * A missing PFPrice3 falls back to getClientPrice, which itself falls back to 0; PFPrice1
         * and PFPrice2 use the same chain.
         */
        public Double getPFPrice3() {
            if (mPFPrice3 == null) {
                return getClientPrice();
            }
            return mPFPrice3;
        }

        public void setPFPrice3(Double mPFPrice3) {
            this.mPFPrice3 = mPFPrice3;
        }

        @SerializedName("IsMainUnit")
        private Integer mIsMainUnit;

        /**
         * A missing flag reads as 1, so getUnitBeanById and getMainUnitName treat a unit without
         * IsMainUnit as the main unit.
         */
        public Integer getIsMainUnit() {
            if (mIsMainUnit == null)
                return 1;
            return mIsMainUnit;
        }

        public void setIsMainUnit(Integer mIsMainUnit) {
            this.mIsMainUnit = mIsMainUnit;
        }

        /**
         * Input may carry this price as "PFPrice" or "NormalPFPrice"; output writes "PFPrice".
         */
        @SerializedName(value = "PFPrice", alternate = {"NormalPFPrice"})
        private Double mPFPrice;   //批发价

        /**
         * Unlike PFPrice1 to PFPrice3, a missing value here gives 0 rather than the client price.
         */
        public Double getPFPrice() {
            if (mPFPrice == null)
                return 0d;
            return mPFPrice;
        }

        public void setPFPrice(Double mPFPrice) {
            this.mPFPrice = mPFPrice;
        }

        @SerializedName("PFPrice2")
        private Double mPFPrice2;  //批发价2

        public Double getPFPrice2() {
            if (mPFPrice2 == null) {
                return getClientPrice();
            }
            return mPFPrice2;
        }

        public void setPFPrice2(Double mPFPrice2) {
            this.mPFPrice2 = mPFPrice2;
        }

        @SerializedName("PFPrice1")
        private Double mPFPrice1; //批发价1

        public Double getPFPrice1() {
            if (mPFPrice1 == null) {
                return getClientPrice();
            }
            return mPFPrice1;
        }

        public void setPFPrice1(Double mPFPrice1) {
            this.mPFPrice1 = mPFPrice1;
        }

        @SerializedName("UnitId")
        private String mUnitId;   //单位Id

        public String getUnitId() {
            return mUnitId;
        }

        public void setUnitId(String unitId) {
            this.mUnitId = unitId;
        }

        public Integer getIsDecimal() {
            if (mIsDecimal == null) {
                return 0;
            }
            return mIsDecimal;
        }

        public void setIsDecimal(Integer mIsDecimal) {
            this.mIsDecimal = mIsDecimal;
        }

        /**
         * May return null when SalePrice was absent; the retail branch of the price rules passes
         * this value straight into PriceBean.
         */
        public Double getSalePrice() {
            return mSalePrice;
        }

        public void setSalePrice(Double mSalePrice) {
            this.mSalePrice = mSalePrice;
        }

        public Double getBuyPrice() {
            if (mBuyPrice == null)
                return 0D;
            return mBuyPrice;
        }

        public void setBuyPrice(Double mBuyPrice) {
            this.mBuyPrice = mBuyPrice;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @SerializedName("NearPrice")
        private Double mNearPrice;//近期价格

        /**
         * A non-null value here is what makes all three price rules choose a recent price.
         */
        public Double getNearPrice() {
            return mNearPrice;
        }

        /**
         * Compares without regard to case. It throws NullPointerException if this unit's id or the
         * argument is null.
         */
        public boolean isSame(String unitId) {
            return mUnitId.toLowerCase().equals(unitId.toLowerCase());
        }

        /**
         * 根据单据类型获取业务单位价格
         */
        public PriceBean getBusiPrice(int type, int saleMode, int rank) {
            // Codes 3, 4 and 6 use the buy rule, 1 and 5 the sale rule, and 2 the return rule; any
            // other code returns null.
            switch (type) {
                case 3:
                case 4:
                case 6:
                    return getBusiPriceForBuy();
                case 1:
                case 5:
                    return getBusiPriceForSaleAndSaleOrder(saleMode, rank);
                case 2:
                    return getBusiPriceForSaleReturn(saleMode, rank);
                default:
                    break;
            }
            return null;
        }

        /**
         * 销售类获取业务价格
         */
        private PriceBean getBusiPriceForSaleAndSaleOrder(int saleMode, int rank) {
            // The checks run in fixed priority: special price, then recent price, then client
            // rank, then retail or wholesale by saleMode. Example: a special unit that also has a
            // near price gets SPECIAL_PRICE here but RECENT_PRICE in the return rule.
            PriceBean priceBean = new PriceBean();
            if (isSpecial()) {
                priceBean.setType(PriceBean.PriceType.SPECIAL_PRICE.getValue());
                priceBean.setPrice(getSpecialPrice());
            } else if (mNearPrice != null) {
                priceBean.setType(PriceBean.PriceType.RECENT_PRICE.getValue());
                priceBean.setPrice(getNearPrice());
            } else if (rank != 0 && BusiUtil
                    .getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo
                    .getInstances().isOpenClientRankPrice()) {
                // Ranks 1 and 2 pick PFPrice1 and PFPrice2; every other nonzero rank, negatives
                // included, picks PFPrice3. Example: rank 4 with a missing PFPrice3 gives
                // CLIENT_PRICE_3 priced at ClientPrice, or at 0 if that is missing too.
                if (rank == 1) {
                    priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_1.getValue());
                    priceBean.setPrice(getPFPrice1());
                } else if (rank == 2) {
                    priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_2.getValue());
                    priceBean.setPrice(getPFPrice2());
                } else {
                    priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_3.getValue());
                    priceBean.setPrice(getPFPrice3());
                }
            } else if (saleMode == 0) {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                    priceBean.setPrice(getSalePrice());
                } else
                    priceBean.setPrice(0D);
                priceBean.setType(PriceBean.PriceType.LS_PRICE.getValue());
            } else {
                priceBean.setType(PriceBean.PriceType.PF_PRICE.getValue());
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    priceBean.setPrice(getPFPrice());
                } else
                    priceBean.setPrice(0D);

            }
            return priceBean;
        }

        /**
         * 退货类获取业务价格
         */
        private PriceBean getBusiPriceForSaleReturn(int saleMode, int rank) {
            // Same chain as the sale rule, except that a recent price is checked before the
            // special price.
            PriceBean priceBean = new PriceBean();
            if (mNearPrice != null) {
                priceBean.setType(PriceBean.PriceType.RECENT_PRICE.getValue());
                priceBean.setPrice(getNearPrice());
            } else if (isSpecial()) {
                priceBean.setType(PriceBean.PriceType.SPECIAL_PRICE.getValue());
                priceBean.setPrice(getSpecialPrice());
            } else if (rank != 0 && BusiUtil
                    .getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo
                    .getInstances().isOpenClientRankPrice()) {
                if (rank == 1) {
                    priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_1.getValue());
                    priceBean.setPrice(getPFPrice1());
                } else if (rank == 2) {
                    priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_2.getValue());
                    priceBean.setPrice(getPFPrice2());
                } else {
                    priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_3.getValue());
                    priceBean.setPrice(getPFPrice3());
                }
            } else if (saleMode == 0) {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                    priceBean.setPrice(getSalePrice());
                } else
                    priceBean.setPrice(0D);
                priceBean.setType(PriceBean.PriceType.LS_PRICE.getValue());
            } else {
                priceBean.setType(PriceBean.PriceType.PF_PRICE.getValue());
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    priceBean.setPrice(getPFPrice());
                } else
                    priceBean.setPrice(0D);
            }
            return priceBean;
        }

        /**
         * 进货类获取业务价格
         */
        private PriceBean getBusiPriceForBuy() {
            PriceBean priceBean = new PriceBean();
            // A recent price is used only with view permission on menu "100201". Without it, the
            // result is the buy-price type at 0, not the stored BuyPrice.
            if (mNearPrice != null) {
                if (BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_VIEW)) {
                    priceBean.setType(PriceBean.PriceType.RECENT_BUY_PRICE.getValue());
                    priceBean.setPrice(getNearPrice());
                } else {
                    priceBean.setType(PriceBean.PriceType.JH_PRICE.getValue());
                    priceBean.setPrice(0D);
                }
            } else {
                priceBean.setType(PriceBean.PriceType.JH_PRICE.getValue());
                if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
                    priceBean.setPrice(getBuyPrice());
                } else
                    priceBean.setPrice(0D);
            }
            return priceBean;
        }

        @SerializedName("SpecialPrice")
        private Double mSpecialPrice; //特价单位价格

        /**
         * May be null; the sale and return rules pass it unchanged when the unit is special.
         */
        public Double getSpecialPrice() {
            return mSpecialPrice;
        }

        public String getBarCode() {
            return mBarCode;
        }

        public void setBarCode(String barCode) {
            this.mBarCode = barCode;
        }

        @SerializedName("ClientPrice")
        private Double mClientPrice; //默认客户价

        public Double getClientPrice() {
            if (mClientPrice == null) {
                return 0D;
            }
            return mClientPrice;
        }
        @SerializedName("LSPrice")
        private Double mLsPrice;

        /**
         * Falls back to getSalePrice, which may itself be null.
         */
        public Double getLsPrice() {
            if (mLsPrice == null)
                return getSalePrice();
            return mLsPrice;
        }
    }
