/*
 * Holds one price entry (type code, amount and selected flag) that Gson reads from a single object
 * or a list. queryBean finds an entry by type, getPriceName turns the code into a Chinese label,
 * and the PriceType enum lists the same codes.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PriceBean {

    @SerializedName("Price")
    private double mPrice;
    @SerializedName("Type")
    private int mType;
    @SerializedName("IsSelected")
    private boolean mIsSelected = false;

    public static PriceBean objectFromData(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, PriceBean.class);
    }

    public static List<PriceBean> getList(String json) {
        Gson gson = new Gson();
        List<PriceBean> product = gson.fromJson(json, new TypeToken<List<PriceBean>>() {
        }.getType());
        return product;
    }

    /**
     * Returns the first entry whose type matches, or null when none does; the list itself must not
     * be null.
     */
    public static PriceBean queryBean(List<PriceBean> priceBeans, int type) {
        for (PriceBean bean : priceBeans) {
            if (bean.getType() == type) {
                return bean;
            }
        }
        return null;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Boxes the primitive field, so the result is never null and is 0.0 when JSON left the price
     * out.
     */
    public Double getPrice() {
        return mPrice;
    }

    public void setPrice(double pPrice) {
        mPrice = pPrice;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }


    /**
     * Codes outside the switch give an empty string; for example, type 92 gives "等级价二" and type 8
     * gives "".
     */
    public String getPriceName() {
        String name = "";
        int priceType = mType;
        switch (priceType) {

            case 1:
                name = "零售价";
                break;
            case 2:
                name = "批发价";
                break;
            case 3:
                name = "参考进货价";
                break;
            case 4:
                name = "最近售价";
                break;
            case 5:
                name = "最近进货价";
                break;
            case 6:
                name = "最近价格";
                break;
            case 7:
                name = "特价";
                break;
            case 91:
                name = "等级价一";
                break;
            case 92:
                name = "等级价二";
                break;
            case 93:
                name = "等级价三";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * These codes match the switch in getPriceName, which works on the raw int rather than on this
     * enum.
     */
    public enum PriceType {
        LS_PRICE(1),//零售价
        PF_PRICE(2),//批发价
        JH_PRICE(3),//参考进货价
        RECENT_SALE_PRICE(4),//最近售价
        RECENT_BUY_PRICE(5),//最近进货价
        RECENT_PRICE(6),//最近价格
        SPECIAL_PRICE(7),//特价
        CLIENT_PRICE_1(91),
        CLIENT_PRICE_2(92),
        CLIENT_PRICE_3(93);

        /**
         * The numeric code that PriceType pairs with each constant, the same code PriceBean stores
         * in its type field.
         */
        private int value = 0;

        PriceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
