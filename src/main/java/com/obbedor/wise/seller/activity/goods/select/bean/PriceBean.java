/*
 * Holds one price option for a product: a numeric type code, an amount and a selection flag, read
 * by Gson from the Type, Price and IsSelected keys. PriceType lists the known codes. getPriceName
 * maps the same numbers to display labels, and queryBean finds a price of a given code in a list.
 */
package com.obbedor.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 价格信息
 */

public class PriceBean {
    @SerializedName(value = "Type")
    private int mType;//类型
    @SerializedName(value = "Price")
    private double mPrice;
    /**
     * The initializer takes effect because Gson creates the object through the default
     * constructor, so a missing IsSelected key leaves the value false.
     */
    @SerializedName(value = "IsSelected")
    private boolean mIsSelected = false;

    public static PriceBean objectFromData(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, PriceBean.class);
    }

    /**
     * Gson returns null, not an empty list, when json is empty.
     */
    public static List<PriceBean> getList(String json) {
        Gson gson = new Gson();
        List<PriceBean> list = gson.fromJson(json, new TypeToken<List<PriceBean>>() {
        }.getType());
        return list;
    }

    public enum PriceType {
        LS_PRICE(1),//零售价
        PF_PRICE(2),//批发价
        JH_PRICE(3),//参考进货价
        RECENT_SALE_PRICE(4),//最近售价
        RECENT_BUY_PRICE(5),//最近进货价
        RECENT_PRICE(6),//最近价格
        SPECIAL_PRICE(7),//特价
        /**
         * The client price levels use 91 to 93, which do not follow on from 1 to 7. getPriceName
         * switches on the same literal numbers, so a new code has to be added in both places.
         */
        CLIENT_PRICE_1(91),//价格等级1
        CLIENT_PRICE_2(92),//价格等级2
        CLIENT_PRICE_3(93);//价格等级3

        private int value;

        PriceType(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Boxes the primitive field, so the result is never null, and a missing Price key reads as
     * 0.0.
     */
    public Double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public String getPriceName() {
        String PriceName = "";
        switch (mType) {
            case 1:
                PriceName = "零售价";
                break;
            case 2:
                PriceName = "批发价";
                break;
            case 3:
                PriceName = "参考进货价";
                break;
            case 4:
                PriceName = "最近售价";
                break;
            case 5:
                PriceName = "最近进货价";
                break;
            case 6:
                PriceName = "最近价格";
                break;
            case 7:
                PriceName = "特价";
                break;
            case 91:
                PriceName = "等级价一";
                break;
            case 92:
                PriceName = "等级价二";
                break;
            case 93:
                PriceName = "等级价三";
                break;
            // Unknown codes leave the empty string, so callers get "" rather than null.
            default:
                break;
        }
        return PriceName;
    }

    /**
     * Linear scan that returns the first match. Later entries with the same code are ignored, and
     * null is returned when nothing matches, e.g. type 7 in a list holding only types 1 and 2.
     */
    public static PriceBean queryBean(List<PriceBean> list, int type) {
        PriceBean bean = null;
        for (PriceBean priceBean : list) {
            if (priceBean.getType() == type) {
                bean = priceBean;
                break;
            }
        }
        return bean;
    }
}
