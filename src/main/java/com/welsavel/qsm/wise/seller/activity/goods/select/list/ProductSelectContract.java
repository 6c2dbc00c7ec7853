/*
 * Declares the MVP pair for the product picker. The View renders counts, class lists and paging
 * state, and the Presenter exposes the repository, current class node, search key and zero-stock
 * filter that drive loading.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list;

import com.unnamed.b.atv.model.TreeNode;
import com.welsavel.qsm.app.core.mvp.BasePresenter;
import com.welsavel.qsm.app.core.mvp.BaseView;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;

import java.util.List;

import org.json.JSONArray;

public interface ProductSelectContract {
    /**
     * Besides render callbacks, the view reports the current sort choice through getSortOrder,
     * getSortName and isIntelligentSort; the last two return int.
     */
    interface View extends BaseView<Presenter> {
        //显示选中的数量
        void showSelectedCount(double count);

        //数据进行重新加载
        void reloadProducts();

        //到达底部了，进行加载数据
        void loadProducts();

        //显示商品类别
        void showProductClass(String msg, JSONArray datas);

        //重置个排序的标志
        void clearData();

        //如果加载了可以加载更多，就不把 没有了 显示出来
        void setCanLoad();

        //没有下一页的情况
        void setHasNotNext();

        //设置价格排序不可点击
        void setPriceSortDisClickable();

        //设置一些参数
        void setRepository(ProductSelectRepository data);

        //获取排序的规则
        String getSortOrder();

        //获取名字信息
        int getSortName();

        //获取智能排序的识别标志
        int isIntelligentSort();
    }

    interface Presenter extends BasePresenter {
        //设置是否有库存，还是全部商品的数据
        void setShowZeroStock(boolean isShowZeroStock);

        //设置数据
        void setDataAndNotifyUI(String msg);

        //加载商品类别信息
        void loadProductClass(String pageSize);

        //加载商品
        void loadProducts(int curPage);

        //查询商品所在的顶层分类
        void queryTopClass(ProductBean bean);

        //通过商品的标识 获取所在的 顶层分类
        void queryTopClassIdsByProductId();

        //设置当前的分类
        void setCurClass(TreeNode currentNode);

        //重新进行数据刷新
        void reload();

        //设置查找的key值
        void setSearchKey(String key);

        //数据封装
        ProductSelectRepository getData();

        /**
         * 获取商品集合
         * @return 商品集合
         */
        List<BaseProductBean> getProducts();

        String getSearchKey();

        /**
         * The activity reads this when toggling the filter, so it must reflect the last
         * setShowZeroStock value.
         */
        boolean isShowZeroStock();

        /**
         * The activity casts this node's value to ProductClassItem, so nodes handed out here must
         * hold that type.
         */
        TreeNode getCurNode();
    }
}
