/*
 * Returns a loaded bill's selected products, with its order code and order id, through onLoad, or
 * an integer error code through onError.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.callback;

import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;

import java.util.List;

public interface GetBillDetailCallBack {
    void onLoad(List<BaseProductBean> selectedList,String orderCode,String orderId);

    void onError(int error);
}
