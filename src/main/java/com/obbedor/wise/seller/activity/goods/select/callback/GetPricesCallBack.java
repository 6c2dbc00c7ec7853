/*
 * Single-method callback that hands a loaded list of price beans back.
 */
package com.obbedor.wise.seller.activity.goods.select.callback;

import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;

import java.util.List;

/**
 * 获取价格列表回调
 */

public interface GetPricesCallBack {
    void onLoad(List<PriceBean> priceBeans);
}
