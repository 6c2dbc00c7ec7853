package com.obbedor.wise.seller.activity.goods.select.selected;

import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;

import java.util.List;

/**
 * Posted when a row leaves the selected list; carries the list that remains.
 */
public class ProductListChangedEvent {
    private List<BaseProductBean> productList;

    public ProductListChangedEvent(List<BaseProductBean> productList) {
        this.productList = productList;
    }

    public List<BaseProductBean> getProductList() {
        return productList;
    }
}
