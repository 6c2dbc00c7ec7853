/*
 * Hands back a loaded bill's product list with its creation time through onLoad, or an int through
 * onError.
 */
package com.obbedor.wise.seller.activity.goods.select.callback;

import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;

import java.util.List;

/**
 * 获取单据明细回调
 */

public interface GetBillDetailCallBack {
    void onLoad(List<BaseProductBean> products, String createTime);

    void onError(int total);
}
