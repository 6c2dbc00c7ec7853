/*
 * Abstract base for the product types parsed from server JSON. It holds a business bean and a bill
 * bean for every subclass and declares the id, name and serialization methods each subclass
 * implements. The static parsers choose the concrete class by which key is present: PTId in
 * getList, PackageDetail in getBillList and objectFromData select ProductPackageBean, and any
 * other object becomes ProductBean. copy serializes with the subclass's toJson and parses the
 * result back into the class that isNormalProduct picks, so a copy holds whatever toJson writes.
 */
package com.obbedor.wise.seller.activity.goods.select.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础货品信息类
 */
public abstract class BaseProductBean {
    /**
     * Gson fills both beans from these keys when a subclass is parsed with Gson; getBillList also
     * sets the bill bean itself after parsing.
     */
    @SerializedName("BusiBean")
    private ProductBusiBean mBusiBean;
    @SerializedName("BillBean")
    private ProductBillBean mBillBean;

    public ProductBusiBean getBusiBean() {
        return mBusiBean;
    }

    public void setBusiBean(ProductBusiBean busiBean) {
        mBusiBean = busiBean;
    }

    public ProductBillBean getBillBean() {
        return mBillBean;
    }

    public void setBillBean(ProductBillBean billBean) {
        mBillBean = billBean;
    }

    public abstract String getId();

    public abstract void setId(String id);

    public abstract CharSequence getName();

    public abstract void setName(String name);

    /**
     * Returns false here and ProductBean overrides it to true; copy relies on this flag to choose
     * which subclass rebuilds the copy.
     */
    public boolean isNormalProduct() {
        return false;
    }

    public abstract CharSequence getCompleteName();

    public abstract CharSequence getSpannableStringCompleteName();

    /**
     * The choice is made per element, so one array can mix package and normal products. On
     * malformed JSON the exception is printed and the elements parsed so far are returned, so bad
     * input gives an empty or partial list, never null.
     */
    public static List<BaseProductBean> getList(String json) {
        List<BaseProductBean> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("PTId")) {
                    list.add(ProductPackageBean.objectFromData(jsonObject.toString()));
                } else {
                    list.add(ProductBean.objectFromData(jsonObject.toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析单据货品列表,只保留仍有可退数量的货品
     */
    public static List<BaseProductBean> getBillList(String json) {
        List<BaseProductBean> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                ProductBillBean productBillBean;
                BaseProductBean productBean;

                // Each element is parsed twice from the same text: once as a bill bean to read its
                // counts, and once as the product that is kept.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("PackageDetail")) {
                    productBillBean = ProductBillBean.objectFromData(jsonObject.toString());
                    // Packages are filtered on getNoReturnCount and normal products on
                    // getNeedReturnCount. For example, a normal element whose need-return count is
                    // 0 is dropped and never reaches the list.
                    if (productBillBean.getNoReturnCount() != 0) {
                        productBean = ProductPackageBean.objectFromData(jsonObject.toString());
                        productBean.setBillBean(productBillBean);
                        list.add(productBean);
                    }
                } else {
                    productBillBean = ProductBillBean.objectFromData(jsonObject.toString());
                    if (productBillBean.getNeedReturnCount() != 0) {
                        productBean = ProductBean.objectFromData(jsonObject.toString());
                        productBean.setBillBean(productBillBean);
                        list.add(productBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public abstract String toJson();

    public BaseProductBean copy() {
        return isNormalProduct() ? ProductBean.objectFromData(toJson()) : ProductPackageBean.objectFromData(toJson());
    }

    /**
     * The exception is swallowed, so text that is not a JSON object returns null.
     */
    public static BaseProductBean objectFromData(String str) {
        BaseProductBean productBean = null;
        try {
            JSONObject jsonObject = new JSONObject(str);

            if (jsonObject.has("PackageDetail")) {
                productBean = ProductPackageBean.objectFromData(jsonObject.toString());
            } else {
                productBean = ProductBean.objectFromData(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productBean;
    }
}
