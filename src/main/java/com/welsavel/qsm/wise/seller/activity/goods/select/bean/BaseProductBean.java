/*
 * Serves as the common base for product entries built from JSON, creating either a
 * ProductPackageBean or a ProductBean for each object. getList chooses the type by the "PTId" key,
 * while getBillList and objectFromData choose it by "PackageDetail". Each entry can carry a bill
 * sub-bean and a business sub-bean, serialized as "BillBean" and "BusiBean". copy makes a new
 * instance by passing the object's own JSON back through the concrete factory that isNormalProduct
 * picks.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProductBean {

    @SerializedName("BillBean")
    private ProductBillBean mBillBean;
    @SerializedName("BusiBean")
    private ProductBusiBean mBusiBean;

    /**
     * An object with "PTId" becomes a package and any other object a plain product, so
     * [{"PTId":1},{"Name":"a"}] gives a package and then a product. A JSONException stops the loop
     * and returns the items built so far.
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
     * Each object is parsed twice: once as a bill bean to read its need-return count, and once as
     * the concrete bean that holds that bill bean. Rows whose count is zero are dropped; a count
     * of 2.5 is kept and 0 is skipped.
     */
    public static List<BaseProductBean> getBillList(String json) {
        List<BaseProductBean> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("PackageDetail")) {
                    ProductBillBean billBean = ProductBillBean.objectFromData(jsonObject.toString());
                    if (billBean.getNeedReturnCount().doubleValue() != 0) {
                        ProductPackageBean bean = ProductPackageBean.objectFromData(jsonObject.toString());
                        bean.setBillBean(billBean);
                        list.add(bean);
                    }
                } else {
                    ProductBillBean billBean = ProductBillBean.objectFromData(jsonObject.toString());
                    if (billBean.getNeedReturnCount().doubleValue() != 0) {
                        ProductBean bean = ProductBean.objectFromData(jsonObject.toString());
                        bean.setBillBean(billBean);
                        list.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null when the string is not a valid JSON object.
     */
    public static BaseProductBean objectFromData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("PackageDetail")) {
                return ProductPackageBean.objectFromData(jsonObject.toString());
            }
            return ProductBean.objectFromData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The base returns false, so copy takes the package path unless a subclass overrides this.
     */
    public boolean isNormalProduct() {
        return false;
    }

    public abstract String getId();

    public abstract void setId(String pId);

    public abstract CharSequence getName();

    public abstract void setName(String pName);

    public abstract CharSequence getCompleteName();

    public abstract CharSequence getSpannableStringCompleteName();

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

    public abstract String toJson();

    /**
     * A null list gives an empty array. Otherwise Gson serializes the whole list and the text is
     * parsed back into a JsonArray tree.
     */
    public static JsonArray toJson(List<BaseProductBean> beans) {
        JsonArray sonArray = new JsonArray();
        if (beans == null) {
            return sonArray;
        }
        Gson gson = new Gson();
        String json = gson.toJson(beans);
        sonArray = new JsonParser().parse(json).getAsJsonArray();
        return sonArray;
    }

    /**
     * The copy is built from this object's JSON, so it shares no object references with the
     * original.
     */
    public BaseProductBean copy() {
        if (isNormalProduct()) {
            return ProductBean.objectFromData(this.toJson());
        } else {
            return ProductPackageBean.objectFromData(this.toJson());
        }
    }
}
