/*
 * Defines the MVP presenter and view contracts for the product-select list. The presenter owns the
 * repository data, the current class tree node, the search key, the zero-stock filter and paged
 * product loading. The view supplies the sort order, sort name and intelligent-sort choice. It
 * also shows class trees and selected counts and receives paging signals such as setCanLoad and
 * setHasNotNext.
 */
package com.obbedor.wise.seller.activity.goods.select.list;

import com.obbedor.app.core.mvp.BasePresenter;
import com.obbedor.app.core.mvp.BaseView;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.unnamed.b.atv.model.TreeNode;

import java.util.List;

import org.json.JSONArray;

/**
 * 选择商品列表MVP
 */

public interface ProductSelectContract {
    interface Presenter extends BasePresenter{

        void setCurClass(TreeNode node);

        void loadProductClass(String productClassId);

        TreeNode getCurNode();

        void setDataAndNotifyUI(String json);

        List<BaseProductBean> getProducts();

        ProductSelectRepository getData();

        /**
         * Takes an int flag rather than a boolean, matching the int returned by the view's
         * isIntelligentSort.
         */
        void loadProducts(int loadIntelligent);

        String getSearchKey();

        void setSearchKey(String key);

        void reload();

        boolean isShowZeroStock();

        void setShowZeroStock(boolean showZeroStock);

    }

    interface View extends BaseView<Presenter>{

        int isIntelligentSort();

        void loadProducts();



        void reloadProducts();


        String getSortOrder();

        int getSortName();

        void showProductClass(String rootNodeTitle, JSONArray jsonArray);


        void setCanLoad();

        void setHasNotNext();

        void clearData();

        void setPriceSortDisClickable();

        void showSelectedCount(double count);
    }
}
