/*
 * Represents a product package in the selection screens, mapping the base product id and name onto
 * the PT fields and keeping its component products in PackageDetail. The display-name methods add
 * a coloured label chosen by the IsModel flag. getPackageDetail turns the components into a JSON
 * array, and two stock methods work out how many packages the warehouse can supply. Package stock
 * is the minimum, over distinct component products, of that product's stock divided by the
 * base-unit quantity the package needs of it. The result is cached in mCurCount, which
 * getCurStoreCount returns without a query once it is set; both stock methods report through a
 * GetStockCallBack.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.bean;

import android.text.Spannable;
import android.text.SpannableString;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetStockCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.GsonUtil;
import com.welsavel.qsm.wise.seller.repository.SaleRepository;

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
    @SerializedName("PTCode")
    private String mPTCode;
    @SerializedName("PTProduct")
    private String mPackageDetailStr;
    /**
     * Also accepts ProductName, so product JSON can fill the package name.
     */
    @SerializedName(value = "PTName", alternate = "ProductName")
    private String mPTName;
    @SerializedName("PTId")
    private String mPtId;
    @SerializedName("SalePrice")
    private Double mPrice;
    @SerializedName("PTState")
    private Integer mPTState;
    @SerializedName("PTRemark")
    private String mPTRemark;
    /**
     * Component products. The detail, image and stock methods iterate this list directly, so it
     * must be set before they run.
     */
    @SerializedName("PackageDetail")
    private List<ProductBean> mProductPackages;
    @SerializedName("IsModel")
    private boolean mIsModel = false;
    @SerializedName("CurCount")
    private Double mCurCount;

    public static ProductPackageBean objectFromData(String str) {

        // Uses the GsonUtil-configured builder for reading, while toJson writes with a default
        // Gson.
        return GsonUtil.ToIntegerDoubleType(new GsonBuilder()).create().fromJson(str, ProductPackageBean.class);
    }

    /**
     * The id and name accessors redirect to the PT fields, so code written against BaseProductBean
     * reads package data.
     */
    @Override
    public String getId() {
        return getPTId();
    }

    @Override
    public void setId(String mId) {
        setPTId(mId);
    }

    @Override
    public CharSequence getName() {
        return getPTName();
    }

    @Override
    public void setName(String mName) {
        setPTName(mName);
    }

    @Override
    public CharSequence getSpannableStringCompleteName() {
        // Prefixes a two-character label and paints a hollow background span over exactly those
        // characters, indices 0 to 2, in the model or package colour chosen by isModel.
        if (isModel()) {

            SpannableString spannableString = new SpannableString("模板" + mPTName);
            spannableString.setSpan(new HollowBackgroundColorSpan(R.color.all_label_model_product), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            SpannableString spannableString = new SpannableString("套餐" + mPTName);
            spannableString.setSpan(new HollowBackgroundColorSpan(R.color.all_label_package_product), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }

    @Override
    public CharSequence getCompleteName() {
        return mPTName;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }

    public String getPTCode() {
        return mPTCode;
    }

    public void setPTCode(String code) {
        mPTCode = code;
    }

    public String getPackageDetailStr() {
        return mPackageDetailStr;
    }

    public void setPackageDetailStr(String packageDetailStr) {
        mPackageDetailStr = packageDetailStr;
    }

    public String getPTName() {
        return mPTName;
    }

    public void setPTName(String name) {
        mPTName = name;
    }

    public String getPTId() {
        return mPtId;
    }

    public void setPTId(String ptId) {
        this.mPtId = ptId;
    }

    public Double getPrice() {
        if (mPrice == null) {
            return 0d;
        }
        return mPrice;
    }

    public void setPrice(Double price) {
        this.mPrice = price;
    }

    public int getPTState() {
        if (mPTState == null) {
            // A missing PTState reads as 1.
            return 1;
        }
        return mPTState;
    }

    public void setPTState(int PTState) {
        this.mPTState = PTState;
    }

    public String getPTRemark() {
        return mPTRemark;
    }

    public void setPTRemark(String remark) {
        mPTRemark = remark;
    }


    public List<ProductBean> getProductPackages() {
        return mProductPackages;
    }

    public void setProductPackages(List<ProductBean> mProductPackages) {
        this.mProductPackages = mProductPackages;
    }

    public JSONArray getPackageDetail() {
        JSONArray jsonArray = new JSONArray();
        // Each component's own JSON gets the busi bean's warehouse id when a busi bean exists, and
        // OrderDetailId when the component has a detail id. A component whose JSON fails to parse
        // has its exception printed and is left out of the array.
        for (ProductBean productPackageDetailBean : mProductPackages) {
            try {
                JSONObject itemObject = new JSONObject(productPackageDetailBean.toJson());
                if (getBusiBean() != null) {
                    itemObject.put("WarehouseId", getBusiBean().getWarehouseId());
                }
                if (productPackageDetailBean.getDetailId() != null) {
                    itemObject.put("OrderDetailId", productPackageDetailBean.getDetailId());
                }
                jsonArray.put(itemObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    public List<String> getImageList() {
        List<String> imageList = new ArrayList<>();
        // One entry per component, in list order, with duplicates kept.
        for (ProductBean productPackageDetailBean : mProductPackages) {
            imageList.add(productPackageDetailBean.getProductImg());
        }
        return imageList;
    }

    public boolean isModel() {
        return mIsModel;
    }

    public void setModel(boolean model) {
        this.mIsModel = model;
    }

    public Double getCurCount() {
        return mCurCount;
    }

    public void setCurCount(Double curCount) {
        this.mCurCount = curCount;
    }

    public void getCurStoreCount(GetStockCallBack callBack, String warehouseId) {
        // A cached count answers synchronously; otherwise the answer arrives later from the stock
        // query.
        if (mCurCount != null) {
            callBack.onLoad(mCurCount);
        } else {
            getStockFromAPI(callBack, warehouseId);
        }
    }

    public void getStockFromAPI(GetStockCallBack getStockCallBack, String warehouseId) {
        if (StringUtil.isStringNotEmpty(warehouseId)) {

            // A set, so a product listed twice in the package is queried only once.
            Set<String> productIdSet = new HashSet<>();

            for (ProductBean productBean : mProductPackages) {
                productIdSet.add(productBean.getProductId());
            }

            ProductPackageBean packageBean = this;
            SaleRepository.queryProductStock(object -> {
                // Builds a map from each returned ProductId to its CurStoreCount.
                JSONArray jsonArray = object.getJSONArray("Data");

                Map<String, Double> stockCountMap = new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    stockCountMap.put(jsonObject.getString("ProductId"), jsonObject.getDouble("CurStoreCount"));
                }

                double minStock = Double.MAX_VALUE;

                Map<String, Double> productIdAndTotalCountMap = new HashMap<>();
                // Sums the base-unit quantity per product as PTCount times the ratio of the
                // component's unit. For example, product A as 2 units of ratio 6 plus 3 of ratio 1
                // needs 15, and product B needs 4. Each component also receives its product's
                // stock.
                for (ProductBean productBean : packageBean.getProductPackages()) {
                    double tempCount;
                    String productId = productBean.getProductId();
                    if (productIdAndTotalCountMap.containsKey(productBean.getProductId())) {
                        tempCount = productIdAndTotalCountMap.get(productId);
                    } else {
                        tempCount = 0;
                    }
                    productIdAndTotalCountMap.put(productId, DoubleUtil.add(tempCount, DoubleUtil.mul(productBean.getPTCount(), productBean.getRatioByUnitId(productBean.getProductUnit()))));
                    productBean.setMainStockCount(stockCountMap.get(productId));
                }
                // Packages possible per product are stock divided by need: A with stock 45 gives 3
                // and B with stock 10 gives 2.5, so minStock is 2.5, fraction kept. With no
                // components, minStock stays Double.MAX_VALUE.
                for (String productId : productIdAndTotalCountMap.keySet()) {
                    minStock = Math.min(DoubleUtil.div(stockCountMap.get(productId), productIdAndTotalCountMap.get(productId)), minStock);
                }
                // Fills the cache only if nothing set it while the query ran; the callback then
                // reports the cached value, which may differ from minStock.
                if (packageBean.mCurCount == null) {
                    packageBean.mCurCount = minStock;
                }
                getStockCallBack.onLoad(packageBean.mCurCount);
            }, warehouseId, productIdSet);
        } else {
            // With no warehouse, the callback receives this constant at once, without a query or
            // caching.
            getStockCallBack.onLoad(1000000000.0);
        }
    }

    /**
     * Variant driven by ProductSelectRepository.getPackageStock, whose map gives stock per product
     * id. The ids come from this package, but the components summed are those of baseProductBean,
     * which must be a ProductPackageBean for the cast to succeed. The count is written to both
     * beans and always overwrites the cache.
     */
    public void getStockFromAPIHasLockCount(GetStockCallBack getStockCallBack, String warehouseId, BaseProductBean baseProductBean, ProductSelectRepository productSelectRepository) {
        if (StringUtil.isStringNotEmpty(warehouseId)) {

            Set<String> productIdSet = new HashSet<>();

            for (ProductBean productBean : mProductPackages) {
                productIdSet.add(productBean.getProductId());
            }

            ProductPackageBean packageBean = this;
            productSelectRepository.getPackageStock(listMap -> {
                Map<String, Double> productIdAndTotalCountMap = new HashMap<>();
                ProductPackageBean packageBean1 = (ProductPackageBean) baseProductBean;
                for (ProductBean productBean : packageBean1.getProductPackages()) {
                    // Each component receives its product's stock and adds PTCount × unit ratio to
                    // that product's total, as in getStockFromAPI.
                    Double stockCount = listMap.get(productBean.getProductId());
                    productBean.setMainStockCount(stockCount);
                    double productNumber = productBean.getPTCount();
                    double productRatio = productBean.getRatioByUnitId(productBean.getProductUnit());
                    double totalProductCount = productIdAndTotalCountMap.containsKey(productBean.getProductId()) ? productIdAndTotalCountMap.get(productBean.getProductId()) : 0;
                    double curProductCount = DoubleUtil.add(DoubleUtil.mul(productNumber, productRatio), totalProductCount);
                    productIdAndTotalCountMap.put(productBean.getProductId(), curProductCount);
                }
                int minCount = Integer.MAX_VALUE;
                for (String productId : productIdAndTotalCountMap.keySet()) {
                    // Math.min works in double here and the cast truncates, so the 2.5 packages of
                    // the getStockFromAPI example become 2; with no components the result stays
                    // Integer.MAX_VALUE.
                    minCount = (int) Math.min(DoubleUtil.div(listMap.get(productId), productIdAndTotalCountMap.get(productId)), minCount);
                }
                packageBean1.setCurCount((double) minCount);
                packageBean.mCurCount = (double) minCount;
                getStockCallBack.onLoad(packageBean.mCurCount);
            }, productIdSet, (ProductPackageBean) baseProductBean);
        } else {
            // The same constant, with no query, when warehouseId is empty.
            getStockCallBack.onLoad(1000000000.0);
        }

    }
}
