/*
 * Declares the two sides of the selected-products screen as nested View and Presenter interfaces.
 * The presenter takes a ProductSelectRepository, loads or refreshes the products, and deletes them
 * or reassigns their warehouse for the rows marked true in a position-to-checked map. The view
 * shows the product list, refreshes it and starts settlement.
 */
package com.obbedor.wise.seller.activity.goods.select.selected;

import com.obbedor.app.core.mvp.BasePresenter;
import com.obbedor.app.core.mvp.BaseView;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;

import java.util.List;
import java.util.Map;

public interface ProductSelectedListContract {
    interface View extends BaseView<Presenter> {
        void initView();

        void showProducts(List<BaseProductBean> productBeans);

        void notifyProductList();

        void settlement(boolean toNextStepImmediately);
    }

    interface Presenter extends BasePresenter {
        void setRepositoryAndNotifyUI(ProductSelectRepository repository);

        void notifyProducts();

        void loadProducts();

        void delProducts(Map<Integer, Boolean> selectedMap);

        void modifyWarehouses(Map<Integer, Boolean> selectedMap, WarehouseBean warehouseBean);

        ProductSelectRepository getData();
    }
}
