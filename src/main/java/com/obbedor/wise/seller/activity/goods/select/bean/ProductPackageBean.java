/*
 * Represents a package or template product that is made up of component ProductBean entries, and
 * fits it into the BaseProductBean interface. It maps the base id and name onto its package
 * fields, and labels the display name with a two-character tag. It serializes its components with
 * the line's warehouse for a bill, and works out how many whole or partial packages a store's
 * stock allows. That stock figure is cached in mCurCount, and the callback receives either the
 * cached value or the result of one stock query.
 */
package com.obbedor.wise.seller.activity.goods.select.bean;

import android.text.Spannable;
import android.text.SpannableString;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.HollowBackgroundColorSpan;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.callback.GetStockCallBack;
import com.obbedor.wise.seller.activity.goods.select.util.GsonUtil;
import com.obbedor.wise.seller.repository.SaleRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPackageBean extends BaseProductBean {
    @SerializedName("PTRemark")
    private String mPTRemark;
    @SerializedName("PTCode")
    private String mPTCode;
    /**
     * Gson accepts either "PTName" or "ProductName" for the package name.
     */
    @SerializedName(alternate = "ProductName", value = "PTName")
    private String mPTName;
    @SerializedName("SalePrice")
    private Double mPrice;
    /**
     * Caches the computed available package count. While it is non-null, getCurStoreCount answers
     * from it without querying; setCurCount(null) forces a new query.
     */
    @SerializedName("CurCount")
    private Double mCurCount;
    @SerializedName("PTProduct")
    private String mPackageDetailStr;
    @SerializedName("PackageDetail")
    private List<ProductBean> mProductPackages;

    @SerializedName("PTId")
    private String mPtId;

    @SerializedName("IsModel")
    private boolean mIsModel = false;
    @SerializedName("PTState")
    private Integer mPTState;


    @Override
    public String getId() {
        return getPTId();
    }

    @Override
    public void setId(String id) {
        setPTId(id);
    }

    @Override
    public CharSequence getName() {
        return getPTName();
    }

    @Override
    public CharSequence getSpannableStringCompleteName() {
        SpannableString spannableString;
        if (isModel()) {
            // The label is a two-character prefix. The span from 0 to 2 covers exactly that
            // prefix, so changing the label length needs a matching span end.
            spannableString = new SpannableString("模板" + mPTName);
            spannableString.setSpan(new HollowBackgroundColorSpan(
                    R.color.all_label_model_product),
                    0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString("套餐" + mPTName);
            spannableString.setSpan(new HollowBackgroundColorSpan(
                    R.color.all_label_package_product),
                    0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public CharSequence getCompleteName() {
        return mPTName;
    }

    @Override
    public void setName(String name) {
        setPTName(name);
    }


    @Override
    public String toJson() {
        // Plain Gson serializes this class's fields together with those inherited from
        // BaseProductBean.
        return new Gson().toJson(this);
    }

    public static ProductPackageBean objectFromData(String str) {
        Gson gson = GsonUtil.ToIntegerDoubleType(new GsonBuilder()).create();
        return gson.fromJson(str, ProductPackageBean.class);
    }


    public String getPTCode() {
        return mPTCode;
    }

    public void setPTCode(String PTCode) {
        this.mPTCode = PTCode;
    }

    public String getPackageDetailStr() {
        return mPackageDetailStr;
    }

    public void setPackageDetailStr(String packageDetailStr) {
        this.mPackageDetailStr = packageDetailStr;
    }

    public String getPTName() {
        return mPTName;
    }

    public void setPTName(String PTName) {
        this.mPTName = PTName;
    }

    public String getPTId() {
        return mPtId;
    }

    public void setPTId(String PTId) {
        this.mPtId = PTId;
    }

    public Double getPrice() {
        return mPrice == null ? 0 : mPrice;
    }

    public void setPrice(Double price) {
        this.mPrice = price;
    }

    public int getPTState() {
        return mPTState == null ? 0 : mPTState;
    }

    public void setPTState(int PTState) {
        this.mPTState = PTState;
    }

    public String getPTRemark() {
        return mPTRemark;
    }

    public void setPTRemark(String PTRemark) {
        this.mPTRemark = PTRemark;
    }

    public List<ProductBean> getProductPackages() {
        return mProductPackages;
    }

    public JSONArray getPackageDetail() {
        JSONArray array = new JSONArray();
        // The component list must be set before this is called, because it is iterated directly.
        for (ProductBean product : mProductPackages) {
            try {
                JSONObject jsonObject = new JSONObject(product.toJson());
                // Each component entry gets the warehouse of the whole package line, and the order
                // detail id only when one exists.
                if (getBusiBean() != null) {
                    jsonObject.put("WarehouseId", getBusiBean().getWarehouseId());
                }
                if (product.getDetailId() != null) {
                    jsonObject.put("OrderDetailId", product.getDetailId());
                }
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return array;
    }

    public void setProductPackages(List<ProductBean> productPackages) {
        this.mProductPackages = productPackages;
    }

    public List<String> getImageList() {
        List<String> list = new ArrayList<String>();
        for (ProductBean productBean : mProductPackages) {
            // Gives one entry per component, in order, even when an image is null or repeated.
            list.add(productBean.getProductImg());
        }
        return list;
    }

    public boolean isModel() {
        return mIsModel;
    }

    public void setModel(boolean model) {
        mIsModel = model;
    }

    public Double getCurCount() {
        return mCurCount;
    }

    public void setCurCount(Double d) {
        mCurCount = d;
    }

    /**
     * 查看套餐内商品对应仓库中商品的库存数量
     */
    public void getCurStoreCount(final GetStockCallBack back, final String storeId) {
        if (mCurCount != null) {
            back.onLoad(mCurCount);
            return;
        }
        getStockFromAPI(back, storeId);
    }

    public void getStockFromAPI(final GetStockCallBack back, final String storeId) {
        if (!StringUtil.isStringNotEmpty(storeId)) {
            // Without a store there is nothing to query, so a very large count is reported
            // instead. It is not cached, so a later call with a store still queries.
            back.onLoad(1_000_000_000.0);
            return;
        }
        // 要查询库存的商品
        final Set<String> productIds = new HashSet<>();
        // The set removes duplicates, so a product that appears several times in the package is
        // queried once.
        for (ProductBean productBean : mProductPackages) {
            productIds.add(productBean.getProductId());
        }
        SaleRepository.queryProductStock(response -> {
            JSONArray array = response.getJSONArray("Data");
            Map<String, Double> productIdToCurStockCount = new HashMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                productIdToCurStockCount.put(
                        jsonObject.getString("ProductId"),
                        jsonObject.getDouble("CurStoreCount")
                );
            }
            // 每个商品在一份套餐中所需的主单位数量
            Map<String, Double> counts = new HashMap<>();
            // A product can appear several times in different units, so its needs are summed in
            // main units. For example, 2 boxes at ratio 12 plus 3 pieces at ratio 1 give 27.
            for (ProductBean productPackageProduct : mProductPackages) {
                double currentCount = 0;
                String key = productPackageProduct.getProductId();
                if (counts.containsKey(productPackageProduct.getProductId())) {
                    currentCount = counts.get(key);
                }
                counts.put(key, DoubleUtil.add(currentCount, DoubleUtil.mul(
                        productPackageProduct.getPTCount(),
                        productPackageProduct.getRatioByUnitId(productPackageProduct.getProductUnit()))));
                // Each component is also given its product's main-unit stock for later display or
                // checks.
                productPackageProduct.setMainStockCount(productIdToCurStockCount.get(key));
            }
            // 套餐可用数量取各商品库存与所需数量之比的最小值
            double deducitbility = Double.MAX_VALUE;
            for (String firstProductName : counts.keySet()) {
                // For each product, stock divided by need is computed, and the smallest result
                // wins. For example, A with stock 81 and need 27 gives 3, and B with stock 12 and
                // need 5 gives 2.4, so 2.4 packages. The result is not floored, and it stays
                // Double.MAX_VALUE if the package has no components.
                deducitbility = Math.min(DoubleUtil.div(productIdToCurStockCount.get(firstProductName), counts.get(firstProductName)), deducitbility);
            }
            // The result is cached before the callback runs, so callers inside the callback
            // already see the new count.
            mCurCount = deducitbility;
            back.onLoad(mCurCount);
        }, storeId, productIds);
    }
}
