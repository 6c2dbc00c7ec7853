/*
 * Hands a list of loaded PriceBean entries back to the caller in one onLoad call.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.callback;

import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;

import java.util.List;

public interface GetPricesCallBack {
    void onLoad(List<PriceBean> priceBeanList);
}
