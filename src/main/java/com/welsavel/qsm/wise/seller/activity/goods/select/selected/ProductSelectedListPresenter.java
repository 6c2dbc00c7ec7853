/*
 * Links the selected-products view to a ProductSelectRepository: start and loadProducts push the
 * repository's selected list to the view, delProducts rebuilds that list without the checked
 * positions, and modifyWarehouses gives checked rows a new warehouse and refreshes their stock.
 * The stock refresh is asynchronous. The expected number of replies is counted first, each reply
 * stores its stock and raises a counter, and when the counter reaches the total the view's
 * areAllStockLegal is called. A generation number makes replies from an earlier modifyWarehouses
 * call get ignored.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.selected;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.welsavel.qsm.wise.seller.repository.SaleRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSelectedListPresenter implements ProductSelectedListContract.Presenter {

    private ProductSelectedListContract.View view;
    private ProductSelectRepository repository;

    public ProductSelectedListPresenter(ProductSelectedListContract.View view, ProductSelectRepository repository) {
        this.repository = repository;

        this.view = view;
        // The presenter registers itself with the view in its constructor, so the view has it
        // before start is called.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadProducts();
    }

    @Override
    public void loadProducts() {
        view.showProducts(repository.getSelectedList());
    }

    @Override
    public ProductSelectRepository getData() {
        return repository;
    }

    @Override
    public void setRepositoryAndNotifyUI(ProductSelectRepository repository) {
        // After the repository is replaced, the view is shown the new selected list at once.
        this.repository = repository;
        loadProducts();
    }

    @Override
    public void delProducts(Map<Integer, Boolean> selectedMap) {
        // Keeps every row whose flag is absent or false; for example, 4 rows with {1:true,
        // 3:false} keep positions 0, 2 and 3. The caller's map is then cleared, so its old
        // positions no longer apply to the shorter list.
        List<BaseProductBean> newProducts = new ArrayList<>();
        for (int i = 0; i < repository.getSelectedList().size(); i++) {
            if (selectedMap.containsKey(i) && selectedMap.get(i)) {
                continue;
            }
            newProducts.add(repository.getSelectedList().get(i));
        }
        selectedMap.clear();
        repository.setSelectedList(newProducts);
    }

    /**
     * totalStockQueries is the number of replies the current call expects, completedStockQueries
     * the number that have arrived, and stockQueryGeneration identifies the latest call.
     */
    private int totalStockQueries;
    private int completedStockQueries;
    private int stockQueryGeneration;

    @Override
    public void modifyWarehouses(Map<Integer, Boolean> selectedMap, WarehouseBean warehouseBean) {

        completedStockQueries = totalStockQueries = 0;
        // Each callback captures this value; a newer call raises the field, so callbacks from
        // older calls fail the equality check and are dropped.
        final int generation = ++stockQueryGeneration;

        // The first pass only counts: one query per normal product and one per member of a
        // package. For example, 2 normal products plus a package of 3 give a total of 5 before any
        // request is sent.
        for (int i = 0; i < repository.getSelectedList().size(); i++) {
            if (selectedMap.containsKey(i) && selectedMap.get(i)) {
                BaseProductBean product = (BaseProductBean) repository.getSelectedList().get(i);

                if (product.isNormalProduct()) totalStockQueries++;
                else totalStockQueries += ((ProductPackageBean) product).getProductPackages().size();
            }
        }

        for (int i = 0; i < repository.getSelectedList().size(); i++) {
            if (selectedMap.containsKey(i) && selectedMap.get(i)) {
                BaseProductBean product = (BaseProductBean) repository.getSelectedList().get(i);
                ProductBusiBean busiBean = product.getBusiBean();

                // The warehouse name and id are written to the business bean of every checked row,
                // package rows included.
                busiBean.setWarehouseName(warehouseBean.getWarehouseName());
                busiBean.setWarehouseId(warehouseBean.getWarehouseId());

                if (product.isNormalProduct()) {
                    // When the warehouse id is empty, no query is made; the stock is set to the
                    // constant 1000000000 instead.
                    if (StringUtil.isStringEmpty(warehouseBean.getWarehouseId())) {
                        ((ProductBean) product).setMainStockCount(1000000000D);
                    } else {
                        SaleRepository.queryProductStock(json -> {
                                    // A reply is applied only if no newer modifyWarehouses call
                                    // has started since this one.
                                    if (generation == stockQueryGeneration) onStockLoaded(product, json);
                                },
                                warehouseBean.getWarehouseId(), product.getId());
                    }
                } else {
                    for (ProductBean individualProduct : ((ProductPackageBean) product).getProductPackages()) {
                        if (StringUtil.isStringEmpty(warehouseBean.getWarehouseId())) {
                            individualProduct.setMainStockCount(1000000000D);
                        } else {
                            SaleRepository.queryProductStock(json -> {
                                        if (generation == stockQueryGeneration) onStockLoaded(individualProduct, json);
                                    },
                                    warehouseBean.getWarehouseId(), individualProduct.getProductId());
                        }
                    }
                }
            }
        }
    }

    /**
     * 库存查询每返回一次，调用一次
     */
    private void onStockLoaded(BaseProductBean bean, JSONObject json) throws JSONException {

        ((ProductBean) bean).setMainStockCount(json.getDouble("CurStoreCount"));

        // The reply that brings the counter up to the total triggers areAllStockLegal; its boolean
        // result is not used here.
        if (totalStockQueries == ++completedStockQueries) {
            view.areAllStockLegal();
        }
    }

    /**
     * 库存查询每返回一次，调用一次
     */
    private void onStockLoaded(ProductBean bean, JSONObject json) throws JSONException {

        // Reads "CurStoreCount" as a double; JSONObject.getDouble throws JSONException when the
        // key is absent or not numeric.
        bean.setMainStockCount(json.getDouble("CurStoreCount"));

        if (totalStockQueries == ++completedStockQueries) {
            view.areAllStockLegal();
        }
    }

    @Override
    public void notifyProducts() {
        // Only forwards to the view's list refresh; the data is not touched.
        view.notifyProductList();
    }

}
