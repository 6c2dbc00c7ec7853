/*
 * Drives a product picker. It loads the product class tree, then pages products from the server
 * for the current class node, choosing a model, package or normal query from that node's type, and
 * gathers the results in a list the view reads through getProducts. A loading flag allows one
 * request at a time. A generation counter lets reload discard replies from requests started before
 * it. The search key, the view's sort settings and the zero-stock flag shape each query, and
 * setCurClass must be called before any load because loadProducts reads that node without a null
 * check.
 */
package com.obbedor.wise.seller.activity.goods.select.list;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.list.classify.ProductClassItem;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSelectPresenter implements ProductSelectContract.Presenter {

  private final ProductSelectContract.View view;
  private ProductSelectRepository repository;
  /**
   * A page-1 reply replaces the contents; any later page appends to them.
   */
  private List<BaseProductBean> products = new ArrayList<>();
  private TreeNode curClassNode;
  private String searchKey; //搜索关键词
  /**
   * Both lists are indexed by view.getSortName(). Indices 0 and 1 both sort by CreateDate, and
   * index 3 is a price column; for example, a sale module with sale type 0 maps index 3 to
   * SalePrice.
   */
  private List<String> productSortKeys = new ArrayList<>();
  private List<String> packageSortKeys = new ArrayList<>();
  /**
   * loading blocks overlapping requests; loadGeneration is bumped by reload so callbacks of older
   * requests can tell they are stale.
   */
  private boolean loading = false;
  private int loadGeneration = 0;
  /**
   * Sent as ShowZero "1" or "0", and only by the normal product query.
   */
  private boolean showZeroStock = true;

  public ProductSelectPresenter(ProductSelectContract.View view,
                                ProductSelectRepository repository) {
    this.view = view;
    this.repository = repository;
    // The presenter registers with the view before building the sort keys; initSortKeys reads the
    // repository, so the repository must already be assigned.
    this.view.setPresenter(this);
    initSortKeys();
  }

  private void initSortKeys() {
    productSortKeys.add("CreateDate");
    productSortKeys.add("CreateDate");
    productSortKeys.add("ProductName");
    // The price sort column depends on the module: a sale module uses SalePrice for sale type 0
    // and PFPrice otherwise, and any other module uses BuyPrice.
    if (repository.isSaleModule()) {
      if (repository.getSaleType() == 0) {
        productSortKeys.add("SalePrice");
      } else {
        productSortKeys.add("PFPrice");
      }
    } else {
      productSortKeys.add("BuyPrice");
    }

    // The package keys are fixed and shared by the model and package queries.
    packageSortKeys.add("CreateDate");
    packageSortKeys.add("CreateDate");
    packageSortKeys.add("PTName");
    packageSortKeys.add("SalePrice");
  }

  @Override
  public void start() {
    // The root class tree is requested with an empty type.
    loadProductClass("");
    //如果是单机版，先判断当前产品数量，超过上限提示搜索
    if (!BusiUtil.isOnlinePattern()) {
      JSONObject params = new JSONObject();
      // When not in online mode, the product count is fetched first. Above
      // APPConstants.maxProductCount the list is not loaded; the fragment switches to search mode
      // instead.
      AsyncRequestUtil.getInstance().request(response -> {
        int total = response.getInt("Data");
        if (total > APPConstants.maxProductCount) {
          ((ProductSelectFragment) view).onClickSearch();
          ((ProductSelectFragment) view).mTvSearch.setVisibility(View.VISIBLE);
          // The timer fires once after 600 ms and cancels itself inside run, so its thread ends
          // after that single task.
          final Timer timer = new Timer();
          timer.schedule(new TimerTask() {
            @Override
            public void run() {
              timer.cancel();
              InputMethodManager inputManager = (InputMethodManager) ((ProductSelectFragment) view).mEtSearch.getContext()
                  .getSystemService(Context.INPUT_METHOD_SERVICE);
              inputManager.showSoftInput(((ProductSelectFragment) view).mEtSearch, 0);
            }
          }, 600);
          return;
        }
        // A count within the limit loads page 1 as usual.
        loadProducts(1);
      }, params, APPUrl.URL_Bill_QueryProductCount);
    } else {
      loadProducts(1);
    }
    // The selected total adds up each selected item's count as a double, so counts of 1.5 and 2
    // show as 3.5.
    double count = 0;
    for (BaseProductBean product : repository.getSelectedList()) {
      count += product.getBusiBean().getCount();
    }
    view.showSelectedCount(count);
    //没有按商品商品查看成本价的权限
    if (!repository.hasRefPricePerm()) {
      view.setPriceSortDisClickable();
    }
  }

  @Override
  public void reload() {
    // Bumping the generation makes any in-flight callback return early. Resetting loading keeps
    // that stale flag from blocking the new page-1 request.
    view.clearData();
    loadGeneration++;
    loading = false;
    loadProducts(1);
  }

  /**
   * 加载商品
   *
   * @param page
   */
  @Override
  public void loadProducts(int page) {
    ((ProductSelectFragment) view).mTvSearch.setVisibility(View.GONE);
    // A request is already in flight. Only that request's callback or reload clears the flag.
    if (loading)
      return;
    // Set before dispatch and cleared only by the callback of the current generation, or by
    // reload.
    loading = true;
    // The node's type picks the query: PACKAGE and MODEL have their own methods, and any other
    // type goes to the normal product query.
    ProductClassItem item = (ProductClassItem) curClassNode.getValue();
    if (item.getType() == ProductClassItem.ProductClassType.PACKAGE) {
      loadPackageProducts(page);
    } else if (item.getType() == ProductClassItem.ProductClassType.MODEL) {
      loadModelProducts(page);
    } else {
      loadNormalProducts(page);
    }
  }

  /**
   * 加载套餐基础信息
   *
   * @param page
   */
  private void loadModelProducts(int page) {
    // Captured now so the callback can compare it with loadGeneration when the reply arrives.
    int generation = loadGeneration;
    JSONObject params = new JSONObject();
    try {
      params.put("Page", page);
      // Page size is 10; a reply with fewer than 10 items marks the last page.
      params.put("rp", 10);
      params.put("SearchKey", searchKey);
      params.put("WarehouseId", repository.getWarehouseId());
      // The model query uses PTType "2" and the package query uses "1"; both go to the same
      // package URL.
      params.put("PTType", "2");
      // When intelligent sort is 1, only that flag is sent; otherwise the sort name and order come
      // from the view.
      if (view.isIntelligentSort() == 1) {
        params.put("IsIntelligentSort", view.isIntelligentSort());
      } else {
        params.put("SortName", packageSortKeys.get(view.getSortName()));
        params.put("SortOrder", view.getSortOrder());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    AsyncRequestUtil.getInstance().request(response -> {
      JSONArray data = response.getJSONArray("Data");
      // The reply is parsed before the generation check, so a stale reply is still parsed and then
      // discarded.
      List<BaseProductBean> list = BaseProductBean.getList(data.toString());
      // A stale reply returns without touching products or the loading flag.
      if (generation != loadGeneration) {
        return;
      }
      for (BaseProductBean bean : list) {
        ((ProductPackageBean) bean).setModel(true);
      }
      if (1 == page) {
        products.clear();
        products.addAll(list);
        view.reloadProducts();
      } else {
        products.addAll(list);
        view.loadProducts();
      }
      view.setCanLoad();
      // Exactly 10 items leaves loading enabled, so the next page request may return an empty list
      // before paging stops.
      if (list.size() < 10) {//没有下一页了
        view.setHasNotNext();
      }
      loading = false;
    }, params, APPUrl.URL_SaleAndStorage_QueryProductPackage);
  }

  /**
   * 加载商品套餐
   *
   * @param page
   */
  private void loadPackageProducts(int page) {
    int generation = loadGeneration;
    JSONObject params = new JSONObject();
    try {
      params.put("Page", page);
      params.put("rp", 10);
      params.put("SearchKey", searchKey);
      params.put("PTType", "1");
      // The warehouse filter is sent only when multi-warehouse is off.
      if (!repository.isOpenMultiWarehouse()) {
        params.put("WarehouseId", repository.getWarehouseId());
      }
      if (view.isIntelligentSort() == 1) {
        params.put("IsIntelligentSort", view.isIntelligentSort());
      } else {
        params.put("SortName", packageSortKeys.get(view.getSortName()));
        params.put("SortOrder", view.getSortOrder());
      }
      params.put("ClientName", repository.getContactName());

    } catch (JSONException e) {
      e.printStackTrace();
    }
    AsyncRequestUtil.getInstance().request(response -> {
      JSONArray data = response.getJSONArray("Data");
      List<BaseProductBean> list = BaseProductBean.getList(data.toString());
      if (generation != loadGeneration) {
        return;
      }
      if (1 == page) {
        products.clear();
        products.addAll(list);
        view.reloadProducts();
      } else {
        products.addAll(list);
        view.loadProducts();
      }
      view.setCanLoad();
      if (list.size() < 10) {//没有下一页了
        view.setHasNotNext();
      }
      loading = false;
    }, params, APPUrl.URL_SaleAndStorage_QueryProductPackage);
  }

  /**
   * 加载基础商品
   *
   * @param page
   */
  private void loadNormalProducts(int page) {
    int generation = loadGeneration;
    JSONObject params = new JSONObject();
    try {
      params.put("Page", page);
      params.put("rp", 10);
      params.put("SearchKey", searchKey);
      if (!repository.isOpenMultiWarehouse()) {
        params.put("WarehouseId", repository.getWarehouseId());
      } else {
        // With multi-warehouse on, this flag is sent instead of a warehouse id.
        params.put("IsNeedQueryStockCountNoWarehouse", "1");
      }
      params.put("SearchProductState", "0");
      params.put("ShowZero", showZeroStock ? "1" : "0");
      if (view.isIntelligentSort() == 1) {
        params.put("IsIntelligentSort", view.isIntelligentSort());
      } else {
        params.put("SortName", productSortKeys.get(view.getSortName()));
        params.put("SortOrder", view.getSortOrder());
      }
      params.put("ClientName", repository.getContactName());
      // The class node's type chooses one filter: special, hot or lower-stock flags, or else the
      // node's ClassId.
      ProductClassItem item = (ProductClassItem) curClassNode.getValue();
      if (item.getType() == ProductClassItem.ProductClassType.SPECIAL) {
        params.put("OnlySpecial", "1");
      } else if (item.getType() == ProductClassItem.ProductClassType.HOT) {
        params.put("IsShowHot", "1");
      } else if (item.getType() == ProductClassItem.ProductClassType.LOWER_STOCK) {
        params.put("IsFilterLowerStock", "1");
      } else {
        params.put("ClassId", item.getClassId());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    AsyncRequestUtil.getInstance().request(response -> {
      JSONArray data = response.getJSONArray("Data");
      List<BaseProductBean> list = ProductBean.getList(data.toString());
      if (generation != loadGeneration) {
        return;
      }
      if (1 == page) {
        products.clear();
        products.addAll(list);
        view.reloadProducts();
      } else {
        products.addAll(list);
        view.loadProducts();
      }
      view.setCanLoad();
      if (list.size() < 10) {//没有下一页了
        view.setHasNotNext();
      }
      loading = false;
    }, params, APPUrl.URL_SaleAndStorage_QueryProduct);
  }

  @Override
  public List<BaseProductBean> getProducts() {
    // Returns the live list, not a copy, so the view sees later clears and appends.
    return products;
  }

  @Override
  public ProductSelectRepository getData() {
    return repository;
  }

  @Override
  public void setDataAndNotifyUI(String data) {
    // The repository is replaced and the selected total recomputed; the sort keys are not rebuilt
    // and stay as built from the first repository.
    this.repository = ProductSelectRepository.objectFromData(data);
    double count = 0;
    for (BaseProductBean product : repository.getSelectedList()) {
      count += product.getBusiBean().getCount();
    }
    view.showSelectedCount(count);
  }

  @Override
  public void loadProductClass(String type) {
    // The callback passes the type back along with the array, so the view can tell which request
    // answered.
    repository.getProductClass(array -> view.showProductClass(type, array), type);
  }

  @Override
  public void setShowZeroStock(boolean showZeroStock) {
    this.showZeroStock = showZeroStock;
  }

  @Override
  public boolean isShowZeroStock() {
    return showZeroStock;
  }

  @Override
  public void setCurClass(TreeNode node) {
    // Changing the node does not start a load; the change takes effect at the next loadProducts or
    // reload.
    curClassNode = node;
  }

  @Override
  public TreeNode getCurNode() {
    return curClassNode;
  }

  @Override
  public void setSearchKey(String key) {
    // Takes effect only when the next query is built.
    searchKey = key;
  }

  @Override
  public String getSearchKey() {
    return searchKey;
  }
}
