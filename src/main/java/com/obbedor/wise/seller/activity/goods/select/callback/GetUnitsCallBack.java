/*
 * Single-method callback that returns a loaded list of unit beans to its caller.
 */
package com.obbedor.wise.seller.activity.goods.select.callback;

import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;

import java.util.List;

/**
 * 获取单位列表回调
 */

public interface GetUnitsCallBack {
    void onLoad(List<UnitBean> unitBeans);
}
