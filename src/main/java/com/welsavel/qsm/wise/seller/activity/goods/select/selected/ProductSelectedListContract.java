/*
 * Declares the MVP pair for the selected-products screen. The View shows and refreshes the product
 * list and reports whether stock is legal. The Presenter loads products from a
 * ProductSelectRepository and applies deletions and warehouse changes to the rows picked in a
 * position-to-flag map.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.selected;

import com.welsavel.qsm.app.core.mvp.BasePresenter;
import com.welsavel.qsm.app.core.mvp.BaseView;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;

import java.util.List;
import java.util.Map;

public interface ProductSelectedListContract {

    interface View extends BaseView<Presenter> {

        void initView();

        /**
         * 显示列表
         */
        void showProducts(List<BaseProductBean> productBeans);

        /**
         * 刷新列表
         */
        void notifyProductList();

        void settlement(boolean autoJumpToConfirm);

        /**
         * 全部库存都正常 返回true
         */
        boolean areAllStockLegal();
    }

    /**
     * In the selection maps taken by delProducts and modifyWarehouses, keys are list positions,
     * and only entries mapped to true are acted on.
     */
    interface Presenter extends BasePresenter {

        void loadProducts();

        /**
         * 返回最新的存在的数据，其实是repository
         */
        ProductSelectRepository getData();

        /**
         * 设置新的repository
         */
        void setRepositoryAndNotifyUI(ProductSelectRepository repository);

        /**
         * 删除商品
         */
        void delProducts(Map<Integer, Boolean> selectedMap);

        /**
         * 修改仓库
         */
        void modifyWarehouses(Map<Integer, Boolean> selectedMap, WarehouseBean warehouseBean);

        /**
         * 刷新商品列表
         */
        void notifyProducts();
    }

}
