/*
 * Connects the selected-products view to a ProductSelectRepository: every change goes into the
 * repository and is then shown through view.showProducts. Delete and warehouse changes take a map
 * from list position to a ticked flag, so the map must match the current order of the repository's
 * selected list. Warehouse changes also fetch stock asynchronously and write it into products when
 * results arrive.
 */
package com.obbedor.wise.seller.activity.goods.select.selected;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.obbedor.wise.seller.repository.SaleRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductSelectedListPresenter implements ProductSelectedListContract.Presenter {

    private ProductSelectRepository repository;
    private ProductSelectedListContract.View view;

    /**
     * Calling setPresenter here means building the presenter is what wires the view; it must
     * happen before the view reads getData.
     */
    public ProductSelectedListPresenter(final ProductSelectedListContract.View view,
                                        ProductSelectRepository repository) {
        this.repository = repository;

        this.view = view;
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
        // Replaces the repository instance itself, so later getData calls return the new one and
        // the old one is no longer updated.
        this.repository = repository;
        loadProducts();
    }

    /**
     * 商品删除逻辑
     *
     * @param selectedMap 被选中的商品
     */
    @Override
    public void delProducts(Map<Integer, Boolean> selectedMap) {
        List<BaseProductBean> newList = new ArrayList<>();
        for (int position = 0; position < repository.getSelectedList().size(); position++) {
            if (selectedMap.containsKey(position) && selectedMap.get(position)) {
                continue;
            }
            newList.add(repository.getSelectedList().get(position));
        }
        // The map is cleared because its keys are positions in the old list and would point at the
        // wrong lines after removal.
        selectedMap.clear();
        repository.setSelectedList(newList);
    }

    /**
     * 修改仓库逻辑
     */
    @Override
    public void modifyWarehouses(Map<Integer, Boolean> selectedMap, WarehouseBean warehouseBean) {
        // The same rule applies: only positions present in the map and marked true are changed.
        for (int position = 0; position < repository.getSelectedList().size(); position++) {
            if (!selectedMap.containsKey(position) || !selectedMap.get(position)) {
                continue;
            }
            BaseProductBean baseProductBean = repository.getSelectedList().get(position);
            ProductBusiBean productBusiBean = baseProductBean.getBusiBean();
            // Name and id go on the line's business bean, which is also the bean a package's stock
            // callbacks compare against.
            productBusiBean.setWarehouseName(warehouseBean.getWarehouseName());
            productBusiBean.setWarehouseId(warehouseBean.getWarehouseId());
            if (baseProductBean.isNormalProduct()) {
                // An empty warehouse id sets main stock to 1E09 without a query.
                if (StringUtil.isStringEmpty(warehouseBean.getWarehouseId())) {
                    ((ProductBean) baseProductBean).setMainStockCount(1E09);
                } else {
                    // Stock is written in the callback from the CurStoreCount field of the result,
                    // unless the line has since been moved to another warehouse.
                    SaleRepository.queryProductStock(data -> {
                                if (warehouseBean.getWarehouseId().equals(productBusiBean.getWarehouseId()))
                                    ((ProductBean) baseProductBean).setMainStockCount(data.getDouble("CurStoreCount"));
                            },
                            warehouseBean.getWarehouseId(), baseProductBean.getId());
                }
            } else {
                // For a package, each contained product is queried by its own product id, and
                // every callback checks the package line's warehouse id.
                ProductPackageBean productPackageBean = (ProductPackageBean) baseProductBean;
                for (ProductBean detail : productPackageBean.getProductPackages()) {
                    if (StringUtil.isStringEmpty(warehouseBean.getWarehouseId())) {
                        detail.setMainStockCount(1E09);
                    } else {
                        SaleRepository.queryProductStock(data -> {
                                    if (warehouseBean.getWarehouseId().equals(productBusiBean.getWarehouseId()))
                                        detail.setMainStockCount(data.getDouble("CurStoreCount"));
                                },
                                warehouseBean.getWarehouseId(), detail.getProductId());
                    }
                }
            }
        }
    }


    @Override
    public void notifyProducts() {
        // Redraws the existing rows without reloading the list from the repository.
        view.notifyProductList();
    }
}
