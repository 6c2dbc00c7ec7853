/*
 * Drives the product picker screen: it builds paged queries from the view's sort, search and class
 * choices, sends them through AsyncRequestUtil, and feeds the results into a shared product list
 * that the view renders. loadProducts dispatches on the current class node's type to one of three
 * loaders: model packages, packages or ordinary products. Each loader captures loadSeq, and its
 * callback discards stale responses, then replaces the list on page 1 or appends on later pages.
 * The loading flag blocks overlapping requests, while reload bumps loadSeq and clears the flag to
 * start over. setCurClass must supply a node before start or loadProducts runs, because every load
 * reads that node's value.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list;

import android.view.View;

import com.unnamed.b.atv.model.TreeNode;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetProductClassCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.list.classify.ProductClassItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSelectPresenter implements ProductSelectContract.Presenter {
    private final ProductSelectContract.View view;

    /**商品列表*/
    private List<BaseProductBean> products = new ArrayList<>();
    /**
     * Maps the view's sort index to a server sort field for ordinary products. Indexes 0 and 1
     * both give CreateDate, 2 gives ProductName and 3 gives the price field chosen by module.
     */
    private List<String> productSortNames = new ArrayList<>();
    /**
     * Same indexing for package queries, with PTName at index 2 and SalePrice at index 3.
     */
    private List<String> packageSortNames = new ArrayList<>();
    private String searchKey;
    /**
     * Selected class node. Its ProductClassItem value picks the loader and, for ordinary products,
     * picks either a filter flag or the ClassId.
     */
    private TreeNode curNode;
    /**
     * Replaced wholesale by setDataAndNotifyUI, so every read goes through this field rather than
     * a cached copy.
     */
    private ProductSelectRepository repository;

    /**
     * loading is set in loadProducts and cleared when a load callback finishes or reload starts a
     * new query. Until then, further loadProducts calls request nothing.
     */
    private boolean loading = false, showZeroStock = true;
    /** Incremented by reload so callbacks of earlier queries are ignored. */
    private int loadSeq = 0;

    public ProductSelectPresenter(ProductSelectContract.View view, ProductSelectRepository repository) {
        this.view = view;
        this.repository = repository;
        this.view.setPresenter(this);

        // initSortNames reads the repository, so the repository must be assigned before this call.
        initSortNames();
    }

    /**所有的商品排序*/
    private void initSortNames() {
        productSortNames.add("CreateDate");
        productSortNames.add("CreateDate");
        productSortNames.add("ProductName");
        // Example: a sale module with sale type 0 yields CreateDate, CreateDate, ProductName,
        // SalePrice; a non-sale module puts BuyPrice at index 3.
        if (repository.isSaleModule()) {
            //销售类型为0时按销售价排序，否则按批发价排序
            if (repository.getSaleType() == 0) {
                productSortNames.add("SalePrice");
            } else {
                productSortNames.add("PFPrice");
            }
        } else {
            productSortNames.add("BuyPrice");
        }

        //组套商品排序
        packageSortNames.add("CreateDate");
        packageSortNames.add("CreateDate");
        packageSortNames.add("PTName");
        packageSortNames.add("SalePrice");
    }

    @Override
    public void start() {
        // Loads the class tree, then top-class ids for items already selected, then the first
        // page; loadProducts needs curNode already set.
        loadProductClass("");
        queryTopClassIdsByProductId();
        loadProducts(1);
        // Sums each selected item's count as a double: counts 2 and 1.5 show 3.5.
        double selectedCount = 0;
        for (BaseProductBean bean : repository.getSelectedList()) {
            selectedCount += bean.getBusiBean().getCount();
        }
        view.showSelectedCount(selectedCount);

        //如果没有“参考价查看权限”，则禁用价格排序
        if (!repository.hasRefPricePerm()) {
            view.setPriceSortDisClickable();
        }
    }

    @Override
    public void reload() {
        // Bumping loadSeq first makes any in-flight callback return early. Clearing loading lets
        // the new page-1 request go out even if an older one never finished.
        loadSeq++;
        loading = false;
        view.clearData();
        loadProducts(1);
    }

    @Override
    public void loadProducts(int page) {
        ((ProductSelectFragment) view).mTvSearch.setVisibility(View.GONE);
        if (!loading) {
            loading = true;

            // PACKAGE and MODEL nodes route to package queries; every other type goes to the
            // ordinary product query.
            ProductClassItem classItem = (ProductClassItem) curNode.getValue();
            //加载“组套”商品
            if (classItem.getType() == ProductClassItem.ProductClassType.PACKAGE) {
                loadPackages(page);
            } else if (classItem.getType() == ProductClassItem.ProductClassType.MODEL) {
                loadModelPackages(page);
            } else {
                loadProductList(page);
            }
        }
    }

    /**
     * 加载模板组套商品
     */
    private void loadModelPackages(final int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Page", page);
            // Page size is fixed at 10, and the loaded callback treats fewer than 10 items as the
            // last page.
            jsonObject.put("Rp", 10);
            jsonObject.put("SearchKey", searchKey);
            jsonObject.put("WarehouseId", repository.getWarehouseId());
            // PTType 2 is sent to the same endpoint that loadPackages queries with PTType 1.
            jsonObject.put("PTType", "2");
            // With intelligent sort on, the server gets a business type instead of a sort field;
            // if the module is neither buy nor sale, no BusiType is sent.
            if (view.isIntelligentSort() == 1) {
                jsonObject.put("IsIntelligentSort", view.isIntelligentSort());
                if (getData().isBuyModule()) {
                    jsonObject.put("BusiType", "Buy");
                } else if (getData().isSaleModule()) {
                    jsonObject.put("BusiType", "Sale");
                }
            } else {
                // The view's index selects from packageSortNames; for example, index 2 sends
                // PTName.
                jsonObject.put("SortName", packageSortNames.get(view.getSortName()));
                jsonObject.put("SortOrder", view.getSortOrder());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captured so that a response arriving after reload can be told apart from the current
        // query.
        final int seq = loadSeq;
        AsyncRequestUtil.getInstance().request(jsonResponse -> {
                    // Stale response: it returns without touching loading, which reload has
                    // already reset for the newer query.
                    if (seq != loadSeq) return;
                    try {
                        onModelPackagesLoaded(page, jsonResponse);
                    } finally {
                        loading = false;
                    }
                },
                jsonObject, "User/Product/QueryProductPackageList");
    }

    /**
     * Flags every parsed item as a model package before it joins the shared list; each item is
     * cast to ProductPackageBean.
     */
    private void onModelPackagesLoaded(int page, JSONObject jsonResponse) throws JSONException {
        List<BaseProductBean> data = BaseProductBean.getList(jsonResponse.getJSONArray("Data").toString());
        for (BaseProductBean bean :data) {
            ((ProductPackageBean)bean).setModel(true);
        }
        // Page 1 replaces the list and asks the view for a full refresh; later pages append and
        // ask only for an incremental update.
        if (page == 1) {
            products.clear();
            this.products.addAll(data);
            view.reloadProducts();
        } else {
            this.products.addAll(data);
            view.loadProducts();
        }
        view.setCanLoad();
        //返回的商品数量小于加载数量，表示没有下一页
        if (data.size() < 10) {
            view.setHasNotNext();
        }
        loading = false;
    }

    /**请求组套商品*/
    private void loadPackages(final int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Page", page);
            jsonObject.put("Rp", 10);
            jsonObject.put("SearchKey", searchKey);
            jsonObject.put("PTType", "1");
            //未启用多仓库时传仓库id
            if (!repository.isOpenMultiWarehouse()) {
                jsonObject.put("WarehouseId", repository.getWarehouseId());
            }

            if (view.isIntelligentSort() == 1) {
                jsonObject.put("IsIntelligentSort", view.isIntelligentSort());
                if (getData().isBuyModule()) {
                    jsonObject.put("BusiType", "Buy");
                } else if (getData().isSaleModule()) {
                    jsonObject.put("BusiType", "Sale");
                }
            } else {
                jsonObject.put("SortName", packageSortNames.get(view.getSortName()));
                jsonObject.put("SortOrder", view.getSortOrder());
            }

            // The contact name is sent as ClientName in both the package and the product queries.
            String clientName = repository.getContactName();
            jsonObject.put("ClientName", clientName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final int seq = loadSeq;
        AsyncRequestUtil.getInstance().request(jsonResponse -> {
                    if (seq != loadSeq) return;
                    try {
                        onPackagesLoaded(page, jsonResponse);
                    } finally {
                        loading = false;
                    }
                },
                jsonObject, "User/Product/QueryProductPackageList");
    }

    /**组套商品请求成功的回调*/
    private void onPackagesLoaded(int page, JSONObject jsonResponse) throws JSONException {
        List<BaseProductBean> data = BaseProductBean.getList(jsonResponse.getJSONArray("Data").toString());
        if (page == 1) {
            products.clear();
            this.products.addAll(data);
            view.reloadProducts();
        } else {
            this.products.addAll(data);
            view.loadProducts();
        }
        view.setCanLoad();
        //返回的商品数量小于加载数量，表示没有下一页
        if (data.size() < 10) {
            view.setHasNotNext();
        }
        loading = false;
    }

    /**请求普通商品*/
    private void loadProductList(final int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Page", page);
            jsonObject.put("Rp", 10);
            jsonObject.put("SearchKey", searchKey);
            //未启用多仓库时传仓库id，否则查询无仓库的库存数量
            if (!repository.isOpenMultiWarehouse()) {
                jsonObject.put("WarehouseId", repository.getWarehouseId());
            } else {
                jsonObject.put("IsNeedQueryStockCountNoWarehouse", "1");
            }
            jsonObject.put("SearchProductState", "0");
            // Sends 1 while showZeroStock is true, which is its default, and 0 otherwise.
            jsonObject.put("ShowZero", showZeroStock ? "1" : "0");
            //产品类型为2或没有往来单位时，按所选字段排序
            if (BusiUtil.getProductType() == 2 || !StringUtil.isStringNotEmpty(getData().getContactName())) {
                jsonObject.put("SortName", productSortNames.get(view.getSortName()));
                jsonObject.put("SortOrder", view.getSortOrder());
            } else {//否则按是否智能排序处理
                if (view.isIntelligentSort() == 1) {
                    jsonObject.put("IsIntelligentSort", view.isIntelligentSort());
                    if (getData().isBuyModule()) {
                        jsonObject.put("BusiType", "Buy");
                    } else if (getData().isSaleModule()) {
                        jsonObject.put("BusiType", "Sale");
                    }
                } else {
                    jsonObject.put("SortName", productSortNames.get(view.getSortName()));
                    jsonObject.put("SortOrder", view.getSortOrder());
                }
            }
            String clientName = repository.getContactName();
            jsonObject.put("ClientName", clientName);
            ProductClassItem classItem = (ProductClassItem) curNode.getValue();
            // Special, hot and low-stock nodes send a single flag and no ClassId; any other node
            // filters by its class id.
            if (classItem.getType() == ProductClassItem.ProductClassType.SPECIAL) {//特价商品
                jsonObject.put("OnlySpecial", "1");
            } else if (classItem.getType() == ProductClassItem.ProductClassType.HOT) {//热门商品
                jsonObject.put("IsShowHot", "1");
            } else if (classItem.getType() == ProductClassItem.ProductClassType.LOWER_STOCK) {//低库存商品
                jsonObject.put("IsFilterLowerStock", "1");
            } else {
                jsonObject.put("ClassId", classItem.getClassId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final int seq = loadSeq;
        AsyncRequestUtil.getInstance().request(jsonResponse -> {
                    if (seq != loadSeq) return;
                    try {
                        onProductsLoaded(page, jsonResponse);
                    } finally {
                        loading = false;
                    }
                },
                jsonObject, "User/Product/QueryProductList");
    }

    /**普通商品请求成功的回调*/
    private void onProductsLoaded(final int page, JSONObject jsonResponse) throws JSONException {
        // Parsed with ProductBean.getList, unlike the package callbacks, so these items are
        // ordinary products.
        List<BaseProductBean> data = ProductBean.getList(jsonResponse.getJSONArray("Data").toString());
        if (page == 1) {
            products.clear();
            this.products.addAll(data);
            view.reloadProducts();
        } else {
            this.products.addAll(data);
            view.loadProducts();
        }
        view.setCanLoad();
        //返回的商品数量小于加载数量，表示没有下一页
        if (data.size() < 10) {
            view.setHasNotNext();
        }
        loading = false;
    }

    @Override
    public List<BaseProductBean> getProducts() {
        return products;
    }

    @Override
    public ProductSelectRepository getData() {
        return repository;
    }

    @Override
    public void setDataAndNotifyUI(String packageJson) {
        // The whole repository is rebuilt from JSON, so both sort lists are cleared and rebuilt,
        // since they depend on its module and sale type.
        repository = ProductSelectRepository.objectFromData(packageJson);
        productSortNames.clear();
        packageSortNames.clear();
        initSortNames();
        loadProductClass("");
        // Top classes are queried at most once here, and only if some ordinary selected product
        // still lacks a TopClassId.
        for (int i = 0; i < repository.getSelectedList().size(); i++) {
            if (repository.getSelectedList().get(i).isNormalProduct() && StringUtil.isStringEmpty(((ProductBean) repository.getSelectedList().get(i)).getTopClassId())) {
                queryTopClassIdsByProductId();
                break;
            }
        }
        view.setRepository(repository);

        double selectedCount = 0;
        for (BaseProductBean bean : repository.getSelectedList()) {
            selectedCount += bean.getBusiBean().getCount();
        }
        view.showSelectedCount(selectedCount);
    }

    @Override
    public void loadProductClass(String topClassId) {
        repository.getProductClass(new GetProductClassCallBack() {
            @Override
            public void onLoad(JSONArray responseArray) {
                view.showProductClass(topClassId, responseArray);
            }

            @Override
            public void onLoad(JSONObject response) {

            }
        }, topClassId);
    }

    @Override
    public boolean isShowZeroStock() {
        return showZeroStock;
    }

    @Override
    public void setShowZeroStock(boolean showZeroStock) {
        // Takes effect on the next loadProducts; it does not reload by itself.
        this.showZeroStock = showZeroStock;
    }

    @Override
    public void setCurClass(TreeNode curNode) {
        // Does not reload; the next loadProducts reads this node to choose the loader and filter.
        this.curNode = curNode;
    }

    @Override
    public TreeNode getCurNode() {
        return curNode;
    }

    @Override
    public String getSearchKey() {
        return searchKey;
    }

    @Override
    public void setSearchKey(String searchKey) {
        // Stored only; the next query sends it as SearchKey.
        this.searchKey = searchKey;
    }

    @Override
    public void queryTopClassIdsByProductId() {
        // Nothing is requested when no items are selected, or when none of them is an ordinary
        // product.
        if (repository.getSelectedList().size() == 0) {
            return;
        }
        String productids = "";
        // Builds a comma-separated id list: ids A and B give "A,B," and the trailing comma is then
        // cut to give "A,B".
        for (int i = 0; i < repository.getSelectedList().size(); i++) {
            if (repository.getSelectedList().get(i).isNormalProduct()) {
                productids += repository.getSelectedList().get(i).getId() + ",";
            }
        }
        if (productids.length() > 0) {
            productids = productids.substring(0, productids.length() - 1);
            repository.getProductTopClassByProductId(new GetProductClassCallBack() {
                @Override
                public void onLoad(JSONArray responseArray) {
                    for (int i = 0; i < repository.getSelectedList().size(); i++) {
                        for (int j = 0; j < responseArray.length(); j++) {
                            try {
                                // Ids are matched case-insensitively. Each selected item is
                                // compared with every returned row, so a later matching row
                                // overwrites an earlier one.
                                if (responseArray.getJSONObject(j).getString("ProductId").toLowerCase().equals(repository.getSelectedList().get(i).getId().toLowerCase())) {
                                    ((ProductBean) repository.getSelectedList().get(i)).setTopClassId(responseArray.getJSONObject(j).getString("TopClassId"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The class tree is reloaded once top classes have been assigned to the
                    // selected products.
                    loadProductClass("");
                }

                @Override
                public void onLoad(JSONObject response) {

                }
            }, productids);
        }
    }

    @Override
    public void queryTopClass(ProductBean bean) {

    }
}
